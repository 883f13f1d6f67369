/*
 * Schedules session reminders as one-shot AlarmManager broadcasts, cancels them, and posts the
 * notification shown when one fires. setSessionReminder parses the session's date and 12-hour
 * start time, sets an alarm 30 minutes earlier, and packs the session details into the broadcast
 * intent for the receiver class cls. cancelReminder rebuilds a matching intent to drop that alarm.
 * showNotification loads the expo record and posts a notification whose tap opens session details
 * over the home screen. All three use the numeric session ID as request code and notification ID,
 * so each session has at most one pending alarm and one shown notification.
 */
package com.fenromex.xporience.utils;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.ui.SessionDetailsTabActivty;

import java.util.Calendar;
import java.util.HashMap;

@SuppressLint("NewApi")
public class NotificationScheduler {

	public final static String TAG = "NotificationScheduler";
	
	/**
	 * Example: start "02:05 PM" gives hour 14, minute 5, and an alarm at 13:35 on the session's
	 * date; nothing is scheduled once that moment has passed.
	 */
	public static void setSessionReminder(Context context, Class<?> cls, String sessionDate, String sessionStartTime, String sessionID,String headerText,String sessionTitle,String expoID,String filterDate,HashMap<String, String> map) {
		// create a new calendar object set to the start time (hour and minute)

		System.out.println("In setSessionReminder......"+sessionDate+","+sessionStartTime+", "+sessionID+", "+headerText+", "+sessionTitle+""+filterDate);

		int hour = 0;	
		int min = 0;
		int period = 0;

		// Start time is expected as "hh:mm AM" / "hh:mm PM"
		if(sessionStartTime.contains(":")){
			String[] splitCompletTime = sessionStartTime.split(":");
			hour = Integer.parseInt(splitCompletTime[0]);
			// Minutes are read only when a space follows them, so "14:30" with no suffix keeps
			// minute 0.
			if(splitCompletTime[1].contains(" "))
				min = Integer.parseInt(splitCompletTime[1].split(" ")[0]);
		}
		// Any time without "AM" counts as PM: 7 PM becomes 19 and 12 PM stays 12, while 12 AM
		// becomes hour 0.
		period = sessionStartTime.contains("AM")?0:1;
		if(period == 1 && hour < 12)
			hour = hour+12;
		else if(period == 0 && hour == 12)
			hour = 0;

		int yr =0;
		int month = 0;
		int day = 0;

		// Session date is expected as "yyyy-MM-dd"
		if(sessionDate.contains("-")){
			String[] splitCompletDate = sessionDate.split("-");
			yr = Integer.parseInt(splitCompletDate[0]);
			month = Integer.parseInt(splitCompletDate[1]);
			day = Integer.parseInt(splitCompletDate[2]);
		}
		// Calendar months are zero-based, so month "03" becomes 2.
		month = month-1;
		System.out.println("In setSessionReminder after split......"+hour+","+min+","+period);
		System.out.println("In setSessionReminder after split date......"+yr+","+month+","+day);
		System.out.println("In setSessionReminder REMINDER_REQUEST_CODE......"+sessionID);

		Calendar calendar = Calendar.getInstance();
		// setcalendar starts from now, so fields not set below, such as milliseconds, keep their
		// current values.
		Calendar setcalendar = Calendar.getInstance();
		setcalendar.set(Calendar.HOUR_OF_DAY, hour);
		setcalendar.set(Calendar.MINUTE, min);
		setcalendar.set(Calendar.SECOND, 0);
		setcalendar.set(Calendar.DAY_OF_MONTH, day);
		setcalendar.set(Calendar.DAY_OF_MONTH, day); // Set date
		setcalendar.set(Calendar.MONTH, month); // Set month
		setcalendar.set(Calendar.YEAR, yr); // Set year

		// Remind 30 minutes before the session starts
		setcalendar.add(Calendar.MINUTE, -30);

		// A reminder time before now schedules no alarm and returns.
		if(setcalendar.before(calendar)){
			setcalendar.add(Calendar.DATE, 1);
			System.out.println("In setcalendar.before(calendar)......");
			return;
		}else{
			System.out.println("In setcalendar.before(calendar) else....");
			// Enable a receiver

			ComponentName receiver = new ComponentName(context, cls);
			PackageManager pm = context.getPackageManager();

			// The receiver is enabled here and stays enabled, since it is shared by all sessions.
			pm.setComponentEnabledSetting(receiver,
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
					PackageManager.DONT_KILL_APP);

			Intent reminderIntent = new Intent(context, cls);

			// Receivers must read these extras by these exact keys, including the spellings
			// "sesionId", "sesionDate" and "filterdate".
			reminderIntent.putExtra("sesionId", sessionID);
			reminderIntent.putExtra("sesionDate", sessionDate);
			reminderIntent.putExtra("sesionStartTime", sessionStartTime);
			reminderIntent.putExtra("headerText", headerText);
			reminderIntent.putExtra("sessionTitle",sessionTitle);
			reminderIntent.putExtra("filterdate",filterDate);
			reminderIntent.putExtra("expoID",expoID);
			reminderIntent.putExtra("map",map);
			// sessionID must parse as an int or this throws NumberFormatException; the same
			// request code with FLAG_UPDATE_CURRENT reuses an existing PendingIntent and swaps its
			// extras, so rescheduling a session replaces its alarm instead of adding one.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(sessionID), reminderIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP uses wall-clock time and wakes the device; set() fires once.
			am.set(AlarmManager.RTC_WAKEUP, setcalendar.getTimeInMillis(), pendingIntent);
			System.out.println("Session Reminder set... ");         
		}
	}


