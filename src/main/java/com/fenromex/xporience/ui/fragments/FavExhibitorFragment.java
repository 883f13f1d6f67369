/*
 * Shows the user's favourite exhibitors from the local database as an alphabetically sectioned
 * list, with a fast-scroll letter index, a search box and pull-to-refresh. getFavExhibitor fills
 * mListMainList with the full sorted list and mListItemArrayList with the list that tapped
 * positions are looked up in, then installs a new AdapterFavExhibitor built on mListMainList.
 * Typing in the search box runs the adapter's Filter, whose publishResults swaps the displayed
 * rows and rebuilds mListItemArrayList from the same results; clearing the box reloads from the
 * database instead. Tapping a row stores the selected expo in mStore, requests that expo's data
 * with Utils.getAllData when online, and opens ExhibitorDetailsTabActivity. Unchecking a row's
 * favourite toggle writes the change to the database and reloads the list, reapplying any active
 * search.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenromex.xporience.R;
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
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.ui.ExhibitorDetailsTabActivity;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.IndexableListView;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.StringMatcher;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so that the swipe container set up in onCreateView calls onRefresh
 * on this fragment.
 */
@SuppressLint("ValidFragment")
public class FavExhibitorFragment extends XPFragment implements SwipeRefreshLayout.OnRefreshListener{

	IndexableListView mListView;
	/**
	 * Public; onRefresh and the favourite toggle also read its text to decide whether a search is
	 * active.
	 */
	public EditText EDT_SEARCH; 
	Context mContext;
	AdapterFavExhibitor adapter;
	/**
	 * Label shown when there are no favourites at all; emptyView is the one shown when a search
	 * matches nothing, and each path hides the other label before showing its own.
	 */
	TextView empty;
	LinearLayout ll;
	
	ModelExpo dbExpo;
	ModelAllFavorites dbAllFavorite;
	ModelExhibitor dbexhibitor;
	ModelExhibitorExpo dbexhibitorExpo;
	ModelProductCategory dbproductCategory;
	ModelCategoryExhibitorMap dbCategoryExhibitorMap;
	ModelSessionRating dbSessionRating;
	ModelSession dbSession;
	ModelSessionSpeaker dbSessionSpeaker;
	ModelSpeaker dbSpeaker;
	ModelServices dbServices;
	ModelNews dbNews;
	ModelMeeting dbMeeting;
	ModelSponsers dbSponsers;
	TextView emptyView;

	
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Latest text typed in the search box; getView lowercases it in place and colours its first
	 * match in each name.
	 */
	String searchedText = "";
	/**
	 * Rows in display order, read by the click handler through the tapped position;
	 * getFavExhibitor and publishResults replace it with a new list rather than refilling it.
	 */
	ArrayList<Map<String,String>> mListItemArrayList = new ArrayList<Map<String, String>>();
	/**
	 * Full sorted favourites list; the adapter keeps it as its stringArray, so every search runs
	 * over all favourites.
	 */
	ArrayList<Map<String,String>> mListMainList = new ArrayList<Map<String, String>>();
	
	private Boolean first=false,second=false,third=false;
	
	ExpoEntity expoEntity;
        
        
        public FavExhibitorFragment() {
        }

