package com.fenromex.xporience.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.custom.FloatLabel;
import com.fenromex.xporience.db.ContactModel;
import com.fenromex.xporience.service.SyncContactAndProfile;
import com.fenromex.xporience.utils.LocalStorage;
import com.google.android.gcm.GCMRegistrar;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Viewing my profile, editing it (country, state and city pickers), preferences, and contacts and profile sync. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((FloatLabel) a.findViewById(id)).getEditText().setText(text);
	}

	/** Taps the button that opens a picker, picks the row with the given text there and hands the choice back. */
	private static void pick(Activity host, int button, String row) {
		host.findViewById(button).performClick();
		ShadowActivity.IntentForResult request = AccountTest.request(host);
		Activity picker = AccountTest.open(request);
		final ListView list = (ListView) picker.findViewById(R.id.listviewCat);
		AppFlow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
		int pos = find(list, row);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
		shadowOf(host).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Hands back what an outside app (gallery, crop) returns for the request the screen made last. */
	private static void answer(Activity host, Intent result) {
		shadowOf(host).receiveResult(AccountTest.request(host).intent, Activity.RESULT_OK, result);
		AppFlow.advance(10);
	}

	private static int find(ListView list, String row) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (AppFlow.texts(list.getAdapter().getView(i, null, list)).contains(row)) {
				return i;
			}
		}
		throw new AssertionError("no row " + row);
	}

	/** My Account shows the profile; edited there (with the pickers) it is stored by the server and shown back. */
	@Test
	public void viewAndEditTheProfile() {
		String email = AccountTest.newUser("Pia");
		// the organiser's header colour lacks its "#": the screens keep their own colour and still open
		stubserver.StubServer.store().object("common_theme").put("listing_header_bg_color", "0D47A1");
		final HomeActivity home = AppFlow.login(email, "secret1");
		AppFlow.runService(com.fenromex.xporience.service.ExpoService.class);
		assertTrue(AppFlow.waitFor(() -> new LocalStorage(home).get("common_theme", "").contains("0D47A1"), 10000));
		AppFlow.homeMenu(home, "My Account");
		final XPMyAccount account = AppFlow.await(XPMyAccount.class, 5000);
		assertTrue(AppFlow.waitFor(() -> "Pia Tester".equals(text(account, R.id.lbl_user_name)), 5000));
		assertEquals(email, text(account, R.id.lbl_email));
		AppFlow.showsImages(account.getWindow().getDecorView(), R.id.img_edit_acc);

		account.findViewById(R.id.img_edit_acc).performClick();
		final XPEditUserProfile edit = AppFlow.await(XPEditUserProfile.class, 5000);
		assertTrue(AppFlow.waitFor(() -> "Submit".equals(text(edit, R.id.btn_submit)), 10000));
		type(edit, R.id.edt_company, "Pia Partners");
		type(edit, R.id.edt_designation, "Owner");
		type(edit, R.id.edt_mobile_no, "501112233");
		((RadioButton) edit.findViewById(R.id.rdo_female)).setChecked(true);
		((RadioButton) edit.findViewById(R.id.rdo_married)).setChecked(true);
		Spinner industry = (Spinner) edit.findViewById(R.id.spn_industry);
		for (int i = 0; i < industry.getCount(); i++) {
			if (AppFlow.texts(industry.getAdapter().getView(i, null, industry)).contains("Retail")) {
				industry.setSelection(i);
			}
		}
		edit.clickGallery(null);
		answer(edit, new Intent().setData(Uri.parse("file:///sdcard/DCIM/pia.jpg")));
		answer(edit, new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
		pick(edit, R.id.butcountry, "India");
		pick(edit, R.id.butstate, "Maharashtra");
		// the city list's "Other" row shows its label and, tapped, asks for the city by name
		edit.findViewById(R.id.butcity).performClick();
		ShadowActivity.IntentForResult request = AccountTest.request(edit);
		Activity cities = AccountTest.open(request);
		assertEquals(java.util.Collections.singletonList("Other"), AppFlow.texts(cities.findViewById(R.id.ll_other)));
		cities.findViewById(R.id.ll_other).performClick();
		shadowOf(edit).receiveResult(request.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("Other", text(edit, R.id.butcity));
		assertTrue(edit.findViewById(R.id.edt_ocity).isShown());
		pick(edit, R.id.butcity, "Mumbai");
		assertEquals("Mumbai", text(edit, R.id.butcity));
		// the field last typed in keeps the focus (Robolectric's activity reports it only when told)
		shadowOf(edit).setCurrentFocus(((FloatLabel) edit.findViewById(R.id.edt_mobile_no)).getEditText());
		edit.clickSubmitProfile(null);
		AppFlow.alert(edit.getString(R.string.edit_profile_success), 10000).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFlow.advance(100);
		assertTrue(edit.isFinishing());
		Map<String, Object> u = AccountTest.serverUser(email);
		assertEquals("Pia Partners", u.get("company_name"));
		assertEquals("2", u.get("gender"));
		assertEquals("21", u.get("state_id"));
		assertEquals("211", u.get("city_id"));
		assertEquals("3", u.get("industry_id"));
		assertTrue(String.valueOf(u.get("photo_url")).startsWith("https://eventapp.example/files/users/"));

		// logged in afresh, the profile shown is the one the server keeps
		AppFlow.homeMenu(home, "Logout");
		AppFlow.homeMenu(AppFlow.login(email, "secret1"), "My Account");
		final XPMyAccount again = AppFlow.await(XPMyAccount.class, 5000);
		assertTrue(AppFlow.waitFor(() -> "Mumbai".equals(text(again, R.id.lbl_city)), 10000));
		assertEquals("Pia Partners", text(again, R.id.lbl_company));
		assertEquals("India", text(again, R.id.lbl_country));
		assertEquals("Maharashtra", text(again, R.id.lbl_state));
		assertEquals("Female", text(again, R.id.lbl_gender));
		assertEquals("Married", text(again, R.id.lbl_marital_status));
		assertEquals("Retail", text(again, R.id.lbl_industry));
	}

	/** Leaving My Account before the server's answer to the profile request comes (here a refusal: the account is gone) leaves the app running. */
	@Test
	public void leavingMyAccountBeforeTheProfileAnswerComes() {
		String email = AccountTest.newUser("Lea");
		HomeActivity home = AppFlow.login(email, "secret1");
		stubserver.StubServer.store().delete(AccountTest.serverUser(email));
		XPMyAccount account;
		// the server answers nothing while its store is held: a slow reply
		synchronized (stubserver.StubServer.store()) {
			AppFlow.homeMenu(home, "My Account");
			account = AppFlow.await(XPMyAccount.class, 5000);
			account.findViewById(R.id.img_back).performClick();
			((org.robolectric.android.controller.ActivityController<?>) org.robolectric.util.ReflectionHelpers.getField(shadowOf(account), "controller"))
					.pause().stop().destroy();
		}
		AppFlow.waitFor(() -> false, 3000);
		assertTrue(account.isDestroyed());
	}

	/** A search typed in the country picker and cleared again leaves each row handing back its own country. */
	@Test
	public void countryPickedAfterAClearedSearch() {
		AppFlow.homeMenu(AppFlow.login("visitor@example.com", "secret1"), "My Account");
		AppFlow.await(XPMyAccount.class, 5000).findViewById(R.id.img_edit_acc).performClick();
		XPEditUserProfile edit = AppFlow.await(XPEditUserProfile.class, 5000);
		edit.findViewById(R.id.butcountry).performClick();
		ShadowActivity.IntentForResult request = AccountTest.request(edit);
		Activity picker = AccountTest.open(request);
		final ListView list = (ListView) picker.findViewById(R.id.listviewCat);
		AppFlow.type(picker, R.id.Search_Exhibitor_EDT, "in");
		assertTrue(AppFlow.waitFor(() -> list.getAdapter().getCount() == 1, 5000));
		AppFlow.type(picker, R.id.Search_Exhibitor_EDT, "");
		assertEquals(3, list.getAdapter().getCount());
		int pos = find(list, "India");
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
		shadowOf(edit).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("India", text(edit, R.id.butcountry));
	}

	/** The checkbox of a row of a preference list, as the list shows it. */
	private static CheckBox box(ListView list, int row) {
		return (CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.checkBox1);
	}

	/** Opens a preference screen, deselects all (submit then refuses), ticks rows 1 and 3 and submits. */
	private static Activity choose(HomeActivity home, String item, Class<? extends Activity> screen, String refusal) {
		AppFlow.homeMenu(home, item);
		Activity prefs = AppFlow.await(screen, 5000);
		final ListView list = (ListView) prefs.findViewById(R.id.listView1);
		assertTrue(AppFlow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4, 10000));
		Adapter a = list.getAdapter();
		assertTrue(box(list, 1).isChecked());
		box(list, 0).performClick();
		prefs.findViewById(R.id.btn_submit).performClick();
		assertEquals(refusal, ShadowToast.getTextOfLatestToast());
		box(list, 1).performClick();
		box(list, 3).performClick();
		assertEquals(4, a.getCount());
		prefs.findViewById(R.id.btn_submit).performClick();
		AppFlow.waitFor(() -> prefs.isFinishing(), 10000);
		return prefs;
	}

	/** Industry and country preferences, opened from the home screen's header menu, are sent to the server. */
	@Test
	public void industryAndCountryPreferencesAreSaved() {
		String email = AccountTest.newUser("Ivo");
		HomeActivity home = AppFlow.login(email, "secret1");
		assertTrue(choose(home, "Industry Preferences", XPSetIndustryPreferences.class, home.getString(R.string.select_industry)).isFinishing());
		assertEquals("[1,3]", AccountTest.serverUser(email).get("industry_prefs"));
		assertTrue(choose(home, "Country Preferences", XPSetCountryPreferences.class, home.getString(R.string.select_country)).isFinishing());
		assertEquals("[1,3]", AccountTest.serverUser(email).get("country_prefs"));
	}

	/** My Contacts starts SyncContactAndProfile, which stores the contacts and profile and registers the push id. */
	@Test
	public void syncStoresContactsProfileAndPushId() {
		HomeActivity home = AppFlow.login("visitor@example.com", "secret1");
		AppFlow.homeMenu(home, "My Contacts");
		final LocalStorage store = new LocalStorage(home);
		final ContactModel contacts = new ContactModel(home);
		contacts.removeAllRecords();
		store.set("qr_code", "");
		AppFlow.runService(SyncContactAndProfile.class);
		assertTrue(AppFlow.waitFor(() -> contacts.getAllContacts().size() == 1 && store.get("qr_code", "").startsWith("5001:$"), 10000));
		assertEquals("Omar Guest", contacts.getAllContacts().get(0).getName());
		assertTrue(AppFlow.waitFor(() -> GCMRegistrar.isRegisteredOnServer(home), 10000));
		assertEquals(GCMRegistrar.getRegistrationId(home), AccountTest.serverUser("visitor@example.com").get("gcm_regid"));
	}
}
