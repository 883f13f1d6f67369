/*
 * Opens the conference's Social Feeds screen as a logged-in visitor and checks its pager. The
 * stored titles give three tabs: the first lists two tweets with their handle and a Reply action,
 * and the second loads a network's page in a web view. The second test swipes away from the tweets
 * and back, checking that the list's count matches its adapter while the tweets are fetched again.
 * Both tests reach the pager and its adapter through static fields of the activity.
 */
package com.fenromex.xporience.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.ui.SocialFeedsActivity;
import com.fenromex.xporience.ui.XPBase;
import com.fenromex.xporience.utils.Globals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The event's social feeds: tweets read from the (stand-in) Twitter API, the other networks' pages. */
@RunWith(RobolectricTestRunner.class)
public class SocialFeedsTest {

	@Test
	public void socialFeedsShowTheTweetsAndTheOtherNetworksPages() {
		AppFlow.tapMenu(AppFlow.openEvent(AppFlow.login("visitor@example.com", "secret1"), "World Trade Conference"), "Social Feeds");
		SocialFeedsActivity feeds = AppFlow.await(SocialFeedsActivity.class, 10000);
		// The titles are stored as one string in list form, and the pager has one page per title,
		// three here.
		assertEquals("[twitter, facebook, youtube]", XPBase.mStore.get(Globals.socialMediaTitles, ""));
		assertEquals(3, SocialFeedsActivity.viewPager.getAdapter().getCount());
		final ListView tweets = (ListView) feeds.findViewById(R.id.listview);
		// The tweets arrive asynchronously, so waiting for exactly two rows shows that the fetch
		// has finished.
		AppFlow.waitFor(() -> tweets.getAdapter() != null && tweets.getAdapter().getCount() == 2, 10000);
		List<List<String>> rows = AppFlow.rows(tweets);
		// The handle is shown with two leading spaces, so it is matched with them.
		assertTrue(rows.toString(), rows.get(0).contains("Keynote by Dr Maya Rao at 9:30 in the Main Hall.")
				&& rows.get(0).contains("  @wtcexpo") && rows.get(1).contains("Registration is open. See you at Trade Centre 1!"));
		// The Reply tapped opens Twitter's tweet intent with that tweet's id as in_reply_to.
		InfoFlow.tap(feeds, "Reply");
		Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("https://twitter.com/intent/tweet?in_reply_to=1100000000000000002", reply.getDataString());
		SocialFeedsActivity.viewPager.setCurrentItem(1);
		// Half a second lets the pager build the second page before its fragment's view is read.
		AppFlow.waitFor(() -> false, 500);
		WebView facebook = (WebView) SocialFeedsActivity.mAdapter.getItem(1).getView();
		assertEquals("https://www.facebook.com/", shadowOf(facebook).getLastLoadedUrl());
	}

	/** Back on the tweets tab they are fetched again; the list stays in step with its adapter meanwhile. */
	@Test
	public void tweetsTabShownAgainFetchesTheTweetsAgain() {
		AppFlow.tapMenu(AppFlow.openEvent(AppFlow.login("visitor@example.com", "secret1"), "World Trade Conference"), "Social Feeds");
		SocialFeedsActivity feeds = AppFlow.await(SocialFeedsActivity.class, 10000);
		final ListView tweets = (ListView) feeds.findViewById(R.id.listview);
		AppFlow.waitFor(() -> tweets.getAdapter() != null && tweets.getAdapter().getCount() == 2, 10000);
		SocialFeedsActivity.viewPager.setCurrentItem(1);
		AppFlow.waitFor(() -> false, 500);
		SocialFeedsActivity.viewPager.setCurrentItem(0);
		// what the list lays out and what its adapter holds (a list out of step throws at its next layout)
		assertEquals(tweets.getAdapter().getCount(), tweets.getCount());
		// After the new fetch, the list settles again on the same two tweets.
		AppFlow.waitFor(() -> tweets.getAdapter().getCount() == 2, 10000);
		assertEquals(2, AppFlow.rows(tweets).size());
	}
}
