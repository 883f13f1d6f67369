/*
 * Shows an expo's meeting schedule as one tab per calendar day, with a rotating ad banner
 * underneath. onCreate resolves the expo from the intent or the stored selected expo id. It
 * expands the expo's stored start and end dates into a day list through getDatesBetTwoDates, then
 * builds a MeetingsFragment and an uppercased day label for each day into the static tabDataArray,
 * which TabsPagerAdapter copies. When a stored notification meeting id maps to one of those days,
 * the pager jumps to that tab. setTheme recolors the header and tab strip from the expo's JSON
 * theme, and each onResume restarts the ad slideshow whose timer onPause cancels.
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
import android.widget.Toast;

import com.sromku.simple.fb.SimpleFacebook;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;
import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.AdsAdapter;
import com.fenromex.xporience.custom.ViewPagerTabStrip;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExhibitor;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelHomeMenu;
import com.fenromex.xporience.db.ModelMeeting;
import com.fenromex.xporience.db.ModelSessionRating;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.entities.TabsEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.ui.fragments.MeetingsFragment;
import com.fenromex.xporience.ui.fragments.XPMessageDialog;
import com.fenromex.xporience.ui.fragments.XProgressDialog;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.NonSwipeableViewPager;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the dialog and navigation hooks of XPBase so they use this activity's fragment
 * manager.
 */
public class MeetingActivity extends XPBase {

	/**
	 * Static, so the adapter, day pager and tab list are shared by every instance; onCreate
	 * replaces or refills them each time it runs.
	 */
	public static TabsPagerAdapter mAdapter;
	public static ViewPager viewPager;
	public  static SimpleFacebook mSimpleFacebook;
	private TabPageIndicator mPageIndicator;
	int defaultSelection=0;
	private ImageView imgHome;
	private ImageView imgBack;
	private ImageView imgSearch;
	private TextView tvHeader;
	private RelativeLayout rlheader;
	private ViewPagerTabStrip tabs;
	/**
	 * Default strip color; setTheme overwrites it with the parsed session strip color when the
	 * theme defines one.
	 */
	private int currentColor = 0xFF666666;
	private Context mContext;
	String headerText = "";

	private String meetingID = "";
	private ModelHomeMenu dbHomeMenu;
	ModelAllFavorites dbAllFavorite;
	
