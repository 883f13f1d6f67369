/*
 * Tests the exhibitor's lead capture and the staff check-in desk against a stub server under
 * Robolectric. Leads are entered on LeadsTabActivity's form (badge scan, products, photos and lead
 * type), kept on the device, and sent when the SyncRegistrationData service is run; the stub store
 * is then queried by exhibitor and badge. The VIEW LEADS tab is filled by ExpoService and a pull
 * on the list, and its Excel export is read with jxl to compare rows against the store. Check-ins
 * made with no network wait for the sync alarm set at login.
 */
package com.fenromex.xporience.leads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.service.ExpoService;
import com.fenromex.xporience.service.SyncRegistrationData;
import com.fenromex.xporience.ui.EventCheckInActivty;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.ui.LeadsTabActivity;
import com.fenromex.xporience.ui.Productlistdlg;
import com.fenromex.xporience.ui.fragments.MyLeadListNewFragment;
import com.fenromex.xporience.utils.LocalStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Capturing a lead, my leads and their Excel report, and the upload of what was captured offline. */
@RunWith(RobolectricTestRunner.class)
public class LeadsTest {

	/** The device's media scanner, which a camera request for a file asks to scan the file. */
	public static class Media extends android.content.ContentProvider {
		/**
		 * Answers every call, whatever its method, with a bundle holding the path given as arg
		 * wrapped as a file URI under EXTRA_STREAM.
		 */
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(android.content.Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Returning true lets the provider be registered, while query, insert, update and delete
		 * do nothing and return null or 0.
		 */
		public boolean onCreate() { return true; }
		public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(android.net.Uri u) { return null; }
		public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
		public int delete(android.net.Uri u, String s, String[] a) { return 0; }
		public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Opens the conference's Leads screen as the exhibitor user and waits up to 5 s for it.
	 */
	private static LeadsTabActivity openLeads() {
		AppFlow.tapMenu(AppFlow.openEvent(AppFlow.login("exhibitor@example.com", "secret1"), "World Trade Conference"), "Leads");
		return AppFlow.await(LeadsTabActivity.class, 5000);
	}

	/**
	 * Joins the texts of every adapter row into one string for contains checks and failure
	 * messages; the rows are built fresh from the adapter.
	 */
	private static String rows(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			b.append(AppFlow.texts(list.getAdapter().getView(i, null, list)));
		}
		return b.toString();
	}

	/**
	 * Lists every stored lead of exhibitor 101 with this badge, so a count above one would mean
	 * the lead was uploaded twice.
	 */
	private static List<Map<String, Object>> serverLeads(String badge) {
		return StubServer.store().where("leads", "exhibitor_id", "101", "badge_number", badge);
	}

	/** The "VIEW LEADS" tab fetches the leads the server holds; a pull on the list shows them. */
	private static MyLeadListNewFragment viewLeads(LeadsTabActivity leads) {
		((android.support.v4.view.ViewPager) leads.findViewById(R.id.pager)).setCurrentItem(1);
		// Running ExpoService here lets the tab's list find the leads the server holds.
		AppFlow.runService(ExpoService.class);
		final MyLeadListNewFragment list = (MyLeadListNewFragment) LeadsTabActivity.mAdapter.getItem(1);
		final ListView rows = (ListView) list.getView().findViewById(R.id.listView1);
		// Each poll calls onRefresh as a pull on the list would, until a row appears or 15 s pass.
		AppFlow.waitFor(() -> {
			list.onRefresh();
			return rows.getAdapter().getCount() > 0;
		}, 15000);
		return list;
	}

	/** The Excel report of the list: its rows after the captions, by badge. */
	private static Map<String, List<String>> report(MyLeadListNewFragment list) throws Exception {
		// The export asks for confirmation first; after OK, the next started intent's data path is
		// the written workbook.
		list.getView().findViewById(R.id.createxls).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
		File file = new File(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());
		Workbook book = Workbook.getWorkbook(file);
		Sheet sheet = book.getSheet(0);
		Map<String, List<String>> rows = new LinkedHashMap<String, List<String>>();
		// Rows 0 and 1 hold captions, so data starts at row 2, and each row is keyed by column 2,
		// the badge, so a repeated badge keeps only its last row.
		for (int r = 2; r < sheet.getRows(); r++) {
			List<String> row = new ArrayList<String>();
			for (jxl.Cell c : sheet.getRow(r)) {
				row.add(c.getContents());
			}
			rows.put(row.get(2), row);
		}
		book.close();
		file.delete();
		return rows;
	}

