package com.fenromex.xporience.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.DocumentModel;
import com.fenromex.xporience.service.FileDownloadingService;
import com.fenromex.xporience.ui.HolderActivity;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.ui.ImagePagerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My entry badge, event documents and images, and downloads that go on in the background. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

	/** The badge is fetched and opened; once on disk it is opened again without fetching. */
	@Test
	public void badgeIsDownloadedThenOpenedFromDisk() throws Exception {
		HolderActivity info = InfoFlow.eventInfo("visitor@example.com", "World Trade Conference");
		info.findViewById(R.id.but_badgeprint).performClick();
		AppFlow.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/pdf", open.getType());
		File badge = new File(Uri.parse(open.getDataString()).getPath());
		assertTrue(badge.getName().endsWith(" Badge.pdf"));
		assertTrue(new String(Files.readAllBytes(badge.toPath()), "ISO-8859-1").contains("World Trade Conference"));
		// the copy on disk is opened at once; nothing is fetched over it
		FileOutputStream out = new FileOutputStream(badge);
		out.write("kept".getBytes("UTF-8"));
		out.close();
		info.findViewById(R.id.but_badgeprint).performClick();
		open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(badge.getPath(), Uri.parse(open.getDataString()).getPath());
		AppFlow.waitFor(() -> false, 2000);
		assertEquals("kept", new String(Files.readAllBytes(badge.toPath()), "UTF-8"));
	}

	/** A document is downloaded by the service and then opened from disk without a new download; an image opens in the pager. */
	@Test
	public void documentIsDownloadedThenViewedAndImagesOpenInThePager() {
		final HolderActivity info = InfoFlow.eventInfo("visitor@example.com", "World Trade Conference");
		assertTrue(InfoFlow.shows(info, "Event brochure"));
		InfoFlow.tap(info, "DOWNLOAD");
		assertTrue(InfoFlow.shows(info, "Downloading..."));
		AppFlow.runService(FileDownloadingService.class);
		AppFlow.waitFor(() -> InfoFlow.shows(info, "View"), 10000);
		InfoFlow.tap(info, "View");
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/pdf", open.getType());
		assertTrue(new File(Uri.parse(open.getDataString()).getPath()).length() > 0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		info.findViewById(R.id.imgCategory).performClick();
		ImagePagerActivity pager = AppFlow.await(ImagePagerActivity.class, 3000);
		assertTrue(AppFlow.texts(pager.getWindow().getDecorView()).contains("1 / 1"));
	}

	/** A download goes on after the screen is left, and the next visit shows the document as downloaded. */
	@Test
	public void downloadFinishesInTheBackgroundAfterLeavingTheScreen() {
		final HolderActivity info = InfoFlow.eventInfo("visitor@example.com", "World Trade Conference");
		InfoFlow.tap(info, "DOWNLOAD");
		info.findViewById(R.id.img_back).performClick();
		assertTrue(info.isFinishing());
		AppFlow.runService(FileDownloadingService.class);
		AppFlow.waitFor(() -> "View".equals(new DocumentModel(info).getDocumentsByExpoId("12").get(0).getDoc_status()), 10000);
		assertTrue(new File(new DocumentModel(info).getDocumentsByExpoId("12").get(0).getDocLocalPath()).isFile());
		// the user opens the event's information again (the same row of the info list)
		final HolderActivity again = Robolectric.buildActivity(HolderActivity.class, info.getIntent()).setup().get();
		AppFlow.waitFor(() -> InfoFlow.shows(again, "View"), 10000);
		assertTrue(InfoFlow.shows(again, "View"));
	}

	/** Another event's information opened after this one's keeps this event's documents and their status. */
	@Test
	public void anotherEventsInformationKeepsThisEventsDocuments() {
		HomeActivity home = AppFlow.login("visitor@example.com", "secret1");
		final HolderActivity info = InfoFlow.eventInfo(home, "World Trade Conference");
		InfoFlow.tap(info, "DOWNLOAD");
		AppFlow.runService(FileDownloadingService.class);
		assertTrue(AppFlow.waitFor(() -> InfoFlow.shows(info, "View"), 10000));
		info.finish();
		home.onBackPressed();
		// the other event has no documents: its answer is an empty list
		InfoFlow.eventInfo(home, "Tech Expo");
		AppFlow.waitFor(() -> false, 2000);
		assertEquals("View", new DocumentModel(info).getDocumentsByExpoId("12").get(0).getDoc_status());
	}
}
