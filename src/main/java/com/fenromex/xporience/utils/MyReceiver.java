package com.fenromex.xporience.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receiver kept by SyncAllDataActiveService; it only logs what it receives.
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("MyReceiver", "received " + intent.getAction());
	}
}
