/*
 * Tests marking favourites on list and detail screens, listing them in My Favourites, and how they
 * reach the server. StubServer's store stands for the server side: tests read it to confirm
 * uploads and edit it before login to set up removed items, refused attends and reordered
 * sessions. login waits for ExpoService to store the app event id. row, view and tap find list
 * rows by substring. serverFav looks up one favourites record, and screen waits briefly before
 * collecting a window's texts.
 */
package com.fenromex.xporience.fav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.service.ExpoService;
import com.fenromex.xporience.ui.ExhibitorDetailsTabActivity;
import com.fenromex.xporience.ui.HolderActivity;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.ui.MyFavouriteActivity;
import com.fenromex.xporience.ui.MyFavouriteTabsActivity;
import com.fenromex.xporience.ui.ProductActivity;
import com.fenromex.xporience.ui.SponsorsDetailsActivity;
import com.fenromex.xporience.utils.LocalStorage;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Marking and unmarking a favourite, and my favourites. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/** Logs in and lets the event service the event list starts run, as on a device (it keeps the app's event ids). */
	static HomeActivity login(String email) {
		HomeActivity home = AppFlow.login(email, "secret1");
		AppFlow.runService(ExpoService.class);
		final LocalStorage store = new LocalStorage(home);
		// Waits up to 10000 ms until "app_event_id" is non-empty in LocalStorage.
		AppFlow.waitFor(() -> store.get("app_event_id", "").length() > 0, 10000);
		return home;
	}

	/**
	 * Returns the first row any of whose texts contains the given text; a substring match, unlike
	 * the exact match in Lists.tap.
	 */
	static int row(ListView list, String text) {
		List<List<String>> rows = AppFlow.rows(list);
		for (int i = 0; i < rows.size(); i++) {
			for (String t : rows.get(i)) {
				if (t.contains(text)) {
					return i;
				}
			}
		}
		throw new AssertionError("no row " + text + " in " + rows);
	}

	static View view(ListView list, String text) {
		// A fresh view from the adapter (null convertView), so clicks and checks act on a newly
		// built row.
		return list.getAdapter().getView(row(list, text), null, list);
	}

	static void tap(ListView list, String text) {
		int i = row(list, text);
		// Clicks with item id 0, whatever the adapter's id for the row.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
	}

	static boolean serverFav(String user, String type, String id, String flag) {
		// True when one record matches user, type, item id and flag together; the tests use flag
		// "1" for marked and "0" for unmarked.
		return StubServer.store().find("favourites", "user_id", user, "fav_type", type, "fav_action_id", id, "is_favourite", flag) != null;
	}

	static List<String> screen(Activity a) {
		// The condition is never true, so this waits the full 300 ms for pending work before the
		// texts are read.
		AppFlow.waitFor(() -> false, 300);
		return AppFlow.texts(a.getWindow().getDecorView());
	}

	@Test
	public void favouritesMarkedOnTheirScreensReachTheServerAndMyFavourites() {
		HomeActivity home = login("visitor2@example.com");
		GridView grid = AppFlow.openEvent(home, "World Trade Conference");
		AppFlow.tapMenu(grid, "Speakers");
		ListView speakers = (ListView) AppFlow.await(HolderActivity.class, 5000).findViewById(R.id.listview);
		view(speakers, "Maya Rao").findViewById(R.id.row_exhibitors_list_new_btn_favourite).performClick();
		// The row is rebuilt from the adapter, so the checked state shown comes from stored data,
		// not from the clicked view.
		assertTrue(((ToggleButton) view(speakers, "Maya Rao").findViewById(R.id.row_exhibitors_list_new_btn_favourite)).isChecked());
		AppFlow.tapMenu(grid, "Exhibitors");
		tap((ListView) AppFlow.await(HolderActivity.class, 5000).findViewById(R.id.listview), "Zenith Foods");
		ExhibitorDetailsTabActivity details = AppFlow.await(ExhibitorDetailsTabActivity.class, 5000);
		ToggleButton fav = (ToggleButton) AppFlow.page(details, 0).findViewById(R.id.row_exhibitors_list_new_btn_favourite);
		// The exhibitor starts unmarked, so the click below marks it.
		assertFalse(fav.isChecked());
		fav.performClick();
		AppFlow.tapMenu(grid, "Sponsors");
		ListView sponsors = (ListView) AppFlow.await(HolderActivity.class, 5000).findViewById(R.id.listview);
		tap(sponsors, "Gulf Freight Bank");
		AppFlow.await(SponsorsDetailsActivity.class, 5000).findViewById(R.id.btn_favourite).performClick();
		// opened again, the sponsor shows as marked
		tap(sponsors, "Gulf Freight Bank");
		// Reopening the sponsor builds a new details screen, which must show it as marked.
		assertTrue(((ToggleButton) AppFlow.await(SponsorsDetailsActivity.class, 5000).findViewById(R.id.btn_favourite)).isChecked());

		AppFlow.homeMenu(home, "Favourites");
		MyFavouriteTabsActivity favourites = AppFlow.await(MyFavouriteTabsActivity.class, 5000);
		ListView kinds = (ListView) favourites.findViewById(R.id.listview);
		// Each kind row shows its title and the number of favourites of that kind.
		assertEquals(Arrays.asList("Favourite  Exhibitors", "1"), AppFlow.texts(view(kinds, "Exhibitors")));
		assertEquals(Arrays.asList("Favourite Speakers", "1"), AppFlow.texts(view(kinds, "Speakers")));
		// opening my favourites sends the ones not yet on the server
		tap(kinds, "Speakers");
		assertTrue(screen(AppFlow.await(HolderActivity.class, 5000)).contains("Maya Rao"));
		// Polls for up to 5000 ms until the speaker, exhibitor 103 and news 1001 favourites of
		// user 5002 are all on the server.
		assertTrue(AppFlow.waitFor(() -> serverFav("5002", "speaker", "701", "1") && serverFav("5002", "exhibitor", "103", "1")
				&& serverFav("5002", "news", "1001", "1"), 5000));
		tap(kinds, "News");
		assertTrue(screen(AppFlow.await(HolderActivity.class, 5000)).contains("Favourite News"));
	}

	@Test
	public void myFavouritesListEachKindAndUnmarkingTakesAnItemOff() {
		HomeActivity home = login("fan@example.com");
		AppFlow.homeMenu(home, "Favourites");
		MyFavouriteTabsActivity favourites = AppFlow.await(MyFavouriteTabsActivity.class, 5000);
		ListView kinds = (ListView) favourites.findViewById(R.id.listview);
		// Pairs of a kind row and an item expected on its screen; screens holds each kind's screen
		// class at the same index.
		String[][] shown = {{"Exhibitors", "Globex Industries"}, {"Speakers", "John Carter"}, {"News", "Record attendance expected"},
				{"Services", "Shuttle bus timetable"}, {"Products", "Cargo Tracker"}, {"Agenda", "Customs made simple"}};
		Class<?>[] screens = {HolderActivity.class, HolderActivity.class, HolderActivity.class, HolderActivity.class,
				ProductActivity.class, MyFavouriteActivity.class};
		Activity list = null;
		for (int i = 0; i < shown.length; i++) {
			assertEquals("1", AppFlow.texts(view(kinds, shown[i][0])).get(1));
			tap(kinds, shown[i][0]);
			// After the loop, list is the last screen opened, the Agenda favourites.
			list = AppFlow.await(screens[i].asSubclass(Activity.class), 5000);
			assertTrue(shown[i][1], screen(list).contains(shown[i][1]));
		}
		ListView sessions = (ListView) list.findViewById(R.id.listview);
		// attending a favourite session counts under its own event, not the one opened last
		new LocalStorage(home).set("selected_expo_id", "15");
		// a refused attend unticks the box again
		Map<String, Object> me = StubServer.store().find("users", "user_id", "5010");
		// With the user record deleted, the server refuses the attend below.
		StubServer.store().delete(me);
		CheckBox box = (CheckBox) view(sessions, "Customs made simple").findViewById(R.id.checkBox1);
		box.performClick();
		// The box is unticked again once the refusal comes back.
		assertTrue(AppFlow.waitFor(() -> !box.isChecked(), 5000));
		// With the _deleted key removed from the user record, the second attend is expected to be
		// accepted.
		me.remove("_deleted");
		view(sessions, "Customs made simple").findViewById(R.id.checkBox1).performClick();
		assertTrue(AppFlow.waitFor(() -> StubServer.store().find("attending", "user_id", "5010", "session_id", "602", "event_id", "12",
				"attending_status", "1") != null, 5000));
		// unmarking a favourite session takes it off the list, and the server learns it on the next visit
		view(sessions, "Customs made simple").findViewById(R.id.row_exhibitors_list_new_btn_favourite).performClick();
		// Unmarking removes the row at once, before the server is told.
		assertFalse(screen(list).contains("Customs made simple"));
		tap(kinds, "News");
		// Opening another kind sends the unmark, stored with flag "0".
		assertTrue(AppFlow.waitFor(() -> serverFav("5010", "session", "602", "0"), 5000));
	}

	/** A favourite whose service or category the organiser has since removed: the user's other favourites are still listed. */
	@Test
	public void favouritesWhoseItemTheOrganiserRemovedLeaveTheOthersListed() {
		// Copies service 801 without its id, so the store gives the copy a new id; it is
		// favourited and then deleted, leaving a favourite whose service no longer exists.
		Map<String, Object> service = new java.util.LinkedHashMap<String, Object>(StubServer.store().find("services", "service_id", "801"));
		service.remove("service_id");
		service.put("service_name", "Old parking map");
		service = StubServer.store().add("services", "service_id", service);
		favourite("service", (String) service.get("service_id"));
		StubServer.store().delete(service);
		favourite("productCategory", "301");
		// Two category favourites are added; only one category, Logistics, comes back below.
		favourite("productCategory", "309");
		HomeActivity home = login("fan@example.com");
		AppFlow.homeMenu(home, "Favourites");
		ListView kinds = (ListView) AppFlow.await(MyFavouriteTabsActivity.class, 5000).findViewById(R.id.listview);
		tap(kinds, "Services");
		List<String> shown = screen(AppFlow.await(HolderActivity.class, 5000));
		assertTrue(shown.toString(), shown.contains("Shuttle bus timetable"));
		assertFalse(shown.contains("Old parking map"));
		// the favourite categories the category screens list
		List<Map<String, String>> categories = new com.fenromex.xporience.db.ModelProductCategory(home).getFavCat();
		assertEquals(1, categories.size());
		assertEquals("Logistics", categories.get(0).get("category_name"));
	}

	/** The fan's favourite of this kind in event 12, as the server holds it. */
	private static void favourite(String type, String id) {
		// The record carries user 5010, event 12, the kind, the item id and is_favourite "1"; null
		// is passed as the key field to add.
		Map<String, Object> fav = new java.util.LinkedHashMap<String, Object>();
		fav.put("user_id", "5010");
		fav.put("event_id", "12");
		fav.put("fav_type", type);
		fav.put("fav_action_id", id);
		fav.put("is_favourite", "1");
		StubServer.store().add("favourites", null, fav);
	}

	/** Favourite sessions of one day are listed by their start time as a clock time, not as text. */
	@Test
	public void favouriteSessionsAreListedInTheOrderTheyTakePlace() {
		favourite("session", "603");
		// the closing panel takes place on the workshop's day
		Map<String, Object> panel = StubServer.store().find("sessions", "session_id", "603");
		// Moves session 603 to the date of session 602 and saves it with touch, so both fall on
		// one day.
		panel.put("session_date", StubServer.store().find("sessions", "session_id", "602").get("session_date"));
		StubServer.store().touch(panel);
		HomeActivity home = login("fan@example.com");
		AppFlow.homeMenu(home, "Favourites");
		tap((ListView) AppFlow.await(MyFavouriteTabsActivity.class, 5000).findViewById(R.id.listview), "Agenda");
		MyFavouriteActivity list = AppFlow.await(MyFavouriteActivity.class, 5000);
		// the 11:00 AM workshop comes before the 04:00 PM panel
		ListView sessions = (ListView) list.findViewById(R.id.listview);
		// Waits for both favourite sessions to be listed.
		assertTrue(AppFlow.waitFor(() -> sessions.getAdapter() != null && sessions.getAdapter().getCount() == 2, 5000));
		// As text "04:00 PM" sorts before "11:00 AM", so the workshop at row 0 shows the times
		// were compared as clock times.
		assertEquals(0, row(sessions, "Customs made simple"));
		assertEquals(1, row(sessions, "Closing panel"));
	}
}
