/*
 * Downloads a document described by a serialized DocumentEntity from the start intent and records
 * the result in a DocumentModel opened in onCreate and closed in onDestroy. Each start launches a
 * worker that stores that start's action in a ThreadLocal and runs downloadFiles. downloadFiles
 * chooses the images or documents folder by type, writes the file, and saves the local path on the
 * entity and in the database. downloadComplete then sets status View on success or Download on
 * failure, both in the database and on the entity, and broadcasts using the action from the
 * ThreadLocal. When offline it only resets the status to Download.
 */
package com.fenromex.xporience.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.fenromex.xporience.db.DocumentModel;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.entities.DocumentEntity;
import com.fenromex.xporience.ui.XPLogin;
import com.fenromex.xporience.utils.CryptUtils;
import com.fenromex.xporience.utils.FileUtils;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public class FileDownloadingService extends Service {
	private Context mContext=this;
	public LocalStorage mStore;
	public ModelExpo dbexpo;
	private DocumentModel dModel;
	private DocumentEntity lastDocument;
	public String TAG="ExpoService";
	int PERCENTAGE=0;
	Intent intent;
	String fileName="";
	String action="";
	static int neterror=0;
	/**
	 * Each worker sets its own value before downloading, so downloadComplete, which runs on that
	 * worker, sees the action of the start that launched it even after the action field is
	 * overwritten.
	 */
	private final ThreadLocal<String> threadAction=new ThreadLocal<String>();
	@Override
	public void onCreate() {
		dbexpo=new ModelExpo(mContext);
		mStore=new LocalStorage(mContext);
		Log.i("*****************", "ExpoService onCreate");
		dModel = new DocumentModel(this);
		// One open instance serves every worker's path and status updates until onDestroy closes
		// it.
		dModel.open();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent aintent, int flags, int startId) {
		try {
			Log.i("*****************", "ExpoService onStartCommand");
			Bundle b=aintent.getExtras();
			// If the extra is missing, d is null and d.toString below throws, so control goes to
			// the catch and no worker starts.
			final DocumentEntity d=(DocumentEntity) b.getSerializable("DocumentEntity");
			fileName=b.getString("filename");
			action=b.getString("action");
			Intent dlnotiIntent=new Intent(action);
			dlnotiIntent.putExtra(action,action);
			Log.i("*****************", "ExpoService DocumentEntity fileName " + fileName);
			Log.i("*****************", "ExpoService DocumentEntity " +d.toString());
			// Kept in a field that the catch block below uses to reset a status.
			lastDocument=d;
			// Final copies are needed because the anonymous thread captures only effectively final
			// locals, and the fields can be overwritten by the next start.
			final String fName=fileName;
			final String act=action;
			Thread worker = new Thread() {
				public void run() {
					threadAction.set(act);
					downloadFiles(fName, d);
					super.run();
				}
			};
			worker.start();

		} catch (Exception e) {
			dModel.updateDocStatus(lastDocument, "Download"); // update status in database
			Log.e("e.message1", "" + e.getMessage());
			Log.e("e.message3", "" + e.getCause());
			Log.e("ERRRR1 ", " Connection failure");
			e.printStackTrace();

		}
		return START_NOT_STICKY;
	}
	private void downloadFiles(String fileName,final DocumentEntity d){
		if(NetworkUtils.isConnectingToInternet(mContext)) {
			Log.d("DownloadService", "IN SERVICE");
			// per download, as several downloads run at once
			int neterror=0;
			InputStream input = null;
			OutputStream output = null;
			try {
				URL url = new URL(d.getDocUrl());
				URLConnection conection = url.openConnection();
				conection.connect();
				input = new BufferedInputStream(url.openStream(), 10 * 1024);
				String baseDir = FileUtils.BASE_DIR;
				String dir=null;
				// Upper-casing with Locale.US keeps the match independent of the device locale;
				// matching is by substring, so "jpg" or "PNG" go to IMAGES_DIR, while "jpeg" does
				// not contain JPG and goes to DOCUMENT_DIR.
				if(d.getDocType().toUpperCase(Locale.US).contains("JPG")
						|| d.getDocType().toUpperCase(Locale.US).contains("GIF")
						|| d.getDocType().toUpperCase(Locale.US).contains("PNG"))
					dir=FileUtils.IMAGES_DIR;
				else
					dir=FileUtils.DOCUMENT_DIR;
				// The name is CryptUtils.md5 of the URL plus the document type as extension, e.g.
				// type pdf gives dir + hash + ".pdf".
				String path = dir + CryptUtils.md5(d.getDocUrl()) + "." + d.getDocType();
				Log.i("===================>","selected stored path +++ "+path);
				output = new FileOutputStream(path);
				byte data[] = new byte[4096];
				int count;
				while ((count = input.read(data)) != -1) {
					output.write(data, 0, count);
				}
				output.flush();
				output.close();
				input.close();
				// The path is set on the entity first so that dModel.update writes it to the row.
				d.setDocLocalPath(path);
				// Update doc local path
				dModel.update(d);

			} catch (IOException e) {
				// Marks the document for download again; downloadComplete repeats this because
				// neterror is set to 1.
				dModel.updateDocStatus(d, "Download"); // update status in database
				Log.e("e.message1", "" + e.getMessage());
				Log.e("e.message3", "" + e.getCause());
				Log.e("ERRRR1 ", " Connection failure");
				e.printStackTrace();
				neterror=1;

			} finally {
				try { if (output != null) output.close(); } catch (IOException ignored) { }
				try { if (input != null) input.close(); } catch (IOException ignored) { }
			}
			// Runs after both outcomes, so each online attempt ends with a status write and a
			// broadcast.
			downloadComplete(fileName, d, neterror);
		}else{
			dModel.updateDocStatus(d, "Download");
		}
	}

	@Override
	public void onDestroy() {
		Log.i("*****************", "ExpoService Destroy");
		dModel.close();
		super.onDestroy();
	}
	private void downloadComplete(String filename,  DocumentEntity d, int neterror){
		// Status goes to both the database and this worker's entity, keeping the two in step.
		if(neterror==1) {
			dModel.updateDocStatus(d, "Download");
			d.setDoc_status("Download");
			Log.i("===================>","tttttttttttttttttt getDoc_status3333 +++ "+d.getDoc_status());
		}else{
			dModel.updateDocStatus(d, "View");
			d.setDoc_status("View");
			Log.i("===================>","tttttttttttttttttt getDoc_status4444 +++ "+d.getDoc_status());
		}

		// Taken from the ThreadLocal rather than the shared action field; this is valid only
		// because this method runs on the worker that set it.
		String action=threadAction.get();
		Intent dlnotiIntent=new Intent(action);
		dlnotiIntent.putExtra(action,action);
		dlnotiIntent.putExtra("filename",filename);
		sendBroadcast(dlnotiIntent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	public static void longInfo(String str) {
		if(str.length() > 4000) {
			Log.i("longInfo==========>", str.substring(0, 4000));
			longInfo(str.substring(4000));
		} else
			Log.i("longInfo========>", str);
	}

	public void logout(){
		mStore.clearAll(mContext);
		mStore.cleadAllFromDB(mContext);
		Intent i=new Intent(mContext,XPLogin.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
	}
}