    public FavExhibitorFragment(ExpoEntity expoEntity) {
        this.expoEntity = expoEntity;
    }
    
    

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.fav_fragment_tab_exhibitor, container, false);

		// The application context is what the adapters and image loader are built with.
		mContext = getActivity().getApplicationContext();
		
		Log.i("==========oncreate fav==>", "Globals.flowByStack=====>");
		
		empty = (TextView) rootView.findViewById(R.id.txtNoFavExpo);
		emptyView = (TextView) rootView.findViewById(R.id.txtNoExpo);
		ll=(LinearLayout)rootView.findViewById(R.id.ll);

		// Must come after empty and emptyView are found, because it sets their text colour.
		setCommonTheme();
		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		
		dbExpo=new ModelExpo(getActivity().getApplicationContext());
		dbAllFavorite=new ModelAllFavorites(getActivity().getApplicationContext());
		dbexhibitor=new ModelExhibitor(getActivity().getApplicationContext());
		dbexhibitorExpo = new ModelExhibitorExpo(getActivity());

		dbproductCategory=new ModelProductCategory(getActivity());
		dbCategoryExhibitorMap=new ModelCategoryExhibitorMap(getActivity());
		dbSession=new ModelSession(getActivity());
		dbSessionRating=new ModelSessionRating(getActivity());
		dbSpeaker=new ModelSpeaker(getActivity());
		dbSessionSpeaker=new ModelSessionSpeaker(getActivity());
		dbServices=new ModelServices(getActivity());
		dbNews=new ModelNews(getActivity());
		dbMeeting=new ModelMeeting(getActivity());
		dbSponsers=new ModelSponsers(getActivity());

		mListView = (IndexableListView) rootView.findViewById(R.id.listview);
		EDT_SEARCH = (EditText)rootView.findViewById(R.id.Search_Exhibitor_EDT);

		EDT_SEARCH.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{
				searchedText = s.toString();
				try {

					// An empty box reloads from the database rather than filtering, which also
					// restores mListItemArrayList and the no-favourites label.
					if(s.toString().length() == 0)
					{
						getFavExhibitor();
					}
					else if (s.toString().contains("  ")) 
					{
						// The text contains two spaces in a row, so it is at least two characters
						// long; it is filtered unless those are its last two characters, e.g. "ab
						// c" is filtered but "ab  " is not, so typing a second trailing space does
						// not rerun the search.
						int i = s.length();
						char lastChar = s.charAt(i-1);
						char secondLastChar = s.charAt(i-2);

						if(String.valueOf(lastChar).equals(" ") && String.valueOf(secondLastChar).equals(" "))
						{
							Log.i("***************** ", "Character sequence contains 2 paces ****************");
						}
						else 
						{
							adapter.getFilter().filter(s.toString());
						}

					}
					else 
					{
						// The filter runs performFiltering on a worker thread and publishResults
						// later on the UI thread, so the list updates after this call returns.
						adapter.getFilter().filter(s.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});


		// position indexes mListItemArrayList, which publishResults refills in the same order as
		// the results it publishes.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {

				// remember the selected expo id in the shared store
				mStore.set("selected_expo_id",mListItemArrayList.get(position).get("expo_id"));
				Log.i("expoId set-->> ",""+mListItemArrayList.get(position).get("expo_id"));

				// Loads the full expo record for the tapped row so it can be copied field by field
				// into an ExpoEntity under the keys getExpoDetails returns.
				Map<String, String> aMap=dbExpo.getExpoDetails(mListItemArrayList.get(position).get("expo_id"));

				ExpoEntity mExpoEntity = new ExpoEntity();
				mExpoEntity.setExpoId(aMap.get("expoid"));
				mExpoEntity.setOrganiserId(aMap.get("organiserId"));
				mExpoEntity.setQrCode(aMap.get("qrCode"));
				mExpoEntity.setExpoName(aMap.get("name"));
				mExpoEntity.setWebsiteUrl(aMap.get("websiteUrl"));
				mExpoEntity.setPhoneNumber(aMap.get("phoneNumber"));
				mExpoEntity.setExpoDescription(aMap.get("expoDescription"));
				mExpoEntity.setAddress(aMap.get("address"));
				mExpoEntity.setStartDate(aMap.get("startDate"));
				mExpoEntity.setEndDate(aMap.get("endDate"));
				mExpoEntity.setTiming(aMap.get("timing"));
				mExpoEntity.setExpoLogo(aMap.get("expoLogo"));
				mExpoEntity.setCountryName(aMap.get("country"));       
				mExpoEntity.setCityName(aMap.get("city"));
				mExpoEntity.setExpoIndustryName(aMap.get("industryName"));
				mExpoEntity.setSlidingArray(aMap.get("sliderArray"));


				String exhibitor_id = mListItemArrayList.get(position).get("exhibitor_id");
				Log.i("&&&&&&&&&&&&& ====>>>", "=="+">>"+"exhibitor_id " + exhibitor_id);

				// Last-modified date of this expo, passed to getAllData; an empty value or the
				// text "null" is replaced with "1" first.
				String str_last_mod_date = dbExpo.getLastMDateExpo(mExpoEntity.getExpoId());
				if(str_last_mod_date.length() == 0 || str_last_mod_date == null ||str_last_mod_date.equals("null"))
				{
					str_last_mod_date = "1";
				}

				Globals.flowByStack = "";    

				// The data request runs only when a connection is available; the details screen
				// opens in either case.
				boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());
				if(isnet == true)
				{
					Utils.getAllData(str_last_mod_date,mExpoEntity.getExpoId(),mContext);
				}
				
				// The serialized entity is kept in mStore next to selected_expo_id.
				String serializedData = mExpoEntity.serialize();
				mStore.set("expo_entity_data", serializedData);
				
				// The row map is cast to HashMap so it can go into the bundle as a Serializable,
				// together with the expo entity and exhibitor id the details screen receives.
				HashMap<String, String> item = (HashMap<String, String>) mListItemArrayList.get(position);
				Bundle bundle = new Bundle();
				Intent intent;
				intent = new Intent(getActivity(), ExhibitorDetailsTabActivity.class); 
				bundle.putSerializable("expoEntity", mExpoEntity);
				bundle.putString("exhibitorId", exhibitor_id);
				bundle.putSerializable("map", item );
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
		
		return rootView;
	}
	
	/**
	 * Reads the JSON theme stored in mStore under common_theme and, when error_text_color is
	 * non-empty, applies that colour to both empty-state labels through Res.setNewColor. A missing
	 * or malformed theme (including the empty default), a missing key or an unparsable colour
	 * string is caught and logged, and the labels keep their layout colours.
	 */
	private void setCommonTheme() {
		try {


			Res res = new Res(mContext.getResources());
		

			
			String commonTheme = mStore.get("common_theme", "");


			JSONObject jsonObj = new JSONObject(commonTheme);
			
			String errorTextColor = ""+jsonObj.getString("error_text_color");
			if(!errorTextColor.equals("")){
				empty.setTextColor(res.setNewColor(R.color.common_error_text_color,Color.parseColor(errorTextColor)));
				emptyView.setTextColor(res.setNewColor(R.color.common_error_text_color,Color.parseColor(errorTextColor)));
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
	public void onPause() {
		super.onPause();
		
		Log.i("------>>", "Fav Exhibitor onpause()");
	}


	@Override
	public void onResume() {
		super.onResume();
		try 
		{
			Log.i("------>>", "speaker onResume()");
			// Clearing the box goes through the TextWatcher, whose empty-text branch calls
			// getFavExhibitor.
			EDT_SEARCH.setText("");

			// With nothing cached, load from the database; otherwise rebuild from mListMainList.
			// getFavExhibitor has already sorted it, so copying it before the sort still gives
			// mListItemArrayList the adapter's order.
			if(mListMainList.isEmpty())
			{
				getFavExhibitor();
			}
			else
			{
				mListItemArrayList.clear();
				mListItemArrayList.addAll(mListMainList);

				Collections.sort(mListMainList, new MapComparator("company_name"));

				adapter = new AdapterFavExhibitor(mContext, mListMainList);
				adapter.notifyDataSetChanged();
				mListView.setAdapter(adapter);

				// fast scrollbar
				mListView.setFastScrollEnabled(true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}


	}
	@Override
	public void onStart() {
		super.onStart();
		// Analytics are started here and stopped in onStop, so each visible period is tracked
		// once.
		Utils.startAnalytics(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(getActivity());	
		System.gc();	
	}

	/**
	 * Reloads favourites from dbexhibitor, sorts them by company name, copies them into
	 * mListItemArrayList and installs a fresh adapter. When the query returns no rows, or anything
	 * throws, the no-favourites label is shown instead of the search-miss label.
	 */
	private void getFavExhibitor()
	{
		try {
			
			
			mListItemArrayList.clear();
			mListMainList.clear();
			// The rows must carry company_name, expo_id, exhibitor_id, exhibitor_expo_id,
			// company_logo and is_favourite, because this class reads all of those keys.
			mListItemArrayList = dbexhibitor.getFavExhibitor("1");
			Log.i("getFavExhibitor().size ", ">>===" +mListItemArrayList.size());	
			
			
			
			if(mListItemArrayList.size()>0){
				for(int j=0;j<mListItemArrayList.size();j++)
				{
					
						mListMainList.add(mListItemArrayList.get(j));
					
				}
			}else{
				// No rows: the search-miss label is hidden and the list's empty view becomes the
				// no-favourites label.
				emptyView.setVisibility(View.GONE);
				mListView.setEmptyView(empty);
				empty.setVisibility(View.VISIBLE);
			}
			
			// A row with a null company_name makes the comparator throw, which lands in the catch
			// below and shows the no-favourites label.
			Collections.sort(mListMainList, new MapComparator("company_name"));
			
			// A new list in the sorted order, so tapped positions match the adapter's rows; the
			// list the database returned is no longer referenced.
			mListItemArrayList = new ArrayList<Map<String, String>>(mListMainList);
			for(int i=0;i<mListMainList.size();i++){
				Log.i("Log exhib-->>", "exhib--< "+mListMainList.get(i).get("company_name"));
			}
			
			
			
			adapter = new AdapterFavExhibitor(mContext, mListMainList);
			adapter.notifyDataSetChanged();

			mListView.setAdapter(adapter);

			// fast scrollbar
			mListView.setFastScrollEnabled(true);
			
			if(adapter.isEmpty()){
				emptyView.setVisibility(View.GONE);
				mListView.setEmptyView(empty);
				empty.setVisibility(View.VISIBLE);
			}
			
		} catch (Exception e) {
			emptyView.setVisibility(View.GONE);
			mListView.setEmptyView(empty);
			empty.setVisibility(View.VISIBLE);
		}
		
		
		
	}

	/**
	 * Orders rows by the lowercased value under key with String.compareTo in the default locale,
	 * e.g. "apex" sorts before "Zeta" even though 'Z' is below 'a' in raw character order. A row
	 * whose value is null makes compare throw NullPointerException.
	 */
	class MapComparator implements Comparator<Map<String, String>>
	{
	    private final String key;
	    
	    public MapComparator(String key)
	    {
	        this.key = key;
	    }
	    
	    public int compare(Map<String, String> first,Map<String, String> second)
	    {
	        String firstValue = first.get(key);
	        String secondValue = second.get(key);
	        
	        return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
	    }
	}


	/**
	 * True when Double.parseDouble accepts str; setSection calls it on one character, so any digit
	 * 0 to 9 goes under "#", while "-" or "." fail to parse and return false.
	 */
	public static boolean isNumeric(String str)
	{
		try
		{
			Double.parseDouble(str);
		}
		catch(NumberFormatException nfe)
		{
			return false;
		}
		return true;
	}
	/**
	 * Reloads only while the search box is blank or holds only whitespace; the spinner then stays
	 * on for a fixed 5000 ms after the reload returns. With a search active, the refresh is
	 * cancelled at once and the filtered rows are kept.
	 */
	@Override
	public void onRefresh() 
	{

		if(EDT_SEARCH.getText().toString().trim().length() == 0){
			getFavExhibitor();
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


	/**
	 * Holds two lists: stringArray, the full list it was built with, which the filter searches,
	 * and mListItemsDummy, the rows it shows, which starts as a copy and is replaced by each
	 * filter result. The copies share the same row maps, so a change to one row map is seen
	 * through every list.
	 */
	public class AdapterFavExhibitor extends BaseAdapter implements SectionIndexer{

		private LayoutInflater mInflator;
		private Context context;
		private  ArrayList<Map<String,String>> stringArray;
		private ImageLoader imloader;
		ArrayList<Map<String,String>> mListItemsDummy;
		/**
		 * Index 0 is "#" for names starting with a digit; indexes 1 to 26 are A to Z.
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		private Filter filter;


		public AdapterFavExhibitor(Context _context, ArrayList<Map<String,String>> arr)
		{
			stringArray = arr;
			context = _context;
			mInflator = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mListItemsDummy = new ArrayList<Map<String, String>>();
			mListItemsDummy.addAll(stringArray);
			imloader = new ImageLoader(context);


		}


		@Override
		public int getCount() {
			// Counts the displayed rows, so it drops as a search narrows the list.
			return mListItemsDummy.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mListItemsDummy.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Inflates a new row on every call without reusing v, so no state carries over between
		 * rows. Each row gets a letter header when needed, the company name with any search match
		 * coloured, the expo name looked up per row, and the favourite toggle.
		 */
		@Override
		public View getView(final int position, View v,ViewGroup parent) 
		{
			LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflate.inflate(R.layout.list_item_exhibitor, null);

			LinearLayout header = (LinearLayout)view.findViewById(R.id.section);

			//Set Section Header
			String label = mListItemsDummy.get(position).get("company_name");
			// A company name that is an empty string would throw here on charAt(0).
			char firstChar = label.toUpperCase().charAt(0);

			// Headers compare first letters after toUpperCase, so "apple" following "Acme" gets no
			// header of its own.
			if (position == 0) {
				setSection(header, label);

			} else {
				String preLabel = mListItemsDummy.get(position - 1).get("company_name");
				char preFirstChar = preLabel.toUpperCase().charAt(0);
				if (firstChar != preFirstChar) {
					setSection(header, label);
				} else {
					header.setVisibility(View.GONE);
				}
			}

			//Set data to Layout's Views
			TextView textView = (TextView) view.findViewById(R.id.textView);

			// company logo here
			ImageView imgExhiComp = (ImageView)view.findViewById(R.id.imageView1);
			// The string concatenation turns a null logo into the text "null"; the thumbnail
			// drawable is the placeholder.
			imloader.DisplayImage(mListItemsDummy.get(position).get("company_logo")+"",imgExhiComp,R.drawable.thumbnail);

			String listVal = mListItemsDummy.get(position).get("company_name");
			listVal = listVal.toLowerCase(Locale.getDefault());
			if(!(searchedText.equals("")))
			{
				searchedText = searchedText.toString().toLowerCase();

				if (listVal.contains(searchedText)) 
				{
					Log.e("test", listVal + " contains: " + searchedText);
					try 
					{
						// Indexes come from the lowercased name and are applied to the original
						// name, e.g. "Acme Tools" searched with "tool" gives start 5 and end 9,
						// which colours "Tool". If lowercasing changed the length so the span
						// falls outside the text, the catch shows the plain name.
						int start = listVal.indexOf(searchedText);
						int end = start + searchedText.length();
						// highlight the match on the original (not lowercased) name
						Spannable spanText = Spannable.Factory.getInstance().newSpannable(mListItemsDummy.get(position).get("company_name"));
						spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						textView.setText(spanText, TextView.BufferType.SPANNABLE);

					} 
					catch (Exception e) 
					{
						textView.setText(mListItemsDummy.get(position).get("company_name"));

						e.printStackTrace();
					}
				}
				else
				{
					textView.setText(mListItemsDummy.get(position).get("company_name"));
				}
			}
			else
			{
				textView.setText(mListItemsDummy.get(position).get("company_name"));
			}

			final String expoId=mListItemsDummy.get(position).get("expo_id");

			Log.i("expoID==>>",""+expoId+"");

			// Queries the expo by the row's expo_id on every bind to show the expo name under the
			// company.
			Map<String, String> aMap=dbExpo.getExpoDetails(expoId);
			Log.i("expoID name ==>>",""+""+aMap.get("name")+"");
			TextView tvExpo = (TextView) view.findViewById(R.id.textView2);
			tvExpo.setVisibility(View.VISIBLE);
			tvExpo.setText(aMap.get("name"));


			final ToggleButton bfav = (ToggleButton)view.findViewById(R.id.row_exhibitors_list_new_btn_favourite);

			String isFav = mListItemsDummy.get(position).get("is_favourite");
			Log.i("is fav for pos-- "+position, "   "+isFav);

			// Only "1" checks the toggle; any other value leaves the freshly inflated toggle in
			// its layout state, and a null value would throw here.
			if(isFav.equals("1")){
				bfav.setChecked(true);
			}

			bfav.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String isFav = "0";

					// Unchecking stores "0" for this row's exhibitor_expo_id under the "exhibitor"
					// type, then reloads through getFavExhibitor, which installs a new adapter.
					if(!bfav.isChecked()){

						isFav = "0";
						dbAllFavorite.updateOrInsertAllFavorite(expoId, "exhibitor", mListItemsDummy.get(position).get("exhibitor_expo_id"), isFav);
						getFavExhibitor();
						if (EDT_SEARCH.getText().length() > 0) {
							// adapter now points to the new adapter made by getFavExhibitor, so
							// the search is reapplied to the reloaded list.
							adapter.getFilter().filter(EDT_SEARCH.getText().toString());
						}

					}
					// The row map is the same object held in this adapter's stringArray, so the
					// put below is seen there too.
					Map<String, String> item = mListItemsDummy.get(position);
					item.put("is_favourite", isFav);
					mListItemsDummy.set(position, item);
					mListItemsDummy.get(position).put("is_favourite", isFav);
					adapter.notifyDataSetChanged();
				}
			});

			return view;
		}

		/**
		 * Adds a black label with the first character of the name in upper case, or "#" when that
		 * character is a digit, e.g. "3M" gets "#". getView calls it at most once per newly
		 * inflated row, so labels do not pile up.
		 */
		private void setSection(LinearLayout header, String label)
		{
			TextView text = new TextView(context);
			text.setTextColor(Color.BLACK);

			if(isNumeric(label.substring(0, 1).toUpperCase()))
			{    
				label="#";
			}

			text.setText(label.substring(0, 1).toUpperCase());

			text.setPadding(20, 5, 0, 5);

			header.addView(text);
		}

		/**
		 * Scans from the requested section down toward 0 and returns the first row whose name
		 * starts with that section's letter, as judged by StringMatcher.match; section 0 matches
		 * names starting with 0 to 9. For section 3 ("C") with no C names, the first B row is
		 * returned, or else A, or else a digit row. If nothing matches, each full-list name's
		 * upper-cased first character is compared with the section number as a character code,
		 * returning that row or -1; when section equals the full list's size, 0 is returned.
		 */
		@Override
		public int getPositionForSection(int section) 
		{
			for (int i = section; i >= 0; --i) 
			{
				for (int j = 0; j < getCount(); ++j) 
				{
					if (i == 0) 
					{
						for (int k = 0; k <= 9; ++k) {
							if (StringMatcher.match(String.valueOf(mListItemsDummy.get(j).get("company_name").charAt(0)),
									String.valueOf(k)))
								return j;
						}
					} else {
						if (StringMatcher.match(String.valueOf(mListItemsDummy.get(j).get("company_name").charAt(0)),
								String.valueOf(mSections.charAt(i))))
							return j;
					}
				}
			}
			if(section!=stringArray.size()){
				for(int d=0;d<stringArray.size();d++){
					String name = stringArray.get(d).get("company_name");
					char firstChar = name.toUpperCase().charAt(0);

					if(firstChar==section){
						return d;
					}
				}
				return -1;
			}
			return 0;

		}
		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		/**
		 * Builds one single-character string per mSections letter, 27 in all, in the order
		 * getPositionForSection counts them.
		 */
		@Override
		public Object[] getSections() 
		{
			String[] sections = new String[mSections.length()];

			for (int i = 0; i < mSections.length(); i++)
			{
				sections[i] = String.valueOf(mSections.charAt(i));
			}
			return sections;
		}

		/**
		 * The Filter is created on the first call and reused afterwards; performFiltering matches
		 * against stringArray and publishResults installs the matches.
		 */
		@SuppressLint("DefaultLocale")
		public Filter getFilter() 
		{
			if (filter == null) filter = new Filter() 
			{


				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) 
				{

					if(results!=null)
					{
						try 
						{
							// Only the displayed and clicked lists are replaced. stringArray keeps the full
							// list, so a later, shorter query is still filtered against every
							// favourite.
							mListItemsDummy =(ArrayList<Map<String,String>>) results.values;
							mListItemArrayList = new ArrayList<Map<String,String>>(mListItemsDummy);

							notifyDataSetChanged();

							// No matches: the search-miss label replaces the no-favourites label
							// as the list's empty view.
							if(mListItemsDummy.isEmpty())		
							{
								empty.setVisibility(View.GONE);
								mListView.setEmptyView(emptyView);	
								emptyView.setVisibility(View.VISIBLE);
							}

						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}    
				}

				// The local mListItemArrayList hides the fragment field of that name and is never
				// returned, so only results.values reaches publishResults.
				@SuppressLint("DefaultLocale")
				@Override
				protected FilterResults performFiltering(CharSequence constraint) 
				{
					FilterResults results = new FilterResults();
					ArrayList<Map<String,String>> FilteredArrList = new ArrayList<Map<String,String>>();
					ArrayList<Map<String,String>> mListItemArrayList = new ArrayList<Map<String,String>>();

					// A null full list is rebuilt from the rows currently shown.
					if (stringArray == null) 
					{
						stringArray = new ArrayList<Map<String,String>>(mListItemsDummy);
					}


					Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);


					// An empty query returns stringArray itself, so after publishing, the
					// displayed list and the full list are the same object.
					if(constraint == null || constraint.length() == 0 || constraint.equals("")) 
					{
						Log.i("^^^^^^^^^^^^^^^ ", "when edit text is blank ^^^^^^^^^^^^");

						results.count = stringArray.size();
						results.values = stringArray;

						mListItemArrayList.clear();

						for(int i=0;i<stringArray.size();i++)
						{
							mListItemArrayList.add(stringArray.get(i));
						}

					} 
					else 
					{
						String sequence = constraint.toString().toLowerCase();

						mListItemArrayList.clear();

						for(int i=0;i<stringArray.size();i++)
						{

							// The pattern is tested against the query only, so every row takes the
							// same branch.
							boolean charFound = false;

							// separators or an @...@ span switch to whole-name matching
							Pattern p = Pattern.compile("[,\\s]|@.*@");
							Matcher m = p.matcher(sequence);
							charFound = m.find();

							// With no comma, whitespace or @...@ span in the query, a row matches
							// when any whitespace-separated word of its name contains the query,
							// e.g. "tool" matches "Acme Tools".
							if(!charFound)
							{
								String data = stringArray.get(i).get("company_name");
								String[] words = data.split("\\s+");

								for (String word : words) 
								{

									if(word.toLowerCase().contains(sequence)) 
									{
										FilteredArrList.add(stringArray.get(i));
										mListItemArrayList.add(stringArray.get(i));
										break;
									} 
									else if(word.toUpperCase().contains(sequence)) 
									{
										FilteredArrList.add(stringArray.get(i));
										mListItemArrayList.add(stringArray.get(i));                                       

										break;
									}
									else 
									{
										// Views must not be touched on the filtering thread, so
										// each non-matching word posts a task to the UI thread
										// that shows the search-miss label.
										mListView.post(new Runnable() {
											@Override public void run() {
												empty.setVisibility(View.GONE);
												mListView.setEmptyView(emptyView);	
												emptyView.setVisibility(View.VISIBLE);
											}
										});
									}

								}
							}
							else
							{

								// With a comma, whitespace or @...@ span in the query, the whole
								// lowercased name must contain it, e.g. "acme to" matches "Acme
								// Tools" but not "Acme Metal Tools".
								String data = stringArray.get(i).get("company_name");
								if(data.toLowerCase().contains(sequence)) 
								{
									FilteredArrList.add(stringArray.get(i));
									mListItemArrayList.add(stringArray.get(i));
								} 

							}
						}
						// set the Filtered values
						results.count = FilteredArrList.size();
						results.values = FilteredArrList;
						
					}
					return results;


				}
			};
			return filter;


		}

	}

}
