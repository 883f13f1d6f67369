/*
 * Checks what each kind of app push does once the app builds its notification: the text shown, the
 * screen its tap opens, and the extras that screen gets. Pushes are queued on StubServer as a type
 * prefix and fields joined by >>, drained by deliver, and passed to AppFlow.push as the host
 * would. tap then checks the notification's text, fires its intent and waits for the screen. A
 * second test follows general notifications into the local inbox, deletes them all, has the sync
 * service report the deletes to the server, and checks that a later notification rebuilds the
 * inbox without them.
 */
package com.fenromex.xporience.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.view.View;
import android.widget.ListView;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelNotif;
import com.fenromex.xporience.service.SyncAllDataActiveService;
import com.fenromex.xporience.ui.ChatActivity;
import com.fenromex.xporience.ui.FriendRequestActivty;
import com.fenromex.xporience.ui.GeneralNotificationActivity;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.ui.MeetingActivity;
import com.fenromex.xporience.ui.XPBase;
import com.fenromex.xporience.ui.XPLivePollingActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** A push of each kind and the screen its notification opens, and the notification inbox. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/** Delivers the user's queued GCM messages as the host would; the notifications shown. */
	private static List<Notification> deliver(String userId) {
		// One notification per queued push for userId, in queue order; pushes for other users are
		// drained and dropped.
		List<Notification> out = new ArrayList<Notification>();
		for (Map<String, String> p : StubServer.takePushes()) {
			if (userId.equals(p.get("user_id"))) {
				out.add(AppFlow.push("price", p.get("price")));
			}
		}
		return out;
	}

	/** A notification the backend keeps for one user of event 12, and the GeneralMsg push it sends. */
	private static void notifyUser(String userId, String title, String message) {
		Map<String, Object> n = new LinkedHashMap<String, Object>();
		n.put("event_id", "12");
		n.put("user_id", userId);
		n.put("notification_title", title);
		n.put("notification_message", message);
		// Written in the yyyy-MM-dd HH:mm:ss form with Locale.US, so the digits stay ASCII
		// whatever the default locale; using the current time makes this the newest row.
		n.put("added_date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date()));
		// Stored with user_notification_id as its key column, so it is there for the app to load
		// when it handles the push queued next.
		StubServer.store().add("notifications", "user_notification_id", n);
		StubServer.queuePush(userId, "GeneralMsg>>" + message);
	}

	/** Taps the notification and returns the screen it opens, which must be of the given class. */
	private static <T extends Activity> T tap(Notification n, String text, Class<T> cls) {
		// The text must match before tapping, so a wrong notification fails here rather than at
		// the screen check.
		assertEquals(text, n.extras.getString(Notification.EXTRA_TEXT));
		try {
			n.contentIntent.send();
		} catch (android.app.PendingIntent.CanceledException e) {
			throw new AssertionError(e);
		}
		T screen = AppFlow.await(cls, 5000);
		// The class name labels the failure if no screen of that class came up.
		assertNotNull(cls.getSimpleName(), screen);
		return screen;
	}

	@Test
	public void eachPushOpensItsScreen() {
		final HomeActivity home = AppFlow.login("visitor@example.com", "secret1");
		AppFlow.openEvent(home, "World Trade Conference");
		// Drops pushes queued by login and by opening the event.
		StubServer.takePushes();
		notifyUser("5001", "Parking", "Gate 2 parking is full");
		final ModelNotif inbox = new ModelNotif(home);
		Notification general = deliver("5001").get(0);
		// The general push makes the app load the notification into its local inbox; the wait lets
		// that finish before the tap.
		assertTrue(AppFlow.waitFor(() -> inbox.getAllNotifications().toString().contains("Gate 2 parking is full"), 5000));
		tap(general, "Gate 2 parking is full", GeneralNotificationActivity.class);

		StubServer.queuePush("5001", "RequestMsg>>Ella Exhibitor sent you a request");
		tap(deliver("5001").get(0), "Ella Exhibitor sent you a request", FriendRequestActivty.class);

		StubServer.queuePush("5001", "FriendRequest>>Omar Guest accepted your request");
		HomeActivity contacts = tap(deliver("5001").get(0), "Omar Guest accepted your request", HomeActivity.class);
		// An accepted request opens home with Call set to notification rather than a screen of its
		// own.
		assertEquals("notification", contacts.getIntent().getStringExtra("Call"));

		StubServer.queuePush("5001", "MeetRequest>>12>>7001>>Globex asks for a meeting");
		MeetingActivity meetings = tap(deliver("5001").get(0), "Globex asks for a meeting", MeetingActivity.class);
		// The second field of the push, 12, becomes the id of the event passed to the meetings
		// screen.
		assertEquals("12", ((com.fenromex.xporience.entities.ExpoEntity) meetings.getIntent().getSerializableExtra("expoEntity")).getExpoId());

		StubServer.queuePush("5001", "MeetingMsg>>12>>Your meeting was accepted>>7001");
		Notification meeting12 = deliver("5001").get(0);
		tap(meeting12, "Your meeting was accepted", MeetingActivity.class);
		// The last field of the meeting push, 7001, is kept as gcm_meeting_id.
		assertEquals("7001", XPBase.mStore.get("gcm_meeting_id", ""));
		// a second meeting push, for event 15: each notification still opens its own event's meetings
		StubServer.queuePush("5001", "MeetingMsg>>15>>Your Tech Expo meeting was accepted>>7003");
		Notification meeting15 = deliver("5001").get(0);
		// Each notification keeps its own event, 15 here; reading meeting12 after meeting15 was
		// built shows the second did not replace the first one's saved extras.
		assertEquals("15", ((com.fenromex.xporience.entities.ExpoEntity) shadowOf(meeting15.contentIntent).getSavedIntent().getSerializableExtra("expoEntity")).getExpoId());
		assertEquals("12", ((com.fenromex.xporience.entities.ExpoEntity) shadowOf(meeting12.contentIntent).getSavedIntent().getSerializableExtra("expoEntity")).getExpoId());
		// a meeting request without its meeting id is handled, not thrown
		StubServer.queuePush("5001", "MeetRequest>>12");
		// Only that delivering does not throw is checked; no notification is looked at.
		deliver("5001");

		StubServer.queuePush("5001", "pollquestion>>12>>601>>Will trade grow next year?");
		XPLivePollingActivity poll = tap(deliver("5001").get(0), "Will trade grow next year?", XPLivePollingActivity.class);
		// The third field, 601, becomes the session id, and from marks the screen as opened by a
		// push.
		assertEquals("601", poll.getIntent().getStringExtra("sessionId"));
		assertEquals("Gcm", poll.getIntent().getStringExtra("from"));

		// a chat message comes through the chat service's own extras
		Notification chat = AppFlow.push("message", "See you at the stand", "sendbird",
				"{\"channel\":{\"channel_url\":\"wtc_5001_101\"},\"sender\":{\"name\":\"Ella Exhibitor\"}}");
		ChatActivity talk = tap(chat, "See you at the stand", ChatActivity.class);
		// Chat pushes use the message and sendbird keys instead of price; the JSON's channel_url
		// and sender name become the channelUrl and delegateName extras.
		assertEquals("wtc_5001_101", talk.getIntent().getStringExtra("channelUrl"));
		assertEquals("Ella Exhibitor", talk.getIntent().getStringExtra("delegateName"));
	}

	@Test
	public void theInboxListsNotificationsAndDeletedOnesStayGone() {
		// A new visitor, so the inbox holds only the event's own notifications and the ones added
		// here.
		String uid = com.fenromex.xporience.home.HomeMenuTest.newVisitor("inbox@example.com");
		HomeActivity home = AppFlow.login("inbox@example.com", "secret1");
		AppFlow.openEvent(home, "World Trade Conference");
		final ModelNotif db = new ModelNotif(home);
		notifyUser(uid, "Hall change", "Day 2 talks move to Hall 2");
		Notification n = deliver(uid).get(0);
		// Waits for the app to store the notification locally before opening the inbox.
		assertTrue(AppFlow.waitFor(() -> db.getAllNotifications().toString().contains("Day 2 talks move to Hall 2"), 5000));
		GeneralNotificationActivity inbox = tap(n, "Day 2 talks move to Hall 2", GeneralNotificationActivity.class);
		final ListView list = (ListView) inbox.findViewById(R.id.listview);
		// Rows are read through the adapter, one list of texts per row.
		List<List<String>> rows = AppFlow.rows(list);
		// newest first; the event's welcome (and any earlier ones) below
		assertTrue(rows.get(0).toString(), rows.get(0).containsAll(java.util.Arrays.asList("Hall change", "World Trade Conference", "Day 2 talks move to Hall 2")));
		assertTrue(rows.toString(), rows.get(rows.size() - 1).containsAll(java.util.Arrays.asList("Welcome", "Welcome to the World Trade Conference!")));
		// all are deleted, each after a yes
		final int all = rows.size();
		for (int i = 0; i < all; i++) {
			// Always row 0: after each delete the next row moves up, so every row is removed in
			// turn.
			list.getAdapter().getView(0, null, list).findViewById(R.id.imgdelete).performClick();
			// Each delete asks first, and OK confirms it.
			ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
		}
		assertEquals(0, list.getAdapter().getCount());
		// With no rows, the empty-list message shows.
		assertEquals(View.VISIBLE, inbox.findViewById(R.id.txtNoExpo).getVisibility());
		inbox.finish();
		// the background sync the event screen started tells the server
		AppFlow.runService(SyncAllDataActiveService.class);
		// The server must hold one delete per removed row, and the local list of pending deletes
		// must be empty, meaning every delete was sent.
		assertTrue(AppFlow.waitFor(() -> StubServer.store().where("notification_deletes", "user_id", uid).size() == all
				&& db.getDeletedNoti().isEmpty(), 10000));
		// the next notification brings the inbox up to date from scratch; the deleted ones stay away
		notifyUser(uid, "Lunch", "Lunch is served in Hall 1");
		n = deliver(uid).get(0);
		// Exactly one row: the inbox was rebuilt and none of the deleted notifications came back.
		assertTrue(AppFlow.waitFor(() -> db.getAllNotifications().size() == 1, 5000));
		inbox = tap(n, "Lunch is served in Hall 1", GeneralNotificationActivity.class);
		rows = AppFlow.rows((ListView) inbox.findViewById(R.id.listview));
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).containsAll(java.util.Arrays.asList("Lunch", "Lunch is served in Hall 1")));
	}
}
