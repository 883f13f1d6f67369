/*
 * Shows one chat channel's messages, refreshed by polling, and sends new ones. A self-reposting
 * Runnable on the main-thread Handler calls loadMessages every POLL_MS while the fragment is
 * resumed: onResume starts it and onPause removes it. Each poll reply refills the shared mMessages
 * list, which the SimpleAdapter set up in onCreateView reads, so onCreateView must have run before
 * the first poll. A successful send clears the input box and reloads at once instead of waiting
 * for the next tick.
 */
package com.fenromex.xporience.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.VolleyError;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.net.GetRequest;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Messages of one chat channel (ChatActivity) and a box to send one. There is no hosted chat
 * service: the messages live on the app's own server, read with operation getChatMessages
 * (channel_url) and sent with sendChatMessage (channel_url, user_id, user_name, message). While the
 * screen is shown it asks for new messages every few seconds.
 */
public class GroupChatFragment extends XPFragment {

	/**
	 * This is the delay after each poll request is queued. It does not wait for the reply, so a
	 * slow reply can overlap the next poll.
	 */
	private static final int POLL_MS = 5000;

	private String channelUrl = "";
	private ListView mList;
	private EditText edtMessage;
	/**
	 * The adapter reads this list, and each row holds the keys sender_name and message. It is
	 * cleared and refilled in place and never replaced, so the adapter keeps pointing at it.
	 */
	private final ArrayList<Map<String, String>> mMessages = new ArrayList<Map<String, String>>();
	private final Handler mHandler = new Handler();
	/**
	 * Loads once at once, then reposts itself. Removing it in onPause is the only thing that stops
	 * the loop.
	 */
	private final Runnable mPoll = new Runnable() {
		@Override
		public void run() {
			// Queues the request and returns at once; the list changes only when the reply
			// arrives.
			loadMessages();
			mHandler.postDelayed(this, POLL_MS);
		}
	};

	public static GroupChatFragment newInstance(String channelUrl) {
		GroupChatFragment f = new GroupChatFragment();
		Bundle args = new Bundle();
		args.putString("channelUrl", channelUrl);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_group_chat, container, false);
		channelUrl = "" + getArguments().getString("channelUrl");
		mList = (ListView) root.findViewById(R.id.listview);
		mList.setAdapter(new SimpleAdapter(getActivity(), mMessages, android.R.layout.simple_list_item_2,
				new String[]{"sender_name", "message"}, new int[]{android.R.id.text1, android.R.id.text2}));
		edtMessage = (EditText) root.findViewById(R.id.edt_message);
		root.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(getEdtString(edtMessage));
			}
		});
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		mHandler.post(mPoll);
	}

	@Override
	public void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mPoll);
	}

	@Override
	public void onStart() {
		super.onStart();
		Utils.startAnalytics(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(getActivity());
	}

	private void loadMessages() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("operation", "getChatMessages");
		params.put("channel_url", channelUrl);
		params.put("user_id", mStore.get("end_user_id", ""));
		AppController.getInstance().addToRequestQueue(new GetRequest(new ResponseListener() {
			@Override
			public void onResponse(JSONObject json) {
				JSONArray data = json.optJSONArray("data");
				// Ignores replies that failed or carry no data array. Also ignores any reply that
				// arrives after the fragment has left its activity, when the list view must not be
				// touched.
				if (json.optInt("status") != 1 || data == null || getActivity() == null) {
					return;
				}
				String me = mStore.get("end_user_id", "");
				// Each reply carries the whole set of messages to show, so the list is rebuilt
				// rather than appended to; otherwise old rows would repeat on every poll.
				mMessages.clear();
				for (int i = 0; i < data.length(); i++) {
					JSONObject o = data.optJSONObject(i);
					Map<String, String> m = new HashMap<String, String>();
					// Own messages read "You". With end_user_id "42", a row whose sender_id is
					// "42" shows You, and any other id shows its sender_name.
					m.put("sender_name", me.equals(o.optString("sender_id")) ? "You" : o.optString("sender_name"));
					m.put("message", o.optString("message"));
					mMessages.add(m);
				}
				((SimpleAdapter) mList.getAdapter()).notifyDataSetChanged();
			}
		}, params), "Chat");
	}

	private void send(String text) {
		// Empty text sends nothing and leaves the box as it is.
		if (text.length() == 0) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("operation", "sendChatMessage");
		params.put("channel_url", channelUrl);
		params.put("user_id", mStore.get("end_user_id", ""));
		params.put("user_name", mStore.get("end_user_name", ""));
		params.put("message", text);
		AppController.getInstance().addToRequestQueue(new GetRequest(new ResponseListener() {
			@Override
			public void onResponse(JSONObject json) {
				// Counts as success only with status 1 and message code 6. Then the box is cleared
				// and the list reloaded, so the new message appears without waiting for the poll.
				if (json.optInt("status") == 1 && json.optInt("message") == 6 && getActivity() != null) {
					edtMessage.setText("");
					loadMessages();
				} else if (getActivity() != null) {
					justToast(getString(R.string.something_wrong));
				}
			}

			@Override
			public void onErrorResponse(VolleyError e) {
				// Keeps the listener's base error handling, then reports the error through the
				// activity only while the fragment is still attached.
				super.onErrorResponse(e);
				if (getActivity() != null) {
					Utils.handleError(getActivity(), e, 0);
				}
			}
		}, params), "Chat");
	}
}
