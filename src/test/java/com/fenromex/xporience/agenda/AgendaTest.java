/*
 * Checks the agenda screens against the server's seed data after logging in and opening the
 * event's menu grid. Each test taps a menu entry, awaits the screen it starts and compares its day
 * tabs and list rows as read by AppFlow. The expected tab titles are built from today's date by
 * day(), so the assertions follow the clock rather than fixed dates. One test hosts the sessions
 * fragment in a bare FragmentActivity. Another edits the server store mid-test to make the seat
 * cancellation first fail and then succeed.
 */
package com.fenromex.xporience.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.ui.AgendaActivity;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.ui.MyAgendaActivity;
import com.fenromex.xporience.ui.fragments.SessionFragmentNew;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The agenda by day (sessions, conference, PD courses), the sessions tab and my agenda. */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

	static final String EVENT = "World Trade Conference";

	/** The tab title of the day n days from today, as the agenda names it ("THU 17 DEC"). */
	static String day(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, n);
		// Locale.US keeps the English day and month abbreviations whatever the default locale is,
		// and the upper-casing matches the tab titles. Calendar.add carries over month and year
		// ends.
		return new SimpleDateFormat("EEE dd MMM", Locale.US).format(c.getTime()).toUpperCase(Locale.US);
	}

	static List<List<String>> rows(View page) {
		// Each inner list holds the texts of one row of the page's listView1.
		return AppFlow.rows((ListView) page.findViewById(R.id.listView1));
	}

	@Test
	public void agendaShowsEachDaysSessionsGroupedByHeadingOrByTime() {
		GridView grid = AppFlow.openEvent(AppFlow.login("visitor@example.com", "secret1"), EVENT);
		AppFlow.tapMenu(grid, "Agenda");
		AgendaActivity agenda = AppFlow.await(AgendaActivity.class, 5000);
		assertEquals(Arrays.asList(day(0), day(1)), AppFlow.tabs(agenda));
		// one heading over each group, the groups and their sessions in time order
		View today = AppFlow.page(agenda, 0);
		List<List<String>> rows = rows(today);
		// Two rows, not four: each group heading sits in the same row view as that group's
		// session.
		assertEquals(2, rows.size());
		assertTrue(rows.get(0).containsAll(Arrays.asList("Opening", "Keynote: Trade in 2030", "09:30 AM to 10:30 AM", "Main Hall")));
		assertTrue(rows.get(1).containsAll(Arrays.asList("Workshops", "Customs made simple", "11:00 AM to 12:00 PM")));
		// The full rows are the failure message, so a stray "Check box" text shows where it came
		// from.
		assertFalse(rows.toString(), rows.toString().contains("Check box"));
		// the next day keeps its own session; the PD course is left to the PD course agenda
		View tomorrow = AppFlow.page(agenda, 1);
		rows = rows(tomorrow);
		// Tomorrow's page holds only the closing panel; the PD course of the same day does not
		// appear here.
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).containsAll(Arrays.asList("Other", "Closing panel", "04:00 PM to 05:00 PM")));
		// by time: the same order, without headings
		today = AppFlow.page(agenda, 0);
		// Switches this day's list to time order; the rows are read again from the same page
		// afterwards.
		today.findViewById(R.id.btntime).performClick();
		rows = rows(today);
		assertTrue(rows.get(0).contains("Keynote: Trade in 2030") && !rows.get(0).contains("Opening"));
		assertTrue(rows.get(1).contains("Customs made simple") && !rows.get(1).contains("Workshops"));
		// turned, each day keeps its own sessions
		agenda = (AgendaActivity) AppFlow.turn(agenda);
		rows = rows(AppFlow.page(agenda, 1));
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).contains("Closing panel"));
		// Closed so that the next await of AgendaActivity concerns the screen started by the PD
		// Courses tap.
		agenda.finish();

		AppFlow.tapMenu(grid, "PD Courses");
		AgendaActivity courses = AppFlow.await(AgendaActivity.class, 5000);
		// The PD course agenda opens on page 1, tomorrow's tab, where the only course lies; page 0
		// is checked to be empty.
		assertEquals(1, ((android.support.v4.view.ViewPager) courses.findViewById(R.id.pager)).getCurrentItem());
		rows = rows(AppFlow.page(courses, 1));
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).containsAll(Arrays.asList("Export certification", "10:00 AM to 12:00 PM")));
		assertTrue(rows(AppFlow.page(courses, 0)).isEmpty());
	}

	@Test
	public void organiserOpensTheConferenceAgenda() {
		// The staff login gets the "Conference Agenda" menu entry.
		GridView grid = AppFlow.openEvent(AppFlow.login("staff@example.com", "secret1"), EVENT);
		AppFlow.tapMenu(grid, "Conference Agenda");
		AgendaActivity agenda = AppFlow.await(AgendaActivity.class, 5000);
		assertTrue(AppFlow.texts(agenda.getWindow().getDecorView()).contains("Conference Agenda"));
		List<List<String>> rows = rows(AppFlow.page(agenda, 0));
		assertEquals(2, rows.size());
		assertTrue(rows.get(0).contains("Keynote: Trade in 2030") && rows.get(1).contains("Customs made simple"));
	}

	/** The sessions tab of the event's tab screen (XPExpoDetailTabsActivity), hosted on its own. */
	@Test
	public void sessionsTabFiltersByTypeAndOpensASession() {
		GridView grid = AppFlow.openEvent(AppFlow.login("visitor@example.com", "secret1"), EVENT);
		AppFlow.tapMenu(grid, "Agenda");
		// The agenda is opened and closed once before the fragment is hosted on its own in a plain
		// FragmentActivity.
		AppFlow.await(AgendaActivity.class, 5000).finish();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SessionFragmentNew sessions = new SessionFragmentNew(null, 0L, "Sessions");
		// commitNow creates the fragment's view at once, so getView() below is not null.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sessions).commitNow();
		ListView list = (ListView) sessions.getView().findViewById(R.id.listView1);
		// Waits until the list shows exactly four sessions, the unfiltered count.
		AppFlow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4, 3000);
		assertTrue(AppFlow.rows(list).get(0).contains("Keynote: Trade in 2030"));
		Spinner types = (Spinner) sessions.getView().findViewById(R.id.spinner1);
		// Entry 0 is "All" and entry 4 "Workshop"; the loop below covers all five entries.
		assertEquals("Workshop", types.getAdapter().getItem(4));
		// with "All" chosen, its row alone has the check mark, and the closed spinner none
		for (int i = 0; i < 5; i++) {
			assertEquals(i == 0, types.getAdapter().getDropDownView(i, null, types).findViewById(R.id.chkImg).getVisibility() == View.VISIBLE);
		}
		// getView gives the closed spinner's face, whose check image stays hidden.
		assertFalse(types.getAdapter().getView(0, null, types).findViewById(R.id.chkImg).getVisibility() == View.VISIBLE);
		types.setSelection(4);
		AppFlow.showsImages(types.getAdapter().getDropDownView(4, null, types), R.id.chkImg);
		// The Workshop filter leaves one row, the customs session.
		AppFlow.waitFor(() -> list.getAdapter().getCount() == 1, 3000);
		assertTrue(AppFlow.rows(list).get(0).contains("Customs made simple"));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Lets the fragment transaction triggered by the click run, so the details fragment is in
		// rl_session.
		AppFlow.advance(100);
		View details = sessions.getFragmentManager().findFragmentById(R.id.rl_session).getView();
		assertTrue(AppFlow.texts(details).containsAll(Arrays.asList("Customs made simple", "Hands-on customs filing.", "Room 2")));
	}

	@Test
	public void myAgendaListsTheAttendedSessionsByDay() {
		GridView grid = AppFlow.openEvent(AppFlow.login("visitor@example.com", "secret1"), EVENT);
		AppFlow.tapMenu(grid, "My Agenda");
		MyAgendaActivity mine = AppFlow.await(MyAgendaActivity.class, 5000);
		// My agenda shows three day tabs, one more than the agenda.
		assertEquals(Arrays.asList(day(0), day(1), day(2)), AppFlow.tabs(mine));
		// turned, each day keeps its own sessions
		mine = (MyAgendaActivity) AppFlow.turn(mine);
		assertFalse(AppFlow.texts(AppFlow.page(mine, 1)).contains("Keynote: Trade in 2030"));
		ListView today = (ListView) AppFlow.page(mine, 0).findViewById(R.id.listView1);
		List<List<String>> rows = AppFlow.rows(today);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).containsAll(Arrays.asList("Keynote: Trade in 2030", "09:30 AM to 10:30 AM")));
		// giving the seat up follows the server's reply: refused, the session stays ticked; accepted, it leaves the list
		Map<String, Object> me = StubServer.store().find("users", "user_id", "5001");
		StubServer.store().delete(me);
		// getChildAt(0) is the row actually on screen, so the click reaches the live checkbox
		// rather than a fresh copy from getView.
		CheckBox box = (CheckBox) today.getChildAt(0).findViewById(R.id.checkBox1);
		box.performClick();
		AppFlow.alert("give up your seat", 3000).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the refusal the box must be ticked again and the session must still be listed.
		assertTrue(AppFlow.waitFor(box::isChecked, 5000));
		assertEquals(1, today.getAdapter().getCount());
		me.remove("_deleted");
		box.performClick();
		AppFlow.alert("give up your seat", 3000).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppFlow.waitFor(() -> today.getAdapter().getCount() == 0, 5000));
		// Tomorrow's page is checked after the cancellation: it shows the empty-day text and no
		// closing panel.
		View next = AppFlow.page(mine, 1);
		assertTrue(AppFlow.texts(next).contains("No agenda available on this date"));
		assertFalse(AppFlow.texts(next).contains("Closing panel"));
	}
}
