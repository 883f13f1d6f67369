/*
 * Covers the app's background work against the stub server. That work includes the event list
 * refresh from ExpoService on resume and on its 15-minute alarm, the delta sync of one event's
 * data by GetAllDataService, sponsor ads and their clicks, and deleted notifications and ad counts
 * sent by SyncAllDataActiveService. It also covers the one-time analytics report and the copy of
 * the bundled city list. Each test makes a change on the server, runs the service explicitly
 * through AppFlow.runService or by hand, and waits on the local models or the server's tables for
 * the outcome. The helpers read the home event list, event 12's news, and the date the started
 * GetAllDataService was given.
 */
package com.fenromex.xporience.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelNews;
import com.fenromex.xporience.db.ModelNotif;
import com.fenromex.xporience.db.ModelServices;
import com.fenromex.xporience.home.HomeMenuTest;
import com.fenromex.xporience.service.AssetsToSDcardService;
import com.fenromex.xporience.service.ExpoService;
import com.fenromex.xporience.service.GetAllDataService;
import com.fenromex.xporience.service.GetAppData;
import com.fenromex.xporience.service.SendAnalyticsToServer;
import com.fenromex.xporience.service.SyncAllDataActiveService;
import com.fenromex.xporience.ui.GeneralNotificationActivity;
import com.fenromex.xporience.ui.HolderActivity;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.ui.XPLauncher;
import com.fenromex.xporience.utils.LocalStorage;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Background work: event refresh, periodic sync, delta sync, ads and notifications, analytics, the city list. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	/**
	 * Builds each row of the upcoming-events list through the adapter; a missing list or adapter
	 * counts as not shown. Texts are compared whole, so Tech Expo does not match Tech Expo Plus.
	 */
	private static boolean listShows(HomeActivity home, String text) {
		ListView list = (ListView) home.findViewById(R.id.list_upcoming);
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (AppFlow.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasNews(ModelNews db, String title) {
		// Any column of an event 12 news row may hold the title.
		for (Map<String, String> n : db.getNews("12")) {
			if (n.containsValue(title)) {
				return true;
			}
		}
		return false;
	}

	/** The date the event data sync was started with. */
	private static String sentDate() {
		// Returns the lastModifiedDate of the first GetAllDataService start found in the list, or
		// null if none was started.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			if (i.getComponent().getClassName().equals(GetAllDataService.class.getName())) {
				return i.getStringExtra("lastModifiedDate");
			}
		}
		return null;
	}

	private static Map<String, Object> event(String id) {
		return StubServer.store().find("events", "event_id", id);
	}

	@Test
	public void eventListRefreshesOnOpenAndOnThePeriodicSync() {
		final HomeActivity home = AppFlow.login("visitor@example.com", "secret1");
		// Event 15 is renamed on the server and touched so the refresh sees it as changed.
		Map<String, Object> ev = event("15");
		try {
			ev.put("event_name", "Tech Expo Plus");
			StubServer.store().touch(ev);
			// The event list started ExpoService on resume; its refresh reloads the list
			AppFlow.runService(ExpoService.class);
			// A long wait, since the refresh runs in the background.
			assertTrue(AppFlow.waitFor(() -> listShows(home, "Tech Expo Plus"), 15000));
		} finally {
			// Restored and touched again, so the alarm run below must bring back the old name.
			ev.put("event_name", "Tech Expo");
			StubServer.store().touch(ev);
		}
		// The initial load scheduled ExpoService every 15 minutes; the alarm goes off
		AlarmManager am = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
		Intent fired = null;
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			// Among all scheduled alarms, only the ExpoService one is taken, and it must repeat
			// every fifteen minutes.
			if (i.getComponent().getClassName().equals(ExpoService.class.getName())) {
				assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, a.interval);
				fired = i;
			}
		}
		assertNotNull(fired);
		// Starts the service with the alarm's own intent, as the alarm would.
		Robolectric.buildService(ExpoService.class, fired).create().startCommand(0, 1);
		// Both checks are needed: the plain name must be back and the renamed one gone.
		assertTrue(AppFlow.waitFor(() -> listShows(home, "Tech Expo") && !listShows(home, "Tech Expo Plus"), 15000));
	}

	/** Delta sync, with its rules: last_modified_date is kept and sent back; a row whose status is not "1" is deleted. */
	@Test
	public void eventDataSyncBringsOnlyChangesAndDropsRemovedRows() {
		// the shuttle bus timetable is a service of Tech Expo too, under the same id
		Map<String, Object> shuttle = new LinkedHashMap<String, Object>(StubServer.store().find("services", "service_id", "801"));
		// A copy of service 801 under event 15, so the same service_id belongs to two events.
		shuttle.put("event_id", "15");
		StubServer.store().add("services", "service_id", shuttle);
		final HomeActivity home = AppFlow.login("visitor@example.com", "secret1");
		final ModelExpo dbExpo = new ModelExpo(home);
		final ModelNews dbNews = new ModelNews(home);
		// The last modification date stored by the first load; more than 1 shows a real date was
		// kept.
		String loaded = dbExpo.getLastMDateExpo("12");
		assertTrue(Long.parseLong(loaded) > 1);
		Map<String, Object> news = new LinkedHashMap<String, Object>();
		news.put("event_id", "12");
		news.put("news_title", "Hall 3 opens late");
		news.put("news_date", "2024-01-01");
		// News that only the delta sync can bring.
		StubServer.store().add("news", "news_id", news);
		// the server changes Acme Trading and John Carter, who are at Tech Expo too
		StubServer.store().touch(StubServer.store().find("exhibitors", "exhibitor_id", "101"));
		StubServer.store().touch(StubServer.store().find("speakers", "speaker_id", "702"));
		try {
			AppFlow.openEvent(home, "World Trade Conference");
			// Opening the event starts the sync with the stored date.
			assertEquals(loaded, sentDate());
			AppFlow.runService(GetAllDataService.class);
			assertTrue(AppFlow.waitFor(() -> hasNews(dbNews, "Hall 3 opens late"), 10000));
		} finally {
			// Removed in finally, so the removal is in place even if the wait fails, and it is
			// what the next sync must pick up.
			StubServer.store().delete(news);
		}
		// World Trade Conference drops its shuttle bus timetable
		ModelServices dbServices = new ModelServices(home);
		// Tech Expo has its own copy of the shuttle service.
		assertEquals(1, dbServices.getServices("15").size());
		// Only the event 12 row of service 801 is removed.
		StubServer.store().delete(StubServer.store().find("services", "service_id", "801", "event_id", "12"));
		home.onBackPressed();
		AppFlow.openEvent(home, "World Trade Conference");
		String kept = dbExpo.getLastMDateExpo("12");
		// The first sync stored a later date, and that date is what the next sync sends.
		assertTrue(Long.parseLong(kept) > Long.parseLong(loaded));
		assertEquals(kept, sentDate());
		AppFlow.runService(GetAllDataService.class);
		// The removed news is dropped locally too.
		assertTrue(AppFlow.waitFor(() -> !hasNews(dbNews, "Hall 3 opens late"), 10000));
		// Event 12 loses service 801, while event 15 keeps its row with the same id.
		assertTrue(dbServices.getServices("12").isEmpty());
		// Tech Expo keeps its own
		assertEquals(1, dbServices.getServices("15").size());
		// the sync of World Trade Conference leaves them listed under Tech Expo
		home.onBackPressed();
		GridView tech = AppFlow.openEvent(home, "Tech Expo");
		AppFlow.tapMenu(tech, "Exhibitors");
		// Exhibitor 101 and speaker 702, synced as changes of event 12, must still be listed for
		// Tech Expo.
		assertTrue("Acme Trading at Tech Expo", AppFlow.rows((ListView) AppFlow.await(HolderActivity.class, 5000).findViewById(R.id.listview)).toString().contains("Acme Trading"));
		AppFlow.tapMenu(tech, "Speakers");
		assertTrue("John Carter at Tech Expo", AppFlow.rows((ListView) AppFlow.await(HolderActivity.class, 5000).findViewById(R.id.listview)).toString().contains("John Carter"));
	}

	@Test
	public void sponsorBannerAndFullScreenAdShowAndOpenTheirLinks() {
		HomeMenuTest.newVisitor("ads.viewer@example.com");
		HomeActivity home = AppFlow.login("ads.viewer@example.com", "secret1");
		// GetAppData loads the ads; the banner list of event 12 must be filled before the event is
		// opened.
		AppFlow.runService(GetAppData.class);
		final ModelAds dbAds = new ModelAds(home);
		assertTrue(AppFlow.waitFor(() -> !dbAds.getBannerAds("12").isEmpty(), 10000));
		AppFlow.openEvent(home, "World Trade Conference");
		// Opening the event shows the full-screen ad as the latest dialog.
		Dialog full = ShadowDialog.getLatestDialog();
		assertTrue(full.isShowing());
		full.findViewById(R.id.imageView1).performClick();
		// Tapping the full-screen ad opens its link.
		assertEquals("https://events.example/index.html", shadowOf(home).getNextStartedActivity().getDataString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_Ads).getVisibility());
		ViewPager pager = (ViewPager) home.findViewById(R.id.pagerAd);
		assertTrue(pager.getAdapter().getCount() > 0);
		// Tapping the first banner page opens the same link.
		pager.getChildAt(0).performClick();
		assertEquals("https://events.example/index.html", shadowOf(home).getNextStartedActivity().getDataString());
		// The local record of ad 1801 has 1 in its clicks column.
		assertEquals("1", dbAds.getAdsImpressionClicks("1801").get(ModelAds.COL_CLICKS));
	}

	@Test
	public void adCountsAndDeletedNotificationsGoToTheServer() {
		String uid = HomeMenuTest.newVisitor("ads.sync@example.com");
		HomeActivity home = AppFlow.login("ads.sync@example.com", "secret1");
		AppFlow.runService(GetAppData.class);
		final ModelNotif dbNotif = new ModelNotif(home);
		final ModelAds dbAds = new ModelAds(home);
		// Both notifications and banners must be loaded before the event is opened and the inbox
		// is read.
		assertTrue(AppFlow.waitFor(() -> !dbNotif.getAllNotifications().isEmpty() && !dbAds.getBannerAds("12").isEmpty(), 10000));
		AppFlow.openEvent(home, "World Trade Conference");
		((ViewPager) home.findViewById(R.id.pagerAd)).getChildAt(0).performClick();

		AppFlow.homeMenu(home, "Notifications");
		GeneralNotificationActivity inbox = AppFlow.await(GeneralNotificationActivity.class, 5000);
		ListView list = (ListView) inbox.findViewById(R.id.listview);
		// Deletes the first notification, confirmed with OK on the next line.
		list.getAdapter().getView(0, null, list).findViewById(R.id.imgdelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
		inbox.finish();

		// Leaving and reopening the event passes through the event screen again before the sync
		// runs.
		home.onBackPressed();
		AppFlow.openEvent(home, "World Trade Conference");
		AppFlow.runService(SyncAllDataActiveService.class);
		// Notification 2101 must be reported as deleted by this user, and the local list of
		// pending deletes emptied.
		assertTrue(AppFlow.waitFor(() -> !StubServer.store().where("notification_deletes", "user_id", uid, "user_notification_id", "2101").isEmpty()
				&& dbNotif.getDeletedNoti().isEmpty(), 10000));
		// The banner click must reach ad_impressions with click 1, and no ad count may stay
		// unsynced.
		assertTrue(AppFlow.waitFor(() -> !StubServer.store().where("ad_impressions", "user_id", uid, "banner_id", "1801", "click", "1").isEmpty()
				&& dbAds.getUnsyncedAds().isEmpty(), 10000));
		boolean refreshed = false;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// The sync also broadcasts updateAds.
			refreshed |= "updateAds".equals(i.getAction());
		}
		assertTrue(refreshed);
	}

	@Test
	public void deviceLocationIsReportedOnceAfterTheFirstLoad() {
		HomeActivity home = AppFlow.login("visitor@example.com", "secret1");
		AppFlow.runService(SendAnalyticsToServer.class);
		final LocalStorage store = new LocalStorage(home);
		// The stored flag marks the report as done.
		assertTrue(AppFlow.waitFor(() -> store.isKeyExist("analytics_shared_to_server"), 10000));
		Map<String, Object> row = StubServer.store().find("analytics", "device_id", "a1b2c3d4e5f60718");
		// The server row for the test device holds city, region and country joined by commas.
		assertEquals("Dubai,Dubai,United Arab Emirates", row.get("geo_location"));
	}

	@Test
	public void theBundledCityListIsCopiedAtStart() throws Exception {
		AppFlow.server();
		AppFlow.freshApp();
		// Only the launcher is opened here before the copy service runs.
		Robolectric.buildActivity(XPLauncher.class).setup();
		AppFlow.runService(AssetsToSDcardService.class);
		final Context app = RuntimeEnvironment.getApplication();
		final File copy = new File(app.getFilesDir(), "cityList.json");
		// The copy counts as done once file_copy_cityjson has been broadcast.
		assertTrue(AppFlow.waitFor(() -> {
			for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				if ("file_copy_cityjson".equals(i.getAction())) {
					return true;
				}
			}
			return false;
		}, 10000));
		InputStream in = app.getAssets().open("Json/cityList.json");
		// Reads the bundled asset into one buffer sized by available().
		byte[] asset = new byte[in.available()];
		in.read(asset);
		in.close();
		// The copy in the app's files directory must match the asset, compared as UTF-8 text.
		assertEquals(new String(asset, "UTF-8"), new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
	}
}