	/** Answers the camera the form started with a picture, written where the request asks. */
	private static File photo(LeadsTabActivity leads) throws Exception {
		// The form's camera request must be the next activity started for a result, and it must
		// carry the image-capture action.
		ShadowActivity.IntentForResult camera = shadowOf(leads).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File photo = new File(((android.net.Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The requested folder may not exist yet, so it is created before the file is written.
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		// A blank 120 by 80 bitmap compressed as JPEG at quality 90 gives the form a real image
		// file to read.
		Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The camera is answered with RESULT_OK and no data intent, so the form has to read the
		// picture from the file it named.
		AppFlow.answer(leads, camera, null, Activity.RESULT_OK, null);
		return photo;
	}

	@Test
	public void scannedBadgeWithCroppedPhotoIsUploadedAndAScanTwiceIsRefused() throws Exception {
		// The media provider is registered under MediaStore's authority, so the scanner calls a
		// file capture makes get an answer.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("event_id", "12");
		p.put("exhibitor_id", "101");
		p.put("product_name", "Scale Printer");
		// The product added for exhibitor 101 at event 12 gets its id from the store; together
		// with product 201 it forms the expected interested_products value.
		String printer = (String) StubServer.store().add("products", "exhibitor_product_id", p).get("exhibitor_product_id");
		LeadsTabActivity leads = openLeads();
		AppFlow.showsImages(leads.getWindow().getDecorView(), R.id.imgdelete1, R.id.imgdelete2, R.id.imgdelete3, R.id.immenu,
				R.id.imcancel_reco, R.id.imdelete_attached_audio, R.id.imaudio, R.id.imattached);
		// the empty form shows no photo slot, recorder control or audio bin
		for (int id : new int[] { R.id.rlphoto1, R.id.rlphoto2, R.id.rlphoto3, R.id.implaypause, R.id.immenu, R.id.imcancel_reco,
				R.id.imdelete_attached_audio }) {
			assertFalse(leads.getResources().getResourceEntryName(id), leads.findViewById(id).isShown());
		}
		// products of interest: the exhibitor's own, both ticked
		leads.findViewById(R.id.spintreste).performClick();
		Productlistdlg products = AppFlow.await(Productlistdlg.class, 2000);
		ListView picker = (ListView) products.findViewById(R.id.listView1);
		// The picker lists just this exhibitor's two products, one row each, in this order.
		assertEquals("[[Smart Scale], [Scale Printer]]", AppFlow.rows(picker).toString());
		for (int i = 0; i < 2; i++) {
			picker.getAdapter().getView(i, null, picker).findViewById(R.id.checkBox1).performClick();
		}
		products.findViewById(R.id.butback).performClick();
		// the badge from the scanner; "Yes" opens the further details
		leads.findViewById(R.id.butScan).performClick();
		AppFlow.scan(leads, "B6001");
		// The scanned code lands in the EditText inside the badge field's FloatLabel.
		assertEquals("B6001", ((com.fenromex.xporience.custom.FloatLabel) leads.findViewById(R.id.etBadge)).getEditText().getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
		leads.findViewById(R.id.RadioButtonexist).performClick();
		// a photo from the camera app (written where the request asks), then cropped
		leads.findViewById(R.id.imagProPic).performClick();
		File photo = photo(leads);
		ShadowActivity.IntentForResult crop = shadowOf(leads).getNextStartedActivityForResult();
		Activity cropper = AppFlow.answer(leads, crop, null, 0, null);
		// The cropper's result code and intent are handed back to the form as the result of its
		// crop request.
		shadowOf(leads).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		leads.findViewById(R.id.bhot).performClick();
		leads.findViewById(R.id.butsubmit).performClick();
		assertTrue(AppFlow.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Registration successful"));
		AppFlow.runService(SyncRegistrationData.class);
		// The upload runs in the background, so the store is polled for up to 10 s.
		assertTrue(AppFlow.waitFor(() -> !serverLeads("B6001").isEmpty(), 10000));
		Map<String, Object> lead = serverLeads("B6001").get(0);
		// The hot button was the lead type chosen, and the stored lead_type is "1".
		assertEquals("1", lead.get("lead_type"));
		// The photo is uploaded under a name ending in -photo.jpg, and no extra file field is sent
		// with it.
		assertTrue(lead.get("photo_url").toString().endsWith("-photo.jpg"));
		assertFalse(lead.containsKey("user_files_1"));
		// Product ids are joined with a comma, 201 first and then the newly added product.
		assertEquals("201," + printer, lead.get("interested_products"));
		// Column 16 of the report holds the same product ids as the server record.
		assertEquals("201," + printer, report(viewLeads(leads)).get("B6001").get(16));
		photo.delete();

		// the same badge again: refused on the device, nothing more sent
		leads.findViewById(R.id.butScan).performClick();
		AppFlow.scan(leads, "B6001");
		// Cancelling the repeated badge's dialog ends in a toast, and the lead stays on the device
		// without being sent.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtoncancel).performClick();
		assertEquals("This lead is already recorded", ShadowToast.getTextOfLatestToast());
		AppFlow.runService(SyncRegistrationData.class);
		// A full second passes after the sync, so any late upload would show up as a second row.
		AppFlow.waitFor(() -> false, 1000);
		assertEquals(1, serverLeads("B6001").size());

		// the next lead takes "Existing customer" again, and its three photos stand side by side
		leads.findViewById(R.id.butScan).performClick();
		AppFlow.scan(leads, "B6005");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
		leads.findViewById(R.id.RadioButtonexist).performClick();
		for (int i = 0; i < 3; i++) {
			// Each tap starts the camera and gets a picture back, filling the three photo slots
			// one after another.
			leads.findViewById(R.id.button2).performClick();
			photo(leads);
		}
		View p1 = leads.findViewById(R.id.rlphoto1), p2 = leads.findViewById(R.id.rlphoto2), p3 = leads.findViewById(R.id.rlphoto3);
		// Each slot's right edge is no further than the next slot's left edge, and the third slot
		// has width, so the three lie in a row without overlapping.
		assertTrue(p1.getRight() + " " + p3.getWidth(), p1.getRight() <= p2.getLeft() && p2.getRight() <= p3.getLeft() && p3.getWidth() > 0);
		leads.findViewById(R.id.butsubmit).performClick();
		AppFlow.runService(SyncRegistrationData.class);
		assertTrue(AppFlow.waitFor(() -> !serverLeads("B6005").isEmpty(), 10000));
		assertEquals("Aisha", serverLeads("B6005").get(0).get("first_name"));
	}

	@Test
	public void myLeadsAreSearchedAndTheExcelReportHoldsEveryLead() throws Exception {
		MyLeadListNewFragment list = viewLeads(openLeads());
		final ListView rows = (ListView) list.getView().findViewById(R.id.listView1);
		assertTrue(rows(rows), rows(rows).contains("Omar"));
		// The full count is kept before searching, to compare with the report that is made after
		// the search is cleared.
		int all = rows.getAdapter().getCount();
		((EditText) list.getView().findViewById(R.id.etsearch)).setText("Omar");
		// Setting the text filters the adapter at once, and only one lead matches.
		assertEquals(1, rows.getAdapter().getCount());
		// the name and the badge number stand apart
		View row = rows.getAdapter().getView(0, null, rows);
		// The row is measured at an exact width of 1080 px with unbounded height and then laid
		// out, so the edges of its views can be compared.
		row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, 1080, row.getMeasuredHeight());
		assertTrue(row.findViewById(R.id.tvbadge).getLeft() > row.findViewById(R.id.TextView03).getRight());
		assertTrue(row.findViewById(R.id.tvemail).getLeft() > row.findViewById(R.id.TextView04).getRight());
		((EditText) list.getView().findViewById(R.id.etsearch)).setText("nobody like this");
		// A term that matches nothing leaves the adapter empty, and clearing the term brings every
		// row back.
		assertEquals(0, rows.getAdapter().getCount());
		((EditText) list.getView().findViewById(R.id.etsearch)).setText("");

		// the report: one row per lead, whatever the search
		Map<String, List<String>> report = report(list);
		// The report has one row per listed lead, and its badges are exactly those the store holds
		// for exhibitor 101 at event 12.
		assertEquals(all, report.size());
		Set<String> expected = new HashSet<String>();
		for (Map<String, Object> l : StubServer.store().where("leads", "exhibitor_id", "101", "event_id", "12")) {
			expected.add(l.get("badge_number").toString());
		}
		assertEquals(expected, report.keySet());

		// the screen turned (made anew from its saved state): the same leads; a badge scanned on the form is recorded
		LeadsTabActivity turned = (LeadsTabActivity) AppFlow.turn(list.getActivity());
		// The recreated screen's list shows the same count as before the turn.
		assertEquals(all, ((ListView) AppFlow.fragment(turned, MyLeadListNewFragment.class).getView().findViewById(R.id.listView1)).getAdapter().getCount());
		turned.findViewById(R.id.butScan).performClick();
		AppFlow.scan(turned, "B6003");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
		turned.findViewById(R.id.RadioButtonexist).performClick();
		turned.findViewById(R.id.butsubmit).performClick();
		assertTrue(AppFlow.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Registration successful"));
	}

	@Test
	public void checkInsTakenOfflineAreSentWhenTheSyncAlarmFires() {
		HomeActivity home = AppFlow.login("staff@example.com", "secret1");
		// the event refresh the event list starts sets the user's events
		AppFlow.runService(ExpoService.class);
		final LocalStorage store = new LocalStorage(home);
		// The local store is polled until the user's event ids include 12, the event opened next.
		assertTrue(AppFlow.waitFor(() -> store.get("app_event_id", "").contains("12"), 10000));
		AppFlow.tapMenu(AppFlow.openEvent(home, "World Trade Conference"), "Event Check-in");
		EventCheckInActivty desk = AppFlow.await(EventCheckInActivty.class, 5000);
		ConnectivityManager cm = (ConnectivityManager) desk.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// Clearing the active network makes the device look offline, so both check-ins are kept on
		// the device.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (String badge : new String[] {"B6002", "B6003"}) {
			AppFlow.type(desk, R.id.editText1, badge);
			desk.findViewById(R.id.ButtonCheckin).performClick();
		}
		// No check-in reached the server while the device was offline.
		assertTrue(StubServer.store().where("checkins", "badge_number", "B6003").isEmpty());
		// The saved network info is put back before the alarm fires, so the upload can get
		// through.
		shadowOf(cm).setActiveNetworkInfo(online);
		// the periodic upload set up at login
		AlarmManager am = (AlarmManager) desk.getSystemService(Context.ALARM_SERVICE);
		List<ShadowAlarmManager.ScheduledAlarm> sync = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
		// Only alarms whose saved intent targets SyncRegistrationData are counted, and exactly one
		// must be scheduled.
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			if (SyncRegistrationData.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) {
				sync.add(a);
			}
		}
		assertEquals(1, sync.size());
		try {
			// send fires the alarm's pending intent as the alarm would, and a cancelled intent
			// fails the test.
			sync.get(0).operation.send();
		} catch (android.app.PendingIntent.CanceledException e) {
			throw new AssertionError(e);
		}
		// Sending the intent only records a service start, so the service is run afterwards.
		AppFlow.runService(SyncRegistrationData.class);
		assertTrue(AppFlow.waitFor(() -> !StubServer.store().where("checkins", "badge_number", "B6003", "event_id", "12").isEmpty(), 10000));
		// The check-in records the staff user as checked_in_by, and scan_manual is "2" for badges
		// typed into the field.
		assertEquals("5004", StubServer.store().where("checkins", "badge_number", "B6003").get(0).get("checked_in_by"));
		assertEquals("2", StubServer.store().where("checkins", "badge_number", "B6003").get(0).get("scan_manual"));
	}
}
