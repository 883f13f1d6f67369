/*
 * Shows one product's details as two tabs, INFO and DOWNLOAD, under a themed header, with a
 * rotating banner ad strip below. onCreate reads an ExpoEntity and a product string map from the
 * intent extras and builds one TabsEntity per tab into the static tabDataArray. It wraps that list
 * in TabsPagerAdapter and binds the pager to the page indicator and, through setTheme, to the tab
 * strip. onResume reapplies the theme and restarts the banner rotation, and onPause cancels the
 * rotation Timer; the Timer and the slide index are shared with that rotation.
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
import com.fenromex.xporience.ui.fragments.DownloadFragment;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.ui.fragments.ProductDetailsFragment;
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

public class ProductDetailsTabActivity extends XPBase {
	

	/**
	 * Static, so it outlives each activity instance; onCreate clears it before refilling, and the
	 * adapter copies it, so later changes do not reach an adapter that is already built.
	 */
	public static ArrayList<TabsEntity> tabDataArray = new ArrayList<TabsEntity>();
	public static TabsPagerAdapter mAdapter;
	private  ContactModel mContactModel;
	/** View */
	public static ViewPager viewPager;
	ModelMeeting dbMeeting ;
	public ExpoEntity expoEntity;
	private TabPageIndicator mPageIndicator;
	private Context mContext;
	private TextView tvHeader;
	private RelativeLayout rlheader;
	private ImageView imgHome, imgBack, imgSearch;
	private ViewPagerTabStrip tabs;
	int defaultSelection = 0;
	public static SimpleFacebook mSimpleFacebook;
	public static int count=0;
	ImageView imgplay;
	LinearLayout ll_Ads;
	NonSwipeableViewPager mViewPager;
	/**
	 * Opaque grey by default (alpha FF, RGB 666666); setTheme replaces it with the session strip
	 * colour when the theme defines one.
	 */
	private int currentColor = 0xFF666666;
	int unReadMeetingCount =0;
	ModelAds dbAds;
	/**
	 * Key-value store shared across screens here for the XPBASE_OF screen marker, the selected
	 * expo id and the last banner index.
	 */
	public	LocalStorage mStore;
	private ModelExpo dbExpo;
	public XProgressDialog mDlg;
	ModelSessionRating dbSessionRating;
	ModelAllFavorites dbAllFavorite;
	private Map<String, String> prodMap;
	ModelExhibitor dbexhibitor;
	
	@Override
	protected void onPostResume() {
		Log.i("------>>", "TabActivity onPostResume()");
		
		super.onPostResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with stopAnalytics in onStop, so tracking covers only the time the activity is
		// visible.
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
		// The theme is applied before setContentView so the inflated layout picks up its
		// attributes.
		setTheme(R.style.hotel);

		setContentView(R.layout.activity_exhibitor_details_tab);
		mContext = this;
		if (mContext == null) {
			mContext = getApplicationContext();
		}

		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		imgSearch.setVisibility(View.GONE);
		tvHeader.setText("Product Details");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);
		tabs = (ViewPagerTabStrip) findViewById(R.id.tabs);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// getCurrentFocus() returns null when no view has focus, which makes the chained
				// call throw; catching it lets finish() still run.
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

		dbAllFavorite = new ModelAllFavorites(mContext);
		dbSessionRating = new ModelSessionRating(mContext);
		dbexhibitor = new ModelExhibitor(mContext);
		dbMeeting = new ModelMeeting(mContext);
		dbExpo = new ModelExpo(mContext);
		
		// Precondition: the launching intent must carry "expoEntity" and "map" extras, and the map
		// needs "product_id" for the download tab; without extras b is null and onCreate throws.
		Bundle b = getIntent().getExtras();
		expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
		prodMap= (Map<String, String>) b.getSerializable("map");
		Globals.mTab="";
		
		Log.i("################### ", "expoEntity.getExpoId()=========>"
				+ expoEntity.getExpoId());
		viewPager = (ViewPager) findViewById(R.id.pager);
		dbAds = new ModelAds(mContext);
		Map<String, String> Adsmap = dbAds.getFullAds(expoEntity.getExpoId());
		
		if (Adsmap != null && !Adsmap.isEmpty()) {
		}
		// Marks this screen as the current base; onBackPressed resets the marker to "xpdashboard".
		mStore.set(Globals.XPBASE_OF, "xpexpodetails");
		 // Held in a static field so onActivityResult can forward results to it.
		 mSimpleFacebook = SimpleFacebook.getInstance(this);
		 
     	mContactModel	=  new ContactModel(getApplicationContext());
     	if(!mStore.get("end_user_type","1").equals("1"))
		{
		}

		try {
			// Each comma-separated token becomes one tab in the given order; a token other than
			// "info" or "downloads" would add an entry with neither fragment nor name set.
			String sliding_of_app = "info,downloads";
			String[] slidingArray = sliding_of_app.split(",");
			
			Log.i("", "sliding array===>"+ Arrays.toString(slidingArray));

			// Without clearing, tabs from an earlier instance would remain in the static list and
			// the pager would show them again.
			tabDataArray.clear();
			if (slidingArray.length > 0) {

				for (int i = 0; i < slidingArray.length; i++) {
					final TabsEntity tabsEntity = new TabsEntity();

					if (slidingArray[i].equals("info")) {
						tabsEntity.setTabFragments(new ProductDetailsFragment(
								expoEntity, prodMap));
						tabsEntity.setTabName("INFO");
					} else if (slidingArray[i].equals("downloads")) {
						
						// The fragment is told its content is a "Product" and receives the product
						// id taken from the map.
						tabsEntity.setTabFragments(new DownloadFragment("Product",expoEntity,prodMap.get("product_id"), prodMap));
					
						tabsEntity.setTabName("DOWNLOAD");
					}

					tabDataArray.add(tabsEntity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		Log.i("@@@@@@", "tabDataArray.size()==>"+ tabDataArray.size());

		// The adapter copies the list at this point, so its page count is fixed here.
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), mContext,
				tabDataArray);
		Log.i("@@@@@@", "mAdapter.getCount();==>"+ mAdapter.getCount());

		viewPager.setAdapter(mAdapter);

		mPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPageIndicator.setViewPager(viewPager);
		
		setTheme();
		viewPager.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int oldSelected =viewPager.getCurrentItem();
				Log.i("viewPager.getCurrentItem()====> " , "viewPager.getCurrentItem()====>"+ oldSelected);
				Toast.makeText(mContext, "viewPager.getCurrentItem()"+oldSelected, Toast.LENGTH_LONG).show();
		}
        });
		// On every page change the adapter is refreshed and the fragment back stack is emptied:
		// popping entry 0 inclusively removes every entry above it too, so a fragment pushed from
		// one tab does not stay visible after switching.
		ViewPager.SimpleOnPageChangeListener ViewPageListener = new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
			
				Log.i("viewPager.getCurrentItem()====> " , "viewPager.getCurrentItem() ViewPageListener====>"+ position);
				Log.i("viewPager.getCurrentItem()====> " , "viewPager.getCurrentItem() mAdapter.getPageTitle(position)====>"+ mAdapter.getPageTitle(position));
				mAdapter.notifyDataSetChanged();
				
				NetworkUtils.isConnectingToInternet(mContext);
				if (mAdapter.getPageTitle(position).toString().equals("Event Info")
						|| !mAdapter.getPageTitle(position).toString().equals("Exhibitor")) {
				}

				FragmentManager manager = getSupportFragmentManager();
				if (manager.getBackStackEntryCount() > 0) {
					final FragmentManager.BackStackEntry backStackEntry = manager.getBackStackEntryAt(0);
					manager.popBackStack(backStackEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
					
				}

			}
		};

		// Set on the indicator instead of the pager because the indicator installs itself as the
		// pager's page-change listener and forwards events to this one.
		mPageIndicator.setOnPageChangeListener(ViewPageListener);
		viewPager.setCurrentItem(0);
	}
	
	
	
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
					Utils.updateImpressionDB(mContext, adMap.get("ads_banner_id"), true);
					// If the map has no "link", trim throws; the catch below then dismisses the
					// dialog so it does not stay open.
					String url = ""
							+ adMap.get("link").trim();
					if (!("" + url).equals("")) {
						
						d.dismiss();
						if (!(url.startsWith("https://") || url
								.startsWith("http://"))) {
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
	 * Returns its argument unchanged.
	 */
	public String mflag(String ss) {
		return ss;
	}
	
	@Override
	public void onPause() {
		super.onPause();
			
		 try {
			 
			 Log.i("------>>", "TabActivity exhibitor details onpause()");
			 // Resets the slide index and stops the Timer so no slide changes run while paused;
			 // the next showBannerAds resumes from the stored index.
			 position=0;
			 if (t != null) {
				 t.cancel();
			 }
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Reapplies the theme, re-marks this screen as the base, refreshes the Facebook instance and
	 * restarts the banner rotation; any exception is only logged so resuming still completes.
	 */
	@SuppressWarnings("static-access")
	@Override
	protected void onResume(){
		super.onResume();
		 try {
			 
			 setTheme();
			 mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			 Log.i("################### ", "Globals.XPBASE_OF XPExpoDetailTabsActivity=========>"+ mStore.get(Globals.XPBASE_OF,"xpdashboard"));
			Log.i("------>>", "TabActivity onResume()");
			mSimpleFacebook = SimpleFacebook.getInstance(this);
			showBannerAds();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Loads the theme JSON for the selected expo and recolours the back icon, header, tab strip
	 * and indicator; each colour is applied only when its key is present with a non-empty value,
	 * otherwise the layout default stays.
	 */
	private void setTheme(){
		try{
		Res res = new Res(mContext.getResources());
		
		

         ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
         // Prefixing "" turns a null theme into the text "null", which is not a JSON object, so
         // the JSONException below is caught and no colours change.
         String colorString=""+expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
         Log.d(EventListFragment.class.getSimpleName(), "Tester===" + colorString);
         JSONObject jsonObj = new JSONObject(colorString);
 		
            // theme color preferences
           
            String buttontxtcolor="";
            
            String headerBgColor = "",headerTxtColor = "",headerIconColor = "";
            String tabBgColor = "";
            String tabTxtColor = "";

            String strListBg_color="";
            String strListTextColor = "";
            String strListSubTxtColor = "";

            String session_strip_color = "";
  
         if(jsonObj.has("event_detail_page_subtab_header_bg_color")){
        	 tabBgColor=""+jsonObj.getString("event_detail_page_subtab_header_bg_color");
         }
         if(jsonObj.has("event_detail_page_subtab_header_text_color")){
        	 tabTxtColor=""+jsonObj.getString("event_detail_page_subtab_header_text_color");
         }
         
         if (jsonObj.has("list_bg_color")) {
        	 strListBg_color = "" + jsonObj.getString("list_bg_color");
         }
         if (jsonObj.has("list_txt_color")) {
         	strListTextColor = "" + jsonObj.getString("list_txt_color");
         }
         if (jsonObj.has("list_subtxt_color")) {
         	strListSubTxtColor = ""	+ jsonObj.getString("list_subtxt_color");
         }
         // These four keys overwrite the same variable in turn, so the last one present wins: with
         // both "button_bg_color" and "button_text_color_active" set, the active text colour is
         // kept.
         if (jsonObj.has("button_bg_color")) {
         	buttontxtcolor = ""	+ jsonObj.getString("button_bg_color");
         }
         if (jsonObj.has("button_bg_color_active")) {
         	buttontxtcolor = ""	+ jsonObj.getString("button_bg_color_active");
         }
         if (jsonObj.has("button_text_color")) {
         	buttontxtcolor = ""	+ jsonObj.getString("button_text_color");
         }
         if (jsonObj.has("button_text_color_active")) {
        	 buttontxtcolor = "" + jsonObj.getString("button_text_color_active");
         }
        
         
         if(jsonObj.has("session_strip_color")){
        	 session_strip_color=""+jsonObj.getString("session_strip_color");
         }
         if(jsonObj.has("drawer_icon_color")){
        	 headerIconColor=""+jsonObj.getString("drawer_icon_color");
         }
         if(jsonObj.has("event_detail_page_header_bg_color")){
        	 headerBgColor=""+jsonObj.getString("event_detail_page_header_bg_color");
         }
         if(jsonObj.has("event_detail_page_header_text_color")){
        	 headerTxtColor=""+jsonObj.getString("event_detail_page_header_text_color");
         }
         
         // The home_menu drawable is recoloured with the drawer icon colour and shown on the back
         // button.
         if (!headerIconColor.equals("")) {
            	try {
            		Bitmap mFinalBitmap = Utils.changeImageColor(mContext, R.drawable.home_menu, headerIconColor);
            		imgBack.setImageBitmap(mFinalBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		// Color.parseColor throws IllegalArgumentException on an unparseable value; that exception
		// is caught below, and colours applied before the bad one stay in place.
		if (!headerBgColor.equals("")) {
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
		if (!("" + session_strip_color).equals("")) {
			// Remembered in currentColor and also used for the tab indicator.
			currentColor = res.setNewColor(R.color.background_tab_pressed, Color.parseColor(session_strip_color));
				tabs.setIndicatorColor(res.setNewColor(R.color.background_tab_pressed, Color.parseColor(session_strip_color)));
			
		}

		
            
	          	   
	 
        }catch (Resources.NotFoundException e) {
		e.printStackTrace();
	} catch (JSONException e2) {
		e2.printStackTrace();
	} catch (IllegalArgumentException e3) {
		e3.printStackTrace();
	} finally {
		// Runs even when theming fails, so the tab strip is always stretched and bound to the
		// pager, just with default colours.
		tabs.setShouldExpand(true);
		tabs.setViewPager(viewPager);
	}
	}
	
	
	
	    /**
	     * Shows the banner ads for this expo in a non-swipeable pager, or hides the strip and
	     * returns when there are none. Otherwise it starts at the stored index and, after 10
	     * seconds and then every Globals.adsRollTime ms, advances one slide and records an
	     * impression for each slide shown.
	     */
	    private void showBannerAds(){
	    	
	    	  final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(expoEntity.getExpoId());
	    	    ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
	    	    if(alist.size()!=0) {
	    	    	ll_Ads.setVisibility(View.VISIBLE);
	    	    }
	    	    else {
					
	    	    	ll_Ads.setVisibility(View.GONE);
	    	    	return;
				}
	    	    
	    	    AdsAdapter mCustomPagerAdapter = new AdsAdapter(this,alist);
	    	    mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
	    	    mViewPager.setAdapter(mCustomPagerAdapter);
	    	    
	    	    position = mStore.get("ads_banner_lastindex",0);
		        mViewPager.setCurrentItem(position, true);
	    	 
	    	   	    
	    	    // Auto start of viewpager 
	    	    final Handler handler = new Handler();
	    	    // Runs on the main thread through the handler, since the Timer thread may not
	    	    // touch views. It shows position, wraps to 0 without animation once past the end,
	    	    // stores the index and then increments: with 3 ads, slide 2 is shown, position
	    	    // becomes 3, and the next tick resets it to 0.
	    	    final Runnable Update = new Runnable() {
	    	        public void run() {
	    	        	
	    	        	 Log.i("mViewPager.getCurrentItem()  "+ mViewPager.getCurrentItem(), "alist.size()" +(alist.size()-1));
	    	        	 try {
	    				 
	    				 if (position >=alist.size()) {
	    					
	    					 position =0;
	    					
	    					 mViewPager.setCurrentItem(position, false);
	    					
	    				 }
	    				 else {
	    					 Log.i("slid show", "start");
	    					 mViewPager.setCurrentItem(position, true);
						}
	    				 mStore.set("ads_banner_lastindex", position);
	    				 Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);
	    	        	} catch (Exception e) {
	    	        		e.printStackTrace();
	    				}
	    	        	
	    	            position++;
	    	            
	    	        }
	    	    };    
	    	    
	    	    // stop the previous rotation before starting a new one
	    	    if (t != null) {
	    	    	t.cancel();
	    	    }
	    	    t = new Timer();
		    	// The Timer thread only posts Update to the handler created here, so the view
		    	// changes run on the thread that called showBannerAds.
		    	t.schedule(new TimerTask() {
	    	        @Override
	    	        public void run() {
	    	            handler.post(Update);                       
	    	        }
	    	    }, 10000, Globals.adsRollTime);
	    	     
	   }
	    /**
	     * Shared by showBannerAds, the Update runnable and onPause, which cancels it.
	     */
	    Timer t;
	    /**
	     * Index of the next banner slide; it is read and advanced by Update and reset by onPause.
	     */
	    int position =0;
	    Runnable runnable;
	    Handler handler;
	   
		
	    /**
	     * Shows a non-cancelable progress dialog tagged "PROGRESS_D"; hideProgressDialog dismisses
	     * it only if one was created.
	     */
	    public void showProgressDialog(){
	    	mDlg = XProgressDialog.getInstance("Please Wait...");
	    	mDlg.setCancelable(false);
	    	mDlg.show(getSupportFragmentManager(),"PROGRESS_D");
	    }
	    
	    @Override
	    public void hideProgressDialog(){
	    	if(mDlg != null)
	    		mDlg.dismiss();
	    }
	    
	    @Override
	    public void showMessage(XPMessageDialog.DIALOG_TYPE type, String title, String msg){
	    	XPMessageDialog x = XPMessageDialog.getInstance(type,title, msg);
	    	x.show(getSupportFragmentManager(), "SHOW_MESSAGE");
	    }
	    
	    @Override
	    public void startActivityAndKeep(Class<?> cls){
	    	Intent i = new Intent(this, cls);
	    	startActivity(i);
	    }
	    @Override
	    public void startActivity(Class<?> cls){
	    	Intent i = new Intent(this, cls);
	    	startActivity(i);
	    	finish();
	    }
	    
	    
	    /**
	     * Restores the dashboard as the base screen before leaving.
	     */
	    @Override
	    public void onBackPressed() {
	    	Log.i("222222", "<<<<<<---------- first back pressed ------->>>>>>");
	    	mStore.set(Globals.XPBASE_OF, "xpdashboard");
	    	super.onBackPressed();
	    }
	    
	    
	    /**
	     * Rebuilds the banner strip when the intent's "updateAds" extra equals "updateAds"; an
	     * intent without that extra makes action null, and the equals call throws.
	     */
	    private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            // Extract data included in the Intent

	            String action = intent.getStringExtra("updateAds");

	            Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: " + action);

	            if (action.equals("updateAds")) {

	                showBannerAds();
	              
	            }

	        }
	    };
	    @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Forwards results so SimpleFacebook can complete flows it started from this activity.
			mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
		}
	    
	/**
	 * Serves the prebuilt tab fragments, names and icons by position from its own copy of the tab
	 * list, so clearing the static list later does not change the pages it serves.
	 */
	public class TabsPagerAdapter extends FragmentPagerAdapter implements
			IconPagerAdapter {
		Context mContext;
		private ArrayList<TabsEntity> tabDataArray ;

		public TabsPagerAdapter(FragmentManager fm, Context mContext,
				ArrayList<TabsEntity> tabDataArray) {
			super(fm);

			this.mContext = mContext;
			this.tabDataArray = new ArrayList<TabsEntity>();
			this.tabDataArray.addAll(tabDataArray);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragment built in onCreate; FragmentPagerAdapter calls this only when it
			// holds no fragment yet for that position.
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

	}
