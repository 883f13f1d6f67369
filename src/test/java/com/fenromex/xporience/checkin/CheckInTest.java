/*
 * Exercises the organiser's check-in features through a staff login: desk check-in by typed or
 * scanned badge, session check-in in a WebView page, and walk-in registration through a web form.
 * Visitors are added straight to the stub store before the app is opened. Each outcome is checked
 * both in the alert or page the app shows and in the stub store's tables. The desk helper reads
 * the custom alert's message and then dismisses it, so several check-ins can follow each other on
 * the same screen.
 */
package com.fenromex.xporience.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.ui.EventCheckInActivty;
import com.fenromex.xporience.ui.OrgRegistrationWeb;
import com.fenromex.xporience.ui.SessionCheckin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Checking visitors in at the desk, checking in to a session and registering walk-in visitors. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

	/** A visitor with a badge, registered for event 12 when asked. */
	private static void visitor(String email, String badge, boolean registered) {
		// The user row goes into the users table with user_id as its key column. The store returns
		// the stored row, and its generated id is used for the optional registration for event 12.
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("email_id", email);
		u.put("user_type", "1");
		u.put("first_name", "Cora");
		u.put("last_name", "Checkin");
		u.put("badge_number", badge);
		String id = (String) StubServer.store().add("users", "user_id", u).get("user_id");
		if (registered) {
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("user_id", id);
			r.put("event_id", "12");
			StubServer.store().add("registrations", "reg_id", r);
		}
	}

	/** Types (or scans) the badge, checks in and returns the alert's message (closing it). */
	private static String checkIn(final EventCheckInActivty desk, String badge, boolean scan) {
		// Clears the dialog history so the wait below can only match the alert raised by this
		// check-in, not one left from an earlier call.
		ShadowDialog.reset();
		if (scan) {
			desk.findViewById(R.id.ButtonCheckinScan).performClick();
			// The scan path presses the scan button and lets AppFlow.scan feed the badge back. The
			// typed path fills the text field and presses check-in.
			AppFlow.scan(desk, badge);
		} else {
			AppFlow.type(desk, R.id.editText1, badge);
			desk.findViewById(R.id.ButtonCheckin).performClick();
		}
		// Waits for a dialog that has the message view. The wait's result is not asserted, so a
		// missing alert shows up as a failure on the lines below.
		AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null, 5000);
		Dialog d = ShadowDialog.getLatestDialog();
		String msg = ((TextView) d.findViewById(R.id.message)).getText().toString();
		// Pressing OK closes the alert, so the next check-in starts from the plain screen.
		d.findViewById(R.id.dialogButtonOK).performClick();
		return msg;
	}

	@Test
	public void aVisitorIsCheckedInOnceAndStrangersAreTurnedAway() {
		visitor("desk.one@example.com", "B7201", true);
		visitor("desk.two@example.com", "B7202", false);
		GridView grid = AppFlow.openEvent(AppFlow.login("staff@example.com", "secret1"), "World Trade Conference");
		AppFlow.tapMenu(grid, "Event Check-in");
		EventCheckInActivty desk = AppFlow.await(EventCheckInActivty.class, 5000);
		// A registered visitor's typed badge is accepted, and the field is cleared afterwards.
		assertEquals("You have checked in successfully", checkIn(desk, "B7201", false));
		assertEquals("", ((TextView) desk.findViewById(R.id.editText1)).getText().toString());
		Map<String, Object> row = StubServer.store().find("checkins", "badge_number", "B7201", "event_id", "12");
		// The row records the staff account's id, 5004 (the user_id the staff URLs also carry),
		// and the value "2" for a typed check-in.
		assertEquals("5004", row.get("checked_in_by"));
		assertEquals("2", row.get("scan_manual"));
		// the same badge again, now scanned
		assertEquals("This record already exists", checkIn(desk, "B7201", true));
		assertEquals(1, StubServer.store().where("checkins", "badge_number", "B7201").size());
		// a badge of someone not registered for the event
		assertEquals("You are not registered for this event", checkIn(desk, "B7202", false));
		assertTrue(StubServer.store().where("checkins", "badge_number", "B7202").isEmpty());
	}

	@Test
	public void theOrganiserChecksABadgeIntoASession() {
		visitor("session.one@example.com", "B7301", true);
		GridView grid = AppFlow.openEvent(AppFlow.login("staff@example.com", "secret1"), "World Trade Conference");
		AppFlow.tapMenu(grid, "Session Check-in");
		SessionCheckin page = AppFlow.await(SessionCheckin.class, 5000);
		WebView web = (WebView) page.findViewById(R.id.webView1);
		// The page URL carries the event, the staff user and user_type 7. The test matches that
		// query text exactly as the app builds it.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("session-checkin.php?event_id=12&user_id=5004&event_id=12&user_type=7"));
		// the scan button opens the scanner, which hands the code back
		page.findViewById(R.id.ButtonScan).performClick();
		Activity scanner = AppFlow.scan(page, "B7301");
		// The scanner activity ends with result code 10 and the badge in its data extra. The form
		// is then submitted with the session and badge, and the reply must name the visitor and
		// the session.
		assertEquals(10, shadowOf(scanner).getResultCode());
		assertEquals("B7301", shadowOf(scanner).getResultIntent().getStringExtra("data"));
		String done = AppFlow.submit(web, "session_id", "602", "badge_number", "B7301");
		assertTrue(done, done.contains("Cora Checkin is checked in to Customs made simple."));
		Map<String, Object> u = StubServer.store().find("users", "badge_number", "B7301");
		// Exactly one session check-in row must exist for that user and session 602.
		assertEquals(1, StubServer.store().where("session_checkins", "user_id", (String) u.get("user_id"), "session_id", "602").size());
	}

	@Test
	public void theOrganiserRegistersAWalkInVisitor() {
		GridView grid = AppFlow.openEvent(AppFlow.login("staff@example.com", "secret1"), "World Trade Conference");
		AppFlow.tapMenu(grid, "Registration");
		OrgRegistrationWeb form = AppFlow.await(OrgRegistrationWeb.class, 5000);
		WebView web = (WebView) form.findViewById(R.id.webView1);
		String start = shadowOf(web).getLastLoadedUrl();
		// Submitting the form creates the user. The reply must show the badge number the store
		// assigned, which is read back from the new users row.
		String done = AppFlow.submit(web, "first_name", "Walter", "last_name", "Walkin", "email", "walter.walkin@example.com",
				"mobile", "501112233", "company", "Harbour Co");
		Map<String, Object> u = StubServer.store().find("users", "email_id", "walter.walkin@example.com");
		assertTrue(done, done.contains("Walter Walkin is registered. Badge number: <b>" + u.get("badge_number")));
		assertTrue(StubServer.store().find("registrations", "user_id", (String) u.get("user_id"), "event_id", "12") != null);
		// the page's "Next visitor" link stays in the screen's WebView
		java.util.regex.Matcher next = java.util.regex.Pattern.compile("href=\"([^\"]*)\">Next visitor").matcher(done);
		assertTrue(next.find());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://events.example/" + next.group(1).replace("&amp;", "&"));
		assertEquals("https://events.example/register.php?event_id=12&user_type=7", shadowOf(web).getLastLoadedUrl());
		assertTrue(start.startsWith("https://events.example/register.php?event_id=12&user_id=5004"));
	}
}
