/*
 * Lists the user's meetings of an expo from the local ModelMeeting table and lets the user answer
 * them. load builds display rows from the table and marks each shown meeting read. A tap calls
 * answer, which offers buttons by user type and status. setStatus writes the new status locally,
 * flags the row unsynced, reloads and calls sendUnsynced. sendUnsynced posts one
 * updateMeetingStatus request per unsynced row and marks the row synced on success. onResume runs
 * load and then sendUnsynced, so answers made offline go out on a later visit.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.fenromex.xporience.db.ModelMeeting;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.net.GetRequest;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The user's meetings of an expo: one day (date "yyyy-MM-dd", a MeetingActivity tab) or every day
 * (date ""). Showing them marks them read. A tap answers a meeting: an exhibitor (user type 2)
 * accepts or declines a request, a visitor cancels one. The answer is stored at once as unsynced
 * and sent with operation updateMeetingStatus; rows still unsynced are sent again on each visit.
 * Status: 1 requested, 2 accepted, 3 declined, 4 cancelled (not listed).
 */
@SuppressLint("ValidFragment")
public class MeetingsFragment extends XPFragment {

	/**
	 * Labels indexed by the numeric status. Index 0 is blank, so "1" maps to Requested and "4" to
	 * Cancelled.
	 */
	private static final String[] STATUS = {"", "Requested", "Accepted", "Declined", "Cancelled"};

	private ExpoEntity expoEntity;
	private String date = "";
	private Context mContext;
	private ModelMeeting dbMeeting;
	private ListView mList;
	private final ArrayList<Map<String, String>> mRows = new ArrayList<Map<String, String>>();

	public MeetingsFragment() {
	}

