/*
 * Shows one live-poll question for an event session, lets the user pick an option and submits that
 * option's id, while a banner-ad pager rotates on a timer. Each onResume reads expoId, sessionId
 * and from out of the intent extras, applies theme colours, then runs getPollQnA,
 * getPollQnAFrnServer, parsePollQnA and addRadioButtons to build the question view, and starts
 * showBannerAds. The submit button reads the checked radio button from lin, and sendAnsToServer
 * hands the response to parseUpdateQnA. queId, question and alistPollOption carry the parsed poll
 * from loading to submitting, and t and position hold the ad-rotation state between timer ticks.
 * The from extra decides whether leaving the screen also opens HomeActivity.
 */
package com.fenromex.xporience.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.AdsAdapter;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.net.GetRequest;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.ui.fragments.XPMessageDialog;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.NonSwipeableViewPager;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XPLivePollingActivity extends XPBase implements
		View.OnClickListener, XPMessageDialog.XPDialogListener, SwipeRefreshLayout.OnRefreshListener {
	private LinearLayout lin;
	private Button btnSubmit;
	private ImageView imgBack, imgHome,imgSearch;
	private RelativeLayout rlMain, rlNoInternet,rlheader;
	private  TextView tvHeader;
	private ProgressBar progressBar;
	private SwipeRefreshLayout swipeLayout;
	private View empty;
	private Context mContext;
     NonSwipeableViewPager mViewPager;
	ModelAds dbAds;

	/**
	 * Options of the current question, each a map with keys "id" and "value"; cleared on every
	 * onResume and again for each question parsed.
	 */
	private ArrayList<Map<String, String>> alistPollOption = new ArrayList<Map<String, String>>();
	private TextView tvQue;
	/**
	 * Set by parsePollQnA; queId is sent back as question_id when answering, and question becomes
	 * the text of tvQue.
	 */
	private String queId = "", question = "";
	private String expoId = "", sessionId = "";
	private String from = "";
	LinearLayout ll_Ads;
	/**
	 * Timer that drives ad rotation; onPause cancels it and showBannerAds cancels any earlier one
	 * before creating a new one, so only one rotation runs at a time.
	 */
	Timer t;
	/**
	 * Index of the next ad page to show; it is saved to ads_banner_lastindex so rotation resumes
	 * from the same page.
	 */
	int position = 0;

	private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("updateAds");
			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: " + action);
			// The intent must carry the updateAds extra, since equals is called on its value; a
			// match rebuilds the ad pager and restarts its timer.
			if (action.equals("updateAds")) {
				showBannerAds();
			}
		}
	};

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStore = new LocalStorage(this);
		setTheme(R.style.hotel);
		setContentView(R.layout.activity_live_polling);
		mContext = this;
		rlMain = (RelativeLayout) findViewById(R.id.rl_main);
		rlNoInternet = (RelativeLayout) findViewById(R.id.rl_no_internet);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		empty = findViewById(R.id.txtNoPoll);
		lin = (LinearLayout) findViewById(R.id.lin_livepoll);
		tvQue = (TextView) findViewById(R.id.tv_que);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		rlNoInternet.setOnClickListener(this);
		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch=(ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		imgSearch.setVisibility(View.GONE);
		tvHeader.setText("Live Poll");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);
		rlheader=(RelativeLayout) findViewById(R.id.rl_header);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {

					e.printStackTrace();
				}

				finish();

			}
		});

		// Created here so that showBannerAds, called from onResume and from the ads receiver, can
		// query banner ads.
		dbAds = new ModelAds(mContext);
		//////////////////////banner ads//////////////////////////
		Map<String, String> adMap = dbAds.getFullAds(expoId);
		if (adMap != null && !adMap.isEmpty()) {
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			setTheme();
			alistPollOption.clear();
			// The extras are read in onResume rather than onCreate, so the poll and ads are
			// reloaded each time the screen returns to the front; a failure here is caught below
			// and skips both loads.
			Bundle b = getIntent().getExtras();
			expoId = b.getString("expoId");
			sessionId = b.getString("sessionId");
			from = b.getString("from");

			getPollQnA();
			//////////////////////banner ads//////////////////////////
			showBannerAds();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void setTheme() {
		try {

			Res res = new Res(mContext.getResources());
			ModelExpoTheme expoThemeModel=new ModelExpoTheme(mContext);
			// Theme JSON is looked up for the expo stored under selected_expo_id, which need not
			// be the expoId taken from the intent.
			String colorString=""+expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
			Log.d(EventListFragment.class.getSimpleName(), "Theme===" + colorString);
			JSONObject jsonObj=new JSONObject(colorString);
		  String subtab_header_bg_color= "",subtab_header_txt_color="",list_bg_color="";
		  String header_bgcolor="",header_txtcolor="",headerIcon="";

			if (jsonObj.has("event_detail_page_subtab_header_bg_color")) {
				subtab_header_bg_color= ""+jsonObj.getString("event_detail_page_subtab_header_bg_color");
			}
			if (jsonObj.has("event_detail_page_subtab_header_text_color")) {
				subtab_header_txt_color= ""+jsonObj.getString("event_detail_page_subtab_header_text_color");
			}
			if (jsonObj.has("list_bg_color")) {
				list_bg_color= ""+jsonObj.getString("list_bg_color");
			}
			if (jsonObj.has("list_txt_color")) {
				String list_txt_color= ""+jsonObj.getString("list_txt_color");
			}
			String list_subtxt_color="";
			if (jsonObj.has("list_subtxt_color")) {
				list_subtxt_color= ""+jsonObj.getString("list_subtxt_color");
			}
			if (jsonObj.has("button_bg_color")) {
				String button_bg_color= ""+jsonObj.getString("button_bg_color");
			}
			if (jsonObj.has("button_bg_color_active")) {
				String button_bgcolor_active= ""+jsonObj.getString("button_bg_color_active");
			}
			if (jsonObj.has("button_text_color")) {
				String button_textcolor= ""+jsonObj.getString("button_text_color");
			}
			if (jsonObj.has("button_text_color_active")) {
				String button_txt_color_active= ""+jsonObj.getString("button_text_color_active");
			}
			if (jsonObj.has("session_strip_color")) {
				String session_strip_color= ""+jsonObj.getString("session_strip_color");
			}
			if (jsonObj.has("drawer_icon_color")) {
				headerIcon= ""+jsonObj.getString("drawer_icon_color");
			}

			if (jsonObj.has("event_detail_page_header_bg_color")) {
				header_bgcolor =""+jsonObj.getString("event_detail_page_header_bg_color");
			}
			if (jsonObj.has("event_detail_page_header_text_color")) {
				header_txtcolor= ""+jsonObj.getString("event_detail_page_header_text_color");
			}

			// Only the drawer icon colour and the two header colours change any view, and each one
			// only when its key is present and non-empty.
			if(!headerIcon.equals("")){
				try {
					Bitmap mFinalBitmap = Utils.changeImageColor(mContext, R.drawable.home_menu, headerIcon);
					imgBack.setImageBitmap(mFinalBitmap);

				}catch (Exception e){e.printStackTrace();}
			}

			// Color.parseColor throws IllegalArgumentException on an unparsable string, which the
			// catch below swallows; for example, a bad header background leaves the header text
			// colour unapplied too.
			if(!header_bgcolor.equals("")){
				rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header,Color.parseColor(header_bgcolor)));}

			if(!header_txtcolor.equals("")){
				tvHeader.setTextColor(res.setNewColor(R.color.header_text_color,Color.parseColor(header_txtcolor)));

			}
		} catch (android.content.res.Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Stops the rotation while the screen is hidden; onResume calls showBannerAds again to
		// restart it.
		if (t != null) {
			t.cancel();
			t = null;
		}
	}
	private void showBannerAds(){
		final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(expoId);
		ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
		// With no banner ads the ad strip is hidden and no timer is started.
		if (alist.size() != 0) {
			ll_Ads.setVisibility(View.VISIBLE);
			AdsAdapter mCustomPagerAdapter = new AdsAdapter(this,
					alist);
			mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
			mViewPager.setAdapter(mCustomPagerAdapter);

				// Resumes from the last index saved by any rotation, not only this screen's.
				position = mStore.get("ads_banner_lastindex", 0);
				mViewPager.setCurrentItem(position,true);
				// The Handler belongs to the thread calling showBannerAds, so page changes run
				// there and not on the Timer's own background thread.
				final Handler handler = new Handler();
				final Runnable Update = new Runnable() {
					public void run() {
						Log.i("mViewPager.getCurrentItem()  "+mViewPager.getCurrentItem(),"alist.size()"+(alist.size()-1));
						try {
							// Once position passes the last index, it wraps to 0 and jumps there
							// without animation, so the pager never scrolls back across every
							// page.
							if (position >= alist.size()) {
								position = 0;
								mViewPager.setCurrentItem(position, false);
							} else {
								Log.i("slid show", "start");
								mViewPager.setCurrentItem(position, true);
							}
							// Trace with 3 ads and a saved index of 2: the first tick shows page
							// 2, saves 2 and records its impression, then position becomes 3; the
							// next tick wraps to 0, saves 0 and records ad 0.
							XPBase.mStore.set("ads_banner_lastindex", position);
							Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);
						}catch (Exception e){
							e.printStackTrace();}
						position++;
					}
				};

				if (t != null) {
					t.cancel();
				}
				t = new Timer();
				// The first page change happens 10 seconds after scheduling, then every
				// Globals.adsRollTime milliseconds.
				t.schedule(new TimerTask() { // task to be scheduled
					@Override
					public void run() {
						handler.post(Update);
					}
				}, 10000, Globals.adsRollTime);

		}else{
			ll_Ads.setVisibility(View.GONE);
		}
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
	public void onBackPressed() {
		// Screens started with from equal to "Gcm" go to HomeActivity on back instead of simply
		// closing.
		if(from.equalsIgnoreCase("Gcm")){
			finish();
			startActivity(new Intent(this, HomeActivity.class));
		}else {
			finish();
		}

		super.onBackPressed();

	}

	private void getPollQnA() {

		try {
			// Switches between the poll view and the no-internet panel; tapping that panel retries
			// through onClick.
			if (NetworkUtils.isConnectingToInternet(mContext)) {
				rlMain.setVisibility(View.VISIBLE);
				rlNoInternet.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				empty.setVisibility(View.GONE);

				getPollQnAFrnServer();

			} else {
				empty.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				rlMain.setVisibility(View.GONE);
				rlNoInternet.setVisibility(View.VISIBLE);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void getPollQnAFrnServer() {

		showProgressDialog("Please wait...   ");
		// Query parameters for fetching the poll: the stored end_user_id plus the session and
		// event ids from the intent.
		Map<String, String> params = new HashMap<String, String>();
		params.put("operation",
				"getPollsQuestion");
		params.put("user_id", "" + mStore.get("end_user_id", ""));
		params.put("session_id", sessionId);
		params.put("event_id", expoId);

		Log.i("respo -->>>","finish  session_id"+sessionId);
		Log.i("respo -->>>","finish expoId"+expoId);
		String mUrl =  "https://api.example/events/XPAPI/user.php?"+GetRequest.urlEncodeUTF8(params);

		Log.i("getPollQnAFrnServer!!!!!!!!!!!!!",
				"QnA preferences url====>" + mUrl);
		Utils.clearVollyCache();
		// Connectivity is checked a second time; if it has dropped since getPollQnA, the progress
		// dialog is hidden and no request is made.
		if (NetworkUtils.isConnectingToInternet(this)) {
			XLogic.getCountry(new ResponseListener() {

				@Override
				public void onResponse(JSONObject json) {

					super.onResponse(json);

					Log.i("getPollQnAFrnServer respo -->>>","finish  QnA resp"+json);
					hideProgressDialog();
					parsePollQnA(json);
				}

				@Override
				public void onErrorResponse(VolleyError e) {
					// Any network error reports through Utils.handleError and closes the screen.
					super.onErrorResponse(e);
					Utils.handleError(XPLivePollingActivity.this, e,0);
					hideProgressDialog();

					finish();
				}

			}, params);
		} else {
			Log.i("-->>>","finish progress QnA");
			hideProgressDialog();
		}
	}

	private void parsePollQnA(JSONObject obj) {
		try {
			// Only status 1 with message 6 builds the poll; status 1 with any other message
			// changes nothing.
			if (obj.getInt("status") == 1) {
				if (obj.getInt("message") == 6) {
					JSONArray mArr = obj.getJSONArray("data");
					queId = "";
					question = "";
					// Each question overwrites queId and question and clears the option list, so
					// when data holds two questions only the second one's id, text and options
					// remain.
					for (int i = 0; i < mArr.length(); i++) {
						JSONObject jobj = mArr.getJSONObject(i);
						queId = jobj.getString("question_id");
						question = jobj.getString("question");
						JSONArray jArray = jobj.getJSONArray("option");
						alistPollOption.clear();
						for (int j = 0; j < jArray.length(); j++) {
							JSONObject jobjOption = jArray.getJSONObject(j);
							Map<String, String> map = new HashMap<String, String>();
							map.put("id", jobjOption.getString("id"));
							map.put("value", jobjOption.getString("value"));
							alistPollOption.add(map);
						}
					}

					// An empty option list shows the no-poll view and hides submit, but
					// addRadioButtons still runs and adds an empty group.
					if (alistPollOption.size() <= 0) {
						empty.setVisibility(View.VISIBLE);
						btnSubmit.setVisibility(View.GONE);
					} else {
						empty.setVisibility(View.GONE);
						btnSubmit.setVisibility(View.VISIBLE);
					}
					addRadioButtons(alistPollOption);

				}

			} else if (obj.getInt("status") == 0) {
				if (obj.getInt("message") == 1) {
					justToast(getResources().getString(R.string.something_wrong));
					finish();
				} else if (obj.getInt("message") == 2) {
					justToast( getResources().getString(
									R.string.something_wrong));
				} else if (obj.getInt("message") == 11) {
					empty.setVisibility(View.VISIBLE);
				} else {
					justToast(getResources().getString(R.string.something_wrong));
					finish();
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			hideProgressDialog();
		}
	}

	public void addRadioButtons(ArrayList<Map<String, String>> alistOption) {

		// Rebuilds lin so index 0 holds tvQue and index 1 holds the RadioGroup; onClick depends on
		// that order to find the group.
		lin.removeAllViews();
		tvQue.setText(question);
		lin.addView(tvQue, 0);
		RadioButton[] rb = new RadioButton[alistOption.size()];
		RadioGroup rg = new RadioGroup(this); // create the RadioGroup
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// setMargins takes pixels, so these gaps are not scaled by screen density.
		lp.setMargins(0, 20, 0, 0);
		rg.setLayoutParams(lp);
		rg.setOrientation(RadioGroup.VERTICAL);

		for (int i = 0; i < alistOption.size(); i++) {

			rb[i] = new RadioButton(this);
			lp = new RadioGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 30, 0, 0);
			rb[i].setLayoutParams(lp);
			// getDimension already returns pixels, so the size is set in pixel units to avoid
			// scaling it twice.
			rb[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.large_size));

			rg.addView(rb[i]); // the RadioButtons are added to the radioGroup
								// instead of the layout

			rb[i].setText(alistOption.get(i).get("value"));
			// Each button's view id is the server option id, so getCheckedRadioButtonId returns
			// the answer id directly; an id that is not an integer throws NumberFormatException.
			rb[i].setId(Integer.parseInt(alistOption.get(i).get("id")));
		}

		lin.addView(rg, 1);// you add the whole RadioGroup to the layout

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:

			try {
				// Casts the child at index 1 placed by addRadioButtons; before any poll has loaded
				// the cast or call fails and the outer catch swallows it.
				RadioGroup rg = (RadioGroup) lin.getChildAt(1);
				int checkedId = rg.getCheckedRadioButtonId();
				Log.i("=====>", "on btn_submit===>"+checkedId);
				// -1 means no option is checked, so no request is sent.
				if (checkedId == -1) {
					Log.e("Nothing selected", "Nothing selected");
					justToast(getResources().getString(R.string.select_option_first));
				} else {
					RadioButton rbChecked = (RadioButton) rg
							.findViewById(checkedId);
					String rbText = rbChecked.getText().toString();
					Log.e("RadioString id", "" + checkedId);
					Log.e("RadioString", "" + rbText);

					try {

						if (NetworkUtils.isConnectingToInternet(mContext)) {
							rlMain.setVisibility(View.VISIBLE);
							rlNoInternet.setVisibility(View.GONE);
							progressBar.setVisibility(View.GONE);
							sendAnsToServer(checkedId);

						} else {
							progressBar.setVisibility(View.GONE);
							rlMain.setVisibility(View.GONE);
							rlNoInternet.setVisibility(View.VISIBLE);
						}
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case R.id.rl_no_internet:
			Log.i("@@@@@@@", "rl_no_internet clicked");
			try {

				// Hides the retry panel and shows the progress bar, then reloads after one second.
				rlNoInternet.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				Handler mHandler = new Handler();
				Runnable mTask = new Runnable() {

					@Override
					public void run() {

						getPollQnA();
					}
				};

				mHandler.postDelayed(mTask, 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		}
	}

	/**
	 * ansId is the checked button's id, which addRadioButtons set to the chosen option's id.
	 */
	private void sendAnsToServer(int ansId) {

		showProgressDialog("Please wait...   ");
		Map<String, String> params = new HashMap<String, String>();
		params.put(
				"operation",
				"updatePollQuesAnswer");
		params.put(
				"user_id",
				"" + mStore.get("end_user_id",""));
		params.put(
				"session_id",
				sessionId);
		params.put(
				"event_id",
				expoId);
		params.put(
				"question_id",
				"" + queId);
		params.put(
				"answer_id",
				"" + ansId);

		String mUrl =   "https://api.example/events/XPAPI/user.php?"+GetRequest.urlEncodeUTF8(params);

		Log.i("!!!!!!!!!!!!!",
				"updateQnA preferences url====>" + mUrl);

		  // The cache is looked up by the full encoded URL, so a hit needs identical user,
		  // session, event, question and answer values.
		  JSONObject obj = getCachedJsonObject(mUrl);
		if (obj != null) {
			// Only when a cached response exists and the device is offline is that response parsed
			// without a request; online, or on a cache miss, the same request is sent.
			if (!NetworkUtils.isConnectingToInternet(XPLivePollingActivity.this)) {
				Log.i("-->>>","finish progress updateQnA");
				hideProgressDialog();
				parseUpdateQnA(obj);
			} else {
				XLogic.getCountry(new ResponseListener() {

					@Override
					public void onResponse(JSONObject json) {
						super.onResponse(json);

						Log.i("respo -->>>","finish  updateQnA resp"+json);
						hideProgressDialog();
						parseUpdateQnA(json);
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						super.onErrorResponse(e);
						Utils.handleError(XPLivePollingActivity.this, e,0);
						hideProgressDialog();

						finish();
					}

				}, params);

			}

		} else {
			XLogic.getCountry(new ResponseListener() {

				@Override
				public void onResponse(JSONObject json) {
					super.onResponse(json);

					Log.i("respo -->>>","finish  updateQnA resp"+json);
					hideProgressDialog();
					parseUpdateQnA(json);
				}

				@Override
				public void onErrorResponse(VolleyError e) {
					super.onErrorResponse(e);
					Utils.handleError(XPLivePollingActivity.this, e,0);
					hideProgressDialog();

					finish();
				}

			}, params);
		}

	}

	private void parseUpdateQnA(JSONObject obj) {
		try {
			// Success, status 1 with message 6, shows the confirmation dialog tagged "submit poll"
			// and keeps the screen open.
			if (obj.getInt("status") == 1) {
				if (obj.getInt("message") == 6) {
					Utils.commonDialog(this,
							getResources().getString(R.string.app_name_sha),
							getResources().getString(R.string.submit_poll),
							getResources().getString(R.string.ok), "",
							"submit poll");

				}

			} else if (obj.getInt("status") == 0) {
				// Status 0 codes: 1 and unknown codes toast and close, 2 does nothing, 3 tells the
				// user the poll was already answered and closes.
				if (obj.getInt("message") == 1) {
					justToast(
							getResources().getString(R.string.something_wrong));
					finish();
				} else if (obj.getInt("message") == 2) {
					// message 2 is ignored
				} else if (obj.getInt("message") == 3) {
					justToast(getResources().getString(
							R.string.already_answered_poll));
					finish();
				} else {
					justToast(
							getResources().getString(R.string.something_wrong));
					finish();
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			hideProgressDialog();
		}
	}

	private JSONObject getCachedJsonObject(String url) {
		// Reads Volley's cache directly; null is returned on a miss and also when the stored bytes
		// are not valid JSON.
		Cache cache = AppController.getInstance().getRequestQueue().getCache();
		Cache.Entry entry = cache.get(url);
		JSONObject json = null;
		if (entry != null) {
			try {
				String data = new String(entry.data, "UTF-8");
				json = new JSONObject(data);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Runs only on a miss, when there is no entry for this key to invalidate.
			invalidateVollyCache(url);
		}
		return json;
	}

	// Invalidate the cached response for the URL
	private void invalidateVollyCache(String mUrl) {
		// With fullExpire true, Volley marks the entry as fully expired, so it is not served
		// without a new network fetch.
		AppController.getInstance().getRequestQueue().getCache()
				.invalidate(mUrl, true);
	}

	@Override
	public void onNeutralClick() {
		// Closes the screen when the dialog's neutral button is pressed, opening HomeActivity
		// first for screens started from "Gcm".
		if(from.equalsIgnoreCase("Gcm")){
			finish();
			startActivity(new Intent(this, HomeActivity.class));
		}else {
			finish();
		}
	}

	@Override
	public void onRefresh() {
		try {
			// Offline, the pull only shows a toast and the current poll stays as it is.
			if(Utils.checkeInternetConnection(mContext)){
				getPollQnA();
			}else {
				Toast.makeText(mContext,  getResources().getString(R.string.no_internet),Toast.LENGTH_LONG).show();
			}

			// The spinner is stopped after a fixed 5 seconds whether or not the reload has
			// finished.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Refresh complete
					swipeLayout.setRefreshing(false);
				}
			}, 5000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
