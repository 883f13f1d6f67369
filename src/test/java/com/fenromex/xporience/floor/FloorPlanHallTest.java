/*
 * Checks the venue tab, the hall plan downloaded into the event's folder and not fetched again,
 * download retries, routes and filter markers. openHall logs in, opens the event's Floor Plan,
 * accepts the update dialog and waits until the WebView's last loaded URL is the event's plan
 * page. mHome and mGrid keep the home screen and menu grid so later steps can reopen the plan or
 * another event. fab opens the floating menu, taps one item and returns the new dialog, if any.
 * Routes and markers are checked through the javascript URLs the tab loads into the WebView.
 */
package com.fenromex.xporience.floor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.ui.FloorPlanTabActivity;
import com.fenromex.xporience.ui.HomeActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Venue and hall plans, a route on the hall plan, and filtering the hall plan (World Trade Conference). */
@RunWith(RobolectricTestRunner.class)
public class FloorPlanHallTest {

	private GridView mGrid;
	private HomeActivity mHome;

	/** Logs in, opens the event's Floor Plan, agrees to the plan update and waits for the hall plan. */
	private FloorPlanTabActivity openHall(String email) {
		// mHome must be set before the two-argument openHall, which opens the event from it.
		mHome = AppFlow.login(email, "secret1");
		return openHall("World Trade Conference", "12");
	}

	private FloorPlanTabActivity openHall(String event, String id) {
		mGrid = AppFlow.openEvent(mHome, event);
		AppFlow.tapMenu(mGrid, "Floor Plan");
		FloorPlanTabActivity tab = AppFlow.await(FloorPlanTabActivity.class, 10000);
		// Waits up to 10000 ms for the update offer, then accepts it.
		android.app.AlertDialog update = AppFlow.alert(tab.getString(R.string.floorplan_update_available), 10000);
		assertNotNull(update);
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFlow.page(tab, 1);
		// String.valueOf turns a not-yet-loaded null URL into "null" instead of throwing; for id
		// "12" the wait is for a URL ending "/event12/floorplan12.html".
		assertTrue(AppFlow.waitFor(() -> String.valueOf(url(tab)).endsWith("/event" + id + "/floorplan" + id + ".html"), 10000));
		return tab;
	}

	private static String url(FloorPlanTabActivity tab) {
		// The last loaded URL also records javascript: calls, so route and marker checks read it
		// too.
		return shadowOf((WebView) tab.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	/** Opens the floating menu and taps one of its buttons; returns the dialog it opened, if any. */
	private static Dialog fab(FloorPlanTabActivity tab, int id) {
		Dialog before = ShadowDialog.getLatestDialog();
		((com.fenromex.xporience.custom.FloatingActionMenu) tab.findViewById(R.id.menu)).getMenuIconView().performClick();
		tab.findViewById(id).performClick();
		// An unchanged latest dialog (same object) means the tap opened none, so null is returned.
		return ShadowDialog.getLatestDialog() == before ? null : ShadowDialog.getLatestDialog();
	}

	/**
	 * Matches a row's text exactly and returns its freshly built view.
	 */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (AppFlow.texts(v).contains(text)) {
				return v;
			}
		}
		throw new AssertionError("no row " + text + " in " + AppFlow.rows(list));
	}

