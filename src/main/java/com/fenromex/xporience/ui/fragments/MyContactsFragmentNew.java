/*
 * Shows the locally stored contacts as a searchable list sorted by name, with pull-to-refresh and
 * long-press actions to call, message, email or delete a contact. getAllContacts loads rows from
 * ContactModel into mListMainList, sorts them by user_name and builds a fresh MyAdapter1. Typing
 * in the search box sets searchedText and runs the adapter's Filter, whose results replace the
 * adapter's displayed list while getView highlights the match. Deleting marks the database row as
 * deleted and unsynced, sends pending ids to the server when online, removes the address-book
 * entry by mobile number and reloads the list. onResume starts the SyncContactAndProfile service
 * and onPause stops it, both skipped when offline, when login_mode is GuestUser or when user_type
 * is 7.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ContactModel;
import com.fenromex.xporience.entities.ContactEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.service.SyncContactAndProfile;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.ui.XPContactDetail;
import com.fenromex.xporience.utils.ContactUtils;
import com.fenromex.xporience.utils.CryptUtils;
import com.fenromex.xporience.utils.DeviceUtils;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NativeIntents;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;
import com.fenromex.xporience.utils.XPLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * MyContactsFragmentNew Class is extending Fragments for showing All Saved Contacts
 *
 */

public class MyContactsFragmentNew extends XPFragment implements SwipeRefreshLayout.OnRefreshListener{

	private ListView mListView;
	/**
	 * tv becomes the list's empty view when no contacts are stored, and tvFound becomes it when a
	 * search matches nothing.
	 */
	TextView tv,tvFound;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Assigned only when onResume starts the sync service; onPause passes this same intent to
	 * stopService.
	 */
	Intent serviceIntent;
	/**
	 * Each row is a map of column keys such as user_name, user_mobile, user_email and pic.
	 * mListItemArrayList holds the rows returned by the database, and mListMainList is the sorted
	 * copy handed to the adapter as its full list.
	 */
	ArrayList<Map<String, String>> mListItemArrayList=new  ArrayList<>();
	ArrayList<Map<String, String>> mListMainList=new  ArrayList<>();
	Context mContext;
	public EditText EDT_SEARCH;
	private HomeActivity mActInstance;
	/**
	 * Holds the menu last built by onCreateContextMenu so that onContextItemSelected can retitle
	 * it.
	 */
	private ContextMenu mCtxMenu;
	/**
	 * Replaced by a new instance on every getAllContacts call; the search watcher and the context
	 * menu always use the current one.
	 */
	MyAdapter1 adapter;
	/**
	 * Reads the list and performs soft deletes; mContactModel, a second ContactModel, looks up
	 * column ids and stores synced records.
	 */
	ContactModel dbSessionSpeaker;
	private FrameLayout flWarning;
	private List<ContactEntity> mContactlist;
	private ContactModel mContactModel;
	/**
	 * Lower-cased current query, written on every text change and read by getView to highlight
	 * matches; an empty value turns highlighting off.
	 */
	String searchedText="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host is cast to HomeActivity, so attaching this fragment to any other activity
		// throws ClassCastException here.
		mActInstance = ((HomeActivity) getActivity());
		dbSessionSpeaker = new ContactModel(mActInstance);
		mContactlist = new ArrayList<ContactEntity>();
		mContext=getActivity().getApplicationContext();
		
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Builds four options with ids 10001 to 10004, which onContextItemSelected switches on;
		// the list view is registered for this menu in onCreateView.
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		info.targetView.getId();
		menu.setHeaderTitle("Contact Options");
		menu.add(Menu.NONE, 10001, Menu.NONE, "Call");
		menu.add(Menu.NONE, 10002, Menu.NONE, "Message");
		menu.add(Menu.NONE, 10003, Menu.NONE, "Email");
		menu.add(Menu.NONE, 10004, Menu.NONE, "Delete contact");
		mCtxMenu = menu;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		// info.position is resolved through adapter.getItem, which reads the adapter's displayed
		// list, so the row matches what the user pressed even while a search filter is active.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
		Map<String, String> row = (Map<String, String>)adapter.getItem(info.position);
		mCtxMenu.setHeaderTitle("Action");
		
