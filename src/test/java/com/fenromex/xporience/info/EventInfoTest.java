/*
 * Drives the event information screen through Robolectric as a logged-in visitor. InfoFlow reaches
 * the event's details, and each test then reads the rendered texts, clicks views by id or by text,
 * and checks one of several results: the intents the app starts, the favourites store, what the
 * web view loaded, or the preferences that sharing wrote. The tests keep no state of their own,
 * and each one begins with its own login.
 */
package com.fenromex.xporience.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.ui.HolderActivity;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.ui.InfoActivity;
import com.fenromex.xporience.ui.WebViewCommon;
import com.sromku.simple.fb.SimpleFacebook;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Event information, the event's info pages and sharing the event. */
@RunWith(RobolectricTestRunner.class)
public class EventInfoTest {

	@Test
	public void eventInfoShowsTheEventAndKeepsItAsFavourite() {
		// InfoFlow.eventInfo logs in, opens the event's info list and taps its first row, then
		// returns once the details screen shows the brochure text.
		HolderActivity info = InfoFlow.eventInfo("visitor@example.com", "World Trade Conference");
		List<String> texts = AppFlow.texts(info.getWindow().getDecorView());
		// The list's contains compares whole entries, so each expected string must equal one shown
		// text exactly, not merely appear inside one.
		for (String t : new String[] {"World Trade Conference", "Trade Centre 1, Sheikh Zayed Road", "09:00 AM to 06:00 PM",
				"Closing day", "+971 4 000 1200", "Gulf Freight Bank", "Event brochure"}) {
			assertTrue(t + " in " + texts, texts.contains(t));
		}
		InfoFlow.tap(info, "+Fav");
		// After the tap, the favourites model answers "1" for this event's ids, which the test
		// reads as the event being kept.
		assertEquals("1", new ModelAllFavorites(info).isFav("12", "12", "expo"));
		info.findViewById(R.id.ll_phone).performClick();
		// The phone row starts a dial activity rather than placing a call, so the next started
		// intent carries the number as a tel: URI with its spaces kept.
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("tel:+971 4 000 1200", dial.getDataString());
	}

	@Test
	public void infoPagesOpenTheirTextOrTheirWebAddress() {
		HomeActivity home = AppFlow.login("visitor@example.com", "secret1");
		AppFlow.tapMenu(AppFlow.openEvent(home, "World Trade Conference"), "Event Info");
		InfoActivity info = AppFlow.await(InfoActivity.class, 5000);
		ListView pages = (ListView) info.findViewById(R.id.listView1);
		// This event has exactly two info pages: the first is text shown in a web view, and the
		// second is a web address.
		assertEquals(2, pages.getAdapter().getCount());
		// performItemClick with a freshly built row view fires the list's item listener the way a
		// user tap would.
		pages.performItemClick(pages.getAdapter().getView(0, null, pages), 0, 0);
		WebViewCommon guide = AppFlow.await(WebViewCommon.class, 3000);
		assertTrue(AppFlow.texts(guide.getWindow().getDecorView()).contains("Visitor guide"));
		WebView web = (WebView) guide.findViewById(R.id.webView1);
		// A text page is loaded as data with a base URL, so the shadow's last loadDataWithBaseURL
		// call holds the page body.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Bring your badge"));
		pages.performItemClick(pages.getAdapter().getView(1, null, pages), 1, 1);
		WebViewCommon site = AppFlow.await(WebViewCommon.class, 3000);
		assertTrue(AppFlow.follow((WebView) site.findViewById(R.id.webView1)).contains("Expo Events LLC"));
	}

	@Test
	public void shareSendsTheEventToTwitterAndPostsItOnFacebook() {
		HolderActivity info = InfoFlow.eventInfo("visitor@example.com", "World Trade Conference");
		AppFlow.install("com.twitter.android");
		AppFlow.install("com.facebook.katana");
		// An account id is stored under the Facebook library's account preferences before sharing,
		// and the post expected below is prefixed with this id.
		info.getSharedPreferences(SimpleFacebook.ACCOUNT_PREFS, Context.MODE_PRIVATE).edit().putString("id", "100200").commit();
		info.findViewById(R.id.img_share1).performClick();
		// The share button opens a dialog of networks, and its Twitter icon starts an intent aimed
		// at the installed Twitter package with the event text as EXTRA_TEXT.
		ShadowDialog.getLatestDialog().findViewById(R.id.ImageViewtw).performClick();
		Intent tweet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.twitter.android", tweet.getPackage());
		assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT), tweet.getStringExtra(Intent.EXTRA_TEXT).contains("viewed World Trade Conference"));
		// The share dialog is opened a second time and fetched again as the latest dialog for the
		// image and Facebook checks.
		info.findViewById(R.id.img_share1).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		AppFlow.showsImages(share.getWindow().getDecorView(), R.id.imageViewgplus);
		share.findViewById(R.id.ImageViewfb).performClick();
		String posts = info.getSharedPreferences("simple_facebook", Context.MODE_PRIVATE).getString("posts", "");
		// The posts string, read with an empty default, must hold the event name as a JSON field
		// and a post id made from the stored account id plus "_1".
		assertTrue(posts, posts.contains("\"name\":\"World Trade Conference\"") && posts.contains("100200_1"));
		assertNotNull(share);
	}
}
