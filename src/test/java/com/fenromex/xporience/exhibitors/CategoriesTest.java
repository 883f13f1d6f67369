/*
 * Follows a visited event from the home menu into its tab screen, then checks its Categories and
 * Exhibitor tabs. visitedEventTab does the navigation and returns the view of the fragment behind
 * the requested tab title, so the tests can find the lists inside it. The Lists helpers read rows
 * as lists of texts and tap rows by name. One test ties a list row's favourite state to the
 * exhibitor's details screen and to the local favourites table. The other follows an exhibitor to
 * its product catalogue.
 */
package com.fenromex.xporience.exhibitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.ui.ExhibitorDetailsTabActivity;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.ui.ProductCatalogueActivity;
import com.fenromex.xporience.ui.XPExpoDetailTabsActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Product categories and their exhibitors, and an exhibitor's product catalogue (both from a visited event's tabs). */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

	/** Home menu, My Expos, Visited, the event: its tabs, showing the tab with the title given; returns the tab's page. */
	static View visitedEventTab(final HomeActivity home, final String event, String tab) {
		AppFlow.homeMenu(home, "My Expos");
		// Waits until the My Expos view is in the home screen before clicking Visited. It then
		// waits until the list shows the event exactly once, since both arrive asynchronously.
		AppFlow.waitFor(() -> home.findViewById(R.id.btn_visited) != null, 5000);
		home.findViewById(R.id.btn_visited).performClick();
		AppFlow.waitFor(() -> {
			ListView visited = (ListView) home.findViewById(R.id.list_visited);
			return visited != null && visited.getAdapter() != null && Lists.names(visited, event).size() == 1;
		}, 10000);
		Lists.tap((ListView) home.findViewById(R.id.list_visited), event);
		XPExpoDetailTabsActivity tabs = AppFlow.await(XPExpoDetailTabsActivity.class, 10000);
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.pager);
		// Finds the tab by its title instead of a fixed position. The pager is moved there and
		// given 100 ms before the fragment's view is returned; if no title matches, the test fails
		// naming the missing tab.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			if (tab.equals("" + pager.getAdapter().getPageTitle(i))) {
				pager.setCurrentItem(i);
				AppFlow.advance(100);
				return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
			}
		}
		throw new AssertionError("no tab " + tab);
	}

	@Test
	public void aCategoryListsItsExhibitorsAndTheirFavouritesAgreeWithTheDetails() {
		// A fresh visitor registered for event 12 has no favourites yet, so the row first shows
		// +Fav.
		HomeActivity home = AppFlow.login(Lists.newVisitor("categories@example.com", "12"), "secret1");
		View tab = visitedEventTab(home, "World Trade Conference", "Categories");
		ListView categories = (ListView) tab.findViewById(R.id.listviewCat);
		// Of the names given, Lists.names returns those the list shows.
		assertEquals(Arrays.asList("Logistics", "Retail"), Lists.names(categories, "Logistics", "Retail"));
		Lists.tap(categories, "Retail");
		ListView exhibitors = (ListView) tab.findViewById(R.id.listview);
		assertEquals(Arrays.asList(Arrays.asList("A", "+Fav", "Acme Trading")), Lists.rows(exhibitors));
		// The favourite button is clicked on a freshly built row view. Reading the row texts again
		// must then show Fav.
		exhibitors.getAdapter().getView(0, null, exhibitors).findViewById(R.id.row_exhibitors_list_new_btn_favourite).performClick();
		assertEquals(Arrays.asList(Arrays.asList("A", "Fav", "Acme Trading")), Lists.rows(exhibitors));
		Lists.tap(exhibitors, "Acme Trading");
		ExhibitorDetailsTabActivity details = AppFlow.await(ExhibitorDetailsTabActivity.class, 5000);
		AppFlow.advance(100);
		assertTrue(AppFlow.texts(details.getWindow().getDecorView()).contains("Acme Trading"));
		ToggleButton fav = (ToggleButton) details.findViewById(R.id.row_exhibitors_list_new_btn_favourite);
		// The details toggle starts checked, which agrees with the list. Clicking it sets the
		// stored favourite for exhibitor 101 at event 12 to "0".
		assertTrue(fav.isChecked());
		fav.performClick();
		assertEquals("0", new ModelAllFavorites(details).isFav("101", "12", "exhibitor"));
	}

	@Test
	public void aVisitedEventsExhibitorOpensItsProductCatalogue() {
		HomeActivity home = AppFlow.login("visitor@example.com", "secret1");
		View tab = visitedEventTab(home, "World Trade Conference", "Exhibitor");
		Lists.tap((ListView) tab.findViewById(R.id.listview), "Acme Trading");
		ExhibitorDetailsTabActivity details = AppFlow.await(ExhibitorDetailsTabActivity.class, 5000);
		AppFlow.advance(100);
		Button catalogue = (Button) details.findViewById(R.id.btn_product_catalogue);
		// The catalogue button must be visible for this exhibitor before it is pressed.
		assertEquals(View.VISIBLE, catalogue.getVisibility());
		catalogue.performClick();
		ProductCatalogueActivity screen = AppFlow.await(ProductCatalogueActivity.class, 5000);
		AppFlow.advance(100);
		// the products of this exhibitor at this event
		List<String> shown = AppFlow.texts(screen.getWindow().getDecorView());
		// Texts are compared whole, so a product whose name merely begins with the expected one
		// counts as a different product. It must be absent, and so must Cargo Tracker.
		assertTrue(shown + "", shown.contains("Smart Scale") && !shown.contains("Cargo Tracker") && !shown.contains("Smart Scale Pro"));
	}
}
