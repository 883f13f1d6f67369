/*
 * Shows the live poll questions of one session to an organizer, lets them publish a question or
 * open its results, and rotates banner ads below the list. onCreate binds the header and list
 * views and reads expoId and sessionId from the launching intent or from saved state. onResume
 * applies the stored expo theme colours, fetches the questions with a Volley GET and starts the ad
 * timer, which onPause cancels. The fetched JSON array is wrapped in ImageAdapter, whose button
 * either calls hitPollQue or opens the result screen; a successful publish fetches the list again.
 * MyAdapter1, SideBar and the comparators provide alphabetical indexing, filtering and sorting
 * over lists of string maps.
 */
package com.fenromex.xporience.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.AdsAdapter;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.IndexableListView;
import com.fenromex.xporience.utils.NonSwipeableViewPager;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.StringMatcher;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgPollQuesActivity extends XPBase implements SwipeRefreshLayout.OnRefreshListener {

	private IndexableListView mListView;
	private TextView tvHeader;
	private ImageView imgHome;
	private ImageView imgBack;
	private ImageView imgSearch;
	private RelativeLayout rlheader;
	/**
	 * Refilled by MyAdapter1's filter with the rows that match the current search; getOrgPollQ
	 * clears it together with mListMainList before each fetch.
	 */
	ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();
	ArrayList<Map<String, String>> mListMainList = new ArrayList<Map<String, String>>();
	ProgressBar pb;
	private ImageAdapter adapter;
	View empty;
	NonSwipeableViewPager mViewPager;
	/**
	 * Index of the banner ad shown on the next tick. It is restored from the
	 * "ads_banner_lastindex" store key and advanced by the rotation runnable in showBannerAds.
	 */
	int position = 0;
	String searchedText = "";
	String isSessionStart = "";
	String expoId = "";
	private SwipeRefreshLayout swipeLayout;
	Button bok;
	ModelAds dbAds;
	Context mContext;
	String sessionId = "";
	/**
	 * Drives the ad rotation. It is only created when banner ads exist, which is why onPause
	 * checks it for null.
	 */
	Timer t;
	LinearLayout ll_Ads;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.hotel);
		setContentView(R.layout.activity_qna_list);
		Log.i("*******oncreate call ******* ", "Globals.flowByStack====> ");
		mContext = this;

		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		imgSearch.setVisibility(View.GONE);
		tvHeader.setText("Live Poll");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);

		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							OrgPollQuesActivity.this.getCurrentFocus()
									.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();

			}
		});

		mListView = (IndexableListView) findViewById(R.id.listviewCat);
		empty = (View) findViewById(R.id.txtNoPoll);
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		pb.setVisibility(View.VISIBLE);
		// The adapter is still null at this point; the list gets a real adapter only when a
		// successful poll response arrives.
		mListView.setAdapter(adapter);
		mListView.setFastScrollEnabled(true);

		// On a fresh launch the IDs come from the intent extras; after recreation they come from
		// the saved state under the same keys. Bundle.getString returns null for an absent key, so
		// a bundle without "sessionId" leaves sessionId null, not "".
		if (savedInstanceState == null) {
			Bundle b = getIntent().getExtras();
			if (b == null) {
				sessionId = "";
			} else {
				expoId = b.getString("expoId");
				sessionId = b.getString("sessionId");
			}
		} else {
			sessionId = (String) savedInstanceState.getSerializable("sessionId");
			expoId = (String) savedInstanceState.getSerializable("expoId");

		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {

			}
		});
		dbAds = new ModelAds(mContext);
		Map<String, String> adMap = dbAds.getFullAds(expoId);
		if (adMap != null && !adMap.isEmpty()) {

		} // end of if condition

	}


	@Override
	public void onPause() {
		super.onPause();
		Log.i("category------", "onpause");
		// Stops the TimerTask from posting further ad updates while the screen is paused; onResume
		// builds a fresh Timer through showBannerAds.
		if (t != null) {
			t.cancel();
		}
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("unchecked")
	@Override
	public void onResume() {
		super.onResume();
		try {

			// setTheme() runs first inside this try. Anything it throws past its own catches
			// skips the poll fetch and the banner ads.
			setTheme();
			Log.i("------>>", "Service onResume()");
			// The connection check gates only the poll fetch. Banner ads are read from the local
			// database and still shown when offline.
			if (Utils.checkeInternetConnection(mContext)) {
				getOrgPollQ();

			} else {
				Toast.makeText(mContext,
						getResources().getString(R.string.no_internet),
						Toast.LENGTH_LONG).show();
			}

			showBannerAds();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads the theme JSON for the selected expo and recolours the header. The drawer icon colour
	 * tints the back arrow, and the header background and text colours go through Res.setNewColor.
	 * A key that is absent leaves its string empty, and the matching view keeps its layout colour.
	 * A theme that is not valid JSON and a colour that Color.parseColor rejects are both caught
	 * here, so they stop the recolouring but do not reach onResume.
	 */
	private void setTheme() {
		try {

			Res res = new Res(mContext.getResources());
			ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
			// Concatenating with "" turns a null theme into the text "null". new JSONObject then
			// throws JSONException for it, which the catch below absorbs.
			String colorString = "" + expoThemeModel.getExpoTheme(mStore.get(
					"selected_expo_id", ""));
			Log.d(EventListFragment.class.getSimpleName(), "Tester==="
					+ colorString);

			final JSONObject jsonObj = new JSONObject(colorString);
			String headerBgColor = "", headerTxtColor = "", headerIconColor = "";
			if (jsonObj
					.has("event_detail_page_subtab_header_bg_color")) {
				String color = "" + jsonObj
						.getString("event_detail_page_subtab_header_bg_color");

			}
			if (jsonObj
					.has("event_detail_page_subtab_header_text_color")) {
				String color = ""
						+ jsonObj
						.getString("event_detail_page_subtab_header_text_color");

			}
			if (jsonObj.has("list_bg_color")) {
				String color = "" + jsonObj.getString("list_bg_color");

			}
			if (jsonObj.has("list_txt_color")) {
				String color = "" + jsonObj.getString("list_txt_color");

			}
			if (jsonObj.has("list_subtxt_color")) {
				String color = "" + jsonObj.getString("list_subtxt_color");

			}
			if (jsonObj.has("button_bg_color")) {
				String color = "" + jsonObj.getString("button_bg_color");

			}
			if (jsonObj.has("button_bg_color_active")) {
				String color = ""
						+ jsonObj.getString("button_bg_color_active");

			}
			if (jsonObj.has("button_text_color")) {
				String color = "" + jsonObj.getString("button_text_color");

			}
			if (jsonObj.has("button_text_color_active")) {
				String color = "" + jsonObj.getString("button_text_color_active");

			}
			if (jsonObj.has("session_strip_color")) {
				String color = "" + jsonObj.getString("session_strip_color");

			}
			if (jsonObj.has("drawer_icon_color")) {
				headerIconColor = "" + jsonObj.getString("drawer_icon_color");

			}
			if (jsonObj
					.has("event_detail_page_header_bg_color")) {
				headerBgColor = ""
						+ jsonObj
						.getString("event_detail_page_header_bg_color");

			}
			if (jsonObj
					.has("event_detail_page_header_text_color")) {
				headerTxtColor = ""
						+ jsonObj
						.getString("event_detail_page_header_text_color");

			}

			// A failure while tinting the icon is caught locally, so the header background and
			// text colours below are still applied.
			if (!headerIconColor.equals("")) {

				try {
					Bitmap mFinalBitmap = Utils.changeImageColor(mContext,
							R.drawable.home_menu, headerIconColor);
					imgBack.setImageBitmap(mFinalBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!headerBgColor.equals("")) {
				// Color.parseColor accepts forms such as "#1A237E", giving 0xFF1A237E. A malformed
				// background colour throws IllegalArgumentException before the text colour line
				// runs, so the text colour is skipped too.
				rlheader.setBackgroundColor(res.setNewColor(
						R.color.hotel_header, Color.parseColor(headerBgColor)));
			}

			if (!headerTxtColor.equals("")) {
				tvHeader.setTextColor(res.setNewColor(R.color.header_text_color,
						Color.parseColor(headerTxtColor)));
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
	 * Loads the expo's banner ads from the local database and hides the ad strip when there are
	 * none. Otherwise the pager is filled, resumes at the last stored index, and a Timer fires
	 * first after 10 seconds and then every Globals.adsRollTime milliseconds. The TimerTask runs
	 * on the Timer's own thread, so it posts Update to the Handler created here, and all pager
	 * changes happen on that Handler's thread.
	 */
	private void showBannerAds()
	{
		final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(expoId);
		ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
		if (alist.size() != 0) {
			ll_Ads.setVisibility(View.VISIBLE);
			final AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);
			mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
			mViewPager.setAdapter(mCustomPagerAdapter);
			// The stored index survives across screens. If it is at or past the current ad count,
			// the first tick wraps it to 0.
			position = mStore.get("ads_banner_lastindex", 0);
			mViewPager.setCurrentItem(position, true);

			final Handler handler = new Handler();
			final Runnable Update = new Runnable() {
				public void run() {
					Log.i("mViewPager.getCurrentItem()  "
							+ mViewPager.getCurrentItem(), "alist.size()"
							+ (alist.size() - 1));
					try {
						// Once position reaches alist.size(), it wraps to 0 without animation.
						// The index is stored and the impression recorded before the increment, so
						// both refer to the ad just shown.
						if (position >= alist.size()) {
							position = 0;
							mViewPager.setCurrentItem(position, false);

						} else {
							Log.i("slid show", "start");

							mViewPager.setCurrentItem(position, true);
						}
						mStore.set("ads_banner_lastindex", position);

						Utils.updateImpressionDB(OrgPollQuesActivity.this.mContext,
								alist.get(position).get("ads_banner_id"), false);

					} catch (Exception e) {
						e.printStackTrace();
					}

					// With 3 ads and position 2, ad 2 is shown, its index is stored, its
					// impression is recorded, and position becomes 3. On the next tick position 3
					// is at or past the size, so it wraps to 0.
					position++;
				}
			};

			t = new Timer();

			// Arguments are the task, the initial delay of 10000 ms, and the repeat period taken
			// from Globals.adsRollTime.
			t.schedule(new TimerTask() {
				public void run() {
					handler.post(Update);

				}
			}, 10000, Globals.adsRollTime);

		} else {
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


	/**
	 * Clears the cached lists, shows the spinner and requests the organizer's poll questions. The
	 * session is taken from the intent extra, not the sessionId field that saved state can
	 * restore; the event and user IDs come from mStore. Status 1 with message 6 builds a new
	 * ImageAdapter over the "data" array. Status 0 with message 1 toasts and closes the screen,
	 * message 2 shows the empty view and a toast, message 11 shows only the empty view, and any
	 * other message toasts and closes.
	 */
	private void getOrgPollQ() {
		try {
			mListItemArrayList.clear();
			mListMainList.clear();
			pb.setVisibility(View.VISIBLE);
			Log.i("resp-QnA-> local json ", "fetch QnA of sessionId===>>"
					+ getIntent().getStringExtra("sessionId"));
			String url = "https://events.example/WTC2018/XPAPI/user.php?"
					+ "operation=orgGetPollsQues&" + "session_id="
					+ getIntent().getStringExtra("sessionId") + "&" + "event_id="
					+ mStore.get("selected_expo_id", "") + "&" + "user_id="
					+ mStore.get("end_user_id", "");
			Log.i("url get getOrgPollQ ", "==>>sync getOrgPollQ-->" + url);
			Utils.clearVollyCache();
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(
					Request.Method.GET, url, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							Log.i("resp--get getOrgPollQ", "sync getOrgPollQ-->"
									+ response);
							try {
								int status = response.getInt("status");
								// Both codes are read as ints. A missing or non-numeric field
								// throws JSONException, which falls into the silent catch below
								// and skips the rest of the handling.
								int message = response.getInt("message");

								if (status == 1 && message == 6) {

									try {
										JSONArray jArray = response
												.getJSONArray("data");

										adapter = new ImageAdapter(mContext,
												jArray);
										mListView.setAdapter(adapter);
										adapter.notifyDataSetChanged();

									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else if (response.getInt("status") == 0) {
									if (response.getInt("message") == 1) {
										justToast(getResources().getString(
												R.string.something_wrong));
										finish();
									} else if (response.getInt("message") == 2) {

										empty.setVisibility(View.VISIBLE);
										justToast(getResources().getString(
												R.string.something_wrong));
									} else if (response.getInt("message") == 11) {

										empty.setVisibility(View.VISIBLE);
									} else {
										justToast(getResources().getString(
												R.string.something_wrong));
										finish();
									}
								}

								// This runs for every status. Anything thrown in this block,
								// including when no adapter has been built yet, is swallowed by
								// the empty catch, so the spinner line after it still runs.
								if (adapter.isEmpty()) {
									mListView.setEmptyView(empty);

								}

							} catch (Exception e) {
							}

							// This sits outside the try, so the spinner is hidden after every
							// successful response, whatever its content. The error listener hides
							// it as well.
							pb.setVisibility(View.GONE);
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					pb.setVisibility(View.GONE);
					Log.d("onErrorResponsesec QnA", "load-->" + error);
				}
			});
			// Timeout comes from Globals.timeOutLimit, with Volley's default retry count and
			// backoff multiplier.
			jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
					Globals.timeOutLimit, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Entry point for the Publish button. It checks connectivity before sending the publish
	 * request and otherwise shows only the no-internet toast.
	 */
	void hitPollQue(String queId) {
		try {
			if (Utils.checkeInternetConnection(mContext))

			{
				hitPollQnToServer(queId);
			} else {
				Toast.makeText(mContext,
						getResources().getString(R.string.no_internet),
						Toast.LENGTH_LONG).show();
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server to publish one question for the session held in the sessionId field, with a
	 * progress dialog shown until a reply arrives. Message 6 toasts and refetches the list so
	 * every row shows the server's new state. Message 2 broadcasts action "MyBroadcast1" with
	 * message "invalidSecurityKey", and any other message toasts and closes the screen. Both
	 * listeners remove this URL from the Volley cache, so an identical later request is not
	 * answered from the cache.
	 */
	private void hitPollQnToServer(String queId) {
		showProgressDialog("Please wait...");
		final String url = "https://events.example/WTC2018/XPAPI/user.php?"
				+ "operation=organizerHitPolls&user_id="
				+ mStore.get("end_user_id", "") + "&question_id=" + queId
				+ "&session_id=" + sessionId + "&event_id="
				+ mStore.get("selected_expo_id", "");
		Log.i("url-hitPollQnToServer ->  ", "hitPollQnToServer-->>" + url);
		Utils.clearVollyCache();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i("resp-hitPollQnToServer ->  ", "hitPollQnToServer-->>"
						+ response);
				AppController.getInstance().getRequestQueue().getCache()
						.remove(url);
				try {
					// The dialog is hidden before the message is parsed, so it also closes when
					// parsing throws JSONException.
					hideProgressDialog();
					int message = response.getInt("message");
					if (message == 6) {
						Toast.makeText(OrgPollQuesActivity.this,
								"Question published successfully.", Toast.LENGTH_SHORT)
								.show();
						getOrgPollQ();
					} else if (message == 2) {

						Intent broadcast = new Intent();
						broadcast.setAction("MyBroadcast1");
						broadcast.putExtra("message", "invalidSecurityKey");
						sendBroadcast(broadcast);
					} else {
						hideProgressDialog();
						Toast.makeText(OrgPollQuesActivity.this,
								"Something went wrong", Toast.LENGTH_SHORT).show();
						finish();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideProgressDialog();
				AppController.getInstance().getRequestQueue().getCache()
						.remove(url);
				Log.d("onErrorResponse", "" + error);
			}
		});
		// This request has a fixed 30-second timeout instead of Globals.timeOutLimit.
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		AppController.getInstance()
				.addTorequestQueue(jsonObjReq, "hitPollQnToServer");
	}

	/**
	 * Returns true when Double.parseDouble accepts the text: "7" gives true and "A" gives false.
	 * setSection passes it a single character, so only a leading digit counts. A null argument
	 * throws NullPointerException, which is not caught here.
	 */
	public static boolean isNumeric(String str) {
		try {
			double d = Double.parseDouble(str);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	/**
	 * Pull-to-refresh runs the same fetch as onResume. The refresh indicator is cleared after a
	 * fixed 5 seconds, whether or not the request has finished; the progress bar is handled
	 * separately by the fetch.
	 */
	@Override
	public void onRefresh() {
		try {
			if (Utils.checkeInternetConnection(mContext)) {
				getOrgPollQ();
			} else {
				Toast.makeText(mContext,
						getResources().getString(R.string.no_internet),
						Toast.LENGTH_LONG).show();
			}

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					swipeLayout.setRefreshing(false);

				}
			}, 5000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Indexed, filterable adapter over maps keyed by "ask_question". stringArray keeps the full
	 * set and mListItemsDummy holds the rows on screen, which the filter replaces. The sections
	 * are "#" followed by A to Z, 27 entries in all.
	 */
	public class MyAdapter1 extends BaseAdapter implements SectionIndexer {
		ArrayList<Map<String, String>> mListItemsDummy;
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		private ArrayList<Map<String, String>> stringArray;
		private Context context;

		public MyAdapter1(Context _context,
						  ArrayList<Map<String, String>> arr) {
			this.stringArray = arr;
			this.context = _context;
			mListItemsDummy = new ArrayList<Map<String, String>>();
			// The copy lets the filter swap the displayed list while stringArray keeps every item.
			mListItemsDummy.addAll(stringArray);
		}

		@Override
		public int getCount() {
			return mListItemsDummy.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mListItemsDummy.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			View view;
			try {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.list_item_qna, null);
				TextView textView = (TextView) view.findViewById(R.id.textView1);

				textView.setText(mListItemsDummy.get(position)
						.get("ask_question").trim());
			} catch (Exception e) {
				e.printStackTrace();
				view = v;
			}

			return view;
		}

		/**
		 * Labels a header with the uppercased first character, with digits collapsed to "#". For
		 * example, "3D stands" gives "#" and "apple" gives "A". An empty label throws
		 * StringIndexOutOfBoundsException.
		 */
		private void setSection(LinearLayout header, String label) {
			TextView text = new TextView(context);
			text.setTextColor(Color.BLACK);
			if (isNumeric(label.substring(0, 1).toUpperCase()))
				label = "#";
			text.setText(label.substring(0, 1).toUpperCase());
			text.setPadding(20, 5, 0, 5);
			header.addView(text);
		}

		/**
		 * Walks from the requested section back toward section 0 and returns the first item whose
		 * first character matches, so an empty section falls back to the nearest earlier one. For
		 * example, section 3 ('C') with no C questions but a B question at index 4 returns 4.
		 * Section 0 matches questions that start with a digit from 0 to 9.
		 */
		@Override
		public int getPositionForSection(int section) {
			int j;

			// A section index of 27 or more starts j at -1, so this scan is skipped and the
			// character comparison below decides.
			for (j = section < mSections.length() ? section : -1; j >= 0; j--) {

				for (int i = 0; i < getCount(); i++) {

					if (j == 0) {
						// section 0 ("#") matches questions starting with a digit
						for (int k = 0; k <= 9; k++) {

							if (StringMatcher.match(String.valueOf(stringArray
											.get(i).get("ask_question").charAt(0)),
									String.valueOf(k))) {
								return i;

							}
						}

					} else {

						if (StringMatcher.match(String.valueOf(stringArray
										.get(i).get("ask_question").charAt(0)),
								String.valueOf(mSections.charAt(j)))) {

							return i;
						}

					}
				}

			}

			// A section value equal to the number of items maps to the top of the list.
			if (section == stringArray.size()) {
				return 0;
			}
			for (int i = 0; i < stringArray.size(); i++) {

				String question = stringArray.get(i).get("ask_question");
				char firstChar = question.toUpperCase().charAt(0);

				// Here the section is compared as a character code. SideBar passes 'M', which is
				// 77, and it matches the first question whose uppercased first letter is M. The
				// method returns -1 when nothing matches.
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int arg0) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}

		@SuppressLint("DefaultLocale")
		public Filter getFilter() {
			Filter filter = new Filter() {

				@Override
				protected void publishResults(CharSequence constraint,
											  FilterResults results) {
					if (results != null) {
						try {

							// Only the displayed list is replaced; stringArray is untouched, so
							// the next search starts again from the full set.
							mListItemsDummy = (ArrayList<Map<String, String>>) results.values;
							notifyDataSetChanged();

							if (mListItemsDummy.isEmpty())
								mListView.setEmptyView(empty);
						} catch (Exception e) {

						}
					}
				}

				@SuppressLint("DefaultLocale")
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();

					// If no full list was supplied, it is seeded from the rows currently shown.
					if (stringArray == null) {
						stringArray = new ArrayList<Map<String, String>>(
								mListItemsDummy);

					}

					Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);
					// An empty or null query restores the full list and copies it into
					// mListItemArrayList.
					if (constraint == null || constraint.length() == 0
							|| constraint.equals("")) {
						Log.i("^^^^^^^^^^^^^^^ ",
								"when edit text is blank ^^^^^^^^^^^^");
						results.count = stringArray.size();
						results.values = stringArray;
						mListItemArrayList.clear();
						for (int i = 0; i < stringArray.size(); i++) {
							mListItemArrayList.add(stringArray.get(i));

						}

					} else {
						// The query is lowercased and compared with lowercased words, so prefix
						// matching ignores case on both sides.
						constraint = constraint.toString().toLowerCase();

						mListItemArrayList.clear();
						for (int i = 0; i < stringArray.size(); i++) {

							// A query with no comma, whitespace or @…@ span is matched against the
							// start of each word: "pol" matches "Which poll format?" through
							// "poll". A query with a space or comma must match the start of the
							// whole question: "which p" matches the same question.
							Pattern pattern = Pattern.compile("[,\\s]|@.*@");
							Matcher m = pattern.matcher(constraint.toString());
							boolean b = m.find();

							if (!b) {

								String[] words = stringArray.get(i)
										.get("ask_question").split("\\s+");

								for (String data : words) {

									if (data.toLowerCase().startsWith(
											constraint.toString())) {

										// The break adds a question only once, even when several
										// of its words match.
										FilteredArrList.add(stringArray.get(i));
										mListItemArrayList
												.add(stringArray.get(i));

										break;
									} else if (data.toUpperCase().startsWith(
											constraint.toString())) {

										FilteredArrList.add(stringArray.get(i));
										mListItemArrayList
												.add(stringArray.get(i));

										break;
									} else {
										mListView.setEmptyView(empty);
									}

								}
							} else {
								String data = stringArray.get(i).get(
										"ask_question");
								if (data.toLowerCase().startsWith(
										constraint.toString())) {
									FilteredArrList.add(stringArray.get(i));
									mListItemArrayList.add(stringArray.get(i));

								}
							}

						}

						results.count = FilteredArrList.size();
						results.values = FilteredArrList;
					}
					return results;
				}
			};
			return filter;
		}

	}

	/**
	 * Caches a row's question text and publish button in the row's tag, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		TextView textview;
		Button btnPublish;

	}

	/**
	 * Adapter straight over the poll JSON array. Each element is an object read for question_id,
	 * question, is_hit_ques and is_result_available.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private JSONArray mPollQuenAns;
		private LayoutInflater mInflater;

		private String queId = "";
		private String question = "";

		public ImageAdapter(Context context, JSONArray jArray) {
			mContext = context;
			mPollQuenAns = jArray;

		}

		public int getCount() {
			return mPollQuenAns.length();
		}

		public Object getItem(int position) {
			// getItem returns the Integer 0 when JSONArray.get throws, for example for an index
			// out of range.
			Object o = 0;
			try {
				o = mPollQuenAns.get(position);
			} catch (JSONException e) {

				e.printStackTrace();
			}
			return o;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Swaps in a new array and refreshes the rows without creating a new adapter.
		 */
		public void updateAdapter(JSONArray arrylst) {
			this.mPollQuenAns = arrylst;
			this.notifyDataSetChanged();
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			try {
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.list_item_pollque, null
					);
					holder.textview = (TextView) convertView
							.findViewById(R.id.textView1);

					holder.btnPublish = (Button) convertView
							.findViewById(R.id.btn_publish);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();

				}
				final JSONObject jobj = mPollQuenAns
						.getJSONObject(position);
				// These fields are overwritten on every bind, so they hold the last bound row; the
				// click handler reads the captured jobj instead.
				queId = jobj.getString("question_id");
				question = jobj.getString("question");

				// "0" labels the button Publish and "1" labels it Result. Any other value leaves
				// the text the recycled row already had.
				if (jobj.getString("is_hit_ques").equals("0")) {
					holder.btnPublish.setText("Publish");

				} else if (jobj.getString("is_hit_ques").equals("1")) {
					holder.btnPublish.setText("Result");
				}

				holder.textview.setText(jobj.getString("question"));

				// The listener is reassigned on each bind, so a recycled button acts on this row's
				// jobj and not on an earlier row's.
				holder.btnPublish.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {

							// The branch is chosen by the button's label. Result opens
							// ViewResultActivity with the whole question JSON in the "jObj" extra,
							// but only when is_result_available is "yes" in any case; otherwise a
							// toast is shown. Publish sends the question_id to hitPollQue.
							if (holder.btnPublish.getText().toString()
									.equalsIgnoreCase("Result")) {
								if (jobj.getString("is_result_available")
										.equalsIgnoreCase("yes")) {

									Bundle b = new Bundle();
									Intent i = new Intent(
											OrgPollQuesActivity.this,
											ViewResultActivity.class);
									b.putString("jObj", jobj.toString());
									i.putExtras(b);
									startActivity(i);
								} else {
									Toast.makeText(mContext,
											R.string.no_value_found,
											Toast.LENGTH_LONG).show();
								}

							} else {
								hitPollQue(jobj.getString("question_id"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}

	/**
	 * Compares two Strings after lowercasing them, so "Apple" sorts before "banana". Arguments
	 * that are not Strings throw ClassCastException.
	 */
	public class SortIgnoreCase implements Comparator<Object> {
		@Override
		public int compare(Object o1, Object o2) {
			String s1 = (String) o1;
			String s2 = (String) o2;
			return s1.toLowerCase().compareTo(s2.toLowerCase());
		}
	}

	/**
	 * Vertical A to Z strip in which each letter takes a 29-pixel slot. A touch at y=100 gives
	 * index 100/29 = 3, which is 'D'. Indexes are clamped to 0..25, and the letter is passed to
	 * getPositionForSection as its character code.
	 */
	public class SideBar extends View {
		private char[] letters;
		private SectionIndexer sectionIndexter = null;
		private ListView list;
		private final int m_nItemHeight = 29;

		public SideBar(Context context) {
			super(context);
			init();

		}

		public SideBar(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}

		public SideBar(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init();
		}

		private void init() {
			letters = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
					'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V',
					'W', 'X', 'Y', 'Z' };
			// White at alpha 68 of 255, which is about 27 percent opaque.
			this.setBackgroundColor(Color.argb(68, 255, 255, 255));
		}

		public void setListView(ListView _list) {
			list = _list;
			// The list's adapter must implement SectionIndexer, or this cast throws. setListView
			// must also be called before any touch, because onTouchEvent dereferences list.
			sectionIndexter = ((SectionIndexer) _list.getAdapter());
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			int y = (int) event.getY();
			int idx = y / m_nItemHeight;
			if (idx >= letters.length) {
				idx = letters.length - 1;
			} else if (idx < 0) {
				idx = 0;
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE) {
				if (sectionIndexter == null) {

					sectionIndexter = (SectionIndexer) list.getAdapter();
				}
				// A result of -1 means no question starts with that letter, so the list keeps its
				// current position.
				int position = sectionIndexter
						.getPositionForSection(letters[idx]);
				if (position == -1) {
					return true;

				}

				list.setSelection(position);
			}
			return true;
		}

		protected void onDraw(Canvas canvas) {
			Paint paint = new Paint();
			paint.setColor(0xFFA6A9AA);
			paint.setTextSize(20);
			paint.setTextAlign(Paint.Align.CENTER);
			// The division is done in integers before widening, so a width of 45 gives 22.0.
			float widthCenter = getMeasuredWidth() / 2;
			for (int i = 0; i < letters.length; i++) {
				// Letter i sits on the baseline (i+1)*29, at the bottom of its slot: 'A' at 29 and
				// 'Z' at 754.
				canvas.drawText(String.valueOf(letters[i]), widthCenter, i
						* m_nItemHeight + m_nItemHeight, paint);

			}
			super.onDraw(canvas);
		}

	}

	/**
	 * Orders maps by the value under one key, ignoring case. A map without that key yields null
	 * and throws NullPointerException.
	 */
	class MapComparator implements Comparator<Map<String, String>> {
		private final String key;

		public MapComparator(String key) {
			this.key = key;
		}

		public int compare(Map<String, String> first, Map<String, String> second) {
			String firstValue = first.get(key);
			String secondValue = second.get(key);
			return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
		}
	}

	/**
	 * Reloads the banner ads when the "updateAds" extra equals "updateAds". An intent without that
	 * extra yields null, and the equals call then throws.
	 */
	private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String updateAds = intent.getStringExtra("updateAds");


			Log.i("!!!!!!!!!!!!!!!!!",
					"onReceive New Message SyncAllData: " + updateAds);
			if (updateAds.equals("updateAds")) {

				showBannerAds();
			}

		}
	};
}
