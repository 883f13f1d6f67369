/*
 * Fills a session details screen from local tables in onCreateView. The session row comes from
 * ModelSession, the favourite state from ModelAllFavorites, the user's and average ratings from
 * ModelSessionRating, and the speakers from ModelSessionSpeaker. Listeners set up there write
 * favourites and ratings back locally and start the Q&A, question and poll activities with the
 * expo and session ids. The expo id is resolved once and shared by every listener: first the
 * passed entity, then mStore's stored expo, then selected_expo_id.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelSession;
import com.fenromex.xporience.db.ModelSessionRating;
import com.fenromex.xporience.db.ModelSessionSpeaker;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.ui.OrgPollQuesActivity;
import com.fenromex.xporience.ui.QNAActivity;
import com.fenromex.xporience.ui.QnAListActivity;
import com.fenromex.xporience.ui.SpeakerDetailsTabActivity;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Details of one session (SessionDetailsTabActivty): title, heading, date and time, place,
 * description and speakers (tap opens the speaker), the favourite toggle, the user's rating (stored
 * unsynced in tbl_session_rating and uploaded when online), and the session's Q&A and polls.
 * Guests are asked to log in instead of marking, rating or asking.
 */
@SuppressLint("ValidFragment")
public class SessionDetailsFragmentHotelShow extends XPFragment {

	private ExpoEntity expoEntity;
	/**
	 * The session looked up in the table; all lookups and every activity started here use this id.
	 */
	private String sessionId = "";
	/** The day the session list was showing; the session's own date is read from the table. */
	private String filterDate = "";
	private Context mContext;
	/**
	 * Kept as a field because rate runs later, from the rating listener.
	 */
	private ModelSessionRating dbSessionRating;

	public SessionDetailsFragmentHotelShow() {
	}

