/*
 * Walks from an event's Exhibitors menu to an exhibitor's details screen and checks its info,
 * contact saving, document tab and an early exit. The exhibitors helper logs in and opens the
 * list. open taps a row by name, awaits the details screen and gives it half a second to load.
 * Server-side effects are read from the stub store and local ones from DocumentModel. Started
 * activities are read from the application shadow's queue.
 */
package com.fenromex.xporience.exhibitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.DocumentModel;
import com.fenromex.xporience.service.FileDownloadingService;
import com.fenromex.xporience.ui.ExhibitorDetailsTabActivity;
import com.fenromex.xporience.ui.HolderActivity;
import com.fenromex.xporience.ui.HomeActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** An exhibitor's details, saving the exhibitor as a contact, and its documents (Download, Downloading, View). */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorDetailsTest {

	private static HolderActivity exhibitors(String email) {
		HomeActivity home = AppFlow.login(email, "secret1");
		GridView grid = AppFlow.openEvent(home, "World Trade Conference");
		AppFlow.tapMenu(grid, "Exhibitors");
		return AppFlow.await(HolderActivity.class, 5000);
	}

	private static ExhibitorDetailsTabActivity open(HolderActivity list, String name) {
		Lists.tap((ListView) list.findViewById(R.id.listview), name);
		ExhibitorDetailsTabActivity details = AppFlow.await(ExhibitorDetailsTabActivity.class, 5000);
		// The condition is never true, so this waits the full 500 ms and lets the screen's loading
		// finish before the tests read it.
		AppFlow.waitFor(() -> false, 500);
		return details;
	}

	@Test
	public void detailsShowTheStandBrandsCategoriesAndProducts() {
		HolderActivity list = exhibitors("visitor@example.com");
		ExhibitorDetailsTabActivity details = open(list, "Acme Trading");
		List<String> info = AppFlow.texts(details.getWindow().getDecorView());
		for (String s : new String[] {"Exhibitor Details", "INFO", "PRODUCTS", "Acme Trading", "United Arab Emirates", "Hall 1", "A-01",
				"exhibitor@example.com", "Acme", "Retail", "Smart Scale"}) {
			assertTrue(s + " in " + info, info.contains(s));
		}
		// one tab strip, and each control of the stand shows an image
		assertEquals(1, java.util.Collections.frequency(info, "INFO"));
		// Each listed control of the stand must show an image.
		AppFlow.showsImages(details.getWindow().getDecorView(), R.id.img_email, R.id.img_meeting, R.id.img_note, R.id.img_share, R.id.img_addcontact);
		// a category of the exhibitor lists that category's exhibitors
		Lists.tap((ListView) details.findViewById(R.id.listview), "Retail");
		HolderActivity category = AppFlow.await(HolderActivity.class, 5000);
		assertEquals(Arrays.asList("Acme Trading"), Lists.names((ListView) category.findViewById(R.id.listview), "Acme Trading", "Globex Industries"));
	}

	@Test
	public void anExhibitorIsSavedAsAContactOnce() {
		HolderActivity list = exhibitors(Lists.newVisitor("contact@example.com"));
		ExhibitorDetailsTabActivity details = open(list, "Globex Industries");
		// The new visitor's id is read from the store because it is generated at sign-up.
		String me = (String) StubServer.store().find("users", "email_id", "contact@example.com").get("user_id");
		details.findViewById(R.id.img_addcontact).performClick();
		assertNotNull(AppFlow.alert("New contact added successfully.", 2000));
		// The alert can appear before the contact row is stored, so the row is polled for. The
		// saved exhibitor contact is expected to carry contact_type "2" and contact_user_id "102".
		AppFlow.waitFor(() -> StubServer.store().find("contacts", "user_id", me, "contact_user_id", "102", "contact_type", "2") != null, 5000);
		assertNotNull(StubServer.store().find("contacts", "user_id", me, "contact_user_id", "102", "contact_type", "2"));
		// A second tap must report that the contact already exists.
		details.findViewById(R.id.img_addcontact).performClick();
		assertNotNull(AppFlow.alert("Contact already exists.", 2000));
	}

	@Test
	public void aDocumentIsDownloadedThenViewed() {
		HolderActivity list = exhibitors("visitor@example.com");
		// another exhibitor's documents stay when these are fetched
		open(list, "Globex Industries").finish();
		// the first visit fetches the documents; the DOWNLOAD tab comes with them
		final ExhibitorDetailsTabActivity details = open(list, "Acme Trading");
		// The DOWNLOAD tab is added only after the documents arrive, so the tab strip is polled
		// before its three titles are compared.
		AppFlow.waitFor(() -> AppFlow.texts(details.findViewById(R.id.tabs)).contains("DOWNLOAD"), 5000);
		assertEquals(Arrays.asList("INFO", "PRODUCTS", "DOWNLOAD"), AppFlow.texts(details.findViewById(R.id.tabs)));
		// Page 2 is the DOWNLOAD tab. Its container fills asynchronously, hence the wait for one
		// child.
		final LinearLayout docs = (LinearLayout) AppFlow.page(details, 2).findViewById(R.id.ll_doc_container);
		AppFlow.waitFor(() -> docs.getChildCount() == 1, 5000);
		assertTrue(AppFlow.texts(docs).contains("Acme catalogue"));
		final Button button = (Button) docs.getChildAt(0).findViewById(R.id.btn_1);
		assertEquals("Download", button.getText().toString());
		button.performClick();
		assertEquals("Downloading...", button.getText().toString());
		// The button reads Downloading... until the download service is run. After that the button
		// is looked up again from the container, in case the row was rebuilt.
		AppFlow.runService(FileDownloadingService.class);
		AppFlow.waitFor(() -> "View".equals(((Button) docs.getChildAt(0).findViewById(R.id.btn_1)).getText().toString()), 5000);
		docs.getChildAt(0).findViewById(R.id.btn_1).performClick();
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getData().getPath().endsWith(".pdf"));
		// Exhibitor id 102 is the id the contact test saves for the exhibitor opened first. It
		// must still have its one document at event 12.
		assertEquals(1, new DocumentModel(details).getDocumentsByExhibitorId("102", "12").size());
	}

	@Test
	public void leavingBeforeTheAddressIsFoundOpensNoMap() {
		HolderActivity list = exhibitors("visitor@example.com");
		Lists.tap((ListView) list.findViewById(R.id.listview), "Acme Trading");
		// The tap only queues the details intent. Building the activity from that intent lets the
		// test drive its lifecycle.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<ExhibitorDetailsTabActivity> details = Robolectric.buildActivity(ExhibitorDetailsTabActivity.class, intent).setup();
		// The address is tapped, and the screen is then paused, stopped and destroyed before any
		// map is opened.
		details.get().findViewById(R.id.ll_add).performClick();
		details.pause().stop().destroy();
		AppFlow.waitFor(() -> false, 3000);
		// After 3 seconds nothing new may have been started. The details intent was already taken
		// from the queue above, so any intent found here would be a map.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
