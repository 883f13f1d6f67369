/*
 * Copies the bundled asset Json/cityList.json into the app's private internal file cityList.json
 * on a background thread, then broadcasts the result. onStartCommand stores the requested action
 * string and starts a worker that runs copyAssets. copyAssets streams the asset through copyFile
 * and sets the static neterror flag on any exception. It then calls copyComplete, which sends an
 * intent whose action, and an extra named the same, is that string, plus neterror (0 success, 1
 * failure).
 */
package com.fenromex.xporience.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.fenromex.xporience.ui.XPLogin;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.Utils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsToSDcardService extends Service{
	private Context mContext=this;
	public LocalStorage mStore;
	public String TAG="AssetsToSDcardService";
	int PERCENTAGE=0;
	Intent intent;
	/**
	 * Shared by every instance and worker; copyAssets resets it to 0 before each copy and sets it
	 * to 1 on failure, and copyComplete reads it afterwards.
	 */
	static int neterror=0;
	String action="";
	@Override
	public void onCreate() {
		mStore=new LocalStorage(mContext);
		Log.i("*****************", "ExpoService onCreate");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent mintent, int flags, int startId) {
		try {
			Log.i("*****************", "====>AssetsToSDcardService onStartCommand");
			// getExtras returns null when the intent has no extras; the NullPointerException is
			// caught below and no copy starts.
			Bundle b=mintent.getExtras();
			action=b.getString("action");
			Intent dlnotiIntent=new Intent(action);
			dlnotiIntent.putExtra(action,action);
			// onStartCommand runs on the main thread, so the file copy is moved to a worker
			// thread.
			Thread worker = new Thread() {
				public void run() {
					copyAssets();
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
	private void copyAssets() {
		neterror=0;
		InputStream in = null;
		FileOutputStream out = null;
		try{
			in = getAssets().open("Json/cityList.json");
			// MODE_PRIVATE creates or overwrites the file in the app's internal files directory.
			out = this.openFileOutput("cityList.json", this.MODE_PRIVATE);
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();
		}catch (FileNotFoundException e){
			e.printStackTrace();
			neterror=1;
		}catch (IOException e){
			e.printStackTrace();
			neterror=1;
		}catch (Exception e){
			e.printStackTrace();
			neterror=1;
		}finally{
			Utils.closeQuietly(in);
			Utils.closeQuietly(out);
		}
		// Reached after finally on success and failure alike, so a broadcast is always sent once
		// the worker runs.
		copyComplete();
	}
	private void copyComplete(){
		if(neterror==1)
			Log.i("FloorPlan", "====>AssetsToSDcardService Downloading Fail");
		else
			Log.i("FloorPlan", "====>AssetsToSDcardService Downloading Complete");

		Intent dlnotiIntent=new Intent(action);
		dlnotiIntent.putExtra(action,action);
		dlnotiIntent.putExtra("neterror",neterror);
		sendBroadcast(dlnotiIntent);
	}


	/**
	 * Writes only the bytes each read returned, so a last short read of, say, 300 bytes writes
	 * 300, not the full 1024-byte buffer; closes neither stream.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while((read = in.read(buffer)) != -1){
			out.write(buffer, 0, read);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onDestroy() {
		Log.i("*****************", "====>AssetsToSDcardService Destroy");
		super.onDestroy();
	}

	/**
	 * Recursively logs at most 4000 characters per call: a 9000-character string logs 4000, then
	 * 4000, then 1000.
	 */
	public static void longInfo(String str) {
		if(str.length() > 4000) {
			Log.i("longInfo==========>", str.substring(0, 4000));
			longInfo(str.substring(4000));
		} else
			Log.i("longInfo========>", str);
	}

	/**
	 * NEW_TASK is required to start an activity from a Service; CLEAR_TASK drops the existing back
	 * stack so only the login screen remains.
	 */
	public void logout(){
		mStore.clearAll(mContext);
		mStore.cleadAllFromDB(mContext);
		Intent i=new Intent(mContext,XPLogin.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
	}
}