	/**
	 * Intent matching ignores extras, so a bare intent with the same cls and request code finds
	 * the alarm set by setSessionReminder. The receiver stays enabled because it is shared by the
	 * whole component, not only this session.
	 */
	public static void cancelReminder(Context context,Class<?> cls,String sessionID) {
		// Keep the receiver enabled, other sessions may still have reminders
		ComponentName receiver = new ComponentName(context, cls);
		PackageManager pm = context.getPackageManager();

		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);

		Intent reminderIntent = new Intent(context, cls);
		// FLAG_UPDATE_CURRENT creates the PendingIntent when none exists, so the cancel calls
		// below still run when no alarm was set.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(sessionID), reminderIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
		// Cancelling the PendingIntent itself also invalidates it for any other holder.
		pendingIntent.cancel();
		System.out.println("Session Reminder Cancel..... ");
	}


	@SuppressLint("NewApi")
	public static void showNotification(Context context, String title,String content,String expoID,String sessionID,String filterDate,String headerText,HashMap<String, String> map) {
			
		// Reads the expo entity that the details screen receives as a serialized extra.
		ModelExpo dbExpo = new ModelExpo(context);
      ExpoEntity expoEntity = dbExpo.getExpoDetails1(expoID);
      
		RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		 System.out.println("In showNotification ......"+sessionID);

		Intent notificationIntent =  new Intent(context,SessionDetailsTabActivty.class);
		Bundle extras=new Bundle();
		extras.putSerializable("expoEntity", expoEntity);
		extras.putString("sessionId",sessionID);
		extras.putString("filterdate",filterDate);
		extras.putString("headerText",headerText);
		extras.putSerializable("map",map);
		
		notificationIntent.putExtras(extras);
		
		// Home comes first in the array, so it sits under the details screen in the new task and
		// Back from details returns to it; getActivities needs FLAG_ACTIVITY_NEW_TASK on the first
		// intent.
		Intent intentHome  = new Intent(context,HomeActivity.class);
		intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// Request code sessionID with FLAG_UPDATE_CURRENT keeps one tap action per session,
		// refreshed with the latest extras.
		PendingIntent pendingIntent =
				PendingIntent.getActivities(context,Integer.parseInt(sessionID),
						new Intent[]{intentHome,notificationIntent},PendingIntent.FLAG_UPDATE_CURRENT);

		
		Notification notification = new Notification.Builder(context)
			.setAutoCancel(true)
			.setContentTitle(title)
			.setContentText(content)
			.setSmallIcon(R.drawable.app_launcher1) 
			.setStyle(new Notification.BigTextStyle().bigText(content))
			.setContentIntent(pendingIntent)
				 .setPriority(Notification.PRIORITY_MAX)
			.build();
		// The raw-resource sound and default vibration are set on the built notification rather
		// than through the builder.
		notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification);
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		NotificationManager notificationManager = (NotificationManager) context.
				getSystemService(Context.NOTIFICATION_SERVICE);

		// Notifying with the same session ID replaces a notification already shown for that
		// session; setAutoCancel removes it once tapped.
		notificationManager.notify(Integer.parseInt(sessionID), notification);
	}
}
