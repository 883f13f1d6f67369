/*
 * Shows a two-tab pager, venue first and floor plans second, for the expo passed in the launching
 * intent, colours its header and tab strip from the stored theme JSON of the selected expo, and
 * rotates banner ads in a second pager on a timer. onCreate reads the "expoEntity", "headerName"
 * and "map" extras, fills the static tabDataArray, wraps a copy of it in TabsPagerAdapter and then
 * calls setTheme, whose finally block binds the tab strip to the pager. onResume starts a document
 * fetch when online, counts unread meetings and starts the banner rotation through showBannerAds,
 * and onPause cancels that timer. The LocalStorage key "selected_expo_id" is read by the theme
 * lookup, the fetch and sync helpers and the data refresh.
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
import com.fenromex.xporience.db.ContactModel;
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
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.ui.fragments.FloorPlansHall;
import com.fenromex.xporience.ui.fragments.MapFragments;
import com.fenromex.xporience.ui.fragments.VenueFragment;
import com.fenromex.xporience.ui.fragments.XPMessageDialog;
import com.fenromex.xporience.ui.fragments.XProgressDialog;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.NonSwipeableViewPager;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity hosting the expo venue and floor plan tabs, with a rotating ad banner below them.
 */
public class FloorPlanTabActivity extends XPBase {
	/**
	 * Static, so other classes can reach the adapter; each onCreate replaces it with a new
	 * instance.
	 */
	public static TabsPagerAdapter mAdapter;
	int defaultSelection = 0;
	private TabPageIndicator mPageIndicator;
	public static NonSwipeableViewPager viewPager;
	private ViewPagerTabStrip tabs;
	/**
	 * Static list shared across instances of this activity; onCreate clears and refills it, and
	 * the adapter takes its own copy.
	 */
	public static ArrayList<TabsEntity> tabDataArray = new ArrayList<TabsEntity>();
	private Context mContext;
	private RelativeLayout rlheader;
	public static SimpleFacebook mSimpleFacebook;
	private ContactModel mContactModel;
    /**
     * Opaque grey used until setTheme finds a "session_strip_color" value.
     */
    private int currentColor = 0xFF666666;
	private ImageView imgHome,imgBack,imgSearch;
	private TextView tvHeader;
	public static int count = 0;
	public ExpoEntity expoEntity;
	ModelSessionRating dbSessionRating;
	ModelAllFavorites dbAllFavorite;
	ModelExhibitor dbexhibitor;
	ModelMeeting dbMeeting;
	ModelAds dbAds;
	private ModelExpo dbExpo;
	int unReadMeetingCount = 0;
	private Map<String, String> exhibMap;
	public LocalStorage mStore;
	public XProgressDialog mDlg;
	NonSwipeableViewPager mViewPager;
	/**
	 * Index of the next banner ad to select; showBannerAds restores it from "ads_banner_lastindex"
	 * and each timer tick advances it by one.
	 */
	int position = 0;
	/**
	 * Timer driving the banner rotation; it is cancelled before a new one is made, so at most one
	 * runs from this activity.
	 */
	Timer t;
	String headerText = "";
	LinearLayout ll_Ads;

