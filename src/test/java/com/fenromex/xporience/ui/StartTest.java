package com.fenromex.xporience.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.GridView;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ContactModel;
import com.fenromex.xporience.db.ModelCountry;
import com.fenromex.xporience.service.GetAppData;
import com.fenromex.xporience.utils.LocalStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starting and routing, logging in, guest mode, the first load, my events, the event's menu grid and app-wide data. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void loginLoadsTheEventsAndAnEventShowsItsMenuGrid() {
		HomeActivity home = AppFlow.login("visitor@example.com", "secret1");
		assertTrue(AppFlow.texts(home.getWindow().getDecorView()).contains("World Trade Conference"));
		GridView grid = AppFlow.openEvent(home, "World Trade Conference");
		assertNotNull(grid);
		assertTrue(AppFlow.texts(grid).contains("Agenda"));
	}

	/** The first load goes on to the event list when the server has none of the stored events (an empty details reply), on the older load screen too. */
	@Test
	public void firstLoadGoesOnWhenTheServerHasNoneOfTheStoredEvents() {
		HomeActivity home = AppFlow.login("visitor@example.com", "secret1");
		new LocalStorage(home).set("app_event_id", "[999]");
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Robolectric.buildActivity(XPLoadInitialNew.class).setup();
		assertNotNull(AppFlow.await(HomeActivity.class, 20000));
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Robolectric.buildActivity(XPLoadInitial.class).setup();
		assertNotNull(AppFlow.await(HomeActivity.class, 20000));
	}

	/** A fresh install goes to the login screen; a logged-in user with stored events goes straight home. */
	@Test
	public void launcherRoutesNewUserToLoginAndKnownUserHome() {
		AppFlow.server();
		AppFlow.freshApp();
		Robolectric.buildActivity(XPLauncher.class).setup();
		AppFlow.advance(5000);
		assertEquals(XPLogin.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
		AppFlow.login("visitor@example.com", "secret1");
		Robolectric.buildActivity(XPLauncher.class).setup();
		AppFlow.advance(5000);
		assertEquals(HomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/** The server's "invalid user/password" answer (wrong password, unknown e-mail) is shown; empty or bad input is flagged on the field. */
	@Test
	public void wrongPasswordShowsTheServersMessage() {
		AppFlow.server();
		AppFlow.freshApp();
		Robolectric.buildActivity(XPLauncher.class).setup();
		AppFlow.advance(5000);
		XPLogin login = AppFlow.await(XPLogin.class, 5000);
		String invalid = login.getString(R.string.invalid_userpass);
		AppFlow.type(login, R.id.edt_email, "visitor@example.com");
		AppFlow.type(login, R.id.edt_password, "wrong-one");
		login.clickLogin(null);
		AppFlow.alert(invalid, 10000).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFlow.advance(100);
		AppFlow.type(login, R.id.edt_email, "nobody@example.com");
		login.clickLogin(null);
		assertNotNull(AppFlow.alert(invalid, 10000));
		AppFlow.type(login, R.id.edt_email, "not-an-address");
		login.clickLogin(null);
		assertEquals(login.getString(R.string.invalid_email_id), ((EditText) login.findViewById(R.id.edt_email)).getError().toString());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	/** A guest reaches the event list; a menu item for logged-in users asks to log in. */
	@Test
	public void guestReachesTheEventsAndIsAskedToLogIn() {
		AppFlow.server();
		AppFlow.freshApp();
		Robolectric.buildActivity(XPLauncher.class).setup();
		AppFlow.advance(5000);
		AppFlow.await(XPLogin.class, 5000).clickGuest(null);
		final HomeActivity home = AppFlow.await(HomeActivity.class, 60000);
		final android.widget.ListView list = (android.widget.ListView) home.findViewById(R.id.list_upcoming);
		AppFlow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000);
		assertEquals("GuestUser", new LocalStorage(home).get("login_mode", ""));
		GridView grid = AppFlow.openEvent(home, "World Trade Conference");
		AppFlow.tapMenu(grid, "Meetings");
		AppFlow.alert(home.getString(R.string.login_text), 5000).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFlow.advance(100);
		assertEquals(XPLogin.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// the header menu's items for logged-in users ask too
		AppFlow.homeMenu(home, "Survey");
		assertNotNull(AppFlow.alert(home.getString(R.string.login_text), 5000));
	}

	/** GetAppData, started by the first load, fetches and stores the app-wide data. */
	@Test
	public void appDataServiceStoresTheAppWideData() {
		HomeActivity home = AppFlow.login("visitor@example.com", "secret1");
		final LocalStorage store = new LocalStorage(home);
		final ModelCountry countries = new ModelCountry(home);
		final ContactModel contacts = new ContactModel(home);
		store.set("constants_details", "");
		store.set("orgniser_details", "");
		countries.deletefromTBCountry();
		contacts.removeAllRecords();
		AppFlow.runService(GetAppData.class);
		assertTrue(AppFlow.waitFor(() -> store.get("constants_details", "").contains("WorkExp")
				&& store.get("orgniser_details", "").contains("Expo Events LLC") && countries.getCountry().size() == 3
				&& contacts.getAllContacts().size() == 1, 20000));
		assertFalse(countries.getCountryIdByName("India").isEmpty());
	}
}
