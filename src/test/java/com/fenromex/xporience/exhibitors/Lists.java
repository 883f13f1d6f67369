package com.fenromex.xporience.exhibitors;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.home.HomeMenuTest;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Reads and taps the rows of the lists of these screens, and opens the screens they start for a result. */
final class Lists {

	private Lists() {
	}

	/** A new visitor (password secret1) kept by the stand-in server, with the events visited; returns the e-mail. */
	static String newVisitor(String email, String... visitedEvents) {
		HomeMenuTest.newVisitor(email, visitedEvents);
		return email;
	}

	/** The texts of each row of the list (as built by its adapter). */
	static List<List<String>> rows(ListView list) {
		List<List<String>> out = new ArrayList<List<String>>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.add(AppFlow.texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	/** Which of the names appear, in list order. */
	static List<String> names(ListView list, String... names) {
		List<String> out = new ArrayList<String>();
		for (List<String> row : rows(list)) {
			for (String n : names) {
				if (row.contains(n)) {
					out.add(n);
				}
			}
		}
		return out;
	}

	/** Taps the row that shows the text; returns that row's view. */
	static View tap(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (AppFlow.texts(row).contains(text)) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return row;
			}
		}
		throw new AssertionError("no row " + text + " in " + rows(list));
	}

	/** Opens the screen the host started for a result (as the system would). */
	static Activity forResult(Activity host) {
		ShadowActivity.IntentForResult request = shadowOf(host).peekNextStartedActivityForResult();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (request == null || started == null) {
			throw new AssertionError("nothing started for a result");
		}
		try {
			return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen comes to the front again (the one opened over it has closed), as the system resumes it. */
	static void resume(Activity screen) {
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the result of the finished screen back to its host. */
	static void back(Activity host, Activity screen) {
		ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
		shadowOf(host).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
