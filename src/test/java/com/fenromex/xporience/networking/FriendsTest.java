/*
 * Covers friend requests from both ends. The first test reaches an event's Attendees tab through
 * the home menu's My Expos and its Visited list. It sends a request to one attendee, then checks
 * the stored request, the button's tag and the push to the receiver. The second test hands a
 * request message straight to the GCM intent service, taps the notification the service posts, and
 * accepts the request on the screen that opens. The two helpers walk views: one clicks a text
 * anywhere under a view, and the other finds a list row by a name among its texts.
 */
package com.fenromex.xporience.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.GCMIntentService;
import com.fenromex.xporience.R;
import com.fenromex.xporience.ui.FriendRequestActivty;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.ui.XPExpoDetailTabsActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import stubserver.StubServer;

/** Attendees and a friend request, and answering friend requests. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	/**
	 * Depth-first search for a TextView whose whole text equals the given text. The first match is
	 * clicked and its performClick result returned, so true also means a click listener ran. As a
	 * waitFor condition it keeps retrying until such a view exists.
	 */
	private static boolean clickText(View v, String text) {
		if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
			return v.performClick();
		}
		// Children are tried in order, and the search stops at the first click that reports true.
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				if (clickText(((android.view.ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns a freshly built row view, so calling it again after a change shows the adapter's
	 * current state.
	 */
	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (AppFlow.texts(row).contains(name)) {
				return row;
			}
		}
		throw new AssertionError("no " + name);
	}

	@Test
	public void anAttendeeGetsAFriendRequest() {
		HomeActivity home = AppFlow.login("visitor@example.com", "secret1");
		// My Expos, the event, its Attendees tab
		home.findViewById(R.id.img_menu).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// Item 1 is expected to be My Expos; the title check fails the test if the menu order
		// differs.
		MenuItem myExpos = menu.getMenu().getItem(1);
		assertEquals("My Expos", myExpos.getTitle());
		// Calls the popup's listener directly, as a tap on the item would.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(myExpos);
		// Retried until the Visited tab exists and has been clicked.
		AppFlow.waitFor(() -> clickText(home.getWindow().getDecorView(), "Visited"), 5000);
		AppFlow.waitFor(() -> home.findViewById(R.id.list_visited) != null
				&& ((ListView) home.findViewById(R.id.list_visited)).getAdapter() != null
				&& ((ListView) home.findViewById(R.id.list_visited)).getAdapter().getCount() > 0, 10000);
		ListView expos = (ListView) home.findViewById(R.id.list_visited);
		expos.performItemClick(row(expos, "World Trade Conference"), 0, 0);
		XPExpoDetailTabsActivity tabs = AppFlow.await(XPExpoDetailTabsActivity.class, 3000);
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.pager);
		int attendees = -1;
		// Keeps the last page titled Attendees; if no page has that title, attendees stays -1.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			attendees = "Attendees".equals(String.valueOf(pager.getAdapter().getPageTitle(i))) ? i : attendees;
		}
		pager.setCurrentItem(attendees);
		// mAdapter is read as a static field of the activity; its fragment for the Attendees page
		// holds the list.
		final ListView list = (ListView) XPExpoDetailTabsActivity.mAdapter.getItem(attendees).getView().findViewById(R.id.listview);
		AppFlow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000);
		Button add = (Button) row(list, "Omar Guest").findViewById(R.id.butreq);
		// The button's state is read from its tag, not its text: ADD FRIEND before sending and
		// REQUESTED after.
		assertEquals("ADD FRIEND", add.getTag());
		add.performClick();
		// A sent request is stored with status "1"; accepting one, in the second test, makes it
		// "2".
		assertTrue(AppFlow.waitFor(() -> !StubServer.store().where("requests", "sender_id", "5001", "receiver_id", "5002", "status", "1").isEmpty(), 5000));
		assertTrue(AppFlow.waitFor(() -> "REQUESTED".equals(row(list, "Omar Guest").findViewById(R.id.butreq).getTag()), 5000));
		// Omar is told
		boolean told = false;
		for (Map<String, String> push : StubServer.store().takePushes()) {
			// Any push to 5002 whose "price" value starts with RequestMsg>> counts as the notice.
			told |= "5002".equals(push.get("user_id")) && push.get("price").startsWith("RequestMsg>>");
		}
		assertTrue(told);
	}

	@Test
	public void aRequestNotificationOpensTheRequestsToAccept() {
		HomeActivity home = AppFlow.login("visitor@example.com", "secret1");
		// the push GCM delivers; its notification is tapped
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("price", "RequestMsg>>Ella Exhibitor sent you a request");
		// onHandleIntent is called directly on a created service, so the push is handled on the
		// test thread before the next line runs.
		Robolectric.buildService(GCMIntentService.class).create().get().onHandleIntent(push);
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		// One push must post exactly one notification.
		assertEquals(1, shown.size());
		try {
			// Sending its PendingIntent opens the screen the notification points to; a cancelled
			// intent fails the test.
			shown.get(0).contentIntent.send();
		} catch (android.app.PendingIntent.CanceledException e) {
			throw new AssertionError(e);
		}
		FriendRequestActivty requests = AppFlow.await(FriendRequestActivty.class, 3000);
		final ListView list = (ListView) requests.findViewById(R.id.listView1);
		AppFlow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000);
		Button accept = (Button) row(list, "Ella Exhibitor").findViewById(R.id.butreq);
		assertEquals("ACCEPT", accept.getText().toString());
		accept.performClick();
		// Accepting must turn the request from 101 to 5001 into status "2" in the store.
		assertTrue(AppFlow.waitFor(() -> !StubServer.store().where("requests", "sender_id", "101", "receiver_id", "5001", "status", "2").isEmpty(), 5000));
		assertTrue(AppFlow.waitFor(() -> "FRIEND".equals(((Button) row(list, "Ella Exhibitor").findViewById(R.id.butreq)).getText().toString()), 5000));
		// Once accepted, the button must read FRIEND and be disabled.
		assertFalse(((Button) row(list, "Ella Exhibitor").findViewById(R.id.butreq)).isEnabled());
	}
}
