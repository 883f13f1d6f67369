/*
 * Drives the app through AppFlow from login to the event's Exhibitors and Investor Hub menus, then
 * checks the lists those menus show. Rows are read with Lists.rows and Lists.names, which build
 * each row from the list's adapter. The first test checks the A-Z order, the section index behind
 * fast scroll, and that the investor entry appears only in the hub. The second opens each filter
 * screen with Lists.forResult, ticks and submits there, and hands the result back with Lists.back
 * before the narrowed list is read. That order matters: forResult only peeks at the pending start
 * request, and back is what consumes it.
 */
package com.fenromex.xporience.exhibitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.service.GetAppData;
import com.fenromex.xporience.ui.FilterExpandableListActivty;
import com.fenromex.xporience.ui.FilterListActivty;
import com.fenromex.xporience.ui.HolderActivity;
import com.fenromex.xporience.ui.HomeActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The exhibitor list and the investor hub (with its A-Z index), and filters of the exhibitor list. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorListTest {

	/**
	 * Every name the tests look for. Lists.names returns only those present, in list order, so
	 * passing the whole set checks what is shown and what is left out.
	 */
	private static final String[] ALL = {"3D Print Hub", "Acme Trading", "Globex Industries", "Zenith Foods", "Desert Capital Partners"};

	@Test
	public void exhibitorsAreListedAtoZWithAnIndexAndTheInvestorHubApart() {
		HomeActivity home = AppFlow.login("visitor@example.com", "secret1");
		GridView grid = AppFlow.openEvent(home, "World Trade Conference");
		AppFlow.tapMenu(grid, "Exhibitors");
		HolderActivity screen = AppFlow.await(HolderActivity.class, 5000);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// Five names are asked for but four come back, because the investor entry is absent from
		// this list; the name starting with a digit sorts first.
		assertEquals(Arrays.asList("3D Print Hub", "Acme Trading", "Globex Industries", "Zenith Foods"), Lists.names(list, ALL));
		// the index: # for a digit, a letter without exhibitors goes to the nearest letter before it
		SectionIndexer index = (SectionIndexer) list.getAdapter();
		// 27 sections are "#" plus the 26 letters.
		assertEquals(27, index.getSections().length);
		assertEquals(0, index.getPositionForSection(0));
		assertEquals(1, index.getPositionForSection(1));
		// Section 8 is H (# is 0, A is 1, G is 7). No exhibitor starts with H, so it points at row
		// 2, the G row; section 26 (Z) points at row 3, the last row.
		assertEquals(2, index.getPositionForSection(8));
		assertEquals(3, index.getPositionForSection(26));
		assertTrue(list.isFastScrollEnabled());
		// The first row's texts are its section header, the favourite button's label, the name and
		// the stall line.
		assertEquals(Arrays.asList("#", "+Fav", "3D Print Hub", "Stall C-04, Hall 2"), Lists.rows(list).get(0));
		// The third row is the first of its letter, so its first text is the header G.
		assertEquals("G", Lists.rows(list).get(2).get(0));
		screen.finish();

		AppFlow.tapMenu(grid, "Investor Hub");
		HolderActivity hub = AppFlow.await(HolderActivity.class, 5000);
		// The hub screen is a second HolderActivity; its list holds only the investor entry.
		assertEquals(Arrays.asList("Desert Capital Partners"), Lists.names((ListView) hub.findViewById(R.id.listview), ALL));
	}

	@Test
	public void filtersKeepOnlyTheChosenCategoriesCountryOrProduct() {
		HomeActivity home = AppFlow.login("visitor@example.com", "secret1");
		AppFlow.runService(GetAppData.class);
		GridView grid = AppFlow.openEvent(home, "World Trade Conference");
		AppFlow.tapMenu(grid, "Exhibitors");
		HolderActivity screen = AppFlow.await(HolderActivity.class, 5000);
		ListView list = (ListView) screen.findViewById(R.id.listview);

		// categories come grouped; ticking the group Retail keeps Retail's exhibitors only
		screen.findViewById(R.id.btn_filter_category).performClick();
		// Builds the filter screen from the intent the exhibitor screen started, as the system
		// would.
		FilterExpandableListActivty categories = (FilterExpandableListActivty) Lists.forResult(screen);
		categories.findViewById(R.id.bSubmit).performClick();
		// Submitting with nothing ticked is refused with the sorting_alert toast.
		assertEquals(screen.getString(R.string.sorting_alert), ShadowToast.getTextOfLatestToast());
		ExpandableListView groups = (ExpandableListView) categories.findViewById(R.id.listviewCat);
		// There are two category groups, and group 1 is the one ticked next.
		assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
		// A fresh group view from the adapter (null convertView); its group checkbox ticks the
		// whole group.
		groups.getExpandableListAdapter().getGroupView(1, false, null, groups).findViewById(R.id.group_chk_box).performClick();
		categories.findViewById(R.id.bSubmit).performClick();
		// Delivers the filter screen's result code and intent to the exhibitor screen and idles
		// the main looper, so the list is redrawn before it is read.
		Lists.back(screen, categories);
		assertEquals(Arrays.asList("Acme Trading"), Lists.names(list, ALL));

		// a country, picked from the list as the user types it
		screen.findViewById(R.id.btn_filter_country).performClick();
		final FilterListActivty countries = (FilterListActivty) Lists.forResult(screen);
		AppFlow.type(countries, R.id.Search_Exhibitor_EDT, "ind");
		final ListView countryList = (ListView) countries.findViewById(R.id.listviewCat);
		// The country list narrows as the text is typed, so this polls for up to 2000 ms until
		// exactly one country matches.
		AppFlow.waitFor(() -> countryList.getAdapter().getCount() == 1, 2000);
		countryList.getAdapter().getView(0, null, countryList).findViewById(R.id.checkBox1).performClick();
		countries.findViewById(R.id.bSubmit).performClick();
		Lists.back(screen, countries);
		assertEquals(Arrays.asList("Zenith Foods"), Lists.names(list, ALL));

		// a product: the exhibitors that show it
		screen.findViewById(R.id.btn_filter_product).performClick();
		FilterListActivty products = (FilterListActivty) Lists.forResult(screen);
		ListView productList = (ListView) products.findViewById(R.id.listviewCat);
		// Ticks the first product in the product filter.
		productList.getAdapter().getView(0, null, productList).findViewById(R.id.checkBox1).performClick();
		products.findViewById(R.id.bSubmit).performClick();
		Lists.back(screen, products);
		assertEquals(Arrays.asList("Globex Industries"), Lists.names(list, ALL));

		// Cancel gives the whole list back
		screen.findViewById(R.id.btn_filter_brand).performClick();
		Activity brands = Lists.forResult(screen);
		// Cancel on the brand filter clears the filters set before, so all four exhibitors come
		// back.
		brands.findViewById(R.id.bCancel).performClick();
		Lists.back(screen, brands);
		assertEquals(Arrays.asList("3D Print Hub", "Acme Trading", "Globex Industries", "Zenith Foods"), Lists.names(list, ALL));
	}
}
