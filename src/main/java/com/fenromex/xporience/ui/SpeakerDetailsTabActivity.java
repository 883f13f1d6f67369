/*
 * Shows one speaker's details inside a themed header, with a rotating strip of banner ads below.
 * onCreate reads the expo entity, speaker id and map from the intent extras, wires the back
 * button, opens the database models and stores "xpexpodetails" under Globals.XPBASE_OF. Each
 * onResume reapplies header colours from the expo's stored theme JSON, swaps in a fresh
 * SpeakerDetailsFragment and restarts the banner rotation. The rotation uses a Timer whose ticks
 * are posted to the main thread through a Handler, and onPause cancels it, so banners rotate only
 * while the screen is in front. The class also forwards activity results to the shared Facebook
 * helper and implements XPBase's dialog and navigation hooks.
 */
package com.fenromex.xporience.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sromku.simple.fb.SimpleFacebook;
import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.AdsAdapter;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExhibitor;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelMeeting;
import com.fenromex.xporience.db.ModelSessionRating;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.entities.TabsEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.ui.fragments.SpeakerDetailsFragment;
import com.fenromex.xporience.ui.fragments.XPMessageDialog;
import com.fenromex.xporience.ui.fragments.XProgressDialog;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.NonSwipeableViewPager;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets its progress, message and navigation hooks from XPBase and overrides each of them below.
 */
public class SpeakerDetailsTabActivity extends XPBase {

	public ExpoEntity expoEntity;
	public LocalStorage mStore;

	public static ArrayList<TabsEntity> tabDataArray = new ArrayList<TabsEntity>();
	public static int count = 0;

	ModelAds dbAds;
	ModelMeeting dbMeeting;
	ModelExhibitor dbexhibitor;

	int defaultSelection = 0;
	LinearLayout ll_Ads;
	NonSwipeableViewPager mViewPager;

	private Map<String, String> speakerMap;
	private Context mContext;

	ImageView imgplay;

	/**
	 * Drives the banner rotation. onPause cancels it and sets it to null, and showBannerAds
	 * replaces it, so at most one timer ticks at a time.
	 */
	Timer t;
	Runnable runnable;
	Handler handler;

	/**
	 * Index of the banner the next timer tick will show. showBannerAds seeds it from the stored
	 * "ads_banner_lastindex", so rotation resumes where it stopped.
	 */
	int position = 0;

	private RelativeLayout rlheader;
	private TextView tvHeader;
	private ImageView imgHome, imgBack, imgSearch;

	ModelAllFavorites dbAllFavorite;
	ModelSessionRating dbSessionRating;
	private ModelExpo dbExpo;

	private String speakerId = "";
	public XProgressDialog mDlg;
	/**
	 * Static and reassigned on every create and resume, so it holds the helper bound to the most
	 * recently started instance; onActivityResult forwards results to it.
	 */
	public static SimpleFacebook mSimpleFacebook;

	@Override
	protected void onPostResume() {
		Log.i("------>>", "TabActivity onPostResume()");
		super.onPostResume();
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
		System.gc();
	}

	@Override
	protected void onDestroy() {
		Log.i("------>>", "TabActivity ondestroy()");
		super.onDestroy();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStore = new LocalStorage(this);
		// The theme is set before setContentView so the inflated layout picks up the style.
		setTheme(R.style.hotel);
		setContentView(R.layout.activity_holder);
		mContext = SpeakerDetailsTabActivity.this;
		if (mContext == null) {
			mContext = getApplicationContext();
		}

		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);

