/*
 * Lists the current user's chat channels for the current expo, fetched again on every resume and
 * shown as two-line rows. mChannels is the single list shared by the SimpleAdapter, the response
 * callback that refills it, and the click handler that reads the tapped position, so a row and the
 * channel it opens always match. The expo comes from the constructor or, when the system recreates
 * the fragment through the empty constructor, from expo_entity_data in mStore.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.net.GetRequest;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.ui.ChatActivity;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * CHATS tab of DelegatesTabActivity: the user's chat channels of the expo, from the app's own
 * server (operation getChatChannels: user_id, event_id; each entry channel_url, name of the other
 * member, last_message). A tap opens the channel in ChatActivity.
 */
@SuppressLint("ValidFragment")
public class GroupChannelListFragment extends XPFragment {

	private ExpoEntity expoEntity;
	private ListView mList;
	/**
	 * Final because the adapter keeps this exact list: the response clears and refills it in
	 * place, since a new list would never reach the adapter.
	 */
	private final ArrayList<Map<String, String>> mChannels = new ArrayList<Map<String, String>>();

	public GroupChannelListFragment() {
	}

	/**
	 * The second argument (the scope, always "") is not needed.
	 */
	public GroupChannelListFragment(ExpoEntity expoEntity, String fromScope) {
		this.expoEntity = expoEntity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_group_channel_list, container, false);
		// Null after recreation through the no-argument constructor, so onResume would otherwise
		// fail when it reads the expo id.
		if (expoEntity == null) {
			expoEntity = ExpoEntity.create(mStore.get("expo_entity_data", ""));
		}
		mList = (ListView) root.findViewById(R.id.listview);
		TextView empty = (TextView) root.findViewById(R.id.txtNoExpo);
		empty.setText("No chats yet");
		mList.setEmptyView(empty);
		mList.setAdapter(new SimpleAdapter(getActivity(), mChannels, android.R.layout.simple_list_item_2,
				new String[]{"name", "last_message"}, new int[]{android.R.id.text1, android.R.id.text2}));
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(getActivity(), ChatActivity.class);
				i.putExtra("channelUrl", mChannels.get(position).get("channel_url"));
				i.putExtra("delegateName", mChannels.get(position).get("name"));
				i.putExtra("fromGCM", "no");
				startActivity(i);
			}
		});
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		Map<String, String> params = new HashMap<String, String>();
		params.put("operation", "getChatChannels");
		// A guest session from XPLogin stores end_user_id as "", so guests send an empty user_id.
		params.put("user_id", mStore.get("end_user_id", ""));
		params.put("event_id", expoEntity.getExpoId());
		AppController.getInstance().addToRequestQueue(new GetRequest(new ResponseListener() {
			@Override
			public void onResponse(JSONObject json) {
				JSONArray data = json.optJSONArray("data");
				// A failed status, a missing array, or a fragment no longer attached leaves the
				// current rows as they were.
				if (json.optInt("status") != 1 || data == null || getActivity() == null) {
					return;
				}
				// Cleared before refilling so that repeated resumes do not add duplicate rows.
				mChannels.clear();
				for (int i = 0; i < data.length(); i++) {
					JSONObject o = data.optJSONObject(i);
					Map<String, String> m = new HashMap<String, String>();
					m.put("channel_url", o.optString("channel_url"));
					m.put("name", o.optString("name"));
					m.put("last_message", o.optString("last_message"));
					mChannels.add(m);
				}
				((SimpleAdapter) mList.getAdapter()).notifyDataSetChanged();
			}
		}, params), "Chat");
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
}
