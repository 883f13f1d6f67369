/*
 * Shows the exhibitors of one category for the selected expo as an indexed, searchable list with
 * favourite toggles. getAllExhibitor queries dbExhibitorExpo into mListItemArrayList, copies the
 * rows into mListMainList, sorts both by company_name ignoring case, and builds MyAdapter1 over
 * mListMainList. The adapter keeps its own displayed list, which the search filter replaces;
 * publishResults copies the shown rows back into mListItemArrayList so item clicks resolve by
 * position. The selected expo id and the serialized expo entity come from mStore. The back key
 * swaps in a favourites or a categories fragment depending on HomeActivity.flowFrom.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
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
import com.fenromex.xporience.db.ModelExhibitorExpo;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.ui.ExhibitorDetailsTabActivity;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.IndexableListView;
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

/**
 * The three-argument constructor stores state directly; when the framework re-creates a fragment
 * it uses the no-argument constructor, and onResume then reloads only expoEntity, from mStore.
 */
@SuppressLint("ValidFragment")
public class CategoriesExhibitorFragment extends XPFragment implements SwipeRefreshLayout.OnRefreshListener {
	
	Context mContext;		
	View empty;
	IndexableListView mListView;
	/**
	 * Static, so the value written by the most recently constructed instance is the one every
	 * instance passes to getExhibitor.
	 */
	public static String catId = "";
	/**
	 * Rows read by onItemClick by position; publishResults refills it with the matching rows in
	 * list order.
	 */
	ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();
	/**
	 * Full sorted result of the last query; the adapter's stringArray holds this same list object,
	 * so it is the unfiltered source that filtering reads.
	 */
	ArrayList<Map<String, String>> mListMainList = new ArrayList<Map<String, String>>();
	public EditText EDT_SEARCH;
	String whatExhibitor;
	ModelExhibitorExpo dbExhibitorExpo;
	ModelAllFavorites dbAllFavorite;
	MyAdapter1 adapter;
	
	/**
	 * Last text typed into the search box; getView lower-cases it and colours its first occurrence
	 * in each matching name.
	 */
	String searchedText="";
	private SwipeRefreshLayout swipeLayout;
	public CategoriesExhibitorFragment() {
		
	}
	
	
	
	ExpoEntity expoEntity;
	