		imgSearch.setVisibility(View.GONE);
		tvHeader.setText("Speaker Details");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);

		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The catch also absorbs a null from getCurrentFocus() when no view has focus, so
				// finish() always runs.
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(SpeakerDetailsTabActivity.this.getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();

			}
		});

		dbAllFavorite = new ModelAllFavorites(mContext);
		dbSessionRating = new ModelSessionRating(mContext);
		dbexhibitor = new ModelExhibitor(mContext);
		dbMeeting = new ModelMeeting(mContext);

		dbExpo = new ModelExpo(mContext);
		// The intent must carry an "expoEntity" extra, because its expo id is read a few lines
		// below without a null check.
		Bundle b = getIntent().getExtras();
		expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
		speakerId = b.getString("speakerId");
		speakerMap = (Map<String, String>) b.getSerializable("map");

		Log.i("################### ", "expoEntity.getExpoId()=========>" + expoEntity.getExpoId());

		dbAds = new ModelAds(mContext);
		Map<String, String> adMap = dbAds.getFullAds(expoEntity.getExpoId());
		if (adMap != null && !adMap.isEmpty()) {
		}

		// onBackPressed later overwrites this marker with "xpdashboard".
		mStore.set(Globals.XPBASE_OF, "xpexpodetails");

		mSimpleFacebook = SimpleFacebook.getInstance(this);

	}

	@SuppressWarnings("deprecation")
	private void showFullAds(final Map<String, String> adMap) {
		ImageLoader imLoader = new ImageLoader(mContext);
		final Dialog d = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar);
		d.getWindow().getWindowManager();
		d.setContentView(R.layout.ads_dialog);
		d.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.t3));
		d.setCancelable(true);
		ImageView imClose = (ImageView) d.findViewById(R.id.imageView2);
		ImageView imAds = (ImageView) d.findViewById(R.id.imageView1);
		Log.i("@@@@@@@@@@@@@@@", "adsId====>" + adMap.get("ads_banner_id"));
		Utils.updateImpressionDB(mContext, adMap.get("ads_banner_id"), false);
		imLoader.DisplayImage("" + adMap.get("banner_image"), imAds, R.drawable.thumbnail);
		imClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				d.dismiss();
			}
		});
		imAds.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					Utils.updateImpressionDB(mContext, adMap.get("ads_banner_id"), true);
					String url = "" + adMap.get("link").trim();
					if (!("" + url).equals("")) {
						d.dismiss();
						if (!url.startsWith("https://") && !url.startsWith("http://")) {
							url = "http://" + url;
						}
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						mContext.startActivity(i);
					}
				} catch (Exception e) {
					d.dismiss();
					e.printStackTrace();
				}

			}
		});
		d.show();
	}

	/**
	 * Pushes unsynced session ratings for the selected expo first, then unsynced favourites. Each
	 * push runs only when the device reports a connection and its list is non-empty; otherwise the
	 * rows are left for a later call.
	 */
	protected void syncUnsyncedData() {
		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);

		ArrayList<Map<String, String>> sessionIdAndIsRatingList = new ArrayList<Map<String, String>>();
		sessionIdAndIsRatingList = dbSessionRating.getUnSyncedRating(mStore.get("selected_expo_id", ""));
		Log.i("-------> .size()", "sessionIdAndIsRatingList.size()====>" + sessionIdAndIsRatingList.size());
		if (sessionIdAndIsRatingList.size() > 0 && (isnet)) {
			Utils.syncUnSyncedSessionRating(mContext, mStore.get("end_user_id", ""),
					mStore.get("selected_expo_id", ""), sessionIdAndIsRatingList, Utils.getsecuritykey1(mContext));
		}
		ArrayList<Map<String, String>> expoIdAndFavTypeList = new ArrayList<Map<String, String>>();
		expoIdAndFavTypeList = dbAllFavorite.getUnSyncedFavExpoId_FavType();
		Log.i("-------> .size()", "expoIdAndFavTypeList.size()====>" + expoIdAndFavTypeList.size());
		if (expoIdAndFavTypeList.size() > 0 && (isnet)) {
			Utils.syncParticularUnSyncedFav2(mContext, mStore.get("end_user_id", ""), expoIdAndFavTypeList,
					Utils.getsecuritykey1(mContext));
		}
	}

	public String mflag(String ss) {
		return ss;
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			Log.i("------>>", "TabActivity exhibitor details onpause()");
			// This reset does not survive a resume, since showBannerAds reloads position from the
			// stored last index.
			position = 0;
			if (t != null) {
				t.cancel();
				t = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			setTheme();
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");

			mSimpleFacebook = SimpleFacebook.getInstance(this);
			// A new fragment is built on every resume, and replace() leaves only that one in the
			// tabcontent container.
			SpeakerDetailsFragment newFragment = new SpeakerDetailsFragment(expoEntity, speakerId);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(android.R.id.tabcontent, newFragment);
			transaction.commit();
			showBannerAds();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the selected expo's theme JSON but applies only three values: the header icon tint,
	 * the header background and the header text colour. A missing key leaves its string empty, so
	 * that colour is skipped. A colour string that Color.parseColor rejects throws
	 * IllegalArgumentException, and the catch then skips every later step.
	 */
	private void setTheme() {
		try {
			Res res = new Res(mContext.getResources());
			ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
			// The "" + prefix turns a null theme into the text "null". JSONObject rejects that
			// text, and the JSONException catch leaves the header with its default colours.
			String colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
			JSONObject jsonObj;
			jsonObj = new JSONObject(colorString);
			String headerBgColor = "", headerTxtColor = "";
			String headerIconColor = "";
			String tabHeaderBgColor = "", tabHeaderTxtColor = "";
			String listBgColor = "";
			String listTxtColor = "", listSubTxtColor = "";
			String buttonBgColor = "", buttonBgColorActive = "";
			String buttonTxtColor = "", buttonTxtColorActive = "";
			String sessionStripColor = "";

			if (jsonObj.has("event_detail_page_subtab_header_bg_color")) {
				tabHeaderBgColor = "" + jsonObj.getString("event_detail_page_subtab_header_bg_color");
			}
			if (jsonObj.has("event_detail_page_subtab_header_text_color")) {
				tabHeaderTxtColor = "" + jsonObj.getString("event_detail_page_subtab_header_text_color");
			}

			if (jsonObj.has("list_bg_color")) {
				listBgColor = "" + jsonObj.getString("list_bg_color");
			}
			if (jsonObj.has("list_txt_color")) {
				listTxtColor = "" + jsonObj.getString("list_txt_color");
			}
			if (jsonObj.has("list_subtxt_color")) {
				listSubTxtColor = "" + jsonObj.getString("list_subtxt_color");
			}
			if (jsonObj.has("button_bg_color")) {
				buttonBgColor = "" + jsonObj.getString("button_bg_color");
			}
			if (jsonObj.has("button_bg_color_active")) {
				buttonBgColorActive = "" + jsonObj.getString("button_bg_color_active");
			}
			if (jsonObj.has("button_text_color")) {
				buttonTxtColor = "" + jsonObj.getString("button_text_color");
			}
			if (jsonObj.has("button_text_color_active")) {
				buttonTxtColorActive = "" + jsonObj.getString("button_text_color_active");
			}
			if (jsonObj.has("session_strip_color")) {
				sessionStripColor = "" + jsonObj.getString("session_strip_color");
			}

			if (jsonObj.has("drawer_icon_color")) {
				headerIconColor = "" + jsonObj.getString("drawer_icon_color");
			}
			if (jsonObj.has("event_detail_page_header_bg_color")) {
				headerBgColor = "" + jsonObj.getString("event_detail_page_header_bg_color");
			}
			if (jsonObj.has("event_detail_page_header_text_color")) {
				headerTxtColor = "" + jsonObj.getString("event_detail_page_header_text_color");
			}
			if (!headerIconColor.equals("")) {
				Bitmap mFinalBitmap;
				try {
					// Tints the home_menu drawable with the icon colour and shows it on the back
					// button.
					mFinalBitmap = Utils.changeImageColor(mContext, R.drawable.home_menu, headerIconColor);
					imgBack.setImageBitmap(mFinalBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!headerBgColor.equals(""))
				rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(headerBgColor)));
			if (!headerTxtColor.equals(""))
				tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(headerTxtColor)));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	private void showBannerAds() {

		// An empty list hides the banner strip in the else branch below.
		final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(expoEntity.getExpoId());
		ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
		LinearLayout llAds = ll_Ads;
		if (alist.size() != 0) {
			llAds.setVisibility(View.VISIBLE);
			AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);
			mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
			mViewPager.setAdapter(mCustomPagerAdapter);
			position = mStore.get("ads_banner_lastindex", 0);
			mViewPager.setCurrentItem(position, true);
			// Timer callbacks run off the main thread, so each tick is posted here and the pager
			// is only touched on the UI thread. This local shadows the unused field of the same
			// name.
			final Handler handler = new Handler();
			final Runnable Update = new Runnable() {
				public void run() {
					Log.i("mViewPager.getCurrentItem()  " + mViewPager.getCurrentItem(),
							"alist.size()" + (alist.size() - 1));
					try {
						// Once position passes the last index it goes back to 0 and jumps without
						// animation; otherwise the pager scrolls to position.
						if (position >= alist.size()) {
							position = 0;
							mViewPager.setCurrentItem(position, false);
						} else {
							Log.i("slid show", "start");
							mViewPager.setCurrentItem(position, true);
						}
						// Worked run with 3 banners starting at stored index 0: the ticks show 0,
						// 1, 2, then position 3 wraps to 0 with no animation, and the increment
						// makes 1 next. The index saved here is always the banner just shown. The
						// first tick re-shows the banner already set above and counts another
						// impression for it.
						mStore.set("ads_banner_lastindex", position);
						Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					position++;
				}
			};

			// showBannerAds runs on every resume and on each ad-update broadcast, so any earlier
			// timer is cancelled first to keep two rotations from running.
			if (t != null) {
				t.cancel();
			}
			t = new Timer();
			t.schedule(new TimerTask() {
				public void run() {
					handler.post(Update);
				}
			}, 10 * 1000, Globals.adsRollTime);
		} else {
			llAds.setVisibility(View.GONE);
		}

	}

	public void showProgressDialog() {
		// Not cancelable, so the dialog stays until hideProgressDialog is called. The null check
		// there covers the case where no dialog was ever shown.
		mDlg = XProgressDialog.getInstance("Please Wait...");
		mDlg.setCancelable(false);
		mDlg.show(getSupportFragmentManager(), "PROGRESS_D");
	}

	@Override
	public void hideProgressDialog() {
		if (null != mDlg) {
			mDlg.dismiss();
		}
	}

	@Override
	public void showMessage(XPMessageDialog.DIALOG_TYPE type, String title, String msg) {
		XPMessageDialog x = XPMessageDialog.getInstance(type, title, msg);
		x.show(getSupportFragmentManager(), "SHOW_MESSAGE");
	}

	@Override
	public void startActivityAndKeep(Class<?> cls) {
		// Unlike startActivity(Class) below, this keeps the current activity on the back stack.
		Intent i = new Intent(this, cls);
		startActivity(i);
	}

	@Override
	public void startActivity(Class<?> cls) {
		Intent i = new Intent(this, cls);
		startActivity(i);
		finish();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity. The stored marker is switched back to
		// "xpdashboard" so the base class sees the dashboard as the active screen.
		super.onBackPressed();
		this.finish();
		Log.i("222222", "<<<<<<---------- first back pressed ------->>>>>>");
		mStore.set(Globals.XPBASE_OF, "xpdashboard");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Needed so Facebook login or share flows started from the fragment can finish.
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	}

	private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent must carry the "updateAds" string extra; a missing extra gives null, and
			// the equals() call then throws.
			String action = intent.getStringExtra("updateAds");
			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: " + action);

			if (action.equals("updateAds")) {
				showBannerAds();
			}

		}
	};
}
