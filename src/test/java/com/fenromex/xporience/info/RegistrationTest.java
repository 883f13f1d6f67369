/*
 * Exercises event registration and payment through Robolectric and a stub server. A guest signs up
 * on the registration web page, the payment pages route to the fail or done screens, and a
 * finished registration opens the event as swipeable tabs. Web pages are driven by submitting
 * their forms and following their redirects, and the stub server's store is queried to check what
 * was recorded. The register helper keeps the last details screen in the static sInfo, so a later
 * call without a home screen reuses it, which ties those calls to their order within one test.
 */
package com.fenromex.xporience.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.ui.HolderActivity;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.ui.InfoActivity;
import com.fenromex.xporience.ui.PaymentDoneActivity;
import com.fenromex.xporience.ui.PaymentFailActivity;
import com.fenromex.xporience.ui.PaymentWebview;
import com.fenromex.xporience.ui.RegistrationWeb;
import com.fenromex.xporience.ui.XPExpoDetailTabsActivity;
import com.fenromex.xporience.ui.XPLauncher;
import com.fenromex.xporience.ui.XPLogin;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import stubserver.TestPayments;

/** Registering and paying for an event, the event as swipeable tabs, and the payment page's outcomes. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	/** A guest makes an account on a paid event's registration page and is logged in; the event refuses until paid. */
	@Test
	public void guestMakesAnAccountOnAPaidEventsPageThenItNeedsPayment() {
		// The server is started and the app data reset before the launcher is built, so the guest
		// path starts with no stored login.
		AppFlow.server();
		AppFlow.freshApp();
		Robolectric.buildActivity(XPLauncher.class).setup();
		AppFlow.advance(5000);
		AppFlow.await(XPLogin.class, 5000).clickGuest(null);
		HomeActivity home = waitForEvents();
		RegistrationWeb page = register(home, "Tech Expo");
		// An address built from nanoTime keeps the email unique across runs against the same
		// store.
		String email = "reg" + System.nanoTime() + "@example.com";
		// Mobile and company are sent empty, and the form still creates the account, since the
		// user is found just after.
		AppFlow.submit(web(page), "first_name", "Nora", "last_name", "New", "email", email, "password", "secret9", "mobile", "", "company", "");
		Map<String, Object> user = StubServer.store().find("users", "email_id", email);
		String userId = String.valueOf(user.get("user_id"));
		// Signing up alone records no registration for event 15; the row stays absent until
		// payment.
		assertNull(StubServer.store().find("registrations", "user_id", userId, "event_id", "15"));
		home = waitForEvents();
		// The new account is the one logged in, because the stored end_user_id equals the server's
		// user_id.
		assertEquals(userId, HomeActivity.mStore.get("end_user_id", ""));

		page = register(home, "Tech Expo");
		// The second visit to the paid event's page answers that payment is needed and moves on to
		// the fail screen.
		assertTrue(AppFlow.follow(web(page)).contains("needs payment"));
		PaymentFailActivity fail = AppFlow.await(PaymentFailActivity.class, 3000);
		assertTrue(AppFlow.texts(fail.getWindow().getDecorView()).toString().contains("unable to process your payment"));
		// Backing out of the fail screen lands on the event's tabs; this event shows seven of
		// them, fewer than the ten the conference shows in the next test.
		fail.onBackPressed();
		// The event's tabs open from here too
		assertEquals("[Event Info, Exhibitor, Sessions, Speakers, News, Attendees, Feedback]", AppFlow.tabs(AppFlow.await(XPExpoDetailTabsActivity.class, 3000)).toString());
		// Marking the payment on the server side lets the next visit pass, and register(null,
		// null) taps Register again on the screen held in sInfo.
		TestPayments.setPaid(userId, "15");
		page = register(null, null);
		AppFlow.follow(web(page));
		PaymentDoneActivity done = AppFlow.await(PaymentDoneActivity.class, 3000);
		assertTrue(AppFlow.texts(done.getWindow().getDecorView()).toString().contains("Your payment was received"));
		// the in-app payment page of the same event now answers paid
		AppFlow.follow(web(pay("15", userId)));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PaymentDoneActivity.class.getName(), next.getComponent().getClassName());
		// The done screen learns how the payment went from the "payment_mode" extra.
		assertEquals("paid", next.getStringExtra("payment_mode"));
	}

	/** After registering, Done opens the event as tabs; every tab opens when swiped to. */
	@Test
	public void registrationDoneOpensTheEventAsTabs() {
		RegistrationWeb page = register(AppFlow.login("visitor@example.com", "secret1"), "World Trade Conference");
		AppFlow.follow(web(page));
		final PaymentDoneActivity done = AppFlow.await(PaymentDoneActivity.class, 3000);
		// The Done button is waited for for up to 20 s before it is tapped.
		AppFlow.waitFor(() -> InfoFlow.shows(done, "Done"), 20000);
		InfoFlow.tap(done, "Done");
		XPExpoDetailTabsActivity tabs = AppFlow.await(XPExpoDetailTabsActivity.class, 5000);
		List<String> titles = AppFlow.tabs(tabs);
		// The conference shows all ten tabs, in this exact order.
		assertEquals("[Event Info, Exhibitor, Services, Sessions, Speakers, Categories, News, Meetings, Attendees, Feedback]", titles.toString());
		assertTrue(AppFlow.texts(AppFlow.page(tabs, 0)).contains("World Trade Conference"));
		// Each page is selected in turn and given 300 ms for the pager to create its fragment; a
		// null view fails the check, with the tab's title as the message.
		for (int i = 0; i < titles.size(); i++) {
			XPExpoDetailTabsActivity.viewPager.setCurrentItem(i);
			AppFlow.waitFor(() -> false, 300);
			assertNotNull(titles.get(i), XPExpoDetailTabsActivity.mAdapter.getItem(i).getView());
		}
	}

	/** The payment page answers unpaid: fail:// lands on PaymentFailActivity; an event gone leads home. */
	@Test
	public void unpaidPaymentLandsOnPaymentFailAndARemovedEventGoesHome() {
		AppFlow.server();
		AppFlow.freshApp();
		PaymentWebview pay = pay("15", "5003");
		AppFlow.follow(web(pay));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PaymentFailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("15", ((ExpoEntity) next.getSerializableExtra("expoEntity")).getExpoId());
		// The payment page finishes itself once it has handed over to the fail screen.
		assertTrue(pay.isFinishing());
		// Event 99 is one the server no longer has, so the same page sends the user home instead
		// of to a payment outcome.
		AppFlow.follow(web(pay("99", "5003")));
		next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
	}

	/** The payment screen as EventInfoTabFragment opens it for a paid event. */
	private static PaymentWebview pay(String expoId, String user) {
		// Builds the payment intent directly: the URL's query carries the user, key, event id and
		// amount, and the event entity goes along as an extra, skipping the event screens.
		ExpoEntity expo = new ExpoEntity();
		expo.setExpoId(expoId);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PaymentWebview.class);
		i.putExtra("urlPayment", "https://payments.eventportal.example/orgpayment/payment-mode.php?end_user_id=" + user
				+ "&securityKey=k&expo_id=" + expoId + "&totalAmount=50");
		i.putExtra("expoEntity", expo);
		return Robolectric.buildActivity(PaymentWebview.class, i).setup().get();
	}

	private static HomeActivity waitForEvents() {
		// Waits up to 60 s for home, then up to 20 s for the upcoming list to have at least one
		// row.
		final HomeActivity home = AppFlow.await(HomeActivity.class, 60000);
		final android.widget.ListView list = (android.widget.ListView) home.findViewById(R.id.list_upcoming);
		AppFlow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000);
		return home;
	}

	/**
	 * The last details screen register opened; it is kept so that register(null, null) can tap
	 * Register on it again.
	 */
	private static HolderActivity sInfo;

	/** Opens the event's information (or, with no home, the one open) and taps Register. */
	private static RegistrationWeb register(HomeActivity home, String event) {
		if (home != null) {
			AppFlow.tapMenu(AppFlow.openEvent(home, event), "Event Info");
			InfoActivity info = AppFlow.await(InfoActivity.class, 5000);
			// The details screen may already be open, so a short 2 s wait checks for it, and the
			// first info row is tapped only when it is missing.
			sInfo = AppFlow.await(HolderActivity.class, 2000);
			if (sInfo == null) {
				info.findViewById(R.id.llInfo).performClick();
				sInfo = AppFlow.await(HolderActivity.class, 5000);
			}
		}
		// With a null home, sInfo must already hold a screen from an earlier call in the same
		// test.
		sInfo.findViewById(R.id.but_prereg).performClick();
		return AppFlow.await(RegistrationWeb.class, 3000);
	}

	private static WebView web(android.app.Activity a) {
		return (WebView) a.findViewById(R.id.webView1);
	}
}
