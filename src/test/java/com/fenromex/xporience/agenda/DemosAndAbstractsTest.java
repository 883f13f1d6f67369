/*
 * Covers exhibitors' live demos by day and the abstracts list, details and downloads. event() logs
 * in, runs the event sync service and polls the local models until two demos and two abstracts for
 * event "12" are stored, then opens the event's menu grid. The download tests watch two things:
 * the intents the app starts (a viewer activity and the download service) and the "abstracts"
 * broadcasts that finishedDownloads() collects. open() and download() share the work: open() only
 * starts a download, while download() also runs the service and waits for its broadcast.
 * Afterwards the tests read each abstract's download status and local path back from
 * ModelAbstract.
 */
package com.fenromex.xporience.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelAbstract;
import com.fenromex.xporience.db.ModelExhiLiveDemo;
import com.fenromex.xporience.service.DownloadFileViaAction;
import com.fenromex.xporience.service.ExpoService;
import com.fenromex.xporience.ui.AbstractDetailsActivity;
import com.fenromex.xporience.ui.ExhiLiveDemoActivity;
import com.fenromex.xporience.ui.HolderActivity;
import com.fenromex.xporience.ui.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Exhibitors' live demos by day, and abstracts and their download. */
@RunWith(RobolectricTestRunner.class)
public class DemosAndAbstractsTest {

	/** Logs in and lets the event sync the list screen starts (ExpoService) bring the demos and abstracts. */
	static GridView event() {
		HomeActivity home = AppFlow.login("visitor@example.com", "secret1");
		AppFlow.runService(ExpoService.class);
		// Polls both local tables for up to 10 s; the test fails at once if the sync does not
		// bring exactly two of each.
		assertTrue(AppFlow.waitFor(() -> new ModelExhiLiveDemo(home).getLiveDemoExhibitor("12").size() == 2
				&& new ModelAbstract(home).getAbstractData("12", "").size() == 2, 10000));
		return AppFlow.openEvent(home, "World Trade Conference");
	}

