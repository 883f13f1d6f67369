/*
 * Follows a visitor from login through the Delegates list to a chat, checking both the screen and
 * the chat_messages records in the stub server's store. The event service runs first, and the test
 * waits until local storage holds the event before opening it. It then searches the delegates,
 * opens a profile picture, starts a chat and sends a message. Finally it adds a reply record to
 * the store and waits for the open chat to show it.
 */
package com.fenromex.xporience.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.service.ExpoService;
import com.fenromex.xporience.ui.ChatActivity;
import com.fenromex.xporience.ui.DelegatesTabActivity;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.utils.LocalStorage;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Delegates and starting a chat, and chatting with a delegate. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Test
	public void aDelegateIsFoundAndChattedWith() {
		HomeActivity home = AppFlow.login("visitor@example.com", "secret1");
		// the event refresh the event list starts brings the delegates
		AppFlow.runService(ExpoService.class);
		// Reads the same local storage the app writes to, in order to see when the service has
		// saved the event.
		final LocalStorage store = new LocalStorage(home);
		AppFlow.waitFor(() -> store.get("app_event_id", "").contains("12"), 10000);
		// The condition never holds, so this call serves only to let two more seconds pass.
		AppFlow.waitFor(() -> false, 2000);
		AppFlow.tapMenu(AppFlow.openEvent(home, "World Trade Conference"), "Delegates");
		DelegatesTabActivity delegates = AppFlow.await(DelegatesTabActivity.class, 3000);
		ListView list = (ListView) delegates.findViewById(R.id.listview);
		// Typing the search term must narrow the list to the single matching delegate.
		AppFlow.type(delegates, R.id.Search_Exhibitor_EDT, "Blue Dhow");
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(AppFlow.texts(row).contains("Omar Guest"));
		row.findViewById(R.id.img_profile_pic).performClick();
		// Tapping the picture must show the enlarged image on the delegates screen.
		assertEquals(View.VISIBLE, delegates.findViewById(R.id.expanded_image).getVisibility());
		row.findViewById(R.id.ivChat).performClick();

		ChatActivity chat = AppFlow.await(ChatActivity.class, 3000);
		assertTrue(AppFlow.texts(chat.getWindow().getDecorView()).contains("Omar Guest"));
		AppFlow.type(chat, R.id.edt_message, "Shall we meet at your stand?");
		chat.findViewById(R.id.btn_send).performClick();
		assertTrue(AppFlow.waitFor(() -> !StubServer.store().where("chat_messages", "message", "Shall we meet at your stand?").isEmpty(), 5000));
		String channel = StubServer.store().where("chat_messages", "message", "Shall we meet at your stand?").get(0).get("channel_url").toString();
		// The expected channel name joins 12 and both user ids: 5001 for this visitor and 5002 for
		// the delegate.
		assertEquals("group_channel_12_5001_5002", channel);
		// Omar answers from his phone; the open chat shows it
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("channel_url", channel);
		reply.put("sender_id", "5002");
		reply.put("sender_name", "Omar Guest");
		reply.put("message", "Yes, at eleven.");
		// The open chat must pick up this record by itself, with no send from this screen.
		StubServer.store().add("chat_messages", "message_id", reply);
		final View screen = chat.getWindow().getDecorView();
		assertTrue(AppFlow.waitFor(() -> AppFlow.texts(screen).contains("Yes, at eleven."), 10000));
		// The visitor's own message, labelled "You", must stay on screen beside the reply.
		assertTrue(AppFlow.texts(screen).contains("You"));
		assertTrue(AppFlow.texts(screen).contains("Shall we meet at your stand?"));
	}
}
