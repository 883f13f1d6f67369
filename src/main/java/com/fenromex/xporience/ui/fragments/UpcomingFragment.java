/*
 * Shows the locally stored upcoming expos in a searchable, pull-to-refresh list and keeps that
 * store up to date from the server. startAsync fills the list at once with a database read on the
 * calling thread, then starts a LoadExpoData read whose rows are shown only if no later startAsync
 * has begun. getUpcommingExpo runs from onResume when online; when its insert succeeds it calls
 * startAsync again, and an ExpoService "countryPref" broadcast triggers the same reload. Typing
 * filters the adapter's rows, and the static items list is kept in the shown order so a tap's
 * position finds its expo. A tap stores the chosen expo, starts eleven cleanup tasks that each
 * bump counter on completion, and scheduleSendCount opens the detail screen when counter reaches
 * 11.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelCategoryExhibitorMap;
import com.fenromex.xporience.db.ModelExhibitor;
import com.fenromex.xporience.db.ModelExhibitorExpo;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelMeeting;
import com.fenromex.xporience.db.ModelNews;
import com.fenromex.xporience.db.ModelProductCategory;
import com.fenromex.xporience.db.ModelServices;
import com.fenromex.xporience.db.ModelSession;
import com.fenromex.xporience.db.ModelSessionRating;
import com.fenromex.xporience.db.ModelSessionSpeaker;
import com.fenromex.xporience.db.ModelSpeaker;
import com.fenromex.xporience.db.ModelSponsers;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.service.ExpoService;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.ui.XPExpoDetailTabsActivity;
import com.fenromex.xporience.utils.CryptUtils;
import com.fenromex.xporience.utils.DeviceUtils;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Registered as its own SwipeRefreshLayout listener in onCreateView, so a pull on the list calls
 * onRefresh.
 */
