package com.fenromex.xporience.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.ui.fragments.MyContactsFragmentNew;
import com.fenromex.xporience.ui.fragments.MyExpoFragment;
import com.fenromex.xporience.ui.fragments.MyQRCodeFragment;
import com.fenromex.xporience.ui.fragments.UpcomingFragment;
import com.fenromex.xporience.utils.Utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Main screen after login. It hosts the event list in content_frame (EventListFragment swaps in
 * HomeFragment for the chosen event), and its header menu reaches the user's own screens: my expos,
 * my QR code, my contacts, favourites, notifications, account, settings, about, the industry and
 * country preferences, the selected expo's survey and logout.
 */
public class HomeActivity extends XPBase {

	private static final String TAG = "HomeActivity";
	private static final String[] MENU = {"Events", "My Expos", "My QR Code", "My Contacts",
			"Favourites", "Notifications", "My Account", "Settings", "About", "Industry Preferences",
			"Country Preferences", "Survey"};

	/** How the current list was reached: "expo" from the expo lists, "fav" from favourites. */
	public static String flowFrom = "";
	/** The instance in front, so the static changetheme can reach its header. */
	private static HomeActivity sInstance;

	private RelativeLayout mRlHeader;
	private TextView mTvHeader;
	private ImageView mImgLogo;
	private ImageLoader mImLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.common);
		setContentView(R.layout.activity_home);
		sInstance = this;
		mRlHeader = (RelativeLayout) findViewById(R.id.rl_header);
		mTvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		mImgLogo = (ImageView) findViewById(R.id.img_logo);
		mImLoader = new ImageLoader(getApplicationContext());
		findViewById(R.id.img_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(v);
			}
		});
		if (savedInstanceState == null) {
			showEvents();
		}
		openFromNotification(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		openFromNotification(intent);
	}

	@Override
	public void onStart() {
		super.onStart();
		Utils.startAnalytics(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(this);
	}

	@Override
	protected void onDestroy() {
		if (sInstance == this) {
			sInstance = null;
		}
		super.onDestroy();
	}

	/**
	 * Back from any other content returns to the event list; back on the event list leaves.
	 */
	@Override
	public void onBackPressed() {
		if (getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof EventListFragment) {
			super.onBackPressed();
		} else {
			showEvents();
		}
	}

	/**
	 * A friend-request push opens this screen with Call=notification: the contacts are shown.
	 */
	private void openFromNotification(Intent i) {
		if (i != null && "notification".equalsIgnoreCase(i.getStringExtra("Call"))) {
			show(new MyContactsFragmentNew());
		}
	}

	private void show(Fragment f) {
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).commitNow();
	}

	private void showEvents() {
		changetheme("0", "", "");
		show(new EventListFragment());
	}

	private void showMenu(View anchor) {
		PopupMenu popup = new PopupMenu(this, anchor);
		Menu menu = popup.getMenu();
		for (int i = 0; i < MENU.length; i++) {
			menu.add(Menu.NONE, i, i, MENU[i]);
		}
		boolean guest = mStore.get("login_mode", "").equalsIgnoreCase("GuestUser");
		menu.add(Menu.NONE, MENU.length, MENU.length, guest ? "Login" : "Logout");
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				onMenu(item.getItemId());
				return true;
			}
		});
		popup.show();
	}

	private void onMenu(int id) {
		switch (id) {
		case 0:
			showEvents();
			break;
		case 1:
			changetheme("0", "", "");
			MyExpoFragment myExpo = new MyExpoFragment();
			show(myExpo);
			myExpo.loadFragment(UpcomingFragment.getInstance(myExpo));
			break;
		case 2:
			changetheme("0", "", "");
			show(new MyQRCodeFragment());
			break;
		case 3:
			changetheme("0", "", "");
			show(new MyContactsFragmentNew());
			break;
		case 4:
			startActivityAndKeep(MyFavouriteTabsActivity.class);
			break;
		case 5:
			startActivityAndKeep(GeneralNotificationActivity.class);
			break;
		case 6:
			startActivityAndKeep(XPMyAccount.class);
			break;
		case 7:
			startActivityAndKeep(Settings.class);
			break;
		case 8:
			startActivityAndKeep(AboutXporience.class);
			break;
		case 9:
		case 10:
		case 11:
			if (mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
				Utils.commonDialog(this, "Login " + getString(R.string.app_name_sha),
						getString(R.string.login_text), "YES", "NO", "login");
			} else if (id == 11) {
				// Exhibitor staff (user_type "2") answer the exhibitor survey, everyone else the visitor one.
				Intent i = new Intent(this, mStore.get("user_type", "").equals("2") ? ExhibitorSurvey.class : VisitorSurvey.class);
				i.putExtra("expoEntity", new ModelExpo(this).getExpoDetails1(mStore.get("selected_expo_id", "")));
				startActivity(i);
			} else {
				startActivityAndKeep(id == 9 ? XPSetIndustryPreferences.class : XPSetCountryPreferences.class);
			}
			break;
		default:
			logout();
			break;
		}
	}

	/**
	 * Clears the stored session and the database, then opens the login screen as a new task.
	 */
	private void logout() {
		mStore.clearAll(getApplicationContext());
		mStore.cleadAllFromDB(getApplicationContext());
		Intent i = new Intent(this, XPLogin.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}

	/**
	 * Flag "1" shows the selected expo in the header: its name, its logo and the colours of its
	 * theme. Any other flag shows the app title in the common theme's listing colours.
	 */
	public static void changetheme(String flag, String expoName, String expoLogoUrl) {
		HomeActivity a = sInstance;
		if (a == null) {
			return;
		}
		String bgKey = "listing_header_bg_color", txtKey = "listing_header_text_color";
		String theme = mStore.get("common_theme", "");
		if ("1".equals(flag)) {
			a.mTvHeader.setText("" + expoName);
			a.mImgLogo.setVisibility(View.VISIBLE);
			a.mImLoader.DisplayImage("" + expoLogoUrl, a.mImgLogo, R.drawable.thumbnail);
			bgKey = "event_detail_page_header_bg_color";
			txtKey = "event_detail_page_header_text_color";
			theme = "" + new ModelExpoTheme(a).getExpoTheme(mStore.get("selected_expo_id", ""));
		} else {
			a.mTvHeader.setText(a.getString(R.string.app_name_sha));
			a.mImgLogo.setVisibility(View.GONE);
		}
		try {
			JSONObject json = new JSONObject(theme);
			String bg = json.optString(bgKey), txt = json.optString(txtKey);
			if (!bg.equals("")) {
				a.mRlHeader.setBackgroundColor(Color.parseColor(bg));
			}
			if (!txt.equals("")) {
				a.mTvHeader.setTextColor(Color.parseColor(txt));
			}
		} catch (Exception e) {
			Log.d(TAG, "header keeps its colours: " + e.getMessage());
		}
	}

	/**
	 * Shows one random full-screen ad of the expo, if it has any. Showing counts an impression;
	 * tapping the image counts a click and opens its link.
	 */
	public void showFullAds(String expoId) {
		final Map<String, String> adMap = new ModelAds(this).getFullAds(expoId);
		if (adMap.isEmpty()) {
			return;
		}
		final Dialog d = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
		d.setContentView(R.layout.ads_dialog);
		d.setCancelable(true);
		ImageView imAds = (ImageView) d.findViewById(R.id.imageView1);
		d.findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		Utils.updateImpressionDB(this, adMap.get("ads_banner_id"), false);
		mImLoader.DisplayImage("" + adMap.get("banner_image"), imAds, R.drawable.thumbnail);
		imAds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.updateImpressionDB(HomeActivity.this, adMap.get("ads_banner_id"), true);
				d.dismiss();
				String url = ("" + adMap.get("link")).trim();
				if (!url.equals("") && !url.equals("null")) {
					if (!url.startsWith("https://") && !url.startsWith("http://")) {
						url = "http://" + url;
					}
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}
		});
		d.show();
	}
}
