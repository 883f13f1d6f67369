/*
 * A plain stand-in of the Google Analytics v3 EasyTracker (com.google.analytics.tracking.android),
 * written for this project: the members the app calls, plus activityStart/activityStop for the
 * screen hits of Utils.startAnalytics/stopAnalytics. No analytics server is reached: the hits are
 * logged; the set fields are kept.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class EasyTracker implements Tracker {

	private static EasyTracker mInstance;
	private final Map<String, String> mFields = new HashMap<String, String>();

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new EasyTracker();
		}
		return mInstance;
	}

	@Override
	public synchronized void set(String key, String value) {
		mFields.put(key, value);
	}

	@Override
	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(mFields);
		hit.putAll(params);
		Log.d("EasyTracker", "hit " + hit);
	}

	/** Sends the screen view of the started activity. */
	public void activityStart(Activity activity) {
		set("&cd", activity.getClass().getCanonicalName());
		send(MapBuilder.createAppView().build());
	}

	public void activityStop(Activity activity) {
	}
}
