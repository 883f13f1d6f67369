/*
 * Exercises the home screen's own menu entries under Robolectric against a stub server. Tests seed
 * users, visited expos, news and contacts directly into StubServer's store, log in through
 * AppFlow, and then check the screens together with the server and local tables. The list helpers
 * build each row through the adapter's getView, so rows count even when they are not laid out.
 * upcomingRows taps each row and reads the event its tap starts. The expo-list test holds the
 * store's monitor and blocks the AsyncTask serial executor to fix the order of the server reply
 * and the list's background read.
 */
package com.fenromex.xporience.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ContactModel;
import com.fenromex.xporience.db.ModelNews;
import com.fenromex.xporience.service.SyncContactAndProfile;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.ui.XPContactDetail;
import com.fenromex.xporience.ui.XPExpoDetailTabsActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The user's own screens in the home screen's menu: my QR code, my expos, removing a visited expo, the purge and my contacts. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

	/** A new account on the server that has visited the given events (server side, as the organiser's site would record). */
	public static String newVisitor(String email, String... visitedEvents) {
		// A LinkedHashMap keeps the fields in insertion order. add returns the stored row with its
		// generated user_id, which then links each user_expos row to the account; with no event
		// ids the account has visited nothing.
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("email_id", email);
		u.put("password", "e5e86212b9af265ceaa0d65f329d0f32");
		u.put("user_type", "1");
		u.put("first_name", "Nina");
		u.put("last_name", "New");
		String id = (String) StubServer.store().add("users", "user_id", u).get("user_id");
		for (String e : visitedEvents) {
			Map<String, Object> ue = new LinkedHashMap<String, Object>();
			ue.put("user_id", id);
			ue.put("event_id", e);
			StubServer.store().add("user_expos", "end_users_expo_id", ue);
		}
		return id;
	}

	private static ListView list(HomeActivity home, int id) {
		return (ListView) home.findViewById(id);
	}

	private static boolean shows(HomeActivity home, int id, String text) {
		// findViewById gives null before the menu has switched to that list, so polls see false
		// instead of throwing.
		return list(home, id) != null && shows(list(home, id), text);
	}

	private static boolean shows(final ListView list, String text) {
		// The adapter is checked again on every round, so a list with no adapter yet counts as not
		// showing the text.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (AppFlow.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static int row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (AppFlow.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		// A missing row fails the test with the sought text in the message, rather than returning
		// an index.
		throw new AssertionError("no row " + text);
	}

	/** The names of the upcoming rows; each row's tap opens the event of its name once its old data is purged. */
	private static List<String> upcomingRows(ListView list) {
		List<String> out = new java.util.ArrayList<String>();
		org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getNextStartedActivity removes each entry it returns, so the empty body drains
			// earlier intents and the intent read after the tap belongs to this row.
			while (app.getNextStartedActivity() != null) {
				// screens opened by earlier taps
			}
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			final android.content.Intent[] open = new android.content.Intent[1];
			// The one-element array lets the lambda pass the intent out; the long wait covers the
			// purge that runs before the event opens.
			assertTrue(AppFlow.waitFor(() -> (open[0] = app.getNextStartedActivity()) != null, 15000));
			out.add(((com.fenromex.xporience.entities.ExpoEntity) open[0].getSerializableExtra("expoEntity")).getExpoName());
			// The name carried by the intent must appear in the tapped row, so each row opens its
			// own event; the name serves as the failure message.
			assertTrue(out.get(i), AppFlow.texts(list.getAdapter().getView(i, null, list)).contains(out.get(i)));
		}
		return out;
	}

	/** A long press on the contact row and the option picked from its menu. */
	private static void contactOption(ListView contacts, int pos, String option) {
		// getChildAt takes an index among laid-out children, hence the subtraction: position 3
		// with first visible position 2 is child 1.
		contacts.showContextMenuForChild(contacts.getChildAt(pos - contacts.getFirstVisiblePosition()));
		// The context menu is shown as an AlertDialog whose list holds the options.
		ListView options = ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
		int i = row(options, option);
		options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
	}

	@Test
	public void myQrCodeCarriesMyBadgeNameAndMobile() throws Exception {
		HomeActivity home = AppFlow.login("visitor@example.com", "secret1");
		AppFlow.homeMenu(home, "My QR Code");
		ImageView img = (ImageView) home.findViewById(R.id.img_barcode_container);
		Bitmap b = ((BitmapDrawable) img.getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// The drawable's ARGB pixels are handed to ZXing's QR reader to recover the encoded text.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
		// The whole payload is compared, separators included, so any change in field order or
		// content fails.
		assertEquals("5001:$B6001:$Vera Visitor:$501234567:$v", text);
	}

	@Test
	public void myExposListUpcomingAndVisitedAndSearch() throws Exception {
		newVisitor("expo.lists@example.com", "18");
		HomeActivity home = AppFlow.login("expo.lists@example.com", "secret1");
		// the organiser adds an event after the first load: My Expos asks the server for it
		Map<String, Object> ev = new LinkedHashMap<String, Object>(StubServer.store().find("events", "event_id", "15"));
		ev.remove("event_id");
		ev.put("event_name", "Food Fair");
		StubServer.store().add("events", "event_id", ev);
		// as on a busy device, the list's background read comes after the server's reply has arrived and before it is
		// shown: the server is held until My Expos is open, the read until the reply is in
		java.util.concurrent.CountDownLatch read = new java.util.concurrent.CountDownLatch(1);
		// This task blocks the serial executor until the latch opens, so any AsyncTask queued
		// behind it, such as the list's read, waits too.
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				read.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		// Any code that synchronizes on the store waits until My Expos has been opened.
		synchronized (StubServer.store()) {
			AppFlow.homeMenu(home, "My Expos");
		}
		// The reply has time to arrive while the read is still blocked; after the latch is
		// released, the second pause lets the read finish and the list redraw.
		Thread.sleep(1000);
		read.countDown();
		Thread.sleep(500);
		final ListView upcoming = list(home, R.id.list_upcoming);
		List<String> rows = upcomingRows(upcoming);
		// Equal set and list sizes mean no event is listed twice.
		assertEquals(new java.util.HashSet<String>(rows).size(), rows.size());
		assertTrue(AppFlow.waitFor(() -> shows(upcoming, "Food Fair"), 10000));
		assertTrue(shows(upcoming, "World Trade Conference"));
		// Read again once the new event is listed; sorting drops any dependence on row order.
		rows = upcomingRows(upcoming);
		java.util.Collections.sort(rows);
		assertEquals("[Food Fair, Harbour Logistics Show, Tech Expo, World Trade Conference]", rows.toString());
		// The event's tabs as its slider_array gives them, with the event's information
		int pos = row(upcoming, "Tech Expo");
		upcoming.performItemClick(upcoming.getAdapter().getView(pos, null, upcoming), pos, pos);
		XPExpoDetailTabsActivity tech = AppFlow.await(XPExpoDetailTabsActivity.class, 10000);
		// the tap opens the event once
		assertFalse(AppFlow.waitFor(() -> org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 3000));
		assertEquals("[Event Info, Exhibitor, Sessions, Speakers, News, Attendees, Feedback]", AppFlow.tabs(tech).toString());
		assertTrue(AppFlow.texts(AppFlow.page(tech, 0)).contains("Tech Expo"));
		((TextView) home.findViewById(R.id.Search_Exhibitor_EDT)).setText("tech");
		// The wait's result is ignored; the filter is judged by the next assertion that the
		// matching expo stays listed.
		AppFlow.waitFor(() -> !shows(upcoming, "World Trade Conference"), 5000);
		assertTrue(shows(upcoming, "Tech Expo"));
		((TextView) home.findViewById(R.id.Search_Exhibitor_EDT)).setText("");
		assertTrue(AppFlow.waitFor(() -> shows(home, R.id.list_upcoming, "World Trade Conference")
				&& shows(home, R.id.list_upcoming, "Tech Expo"), 5000));

		home.findViewById(R.id.btn_visited).performClick();
		AppFlow.waitFor(() -> shows(home, R.id.list_visited, "Trade Fair London"), 10000);
		final ListView visited = list(home, R.id.list_visited);
		assertTrue(shows(visited, "Trade Fair London"));
		// Row 0 is opened, which stores the visited fair locally.
		visited.performItemClick(visited.getAdapter().getView(0, null, visited), 0, 0);
		XPExpoDetailTabsActivity tabs = AppFlow.await(XPExpoDetailTabsActivity.class, 10000);
		assertNotNull(tabs);

		// back on the upcoming list: the visited fair, now stored too, is not listed among the upcoming expos
		home.findViewById(R.id.btn_upcoming).performClick();
		assertTrue(AppFlow.waitFor(() -> shows(home, R.id.list_upcoming, "Tech Expo"), 10000));
		// A condition that never holds turns waitFor into a one-second pause, giving a late reload
		// time to add the visited fair before its absence is checked.
		AppFlow.waitFor(() -> false, 1000);
		assertFalse(shows(list(home, R.id.list_upcoming), "Trade Fair London"));
		assertTrue(shows(list(home, R.id.list_upcoming), "World Trade Conference"));
	}

	@Test
	public void removingAVisitedExpoThenOpeningAnotherPurgesItsData() {
		String uid = newVisitor("expo.remove@example.com", "18");
		final HomeActivity home = AppFlow.login("expo.remove@example.com", "secret1");
		AppFlow.homeMenu(home, "My Expos");
		home.findViewById(R.id.btn_visited).performClick();
		AppFlow.waitFor(() -> shows(home, R.id.list_visited, "Trade Fair London"), 10000);
		// the organiser posts news of the fair; opening it brings the news in
		Map<String, Object> news = new LinkedHashMap<String, Object>();
		news.put("event_id", "18");
		news.put("news_title", "Record attendance at the fair");
		news.put("news_date", "2024-01-01");
		StubServer.store().add("news", "news_id", news);
		ListView visited = list(home, R.id.list_visited);
		int pos = row(visited, "Trade Fair London");
		visited.performItemClick(visited.getAdapter().getView(pos, null, visited), pos, pos);
		final ModelNews dbNews = new ModelNews(RuntimeEnvironment.getApplication());
		// The user's local news list names event 18 once the opened fair's data is stored.
		assertTrue(AppFlow.waitFor(() -> dbNews.getexpoIdlist(uid).contains("18"), 10000));

		// A long press removes the fair from the visited list, here and on the server
		visited.getOnItemLongClickListener().onItemLongClick(visited, visited.getAdapter().getView(pos, null, visited), pos, pos);
		assertTrue(AppFlow.waitFor(() -> !shows(list(home, R.id.list_visited), "Trade Fair London"), 10000));
		// The server no longer links this user to event 18.
		assertTrue(StubServer.store().where("user_expos", "user_id", uid, "event_id", "18").isEmpty());

		// Opening an upcoming expo first purges the data of expos no longer held
		home.findViewById(R.id.btn_upcoming).performClick();
		AppFlow.waitFor(() -> shows(home, R.id.list_upcoming, "Tech Expo"), 10000);
		ListView upcoming = list(home, R.id.list_upcoming);
		pos = row(upcoming, "Tech Expo");
		upcoming.performItemClick(upcoming.getAdapter().getView(pos, null, upcoming), pos, pos);
		// Tapping an upcoming expo purges local news of expos the user no longer holds; the long
		// wait covers that purge running before the event opens.
		assertTrue(AppFlow.waitFor(() -> !dbNews.getexpoIdlist(uid).contains("18"), 15000));
		assertNotNull(AppFlow.await(XPExpoDetailTabsActivity.class, 10000));
	}

	@Test
	public void myContactsListShowsDetailsAndDeletes() {
		// The owner has no visited events; the contact row alone ties it to event 12.
		final String uid = newVisitor("contacts.owner@example.com");
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("user_id", uid);
		c.put("contact_user_id", "5002");
		c.put("contact_type", "1");
		c.put("event_id", "12");
		StubServer.store().add("contacts", "contact_id", c);
		final HomeActivity home = AppFlow.login("contacts.owner@example.com", "secret1");
		AppFlow.homeMenu(home, "My Contacts");
		// The sync service brings the server's contact down to the device.
		AppFlow.runService(SyncContactAndProfile.class);
		final ListView contacts = list(home, R.id.listview);
		// Each poll asks the fragment to refresh and then checks the list; the wait's result is
		// ignored because row() below fails if the contact never shows.
		AppFlow.waitFor(() -> {
			((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) home.getSupportFragmentManager()
					.findFragmentById(R.id.content_frame)).onRefresh();
			return shows(contacts, "Omar Guest");
		}, 10000);
		int pos = row(contacts, "Omar Guest");
		contacts.performItemClick(contacts.getAdapter().getView(pos, null, contacts), pos, 0);
		XPContactDetail detail = AppFlow.await(XPContactDetail.class, 5000);
		List<String> texts = AppFlow.texts(detail.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("Blue Dhow Shipping"));
		// Finishing the detail screen returns to the list for the context-menu steps.
		detail.finish();

		contactOption(contacts, pos, "Call");
		// Call starts a dial intent on the home activity carrying the contact's number.
		assertEquals("tel:+971 502345678", org.robolectric.Shadows.shadowOf(home).getNextStartedActivity().getDataString());
		contactOption(contacts, pos, "Delete contact");
		// Deleting removes the contact on the server first, then locally, and both are polled.
		assertTrue(AppFlow.waitFor(() -> StubServer.store().where("contacts", "user_id", uid, "contact_user_id", "5002").isEmpty(), 10000));
		assertTrue(AppFlow.waitFor(() -> new ContactModel(home).getAllContacts2().isEmpty(), 5000));
	}
}
