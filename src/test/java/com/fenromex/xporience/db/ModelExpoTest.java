/*
 * Checks the local event store directly. On a fresh app, two inserts of event JSON for user 5001
 * are made, and the second one renames event 12. Afterwards there must be one row per event id
 * with the newer name. getExpo must return every stored event for an empty type, and only the
 * matching rows for a given event_type.
 */
package com.fenromex.xporience.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local event store keeps the events the first load writes and returns them for the event list. */
@RunWith(RobolectricTestRunner.class)
public class ModelExpoTest {

	@Test
	public void storedEventsComeBackForTheEventListAndAreUpdatedInPlace() throws Exception {
		com.fenromex.xporience.AppFlow.freshApp();
		ModelExpo db = new ModelExpo(RuntimeEnvironment.getApplication());
		// insert returns true here. The second batch reuses event_id 12, so it updates that row
		// instead of adding a third one.
		assertTrue(db.insert(new JSONObject("{\"data\":[{\"event_id\":\"12\",\"event_name\":\"Expo A\",\"event_type\":\"visited\"},"
				+ "{\"event_id\":\"15\",\"event_name\":\"Expo B\",\"event_type\":\"upcoming\"}]}"), "5001", RuntimeEnvironment.getApplication()));
		assertTrue(db.insert(new JSONObject("{\"data\":[{\"event_id\":\"12\",\"event_name\":\"Expo A2\",\"event_type\":\"visited\"}]}"), "5001", RuntimeEnvironment.getApplication()));

		ArrayList<Map<String, String>> all = db.getExpo("");
		assertEquals(2, all.size());
		assertEquals("Expo A2", db.getExpoName("12"));
		ArrayList<Map<String, String>> upcoming = db.getExpo("upcoming");
		assertEquals(1, upcoming.size());
		// Rows returned by getExpo carry the event id under the key expoid.
		assertEquals("15", upcoming.get(0).get("expoid"));
	}
}