	@Override
	protected void onPostResume() {
		Log.i ("------>>","TabActivity onPostResume()");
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
		Log.i ("------>>","TabActivity ondestroy()");
	    super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created first because the log line and several later steps read the stored expo id.
		mStore = new LocalStorage (this);
		Log.i("#####==========>> ", "#####====expoEntity.getExpoId()==>"
				+ mStore.get("selected_expo_id", ""));
		
		setTheme(R.style.hotel);
		
		// The intent must carry extras holding a serializable "expoEntity" and a "headerName"
		// string; expoEntity is dereferenced throughout without a null check.
		Bundle b = getIntent().getExtras();
		expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
		headerText = b.getString("headerName");
		setContentView(R.layout.activity_floorplan_tab);
		mContext = FloorPlanTabActivity.this;
		
		if (mContext == null) {
			mContext = getApplicationContext();
		}

		tabs = (ViewPagerTabStrip) findViewById(R.id.tabs);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);
		dbAllFavorite = new ModelAllFavorites(mContext);
		dbSessionRating = new ModelSessionRating(mContext);
		dbexhibitor = new ModelExhibitor(mContext);
		dbMeeting = new ModelMeeting(mContext);
		dbExpo = new ModelExpo(mContext);

		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		imgSearch.setVisibility(View.GONE);
		imgSearch.setImageResource(R.drawable.ic_search);
		tvHeader.setText(headerText);
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);
		// Hides the soft keyboard before finishing; the hide step is wrapped in try so any failure
		// there, such as having no focused view, still lets finish run.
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
        // The "map" extra is handed unchanged to VenueFragment when the venue tab is built.
        exhibMap = (Map<String, String>) b.getSerializable("map");
        Globals.mTab ="";
        dbAds = new ModelAds(mContext);
        Map<String, String> adMap = dbAds.getFullAds(expoEntity.getExpoId());
        if (adMap != null && !adMap.isEmpty()) {
		}

		// Marks this screen in LocalStorage under Globals.XPBASE_OF; onResume writes the same
		// value again.
		mStore.set(Globals.XPBASE_OF, "xpexpodetails");
		mSimpleFacebook = SimpleFacebook.getInstance(this);
		mContactModel = new ContactModel(getApplicationContext());
		viewPager = (NonSwipeableViewPager) findViewById(R.id.pager);
		try {
			// Each comma-separated name becomes one TabsEntity in list order, so this string fixes
			// both the tab count and the order: VENUE at index 0, FLOOR PLANS at index 1.
			String[] slidingArray = "venue,floor plans".split(",");
        	Log.i("", "sliding array===>"+Arrays.toString(slidingArray));
        	// Clearing is needed because the list is static; without it a recreated activity would
        	// append a second VENUE and FLOOR PLANS pair.
        	tabDataArray.clear();
			// The id is stored only when none is saved yet, so an id already in storage is kept
			// even if it differs from this expoEntity.
			if (mStore.get("selected_expo_id", "").equals("")) {
				mStore.set("selected_expo_id", expoEntity.getExpoId());
			}
        	if (slidingArray.length > 0) {
        		for(int i=0; i<slidingArray.length; i++) {
        			TabsEntity tabsEntity = new TabsEntity();
    				if (slidingArray[i].equals("venue")) {
    					tabsEntity.setTabFragments(new VenueFragment(exhibMap,expoEntity));
    					tabsEntity.setTabName("VENUE");
    				}else if(slidingArray[i].equals("floor plans")){
						// Floor Plans
						tabsEntity.setTabFragments(new FloorPlansHall(expoEntity, "", ""));
						tabsEntity.setTabName("FLOOR PLANS");
					}else if(slidingArray[i].equals("maps")){
						// Maps 
						tabsEntity.setTabFragments(new MapFragments());
						tabsEntity.setTabName("MASTER FLOOR PLAN");
					}
	               tabDataArray.add(tabsEntity);
        		}
	        }
        } catch (Exception e) {
	       e.printStackTrace();
        }
		Log.i ("@@@@@@","tabDataArray.size()==>"+tabDataArray.size());
		// The adapter copies tabDataArray at this point, so later changes to the static list do
		// not reach it.
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager(),
				mContext, tabDataArray);
		
		Log.i ("@@@@@@","mAdapter.getCount();==>"+mAdapter.getCount());
		viewPager.setAdapter(mAdapter);
		mPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		// The indicator is bound to the pager here, while the ViewPagerTabStrip is bound later in
		// setTheme's finally block.
		mPageIndicator.setViewPager(viewPager);
		
		// Must run after viewPager has its adapter, because setTheme ends by binding the tab strip
		// to that pager.
		setTheme();
		
		viewPager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int oldSelected  = viewPager.getCurrentItem();
				Log.i ("viewPager.()====> ","viewPager.getCurrentItem()====>"+ oldSelected);
				Toast.makeText(mContext, "viewPager.getCurrentItem()"+ oldSelected, Toast.LENGTH_LONG).show();
			}
			
		});
		// On each tab change the adapter is notified and the fragment back stack is cleared.
		ViewPager.SimpleOnPageChangeListener ViewPageListener = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);

				Log.i ("viewPager.()====> ","viewPager.getCurrentItem() ViewPageListener====>"+ position);
				Log.i ("viewPager.()====> ","viewPager.getCurrentItem() mAdapter.getPageTitle(position)====>"+ mAdapter.getPageTitle(position));

				mAdapter.notifyDataSetChanged();

				boolean isOnline = NetworkUtils.isConnectingToInternet(mContext);
				
				if (mAdapter.getPageTitle(position).toString().equals("Event Info")) {
				} else if (!mAdapter.getPageTitle(position).toString().equals("Exhibitor")){
				}				
					
				// return to the root of the fragment back stack when switching tabs
				final FragmentManager manager = getSupportFragmentManager();
				// Popping the first entry with POP_BACK_STACK_INCLUSIVE removes it and every entry
				// above it; with three entries stacked, all three are popped in one call.
				if (manager.getBackStackEntryCount() > 0) {
					FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
					manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
			}
		};
		// Set on the indicator rather than the pager because ViewPagerIndicator's TabPageIndicator
		// registers itself as the pager's listener and forwards page events to the listener set
		// here.
		mPageIndicator.setOnPageChangeListener(ViewPageListener);
        // The pager always opens on the first tab, VENUE.
        viewPager.setCurrentItem(0);
	}

	/**
	 * Reads the theme JSON for the stored expo id and recolours the back icon, header, header
	 * title and tab strip, applying each colour only when its key gave a non-empty string; the
	 * value used for each colour is whatever res.setNewColor returns for the parsed colour.
	 */
	private void setTheme() {
		try {
			Res res = new Res(mContext.getResources());
			ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
			// Prefixing with "" turns a null theme into the text "null", which JSONObject rejects
			// with a JSONException; that is caught below and the finally block still binds the
			// tabs.
			String colorString = "" +expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
			
			Log.d(EventListFragment.class.getSimpleName(),
					"Jordan===" + colorString);
			
			// Any of the eight keys read below may be missing and then reads as an empty string.
			// The tab strip is bound to the pager even when the theme cannot be read.
			JSONObject jsonObj = new JSONObject(colorString);
			
			// optString yields an empty string for a missing key, so each of these stays empty
			// unless the theme supplies it.
			String listBgColor = "" +jsonObj.optString("list_bg_color");
			String color_primary  = "" +jsonObj.optString("list_txt_color");
			String color_secondary  = "" +jsonObj.optString("list_subtxt_color");
			String pressed_button_color  = "" +jsonObj.optString("button_bg_color");
			String normal_button_color = "" +jsonObj.optString("button_bg_color_active");
			String pressed_button_text_color = "" +jsonObj.optString("button_text_color");
			String normal_button_text_color = "" +jsonObj.optString("button_text_color_active");
			String session_strip_color = "" +jsonObj.optString("session_strip_color");

			String headerBGColor = "";
			String headerTextColor ="";
			String headerIconColor = "";
			String tabsBGColor = "";
			String tabsTextColor ="";

			// handled configurable tabs
			if (jsonObj.has("event_detail_page_subtab_header_bg_color")) {
				tabsBGColor = "" +jsonObj.getString("event_detail_page_subtab_header_bg_color");
			}
			if (jsonObj.has("event_detail_page_subtab_header_text_color")) {
				tabsTextColor = "" +jsonObj.getString("event_detail_page_subtab_header_text_color");
			}

			if (jsonObj.has("list_bg_color")) {
				listBgColor = "" +jsonObj.getString("list_bg_color");
			}
			if (jsonObj.has("list_txt_color")) {
				color_primary = "" +jsonObj.getString("list_txt_color");
			}
			if (jsonObj.has("list_subtxt_color")) {
				color_secondary = "" +jsonObj.getString("list_subtxt_color");
			}
			if (jsonObj.has("button_bg_color")) {
				pressed_button_color = "" +jsonObj.getString("button_bg_color");
			}
			if (jsonObj.has("button_bg_color_active")) {
				normal_button_color = "" +jsonObj.getString("button_bg_color_active");
			}
			if (jsonObj.has("button_text_color")) {
				pressed_button_text_color = "" +jsonObj.getString("button_text_color");
			}
			if (jsonObj.has("button_text_color_active")) {
				normal_button_text_color = "" +jsonObj.getString("button_text_color_active");
			}

			// tab indicator color
			if (jsonObj.has("session_strip_color")) {
				session_strip_color = "" +jsonObj.getString("session_strip_color");
			}

			if (jsonObj.has("drawer_icon_color")) {
				headerIconColor = "" +jsonObj.getString("drawer_icon_color");
			}

			// handled configurable headers

			if (jsonObj.has("event_detail_page_header_bg_color")) {
				headerBGColor = "" +jsonObj.getString("event_detail_page_header_bg_color");
			}
			if (jsonObj.has("event_detail_page_header_text_color")) {
				headerTextColor = "" +jsonObj.getString("event_detail_page_header_text_color");
			}
			
			// Recolouring is wrapped on its own so a failure leaves the default back icon and the
			// remaining colours are still applied.
			Bitmap mFinalBitmap = null;
			// The recoloured bitmap is made from the home_menu drawable but is set on the back
			// button.
			if (!headerIconColor.equals("")) {
				try {
					mFinalBitmap = Utils.changeImageColor(mContext,
							R.drawable.home_menu, headerIconColor);

					imgBack.setImageBitmap(mFinalBitmap);
				
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			// Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB"; an unparsable
			// value throws IllegalArgumentException, which skips every colour after it but still
			// reaches the finally block.
			if (!headerBGColor.equals("")) {
				rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(headerBGColor)));
			}
			
			if (!headerTextColor.equals("")) {
				tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(headerTextColor)));
			}
			if (!("" + tabsBGColor).equals("")) {
				tabs.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(tabsBGColor)));
			}
			if (!("" + tabsTextColor).equals("")) {
				tabs.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor(tabsTextColor)));
			}
			if (!("" + session_strip_color).equals("")) {
				tabs.setIndicatorColor(res.setNewColor(R.color.background_tab_pressed, Color.parseColor(session_strip_color)));
				// Keeps the themed indicator colour in currentColor, replacing the grey default.
				currentColor = res.setNewColor(R.color.background_tab_pressed, Color.parseColor(session_strip_color));
			}
			
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			// bind the tabs to the PagerAdapter
			tabs.setShouldExpand(true);
			tabs.setViewPager(viewPager);
		}
	}
	
	/**
	 * Tab Pager Adapter
	 */
	public class TabsPagerAdapter extends FragmentPagerAdapter implements
			IconPagerAdapter {
		Context mContext;
		private ArrayList<TabsEntity> tabDataArray;

		/**
		 * Stores a private copy of the given list, so clearing or refilling the activity's static
		 * list afterwards does not change the page count.
		 */
		public TabsPagerAdapter(FragmentManager fm, Context context,
				ArrayList<TabsEntity> tabDataArray) {
			super(fm);
			this.mContext = context;
			this.tabDataArray = new ArrayList<TabsEntity>();
			this.tabDataArray.addAll(tabDataArray);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when no fragment for the position is already
			// held by the FragmentManager, so the instance built in onCreate is the one shown for
			// each tab.
			return tabDataArray.get(position).getTabFragments();
		}

		// get the number of pages
		@Override
		public int getCount() {
			return tabDataArray.size();
		}

		// return the CharSequence as tile of page, to show it on TabPageIndicator
		@Override
		public CharSequence getPageTitle(int position) {
			// This title is what the page change listener logs and compares against fixed tab
			// names.
			return tabDataArray.get(position).getTabName();
		}

		@Override
		public int getIconResId(int index) {
			return tabDataArray.get(index).getTabDrawable();
		}
	}
	
	/**
	 * Show Full Screen Ads
	 * 
	 * @param adMap
	 */
	private void showFullAds(final Map<String, String> adMap) {
		ImageLoader imLoader = new ImageLoader(mContext);
		final Dialog d;
		d = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar);
		d.getWindow().getWindowManager();
		d.setContentView(R.layout.ads_dialog);
		d.getWindow().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.t3));
		d.setCancelable(true);
		ImageView imClose, imAds;
		imClose = (ImageView) d.findViewById(R.id.imageView2);
		imAds = (ImageView) d.findViewById(R.id.imageView1);
		Log.i("@@@@@@@@@@@@@@@", "adsId====>" + adMap.get("ads_banner_id"));
		Utils.updateImpressionDB(mContext, adMap.get("ads_banner_id"), false);
		imLoader.DisplayImage("" + adMap.get("banner_image"), imAds,
				R.drawable.thumbnail);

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
					Utils.updateImpressionDB(mContext,
							adMap.get("ads_banner_id"), true);
					// trim runs before the "" prefix, so a missing "link" value throws here; the
					// catch below then dismisses the dialog.
					String url = ""+adMap.get("link").trim();
					// An empty link leaves the dialog open; otherwise the dialog closes and the
					// browser intent is started.
					if(!("" + url).equals("")){
						d.dismiss();
					if (!url.startsWith("https://")
							&& !url.startsWith("http://")) {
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
	 * Refreshes all data for the selected expo, passing the stored last-modified date; a null or
	 * empty date is sent as "1", and nothing is requested when offline.
	 */
	protected void getAllDataLastMDate(Context mContext) {
		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
		String lastModifiedDate = dbExpo.getLastMDateExpo(mStore.get(
				"selected_expo_id", ""));
		if (null != lastModifiedDate) {
			if (lastModifiedDate.length() == 0) {
				lastModifiedDate = "1";
			}
		} else {
			lastModifiedDate = "1";
		}

		if (isnet) {
			Log.i("-------> in  scope ",
					"in getAllData scope XPExpoDetailTabsActivity====>");
			Utils.getAllData(lastModifiedDate,
					mStore.get("selected_expo_id", ""), mContext);
		}
	}
	
	/**
	 * Runs two separate uploads, unsynced session ratings for the selected expo and unsynced
	 * favourites, each only when its list is non-empty and the device is online; both lists must
	 * be non-null since size() is called on them.
	 */
	protected void syncUnsyncedData() {
		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
		ArrayList<Map<String, String>> sessionIdAndIsRatingList = new ArrayList<Map<String, String>>();
		sessionIdAndIsRatingList = dbSessionRating.getUnSyncedRating(mStore
				.get("selected_expo_id", ""));

		Log.i("-------> .size()", "sessionIdAndIsRatingList.size()====>"
				+ sessionIdAndIsRatingList.size());

		if (sessionIdAndIsRatingList.size() > 0) {
			if (isnet) {
				Utils.syncUnSyncedSessionRating(mContext,
						mStore.get("end_user_id", ""),
						mStore.get("selected_expo_id", ""),
						sessionIdAndIsRatingList,
						Utils.getsecuritykey1(mContext));
			}
		}

		ArrayList<Map<String, String>> expoIdAndFavTypeList = new ArrayList<Map<String, String>>();
		expoIdAndFavTypeList = dbAllFavorite.getUnSyncedFavExpoId_FavType();

		Log.i("-------> .size()", "expoIdAndFavTypeList.size()====>"
				+ expoIdAndFavTypeList.size());

		if (expoIdAndFavTypeList.size() > 0) {
			if (isnet) {
				Utils.syncParticularUnSyncedFav2(mContext,
					mStore.get("end_user_id", ""), expoIdAndFavTypeList,
					Utils.getsecuritykey1(mContext));
			}
		}
	}

	public String mflag(String ss) {
		return ss;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		try {
			Log.i ("------>>","TabActivity exhibitor details onpause()");
			
			// The banner timer is started again by showBannerAds in onResume.
			if (t != null) {
				t.cancel();
			}
			
			position=0;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			boolean isnet = NetworkUtils.isConnectingToInternet(this);
			
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");

			Log.i("################### ",
					"Globals.XPBASE_OF XPExpoDetailTabsActivity=========>"
							+ mStore.get(Globals.XPBASE_OF, "xpdashboard"));

			Log.i ("------>>","TabActivity onResume()");

			// The expo document fetch runs only while online; the unread meeting count is read
			// from the local model either way.
			if(isnet)
			{
				Log.i("-------> in  scope ",
						"in getExpoDocuments scope XPExpoDetailTabsActivity11111====>");
				Utils.getExpoDocuments(mContext,
						mStore.get("selected_expo_id", ""),
						mStore.get("end_user_id", ""));
			}
			
			unReadMeetingCount = dbMeeting.getUnreadMeetings(expoEntity.getExpoId());

			Log.i(" onResume ===>", "-->unReadMeetingCount onResume TabActivity===>"
					+ unReadMeetingCount);
			
			// Refreshes the SimpleFacebook instance for this activity; onActivityResult forwards
			// results to it.
			mSimpleFacebook = SimpleFacebook.getInstance(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Outside the try block, so the banner rotation starts even if an earlier step throws.
		showBannerAds();
	}

	private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Rebuilds the banner only when the "updateAds" extra equals "updateAds"; the extra
			// must be present, as equals is called on it.
			String action = intent.getStringExtra("updateAds");
			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: "+action);
			
			if (action.equals("updateAds")) {
				showBannerAds();
			}
		}
	};
	
	/**
	 * Loads the banner ads for the current expo; an empty list hides the banner area, otherwise a
	 * fresh adapter is set, the saved index is restored and a timer is started to advance the ads.
	 */
	private void showBannerAds() {
		final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(expoEntity
				.getExpoId());
		ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
		if (alist.size() != 0) {
			ll_Ads.setVisibility(View.VISIBLE);
			AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);
			mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
			mViewPager.setAdapter(mCustomPagerAdapter);
			// Resumes from the index stored by the last tick, so the rotation continues across
			// pauses and later calls.
			position = mStore.get("ads_banner_lastindex", 0);
			mViewPager.setCurrentItem(position, true);
			// The Handler is bound to the thread that calls showBannerAds, normally the main
			// thread, so Update can touch the views while the Timer itself runs on its own
			// background thread.
			final Handler handler = new Handler();

			// rolls the banner to the next ad and records its impression
			final Runnable Update = new Runnable() {
				public void run() {
					Log.i ("mViewPager.()  " + mViewPager.getCurrentItem(),"alist.size()" + (alist.size() - 1));

					try {
						// Once the index passes the last ad it wraps to 0 and jumps there without
						// animation. Otherwise it slides to the current index. For example, with 3
						// ads and a saved index of 0, the ticks select 0, 1, 2, then 0 again.
						if (position >= alist.size()) {
							position = 0;
							mViewPager.setCurrentItem(position, false);
						} else {
							Log.i ("slid show", "start");
							mViewPager.setCurrentItem(position, true);
						}

						// Saving the index here is what lets the next showBannerAds call resume
						// from the same ad.
						mStore.set("ads_banner_lastindex", position);
						Utils.updateImpressionDB(mContext, alist.get(position)
								.get("ads_banner_id"), false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Advances after every tick, even when the try block threw, so the next tick
					// moves on or wraps.
					position++;
				}
			};

			// Cancelling the old timer keeps repeated calls, such as from onResume and the update
			// broadcast, from stacking several rotations.
			if (t != null) {
				t.cancel();
			}
			t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {

					handler.post(Update);
				}
			}, 10000, Globals.adsRollTime);
		}
		else
			ll_Ads.setVisibility(View.GONE);
	}

	/**
	 * The dialog cannot be cancelled by the user and stays until hideProgressDialog dismisses the
	 * instance stored in mDlg.
	 */
	public void showProgressDialog() {
		mDlg = XProgressDialog.getInstance("Please Wait...");
		mDlg.setCancelable(false);
		mDlg.show(getSupportFragmentManager(), "PROGRESS_D");
	}

	@Override
	public void hideProgressDialog() {
		if (mDlg != null)
			mDlg.dismiss();
	}

	@Override
	public void showMessage(XPMessageDialog.DIALOG_TYPE type, String title, String msg) {
		XPMessageDialog x = XPMessageDialog.getInstance(type, title, msg);
		x.show(getSupportFragmentManager(), "SHOW_MESSAGE");
	}

	@Override
	public void startActivityAndKeep(Class<?> cls) {
		// Unlike startActivity(Class), this keeps the current activity on the stack.
		Intent i = new Intent(this, cls);
		startActivity(i);
	}

	@Override
	public void startActivity(Class<?> cls) {
		Intent i = new Intent(this, cls);
		startActivity(i);
		// Finishes this activity after launching the next one, so going back does not return here.
		this.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	    // SimpleFacebook needs every activity result forwarded so its pending Facebook requests
	    // can complete.
	    mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	}

}
