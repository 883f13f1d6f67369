/*
 * Drives the session screens end to end against the stub server. Each test logs in, opens an
 * agenda day and a session, and then acts through the real views. It checks both what the screens
 * show and the rows the stub store holds afterwards. The helpers chain the navigation (agendaDay,
 * then open), read the alarm manager's shadow for session reminders, and look up attendance rows.
 * The booking test also calls the reminder's receiver by hand and rebuilds the session screen from
 * the notification's intent. Asynchronous results are awaited with AppFlow.waitFor and bounded
 * time-outs instead of being asserted at once.
 */
package com.fenromex.xporience.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.ui.AgendaActivity;
import com.fenromex.xporience.ui.QNAActivity;
import com.fenromex.xporience.ui.QnAListActivity;
import com.fenromex.xporience.ui.SessionDetailsTabActivty;
import com.fenromex.xporience.ui.SpeakerDetailsTabActivity;
import com.fenromex.xporience.utils.AlarmReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Session details, booking a seat, its reminder, rating a session, asking a question and reading the Q&A. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	/** Logs in, opens the agenda and returns the list of the given day's tab. */
	static ListView agendaDay(String email, int day) {
		GridView grid = AppFlow.openEvent(AppFlow.login(email, "secret1"), AgendaTest.EVENT);
		AppFlow.tapMenu(grid, "Agenda");
		// The day argument is the pager index of the agenda tab. In the booking test, index 1
		// holds a session due tomorrow.
		return (ListView) AppFlow.page(AppFlow.await(AgendaActivity.class, 5000), day).findViewById(R.id.listView1);
	}

	/**
	 * Builds a fresh row view from the adapter instead of using an on-screen child, so any row the
	 * adapter holds can be opened. Clicking its session area starts the details screen, which is
	 * awaited for up to 5 seconds.
	 */
	static SessionDetailsTabActivty open(ListView list, int row) {
		list.getAdapter().getView(row, null, list).findViewById(R.id.relsession).performClick();
		return AppFlow.await(SessionDetailsTabActivty.class, 5000);
	}

	/** The session reminders the alarm manager holds. */
	static List<ScheduledAlarm> reminders(AlarmManager am) {
		// Only alarms whose saved intent targets AlarmReceiver are kept, so any other scheduled
		// alarm leaves the emptiness and size checks unaffected. A saved intent with no component
		// is skipped.
		List<ScheduledAlarm> out = new ArrayList<ScheduledAlarm>();
		for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (i.getComponent() != null && i.getComponent().getClassName().equals(AlarmReceiver.class.getName())) {
				out.add(a);
			}
		}
		return out;
	}

	/**
	 * Returns attending_status as text: "1" after booking, "0" after giving the seat up, or null
	 * when the user has no row for the session.
	 */
	static String attending(String userId, String sessionId) {
		Map<String, Object> row = StubServer.store().find("attending", "user_id", userId, "session_id", sessionId);
		return row == null ? null : String.valueOf(row.get("attending_status"));
	}

	@Test
	public void detailsShowTheSessionItsSpeakersAndTakeARating() {
		SessionDetailsTabActivty details = open(agendaDay("visitor@example.com", 0), 1);
		View root = details.getWindow().getDecorView();
		assertTrue(AppFlow.texts(root).containsAll(Arrays.asList("Customs made simple", "Workshops  Workshop", "Room 2",
				"Hands-on customs filing.")));
		// four of five stars, touched as a finger would
		RatingBar stars = (RatingBar) details.findViewById(R.id.rating_bar);
		// Down and up land on the same point, 70% along the bar's width and halfway down. The test
		// expects that position to set four of the five stars.
		long t = SystemClock.uptimeMillis();
		float x = stars.getWidth() * 0.7f;
		stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, stars.getHeight() / 2f, 0));
		stars.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, stars.getHeight() / 2f, 0));
		assertEquals(4f, stars.getRating(), 0f);
		// The rating reaches the store asynchronously, so the row for user 5001 and session 602 is
		// polled for before its value is read.
		assertTrue(AppFlow.waitFor(() -> StubServer.store().find("ratings", "user_id", "5001", "session_id", "602") != null, 5000));
		assertEquals("4", StubServer.store().find("ratings", "user_id", "5001", "session_id", "602").get("user_rating"));
		// a speaker opens the speaker's profile
		List<String> speakers = AppFlow.texts(details.findViewById(R.id.ll_speakers));
		// The first speaker row starts with the speaker's name, and clicking that row must open
		// the speaker profile screen.
		assertTrue(speakers.get(0).startsWith("John Carter"));
		((android.view.ViewGroup) details.findViewById(R.id.ll_speakers)).getChildAt(0).performClick();
		assertNotNull(AppFlow.await(SpeakerDetailsTabActivity.class, 3000));
	}

	@Test
	public void bookingASeatSetsAReminderThatGivingTheSeatUpCancels() {
		ListView list = agendaDay("attendee@example.com", 1);
		AlarmManager am = (AlarmManager) list.getContext().getSystemService(Context.ALARM_SERVICE);
		// No session reminder exists at the start, so the later size check of 1 counts only what
		// this booking sets.
		assertTrue(reminders(am).isEmpty());
		// the server refuses the first booking: the box is unticked again and no reminder is set
		Map<String, Object> me = StubServer.store().find("users", "user_id", "5005");
		// Deleting the logged-in attendee's user row makes the stub server refuse the booking. The
		// same map is kept so the user can be restored below.
		StubServer.store().delete(me);
		CheckBox box = (CheckBox) list.getChildAt(0).findViewById(R.id.checkBox1);
		box.performClick();
		// The click ticks the box, and it must be unticked again once the refusal arrives.
		assertTrue(AppFlow.waitFor(() -> !box.isChecked(), 5000));
		assertTrue(reminders(am).isEmpty());
		// Removing the _deleted marker from the kept map brings the user back, so the second click
		// books normally.
		me.remove("_deleted");
		((CheckBox) list.getChildAt(0).findViewById(R.id.checkBox1)).performClick();
		// The attendance row and the alarm are awaited together, since either can land before the
		// other.
		assertTrue(AppFlow.waitFor(() -> "1".equals(attending("5005", "603")) && !reminders(am).isEmpty(), 5000));
		// one reminder, for the booked session only, 30 minutes before it starts
		List<ScheduledAlarm> set = reminders(am);
		assertEquals(1, set.size());
		Intent reminder = shadowOf(set.get(0).operation).getSavedIntent();
		assertEquals("603", reminder.getStringExtra("sesionId"));
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DATE, 1);
		due.set(Calendar.HOUR_OF_DAY, 15);
		due.set(Calendar.MINUTE, 30);
		// The expected trigger is tomorrow at 15:30, 30 minutes before the booked session.
		// Dividing both sides by 60000 compares whole minutes, so the seconds and milliseconds
		// that Calendar.getInstance() carries from now make no difference.
		assertEquals(due.getTimeInMillis() / 60000, set.get(0).getTriggerAtMs() / 60000);

		// the alarm goes off: a notification with the app's sound that opens the session
		new AlarmReceiver().onReceive(list.getContext(), reminder);
		NotificationManager nm = (NotificationManager) list.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up under id 603, which is the booked session's id.
		Notification n = shadowOf(nm).getNotification(603);
		assertEquals("Closing panel", n.extras.getString(Notification.EXTRA_TITLE));
		assertTrue(n.sound.toString().endsWith("/2131558400"));
		// When the pending intent holds several intents, the last one is the screen shown on top.
		// The details screen is built from it and must show the session title.
		Intent[] opens = shadowOf(n.contentIntent).getSavedIntents();
		SessionDetailsTabActivty details = Robolectric.buildActivity(SessionDetailsTabActivty.class, opens[opens.length - 1]).setup().get();
		assertTrue(AppFlow.texts(details.getWindow().getDecorView()).contains("Closing panel"));
		details.finish();

		// giving the seat up, confirmed, cancels the reminder
		((CheckBox) list.getChildAt(0).findViewById(R.id.checkBox1)).performClick();
		// Unticking a booked seat first asks for confirmation. Only the positive button sends the
		// cancel, after which the attendance row must read "0" and the reminder must be gone.
		android.app.AlertDialog confirm = AppFlow.alert("give up your seat", 3000);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppFlow.waitFor(() -> "0".equals(attending("5005", "603")) && reminders(am).isEmpty(), 5000));
	}

	@Test
	public void anEmptyQuestionIsRefusedAndAnAskedOneIsListed() {
		SessionDetailsTabActivty details = open(agendaDay("visitor2@example.com", 0), 1);
		details.findViewById(R.id.btn_ask_question).performClick();
		QNAActivity ask = AppFlow.await(QNAActivity.class, 3000);
		// Counting the questions table first lets the blank attempt prove that it stored nothing.
		int before = StubServer.store().table("questions").size();
		((EditText) ask.findViewById(R.id.etquestion)).setText("   ");
		ask.findViewById(R.id.butSubmit).performClick();
		// Advances the scheduler 500 ms so the toast is posted before it is read.
		AppFlow.advance(500);
		assertEquals("Please enter your question", ShadowToast.getTextOfLatestToast());
		assertEquals(before, StubServer.store().table("questions").size());
		((EditText) ask.findViewById(R.id.etquestion)).setText("Which ports clear customs fastest?");
		ask.findViewById(R.id.butSubmit).performClick();
		// A valid question finishes the screen once the server answers. The test then expects the
		// success toast and a row matching the user, the session and the text.
		assertTrue(AppFlow.waitFor(ask::isFinishing, 5000));
		assertEquals("Question submitted successfully", ShadowToast.getTextOfLatestToast());
		assertNotNull(StubServer.store().find("questions", "user_id", "5002", "session_id", "602",
				"ask_question", "Which ports clear customs fastest?"));

		details.findViewById(R.id.btn_qna).performClick();
		QnAListActivity qa = AppFlow.await(QnAListActivity.class, 3000);
		// The Q&A list loads from the server, so the new question is polled for among the screen's
		// texts.
		assertTrue(AppFlow.waitFor(() -> AppFlow.texts(qa.getWindow().getDecorView()).contains("Which ports clear customs fastest?"), 5000));
	}
}
