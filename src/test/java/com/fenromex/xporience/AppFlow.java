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

	/**
	 * Robolectric gives each test a new application but keeps the app's static fields: drop the
	 * shared LocalStorage of the previous test's application, put this application's database helper
	 * in place of the previous one at once (a banner timer left by an earlier test's screen may ask
	 * for the helper at any time, and would bind a new one to its own, older application), and empty
	 * the app's folders on external storage (FileUtils keeps the first test's) as on a new device.
	 */
	public static void freshApp() {
		com.fenromex.xporience.ui.XPBase.mStore = null;
		com.fenromex.xporience.ui.AgendaActivity.mStore = null;
		try {
			java.lang.reflect.Field f = com.fenromex.xporience.db.IceDBHelper.class.getDeclaredField("mInstance");
			java.lang.reflect.Constructor<com.fenromex.xporience.db.IceDBHelper> helper = com.fenromex.xporience.db.IceDBHelper.class
					.getDeclaredConstructor(android.content.Context.class);
			f.setAccessible(true);
			helper.setAccessible(true);
			f.set(null, helper.newInstance(RuntimeEnvironment.getApplication()));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		empty(new java.io.File(com.fenromex.xporience.utils.FileUtils.BASE_DIR));
	}

	private static void empty(java.io.File dir) {
		java.io.File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				empty(files[i]);
			} else {
				files[i].delete();
			}
		}
	}

	/** Logs in through the launcher and the login screen as a user would and waits for the event list. */
	public static com.fenromex.xporience.ui.HomeActivity login(String email, String password) {
		server();
		freshApp();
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

	/** Opens the scanner the screen started for a result, reads the code as its camera would (the listener) and hands the result back; returns the scanner. */
	public static Activity scan(Activity host, String code) {
		org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity scanner = answer(host, request, null, 0, null);
		((com.dlazaro66.qrcodereaderview.QRCodeReaderView.OnQRCodeReadListener) scanner).onQRCodeRead(code, new android.graphics.PointF[0]);
		shadowOf(host).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		return scanner;
	}

	/**
	 * Answers the activity the screen started for a result: with a class, opens it (and returns it);
	 * otherwise hands back the given result as an outside app (camera) would.
	 */
	@SuppressWarnings("unchecked")
	public static Activity answer(Activity host, org.robolectric.shadows.ShadowActivity.IntentForResult request,
			Class<? extends Activity> cls, int resultCode, Intent data) {
		if (request.intent.getComponent() != null) {
			try {
				cls = (Class<? extends Activity>) Class.forName(request.intent.getComponent().getClassName());
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
			return Robolectric.buildActivity(cls, request.intent).setup().get();
		}
		shadowOf(host).receiveResult(request.intent, resultCode, data);
		shadowOf(Looper.getMainLooper()).idle();
		return null;
	}

	/** Runs the started services of the given class as the system would (the other started services are dropped). */
	public static void runService(Class<? extends android.app.Service> cls) {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(cls.getName())) {
				Robolectric.buildService(cls, intent).create().startCommand(0, 1);
			}
		}
	}

	/**
	 * Loads the page a WebView was last asked to show from the stand-in server, as the WebView
	 * would, and when the page sends the browser on (its refresh link, e.g. success://), hands that
	 * address to the screen's WebViewClient. Returns the page's HTML.
	 */
	public static String follow(android.webkit.WebView web) {
		return forward(web, fetch(shadowOf(web).getLastLoadedUrl(), null));
	}

	/**
	 * Fills the form of the page the WebView shows with the given name/value pairs and submits it,
	 * as a user would in the page; then goes on as follow does. Returns the answer's HTML.
	 */
	public static String submit(android.webkit.WebView web, String... nameValues) {
		String url = shadowOf(web).getLastLoadedUrl();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("<form method=\"post\" action=\"([^\"]*)\"").matcher(fetch(url, null));
		if (!m.find()) {
			throw new AssertionError("no form on " + url);
		}
		StringBuilder body = new StringBuilder();
		try {
			for (int i = 0; i + 1 < nameValues.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(nameValues[i]).append('=').append(java.net.URLEncoder.encode(nameValues[i + 1], "UTF-8"));
			}
			return forward(web, fetch(new java.net.URL(new java.net.URL(url), m.group(1).replace("&amp;", "&")).toString(), body.toString()));
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static String forward(android.webkit.WebView web, String html) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("http-equiv=\"refresh\" content=\"\\d+;url=([^\"]*)\"").matcher(html);
		if (m.find()) {
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m.group(1).replace("&amp;", "&"));
			shadowOf(Looper.getMainLooper()).idle();
		}
		return html;
	}

	/** GET (or POST of the form body when given) from the stand-in server; the answer's text. */
	private static String fetch(String url, String formBody) {
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
			if (formBody != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				c.getOutputStream().write(formBody.getBytes("UTF-8"));
			}
			return new String(readAll(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()), "UTF-8");
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toByteArray();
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

	/** Opens the header menu of the home screen and taps the item with the given title. */
	public static void homeMenu(Activity home, String title) {
		home.findViewById(R.id.img_menu).performClick();
		android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
		for (int i = 0; i < popup.getMenu().size(); i++) {
			if (popup.getMenu().getItem(i).getTitle().toString().equals(title)) {
				shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no home menu item " + title);
	}

	/** Waits for a shown alert whose message contains the text; null if none comes. */
	public static android.app.AlertDialog alert(final String text, long millis) {
		final android.app.AlertDialog[] found = new android.app.AlertDialog[1];
		waitFor(() -> {
			for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
				if (d instanceof android.app.AlertDialog && d.isShowing()
						&& String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage()).contains(text)) {
					found[0] = (android.app.AlertDialog) d;
					return true;
				}
			}
			return false;
		}, millis);
		return found[0];
	}

	/** Selects page i of the screen's ViewPager (R.id.pager) as a tap on its tab would and returns that page's fragment view. */
	public static View page(Activity a, int i) {
		android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) a.findViewById(R.id.pager);
		vp.setCurrentItem(i);
		shadowOf(Looper.getMainLooper()).idle();
		// the pager's own page: after a turn, the fragment the system made anew
		android.support.v4.app.Fragment f = ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + vp.getId() + ":" + i);
		return (f != null ? f : ((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItem(i)).getView();
	}

	/** Turns the screen as a rotation does: the system saves its state and makes the activity anew from it; returns the new one. */
	public static Activity turn(Activity a) {
		return ((org.robolectric.android.controller.ActivityController<?>) org.robolectric.util.ReflectionHelpers.getField(shadowOf(a), "controller"))
				.recreate().get();
	}

	/** The fragment of the given class that the screen holds (after a turn, the one the system made anew). */
	public static <T> T fragment(Activity a, Class<T> cls) {
		for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		throw new AssertionError("no " + cls.getSimpleName() + " on " + a);
	}

	/** The titles of the pager's tabs. */
	public static List<String> tabs(Activity a) {
		android.support.v4.view.PagerAdapter ad = ((android.support.v4.view.ViewPager) a.findViewById(R.id.pager)).getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < ad.getCount(); i++) {
			out.add(String.valueOf(ad.getPageTitle(i)));
		}
		return out;
	}

	/**
	 * Hands a GCM message (extras as name/value pairs, e.g. "price", "GeneralMsg>>Hi") to
	 * GCMIntentService as the host delivers it, runs the replies it asks for, and returns the
	 * notification it posted (null if none).
	 */
	public static android.app.Notification push(String... extras) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		for (int i = 0; i + 1 < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		List<android.app.Notification> before = shadowOf(nm).getAllNotifications();
		Robolectric.buildService(com.fenromex.xporience.GCMIntentService.class).create().get().onHandleIntent(intent);
		advance(0);
		for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
			if (!before.contains(n)) {
				return n;
			}
		}
		return null;
	}

	/** The texts of each row the list's adapter shows. */
	public static List<List<String>> rows(android.widget.AdapterView<?> list) {
		List<List<String>> out = new ArrayList<List<String>>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(texts(((android.widget.Adapter) list.getAdapter()).getView(i, null, list)));
		}
		return out;
	}

	/** Makes the app of the given package appear installed. */
	public static void install(String pkg) {
		android.content.pm.PackageInfo p = new android.content.pm.PackageInfo();
		p.packageName = pkg;
		p.applicationInfo = new android.content.pm.ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
	}

	/** Fails unless each image control under root has an image to show. */
	public static void showsImages(View root, int... ids) {
		for (int id : ids) {
			org.junit.Assert.assertNotNull(root.getResources().getResourceEntryName(id), ((android.widget.ImageView) root.findViewById(id)).getDrawable());
		}
	}
}