	/**
	 * headerText ("Sessions", "Conference", ...) already titles the host's header.
	 */
	public SessionDetailsFragmentHotelShow(ExpoEntity expoEntity, String sessionId, String filterDate, String headerText) {
		this.expoEntity = expoEntity;
		this.sessionId = sessionId;
		this.filterDate = filterDate;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_session_detail, container, false);
		mContext = getActivity();
		// Falls back to the expo stored in mStore when no entity was passed, as after recreation.
		if (expoEntity == null) {
			expoEntity = ExpoEntity.create(mStore.get("expo_entity_data", ""));
		}
		// If that also yields no entity, the stored selected_expo_id is used, so the lookups still
		// get an id.
		final String expoId = expoEntity != null ? expoEntity.getExpoId() : mStore.get("selected_expo_id", "");
		Map<String, String> session = new ModelSession(mContext).getSessionFrmSessionId(expoId, sessionId);
		((TextView) root.findViewById(R.id.tv_title)).setText(text(session.get("title")));
		((TextView) root.findViewById(R.id.tv_heading)).setText(text(session.get("heading")) + "  " + text(session.get("sessionType")));
		// A session with no date of its own shows the day the list was filtered on. text turns a
		// stored "null" into empty, so that case falls back too.
		String date = text(session.get("date")).equals("") ? filterDate : text(session.get("date"));
		((TextView) root.findViewById(R.id.tv_date_time)).setText(date + "  " + text(session.get("start")) + " - " + text(session.get("end")));
		((TextView) root.findViewById(R.id.tv_location)).setText(text(session.get("location")));
		((TextView) root.findViewById(R.id.tv_description)).setText(Html.fromHtml(text(session.get("description"))));
		// Read once at view creation and captured by all the listeners below.
		final boolean guest = mStore.get("login_mode", "").equalsIgnoreCase("GuestUser");
		final ModelAllFavorites dbAllFavorite = new ModelAllFavorites(mContext);
		final ToggleButton bFav = (ToggleButton) root.findViewById(R.id.btn_favourite);
		// Only a stored "1" checks the toggle; a missing or other value leaves it off.
		bFav.setChecked("1".equals(dbAllFavorite.getFavAll2(expoId, "session", sessionId)));
		bFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (guest) {
					// Reverts the click so a guest never appears to have marked the session.
					bFav.setChecked(false);
					Utils.confirmationDialog(mContext, getString(R.string.login_text), "login");
				} else {
					dbAllFavorite.updateOrInsertAllFavorite(expoId, "session", sessionId, bFav.isChecked() ? "1" : "0");
				}
			}
		});

		dbSessionRating = new ModelSessionRating(mContext);
		final RatingBar rating = (RatingBar) root.findViewById(R.id.rating_bar);
		// Stored rating text "4" shows four stars; null or non-numeric text shows none.
		rating.setRating(number(dbSessionRating.getUserRatingFrmSessId(expoId, sessionId)));
		((TextView) root.findViewById(R.id.tv_avg_rating)).setText("Average rating: "
				+ dbSessionRating.getAvgRatingFrmSessId(expoId, sessionId));
		rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar bar, float value, boolean fromUser) {
				// Programmatic setRating calls, such as the initial value and the guest reset,
				// report fromUser false and are ignored, so they never store a rating.
				if (!fromUser) {
					return;
				}
				if (guest) {
					bar.setRating(0);
					Utils.confirmationDialog(mContext, getString(R.string.login_text), "login");
					return;
				}
				// The cast truncates half stars: 3.5 is stored as 3.
				rate(expoId, (int) value);
			}
		});

		showSpeakers((LinearLayout) root.findViewById(R.id.ll_speakers), root.findViewById(R.id.tv_speakers_label), expoId);

		root.findViewById(R.id.btn_ask_question).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (guest) {
					Utils.confirmationDialog(mContext, getString(R.string.login_text), "login");
				} else {
					// Asking a question needs a login; reading the Q&A list does not.
					open(QNAActivity.class, expoId);
				}
			}
		});
		root.findViewById(R.id.btn_qna).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(QnAListActivity.class, expoId);
			}
		});
		// Publishing polls and reading their results is the organiser's job (user type 7).
		View btnPolls = root.findViewById(R.id.btn_polls);
		btnPolls.setVisibility(mStore.get("user_type", "").equals("7") ? View.VISIBLE : View.GONE);
		btnPolls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(OrgPollQuesActivity.class, expoId);
			}
		});
		return root;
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

	/**
	 * Stores the rating unsynced and uploads every unsynced rating of the expo when online.
	 */
	private void rate(String expoId, int value) {
		// Saved locally first, so the rating is kept even when offline.
		dbSessionRating.updateSessRating(expoId, sessionId, "" + value);
		if (NetworkUtils.isConnectingToInternet(mContext)) {
			ArrayList<Map<String, String>> unsynced = dbSessionRating.getUnSyncedRating(expoId);
			// All unsynced ratings of the expo go in one call, so earlier offline ratings are sent
			// along with this one.
			if (unsynced.size() > 0) {
				Utils.syncUnSyncedSessionRating(mContext, mStore.get("end_user_id", ""), expoId, unsynced,
						Utils.getsecuritykey1(mContext));
			}
		}
		// Shown whether or not an upload ran.
		justToast("Thank you for rating");
	}

	private void showSpeakers(LinearLayout ll, View label, String expoId) {
		ArrayList<Map<String, String>> speakers = new ModelSessionSpeaker(mContext).getSpeakers(expoId, sessionId, "");
		// The speakers label is hidden when the session has no speakers.
		label.setVisibility(speakers.isEmpty() ? View.GONE : View.VISIBLE);
		for (final Map<String, String> sp : speakers) {
			TextView tv = new TextView(mContext);
			tv.setPadding(0, 12, 0, 12);
			// With designation "Host" and company "null", the role becomes "Host". When both are
			// empty, only the name shows.
			String role = text(sp.get("designation")) + " " + text(sp.get("company_name"));
			tv.setText(text(sp.get("name")) + (role.trim().length() > 0 ? "\n" + role.trim() : ""));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putSerializable("expoEntity", expoEntity);
					b.putString("speakerId", sp.get("speaker_id"));
					// Copied into a HashMap so it can go into the Bundle as a Serializable.
					b.putSerializable("map", new HashMap<String, String>(sp));
					startActivity(new Intent(mContext, SpeakerDetailsTabActivity.class).putExtras(b));
				}
			});
			ll.addView(tv);
		}
	}

	private void open(Class<?> cls, String expoId) {
		// Every activity started here receives the expo and session ids under the extras expoId
		// and sessionId.
		startActivity(new Intent(mContext, cls).putExtra("expoId", expoId).putExtra("sessionId", sessionId));
	}

	private static String text(String s) {
		// Null and the literal text "null" both become empty.
		return s == null || s.equals("null") ? "" : s;
	}

	private static float number(String s) {
		try {
			// Any parse failure, including null input, gives 0.
			return Float.parseFloat(s);
		} catch (Exception e) {
			return 0;
		}
	}
}