	@Test
	public void venueAndHallPlanAreShownAndADownloadedPlanIsNotFetchedAgain() throws Exception {
		FloorPlanTabActivity tab = openHall("visitor@example.com");
		assertEquals(java.util.Arrays.asList("VENUE", "FLOOR PLANS"), AppFlow.tabs(tab));
		View venue = AppFlow.page(tab, 0);
		assertTrue(AppFlow.texts(venue).containsAll(java.util.Arrays.asList("Trade Centre 1, Sheikh Zayed Road", "+971 4 000 1201", "info@events.example")));
		venue.findViewById(R.id.tvDirections).performClick();
		// Directions start a navigation intent for the venue address.
		assertEquals("google.navigation:q=Trade Centre 1, Sheikh Zayed Road", shadowOf(tab.getApplication()).getNextStartedActivity().getDataString());

		// the plan page came from the server into the event's folder, beside its image
		File plan = new File(url(tab).substring("file://".length()));
		String html = new String(Files.readAllBytes(plan.toPath()), StandardCharsets.UTF_8);
		assertTrue(html.contains("id=\"s101\"") && html.contains("function DrawPath"));
		assertTrue(new File(plan.getParentFile(), "floor.png").isFile());
		assertTrue(AppFlow.texts(AppFlow.page(tab, 1)).indexOf("No records found") < 0);
		// the local page gets its own folder's files, not every file and origin
		assertTrue(!((WebView) tab.findViewById(R.id.webView1)).getSettings().getAllowUniversalAccessFromFileURLs());
		// a web link on the plan opens in the browser, and the plan stays
		WebView wv = (WebView) tab.findViewById(R.id.webView1);
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://events.example/index.html");
		// The link is handed to another app, so the WebView still shows the local plan.
		assertEquals("file://" + plan.getPath(), url(tab));
		assertEquals("https://events.example/index.html", shadowOf(tab.getApplication()).getNextStartedActivity().getDataString());

		// turned, the hall plan is shown again
		FloorPlanTabActivity turned = (FloorPlanTabActivity) AppFlow.turn(tab);
		AppFlow.page(turned, 1);
		assertTrue(AppFlow.waitFor(() -> ("file://" + plan.getPath()).equals(url(turned)), 10000));

		// opened again: no update offered, the same file is shown and not written again
		assertTrue(plan.setLastModified(1000000L));
		turned.finish();
		AppFlow.tapMenu(mGrid, "Floor Plan");
		FloorPlanTabActivity again = AppFlow.await(FloorPlanTabActivity.class, 10000);
		AppFlow.page(again, 1);
		assertTrue(AppFlow.waitFor(() -> ("file://" + plan.getPath()).equals(url(again)), 10000));
		AppFlow.advance(3000);
		// No update is offered within 2000 ms when the plan is opened again.
		assertNull(AppFlow.alert(again.getString(R.string.floorplan_update_available), 2000));
		assertEquals(1000000L, plan.lastModified());

		// another event's plan is offered and shown too
		again.finish();
		// Back to the home screen so another event (id 15) can be opened from it.
		mHome.onBackPressed();
		assertTrue(AppFlow.texts(AppFlow.page(openHall("Tech Expo", "15"), 1)).indexOf("No records found") < 0);
	}

