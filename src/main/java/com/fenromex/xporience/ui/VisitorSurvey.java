/*
 * Shows a visitor survey web page for the expo passed in the launching intent, inside a WebView
 * with a themed header, an offline retry panel, a QR scan button and a rotating banner-ad strip.
 * onCreate wires the views and listeners, then calls callWebView, which either loads the survey
 * URL built from the expo entity and stored user values, shows an empty-survey view, or shows the
 * offline panel. onResume applies header colours from stored theme JSON and starts ad rotation
 * with a Timer whose ticks are posted to a main-thread Handler; onPause cancels that Timer. A scan
 * result returns through onActivityResult and reloads the survey page.
 */
package com.fenromex.xporience.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.fenromex.xporience.utils.TransparentProgressDialog;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorSurvey extends XPBase {
	WebView webView;
	ProgressBar pb;
	protected boolean active = true;
	protected int splashTime = 5000;
	RelativeLayout rlNoInternet;
	String from;
	EditText et;
	Button bCheckinScan;
	ProgressDialog dialog;
	private ImageView imgBack, imgHome;
	private TextView tvHeader;
	private ImageView imgSearch;
	/**
	 * Used both as the request code for the scanner and as the result code that marks a scan
	 * carrying data.
	 */
	private final static int CAPTURE_IMAGE = 10;
	private ExpoEntity expoEntity;
	private View emptySurvey;

	// advertisement
	Timer t;
	PopupWindow window = null;
	View popupView = null;
	LinearLayout ll_Ads;
	Context mContext;
	NonSwipeableViewPager mViewPager;
	ModelAds dbAds;
	int animnext = 0;
	/**
	 * Index of the banner ad the next tick shows; restored from the store in showBannerAds,
	 * advanced after every tick and wrapped to 0 when it runs past the list.
	 */
	int position = 0;

	// new header toolbar layout
	private RelativeLayout rlheader;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws when
		// content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Applied before the layout is inflated so the style reaches the inflated views; this is
		// Activity.setTheme(int), not the private no-argument setTheme below.
		setTheme(R.style.hotel);

		setContentView(R.layout.visitor_survey);
		// The activity requires a serializable "expoEntity" extra; without any extras getExtras()
		// returns null and onCreate fails here.
		expoEntity = (ExpoEntity) getIntent().getExtras().getSerializable(
				"expoEntity");

		bCheckinScan = (Button) findViewById(R.id.ButtonScan);
		rlNoInternet = (RelativeLayout) findViewById(R.id.rl_no_internet);
		mContext = this;

		pb = (ProgressBar) findViewById(R.id.progressBar1);
		pb.setVisibility(View.GONE);

		emptySurvey = findViewById(R.id.txtNoSurvey);
		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		imgSearch.setVisibility(View.GONE);
		tvHeader.setText("Visitor Survey");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);

		rlheader = (RelativeLayout) findViewById(R.id.rl_header);
		imgBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// getCurrentFocus() can be null when no view has focus; the resulting
					// exception is caught so finish() still runs.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);

				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}

		});
		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		// The client's constructor makes the progress bar visible, and its onPageFinished hides it
		// again.
		webView.setWebViewClient(new AppWebViewClients());
		webView.setWebChromeClient(new WebChromeClient());

		// Must come after every view lookup above and after mContext is set, since callWebView
		// uses all of them.
		callWebView();

		rlNoInternet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("@@@@@@@", "rl_no_internet clicked");
				try {
					rlNoInternet.setVisibility(View.GONE);
					pb.setVisibility(View.VISIBLE);
					// The Handler is created on the UI thread, so the retry runs there; during the
					// one-second delay the progress bar stays visible in place of the offline
					// panel.
					final Handler mHandler = new Handler();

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

		bCheckinScan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(VisitorSurvey.this, XPQRScannerLeads.class);
				// The scanner's answer arrives in onActivityResult with requestCode CAPTURE_IMAGE.
				startActivityForResult(it, CAPTURE_IMAGE);

			}
		});
		// dbAds must exist before onResume, which always follows onCreate and calls showBannerAds
		// that reads from it.
		dbAds = new ModelAds(mContext);
		Map<String, String> adMap = dbAds.getFullAds(expoEntity.getExpoId());
		if (adMap != null && !adMap.isEmpty()) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Private theme-colour routine defined below, run on every resume so stored colour
			// changes show on return.
			setTheme();
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Creates a new Timer on each resume; the previous one was cancelled in onPause.
		showBannerAds();
	}

	/**
	 * Reads theme JSON for the expo id stored under "selected_expo_id" and pulls out a set of
	 * colour keys, each left as an empty string when absent. Of these, drawer_icon_color,
	 * event_detail_page_header_bg_color and event_detail_page_header_text_color are applied below,
	 * each only when non-empty.
	 */
	private void setTheme() {
		try {
			Res res = new Res(mContext.getResources());
			String colorString;
			ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
			// If no theme is found the concatenation yields "null", and new JSONObject("null")
			// throws JSONException, caught at the end, so the header keeps its layout colours.
			colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));

			Log.d(EventListFragment.class.getSimpleName(), "Tester===" + colorString);

			String event_detail_page_subtab_header_bg_color = "", event_detail_page_subtab_header_text_color = "", list_bg_color = "", list_txt_color = "", list_subtxt_color = "", button_bg_color = "", button_bg_color_active = "", button_text_color = "", button_text_color_active = "", session_strip_color = "";
			String event_detail_page_header_bg_color = "", event_detail_page_header_text_color = "", drawer_icon_color = "";

			JSONObject jsonObj = new JSONObject(colorString);

			if (jsonObj.has("event_detail_page_subtab_header_bg_color")) {
				event_detail_page_subtab_header_bg_color = ""
						+ jsonObj.getString("event_detail_page_subtab_header_bg_color");
			}
			if (jsonObj.has("event_detail_page_subtab_header_text_color")) {
				event_detail_page_subtab_header_text_color = ""
						+ jsonObj.getString("event_detail_page_subtab_header_text_color");
			}
			if (jsonObj.has("list_bg_color")) {
				list_bg_color = "" + jsonObj.getString("list_bg_color");
			}
			if (jsonObj.has("list_txt_color")) {
				list_txt_color = "" + jsonObj.getString("list_txt_color");
			}
			if (jsonObj.has("list_subtxt_color")) {
				list_subtxt_color = "" + jsonObj.getString("list_subtxt_color");
			}
			if (jsonObj.has("button_bg_color")) {
				button_bg_color = "" + jsonObj.getString("button_bg_color");
			}
			if (jsonObj.has("button_bg_color_active")) {
				button_bg_color_active = "" + jsonObj.getString("button_bg_color_active");
			}
			if (jsonObj.has("button_text_color")) {
				button_text_color = "" + jsonObj.getString("button_text_color");
			}
			if (jsonObj.has("button_text_color_active")) {
				button_text_color_active = "" + jsonObj.getString("button_text_color_active");
			}
			if (jsonObj.has("session_strip_color")) {
				session_strip_color = "" + jsonObj.getString("session_strip_color");
			}
			if (jsonObj.has("drawer_icon_color")) {
				drawer_icon_color = "" + jsonObj.getString("drawer_icon_color");
			}
			if (jsonObj.has("event_detail_page_header_bg_color")) {
				event_detail_page_header_bg_color = "" + jsonObj.getString("event_detail_page_header_bg_color");
			}
			if (jsonObj.has("event_detail_page_header_text_color")) {
				event_detail_page_header_text_color = "" + jsonObj.getString("event_detail_page_header_text_color");
			}

			// Tints the home_menu drawable and puts it on the back image; this has its own catch
			// so a failure here does not stop the header colouring below.
			if (!drawer_icon_color.equals("")) {
				try {
					Bitmap mFinalBitmap = Utils.changeImageColor(mContext, R.drawable.home_menu, drawer_icon_color);
					imgBack.setImageBitmap(mFinalBitmap);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// A malformed colour string makes Color.parseColor throw IllegalArgumentException,
			// which is caught below.
			if (!event_detail_page_header_bg_color.equals("")) {
				// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; for example
				// "#FF0000" yields opaque red.
				rlheader.setBackgroundColor(
						res.setNewColor(R.color.hotel_header, Color.parseColor(event_detail_page_header_bg_color)));
			}
			if (!event_detail_page_header_text_color.equals("")) {
				tvHeader.setTextColor(res.setNewColor(R.color.header_text_color,
						Color.parseColor(event_detail_page_header_text_color)));
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Chooses one of three screens: offline panel with WebView hidden when there is no connection,
	 * empty-survey view when the survey URL is empty, otherwise loads the page. Parameters are
	 * joined with '&', extending a query already in the survey URL; a survey URL ending in "?s=1"
	 * with user 42, expo 7 and user type "visitor" becomes
	 * "...?s=1&user_id=42&event_id=7&user_type=visitor". Any exception is logged and leaves the
	 * views as they were set before it.
	 */
	private void callWebView() {
		try {
			boolean chkInternet = Utils.checkeInternetConnection(mContext);
			if (chkInternet) {
				pb.setVisibility(View.GONE);
				rlNoInternet.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				String url2 = expoEntity.getVisitorSurveyUrl() + "&user_id="
						+ mStore.get("end_user_id", "") + "&event_id="
						+ expoEntity.getExpoId() + "&user_type="
						+ mStore.get("user_type", "");
				Log.i("url2--survey_user survey----->>>", "" + url2);

				if (expoEntity.getVisitorSurveyUrl().length() != 0) {
					emptySurvey.setVisibility(View.GONE);
					// Shown until AppWebViewClients.onPageFinished hides it.
					pb.setVisibility(View.VISIBLE);
					webView.loadUrl(url2);
				} else {
					webView.setVisibility(View.GONE);
					emptySurvey.setVisibility(View.VISIBLE);
				}

			} else {
				pb.setVisibility(View.GONE);
				rlNoInternet.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancelling stops further ad ticks while the screen is not visible; clearing t lets the next
	 * showBannerAds start a fresh Timer.
	 */
	protected void onPause() {
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		if (t != null) {
			t.cancel();
			t = null;
		}

		super.onPause();
	}

	/**
	 * Shows a TransparentProgressDialog on the UI thread before the background step and dismisses
	 * it afterwards; doInBackground reads params[0], so execute needs at least one argument, and
	 * returns the fixed "All Done!" whatever it receives.
	 */
	private class PostTask extends AsyncTask<String, Integer, String> {
		TransparentProgressDialog td;

		protected void onPreExecute() {
			super.onPreExecute();
			td = new TransparentProgressDialog(VisitorSurvey.this, R.drawable.pp);
			td.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String s = params[0];

			return "All Done!";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			td.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the result code CAPTURE_IMAGE is treated as a scan that carries data.
		if (requestCode == CAPTURE_IMAGE) {
			Log.i("Scan result==>", "");

			if (resultCode == CAPTURE_IMAGE) {
				try {
					// data can be null if the scanner returned no intent; the resulting exception
					// is caught and the page is not reloaded.
					String qrResult = data.getStringExtra("data");
					Log.i("check in final result==>", "callfrom=QR" + qrResult);

					// The scanned text must be a JSON object with an "id" key, e.g. {"id":"15"}
					// gives "15"; anything else throws JSONException and skips the reload.
					String end_user_id = new JSONObject(qrResult).getString("id");

					// Built with the same parameters as in callWebView, all from the entity and
					// the stored values.
					String url2 = expoEntity.getVisitorSurveyUrl() + "&user_id="
							+ mStore.get("end_user_id", "") + "&event_id="
							+ expoEntity.getExpoId() + "&user_type="
							+ mStore.get("user_type", "");
					Log.i("url------->>>", "" + url2);
					// Loads straight away, without the connectivity check that callWebView
					// performs.
					webView.loadUrl(url2);

				} catch (Exception e) {
					e.printStackTrace();

				}
			} else {

				Log.i("111Scan final result==>", "@@@@@@@@@@@@@@@@@ ");
			}
		} else {
			Log.i("222Scan final result==>", "@@@@@@@@@@@@@@@@@ ");
		}
	}

	@SuppressWarnings("deprecation")
	public void alert(String msg, final String type) {

		final Dialog dialog = new Dialog(mContext);
		// Features and flags are requested on the dialog window before setContentView, which
		// Android requires.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle(getResources().getString(R.string.xpo_alert));

		TextView textTitle = (TextView) dialog.findViewById(R.id.lbl_title);
		textTitle.setText(getResources().getString(R.string.xpo_alert));

		TextView text = (TextView) dialog.findViewById(R.id.message);
		View vLine = dialog.findViewById(R.id.vline);
		text.setText("" + msg);

		if (type.equals("info")) {
			text.setTextColor(Color.BLACK);
		} else if (type.equals("warning")) {
			text.setTextColor(Color.RED); // red
		}

		EditText emailID = (EditText) dialog.findViewById(R.id.edtEmail);
		emailID.setVisibility(View.GONE);
		TextView edtError = (TextView) dialog.findViewById(R.id.tvError);
		edtError.setVisibility(View.GONE);

		Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButtonOK.setText("OK");
		dialogButtonOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (et != null) {
					et.setText("");
				}
			}
		});

		Button dialogButtonCan = (Button) dialog.findViewById(R.id.dialogButtoncancel);
		dialogButtonCan.setVisibility(View.GONE);
		dialogButtonCan.setText(getResources().getString(R.string.no));

		if (dialogButtonOK.getVisibility() == View.GONE) {
			vLine.setVisibility(View.GONE);
		}
		// The cancel button is always hidden just above, so the divider always ends hidden.
		if (dialogButtonCan.getVisibility() == View.GONE) {
			vLine.setVisibility(View.GONE);
		}
		dialogButtonCan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Loads banner ads for the current expo; with none the strip is hidden, otherwise a pager
	 * shows them and a Timer advances it.
	 */
	private void showBannerAds() {
		final ArrayList<Map<String, String>> alist;
		final Handler handler = new Handler();
		alist = dbAds.getBannerAds(expoEntity.getExpoId());
		ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);

		if (alist.size() != 0) {
			ll_Ads.setVisibility(View.VISIBLE);
			// advances the banner pager and records an impression for the shown ad
			final Runnable Update = new Runnable() {
				@Override
				public void run() {
					// Runs on the UI thread through the Handler, so changing the pager here is
					// allowed.
					Log.i("mViewPager.getCurrentItem()  " + mViewPager.getCurrentItem(),
							"alist.size()" + (alist.size() - 1));
					try {
						// The index wraps back to 0 once it passes alist.size() - 1, and the jump
						// back is not animated. For example, with three ads, position 3 triggers
						// the reset to 0.
						if (position >= alist.size()) {
							position = 0;
							mViewPager.setCurrentItem(position, false);
						} else {
							Log.i("slid show", "start");
							mViewPager.setCurrentItem(position, true);
						}

						// Saved before position++, so the stored index is the ad just shown. With
						// three ads and a restored index 2, a tick shows ad 2, saves 2 and moves
						// position to 3; the next tick wraps to 0.
						XPBase.mStore.set("ads_banner_lastindex", position);
						Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					position++;
				}
			};
			AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);
			mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
			mViewPager.setAdapter(mCustomPagerAdapter);
			// Rotation resumes from the index saved by the last tick; a stored value past the list
			// is corrected by the wrap check on the first tick.
			position = XPBase.mStore.get("ads_banner_lastindex", 0);
			mViewPager.setCurrentItem(position, true);
			t = new Timer();

			// First tick after 10000 ms, then every Globals.adsRollTime ms. The Timer runs on its
			// own thread, so the task only posts Update to the Handler created on the UI thread.
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.post(Update);
				}
			}, 10000, Globals.adsRollTime);

		} else {
			ll_Ads.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps navigation inside this WebView and drives the progress bar around page loads.
	 */
	public class AppWebViewClients extends WebViewClient {

		/**
		 * Runs while the activity sets up the WebView, so pb must already be assigned.
		 */
		public AppWebViewClients() {
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps every followed link in this WebView
			// instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Hides the bar shown by the constructor or by callWebView once a page has loaded.
			pb.setVisibility(View.GONE);
		}
	}
}
