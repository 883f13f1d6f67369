/*
 * Covers the feedback card on a visited event's tabs and the visitor and exhibitor web surveys.
 * clickText searches a view tree depth-first and clicks the first TextView whose whole text equals
 * the given string. The rating test creates a visitor who has visited event 12, submits a rating,
 * checks StubServer's feedback record and then the card's changed state. survey logs in, opens the
 * event and takes the Survey header entry; the two survey tests check the exact URL loaded, submit
 * through AppFlow.submit and read the answers back from the store.
 */
package com.fenromex.xporience.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.home.HomeMenuTest;
import com.fenromex.xporience.ui.ExhibitorSurvey;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.ui.VisitorSurvey;
import com.fenromex.xporience.ui.XPExpoDetailTabsActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Event feedback, and visitor and exhibitor surveys. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	private static boolean clickText(View v, String text) {
		// Returns the click's result only for an exact text match; false means nothing matched, so
		// the waitFor below retries until the Visited tab exists.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (clickText(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aVisitorRatesTheEvent() {
		// The returned user id later keys the feedback record.
		String uid = HomeMenuTest.newVisitor("feedback@example.com", "12");
		final HomeActivity home = AppFlow.login("feedback@example.com", "secret1");
		AppFlow.homeMenu(home, "My Expos");
		AppFlow.waitFor(() -> clickText(home.getWindow().getDecorView(), "Visited"), 5000);
		// Waits up to 10000 ms for the visited list and its adapter to exist and hold at least one
		// event.
		AppFlow.waitFor(() -> home.findViewById(R.id.list_visited) != null
				&& ((ListView) home.findViewById(R.id.list_visited)).getAdapter() != null
				&& ((ListView) home.findViewById(R.id.list_visited)).getAdapter().getCount() > 0, 10000);
		ListView expos = (ListView) home.findViewById(R.id.list_visited);
		expos.performItemClick(expos.getAdapter().getView(0, null, expos), 0, 0);
		XPExpoDetailTabsActivity tabs = AppFlow.await(XPExpoDetailTabsActivity.class, 5000);
		List<String> titles = AppFlow.tabs(tabs);
		// The Feedback tab is found by its title rather than by a fixed index.
		final View page = AppFlow.page(tabs, titles.indexOf("Feedback"));
		// The condition is never true, so this simply waits 1000 ms for the page to fill.
		AppFlow.waitFor(() -> false, 1000);
		assertEquals(View.VISIBLE, page.findViewById(R.id.btnsubmit).getVisibility());
		((RatingBar) page.findViewById(R.id.ratingBar1)).setRating(4);
		((EditText) page.findViewById(R.id.etfeedback)).setText("Well organised & friendly");
		page.findViewById(R.id.btnsubmit).performClick();
		assertTrue(AppFlow.waitFor(() -> "Thanks for your feedback.".equals(ShadowToast.getTextOfLatestToast()), 5000));
		Map<String, Object> sent = StubServer.store().find("feedback", "user_id", uid);
		// The RatingBar value is a float, so a rating of 4 reaches the server as "4.0".
		assertEquals("4.0", sent.get("rating"));
		assertEquals("Well organised & friendly", sent.get("message"));
		// the card turns to show what was given
		AppFlow.advance(2000);
		assertEquals("Your experience", ((TextView) page.findViewById(R.id.txtfeedback_title)).getText().toString());
		assertEquals("Well organised & friendly", ((TextView) page.findViewById(R.id.txt_comment)).getText().toString());
		assertEquals(View.GONE, page.findViewById(R.id.btnsubmit).getVisibility());
	}

	/** After a login, the event is opened and its survey is reached through the home screen's header menu. */
	private static WebView survey(Class<? extends Activity> cls, String email) {
		HomeActivity home = AppFlow.login(email, "secret1");
		AppFlow.openEvent(home, "World Trade Conference");
		AppFlow.homeMenu(home, "Survey");
		return (WebView) AppFlow.await(cls, 5000).findViewById(R.id.webView1);
	}

	@Test
	public void aVisitorAnswersTheVisitorSurvey() {
		WebView web = survey(VisitorSurvey.class, "visitor2@example.com");
		// The visitor URL carries user 5002 and user_type 1.
		assertEquals("https://events.example/survey.php?type=visitor&event_id=12&user_id=5002&event_id=12&user_type=1", shadowOf(web).getLastLoadedUrl());
		assertTrue(AppFlow.submit(web, "rating", "5", "recommend", "yes", "comment", "Great talks").contains("Your answers are saved."));
		Map<String, Object> a = StubServer.store().find("survey_answers", "user_id", "5002", "type", "visitor");
		assertEquals("5", a.get("rating"));
		assertEquals("Great talks", a.get("comment"));
	}

	@Test
	public void anExhibitorAnswersTheExhibitorSurvey() {
		WebView web = survey(ExhibitorSurvey.class, "exhibitor@example.com");
		// The exhibitor URL carries user 101 and user_type 2, with the parameters in a different
		// order from the visitor's.
		assertEquals("https://events.example/survey.php?type=exhibitor&event_id=12&user_id=101&user_type=2&event_id=12", shadowOf(web).getLastLoadedUrl());
		assertTrue(AppFlow.submit(web, "rating", "3", "recommend", "no", "comment", "Stand too small").contains("Your answers are saved."));
		Map<String, Object> a = StubServer.store().find("survey_answers", "user_id", "101", "type", "exhibitor");
		assertEquals("no", a.get("recommend"));
		assertEquals("12", a.get("event_id"));
		// the scan button opens the scanner, which hands the code back
		Activity page = (Activity) web.getContext();
		page.findViewById(R.id.ButtonScan).performClick();
		// AppFlow.scan hands the code back from the scanner screen; the result code it returns is
		// 10.
		assertEquals(10, shadowOf(AppFlow.scan(page, "B6002")).getResultCode());
	}
}
