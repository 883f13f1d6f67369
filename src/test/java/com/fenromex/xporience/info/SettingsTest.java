/*
 * Checks the Settings screen and the app's crash report under Robolectric. The first test seeds an
 * attended session, turns session reminders on and off while counting the scheduled alarms, then
 * follows the report and help rows to the intents they start. The second lets an uncaught
 * exception end a background thread, then mails the report from the error screen that opens.
 */
package com.fenromex.xporience.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.ui.Settings;
import com.fenromex.xporience.ui.XPBase;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Settings and the crash report. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void sessionRemindersToggleAndTheProblemReportMail() {
		// a session the visitor attends tomorrow too: a reminder lies ahead whatever the time of day
		Map<String, Object> tomorrow = new LinkedHashMap<String, Object>();
		tomorrow.put("user_id", "5001");
		tomorrow.put("event_id", "12");
		tomorrow.put("session_id", "603");
		tomorrow.put("attending_status", "1");
		// The attended session is added before login, so it is there when reminders are switched
		// on.
		StubServer.store().add("attending", null, tomorrow);
		HomeActivity home = AppFlow.login("visitor@example.com", "secret1");
		AppFlow.homeMenu(home, "Settings");
		Settings settings = AppFlow.await(Settings.class, 3000);
		AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
		settings.findViewById(R.id.CheckBoxSession).performClick();
		// The preference holds the name of the last action taken, either set or cancel, rather
		// than a boolean.
		assertEquals("setNotification", XPBase.mStore.get("receive_session_notification", ""));
		// The alarm count after switching on is the base that the cancel step must go below.
		int reminders = shadowOf(alarms).getScheduledAlarms().size();
		assertTrue(reminders > 0);
		settings.findViewById(R.id.CheckBoxSession).performClick();
		assertEquals("cancelNotification", XPBase.mStore.get("receive_session_notification", ""));
		// Turning reminders off removes at least one of the scheduled alarms.
		assertTrue(shadowOf(alarms).getScheduledAlarms().size() < reminders);
		settings.findViewById(R.id.ll_report).performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The report row starts a chooser, and its wrapped intent's URI has the support address as
		// its scheme-specific part.
		assertEquals("support@mail.example", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());
		settings.findViewById(R.id.ll_help).performClick();
		assertEquals("http://events.example/contact.html", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void aCrashOpensTheCrashReportWhichMailsIt() throws Exception {
		AppFlow.login("visitor@example.com", "secret1");
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				// The exception is left uncaught so that the app's crash handling, not the test,
				// deals with it.
				throw new IllegalStateException("sync went wrong");
			}
		});
		worker.start();
		// join waits until the thread has died before the error screen is awaited.
		worker.join();
		com.fenromex.xporience.ui.Error report = AppFlow.await(com.fenromex.xporience.ui.Error.class, 3000);
		report.findViewById(R.id.okBT).performClick();
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The mail goes to the first EXTRA_EMAIL recipient, and its body carries the exception's
		// class and message.
		assertEquals("crash-reports@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: sync went wrong"));
	}
}
