/*
 * Downloads one file from the URL in the start intent into FileUtils.DOCUMENT_DIR under the given
 * name, with one worker thread per start, and then broadcasts. For the action "abstracts" it also
 * records the outcome through ModelAbstract.updateDocStatus. On success it stores the saved path
 * with status "View". On failure, or when offline, it stores an empty path with "Download".
 * Request values travel only as method arguments, so overlapping downloads keep their own values.
 * When there is no connection nothing is fetched and no broadcast is sent.
 */
package com.fenromex.xporience.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.fenromex.xporience.db.ModelAbstract;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.ui.XPLogin;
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

public class DownloadFileViaAction extends Service{
	private Context mContext=this;
	public LocalStorage mStore;
	public ModelExpo dbexpo;
	public ModelAbstract dbAbstract;
	public String TAG="DownloadFileViaAction";
	int PERCENTAGE=0;
	Intent intent;
	@Override
	public void onCreate() {
		dbexpo=new ModelExpo(mContext);
		dbAbstract=new ModelAbstract(mContext);
		mStore=new LocalStorage(mContext);
		Log.i("*****************", "DownloadFileViaAction onCreate");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent aintent, int flags, int startId) {
		try {
			Log.i("*****************", "DownloadFileViaAction onStartCommand");
			Bundle b=aintent.getExtras();
			// Each start's values are its worker's own: a second start must not change what this one reads.
			final String fileName=b.getString("filename");
			final String action=b.getString("action");
			final String urlFile=b.getString("url");
			final String eventId=b.getString("eventId");
			final String actionId=b.getString("actionId");
			Intent dlnotiIntent=new Intent(action);
			dlnotiIntent.putExtra(action,action);
			Log.i("*****************", "ExpoService DocumentEntity fileName " + fileName);
			Thread worker = new Thread() {
				public void run() {
					downloadFiles(fileName, action, urlFile, eventId, actionId);
					super.run();
				}
			};
			worker.start();

		} catch (Exception e) {
			Log.e("e.message1", "" + e.getMessage());
			Log.e("e.message3", "" + e.getCause());
			Log.e("ERRRR1 ", " Connection failure");
			e.printStackTrace();
		}
		return START_NOT_STICKY;
	}
	private void downloadFiles(String fileName, String action, String urlFile, String eventId, String actionId){
		// Offline path: only an abstracts row is reset to Download; there is no download and no
		// broadcast.
		if(NetworkUtils.isConnectingToInternet(mContext)) {
			// Local to this call, so each concurrent download reports only its own result.
			int neterror=0;
			InputStream input = null;
			OutputStream output = null;
			try {
				URL url = new URL(urlFile);
				URLConnection conection = url.openConnection();
				// connect throws IOException when the host can't be reached, which sends control
				// to the catch below; openStream then opens its own connection for reading.
				conection.connect();
				input = new BufferedInputStream(url.openStream(), 10 * 1024);
				// Plain concatenation, so DOCUMENT_DIR must end with a separator for the file to
				// land inside it.
				String path = FileUtils.DOCUMENT_DIR + fileName;
				output = new FileOutputStream(path);
				byte data[] = new byte[4096];
				int count;
				// Writes count bytes per pass, so the final partial 4096-byte chunk is written
				// without padding.
				while ((count = input.read(data)) != -1) {
					output.write(data, 0, count);
				}
				output.flush();
				output.close();
				input.close();
				// Only the abstracts action touches the database; other actions just download and
				// broadcast.
				if(action.equals("abstracts")){
					Log.i("===================>","selected eventId +++ "+eventId);
					Log.i("===================>","selected actionId +++ "+actionId);
					Log.i("===================>","selected path +++ "+path);
					dbAbstract.updateDocStatus(eventId,actionId,path,"View");
				}

			} catch (IOException e) {
				// Resets the row to Download with an empty path; downloadComplete writes the same
				// status again since neterror becomes 1.
				if(action.equals("abstracts")){
					dbAbstract.updateDocStatus(eventId,actionId,"","Download");
				}
				Log.e("e.message1", "" + e.getMessage());
				Log.e("e.message3", "" + e.getCause());
				Log.e("ERRRR1 ", " Connection failure");
				e.printStackTrace();
				neterror=1;
			} finally {
				// Closing an already closed stream has no effect; these calls matter on the
				// failure path, where a stream may still be open.
				try { if (output != null) output.close(); } catch (IOException ignored) { }
				try { if (input != null) input.close(); } catch (IOException ignored) { }
			}
			// Runs after both success and failure, so every online request ends with a broadcast.
			downloadComplete(fileName, action, eventId, actionId, neterror);
		}else{
			if(action.equals("abstracts")){
				dbAbstract.updateDocStatus(eventId,actionId,"","Download");
			}
		}
	}

	@Override
	public void onDestroy() {
		Log.i("*****************", "ExpoService Destroy");
		dbAbstract.close();
		super.onDestroy();
	}
	/**
	 * The broadcast carries the action, an extra of the same name and the file name but no
	 * neterror; failure is recorded only through the abstracts status.
	 */
	private void downloadComplete(String filename, String action, String eventId, String actionId, int neterror){
		if(neterror==1) {
			if(action.equals("abstracts")){
				dbAbstract.updateDocStatus(eventId,actionId,"","Download");
			}
		}

		Intent dlnotiIntent=new Intent(action);
		dlnotiIntent.putExtra(action,action);
		dlnotiIntent.putExtra("filename",filename);
		sendBroadcast(dlnotiIntent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/**
	 * Logs the string in 4000-character pieces by recursion, the last piece holding the remainder.
	 */
	public static void longInfo(String str) {
		if(str.length() > 4000) {
			Log.i("longInfo==========>", str.substring(0, 4000));
			longInfo(str.substring(4000));
		} else
			Log.i("longInfo========>", str);
	}

	/**
	 * NEW_TASK lets a Service start the login activity; CLEAR_TASK removes the existing back
	 * stack.
	 */
	public void logout(){
		mStore.clearAll(mContext);
		mStore.cleadAllFromDB(mContext);
		Intent i=new Intent(mContext,XPLogin.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
	}
}
