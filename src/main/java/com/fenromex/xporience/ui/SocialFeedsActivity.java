/*
 * Shows one expo's social feeds as icon tabs in a ViewPager, with a rotating banner-ad strip below
 * them. onCreate reads the expo and header text from the launching Intent and turns a stored
 * comma-separated list of network names into TabsEntity entries. It hands them to the inner
 * TabsPagerAdapter, which serves each tab's fragment and icon to the pager, the icon indicator and
 * the tab strip. setTheme then recolours the header, back icon and tab strip from the expo's
 * stored theme JSON. onResume starts the banner rotation in showBannerAds on a Timer whose ticks
 * post to the main thread, onPause cancels that Timer, and the shared position field carries the
 * ad index between ticks.
 */
package com.fenromex.xporience.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sromku.simple.fb.SimpleFacebook;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.AdsAdapter;
import com.fenromex.xporience.custom.ViewPagerTabStrip;
import com.fenromex.xporience.db.ContactModel;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.entities.TabsEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.ui.fragments.FeedTweeterFragment;
import com.fenromex.xporience.ui.fragments.WebviewCommonFragment;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialFeedsActivity extends XPBase {
	
	/**
	 * Static handle that onCreate and onResume reassign to this instance; onActivityResult
	 * forwards every result to it.
	 */
	public static SimpleFacebook mSimpleFacebook;
	public LocalStorage mStore;
	private Context mContext;
	private TextView tvHeader;
	private ImageView imgSearch, imgHome, imgBack;
	private ProgressDialog pd;
	private RelativeLayout rlheader;
	public static TabsPagerAdapter mAdapter;
	/**
	 * Static, so it outlives the activity; onCreate clears it only when the stored title list is
	 * non-empty, otherwise it keeps the entries an earlier instance added and the adapter copies
	 * those.
	 */
	public static ArrayList<TabsEntity> tabDataArray = new ArrayList<TabsEntity>();
	public static ViewPager viewPager;
	private TabPageIndicator mPageIndicator;
	
	private ViewPagerTabStrip tabs;
	private ContactModel mContactModel;
	public ExpoEntity expoEntity;
	int defaultSelection = 0;
	public XProgressDialog mDlg;
	String[] slidingArray = null;
	/**
	 * Default grey for the tab strip indicator, replaced by setTheme when the theme carries
	 * session_strip_color.
	 */
	private int currentColor = 0xFF666666;
	public static int	count=0;
	String headerText = "";
	int unReadMeetingCount = 0;
	
	LinearLayout ll_Ads;
	ModelAds dbAds;
	Runnable runnable;
	Handler handler; 

	NonSwipeableViewPager mViewPager;
	Timer t;
	/**
	 * Index of the next banner to show: showBannerAds loads it from the stored last index, each
	 * timer tick increments it, and onPause resets it to 0.
	 */
	int position=0;

	private String slidingArrayStr = "";
	
	ImageView imgplay;
	private ModelExpo dbExpo;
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStore = new LocalStorage(this);
		setTheme(R.style.hotel);
		setContentView(R.layout.activity_exhibitor_details_tab);
		mContext = this;
		// Blocking dialog shown only around the getSocialMediaDetails request.
		pd = new ProgressDialog(mContext);
		pd.setMessage("Please wait....");
		pd.setCancelable(false);
		pd.setTitle("Checking floor plan updates...");
		if (mContext == null) {
			mContext = getApplicationContext();
		}

		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);

		imgSearch.setVisibility(View.GONE);
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);

		tabs = (ViewPagerTabStrip) findViewById(R.id.tabs);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// getCurrentFocus returns null when no view has focus; the resulting exception
					// is caught so finish() below still runs.
					InputMethodManager imm = (InputMethodManager) SocialFeedsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(SocialFeedsActivity.this.getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				SocialFeedsActivity.this.finish();

			}
		});
		
		dbExpo = new ModelExpo(mContext);
		
		
		// The launching Intent must carry a Serializable ExpoEntity under "expoEntity" and a
		// "headerName" string; expoEntity is dereferenced right below and again in showBannerAds,
		// so a missing extra stops creation.
		Bundle bundle = getIntent().getExtras();
	    expoEntity = (ExpoEntity) bundle.getSerializable("expoEntity");
	    headerText = bundle.getString("headerName");
		
		tvHeader.setText(headerText);
		Globals.mTab = "";
	    
	    Log.i("################### ", "expoEntity.getExpoId()=========>"+expoEntity.getExpoId());
	    
	    
	    dbAds = new ModelAds(mContext);
	    Map<String, String> adMap = dbAds.getFullAds(expoEntity.getExpoId());
	    if(adMap != null && !adMap.isEmpty())
	    {
	    }
	    
	    // Marks this screen in XPBASE_OF while it is open; onBackPressed sets it back to
	    // "xpdashboard".
	    mStore.set(Globals.XPBASE_OF, "xpexpodetails");
	    mSimpleFacebook = SimpleFacebook.getInstance(this);
		
	    
	    mContactModel = new ContactModel(getApplicationContext());
	    
	    if(!mStore.get("end_user_type", "1").equals("1")) {
	    	
	    } 
	    
	    
		viewPager = (ViewPager) findViewById(R.id.pager);
		try {
		
		// Square brackets are stripped and the rest is split on commas, so "[twitter, facebook]"
		// gives "twitter" and " facebook", and the trim in each comparison absorbs the space.
		// Matching is case-sensitive. A stored "[]" passes the empty check, becomes "", and
		// "".split(",") yields one empty entry that matches no network.
		slidingArrayStr = mStore.get(Globals.socialMediaTitles, "");
		  if(!(slidingArrayStr.equals(""))) {
			  
			slidingArrayStr = slidingArrayStr.replace("[", "");
			slidingArrayStr = slidingArrayStr.replace("]", "");
			Log.i("", "getSocial sliding slidingArrayStr===>"+slidingArrayStr);
			slidingArray = slidingArrayStr.split(",");
			Log.i("", "sliding array===>" + Arrays.toString(slidingArray));
			tabDataArray.clear();
			  
			   if (slidingArray.length > 0) {
				   for(int i = 0 ; i < slidingArray.length;i++) {
					   
					   TabsEntity te = new TabsEntity();
							
					   // Twitter gets a web-view fragment when the stored Twitter value contains
					   // "twitter.com", as the URLs written by getSocialMediaDetails do; otherwise
					   // it gets the native feed fragment built from expoEntity.
					   if (slidingArray[i].trim().equals("twitter")) {
						  if(mStore.get(Globals.twitterScreenName, "").contains("twitter.com")) {
							  	te.setTabFragments(new WebviewCommonFragment("twitter"));
								te.setTabDrawable(R.drawable.twitter32);
								te.setTabName("");
							} else { 
						
								te.setTabFragments(new FeedTweeterFragment(expoEntity));
							te.setTabDrawable(R.drawable.twitter32);
							te.setTabName("");
						
							}
				   } else if (slidingArray[i].trim().equals("facebook")) {
					   te.setTabFragments(new WebviewCommonFragment("facebook"));
						te.setTabDrawable(R.drawable.facebook32);
						te.setTabName("");
				   } else if (slidingArray[i].trim().equals("linkedin")) {
					   te.setTabFragments(new WebviewCommonFragment("linkedin"));
						te.setTabDrawable(R.drawable.linkedin32);
						te.setTabName("");
				   } else if (slidingArray[i].trim().equals("youtube")) {
					   te.setTabFragments(new WebviewCommonFragment("youtube"));
						te.setTabDrawable(R.drawable.youtube32_2);
						te.setTabName("");
				   } else if (slidingArray[i].trim().equals("instagram")) {
					   te.setTabFragments(new WebviewCommonFragment("instagram"));
						te.setTabDrawable(R.drawable.instagram_32);
						te.setTabName("");
				   } else if (slidingArray[i].trim().equals("pinterest")) {
					   te.setTabFragments(new WebviewCommonFragment("pinterest"));
						te.setTabDrawable(R.drawable.pinterest_32);
						te.setTabName("");
				   }
						
				   // Every entry is added, including ones matching none of the six names, which
				   // carry no fragment or icon; the stored list's order is the tab order.
				   tabDataArray.add(te);
				}

			}
		}
			Log.i("@@@@@@", "tabDataArray.size()==>"+tabDataArray.size());
			// The adapter copies the list, so later changes to the static tabDataArray do not
			// reach it.
			mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), mContext, tabDataArray);
			Log.i("@@@@@@", "mAdapter.getCount();==>"+mAdapter.getCount());
			viewPager.setAdapter(mAdapter);
			mPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
			// The icon indicator and the tab strip both bind to the same pager, so the same tab
			// icons appear in two views.
			mPageIndicator.setTabIconLocation(1);
			mPageIndicator.setViewPager(viewPager);
			tabs.setViewPager(viewPager);	
				
		} catch (Exception e) {
					e.printStackTrace();
		}
		
		// Runs after the strip is bound; setTheme binds the strip to the pager again once its
		// colours are set.
		setTheme();
		
		viewPager.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int oldSelected = viewPager.getCurrentItem();
				Log.i("viewPager.()====> ", "viewPager.getCurrentItem()====>"+ oldSelected);
				Toast.makeText(mContext, 
						"viewPager.getCurrentItem()"+oldSelected, Toast.LENGTH_LONG).show();
			}
		});
		
		ViewPager.SimpleOnPageChangeListener ViewPageListener = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				Log.i("viewPager.()====> ", "viewPager.getCurrentItem() ViewPageListener====>"+ position);
				Log.i("viewPager.()====> ", "viewPager.getCurrentItem() mAdapter.getPageTitle(position)====>"+ mAdapter.getPageTitle(position));
				// Clears the whole back stack on a tab change by popping up to and including its
				// first entry, so fragments pushed inside one tab do not stay shown on the next.
				mAdapter.notifyDataSetChanged();
				NetworkUtils.isConnectingToInternet(mContext);
				// Return to the first back stack entry when the tab changes
				FragmentManager manager = getSupportFragmentManager();
				if(manager.getBackStackEntryCount() > 0){
				FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
				manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
				
			}
		};
		
		// TabPageIndicator registers itself as the pager's listener in setViewPager and forwards
		// page events, so a listener set directly on the pager would displace the indicator.
		mPageIndicator.setOnPageChangeListener(ViewPageListener);
		viewPager.setCurrentItem(0);
		
	}

	
	/**
	 * The theme comes from the expo id stored under "selected_expo_id", not from expoEntity. With
	 * no theme row the concatenation yields the text "null", the JSONObject constructor throws,
	 * the catch below swallows it, and nothing is recoloured.
	 */
	private void setTheme() {
		try {
			Res res = new Res(mContext.getResources());

			ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);

			String colorString = ""
					+ expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
			Log.d(EventListFragment.class.getSimpleName(), "Jordan==="
					+ colorString);
			JSONObject jsonObj = new JSONObject(colorString);

			String header_bg_color = "", header_txt_color = "", drawer_icon_color = "", sub_header_bg_color = "", sub_header_txt_color = "", list_bg_color = "", list_txt_color = "", list_subtxt_color = "", button_bg_color = "", button_bg_color_active = "", button_text_color = "", button_text_color_active = "", divider_color = "";

			// Every key is optional; a missing key leaves its value empty and the matching
			// recolouring step is skipped.
			if (jsonObj.has("event_detail_page_subtab_header_bg_color")) {
				sub_header_bg_color = "" + jsonObj.getString("event_detail_page_subtab_header_bg_color");
			}
			if (jsonObj.has("event_detail_page_subtab_header_text_color")) {
				sub_header_txt_color = "" + jsonObj.getString("event_detail_page_subtab_header_text_color");
			}
			if (jsonObj.has("event_detail_page_header_bg_color")) {
				header_bg_color = "" + jsonObj.getString("event_detail_page_header_bg_color");
			}
			if (jsonObj.has("event_detail_page_header_text_color")) {
				header_txt_color = "" + jsonObj.getString("event_detail_page_header_text_color");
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
				button_bg_color_active = ""
						+ jsonObj.getString("button_bg_color_active");
			}
			if (jsonObj.has("button_text_color")) {
				button_text_color = "" + jsonObj.getString("button_text_color");
			}
			if (jsonObj.has("button_text_color_active")) {
				button_text_color_active = ""
						+ jsonObj.getString("button_text_color_active");
			}

			if (jsonObj.has("session_strip_color")) {
				divider_color = "" + jsonObj.getString("session_strip_color");
			}
			if (jsonObj.has("drawer_icon_color")) {
				drawer_icon_color = "" + jsonObj.getString("drawer_icon_color");
			}

			// Tints the home_menu drawable with the drawer icon colour and puts it on the back
			// button; a failure here is caught locally and does not stop the colour steps after
			// it.
			if (!drawer_icon_color.equals("")) {
				try {
					Bitmap mFinalBitmap = Utils.changeImageColor(mContext,
							R.drawable.home_menu, drawer_icon_color);
					imgBack.setImageBitmap(mFinalBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Values must be in a form Color.parseColor accepts, such as #RRGGBB or #AARRGGBB. The
			// IllegalArgumentException it throws is caught at the end of this method.
			if (!header_bg_color.equals("")) {
				// An invalid colour throws out of the whole method, so steps after it are skipped
				// while those already applied stay; a bad header_bg_color leaves the header text
				// and tab strip uncoloured.
				rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header,
						Color.parseColor(header_bg_color)));
			}
			if (!header_txt_color.equals("")) {
				tvHeader.setTextColor(res.setNewColor(R.color.header_text_color,
						Color.parseColor(header_txt_color)));

			}
			// The sub-header colours go to the tab strip: background first, then its text.
			if (!("" + sub_header_bg_color).equals("")) {
				tabs.setBackgroundColor(res.setNewColor(R.color.hotel_header,
						Color.parseColor(sub_header_bg_color)));
			}
			if (!("" + sub_header_txt_color).equals("")) {
				tabs.setTextColor(res.setNewColor(R.color.hotel_text, Color
						.parseColor(sub_header_txt_color)));
			}
			// The divider colour is computed twice, once for the strip indicator and once to keep
			// in currentColor.
			if (!("" + divider_color).equals("")) {
				tabs.setIndicatorColor(res.setNewColor(
						R.color.background_tab_pressed,
						Color.parseColor(divider_color)));
				currentColor = res.setNewColor(
						R.color.background_tab_pressed,
						Color.parseColor(divider_color));
			}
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
	 * Shows one ad full-screen in a cancellable dialog; an impression is recorded (false) when it
	 * opens and a click is recorded (true) when the image is tapped.
	 */
	private void showFullAds(final Map<String, String> adMap)
	{
		
		ImageLoader imLoader = new ImageLoader(mContext);

		final Dialog d = new Dialog(mContext,
				android.R.style.Theme_Black_NoTitleBar);

		d.getWindow().getWindowManager();
		d.setContentView(R.layout.ads_dialog);
		d.getWindow().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.t3));

		d.setCancelable(true);
		ImageView imClose = (ImageView) d.findViewById(R.id.imageView2);
		ImageView imAds = (ImageView) d.findViewById(R.id.imageView1);

		Log.i("@@@@@@@@@@@@@@@", "adsId====>"+adMap.get("ads_banner_id"));
		Utils.updateImpressionDB(mContext, adMap.get("ads_banner_id"), false);
		imLoader.DisplayImage(""+adMap.get("banner_image"),
				imAds, R.drawable.thumbnail);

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
					// A missing "link" throws here and the catch only dismisses the dialog; an
					// empty link leaves the dialog open and opens nothing.
					String url = ""+adMap.get("link").trim();
					if (!(""+url).equals("")) {
						d.dismiss();
						if(!(url.startsWith("https://") || url.startsWith("http://"))){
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
	 * Serves the tab entities to the pager and supplies the same drawable through both icon
	 * interfaces, IconPagerAdapter for TabPageIndicator and IconTabProvider for ViewPagerTabStrip.
	 */
	public class TabsPagerAdapter extends FragmentPagerAdapter implements
			IconPagerAdapter, ViewPagerTabStrip.IconTabProvider {
		Context mContext;
		private ArrayList<TabsEntity> tabDataArray;
		
		public TabsPagerAdapter(FragmentManager fm, Context mContext, ArrayList<TabsEntity> tabDataArray) {
			super(fm);
			this.mContext = mContext;
			// Copies the caller's list so its contents at construction time fix getCount and
			// positions.
			this.tabDataArray = new ArrayList<TabsEntity>();
			this.tabDataArray.addAll(tabDataArray);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragment instance held by the entity; FragmentPagerAdapter calls this
			// only when the fragment manager holds no fragment for that position yet.
			return this.tabDataArray.get(position).getTabFragments();
		}

		@Override
		public int getCount() {
			return this.tabDataArray.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return this.tabDataArray.get(position).getTabName();
		}
		
		
		@Override
		public int getIconResId(int index) {
			return this.tabDataArray.get(index).getTabDrawable();
		}

		@Override
		public int getPageIconResId(int position) {
			return this.tabDataArray.get(position).getTabDrawable();
		}

	}
	
	/**
	 * The banner Timer is cancelled here because showBannerAds creates a new one on every resume;
	 * without this each resume would add another rotation.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {
			// Stop the banner rotation so timers don't pile up across resumes
			if (t != null) {
				t.cancel();
				t = null;
			}
			Log.i("------>>", "TabActivity exhibitor details onpause()");
			// Reset is overwritten on the next resume, which reloads the index saved under
			// "ads_banner_lastindex".
			position=0;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	
	private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast must carry the "updateAds" extra; when it equals "updateAds" the
			// banner strip is rebuilt from the database.
			String action=intent.getStringExtra("updateAds");
			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: "+action);
			if(action.equals("updateAds"))
			{
				showBannerAds();
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		
		Log.i("------>>", "TabActivity onResume()");
		try {
			mStore.set(Globals.XPBASE_OF , "xpexpodetails");
			Log.i("################### ", "Globals.XPBASE_OF XPExpoDetailTabsActivity=========>"+mStore.get(Globals.XPBASE_OF, "xpdashboard"));
			
			mSimpleFacebook = SimpleFacebook.getInstance(this);
			// The ad list is read again on each resume, so ads synced while paused appear without
			// recreating the activity.
			showBannerAds();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showBannerAds()
	{
		// An empty list hides the strip and schedules no timer.
		final ArrayList<Map<String,String>> alist = dbAds.getBannerAds(expoEntity.getExpoId());
		ll_Ads = (LinearLayout)findViewById(R.id.ll_Ads);
		if(alist.size() != 0)
		{
			ll_Ads.setVisibility(View.VISIBLE);
			AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);
	        mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
	        mViewPager.setAdapter(mCustomPagerAdapter);
	        
	        // Rotation resumes at the last stored index, animated if it differs from the pager's
	        // current page.
	        position=mStore.get("ads_banner_lastindex", 0);
	        mViewPager.setCurrentItem(position,true);
	        
			
			 // Created on the main thread, so Update runs there; the Timer thread only posts to
			 // it, because the pager must be changed from the main thread.
			 final Handler handler = new Handler();
				
				// Advances the banner pager and records an impression for the shown ad
				final Runnable Update = new Runnable() {
				     public void run() {
				    	 Log.i("mViewPager.()  "+mViewPager.getCurrentItem(), "alist.size()" +(alist.size()-1));
				    	 try {
				    		 // Once position passes the last index (alist.size() - 1) it wraps to
				    		 // 0 and jumps there without animation; otherwise the pager scrolls
				    		 // with animation. With three ads, a tick at position 3 shows ad 0.
				    		 // The index is saved and an impression is recorded before position is
				    		 // advanced for the next tick.
				    		 if (position>=alist.size()) {
					    		    position = 0;
					    		    mViewPager.setCurrentItem(position,false);
					    		} else {
					    			Log.i("slid show", "start");
					    		    mViewPager.setCurrentItem(position,true);
					    		    
					    		}
					    		
					    		
					    		mStore.set("ads_banner_lastindex", position);
					    		// The stored index and impression use the position after wrapping,
					    		// so they always name the ad actually shown.
					    		Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);
				    	 }
				    	 catch(Exception e) {
				    		 e.printStackTrace();
				    	 }
				    	
				    	 // Runs even when the tick threw, so one failing ad does not stop the
				    	 // rotation from advancing.
				    	 position++;
				     }
				 };
				// First tick after 10000 ms, then one every Globals.adsRollTime ms until onPause
				// cancels it.
				t = new Timer(); 
				t.schedule(new TimerTask() {
				     @Override
				     public void run() {
				       handler.post(Update);
				     }
				 }, 10000, Globals.adsRollTime);
		}
		else
		{
			ll_Ads.setVisibility(View.GONE);
		}
		
	}
	
	
	
	
	
	
	
	
	/**
	 * Fetches per-network feed URLs for the selected expo and stores them; titles are matched
	 * exactly as "Facebook", "Linkdin", "Youtube" and "Twitter", and any other title is ignored.
	 */
	private void getSocialMediaDetails()
	{
        pd.show();
		String url = "https://events.example/WTC2018/XPAPI/user.php?operation=getSocialFeedURL&event_id="
       + mStore.get("selected_expo_id", "");
		Log.i("url ", "getSocialMediaDetails-->" + url);
		Utils.clearVollyCache();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i("resp-->  ", "getSocialMediaDetails-->" + response);
						try {
			    			int status = response.getInt("status");
			    			int message = response.getInt("message");
			    			// Only status 1 with message 6 is read as data; message 2 just closes
			    			// the dialog. A missing "status" or "message" throws and closes it in
			    			// the catch.
			    			if(status == 1 && message == 6) {
			    				try {
									JSONArray jArray = response.getJSONArray("data");
									if(jArray.length() > 0 ) {
								  
										for (int i = 0; i < jArray.length(); i++) {
											
											JSONObject jObj = jArray.getJSONObject(i);
											if(jObj.getString("title").equals("Facebook")) {
												mStore.set(Globals.facebookScreenName, jObj.getString("social_feed_url"));
											} else if(jObj.get("title").equals("Linkdin"))	{
												mStore.set(Globals.linkedInScreenName, jObj.getString("social_feed_url"));
											} else if(jObj.get("title").equals("Youtube")) {
												mStore.set(Globals.youTubeScreenName, jObj.getString("social_feed_url"));
											} else if(jObj.get("title").equals("Twitter")) {
												mStore.set(Globals.twitterScreenName, jObj.getString("social_feed_url"));
											}
											
										}
										
										
									}
									pd.dismiss();
									
								} catch (Exception ex) {
									ex.printStackTrace();
									pd.dismiss();
								}
			    			}
			    			else if (message == 2) {
			    				pd.dismiss();
							}
			    		}
			    		catch(Exception e) {
			    			pd.dismiss();
			    		}
						
						
					}
				}, new Response.ErrorListener() {


			@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(" get notifi", "load-->" + error);
						Utils.handleError(mContext, error, 0);
						pd.dismiss();
					}
				});

		// Sets the timeout from Globals.timeOutLimit with Volley's default retry count and backoff
		// multiplier.
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
				Globals.timeOutLimit,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Adding request to request queue
		AppController.getInstance().addTorequestQueue(jsonObjReq,
				"Expo");

	
	}
	
	
	
	/**
	 * Non-cancellable progress fragment; hideProgressDialog dismisses the last one shown, if any.
	 */
	public void showProgressDialog() {
		mDlg = XProgressDialog.getInstance("Please Wait...");
		mDlg.setCancelable(false);
		mDlg.show(getSupportFragmentManager(), "PROGRESS_D");
	}

	@Override
	public void hideProgressDialog() {
		if (mDlg != null) {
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
		Intent i = new Intent(this, cls);
		startActivity(i);
	}

	@Override
	public void startActivity(Class<?> cls) { 
		Intent i = new Intent(this, cls);
		startActivity(i);
		this.finish(); 
	}

	@Override
	public void onBackPressed() {
		Log.i("222222",
				"<<<<<<---------- first back pressed ------->>>>>>");
		
		// Restores the dashboard marker before the activity is popped, undoing the value set in
		// onCreate and onResume.
		mStore.set(Globals.XPBASE_OF , "xpdashboard");
		
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so SimpleFacebook can complete login or sharing flows that returned to this
		// activity.
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	}
	
	
}
