/*
 * Checks the event's product list, its search, the product details tabs with the favourite toggle
 * and documents, and an exhibitor picking products for a lead. products() is the shared path to
 * the list; rows are read and tapped through the Lists helpers. ModelAllFavorites and
 * DocumentModel read the app's local store directly to confirm what the screens wrote. The details
 * screen is also recreated through AppFlow.turn to show its fragments rebuild from saved state.
 * The last test logs in as an exhibitor and checks that the ticked product id lands in
 * Globals.alistSateManage and in the Leads button's count once that screen resumes.
 */
package com.fenromex.xporience.exhibitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.DocumentModel;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.ui.LeadsTabActivity;
import com.fenromex.xporience.ui.ProductActivity;
import com.fenromex.xporience.ui.ProductDetailsTabActivity;
import com.fenromex.xporience.ui.Productlistdlg;
import com.fenromex.xporience.ui.fragments.DownloadFragment;
import com.fenromex.xporience.ui.fragments.ProductDetailsFragment;
import com.fenromex.xporience.utils.Globals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The event's products, a product's details, and picking products of interest from the product list. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

	/**
	 * Logs in as a visitor, opens the event, taps Products and waits up to 5000 ms for
	 * ProductActivity.
	 */
	private static ProductActivity products() {
		HomeActivity home = AppFlow.login("visitor@example.com", "secret1");
		GridView grid = AppFlow.openEvent(home, "World Trade Conference");
		AppFlow.tapMenu(grid, "Products");
		return AppFlow.await(ProductActivity.class, 5000);
	}

	@Test
	public void productsAreListedAndSearched() {
		ProductActivity screen = products();
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		// Only the count is checked, so both products must be listed, in either order.
		assertEquals(2, Lists.names(list, "Smart Scale", "Cargo Tracker").size());
		AppFlow.type(screen, R.id.Search_Exhibitor_EDT, "carg");
		// Typing "carg" leaves one row; its texts come description first, then name.
		assertEquals(Arrays.asList(Arrays.asList("GPS, 2 year battery", "Cargo Tracker")), Lists.rows(list));
		Lists.tap(list, "Cargo Tracker");
		ProductDetailsTabActivity details = AppFlow.await(ProductDetailsTabActivity.class, 5000);
		assertTrue(AppFlow.texts(details.getWindow().getDecorView()).contains("Globex Industries"));
	}

	@Test
	public void productDetailsShowTheMakerAndDocumentsAndKeepAFavourite() {
		ProductActivity screen = products();
		Lists.tap((ListView) screen.findViewById(R.id.listview), "Smart Scale");
		ProductDetailsTabActivity details = AppFlow.await(ProductDetailsTabActivity.class, 5000);
		// Lets 100 ms of posted work run before the details texts are collected.
		AppFlow.advance(100);
		List<String> info = AppFlow.texts(details.getWindow().getDecorView());
		for (String s : new String[] {"Product Details", "Smart Scale", "A pallet scale that reports weights to your stock system.",
				"Acme Trading", "Stall: A-01"}) {
			assertTrue(s + " in " + info, info.contains(s));
		}
		ToggleButton fav = (ToggleButton) details.findViewById(R.id.row_exhibitors_list_new_btn_favourite);
		fav.performClick();
		// After one click, the local store reports product 201 of event 12 as a favourite with
		// "1".
		assertEquals("1", new ModelAllFavorites(details).isFav("201", "12", "product"));
		assertEquals(Arrays.asList("INFO", "DOWNLOAD"), AppFlow.tabs(details));
		// Page 1 is the DOWNLOAD tab; its documents arrive later, so the check polls for up to
		// 5000 ms.
		final View docs = AppFlow.page(details, 1);
		AppFlow.waitFor(() -> AppFlow.texts(docs).contains("Smart Scale datasheet"), 5000);
		assertEquals("Download", ((Button) docs.findViewById(R.id.btn_1)).getText().toString());

		// the screen turned (made anew from its saved state): the same product and its documents
		Activity turned = AppFlow.turn(details);
		// Both fragments of the recreated screen must show the same product and its documents.
		assertTrue(AppFlow.texts(AppFlow.fragment(turned, ProductDetailsFragment.class).getView()).contains("Smart Scale"));
		final View docsAgain = AppFlow.fragment(turned, DownloadFragment.class).getView();
		assertTrue(AppFlow.waitFor(() -> AppFlow.texts(docsAgain).contains("Smart Scale datasheet"), 5000));

		// another product's documents (it has none) leave this product's stored ones in place
		Lists.tap((ListView) screen.findViewById(R.id.listview), "Cargo Tracker");
		AppFlow.page(AppFlow.await(ProductDetailsTabActivity.class, 5000), 1);
		final DocumentModel stored = new DocumentModel(screen);
		// waitFor returns false only if the stored documents for these ids stay non-empty for the
		// whole 3000 ms.
		assertFalse(AppFlow.waitFor(() -> stored.getDocumentsByProductId("201", "12", "101").isEmpty(), 3000));
	}

	@Test
	public void anExhibitorPicksProductsOfInterestForALead() {
		HomeActivity home = AppFlow.login("exhibitor@example.com", "secret1");
		GridView grid = AppFlow.openEvent(home, "World Trade Conference");
		AppFlow.tapMenu(grid, "Leads");
		LeadsTabActivity leads = AppFlow.await(LeadsTabActivity.class, 5000);
		Button interest = (Button) leads.findViewById(R.id.spintreste);
		interest.performClick();
		Productlistdlg pick = AppFlow.await(Productlistdlg.class, 5000);
		ListView list = (ListView) pick.findViewById(R.id.listView1);
		// the exhibitor's own products only
		assertEquals(Arrays.asList("Smart Scale"), Lists.names(list, "Smart Scale", "Cargo Tracker", "Smart Scale Pro"));
		list.getAdapter().getView(0, null, list).findViewById(R.id.checkBox1).performClick();
		// The back button ends the picker and leaves the ticked id in Globals.alistSateManage.
		pick.findViewById(R.id.butback).performClick();
		assertTrue(pick.isFinishing());
		assertEquals(Arrays.asList("201"), Globals.alistSateManage);
		// Pausing and resuming the Leads screen makes it redraw the button text with the picked
		// count, "[ 1 ]".
		Lists.resume(leads);
		assertTrue(interest.getText().toString(), interest.getText().toString().contains("[ 1 ]"));
	}
}
