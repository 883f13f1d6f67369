/*
 * Shows a single favourites list, chosen by the "whichFrag" intent extra. onCreate sets the header
 * title and puts the matching fragment into android.R.id.tabcontent. On each resume the activity
 * colours the header from a stored JSON theme and registers a data-update receiver. It also
 * uploads unsynced ratings and favourites when online, and starts a banner ad rotation. onPause
 * undoes the receiver and the timer. The ad index is kept in LocalStorage under
 * "ads_banner_lastindex", so the rotation carries on across resumes.
 */
package com.fenromex.xporience.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sromku.simple.fb.SimpleFacebook;
import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.AdsAdapter;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExhibitor;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelSessionRating;
import com.fenromex.xporience.ui.fragments.FavCategoryFragment;
import com.fenromex.xporience.ui.fragments.FavEventFragment;
import com.fenromex.xporience.ui.fragments.FavExhibitorFragment;
import com.fenromex.xporience.ui.fragments.FavSessionFragment;
import com.fenromex.xporience.ui.fragments.FavSpeakerFragment;
import com.fenromex.xporience.ui.fragments.NewsFragment;
import com.fenromex.xporience.ui.fragments.ServicesFragment;
import com.fenromex.xporience.ui.fragments.XProgressDialog;
import com.fenromex.xporience.utils.AnimeListner;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.NonSwipeableViewPager;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFavouriteActivity extends XPBase {

	public XProgressDialog mDlg;
	private Context mContext;
	public LocalStorage mStore;
	private ImageView imgBack,imgHome,imgSearch;
	/**
	 * Static, so every instance shares it. It is refreshed in onCreate and onResume, and
	 * onActivityResult forwards results to it.
	 */
	public static SimpleFacebook mSimpleFacebook;
	ModelAllFavorites dbAllFavorite;
	ModelSessionRating dbSessionRating;
	ModelExhibitor dbexhibitor;
	ModelExpo dbExpo;
	private NonSwipeableViewPager mViewPager;
	ModelAds dbAds;
	private RelativeLayout rlheader;
	private LinearLayout ll_Ads;
	private TextView tvHeader;
	/**
	 * Filled from the "whichFrag" extra and compared case-insensitively below to choose the
	 * fragment.
	 */
	private String whichFrag="";
	private String headerText="";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTheme(R.style.common);
		setContentView(R.layout.activity_holder);
		mContext = this;
		mStore = new LocalStorage(this);
		if (mContext == null) {
			mContext = getApplicationContext();
		}
		rlheader=(RelativeLayout)findViewById(R.id.rl_header);
		dbAllFavorite = new ModelAllFavorites(mContext);
		dbSessionRating = new ModelSessionRating(mContext);
		dbexhibitor=new ModelExhibitor(mContext);
		dbExpo=new ModelExpo(mContext);  
		// The launching intent must carry extras. A missing "whichFrag" gives null, the length
		// call below then throws inside the try, and no fragment is shown.
		Bundle b=getIntent().getExtras();
		whichFrag=b.getString("whichFrag");
		headerText=b.getString("headerName");
		Log.i("################### ", "whichFrag=========>"+whichFrag);

		dbAds = new ModelAds(mContext);

		// XPBASE_OF is set to the same value again in every onResume.
		mStore.set(Globals.XPBASE_OF,"xpexpodetails");
		mSimpleFacebook = SimpleFacebook.getInstance(this);
		imgHome=(ImageView)findViewById(R.id.img_home);
		imgBack=(ImageView)findViewById(R.id.img_back);
		imgSearch=(ImageView)findViewById(R.id.ImgSearch);
		tvHeader=(TextView)findViewById(R.id.tvheaderTitle);
		imgSearch.setVisibility(View.GONE);
		tvHeader.setText("");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);
		// Hides the keyboard before finishing. If nothing has focus, getCurrentFocus returns null,
		// and the exception is caught so finish still runs.
		imgBack.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try{
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); 
						}catch(Exception e){
							e.printStackTrace();
						}
						finish();
					}

				}
				);
		if (!mStore.get("end_user_type", "1").equals("1"))
		{
		}
		
			try {
				// An empty or unmatched value adds no fragment and leaves the title blank, as set
				// earlier.
				if(whichFrag.length()>0){
					
					if(whichFrag.equalsIgnoreCase("event")){
						tvHeader.setText("Favourite Events");
						FavEventFragment newFragment=new FavEventFragment(null);
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					}
					else if(whichFrag.equalsIgnoreCase("exhibitor")){
						tvHeader.setText("Favourite Exhibitors");
						FavExhibitorFragment newFragment=new FavExhibitorFragment(null);
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					}
					else if(whichFrag.equalsIgnoreCase("services")){
						tvHeader.setText("Favourite Services");
						ServicesFragment newFragment=new ServicesFragment(null,"fav");
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					}
					else if(whichFrag.equalsIgnoreCase("conference")){
						// Both the title and the fragment label come from the "headerName" extra.
						// For example, "Workshops" shows "Favourite Workshops".
						tvHeader.setText("Favourite "+headerText);
						FavSessionFragment newFragment=new FavSessionFragment(null,headerText);
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					}
					else if(whichFrag.equalsIgnoreCase("session")){
						tvHeader.setText("Favourite Sessions");
						FavSessionFragment newFragment=new FavSessionFragment(null,"Sessions");
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					}
					else if(whichFrag.equalsIgnoreCase("Programs")){
						tvHeader.setText("Favourite Program");
						FavSessionFragment newFragment=new FavSessionFragment(null,"Program");
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					}
					else if(whichFrag.equalsIgnoreCase("PD Courses")){
						tvHeader.setText("Favourite PD Courses");
						FavSessionFragment newFragment=new FavSessionFragment(null,"PD Courses");
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					}
					else if(whichFrag.equalsIgnoreCase("Agenda")){
						tvHeader.setText("Favourite Agenda");
						FavSessionFragment newFragment=new FavSessionFragment(null,"Agenda");
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					}
					else if(whichFrag.equalsIgnoreCase("speaker")){
						tvHeader.setText("Favourite Speakers");
						FavSpeakerFragment newFragment=new FavSpeakerFragment(null);
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					}
					else if(whichFrag.equalsIgnoreCase("categories")){
						tvHeader.setText("Favourite Categories");
						FavCategoryFragment newFragment=new FavCategoryFragment(null);
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					}
					else if(whichFrag.equalsIgnoreCase("news")){
						tvHeader.setText("Favourite News");
						imgSearch.setVisibility(View.GONE);
						NewsFragment newFragment=new NewsFragment(null,"fav");
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
	

	}

	/**
	 * Reads the "common_theme" JSON and applies its listing_header_bg_color to the header. An
	 * empty stored string or a missing key throws JSONException. A malformed colour throws
	 * IllegalArgumentException from Color.parseColor. In both cases the exception is caught and
	 * the header keeps its current colour.
	 */
	private void setCommonTheme() {
		try {
			Res res=new Res(mContext.getResources());
			String commonTheme=mStore.get("common_theme", "");
			JSONObject jsonObj=new JSONObject(commonTheme);

			String drawerHeaderColor=""+jsonObj.getString("listing_header_bg_color");
			if (!drawerHeaderColor.equals("")) {
				rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(drawerHeaderColor)));
			}
		} catch (Resources.NotFoundException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		}

	}
	/**
	 * Fades the root content out and only starts cls once the animation ends, leaving this
	 * activity on the back stack.
	 */
	public void hideMenu(final Class cls) {
		Animation x = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
		x.setAnimationListener(new AnimeListner() {
			@Override
			public void onAnimationEnd(Animation animation) {
				startActivityAndKeep(cls);
			}
		});
		findViewById(android.R.id.content).startAnimation(x);
	}

	public void hideMenu() {
		Animation x = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
		x.setAnimationListener(new AnimeListner() {
			@Override
			public void onAnimationEnd(Animation animation) {
	
			}
		});
	}

	public void showMenu() {
		Animation x = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
		x.setAnimationListener(new AnimeListner() {
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}
	
	/**
	 * Starts cls without finishing, unlike startActivity(Class) below, which also finishes this
	 * activity.
	 */
	@Override
	public void startActivityAndKeep(Class<?> cls) {
		final Intent i = new Intent(this, cls);
		startActivity(i);
	}

	@Override
	public void startActivity(Class<?> cls) {
		final Intent i = new Intent(this, cls);
		startActivity(i);
		finish();
	}
	/**
	 * The dialog cannot be cancelled by the user. Each call replaces mDlg, so hideProgressDialog
	 * dismisses only the most recently shown dialog.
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


	/**
	 * Reacts only to broadcasts whose "action" extra names the new-data action. It refetches the
	 * selected expo's data changed since its last-modified date, and only while online. The intent
	 * must carry the "action" extra.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent data) {


			final String action = data.getStringExtra("action");
			Log.i("!!!!!!!!!!!!!!!!!", "New Message action: " + action);
			if (action.equals("com.fenromex.xporience.action.NEW_DATA_RECEIVED_FROM_SERVER")) {

				boolean isnet=NetworkUtils.isConnectingToInternet(mContext);
				String lastModifiedDate=dbExpo.getLastMDateExpo(mStore.get("selected_expo_id", ""));
				// A missing, empty or literal "null" date falls back to "1" before it is passed to
				// getAllData.
				if(lastModifiedDate==null||lastModifiedDate.length()==0||lastModifiedDate.equals("null")){
					lastModifiedDate="1";
				}
				if (isnet) {
					Log.i("-------> in scope","in getAllData scope XPExpoDetailTabsActivity====>"); 
					Utils.getAllData(lastModifiedDate,mStore.get("selected_expo_id", ""),mContext);
				}
				return;
			}
		}

	};

	/**
	 * Reads unsynced session ratings for the selected expo and unsynced favourites from the
	 * database. Each list is uploaded only when it is non-empty and the device is online.
	 * Otherwise nothing is sent, and the next onResume tries again.
	 */
	protected void syncUnsyncedData() {
		boolean isnet=NetworkUtils.isConnectingToInternet(mContext);
		// if internet available then only to update server
		ArrayList<Map<String, String>> sessionIdAndIsRatingList=new ArrayList<Map<String,String>>();
		sessionIdAndIsRatingList=dbSessionRating.getUnSyncedRating(mStore.get("selected_expo_id", ""));
		Log.i("-------> .size()","sessionIdAndIsRatingList.size()====>"+sessionIdAndIsRatingList.size());
		if (sessionIdAndIsRatingList.size() > 0 && isnet) {
			Utils.syncUnSyncedSessionRating(mContext,mStore.get("end_user_id", ""),mStore.get("selected_expo_id", ""),sessionIdAndIsRatingList,Utils.getsecuritykey1(mContext));
		}

		ArrayList<Map<String, String>> expoIdAndFavTypeList=new ArrayList<Map<String,String>>();
		expoIdAndFavTypeList=dbAllFavorite.getUnSyncedFavExpoId_FavType();
		Log.i("-------> .size()","expoIdAndFavTypeList.size()====>"+expoIdAndFavTypeList.size());
		if (expoIdAndFavTypeList.size() > 0&& isnet) {
			Utils.syncParticularUnSyncedFav2(mContext,mStore.get("end_user_id", ""),expoIdAndFavTypeList,Utils.getsecuritykey1(mContext));
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		try{
			Log.i("------>>", "TabActivity onpause()");
			// unregisterReceiver throws if the receiver was never registered, for example when
			// onResume failed before registering it. The catch absorbs that.
			unregisterReceiver(updateReceiver);
			if(t!=null){
				t.cancel();
			}
			// This reset does not decide where the rotation restarts, because showBannerAds
			// reloads position from "ads_banner_lastindex".
			position=0;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs outside the try because setCommonTheme catches its own exceptions.
		setCommonTheme();
		try{
			mStore.set(Globals.XPBASE_OF,"xpexpodetails");
			Log.i("################### ", "Globals.XPBASE_OF XPExpoDetailTabsActivity=========>"+mStore.get(Globals.XPBASE_OF,"xpdashboard"));
			Log.i("------>>", "MyfavActivity onResume()");
			mSimpleFacebook = SimpleFacebook.getInstance(this);
			registerReceiver(updateReceiver, new IntentFilter("com.example.action.NEW_DATA_RECEIVED_FROM_SERVER"));
			// Steps share one try, so an exception while syncing also skips showBannerAds for this
			// resume.
			syncUnsyncedData();
			showBannerAds();
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Index of the next banner to show. It is shared by the Update runnable, showBannerAds and
	 * onPause.
	 */
	int position=0;
	/**
	 * The timer is created on each resume and cancelled in onPause, so at most one rotation runs
	 * while the activity is in front.
	 */
	private Timer t; 
	/**
	 * Shows the banner ads and rotates them on a timer.
	 */
	private void showBannerAds() {
		ArrayList<Map<String, String >> alist = dbAds.getBannerAds(null);
		ll_Ads=(LinearLayout)findViewById(R.id.ll_Ads);
		if(alist.size()!=0){
			ll_Ads.setVisibility(View.VISIBLE);
			AdsAdapter mCustomPagerAdapter = new AdsAdapter(this,alist);
			mViewPager=(NonSwipeableViewPager)findViewById(R.id.pagerAd);
			mViewPager.setAdapter(mCustomPagerAdapter);
			// Restores the last shown index. With 3 ads and a stored 2, ad 2 is shown first. A
			// stored value of 3 or more wraps to 0 on the first tick.
			position=mStore.get("ads_banner_lastindex",0);
			mViewPager.setCurrentItem(position, true);
			
			// The Timer fires on its own thread, so each tick is posted to this handler to change
			// the pager on the UI thread.
			final Handler handler = new Handler();
			final Runnable Update = new Runnable() {
			    @Override
			    public void run() {

			    	 // Each tick shows position, stores it, records its impression, then advances
			    	 // it. With 3 ads starting at 1, the ticks show 1, 2, 0, 1 and so on. The
			    	 // first tick repeats the index already set above.
			    	 Log.i("mViewPager.()  "+mViewPager.getCurrentItem(),"alist.size()"+(alist.size()-1));
			    	 try{
			    	 // Wraps to 0 once position passes the last index, without animation. With one ad
			    	 // every tick shows index 0 and records its impression again.
			    	 if(position>=alist.size()){
							position=0;
							mViewPager.setCurrentItem(position, false);
						}else{
							Log.i("slid show", "start");
							mViewPager.setCurrentItem(position, true);
						}
			    	 
			    	 mStore.set("ads_banner_lastindex", position);
				    	Utils.updateImpressionDB(mContext,alist.get(position).get("ads_banner_id"),false);
			    	 }catch(Exception e){
			    		 e.printStackTrace();
			    	 }
			    	 position=position+1;
			    }
			};
			t = new Timer();
			// The first tick comes after 10000 ms, then every Globals.adsRollTime ms.
			t.schedule(new TimerTask() {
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
	protected void onPostResume() {
		Log.i("------>>", "MyFavActivtiy onPostResume()");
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
		Log.i("------>>", "MyFavActivity ondestroy()");
		super.onDestroy();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Passes activity results to SimpleFacebook so its login and permission flows can
	    // complete.
	    mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	}


}
