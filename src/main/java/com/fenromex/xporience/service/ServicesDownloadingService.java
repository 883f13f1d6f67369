/*
 * Downloads a service document to local storage on a background thread and records the outcome in
 * the services database. onStartCommand reads a list of document maps and a broadcast action from
 * the start intent. It then starts a worker that, while holding the service's monitor, fills the
 * shared fields and calls downloadFiles. downloadFiles streams the file into the images or
 * documents directory under an MD5-derived name and stores the local path on success. It ends with
 * downloadComplete, which writes status "1" or "0" and broadcasts the action. The database is
 * opened in onCreate and closed in onDestroy.
 */
package com.fenromex.xporience.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.fenromex.xporience.db.ModelServices;
import com.fenromex.xporience.utils.CryptUtils;
import com.fenromex.xporience.utils.FileUtils;
import com.fenromex.xporience.utils.LocalStorage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class ServicesDownloadingService extends Service {
    private Context mContext = this;
    public String TAG="FavServices";
    int PERCENTAGE = 0;
     /**
      * Outcome flag shared by downloadFiles and downloadComplete: 0 after a completed copy, 1
      * after an IOException.
      */
     int neterror = 0;
    /**
     * These fields are written by the worker thread; downloadComplete reads action when it builds
     * the broadcast.
     */
    String action ="",strServiceId="",strServiceDoc="",strServiceDocType="";
    Intent intent;
    ArrayList<Map<String,String>> serviceDocs;
    private ModelServices dbModelServices;
    public LocalStorage mStore;

    @Override
    public void onCreate() {
        super.onCreate();
        dbModelServices = new ModelServices(mContext);
        // The database is opened once per service instance and shared by every worker thread until
        // onDestroy closes it.
        dbModelServices.open();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Log.i("*****************", "" + "ServicesDownloadingService onStartCommand");
            Bundle b = intent.getExtras();
            // The "map" extra must be an ArrayList of string maps with service_id,
            // service_document and document_type keys. The unchecked cast fails at run time
            // otherwise, which lands in the catch below.
            serviceDocs = (ArrayList<Map<String, String>>) b.getSerializable("map");
            Log.i("*****************", "" + "ServicesDownloadingService onStartCommand aa size==>" + serviceDocs.size());
            action = b.getString("action");
            Intent actionIntent = new Intent(action);
            actionIntent.putExtra(action, action);

            final ArrayList<Map<String, String>> list = serviceDocs;
            final String act = action;
            // onStartCommand runs on the main thread, which must not do network I/O, so the
            // download moves to a new thread.
            Thread worker = new Thread() {
                @Override
                public void run() {
                    // Locking on the service instance makes workers from overlapping start
                    // commands run one after another, because they all write the same fields.
                    synchronized (ServicesDownloadingService.this) {
                        action = act;
                        for(int i = 0; i < list.size(); i++ ){
                            strServiceId = list.get(i).get("service_id");
                            strServiceDoc = list.get(i).get("service_document");
                            strServiceDocType = list.get(i).get("document_type");
                        }
                        downloadFiles(strServiceId,strServiceDoc,strServiceDocType);
                    }
                    super.run();
                }
            };
            worker.start();
        } catch (Exception e) {
            dbModelServices.updateDownloadStatus(strServiceId,"0");
            Log.e("e.message1",""+e.getMessage());
            Log.e("e.message3",""+e.getCause());
            Log.e("ERRRR1 ", " Connection failure");
            e.printStackTrace();
        }
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    protected void downloadFiles(final String serviceId, final String serviceDoc, final String serviceDocType){
        try {
            // A malformed URL throws MalformedURLException, a subclass of IOException, so the
            // catch below handles it like a network failure.
            URL url = new URL(serviceDoc);
            URLConnection conection = url.openConnection();
            conection.connect();

            // download the file
            InputStream input = new BufferedInputStream(url.openStream(), 10240);
            String s= FileUtils.BASE_DIR;
            String path="";
            String dir="";
            // Uppercasing with Locale.US keeps the match independent of the device locale. For
            // example, "jpg" or "Png" go to IMAGES_DIR, while "jpeg" and "pdf" go to DOCUMENT_DIR.
            if (serviceDocType.toUpperCase(Locale.US).contains("JPG") || serviceDocType.toUpperCase(Locale.US).contains("GIF") || serviceDocType.toUpperCase(Locale.US).contains("PNG")) {
                dir =FileUtils.IMAGES_DIR;
            }
            else {
                dir =FileUtils.DOCUMENT_DIR;
            }
            // Hashing the URL gives a stable name, so downloading the same URL with the same type
            // writes over the same file.
            String fileName = CryptUtils.md5(serviceDoc);
            path =dir+fileName+"."+serviceDocType;
            // Refuses document types that would move the file: the parent of the final path must
            // equal the parent of dir plus fileName. With type "pdf" both parents are dir; with
            // "pdf/../../x" the final parent resolves elsewhere and an IOException is thrown.
            if (!isInDirectory(dir + fileName, path)) {
                // The input stream is already open and the try/finally below has not been entered
                // yet, so it must be closed here.
                input.close();
                throw new IOException("Invalid document type: " + serviceDocType);
            }

            OutputStream output = null;
            try {
                output = new FileOutputStream(path);

                // Copies in 4096-byte chunks. read returns -1 at end of stream and may fill fewer
                // bytes than requested, hence writing only count bytes.
                byte data[] = new byte[4096];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);

                }
                // flushing output
                output.flush();
            } finally {
                // closing streams
                try {
                    // The nested finally still closes input even if closing output throws.
                    if (output != null) {
                        output.close();
                    }
                } finally {
                    input.close();
                }
            }
            // call when download complete successfully
            dbModelServices.updateLocalPathById(path,serviceId);
            neterror = 0;
        }
        catch (IOException e) {
            // Only IOException is caught here; after it, neterror is 1 and downloadComplete still
            // runs.
            Log.e("e.message1",""+e.getMessage());
            Log.e("e.message3",""+e.getCause());
            Log.e("ERRRR1 ", " Connection failure");
            e.printStackTrace();
            neterror = 1;
        }
        // Runs after both success and failure; neterror decides the stored status.
        downloadComplete(serviceId,serviceDoc,serviceDocType);

    }

    /**
     * getAbsoluteFile resolves relative paths before the parent is taken, and getCanonicalPath
     * collapses ".." segments so the two parents are compared as real locations. A null parent
     * means a root path and counts as a mismatch.
     */
    private static boolean isInDirectory(String expectedPath, String path) throws IOException {
        File expectedParent = new File(expectedPath).getAbsoluteFile().getParentFile();
        File actualParent = new File(path).getAbsoluteFile().getParentFile();
        return expectedParent != null && actualParent != null
                && expectedParent.getCanonicalPath().equals(actualParent.getCanonicalPath());
    }

    private void downloadComplete(final String serviceId, final String serviceDoc, final String serviceDocType){
        Log.i("in DownloadComplete Method", "Download complete ");
        System.out.println("Download complete ");
        // Because neterror is a field, it reflects this download only while the worker lock keeps
        // downloads one at a time.
        if(neterror==1) {
           dbModelServices.updateDownloadStatus(serviceId,"0");
        } else {
            dbModelServices.updateDownloadStatus(serviceId,"1");
        }
        // Receivers registered for the start intent's action get that action both as the intent
        // action and as an extra keyed by itself.
        Intent intent = new Intent(action);
        intent.putExtra(action, action);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        dbModelServices.close();
        super.onDestroy();
    }
}