	/**
	 * Assigning catId through this still writes the shared static field.
	 */
	public CategoriesExhibitorFragment(ExpoEntity expoEntity, String whatExhibitor , String catId) {
		super();
		this.expoEntity = expoEntity;
		this.whatExhibitor = whatExhibitor;
		this.catId = catId;
	}


	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_cat_exhibitor, container, false);
		// The application context, not the activity, backs both database models and the adapter's
		// inflater and image loader.
		mContext = getActivity().getApplicationContext();
		empty = (View) rootView.findViewById(R.id.txtNoExpo);
		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, 
                android.R.color.holo_orange_light, 
                android.R.color.holo_red_light);
		
		//initialize
		dbExhibitorExpo = new ModelExhibitorExpo(getActivity().getApplicationContext());
		dbAllFavorite = new ModelAllFavorites(getActivity().getApplicationContext());
				
		mListView = (IndexableListView) rootView.findViewById(R.id.listview);
		EDT_SEARCH = (EditText) rootView.findViewById(R.id.Search_Exhibitor_EDT);
		//filter text box for searching text from listview
		EDT_SEARCH.addTextChangedListener(new TextWatcher() {
			// An empty box reloads from the database instead of filtering. A double space is
			// ignored only when it is the last two characters, so "ab  " is skipped while "ab  c"
			// is filtered. The contains check guarantees a length of at least 2, so charAt(length
			// - 2) stays in range.
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Set before filtering, so the rows redrawn when results are published highlight
				// the new text.
				searchedText = s.toString();
				try {
					if (s.toString().length()==0) {
						getAllExhibitor();
					}else{
						if((s.toString()).contains("  ")) {
							int length = s.length();
							char lastChar = s.charAt(length - 1);
							char secondLastChar = s.charAt(length - 2);
							if((String.valueOf(lastChar).equals(" ") && (String.valueOf(secondLastChar).equals(" ")))){
								
								Log.i("***************** ", "Character sequence contains 2 paces ****************");
								
							}else {
								// Android's Filter runs performFiltering on a worker thread and
								// publishResults on the UI thread, so the list updates after this
								// call returns.
								adapter.getFilter().filter(s.toString());
							}
						}else{
							adapter.getFilter().filter(s.toString());
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});

		
		//on click of list item from listview
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()  {	
			@Override
			public void onItemClick (AdapterView<?> arg0, View v, int position,long arg3) {
				try {
					// The position indexes mListItemArrayList, which must list rows in the
					// adapter's order; getAllExhibitor and publishResults keep it in that order.
					String s=mListItemArrayList.get(position).get("name");
					String exhibitor_id=mListItemArrayList.get(position).get("exhibitor_id");
					
					Globals.flowByStack = "category";
					
					// The cast is needed because putSerializable takes a Serializable, which the
					// Map interface is not; a row of another Map type throws here and the catch
					// drops the click.
					HashMap<String, String> m = (HashMap<String, String>) mListItemArrayList.get(position);
					Bundle b = new Bundle();
					Intent i = new Intent(getActivity(), ExhibitorDetailsTabActivity.class);
					b.putSerializable("expoEntity", expoEntity);
					b.putString("exhibitorId", exhibitor_id);
					b.putSerializable("map", m);
					i.putExtras(b);
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		
		Log.i("***cat*********** ", "Globals.flowByStack====> "+Globals.flowByStack);
		
		// The key listener only receives keys while rootView has focus. With two or more
		// back-stack entries it is made non-focusable in touch mode, so another handler gets the
		// back key.
		int stackCount = getFragmentManager().getBackStackEntryCount();
		Log.i("===cat=========>", "Globals.flowByStack=====>"+Globals.flowByStack);
		Log.i("===cat=======stackCount==>", "Globals.flowByStack=====>"+stackCount);
		
		if (stackCount >= 2) {
			rootView.setFocusableInTouchMode(false);
			rootView.requestFocus();
		} else {
			rootView.setFocusableInTouchMode(true);
			rootView.requestFocus();
		}
		
		/*
		 * For back button click replace of fragment
		 */
		rootView.setOnKeyListener(new View.OnKeyListener() {
			// Returned from onKey to tell the view system whether the key event was consumed.
			boolean onBack=false;

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.i("", "keyCode: " + keyCode);
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					onBack=true;
					// The ACTION_DOWN event is consumed without navigating, so the fragment is
					// replaced once, on ACTION_UP.
					if (event.getAction() != KeyEvent.ACTION_UP) {
						return onBack;
					}
					Log.i("", "onKey Back listener is working!!!");

					// From favourites, back returns to FavCategoryFragment. Otherwise the whole
					// back stack is popped, up to and including the first entry, before
					// ProductCategoriesFragment replaces the container.
					if(HomeActivity.flowFrom.equals("fav")){
						Log.i("on back as ", "favSessionFrag");
						FavCategoryFragment exb = new FavCategoryFragment(expoEntity);
						FragmentTransaction transaction = getFragmentManager().beginTransaction();
						transaction.replace(R.id.rl, exb);
						transaction.commit();
					}else{
						FragmentManager manager  = getActivity().getSupportFragmentManager();

						if(manager.getBackStackEntryCount()>0){
							FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
							manager.popBackStack(first.getId(), android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
						}

						Log.i("on back as ", "sessionFrag");
						ProductCategoriesFragment exb = new ProductCategoriesFragment(expoEntity);
						FragmentTransaction transaction = getFragmentManager().beginTransaction();
						transaction.replace(R.id.rl, exb);
						transaction.commit();
					}

				}else{
					onBack=false;
				}
				return onBack;
			}
		});
		

		return rootView;
	}
	

	@Override
	public void onPause() {
		super.onPause();
		Log.i("------>>", "Exhibitor onpause()");
	}



	@Override
	public void onResume() {
		super.onResume();
		Log.i("--from back---->>", "Exhibitor onResume()");
		
		try {
			// The expo entity is rebuilt from its serialized form on every resume rather than kept
			// from the constructor.
			String serializedDataFromPreference = mStore.get("expo_entity_data", "");
			expoEntity = ExpoEntity.create(serializedDataFromPreference);
			Log.i("------>>", "Exhibitor onResume()");
			EDT_SEARCH.setText("");
			
			// With rows already loaded, the adapter is rebuilt from mListMainList without a query.
			// mListItemArrayList is re-seeded so clicks index the full list again.
			if (mListMainList.isEmpty()) {
				getAllExhibitor();
			} else {
				
				mListItemArrayList.clear();
				mListItemArrayList.addAll(mListMainList);
		
				Collections.sort(mListMainList, new MapComparator("company_name"));		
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
		System.gc();
	}



	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser){
			try {
				// Reloads each time the fragment becomes visible. This can run before
				// onCreateView, when the views are null; getAllExhibitor's own catch then ends the
				// load quietly.
				getAllExhibitor();
			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.i("^^^^^^^^^^^^^^^^^^","setUserVisibleHint exhibitor fragment is visible to user");
		}

		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * The last two query arguments are always "" and "1". Any exception ends the method in its
	 * empty catch, leaving both lists as far as they got.
	 */
	private void getAllExhibitor()
	{
		try {			
			//clear arrayList
			mListItemArrayList.clear();
			// This also empties the current adapter's source, since its stringArray is this same
			// list.
			mListMainList.clear();
			
			// The returned list replaces the field; it and mListMainList are both sorted below.
			mListItemArrayList=dbExhibitorExpo.getExhibitor(mStore.get("selected_expo_id", ""), whatExhibitor, catId, "","1");
			Log.i("mListItemArrayList size $$$$$$$$$$$$$", "--->mListItemArrayList size======>"+mListItemArrayList.size());

			if (mListItemArrayList.size() > 0) {
				for (int index = 0; index < mListItemArrayList.size(); index++) {
					mListMainList.add(mListItemArrayList.get(index));
				}
			}  else {
				// An empty result only sets the empty view; the sorts and the adapter build below
				// still run on the empty lists.
				mListView.setEmptyView(empty);
			}
			
			Log.i("list size","=--->"+mListMainList.size());
			if (!mListMainList.isEmpty()) {
				Log.i("list item name","=--->"+mListMainList.get(0).get("company_name"));
			}
			
			// Both lists are sorted with the same comparator, so click positions line up with
			// adapter rows.
			Collections.sort(mListItemArrayList, new MapComparator("company_name"));
			Collections.sort(mListMainList, new MapComparator("company_name"));		
			adapter = new MyAdapter1(mContext, mListMainList);
			adapter.notifyDataSetChanged();
				
			mListView.setAdapter(adapter);

			mListView.setFastScrollEnabled(true);

			if (adapter.isEmpty()) {
				mListView.setEmptyView(empty);
			}
		} catch (Exception e) {
		}
		
	}
	
	 /**
	  * setSection passes one character, so "0" to "9" give true and "A" gives false. A null
	  * argument throws NullPointerException from Double.parseDouble instead of returning false.
	  */
	 public static boolean isNumeric(String str) {
		  boolean resul;
		  try {
		    Double.parseDouble(str);
		    resul= true;
		  } catch(NumberFormatException e) {
		    resul= false;
		  }
		  return resul;
	  }	
	
	/**
	 * getCount, getItem and getView read mListItemsDummy, the displayed subset. stringArray is the
	 * full source that filtering draws from. Section headers are worked out per row by comparing
	 * each row with the one before it.
	 */
	public class MyAdapter1 extends BaseAdapter implements SectionIndexer {
		private Context context;
		/**
		 * 27 section labels: index 0 is "#" for names starting with a digit, and 1 to 26 are the
		 * letters.
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		private LayoutInflater mInflator;
		ArrayList<Map<String, String>> mListItemsDummy;
		private ImageLoader imloader;
		private ArrayList<Map<String, String>> stringArray;

		public MyAdapter1(Context _context, ArrayList<Map<String, String>> arr) {
			stringArray = arr;
			context = _context;

			mInflator = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mListItemsDummy = new ArrayList<Map<String, String>>();
			// A separate list, so filtering can replace the displayed rows without touching
			// stringArray; the row maps themselves are shared.
			mListItemsDummy.addAll(stringArray);
			imloader=new ImageLoader(context);
		}

		@Override
		public int getCount() {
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

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			View view = v;
			try {
				LayoutInflater inflate = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A new row is inflated on every call and the recycled view is ignored, so header
				// children added by setSection never pile up on a reused row.
				view = inflate.inflate(R.layout.list_item_exhibitor, null);
							
				LinearLayout header = (LinearLayout) view.findViewById(R.id.section);
				String label = mListItemsDummy.get(position).get("company_name");
				
				Log.i("label","=--->"+label);
				
				try {
					// A header shows when the upper-cased first character differs from the
					// previous row's. For "Apex", "apple", "Beta" it shows on Apex, is hidden on
					// apple and shows "B" on Beta. An empty name throws, and the header is left as
					// inflated.
					char firstChar = label.toString().toUpperCase().charAt(0);
					if (position == 0) {
						setSection(header, label );
					} else {
						String priorItem=mListItemsDummy.get(position - 1).get("company_name");
						char prirorFirstChar = priorItem.toUpperCase().charAt(0);
						if (firstChar != prirorFirstChar) {
							setSection(header, label);
						} else {
							header.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				TextView textView = (TextView) view.findViewById(R.id.textView);
				ImageView imgExhiComp = (ImageView) view.findViewById(R.id.imageView1);

				// Concatenating with "" passes the text "null" when the row has no logo;
				// R.drawable.thumbnail is the placeholder image.
				imloader.DisplayImage(""+mListItemsDummy.get(position).get("company_logo"),imgExhiComp, R.drawable.thumbnail);
				
				//set searched string with color
				String listVal = mListItemsDummy.get(position).get("company_name").toLowerCase(Locale.getDefault());

				if (!(searchedText.equals(""))) {
					searchedText = searchedText.toString().toLowerCase();
					if (listVal.contains(searchedText)) {
						Log.e("test", listVal + " contains: " + searchedText);
						try {
							// The indices come from the lower-cased name but are applied to the
							// original one. For search "ex" and name "Apex Expo", start 2 and end
							// 4 colour the "ex" in "Apex"; if a range fails, the catch shows plain
							// text.
							int startPos = listVal.indexOf(searchedText);
							int endPos = startPos + searchedText.length();

							Spannable spanText = Spannable.Factory.getInstance().newSpannable( mListItemsDummy.get(position).get("company_name"));
							spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)) , startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							textView.setText(spanText, TextView.BufferType.SPANNABLE);

						} catch (Exception e) {
							textView.setText(mListItemsDummy.get(position).get("company_name"));
							e.printStackTrace();
						}

					} else {
						textView.setText(mListItemsDummy.get(position).get("company_name"));
					}
				}else{
					textView.setText(mListItemsDummy.get(position).get("company_name"));
				}

				final ToggleButton bfav = (ToggleButton) view.findViewById(R.id.row_exhibitors_list_new_btn_favourite);

				String isFav = mListItemsDummy.get(position).get("is_favourite");
				Log.i("is fav for pos-- "+String.valueOf(position), "   "+isFav+"");

				// Only "1" checks the toggle. A missing is_favourite throws NullPointerException,
				// and the outer catch returns the view passed in, which may be null.
				if (isFav.equals("1")) {
					bfav.setChecked(true);
				} else {
					bfav.setChecked(false);
				}


				// Writes the new state for the selected expo under type "exhibitor", keyed by
				// exhibitor_id, then updates the row in memory so the redraw shows it.
				bfav.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						String isFav="";		
						
						// A ToggleButton flips its checked state before calling onClick, so
						// isChecked already holds the new state.
						if (bfav.isChecked()) {
							isFav="1";
							//update fav to DB
							dbAllFavorite.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "exhibitor", mListItemsDummy.get(position).get("exhibitor_id"), isFav);
						} else {
							isFav="0";
							
							//update fav to DB
							dbAllFavorite.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "exhibitor",mListItemsDummy.get(position).get("exhibitor_id"), isFav);					
						}

						// The map is the same object held by stringArray and mListItemArrayList,
						// so the put updates every list; notifyDataSetChanged goes through the
						// fragment's current adapter.
						Map<String, String> i = mListItemsDummy.get(position);
						i.put("is_favourite", isFav);
						mListItemsDummy.set(position, i);
						mListItemsDummy.get(position).put("is_favourite", isFav);
						adapter.notifyDataSetChanged();			
						
					}
				});
							
				
			} catch (Exception e) {
				e.printStackTrace();
				view = v;
			}
			return view;
		}

		/**
		 * Digits map to "#" and anything else to its upper-cased first character, so "3M" gives
		 * "#" and "acme" gives "A". A new TextView with 20 px left padding is added to the header
		 * on each call.
		 */
		private void setSection(LinearLayout header, String label) {
			TextView text = new TextView(context);
			text.setTextColor(Color.BLACK);
			
			String numFillingChar="";
			
			if (isNumeric(label.substring(0, 1).toUpperCase())) {
				numFillingChar="#";
			}else{
				numFillingChar=label;
			}
			
			text.setText(numFillingChar.substring(0, 1).toUpperCase());
			text.setPadding(20, 5, 0, 5);
			header.addView(text);
		}

		/**
		 * Walks down from the requested section to 0 and returns the first row of the nearest
		 * section that has a match; rows are indexed in mListItemsDummy, the list shown.
		 */
		@Override
		public int getPositionForSection(int section) {
			// section 0 ("#") matches names starting with a digit
			for (int i = section; i >= 0; i--) {
				// Section 0 tries each digit 0 to 9 against the first character. For section 3
				// ("C") with no C names but some B names, the search falls back to the first B
				// row.
				for (int j = 0; j < getCount(); j++) {
					if (i == 0) {
						for (int k = 0; k <= 9; k++) {
							if (StringMatcher.match(
									String.valueOf(mListItemsDummy.get(j).get("company_name").charAt(0)),
									String.valueOf(k)))
								return j;
						}
					} else {
						if (StringMatcher.match(
								String.valueOf(mListItemsDummy.get(j).get("company_name").charAt(0)),
								String.valueOf(mSections.charAt(i))))
							return j;
					}
				}
			}

			// Reached only when no row matches any section from the requested one down to 0. It
			// then compares each first letter, as a char code, with the section number on
			// stringArray, and returns -1 when none is equal.
			if (section != stringArray.size()) {
				for (int i = 0; i < stringArray.size(); i++) {
					String l = stringArray.get(i).get("company_name");
					char firstLetter = l.toUpperCase().charAt(0);
					if (firstLetter == section) {
						return i;
					}
				}
				return -1; // no such index could be found
			} else {
				return 0;
			}
		}

		@Override
		public int getSectionForPosition(int arg0) {

			return 0;
		}

		@Override
		public Object[] getSections() {
			// Rebuilt on each call as 27 one-character strings in mSections order.
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}

		@SuppressLint("DefaultLocale")
		public Filter getFilter()

		{
			// A new Filter is created on every call, and onTextChanged calls getFilter once per
			// keystroke.
			Filter filter = new Filter() {

				@SuppressWarnings("unchecked")

				@Override
				protected void publishResults(CharSequence constraint,
											  FilterResults results)
				{			
					if(results!=null){
						try {							
							//assign filtered list 
							mListItemsDummy = (ArrayList<Map<String, String>>) results.values;
							mListItemArrayList.clear();
							// notifyDataSetChanged below redraws from mListItemsDummy, now the
							// result list.
							mListItemArrayList.addAll(mListItemsDummy);
							notifyDataSetChanged();	

							//if no data found then display Empty list place holder 
							if (mListItemsDummy.isEmpty()) {
								mListView.setEmptyView(empty);			  
							} 

						} catch (Exception e) {
							e.printStackTrace();
						}

					}


				}

				@SuppressLint("DefaultLocale")
				@Override
				protected FilterResults performFiltering(CharSequence constraint) 
				{	
					FilterResults results = new FilterResults();				

					// Evaluate how many items you have and pass this array to
					// the result
					ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();

					if (stringArray == null) {
						// keeps the original data
						stringArray = new ArrayList<Map<String, String>>(
								mListItemsDummy);
					}

					Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);
					// We implement here the filter logic
					if ((constraint == null || constraint.length() == 0 || constraint.equals("")) ) {
						Log.i("^^^^^^^^^^^^^^^ ", "when edit text is blank ^^^^^^^^^^^^");
						// No filter implemented we return all the list
						results.count = stringArray.size();
						results.values = stringArray;						


					} else {
						// We perform filtering operation
						constraint = constraint.toString().toLowerCase();

						for (int i = 0; i < stringArray.size(); i++) {
							// The pattern finds a comma or whitespace character, or text between
							// two @ signs. Without a match, the single-word query is tested
							// against each whitespace-separated word, so "ex" matches "Apex Expo"
							// through "apex". With a match, the whole name is tested, so "x e"
							// matches "apex expo".
							Pattern pattern = Pattern.compile("[,\\s]|@.*@");
							Matcher m = pattern.matcher(constraint.toString());
							boolean b = m.find();

							if(!b){

								String str = stringArray.get(i).get("company_name");
								String[] words = str.split("\\s+");
								for (String s : words) {
									if (s.toLowerCase().contains(constraint.toString())) {										

										FilteredArrList.add(stringArray.get(i));
										break;
									}else if (s.toUpperCase().contains(constraint.toString())) {										
										FilteredArrList.add(stringArray.get(i));
										break;									
									}
								}

							}else{
								String data = stringArray.get(i).get("company_name");

								if (data.toLowerCase().contains(constraint.toString())) {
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


		/**
		 * Filters synchronously in place: mListItemsDummy is cleared and refilled from stringArray
		 * with names containing charText. It returns 1 for empty text, which restores every row,
		 * and 0 otherwise.
		 */
		public int filter(String charText) {
			int result=0;
			charText = charText.toLowerCase(Locale.getDefault());

			if (mListItemsDummy.size() > 0){
				mListItemsDummy.clear();
			}

			if (charText.length() == 0) {
				mListItemsDummy.addAll(stringArray);				
				result=1;
			}else
			{
				for (int i = 0; i < stringArray.size(); i++) {
					String companyName = stringArray.get(i).get("company_name");

					if (companyName.toLowerCase(Locale.getDefault()).contains(charText))
					{
						mListItemsDummy.add( stringArray.get(i));
					}
				}
				result=0;
			}
			notifyDataSetChanged();
			return result;
		}
	}

	/**
	 * Sorts rows by one key, ignoring case. "apple" comes before "Banana", though a plain
	 * compareTo would put "Banana" first, because 'B' (66) is lower than 'a' (97). A row without
	 * the key throws NullPointerException, which ends getAllExhibitor in its catch.
	 */
	class MapComparator implements Comparator<Map<String, String>>
	{
		private final String key;

		public MapComparator(String key)
		{
			this.key = key;
		}

		public int compare(Map<String, String> first,
						   Map<String, String> second)
		{
			String firstValue = first.get(key);
			String secondValue = second.get(key);
			return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
		}
	}
	
	@Override
    public void onRefresh() {
		// A pull only reloads when the search box is blank, so an active filter is not discarded.
		// The load runs synchronously, and the spinner is cleared after a fixed 5000 ms whether or
		// not it took that long.
		if (EDT_SEARCH.getText().toString().trim().length() == 0) {
			getAllExhibitor();
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                swipeLayout.setRefreshing(false);
            }
        }, 5000);
	} else {
		swipeLayout.setRefreshing(false);
	}
	}
  
}
