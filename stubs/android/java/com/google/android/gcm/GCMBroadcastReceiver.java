/*
 * A plain stand-in of the legacy GCM client library's GCMBroadcastReceiver (com.google.android.gcm),
 * written for this project: the receiver the manifest declares for the RECEIVE and REGISTRATION
 * actions; it hands each intent to the app's <package>.GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(service);
	}
}
