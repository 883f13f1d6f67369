/*
 * Drives the app's account screens end to end under Robolectric against the StubServer store,
 * checking both what the screens show and what the store holds afterwards. Each test sets up its
 * own user or fresh e-mail, walks the screens by calling click handlers, typing into fields and
 * confirming alerts, and waits on AppFlow with a timeout before each check. newUser and serverUser
 * seed and read server-side users, and loginScreen boots the app up to XPLogin. request, open and
 * followWebView play the system's part for screens started for a result and for web sign-in pages;
 * ProfileTest reuses request and open.
 */
package com.fenromex.xporience.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.GCMIntentService;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.utils.LocalStorage;
import com.google.android.gcm.GCMRegistrar;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.schema.DateOfBirth;
import com.google.code.linkedinapi.schema.Person;
import com.sromku.simple.fb.SimpleFacebook;

import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** Registering, social sign-in screens, forgotten password, changing the password, logging out and push registration. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** A user of the stand-in server with the password secret1 (the tests change what they own only). */
	static String newUser(String name) {
		// The System.nanoTime() suffix gives each call a different address, so serverUser finds
		// this user and not one left by another test.
		String email = name + System.nanoTime() + "@example.com";
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("email_id", email);
		u.put("password", "e5e86212b9af265ceaa0d65f329d0f32");
		u.put("first_name", name);
		u.put("last_name", "Tester");
		u.put("user_type", "1");
		// The user is stored before the app starts, so a later login through the screens finds the
		// account.
		StubServer.store().add("users", "user_id", u);
		return email;
	}

	/**
	 * Reads the store on every call, so a check made after a screen action sees what the app sent.
	 */
	static Map<String, Object> serverUser(String email) {
		return StubServer.store().find("users", "email_id", email);
	}

	/**
	 * Order matters: the server and a clean app come first; advance then lets the launcher's
	 * scheduled work run before await looks for XPLogin.
	 */
	private static XPLogin loginScreen() {
		AppFlow.server();
		AppFlow.freshApp();
		Robolectric.buildActivity(XPLauncher.class).setup();
		AppFlow.advance(5000);
		return AppFlow.await(XPLogin.class, 5000);
	}

	private static void ok(String message) {
		// Finds the alert with this exact message and taps its positive button; advance lets what
		// the click starts run before the caller goes on.
		AppFlow.alert(message, 10000).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFlow.advance(100);
	}

	/** A new user registers, is logged in and reaches the events; logging out clears the session, and the new account logs in again. */
	@Test
	public void registerLogOutAndLogInWithTheNewAccount() {
		// The handler is called with a null View, which works only while it ignores its argument.
		loginScreen().clickRegister(null);
		XPRegister reg = AppFlow.await(XPRegister.class, 5000);
		// A fresh address keeps the server from answering that the e-mail already exists.
		String email = "rita" + System.nanoTime() + "@example.com";
		AppFlow.type(reg, R.id.edt_name, "Rita Register");
		AppFlow.type(reg, R.id.edt_email, email);
		AppFlow.type(reg, R.id.edt_password, "Passw0rd1");
		AppFlow.type(reg, R.id.edt_confirm_password, "Passw0rd1");
		reg.clickRegister(null);
		ok(reg.getString(R.string.reg_success_user));
		HomeActivity home = AppFlow.await(HomeActivity.class, 60000);
		// The one name field is split by the app on the server side: "Rita Register" gives
		// first_name "Rita" and last_name "Register".
		assertEquals("Rita", serverUser(email).get("first_name"));
		assertEquals("Register", serverUser(email).get("last_name"));
		LocalStorage store = new LocalStorage(home);
		assertEquals(email, store.get("end_user_login_mail", ""));
		final android.widget.ListView list = (android.widget.ListView) home.findViewById(R.id.list_upcoming);
		// The upcoming list fills asynchronously; opening an event before the adapter has rows
		// would find nothing.
		AppFlow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000);
		assertTrue(AppFlow.texts(AppFlow.openEvent(home, "World Trade Conference")).contains("Agenda"));

		AppFlow.homeMenu(home, "Logout");
		// getNextStartedActivity takes the newest start off the application-wide list, so Logout
		// must have started XPLogin.
		assertEquals(XPLogin.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertFalse(store.isKeyExist("end_user_id"));
		assertFalse(new ModelExpo(home).isExpoExists());
		// Logging in again with the typed password shows the account really exists on the server,
		// not only in the session just cleared.
		assertNotNull(AppFlow.login(email, "Passw0rd1"));
	}

	/** Registration rules: an e-mail already registered leads back to login; empty name, mismatched or too short passwords stop on the form. */
	@Test
	public void registerRejectsBadInputAndAKnownEmail() {
		loginScreen().clickRegister(null);
		XPRegister reg = AppFlow.await(XPRegister.class, 5000);
		AppFlow.type(reg, R.id.edt_email, "visitor@example.com");
		AppFlow.type(reg, R.id.edt_password, "Passw0rd1");
		AppFlow.type(reg, R.id.edt_confirm_password, "Passw0rd2");
		// This first submit has an empty name and mismatched passwords, yet only the name error
		// appears: the name is checked before the passwords.
		reg.clickRegister(null);
		assertEquals(reg.getString(R.string.enter_name), ((EditText) reg.findViewById(R.id.edt_name)).getError().toString());
		AppFlow.type(reg, R.id.edt_name, "Vera Again");
		reg.clickRegister(null);
		assertEquals(reg.getString(R.string.pass_match), ((EditText) reg.findViewById(R.id.edt_confirm_password)).getError().toString());
		// A matching but short pair gets past the match check and fails the length rule, which
		// shows an alert instead of a field error.
		AppFlow.type(reg, R.id.edt_password, "short");
		AppFlow.type(reg, R.id.edt_confirm_password, "short");
		reg.clickRegister(null);
		assertNotNull(AppFlow.alert(reg.getString(R.string.pass_validation), 2000));
		AppFlow.type(reg, R.id.edt_password, "Passw0rd1");
		AppFlow.type(reg, R.id.edt_confirm_password, "Passw0rd1");
		reg.clickRegister(null);
		ok(reg.getString(R.string.email_id_exist));
		assertEquals(XPLogin.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/** Registering with social accounts: Facebook and LinkedIn (XPLinkedInLogin) fill the name and e-mail of the form. */
	@Test
	public void registerTakesNameAndEmailFromFacebookOrLinkedIn() {
		loginScreen().clickRegister(null);
		XPRegister reg = AppFlow.await(XPRegister.class, 5000);
		// With SimpleFacebook's account prefs already holding a profile, the tap reads it and the
		// form joins first and last name with a space.
		reg.getSharedPreferences(SimpleFacebook.ACCOUNT_PREFS, Context.MODE_PRIVATE).edit().putString("id", "77")
				.putString("first_name", "Fay").putString("last_name", "Book").putString("email", "fay@example.com").commit();
		reg.findViewById(R.id.img_fb).performClick();
		assertEquals("Fay Book", ((EditText) reg.findViewById(R.id.edt_name)).getText().toString());
		assertEquals("fay@example.com", ((EditText) reg.findViewById(R.id.edt_email)).getText().toString());

		// The LinkedIn client hands back this member once the web sign-in finishes.
		LinkedInOAuthService.setSignedInMember(member());
		reg.findViewById(R.id.img_li).performClick();
		// The tap starts XPLinkedInLogin for a result; it is built, taken through its web page,
		// and its result is delivered back to the form as the system would.
		ShadowActivity.IntentForResult request = request(reg);
		final XPLinkedInLogin li = (XPLinkedInLogin) open(request);
		followWebView(li, (WebView) li.findViewById(R.id.web_linkedin));
		AppFlow.waitFor(() -> li.isFinishing(), 10000);
		shadowOf(reg).receiveResult(request.intent, shadowOf(li).getResultCode(), shadowOf(li).getResultIntent());
		assertEquals("Lee Linked", ((EditText) reg.findViewById(R.id.edt_name)).getText().toString());
		assertEquals("lee@example.com", ((EditText) reg.findViewById(R.id.edt_email)).getText().toString());
	}

	/** What the screen started last for a result (taken off the started list). */
	static ShadowActivity.IntentForResult request(Activity host) {
		ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
		// The same start is also taken off the application-wide list, so a later
		// getNextStartedActivity in a test does not return it.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return request;
	}

	/** Opens the app's screen that was started for a result, as the system would. */
	@SuppressWarnings("unchecked")
	static Activity open(ShadowActivity.IntentForResult request) {
		try {
			// The unchecked cast holds only if the component named in the intent is an Activity;
			// setup runs the screen up to resumed with the request's own intent.
			return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(request.intent.getComponent().getClassName()),
					request.intent).setup().get();
		} catch (ClassNotFoundException e) {
			// Rethrown unchecked so callers need not declare ClassNotFoundException.
			throw new RuntimeException(e);
		}
	}

	/**
	 * The names and e-mail here are what the register form and XPSocialLogin are asserted to show.
	 */
	private static Person member() {
		Person p = new Person();
		p.setId("li-1");
		p.setFirstName("Lee");
		p.setLastName("Linked");
		p.setEmailAddress("lee@example.com");
		DateOfBirth dob = new DateOfBirth();
		dob.setDay(5L);
		dob.setMonth(3L);
		dob.setYear(1990L);
		p.setDateOfBirth(dob);
		return p;
	}

	/** Waits for the page the screen opens in its WebView and follows the page's link as a user's tap would. */
	private static void followWebView(Activity screen, final WebView web) {
		// Waits until the screen has loaded some URL into the WebView.
		AppFlow.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 10000);
		String url = shadowOf(web).getLastLoadedUrl();
		// For an https page, the page itself is fetched and its first href is taken, with "&amp;"
		// turned back into "&" because HTML escapes it inside attributes; other URLs are followed
		// as they are.
		if (url.startsWith("https://")) {
			Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(fetch(url));
			assertTrue(m.find());
			url = m.group(1).replace("&amp;", "&");
		}
		// Calling the WebViewClient directly is what a tap on the link would trigger, so the
		// screen's own URL handling runs.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	private static String fetch(String url) {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The "\\A" delimiter makes next() return the whole stream as one token; an empty body
			// makes next() throw, and that is rethrown unchecked.
			return s.useDelimiter("\\A").next();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The stand-alone social screens (nothing in the app opens them): Facebook and LinkedIn profile, Twitter sign-in. */
	@Test
	public void socialSignInScreensShowTheProfileAndKeepTheToken() {
		AppFlow.server();
		// The controller is kept because the LinkedIn callback is later delivered to this same
		// instance through newIntent.
		ActivityController<XPSocialLogin> c = Robolectric.buildActivity(XPSocialLogin.class).setup();
		final XPSocialLogin social = c.get();
		final TextView response = (TextView) social.findViewById(R.id.lbl_fb_response);
		social.getSharedPreferences(SimpleFacebook.ACCOUNT_PREFS, Context.MODE_PRIVATE).edit().putString("id", "77")
				.putString("first_name", "Fay").putString("email", "fay@example.com").commit();
		social.findViewById(R.id.btn_fb_logout).performClick();
		social.findViewById(R.id.btn_fb_login).performClick();
		assertEquals("Logged in", response.getText().toString());
		social.findViewById(R.id.btn_fb_get_profile).performClick();
		assertTrue(response.getText().toString().contains("FNAME: Fay"));

		LinkedInOAuthService.setSignedInMember(member());
		social.findViewById(R.id.btn_linkdin_login).performClick();
		// LinkedIn login ends by starting an activity; the test waits for that start, takes its
		// intent and hands it to the running screen as a new intent, after which the profile text
		// appears.
		AppFlow.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
		Intent callback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		c.newIntent(callback);
		assertTrue(AppFlow.waitFor(() -> response.getText().toString().contains("Name: Lee Linked"), 10000));

		final XPTwitterLogin tw = Robolectric.buildActivity(XPTwitterLogin.class).setup().get();
		// The Twitter screen looks up its WebView under the web_linkedin id.
		followWebView(tw, (WebView) tw.findViewById(R.id.web_linkedin));
		final LocalStorage store = new LocalStorage(tw);
		// Waits until the web sign-in has saved a token with this prefix into LocalStorage.
		assertTrue(AppFlow.waitFor(() -> store.get("oauth_token", "").startsWith("9000001-"), 10000));
	}

	/** A reset link is sent to a registered e-mail; an unknown or malformed one is refused. */
	@Test
	public void forgottenPasswordSendsAResetLink() {
		String email = newUser("Fred");
		loginScreen().clickForgotPassword(null);
		XPForgotPassword forgot = AppFlow.await(XPForgotPassword.class, 5000);
		// A malformed address is stopped on the form with a field error, before any server call.
		AppFlow.type(forgot, R.id.edt_email, "not-an-address");
		forgot.clickResetPassword(null);
		assertNotNull(((EditText) forgot.findViewById(R.id.edt_email)).getError());
		AppFlow.type(forgot, R.id.edt_email, "nobody@example.com");
		forgot.clickResetPassword(null);
		// A well-formed but unknown address reaches the server and is refused in an alert.
		ok("This email is not registered");
		AppFlow.type(forgot, R.id.edt_email, email);
		forgot.clickResetPassword(null);
		ok("Reset Password link sent");
		assertTrue(forgot.isFinishing());
		// The store's password_resets entry for this e-mail shows the server recorded the request.
		assertNotNull(StubServer.store().find("password_resets", "email_id", email));
	}

	/** Settings -> Change Password; a wrong old password and a mismatch are refused; the new password then logs in. */
	@Test
	public void changePasswordThenLogInWithTheNewOne() {
		String email = newUser("Carl");
		HomeActivity home = AppFlow.login(email, "secret1");
		AppFlow.homeMenu(home, "Settings");
		Settings settings = AppFlow.await(Settings.class, 5000);
		settings.findViewById(R.id.ll_changepass).performClick();
		XPChangePassword cp = AppFlow.await(XPChangePassword.class, 5000);
		// The wrong old password and the mismatch are sent together; only the mismatch is
		// reported, on the field, because it is checked locally before the server sees the old
		// password.
		AppFlow.type(cp, R.id.edt_old_password, "secret2");
		AppFlow.type(cp, R.id.edt_new_password, "NewPass99");
		AppFlow.type(cp, R.id.edt_confirm_password, "NewPass98");
		cp.findViewById(R.id.btn_reset_password).performClick();
		assertEquals(cp.getString(R.string.pass_match), ((EditText) cp.findViewById(R.id.edt_confirm_password)).getError().toString());
		AppFlow.type(cp, R.id.edt_confirm_password, "NewPass99");
		cp.findViewById(R.id.btn_reset_password).performClick();
		// With the passwords matching, the request reaches the server, which refuses the old one.
		ok("Invalid Old Password");
		AppFlow.type(cp, R.id.edt_old_password, "secret1");
		cp.findViewById(R.id.btn_reset_password).performClick();
		ok(cp.getString(R.string.password_changed));
		assertTrue(cp.isFinishing());
		AppFlow.homeMenu(home, "Logout");
		// The login with the new password shows the server stored it.
		assertNotNull(AppFlow.login(email, "NewPass99"));
	}

	/** The login screen registers the device with GCM; the id goes to the server with the login. */
	@Test
	public void deviceRegisteredForPushWithTheLogin() {
		String email = newUser("Gina");
		XPLogin login = loginScreen();
		// The push id must be in the app's preferences before login is tapped, so the login
		// request can carry it.
		AppFlow.runService(GCMIntentService.class);
		final Context app = RuntimeEnvironment.getApplication();
		assertTrue(AppFlow.waitFor(() -> app.getSharedPreferences("com.fenromex.xporience.app_preferences", Context.MODE_PRIVATE)
				.getString("gcm_regid", "").length() > 0, 5000));
		AppFlow.type(login, R.id.edt_email, email);
		AppFlow.type(login, R.id.edt_password, "secret1");
		login.clickLogin(null);
		assertNotNull(AppFlow.await(HomeActivity.class, 60000));
		// The server's copy equals the registrar's id, and the registrar marks the device as
		// registered on the server.
		assertEquals(GCMRegistrar.getRegistrationId(app), serverUser(email).get("gcm_regid"));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
	}
}
