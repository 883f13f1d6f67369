/*
 * Shows the questions asked in one session as a list. On each resume and on pull-to-refresh, it
 * requests the session's Q&A from the events API, copies each returned row into a string map,
 * sorts the rows case-insensitively by question text and binds a new MyAdapter1 to the indexable
 * list. The expo and session ids come from the launching intent's extras, or from saved state
 * after recreation. The expo id selects the banner ads, which a Timer rotates in a pager by
 * posting each tick to the main thread. mListItemArrayList and mListMainList are shared by the
 * network callback and the adapter's filter, but MyAdapter1 shows a copy taken when it is built,
 * so new data appears only once a new adapter is set.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so the swipe container's pull gesture calls onRefresh, which runs
 * the same fetch as onResume.
 */
public class QnAListActivity extends XPBase implements
		SwipeRefreshLayout.OnRefreshListener {

	private IndexableListView mListView;
	private ImageView imgBack;
	private TextView tvHeader;
	/**
	 * Rows in server order while a fetch is parsed; the adapter's filter later overwrites it with
	 * the current matches.
	 */
	ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<>();
	/**
	 * The sorted rows handed to MyAdapter1, which keeps this same list object as its stringArray.
	 */
	ArrayList<Map<String, String>> mListMainList = new ArrayList<>();
	private MyAdapter1 adapter;
	View empty;
	/**
	 * Index of the next banner page to show; it is restored from mStore and advanced by each timer
	 * tick.
	 */
	int position = 0;
	String searchedText = "";
	String expoId = "", sessionId = "";
	LinearLayout ll_Ads;
	NonSwipeableViewPager mViewPager;
	ModelAds dbAds;
	/**
	 * Drives banner rotation; it is cancelled in onPause and replaced each time showBannerAds
	 * finds ads.
	 */
	Timer t;
	ProgressBar pb;
	Context mContext;
	private ImageView imgHome, imgSearch;
	private RelativeLayout rlheader;
	Button bok;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.hotel);
		setContentView(R.layout.activity_qna_list);
		Log.i("*******oncreate call ******* ",
				"Globals.flowByStack====> " +  "");
		mContext = this;
		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		imgSearch.setVisibility(View.GONE);
		tvHeader.setText("Q&A List");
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
			public void onClick(View v) {
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				finish();
			}
		});
		mListView = (IndexableListView) findViewById(R.id.listviewCat);
		empty = (View) findViewById(R.id.txtNoCity);
		
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		// Stays visible until a network callback hides it.
		pb.setVisibility(View.VISIBLE);
		
		// Binds an adapter over the still-empty list so the view has one before the first response
		// arrives; getQnA replaces it.
		adapter = new MyAdapter1(mContext, mListMainList);
		mListView.setAdapter(adapter);
		mListView.setFastScrollEnabled(true);

		// On first creation the ids come from the intent extras; with no extras, expoId keeps its
		// initial "" value.
		if (savedInstanceState == null) {
			Bundle b = getIntent().getExtras();
			if (b == null) {
				sessionId = "";
			} else {
				expoId = b.getString("expoId");
				sessionId = b.getString("sessionId");
			}
		} else {
			// These keys were written with putString in onSaveInstanceState; the cast works
			// because String is Serializable.
			sessionId = (String) savedInstanceState.getSerializable("sessionId");
			expoId = (String) savedInstanceState.getSerializable("expoId");
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		dbAds = new ModelAds(mContext);
		Map<String, String> adMap = dbAds.getFullAds(expoId);
		if (adMap != null && !adMap.isEmpty()) {
			
		}
	}

	@Override
	public void onPause() {

		super.onPause();
		Log.i("category------", "onpause");
		// Stops the banner ticks while the screen is hidden; onResume calls showBannerAds, which
		// starts a new timer.
		if (t != null) {
			t.cancel();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads these back when the activity is recreated.
		outState.putString("expoId", expoId);
		outState.putString("sessionId", sessionId);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// The theme is read again on every resume, so colour changes stored while the screen
			// was away take effect.
			setTheme();
			Log.i("------>>", "Service onResume()");
			// Without a connection, only a toast is shown, and the list keeps whatever it last
			// displayed.
			if (Utils.checkeInternetConnection(mContext)) {
				getQnA();
			} else {
				Toast.makeText(mContext,
						getResources().getString(R.string.no_internet),
						Toast.LENGTH_LONG).show();
			}
			
			// Banner rotation starts whether or not the fetch ran.
			showBannerAds();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the stored theme JSON for the selected expo and copies each known key into a local
	 * string only when present. A missing key leaves "", and the matching view keeps its layout
	 * colour. A JSON or resource error stops the method at that point.
	 */
	private void setTheme() {
		try {
			Res res = new Res(mContext.getResources());
			String colorString = "";
			String subtabHeaderBgColor="",subtabHeaderTxtColor="",listBgColor="",listTxtColor="",listSubTxtColor="";
			String buttonBgColor="",buttonBgColorActive="",buttonTxtColor="";
			String buttonTxtColorActive="",sessionStripColor="",headerIconColor="";
			String headerBgColor="",headerTxtColor="";

			ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
			colorString = expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
			// Appending "" turns a null theme into the text "null", which new JSONObject rejects
			// with a JSONException that the catch below handles.
			colorString = colorString + "";
			Log.d(EventListFragment.class.getSimpleName(), "Dana===" + colorString);
			
			JSONObject jsonObj = new JSONObject(colorString);
			
			if(jsonObj.has("event_detail_page_subtab_header_bg_color"))
			{
				subtabHeaderBgColor = jsonObj.getString("event_detail_page_subtab_header_bg_color")+"";
			}
			if(jsonObj.has("event_detail_page_subtab_header_text_color"))
			{
				subtabHeaderTxtColor = jsonObj.getString("event_detail_page_subtab_header_text_color")+"";
			}
			
			if(jsonObj.has("list_bg_color"))
			{
				listBgColor = jsonObj.getString("list_bg_color")+"";
			}
			if(jsonObj.has("list_txt_color"))
			{
				listTxtColor = jsonObj.getString("list_txt_color")+"";
			}
			if(jsonObj.has("list_subtxt_color"))
			{
				listSubTxtColor = jsonObj.getString("list_subtxt_color")+"";
			}
			
			if(jsonObj.has("button_bg_color"))
			{
				buttonBgColor = jsonObj.getString("button_bg_color")+"";
			}
			if(jsonObj.has("button_bg_color_active"))
			{
				buttonBgColorActive = jsonObj.getString("button_bg_color_active")+"";
			}
			if(jsonObj.has("button_text_color"))
			{
				buttonTxtColor = jsonObj.getString("button_text_color")+"";
			}
			
			if(jsonObj.has("button_text_color_active"))
			{
				buttonTxtColorActive = jsonObj.getString("button_text_color_active")+"";
			}
			if(jsonObj.has("session_strip_color"))
			{
				sessionStripColor = jsonObj.getString("session_strip_color")+"";
			}
			if(jsonObj.has("drawer_icon_color"))
			{
				headerIconColor = jsonObj.getString("drawer_icon_color")+"";
			}
			if(jsonObj.has("event_detail_page_header_bg_color"))
			{
				headerBgColor = jsonObj.getString("event_detail_page_header_bg_color")+"";
			}
			if(jsonObj.has("event_detail_page_header_text_color"))
			{
				headerTxtColor = jsonObj.getString("event_detail_page_header_text_color")+"";
			}
			// Recolours the home_menu drawable for the back button. A failure is caught here, so
			// the header background and text colours are still applied.
			if(!headerIconColor.equals(""))
			{
				try {
					Bitmap mFinalBitmap = Utils.changeImageColor(mContext, R.drawable.home_menu, headerIconColor);
					imgBack.setImageBitmap(mFinalBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Color.parseColor throws IllegalArgumentException on a malformed value. It is caught
			// below, so the remaining header colours are skipped.
			if(!headerBgColor.equals(""))
			{
				rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(headerBgColor)));
			}
			if(!headerTxtColor.equals(""))
			{
				tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(headerTxtColor)));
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
	 * Loads the banner ads for expoId and hides the ad strip when there are none. Otherwise it
	 * binds them to the pager, resumes from the index saved in mStore and schedules a repeating
	 * tick that advances one page at a time.
	 */
	private void showBannerAds() {
		final ArrayList<Map<String, String>> alist = dbAds
				.getBannerAds(expoId);
		ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
		if (alist.size() != 0) {
			ll_Ads.setVisibility(View.VISIBLE);
			final AdsAdapter mCustomPagerAdapter = new AdsAdapter(this,
					alist);
			mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
			mViewPager.setAdapter(mCustomPagerAdapter);
			// The saved index may be past the end of a shorter list; the first tick then wraps it
			// to 0.
			position = mStore.get("ads_banner_lastindex", 0);

			mViewPager.setCurrentItem(position, true);
			final Handler handler = new Handler();

			// Runs on the main thread via the handler. It shows page position, saves it and
			// records an impression for that ad, then advances. With 3 ads and a saved index of 2,
			// a tick shows 2 and stores 2, and position becomes 3. The next tick sees 3 >= 3,
			// shows page 0 and sets position to 1.
			final Runnable Update = new Runnable() {
				public void run() {
					Log.i("mViewPager.getCurrentItem()  " + mViewPager.getCurrentItem(), "alist.size()"+(alist.size() - 1) );
					try {
						

						// Once position passes the last index it wraps to 0 and jumps there
						// without animation, so the pager does not scroll backwards through every
						// page.
						if (position >= alist.size()) {
							position = 0;
							mViewPager.setCurrentItem(position, false);
						} else {

							Log.i("slid show", "start");
							mViewPager.setCurrentItem(position, true);

						}

						mStore.set("ads_banner_lastindex", position);
						Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The increment sits outside the try, so the rotation still advances after a
					// failed step.
					position = position + 1;

				}
			};

			// Stop the previous rotation so repeated calls don't stack timers
			if (t != null) {
				t.cancel();
			}
			t = new Timer();
			// The first tick comes after 10000 ms, then one every Globals.adsRollTime ms. Timer
			// threads can't touch views, so each tick only posts Update to the handler created on
			// the main thread.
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

	@Override
	public void onStart() {
		super.onStart();
		Utils.startAnalytics(QnAListActivity.this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(QnAListActivity.this);
		System.gc();
	}

	

	/**
	 * Clears both lists and shows the progress bar, then queues a GET request. Only the response
	 * callbacks change the list, and both callbacks hide the progress bar.
	 */
	private void getQnA() {
		try {
			mListItemArrayList.clear();
			mListMainList.clear();
			pb.setVisibility(View.VISIBLE);
			
			Log.i("resp-QnA-> local json ",
					"fetch QnA of sessionId===>>"
							+ getIntent().getStringExtra("sessionId"));
			// The session id is read from the launching intent's extra, and the event id from the
			// selected expo id stored in mStore.
			String url = "https://events.example/api/user.php?operation=getSessionAllQA&session_id="+getIntent().getStringExtra("sessionId")+"&event_id="+mStore.get("selected_expo_id", "");
			Log.i("url get city ", "==>>sync QnA-->" + url);
			Utils.clearVollyCache();
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(
					Request.Method.GET, url, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							Log.i("resp--get QnA", "sync QnA-->" + response);
							int message,status;
							try {
								status=response.getInt("status");
								
								message = response.getInt("message");

								// Rows are parsed only when status is 1 and message is 6. Any
								// other pair skips parsing, and the adapter is rebound over the
								// already-cleared lists, so the list shows as empty.
								if ((status == 1)
										&& message == 6) {
									try {
										JSONArray questions = response
												.getJSONArray("data");
										int j = 0;
										// Each row must carry all six keys. A missing key makes
										// getString throw, which ends the loop, and the rows
										// already added are kept.
										for (int i = 0; i < questions.length(); i++) {
											JSONObject row = questions
													.getJSONObject(i);
											Map<String, String> map = new HashMap<String, String>();
											map.put("user_id", row.getString("user_id"));
											map.put("event_id", row.getString("event_id"));
											map.put("ask_question", row.getString("ask_question"));
											map.put("session_id", row.getString("session_id"));
											map.put("speaker_reply", row.getString("speaker_reply"));
											map.put("status", row.getString("status"));
											mListItemArrayList.add(map);
											// The lists were cleared and one map is added per i,
											// so get(i) is the map just added, and both lists
											// share the same map objects.
											mListMainList.add(mListItemArrayList.get(i));
											j++;
										}
										// mListItemArrayList stays in server order; only the list
										// shown is sorted. A null ask_question makes the
										// comparator throw, which skips to the outer catch before
										// the adapter is rebound.
										Collections.sort(mListMainList,new MapComparator("ask_question"));

										Log.i("resp-QnA-> local json ",
												"fetch QnA count===>>" + j);
									} catch (JSONException e) {
										e.printStackTrace();
										
									}
								}

								// A new adapter is needed because MyAdapter1 copies its list when
								// constructed. Notifying the old adapter would not show the new
								// rows.
								adapter = new MyAdapter1(
										mContext,mListMainList);
								mListView.setAdapter(adapter);
								mListView.setFastScrollEnabled(true);

								adapter.notifyDataSetChanged();
								Log.i("resp-QnA-> mListMainList ",
										"fetch QnA count===>>" + mListMainList.size());
								
								Log.i("resp-QnA->  mListItemArrayList ",
										"fetch QnA count===>>" + mListItemArrayList.size());
								if (adapter.isEmpty())
									mListView.setEmptyView(empty);
								

							} catch (Exception ex) {
							}
							// Reached after the success path even when parsing failed, because the
							// catch above swallows the exception.
							pb.setVisibility(View.GONE);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							pb.setVisibility(View.GONE);
							Log.d("onErrorResponsesec QnA", "load-->" + error);
						}
					});
			// Times out after Globals.timeOutLimit ms and uses Volley's default retry count and
			// backoff multiplier.
			jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
					Globals.timeOutLimit, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

			// Adding request to request queue
			AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Orders maps by the lowercased value stored under key. Both maps must hold a non-null value
	 * for that key.
	 */
	class MapComparator implements Comparator<Map<String, String>>
	{
	    private final String key;
	    public MapComparator(String key)
	    {
	        this.key = key;
	    }


	    public int compare(Map<String, String> first,
	            Map<String, String> second)
	    {
	        String firstValue = first.get(key);
	        String secondValue = second.get(key);
	        return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
	    }
	}
	/**
	 * Keeps the list it is given as stringArray and shows a separate copy, mListItemsDummy, which
	 * backs getCount, getItem and getView. The filter replaces the copy with matches drawn from
	 * stringArray, so clearing the search brings back every row.
	 */
	public class MyAdapter1 extends BaseAdapter implements SectionIndexer {
		private ArrayList<Map<String, String>> stringArray;
		/**
		 * Section 0 is '#' for questions starting with a digit; sections 1 to 26 are A to Z.
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		private Context context;
		ArrayList<Map<String, String>> mListItemsDummy;

		

		public MyAdapter1(Context _context,ArrayList<Map<String, String>> arr) {
			stringArray = arr;
			context = _context;
			mListItemsDummy = new ArrayList<Map<String, String>>();
			// Because of this copy, the rows shown don't change when the source list is later
			// cleared or refilled.
			mListItemsDummy.addAll(stringArray);
			
		}

		@Override
		public int getCount() {
			return mListItemsDummy.size();
		}

		@Override
		public Object getItem(int position) {
			return mListItemsDummy.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			try {
				LayoutInflater mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflates a new row on every call rather than reusing v, and shows only the
				// trimmed question text. If anything throws, the incoming v is returned instead.
				final View view = mInflater.inflate(R.layout.list_item_qna, null);
				final TextView tv_name = (TextView) view.findViewById(R.id.textView1);
				tv_name.setText(mListItemsDummy.get(position)
						.get("ask_question").trim());
				
				return view;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return v;

		}

		/**
		 * Adds a black label holding the first letter of label, with "#" for a leading digit.
		 * label must not be empty, since substring(0, 1) throws on "".
		 */
		private void setSection(LinearLayout header, String label) {
			TextView text = new TextView(context);
			text.setTextColor(Color.BLACK);

			if (isNumeric(label.substring(0, 1).toUpperCase())) {
				label = "#";
			}

			text.setText(label.substring(0, 1).toUpperCase());
			text.setPadding(20, 5, 0, 5);
			header.addView(text);

		}

		/**
		 * Walks from the requested section down to 0 and returns the first row whose question
		 * starts with that section's character. Section 0 tests the digits 0 to 9. For section 3
		 * ('C') with no C questions, it tries 'B', then 'A', then digits. If nothing matches, it
		 * falls through to the checks below.
		 */
		public int getPositionForSection(int section) {
			for (int i = section; i >= 0; i--) {
				for (int j = 0; j < getCount(); j++) {
					if (i == 0) {
						// For numeric section
						for (int k = 0; k <= 9; k++) {
							if (StringMatcher.match(
									String.valueOf(stringArray.get(j)
											.get("ask_question").charAt(0)),
									String.valueOf(k)))
								return j;
						}
					} else {
						if (StringMatcher.match(
								String.valueOf(stringArray.get(j)
										.get("ask_question").charAt(0)),
								String.valueOf(mSections.charAt(i)))) {
							return j;
						}
					}
				}
			}
			// After no match, a section equal to the row count maps to row 0. Otherwise the row
			// whose uppercased first character has a char code equal to section is returned, or -1
			// if none has.
			if (section == stringArray.size()) {
				return 0;
			}
			for (int i = 0; i < stringArray.size(); i++) { // loop through and compare the first character
				String s = stringArray.get(i).get("ask_question");
				String first = s.toUpperCase();
				char fchar = first.charAt(0);
				int ch = fchar;
				
				if (ch == section) {
					return i;
				}
			}
			return -1;
		}

		public int getSectionForPosition(int position) {
			return 0;
		}

		/**
		 * Builds the 27 one-character labels shown by the fast-scroll index.
		 */
		public Object[] getSections() {
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}

		/**
		 * Builds a new Filter on each call. performFiltering runs on a worker thread and
		 * publishResults runs on the UI thread, as android.widget.Filter arranges.
		 */
		@SuppressLint("DefaultLocale")
		public Filter getFilter() {

			Filter filter = new Filter() {

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {

					if (results != null) {
						try {
							// Only the copy shown is replaced; stringArray keeps every row for
							// later searches.
							mListItemsDummy = (ArrayList<Map<String, String>>) results.values;
							notifyDataSetChanged();
							if (mListItemsDummy.isEmpty())
								mListView.setEmptyView(empty);
						} catch (Exception ex) {
						}

					}

				}

				@SuppressLint("DefaultLocale")
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();

					if (stringArray == null) {
						stringArray = new ArrayList<Map<String, String>>(
								mListItemsDummy);
					}
					Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);

					
					// A blank search returns all of stringArray and mirrors it into
					// mListItemArrayList.
					if (constraint == null
							|| constraint.length() == 0||constraint.equals("")) {
						Log.i("^^^^^^^^^^^^^^^ ", "when edit text is blank ^^^^^^^^^^^^");

						results.count = stringArray.size();
						results.values = stringArray;
						mListItemArrayList.clear();
						for (int i = 0; i < stringArray.size(); i++) {

							mListItemArrayList.add(stringArray.get(i));

						}

					} else {
						// From here on, matching compares against this lowercased text.
						constraint = constraint.toString().toLowerCase();

						mListItemArrayList.clear();
						for (int i = 0; i < stringArray.size(); i++) {
							
							
						 	// If the search contains a comma, whitespace or an @...@ span, the
						 	// whole question must start with it; otherwise any single word may.
						 	// For example, "wi" matches "How will it work" through "will", but
						 	// "how w" must be the start of the question.
						 	Pattern pattern = Pattern.compile("[,\\s]|@.*@");
						    Matcher m = pattern.matcher(constraint.toString());
						    boolean b = m.find();

						    if(!b)
						    {
								String question = stringArray.get(i).get("ask_question").toString();

								String[] words = question.split("\\s+");
								for (String item : words) {
				           			if(item.toLowerCase().startsWith(constraint.toString())){
				           				FilteredArrList.add(stringArray.get(i));
				           				mListItemArrayList.add(stringArray.get(i));
				           				break;
				           			}
				           			else if(item.toUpperCase().startsWith(constraint.toString())){
				           				FilteredArrList.add(stringArray.get(i));
				           				mListItemArrayList.add(stringArray.get(i));
				           				break;
				           			}
				           			else{
				           				
				           				// Each word that doesn't match posts an empty-view update
				           				// to the list's thread, because this code runs off the UI
				           				// thread.
				           				mListView.post(new Runnable() {
				           					public void run() {
				           						mListView.setEmptyView(empty);
				           					}
				           				});
				           			}
				           		} 

				           		
						    }else{
								String data = stringArray.get(i).get("ask_question");
				           		
				   				
				           		if (data.toLowerCase().startsWith(
				           				constraint.toString())) {
				           			FilteredArrList.add(stringArray.get(i));

				           			mListItemArrayList.add(stringArray.get(i));
				           		}
				           		
				           	}

						}

						// Non-blank searches publish only the matching rows, in stringArray's
						// sorted order.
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
	 * Case-insensitive ordering for String values; any other type causes a ClassCastException at
	 * the cast.
	 */
	public class SortIgnoreCase implements Comparator<Object> {
		public int compare(Object o1, Object o2) {

			String s1 = (String) o1;
			String s2 = (String) o2;
			return s1.toLowerCase().compareTo(s2.toLowerCase());
		}
	}

	/**
	 * Draws A to Z in fixed 29-pixel steps and maps a touch's y coordinate back to a letter with
	 * the same step. It then moves the list to the row the adapter reports for that letter.
	 */
	public class SideBar extends View {
		private char[] letters = new char[] { 'A', 'B', 'C', 'D', 'E', 'F',
				'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
				'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
		private ListView list;
		private final int m_nItemHeight = 29;
		private SectionIndexer sectionIndexter = null;

		public SideBar(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init();
		}

		public SideBar(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}

		public SideBar(Context context) {
			super(context);
			init();
		}

		private void init() {
			setBackgroundColor(0x44FFFFFF);
		}

		public void setListView(ListView _list) {
			list = _list;
			// The list's adapter must implement SectionIndexer, or this cast throws.
			sectionIndexter = (SectionIndexer) _list.getAdapter();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			int y = (int) event.getY();
			// y = 100 gives idx 3 ('D'), which becomes section 4. A touch below the last band is
			// clamped to 25 ('Z'), and one above the top is clamped to 0.
			int idx = y / m_nItemHeight;
			if (idx >= letters.length) {
				idx = letters.length - 1;
			} else if (idx < 0) {
				idx = 0;
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
				if (sectionIndexter == null) {
					sectionIndexter = (SectionIndexer) list.getAdapter();
				}
				// The letter's index in the sections "#A..Z" is passed as the section, so 'A' is passed as 1.
				int position = sectionIndexter.getPositionForSection(idx + 1);
				// -1 means no row was found; the touch is consumed without scrolling.
				if (position == -1) {
					return true;
				}
				list.setSelection(position);
			}
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			Paint paint = new Paint();
			paint.setColor(0xFFA6A9AA);
			paint.setTextSize(20);
			paint.setTextAlign(Paint.Align.CENTER);
			float widthCenter = getMeasuredWidth() / 2;
			for (int i = 0; i < letters.length; i++) {
				// Letter i's baseline is at 29 * (i + 1), so its glyph sits inside the touch band
				// from 29i to 29i + 28 that onTouchEvent maps to i.
				canvas.drawText(String.valueOf(letters[i]), widthCenter, m_nItemHeight + (i * m_nItemHeight), paint);
			}
			super.onDraw(canvas);
		}
	}

	/**
	 * Returns true when Double.parseDouble accepts the text. A digit such as "7" passes and a
	 * letter fails; null raises a NullPointerException that is not caught here.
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
 * Rebuilds the banner rotation when the "updateAds" extra equals "updateAds". If that extra is
 * absent, msg is null and the equals call throws.
 */
private BroadcastReceiver broadcastReceiverUpdateAds= new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
		String msg = intent.getStringExtra("updateAds");
		Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: "+msg);
		if(msg.equals("updateAds"))
			showBannerAds();
	}
};
private SwipeRefreshLayout swipeLayout;
@Override
public void onRefresh() {
	try {

		if (Utils.checkeInternetConnection(mContext)) {
			
				getQnA();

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
	} catch (Exception ex) {
		ex.printStackTrace();
	}
}

}
