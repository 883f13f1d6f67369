/*
 * A plain stand-in of the Google Analytics v3 MapBuilder (com.google.analytics.tracking.android),
 * written for this project: only the members the app calls. It builds a hit's fields under the
 * Measurement Protocol parameter names.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> mMap = new HashMap<String, String>();

	private MapBuilder set(String key, String value) {
		if (value != null) {
			mMap.put(key, value);
		}
		return this;
	}

	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label)
				.set("&ev", value == null ? null : value.toString());
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(mMap);
	}
}
