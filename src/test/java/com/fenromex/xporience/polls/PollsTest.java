/*
 * Drives the live-poll screens end to end against the stub server through the AppFlow helpers. One
 * test has a visitor answer a poll that arrives as a push, has the server refuse a second answer,
 * and checks where the screen goes afterwards. The other has the organiser open a session's
 * questions, read the totals of the published one, and publish the other, which pushes it to the
 * event's visitors. Pushes queued on StubServer are drained with takePushes, so each test empties
 * the queue before the step it checks.
 */
package com.fenromex.xporience.polls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.ui.AgendaActivity;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.ui.OrgPollQuesActivity;
import com.fenromex.xporience.ui.SessionDetailsTabActivty;
import com.fenromex.xporience.ui.ViewResultActivity;
import com.fenromex.xporience.ui.XPLivePollingActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Answering a live poll, and the organiser publishing poll questions and reading their results. */
@RunWith(RobolectricTestRunner.class)
public class PollsTest {

	/** Delivers the user's queued GCM messages as the host would and taps the last notification. */
	static void deliverAndTap(String userId) {
		// Stays null unless some queued push is for userId; each match replaces it, so only the
		// notification built from the last matching push is tapped.
		Notification shown = null;
		for (Map<String, String> p : StubServer.takePushes()) {
			if (userId.equals(p.get("user_id"))) {
				shown = AppFlow.push("price", p.get("price"));
			}
		}
		try {
			// Firing the content intent acts as the user's tap; a cancelled intent fails the test
			// rather than being ignored.
			shown.contentIntent.send();
		} catch (android.app.PendingIntent.CanceledException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Builds each adapter row afresh with getView and returns the first whose texts include text
	 * exactly, so rows scrolled off screen are found too; fails the test when none matches.
	 */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (AppFlow.texts(v).contains(text)) {
				return v;
			}
		}
		throw new AssertionError("no " + text);
	}

