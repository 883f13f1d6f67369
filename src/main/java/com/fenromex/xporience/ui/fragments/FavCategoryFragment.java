/*
 * Shows the user's favourite product categories as an alphabetically sectioned, fast-scroll list
 * with a search box, swipe-to-refresh and a per-row toggle to drop a favourite. getFavCategories
 * loads the rows from the product-category model, puts them in mListMainList and
 * mListItemArrayList, sorts both by category_name and installs a new AdapterFavExhibitor over
 * mListMainList. Typing runs the adapter's Filter, whose results replace both the adapter's
 * displayed list and mListItemArrayList, so a clicked position indexes the row that is on screen.
 * A row click stores the expo in mStore, syncs its data when online and replaces the container
 * with CategoriesExhibitorFragment for that category.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelCategoryExhibitorMap;
import com.fenromex.xporience.db.ModelExhibitor;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelProductCategory;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.utils.IndexableListView;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.StringMatcher;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The lint check is silenced because the fragment has a constructor that takes an ExpoEntity; a
 * copy built by the system through the empty constructor keeps expoEntity null.
 */
@SuppressLint("ValidFragment")
public class FavCategoryFragment extends XPFragment
		implements SwipeRefreshLayout.OnRefreshListener {

	Context mContext;

	ExpoEntity expoEntity;
	ModelExpo dbExpo;
	ModelAllFavorites dbAllFavorite;
	ModelExhibitor dbexhibitor;
	ModelProductCategory dbproductCategory;
	ModelCategoryExhibitorMap dbCategoryExhibitorMap;
	AdapterFavExhibitor adapter;
	IndexableListView mListView;
	public EditText EDT_SEARCH;

	View empty, emptyView;

	/**
	 * Rows in the order the list shows them; onItemClick reads expo_id and category_id from here
	 * by list position, so every change to the displayed rows must be copied into it.
	 */
	ArrayList<Map<String, String>> mListItemArrayList= new ArrayList<>();
	/**
	 * Full set of favourite category rows; the adapter receives this same object as stringArray
	 * and filters from it, so clearing it also empties the adapter's source.
	 */
	ArrayList<Map<String, String>> mListMainList = new ArrayList<>();
	ArrayList<ExpoEntity> mListExpoBean = new ArrayList<>();
	/**
	 * Latest search text, read by getView to colour the matching part of each name; getView
	 * lowercases it in place.
	 */
	String searchedText = "";
	private SwipeRefreshLayout swipeLayout;

	LinearLayout ll;
	private Boolean first = false;
	private Boolean second = false;
	private Boolean third = false;

	public FavCategoryFragment() {

	}

	public FavCategoryFragment(ExpoEntity expoEntity) { this.expoEntity = expoEntity; }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_tabfav_category, container, false);

		// The application context kept here is what the adapter inflates with and what
		// Utils.getAllData receives.
		mContext = getActivity().getApplicationContext();

		empty = rootView.findViewById(R.id.txtNoFavExpo);
		emptyView = rootView.findViewById(R.id.txtNoExpo);
		ll= (LinearLayout) rootView.findViewById(R.id.ll);
		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		dbExpo = new ModelExpo(getActivity().getApplicationContext());
		dbAllFavorite = new ModelAllFavorites(getActivity().getApplicationContext());
		dbexhibitor = new ModelExhibitor(getActivity());
		dbproductCategory = new ModelProductCategory(getActivity());
		dbCategoryExhibitorMap = new ModelCategoryExhibitorMap(getActivity());

		mListView = (IndexableListView) rootView.findViewById(R.id.listview);

		EDT_SEARCH = (EditText) rootView.findViewById(R.id.Search_Exhibitor_EDT);
		EDT_SEARCH.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, int start,
					int before, int count) {
				searchedText=s.toString();
				try {
					// An empty box reloads from the database and builds a fresh adapter rather
					// than filtering the current one.
					if (s.toString().length()==0) {


						getFavCategories();

					} else if (s.toString().contains("  ")) {
						// a trailing double space does not start a new search
						int len = s.length();
						char lastChar = (s.charAt(len - 1));
						// contains("  ") guarantees at least two characters, so len - 2 is never
						// negative.
						char secondLastChar = (s.charAt(len - 2));
						if ((String.valueOf(lastChar)).equals(" ")
								&& (String.valueOf(secondLastChar)).equals(" ")) {
							Log.i("***************** ",
									"Character sequence contains 2 paces ****************");
						} else {
							adapter.getFilter().filter(
									s.toString());
						}
					} else {


						adapter.getFilter().filter(
								s.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

				// position is valid here because publishResults and getFavCategories keep
				// mListItemArrayList in step with the rows shown.
				String expoId = mListItemArrayList.get(position).get("expo_id");
				Map<String, String> aMap = dbExpo.getExpoDetails(expoId);
				mListExpoBean.clear();
				// One entity is added per displayed row, each filled from the clicked row's aMap,
				// so mListExpoBean.get(position) below always finds an entry.
				for (int index = 0; index < mListItemArrayList.size(); index++) {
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
					mExpoEntity.setEventType(aMap.get("eventType"));
					mExpoEntity.setVisitorPaymentAmount(aMap.get("visitorPaymentAmount"));
					mExpoEntity.setCurrency(aMap.get("currency"));
					mListExpoBean.add(mExpoEntity);
				}
				try {
					String lastModifiedDate = dbExpo.getLastMDateExpo(mListExpoBean
							.get(position).getExpoId());
					// A missing, empty or literal "null" date is replaced by "1" before it is
					// passed to Utils.getAllData.
					if (lastModifiedDate == null || lastModifiedDate.length() == 0 || lastModifiedDate.equals("null"))
						lastModifiedDate = "1";
					boolean isnet = NetworkUtils
							.isConnectingToInternet(getActivity());
					// The sync runs only when a connection is found; the id is stored and the
					// screen opens either way.
					if ((isnet)) {
						Log.i("", "category fragment expoId===>  "
								+ mListExpoBean.get(position).getExpoId());
						Utils.getAllData(
								lastModifiedDate,
								mListExpoBean.get(position).getExpoId(),
								mContext);

					}
					mStore.set("selected_expo_id",
							mListExpoBean.get(position).getExpoId());
					String serializedData = mListExpoBean.get(position)
							.serialize();
					mStore.set("expo_entity_data", serializedData);
					// The category id comes from the displayed-row list, not from the expo map, so
					// it matches the row the user tapped.
					String catId = mListItemArrayList.get(position).get("category_id");
					CategoriesExhibitorFragment categoryExhibitorsFragment = new CategoriesExhibitorFragment(
							mListExpoBean.get(position),
							"",catId);

					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					ft.replace(R.id.rl, categoryExhibitorsFragment);
					// Adding to the back stack lets Back return to this fragment, where onResume
					// clears the search and redisplays the list.
					ft.addToBackStack(null);
					ft.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return rootView;
	}


	@Override
	public void onPause() {
		super.onPause();
		Log.i("------>>","fav category onpause()");
	}
	@Override
	public void onResume() {
		super.onResume();
		try {
			Log.i("------>>","speaker onResume()");


				// Every resume starts with an empty search; when rows are already loaded the
				// adapter is rebuilt from mListMainList without a database query.
				EDT_SEARCH.setText("");
				if (mListMainList.isEmpty()){
					getFavCategories();
				}else{
					mListItemArrayList.clear();
					mListItemArrayList.addAll(mListMainList);
					Collections.sort(mListMainList, new MapComparator(
							"category_name"));
					adapter = new AdapterFavExhibitor(
							mContext, mListMainList);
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

	/**
	 * Reloads favourites from the database and rebuilds the adapter; called on empty search, on
	 * resume with no cached rows, on unfavourite and on refresh.
	 */
	private void getFavCategories() {

		try {
			mListItemArrayList.clear();
			mListMainList.clear();

			// The field is replaced by the list getFavCat returns; mListMainList then gets
			// references to the same row maps, so a put on one row map is seen through both lists.
			mListItemArrayList = dbproductCategory
					.getFavCat();
				if (mListItemArrayList.size() > 0) {
					for (int index=0; index < mListItemArrayList.size(); index++) {
						mListMainList.add(mListItemArrayList.get(index));
					}

				} else  {
					// With no favourites the no-match view is hidden and the no-favourites view
					// becomes the list's empty view.
					emptyView.setVisibility(View.GONE);
					mListView.setEmptyView(empty);
				}

				Collections.sort(mListMainList, new MapComparator(
						"category_name"));
				Collections.sort(mListItemArrayList, new MapComparator(
						"category_name"));
				adapter = new AdapterFavExhibitor(
						mContext, mListMainList);
				adapter.notifyDataSetChanged();
				mListView.setAdapter(adapter);
				mListView.setFastScrollEnabled(true);
			// Checked again after the adapter is installed, so the no-favourites view is also used
			// when the sorted result is empty.
			if (adapter.isEmpty()) {
				emptyView.setVisibility(View.GONE);
				mListView.setEmptyView(empty);
			}
		} catch (Exception e) {
			// Any failure while loading, sorting or binding, such as a row without category_name
			// during sorting, leaves the screen in the no-favourites state.
			emptyView.setVisibility(View.GONE);
			mListView.setEmptyView(empty);
		}
	}
	/**
	 * Orders row maps by the value under key, ignoring case by lowercasing both sides: "apple" vs
	 * "Banana" compares "apple" with "banana" and sorts first; a row lacking the key throws
	 * NullPointerException.
	 */
	class MapComparator implements Comparator<Map<String, String>> {
		private final String key;

		public MapComparator(String key) {
			this.key = key;
		}

		@Override
		public int compare(Map<String, String> first, Map<String, String> second) {

			String firstValue = first.get(key);
			String secondValue = second.get(key);
			return firstValue.toLowerCase().compareTo(
					secondValue.toLowerCase());
		}
	}
	/**
	 * True when Double.parseDouble accepts the string; setSection passes a single character, so
	 * "0" to "9" give true and letters give false.
	 */
	public static boolean isNumeric(String str) {
		try {
			Double.parseDouble(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	/**
	 * Displays mListItemsDummy and filters from stringArray, the list passed to the constructor;
	 * rows are maps keyed by category_name, category_id and expo_id.
	 */
	public class AdapterFavExhibitor extends BaseAdapter implements

			SectionIndexer {

		/**
		 * Index 0 is the bucket for names starting with a digit and indexes 1 to 26 are the
		 * letters; getSections and getPositionForSection both rely on this order.
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		private Context context;
		private Filter filter;

		ArrayList<Map<String, String>> mListItemsDummy;
		private ArrayList<Map<String, String>> stringArray;
		private LayoutInflater mInflator;


		public AdapterFavExhibitor(Context _context,
				ArrayList<Map<String, String>> arr) {

			stringArray = arr;
			context = _context;
			mInflator = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The displayed list starts as a separate copy, so filtering can replace it without
			// touching the master list.
			mListItemsDummy = new ArrayList<>();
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
			return 0;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {

			LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view;
			// A new row is inflated on every call instead of reusing v, so the header never
			// carries a label added by setSection for an earlier row.
			view = inflate.inflate(R.layout.list_item_with_header, null);
			LinearLayout header = (LinearLayout) view
					.findViewById(R.id.section);

			final String listVal = mListItemsDummy.get(position).get("category_name");
			final char firstChar = listVal.toUpperCase().charAt(0);

			// A header appears on the first row and wherever the uppercased first character
			// changes: "Apparel", "Audio", "Books" get headers at rows 0 and 2; an empty name
			// throws at charAt(0).
			if (position == 0) {

				setSection(header, listVal);
			} else {
				String preListVal = mListItemsDummy.get(position - 1).get("category_name");

				char preFirstChar = preListVal.toUpperCase().charAt(0);
				if (firstChar != preFirstChar) {

					setSection(header, listVal);
				} else {

					header.setVisibility(View.GONE);
				}
			}

			TextView textView = (TextView) view.findViewById(R.id.textView);
			textView.setText(listVal);

			String searchedString = mListItemsDummy.get(position).get("category_name");
			searchedString = searchedString.toLowerCase(Locale.getDefault());

			if (!searchedText.equals("")) {

				searchedText = searchedText.toString().toLowerCase();

				if (searchedString.contains(searchedText)) {

					Log.e("test", searchedString + " contains: "
							+ searchedText);

					try {

						// Offsets found in the lowercased name are applied to the original name,
						// which works while lowercasing keeps the length: "Solar Panels" with
						// "pan" gives 6 to 9 and colours "Pan".
						int startPos = searchedString.indexOf(searchedText);
						int endPos = startPos + searchedText.length();

						Spannable spanText = Spannable.Factory.getInstance()
								.newSpannable(
										mListItemsDummy
												.get(position)
												.get("category_name"));
						spanText.setSpan(new ForegroundColorSpan(
								getResources().getColor(
										R.color.searched_string_color)),
								startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						textView.setText(spanText,
								TextView.BufferType.SPANNABLE);

					} catch (Exception e) {
						textView.setText(mListItemsDummy.get(position).get("category_name"));
						e.printStackTrace();

					}
				} else {
					textView.setText(mListItemsDummy.get(position).get("category_name"));
				}

			} else {
				textView.setText(mListItemsDummy.get(position).get("category_name"));

			}

			final String expoId = mListItemsDummy.get(position).get("expo_id");
			Log.i("expoID==>>", "" + expoId);
			// Each drawn row queries the expo model once to show its expo name under the category.
			Map<String, String> aMap = dbExpo.getExpoDetails(expoId);

			Log.i("expoID name ==>>", "" + aMap.get("name"));
			TextView tvExpo = (TextView) view.findViewById(R.id.textView2);
			tvExpo.setVisibility(View.VISIBLE);
			tvExpo.setText(aMap.get("name"));

			final ToggleButton bfav = (ToggleButton) view
					.findViewById(R.id.row_exhibitors_list_new_btn_favourite);
			// Every row here is a favourite, so the toggle always starts checked.
			bfav.setChecked(true);
			bfav.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String isFav = "0";
					// Unchecking writes "0" for this category under "productCategory", reloads the
					// list into a new adapter and reapplies any search text to that new adapter.
					if (!bfav.isChecked()) {
						isFav = "0";
						dbAllFavorite
								.updateOrInsertAllFavorite(
										expoId,
										"productCategory",
										mListItemsDummy
												.get(position)
												.get("category_id"),
										isFav);
						getFavCategories();
						if (EDT_SEARCH.getText().length() > 0) {
							adapter.getFilter().filter(EDT_SEARCH.getText().toString());
						}
					} 

					// isFav is "0" on every path, so the row map's is_favourite becomes "0";
					// position refers to the list as it was when this row was drawn.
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
		 * Adds a label with the name's uppercased first character, or "#" when it is a digit, so
		 * "3D Printing" falls under "#".
		 */
		private void setSection(LinearLayout header, String label) {
			TextView textView = new TextView(context);

			textView.setTextColor(Color.BLACK);
			if (isNumeric(label.substring(0, 1).toUpperCase())) {
				label = "#";
			}
			textView.setText(label.substring(0, 1).toUpperCase());
			textView.setPadding(20, 5, 0, 5);

			header.addView(textView);
		}

		/**
		 * Walks from the requested section back toward 0 and returns the first displayed row whose
		 * first character matches that section through StringMatcher; section 0 matches the digits
		 * 0 to 9, and a section with no rows lands on the nearest earlier one that has rows.
		 */
		@Override
		public int getPositionForSection(int section) {

			for (int i = section; i >= 0; i--) {
				for (int j = 0; j < getCount(); j++) {
					if (i == 0) {
						for (int k = 0; k <= 9; k++) {
							if (StringMatcher.match(
									String.valueOf(mListItemsDummy.get(j)
											.get("category_name").charAt(0)), String.valueOf(k)))
								return j;
						}
					} else {
						if (StringMatcher.match(
								String.valueOf(mListItemsDummy.get(j)
										.get("category_name").charAt(0)), String.valueOf(mSections.charAt(i))))
							return j;
					}
				}
			}

			// Reached only when no section matched; returns 0 when section equals the master size,
			// otherwise compares each master row's uppercased first letter with section as a
			// character code, and -1 means no row.
			if (section != stringArray.size()) {

				for (int index = 0; index < stringArray.size(); index++) {

					String name = stringArray.get(index).get("category_name");
					char firstLetter = name.toUpperCase().charAt(0);

					if (firstLetter == section) {
						return index;
					}
				}
			} else {
				return 0;
			}

			return -1;
		}

		/**
		 * Every position reports section 0.
		 */
		@Override
		public int getSectionForPosition(int position) {

			return 0;
		}

		@Override
		public Object[] getSections() {
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++) {
				sections[i] = String.valueOf(mSections.charAt(i));

			}
			return sections;

		}

		@SuppressLint("DefaultLocale")
		public Filter getFilter() {

			// Built once per adapter and reused; each adapter made by getFavCategories gets its
			// own Filter.
			if (filter == null) filter = new Filter() {

				@SuppressLint("DefaultLocale")
				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						Filter.FilterResults results) {

					if (results != null) {
						try {

							// Results replace the displayed list and the click-position list; an
							// empty result switches to the no-match view.
							mListItemsDummy = (ArrayList<Map<String, String>>) results.values;
							mListItemArrayList.clear();
							mListItemArrayList.addAll(mListItemsDummy);
							notifyDataSetChanged();
							if (mListItemsDummy.isEmpty()) {
								empty.setVisibility(View.GONE);
								mListView.setEmptyView(emptyView);
							}

						} catch (Exception e) {
							e.printStackTrace();

						}

					}
				}

				@SuppressLint("DefaultLocale")
				@Override
				protected Filter.FilterResults performFiltering(
						CharSequence constraint) {
					// Filter runs this on a worker thread and hands its results to publishResults
					// on the main thread.
					Filter.FilterResults results = new Filter.FilterResults();
					ArrayList<Map<String, String>> FilteredArrList = new ArrayList<>();

					if (stringArray == null) {
						stringArray = new ArrayList<>(mListItemsDummy);
					}
					Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);
					if ((constraint != null) && constraint.length() != 0 && !constraint.equals("")) {
						// The query is lowercased once and compared against lowercased names
						// below.
						constraint = constraint.toString().toLowerCase();
						for (int i = 0; i < stringArray.size(); i++) {
							// queries with commas, whitespace or @...@ are matched against the whole name
							Pattern p = Pattern
									.compile("[,\\s]|@.*@");
							Matcher m = p.matcher(constraint
									.toString());

							boolean b = m.find();
							if (b == false) {
								String data;
								// Without separators a row matches when any whitespace-separated
								// word of its name contains the query: "dec" matches "Home Decor"
								// through "decor".
								data = stringArray.get(i).get("category_name");
								String[] strs = data.split("\\s+");

								for (String str : strs) {
									if (str.toLowerCase().contains(constraint.toString())) {
										FilteredArrList
												.add(stringArray.get(i));
										break;
									} else if (str.toUpperCase().contains(
											constraint.toString())) {
										FilteredArrList
												.add(stringArray.get(i));
										break;
									}

								}

							} else {
								// With separators the whole lowercased name must contain the
								// query, so "home d" matches "Home Decor".
								String data = stringArray.get(i).get("category_name");

								if (data.toLowerCase().contains(constraint.toString())) {
									FilteredArrList.add(stringArray.get(i));
								} 
							}
						}
						results.count = FilteredArrList.size();
						results.values = FilteredArrList;
					} else {
						Log.i("^^^^^^^^^^^^^^^ ",
								"when edit text is blank ^^^^^^^^^^^^");
						// A blank constraint restores the full list.
						results.count = stringArray.size();
						results.values = stringArray;
					}

					return results;
				}
			};
			return filter;
		}

		/**
		 * Synchronous alternative to the Filter: refills mListItemsDummy in place from stringArray
		 * by case-insensitive substring and returns 1 for an empty query, 0 otherwise.
		 */
		public int filter(String charText) {
			int value = 0;
			charText = charText.toLowerCase(Locale.getDefault());
			if (mListItemsDummy.size() > 0) {
				mListItemsDummy.clear();
			}
			if (charText.length() == 0) {
				mListItemsDummy.addAll(stringArray);
				value = 1;
			} else {
				for (int i = 0; i < stringArray.size(); i++) {
					String categoryName = stringArray.get(i).get("category_name");
					if (categoryName.toLowerCase(Locale.getDefault()).contains(charText)) {
						mListItemsDummy.add(stringArray.get(i));

					}
				}
				value = 0;
			}
			notifyDataSetChanged();

			return value;

		}
	}
	/**
	 * Pull-to-refresh reloads only when the trimmed search text is empty and hides the spinner
	 * after 5000 ms; with text present it stops the spinner at once without reloading.
	 */
	@Override
    public void onRefresh() {
        if (EDT_SEARCH.getText().toString().trim().length() == 0){
            getFavCategories();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            },5000);
        } else {
            swipeLayout.setRefreshing(false);
        }
    }
}
