/*
 * Shows one news item passed in through intent extras, lets a logged-in user mark it as a
 * favourite, rotates banner ads in a pager, applies per-expo header colours, and offers a share
 * dialog. onCreate reads the extras, starts the ads and wires the click listeners, while onResume
 * fills the text, image and favourite state and then calls setTheme, so the content is rebuilt
 * each time the screen returns to the foreground. The ad rotation runs on a Timer thread that only
 * posts a Runnable to a main-thread Handler; the Timer is replaced on each showBannerAds call and
 * cancelled in onDestroy. Facebook sharing either publishes the stored feed at once or logs in
 * first, and onLoginListener then publishes that same feed.
 */
package com.fenromex.xporience.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.AdsAdapter;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelNews;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NonSwipeableViewPager;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NewsDetailsActivity extends XPBase {

	/**
	 * Header container whose background setTheme recolours from the expo theme.
	 */
	private RelativeLayout rlheader;

	private ImageView imgBack, imgSearch, imgHome;
	private TextView tvHeader;
	/**
	 * Set in onCreate to attachment.jpg in external storage; share_image_text_GPLUS works on its
	 * own local File of the same name, not on this field.
	 */
	File pictureFile;
	private ImageLoader imloader;
	/**
	 * Static, so it is shared by every instance of this activity; it is reassigned in both
	 * onCreate and onResume.
	 */
	public static SimpleFacebook mSimpleFacebook;
	/**
	 * Built in the Facebook click handler and read again by onLoginListener.onLogin, so it must be
	 * set before a login that was started from the share dialog completes.
	 */
	Feed feed;
	/**
	 * Index of the next banner to show. It is seeded from the stored "ads_banner_lastindex" and
	 * advanced by one on each tick of the ad Runnable.
	 */
	int position = 0;
	/**
	 * Timer driving the banner rotation; showBannerAds cancels and replaces it, and onDestroy
	 * cancels it.
	 */
	Timer t;
	LocalStorage mStore;
	Context mContext;
	NonSwipeableViewPager mViewPager;
	TextView tvTitle, tvDate, tvDesc;
	ImageView img;
	ToggleButton bFav;
	ModelNews dbNews;
	ModelAds dbAds;
	ExpoEntity expoEntity;
	ModelAllFavorites dbAllFavorites;
	LinearLayout ll_Ads;

	/**
	 * Item from the "map" extra; the keys read here are id, news, date, desc and pic.
	 */
	Map<String, String> newsItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStore = new LocalStorage(NewsDetailsActivity.this);
		// Called after super.onCreate but before setContentView, so the layout is inflated with
		// this style.
		setTheme(R.style.hotel);
		setContentView(R.layout.activity_news_details);
		mContext = NewsDetailsActivity.this;
		imloader = new ImageLoader(mContext);

		mSimpleFacebook = SimpleFacebook.getInstance(this);

		// The extras must hold "expoEntity" and "map"; getExtras returns null when the intent has
		// no extras, and the next line would then throw.
		Bundle b = getIntent().getExtras();
		// Only a first value: onResume overwrites it with the entity deserialised from the stored
		// "expo_entity_data".
		expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
		newsItem = (Map<String, String>) b.getSerializable("map");
		// Runs after setContentView, so the ad container and pager it looks up already exist.
		showBannerAds(mStore.get("selected_expo_id", ""));

		dbNews = new ModelNews(mContext);
		dbAllFavorites = new ModelAllFavorites(mContext);
		File rootSdDirectory = Environment.getExternalStorageDirectory();
		pictureFile = new File(rootSdDirectory, "attachment.jpg");

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvDesc = (TextView) findViewById(R.id.tv_description);
		img = (ImageView) findViewById(R.id.imageView1);
		bFav = (ToggleButton) findViewById(R.id.btn_favourite);

		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);

		imgSearch.setVisibility(View.GONE);
		tvHeader.setText("News Details");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);

		rlheader = (RelativeLayout) findViewById(R.id.rl_header);

		// The catch also covers the case where no view has focus and getCurrentFocus() returns
		// null, so finish() still runs.
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		});
		// Share Button setting

		ImageView imgShare = (ImageView) findViewById(R.id.img_share3);
		imgShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShareFragmentDialog();
			}

		});

		bFav.setFocusable(false);
		// The toggle has already flipped by the time this runs, so its checked state is the new
		// favourite value.
		bFav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only non-guest users may store favourites; the row is keyed by the selected expo
				// id, the type "news" and the item id.
				if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser"))
				{
				if (bFav.isChecked()) {
					// "1" is stored for checked and "0" for unchecked; onResume treats only "1" as
					// a favourite.
					String isFav = "1";
					Log.i("mListItemsDummy id-- ", "updated");
					dbAllFavorites.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "news",
							newsItem.get("id"), isFav);
				} else {
					Log.i("mListItemsDummy id-- ", "updated");
					String isFav = "0";

					dbAllFavorites.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "news",
							newsItem.get("id"), isFav);
				}
			}
				else
				{
					
					// Undoes the flip the click just made, so a guest never sees the item as a
					// favourite before being asked to log in.
					bFav.setChecked(false);
					 Utils.confirmationDialog(mContext, getResources().getString(R.string.login_text), "login");

					
				}
			}
		});
	}

	/**
	 * Rebuilds the banner ads when the "updateAds" extra equals "updateAds"; showBannerAds
	 * replaces the running Timer, so repeated broadcasts do not stack rotations.
	 */
	private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("updateAds");

			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: "
					+ action);
			if (action.equals("updateAds")) {
				showBannerAds(mStore.get("selected_expo_id", ""));
			}
		}
	};

	/**
	 * Loads the banner ad rows for the event id. If there are none, the ad strip is hidden and no
	 * Timer is started; otherwise the pager gets an adapter, jumps to the saved index and starts
	 * rotating.
	 */
	public void showBannerAds(String eventId) {
		ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
		mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);

		dbAds = new ModelAds(mContext);
		final ArrayList<Map<String, String>> alist = dbAds
				.getBannerAds(eventId);
		if (alist.size() != 0) {
			ll_Ads.setVisibility(View.VISIBLE);

			AdsAdapter mCustomPagerAdapter = new AdsAdapter(NewsDetailsActivity.this,
					alist);
			mViewPager.setAdapter(mCustomPagerAdapter);
			// The index comes from shared storage, so rotation resumes at the last banner that any
			// screen stored under this key.
			position = mStore.get("ads_banner_lastindex", 0);
			mViewPager.setCurrentItem(position, true);
			// The Handler is bound to the thread that calls showBannerAds, which is the main
			// thread for the calls from onCreate and the receiver, so the pager is only touched
			// from the UI thread.
			final Handler handler = new Handler();

			final Runnable Update = new Runnable() {

				@Override
				public void run() {
					Log.i("mViewPager.getCurrentItem()  "
							+ mViewPager.getCurrentItem(), "alist.size()"
							+ (alist.size() - 1));

					try {

						// Wraps once position passes size - 1. With 3 ads, ticks at positions 0,
						// 1 and 2 move the pager, and position 3 resets it to 0. The jump back is
						// not animated.
						if (position >= alist.size()) {
							position = 0;
							mViewPager.setCurrentItem(position, false);
						} else {
							Log.i("slid show", "start");

							mViewPager.setCurrentItem(position, true);
						}
						// Saved before the increment, so the stored value is the banner now on
						// screen and not the next one.
						mStore.set("ads_banner_lastindex", position);

						// Records an impression for the ad just shown. The catch keeps a failing
						// tick from throwing on the main thread, and the increment below still
						// runs.
						Utils.updateImpressionDB(mContext, alist.get(position)
								.get("ads_banner_id"), false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					position = position + 1;
				}
			};

			// Stops any rotation from an earlier call, so only one Timer posts to the pager at a
			// time.
			if (t != null) {
				t.cancel();
			}
			t = new Timer();
			// The first tick comes 10000 ms after scheduling and later ticks every
			// Globals.adsRollTime ms, each posting Update to the Handler.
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
	public void onResume() {
		super.onResume();
		try {
			
			Log.i("onresume news  details -- ", "" );
			
			String serializedDataFromPreference = mStore.get("expo_entity_data",
					"");
			expoEntity = ExpoEntity
					.create(serializedDataFromPreference);

			// An SQLException here is caught at the end of the method and skips the rest of the
			// view set-up, including setTheme.
			dbNews.open();
			mSimpleFacebook = SimpleFacebook.getInstance(this);

			tvTitle.setText(newsItem.get("news"));

			String newDateString = "";
			String oldstring = newsItem.get("date");
			// Turns "yyyy-MM-dd" into "dd MMM yyyy". Locale.US fixes English month abbreviations
			// whatever the device language is.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
					Locale.US);
			try {
				Date parsedDate = format.parse(oldstring);
				// Reuses the same formatter for output by swapping its pattern after parsing.
				format.applyPattern("dd MMM yyyy");
				newDateString = format.format(parsedDate);
			} catch (ParseException e) {
				// On a parse failure newDateString stays empty, so the date view is cleared.
				e.printStackTrace();
			}

			tvDate.setText(newDateString);
			tvDesc.setText(newsItem.get("desc"));

			// setTheme loads the image again, with a fallback when pic is empty.
			imloader.DisplayImage("" + newsItem.get("pic"), img,
					R.drawable.thumbnail);

			String fav = dbAllFavorites.getFavStatus(mStore.get("selected_expo_id", ""),
					"news", newsItem.get("id"));
			
			Log.i("isfav news  details -- ", "" + fav);	
			// Any value other than exactly "1" leaves the toggle unchecked.
			if (fav.equals("1")) {
				bFav.setChecked(true);
			} else {
				bFav.setChecked(false);
			}

			setTheme();

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the selected expo's theme JSON and recolours the header: drawer_icon_color tints the
	 * back icon, and event_detail_page_header_bg_color and event_detail_page_header_text_color set
	 * the header background and title. It then picks the news image, falling back to
	 * news_default_image from the stored common theme.
	 */
	private void setTheme() {
		 try {
            
             Res res = new Res(mContext.getResources());
            
          
             ModelExpoTheme expoThemeModel=new ModelExpoTheme(mContext);
             // The "" + prefix turns a null theme into the text "null", which the JSONObject
             // constructor rejects with a JSONException caught at the end.
             String colorString=""+expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));


             Log.d(EventListFragment.class.getSimpleName(), "Alex===" + colorString);
             JSONObject jsonObj = new JSONObject(colorString);
             String headerBgColor = "";
             String headerTxtColor = "";
             String headerIconColor = "";
             if (jsonObj.has("event_detail_page_subtab_header_bg_color"))
             {

                      String sSubHdrBgClr = ""+jsonObj.getString("event_detail_page_subtab_header_bg_color");
             }

             if (jsonObj.has("event_detail_page_subtab_header_text_color"))
             {

                      String sSubHdrTxtClr=""+jsonObj.getString("event_detail_page_subtab_header_text_color");
             }
             if (jsonObj.has("list_bg_color"))
             {
            	 String sListBgClr=""+jsonObj.getString("list_bg_color");
             }
           
             if (jsonObj.has("list_txt_color"))
             {
            	 String sListTxtClr=""+jsonObj.getString("list_txt_color");
             }
         
             if (jsonObj.has("list_subtxt_color"))
             {
            	 String sListSubTxtClr=""+jsonObj.getString("list_subtxt_color");
             }
         
             if (jsonObj.has("button_bg_color"))
             {
            	 String sBtnBgClr=""+jsonObj.getString("button_bg_color");
             }
          
             if (jsonObj.has("button_bg_color_active"))
             {
            	 String sActBtnBgClr=""+jsonObj.getString("button_bg_color_active");
             }
         
             if (jsonObj.has("button_text_color"))
             {
            	 String sBtnTxtClr=""+jsonObj.getString("button_text_color");
             }
        
             if (jsonObj.has("button_text_color_active"))
             {
            	 String sBtnActTxtClr=""+jsonObj.getString("button_text_color_active");
             }
        
             if (jsonObj.has("session_strip_color"))
             {
            	 String sSesStripClr=""+jsonObj.getString("session_strip_color");
             }
        
             if (jsonObj.has("drawer_icon_color"))
             {
                      headerIconColor = ""+jsonObj.getString("drawer_icon_color");
             }
             if (jsonObj.has("event_detail_page_header_bg_color"))
             {
            	
                      headerBgColor = ""+jsonObj.getString("event_detail_page_header_bg_color");
             }
             if (jsonObj.has("event_detail_page_header_text_color"))
             {
            	 headerTxtColor = ""+jsonObj.getString("event_detail_page_header_text_color");

             }
            
    // An empty string means the key was absent, so the layout's own icon stays in place.
    if (!headerIconColor.equals(""))
    {
                    try {
                            // Tints the home_menu drawable with the theme colour and shows it on
                            // the back button.
                            Bitmap mFinalBitmap = Utils.changeImageColor(mContext, R.drawable.home_menu, headerIconColor);
                            imgBack.setImageBitmap(mFinalBitmap);

                    } catch (Exception e) {
                            e.printStackTrace();
                    }
    }
                  
    if (!headerBgColor.equals(""))
    {
            // Color.parseColor throws IllegalArgumentException for a malformed value. The outer
            // catch takes it, and that also skips the image selection below.
            rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(headerBgColor)));

    }
    if (!headerTxtColor.equals(""))
    {
		tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(headerTxtColor)));


    }


		// The "" + prefix turns a missing pic into "null", which is not empty, so that URL is
		// passed to the loader rather than the default image.
		if (!("" + newsItem.get("pic")).equals("")) {
    		imloader.DisplayImage(
					"" + newsItem.get("pic"), img,
    				R.drawable.thumbnail);	
    		} else {
    			try {
    				// The common theme is a stored JSON string; if it is empty or lacks
    				// news_default_image, a JSONException is caught and no image call is made
    				// here.
    				String commonTheme = mStore.get("common_theme", "");
    				JSONObject jsonObjCommon = new JSONObject(commonTheme);   
    	    		String newsDefaultImg="" + jsonObjCommon.getString("news_default_image");	

	    			
	    			if(!newsDefaultImg.equals("")){
	    				imloader.DisplayImage(
	    						newsDefaultImg, img,R.drawable.thumbnail);	
	    			}
	    			else{
	    				// No URL is available, so the loader gets an empty URL with the thumbnail
	    				// placeholder.
	    				imloader.DisplayImage("", img,
	    						R.drawable.thumbnail);	
	    			} 		
	    			
    			} catch (Resources.NotFoundException e) {
    				e.printStackTrace();
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    			
    		}
             
     } catch (Resources.NotFoundException e) {
             e.printStackTrace();
     } catch (JSONException e) {
             e.printStackTrace();
     } catch (IllegalArgumentException e) {
             e.printStackTrace();
     }
         }


	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		// Stops the rotation so posted ticks no longer update the pager after the activity is
		// gone.
		if (t != null) {
			t.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with stopAnalytics in onStop, so tracking covers the time the activity is
		// visible.
		Utils.startAnalytics(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(this);
		System.gc();
	}

	public void ShareFragmentDialog() {


		// A second LocalStorage used only to read the user name; the login mode is read through
		// mStore.
		LocalStorage mLocalStorage = new LocalStorage(this);

		String userName;

		if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser"))
		{
			 userName = mLocalStorage.get("end_user_name", "");

		}
		else
		{
			 userName = "I have";
 
  		}

		// Feed title for the Facebook post, while description, image, caption and link fill the
		// other Feed fields.
		final String title = getResources().getString(R.string.app_name_sha);
		final String description = userName + " viewed " + newsItem.get("news") + " from "
				+ expoEntity.getExpoName() + " using "
				+ getResources().getString(R.string.app_name_sha) + " ";
		final String image = "" + expoEntity.getExpoLogo();

		final String caption = "More info:"
				+ expoEntity.getWebsiteUrl();

		final String link = "" + expoEntity.getWebsiteUrl();

		final String msg = userName + " viewed " + newsItem.get("news") + " from "
				+ expoEntity.getExpoName() + " using "
				+ getResources().getString(R.string.app_name_sha) + " " + caption;

		final String msgTw = userName + " viewed " + newsItem.get("news") + " from "
				+ expoEntity.getExpoName()  ;

		Log.i("image", "" + image);
		final Dialog dialog = new Dialog(NewsDetailsActivity.this);
		// requestFeature has to be called before setContentView, which is why the window is
		// configured first.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.share);
		// Only the share layout itself is visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// One intent is shared by the Twitter, Google+ and LinkedIn handlers; each sets its type,
		// package and text before starting it, and the dialog closes on any click.
		final Intent intent = new Intent(Intent.ACTION_SEND);

		ImageView imgFB = (ImageView) dialog.findViewById(R.id.ImageViewfb);
		ImageView imgTweeter = (ImageView) dialog.findViewById(R.id.ImageViewtw);
		ImageView imgGPlus = (ImageView) dialog
				.findViewById(R.id.imageViewgplus);
		ImageView imgLinkedIn = (ImageView) dialog
				.findViewById(R.id.imageViewlinkedin);
		TextView txtMsg = (TextView) dialog.findViewById(R.id.txtmsg);

		LinearLayout llApps = (LinearLayout) dialog.findViewById(R.id.llapps);

		// If at least one of the four apps is installed, the app row is shown and the icons of
		// missing apps are hidden; otherwise only the message text is shown.
		if (Utils.isAppInstalledOrNot(NewsDetailsActivity.this, "com.twitter.android")
				|| Utils.isAppInstalledOrNot(NewsDetailsActivity.this,
				"com.google.android.apps.plus")
				|| Utils.isAppInstalledOrNot(NewsDetailsActivity.this,
				"com.facebook.katana")
				|| Utils.isAppInstalledOrNot(NewsDetailsActivity.this,
				"com.linkedin.android")) {
			txtMsg.setVisibility(View.GONE);
			llApps.setVisibility(View.VISIBLE);

			if (!Utils.isAppInstalledOrNot(NewsDetailsActivity.this,
					"com.twitter.android")) {
				imgTweeter.setVisibility(View.GONE);
			}
			if (!Utils.isAppInstalledOrNot(NewsDetailsActivity.this,
					"com.google.android.apps.plus")) {
				imgGPlus.setVisibility(View.GONE);
			}
			if (!Utils.isAppInstalledOrNot(NewsDetailsActivity.this,
					"com.facebook.katana")) {
				imgFB.setVisibility(View.GONE);
			}
			if (!Utils.isAppInstalledOrNot(NewsDetailsActivity.this,
					"com.linkedin.android")) {
				imgLinkedIn.setVisibility(View.GONE);
			}

		} else {
			llApps.setVisibility(View.GONE);
			txtMsg.setVisibility(View.VISIBLE);
		}

		// With a connection, builds the feed and publishes it when a session exists; without a
		// session it starts a login, and onLoginListener.onLogin publishes the stored feed
		// afterwards.
		imgFB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (Utils.checkeInternetConnection(NewsDetailsActivity.this)) {
					feed = new Feed.Builder().setMessage("").setName(
							title).setCaption(caption).setDescription(
							description).setPicture(image)
							.setLink(link).build();

					if (mSimpleFacebook.getSession() != null) {
						Log.i("", "Logged in session not null");
						// publish the feed
						mSimpleFacebook.publish(
								feed, true, onPublishListener);
					} else {

						Log.i("", "Logged insession Null");
						mSimpleFacebook.login(onLoginListener);
					}

				} else {
					Utils.commonDialog(
							NewsDetailsActivity.this,
							getResources().getString(
									R.string.app_name_sha),
							getResources().getString(
									R.string.no_internet),
							getResources().getString(R.string.ok),
							"", "internet error");
				}

			}

		});

		imgTweeter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (Utils.checkeInternetConnection(NewsDetailsActivity.this)) {
					intent.setType("text/plain");
					// Setting the package sends the intent straight to that app instead of showing
					// a chooser.
					intent.setPackage("com.twitter.android");
					intent.putExtra(Intent.EXTRA_TEXT, msgTw);
					startActivity(intent);
				} else {
					Utils.commonDialog(
							NewsDetailsActivity.this,
							getResources().getString(
									R.string.app_name_sha),
							getResources().getString(
									R.string.no_internet),
							getResources().getString(R.string.ok),
							"", "internet error");
				}
			}
		});

		imgGPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (Utils.checkeInternetConnection(NewsDetailsActivity.this)) {
					intent.setType("image/png");
					intent.setPackage("com.google.android.apps.plus");
					intent.putExtra(Intent.EXTRA_TEXT, msg);
					startActivity(intent);
				} else {
					Utils.commonDialog(
							NewsDetailsActivity.this,
							getResources().getString(
									R.string.app_name_sha),
							getResources().getString(
									R.string.no_internet),
							getResources().getString(R.string.ok),
							"", "internet error");
				}
			}
		});

		imgLinkedIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (Utils.checkeInternetConnection(NewsDetailsActivity.this)) {
					intent.setType("text/plain");
					intent.setPackage("com.linkedin.android");
					intent.putExtra(Intent.EXTRA_TEXT, msg);
					startActivity(intent);
				} else {
					Utils.commonDialog(
							NewsDetailsActivity.this,
							getResources().getString(
									R.string.app_name_sha),
							getResources().getString(
									R.string.no_internet),
							getResources().getString(R.string.ok),
							"", "internet error");
				}
			}
		});

		dialog.show();
	}

	/**
	 * Downloads the expo logo over HTTP GET into attachment.jpg in external storage, replacing any
	 * earlier file. Any failure is printed, and the streams and the connection are closed in the
	 * finally block.
	 */
	public void share_image_text_GPLUS() {
		FileOutputStream fos = null;
		InputStream in = null;
		HttpURLConnection connection = null;
		try {

			File rootSdDirectory = Environment.getExternalStorageDirectory();
			File pictureFile = new File(rootSdDirectory, "attachment.jpg");
			if (pictureFile.exists()) {
				// Deleting and recreating gives an empty file, so no bytes from an older download
				// remain after the new copy.
				pictureFile.delete();
			}
			pictureFile.createNewFile();

			fos = new FileOutputStream(pictureFile);

			URL url = new URL(expoEntity.getExpoLogo());
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoOutput(false);
			connection.connect();

			in = connection.getInputStream();
			byte[] buffer = new byte[1024];
			int size = 0;
			// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
			while ((size = in.read(buffer)) > 0) {
				fos.write(buffer, 0, size);
			}
			fos.close();

		} catch (Exception e) {
			System.out.print(e);
		} finally {
			Utils.closeQuietly(in);
			Utils.closeQuietly(fos);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SimpleFacebook needs this result to finish the login it started with
		// login(onLoginListener).
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	}

	// Login listener
	OnLoginListener onLoginListener = new OnLoginListener() {

		@Override
		public void onFail(String reason) {
			Log.i("", "Logged in fail");
			hideProgressDialog();
		}

		@Override
		public void onException(Throwable throwable) {
			Log.i("", "Logged in except");
			hideProgressDialog();
		}

		@Override
		public void onThinking() {
			// Each terminal callback (fail, exception, login, refused permissions) hides the
			// dialog shown here.
			showProgressDialog("Please wait...   ");
			Log.i("", "Logged in thinking..");
		}

		@Override
		public void onLogin() {
			Log.i("", "Logged in succ");
			hideProgressDialog();
			// Publishes the feed that the Facebook click handler stored before starting the login.
			mSimpleFacebook.publish(feed, true,
					onPublishListener);
		}

		@Override
		public void onNotAcceptingPermissions(Permission.Type type) {
			hideProgressDialog();
		}

	};

	OnPublishListener onPublishListener = new OnPublishListener() {

		@Override
		public void onComplete(String postId) {
			// Only logs the new post id; the user gets no confirmation on screen.
			Log.i("fb publish", "Published successfully. The new post id = "
					+ postId);
		}
	};
}