public class UpcomingFragment extends XPExpoSuperFragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Replaced by a new adapter on every load; the filter copies its rows into items only while it
	 * is still the adapter held in this field.
	 */
	private UpcomingExpoAdapter mUpcomingAdapter;
	private SwipeRefreshLayout swipeLayout;
	private ProgressBar pb;
	EditText EDT_Search;
	/**
	 * Lower-cased text of the search box, set by the text watcher and read by getView to highlight
	 * matches; an empty string means no highlight.
	 */
	String searchedText = "";
	public String TAG = "UpcomingFragment";
	private EventInfoTabFragment refUpcomingExpoDt;
	
	/**
	 * Static and reassigned in each onCreateView, so the adapter's filter and the load paths
	 * always use the list of the most recently created view.
	 */
	public static ListView  listUpcomingExpo;
	public static UpcomingFragment mUpcomingInstance;
	/**
	 * View the list shows in place of rows when its adapter is empty.
	 */
	public static View empty;
	private FrameLayout flWarning;
	private LinearLayout linearPref;
	View mRoot;
	LocalStorage mStorage;
	
	/**
	 * Key under which onSaveInstanceState stores jsonString.
	 */
	private static String DATA_KEY = "com.xporience.edec.app.ui.fragments.state";
	/**
	 * Rows in the order the list currently shows them. The tap handler reads items.get(pos), so
	 * onResume, startAsync, LoadExpoData and publishResults each reset this list whenever they
	 * change the shown rows.
	 */
	public static ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();
	/**
	 * Rows of the latest load. The adapter is built on this object, and onResume reuses it instead
	 * of reading the database whenever it is not empty.
	 */
	ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
	
	public ModelExpo dbexpo;
	ModelExhibitor dbexhibitor;
	ModelExhibitorExpo dbexhibitorExpo ;
	ModelCategoryExhibitorMap dbCategoryExhibitorMap ;
	ModelSession dbSession;
	ModelSessionRating dbSessionRating;
	ModelSpeaker dbSpeaker;
	ModelSessionSpeaker dbSessionSpeaker;
	ModelProductCategory dbproductCategory;
	ModelServices dbServices;
	ModelNews dbNews;
	ModelMeeting dbMeeting;
	ModelSponsers dbSponsers;
	ModelAds dbAds;
	private String jsonString;
	ExpoEntity mParticularExpoList;
	
	/**
	 * Expo id lists that DeleteUnwantedData reads from each model for the current end user; each
	 * DeleteDataFrmExpoId task compares one of them against listAllExpoId.
	 */
	private List<String> allFavExpoIdList = new ArrayList<String>();
	/**
	 * Ids read from dbexpo, the reference list; while it is empty no cleanup task deletes
	 * anything.
	 */
	private List<String> listAllExpoId = new ArrayList<String>();
	private List<String> sessExpoIdList = new ArrayList<String>();
	private List<String> sessSpeakExpoIdList = new ArrayList<String>();
	private List<String> sessRateExpoIdList = new ArrayList<String>();
	private List<String> serExpoIdList = new ArrayList<String>();
	private List<String> newsExpoIdList = new ArrayList<String>();
	private List<String> meetingExpoIdList = new ArrayList<String>();
	private List<String> sponsExpoIdList = new ArrayList<String>();
	private List<String> exhiExpoIdList = new ArrayList<String>();
	private List<String> prodCatExpoIdList = new ArrayList<String>();
	private List<String> catExhiExpoIdList = new ArrayList<String>();
	/**
	 * Number of DeleteDataFrmExpoId tasks that have finished; set to 0 on each tap and again by
	 * scheduleSendCount once it reaches 11.
	 */
	private int counter = 0;
	/**
	 * Bound to the looper of the thread that constructs the fragment; scheduleSendCount polls
	 * counter through it.
	 */
	Handler handler = new Handler();
	
	ModelAllFavorites dbAllFavorites;
	/**
	 * Starts as an unexecuted task in PENDING state, which lets the first startAsync replace it
	 * with a new task and run it.
	 */
	LoadExpoData task = new LoadExpoData();
	/**
	 * Starts PENDING like task, so the first startExpoAsync can replace and run it.
	 */
	GetExpoUpdates expoUpdatesTask = new GetExpoUpdates();
	private Boolean first = false;
	private Boolean second = false;
	private Boolean third = false;
	/** Counts startAsync's loads, so that a LoadExpoData read before the latest one is not shown. */
	private int loads = 0;
	
	public static UpcomingFragment getInstance() {
		return new UpcomingFragment();
	}

	public static UpcomingFragment getInstance(MyExpoFragment frag) {
		UpcomingFragment x = new UpcomingFragment();
		x.setData(frag);
		return x;
	}

	/**
	 * getActivity() returns null before the fragment is attached, so when called from getInstance
	 * this stores null; onActivityCreated sets mActInstance again once the activity exists.
	 */
	public void setData(MyExpoFragment frag) {

		mActInstance = (HomeActivity) getActivity();
		mFragInstance = frag;
	}
	
	Intent serviceIntent;

	/**
	 * Every model gets the activity as its context. They are created here because onResume and the
	 * load paths use them, and onCreate runs before both.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbexpo = new ModelExpo(getActivity());
		dbexhibitor = new ModelExhibitor(getActivity());
		dbexhibitorExpo = new ModelExhibitorExpo(getActivity());
		dbproductCategory = new ModelProductCategory(getActivity());
		dbCategoryExhibitorMap = new ModelCategoryExhibitorMap(getActivity());
		dbSession = new ModelSession(getActivity());
		dbSessionRating = new ModelSessionRating(getActivity());
		dbSpeaker = new ModelSpeaker(getActivity());
		dbSessionSpeaker = new ModelSessionSpeaker(getActivity());
		dbServices = new ModelServices(getActivity());
		dbNews = new ModelNews(getActivity());
		dbMeeting = new ModelMeeting(getActivity());
		dbSponsers = new ModelSponsers(getActivity());
		dbAllFavorites = new ModelAllFavorites(getActivity());
		dbAds = new ModelAds(getActivity());
		// One entity reused for every tap; the tap handler overwrites all of its fields before
		// serializing it.
		mParticularExpoList = new ExpoEntity();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			Log.i("*********", "*********onResume********");
			
			// Hidden on every resume; startAsync or LoadExpoData shows it again only when the list
			// ends up empty and hint_preferences is stored true.
			linearPref.setVisibility(View.GONE);			

			boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());

			// Without a view the fragment relaunches HomeActivity, but the steps below still run;
			// an exception from any of them ends onResume through the outer catch.
			if (mRoot == null) {
				Log.i("******","********************* mRoot is blank upcoming**********************");
				startActivity(new Intent(getActivity(), HomeActivity.class));
			}

			init2BarButton(mRoot);
			btnUpcoming.setSelected(true); // initially upcomming is true
			Log.i("------>>", "onResume()");
			EDT_Search.setText("");

			try {
				// alist survives pauses, so a resume shows the previous rows at once through a
				// fresh adapter.
				mUpcomingAdapter = new UpcomingExpoAdapter("upcoming",getActivity(), alist, getFragmentManager());
				mUpcomingAdapter.notifyDataSetChanged();
				listUpcomingExpo.setAdapter(mUpcomingAdapter);
				// An empty alist means nothing was loaded yet, so the database is read; otherwise
				// items is reset to alist because a search may have left it holding only the
				// filtered subset, and taps must match the full rows the new adapter shows.
				if (alist.isEmpty()) {
					startAsync();
				} else {
					items.clear();
					items.addAll(alist);
					Log.i("++++++++++++++++++++++", "alist.size() 333333=======>"+ alist.size());
					mUpcomingAdapter.notifyDataSetChanged();
				}
				// Only when online: ask the server for fresh expos, start ExpoService and listen
				// for its display events; onPause stops the service and removes the receiver.
				if (isnet) {
					getUpcommingExpo(getActivity());
					//upcomming updated service
					serviceIntent = new Intent(getActivity(), ExpoService.class);
					getActivity().startService(serviceIntent);
					getActivity().registerReceiver(broadcastReceiver,new IntentFilter("com.xporirnce.client.service.displayevent"));
					
				}

			} catch (Exception e) {
				// Any failure while rebuilding the list falls back to a full database reload.
				startAsync();
				e.printStackTrace();
			}

			Log.i("++++++++++++++++++++++", "alist.size() 1111111=======>"+ alist.size());

		} catch (Exception e) {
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
	/**
	 * Sets a wake-up alarm at the current time, so ExpoService starts as soon as the alarm manager
	 * delivers it. It uses the same intent and request code 0 as cancelExpoService, so that cancel
	 * matches this alarm.
	 */
	private void scheduleExpoService() {
	    Calendar calendar = Calendar.getInstance();
	    // creating pending intent:
	    Intent intent = new Intent(getActivity(), ExpoService.class);
	    PendingIntent pendingIntent = PendingIntent.getService(getActivity(), 0, intent, 0);
	    // getting alarm manager
	    AlarmManager alarmManager = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
	    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		
		@Override
		public void onReceive(Context context, Intent intent) {
		    // The extra is read under the same string as the filter's action; only the value
		    // "countryPref" causes a reload.
		    String action = intent.getStringExtra("com.xporirnce.client.service.displayevent");
		    Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message action: "+action);
		    
		    if (action.equals("countryPref")) {
		    	Log.i("++++++++++++++++++++++", "onReceive updateUI=======>");
		    	updateUI(intent);
		    }
		}
	
	};
	/**
	 * The intent is not read; any matching broadcast reloads the list from the database.
	 */
	protected void updateUI(Intent intent) {
	     Log.i("LoadExpoData updateUI","@@@@@@@@@@@@@ updateUI LoadExpoData @@@@@@@@@@@@@@@@@@@");
	     startAsync();
	}
		 
	@Override
	public void onPause() {
		super.onPause();
		try {
			
			// The receiver is registered only when onResume found a connection, so unregistering
			// can throw IllegalArgumentException after an offline resume; the catch absorbs it
			// along with a stop on an intent that was never set.
			getActivity().unregisterReceiver(broadcastReceiver);
			getActivity().stopService(serviceIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** load all information for all expos */

	class LoadExpoData extends AsyncTask<String, String, ArrayList<Map<String, String>>> {
		
		/**
		 * Taken when the task object is constructed, not when it executes; startAsync constructs
		 * it right after incrementing loads, so a later startAsync makes this value stale.
		 */
		private final int load = loads;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown for the background read; every path through onPostExecute hides it again,
			// including the stale and failing ones.
			pb.setVisibility(View.VISIBLE);
			Log.i("LoadExpoData onPreExecute","@@@@@@@@@@@@@ onPreExecute @@@@@@@@@@@@@@@@@@@");
		}

		@Override
		protected ArrayList<Map<String, String>> doInBackground(String... f_url) {
			Log.i("LoadExpoData doInBackground","@@@@@@@@@@@@@ doInBackground start @@@@@@@@@@@@@@@@@@@");
			// only read here: onPostExecute sets the lists on the UI thread
			ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			try {
				
					// Runs on the worker thread. On an exception rows stays the empty list, so a
					// current load then shows the empty view.
					rows = dbexpo.getExpo("upcomming");

			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("LoadExpoData doInBackground","@@@@@@@@@@@@@ doInBackground end @@@@@@@@@@@@@@@@@@@");
			return rows;

		}

		@Override
		protected void onPostExecute(ArrayList<Map<String, String>> alist) {
			try {
				Log.i("LoadExpoData onPostExecute","@@@@@@@@@@@@@ onPostExecute start @@@@@@@@@@@@@@@@@@@");
				// a newer load (e.g. after the server's reply) already shows the list
				if (load != loads) {
					pb.setVisibility(View.GONE);
					return;
				}
				linearPref.setVisibility(View.GONE);
				// this load's rows replace the shown ones and those that taps read
				UpcomingFragment.this.alist = alist;
				// items gets its own copy because startAsync and onResume call items.clear();
				// sharing one object would empty the adapter's list as well.
				items = new ArrayList<Map<String, String>>(alist);
				mUpcomingAdapter = new UpcomingExpoAdapter("upcoming",getActivity(), alist, getFragmentManager());
				listUpcomingExpo.setAdapter(mUpcomingAdapter);
				mUpcomingAdapter.notifyDataSetChanged();

				// An empty result shows the empty view and, if hint_preferences is stored true,
				// the preferences hint.
				if (mUpcomingAdapter.isEmpty()) {
					listUpcomingExpo.setEmptyView(empty);
					boolean chkPref = mStore.get("hint_preferences", false);

					if (chkPref) {
						linearPref.setVisibility(View.VISIBLE);
					} else {
						linearPref.setVisibility(View.GONE);
					}
				}
				Log.i("LoadExpoData onPostExecute","@@@@@@@@@@@@@ onPostExecute end @@@@@@@@@@@@@@@@@@@");
				
				pb.setVisibility(View.GONE);

			} catch (Exception e) {
				// The progress bar is hidden even when binding the rows fails.
				e.printStackTrace();
				pb.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows rows in two steps: a synchronous database read fills the list straight away, then a
	 * background LoadExpoData reads again and replaces the rows if no newer load has started by
	 * the time it finishes.
	 */
	private void startAsync() {

		try {
			// Incremented before anything else, so any LoadExpoData still running now finds its
			// load value out of date and discards its rows.
			loads++;
			items.clear();
			alist = new ArrayList<Map<String, String>>();
			// Runs on the calling thread; items takes the returned list itself while alist gets a
			// separate copy, so clearing one never empties the other.
			items = dbexpo.getExpo("upcomming");

			if (items.size() > 0) {
				
				alist.addAll(items);
			} 
			mUpcomingAdapter = new UpcomingExpoAdapter("upcoming",getActivity(), alist, getFragmentManager());
			listUpcomingExpo.setAdapter(mUpcomingAdapter);
			mUpcomingAdapter.notifyDataSetChanged();

			if (mUpcomingAdapter.isEmpty()) {
				listUpcomingExpo.setEmptyView(empty);
				boolean chkPref = mStore.get("hint_preferences", false);

				Log.i("chkPref","chkPref=======>"+chkPref);
				if (chkPref) {
					linearPref.setVisibility(View.VISIBLE);
				} else {
					linearPref.setVisibility(View.GONE);
				}
			}
			
			// A new LoadExpoData is started only while the current task is still PENDING, which
			// holds for the unexecuted task the field starts with.
			if ((task.getStatus() != AsyncTask.Status.RUNNING) && (task.getStatus() != AsyncTask.Status.FINISHED)) 
			{
				task = new LoadExpoData();
				// SERIAL_EXECUTOR runs loads one after another, so two reads of this fragment
				// never overlap.
				task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same PENDING-only rule as startAsync, applied to expoUpdatesTask.
	 */
	private void startExpoAsync() {

		try {
			if ((expoUpdatesTask.getStatus() != AsyncTask.Status.RUNNING) && (expoUpdatesTask.getStatus() != AsyncTask.Status.FINISHED)) 
			{
				expoUpdatesTask = new GetExpoUpdates();
				expoUpdatesTask.execute();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Queues the server request only when a connection is reported; offline it does nothing.
	 */
	private void ifNetAvailable() {
		boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());
		if (isnet) {
			getUpcommingExpo(getActivity());
		} 
	}

	/**
	 * Shared by this fragment in "upcoming" mode and by the visited list in "visited" mode; the
	 * mode decides which static items list the filter rebuilds and whether getView runs the
	 * end-date step.
	 */
	public class UpcomingExpoAdapter extends BaseAdapter {

		private Context mContext;
		/**
		 * Full source rows that the filter searches; it starts as the same object as mListDummy,
		 * the list passed in.
		 */
		private ArrayList<Map<String, String>> mList;
		/**
		 * Rows currently shown; getCount, getItem and getView read it, and publishResults swaps it
		 * for each filter result.
		 */
		private ArrayList<Map<String, String>> mListDummy;
		private String fromWhichFrag = "";
		private LocalStorage mStore;
		private ModelExpo dbExpo;
		private ModelMeeting dbMeeting;

		public UpcomingExpoAdapter(String fromWhich, Context con, ArrayList<Map<String, String>> alist, FragmentManager fragmentManager) 
		{
			this.fromWhichFrag = fromWhich;
			mList = alist;
			Log.i("@@@@@@@@@@@@@@@@@","UpcomingExpoAdapter mList.size()=====>"+ mList.size());
			mInflator = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mListDummy = alist;
			this.fragManager = fragmentManager;
			mContext = con;
			dbExpo = new ModelExpo(mContext);
			this.mStore = new LocalStorage(mContext);
			dbMeeting = new ModelMeeting(mContext);
		}

		@Override
		public int getCount() {
			// Counts the shown rows, so a filter result changes the count without touching mList.
			return mListDummy.size();
		}

		@Override
		public Object getItem(int pos) {
			return mListDummy.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// Row position doubles as the id; no stable id is kept across filtering.
			return pos;
		}

		/**
		 * mFmt parses the stored date strings; mformt uses the US locale so month names always
		 * come out in English, whatever the device language.
		 */
		private SimpleDateFormat mFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		private SimpleDateFormat mformt = new SimpleDateFormat("MMMM yyyy", Locale.US);
		private LayoutInflater mInflator;
		private int unReadMeetingCount = 0;
		private FragmentManager fragManager;

		public class ExpoHolder {
			public ImageView imgBanner;
			public TextView lblTitle;
			public TextView lblDate;
			public TextView lblCity;
			public TextView tvExpoDesc;
		}

		@Override
		public View getView(int pos, View v, ViewGroup p) {

			ExpoHolder holder;

			try {
				// Recycled rows take their ExpoHolder from the tag; every branch below sets each
				// view again so a recycled row never keeps another expo's content.
				if (v == null) {
					holder = new ExpoHolder();
					v = mInflator.inflate(R.layout.list_item_upcoming, p, false);

					holder.imgBanner = (ImageView) v.findViewById(R.id.img_banner);
					holder.lblTitle = (TextView) v.findViewById(R.id.lbl_expo_title);
					holder.lblDate = (TextView) v.findViewById(R.id.lbl_start_end_date);
					holder.lblCity = (TextView) v.findViewById(R.id.lbl_timing);
					holder.tvExpoDesc = (TextView) v.findViewById(R.id.lbl_desc);

					v.setTag(holder);

				} else {
					holder = (ExpoHolder) v.getTag();
				}

				unReadMeetingCount = dbMeeting.getUnreadMeetings(mListDummy.get(pos).get("expoid"));
				Log.i("unReadMeetingCount onResume TabActivity===>","-->unReadMeetingCount onResume TabActivity===>"+ unReadMeetingCount);
				
				holder.lblTitle.setText(mListDummy.get(pos).get("name"));
				
				Log.i("@@@@@","expoDescription====>"+ mListDummy.get(pos).get("expoDescription"));
				// shortDesc is shown when expoDescription is non-empty; a null expoDescription
				// throws here, and the outer catch then returns the row bound only up to the
				// title.
				if (mListDummy.get(pos).get("expoDescription").length() > 0) {
					holder.tvExpoDesc.setVisibility(View.VISIBLE);
					holder.tvExpoDesc.setText(mListDummy.get(pos).get("shortDesc"));
				} else {
					holder.tvExpoDesc.setVisibility(View.GONE);
				}

				// Lower-cased with the same default locale as searchedText, so the contains and
				// indexOf calls below compare like with like.
				String listVal = mListDummy.get(pos).get("name").toLowerCase(Locale.getDefault());

				// searchedText and listVal are both lower-cased, so text is found and highlighted
				// whatever case it is typed in.
				if (!searchedText.equals("")) {

					if (listVal.contains(searchedText)) {

						Log.e("test", listVal + " contains: "+ searchedText);

						try {
							// Example: name "Food Expo" and searchedText "exp" give startPos 5 and
							// endPos 8, so "Exp" is coloured in the original-case name.
							int startPos = listVal.indexOf(searchedText);
							int endPos = startPos + searchedText.length();

							// The span is laid on the original name, so the lower-case indices
							// must also fit it; if they do not, setSpan throws and the catch shows
							// the plain name.
							Spannable spanText = Spannable.Factory.getInstance().newSpannable(mListDummy.get(pos).get("name"));
							spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
							holder.lblTitle.setText(spanText, TextView.BufferType.SPANNABLE);
						} catch (Exception e) {
							holder.lblTitle.setText(mListDummy.get(pos).get("name"));
							e.printStackTrace();
						}

					} else {
						holder.lblTitle.setText(mListDummy.get(pos).get("name"));
					}
				} else {
					holder.lblTitle.setText(mListDummy.get(pos).get("name"));
				}

				try {
					Calendar mCalStart = Calendar.getInstance();
					// Dates are stored as yyyy-MM-dd HH:mm:ss; a start on the 5th and an end on
					// the 7th of March give "5 March yyyy to 7 March yyyy", with the day printed
					// unpadded.
					mCalStart.setTime(mFmt.parse(mListDummy.get(pos).get("startDate")));

					Calendar mCalEnd = Calendar.getInstance();
					mCalEnd.setTime(mFmt.parse(mListDummy.get(pos).get("endDate")));

					String str = mCalStart.get(Calendar.DAY_OF_MONTH) + " "
							+ mformt.format(mCalStart.getTime()) + " to "
							+ mCalEnd.get(Calendar.DAY_OF_MONTH) + " "
							+ mformt.format(mCalEnd.getTime());
					holder.lblDate.setText("" + str);

					Log.i(" date" + pos,"->>>" + str);

				} catch (ParseException e) {
					// On a parse failure the date label is not set, so it keeps whatever text the
					// view already had.
					e.printStackTrace();
				}
				holder.lblCity.setText(mListDummy.get(pos).get("city"));

				Log.i(" " + pos, "->>>" + mListDummy.get(pos).get("city"));

				// A non-empty logo URL is loaded by Picasso, which shows the thumbnail while it
				// loads.
				if ((mListDummy.get(pos).get("expoLogo") != null) && (mListDummy.get(pos).get("expoLogo").length() > 0)) 
				{
					Picasso.with(v.getContext())
							.load(mListDummy.get(pos).get("expoLogo"))
							.placeholder(R.drawable.thumbnail)
							.into(holder.imgBanner);

				} else {
					// Setting the thumbnail explicitly keeps a recycled row from showing another
					// expo's banner.
					holder.imgBanner.setImageResource(R.drawable.thumbnail);
				}

				if (fromWhichFrag.equals("visited"))
				{
					DateFormat dateFormat;
					String cDate;
					String selectedDate;
					selectedDate = mListDummy.get(pos).get("endDate").toString();
					selectedDate = selectedDate.split(" ")[0];

					selectedDate = selectedDate.replaceAll("-", "/");

				    dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
				    Date convertedDate = new Date();
				    try {
				        convertedDate = dateFormat.parse(selectedDate);
				    } catch (ParseException e) {
				        e.printStackTrace();
				    }

				    Date date = new Date();
				    dateFormat.format(date);
				    cDate = dateFormat.format(date);
				    System.out.println("=>>" + cDate);
				}

			} catch (Exception e) {
				// Any binding exception is logged and the row is returned as far as it was filled.
				e.printStackTrace();
			}
			return v;
		}

		@SuppressLint("DefaultLocale")
		public Filter getFilter() {
			Filter filter = new Filter() {
				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
					if (results != null)
					{
						try
						{
							// The filter's result becomes the shown list; mList is left untouched,
							// so clearing the search can restore every row.
							mListDummy = (ArrayList<Map<String, String>>) results.values;
							// Only this fragment's current adapter copies the result into the
							// static items; an adapter replaced by a newer load does not overwrite
							// the rows that taps read.
							if (!fromWhichFrag.equals("visited") && mUpcomingAdapter == UpcomingExpoAdapter.this) {
								items = new ArrayList<Map<String, String>>(mListDummy);
							}
							notifyDataSetChanged();

							if (mListDummy.isEmpty()) 
							{
								// An empty result points the list at the empty view.
								listUpcomingExpo.setEmptyView(empty);
							}
						} catch (Exception e) {
						}
					}

				}
				@SuppressLint("DefaultLocale")
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {

					FilterResults results = new FilterResults();
					ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();
					// built on this worker thread; publishResults copies the shown rows into the static items on the main thread
					ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();

					// If mList is null it is rebuilt from the shown rows before searching.
					if (mList == null) {
						mList = new ArrayList<Map<String, String>>(mListDummy);
					}

					Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);

					// A null or empty constraint returns the whole of mList, which restores every
					// row.
					if ((constraint == null) || (constraint.length() == 0) || (constraint.equals(""))) {

						Log.i("^^^^^^^^^^^^^^^ ","when edit text is blank ^^^^^^^^^^^^");
						results.count = mList.size();
						results.values = mList;

						if (fromWhichFrag.equals("visited")) {
							// In "visited" mode the static VisitedFragment.items is emptied and
							// refilled here, on the filter's worker thread.
							VisitedFragment.items.clear();
						} else {
							// Rebuilds the items list (VisitedFragment.items for "visited")
							// in the same order as the results, keeping click positions in step
							// with the shown rows.
							items.clear();
						}

						for (int i = 0; i < mList.size(); i++) {
							if (fromWhichFrag.equals("visited")) {

								VisitedFragment.items.add(mList.get(i));
							} else {
								items.add(mList.get(i));
							}
						}

					} else {

						// Lower-cased so the startsWith tests below ignore case; each name word is
						// lower-cased to match.
						constraint = constraint.toString().toLowerCase();

						if (fromWhichFrag.equals("visited")) {
							VisitedFragment.items.clear();
						} else {
							items.clear();
						}

						for (int i = 0; i < mList.size(); i++)
						{
							// A comma, any whitespace, or two @ signs with text between them marks
							// the constraint as several words; the result depends only on the
							// constraint, so it is the same for every row.
							Pattern pattern = Pattern.compile("[,\\s]|@.*@");
							Matcher matcher = pattern.matcher(constraint.toString());
							// check if pattern has a match
							boolean found = matcher.find();

							if (!found)
							{
								// single word: match the start of any word of the name
								String data = mList.get(i).get("name");
								// Example: constraint "exp" against "Food Expo India" splits into
								// three words, and "expo" starts with "exp", so the expo matches.
								String[] parts = data.split("\\s+");
								for (String part : parts) {
									if (part.toLowerCase().startsWith(constraint.toString())) {
										FilteredArrList.add(mList.get(i));
										if (fromWhichFrag.equals("visited")) {

											VisitedFragment.items.add(mList.get(i));
										} else {
											items.add(mList.get(i));
										}
										// Stops at the first matching word so an expo is added
										// only once, even when several of its words match.
										break;

									}
								}
							} else {
								// several words: match the start of the whole name
								String data = mList.get(i).get("name");
								// Example: "food ex" matches "Food Expo India" because the whole
								// name starts with it; "expo ind" does not.
								if (data.toLowerCase().startsWith(constraint.toString())) {
									FilteredArrList.add(mList.get(i));
									if (fromWhichFrag.equals("visited")) {

										VisitedFragment.items.add(
												mList.get(i));
									} else {
										items.add(mList.get(i));
									}

								}

							}
						}
						// count and values must describe the same list, since publishResults only
						// reads values.
						results.count = FilteredArrList.size();
						results.values = FilteredArrList;
					}
					return results;

				}

			};
			return filter;
		}

		/**
		 * Asks the server to remove an expo from the user's visited list and removes it locally
		 * only after the server replies with message 6.
		 */
		public void deleteVisitedExpo(Context mContext, String endUserId, String expoId) {

			Map<String, String> params = new HashMap<String, String>();

			params.put("end_user_id", "" + endUserId);
			// The key is the MD5 hash of a fixed prefix joined to the device id.
			params.put("securityKey", ""+ CryptUtils.md5("SECURITY_SALT_PLACEHOLDER"+ DeviceUtils.getDeviceId(mContext)));
			params.put("expo_id", "" + expoId);

			XLogic.deleteVisitedExpo(new ResponseListener() {

				@Override
				public void onResponse(JSONObject response) {

					super.onResponse(response);

					try {
						Log.i("deleteVisitedExpo=====>","==>deleteVisitedExpo response====>"+ response.toString());
						// Message 6 deletes the local row; any other code leaves the local data
						// alone.
						if (response.getInt("message") == 6) {
							Log.i("deleteVisitedExpo=====>","==>deleteVisitedExpo in delete====>");
							dbExpo.deleteVisitedExpo(expoId);
						} else if (response.getInt("message") != 5 && response.getInt("message") == 2) {
							Toast.makeText(mContext,R.string.something_wrong, Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onErrorResponse(VolleyError e) {
					super.onErrorResponse(e);
				}

			}, params);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.i("@@@@@@@@@@@@", "onCreateView");

		// The view is kept in mRoot; onResume uses it to detect a missing view and to set up the
		// bar buttons.
		mRoot = inflater.inflate(R.layout.fragment_upcoming, container, false);

		mStorage = new LocalStorage(getActivity());

		EDT_Search = (EditText) mRoot.findViewById(R.id.Search_Exhibitor_EDT);
		listUpcomingExpo = (ListView) mRoot.findViewById(R.id.list_upcoming);

		empty = (View) mRoot.findViewById(R.id.txtNoExpo);
		linearPref = (LinearLayout) mRoot.findViewById(R.id.linPref);

		swipeLayout = (SwipeRefreshLayout) mRoot.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);

		// Four colours cycle in the refresh spinner.
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

		pb = (ProgressBar) mRoot.findViewById(R.id.progressBar1);
		// Hidden until a load starts; LoadExpoData's onPreExecute shows it.
		pb.setVisibility(View.GONE);

		return mRoot;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ViewGroup holder = (ViewGroup) view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Sets mActInstance again now that the activity exists, since setData may have stored
		// null.
		mActInstance = (HomeActivity) getActivity();
		mUpcomingInstance = this;
		// Runs after onCreateView, so listUpcomingExpo and EDT_Search already point at this view's
		// widgets.
		initVariables();

		EDT_Search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				try {
					// Stored lower-cased so getView can compare it with lower-cased names.
					searchedText = s.toString().toLowerCase(Locale.getDefault());
					// An empty field reloads from the database instead of filtering, which also
					// resets items to the full list.
					if (s.toString().length() == 0) {

						Log.i("LoadExpoData onTextChanged","@@@@@@@@@@@@@ onTextChanged LoadExpoData @@@@@@@@@@@@@@@@@@@");
						startAsync();

					} else if (s.toString().contains("  ")) {
						int length = s.length();

						char lastChar = s.charAt(length - 1);
						char secondLastChar = s.charAt(length - 2);

						if (String.valueOf(lastChar).equals(" ") && String.valueOf(secondLastChar).equals(" "))
						{
							Log.i("***************** ",
									"Character sequence contains 2 paces ****************");
						} else {
							// Filtering runs asynchronously; the shown rows and items change only
							// when publishResults runs.
							mUpcomingAdapter.getFilter().filter(s.toString());
						}
					} else {
						mUpcomingAdapter.getFilter().filter(s.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString(DATA_KEY, jsonString);
	}

	/**
	 * Sets the tap handler on the list. A tap reads its expo from the static items by position, so
	 * items must match the order of the shown rows.
	 */
	private void initVariables() {

		listUpcomingExpo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				try {
					
					// If items is out of step with the list, items.get(pos) throws and the outer
					// catch ends the tap without opening anything.
					mStorage.set("selected_expo_id", items.get(pos).get("expoid"));

					// The route the detail screen was opened from is stored in HomeActivity's
					// static field.
					HomeActivity.flowFrom = "expo";
					mParticularExpoList.setGeo(items.get(pos).get("geo"));
					
					Log.i("initVariable===>", "setgeo==>"+ items.get(pos).get("geo"));
					mParticularExpoList.setExpoId(items.get(pos).get("expoid"));
					mParticularExpoList.setOrganiserId(items.get(pos).get("organiserId"));
					mParticularExpoList.setQrCode(items.get(pos).get("qrCode"));
					mParticularExpoList.setExpoName(items.get(pos).get("name"));
					mParticularExpoList.setWebsiteUrl(items.get(pos).get("websiteUrl"));
					mParticularExpoList.setPhoneNumber(items.get(pos).get("phoneNumber"));
					mParticularExpoList.setExpoDescription(items.get(pos).get("expoDescription"));
					mParticularExpoList.setAddress(items.get(pos).get("address"));
					mParticularExpoList.setStartDate(items.get(pos).get("startDate"));
					mParticularExpoList.setEndDate(items.get(pos).get("endDate"));
					mParticularExpoList.setTiming(items.get(pos).get("timing"));
					mParticularExpoList.setExpoLogo(items.get(pos).get("expoLogo"));
					mParticularExpoList.setCountryName(items.get(pos).get("country"));
					mParticularExpoList.setCityName(items.get(pos).get("city"));
					mParticularExpoList.setExpoIndustryName(items.get(pos).get("industryName"));
					mParticularExpoList.setSlidingArray(items.get(pos).get("sliderArray"));
					mParticularExpoList.setEventType(items.get(pos).get("eventType"));
					mParticularExpoList.setEndUsersExpoId(items.get(pos).get("endUsersExpoId"));
					mParticularExpoList.setFloorPlanUrl(items.get(pos).get("floorPlanUrl"));

					// The filled entity is saved as a string under expo_entity_data, next to the
					// id saved above.
					String serializedData = mParticularExpoList.serialize();
					mStorage.set("expo_entity_data", serializedData);
					
					// Must be zero before the cleanup tasks start, because scheduleSendCount opens
					// the details only when the eleven completions bring it to exactly 11.
					counter = 0;
					
					// Starts the cleanup; the eleven per-model tasks are launched from its
					// onPostExecute.
					new DeleteUnwantedData().execute();
					scheduleSendCount();
					Log.i("initVariable===>", "counter====>"+ counter);
					
					// Fetches the expo's ad banner in parallel; the details open without waiting
					// for it.
					getAds(getActivity(), items.get(pos).get("expoid"));

					try
					{
						Bundle b = new Bundle();
						b.putSerializable("expoEntity", mParticularExpoList);
						b.putInt("flagindex", 0);

						Intent intent = new Intent(getActivity(),XPExpoDetailTabsActivity.class);
						intent.putExtras(b);
						
						// scheduleSendCount opens the details once the cleanup tasks finish

					} catch (NullPointerException e) {
						// new Intent throws NullPointerException when getActivity() is null; the
						// catch then sets the tap handler again.
						initVariables();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Requests the ad banner of one expo and stores a successful reply through dbAds; offline it
	 * sends nothing.
	 */
	private void getAds(final Context mContext, final String expoId) {
					
		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);

		String lastMDate = "1";

		// last_modified_date is always "1" here; the security key comes from
		// Utils.getsecuritykey1.
		String url = "https://expo-api.example/api/user.php?"
				+ "operation=getAdsBanner" 
				+ "&end_user_id=" + mStore.get("end_user_id", "")
				+ "&expoId=" + expoId
				+ "&last_modified_date=" + lastMDate
				+ "&securityKey=" + Utils.getsecuritykey1(mContext);

		 // the security key is left out of the log
		 Log.i("url Ads", "load-->"+ url.substring(0, url.indexOf("&securityKey=")));
		
				// The URL is built and logged either way, but the request is only queued when a
				// connection is reported.
				if (isnet) {
					Utils.clearVollyCache();
					JsonObjectRequest jsonObjReq = new JsonObjectRequest
							(Request.Method.GET, url, null,
									new Response.Listener<JSONObject>() {
				
				                            @Override
				                            public void onResponse(JSONObject response) {
				                            	Log.i("resp--ads>  ", "load-->"+ response);
				                                try {
				                             // Parsing json object response
				                               int status = response.getInt("status");
				                               int message = response.getInt("message");
				
				                                // Only status 1 with message 6 stores the ads; an
				                                // insert failure is logged and does not affect the
				                                // rest.
				                                if (status == 1 && message == 6) {
				                                	try {
			                                			dbAds.insert(response,expoId);
													} catch (Exception ex) {
														ex.printStackTrace();
													}
				                                   
				                                } else if (message == 2) {
				                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
				                                	
				                                }
				
				                                 } catch (Exception e) {
				                                }
				                            }
				                        }, new Response.ErrorListener() {
				
				                            @Override
				                            public void onErrorResponse(VolleyError error) {
				                                Log.d("onErrorResponse", "load-->"+ error);
				                            }
				                        });

				// One retry; Volley grows the timeout by itself times 1.0 before retrying, so the
				// retry waits twice Globals.timeOutLimit.
				jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
						Globals.timeOutLimit,
						   1,
							   1.0f));
                // Queued under the tag "Expo", the same tag getUpcommingExpo uses.
                AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
				}
			}
	
	/** opens the expo details once all 11 cleanup tasks have finished */
	public void scheduleSendCount() {

		// First check after one second; the runnable keeps reposting itself each second until
		// counter equals 11.
		handler.postDelayed(new Runnable() {
			

			@Override
			public void run() {

				// Only an exact 11 opens the details; any other value, below or above, keeps the
				// poll going.
				if (counter == 11) {

					handler.removeCallbacksAndMessages(this);
					Log.i("in async scheduleSendCount","counter==stop====>"+ counter);
					// Reset here so the completions of a later tap start counting from zero.
					counter = 0;
						
						Bundle b = new Bundle();
						b.putSerializable("expoEntity", mParticularExpoList);
						b.putInt("flagindex", 0);

						try {

							// The intent is built here and not in the tap handler, so the detail
							// screen opens only after the cleanup has finished.
							Intent intent = new Intent(getActivity(), XPExpoDetailTabsActivity.class);
							intent.putExtras(b);
							startActivity(intent);

						} catch (NullPointerException e) {
							// When getActivity() is null the intent throws NullPointerException,
							// and the tap handler is set again instead.
							initVariables();
						}
				}
				else
				{
					Log.i("in async scheduleSendCount","counter======>"+ counter);
					// Not yet 11: check again in one second.
					handler.postDelayed(this, 1000);

				}

			}
		}, 1000);
	}
	
	/**
	 * Logs long text in 4000-character pieces by recursion; a 9000-character string is logged as
	 * 4000, 4000 and 1000 characters.
	 */
	public static void longInfo(String str) {
	    if(str.length() > 4000) {
	    	Log.i("longInfo==========>", str.substring(0, 4000));
	        longInfo(str.substring(4000));
	    } else
	        Log.i("longInfo========>", str);
	}

	/**
	 * Fetches the user's upcoming expos, stores them through dbexpo, reschedules the initial sync
	 * and reloads the list; offline it sends nothing.
	 */
	public void getUpcommingExpo(final Context context) {
		
		boolean isnet = NetworkUtils.isConnectingToInternet(context);
		
		String lastMDate = "1";

		// The URL carries the end user id, a fixed last_modified_date of "1", the security key and
		// the device time zone.
		String url = "https://expo-api.example/api/user.php?"
				+ "operation=upcomingExpos" + "&end_user_id="
				+ mStore.get("end_user_id", "") + "&last_modified_date="
				+ lastMDate + "&securityKey=" + Utils.getsecuritykey1(context) +"&timeZone="+ Utils.gettimezone();

		// the security key is left out of the log
		Log.i("url sync upcomingExpos", "sync load-->" + url.substring(0, url.indexOf("&securityKey=")));

		if (isnet) {
			Utils.clearVollyCache();
			JsonObjectRequest jsonObjReq = new JsonObjectRequest
					(Request.Method.GET, url, null,
							new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    Log.i("resp--upcomingExpos>  ",
                                            "load-->" + response);

                                    // The reply is logged in pieces so long responses are not cut
                                    // off.
                                    longInfo(response.toString());
                                    try {
                                        // Parsing json object response
                                        int status = response.getInt("status");
                                        int message = response.getInt("message");

                                        // Only status 1 with message 6 is stored; every other
                                        // reply is ignored.
                                        if (status == 1 && message == 6) {
                                            // insert reports whether anything was written; the
                                            // sync and the list are refreshed only when it did.
                                            boolean inserted = dbexpo.insert(response,mStore.get("end_user_id", ""),context);
                                            if(inserted)
                                            {
                                            	Log.i(TAG,"getall call service new start --->> ");
        										
        										try {
        											// Cancelled first, so that only the sync scheduled
        											// after expoType is set remains pending.
        											Utils.cancelScheduleInitialSync(context);
        											mStore.set("expoType", "upcomming");
        											Utils.scheduleInitialSync(context);
        										} catch (Exception e) {
        											e.printStackTrace();
        										}
        										
        										if(dbexpo.isvisitedexist())
                                                {
        											Log.i(TAG, "getall call in upcomming expo --->> ");
                                                }
        										// Reloads from the database so the new rows are
        										// shown; it also marks any LoadExpoData still
        										// running as stale.
        										startAsync();
                                            }

                                        }

                                    } catch (Exception ex) {
                                        try {
                                            ex.printStackTrace();
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("onErrorResponse", "load-->" + error);
                            }
                        });

		// Same one-retry policy as getAds.
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
				Globals.timeOutLimit,
				   1,
					   1.0f));
         AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
		}
	}

	@Override
	public void onRefresh() {
		// A pull refreshes only while the search box is blank, so it never replaces a filtered
		// list with all rows.
		if (EDT_Search.getText().toString().trim().length() == 0) {
			startAsync();
			// The spinner is stopped after five seconds, whether or not the loads have finished.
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
	
	@Override
	public void onDestroy() {
		// super.onDestroy() is called inside cancelExpoService, after the alarm is cancelled.
		cancelExpoService();
	}

	/**
	 * The intent and request code 0 are the same as in scheduleExpoService, so the PendingIntent
	 * matches that alarm and cancel removes it.
	 */
	private void cancelExpoService() {
	    // creating pending intent:
	    Intent intent = new Intent(getActivity(), ExpoService.class);
	    PendingIntent pendingIntent = PendingIntent.getService(getActivity(), 0, intent, 0);
	    // getting alarm manager
	    AlarmManager alarmManager = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
	    // Cancel alarms
	    alarmManager.cancel(pendingIntent);

	    // Must stay in this method: onDestroy calls only this one, and a fragment that skips
	    // super.onDestroy() gets a SuperNotCalledException from the framework.
	    super.onDestroy();
	}
	
	
	/**
	 * First cleanup stage: reads the expo id lists of the reference table and of eleven models,
	 * then starts one DeleteDataFrmExpoId task for each model.
	 */
	public class DeleteUnwantedData extends AsyncTask<String, Void, String> {

		ProgressDialog loadingDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// A dialog that cannot be cancelled covers the screen while the lists are read.
			loadingDialog = new ProgressDialog(getActivity());
			loadingDialog.setMessage("Please wait...");
			loadingDialog.setCancelable(false);
			
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			try {

				// Read first; every DeleteDataFrmExpoId compares its list against this one.
				listAllExpoId = dbexpo.getexpoIdlist(mStore.get("end_user_id", ""));

				allFavExpoIdList = dbAllFavorites.getexpoIdlist(mStore.get("end_user_id", ""));
				sessExpoIdList = dbSession.getexpoIdlist(mStore.get("end_user_id", ""));
				sessSpeakExpoIdList = dbSessionSpeaker.getexpoIdlist(mStore.get("end_user_id", ""));
				sessRateExpoIdList = dbSessionRating.getexpoIdlist(mStore.get("end_user_id", ""));
				serExpoIdList = dbServices.getexpoIdlist(mStore.get("end_user_id", ""));
				newsExpoIdList = dbNews.getexpoIdlist(mStore.get("end_user_id", ""));
				meetingExpoIdList = dbMeeting.getexpoIdlist(mStore.get("end_user_id", ""));
				sponsExpoIdList = dbSponsers.getexpoIdlist(mStore.get("end_user_id", ""));
				exhiExpoIdList = dbexhibitorExpo.getexpoIdlist(mStore.get("end_user_id", ""));
				prodCatExpoIdList = dbproductCategory.getexpoIdlist(mStore.get("end_user_id", ""));
				catExhiExpoIdList = dbCategoryExhibitorMap.getexpoIdlist(mStore.get("end_user_id", ""));

			} catch (Exception e) {
				// An exception stops the reads, so the remaining lists keep whatever they held
				// before.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			try {

				loadingDialog.dismiss();
				
					// Eleven tasks, numbered 1 to 11, one for each list read above; each bumps
					// counter when it finishes.
					for (int i = 1; i <= 11; i++) {
						
						new DeleteDataFrmExpoId(i).execute();
					}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Deletes, from one model chosen by tblNo, the rows whose expo id no longer appears in
	 * listAllExpoId, then increments counter.
	 */
	public class DeleteDataFrmExpoId extends AsyncTask<String, Void, String> {

		ProgressDialog loadingDialog;
		/**
		 * Picks the model: 1 favorites, 2 sessions, 3 session speakers, 4 session ratings, 5
		 * services, 6 news, 7 meetings, 8 sponsors, 9 exhibitor expos, 10 product categories, 11
		 * category exhibitor map.
		 */
		int tblNo = 0;
		List<String> diffList;
		
		public DeleteDataFrmExpoId(int i) {
			this.tblNo = i;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Each task shows its own dialog that cannot be cancelled, dismissed in onPostExecute.
			loadingDialog = new ProgressDialog(getActivity());
			loadingDialog.setMessage("Please wait...");
			loadingDialog.setCancelable(false);
			
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

				// Every case follows the same steps: copy the model's ids, remove those present in
				// listAllExpoId, drop duplicates, then delete each remaining id.
				switch (tblNo) 
				{
				case 1:
					// Example: favorite ids [3, 3, 7] against expo ids [3, 5] leave [7], so only
					// the favorites of expo 7 are deleted.
					if(!(listAllExpoId.isEmpty()) && !(allFavExpoIdList.isEmpty()))
					{
						diffList = new ArrayList<String>(allFavExpoIdList);
						diffList.removeAll(listAllExpoId);
						
						// The HashSet drops duplicate ids so each expo is deleted once; the order
						// of the deletes is not defined.
						List<String> newList = new ArrayList<String>(new HashSet<String>(diffList));
						
						
						if(!(newList.isEmpty()))
						{
							Log.i("=======>","difference allFavExpoIdList size===>"+newList.size());
							
							for(int i=0;i<newList.size();i++)
							{
								Log.i("=======>","difference allFavExpoIdList value===>"+newList.get(i));
								
								dbAllFavorites.deleteFavFromExpoId(newList.get(i));
							}
						}
					}
				break;

				case 2:

					// Nothing is deleted when either list is empty, the same rule as case 1.
					if(!(listAllExpoId.isEmpty()) && !(sessExpoIdList.isEmpty()))
					{
						diffList = new ArrayList<String>(sessExpoIdList);
						diffList.removeAll(listAllExpoId);
						
						List<String> newList = new ArrayList<String>(new HashSet<String>(diffList));
						
						
						if(!(newList.isEmpty()))
						{
							Log.i("=======>","difference sessExpoIdList size===>"+newList.size());
							
							for(int i=0;i<newList.size();i++)
							{
								Log.i("=======>","difference sessExpoIdList value===>"+newList.get(i));
								
								// One call per stale id; the same happens for each model in the
								// cases below.
								dbSession.deleteSessionFromExpoId(newList.get(i));
							}
						}
					}
					
				break;
				
				case 3:

					if(!(listAllExpoId.isEmpty()) && !(sessSpeakExpoIdList.isEmpty()))
					{
						diffList = new ArrayList<String>(sessSpeakExpoIdList);
						diffList.removeAll(listAllExpoId);
						
						List<String> newList = new ArrayList<String>(new HashSet<String>(diffList));
						
						
						if(!(newList.isEmpty()))
						{
							Log.i("=======>","difference sessSpeakExpoIdList size===>"+newList.size());
							
							for(int i=0;i<newList.size();i++)
							{
								Log.i("=======>","difference sessSpeakExpoIdList value===>"+newList.get(i));
								
								dbSessionSpeaker.deleteSessSpekFromExpoId(newList.get(i));
							}
						}
					}
					
				break;
				
				case 4:

					if(!(listAllExpoId.isEmpty()) && !(sessRateExpoIdList.isEmpty()))
					{
						diffList = new ArrayList<String>(sessRateExpoIdList);
						diffList.removeAll(listAllExpoId);
						
						List<String> newList = new ArrayList<String>(new HashSet<String>(diffList));
						
						
						if(!(newList.isEmpty()))
						{
							Log.i("=======>","difference sessRateExpoIdList size===>"+newList.size());
							
							for(int i=0;i<newList.size();i++)
							{
								Log.i("=======>","difference sessRateExpoIdList value===>"+newList.get(i));
								
								dbSessionRating.deleteSessRatingFromExpoId(newList.get(i));
							}
						}
					}
				
				break;
				
				case 5:

					if(!(listAllExpoId.isEmpty()) && !(serExpoIdList.isEmpty()))
					{
						diffList = new ArrayList<String>(serExpoIdList);
						diffList.removeAll(listAllExpoId);
						
						List<String> newList = new ArrayList<String>(new HashSet<String>(diffList));
						
						
						if(!(newList.isEmpty()))
						{
							Log.i("=======>","difference serExpoIdList size===>"+newList.size());
							
							for(int i=0;i<newList.size();i++)
							{
								Log.i("=======>","difference serExpoIdList value===>"+newList.get(i));
								
								dbServices.deleteServiceFromExpoId(newList.get(i));
							}
						}
					}
				
				break;
				
				case 6:

					if(!(listAllExpoId.isEmpty()) && !(newsExpoIdList.isEmpty()))
					{
						diffList = new ArrayList<String>(newsExpoIdList);
						diffList.removeAll(listAllExpoId);
						
						List<String> newList = new ArrayList<String>(new HashSet<String>(diffList));
						
						
						if(!(newList.isEmpty()))
						{
							Log.i("=======>","difference newsExpoIdList size===>"+newList.size());
							
							for(int i=0;i<newList.size();i++)
							{
								Log.i("=======>","difference newsExpoIdList value===>"+newList.get(i));
								
								dbNews.deleteNewsFromExpoId(newList.get(i));
							}
						}
					}
				
				break;

				case 7:

					if(!(listAllExpoId.isEmpty()) && !(meetingExpoIdList.isEmpty()))
					{
						diffList = new ArrayList<String>(meetingExpoIdList);
						diffList.removeAll(listAllExpoId);
						
						List<String> newList = new ArrayList<String>(new HashSet<String>(diffList));
						
						
						if(!(newList.isEmpty()))
						{
							Log.i("=======>","difference meetingExpoIdList size===>"+newList.size());
							
							for(int i=0;i<newList.size();i++)
							{
								Log.i("=======>","difference meetingExpoIdList value===>"+newList.get(i));
								
								dbMeeting.deleteMeetingsFromExpoId(newList.get(i));
							}
						}
					}
				
				break;

				case 8:

					if(!(listAllExpoId.isEmpty()) && !(sponsExpoIdList.isEmpty()))
					{
						diffList = new ArrayList<String>(sponsExpoIdList);
						diffList.removeAll(listAllExpoId);
						
						List<String> newList = new ArrayList<String>(new HashSet<String>(diffList));
						
						
						if(!(newList.isEmpty()))
						{
							Log.i("=======>","difference sponsExpoIdList size===>"+newList.size());
							
							for(int i=0;i<newList.size();i++)
							{
								Log.i("=======>","difference sponsExpoIdList value===>"+newList.get(i));
								
								dbSponsers.deleteSponserFromExpoId(newList.get(i));
							}
						}
					}
				
				break;

				case 9:

					if(!(listAllExpoId.isEmpty()) && !(exhiExpoIdList.isEmpty()))
					{
						diffList = new ArrayList<String>(exhiExpoIdList);
						diffList.removeAll(listAllExpoId);
						
						List<String> newList = new ArrayList<String>(new HashSet<String>(diffList));
						
						
						if(!(newList.isEmpty()))
						{
							Log.i("=======>","difference exhiExpoIdList size===>"+newList.size());
							
							for(int i=0;i<newList.size();i++)
							{
								Log.i("=======>","difference exhiExpoIdList value===>"+newList.get(i));
								
								dbexhibitorExpo.deleteExhiExpoFromExpoId(newList.get(i));
							}
						}
					}
				
				break;

				case 10:

					if(!(listAllExpoId.isEmpty()) && !(prodCatExpoIdList.isEmpty()))
					{
						diffList = new ArrayList<String>(prodCatExpoIdList);
						diffList.removeAll(listAllExpoId);
						
						List<String> newList = new ArrayList<String>(new HashSet<String>(diffList));
						
						
						if(!(newList.isEmpty()))
						{
							Log.i("=======>","difference prodCatExpoIdList size===>"+newList.size());
							
							for(int i=0;i<newList.size();i++)
							{
								Log.i("=======>","difference prodCatExpoIdList value===>"+newList.get(i));
								
								dbproductCategory.deleteProdCatFromExpoId(newList.get(i));
							}
						}
					}
				
				break;

				case 11:

					if(!(listAllExpoId.isEmpty()) && !(catExhiExpoIdList.isEmpty()))
					{
						diffList = new ArrayList<String>(catExhiExpoIdList);
						diffList.removeAll(listAllExpoId);
						
						List<String> newList = new ArrayList<String>(new HashSet<String>(diffList));
						
						
						if(!(newList.isEmpty()))
						{
							Log.i("=======>","difference catExhiExpoIdList.size===>"+newList.size());
							
							for(int i=0;i<newList.size();i++)
							{
								Log.i("=======>","difference catExhiExpoIdList value===>"+newList.get(i));
								
								dbCategoryExhibitorMap.deleteCatExhiFromExpoId(newList.get(i));
							}
						}
					}
				
				break;
				}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			try {

				// Counted for every task, including one whose tblNo matches no case, so the total
				// always reaches 11 once all eleven finish.
				counter = counter + 1;
				
				loadingDialog.dismiss();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	
	/**
	 * Asks the server for updates from a background task; when online, doInBackground only queues
	 * the Volley request, and its handlers run once the reply arrives.
	 */
	class GetExpoUpdates extends AsyncTask<Void, String, String> {
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {

			try {
				
				// The connection is checked again on the worker thread before the request is
				// queued.
				boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());
				if (isnet) {
					getUpcommingExpo(getActivity());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return "";
		}

		@Override
		protected void onPostExecute(String result) {
		}

	}
	
	
}
