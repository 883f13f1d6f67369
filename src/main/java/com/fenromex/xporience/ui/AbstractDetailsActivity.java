/*
 * Shows the details of one abstract passed in through the launching intent's bundle and lets the
 * user download or open its file. onCreate themes the activity by expo id and renders the
 * description as HTML. The download button either opens an existing local copy or opens the remote
 * file in a viewer while starting a background download service. It then reports the download to
 * the server unless the stored user type is "6". Each onResume applies colors from the stored expo
 * theme JSON and restarts a timer-driven banner ad carousel, which onPause stops. The back arrow
 * and the back key both close the screen, going to HomeActivity when the bundle's count is "one".
 */
package com.fenromex.xporience.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.AdsAdapter;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.service.DownloadFileViaAction;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NativeIntents;
import com.fenromex.xporience.utils.NonSwipeableViewPager;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AbstractDetailsActivity extends XPBase {
	TextView tvDesciption;
	TextView tvTitle;
	Button btnDownload;
	/**
	 * Defaults are empty strings; onCreate overwrites them from the bundle, and the download logic
	 * tests them against "".
	 */
	String desc = "", url = "",abstractID="",localPath="",downloadStatus="",fileURL="",title="",headerText="";
	/**
	 * Index of the banner ad to show next, restored from the stored "ads_banner_lastindex" and
	 * advanced by the carousel task.
	 */
	int position=0;
	private Intent serviceIntent;
	private Context mContext;
	private ExpoEntity expoEntity;
	private ImageView imgHome,imgBack,imgSearch;
	private TextView tvHeader,tv1;
	private RelativeLayout rlheader;
	Intent intentAds;
	LinearLayout ll_Ads;
	NonSwipeableViewPager mViewPager;
	ModelAds dbAds;
	LocalStorage mLocalStorage;
	/**
	 * The value "one" makes back navigation start HomeActivity after finishing instead of just
	 * returning to the previous screen.
	 */
	private String count = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle b = getIntent().getBundleExtra("abstract");
		if (b != null) {
			desc = b.getString("description");
			url = b.getString("url");
			abstractID = b.getString("abstract_id");
			localPath = b.getString("local_path");
			downloadStatus = b.getString("download_status");
			title = b.getString("title");
			fileURL = b.getString("file_url");
			headerText = b.getString("header_text");
			// count is read only when the key exists, so otherwise it keeps its "" default.
			if(getIntent().getBundleExtra("abstract").containsKey("count"))
			{
					count=b.getString("count");
			}
			expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
		}
		
		// The style must be set before setContentView so the inflated views pick it up; expo id
		// "1" selects the hotel style and any other id selects leisure.
		if (expoEntity.getExpoId().equalsIgnoreCase("1")) {
			setTheme(R.style.hotel);
		} else {
			setTheme(R.style.leisure);
		}
		
		setContentView(R.layout.activity_abstract_details);

		mContext = this;
		mLocalStorage=new LocalStorage(mContext);
		tvDesciption = (TextView) findViewById(R.id.txt_description);
		tvTitle = (TextView) findViewById(R.id.txt_title);
		btnDownload = (Button) findViewById(R.id.btn_download);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);

		// Html.fromHtml treats raw line breaks as plain whitespace, so they become explicit
		// breaks; "a\r\nb" becomes "a<br />b", and \r\n is tried first so a CRLF pair yields one
		// break, not two.
		desc=desc.replaceAll("(\r\n|\n\r|\r|\n)", "<br />");
		Log.i("@@@@@@@", "desc==>"+desc);
		tvDesciption.setText(Html.fromHtml(desc));
		tvTitle.setText(title);
		imgHome=(ImageView) findViewById(R.id.img_home);
		imgBack=(ImageView) findViewById(R.id.img_back);
		imgSearch=(ImageView) findViewById(R.id.ImgSearch);
		tvHeader=(TextView) findViewById(R.id.tvheaderTitle);
		imgSearch.setVisibility(View.GONE);
		tvHeader.setText(headerText+" Details");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);
		imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getCurrentFocus can return null when no view has focus, which the catch absorbs
				// so navigation still happens.
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					0);
					}
					catch(Exception e) {
					e.printStackTrace();
					}
				System.out.println("Flag count------" + count);
				if(count.equalsIgnoreCase("one")) {
					finish();
					startActivity(new Intent(AbstractDetailsActivity.this,HomeActivity.class));
				} else {
				finish();
				}
			}
		});
		btnDownload.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Nothing happens unless both url and abstractID are non-empty.
				if (!url.equals("") && !abstractID.equals("")) {
					try {
						// No local path, or status "Download", fetches fileURL. Otherwise the
						// local file is opened if it still exists, and the abstract's url is
						// fetched when it is gone or opening fails.
						if (localPath.equals("") || downloadStatus.equals("Download")) {
							downloadFile(fileURL);
							
						} else {
							try {
								File file = new File(localPath);
								if (file.exists()) {
									NativeIntents.openFileIntent(mContext, file);
								}else {
									downloadFile(AbstractDetailsActivity.this.url);
								}
							} catch (IOException e) {
								e.printStackTrace();
								downloadFile(AbstractDetailsActivity.this.url);
							}

						}
						
						// The status report runs after either branch, including when a local copy
						// was only opened.
						if(!(""+mLocalStorage.get("user_type", "")).equals("6"))
						{
							sendStatusToServer(""+abstractID);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}

			}
		});
	}
	@Override
    protected void onResume() {

            super.onResume();

            try
            {
            	// Any exception here also skips the ad carousel below.
            	setTheme();
            	showBannerAds(mStore.get("selected_expo_id", ""));
               
                

            }catch (Exception e)
            {e.printStackTrace();

            }

           


    }
	/**
	 * Every theme key is optional, and an empty value leaves the layout default. A malformed color
	 * makes Color.parseColor throw IllegalArgumentException, which is caught at the end of this
	 * method, skipping the remaining colors.
	 */
	private void setTheme() {
		try {
			final Res res=new Res(mContext.getResources());
			ModelExpoTheme expoThemeModel=new ModelExpoTheme(mContext);
			// Concatenating with "" turns a null theme into the text "null", which JSONObject
			// rejects with a JSONException caught at the end.
			String colorString=""+expoThemeModel.getExpoTheme(XPBase.mStore.get("selected_expo_id",""));
			Log.d(EventListFragment.class.getSimpleName(), "Theme==="+colorString);
			JSONObject jsonObj = new JSONObject(colorString);
			String button_bg_color="",button_bg_color_active="";
			String button_txt_color="",button_txt_color_active="";
			String session_strip_color="";
			String listBgColor="",listtxtColor="",listsubtxtColor="",headerBgColor="";
			String headerTxtColor="",headerIconColor="";
			if(jsonObj.has("list_bg_color")){
				listBgColor=""+jsonObj.getString("list_bg_color");
				
			}
			if(jsonObj.has("list_txt_color")){
				
				listtxtColor=""+jsonObj.getString("list_txt_color");
			}
			if(jsonObj.has("list_subtxt_color")){
				
				listsubtxtColor=""+jsonObj.getString("list_subtxt_color");
			}
			if(jsonObj.has("button_bg_color")){
				button_bg_color=""+jsonObj.getString("button_bg_color");
			}
			if(jsonObj.has("button_bg_color_active")){
				
				button_bg_color_active=""+jsonObj.getString("button_bg_color_active");
			}
			if(jsonObj.has("button_text_color")){
				button_txt_color=""+jsonObj.getString("button_text_color");
				
			}
			if(jsonObj.has("button_text_color_active")){
				button_txt_color_active=""+jsonObj.getString("button_text_color_active");
				
			}
			if(jsonObj.has("session_strip_color")){
				session_strip_color=""+jsonObj.getString("session_strip_color");
				
			}
			if(!(""+button_bg_color).equals(""))
				
			{
				// Button colors are applied only when the theme supplies them; empty values keep
				// the style's colors.
				btnDownload.setBackgroundColor(res.setNewColor(R.color.hotel_button, Color.parseColor(button_bg_color)));
			}
			if(!(""+button_txt_color).equals(""))
			{
				btnDownload.setTextColor(res.setNewColor(R.color.white, Color.parseColor(button_txt_color)));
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
			
			// This tint has its own try, so a failing image conversion still lets the header
			// colors below be applied.
			if (!headerIconColor.equals("")) {
				try {
					Bitmap mFinalBitmap=Utils.changeImageColor(mContext, 
							R.drawable.home_menu, headerIconColor);
					imgBack.setImageBitmap(mFinalBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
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
	
	protected void downloadFile(String url) {
		if (!url.equals("")) {
			if (!url.startsWith("http://") && !url.startsWith("https://"))
				url = "http://" + url;
			if (Utils.checkeInternetConnection(mContext)) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.putExtra("url", url);
				startActivity(intent);	
				String urlParts[] = url.split("/");
				String fileNm = urlParts[urlParts.length - 1];
				Log.i("@@@@@@@", "selected file name===>" + fileNm);
				
				Bundle b = new Bundle();
				b.putString("filename", fileNm);
				b.putString("action", "abstracts");
				b.putString("url", url);
				b.putString("actionId", abstractID);
				b.putString("eventId", mLocalStorage.get("selected_expo_id", ""));
				serviceIntent = new Intent(mContext,	DownloadFileViaAction.class);
				serviceIntent.putExtras(b);
				startService(serviceIntent);

			} else {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.documents_not_available), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Reports the download with the stored expo id, end user id and the given abstract id; the
	 * response and any error are only logged.
	 */
	protected void sendStatusToServer(String abstractId) {

		String url = "https://events.example/WTC2018/XPAPI/user.php?operation=awardEntryFormDownload&" + 
		"event_id=" + mStore.get("selected_expo_id","") 
		+ "&user_id=" + mStore.get("end_user_id","")+
		"&abstract_id="+abstractId;

		Log.i("url awardEntryFormDownload", "awardEntryFormDownload-->" + url);
		Utils.clearVollyCache();
		// make GET request
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("resp--awardEntryFormDownload>  ",
								"awardEntryFormDownload-->" + response);
						
						try {
							 int jStatus =response.getInt("status");
							 int jMessage = response.getInt("message");
							}catch (Exception e) {
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d("onErrorResponse  get awardEntryFormDownload",
								"load-->" + error);
					}
				});
		// One retry with a backoff multiplier of 1.0, so the retry waits the same
		// Globals.timeOutLimit as the first attempt.
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
				1, 1.0f));
		// Adding request to request queue
		AppController.getInstance().addTorequestQueue(jsonObjReq,
				"awardEntryFormDownload");

	}
	
	/**
	 * The single carousel timer; every path that replaces or stops it cancels and nulls it first,
	 * so ticks never come from two timers.
	 */
	Timer t;
	public void showBannerAds(final String eventId)
	{
		// showBannerAds runs on every resume and on each ads broadcast, so the old timer must be
		// stopped before a new one is scheduled.
		if (t != null) {
			t.cancel();
			t = null;
		}
		ll_Ads=(LinearLayout) findViewById(R.id.ll_Ads);
		 mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
		 
		 dbAds=new ModelAds(mContext);
		 final ArrayList<Map<String, String>> alist=dbAds.getBannerAds(eventId);
		 
		 // With no ads for the event the ad strip is hidden and no timer is created.
		 if(alist.size()!=0)
		 {
			 ll_Ads.setVisibility(View.VISIBLE);
			 
			 AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);
			 mViewPager.setAdapter(mCustomPagerAdapter);
			 // Resumes the carousel at the last index shown, surviving activity restarts.
			 position=mStore.get("ads_banner_lastindex", 0);
			 mViewPager.setCurrentItem(position, true);
			  
			// Auto rotating Ads
            final Handler handler = new Handler();
            // TimerTask runs on the timer's own thread, so the page change is posted through a
            // Handler created on the main thread, where ViewPager must be touched.
            final Runnable Update = new Runnable() {
                public void run() {
                	Log.i("mViewPager.getCurrentItem()  "+mViewPager.getCurrentItem(), "alist.size()"+(alist.size()-1));
                	try
                	{
                		// An index at or beyond the list size wraps to 0 without animation; other indexes
                		// slide in. The stored index and the impression count use the index
                		// actually shown.
                		if (position >= alist.size() ) {
                            position = 0;
                            mViewPager.setCurrentItem(position, false);
                        } else {
                        	 Log.i("slid show","start");
                            mViewPager.setCurrentItem(position, true);
                        }
                		mStore.set("ads_banner_lastindex", position);
                		Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"),false);
                	}catch(Exception e)
                    {
                    	e.printStackTrace();
                    }
                    // Incremented after each tick, so with 3 ads and a stored index of 1 the pages
                    // go 1, 2, then 3 wraps to 0, and so on.
                    position++;
                }
            };

            t = new Timer();
            // The first rotation comes 10 seconds after scheduling, then one every
            // Globals.adsRollTime milliseconds.
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 10000, Globals.adsRollTime);
		 }else
		 {
			 ll_Ads.setVisibility(View.GONE);
		 }
           
	}
	/**
	 * Reloads the carousel when an intent arrives whose "updateAds" extra equals "updateAds".
	 */
	private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getStringExtra("updateAds");
            Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: " + action);
                if(action.equals("updateAds"))
                {
                	showBannerAds(mStore.get("selected_expo_id", ""));
                }
        }
    };
	@Override
	protected void onPause() {
		super.onPause();
		// Stopping the timer here means no ad rotations or impression updates happen while the
		// screen is not visible; onResume starts a new one.
		if (t != null) {
			t.cancel();
			t = null;
		}
	}
	@Override
	public void onBackPressed() {
		System.out.println("Flag count------" + count);
		// Mirrors the back arrow: "one" finishes and opens HomeActivity, while any other value
		// uses the default back behavior.
		if(count.equalsIgnoreCase("one")) {
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			finish();
			startActivity(new Intent(AbstractDetailsActivity.this,HomeActivity.class));
		} else {
			super.onBackPressed();
		}
	}
}
