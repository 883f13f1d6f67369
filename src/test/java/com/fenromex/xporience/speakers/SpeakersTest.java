/*
 * Exercises the speakers screens of the World Trade Conference for the visitor account. It covers
 * the list and its search, a speaker's profile with her sessions and the attend checkbox, and one
 * speaker's sessions list and how it survives a rotation. It also checks a profile that is closed
 * while it is still working. Each test reaches the list through speakers, which logs in, opens the
 * event and taps the Speakers tile. Data comes from the stub server, and one test removes the user
 * there to make it refuse.
 */
package com.fenromex.xporience.speakers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.ui.HolderActivity;
import com.fenromex.xporience.ui.SpeakerDetailsTabActivity;
import com.fenromex.xporience.ui.fragments.SpeakersSessionFragment;
import com.fenromex.xporience.utils.Globals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Speakers, a speaker's profile and one speaker's sessions. */
@RunWith(RobolectricTestRunner.class)
public class SpeakersTest {

	/**
	 * Each call logs in again and returns the screen holding the speakers list.
	 */
	static HolderActivity speakers() {
		GridView grid = AppFlow.openEvent(AppFlow.login("visitor@example.com", "secret1"), "World Trade Conference");
		AppFlow.tapMenu(grid, "Speakers");
		return AppFlow.await(HolderActivity.class, 5000);
	}

	@Test
	public void speakersAreListedSearchedAndOpenTheirProfile() {
		HolderActivity screen = speakers();
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		List<List<String>> rows = AppFlow.rows(list);
		// Two speakers, John Carter before Maya Rao, each row with name, job title and company.
		assertEquals(2, rows.size());
		assertTrue(rows.get(0).containsAll(Arrays.asList("John Carter", "Founder", "Carter Customs")));
		assertTrue(rows.get(1).containsAll(Arrays.asList("Maya Rao", "Chief Economist", "Trade Institute")));
		((EditText) screen.findViewById(R.id.Search_Exhibitor_EDT)).setText("maya");
		assertTrue(AppFlow.waitFor(() -> list.getAdapter().getCount() == 1, 3000));
		list.getAdapter().getView(0, null, list).findViewById(R.id.rl_item).performClick();

		SpeakerDetailsTabActivity profile = AppFlow.await(SpeakerDetailsTabActivity.class, 5000);
		List<String> texts = AppFlow.texts(profile.getWindow().getDecorView());
		// The profile shows her name with its Dr title, her details and both of her sessions.
		assertTrue(texts.containsAll(Arrays.asList("Dr Maya Rao", "Chief Economist", "Trade Institute", "maya.rao@example.com",
				"Keynote: Trade in 2030", "Closing panel")));
		AppFlow.showsImages(profile.getWindow().getDecorView(), R.id.img_share2, R.id.img_addcontact);
		// attending one of her sessions follows the server's reply: refused, the box is unticked again
		ListView sessions = (ListView) profile.findViewById(R.id.listview);
		// her sessions in the order they take place: the keynote at 09:30 AM today, the panel at 04:00 PM tomorrow
		List<List<String>> shown = AppFlow.rows(sessions);
		assertTrue(shown.get(0).contains("Keynote: Trade in 2030"));
		assertTrue(shown.get(1).contains("Closing panel"));
		int closing = 1;
		Map<String, Object> me = StubServer.store().find("users", "user_id", "5001");
		// With user 5001 removed from the store, the attend request is refused.
		StubServer.store().delete(me);
		// getChildAt gives the live row that receives the click.
		CheckBox box = (CheckBox) sessions.getChildAt(closing).findViewById(R.id.checkBox1);
		box.performClick();
		// The box is unticked again once the server refuses.
		assertTrue(AppFlow.waitFor(() -> !box.isChecked(), 5000));
		// delete leaves the row marked with _deleted, and removing the mark brings the user back
		// for the second try.
		me.remove("_deleted");
		box.performClick();
		// A fresh getView reads the adapter's own state, so the check shows the tick was kept, not
		// just drawn on the old row.
		assertTrue(AppFlow.waitFor(() -> ((CheckBox) sessions.getAdapter().getView(closing, null, sessions)
				.findViewById(R.id.checkBox1)).isChecked(), 5000));
		// Session 603 is the closing panel; attending_status 1 records the visitor as attending.
		assertEquals("1", StubServer.store().find("attending", "user_id", "5001", "session_id", "603").get("attending_status"));
	}

	/** Nothing in the app creates this list; it is shown where SpeakersFragment's container would take it. */
	@Test
	public void aSpeakersSessionsOpenTheirDetails() {
		HolderActivity screen = speakers();
		// Built by hand with the screen's event, speaker id 701 and her name.
		SpeakersSessionFragment sessions = new SpeakersSessionFragment(
				(ExpoEntity) screen.getIntent().getSerializableExtra("expoEntity"), "701", "Maya Rao");
		// Takes the place of the speakers list and goes on the back stack.
		screen.getSupportFragmentManager().beginTransaction().replace(R.id.rl_speaker, sessions).addToBackStack(null).commit();
		AppFlow.advance(100);
		ListView list = (ListView) sessions.getView().findViewById(R.id.listview);
		List<List<String>> rows = AppFlow.rows(list);
		assertEquals(2, rows.size());
		// The order is not fixed here, so the closing panel's index is found rather than assumed.
		assertTrue(rows.get(0).contains("Keynote: Trade in 2030") || rows.get(1).contains("Keynote: Trade in 2030"));
		int closing = rows.get(0).contains("Closing panel") ? 0 : 1;
		// the screen turned: the list the system makes anew from its saved state holds the same speaker's sessions
		screen = (HolderActivity) AppFlow.turn(screen);
		AppFlow.advance(100);
		list = (ListView) AppFlow.fragment(screen, SpeakersSessionFragment.class).getView().findViewById(R.id.listview);
		// Same rows in the same order after the rebuild.
		assertEquals(rows, AppFlow.rows(list));
		// the speaker side of the session lists, as FavSpeakerFragment marks it before it shows a speaker
		Globals.mTab2 = "speaker";
		// Clicks the closing panel row, which opens its details in the same container.
		list.performItemClick(list.getAdapter().getView(closing, null, list), closing, 0);
		AppFlow.advance(100);
		View details = screen.getSupportFragmentManager().findFragmentById(R.id.rl_speaker).getView();
		assertTrue(AppFlow.texts(details).containsAll(Arrays.asList("Closing panel", "Speakers answer your questions.")));
	}

	@Test
	public void leavingBeforeTheAddressIsLookedUpShowsNothing() {
		HolderActivity screen = speakers();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// Opens the profile of the second speaker, Maya Rao.
		list.getAdapter().getView(1, null, list).findViewById(R.id.rl_item).performClick();
		// Reading the started intent also takes it off the queue, so the final check sees only
		// later starts.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The profile is built by hand so it can be torn down on demand.
		ActivityController<SpeakerDetailsTabActivity> profile = Robolectric.buildActivity(SpeakerDetailsTabActivity.class, intent).setup();
		// Knowledge Park is part of her shown address.
		assertTrue(AppFlow.texts(profile.get().getWindow().getDecorView()).contains("Knowledge Park"));
		// Starts the lookup of her address; the screen is then destroyed before it answers.
		profile.get().findViewById(R.id.ll_add).performClick();
		profile.pause().stop().destroy();
		// Only waits: the condition never holds, so all 3000 ms pass and the result is ignored.
		AppFlow.waitFor(() -> false, 3000);
		// No toast and no new screen came from the lookup after the profile was gone.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
