package com.fenromex.xporience;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Drives the app as a user would: starts the stand-in server, follows started activities, waits for replies. */
public final class AppFlow {

	private AppFlow() {
	}

	public static void server() {
		if (System.getProperty("app.log") != null) {
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
		StubServer.ensureStarted();
		// a device has an ANDROID_ID; Robolectric's has none until it is set
		android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
	}

	/** Runs the main looper (Volley replies, posted tasks; its clock keeps pace) until the condition holds or the deadline passes. */
	public static boolean waitFor(Callable<Boolean> condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return true;
				}
				Thread.sleep(20);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** Runs posted tasks that are due within the given simulated time (splash delays, timers). */
	public static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** The next activity the app started, created and resumed as the system would; null if none. */
	@SuppressWarnings("unchecked")
	public static Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits for the app to start an activity of the given class, opening the ones started before it, and opens it. */
	public static <T extends Activity> T await(Class<T> cls, long millis) {
		final Activity[] found = new Activity[1];
		waitFor(() -> {
			Intent intent;
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null) {
				if (intent.getComponent().getClassName().equals(cls.getName())) {
					found[0] = next();
					return true;
				}
				next();
			}
			return false;
		}, millis);
		return cls.cast(found[0]);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Every text shown on the screen (visible TextViews, buttons and fields). */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Logs in through the launcher and the login screen as a user would and waits for the event list. */
	public static com.fenromex.xporience.ui.HomeActivity login(String email, String password) {
		server();
		Robolectric.buildActivity(com.fenromex.xporience.ui.XPLauncher.class).setup();
		advance(5000);
		com.fenromex.xporience.ui.XPLogin login = await(com.fenromex.xporience.ui.XPLogin.class, 5000);
		type(login, R.id.edt_email, email);
		type(login, R.id.edt_password, password);
		login.clickLogin(null);
		final com.fenromex.xporience.ui.HomeActivity home = await(com.fenromex.xporience.ui.HomeActivity.class, 60000);
		final android.widget.ListView list = (android.widget.ListView) home.findViewById(R.id.list_upcoming);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000);
		return home;
	}

	/** Taps the event of the list whose name is given and waits for its menu grid. */
	public static android.widget.GridView openEvent(final com.fenromex.xporience.ui.HomeActivity home, String eventName) {
		android.widget.ListView list = (android.widget.ListView) home.findViewById(R.id.list_upcoming);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(eventName)) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				waitFor(() -> home.findViewById(R.id.gridView1) instanceof android.widget.GridView, 10000);
				return (android.widget.GridView) home.findViewById(R.id.gridView1);
			}
		}
		throw new AssertionError("no event " + eventName);
	}

	/** Taps the menu item with the given title on the event's menu grid. */
	public static void tapMenu(android.widget.GridView grid, String title) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (texts(cell).contains(title)) {
				grid.performItemClick(cell, i, grid.getAdapter().getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}
}
