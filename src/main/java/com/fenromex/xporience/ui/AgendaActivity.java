/*
 * Shows an expo's sessions as one tab per date, with a rotating banner-ad strip. onCreate reads
 * the expo, header title, source key and optional session type from the intent extras, then
 * generateTabs builds a date list and a SessionFragmentHotelShow per date, binds a
 * TabsPagerAdapter to the shared viewPager and opens the first date that has sessions. setTheme
 * then colours the header and tab strip from the expo's stored theme JSON and binds the strip to
 * the pager. Static fields such as viewPager, tabDates, mAdapter and expoEntity let other classes
 * read the current tab state, as getCurrentTabDate does. showAds starts a Timer that posts ad
 * rotations to a main-thread Handler, and onDestroy cancels that Timer.
 */
package com.fenromex.xporience.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sromku.simple.fb.SimpleFacebook;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;
import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.AdsAdapter;
import com.fenromex.xporience.adapters.MySpinner;
import com.fenromex.xporience.custom.ViewPagerTabStrip;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExhibitor;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelMeeting;
import com.fenromex.xporience.db.ModelSession;
import com.fenromex.xporience.db.ModelSessionRating;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.entities.TabsEntity;
import com.fenromex.xporience.ui.fragments.SessionFragmentHotelShow;
import com.fenromex.xporience.ui.fragments.XPMessageDialog;
import com.fenromex.xporience.ui.fragments.XProgressDialog;
import com.fenromex.xporience.utils.Globals;

