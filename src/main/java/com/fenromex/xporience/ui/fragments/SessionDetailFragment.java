package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;

import com.fenromex.xporience.entities.ExpoEntity;

/**
 * Session details opened from the session and speaker-session lists (SessionFragmentNew,
 * SpeakersSessionFragment), shown over the list. Same content as SessionDetailsFragmentHotelShow;
 * the list keeps its own day (timestamp), so the session's date comes from the table.
 */
@SuppressLint("ValidFragment")
public class SessionDetailFragment extends SessionDetailsFragmentHotelShow {

	public SessionDetailFragment() {
	}

	public SessionDetailFragment(ExpoEntity expoEntity, String sessionId, long timestamp, String headerText) {
		super(expoEntity, sessionId, "", headerText);
	}
}
