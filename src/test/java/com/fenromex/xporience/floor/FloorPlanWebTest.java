/*
 * Drives the floor-plan screen end to end under Robolectric against the bundled page. Each test
 * logs in, opens the event, waits for the synced stall data, then reaches FloorPlanWeb by a
 * different route: exhibitor details, the source and destination picker, or the category list. The
 * page's scripts never run, so pageLoaded calls the WebViewClient's onPageFinished by hand and
 * reads back the last URL, which is the javascript: call the screen made into the page. A stall
 * tap is replayed by calling the bridge method from a separate thread, then AppFlow.advance lets
 * the dialog it causes appear.
 */
package com.fenromex.xporience.floor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelExhibitorExpo;
import com.fenromex.xporience.service.FloorPlanDownloadService;
import com.fenromex.xporience.service.GetAllDataService;
import com.fenromex.xporience.ui.ExhibitorDetailsTabActivity;
import com.fenromex.xporience.ui.FloorPlanExhibitorNavigate;
import com.fenromex.xporience.ui.FloorPlanTabActivity;
import com.fenromex.xporience.ui.FloorPlanWeb;
import com.fenromex.xporience.ui.HolderActivity;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.ui.XPCategoryList;
import com.fenromex.xporience.ui.fragments.ScannedExhibitorFragment;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The plan bundled with the app (Harbour Logistics Show, expo 14): locating an exhibitor, picking two
 * exhibitors, then a stall's exhibitor card, and highlighting a category. The page itself does not run under
 * Robolectric: its load end is handed to the screen's WebViewClient and a stall tap to the JavaScript bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class FloorPlanWebTest {

	/**
	 * Runs the full data sync after opening the event and waits until stall 102 of expo 14 is
	 * stored, so later floor-plan screens read a filled stall table; returns the grid so callers
	 * can tap its menu.
	 */
	private GridView openEvent(String email) {
		HomeActivity home = AppFlow.login(email, "secret1");
		GridView grid = AppFlow.openEvent(home, "Harbour Logistics Show");
		AppFlow.runService(GetAllDataService.class);
		final ModelExhibitorExpo stalls = new ModelExhibitorExpo(home);
		assertTrue(AppFlow.waitFor(() -> stalls.getHallStall("102", "14") != null, 10000));
		return grid;
	}

	/** The bundled page finished loading: returns what the screen then asked the page to do. */
	private static String pageLoaded(FloorPlanWeb web) {
		WebView wv = (WebView) web.findViewById(R.id.webView1);
		// The screen must first load the bundled asset page, not a downloaded copy.
		assertEquals("file:///android_asset/floor_plan_static4.html", shadowOf(wv).getLastLoadedUrl());
		// Whatever the screen loads in answer to this callback replaces the last loaded URL, and
		// that replacement is what the helper returns.
		shadowOf(wv).getWebViewClient().onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
		return shadowOf(wv).getLastLoadedUrl();
	}

	/** Floor Plan, then the hall tab's Search: the source and destination picker. */
	private FloorPlanExhibitorNavigate picker(GridView grid) {
		AppFlow.tapMenu(grid, "Floor Plan");
		FloorPlanTabActivity tab = AppFlow.await(FloorPlanTabActivity.class, 10000);
		// Page 1 of the tab host is the hall tab; its search button opens the picker.
		AppFlow.page(tab, 1).findViewById(R.id.b_search).performClick();
		return AppFlow.await(FloorPlanExhibitorNavigate.class, 5000);
	}

	@Test
	public void anExhibitorIsLocatedOnThePlanFromItsDetails() {
		GridView grid = openEvent("visitor@example.com");
		AppFlow.tapMenu(grid, "Exhibitors");
		HolderActivity list = AppFlow.await(HolderActivity.class, 5000);
		final ListView rows = (ListView) list.findViewById(R.id.listview);
		// The list fills asynchronously, so the tap waits until the adapter holds exactly the
		// event's two exhibitors.
		assertTrue(AppFlow.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 5000));
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		ExhibitorDetailsTabActivity details = AppFlow.await(ExhibitorDetailsTabActivity.class, 5000);
		details.findViewById(R.id.img_floor).performClick();
		FloorPlanWeb web = AppFlow.await(FloorPlanWeb.class, 5000);
		// Opened from the details screen, the page is asked to mark stall 101, the stall of row 0.
		assertEquals("javascript:ClientSideMethod(\"101\")", pageLoaded(web));

		// Download: the event's plan page comes from the server into the event's folder and is shown
		web.findViewById(R.id.btnDwnld).performClick();
		// The button only queues the download; running the service makes the fetch happen within
		// the test.
		AppFlow.runService(FloorPlanDownloadService.class);
		final WebView wv = (WebView) web.findViewById(R.id.webView1);
		// String.valueOf turns a null URL into the text "null", so polling never throws while the
		// switch to the downloaded page is pending.
		assertTrue(AppFlow.waitFor(() -> String.valueOf(shadowOf(wv).getLastLoadedUrl()).endsWith("/event14/floorplan14.html"), 10000));
		assertTrue(new File(shadowOf(wv).getLastLoadedUrl().substring("file://".length())).isFile());
	}

	@Test
	public void twoPickedExhibitorsAreShownAndATappedStallOpensItsCard() throws InterruptedException {
		FloorPlanExhibitorNavigate nav = picker(openEvent("visitor2@example.com"));
		ListView list = (ListView) nav.findViewById(R.id.listView1);
		assertEquals("[[Acme Trading], [Globex Industries]]", String.valueOf(AppFlow.rows(list)));
		// Row 0 tapped after the source button and row 1 after the destination button become the
		// src and des extras checked below.
		nav.findViewById(R.id.but_src).performClick();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		nav.findViewById(R.id.but_des).performClick();
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		nav.findViewById(R.id.btn_submit).performClick();
		FloorPlanWeb web = AppFlow.await(FloorPlanWeb.class, 5000);
		assertEquals(Arrays.asList("101", "102"), Arrays.asList(web.getIntent().getStringExtra("src"), web.getIntent().getStringExtra("des")));
		// With both ends set, the page marks the destination stall, 102, not the source.
		assertEquals("javascript:ClientSideMethod(\"102\")", pageLoaded(web));

		// the page's stall tap, as the plan's script makes it: the WebView calls in on its own thread
		Thread bridge = new Thread(() -> web.TestMethod("101", "507"));
		bridge.start();
		bridge.join();
		AppFlow.advance(100);
		AlertDialog stall = (AlertDialog) ShadowDialog.getLatestDialog();
		// The message names the tapped stall's hall and stall, with the padding spaces between
		// them.
		assertEquals("Hall : Hall A       Stall : A-11", String.valueOf(shadowOf(stall).getMessage()));
		stall.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFlow.advance(100);
		final ScannedExhibitorFragment card = (ScannedExhibitorFragment) web.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_loader3);
		// The card fills asynchronously, so its text is polled before the other fields are
		// checked.
		assertTrue(AppFlow.waitFor(() -> AppFlow.texts(card.getView()).contains("Acme port scales"), 5000));
		assertTrue(AppFlow.texts(card.getView()).containsAll(Arrays.asList("Acme Trading", "Hall A", "A-11", "Warehouse 4, Jebel Ali")));
		card.getView().findViewById(R.id.ll_add).performClick();
		// peek waits for the map intent without removing it, so the getNextStartedActivity below
		// still finds it.
		AppFlow.waitFor(() -> shadowOf(card.getActivity().getApplication()).peekNextStartedActivity() != null, 5000);
		assertEquals("geo:25.2048,55.2708?q=25.2048%2C55.2708(Exhibitors%20location)&z=16",
				shadowOf(web.getApplication()).getNextStartedActivity().getDataString());
		// Back closes the exhibitor card fragment; the screen itself stays, which the null lookup
		// confirms.
		web.onBackPressed();
		AppFlow.advance(100);
		assertNull(web.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_loader3));
	}

	@Test
	public void aTappedCategoryHighlightsItsExhibitors() {
		FloorPlanExhibitorNavigate nav = picker(openEvent("exhibitor@example.com"));
		// Submitting with neither end picked still opens the plan.
		nav.findViewById(R.id.btn_submit).performClick();
		FloorPlanWeb web = AppFlow.await(FloorPlanWeb.class, 5000);
		web.findViewById(R.id.button2).performClick();
		XPCategoryList categories = AppFlow.await(XPCategoryList.class, 5000);
		ListView list = (ListView) categories.findViewById(R.id.listView1);
		assertEquals("[[Shipping], [Warehousing]]", String.valueOf(AppFlow.rows(list)));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		web = AppFlow.await(FloorPlanWeb.class, 5000);
		// Choosing the first category reopens the plan with stall 102 in MESSAGE, and the page is
		// asked to mark that stall.
		assertEquals("102", web.getIntent().getStringExtra("MESSAGE"));
		assertEquals("javascript:ClientSideMethod(\"102\")", pageLoaded(web));
	}
}
