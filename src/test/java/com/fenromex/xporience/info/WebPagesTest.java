/*
 * Checks the organiser's About screen and a menu item that opens a web page, as a logged-in
 * visitor. The first test opens About before the organiser details are stored and waits for the
 * orgniser_details entry. It then reads the texts and follows the email, address and website rows
 * to the intents they start. The second waits for the About Us grid cell to show a downloaded
 * icon, then taps it and checks the URL and content its web view loads.
 */
package com.fenromex.xporience.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.ui.AboutXporience;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.ui.WebViewActivity;
import com.fenromex.xporience.ui.XPBase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The organiser's About screen and a custom web menu item. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	@Test
	public void aboutShowsTheOrganiserFetchedAtTheFirstLoad() {
		HomeActivity home = AppFlow.login("visitor@example.com", "secret1");
		// opened before the app-data service XPLoadInitialNew started has stored the organiser
		AppFlow.homeMenu(home, "About");
		AboutXporience about = AppFlow.await(AboutXporience.class, 3000);
		// The test waits on the stored entry, not on the screen, so it shows that an About screen
		// already open fills in once the details arrive; the extra 100 ms lets queued UI work run
		// before the texts are read.
		AppFlow.waitFor(() -> XPBase.mStore.get("orgniser_details", "").length() > 0, 10000);
		AppFlow.advance(100);
		List<String> texts = AppFlow.texts(about.getWindow().getDecorView());
		for (String t : new String[] {"Expo Events LLC", "Trade Centre 1, Sheikh Zayed Road, Dubai", "+971 4 000 0000",
				"info@events.example", "support@events.example", "events.example"}) {
			assertTrue(t + " in " + texts, texts.contains(t));
		}
		about.findViewById(R.id.ll_email).performClick();
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The email row starts a chooser, and its wrapped intent's URI has the address as its
		// scheme-specific part.
		assertEquals("info@events.example", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());
		about.findViewById(R.id.ll_add).performClick();
		Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The address becomes a geo URI that queries by name at 0,0, leaving the map to find the
		// place by its text.
		assertEquals("geo:0,0?q=Trade Centre 1, Sheikh Zayed Road, Dubai", map.getDataString());
		// the site shown by its host opens at its full address
		about.findViewById(R.id.ll_website1).performClick();
		assertEquals("https://events.example/index.html", shadowOf(about).getNextStartedActivity().getDataString());
	}

	@Test
	public void webMenuItemOpensItsPage() {
		GridView grid = AppFlow.openEvent(AppFlow.login("visitor@example.com", "secret1"), "World Trade Conference");
		// the item's own icon, downloaded in the background, takes the stub's place (a bitmap, not a resource)
		assertTrue(AppFlow.waitFor(() -> {
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				View cell = grid.getAdapter().getView(i, null, grid);
				if (AppFlow.texts(cell).contains("About Us")) {
					// getCreatedFromResId returns -1 for a drawable not made from a resource, so
					// -1 means the downloaded bitmap has replaced the placeholder icon.
					return shadowOf(((ImageView) cell.findViewById(R.id.ImageView09)).getDrawable()).getCreatedFromResId() == -1;
				}
			}
			return false;
		}, 5000));
		AppFlow.tapMenu(grid, "About Us");
		WebViewActivity page = AppFlow.await(WebViewActivity.class, 3000);
		assertTrue(AppFlow.texts(page.getWindow().getDecorView()).contains("About Us"));
		WebView web = (WebView) page.findViewById(R.id.webView1);
		// The web item loads its address as a URL, unlike text pages, which go through
		// loadDataWithBaseURL.
		assertEquals("https://events.example/index.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(AppFlow.follow(web).contains("Expo Events organises trade fairs and conferences."));
	}
}
