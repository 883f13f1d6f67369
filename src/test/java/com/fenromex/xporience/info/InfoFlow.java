package com.fenromex.xporience.info;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.ui.HolderActivity;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.ui.InfoActivity;

/** Steps the event information tests share: a visitor opens an event's information screen. */
final class InfoFlow {

	private InfoFlow() {
	}

	/** Logs in, opens the event, taps "Event Info" and its first row; waits for the event's details. */
	static HolderActivity eventInfo(String email, String event) {
		return eventInfo(AppFlow.login(email, "secret1"), event);
	}

	/** Opens the event of the list, taps "Event Info" and its first row; waits for the event's details. */
	static HolderActivity eventInfo(HomeActivity home, String event) {
		AppFlow.tapMenu(AppFlow.openEvent(home, event), "Event Info");
		InfoActivity info = AppFlow.await(InfoActivity.class, 5000);
		info.findViewById(R.id.llInfo).performClick();
		final HolderActivity holder = AppFlow.await(HolderActivity.class, 5000);
		AppFlow.waitFor(() -> shows(holder, "Event brochure") || shows(holder, "Bandra Kurla Complex"), 10000);
		return holder;
	}

	static boolean shows(Activity a, String text) {
		return view(a.getWindow().getDecorView(), text) != null;
	}

	/** The visible TextView (or button) showing exactly this text; null if none. */
	static View view(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = view(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	static void tap(Activity a, String text) {
		View v = view(a.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no '" + text + "' on " + AppFlow.texts(a.getWindow().getDecorView()));
		}
		v.performClick();
	}
}
