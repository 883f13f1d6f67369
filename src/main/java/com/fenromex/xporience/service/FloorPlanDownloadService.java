/*
 * Downloads a floor-plan file for an event into a per-event folder under FileUtils.FLOOR_DIR,
 * saves its local path through ModelFloorPlan, and broadcasts the outcome with a neterror extra.
 * onStartCommand copies the request extras into fields, then snapshots them into final locals for
 * a worker thread. It returns START_STICKY, so the system may recreate the service after killing
 * it. Result state is shared rather than per request: neterror is static and action is an instance
 * field, and downloadComplete reads both after the copy. When the device is offline nothing is
 * fetched, saved or broadcast.
 */
package com.fenromex.xporience.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.fenromex.xporience.db.ModelFloorPlan;
import com.fenromex.xporience.ui.XPLogin;
import com.fenromex.xporience.utils.FileUtils;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class FloorPlanDownloadService extends Service{
	private Context mContext=this;
	public LocalStorage mStore;
	public String TAG="FloorPlanDownloadService";
	int PERCENTAGE=0;
	Intent intent;
	String fileName="";
	String action="";
	String fileExt="";
	String fileUrl="";
	String floorPlanId="";
	String eventId="";
	static int neterror=0;
	private ModelFloorPlan dbFloorPlan;
	@Override
	public void onCreate() {
		mStore=new LocalStorage(mContext);
		dbFloorPlan = new ModelFloorPlan(this);
		Log.i("*****************", "ExpoService onCreate");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent aintent, int flags, int startId) {
		try {
			Log.i("*****************", "FloorPlanDownloadService onStartCommand");
			Bundle b=aintent.getExtras();
			fileName=b.getString("filename");
			fileUrl=b.getString("fileurl");
			fileExt=b.getString("fileExt");
			eventId=b.getString("eventId");
			floorPlanId=b.getString("fileId");
			action=b.getString("action");
			Intent dlnotiIntent=new Intent(action);
			dlnotiIntent.putExtra(action,action);
			Log.i("*****************", "FloorPlanDownloadService fileName " + fileName);
			// Snapshots taken before the worker starts, so a later start writing the fields does
			// not change this download's URL, name or ids.
			final String dlName=fileName, dlUrl=fileUrl, dlExt=fileExt, dlEventId=eventId, dlFloorPlanId=floorPlanId;
			Thread worker = new Thread() {
				public void run() {
					downloadFiles(dlName, dlUrl,dlExt,dlEventId,dlFloorPlanId);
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
		// After a kill, the system may restart the service and call this with a null intent;
		// getExtras then throws, the exception is caught above and nothing is downloaded.
		return START_STICKY;
	}
	private void downloadFiles(String fileName,String floorUrl,String floorExt, String eventId, String floorPlanId){
		if(NetworkUtils.isConnectingToInternet(mContext)) {
			Log.d("DownloadService", "IN SERVICE");
			// Reset to 0 here and set to 1 in the catch; downloadComplete reads it after the copy.
			neterror=0;
			InputStream input = null;
			OutputStream output = null;
			try {
				URL url = new URL(floorUrl);
				URLConnection conection = url.openConnection();
				conection.connect();
				input = new BufferedInputStream(url.openStream(), 10 * 1024);
				// mkdirs creates the event folder and any missing parents before a file is opened
				// in it; for example, eventId 12 gives FLOOR_DIR/event12.
				File newFile = new File(FileUtils.FLOOR_DIR, "event"+eventId);
				if (!newFile.exists()) {
					newFile.mkdirs();
				}
				// Matches the folder just created and ends in a slash so that fileName lands
				// inside it.
				String dir = FileUtils.FLOOR_DIR + "/" + "event"+eventId + "/";

				Log.i("Floor plan", "@@@floor plan file name 22==>" + fileName);
				Log.i("Floor plan", "@@@floor plan url 22==>" + fileUrl);
				Log.i("Floor plan", "@@@floor plan extention 22==>" + fileExt);
				String path = dir + fileName;
				Log.i("===================>", "selected stored path +++ " + path);
				output = new FileOutputStream(path);
				byte data[] = new byte[4096];
				int count;
				while ((count = input.read(data)) != -1) {
					output.write(data, 0, count);
				}
				output.flush();
				output.close();
				input.close();
				// update local path in database
				dbFloorPlan.updateLocalPath(eventId, floorPlanId,path);

			} catch (IOException e) {
				Log.e("e.message1", "" + e.getMessage());
				Log.e("e.message3", "" + e.getCause());
				Log.e("ERRRR1 ", " Connection failure");
				e.printStackTrace();
				neterror=1;
			} finally {
				// Closing again is harmless after the explicit closes; these calls matter when an
				// exception left a stream open.
				try { if (output != null) output.close(); } catch (IOException ignored) {}
				try { if (input != null) input.close(); } catch (IOException ignored) {}
			}
			// Runs after both success and failure, so each online attempt broadcasts.
			downloadComplete(floorPlanId,fileName,floorUrl);
		}
	}

	@Override
	public void onDestroy() {
		Log.i("*****************", "ExpoService Destroy");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Sends the action as intent action and as an extra of the same name, together with the file
	 * name and neterror; an exception while sending is printed and does not reach the worker
	 * thread.
	 */
	private void downloadComplete(String fileId, String fileName, String floorUrl){
		try {
			if (neterror == 1) {
				Log.i("FloorPlan", "====> Downloading Fail" + fileName);
			} else
				Log.i("FloorPlan", "====> Downloading Complete" + fileName);

			Intent dlnotiIntent = new Intent(action);
			dlnotiIntent.putExtra(action, action);
			dlnotiIntent.putExtra("filename", fileName);
			dlnotiIntent.putExtra("neterror", neterror);

			sendBroadcast(dlnotiIntent);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Splits long log output into 4000-character pieces by recursion.
	 */
	public static void longInfo(String str) {
		if(str.length() > 4000) {
			Log.i("longInfo==========>", str.substring(0, 4000));
			longInfo(str.substring(4000));
		} else
			Log.i("longInfo========>", str);
	}

	/**
	 * NEW_TASK is required when a Service starts an activity; CLEAR_TASK leaves only the login
	 * screen.
	 */
	public void logout(){
		mStore.clearAll(mContext);
		mStore.cleadAllFromDB(mContext);
		Intent i=new Intent(mContext,XPLogin.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
	}
	public void stop(){
		Log.i("@@@@@@@@", "@@@@@ stop floor plan serice");
		// With true, this removes the foreground notification; it does not stop the service.
		stopForeground(true);
	}
}
