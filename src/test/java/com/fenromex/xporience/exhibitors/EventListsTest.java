/*
 * Opens an event's menu screens for a visitor and checks the services, sponsors, partners and
 * news. Each screen is a HolderActivity reached from the event's menu grid. The grid is kept in a
 * field, so a second menu call in the same test reuses the same login and event. Document rows
 * move through Download, Downloading... and View as the download service is run, and a View tap
 * must start a viewing intent for a PDF. Favourites are checked both in the local favourites table
 * and in the list rows.
 */
package com.fenromex.xporience.exhibitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.service.ServicesDownloadingService;
import com.fenromex.xporience.ui.HolderActivity;
import com.fenromex.xporience.ui.NewsDetailsActivity;
import com.fenromex.xporience.ui.SponsorsDetailsActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The event's services and their documents, sponsors and partners, and the event's news. */
@RunWith(RobolectricTestRunner.class)
public class EventListsTest {

	/**
	 * JUnit creates a new instance for each test, so the grid lives for one test only. While it is
	 * set, the email passed to menu is ignored.
	 */
	private GridView mGrid;

	private HolderActivity menu(String title) {
		return menu("visitor@example.com", title);
	}

	private HolderActivity menu(String email, String title) {
		if (mGrid == null) {
			mGrid = AppFlow.openEvent(AppFlow.login(email, "secret1"), "World Trade Conference");
		}
		AppFlow.tapMenu(mGrid, title);
		return AppFlow.await(HolderActivity.class, 5000);
	}

	@Test
	public void aServiceDocumentIsDownloadedThenViewed() {
		HolderActivity screen = menu("Services");
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		// Each row reads as its texts in order: favourite state, action, title and size.
		assertEquals(Arrays.asList(Arrays.asList("+Fav", "Download", "Shuttle bus timetable", "1 KB")), Lists.rows(list));
		Lists.tap(list, "Shuttle bus timetable");
		// The first tap queues the download, and the row shows Downloading... until the download
		// service is run by hand.
		assertTrue(Lists.rows(list).get(0).contains("Downloading..."));
		AppFlow.runService(ServicesDownloadingService.class);
		AppFlow.waitFor(() -> Lists.rows(list).get(0).contains("View"), 5000);
		Lists.tap(list, "Shuttle bus timetable");
		// Once the file is stored, a tap opens it with an ACTION_VIEW intent on a .pdf path.
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getData().getPath().endsWith(".pdf"));
	}

	@Test
	public void sponsorsAndPartnersAreListedApartAndASponsorOpens() {
		HolderActivity sponsors = menu("Sponsors");
		ListView list = (ListView) sponsors.findViewById(R.id.listview);
		// Of the two names, only the sponsor is in the Sponsors list. The partner appears under
		// Partners below.
		assertEquals(Arrays.asList("Gulf Freight Bank"), Lists.names(list, "Gulf Freight Bank", "Trade Weekly"));
		// The first text of the sponsor row is its level. It is in capitals in the list but reads
		// Gold on the details screen.
		assertEquals("GOLD", Lists.rows(list).get(0).get(0));
		Lists.tap(list, "Gulf Freight Bank");
		SponsorsDetailsActivity details = AppFlow.await(SponsorsDetailsActivity.class, 5000);
		List<String> texts = AppFlow.texts(details.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Sponsor Details", "Gulf Freight Bank", "Gold")));
		AppFlow.showsImages(details.getWindow().getDecorView(), R.id.img_share3);
		details.findViewById(R.id.ll_website).performClick();
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("https://events.example/index.html", web.getDataString());
		// Marks the sharing app as installed so that the share dialog's button starts an intent.
		// That intent's EXTRA_TEXT must name the sponsor and the event.
		AppFlow.install("com.twitter.android");
		details.findViewById(R.id.img_share3).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ImageViewtw).performClick();
		String tweet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(tweet, tweet.contains("viewed Gulf Freight Bank from World Trade Conference"));
		// Both screens are finished before Partners is opened from the kept grid.
		details.finish();
		sponsors.finish();

		HolderActivity partners = menu("Partners");
		assertEquals(Arrays.asList("Trade Weekly"), Lists.names((ListView) partners.findViewById(R.id.listview), "Gulf Freight Bank", "Trade Weekly"));
	}

	@Test
	public void newsIsListedNewestFirstAndAnArticleKeepsAFavourite() {
		// A fresh visitor has no favourites yet, so the one set below is the only one.
		HolderActivity screen = menu(Lists.newVisitor("news@example.com"), "News");
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// The newest article comes first, and the third name is expected not to be listed.
		assertEquals(Arrays.asList("Doors open at 9", "Record attendance expected"),
				Lists.names(list, "Doors open at 9", "Record attendance expected", "Exhibitor list published"));
		Lists.tap(list, "Record attendance expected");
		NewsDetailsActivity article = AppFlow.await(NewsDetailsActivity.class, 5000);
		assertEquals("Over 5000 visitors have registered.", ((TextView) article.findViewById(R.id.tv_description)).getText().toString());
		AppFlow.showsImages(article.getWindow().getDecorView(), R.id.img_share3);
		ToggleButton fav = (ToggleButton) article.findViewById(R.id.btn_favourite);
		fav.performClick();
		// The toggle must store news item 902 at event 12 as a favourite, "1".
		assertEquals("1", new ModelAllFavorites(article).isFav("902", "12", "news"));
		article.finish();
		// the list shows the article as a favourite
		screen.finish();
		// Reopened from the kept grid, the list must show Fav on its second row, which is the
		// article favourited above.
		HolderActivity again = menu("News");
		assertEquals("Fav", Lists.rows((ListView) again.findViewById(R.id.listview)).get(1).get(0));
	}
}
