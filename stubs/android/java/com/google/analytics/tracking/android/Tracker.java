/*
 * A plain stand-in of the Google Analytics v3 Tracker (com.google.analytics.tracking.android),
 * written for this project: only the members the app calls.
 */
package com.google.analytics.tracking.android;

import java.util.Map;

public interface Tracker {

	/** Sets a field (such as "&cd", the screen name) sent with every later hit. */
	void set(String key, String value);

	/** Sends one hit made of the set fields and the given ones. */
	void send(Map<String, String> params);
}