	/**
	 * Used only when the host creates the fragment. After the system recreates it through the
	 * empty constructor, date comes from saved state and expoEntity from mStore.
	 */
	public MeetingsFragment(ExpoEntity expoEntity, String date) {
		this.expoEntity = expoEntity;
		this.date = date;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the day the host chose; the current value is the fallback when the key is
			// absent.
			date = savedInstanceState.getString("meetings_date", date);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("meetings_date", date);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_meetings, container, false);
		mContext = getActivity();
		dbMeeting = new ModelMeeting(mContext);
		// Covers recreation, when the constructor arguments are gone.
		if (expoEntity == null) {
			expoEntity = ExpoEntity.create(mStore.get("expo_entity_data", ""));
		}
		mList = (ListView) root.findViewById(R.id.listview);
		TextView empty = (TextView) root.findViewById(R.id.txtNoExpo);
		empty.setText("No meetings");
		mList.setEmptyView(empty);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions match mRows because the adapter is built from that same list.
				answer(mRows.get(position));
			}
		});
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		load();
		sendUnsynced();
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

	private void load() {
		String expoId = expoEntity.getExpoId();
		// An empty date means every day; otherwise the query also takes the user type.
		ArrayList<Map<String, String>> meetings = date.equals("") ? dbMeeting.getMeeting(expoId)
				: dbMeeting.getMeetingByDate(expoId, date, mStore.get("user_type", ""));
		mRows.clear();
		for (Map<String, String> m : meetings) {
			// Each row shown is marked read as a side effect of loading, on every resume and after
			// every answer.
			dbMeeting.updateMeetingIsRead("1", expoId, m.get(ModelMeeting.COL_MEETING_ID));
			String with = (text(m.get(ModelMeeting.COL_USER_FNM)) + " " + text(m.get(ModelMeeting.COL_USER_LNM))).trim();
			String reason = text(m.get(ModelMeeting.COL_REASON));
			// The copy keeps all table columns, so answer and setStatus can read the id, status
			// and exhibitor id straight from the row.
			Map<String, String> row = new HashMap<String, String>(m);
			row.put("line1", text(m.get(ModelMeeting.COL_MEETING_SUBJECT)) + "  (" + status(m) + ")");
			// The second line holds date, time and venue. A "With" line is added only when a name
			// part is present, and a reason line only when a reason is stored; a stored "null"
			// counts as empty.
			row.put("line2", text(m.get(ModelMeeting.COL_MEETING_DATE)) + " " + text(m.get(ModelMeeting.COL_MEETING_TIME))
					+ "  " + text(m.get(ModelMeeting.COL_MEETING_VENUE)) + (with.length() > 0 ? "\nWith " + with : "")
					+ (reason.length() > 0 ? "\n" + reason : ""));
			mRows.add(row);
		}
		// A new adapter on each load points the list at the rebuilt rows.
		mList.setAdapter(new SimpleAdapter(mContext, mRows, android.R.layout.simple_list_item_2,
				new String[]{"line1", "line2"}, new int[]{android.R.id.text1, android.R.id.text2}));
	}

	private void answer(final Map<String, String> m) {
		final String st = m.get(ModelMeeting.COL_MEETING_STATUS);
		AlertDialog.Builder b = new AlertDialog.Builder(mContext).setTitle(text(m.get(ModelMeeting.COL_MEETING_SUBJECT)))
				.setMessage(text(m.get(ModelMeeting.COL_MEETING_DESCRIPTION)));
		// Exhibitors (user type 2) can only accept or decline requested meetings, and everyone
		// else can cancel a requested or accepted one. Other statuses get only the OK button.
		if (mStore.get("user_type", "").equals("2")) {
			if ("1".equals(st)) {
				b.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Accept stores no reason; only decline and cancel record one.
						setStatus(m, "2", "", "e");
					}
				});
				b.setNegativeButton("Decline", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						setStatus(m, "3", "Declined by the exhibitor", "e");
					}
				});
			}
		} else if ("1".equals(st) || "2".equals(st)) {
			b.setNegativeButton("Cancel meeting", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					setStatus(m, "4", "Cancelled by the visitor", "v");
				}
			});
		}
		b.setNeutralButton(getString(R.string.ok), null).show();
	}

	private void setStatus(Map<String, String> m, String status, String reason, String canby) {
		String meetingId = m.get(ModelMeeting.COL_MEETING_ID);
		// Written locally first so the list changes at once, even offline. The sync flag "0"
		// queues the row for sendUnsynced.
		dbMeeting.updateMeetingStatus(meetingId, status, reason, canby);
		dbMeeting.updateMeetingIsSync(m.get(ModelMeeting.COL_EXHIBITOR_ID), meetingId, "0");
		load();
		sendUnsynced();
	}

	/**
	 * Sends every unsynced answer of the expo; a row is marked synced when the server accepts it.
	 */
	private void sendUnsynced() {
		// Offline, nothing is sent and the rows stay unsynced until a later resume or answer.
		if (!NetworkUtils.isConnectingToInternet(mContext)) {
			return;
		}
		// One request per row. Each listener captures its own meetingId, so a reply marks the
		// right row even when replies come back out of order.
		for (Map<String, String> m : dbMeeting.getUnsyncedMeeting(expoEntity.getExpoId())) {
			final String meetingId = m.get(ModelMeeting.COL_MEETING_ID);
			Map<String, String> params = new HashMap<String, String>();
			params.put("operation", "updateMeetingStatus");
			params.put("user_id", mStore.get("end_user_id", ""));
			params.put("user_type", mStore.get("user_type", ""));
			params.put("event_id", expoEntity.getExpoId());
			params.put("meeting_id", meetingId);
			params.put("meeting_status", text(m.get(ModelMeeting.COL_MEETING_STATUS)));
			params.put("reason", text(m.get(ModelMeeting.COL_REASON)));
			params.put("canby", text(m.get(ModelMeeting.COL_CANBY)));
			params.put("securityKey", Utils.getsecuritykey1(mContext));
			AppController.getInstance().addToRequestQueue(new GetRequest(new ResponseListener() {
				@Override
				public void onResponse(JSONObject json) {
					// Only status 1 with message code 6 marks the row synced. Any other reply, or
					// an error, leaves it to be sent again.
					if (json.optInt("status") == 1 && json.optInt("message") == 6) {
						dbMeeting.updateSyncStatus("1", meetingId);
					}
				}
			}, params), "Meeting");
		}
	}

	private static String status(Map<String, String> m) {
		try {
			// Status text "2" gives Accepted. Null, "null" or a number outside 0 to 4 throws and
			// yields an empty label.
			return STATUS[Integer.parseInt(m.get(ModelMeeting.COL_MEETING_STATUS))];
		} catch (Exception e) {
			return "";
		}
	}

	private static String text(String s) {
		// Treats null and the literal text "null" as empty.
		return s == null || s.equals("null") ? "" : s;
	}
}
