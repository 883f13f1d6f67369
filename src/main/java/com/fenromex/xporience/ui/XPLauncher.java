/*
 * Acts as a splash screen that decides where the app starts. onCreate starts AssetsToSDcardService
 * to copy the city JSON and listens for its completion broadcast, which is only logged. Each
 * resume schedules mTask five seconds later and each pause cancels it, so routing happens only
 * once the screen has stayed in front that long. mTask sends a user without a stored "end_user_id"
 * to login. Otherwise it goes home or to initial loading, depending on the stored version code and
 * whether an expo is saved.
 */
package com.fenromex.xporience.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.service.AssetsToSDcardService;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Utils;

public class XPLauncher extends XPBase {

	private Handler mHandler;
	private Context mContext;

	SharedPreferences mSharedPref;
	Intent serviceIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.common);
		setContentView(R.layout.activity_launcher);
		mContext = this;
		mHandler = new Handler();
		// The receiver is registered before the service is started, so a broadcast sent right away
		// is still received. onDestroy unregisters it before calling super.
		registerReceiver(broadcastReceiverCopyCityJson, new IntentFilter("file_copy_cityjson"));
		serviceIntent = new Intent(this, AssetsToSDcardService.class);
		serviceIntent.putExtra("action", "file_copy_cityjson");
		startService(serviceIntent);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiverCopyCityJson);
		super.onDestroy();
	}

	private BroadcastReceiver broadcastReceiverCopyCityJson = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String file=intent.getStringExtra("file_copy_cityjson");
			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message broadcastReceiverCopyCityJson: " + file);
			// The service reports on the same "file_copy_cityjson" extra, and a "neterror" value
			// of 1 marks an unfinished copy. Either outcome is only logged and does not hold up
			// routing.
			if (file.equals("file_copy_cityjson")) {
				if(intent.getIntExtra("neterror", 0) == 1){
					Log.i("" ,"====>AssetsToSDcardService City Json file copy not completed");
				}else{
					Log.i("" ,"====>AssetsToSDcardService City Json file copy completed");
				}
			}
		}
	};

	private Runnable mTask = new Runnable() {
		@Override
		public void run() {
			if (mStore.isKeyExist("end_user_id")) {
				mSharedPref = getSharedPreferences("shared_pref_version",
						Context.MODE_PRIVATE);
				try {
					PackageInfo pInfo = getPackageManager().getPackageInfo(
							getPackageName(), PackageManager.GET_META_DATA);
					// A stored code lower than the installed one means a first run or an update.
					// The default is 0, so after a fresh install with versionCode 12 the check 0 <
					// 12 stores 12 and goes home. Later launches with 12 stored take the else
					// branch.
					if (mSharedPref.getLong("lastVersionCode", 0) < pInfo.versionCode) {
                        // newer version installed
                        Log.e("New version---last--" + mSharedPref.getLong("lastVersionCode", 0), "version current " + pInfo.versionCode);
                        SharedPreferences.Editor prefEditor = mSharedPref.edit();
                        prefEditor.putLong("lastVersionCode", pInfo.versionCode);
                        prefEditor.commit();
                        Log.e("same same---last--" + mSharedPref.getLong("lastVersionCode", 0), "version current " + pInfo.versionCode);
                        startActivity(HomeActivity.class);
                    }else{
						ModelExpo dbexpo= new ModelExpo(XPLauncher.this);
						if (dbexpo.isExpoExists()) {
							Log.e("same same---last--" + mSharedPref.getLong("lastVersionCode", 0), "version current " + pInfo.versionCode);
							startActivity(HomeActivity.class);
						}else{
							// With no saved expo and no connection, only a toast appears and the
							// launcher stays open. A later resume schedules the task again.
							if(NetworkUtils.isConnectingToInternet(XPLauncher.this)){
								startActivity(XPLoadInitialNew.class);
							}else{
								justToast(getString(R.string.warning_no_internet));
							}
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();

					mStore.clearAll(getApplicationContext());
					mStore.cleadAllFromDB(getApplicationContext());
					startActivity(XPLogin.class);
				}
			} else {
				startActivity(XPLogin.class);
			}
		}
	};

	public void onStart() {
		super.onStart();
		Utils.startAnalytics(this);
	}

	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Because the task is posted here and removed in onPause, leaving within five seconds
			// cancels the jump, and coming back restarts the full delay.
			mHandler.postDelayed(mTask, 5000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			mHandler.removeCallbacks(mTask);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
