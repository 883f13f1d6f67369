package com.fenromex.xporience.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.GridView;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.DocumentModel;
import com.fenromex.xporience.ui.OrgRegistrationWeb;
import com.fenromex.xporience.ui.XPQRResponse;
import com.fenromex.xporience.ui.XPQRScanner;
import com.fenromex.xporience.ui.fragments.ScannedExhibitorFragment;
import com.fenromex.xporience.ui.fragments.ScannedExpoFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Scanning a QR code (a visitor's, an exhibitor's, an event's, an unknown one), and scanning into the registration form. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

	/** Opens the scanner from the menu, shows it the code and returns the response screen. */
	private static XPQRResponse scan(GridView grid, String code) {
		android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		AppFlow.tapMenu(grid, "QR Scanner");
		XPQRScanner scanner = AppFlow.await(XPQRScanner.class, 3000);
		scanner.onQRCodeRead(code, new PointF[0]);
		AppFlow.advance(1000);
		final XPQRResponse response = AppFlow.await(XPQRResponse.class, 3000);
		// until it shows its answer: a message, the page of what was scanned, or it closes
		AppFlow.waitFor(() -> response.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != before
				|| response.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_loader) != null, 5000);
		AppFlow.advance(300);
		return response;
	}

	private static List<String> dialog() {
		return AppFlow.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
	}

	private static List<String> shown(XPQRResponse response, Class<? extends Fragment> cls, int share) {
		Fragment f = response.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_loader);
		assertTrue(String.valueOf(f), cls.isInstance(f));
		AppFlow.showsImages(f.getView(), share);
		return AppFlow.texts(f.getView());
	}

	@Test
	public void visitorExhibitorAndEventCodesAreShownAndUnknownOnesRefused() {
		GridView grid = AppFlow.openEvent(AppFlow.login("visitor2@example.com", "secret1"), "World Trade Conference");
		// a visitor's badge code: a new contact, kept on the server; the same code again is known
		scan(grid, "5001:$B6001:$Vera Visitor:$501234567:$v");
		assertTrue(dialog().contains("New Contact Added"));
		assertFalse(StubServer.store().where("contacts", "user_id", "5002", "contact_user_id", "5001").isEmpty());
		scan(grid, "5001:$B6001:$Vera Visitor:$501234567:$v");
		assertTrue(dialog().contains("Contact Already Exists"));
		// an exhibitor's stand code and an event's code open their pages
		assertTrue(shown(scan(grid, "EXH:$502:$102:$12"), ScannedExhibitorFragment.class, R.id.img_share).contains("Globex Industries"));
		assertTrue(shown(scan(grid, "EXPO:$15:$0:$15"), ScannedExpoFragment.class, R.id.img_share4).contains("Tech Expo"));
		// codes nobody knows
		scan(grid, "hello");
		assertTrue(dialog().contains("Invalid QR code"));
		XPQRResponse unknown = scan(grid, "EXH:$999:$999:$12");
		assertEquals("Invalid QR Code", ShadowToast.getTextOfLatestToast());
		assertTrue(unknown.isFinishing());
	}

	/** An exhibitor's or event's code scanned after another's keeps the documents stored for the first. */
	@Test
	public void aSecondCodeKeepsTheDocumentsOfTheFirst() {
		GridView grid = AppFlow.openEvent(AppFlow.login("visitor2@example.com", "secret1"), "World Trade Conference");
		final XPQRResponse acme = scan(grid, "EXH:$501:$101:$12");
		assertTrue(AppFlow.waitFor(() -> shown(acme, ScannedExhibitorFragment.class, R.id.img_share).contains("Acme catalogue"), 5000));
		final XPQRResponse globex = scan(grid, "EXH:$502:$102:$12");
		assertTrue(AppFlow.waitFor(() -> shown(globex, ScannedExhibitorFragment.class, R.id.img_share).contains("Globex tracker sheet"), 5000));
		assertEquals(1, new DocumentModel(globex).getDocumentsByExhibitorId("101", "12").size());
		final XPQRResponse wtc = scan(grid, "EXPO:$12:$0:$12");
		assertTrue(AppFlow.waitFor(() -> shown(wtc, ScannedExpoFragment.class, R.id.img_share4).contains("Event brochure"), 5000));
		// the other event has no documents: its answer is an empty list
		scan(grid, "EXPO:$15:$0:$15");
		AppFlow.waitFor(() -> false, 2000);
		assertEquals(1, new DocumentModel(wtc).getDocumentsByExpoId("12").size());
	}

	@Test
	public void aScannedBadgeReloadsTheRegistrationForm() {
		GridView grid = AppFlow.openEvent(AppFlow.login("staff@example.com", "secret1"), "World Trade Conference");
		AppFlow.tapMenu(grid, "Registration");
		OrgRegistrationWeb form = AppFlow.await(OrgRegistrationWeb.class, 3000);
		WebView web = (WebView) form.findViewById(R.id.webView1);
		String page = shadowOf(web).getLastLoadedUrl();
		assertTrue(page, page.startsWith("https://events.example/register.php?event_id=12&user_id=5004"));
		// the visitor was registered; the page moved on
		web.loadUrl("about:blank");
		form.findViewById(R.id.ButtonScan).performClick();
		AppFlow.scan(form, "B6002:$Omar Guest");
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		// a code without the visitor's part
		web.loadUrl("about:blank");
		form.findViewById(R.id.ButtonScan).performClick();
		AppFlow.scan(form, ":$42");
		assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
	}
}