import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NonSwipeableViewPager;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AgendaActivity extends XPBase {
	ModelSession 		dbModelSession;
	private static ModelExpo dbExpo;
	int defaultSelection = 0;
	/**
	 * Static and replaced on every onCreate; it holds keys read here such as selected_expo_id,
	 * selected_session_type and ads_banner_lastindex.
	 */
	public static LocalStorage mStore;
	/**
	 * Taken from the whichFrag extra and passed both to the per-date session count and to each
	 * tab's fragment.
	 */
	private String fromWhere = "";
	private RelativeLayout  rlheader;
	String headerText = "";
	ArrayList<String> headerDtList = new ArrayList<String>();
	public XProgressDialog mDlg;
	private ImageView imgHome;
	private ImageView imgBack;
	public ImageView imgSearch;
	private TextView tvHeader;
	Handler handler;
	Runnable runnable;
	Timer t;
	// timer is part of java.util package
	ImageView imgplay;
	LinearLayout ll_Ads;
	NonSwipeableViewPager mViewPager;
	/**
	 * Index of the next banner the ad rotation shows; onPause resets it to 0.
	 */
	int position = 0;
	ModelAds dbAds;
	public static MySpinner 	filterSpinner;
	ModelAllFavorites dbAllFavorite;
	private String sessionTitle = "";
	/**
	 * Static list that generateTabs clears and refills; the adapter keeps its own copy.
	 */
	public static ArrayList<TabsEntity> tabDataArray = new ArrayList<TabsEntity>();
	/**
	 * Dates in tab order, so a page index is also an index into this list.
	 */
	private static ArrayList<String> tabDates = new ArrayList<String>();
	ModelSessionRating dbSessionRating;
	ModelExhibitor dbexhibitor;
	ModelMeeting dbMeeting;
	int unReadMeetingCount = 0;
	private TabPageIndicator mPageIndicator;
	public static 	ViewPager viewPager;
	public static 	SimpleFacebook   		mSimpleFacebook;
	private boolean first = true;
	public static int count = 0;
	public static TabsPagerAdapter mAdapter;
	public static ExpoEntity expoEntity;
	private Context mContext;
	private ViewPagerTabStrip 		tabs;


	@Override
	protected void onPostResume() {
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
		// Stops the Timer from scheduling further ad rotations once the activity is gone.
		if (t != null)
			t.cancel();
		super.onDestroy();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStore =new LocalStorage(this);
		setTheme(R.style.hotel);
		setContentView(R.layout.activity_exhibitor_details_tab);
		mContext = this;
		if(mContext==null)
			mContext = getApplicationContext();

		tabs = (ViewPagerTabStrip) findViewById(R.id.tabs);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);
		dbAllFavorite = new ModelAllFavorites(mContext);
		dbSessionRating = new ModelSessionRating(mContext);
		dbexhibitor = new ModelExhibitor(mContext);
		dbMeeting = new ModelMeeting(mContext);
		dbExpo = new ModelExpo(mContext);
		dbModelSession = new ModelSession(mContext);
		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		filterSpinner	=	(MySpinner) findViewById(R.id.spinner_filter_leads);
		filterSpinner.setVisibility(View.GONE);
		imgSearch.setVisibility(View.GONE);
		imgSearch.setImageResource(R.drawable.filter_add);
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					// getCurrentFocus can return null when no view has focus; the exception is
					// caught, and finish still runs.
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finish();
			}
		});



		//get expo obj.
		Bundle b	=	getIntent().getExtras();
		// All database lookups below, and the ads, are keyed by this entity's expo id.
		expoEntity	=	(ExpoEntity) b.getSerializable("expoEntity");
		headerText	=	b.getString("headerName");
		tvHeader.setText(headerText);
		fromWhere = b.getString("whichFrag");
		if(getIntent().hasExtra("sessionType"))
			sessionTitle = (String) getIntent().getExtras().get("sessionType");
		Globals.mTab = "";
		dbAds = new ModelAds(mContext);
		// Check whether the DB holds ads rows from the webservice
		Map<String, String> adMap = dbAds.getFullAds(expoEntity.getExpoId());	
		if(adMap != null && !adMap.isEmpty())
		{
		}
		// Marks this screen as current; onResume sets it again and onBackPressed switches it to
		// xpdashboard.
		mStore.set(Globals.XPBASE_OF, "xpexpodetails");
		mSimpleFacebook = SimpleFacebook.getInstance(this);
		if(!mStore.get("end_user_type","1").equals("1"))
		{
		}
		viewPager = (ViewPager) findViewById(R.id.pager);
		mPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		// Must run after viewPager and mPageIndicator are found above, because generateTabs
		// binds the adapter and the indicator to the pager.
		generateTabs();
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float positionOffset,int positionOffsetPixels) {
				// treat the first settled scroll as the selection of the first page
				if(first && positionOffset == 0 && positionOffsetPixels == 0){
					onPageSelected(0);
					first = false;
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});


		// On each page change the adapter is refreshed, the stored sort key is written back with
		// Time as its default, and the fragment back stack is emptied.
		ViewPager.SimpleOnPageChangeListener ViewPageListener = new ViewPager.SimpleOnPageChangeListener() {				
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				mAdapter.notifyDataSetChanged();
				mStore.set("selected_session_type", mStore.get("selected_session_type", "Time"));
				FragmentManager manager = getSupportFragmentManager();
				if (manager.getBackStackEntryCount() > 0) {
					FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
					// Popping inclusively from the first entry removes every entry, so fragments
					// pushed while another date was shown do not stay on screen.
					manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
			}
		};

		//Bind the listener to the page indicator
		mPageIndicator.setOnPageChangeListener(ViewPageListener);
		showAds();
	}


	/**
	 * Rebuilds tabDates, tabDataArray and the adapter, then picks the start page and applies the
	 * theme.
	 */
	private void generateTabs() {

		try
		{
			ArrayList<String> listDates = new ArrayList<String>();
			// One row per session of this expo and session type, so the same date can appear many
			// times.
			ArrayList<Map<String, String>> sessionData = dbModelSession.getDateListFrmSessionType(expoEntity.getExpoId(),sessionTitle);
			if(sessionData.size() > 0)
			{
				listDates.clear();
				// Removes duplicates and keeps first-seen order, e.g. rows dated A, A, B give [A,
				// B].
				for(int i=0;i<sessionData.size();i++)
				{
					String sessionDate = sessionData.get(i).get("session_date");
					if(!listDates.contains(sessionDate))
						listDates.add(sessionDate);
				}	
			}else{

				// With no matching sessions, every day between the expo's start and end dates
				// becomes a tab; an empty result leaves no tabs.
				String startAndEndDates	=	dbExpo.getExpoStartAndEndDate(expoEntity.getExpoId());
				if(startAndEndDates.length() > 0)
					listDates	=	Utils.getDatesBetTwoDates(startAndEndDates);
			}
			tabDates = listDates;
			// Cleared first, so calling this again does not append a second set of tabs.
			tabDataArray.clear();
			ArrayList<Integer> sessionTabsArray = new ArrayList<Integer>();
			if(listDates.size() > 0)
			{
				sessionTabsArray.clear();
				for(int i=0;i<listDates.size();i++)
				{
					try
					{
						// A failed count only leaves this date unmarked; its tab is still built.
						boolean hasSessions = dbModelSession.getDateWiseSessionCount(expoEntity.getExpoId(),listDates.get(i),fromWhere) > 0;
						if(hasSessions)
							sessionTabsArray.add(i);
					}catch(Exception e)
					{
						e.printStackTrace();
					}

					TabsEntity tabsEntity = new TabsEntity();
					tabsEntity.setTabFragments(new SessionFragmentHotelShow(expoEntity,listDates.get(i),sessionTitle,headerText,fromWhere));
					DateFormat formatter ; 
					// Dates are expected as yyyy-MM-dd. A ParseException skips all remaining tabs
					// and the adapter setup, and goes to the outer catch, which still calls
					// setTheme.
					formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
					Date date = formatter.parse(listDates.get(i));

					String dayOfTheWeek	=	(String) android.text.format.DateFormat.format("EEE", date); // Thursday
					String month	= 	(String) android.text.format.DateFormat.format("MMM", date); // Jun
					String dayDate	=	(String) android.text.format.DateFormat.format("dd", date); // 23
					// Builds a label in the form EEE dd MMM. android.text.format.DateFormat uses
					// the default locale for day and month names, and the label is then
					// upper-cased.
					String headerDates = dayOfTheWeek + " "+ dayDate+" "+month;
					tabsEntity.setTabName(headerDates.toUpperCase(Locale.getDefault()));
					tabDataArray.add(tabsEntity);
				}
			}


			//Set up the adapter
			mAdapter = new TabsPagerAdapter(getSupportFragmentManager(),mContext,tabDataArray);
			viewPager.setAdapter(mAdapter);
			// mPageIndicator is also assigned in onCreate, so an exception earlier in this try
			// does not leave it unset.
			mPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
			mPageIndicator.setViewPager(viewPager);
			// open the first date that has sessions
			if(sessionTabsArray.size() > 0)
				viewPager.setCurrentItem(sessionTabsArray.get(0));
			else
				viewPager.setCurrentItem(0);
			// Called on both the success and the failure path, so the tab strip is bound and
			// coloured either way.
			setTheme();
		}catch (Exception e) {
			e.printStackTrace();
			setTheme();
		}
	}

	/**
	 * Serves the fragments prebuilt in TabsEntity objects, by position, with their date labels as
	 * page titles.
	 */
	public class TabsPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
		private ArrayList<TabsEntity> tabDataArray;
		Context mContext;
		public TabsPagerAdapter(FragmentManager fm,Context mContext,ArrayList<TabsEntity> tabDataArray) {

			super(fm);
			this.mContext = mContext;
			// Copying the list means a later clear of the static tabDataArray does not change this
			// adapter's page count.
			this.tabDataArray =new ArrayList<TabsEntity>();
			this.tabDataArray.addAll(tabDataArray);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when no fragment for the position is already
			// held by the manager, so each prebuilt fragment is handed out once per position.
			return tabDataArray.get(position).getTabFragments();
		}

		/**
		 * Get the number of pages in the adapter
		 */
		@Override
		public int getCount() {
			return tabDataArray.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabDataArray.get(position).getTabName();
		}
		@Override
		public int getIconResId(int index) {
			return tabDataArray.get(index).getTabDrawable();
		}
	}
	private void setTheme()
	{
		try 
		{
			System.gc();
			Res res = new Res(mContext.getResources());
			String colorString = "";
			ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
			// The theme is looked up by the stored selected_expo_id rather than expoEntity. A null
			// result becomes the text "null", which JSONObject rejects with a JSONException; that
			// catch still binds the strip.
			colorString = expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""))+"";
			JSONObject jsonObj = null;

			jsonObj = new JSONObject(colorString);

			String headerBgColor = "";
			String headerTxtColor = "";
			String headerIconColor = "";
			String sessionStripColor = "";
			String tabBgColor = "";
			String tabTxtColor = "";
			
			// Each key is optional; a missing key keeps an empty string, and that colour is left
			// as it is.
			if (jsonObj.has("event_detail_page_subtab_header_bg_color")) {
				tabBgColor = "" + jsonObj.getString("event_detail_page_subtab_header_bg_color");
			}
			if (jsonObj.has("event_detail_page_subtab_header_text_color")) {
				tabTxtColor = "" + jsonObj.getString("event_detail_page_subtab_header_text_color");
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

			if(!headerIconColor.equals(""))
			{
				try
				{
					// Tints the home_menu drawable with the theme's icon colour and uses it as the
					// back button image.
					Bitmap mFinalBitmap = Utils.changeImageColor(mContext, R.drawable.home_menu, headerIconColor);
					imgBack.setImageBitmap(mFinalBitmap);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}

			// Color.parseColor throws IllegalArgumentException on an unparseable string; the catch
			// below still binds the strip, and colours already applied stay.
			if(!headerBgColor.equals(""))
				rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(headerBgColor)));
			if(!headerTxtColor.equals(""))
				tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(headerTxtColor)));
			if(!(""+tabBgColor).equals(""))
				tabs.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(tabBgColor)));
			if(!(""+tabTxtColor).equals(""))
				tabs.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor(tabTxtColor)));	
			if(!(""+sessionStripColor).equals(""))
				tabs.setIndicatorColor(res.setNewColor(R.color.background_tab_pressed, Color.parseColor(sessionStripColor)));
			
			tabs.setShouldExpand(true);
			// The tab strip is bound to the pager at the end of this try or in the JSONException or
			// IllegalArgumentException catch, so it stays unbound only when a NotFoundException is
			// thrown above.
			tabs.setViewPager(viewPager);
			System.gc();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			tabs.setShouldExpand(true);
			tabs.setViewPager(viewPager);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			tabs.setShouldExpand(true);
			tabs.setViewPager(viewPager);
		}
	}



	/**
	 * returns the current tabs selected date
	 */
	public static 	String getCurrentTabDate()
	{
		// Needs onCreate to have set viewPager. The page index is looked up in the dates
		// generateTabs used for the tabs.
		ArrayList<String> listDates = tabDates;

		Log.i("", "sliding array size===>"+listDates.size());
		// Returns an empty string when generateTabs produced no dates.
		if(listDates.size() > 0)
		{
			// The pager's current index is valid here because the pages were built from these same
			// dates, in the same order.
			return listDates.get(viewPager.getCurrentItem());
		}

		return "";
	}
	public String mflag(String mfl)
	{
		return mfl;
	}
	@Override
	public void onPause() {
		super.onPause();
		try
		{
			// The Timer keeps running while paused, so the next tick after this shows the first
			// banner.
			position = 0;	

		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {

		try
		{
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			// Restores the screen marker and the SimpleFacebook instance each time the activity
			// comes back to the foreground.
			mSimpleFacebook = SimpleFacebook.getInstance(this);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		super.onResume();
	}

	private void showAds()
	{
		try {
			//Get all ads images ,links from db
			final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(expoEntity.getExpoId());
			ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
			if(alist.size() != 0)
			{
				ll_Ads.setVisibility(View.VISIBLE);
				AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);
				mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
				mViewPager.setAdapter(mCustomPagerAdapter);
				// Resumes from the banner index saved by an earlier rotation, so a new instance
				// continues where the last one stopped.
				position = Integer.parseInt(mStore.get("ads_banner_lastindex", 0)+"");
				mViewPager.setCurrentItem( Integer.parseInt(mStore.get("ads_banner_lastindex", 0)+""), true);
				// Created during onCreate, so the posted updates run on the main thread, where the
				// pager may be changed.
				final Handler handler = new Handler();
				final Runnable Update = new Runnable() {
					public void run() {
						try
						{
							// Wraps around without animation, e.g. with three ads the order is 0,
							// 1, 2, then position 3 is reset to 0.
							if (position >= alist.size()) {
								position = 0;
								mViewPager.setCurrentItem(position, false);

							} else {
								mViewPager.setCurrentItem(position, true);
							}
							mStore.set("ads_banner_lastindex", position);
							// Records one impression for each banner that is shown.
							Utils.updateImpressionDB(mContext,alist.get(position).get("ads_banner_id"),false);
						}catch (Exception e) {
							e.printStackTrace();
						}
						// Runs even after a caught exception, so a failing banner is skipped on
						// the next tick.
						position++;
					}
				};

				t = new Timer();
				// The first tick comes after 10000 ms and then every Globals.adsRollTime ms; the
				// Timer thread only posts Update to the handler.
				t.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.post(Update);
					}
				}, 10000, Globals.adsRollTime);
			}else{
				ll_Ads
				.setVisibility(View.GONE);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	//*********************Showing progress dialog*********************
	public void showProgressDialog()
	{
		// Each call replaces mDlg, so hideProgressDialog dismisses only the most recent dialog.
		mDlg	=	XProgressDialog.getInstance("Please Wait...");
		mDlg.setCancelable(false);
		mDlg.show(getSupportFragmentManager(), "PROGRESS_D");
	}



	//*********************Hiding progress dialog*********************
	@Override
	public void hideProgressDialog()
	{
		if(mDlg != null)
			mDlg.dismiss();
	}

	@Override
	public void showMessage(XPMessageDialog.DIALOG_TYPE type,String title,String msg)
	{
		XPMessageDialog x = XPMessageDialog.getInstance(type,title, msg);
		x.show(getSupportFragmentManager(), "SHOW_MESSAGE");
	}

	@Override
	public void startActivityAndKeep(Class<?> tClass)
	{
		// Unlike startActivity(Class), this leaves this activity on the back stack.
		Intent i = new Intent(this, tClass);
		startActivity(i);
	}


	@Override
	public void startActivity(Class<?> tClass)
	{
		Intent i = new Intent(this, tClass);
		startActivity(i);
		// Finishing here means pressing Back in the new screen does not return to these tabs.
		finish();
	}

	@Override
	public void onBackPressed()
	{
		// Switches the screen marker before the default back handling closes this activity.
		mStore.set(Globals.XPBASE_OF, "xpdashboard");
		super.onBackPressed();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to SimpleFacebook so it can complete requests it started from this
		// activity.
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	}
}