	@Test
	public void aPollIsAnsweredOnce() {
		AppFlow.login("visitor@example.com", "secret1");
		// Drops pushes queued during login, so the delivery below handles only the poll push.
		StubServer.takePushes();
		StubServer.queuePush("5001", "pollquestion>>12>>602>>Which customs form do you file most?");
		deliverAndTap("5001");
		final XPLivePollingActivity poll = AppFlow.await(XPLivePollingActivity.class, 3000);
		final LinearLayout lin = (LinearLayout) poll.findViewById(R.id.lin_livepoll);
		// Two children once loaded: the question text and the RadioGroup of its options, which is
		// read as child 1 below.
		assertTrue(AppFlow.waitFor(() -> lin.getChildCount() == 2, 5000));
		List<String> shown = AppFlow.texts(lin);
		assertEquals("[Which customs form do you file most?, Import declaration, Export declaration, Transit]", shown.toString());
		RadioGroup options = (RadioGroup) lin.getChildAt(1);
		((RadioButton) options.getChildAt(1)).setChecked(true);
		poll.findViewById(R.id.btn_submit).performClick();
		AlertDialog done = AppFlow.alert("Your answer was submitted", 5000);
		// The answer is recorded against question 2003 for user 5001.
		assertEquals("2", StubServer.store().find("poll_answers", "user_id", "5001", "question_id", "2003").get("answer_id"));
		// Submit tapped again: the server refuses a second answer and the screen closes
		poll.findViewById(R.id.btn_submit).performClick();
		assertTrue(AppFlow.waitFor(() -> "You have already answered this poll".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(poll.isFinishing());
		// Still one row: the refused second submit added nothing.
		assertEquals(1, StubServer.store().where("poll_answers", "user_id", "5001", "question_id", "2003").size());
		// leaving the poll that came by push goes home
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFlow.advance(0);
		assertEquals(HomeActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// the next push of the question offers nothing more
		StubServer.queuePush("5001", "pollquestion>>12>>602>>Which customs form do you file most?");
		deliverAndTap("5001");
		XPLivePollingActivity again = AppFlow.await(XPLivePollingActivity.class, 3000);
		// For a question already answered, the screen shows its no-poll message instead of the
		// options.
		assertTrue(AppFlow.waitFor(() -> again.findViewById(R.id.txtNoPoll).getVisibility() == View.VISIBLE, 5000));
	}

	@Test
	public void theOrganiserPublishesAQuestionAndReadsTheResults() {
		GridView grid = AppFlow.openEvent(AppFlow.login("staff@example.com", "secret1"), "World Trade Conference");
		AppFlow.tapMenu(grid, "Conference Agenda");
		ListView sessions = (ListView) AppFlow.page(AppFlow.await(AgendaActivity.class, 5000), 0).findViewById(R.id.listView1);
		row(sessions, "Keynote: Trade in 2030").findViewById(R.id.relsession).performClick();
		SessionDetailsTabActivty details = AppFlow.await(SessionDetailsTabActivty.class, 5000);
		details.findViewById(R.id.btn_polls).performClick();
		OrgPollQuesActivity polls = AppFlow.await(OrgPollQuesActivity.class, 3000);
		final ListView list = (ListView) polls.findViewById(R.id.listviewCat);
		// The adapter may be set only after the questions load, so the wait checks for it before
		// counting.
		assertTrue(AppFlow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));
		// The same btn_publish reads Result for a published question and Publish for one not yet
		// published.
		assertEquals("[Result, Will trade grow next year?]", AppFlow.texts(row(list, "Will trade grow next year?")).toString());
		assertEquals("[Publish, Which region grows fastest?]", AppFlow.texts(row(list, "Which region grows fastest?")).toString());

		// the results of the published question count the answers given
		row(list, "Will trade grow next year?").findViewById(R.id.btn_publish).performClick();
		final ViewResultActivity result = AppFlow.await(ViewResultActivity.class, 3000);
		// Three rows, one per option of the question.
		assertTrue(AppFlow.waitFor(() -> ((LinearLayout) result.findViewById(R.id.llresult)).getChildCount() == 3, 5000));
		List<String> texts = AppFlow.texts(result.findViewById(R.id.rl_main));
		// With 3 answers, 2 for Yes give 66.67%, 1 for No gives 33.33% and none for Not sure gives
		// 0.00%; the title is matched with its leading space as the screen shows it.
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList(" Will trade grow next year?", "Total Polls: 3",
				"1: Yes", "2: No", "3: Not sure", "66.67%", "33.33%", "0.00%")));
		// The bar shows a set amount rather than spinning.
		assertFalse(((android.widget.ProgressBar) result.findViewById(R.id.ProgressBar01)).isIndeterminate());
		// Closes only the result screen; list belongs to the questions screen, which is used again
		// below.
		result.finish();

		// publishing the other one tells the event's visitors
		StubServer.takePushes();
		row(list, "Which region grows fastest?").findViewById(R.id.btn_publish).performClick();
		assertTrue(AppFlow.waitFor(() -> "Question published successfully.".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// Once published, the row's button turns to Result.
		assertTrue(AppFlow.waitFor(() -> AppFlow.texts(row(list, "Which region grows fastest?")).contains("Result"), 5000));
		// is_hit_ques set to 1 marks question 2002 as published.
		assertEquals("1", StubServer.store().find("polls", "question_id", "2002").get("is_hit_ques"));
		boolean told = false;
		for (Map<String, String> p : StubServer.takePushes()) {
			// Looks for the poll push to visitor 5001 carrying event 12, session 601 and the
			// question text; other pushes may be in the queue too.
			told |= "5001".equals(p.get("user_id")) && "pollquestion>>12>>601>>Which region grows fastest?".equals(p.get("price"));
		}
		assertTrue(told);
		// nobody has answered it yet
		row(list, "Which region grows fastest?").findViewById(R.id.btn_publish).performClick();
		// The button now asks for results, and with no answers yet the screen only shows a toast.
		assertEquals("No value found", ShadowToast.getTextOfLatestToast());
	}
}
