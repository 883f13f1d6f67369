/*
 * Lists an event's info pages and opens the chosen page in WebViewCommon, while a fixed info row
 * opens the event info screen in HolderActivity. Each onResume reapplies header colors from stored
 * theme JSON, rebuilds the rotating banner ads from the database and reloads the page list for the
 * expo passed in the launching intent. When that list is empty, the screen opens the event info
 * screen itself, and a stored "is_map_empty" flag makes the next resume close this screen. The
 * banner timer is cancelled in onPause and whenever the ads are rebuilt.
 */
package com.fenromex.xporience.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.AdsAdapter;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelInfoPages;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.ListSizeHelper;
import com.fenromex.xporience.utils.NonSwipeableViewPager;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoActivity extends XPBase implements OnClickListener{

	private Context mContext;
	ListView lv;

	private TextView tv1;
	private ImageView imgBack,imgHome,imgSearch;
	private RelativeLayout rlheader;
	private TextView tvHeader;
	private LinearLayout llInfo;

	/**
	 * Read from the launching intent's "expoEntity" extra; its expo id selects the info pages, and
	 * it is forwarded to HolderActivity.
	 */
	private ExpoEntity expoEntity;
	ModelInfoPages dbInfoPages;
	/**
	 * Replaced by the database result on every resume; row clicks index into it by list position,
	 * so it must be the same list the adapter shows.
	 */
	private ArrayList<Map<String, String>> mapList = new ArrayList<Map<String, String>>();

	LinearLayout ll_Ads;
	NonSwipeableViewPager mViewPager;

	ModelAds dbAds;
	/**
	 * Banner rotation timer, non-null only while rotation runs; it is cancelled and nulled before
	 * rebuilding and in onPause so at most one timer advances the pager.
	 */
	Timer t;
	/**
	 * Index of the next ad to show, shared with the rotation Runnable and restored from the stored
	 * "ads_banner_lastindex".
	 */
	int position=0;

	/**
	 * From the "headerName" extra; an empty value or "Info" makes the opened screen's header
	 * "Event Info".
	 */
	String headerText="";

	/**
	 * Rebuilds the banner ads for the selected expo, only when the "updateAds" extra equals
	 * "updateAds".
	 */
	private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent){
			String action = intent.getStringExtra("updateAds");
			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: "+action);
			if(action.equals("updateAds")){
				showBannerAds(mStore.get("selected_expo_id", ""));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must run before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The launching intent must carry extras; getExtras returns null otherwise and the next
		// line throws.
		Bundle b=getIntent().getExtras();
		expoEntity=(ExpoEntity) b.getSerializable("expoEntity");
		headerText=b.getString("headerName");

		// Applied before setContentView so the layout inflates with this style; the no-argument
		// setTheme() below is a separate method.
		setTheme(R.style.hotel);
		setContentView(R.layout.activity_info);

		mContext=this;

		rlheader = (RelativeLayout) findViewById(R.id.rl_header);
		dbInfoPages=new ModelInfoPages(mContext);
		lv = (ListView) findViewById(R.id.listView1);		
		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);

		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);

		imgSearch.setVisibility(View.GONE);

		tvHeader.setText(headerText);

		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);

		tv1=(TextView) findViewById(R.id.tv_info1);
		tv1.setOnClickListener(this);

		llInfo = (LinearLayout) findViewById(R.id.llInfo);
		// Builds the same bundle as the tv_info1 case in onClick: the header is "Event Info" when
		// headerText is empty or "Info", otherwise the text of tv1.
		llInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle b=new Bundle();
				b.putString("catId","");
				b.putString("speakerId","");
				b.putString("infoName",""+tv1.getText().toString());

				if(!(""+headerText).equals("")){
					if(headerText.equals("Info")){
						b.putString("headerName","Event Info");
					}
					else{
						b.putString("headerName",""+tv1.getText().toString());
					}
				}
				else{
					b.putString("headerName","Event Info");
				}
				
				b.putSerializable("expoEntity", expoEntity);
				b.putString("whichFrag","event");
				b.putString("from","");

				Intent i=new Intent(mContext,HolderActivity.class);
				i.putExtras(b);
				startActivity(i);
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

				Intent i=new Intent(mContext,WebViewCommon.class);
				// String concatenation turns a missing key into the text "null", so WebViewCommon
				// always gets a non-null string.
				i.putExtra("page", ""+mapList.get(position).get("page_content"));
				i.putExtra("infoName", ""+mapList.get(position).get("page_name"));
				i.putExtra("web_view_url", ""+mapList.get(position).get("web_view_url"));
				startActivity(i);

			}
		});
		imgBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try
				{
					// getCurrentFocus can return null when no view has focus; the resulting
					// exception is caught so finish() still runs.
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(InfoActivity.this.getCurrentFocus().getWindowToken(), 0);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				finish();
			}
		});

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Loads banner ads for the event, shows them in the pager and starts a timer that advances one
	 * ad per tick, or hides the ad strip when there are none.
	 */
	public void showBannerAds(String eventId){
		ll_Ads = (LinearLayout)findViewById(R.id.ll_Ads);
		mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
		dbAds=new ModelAds(mContext);
		// Stops any earlier rotation first; otherwise two timers would both advance the pager and
		// double-count impressions.
		if(t!=null){
			t.cancel();
			t=null;
		}
		final ArrayList<Map<String, String>> alist=dbAds.getBannerAds(eventId);
		if(alist.size()!=0){
			ll_Ads.setVisibility(View.VISIBLE);
			AdsAdapter mCustomPagerAdapter = new AdsAdapter(InfoActivity.this, alist);
			mViewPager.setAdapter(mCustomPagerAdapter);

			// Resumes at the last stored index so rotation continues where it stopped instead of
			// restarting at the first ad.
			position = mStore.get("ads_banner_lastindex",0);
			mViewPager.setCurrentItem(position,true);
			// Created on the calling UI thread; Timer tasks run on a background thread, so they
			// post to this handler to touch the pager.
			final Handler handler = new Handler();
			// Advances the banner pager, wrapping to the first ad and recording an impression
			final Runnable Update = new Runnable() {
				public void run() {
					Log.i("mViewPager.getCurrentItem()  "+mViewPager.getCurrentItem(), "alist.size()"+(alist.size()-1));
					try
					{
						// With 3 ads, position goes 0, 1, 2, then 3 exceeds 2 and resets to 0,
						// jumping back without animation.
						if (position > (alist.size()-1)) {
							position = 0;
							mViewPager.setCurrentItem(position,false);
						} else {
							Log.i("slid show", "start");
							mViewPager.setCurrentItem(position, true);
						}
						// Saves the index and records an impression for the ad now on screen.
						mStore.set("ads_banner_lastindex",position);
						Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"),false);

					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					// Runs even after an exception, so a failing ad is skipped on the next tick.
					position=position+1;
				}
			};
			t = new Timer();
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
	protected void onResume() {
		super.onResume();

		try
		{
			// Theme and ads are refreshed on every resume, so changes made in other screens show
			// up on return.
			setTheme();
			showBannerAds(mStore.get("selected_expo_id", ""));
			mapList.clear();

			// The reassignment replaces the list, and the new adapter below is built on it,
			// keeping click positions in step.
			mapList=dbInfoPages.getInfoPages(expoEntity.getExpoId());

			InfoAdapter adapter=new InfoAdapter(mContext, mapList);
			lv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			ListSizeHelper.getListViewSize(lv);

			// With no info pages, open the event info directly once; on returning, close this screen
			if(mapList.isEmpty()){
				// First empty resume: the flag is false, so it is set and event info opens.
				// Returning resumes here again with the flag true, so it is cleared and this
				// screen closes instead of showing an empty list.
				boolean check = mStore.get("is_map_empty",false);

				if(check){
					mStore.set("is_map_empty", false);
					finish();
				}else{
					mStore.set("is_map_empty", true);

					Bundle b=new Bundle();
					b.putString("catId","");
					b.putString("speakerId","");
					b.putString("infoName","Event Info");
			        if(!(""+headerText).equals("")){
						if(headerText.equals("Info")){
							b.putString("headerName","Event Info");
						}
						else{
							b.putString("headerName",""+headerText);
						}
					}
					else{
						b.putString("headerName","Event Info");
					}
					
					b.putSerializable("expoEntity", expoEntity);
					b.putString("whichFrag","event");
					b.putString("from","");

					Intent i=new Intent(mContext,HolderActivity.class);
					i.putExtras(b);
					startActivity(i);
				}
			}


		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

	}

	/**
	 * Reads the theme JSON for the selected expo. drawer_icon_color recolors the back icon, and
	 * the two event_detail_page_header keys color the header background and title; absent keys
	 * stay empty and leave those views unchanged.
	 */
	private void setTheme() {
		try
		{

			Res res = new Res(mContext.getResources());

			ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
			// A null theme becomes the text "null", which JSONObject rejects with a JSONException
			// caught at the end.
			String colorString = ""+expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
			Log.d(EventListFragment.class.getSimpleName(), "Theme==="+colorString);

			JSONObject jsonObj = new JSONObject(colorString);

			String   headerIconColor = "", headerBgColor="", headerTxtColor="";

			if(jsonObj.has("event_detail_page_subtab_header_bg_color")){
				String  detailSubtabHeaderBgColor = ""+jsonObj.getString("event_detail_page_subtab_header_bg_color");
			}

			if(jsonObj.has("event_detail_page_subtab_header_text_color")){
				String  detailSubtabHeaderTxtColor = ""+jsonObj.getString("event_detail_page_subtab_header_text_color");
			}

			if(jsonObj.has("list_bg_color")){
				String  listBgColor = ""+jsonObj.getString("list_bg_color");
			}

			if(jsonObj.has("list_txt_color")){
				String  listTxtColor = ""+jsonObj.getString("list_txt_color");
			}

			if(jsonObj.has("list_subtxt_color")){
				String  listSubTxtColor = ""+jsonObj.getString("list_subtxt_color");
			}

			if(jsonObj.has("button_bg_color")){
				String  btnBgColor = ""+jsonObj.getString("button_bg_color");
			}

			if(jsonObj.has("button_bg_color_active")){
				String  btnBgColorActive = ""+jsonObj.getString("button_bg_color_active");
			}

			if(jsonObj.has("button_text_color")){
				String  btnTxtColor = ""+jsonObj.getString("button_text_color");
			}

			if(jsonObj.has("button_text_color_active")){
				String  btnTxtColorActive = ""+jsonObj.getString("button_text_color_active");
			}

			if(jsonObj.has("session_strip_color")){
				String  sessionStripColor = ""+jsonObj.getString("session_strip_color");
			}

			if(jsonObj.has("drawer_icon_color")){
				headerIconColor = ""+jsonObj.getString("drawer_icon_color");
			}

			if(jsonObj.has("event_detail_page_header_bg_color")){
				headerBgColor = ""+jsonObj.getString("event_detail_page_header_bg_color");
			}

			if(jsonObj.has("event_detail_page_header_text_color")){
				headerTxtColor = ""+jsonObj.getString("event_detail_page_header_text_color");
			}

			if(!headerIconColor.equals("")){

				try {
					// Recolors the home_menu drawable with the theme color and uses it as the back
					// icon image.
					Bitmap mFinalBitmap = Utils.changeImageColor(mContext,R.drawable.home_menu, headerIconColor);
					imgBack.setImageBitmap(mFinalBitmap);
				}
				catch (Exception e) {
					e.printStackTrace();
				}


			}

			if(!headerBgColor.equals("")){

				// Color.parseColor throws IllegalArgumentException on a malformed value. That is
				// caught at the end of this method.
				rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(headerBgColor)));

			}

			if(!headerTxtColor.equals("")){

				tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(headerTxtColor)));

			}

		}
		catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		// Stops rotation while the screen is hidden; onResume restarts it through showBannerAds.
		if(t!=null){
			t.cancel();
			t=null;
		}
		super.onPause();		
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with stopAnalytics in onStop.
		Utils.startAnalytics(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(this);
		System.gc();
	}

	/**
	 * Binds each info page to a row that shows only its "page_name", reusing row views through a
	 * holder stored in the view tag.
	 */
	public class InfoAdapter extends BaseAdapter {
		private LayoutInflater mInflator;
		private ArrayList<Map<String, String>> mapList;
		ImageLoader imageLoader;

		public InfoAdapter(Context ctx, ArrayList<Map<String, String>> list) {
			mapList = list;
			mInflator = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader=new ImageLoader(ctx);

		}

		@Override
		public int getCount() {
			return mapList.size();
		}

		@Override
		public Object getItem(int pos) {
			return mapList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View v, ViewGroup p) {
			Holder1 h;
			// Inflates only when no recycled view is offered; reused rows get their holder back
			// from the tag without repeated findViewById calls.
			if (v == null) {
				v = mInflator.inflate(R.layout.listview_item_row, p, false);
				h = new Holder1();

				h.lblCatName = (TextView) v.findViewById(R.id.textViewName);
				h.imgLogo = (ImageView) v.findViewById(R.id.imageViewIcon);

				v.setTag(h);
			} else {
				h = (Holder1) v.getTag();
			}

			h.lblCatName.setText(mapList.get(pos).get("page_name"));
			// Hidden on every bind because recycled rows may come from any position.
			h.imgLogo.setVisibility(View.GONE);

			return v;
		}

		public class Holder1 {
			public ImageView imgLogo;
			public TextView lblCatName;

		}
	}

	@Override
	public void onClick(View v) {
		// Expects the clicked view's parent to be a LinearLayout whose first child is a TextView;
		// its text becomes "infoName".
		TextView tv=(TextView) ((LinearLayout)v.getParent()).getChildAt(0);

		Bundle b=new Bundle();
		b.putString("catId","");
		b.putString("speakerId","");
		b.putString("infoName",""+tv.getText().toString());

		Intent i;

		switch (v.getId()) {

		// Only tv_info1 opens a screen; other ids build the bundle and do nothing.
		case R.id.tv_info1:
			if(!(""+headerText).equals("")){
				if(headerText.equals("Info")){
					b.putString("headerName","Event Info");
				}
				else{
					b.putString("headerName",""+tv1.getText().toString());
				}
			}
			else{
				b.putString("headerName","Event Info");
			}
			b.putSerializable("expoEntity", expoEntity);
			b.putString("whichFrag","event");
			b.putString("from","");

			i=new Intent(mContext,HolderActivity.class);
			i.putExtras(b);
			startActivity(i);
			break;
		default:
			break;

		}
	}

}
