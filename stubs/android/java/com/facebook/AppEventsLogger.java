/*
 * A plain stand-in of the Facebook SDK 3.x AppEventsLogger (com.facebook), written for this project:
 * only activateApp, which the app calls. No Facebook server can be reached here; the activation is
 * logged.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

	public static void activateApp(Context context) {
		Log.i("AppEventsLogger", "activateApp " + context.getPackageName());
	}
}
