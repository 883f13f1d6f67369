/*
 * Shows the expos stored in the local database as a themed list and opens the home screen for the
 * expo the user taps. onCreateView finds the views and installs the tap handler. onResume applies
 * the common theme and binds an EventAdapter over alist, loading from the database through
 * startAsync when alist is empty. When the device is online it also starts ExpoService and
 * registers a receiver whose "SyncEvent" broadcast reloads the list; onPause unregisters the
 * receiver and stops the service. The static items list is what the tap handler indexes by row
 * position, so it must hold the same rows in the same order as alist.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelMeeting;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.imageloadingutility.ImageLoaderFrmUrl;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.service.ExpoService;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.utils.CryptUtils;
import com.fenromex.xporience.utils.DeviceUtils;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventListFragment extends XPFragment implements SwipeRefreshLayout.OnRefreshListener{
	private ModelExpo dbexpo;
	private EventAdapter mUpcomingAdapter;
	private Context mContext;
	private LocalStorage mStore;
	private ExpoEntity mParticularExpoList;
	/**
	 * Shared row data read by the tap handler with the clicked position; startAsync replaces this
	 * reference with the list returned by the database, and onResume refills it from alist.
	 */
	public static ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();
	Intent serviceIntent;
	/**
	 * Set only after the receiver is registered in onResume, so onPause unregisters and stops the
	 * service only when both were started; unregistering a receiver that was never registered
	 * throws IllegalArgumentException.
	 */
	private boolean receiverRegistered = false;
	private ProgressBar pb;
	private EditText edtSearch;

	private SwipeRefreshLayout swipeLayout;
	private static String state="";
	private LinearLayout linearPref;
	public static View empty;
	public static ListView listEvent;
	private ImageView imBackground;
	private ImageLoader imloader;
	private View mRoot;
	RelativeLayout mainRel;
	Res res;
	
	/**
	 * Compared in getView against each name lowercased with the default locale; while it is empty,
	 * no title is highlighted.
	 */
	String searchedText = "";
	/**
	 * Backing list handed by reference to every EventAdapter, so clearing and refilling it changes
	 * what the adapter shows once notifyDataSetChanged runs.
	 */
	ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_event_list, container, false);
		// The application context outlives the activity and is shared by the store, the image
		// loader and the database model below.
		mContext = getActivity().getApplicationContext();
		mStore = new LocalStorage(mContext);
		imloader=new ImageLoader(mContext);
		edtSearch=(EditText)mRoot.findViewById(R.id.Search_Exhibitor_EDT);
		listEvent=(ListView)mRoot.findViewById(R.id.list_upcoming);
		empty=(View)mRoot.findViewById(R.id.txtNoExpo);
		linearPref=(LinearLayout)mRoot.findViewById(R.id.linPref);
		mainRel = (RelativeLayout)mRoot.findViewById(R.id.relEventList);
		imBackground=(ImageView)mRoot.findViewById(R.id.ivBackground); 
		dbexpo = new ModelExpo(mContext);
		swipeLayout = (SwipeRefreshLayout) mRoot.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, 
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		pb=(ProgressBar)mRoot.findViewById(R.id.progressBar1); 
		pb.setVisibility(View.GONE); 
		// The search box stays hidden, but onRefresh still reads its text, and an empty box is
		// what lets pull-to-refresh reload the list.
		edtSearch.setVisibility(View.GONE);
		res = new Res(getActivity().getResources());
		
		/*
		 * On click of event list, the layout moves to Home Fragment of that particular expo
		 * */
		listEvent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
				try{
					System.gc();
					// The selected id and the serialized entity go into LocalStorage before the
					// fragment swap; items.get(pos) assumes items is in the same order as the rows
					// shown.
					mStore.set("selected_expo_id", items.get(pos).get("expoid"));
					ExpoEntity expoEntity=dbexpo.getExpoDetails1(items.get(pos).get("expoid"));
					String serializedData=expoEntity.serialize();
					mStore.set("expo_entity_data", serializedData);

					try{
						res = new Res(getActivity().getResources());

						ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
						String colorString ="";
						// The theme comes from alist at the same position. If alist is empty,
						// colorString stays "" and new JSONObject("") throws a JSONException that
						// is caught below, so only the background image is skipped and navigation
						// still happens.
						if(!alist.equals(null) && alist.size()>0){
							colorString=""+expoThemeModel.getExpoTheme(alist.get(pos).get("expoid"));
						}
						Log.d(EventListFragment.class.getSimpleName(),"Dana===" + colorString);

						try{
							JSONObject jsonObj = new JSONObject(colorString);
							String homeFrgBgImg=""+jsonObj.getString("detail_page_bg_img");
							// A non-empty detail_page_bg_img is fetched through ImageLoaderFrmUrl;
							// if the key is missing, getString throws a JSONException, which is
							// caught before the fragment swap.
							if (!(""+homeFrgBgImg).equals("")){
								ImageLoaderFrmUrl imgLoaderUrl=new ImageLoaderFrmUrl(mContext);
								imgLoaderUrl.DisplayImage(homeFrgBgImg);
							}
						}catch(JSONException e){
							e.printStackTrace();
						}
						// Runs whether or not the theme JSON parsed, because the JSONException is
						// caught inside the inner try.
						HomeFragment newFragment=new HomeFragment();
						getFragmentManager().beginTransaction()
						.replace(R.id.content_frame, newFragment).commit();
					}catch(NullPointerException e)
					{
						e.printStackTrace();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		return mRoot;
	}

	@Override
	public void onResume() {
		super.onResume();
		mStore.set(Globals.XPBASE_OF,"xpexpodetails");
		try{
			Log.i("*********","*********onResume********");
			linearPref.setVisibility(View.GONE);
			if(mRoot==null)
			{
				Log.i("******","********************* mRoot is blank upcoming**********************");
				startActivity(new Intent(getActivity(),HomeActivity.class));
			}
			//setting App theme
			setCommonTheme();
			Log.i("------>>", "onResume()");
			edtSearch.setText("");
			try{
				// A new adapter is bound on every resume. The first time (alist empty) the rows
				// come from the database; afterwards alist is copied into items so tap positions
				// match the rows.
				mUpcomingAdapter = new EventAdapter("upcoming",getActivity(), alist, getFragmentManager());
				mUpcomingAdapter.notifyDataSetChanged();
				listEvent.setAdapter(mUpcomingAdapter);
				if (alist.isEmpty()) {
					startAsync();
				} else {
					items.clear();
					items.addAll(alist);
					Log.i("++++++++++++++++++++++","alist.size() 333333=======>"+alist.size());
					mUpcomingAdapter.notifyDataSetChanged();
				}	
				// The sync service and the receiver run only while the device is online; each
				// "SyncEvent" broadcast triggers a fresh database load.
				boolean isnet=NetworkUtils.isConnectingToInternet(getActivity());
				if(isnet){
					Log.i("EventListFragment===>","ExpoService starts");
					serviceIntent = new Intent(getActivity(),ExpoService.class);
					getActivity().startService(serviceIntent);
					receiverRegistered = true;
					getActivity().registerReceiver(broadcastReceiver, new IntentFilter("com.xporirnce.client.service.displayevent"));		
				}
			}catch(Exception e){
				// Any failure while binding falls back to reloading the list from the database.
				startAsync();
				e.printStackTrace();
			}
			Log.i("++++++++++++++++++++++","alist.size() 1111111=======>"+alist.size());
		}catch(Exception ex)
		{
			ex.printStackTrace(); 
		}

	}
	/**
	 * Reads the stored common_theme JSON and applies its listing_bg entry. A value containing the
	 * host string checked below is loaded as an image, with bg_eventlist as the placeholder. A
	 * value containing "#" is parsed as a color, so "#FF0000" paints the background opaque red. An
	 * unparseable color throws IllegalArgumentException and an empty stored theme throws
	 * JSONException; both are caught and leave the background unchanged.
	 */
	private void setCommonTheme(){
		try{
			res = new Res(mContext.getResources());

			String commonTheme = mStore.get("common_theme", "");
			JSONObject jsonObj = new JSONObject(commonTheme);

			String listBg=""+jsonObj.getString("listing_bg");
			if(!listBg.equals("")){
				if(listBg.contains("xporience.com")){
					imloader.DisplayImage(listBg, imBackground,R.drawable.bg_eventlist);
				}else if(listBg.contains("#")){
					imBackground.setBackgroundColor(Color.parseColor(listBg));
				}	
			}
		}catch(Resources.NotFoundException e){
			e.printStackTrace();
		}catch(JSONException e){
			e.printStackTrace();
		}catch(IllegalArgumentException e){
			e.printStackTrace();
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		Utils.startAnalytics(getActivity());
	}
	@Override
	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(getActivity());
		System.gc();
	}
	@Override
	public void onPause() {
		super.onPause();
		try{
			boolean isnet=NetworkUtils.isConnectingToInternet(getActivity());
			// Paired with onResume: the flag is reset before unregistering, so a second pause does
			// nothing.
			if(receiverRegistered){
				receiverRegistered = false;
				getActivity().unregisterReceiver(broadcastReceiver);
				getActivity().stopService(serviceIntent);
			}		
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Reads the extra stored under the same key as the filter action and reloads the list only
	 * when its value is "SyncEvent".
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("com.xporirnce.client.service.displayevent");
			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message action: " + action);
			if(action.equals("SyncEvent")){
				Log.i("++++++++++++++++++++++", "onReceive updateUI=======>");
				startAsync();
			}
		}
	};

	/*
	 * Loads the expos from the local database into the list
	 * */ 
	private void startAsync() 
	{ 
		try {
			// Both lists are emptied, then items is replaced by the database result for
			// getExpo("") and copied into alist, so the two lists stay in the same order for the
			// tap handler.
			items.clear();
			alist.clear();
			items = dbexpo.getExpo(""); 

			if(items.size() > 0)
			{
				alist.addAll(items);
			}
			// A fresh adapter over the refilled alist is bound so the list reflects the reload
			// even if the previous adapter was never set.
			mUpcomingAdapter = new EventAdapter("upcoming",getActivity(), alist, getFragmentManager());
			listEvent.setAdapter(mUpcomingAdapter); 
			mUpcomingAdapter.notifyDataSetChanged();
			
			/*
			 * If adapter is empty then displays no expo and add preference view
			 * */
			if(mUpcomingAdapter.isEmpty())
			{
				listEvent.setEmptyView(empty);
				// The preference hint appears only when hint_preferences is stored as true; the
				// default is false.
				boolean chkPref=mStore.get("hint_preferences",false);
				Log.i("chkPref", "chkPref=======>"+chkPref);
				if(chkPref){
					linearPref.setVisibility(View.VISIBLE);
				}else{
					linearPref.setVisibility(View.GONE);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}


	}

	/**
	 * Binds each row from a map of strings keyed by expoid, name, shortDesc, startDate, endDate,
	 * address, eventListImage and expoLogo. Rows with a banner image and rows without one use
	 * separate layouts.
	 */
	public class EventAdapter extends BaseAdapter
	{
		private String fromWhichFrag = "";
		private ArrayList<Map<String, String>> mList;
		/**
		 * The same reference as mList; every count, item and view lookup reads through this field.
		 */
		private ArrayList<Map<String, String>> mListDummy;
		private LayoutInflater mInflator;
		/**
		 * mFmt parses the stored timestamps; mformt renders the month and year of the end date in
		 * US English.
		 */
		private SimpleDateFormat mFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		private SimpleDateFormat mformt = new SimpleDateFormat("MMMM yyyy", Locale.US);
		private Context mContext;
		private ModelExpo dbExpo;
		private LocalStorage mStore;
		private FragmentManager fragManager;	
		private ModelMeeting dbMeeting;
		private int unReadMeetingCount =0;
		private ImageLoader imloader;

		public EventAdapter(String fromWhich,Context con, ArrayList<Map<String, String>> alist,FragmentManager fragmentManager)
		{
			fromWhichFrag = fromWhich;
			mList =  alist;
			Log.i("@@@@@@@@@@@@@@@@@", "EventAdapter mList.size()=====>"+mList.size()+" data="+mList.toString());
			mInflator = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mListDummy = alist;
			fragManager = fragmentManager;
			mContext= con;
			dbExpo = new ModelExpo(mContext);
			mStore = new LocalStorage(mContext);
			dbMeeting = new ModelMeeting(mContext);
			imloader=new ImageLoader(mContext);
		}

		@Override
		public int getCount() {
			return mListDummy.size();
		}

		@Override
		public Object getItem(int pos) 
		{
			return mListDummy.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Returns 1 only for a blank eventListImage. A missing key gives "" + null = "null", which
		 * is not blank, so that row gets type 0. getView chooses its layout by the same test, so
		 * recycled views always match their row's layout.
		 */
		@Override
		public int getItemViewType(int pos) {
			return (""+mListDummy.get(pos).get("eventListImage")).trim().equals("") ? 1 : 0;
		}

		@Override
		@SuppressLint("ResourceAsColor")
		public View getView(final int pos, View v, final ViewGroup p) 
		{
			try
			{ 
				ExpoHolder holder;
				String eventListImage = "" + mListDummy.get(pos).get("eventListImage");
				if (v == null) {
					holder = new ExpoHolder();

					if(!eventListImage.trim().equals("")){
						v = mInflator.inflate(R.layout.list_item_upcoming, p, false);
					}else{
						v = mInflator.inflate(R.layout.list_expo_upcoming, p, false);
					}
					holder.imgBanner = (ImageView)v.findViewById(R.id.img_banner);

					holder.lblTitle = (TextView)v.findViewById(R.id.lbl_expo_title);
					holder.lblDate = (TextView)v.findViewById(R.id.lbl_start_end_date);
					holder.lblCity = (TextView)v.findViewById(R.id.lbl_timing);
					holder.rlayoutMain = (RelativeLayout)v.findViewById(R.id.rlayout_bg);
					holder.tvExpoDesc = (TextView)v.findViewById(R.id.lbl_desc);
					v.setTag(holder);
				} else {
					holder = (ExpoHolder) v.getTag();
				}  
				unReadMeetingCount = dbMeeting.getUnreadMeetings(mListDummy.get(pos).get("expoid"));
				Log.i("unReadMeetingCount onResume TabActivity===>","-->unReadMeetingCount onResume TabActivity===>"+unReadMeetingCount);

				res = new Res(getActivity().getResources());
				// Getting color codes start							
				ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
				// Per-expo theme JSON. A missing key throws a JSONException that skips the
				// remaining color settings for this row, while the text below is still set.
				String colorString=""+expoThemeModel.getExpoTheme(mListDummy.get(pos).get("expoid"));

				try{
					JSONObject jsonObj = new JSONObject(colorString);
					String listBgColor=""+jsonObj.getString("list_bg_color");
					String listTextColor=""+jsonObj.getString("list_txt_color");
					String listSubTextColor=""+jsonObj.getString("list_subtxt_color");

					// The background color applies only to rows without a banner image; text
					// colors apply to both layouts.
					if((""+mListDummy.get(pos).get("eventListImage")).trim().equals(""))
					{
						if(!listBgColor.equals("")){
							holder.rlayoutMain.setBackgroundColor(res.setNewColor(R.color.list_bg_color, Color.parseColor(listBgColor)));
						}
					}

					if(!listTextColor.equals("")){
						holder.lblTitle.setTextColor(res.setNewColor(R.color.list_txt_color, Color.parseColor(listTextColor)));
					}
					if(!listSubTextColor.equals("")){
						holder.tvExpoDesc.setTextColor(res.setNewColor(R.color.list_subtxt_color, Color.parseColor(listSubTextColor)));
						holder.lblDate.setTextColor(res.setNewColor(R.color.list_subtxt_color, Color.parseColor(listSubTextColor)));
						holder.lblCity.setTextColor(res.setNewColor(R.color.list_subtxt_color, Color.parseColor(listSubTextColor)));
					}
				}catch(JSONException e){
					e.printStackTrace();
				}

				holder.lblTitle.setText(mListDummy.get(pos).get("name"));
				Log.i("@@@@@", "expoDescription====>"+mListDummy.get(pos).get("shortDesc"));
				try{
					// If shortDesc is missing, the exception is caught here so the rest of the row
					// still binds.
					if(mListDummy.get(pos).get("shortDesc").length()>0){
						holder.tvExpoDesc.setVisibility(View.VISIBLE);
						holder.tvExpoDesc.setText(mListDummy.get(pos).get("shortDesc"));	
					}else{
						holder.tvExpoDesc.setVisibility(View.GONE);
					}
				}catch(Exception e){
					e.printStackTrace();
				}

				// The lowercased name gives the match indices, and the span is applied to the
				// original name at those same indices. For example, "Auto Expo" with searchedText
				// "expo" gives listVal "auto expo", start 5 and end 9, so "Expo" is colored.
				String listVal = mListDummy.get(pos).get("name").toLowerCase(Locale.getDefault());
				if(!searchedText.equals(""))
				{
					if(listVal.contains(searchedText))
					{
						Log.e("test", listVal+ " contains: "+searchedText);
						try
						{
							int startPos = listVal.indexOf(searchedText);
							int endPos = startPos + searchedText.length();

							// Use the original name, as listVal is the lowercase one
							Spannable spanText = Spannable.Factory.getInstance().newSpannable(mListDummy.get(pos).get("name"));
							spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							holder.lblTitle.setText(spanText, TextView.BufferType.SPANNABLE);
						}
						catch(Exception ex)
						{
							holder.lblTitle.setText(mListDummy.get(pos).get("name"));
							ex.printStackTrace();
						}
					}
					else
					{
						holder.lblTitle.setText(mListDummy.get(pos).get("name"));
					}
				}
				else
				{
					holder.lblTitle.setText(mListDummy.get(pos).get("name"));
				}
				try
				{
					// The label is built from the start day, the end day, and the end date's month
					// and year. For example, a start on day 4 and an end on day 6 of March give "4
					// - 6 March" followed by the year, so a span across two months shows only the
					// end month.
					Calendar mCalStart = Calendar.getInstance(); 
					mCalStart.setTime(mFmt.parse(mListDummy.get(pos).get("startDate")));
					Calendar mCalEnd = Calendar.getInstance(); 
					mCalEnd.setTime(mFmt.parse(mListDummy.get(pos).get("endDate")));
					
					String monthName = mformt.format(mCalEnd.getTime());
					String str = (mCalStart.get(Calendar.DAY_OF_MONTH)+" - "+mCalEnd.get(Calendar.DAY_OF_MONTH)+" "+monthName);
					
					holder.lblDate.setText(""+str);
					Log.i(" date"+pos, "->>>"+str);

				}
				catch(ParseException e)
				{
					e.printStackTrace();
				}
				holder.lblCity.setText(mListDummy.get(pos).get("address"));
				Log.i(" "+pos, "->>>"+mListDummy.get(pos).get("address"));
				// Image choice falls through in order: the banner image, then expoLogo if it is
				// non-empty, then the horizontal_thumb drawable.
				if(!eventListImage.trim().equals("")){
					imloader.DisplayImage(""+mListDummy.get(pos).get("eventListImage"), holder.imgBanner,R.drawable.horizontal_thumb);
				}else{
					if(mListDummy.get(pos).get("expoLogo")!=null&&mListDummy.get(pos).get("expoLogo").length()>0){
						imloader.DisplayImage(""+mListDummy.get(pos).get("expoLogo"), holder.imgBanner,R.drawable.horizontal_thumb);
					}else{
						holder.imgBanner.setImageResource(R.drawable.horizontal_thumb);
					}
				}
				// Runs only for adapters built with "visited"; this fragment always passes
				// "upcoming".
				if(fromWhichFrag.equals("visited"))
				{
					String selectedDate = mListDummy.get(pos).get("endDate").toString();
					selectedDate = selectedDate.split(" ")[0];
					selectedDate = selectedDate.replaceAll("-", "/");
					DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
					Date mDateSelected = new Date();
					try {
						mDateSelected = dateFormat.parse(selectedDate);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// current date
					Date date = new Date();
					dateFormat.format(date);
					String cDate = dateFormat.format(date);
					System.out.println("=>>"+cDate);
				}

			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return v;
		}

		/**
		 * Caches the view lookups of a row so recycled views skip findViewById.
		 */
		public class ExpoHolder
		{
			public ImageView imgBanner;
			public TextView  lblTitle, lblDate, lblCity, tvExpoDesc;
			public RelativeLayout rlayoutMain;
		}
		/**
		 * Posts end_user_id, expo_id and a securityKey, which is the MD5 of a fixed string
		 * concatenated with the device id. A response message of 6 deletes the expo from the local
		 * database, 2 shows a toast, and any other code is ignored. Network errors are only passed
		 * to the superclass.
		 */
		public void deleteVisitedExpo(final Context mContext, String endUserId, final String expoId)
		{
			Map<String, String> params = new HashMap<String, String>();
			params.put("end_user_id", ""+endUserId);
			params.put("securityKey",""+CryptUtils.md5("YOUR_SECURITY_KEY_SALT" + DeviceUtils.getDeviceId(mContext)));
			params.put("expo_id", ""+expoId);
			XLogic.deleteVisitedExpo(new ResponseListener(){
				@Override
				public void onResponse(JSONObject obj) {
					super.onResponse(obj);
					try{
						Log.i("deleteVisitedExpo=====>","==>deleteVisitedExpo response====>"+obj.toString());
						if(obj.getInt("message")==6){
							Log.i("deleteVisitedExpo=====>","==>deleteVisitedExpo in delete====>");
							dbExpo.deleteVisitedExpo(expoId);
						}else if(obj.getInt("message")!=5 && obj.getInt("message")==2){
							Toast.makeText(mContext, R.string.something_wrong, Toast.LENGTH_SHORT).show();
						}	
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				@Override
				public void onErrorResponse(VolleyError error) {
					super.onErrorResponse(error);
				}

			}, params);
		}
	}
	/**
	 * Reloads only when the search box is blank, then clears the spinner after a fixed 5000 ms
	 * whatever the load time. A non-blank search stops the spinner at once without reloading.
	 */
	@Override
	public void onRefresh() {
		if(edtSearch.getText().toString().trim().length()==0){
			// Refresh items
			startAsync();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					swipeLayout.setRefreshing(false);
				}
			}, 5000);
		} else {
			swipeLayout.setRefreshing(false);
		}
	} 
	
}