	ModelSessionRating dbSessionRating;
	public XProgressDialog mDlg;
	public ExpoEntity expoEntity;
	ModelMeeting dbMeeting;
	private ModelExpo dbExpo;
	public static ArrayList<TabsEntity> tabDataArray = new ArrayList<TabsEntity>();
	/**
	 * Loop index for the notification tab search, kept as a field because the delayed runnable
	 * reads it after the loop has broken on the match.
	 */
	private int currentTabIndex = 0;
	ModelExhibitor dbexhibitor;
	public static int count=0;
	/**
	 * Date of the meeting named by the stored notification id, or empty when there is none;
	 * compared with the trimmed day strings of the tabs.
	 */
	private String meetingDate="";
	int unReadMeetingCount=0;
	ModelAds dbAds;
	LinearLayout ll_Ads;
	/**
	 * Index of the next ad the slideshow shows; restored from storage in showBannerAds and reset
	 * to 0 in onPause.
	 */
	int position=0;
	ArrayList<String> web=new ArrayList<String>();
	/**
	 * Slideshow timer; showBannerAds cancels the previous one before scheduling, so only the
	 * latest keeps posting.
	 */
	Timer t;
	Handler handler;
	NonSwipeableViewPager mViewPager;
	Runnable runnable;
	public LocalStorage mStore;
	ImageView imgplay;
	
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
		// Paired with the analytics start in onStart.
		Utils.stopAnalytics(this);
		System.gc();
	}
	
	@Override
	protected void onDestroy() {
		Log.i("------>>", "TabActivity ondestroy()");
		super.onDestroy();
	}
	

	 /**
	  * Refreshes the banner ads when a broadcast carries the extra "updateAds" with the value
	  * "updateAds"; any other value leaves the banner as it is.
	  */
	 private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {

		 @Override 
		 public void onReceive(Context context, Intent intent) {
			 String action = intent.getStringExtra("updateAds");
			
			 Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: " + action);
		  if (action.equals("updateAds")){
			  showBannerAds();
		  }
		 }
	 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created first because the stored expo id, user type and notification meeting id are all
		// read from it below.
		mStore=new LocalStorage(this);
		setTheme(R.style.hotel);
		setContentView(R.layout.activity_exhibitor_details_tab);
		mContext=this;
		
		if(mContext == null){
			mContext = getApplicationContext();
		}
		
		dbAllFavorite = new ModelAllFavorites(mContext);
		dbSessionRating=new ModelSessionRating(mContext);
		dbexhibitor=new ModelExhibitor(mContext);
		dbMeeting=new ModelMeeting(mContext);
		dbExpo=new ModelExpo(mContext);
		dbHomeMenu=new ModelHomeMenu(mContext);
		imgHome=(ImageView)findViewById(R.id.img_home);
		imgBack=(ImageView)findViewById(R.id.img_back);
		imgSearch=(ImageView)findViewById(R.id.ImgSearch);
		tvHeader=(TextView)findViewById(R.id.tvheaderTitle);
		imgSearch.setVisibility(View.GONE);
		imgSearch.setImageResource(R.drawable.ic_search);
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);
		
		tabs=(ViewPagerTabStrip) findViewById(R.id.tabs);
		rlheader=(RelativeLayout)findViewById(R.id.rl_header);
		
		// Back arrow hides the soft keyboard and then closes this activity.
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getCurrentFocus can be null when no view has focus; the resulting exception is
				// caught so finish still runs.
				try {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();

			}
		});
		
		
		// Extras are read without a null check, so the launching intent must carry a bundle;
		// expoEntity and headerName may be absent and are filled in below.
		Bundle b = getIntent().getExtras();
		expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
		headerText=b.getString("headerName");
	
		meetingID = mStore.get("gcm_meeting_id", ""); 
		try {
			// Prefixing with an empty string turns a null id into "null", so the two checks
			// together skip null, empty and the literal "null".
			if(!(""+meetingID).equals("") && !meetingID.equals("null")){
				meetingDate=dbMeeting.getMeetingDate(meetingID);
				Log.i("@@@@@@@@@@@@@","meetingDate afterclick on notification "+meetingDate);
			}else{
				meetingDate="";
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// When the intent gave no header, this list supplies the title of the first home menu
		// entry whose menu_id is "9" for the selected expo and user type.
		ArrayList<Map<String, String>> menuList =dbHomeMenu.getHomeMenuData(mStore.get("selected_expo_id", ""), mStore.get("user_type", ""));
		if(headerText==null || headerText.equals("")){
			if(menuList.size()>0){
				for (int index = 0; index < menuList.size(); index++) {
					if(menuList.get(index).get("menu_id").equals("9")){
						headerText = menuList.get(index).get("menu_title");
						break;
					}
				}
			}
		}
		tvHeader.setText(headerText);
		Globals.mTab="";
		
		// Falls back to the expo stored under selected_expo_id when the intent has no usable expo
		// id.
		if(expoEntity==null || expoEntity.getExpoId()==null || expoEntity.getExpoId().equals("")){
			expoEntity=dbExpo.getExpoDetails1(mStore.get("selected_expo_id", ""));
			Log.i("################### ","expoEntity.getExpoId()=========>"+expoEntity.getExpoId());
		}
		
		Log.i("################### ","expoEntity.getExpoId()=========>"+expoEntity.getExpoId());
		
		dbAds=new ModelAds(mContext);
	
		Map<String, String> adMap = dbAds.getFullAds(expoEntity.getExpoId());
		if(adMap!=null && !adMap.isEmpty()){
		}
		
		// Records which screen is active; onResume sets it again, and onBackPressed switches it to
		// "xpdashboard".
		mStore.set(Globals.XPBASE_OF,"xpexpodetails");
		mSimpleFacebook = SimpleFacebook.getInstance(this);
		
		if(!mStore.get("end_user_type", "1").equals("1")){
		}
		
		viewPager = (ViewPager) findViewById(R.id.pager);
		
		ArrayList<String> listDates = new ArrayList<String>();
		try {
			// An empty result leaves listDates empty, so no day tabs are built.
			String startAndEndDates = dbExpo.getExpoStartAndEndDate(expoEntity.getExpoId());
			
			if (startAndEndDates.length()>0)
				listDates = getDatesBetTwoDates(startAndEndDates);
			
			Log.i("", "sliding array size===>" + listDates.size());
			// Cleared first because the list is static and would otherwise keep the tabs of an
			// earlier instance.
			tabDataArray.clear();
			if (listDates.size()>0)
			{
				for (int i = 0; i < listDates.size(); i++) {					
					TabsEntity tabsEntity = new TabsEntity();
					tabsEntity.setTabFragments(new MeetingsFragment(expoEntity,listDates.get(i)));
					Log.i("################### ","expoEntity.getExpoId()=========>"+expoEntity.getExpoId());
					// Parses in the default time zone so the label shows the same calendar day as
					// the string; a parse failure jumps to the catch and leaves only the tabs
					// built so far.
					DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
					Date date = formatter.parse(listDates.get(i));
					String dayOfTheWeek = (String) android.text.format.DateFormat.format("EEE", date);//Day
					String month = (String) android.text.format.DateFormat.format("MMM", date);//month
				String dayDate = (String) android.text.format.DateFormat.format("dd", date);
					// Label is weekday, day of month and month abbreviation joined by spaces, then
					// uppercased, as three letters, two digits and three letters.
					String headerDates = "" + dayOfTheWeek + " " +dayDate+" "+ month;
					Log.i("jfshasfh", "output:" +dayOfTheWeek+" "+dayDate+month );
					tabsEntity.setTabName(headerDates.toUpperCase());
					tabDataArray.add(tabsEntity);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.i("@@@@@@", "tabDataArray.size()==>"+tabDataArray.size());
		// The adapter copies tabDataArray, so later changes to the static list do not reach the
		// pager.
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager(),mContext, tabDataArray);
		Log.i("@@@@@@","mAdapter.getCount();==>"+mAdapter.getCount());
		viewPager.setAdapter(mAdapter);
		mPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		// Binds the indicator before setTheme, which separately binds the styled tab strip to the
		// same pager.
		mPageIndicator.setViewPager(viewPager);
		setTheme();
		viewPager.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				int oldSelected = viewPager.getCurrentItem();
				Log.i("viewPager.getCurrentItem()====> ","viewPager.getCurrentItem()====>" +oldSelected);
				Toast.makeText(mContext, "viewPager.getCurrentItem()" +oldSelected, Toast.LENGTH_LONG).show();
			}
		});
	
		
			// On every day change it refreshes the adapter and empties the fragment back stack.
			ViewPager.SimpleOnPageChangeListener ViewPageListener= new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					super.onPageSelected(position);
					Log.i("viewPager.getCurrentItem()====> ","viewPager.getCurrentItem() ViewPageListener====>" +position);
					Log.i("viewPager.getCurrentItem()====> ","viewPager.getCurrentItem() mAdapter.getPageTitle(position)====>" + mAdapter.getPageTitle(position));
					
					mAdapter.notifyDataSetChanged();
					NetworkUtils.isConnectingToInternet(mContext);
					if (mAdapter.getPageTitle(position).toString().equals("Event Info")) {
					}else if(mAdapter.getPageTitle(position).toString().equals("Exhibitor")){
						
					}
					
					// Pops every back stack entry down to and including the first, so fragments
					// pushed on top of a day tab are discarded when the user moves to another day.
					FragmentManager manager = getSupportFragmentManager();
					if (manager.getBackStackEntryCount() > 0) {
						FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
					    manager.popBackStack(first.getId(),
					                         FragmentManager.POP_BACK_STACK_INCLUSIVE);
					}
				}
			};
			
	// The indicator forwards the pager's page changes to this listener.
	mPageIndicator.setOnPageChangeListener(ViewPageListener);
	
		//If a notification carries a meeting id, open the tab of that meeting's date
	
		if (("" +meetingDate).equals("")) {
			// No notification meeting date, so the first day is shown.
			viewPager.setCurrentItem(0);
		}else{
			if (listDates.size()>0) {
				 
				Log.i("meeting ====> ","meetingDates====>" + meetingDate);
				
				// Stops at the first day string equal to the meeting date; with no match the pager
				// stays on its default first page.
				for(currentTabIndex = 0; currentTabIndex < listDates.size(); currentTabIndex++){
					
					Log.i("meeting ====> ","meeting dates====>" + listDates.get(currentTabIndex));
					
					if (meetingDate.equals(listDates.get(currentTabIndex).trim())){
						// Runs 100 ms later on the UI thread, after onCreate has returned, and
						// reads currentTabIndex, which the break below leaves at the matched day.
						viewPager.postDelayed(new Runnable() {
						    @Override
						    public void run() {
						        viewPager.setCurrentItem(currentTabIndex,true);
						    }
						}, 100L);
						
						break;
					}

				}
			}

		}	
	}

	/**
	 * Styles the header and tab strip from the selected expo's theme JSON. Each color key is
	 * optional, and an empty value skips its step.
	 */
	private void setTheme() {
		
		try {
			Res res = new Res(mContext.getResources());
			ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
			// Prefixing with an empty string turns a null theme into "null", which JSONObject
			// rejects with a JSONException, skipping all styling.
			String colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
			
			Log.d(EventListFragment.class.getSimpleName(), "Tester===" + colorString);

			JSONObject jsonObj = new JSONObject(colorString);
			String headerBgColor = "";
			String headerTxtColor = "";
			String tabBgColor = "";
			String tabTxtColor = "";
			String listBgColor = "";
			String listTxtColor = "";
			String listSubTxtColor ="";
			String buttonBgColor = "";
			String buttonBgActiveColor = "";
			String buttonTxtColor = "";
			String buttonTxtActiveColor = "";
			String headerIconColor = "";
			String sessionStripColor = "";


			if (jsonObj.has("event_detail_page_subtab_header_bg_color")) {
				tabBgColor =  ""  + jsonObj.getString("event_detail_page_subtab_header_bg_color");
			}

			if (jsonObj.has("event_detail_page_subtab_header_text_color")) {
				tabTxtColor =  ""  + jsonObj.getString("event_detail_page_subtab_header_text_color");
			}


			if (jsonObj.has("list_bg_color")) {
				listBgColor =  ""  + jsonObj.getString("list_bg_color");
			}

			if (jsonObj.has("list_txt_color")) {
				listTxtColor =  ""  + jsonObj.getString("list_txt_color");
			}
			if (jsonObj.has("list_subtxt_color")) {
				listSubTxtColor =  ""  + jsonObj.getString("list_subtxt_color");
			}
			if (jsonObj.has("button_bg_color")) {
				buttonBgColor =  ""  + jsonObj.getString("button_bg_color");
			}
			if (jsonObj.has("button_bg_color_active")) {
				buttonBgActiveColor =  ""  + jsonObj.getString("button_bg_color_active");
			}
			if (jsonObj.has("button_text_color")) {
				buttonTxtColor =  ""  + jsonObj.getString("button_text_color");
			}if (jsonObj.has("button_text_color_active")) {
				buttonTxtActiveColor =  ""  + jsonObj.getString("button_text_color_active");
			}

			if (jsonObj.has("session_strip_color")) {
				sessionStripColor =  ""  + jsonObj.getString("session_strip_color");
			}

			if (jsonObj.has("drawer_icon_color")) {
				headerIconColor = ""  + jsonObj.getString("drawer_icon_color");
			}
			if (jsonObj.has("event_detail_page_header_bg_color")) {
				headerBgColor =  ""  + jsonObj.getString("event_detail_page_header_bg_color");
			}

			if (jsonObj.has("event_detail_page_header_text_color")) {
				headerTxtColor =  ""  + jsonObj.getString("event_detail_page_header_text_color");
			}

			

			// Replaces the back image with the home_menu drawable tinted to the icon color; a
			// failure is caught here so the remaining colors still apply.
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
				// Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
				// IllegalArgumentException otherwise; that is caught below and skips every later
				// step, including binding the tab strip to the pager.
				rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(headerBgColor))); 
			}

			if (!headerTxtColor.equals("")) {
				tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(headerTxtColor))); 
			}

			if (!("" + tabBgColor).equals("")) {
				tabs.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(tabBgColor)));
			}

			if (!("" + tabTxtColor).equals("")) {
				tabs.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor(tabTxtColor)));
			}

			
			
			if (!("" + sessionStripColor).equals("")) {
				tabs.setIndicatorColor(res.setNewColor(R.color.background_tab_pressed, Color.parseColor(sessionStripColor)));
				// Kept in currentColor as well as applied to the strip indicator.
				currentColor = res.setNewColor(R.color.background_tab_pressed,Color.parseColor(sessionStripColor));
			}


			// Tabs stretch to fill the strip width, and the strip follows the same pager as the
			// indicator.
			tabs.setShouldExpand(true);
			tabs.setViewPager(viewPager);



		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Serves the prebuilt day fragments, their labels and their icons by position from its own
	 * copy of the tab list.
	 */
	public class TabsPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
		Context mContext;
		private ArrayList<TabsEntity> tabDataArray;
	
		public TabsPagerAdapter(FragmentManager fm, Context mContext, ArrayList<TabsEntity> tabDataArray) {
			super(fm);
			this.mContext = mContext;
			// A private copy, so clearing the static list in a later onCreate does not change this
			// adapter's count.
			this.tabDataArray = new ArrayList<TabsEntity>();
			this.tabDataArray.addAll(tabDataArray);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when it holds no fragment for the position; the
			// fragment was created in onCreate.
			return tabDataArray.get(position).getTabFragments();
		}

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
	
	/**
	 * Expands "start,end" timestamps into every yyyy-MM-dd day from start to end inclusive. Any
	 * parse or split failure is caught and returns whatever was collected, usually an empty list.
	 */
	private ArrayList<String> getDatesBetTwoDates(String startAndEndDates) {
		String startDt = "";
		String endDt = "";
		ArrayList<String> lDates = new ArrayList<String>();
		Date startDate;
		Date endDate;
		try {
			String[] startAndEnd = startAndEndDates.split(",");
			// Only the part before the first space is kept; a value with no space leaves the date
			// empty, so parsing fails and the list stays empty.
			if(startAndEnd[0].contains(" "))
				startDt = startAndEnd[0].split(" ")[0];
			if(startAndEnd[1].contains(" "))
			endDt = startAndEnd[1].split(" ")[0];
			
			Log.i("startDt===>>>>>>","" + startDt);
			Log.i("endDt===>>>>>>","" + endDt);

			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

			// UTC has no daylight-saving shifts, so adding exactly 24 hours always lands on the
			// next calendar day when formatted.
			formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			startDate = formatter.parse(startDt);
			endDate = formatter.parse(endDt);

			long interval = 24 * 1000 * 60 * 60; // 1 day in millis
			long endTime = endDate.getTime();
			long curTime = startDate.getTime();
			// Both ends are inclusive: an end two days after the start yields three strings, an
			// equal start and end yields one, and an end before the start yields none.
			while (curTime <= endTime) {
				Date lDate = new Date(curTime);
				String ds = formatter.format(lDate);
				lDates.add("" + ds);
				curTime += interval;
			}

			for (int i = 0; i < lDates.size(); i++) {

				String lDate = lDates.get(i);
				System.out.println(" Date is ..." + lDate);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lDates;
	}
	
	
	/**
	 * Shows one full-screen ad in a cancelable dialog. An impression is recorded when the dialog
	 * opens, and a click on the image records it again with the click flag set and opens the ad
	 * link.
	 */
	private void showFullAds(Map<String, String> adMap) {
		
		ImageLoader imLoader = new ImageLoader(mContext);
		 
		final Dialog d = new Dialog(mContext,android.R.style.Theme_Black_NoTitleBar);
		d.getWindow().getWindowManager();
		
		d.setContentView(R.layout.ads_dialog);
		d.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.t3));
		d.setCancelable(true);
		
		ImageView imClose	= (ImageView)d.findViewById(R.id.imageView2);
		ImageView imAds		= (ImageView)d.findViewById(R.id.imageView1);
		
		Log.i("@@@@@@@@@@@@@@@","adsId====>"+adMap.get("ads_banner_id"));
		// The false flag marks a view; the click handler below passes true.
		Utils.updateImpressionDB(mContext,adMap.get("ads_banner_id"),false);
		imLoader.DisplayImage(""+adMap.get("banner_image"), imAds, R.drawable.thumbnail);
		
		imClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				d.dismiss();
				
			}
		});
		
		imAds.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				try{
					
					Utils.updateImpressionDB(mContext,adMap.get("ads_banner_id"),true);
					String url =""+adMap.get("link").trim();
					// An empty link leaves the dialog open and starts nothing.
					if(!(""+url).equals("")){
						d.dismiss();
						if(!url.startsWith("https://") && !url.startsWith("http://")){
							url = "http://" + url;
							
						}
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						mContext.startActivity(i);
					}
					
				}catch (Exception e) {
					d.dismiss();
					e.printStackTrace();
				}
			}
		});
		
		d.show();
	}

	public String mflag(String ss) {
		return ss;
	}

	@Override
	public void onPause() {
		super.onPause();
		try {	
			Log.i("------>>", "TabActivity exhibitor details onpause()");
		// Stops the slideshow; the next showBannerAds restores the index from storage, so this
		// reset does not decide the resumed ad.
		position=0;
		if (t != null) {
			t.cancel();
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		try {
			mStore.set(Globals.XPBASE_OF,"xpexpodetails");
			Log.i("################### ","Globals.XPBASE_OF XPExpoDetailTabsActivity=========>"+mStore.get(Globals.XPBASE_OF, "xpdashboard"));
		
			Log.i("------>>", "AgendaActivity onResume()");
			mSimpleFacebook = SimpleFacebook.getInstance(this);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Called after the store updates so the slideshow restarts on every resume.
		showBannerAds();
	}
	
	
	
	/**
	 * Loads the expo's banner ads into the ad pager and starts a timer that advances it; with no
	 * ads it hides the container and schedules nothing.
	 */
	private void showBannerAds() {
		
		ArrayList<Map<String, String>> alist =dbAds.getBannerAds(expoEntity.getExpoId()); 
		ll_Ads=(LinearLayout) findViewById(R.id.ll_Ads);
		if(alist.size()==0){
			ll_Ads.setVisibility(View.GONE);
		}else{
			ll_Ads.setVisibility(View.VISIBLE);
			AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);
			 
			
			mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
			
			mViewPager.setAdapter(mCustomPagerAdapter);
			// Resumes from the last index saved by the slideshow, 0 when none was saved.
			position=mStore.get("ads_banner_lastindex", 0);
			mViewPager.setCurrentItem(position,true);
		    
			// Bound to the calling thread's looper, so Update runs there and not on the Timer
			// thread.
			final Handler handler = new Handler();
			
			final Runnable Update = new Runnable() 
			{
				public void run() 
				{
					Log.i("mViewPager.getCurrentItem()  "+mViewPager.getCurrentItem(),"alist.size()"+(alist.size()-1));
					try {
						// Wraps around: with 3 ads, ticks show 1 and 2, then position 3 is not
						// below 3, so it resets to 0 and jumps there without animation.
						if (position >=alist.size()) 
						{
							position=0;
							mViewPager.setCurrentItem(position, false);
						}
						else
						{
							
							Log.i("slid show", "start");
							
							mViewPager.setCurrentItem(position,true);
						}
						// Saved before the impression update so a later resume restarts at the ad
						// just shown.
						mStore.set("ads_banner_lastindex", position);
						Utils.updateImpressionDB(mContext,alist.get(position).get("ads_banner_id"),false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Advances even when the update failed, so one bad ad does not stall the
					// rotation.
					position++;
				}
			};

			// Stop the previous slideshow timer so timers don't pile up
			if (t != null) {
				t.cancel();
			}
			t= new Timer(); // This will create a new Thread   
			// First tick after 10 seconds, then one every Globals.adsRollTime milliseconds, each
			// posting Update to the handler.
			t.schedule(new TimerTask() 
			{   
				public void run() 
				{
					handler.post(Update);            
				}      
			},10000,Globals.adsRollTime);  
		}
	
	}
	
	public void showProgressDialog() {
		// Non-cancelable, so the user cannot dismiss it; hideProgressDialog closes it through
		// mDlg.
		mDlg = XProgressDialog.getInstance("Please Wait...");
		mDlg.setCancelable(false);
		mDlg.show(getSupportFragmentManager(), "PROGRESS_D");
	}
	
	@Override
	public void hideProgressDialog() {
		// Safe to call before any dialog was shown, since mDlg is then null.
		if(mDlg!=null){
			mDlg.dismiss();
		}
	}
	
	@Override
	public void showMessage(XPMessageDialog.DIALOG_TYPE type,String title, String msg) {
		XPMessageDialog x = XPMessageDialog.getInstance(type, title, msg);
		x.show(getSupportFragmentManager(), "SHOW_MESSAGE");
	}

	@Override
	public void startActivityAndKeep(Class<?> cls) {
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
		 Log.i("222222","<<<<<<---------- first back pressed ------->>>>>>");
		 // Marks the dashboard as the active screen before the default back handling closes this
		 // activity.
		 mStore.set(Globals.XPBASE_OF,"xpdashboard");
		super.onBackPressed(); 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to SimpleFacebook, whose instance onCreate and onResume refresh.
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	}
	
}