		switch (menuItem.getItemId()) {
		case 10001:
			try{
				// A row without a user_mobile key yields null, so toString throws
				// NullPointerException; the catch below turns that into the not_supported toast.
				if(row.get("user_mobile").toString().length()==0)
					justToast("Mobile number not available");
				else
					NativeIntents.callIntent(mActInstance, row.get("user_mobile"));
			}catch(Exception e)
			{
				Toast.makeText(mContext,getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

			break;

		case 10002:
			try{
				if(row.get("user_mobile").toString().length()==0)
					justToast("Mobile number not available");
				else
					NativeIntents.smsIntent(mActInstance, row.get("user_mobile"));
			}catch(Exception e){
				Toast.makeText(mContext,getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			break;

		case 10003:
			try{
				if(row.get("user_email").toString().length()==0)
					justToast("Email not available");
				else
					NativeIntents.emailIntent(mActInstance, row.get("user_email"));
			}catch(Exception e){
				Toast.makeText(mContext,getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			break;

		case 10004:
			// Rebuilds a ContactEntity from the row's map keys so delete can update the database
			// record; any key missing from the row leaves its field null.
			ContactEntity con=new ContactEntity();
			con.setDesignation(row.get("user_designation"));
			con.setIndustry(row.get("user_industry"));
			con.setContactType(row.get("user_contact_type"));
			con.setId(row.get("user_id"));
			con.setName(row.get("user_name"));
			con.setEmail(row.get("user_email"));
			con.setBusinessEmail(row.get("user_business_email"));
			con.setMobNumber(row.get("user_mobile"));
			con.setLandNumber(row.get("user_landline"));
			con.setCompany(row.get("user_company"));
			con.setCountry(row.get("user_country"));
			con.setState(row.get("state_name"));
			con.setCity(row.get("user_city"));
			con.setIsDeleted(row.get("user_is_delete"));
			con.setIsSynced(row.get("user_is_synced"));
			con.setProfilePic(row.get("pic"));
			delete(con);
			break;
		}
		return super.onContextItemSelected(menuItem);
	}

	private void delete(ContactEntity item) {
		
		// Soft delete: the record stays in the database, flagged is_deleted yes and is_synced no,
		// with designation and industry cleared before the update.
		item.setDesignation("");
		item.setIndustry("");
		item.setIsSynced("no");
		item.setIsDeleted("yes");
		dbSessionSpeaker.update(item);
		Log.i("", "In delete contact");
		deleteContactInternal(item.getContactType());
		// The address-book entry is matched by mobile number; a null number becomes the text
		// "null" through the string concatenation.
		boolean IsDeleted=ContactUtils.deleteContact(mContext.getContentResolver(), ""+item.getMobNumber());
		// The success dialog shows only when the address-book delete reports success.
		if(IsDeleted){
			Utils.commonDialog(getActivity(), "Contact", "Contact removed successfully.", getResources().getString(R.string.ok),
					"", "success");
		}
		// Reloads the list from the database after the delete so the adapter reflects the updated
		// rows.
		getAllContacts();
	}

	private void deleteContactInternal( String mContactType) {

		// Creates mStore here, the storage from which end_user_id is read for the request.
		mStore = new LocalStorage(getActivity()); 
		// Every id the database reports as pending deletion is sent in one request, not just the
		// contact deleted now.
		List<String>idsToDelete=dbSessionSpeaker.getUserIdlistForDelete();
		Log.i("===========>>>>> "+mContactType, "ll size in delete contact========> "+idsToDelete.size());
		if(idsToDelete.size()>0)
		{
			// The ids are formatted by Utils.getArrayromlist, and the contact type is wrapped in
			// brackets, so type 2 is sent as [2].
			String sb_arrId = Utils.getArrayromlist(idsToDelete);
			boolean isnet=NetworkUtils.isConnectingToInternet(mContext);
			// When offline, or when there are no pending ids, nothing is sent and the local flags
			// set by delete are left as they are.
			if(isnet){
				Utils.deleteContact(mContext,mStore.get("end_user_id", ""),sb_arrId,"["+mContactType+"]");
			} 
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_contacts, container, false);
		mContext=getActivity().getApplicationContext();
		tv=(TextView)rootView.findViewById(R.id.txtNoExpo);
		tvFound=(TextView)rootView.findViewById(R.id.txtNoExpoFound);
		// Runs after tv and tvFound are found, because it recolors both views.
		setCommonTheme();

		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(
				android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);

		mContactModel = new ContactModel(getActivity());
		mListView=(ListView) rootView.findViewById(R.id.listview);
		EDT_SEARCH=(EditText) rootView.findViewById(R.id.Search_Exhibitor_EDT);
		
		EDT_SEARCH.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				// Stored before filtering starts so that getView highlights against the same query
				// the filter uses.
				searchedText = cs.toString().toLowerCase();
				try {
					// An empty box rebuilds the whole adapter from the database instead of
					// filtering, which also resets the empty view to tv.
					if (cs.toString().length() == 0) {
						getAllContacts();
					} 
					else {
						if(cs.toString().contains("  ")){
							
							// contains("  ") guarantees at least two characters, so sLen - 2 is a
							// valid index. For example, "ann  " ends in two spaces and is not
							// filtered, leaving the previous results, while "ann  b" is filtered.
							int sLen = cs.length();

							char lastCharacter=cs.charAt(sLen-1);
							char lastPrevouschar=cs.charAt(sLen-2);
							String strlast=String.valueOf(lastCharacter);
							String strSecondlast=String.valueOf(lastPrevouschar);
							// two trailing spaces: skip filtering
							if(strlast.equals(" ")&&strSecondlast.equals(" ")){
								Log.i("***************** ", "Character sequence contains 2 paces ****************" );
							}else{
								adapter.getFilter().filter(cs.toString());
							}
							
						}else{
							adapter.getFilter().filter(cs.toString());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}


			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			public void afterTextChanged(Editable arg0) {

			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long arg) {
				Log.i("=========> ", "selected "+adapter.getAdapter().getItem(position));
				Map<String, String> row = (Map<String, String>)adapter.getAdapter().getItem(position);
				Log.i("=========> ", "selected "+adapter.getAdapter().getItem(position)+"col name==>"+row.get("user_name"));
				Log.i("=========> ", "selected "+adapter.getAdapter().getItem(position)+"col company==>"+row.get("user_company"));
				Log.i("=========> ", "selected2222 "+adapter.getAdapter().getItem(position)+"col id==>"+row.get("_id"));
				// The detail screen receives the column id found by name, company and contact
				// type, not the row's _id; a null name or company becomes the text "null" here.
				String colId=mContactModel.getColId(""+row.get("user_name"), ""+row.get("user_company"),row.get("user_contact_type"));
				Log.i("=========> ", "selected333 "+adapter.getAdapter().getItem(position)+"col id==>"+colId);
				Intent int_contact_details=new Intent(getActivity(),XPContactDetail.class);
				int_contact_details.putExtra("contactUserId", ""+colId);
				getActivity().startActivity(int_contact_details);
			}
		});
		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(mListView);
		return rootView;
	}
	@Override
	public void onPause() {
		super.onPause();
		Log.i("------>>", "my contact onpause()");
		try{
			boolean isnet=NetworkUtils.isConnectingToInternet(getActivity());
			if(!isnet){

			}else{
				// Mirrors the condition in onResume, so the service is stopped only in the cases
				// where it was started; any exception in this block is caught and logged.
				if (((mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) || mStore.get("user_type", "").equals("7"))) {

				}else{
					getActivity().stopService(serviceIntent);
				}
				
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void setCommonTheme() {

		try{
			// Reads error_text_color from the common_theme JSON in mStore, for example "#FF0000",
			// and applies it to tv and tvFound through res.setNewColor.
			Res res = new Res(mContext.getResources());
			String commonTheme=mStore.get("common_theme", "");
			JSONObject mJson = new JSONObject(commonTheme);
			String ERROR_TEXT_COLOR=""+mJson.getString("error_text_color");
			if(!ERROR_TEXT_COLOR.equals("")){
				tv.setTextColor(res.setNewColor(R.color.common_error_text_color,Color.parseColor(ERROR_TEXT_COLOR)));	
				tvFound.setTextColor(res.setNewColor(R.color.common_error_text_color,Color.parseColor(ERROR_TEXT_COLOR)));	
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
	public void onResume() {
		super.onResume();
		try{
			Log.i("------>>", "my contact onResume()");
			// Clears the search box so the list rebuilt below is shown without a filter.
			EDT_SEARCH.setText("");
			boolean isInternet=Utils.checkeInternetConnection(getActivity());
			if(isInternet){

				if (((mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) || mStore.get("user_type", "").equals("7"))) {

				}else{
					// The sync service is started only when online and the user is neither a
					// GuestUser login nor user_type 7.
					serviceIntent = new Intent(getActivity(), SyncContactAndProfile.class);
					getActivity().startService(serviceIntent);
				}

			}
			// Runs whether or not the device is online, so the list always shows what is stored
			// locally.
			getAllContacts();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Analytics start here and stop in onStop, once per visible period.
		Utils.startAnalytics(getActivity());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(getActivity());
		System.gc();
	}
	
	private void getAllContacts() {
		try {
			tvFound.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
			// Both lists are cleared first; mListItemArrayList is then replaced by the list the
			// database returns, and its rows are copied into mListMainList.
			mListItemArrayList.clear();
			mListMainList.clear();
			mListItemArrayList = dbSessionSpeaker.getAllContacts2();

			Log.i("mContactlist.size()","-->mContactlist.size()=====> "+ mListItemArrayList.size());
			if (mListItemArrayList.size() > 0) {
				for (int i = 0; i < mListItemArrayList.size(); i++) {
					mListMainList.add(mListItemArrayList.get(i));
				}
			}

			// Sorts case-insensitively by name, so "alice" comes before "Bob"; a row without
			// user_name throws NullPointerException, which the catch below turns into the empty
			// view.
			Collections.sort(mListMainList, new MapComparator("user_name"));
			// The new adapter copies mListMainList into its displayed list, so earlier filter
			// results are dropped.
			adapter = new MyAdapter1(mContext, mListMainList);
			adapter.notifyDataSetChanged();
			mListView.setAdapter(adapter);
			try{
				mListView.setFastScrollEnabled(true);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			// With no rows, tv becomes the empty view and tvFound stays hidden.
			if (adapter.isEmpty()) {
				tvFound.setVisibility(View.GONE);
				mListView.setEmptyView(tv);
			}
		} catch (Exception e) {
			tvFound.setVisibility(View.GONE);
			mListView.setEmptyView(tv);
			e.printStackTrace();
		}
	}

	/**
	 * Orders rows by the lower-cased value stored under key; every row passed to compare must
	 * contain that key.
	 */
	class MapComparator implements Comparator<Map<String, String>> {
	    private final String key;

	    public MapComparator(String key) {
	        this.key = key;
	    }

	    @Override
	    public int compare(Map<String, String> first,
	            Map<String, String> second) {
	        String firstValue = first.get(key);
	        String secondValue = second.get(key);
	        return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
	    }
	}
	
	/**
	 * Returns true when Double.parseDouble accepts str, so "7" gives true and "A" gives false; a
	 * null str throws NullPointerException, which this method does not catch.
	 */
	public static boolean isNumeric(String str)
	{
		boolean mReturnValue=false;
		try{
			Double.parseDouble(str);
			mReturnValue=true;
		}catch(NumberFormatException nfe){
			mReturnValue= false;
		}

		return mReturnValue;
	}

	/**
	 * stringArray is the full list passed in, the same object as mListMainList, and
	 * mListItemsDummy is the displayed list; getCount and getItem read only the displayed list, so
	 * positions always refer to visible rows.
	 */
	public class MyAdapter1 extends BaseAdapter{

		private Context context;
		private LayoutInflater mInflator; 
		ArrayList<Map<String, String>> mListItemsDummy;
		private ArrayList<Map<String, String>> stringArray;
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		ImageLoader imLoader;

		public MyAdapter1 (Context _context, ArrayList<Map<String, String>> arr)
		{     
			this.stringArray = arr;     
			context = _context; 
			mInflator = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mListItemsDummy = new ArrayList<Map<String, String>>();
			imLoader = new ImageLoader(context);
			mListItemsDummy.addAll(stringArray);    
		}

		@Override
		public int getCount() {
			return mListItemsDummy.size();
		}


		@Override
		public Object getItem(int position) {
			return mListItemsDummy.get(position);
		}


		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so callers locate rows by position rather than by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Inflates a new row view on each call; convertView is not reused.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.list_item_contact, null);	

			TextView lblName=(TextView) view.findViewById(R.id.lbl_contact_name);
			TextView lblNumber = (TextView) view.findViewById(R.id.lbl_contact_no);
			TextView lblEmail = (TextView) view.findViewById(R.id.lbl_contact_email);
			ImageView img=(ImageView) view.findViewById(R.id.img_profile_pic);
			Log.i("propic", "img------>>"+mListItemsDummy.get(position).get("pic"));
			// Loads the pic URL into the image view, with R.drawable.profile as the fallback
			// image.
			imLoader.DisplayImage(""+mListItemsDummy.get(position).get("pic"), img, R.drawable.profile);

			String mName = ""+mListItemsDummy.get(position).get("user_name");
			if(mName.length() > 0)
			{
				String lowerName = ""+mListItemsDummy.get(position).get("user_name").toLowerCase(Locale.getDefault());
				if(!searchedText.equals(""))
				{
					searchedText =  searchedText.toString().toLowerCase();
					// highlight the searched text inside the name
					if (lowerName.contains(searchedText)) {
						Log.e("test",lowerName + " contains: " + searchedText);
						try{
							int startPos = lowerName.indexOf(searchedText);
							int endPos = startPos + searchedText.length();
							Spannable spanText = Spannable.Factory.getInstance().newSpannable(mListItemsDummy.get(position).get("user_name"));
							spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							lblName.setText(spanText, TextView.BufferType.SPANNABLE);
						}catch(Exception e)
						{
							lblName.setText(mListItemsDummy.get(position).get("user_name"));
							e.printStackTrace();
						}
					}
					else{
						lblName.setText(mListItemsDummy.get(position).get("user_name"));
					}
				}
				else{
					lblName.setText(mListItemsDummy.get(position).get("user_name"));
				}
			}
			else
			{
				// An empty name shows a placeholder in gray instead of the name.
				lblName.setText("Name not available");
				lblName.setTextColor(getResources().getColor(R.color.text_gray));
			}

			// Concatenating with "" turns a missing value into the text "null", which has a
			// nonzero length and is shown as is.
			if(("" + mListItemsDummy.get(position).get("user_mobile")).length() > 0)
			{
				lblNumber.setText(mListItemsDummy.get(position).get("user_mobile"));
			}
			else
			{
				lblNumber.setText("Contact number not available");
				lblNumber.setTextColor(getResources().getColor(R.color.text_gray));
			}

			if(("" + mListItemsDummy.get(position).get("user_email")).trim().length() == 0)
			{
				lblEmail.setText("Email id not available");
			}
			else if(("" + mListItemsDummy.get(position).get("user_email")).trim().equals(""))
			{
				lblEmail.setText("Email id not available");
			}
			else
			{
				Log.i("@@@@@@@@@@@@@@@@@@@@@@@", "email id====>"+mListItemsDummy.get(position).get("user_email"));
				// Emails are shown in lower case; blank or whitespace-only values show the
				// placeholder instead.
				lblEmail.setText(mListItemsDummy.get(position).get("user_email").toLowerCase());
			}
			return view;
		}   

		private void setSection(LinearLayout header, String label) {
			TextView text = new TextView(context);
			text.setTextColor(Color.BLACK);
			// Uses the label's first character as a section header, so "bob" becomes "B" and a
			// leading digit, as in "3M", becomes "#"; an empty label throws
			// StringIndexOutOfBoundsException.
			if(isNumeric(label.substring(0, 1).toUpperCase()))
				label="#";
			text.setText(label.substring(0, 1).toUpperCase());
			text.setPadding(20, 5, 0, 5);          
			header.addView(text);

		}

		public int getSectionForPosition(int position) {
			// Returns section 0 for every position.
			return 0;
		}



		// Filter Class
		@SuppressLint("DefaultLocale")
		public Filter getFilter() {
			   
			// A new Filter is built on each call. Android runs performFiltering on a worker thread
			// and publishResults on the UI thread, which is why only publishResults touches the
			// views.
			Filter filter = new Filter() {

				@SuppressLint("DefaultLocale")
				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					if(results != null) {
						try{

							// Replacing the displayed list changes what getCount, getItem and the
							// context menu see, while stringArray keeps the full list for later
							// queries.
							mListItemsDummy = (ArrayList<Map<String, String>>) results.values; // has the filtered values
							notifyDataSetChanged();  // notifies the data with new filtered values
							// A search with no matches hides tv and makes tvFound the empty view.
							if (mListItemsDummy.isEmpty()) {
								tv.setVisibility(View.GONE);
								mListView.setEmptyView(tvFound);

							}
						}catch(Exception e)
						{
							e.printStackTrace();
						}
					} 
				}

				@SuppressWarnings("unused")
				@SuppressLint("DefaultLocale")
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
					ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();

					// stringArray is null only when the adapter was built with a null list; it is
					// then seeded from the displayed rows.
					if (stringArray == null) {
						stringArray = new ArrayList<Map<String, String>>(mListItemsDummy); // saves the original data
					}

					Log.i("^^^^^^^^^^^ ", "^^^^^^^^^"+constraint);
					// An empty constraint returns the full list itself rather than a copy.
					if(constraint == null || constraint.length() == 0||constraint.equals("")){
						
						// set the Original result to return  
						Log.i("^^^^^^^^^^^^^^^ ", "when edit text is blank ^^^^^^^^^^^^" );
						results.count = stringArray.size();
						results.values = stringArray;
					} else {
						constraint = constraint.toString().toLowerCase();
							for (int i = 0; i < stringArray.size(); i++) {
							// a comma, whitespace or two '@' switch to matching against the whole name
							Pattern pattern=Pattern.compile("[,\\s]|@.*@");
							Matcher matcher=pattern.matcher(constraint.toString());
							boolean found=matcher.find();

							String data="";
							if(!found){
								String name=stringArray.get(i).get("user_name");
								// Names are split on runs of whitespace, and a row is added at
								// most once because the loop breaks on the first matching word.
								String[] namesArray = name.split("\\s+");
								for(int y=0;y<namesArray.length;y++){
									if(namesArray[y].toLowerCase().contains(constraint.toString()))
									{
										FilteredArrList.add(stringArray.get(i));
										break;

									}
									else {
										if(namesArray[y].toUpperCase().contains(constraint.toString())){
											FilteredArrList.add(stringArray.get(i));
											break;
										}
										
									}
								}
							}
							else{
								data=stringArray.get(i).get("user_name");
								if (data.toLowerCase().contains(constraint.toString()))
								{
									FilteredArrList.add(stringArray.get(i));
								}
							}
						}  

						results.count = FilteredArrList.size();
						results.values = FilteredArrList;
						return results;
					}

					return results;
				}   
			};
			return filter;
		}

		/**
		 * Filters the displayed list in place without a worker thread, using whole-name substring
		 * matching in the default locale. It returns 1 when the query is empty and the full list
		 * is restored, otherwise 0.
		 */
		public int filter(String charText) 
		{
			int i = 0;
			int result=0;
			charText = charText.toLowerCase(Locale.getDefault());
			if (mListItemsDummy.size() > 0)
				mListItemsDummy.clear();
			if (charText.length() == 0) { 
				mListItemsDummy.addAll(stringArray);
				result=1;
			}
			else 
			{
				for (i = 0; i < stringArray.size(); i++)
				{
					String name = stringArray.get(i).get("user_name");
					if (name.toLowerCase(Locale.getDefault()).contains(charText))
						mListItemsDummy.add(stringArray.get(i));
				}

				result=0;

			}
			notifyDataSetChanged();
			return result;
		} 
	}

	@Override
	public void onRefresh() {
		// Refreshes only when the search box is empty or holds only whitespace, so a
		// pull-to-refresh never discards an active search; otherwise the spinner is stopped at
		// once.
		if(EDT_SEARCH.getText().toString().trim().length()==0)
		{
			getAllContacts();

			// The Handler posts to this thread's looper and hides the spinner 5000 ms after the
			// reload.
			new Handler().postDelayed(new Runnable() {
				@Override public void run() {
					swipeLayout.setRefreshing(false);
				}
			}, 5000);
		}
		else
		{
			swipeLayout.setRefreshing(false);
		}
	}

	private void syncContacts() {

		Map<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("end_user_id", ""+mStore.get("end_user_id", ""));
		// securityKey is the MD5 of a fixed prefix joined with the device id; it is removed from a
		// copy of the parameters before they are logged.
		mRequestParams.put("securityKey", "" + CryptUtils.md5("<SECURITY_KEY>" + DeviceUtils.getDeviceId(getActivity())));

		Map<String, String> mLoggedParams = new HashMap<String, String>(mRequestParams);
		mLoggedParams.remove("securityKey");
		XPLog.d(mLoggedParams.toString());
		// The Volley cache is cleared before the request is made.
		Utils.clearVollyCache();
		ResponseListener mListener = new ResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				XPLog.d(response.toString());
				Log.i("contact respo-->", "contact respo-123->"+response.toString());
				parseContactResponse(response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error only the base listener runs, and the local contacts are left
				// unchanged.
				super.onErrorResponse(error);

			}
		};
		XLogic.getContact(mListener, mRequestParams);
	}

	/**
	 * To parse the contact profile web service reseponse.
	 * 
	 * @param pRspnse response of the contact web service
	 */
	private void parseContactResponse(JSONObject pRspnse) {
		try {
			// Only status 1 with message 6 replaces local data; any other combination leaves the
			// table untouched.
			int mCode = pRspnse.getInt("status");
			if (mCode == 1) {
				int mSubCode = pRspnse.getInt("message");

				if (mSubCode == 6) {
					JSONArray arr = pRspnse.getJSONArray("data");
					// All local records are removed before the loop, so the server's data array
					// becomes the complete local list.
					mContactModel.removeAllRecords();
					
					for (int i = 0; i < arr.length(); i++) {
						JSONObject mJsonObj = arr.getJSONObject(i);
						ContactEntity mContact = new ContactEntity();

						mContact.setId(mJsonObj.getString("contact_enduser_id"));
						mContact.setName(mJsonObj.getString("name"));
						mContact.setEmail(mJsonObj.getString("email_id"));
						// getString throws when the key is missing rather than returning null, so
						// this branch in practice only maps an empty number to "".
						if(mJsonObj.getString("mobile_number")!=null&&mJsonObj.getString("mobile_number").length()>0)
							mContact.setMobNumber(mJsonObj.getString("mobile_number"));
						else
							mContact.setMobNumber("");
						mContact.setCompany(mJsonObj.getString("company_name"));
						mContact.setDesignation(mJsonObj.getString("designation"));
						mContact.setBusinessEmail(mJsonObj.getString("business_email_id"));
						// The landline is the extension and number joined by a space, so "080" and
						// "1234567" become "080 1234567".
						mContact.setLandNumber(mJsonObj.getString("landline_ext")+" "+mJsonObj.getString("landline_number"));
						mContact.setCountry(mJsonObj.getString("country_name"));
						mContact.setState(mJsonObj.getString("state_name"));
						mContact.setCity(mJsonObj.getString("city_name"));
						mContact.setIndustry("");
						mContact.setContactType(mJsonObj.getString("contact_type"));
						// Server records are stored as not deleted and already synced.
						mContact.setIsDeleted("no");
						mContact.setIsSynced("yes");
						mContact.setProfilePic(mJsonObj.getString("photo_url"));
						mContactModel.insert(mContact);
						
						// Only contacts that have a mobile number and are not already in the
						// address book are added there; for contact type 2 the company name is
						// used as the display name instead of the person's name.
						if (mContact.getMobNumber().length() != 0) { 
							if (!ContactUtils.contactExists(getActivity(), mContact.getMobNumber())) {
								if(mContact.getContactType().equalsIgnoreCase("2")){
									ContactUtils.insertContact(getActivity().getContentResolver(),
											mContact.getCompany(), "" + mContact.getMobNumber(), "" + mContact.getEmail());	
                                }else{
									ContactUtils.insertContact(getActivity().getContentResolver(),
											mContact.getName(), "" + mContact.getMobNumber(), "" + mContact.getEmail());
								}
							}
						}
						
						// Runs once per record, rebuilding the adapter after each insert.
						getAllContacts();
					}
				}
			}
		} catch (Exception e) {
			// A missing key in any record throws JSONException and stops the loop; records
			// inserted before it remain, and the table has already been cleared.
			e.printStackTrace();
		}
	}
}