	@Test
	public void liveDemosAreListedByDay() {
		GridView grid = event();
		AppFlow.tapMenu(grid, "Live Demo");
		ExhiLiveDemoActivity demos = AppFlow.await(ExhiLiveDemoActivity.class, 5000);
		assertEquals(Arrays.asList(AgendaTest.day(0), AgendaTest.day(1)), AppFlow.tabs(demos));
		List<List<String>> rows = AppFlow.rows((ListView) AppFlow.page(demos, 0).findViewById(R.id.listview));
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).contains("Acme Trading"));
		rows = AppFlow.rows((ListView) AppFlow.page(demos, 1).findViewById(R.id.listview));
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).contains("Globex Industries"));
		// turned, each day's tab keeps its day
		rows = AppFlow.rows((ListView) AppFlow.page(AppFlow.turn(demos), 0).findViewById(R.id.listview));
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).contains("Acme Trading"));
	}

	@Test
	public void anAbstractOpensAndItsDownloadIsCounted() {
		GridView grid = event();
		AppFlow.tapMenu(grid, "Abstracts");
		HolderActivity screen = AppFlow.await(HolderActivity.class, 5000);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		List<List<String>> rows = AppFlow.rows(list);
		assertEquals(2, rows.size());
		assertEquals("Dwell times at regional ports", rows.get(0).get(0));
		assertTrue(!AppFlow.texts(screen.getWindow().getDecorView()).contains("Abstract not available"));
		android.widget.Spinner filter = (android.widget.Spinner) screen.findViewById(R.id.spinner_filter);
		AppFlow.showsImages(filter.getAdapter().getDropDownView(0, null, filter), R.id.chkImg);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

		AbstractDetailsActivity details = AppFlow.await(AbstractDetailsActivity.class, 3000);
		assertTrue(AppFlow.texts(details.getWindow().getDecorView()).containsAll(Arrays.asList("Dwell times at regional ports",
				"A study of container dwell times.")));
		details.findViewById(R.id.btn_download).performClick();
		// Tapping download first opens the file in a viewer: an ACTION_VIEW intent whose data is
		// the abstract's file URL.
		Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("https://eventapp.example/files/abstract.pdf", viewer.getDataString());
		// The server must record the download for user 5001 and abstract 1701 within 5 s.
		assertTrue(AppFlow.waitFor(() -> StubServer.store().find("abstract_downloads", "user_id", "5001", "abstract_id", "1701") != null, 5000));
		// A service start was also queued, the download service.
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	/** A download that failed (its file is gone from the server) does not undo the next abstract's download. */
	@Test
	public void anAbstractDownloadedAfterAFailedOneIsKept() {
		// Points abstract 1702 at a file missing from the server so its download fails.
		StubServer.store().find("abstracts", "abstract_id", "1702").put("file", "https://eventapp.example/files/gone.pdf");
		GridView grid = event();
		List<String> done = finishedDownloads();
		AppFlow.tapMenu(grid, "Abstracts");
		ListView list = (ListView) AppFlow.await(HolderActivity.class, 5000).findViewById(R.id.listview);
		download(list, "Cold chain losses", done);
		download(list, "Dwell times at regional ports", done);
		// The failed download is still reported by broadcast, first, followed by the successful
		// one.
		assertEquals(Arrays.asList("gone.pdf", "abstract.pdf"), done);
		for (java.util.Map<String, String> row : new ModelAbstract(RuntimeEnvironment.getApplication()).getAbstractData("12", "")) {
			// Worked case: 1701 downloaded, so "View"; 1702 failed and stays at "Download". The
			// abstract id is the failure message.
			assertEquals(row.get(ModelAbstract.COL_ABSTRACT_ID), row.get(ModelAbstract.COL_ABSTRACT_ID).equals("1701") ? "View" : "Download",
					row.get(ModelAbstract.COL_DOWNLOAD_STATUS));
		}
	}

	/** Two abstracts downloaded one right after the other, the first still coming in: each is kept with its own file. */
	@Test
	public void twoAbstractsDownloadedOneRightAfterTheOtherAreBothKept() {
		// Gives 1702 its own file, so the two downloads can be told apart.
		StubServer.store().find("abstracts", "abstract_id", "1702").put("file", "https://eventapp.example/files/service.pdf");
		GridView grid = event();
		List<String> done = finishedDownloads();
		AppFlow.tapMenu(grid, "Abstracts");
		ListView list = (ListView) AppFlow.await(HolderActivity.class, 5000).findViewById(R.id.listview);
		open(list, "Cold chain losses");
		open(list, "Dwell times at regional ports");
		// the one running download service gets both starts
		List<Intent> starts = new ArrayList<Intent>();
		Intent started;
		// Drains every queued service start and keeps only those aimed at DownloadFileViaAction.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (started.getComponent().getClassName().equals(DownloadFileViaAction.class.getName())) {
				starts.add(started);
			}
		}
		assertEquals(2, starts.size());
		// One service instance receives both starts, ids 1 and 2, the second delivered before the
		// first has finished.
		Robolectric.buildService(DownloadFileViaAction.class, starts.get(0)).create().startCommand(0, 1).withIntent(starts.get(1)).startCommand(0, 2);
		assertTrue(AppFlow.waitFor(() -> done.size() == 2, 10000));
		// Compared as sets because the finishing order of the two downloads is not fixed.
		assertEquals(new java.util.HashSet<String>(Arrays.asList("service.pdf", "abstract.pdf")), new java.util.HashSet<String>(done));
		for (java.util.Map<String, String> row : new ModelAbstract(RuntimeEnvironment.getApplication()).getAbstractData("12", "")) {
			assertEquals("View", row.get(ModelAbstract.COL_DOWNLOAD_STATUS));
			// Each row's local path must end with its own file name; the path is the failure
			// message.
			assertTrue(row.get(ModelAbstract.COL_LOCAL_PATH), row.get(ModelAbstract.COL_LOCAL_PATH)
					.endsWith(row.get(ModelAbstract.COL_ABSTRACT_ID).equals("1702") ? "service.pdf" : "abstract.pdf"));
		}
	}

	/** The file names the download service reports as finished, in the order it reports them. */
	private static List<String> finishedDownloads() {
		final List<String> done = new ArrayList<String>();
		// Registered on the application, so it collects broadcasts for the whole test.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Records the "filename" extra of each broadcast with action "abstracts".
				done.add(intent.getStringExtra("filename"));
			}
		}, new IntentFilter("abstracts"));
		return done;
	}

	/** Opens the abstract of the list with this title and taps its download, which starts the download service. */
	private static void open(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (AppFlow.texts(row).contains(title)) {
				list.performItemClick(row, i, 0);
			}
		}
		// After the row click, waits for the details screen and taps its download button.
		AppFlow.await(AbstractDetailsActivity.class, 3000).findViewById(R.id.btn_download).performClick();
		// Consumes the queued viewer intent so it is not left for a later getNextStartedActivity
		// call.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the abstract of the list with this title, taps its download and lets the download service finish. */
	private static void download(ListView list, String title, final List<String> done) {
		open(list, title);
		// The count before this download, so the wait below ends only on a new broadcast.
		final int before = done.size();
		// Runs the download service for the start the tap queued.
		AppFlow.runService(DownloadFileViaAction.class);
		assertTrue(AppFlow.waitFor(() -> done.size() > before, 10000));
	}
}
