/*
 * Shows the current expo's product categories from a local database as an alphabetical, sectioned,
 * searchable list, with a favourite toggle on each row and a tap that opens that category's
 * exhibitors. getProductCat loads and sorts the rows and builds MyAdapter1 over the full list.
 * Typing in the search box runs the adapter's Filter, whose publishResults refreshes both the
 * visible rows and mListItemArrayList, so a tapped position always indexes the row on screen.
 * onResume reloads the expo entity from the shared store and reuses the cached list when it has
 * one. Swipe-to-refresh reloads only while the search box is blank.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelProductCategory;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.IndexableListView;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.StringMatcher;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public no-argument constructor is the one the framework uses when it re-creates the
 * fragment; the ExpoEntity constructor only seeds expoEntity, and onResume reloads it from the
 * store anyway.
 */
@SuppressLint("ValidFragment")
public class ProductCategoriesFragment extends XPFragment implements
		SwipeRefreshLayout.OnRefreshListener{
	private IndexableListView mListView;
	ModelAllFavorites dbAllFavorite ;
	Context mContext;
	private MyAdapter1 adapter;
	ModelProductCategory dbcat;
	private SwipeRefreshLayout swipeLayout;
	ExpoEntity expoEntity;
	TextView empty;
	public  EditText EDT_SEARCH;
	String searchedText="";
	/**
	 * Rows in the order they are shown, whether filtered or not; the item click handler indexes
	 * this list by position.
	 */
	ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();
	/**
	 * Full sorted category list; the adapter keeps it as stringArray and filters against it, so it
	 * must not be trimmed by a search.
	 */
	ArrayList<Map<String, String>> mListMainList = new ArrayList<Map<String, String>>();
	public ProductCategoriesFragment() {
		
	}
	public ProductCategoriesFragment(ExpoEntity expoEntity) {
		this.expoEntity = expoEntity;	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_categories,
				container, false);
		Log.i("*******oncreate call ******* ", "Globals.flowByStack====> ");
		// The application context, not the activity, is passed to the database models and the
		// adapter, so they do not hold on to the activity.
		mContext = getActivity().getApplicationContext();
		dbcat= new ModelProductCategory(mContext);
		dbAllFavorite= new ModelAllFavorites(mContext);
		swipeLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		
			mListView = (IndexableListView) rootView.findViewById(R.id.listviewCat);

										
			empty = (TextView) rootView.findViewById(R.id.txtNoExpo);
			setCommonTheme();
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				
					try{
						// The flag and category id are read by CategoriesExhibitorFragment's flow;
						// the transaction is added to the back stack so Back returns to this list.
						Globals.flowByStack = "productCatelog";
						// Valid because getProductCat sorts mListItemArrayList and mListMainList
						// with the same comparator from the same order, and publishResults refills
						// it with the filtered rows.
						String catId = mListItemArrayList.get(position).get("category_id");
			
						CategoriesExhibitorFragment mExhibitorTabFragment = new CategoriesExhibitorFragment(
								expoEntity, "",catId);
						FragmentTransaction transaction = getFragmentManager().beginTransaction();
						transaction.replace(R.id.rl, mExhibitorTabFragment);
						transaction.addToBackStack(null);
						transaction.commit();
					}catch(Exception e){
						e.printStackTrace();
					}
				}});
			EDT_SEARCH=(EditText) rootView.findViewById(R.id.Search_Exhibitor_EDT);
			EDT_SEARCH.addTextChangedListener(new TextWatcher() { 
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)   
				{ 
					// Stored for getView, which highlights the matching part of each name.
					searchedText  = s.toString();
					try {
						if (s.toString().length() == 0) {
							getProductCat();
						}else if(s.toString().contains("  ")){
							 int length = s.length();
					            char ch = s.charAt(length-1);
					            char ch1 = s.charAt(length-2);
					            if(String.valueOf(ch).equals(" ") && String.valueOf(ch1).equals(" ")){
					                Log.i("***************** ", "Character sequence contains 2 paces ****************");
					            }else{
					            	adapter.getFilter().filter(s.toString());
					            }
						}else {
							adapter.getFilter().filter(s.toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} 
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,   
						int after)   
				{ 
				}   
				@Override
				public void afterTextChanged(Editable s) 
				{   

				}
				
				
			});
		return rootView;
	}
	
	
	
		private void setCommonTheme() {
		
			try {
				Res res = new Res(mContext.getResources());
				// Missing or malformed theme JSON throws JSONException, and a bad colour string
				// makes Color.parseColor throw IllegalArgumentException; both are caught, so the
				// empty-text view keeps its layout colour.
				String commonTheme = mStore.get("common_theme", "");
				JSONObject jsonObj;
				jsonObj = new JSONObject(commonTheme);

				String commonErrTxtColor = "" + jsonObj.getString("error_text_color");
				if(!commonErrTxtColor.equals("")){
				empty.setTextColor(res.setNewColor(R.color.common_error_text_color,
						Color.parseColor(commonErrTxtColor)));
				}

			} catch (Resources.NotFoundException e1) {
				e1.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	@Override
	public void onPause() {
		super.onPause();
		Log.i("category------","onpause");
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			Log.i("################### ",
					"Globals.XPBASE_OF=========>" + mStore.get(Globals.XPBASE_OF, "xpdashboard"));

	
			Log.i("------>>", "speaker onResume()");
			
			String serializedDataFromPreference = mStore.get("expo_entity_data", "");
			expoEntity = ExpoEntity.create(serializedDataFromPreference);
			
			Log.i("------>>", "Service onResume()");
			// Clearing the search box also fires the TextWatcher, so an empty query both reloads
			// and drops any earlier highlight.
			EDT_SEARCH.setText("");
			if(mListMainList.isEmpty()){
				getProductCat();
			}else {
				// Rebuilds the adapter from the cached full list so a stale filtered view is not
				// left behind after returning from the exhibitor screen.
				mListItemArrayList.clear();
				mListItemArrayList.addAll(mListMainList);
				Collections.sort(mListMainList, new MapComparator("category_name"));
		    	adapter = new MyAdapter1(mContext, mListMainList);     
		    	adapter.notifyDataSetChanged();
		    	mListView.setAdapter(adapter);
		    	mListView.setFastScrollEnabled(true);
			}
			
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
		// Only asks the VM to collect garbage; the VM may ignore it.
		System.gc();
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Reloads each time the fragment becomes visible; the extra try keeps a failed load from
		// escaping the visibility callback.
		if (isVisibleToUser) {
			try{
				getProductCat();
			}catch(Exception e){e.printStackTrace();}
			
			
			Log.i("^^^^^^^^^^^^^^^^^^","setUserVisibleHint exhibitor fragment is visible to user");
		}
		
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Vertical A–Z strip that jumps a ListView to the section touched; rows are a fixed 29 pixels
	 * high.
	 */
	public class SideBar extends View {
		private char[] letters;
		private ListView list;
		private SectionIndexer sectionIndexter = null;
		private final int m_nItemHeight = 29;

		public SideBar(Context context) {
			super(context);
			init();
		}

		public SideBar(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}

		public SideBar(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init();
		}

		private void init() {
			letters = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
					'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
					'V', 'W', 'X', 'Y', 'Z' };
			this.setBackgroundColor(0x44FFFFFF);

		}

		public void setListView(ListView _list) {
			list = _list;
			// The list must already have its adapter, and that adapter must implement
			// SectionIndexer, or the cast fails.
			sectionIndexter = (SectionIndexer) _list.getAdapter();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			// Maps the touch height to a letter and clamps it: y = 100 gives 100 / 29 = 3, which
			// is 'D'; anything below the last row clamps to 'Z', and anything above the top to
			// 'A'.
			int i = (int) event.getY();
			int idx = i / m_nItemHeight;
			if (idx >= letters.length) {
				idx = letters.length - 1;
			} else if (idx < 0) {
				idx = 0;
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE) {
				if (sectionIndexter == null) {
					sectionIndexter = (SectionIndexer) list.getAdapter();
				}
				// The letter's char code is passed as the section number, so it is the indexer
				// that decides what that number means.
				int position = sectionIndexter.getPositionForSection(letters[idx]);
				if (position == -1) {
					return true;
				}
				list.setSelection(position);
			}
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			Paint paint = new Paint();
			paint.setColor(0xFFA6A9AA);
			paint.setTextSize(20);
			paint.setTextAlign(Paint.Align.CENTER);
			float widthCenter = getMeasuredWidth() / 2;
			for (int i = 0; i < letters.length; i++) {
				// Baselines sit one row lower for each letter: 'A' at 29, 'B' at 58, and 'Z' at 26
				// × 29 = 754.
				canvas.drawText(String.valueOf(letters[i]), widthCenter,
						m_nItemHeight + (i * m_nItemHeight), paint);
			}
			super.onDraw(canvas);
		}

	}

	private void getProductCat() {

		try {
			mListItemArrayList.clear();
			mListMainList.clear();
			// Replaces the list reference with the database result; mListMainList then gets its
			// own copy of the row references, so filtering one list never empties the other.
			mListItemArrayList = dbcat.getProductCategories(expoEntity.getExpoId());

			if (mListItemArrayList.size() > 0) {
				
				for(int i=0;i<mListItemArrayList.size();i++)
				{
					mListMainList.add(mListItemArrayList.get(i));
				}
				Collections.sort(mListItemArrayList, new MapComparator("category_name"));

			} else {
				// With no rows, the empty view shows the themed "no data" text.
				mListView.setEmptyView(empty);
			}

			Collections.sort(mListMainList, new MapComparator("category_name"));
				adapter = new MyAdapter1(mContext, mListMainList);              
				adapter.notifyDataSetChanged();
				mListView.setAdapter(adapter);
				mListView.setFastScrollEnabled(true);
				if (adapter.isEmpty()) {
					mListView.setEmptyView(empty);
				}
		} catch (Exception e) {
			mListView.setEmptyView(empty);
		}

    }

	/**
	 * Returns fixed sample strings sorted without regard to case: "1", "Abhor", "Bbide",
	 * "capture", "Careful", "Gailor", "jade", "january", "jazz", "Zero".
	 */
	private ArrayList<String> InitListViewData() {
		ArrayList<String> list = new ArrayList<String>();

		list.add("Abhor");
		list.add("Bbide");
		list.add("jade");
		list.add("Gailor");
		list.add("january");
		list.add("jazz");
		list.add("Zero");
		list.add("capture");
		list.add("1");
		list.add("Careful");

		Collections.sort(list, new SortIgnoreCase());

		return list;
	}

	/**
	 * Compares lowercased strings; a non-String argument throws ClassCastException.
	 */
	public class SortIgnoreCase implements Comparator<Object> {
		public int compare(Object o1, Object o2) {
			String s1 = (String) o1;
			String s2 = (String) o2;
			return s1.toLowerCase().compareTo(s2.toLowerCase());
		}
	}

	/**
	 * stringArray is the full source list, and mListItemsDummy holds the rows currently shown; the
	 * count, items and views all read the shown rows.
	 */
	public class MyAdapter1 extends BaseAdapter implements SectionIndexer 
	{
		private ArrayList<Map<String, String>> stringArray;
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		private Context context;
		ArrayList<Map<String, String>> mListItemsDummy;
		public MyAdapter1(Context _context, ArrayList<Map<String, String>> arr )
		{
			this.stringArray=arr;
			this.context = _context;
			mListItemsDummy = new ArrayList<Map<String, String>>();
			// Copies references only, so a map changed through mListItemsDummy is also changed in
			// stringArray and in the fragment's lists.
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
			// Every row reports id 0, so row identity comes from the position alone.
			return 0;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent)
		{
			View view;
			try{
				LayoutInflater inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A new row is inflated on every call, so the recycled view v is used only as the
				// fallback when building the row fails.
				view = inflate.inflate(R.layout.list_item_with_header,null);
				final ToggleButton bfav = (ToggleButton) view.findViewById(R.id.row_exhibitors_list_new_btn_favourite);
				
				String isFav = mListItemsDummy.get(position).get("is_favourite");

				Log.i("is fav for pos-- "+position, "   "+isFav);
				
				// Only "1" marks a favourite; a missing value throws here, and v is returned
				// instead.
				if(isFav.equals("1")){
					bfav.setChecked(true);
				}else{
					bfav.setChecked(false);
				}
				
				bfav.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						String isFav;

						if(bfav.isChecked()){
							isFav="1";

							Log.i("mListItemsDummy id-- ", mListItemsDummy.get(position).get("category_id"));

							// Favourites are stored against the expo id, the "productCategory"
							// type and the category id, using the toggle's new state.
							dbAllFavorite.updateOrInsertAllFavorite
								(mStore.get("selected_expo_id", ""), "productCategory", 
										mListItemsDummy.get(position).get("category_id"), 
										isFav);
	
						}else{
							Log.i("mListItemsDummy id -- ", mListItemsDummy.get(position).get("category_id"));
							isFav="0";
							dbAllFavorite.updateOrInsertAllFavorite
							(mStore.get("selected_expo_id", ""), "productCategory", 
									mListItemsDummy.get(position).get("category_id"), 
									isFav);
						}
						
						Map<String, String> item=mListItemsDummy.get(position);
						// The map is updated in place, so the new state persists through later
						// filtering without reloading from the database.
						item.put("is_favourite", isFav);
						mListItemsDummy.set(position, item);
						mListItemsDummy.get(position).put("is_favourite", isFav);
						adapter.notifyDataSetChanged();
				
					}
				});

				LinearLayout header = (LinearLayout)view.findViewById(R.id.section);
				String current=mListItemsDummy.get(position).get("category_name");
				char  currentChar = current.toUpperCase().charAt(0);
				// A header is shown only where the uppercased first letter changes: for "Apple",
				// "avocado", "Banana", rows 0 and 2 get headers and row 1 hides its header.
				if (position==0){setSection(header, current);}
				else
				{
					String previous=mListItemsDummy.get(position-1).get("category_name");
					char previousChar= previous.toUpperCase().charAt(0);
					if(currentChar!=previousChar)
					{
						setSection(header, current);
					}
					else
					{
						header.setVisibility(View.GONE);
					}
				}
				TextView textView=(TextView) view.findViewById(R.id.textView);

				//change text color for search text.
				String listVal = mListItemsDummy.get(position).get("category_name").toLowerCase(Locale.getDefault());
				if(!searchedText.equals("")){
					searchedText = searchedText.toString().toLowerCase();
					if (listVal.contains(searchedText)) {
						Log.e("test", listVal + " contains: " + searchedText);
						try{
							// Both strings are lowercased, so the offsets fit the original name:
							// "rod" in "Products" colours characters 1 to 4.
							int startPos = listVal.indexOf(searchedText);
							int endPos = startPos + searchedText.length();

							Spannable spanText = Spannable.Factory.getInstance().newSpannable(mListItemsDummy.get(position).get("category_name")); // Use the original string, as `listVal` is lower case.
							spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							textView.setText(spanText, TextView.BufferType.SPANNABLE);
						}catch(Exception e){
							textView.setText(mListItemsDummy.get(position).get("category_name"));
							e.printStackTrace();										
						}	
					}else{
						textView.setText(mListItemsDummy.get(position).get("category_name"));
					}
				}else{
					textView.setText(mListItemsDummy.get(position).get("category_name"));
				}
				TextView tvdesc=(TextView) view.findViewById(R.id.textView1);
				tvdesc.setVisibility(View.GONE);
				tvdesc.setText(mListItemsDummy.get(position).get("category_description"));
			}catch(Exception e) {
				e.printStackTrace();
				view =v;
			}
			return view;
		}
		private void setSection(LinearLayout header, String label) {
			TextView textView = new TextView(context);
			textView.setTextColor(Color.BLACK);  
			
			// A name starting with a digit goes under the "#" header; other characters show as
			// their uppercase letter.
			if (isNumeric(label.substring(0, 1).toUpperCase()))label="#";
			textView.setText(label.substring(0, 1).toUpperCase());
			textView.setPadding(20, 5, 0, 5);
			header.addView(textView);
		}
		//This will return the position of the first occurrence of a particular alphabet.
		@Override
		public int getPositionForSection(int section) {
           
			// Searches from the requested section back to 0, so an empty letter falls back to the
			// first row of the nearest earlier letter that has rows; section 0 matches names
			// starting with digits 0–9.
			for (int i=section; i>=0; i--)
			{
				for (int j=0; j<getCount(); j++)
				{
					if (i==0)
					{
						for (int k=0; k<=9; k++) {
							if (StringMatcher.match(String.valueOf(mListItemsDummy.get(j).get("category_name").charAt(0)), String.valueOf(k)))
								return j;
						}
					}
					else
					{
						if (StringMatcher.match(String.valueOf(mListItemsDummy.get(j).get("category_name").charAt(0)),String.valueOf(mSections.charAt(i))))
							return j;
					}
				}
			}
			// Reached only when no earlier section matched; it then looks for a name whose
			// uppercased first character has the section's char code, returning -1 if none does.
			if (section != stringArray.size()) {
				for (int i = 0; i < mListItemsDummy.size(); i++) {
					String current = mListItemsDummy.get(i).get("category_name");
					char currentChar = current.toUpperCase().charAt(0);
					if (currentChar == section) {
						return i;
					}
				}
				return -1;
			} else {
				return 0;
			}	
		}		
		//Always reports the first section.
		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}
		//This will return the section that can be used in the UI
		@Override
		public Object[] getSections() {
			// Returns 27 one-character labels: "#" followed by "A" to "Z".
			String[] sections = new String[mSections.length()];
			for (int i=0; i< mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}				
		@SuppressLint("DefaultLocale")
		public Filter getFilter() 
		{
			// A new Filter is made on each call; results always come from stringArray, so
			// narrowing a query re-scans the full list.
			Filter filter = new Filter() {
				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					if (results != null ) {

						try{
							// When the query is empty, the shown rows become the full list itself,
							// not a copy.
							mListItemsDummy= (ArrayList<Map<String, String>>) results.values;
							mListItemArrayList.clear();
							mListItemArrayList.addAll(mListItemsDummy);
							notifyDataSetChanged();
							if (mListItemsDummy.isEmpty()) 
							{
								mListView.setEmptyView(empty);
							}
						}catch(Exception e){e.printStackTrace();}
					}
				}
				@SuppressLint("DefaultLocale")
				@Override
				protected FilterResults performFiltering(CharSequence constraint) 
				{
					FilterResults results = new FilterResults();
					ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();

					if (stringArray == null)
						stringArray = new ArrayList<Map<String, String>>(mListItemsDummy);

					Log.i("^^^^^^^^^^^ ", "^^^^^^^^^"+constraint);
					// A null or empty constraint restores every row.
					if (constraint == null || constraint.length()==0||constraint.equals("")) 
					{
						Log.i("^^^^^^^^^^^^^^^ ", "when edit text is blank ^^^^^^^^^^^^");
						results.count = stringArray.size();
						results.values = stringArray;
						// Filtering runs on the Filter worker thread. mListItemArrayList is
						// refilled in publishResults, on the UI thread, so click positions follow
						// the rows shown.
					}  else  {
						constraint = constraint.toString().toLowerCase();

						for (int i = 0; i < stringArray.size(); i++) {

							// Names are matched word by word unless the query holds a comma, whitespace or an @...@ pair.
							Pattern pattern = Pattern.compile("[,\\s]|@.*@");
					        Matcher m = pattern.matcher(constraint.toString());
					        boolean b = m.find();

					        // Without a separator, each name is split on whitespace and kept if
					        // any word contains the query: "sol" keeps "Solar Panels". With one,
					        // the query must occur in the whole lowercased name: "solar p" keeps
					        // "Solar Panels".
					        if(b==false){
					        	String[] worlds = stringArray.get(i).get("category_name").split("\\s+");
						    	
					        	for (String dataNames : worlds) {

					        		if (dataNames.toLowerCase().contains(constraint.toString())) {
										FilteredArrList.add(stringArray.get(i));

										break;
					        		} else if(dataNames.toUpperCase().contains(constraint.toString())){
										FilteredArrList.add(stringArray.get(i));

										break;
									}

								}
						    }else{
				        	String dataNames = stringArray.get(i).get("category_name");
				        	if(dataNames.toLowerCase().contains(constraint.toString())){
				        		FilteredArrList.add(stringArray.get(i));
				        	}
				        }
						}
						results.count = FilteredArrList.size();
						results.values = FilteredArrList;
					}
					return results;
				}
			};
			return filter;
		}
		
	}
	
	/**
	 * True for anything Double.parseDouble accepts; setSection passes it one character, so only a
	 * digit returns true.
	 */
	public static boolean isNumeric(String str) { 
		  try {  
		    Double.parseDouble(str);  
		    return true;
		  } catch(final NumberFormatException e) {  
		    return false;
		  }  
	}
	
	/**
	 * Orders maps by one key, ignoring case: "apple" sorts before "Banana". A row missing the key
	 * throws NullPointerException.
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
	@Override
	public void onRefresh() {
		// Reloading only when the search box is blank keeps a pull from replacing the filtered
		// rows with the full list.
		if(EDT_SEARCH.getText().toString().trim().length()== 0){
			getProductCat();
	        if (adapter.isEmpty()) {
	        	mListView.setEmptyView(empty);
	        }
	        // The spinner is stopped after a fixed 5000 ms rather than when the load finishes,
	        // since getProductCat runs synchronously on this thread.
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
