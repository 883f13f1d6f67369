/*
 * Drives the app from launcher to event menu the way a user would, snapshotting each screen on the
 * way. The flow relies on AppFlow helpers to advance time, wait for activities and type into
 * fields. show() both prints the visible texts and renders the decor view into a numbered PNG, so
 * the files sort in the order the screens were reached. The run stops quietly when login does not
 * lead on to the initial-load screen.
 */
package com.fenromex.xporience;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.ui.XPLauncher;
import com.fenromex.xporience.ui.XPLoadInitialNew;
import com.fenromex.xporience.ui.XPLogin;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host (not a test; the README's start command runs it): the stand-in server,
 * then the launcher; types the e-mail and password given as -Dapp.email / -Dapp.password on the login
 * screen, opens the first event and prints and saves (target/screens) each screen reached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

	/**
	 * Counts screenshots taken so far; show() pre-increments it, so the first file is numbered 01.
	 */
	private int mShots;

	@Test
	public void run() throws Exception {
		AppFlow.server();
		show(Robolectric.buildActivity(XPLauncher.class).setup().get());
		AppFlow.advance(5000);
		XPLogin login = AppFlow.await(XPLogin.class, 5000);
		show(login);
		AppFlow.type(login, R.id.edt_email, System.getProperty("app.email", "visitor@example.com"));
		AppFlow.type(login, R.id.edt_password, System.getProperty("app.password", "secret1"));
		login.clickLogin(null);
		// The condition never holds, so this only lets time pass up to its 1500 ms limit while the
		// login request is handled.
		AppFlow.waitFor(() -> false, 1500);
		show(login);
		XPLoadInitialNew load = AppFlow.await(XPLoadInitialNew.class, 20000);
		// A null here means the initial-load screen did not appear within 20 s, for example after
		// a refused login; the run ends after the login screenshot instead of failing.
		if (load == null) {
			return;
		}
		show(load);
		final HomeActivity home = AppFlow.await(HomeActivity.class, 60000);
		final ListView list = (ListView) home.findViewById(R.id.list_upcoming);
		AppFlow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000);
		show(home);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The event's menu grid replacing the list in the same activity is the sign that the first
		// event has opened.
		AppFlow.waitFor(() -> home.findViewById(R.id.gridView1) instanceof GridView, 10000);
		AppFlow.waitFor(() -> false, 1000);
		show(home);
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("SCREEN " + activity.getClass().getSimpleName() + ": " + AppFlow.texts(root));
		// Bitmap.createBitmap rejects a zero width or height, so an unlaid-out view still gets a
		// 1×1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("app.screens", "target/screens"));
		dir.mkdirs();
		// Two-digit zero padding keeps names sortable: the first call writes 01-XPLauncher.png,
		// the second 02-XPLogin.png.
		FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++mShots, activity.getClass().getSimpleName())));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
