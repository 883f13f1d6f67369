/*
 * Shows one expo's session check-in web page in a WebView, with a button that opens a QR scanner
 * and a rotating banner-ad strip. onCreate reads the expo entity and header name from the intent
 * extras, wires the header and listeners, and loads the page through callWebView, which switches
 * between web content, a no-internet panel and an empty-state message. onResume recolours the
 * header and empty-state text from stored theme JSON and starts the banner timer, which onPause
 * cancels. The banner index is kept in the shared store, so rotation restarts from the last page
 * shown.
 */
package com.fenromex.xporience.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.AdsAdapter;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.NonSwipeableViewPager;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionCheckin extends XPBase {

	protected boolean active = true;
	protected int splashTime = 5000;

	/**
	 * Request code passed to startActivityForResult when the QR scanner screen is opened.
	 */
	final private static int CAPTURE_IMAGE = 10;
	private Context context;

	private ImageView imgBack;
	private TextView emptySessionChkIn;
	Button bCheckinScan;

	PopupWindow window = null;
	View popupView = null;
	Context mContext;
	/**
	 * Banner rotation timer, created in showBannerAds and cancelled and cleared in onPause, so
	 * each resume starts a fresh one.
	 */
	Timer t;
	NonSwipeableViewPager mViewPager;
	LinearLayout ll_Ads;
	int animnext = 0;
	/**
	 * Index of the banner page shown on the next tick, loaded from the store key
	 * ads_banner_lastindex and advanced after every tick.
	 */
	int position = 0;

	WebView webView;
	ProgressDialog dialog;
	EditText et;

	private TextView tvHeader;
	RelativeLayout rlNoInternet;
	private ImageView imgHome;
	private ImageView imgSearch;

	private RelativeLayout rlheader;
	private ExpoEntity expoEntity;

	ProgressBar pb;

	String headerText = "";
	String from;

	ModelAds dbAds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.hotel);
		setContentView(R.layout.exhibitor_survey);
		bCheckinScan = (Button) findViewById(R.id.ButtonScan);

		rlNoInternet = (RelativeLayout) findViewById(R.id.rl_no_internet);

		/** Get intent parameters */
		Bundle b = getIntent().getExtras();
		// Extras must be present and must carry expoEntity, because the page URL and the ad
		// lookups dereference it. The "" + on the next line turns a missing headerName into the
		// text "null" rather than null.
		expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
		headerText = "" + b.getString("headerName");

		/** Initialize variables */
		mContext = this;
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		// The progress bar is switched on again when the AppWebViewClients instance is built
		// below, and it stays on until a page finishes.
		pb.setVisibility(View.GONE);
		
		emptySessionChkIn = (TextView) findViewById(R.id.txtNoSessionChkIn);
		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		imgSearch.setVisibility(View.GONE);

		tvHeader.setText(headerText);
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);

		imgBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					// getCurrentFocus returns null when no view has focus, and the exception that
					// follows is caught, so the back button still finishes the screen.
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

				
				finish();
			}
		});

		webView = findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.setWebViewClient(new AppWebViewClients());
		webView.setWebChromeClient(new WebChromeClient());
		

		callWebView();

		rlNoInternet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Log.i("@@@@@@@", "rl_no_internet clicked");
				try {
					rlNoInternet.setVisibility(View.GONE);
					pb.setVisibility(View.VISIBLE);
					// Retries one second after a tap, with the spinner showing, and callWebView
					// hides the spinner again in every branch.
					Handler mHandler = new Handler();
					Runnable mTask = new Runnable() {
						public void run() {
							callWebView();
						}
					};
					mHandler.postDelayed(mTask, 1000);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		bCheckinScan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				startActivityForResult(new Intent(SessionCheckin.this,
						XPQRScannerLeads.class), CAPTURE_IMAGE);
			}
		});
		
		
		dbAds = new ModelAds(mContext);
		Map<String, String> adMap = dbAds.getFullAds(expoEntity.getExpoId());
		if (adMap != null && !adMap.isEmpty()) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// setTheme catches only JSON and resource errors, so a bad colour string from
			// Color.parseColor throws here and skips the store write on the next line.
			setTheme();
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs on every resume, outside the try, building a new adapter and timer after onPause
		// has cancelled the previous timer.
		showBannerAds();
	}

	private void setTheme() {
		try {
			Res res = new Res(mContext.getResources());
			ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
			// The theme is looked up by the store's selected_expo_id, not by expoEntity. A null
			// result becomes "null", which fails to parse, so the JSONException is caught and no
			// colours are applied.
			String colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
			Log.d(EventListFragment.class.getSimpleName(), "colorString===" + colorString);
			JSONObject jsonObj = new JSONObject(colorString);

			String headerBgColor = "";
			String headerTxtColor = "";
			String headerIconColor = "";

			String subtabHeaderBgColor = "";
			String subtabHeaderTxtColor = "";

			// Every key is optional. An absent key leaves an empty string, and an empty string
			// means that view keeps the colour from its layout.
			if (jsonObj.has("event_detail_page_subtab_header_bg_color")) {
				subtabHeaderBgColor = "" + jsonObj.getString("event_detail_page_subtab_header_bg_color");
			}
			if (jsonObj.has("event_detail_page_subtab_header_text_color")) {
				subtabHeaderTxtColor = "" + jsonObj.getString("event_detail_page_subtab_header_text_color");
			}

			String listBgColor = "";
			String listTxtColor = "";
			String listSubTxtColor = "";
			String buttonBgColor = "";
			String buttonBgColorActive = "";
			String buttonTextColor = "";
			String buttonTextColorActive = "";
			String sessionStrip = "";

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
				buttonTextColor = "" + jsonObj.getString("button_text_color");
			}
			if (jsonObj.has("button_text_color_active")) {
				buttonTextColorActive = "" + jsonObj.getString("button_text_color_active");
			}
			if (jsonObj.has("session_strip_color")) {
				sessionStrip = "" + jsonObj.getString("session_strip_color");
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
				try {
					// Tints the home_menu drawable with the icon colour and shows it on the back
					// button.
					Bitmap mFinalBitmap = Utils.changeImageColor(mContext,R.drawable.home_menu, headerIconColor);
					imgBack.setImageBitmap(mFinalBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!headerBgColor.equals("")) {
				// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
				// IllegalArgumentException otherwise, which is not caught in this method.
				rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(headerBgColor)));
			}
			if (!headerTxtColor.equals("")) {
				tvHeader.setTextColor(res.setNewColor(R.color.header_text_color,Color.parseColor(headerTxtColor)));
			}

			String commonTheme = mStore.get("common_theme", "");
			// common_theme must be a JSON object holding error_text_color. If the key is missing,
			// getString throws JSONException, which is caught below, so only this last step is
			// skipped and the header colours already set remain.
			JSONObject jsonObjCommon = new JSONObject(commonTheme);

			String errorTextColor = "" + jsonObjCommon.getString("error_text_color");
			if (!errorTextColor.equals("")) {
				emptySessionChkIn.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(errorTextColor)));
			}


		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	private void callWebView(){
		try {
			boolean chkInternet = Utils.checkeInternetConnection(mContext);
			if (chkInternet) {
				pb.setVisibility(View.GONE);
				rlNoInternet.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				// Parameters are appended with '&', so the stored check-in URL is expected to
				// carry a query already. For example, base "<base>?a=1", user 42, event 7 and type
				// "visitor" give "<base>?a=1&user_id=42&event_id=7&user_type=visitor".
				String url = expoEntity.getSessionCheckiUrl() + "&user_id="
						+ mStore.get("end_user_id", "") + "&event_id="
						+ expoEntity.getExpoId() +
						"&user_type=" + mStore.get("user_type", "");
				Log.i("url2--exh survey----->>>", "" + url);
				webView.loadUrl(url);
				// When the check-in URL is empty, the WebView is hidden and the empty-session text
				// is shown instead.
				if (!expoEntity.getSessionCheckiUrl().toString().equals("")) {
					emptySessionChkIn.setVisibility(View.GONE);
					webView.loadUrl(url);
				} else {
					webView.setVisibility(View.GONE);
					emptySessionChkIn.setVisibility(View.VISIBLE);
				}
			} else {
				// Offline, only the no-internet panel is shown, and tapping it retries through the
				// handler in onCreate.
				pb.setVisibility(View.GONE);
				rlNoInternet.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Any failure, such as a null check-in URL, is only logged, and the views stay as the
			// branch above left them.
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		// Applies the slide animations to the transition that is happening as this screen leaves
		// the foreground.
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		// Stops banner ticks while paused. Clearing the field lets the next showBannerAds assign a
		// new timer.
		if (t != null) {
			t.cancel();
			t = null;
		}
		super.onPause();
	}

	/**
	 * Keeps navigation inside the WebView and drives the shared progress bar. The constructor
	 * shows the bar, and onPageFinished hides it.
	 */
	public class AppWebViewClients extends WebViewClient {
		public AppWebViewClients() {
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL here keeps every link in this WebView instead
			// of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			pb.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows the custom dialog with msg. A type of "info" colours the text black, "warning" colours
	 * it red, and any other value keeps the layout colour. Only the OK button is visible.
	 */
	public void alert(String msg, String type) {

		final Dialog dialog = new Dialog(mContext);

		// requestFeature must run before setContentView, otherwise Android throws an
		// AndroidRuntimeException.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle(getResources().getString(R.string.xpo_alert));

		TextView textTitle = (TextView) dialog.findViewById(R.id.lbl_title);
		textTitle.setText(getResources().getString(R.string.xpo_alert));

		TextView text = (TextView) dialog.findViewById(R.id.message);
		text.setText("" + msg);
		if (type.equals("info")) {
			text.setTextColor(Color.BLACK);
		} else if (type.equals("warning")) {
			text.setTextColor(Color.RED);
		}

		EditText emailID = (EditText) dialog.findViewById(R.id.edtEmail);
		emailID.setVisibility(View.GONE);
		TextView edtError = (TextView) dialog.findViewById(R.id.tvError);
		edtError.setVisibility(View.GONE);

		Button dialogButtonOK = (Button) dialog
				.findViewById(R.id.dialogButtonOK);
		dialogButtonOK.setText("OK");
		dialogButtonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// et is never bound to a view in this screen
				if (et != null) {
					et.setText("");
				}
			}
		});

		Button dialogButtonCan = (Button) dialog
				.findViewById(R.id.dialogButtoncancel);
		dialogButtonCan.setVisibility(View.GONE);
		dialogButtonCan.setText(getResources().getString(R.string.no));
		dialogButtonCan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	private void showBannerAds(){
		// The list must not be null. An empty list hides the strip and starts no timer.
		final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(expoEntity.getExpoId());
		ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
		if (alist.size() != 0) {
			ll_Ads.setVisibility(View.VISIBLE);
			AdsAdapter mCustomPagerAdapter = new AdsAdapter(SessionCheckin.this, alist);
			mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
			mViewPager.setAdapter(mCustomPagerAdapter);
			// The stored index may be past the end of the current list. The first tick wraps it to
			// 0.
			position = mStore.get("ads_banner_lastindex", 0);
			mViewPager.setCurrentItem(position, true);

			// Auto start of viewpager
			final Handler handler = new Handler();
			// Example with 3 ads and a stored index of 1: the ticks show pages 1 and 2, then
			// position becomes 3, which is at least the size, so the pager jumps to 0 and the
			// cycle repeats.
			final Runnable Update = new Runnable() {
				public void run() {
					Log.i("mViewPager.getCurrentItem()  " + mViewPager.getCurrentItem(), "alist.size()" + (alist.size() - 1));
					try {
						// A position past the last index wraps to 0 and jumps without
						// animation. Any other position slides to that page. position is advanced
						// after the page is set and stored, so the next tick moves on one page.
						if (position >= alist.size()) {
							position = 0;
							mViewPager.setCurrentItem(position, false);
						} else {
							Log.i("slid show", "start");
							mViewPager.setCurrentItem(position, true);
						}
						mStore.set("ads_banner_lastindex", position);
						// Records an impression for the ad that was just shown, keyed by its
						// ads_banner_id.
						Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					position++;
				}
			};

			// This will create a new Thread
			t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.post(Update);
				}
			}, 10000, Globals.adsRollTime);

		} else {
			// The strip is hidden when there are no banner ads.
			ll_Ads.setVisibility(View.GONE);
		}
	}
}
