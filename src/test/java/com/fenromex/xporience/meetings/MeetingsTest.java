/*
 * Drives the meeting screens through Robolectric, first as a visitor and then as an exhibitor, and
 * checks both the UI and the records held in the stub server's store. The visitor test goes from
 * login through the Exhibitors list to one exhibitor's page. It then fills the meeting form
 * through its date and time pickers twice for the same day. The exhibitor test opens the Meetings
 * screen and accepts a request on the second day tab. It then checks the stored status and the
 * push sent to the other user, and recreates the screen by turning it.
 */
package com.fenromex.xporience.meetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.ui.ExhibitorDetailsTabActivity;
import com.fenromex.xporience.ui.HolderActivity;
import com.fenromex.xporience.ui.MeetingActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Requesting a meeting with an exhibitor, and my meetings by day. */
@RunWith(RobolectricTestRunner.class)
public class MeetingsTest {

	/**
	 * Builds each row's view fresh from the adapter and returns the first position whose collected
	 * texts, in their string form, contain the given text. A substring match is enough. A missing
	 * row fails the test with an AssertionError instead of returning a position.
	 */
	private static int row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (AppFlow.texts(list.getAdapter().getView(i, null, list)).toString().contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no " + text);
	}

	/**
	 * All texts of one freshly built row as a single string, for substring checks.
	 */
	private static String texts(ListView list, int i) {
		return AppFlow.texts(list.getAdapter().getView(i, null, list)).toString();
	}

	/** Fills and sends the exhibitor page's meeting form for the given day. */
	private static void requestMeeting(ExhibitorDetailsTabActivity exhibitor, Calendar day) {
		// Each picker is read as the latest dialog right after its click, so the order below
		// matters: the form first, then the date picker, then the time picker.
		exhibitor.findViewById(R.id.img_meeting).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.etSub)).setText("Scale demo");
		((EditText) form.findViewById(R.id.etDesc)).setText("Weighing a full pallet");
		form.findViewById(R.id.etDate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months and the picker's months are both zero-based, so the day's MONTH is
		// passed through unchanged.
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets work posted by the date button run before the time field is tapped.
		AppFlow.advance(0);
		form.findViewById(R.id.etTime).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The picker is set to 15:30, which the stored record is later expected to hold as "3:30
		// PM".
		time.updateTime(15, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFlow.advance(0);
		form.findViewById(R.id.bSubmit).performClick();
		// Sending is over once any toast appears; callers read its text to tell an accepted
		// request from a refused repeat.
		AppFlow.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
	}

	@Test
	public void aMeetingIsRequestedOnceADay() {
		// Logs in as the visitor whose meetings are later looked up under user_id 5001.
		GridView grid = AppFlow.openEvent(AppFlow.login("visitor@example.com", "secret1"), "World Trade Conference");
		AppFlow.tapMenu(grid, "Exhibitors");
		HolderActivity exhibitors = AppFlow.await(HolderActivity.class, 3000);
		ListView list = (ListView) exhibitors.findViewById(R.id.listview);
		// The list fills asynchronously, so rows are searched only once the adapter has at least
		// one.
		AppFlow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000);
		int acme = row(list, "Acme Trading");
		list.performItemClick(list.getAdapter().getView(acme, null, list), acme, 0);
		ExhibitorDetailsTabActivity exhibitor = AppFlow.await(ExhibitorDetailsTabActivity.class, 3000);
		// the date picker keeps today's time; the device clock runs with the picker's
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 60000);
		// The chosen day is two days after the current date.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 2);
		requestMeeting(exhibitor, day);
		assertEquals("Meeting request sent", ShadowToast.getTextOfLatestToast());
		// The store keeps dates as yyyy-MM-dd. Locale.US keeps the digits ASCII whatever the
		// default locale is.
		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
		// There must be exactly one meeting for this visitor, exhibitor and day. The second
		// request below must not add another.
		List<Map<String, Object>> sent = StubServer.store().where("meetings", "user_id", "5001", "exhibitor_id", "101", "meeting_date", date);
		assertEquals(1, sent.size());
		assertEquals("Scale demo", sent.get(0).get("meeting_subject"));
		assertEquals("3:30 PM", sent.get(0).get("meeting_time"));
		// the same day again
		ShadowToast.reset();
		requestMeeting(exhibitor, day);
		assertEquals("This meeting is already set", ShadowToast.getTextOfLatestToast());
		// The count stays at one, so the refused repeat wrote no record.
		assertEquals(1, StubServer.store().where("meetings", "user_id", "5001", "exhibitor_id", "101", "meeting_date", date).size());
	}

	@Test
	public void theExhibitorAcceptsARequestOnItsDay() {
		// Logs in as the exhibitor, who sees the requests that others sent.
		GridView grid = AppFlow.openEvent(AppFlow.login("exhibitor@example.com", "secret1"), "World Trade Conference");
		AppFlow.tapMenu(grid, "Meetings");
		MeetingActivity meetings = AppFlow.await(MeetingActivity.class, 3000);
		// tomorrow's tab
		ViewPager days = (ViewPager) meetings.findViewById(R.id.pager);
		// Page 1 is the second day tab; its fragment's view holds the list of that day.
		days.setCurrentItem(1);
		ListView list = (ListView) MeetingActivity.mAdapter.getItem(1).getView().findViewById(R.id.listview);
		// The two spaces before the status are part of the row's text as shown.
		int request = row(list, "Warehouse scales  (Requested)");
		assertTrue(texts(list, request).contains("With Omar Guest"));
		list.performItemClick(list.getAdapter().getView(request, null, list), request, 0);
		AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button of the answer dialog accepts the request.
		answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFlow.advance(0);
		assertTrue(texts(list, row(list, "Warehouse scales")).contains("Accepted"));
		// The row is checked at once, but the store is polled, because the status only changes to
		// "2" once the update reaches the server.
		assertTrue(AppFlow.waitFor(() -> "2".equals(StubServer.store().where("meetings", "meeting_id", "7002").get(0).get("status")), 5000));
		// the visitor is told
		boolean told = false;
		for (Map<String, String> push : StubServer.store().takePushes()) {
			// Any push to user 5002 whose "price" value begins with the accepted-meeting text
			// counts. The pushes are taken once, so other pushes in the batch are simply passed
			// over.
			told |= "5002".equals(push.get("user_id")) && push.get("price").startsWith("MeetingMsg>>12>>Meeting accepted");
		}
		assertTrue(told);
		// turned, each day's tab keeps its day: today has none
		MeetingActivity turned = (MeetingActivity) AppFlow.turn(meetings);
		// Today's page must stay empty after recreation. It would not be empty if a page lost its
		// day and showed tomorrow's meetings.
		assertEquals(0, ((ListView) AppFlow.page(turned, 0).findViewById(R.id.listview)).getAdapter().getCount());
		row((ListView) AppFlow.page(turned, 1).findViewById(R.id.listview), "Warehouse scales  (Accepted)");
	}
}