	/** A plan file whose address is dead: the hall plan still shows, and the file is not fetched again and again. */
	@Test
	public void aPlanFileThatCannotBeDownloadedIsTriedOncePerVisit() throws Exception {
		// Port 0 picks a free port; the socket listens on loopback only, with a backlog of 50.
		final ServerSocket dead = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		final AtomicInteger asked = new AtomicInteger();
		// Counts each connection, reads the request headers up to the blank line, then replies 404
		// and closes; once the socket is closed, accept throws and the thread ends.
		Thread server = new Thread(() -> {
			while (true) {
				try (Socket s = dead.accept()) {
					asked.incrementAndGet();
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
					for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
					}
					s.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				} catch (IOException e) {
					return;
				}
			}
		});
		// A daemon thread does not keep the JVM running after the test.
		server.setDaemon(true);
		server.start();
		try {
			// Points floor plan 1402's file at the dead server before the plan is opened.
			StubServer.store().find("floor_plans", "floor_plan_id", "1402").put("document_url", "http://127.0.0.1:" + dead.getLocalPort() + "/files/floor.png");
			FloorPlanTabActivity tab = openHall("visitor@example.com");
			AppFlow.waitFor(() -> false, 2000);
			// After 2000 ms the tries are counted; none may follow within the next 3000 ms.
			int tries = asked.get();
			assertTrue(tries > 0);
			assertFalse(AppFlow.waitFor(() -> asked.get() > tries, 3000));
			assertTrue(url(tab).endsWith("/event12/floorplan12.html"));

			// opened again, the missing file is tried once more
			tab.finish();
			AppFlow.tapMenu(mGrid, "Floor Plan");
			FloorPlanTabActivity again = AppFlow.await(FloorPlanTabActivity.class, 10000);
			AppFlow.page(again, 1);
			// Opening the plan again makes one more attempt.
			assertTrue(AppFlow.waitFor(() -> asked.get() > tries, 10000));
			assertTrue(AppFlow.waitFor(() -> String.valueOf(url(again)).endsWith("/event12/floorplan12.html"), 10000));
			AppFlow.waitFor(() -> false, 2000);
			int retries = asked.get();
			assertFalse(AppFlow.waitFor(() -> asked.get() > retries, 3000));
		} finally {
			// Closing the socket ends the server thread through the IOException in accept.
			dead.close();
		}
	}

	@Test
	public void aRouteNeedsTwoDifferentExhibitors() {
		FloorPlanTabActivity tab = openHall("visitor2@example.com");
		fab(tab, R.id.menu_item_one);
		assertTrue(tab.findViewById(R.id.edt1).isShown() && tab.findViewById(R.id.edt2).isShown());
		tab.findViewById(R.id.btnSubmit).performClick();
		// Submitting with no start and end is refused with enter_source_dest.
		assertEquals(tab.getString(R.string.enter_source_dest), ShadowToast.getTextOfLatestToast());

		tab.findViewById(R.id.edt1).performClick();
		row((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listviewCat), "Acme Trading").findViewById(R.id.rl_item).performClick();
		tab.findViewById(R.id.edt2).performClick();
		row((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listviewCat), "Acme Trading").findViewById(R.id.rl_item).performClick();
		tab.findViewById(R.id.btnSubmit).performClick();
		// The same exhibitor as start and end is refused, and the plan page stays loaded.
		assertEquals(tab.getString(R.string.same_source_dest), ShadowToast.getTextOfLatestToast());
		assertTrue(url(tab).endsWith(".html"));

		tab.findViewById(R.id.edt2).performClick();
		row((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listviewCat), "Globex Industries").findViewById(R.id.rl_item).performClick();
		tab.findViewById(R.id.btnSubmit).performClick();
		// Each route end is passed as "id~name".
		assertEquals("javascript:DrawPath(\"101~Acme Trading\",\"102~Globex Industries\")", url(tab));
		// After a route is drawn, the start and end fields are hidden.
		assertTrue(!tab.findViewById(R.id.edt1).isShown());
	}

	@Test
	public void filtersMarkTheChosenExhibitorsOnTheHallPlan() {
		FloorPlanTabActivity tab = openHall("exhibitor@example.com");
		// exhibitors: a tap locates one
		Dialog d = fab(tab, R.id.menu_item_five);
		// a search that matches both an exhibitor's name and its stall lists it once
		((EditText) d.findViewById(R.id.Search_Exhibitor_EDT)).setText("a");
		ListView exhibitors = (ListView) d.findViewById(R.id.listviewCat);
		AppFlow.waitFor(() -> !AppFlow.rows(exhibitors).toString().contains("Globex"), 5000);
		// "a" matches the first exhibitor's name and stall; it must be listed once, with its
		// section letter.
		assertEquals("[[A, Acme Trading, A-01]]", String.valueOf(AppFlow.rows(exhibitors)));
		((EditText) d.findViewById(R.id.Search_Exhibitor_EDT)).setText("");
		row((ListView) d.findViewById(R.id.listviewCat), "Globex Industries").findViewById(R.id.rl_item).performClick();
		// Tapping an exhibitor calls put_cat_marker with its id and closes the dialog.
		assertEquals("javascript:put_cat_marker([102])", url(tab));
		assertTrue(!d.isShowing());

		// categories: a whole group ticked
		d = fab(tab, R.id.menu_item_two);
		ExpandableListView groups = (ExpandableListView) d.findViewById(R.id.listviewCatExp);
		ExpandableListAdapter ga = groups.getExpandableListAdapter();
		// Ticks every group whose texts include Logistics.
		for (int i = 0; i < ga.getGroupCount(); i++) {
			View g = ga.getGroupView(i, false, null, groups);
			if (AppFlow.texts(g).contains("Logistics")) {
				g.findViewById(R.id.group_chk_box).performClick();
			}
		}
		d.findViewById(R.id.bSubmit).performClick();
		// Logistics covers exhibitor 102 but not 101.
		assertTrue(url(tab), url(tab).startsWith("javascript:put_cat_marker([") && url(tab).contains("102") && !url(tab).contains("101"));

		// products: nothing ticked is refused, one ticked marks its exhibitor
		d = fab(tab, R.id.menu_item_four);
		d.findViewById(R.id.bSubmit).performClick();
		assertEquals(tab.getString(R.string.sorting_alert), ShadowToast.getTextOfLatestToast());
		// The refused submit leaves no dialog to reuse, so the menu is opened again.
		d = fab(tab, R.id.menu_item_four);
		row((ListView) d.findViewById(R.id.listviewCat), "Smart Scale").findViewById(R.id.checkBox1).performClick();
		d.findViewById(R.id.bSubmit).performClick();
		assertEquals("javascript:put_cat_marker([101])", url(tab));

		// brands: searched, then ticked
		d = fab(tab, R.id.menu_item_three);
		((EditText) d.findViewById(R.id.Search_Exhibitor_EDT)).setText("glob");
		AppFlow.advance(500);
		ListView brands = (ListView) d.findViewById(R.id.listviewCat);
		// The checkbox's "Check box, " text is removed before comparing.
		assertEquals("[[G, Globex]]", String.valueOf(AppFlow.rows(brands)).replace("Check box, ", ""));
		row(brands, "Globex").findViewById(R.id.checkBox1).performClick();
		d.findViewById(R.id.bSubmit).performClick();
		assertEquals("javascript:put_cat_marker([102])", url(tab));
	}
}
