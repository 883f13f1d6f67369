package com.fenromex.xporience.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * Target of the session reminders set by NotificationScheduler.setSessionReminder: shows the
 * reminder notification of the session named in the extras.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, Intent intent) {
		String sessionId = intent.getStringExtra("sesionId");
		String sessionDate = intent.getStringExtra("sesionDate");
		String startTime = intent.getStringExtra("sesionStartTime");
		String headerText = intent.getStringExtra("headerText");
		String sessionTitle = intent.getStringExtra("sessionTitle");
		String filterDate = intent.getStringExtra("filterdate");
		String expoId = intent.getStringExtra("expoID");
		HashMap<String, String> map = (HashMap<String, String>) intent.getSerializableExtra("map");

		String content = "Starts at " + startTime + " on " + sessionDate;
		NotificationScheduler.showNotification(context, sessionTitle, content, expoId, sessionId, filterDate,
				headerText, map);
	}
}
