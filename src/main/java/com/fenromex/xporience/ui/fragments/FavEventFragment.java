/*
 * Shows the current user's favourite expos as an alphabetical, searchable list with letter
 * headers, loaded from the local expo table by getFavEvents. Text typed in the search box goes to
 * the adapter's Filter, which narrows the visible rows and copies them into mListItemArrayList. A
 * tap rebuilds ExpoEntity objects from that list, so its order must match the adapter's rows. The
 * tap then calls Utils.getAllData when online, saves the chosen expo in mStore and opens the
 * detail tabs. Unchecking a row's toggle clears that favourite in the database and reloads.
 * getAllData and the parseSection methods fetch data for all the user's expos and write it into
 * the local tables.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenromex.xporience.AppController;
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
import com.fenromex.xporience.ui.XPExpoDetailTabsActivity;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.IndexableListView;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.StringMatcher;
import com.fenromex.xporience.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Android re-creates fragments through the no-argument constructor, and the lint warning for the
 * other constructor is suppressed. In that case expoEntity stays null, so code here must not
 * depend on it.
 */
@SuppressLint("ValidFragment")
public class FavEventFragment extends XPFragment implements SwipeRefreshLayout.OnRefreshListener {
	mAdapterFavcEvent adapter;
	ModelExpo dbExpo;
	Context mContext;
	ExpoEntity expoEntity;
	/**
	 * Rows currently visible, in the adapter's display order. onItemClick indexes this list with
	 * the clicked position, so getFavEvents and publishResults keep it in step with the adapter.
	 */
	ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();
	/**
	 * Full favourites list sorted by name. It is handed to the adapter as its unfiltered source,
	 * and onResume reuses it instead of querying when it is not empty.
	 */
	ArrayList<Map<String, String>> mListMainList = new ArrayList<Map<String, String>>();
	/**
	 * Rebuilt from mListItemArrayList on every tap; only the entry at the tapped position is used.
	 */
	ArrayList<ExpoEntity> mListExpoBean = new ArrayList<>();
	IndexableListView mListView;
	public EditText EDT_SEARCH;

	/**
	 * Last text typed in the search box. getView lowercases it in place and highlights where it
	 * appears in each name.
	 */
	String searchedText = "";
	/**
	 * Two empty-state views that swap: getFavEvents shows empty when the user has no favourites,
	 * and publishResults shows emptyView when a search matches nothing. Each hides the other
	 * before setting itself as the list's empty view.
	 */
	View empty, emptyView;
	LinearLayout ll;
	ModelAllFavorites dbAllFavorite;
	ModelExhibitor dbexhibitor;
	ModelExhibitorExpo dbexhibitorExpo;
	ModelProductCategory dbproductCategory;
	ModelCategoryExhibitorMap dbCategoryExhibitorMap;
    ModelSession dbSession;
    ModelSpeaker dbSpeaker;
    ModelSessionSpeaker dbSessionSpeaker;
    ModelSessionRating dbSessionRating;
    ModelMeeting dbMeeting;
    ModelSponsers dbSponsers;
    ModelServices dbServices;
    ModelNews dbNews;
	/**
	 * first, second and third hold the results of the three parse sections from getAllData's
	 * response. recursiveFun runs parseSectionFour only when all three are true.
	 */
	private Boolean first=false;
	private Boolean second=false;
	private Boolean third=false;
    private SwipeRefreshLayout swipeLayout;

	public FavEventFragment() {
	}

	public FavEventFragment(ExpoEntity expoEntity) {
		this.expoEntity = expoEntity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tabfav_event,
				container, false);
		// The adapter inflates rows and builds header TextViews with this context.
		mContext = getActivity().getApplicationContext();
		empty = (View) rootView.findViewById(R.id.txtNoFavExpo);
		emptyView = (View) rootView.findViewById(R.id.txtNoExpo);
		ll = (LinearLayout) rootView.findViewById(R.id.ll);

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        // The refresh spinner cycles through these four colours.
        swipeLayout.setColorScheme(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

		// Every database model is created fresh on each view creation. The exhibitor, session,
		// speaker, services, news, meeting and sponsor models are used only by the parse sections.
		dbExpo = new ModelExpo(getActivity().getApplicationContext());
		dbAllFavorite = new ModelAllFavorites(
				getActivity().getApplicationContext());
		dbexhibitor = new ModelExhibitor(getActivity());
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

		mListView = (IndexableListView) rootView.findViewById(R.id.listview);
		EDT_SEARCH = (EditText) rootView.findViewById(R.id.Search_Exhibitor_EDT);

		EDT_SEARCH.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				searchedText = s.toString();
				try {
					// Clearing the box reloads from the database instead of filtering, so the full
					// list comes back fresh.
					if (s.toString().length() == 0) {
						getFavEvents();
					} else {
						// The contains check makes len at least 2, so reading charAt(len - 2)
						// cannot go out of range. Only a trailing double space skips the filter,
						// and the list then keeps its previous result. For example, "ab  " is
						// skipped, but "a  b" is still filtered.
						if (s.toString().contains("  ")) {
							int len = s.length();
							char lastChar = s.charAt(len - 1);
							char secondLastChar = s.charAt(len - 2);
							// skip filtering while the text ends with two spaces
							if (String.valueOf(lastChar).equals(" ")
									&& String.valueOf(secondLastChar).equals(" ")) {
								Log.i("***************** ",
										"Character sequence contains 2 paces ****************");
							} else {
								// adapter is created by getFavEvents or onResume. If it is still
								// null, the exception is caught and only printed.
								adapter.getFilter().filter(s.toString());

							}
						} else {
							adapter.getFilter().filter(s.toString());
						}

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
			public void onItemClick(AdapterView<?> parent, View v,
					final int position, long id) {
				// Entities are rebuilt for every visible row, and the tapped position selects one
				// of them. This works only while mListItemArrayList holds the same rows in the
				// same order as the adapter.
				mListExpoBean.clear();
				for (int i = 0; i < mListItemArrayList.size(); i++) {
					ExpoEntity mExpoEntity = new ExpoEntity();
					mExpoEntity.setExpoId(mListItemArrayList.get(i)
							.get("expoid"));
					mExpoEntity.setOrganiserId(mListItemArrayList.get(i).get(
							"organiserId"));
					mExpoEntity.setQrCode(mListItemArrayList.get(i)
							.get("qrCode"));
					mExpoEntity.setExpoName(mListItemArrayList.get(i).get(
							"name"));
					mExpoEntity.setWebsiteUrl(mListItemArrayList.get(i).get(
							"websiteUrl"));
					mExpoEntity.setPhoneNumber(mListItemArrayList.get(i).get(
							"phoneNumber"));
					mExpoEntity.setExpoDescription(mListItemArrayList.get(i)
							.get("expoDescription"));
					mExpoEntity.setAddress(mListItemArrayList.get(i).get(
							"address"));
					mExpoEntity.setStartDate(mListItemArrayList.get(i).get(
							"startDate"));
					mExpoEntity.setEndDate(mListItemArrayList.get(i).get(
							"endDate"));
					mExpoEntity.setTiming(mListItemArrayList.get(i).get("timing"));
					mExpoEntity.setExpoLogo(mListItemArrayList.get(i).get(
							"expoLogo"));
					mExpoEntity.setCountryName(mListItemArrayList.get(i).get(
							"country"));
					mExpoEntity.setCityName(mListItemArrayList.get(i).get(
							"city"));
					mExpoEntity.setExpoIndustryName(mListItemArrayList.get(i)
							.get("industryName"));
					mExpoEntity.setSlidingArray(mListItemArrayList.get(i).get(
							"sliderArray"));
					mListExpoBean.add(mExpoEntity);
				}
				try {
                    // An empty or "null" last-modified value from the expo table is replaced with
                    // "1" before it is passed to Utils.getAllData.
                    String lastmodifieddate = dbExpo.getLastMDateExpo(mListExpoBean.get(position).getExpoId());
                    if (lastmodifieddate.length() == 0 || lastmodifieddate == null || lastmodifieddate.equals("null")) {
                        lastmodifieddate = "1";
                    }
                    // Offline, the detail screen still opens and works from whatever is already
                    // stored locally.
                    boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());
                    if (isnet) {
                        Utils.getAllData(lastmodifieddate, mListExpoBean.get(position).getExpoId(), mContext);
                    }

                    // These two keys carry the selection to other screens. parseSectionOne and
                    // parseSectionTwo also read selected_expo_id.
                    mStore.set("selected_expo_id",mListExpoBean.get(position).getExpoId());
                    mStore.set("expo_entity_data",mListExpoBean.get(position).serialize());
					Bundle b = new Bundle();
					b.putSerializable("expoEntity", mListExpoBean.get(position));

					Intent i = new Intent(getActivity(),
							XPExpoDetailTabsActivity.class);
					// The detail activity receives the entity and flagindex 0 in the same Bundle.
					b.putInt("flagindex", 0);
					i.putExtras(b);
					startActivity(i);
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
		Log.i("------>>", "fav Event onpause()");
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			Log.i("------>>", "speaker onResume()");
			// Clearing the box on return means every resume starts unfiltered.
			EDT_SEARCH.setText("");
			// The database is queried only when there is no cached list. Otherwise a new adapter
			// is built over the cached rows, and the visible-row list is reset to the full set so
			// taps match.
			if (mListMainList.isEmpty()) {
				getFavEvents();
			} else {
				mListItemArrayList.clear();
				mListItemArrayList.addAll(mListMainList);
				Collections.sort(mListMainList, new MapComparator("name"));
				adapter = new mAdapterFavcEvent(mContext, mListMainList);
				adapter.notifyDataSetChanged();
				mListView.setAdapter(adapter);
				mListView.setFastScrollEnabled(true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onStart() {
		super.onStart();

		// Analytics started here are stopped in onStop.
		Utils.startAnalytics(getActivity());
	}

	public void onStop() {
		super.onStop();

		Utils.stopAnalytics(getActivity());

		System.gc();
	}

	/**
	 * mListItemsDummy holds the visible rows. stringArray is the unfiltered source, and it is the
	 * same list object passed in, not a copy. Filtering replaces mListItemsDummy, and getCount,
	 * getItem and getView all read from it.
	 */
	public class mAdapterFavcEvent extends BaseAdapter implements SectionIndexer {
		ArrayList<Map<String, String>> mListItemsDummy;
		private ArrayList<Map<String, String>> stringArray;
		private Context context;
		private LayoutInflater mInflator;
		/**
		 * Index 0, "#", groups names that start with a digit, and indexes 1 to 26 are the letters.
		 * This gives 27 fast-scroll sections.
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		private Filter filter;

		public mAdapterFavcEvent(Context _context,
				ArrayList<Map<String, String>> arr) {

			this.stringArray = arr;
			this.context = _context;
			mInflator = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Visible rows get their own list so that filter(String) can clear it without emptying
			// stringArray.
			mListItemsDummy = new ArrayList<Map<String, String>>();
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

		/**
		 * A fresh row is inflated on every call, and the recycled view v is not reused. Each name
		 * must be non-empty, because its first character is read for the header.
		 */
		@Override
		public View getView(final int position, View v, ViewGroup parent) {

			LayoutInflater inflate = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflate.inflate(R.layout.list_item_with_header, null);
			LinearLayout header = (LinearLayout) view
					.findViewById(R.id.section);

			String label = mListItemsDummy.get(position).get("name");

			char firstChar = label.toUpperCase().charAt(0);
			// A header is shown only where the uppercased first letter differs from the row above.
			// For example, "Apex", "aqua", "Bold" get headers at positions 0 and 2 only.
			if (position == 0) {
				setSection(header, label);
			} else {
				String preLabel = mListItemsDummy.get(position - 1).get("name");
				char preFirstChar = preLabel.toUpperCase().charAt(0);
				if (firstChar != preFirstChar) {
					setSection(header, label);
				} else {
					header.setVisibility(View.GONE);
				}
			}

			TextView textView = (TextView) view.findViewById(R.id.textView);
			String listVal = mListItemsDummy.get(position).get("name")
					.toLowerCase(Locale.getDefault());

			if (!searchedText.equals("")) {
				// The shared field is lowercased so it can be compared with listVal, which is the
				// lowercased name.
				searchedText = searchedText.toString().toLowerCase();
				if (listVal.contains(searchedText)) {
					Log.e("test", listVal + " contains: " + searchedText);
					try {
						// Only the first match is coloured. For example, for "Food Expo" and
						// search "exp", indexOf gives 5 and endPos is 8, so "Exp" is coloured. The
						// span is placed on the original-case name, so these positions assume
						// lowercasing keeps the length. The catch falls back to plain text.
						int startPos = listVal.indexOf(searchedText);
						int endPos = startPos + searchedText.length();
						Spannable spanText = Spannable.Factory
								.getInstance().newSpannable(
										mListItemsDummy.get(position).get(
												"name"));
						spanText.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										R.color.searched_string_color)),
								startPos, endPos,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						textView.setText(spanText, TextView.BufferType.SPANNABLE);
					} catch (Exception e) {
						textView.setText(mListItemsDummy.get(position).get(
								"name"));
						e.printStackTrace();
					}
				} else {
					textView.setText(mListItemsDummy.get(position).get("name"));
				}
			} else {
				textView.setText(mListItemsDummy.get(position).get("name"));
			}

			TextView tvdesc = (TextView) view.findViewById(R.id.textView1);
			tvdesc.setVisibility(View.VISIBLE);
			// Only the first whitespace-separated token of each date is parsed, as yyyy-MM-dd, and
			// it is shown as day, short month and year in US format. If parsing fails, that side
			// stays empty, and the text reads " to ".
			String[] splitedStartDate = mListItemsDummy.get(position)
					.get("startDate").split("\\s+");
			String[] splitedEndDate = mListItemsDummy.get(position)
					.get("endDate").split("\\s+");
			String startDateS = "";

			SimpleDateFormat startFormatter = new SimpleDateFormat("yyyy-MM-dd",
					Locale.US);

			try {
				Date parsedStart = startFormatter.parse(splitedStartDate[0]);
				startFormatter.applyPattern("dd MMM yyyy");
				startDateS = startFormatter.format(parsedStart);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			String endDateS = "";

			SimpleDateFormat endFormatter = new SimpleDateFormat("yyyy-MM-dd",
					Locale.US);

			try {
				Date parsedEnd = endFormatter.parse(splitedEndDate[0]);
				endFormatter.applyPattern("dd MMM yyyy");
				endDateS = endFormatter.format(parsedEnd);
			} catch (ParseException e1) {

				e1.printStackTrace();
			}
			tvdesc.setText(startDateS + " to " + endDateS);

			final String expoId = mListItemsDummy.get(position).get("expoid");
			Log.i("expoID==>>", "" + expoId);
			final Map<String, String> aMap = dbExpo.getExpoDetails(expoId);
			Log.i("expoID name ==>>", "" + aMap.get("name"));

			final ToggleButton bfav = (ToggleButton) view
					.findViewById(R.id.row_exhibitors_list_new_btn_favourite);
			// Every row starts checked, because the list holds only favourites.
			bfav.setChecked(true);
			bfav.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("unused")
				public void onClick(View v) {
					String isFav = "0";

					// Unchecking writes "0" for this expo to the favourites table and reloads from
					// the database, so the row drops out. Any current search is then applied again
					// to the new adapter.
					if (!bfav.isChecked()) {
						isFav = "0";
						dbAllFavorite.updateOrInsertAllFavorite(expoId,
								"expo", expoId, isFav);
						getFavEvents();
						if (EDT_SEARCH.getText().length() > 0) {
							adapter.getFilter().filter(EDT_SEARCH.getText().toString());
						}
					}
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
		 * Adds one TextView with the uppercased first character to the header. A leading character
		 * that parses as a number becomes "#", so "3D Expo" goes under "#".
		 */
		private void setSection(LinearLayout header, String label) {
			TextView text = new TextView(context);
			text.setTextColor(Color.BLACK);
			if (isNumeric(label.substring(0, 1).toUpperCase())) {
				label = "#";
			}
			text.setText(label.substring(0, 1).toUpperCase());
			text.setPadding(20, 5, 0, 5);
			header.addView(text);
		}

		@Override
		public int getPositionForSection(int section) {
			// The search moves down from the requested section to section 0, so a letter with no
			// rows jumps to the nearest earlier letter that has rows. Section 0, "#", matches
			// names starting with the digits 0 to 9. The search runs over mListItemsDummy, the
			// visible rows.
			for (int i = section; i >= 0; i--) {
				for (int j = 0; j < getCount(); j++) {
					if (i == 0) {
						for (int k = 0; k <= 9; k++) {
							if (StringMatcher.match(
									String.valueOf(mListItemsDummy.get(j).get(
											"name").charAt(0)),
									String.valueOf(k)))
								return j;
						}
					} else {
						if (StringMatcher.match(
								String.valueOf(mListItemsDummy.get(j).get("name")
										.charAt(0)),
								String.valueOf(mSections.charAt(i))))
							return j;
					}
				}
			}

			if (section != stringArray.size()) {
				for (int i = 0; i < stringArray.size(); i++) {
					String label = stringArray.get(i).get("name");
					char firstChar = label.toUpperCase().charAt(0);
					if (firstChar == section) {
						return i;
					}
				}
			} else
				return 0;
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			// Builds 27 one-character strings, one for each entry of mSections, in the same order
			// that getPositionForSection indexes.
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}

		@SuppressLint("DefaultLocale")
		public Filter getFilter() {
			// One Filter is created lazily and then reused. By the Android Filter contract,
			// performFiltering runs on a worker thread and publishResults runs on the UI thread.
			if (filter == null) filter = new Filter() {

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {

					if (results != null) {
						try {
							// The filtered list replaces the visible rows, and it is copied into
							// the fragment's mListItemArrayList so tap positions stay correct.
							mListItemsDummy = (ArrayList<Map<String, String>>) results.values;
							mListItemArrayList.clear();
							mListItemArrayList.addAll(mListItemsDummy);
							notifyDataSetChanged();

							// When no rows match, the "no expo" view takes over from the "no
							// favourites" view.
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
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					// Rows are collected locally here; publishResults copies them to the visible-row list.
					ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();

					ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();

					// If there is no source list, a copy of the current visible rows becomes the
					// source.
					if (stringArray == null) {
						stringArray = new ArrayList<Map<String, String>>(
								mListItemsDummy);
					}
					Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);
					// A blank query returns the source list itself, so every favourite is shown
					// again.
					if (constraint == null || constraint.length() == 0
							|| constraint.equals("")) {
						Log.i("^^^^^^^^^^^^^^^ ",
								"when edit text is blank ^^^^^^^^^^^^");
						results.count = stringArray.size();
						results.values = stringArray;

						mListItemArrayList.clear();
						for (int i = 0; i < stringArray.size(); i++) {
							mListItemArrayList.add(stringArray.get(i));
						}
						return results;

					} else {
						// Lowercasing the query makes every match below case-insensitive against
						// the lowercased names.
						constraint = constraint.toString().toLowerCase();
						mListItemArrayList.clear();
						for (int i = 0; i < stringArray.size(); i++) {

							// a query with commas, whitespace or @...@ is matched against the whole name
							Pattern pattern = Pattern
									.compile("[,\\s]|@.*@");
							Matcher matcher = pattern.matcher(constraint
									.toString());

							boolean check = matcher.find();
							// A query without separators is matched word by word: a row is kept
							// once any word of its name contains the query. For example, "tech"
							// keeps "Big Techfair" through the word "Techfair". The break stops
							// the row being added twice.
							if (!check) {
								String data = stringArray.get(i).get("name");
								String[] words = data.split("\\s+");

								for (String word : words) {

									if (word.toLowerCase().contains(
											constraint.toString())) {
										FilteredArrList.add(stringArray.get(i));
										mListItemArrayList
												.add(stringArray.get(i));
										break;
									} else if (word.toUpperCase().contains(
											constraint.toString())) {
										FilteredArrList.add(stringArray.get(i));
										mListItemArrayList
												.add(stringArray.get(i));
										break;
									}
								}

							} else {
								// With a separator present, the query must appear in the whole
								// lowercased name. For example, "food e" keeps "Food Expo".
								String data = stringArray.get(i).get("name");

								if (data.toLowerCase().contains(
										constraint.toString())) {
									FilteredArrList.add(stringArray.get(i));
									mListItemArrayList.add(stringArray.get(i));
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
		 * Synchronous plain-substring filter over whole names, using the default locale. It
		 * empties the visible rows and refills them from stringArray. It returns 1 when the text
		 * is empty and all rows are restored, and 0 otherwise, even when nothing matched.
		 */
		@SuppressLint("DefaultLocale")
		public int filter(String charText) {

			charText = charText.toLowerCase(Locale.getDefault());

			if (mListItemsDummy.size() > 0) {
				mListItemsDummy.clear();
			}

			if (charText.length() == 0) {
				mListItemsDummy.addAll(stringArray);
				notifyDataSetChanged();
				return 1;

			} else {
				for (int i = 0; i < stringArray.size(); i++) {
					String data = stringArray.get(i).get("name");
					if (data.toLowerCase(Locale.getDefault())
							.contains(charText)) {
						mListItemsDummy.add(stringArray.get(i));
					}
				}
			}

			notifyDataSetChanged();
			return 0;
		}

	}

	/**
	 * Orders rows by the lowercased value under key. Every map must hold a non-null value for that
	 * key, or compare throws.
	 */
	class MapComparator implements Comparator<Map<String, String>> {
		private final String key;

		public MapComparator(String key) {
			this.key = key;
		}

		public int compare(Map<String, String> first, Map<String, String> second) {
			String firstValue = first.get(key);
			String secondValue = second.get(key);
			return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
		}
	}

	/**
	 * True when Double.parseDouble accepts the text, for example "7", and false for "A".
	 * setSection uses it to send digit-led names to "#".
	 */
	public static boolean isNumeric(String str) {
		try {
			Double.parseDouble(str);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	/**
	 * Queries the favourites stored for the end_user_id in mStore. It copies them into
	 * mListMainList and sorts both lists by name, so visible rows and tap positions line up. It
	 * then builds a new adapter over mListMainList. A result with no rows, and any exception, both
	 * leave the "no favourites" view in place.
	 */
	private void getFavEvents() {
		try {

			mListItemArrayList.clear();
			mListMainList.clear();
			// The list is replaced by the one the model returns, not filled in place.
			mListItemArrayList = dbExpo.getFavEvents(mStore.get("end_user_id", ""));
			if (mListItemArrayList.size() > 0) {
				for (int i = 0; i < mListItemArrayList.size(); i++) {
					mListMainList.add(mListItemArrayList.get(i));
				}
			} else {
				emptyView.setVisibility(View.GONE);
				mListView.setEmptyView(empty);
			}
			Collections.sort(mListMainList, new MapComparator("name"));
			Collections.sort(mListItemArrayList, new MapComparator("name"));
			adapter = new mAdapterFavcEvent(mContext, mListMainList);
			adapter.notifyDataSetChanged();
			mListView.setAdapter(adapter);
			mListView.setFastScrollEnabled(true);
			if (adapter.isEmpty()) {
				emptyView.setVisibility(View.GONE);
				mListView.setEmptyView(empty);
			}
		} catch (Exception e) {
			emptyView.setVisibility(View.GONE);
			mListView.setEmptyView(empty);
		}
	}

    /**
     * Builds a GET request that carries the user id, the last-modified value and the user's expo
     * ids (joined by Utils.getArrayromlist). It sends the request only when online. Only a
     * response with status 1 and message 6 is parsed. It is parsed in three sections in order, and
     * each result is stored in first, second and third.
     */
    private void getAllData(final String lastmodifieddate, final String sb_arrId) {
        List<String> ll = dbExpo.getexpoIdlist(mStore.get("end_user_id",""));
        String str = Utils.getArrayromlist(ll);
        // making fresh volley request and getting json
        boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());
        String url = "https://events-api.example/WTC2018/XPAPI/user.php?operation=getAllData&end_user_id=" + mStore.get("end_user_id", "")
                + "&last_modified_date=" + lastmodifieddate
                + "&expo_id=" + str.toString()+ "&securityKey=" + Utils.getsecuritykey1(getActivity());
        Log.i("url get alldata Visited", "load-->" + url);
        if (isnet) {

            // The Volley cache is cleared before each request, so this fetch does not get a cached
            // response.
            Utils.clearVollyCache();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            Log.i("resp--get alldata> visited",
                                    "sync getAllData-->" + response);

                            try {
                                int status = response.getInt("status");
                                int message = response.getInt("message");
                                if (status == 1 && message == 6) {
                                    try {
                                        first = parseSectionOne(response);
                                        second = parseSectionTwo(response);
                                        third = parseSectionThree(response);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                            } catch (Exception e) {

                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("onErrorResponsesec visited", "load-->" + error);

                }
            });
            // Volley's DefaultRetryPolicy takes the initial timeout, the maximum number of retries
            // (here one) and the backoff multiplier (here 1.0, which keeps the retry timeout the
            // same).
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));

            // Adding request to request queue
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");

        }
    }


    /**
     * Writes exhibitors (scoped by selected_expo_id), exhibitor-expo links, product categories and
     * category-exhibitor maps. Each write runs whatever the earlier ones returned. The method
     * returns true on both paths, and the check only chooses which log line is written.
     */
    private boolean parseSectionOne(JSONObject response) {
        Boolean status=false;
        Boolean statusexhiexpo = false, statusprocat = false, statuscatexhimap = false;
        Boolean statusexhibitor = dbexhibitor.updateOrInsertExhibitor(response, mStore.get("selected_expo_id",""));
        statusexhiexpo = dbexhibitorExpo.updateOrInsertExhibitorExpo(response);
        statusprocat = dbproductCategory.updateOrInsertProductCat(response);
        statuscatexhimap = dbCategoryExhibitorMap.updateOrInsertCatExhiMap(response);
        if (statusexhibitor && statusexhiexpo && statusprocat && statuscatexhimap ) {
            Log.i("********************* where we are", "........visited In parseSectionOne when all inserted");
            status=true;
        } else {
            Log.i("********************* where we are", "........visited In parseSectionOne when problem in inserting");
            status=true;
        }
        return status;
    }

    /**
     * Writes sessions, speakers (scoped by selected_expo_id), session ratings and session-speaker
     * links from the same response. As in parseSectionOne, the result is true on both paths, and
     * the check only picks the log line.
     */
    private boolean parseSectionTwo(JSONObject response) {
        Boolean status=false;
        Boolean statusspeaker = false, statusses = false, statussesrat = false, statusstalks = false,statuspvtmeet=false;
        statusses = dbSession.updateOrInsertSession(response);
        statusspeaker = dbSpeaker.updateOrInsertSpeaker(response,mStore.get("selected_expo_id",""));
        statussesrat = dbSessionRating.updateOrInsertSessionRating(response);
        statusstalks = dbSessionSpeaker.updateOrInsertSessionSpeaker(response);

        if (statusses && statusspeaker && statussesrat && statusstalks) {
            Log.i("********************* where we are", "........visited In parseSectionTwo when all inserted");
            status=true;
        } else {
            Log.i("********************* where we are", "........visited In parseSectionTwo when problem in inserting");
            status=true;
        }
        return status;
    }

    /**
     * Writes services, news, meetings and sponsors. Meetings also take the end_user_id and
     * user_type from mStore. The result is true whichever branch runs.
     */
    private boolean parseSectionThree(JSONObject response) {
        Boolean status=false;
        Boolean statusnews = false, statusmeeting = false, statuspvtmeet = false, statussponsers = false,statusser=false;
        statusser = dbServices.updateOrInsertServices(response);
        statusnews = dbNews.updateOrInsertNews(response);
        statusmeeting = dbMeeting.updateOrInsertMeetings(response, mStore.get("end_user_id",""), mStore.get("user_type",""));
        statussponsers = dbSponsers.updateOrInsertSponsers(response);
        if (statusser && statusnews && statusmeeting && statussponsers) {
            Log.i("********************* where we are", "........visited In parseSectionThree when all inserted");
            status=true;
        } else {
            Log.i("********************* where we are", "........visited In parseSectionThree when problem in inserting");
            status=true;
        }
        return status;
    }


    /**
     * parseSectionFour runs only after all three section flags set by getAllData's callback are
     * true. Any exception from it is swallowed.
     */
    private void recursiveFun(JSONObject response) {
        try {
            if(first==true&&
                    second==true&&
                    third==true) {
                Log.i("********************* where we are","........visited In final block parseSectionFour");
                parseSectionFour(response);
            }
        }catch (Exception e){
        }
    }

    /**
     * Applies the is_favourite flags from six arrays to the exhibitor-expo, services, session,
     * speaker, product category and news tables, in that order. Everything is inside one try
     * block, so a missing array or field stops all the arrays after it.
     */
    private void parseSectionFour(JSONObject response) {
        try {
            JSONArray jsonArray_exhibitor_favourite = response
                    .getJSONArray("xp_exhibitor_favourite");
            Log.i("-->jsonArray_exhibitor_favourite-->", "jsonArray_exhibitor_favourite"+jsonArray_exhibitor_favourite);
            for (int i = 0; i < jsonArray_exhibitor_favourite.length(); i++) {
                dbexhibitorExpo.updateFav(jsonArray_exhibitor_favourite
                                .getJSONObject(i).getString("exhibitor_expo_id"),
                        jsonArray_exhibitor_favourite.getJSONObject(i).getString(
                                "is_favourite"));
            }

            JSONArray jsonArray_services_favourite = response
                    .getJSONArray("xp_services_favourite");
            for (int i = 0; i < jsonArray_services_favourite.length(); i++) {
                dbServices.updateFav(jsonArray_services_favourite.getJSONObject(i).getString("service_id"),jsonArray_services_favourite.getJSONObject(i).getString("is_favourite"));
            }
            JSONArray jsonArray_session_fav = response
                    .getJSONArray("xp_session_fav");
            for (int i = 0; i < jsonArray_session_fav.length(); i++) {
                dbSession.updateFav(jsonArray_session_fav.getJSONObject(i).getString("session_id"),jsonArray_session_fav.getJSONObject(i).getString("is_favourite"));
            }
            JSONArray jsonArray_speaker_fav = response
                    .getJSONArray("xp_speaker_fav");
            for (int i = 0; i < jsonArray_speaker_fav.length(); i++) {
                dbSpeaker.updateFav(jsonArray_speaker_fav.getJSONObject(i).getString("speaker_id"), jsonArray_speaker_fav.getJSONObject(i).getString("is_favourite"));
            }
            JSONArray jsonArray_product_category_fav = response
                    .getJSONArray("xp_product_category_fav");
            for (int i = 0; i < jsonArray_product_category_fav.length(); i++) {
                dbproductCategory.updateFav(jsonArray_product_category_fav.getJSONObject(i).getString("category_id"),
                        jsonArray_product_category_fav.getJSONObject(i).getString(
                                "is_favourite"));
            }
            JSONArray jsonArray_news_fav = response
                    .getJSONArray("xp_news_fav");
            for (int i = 0; i < jsonArray_news_fav.length(); i++) {
                dbNews.updateFav(jsonArray_news_fav.getJSONObject(i).getString("news_id"),jsonArray_news_fav.getJSONObject(i).getString("is_favourite"));
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override public void onRefresh() {
        // A reload is done only when the search box is blank, so a filtered view is not replaced
        // by the full list. With search text, the spinner is stopped at once.
        if (EDT_SEARCH.getText().toString().trim().length()==0){
            getFavEvents();
            // getFavEvents runs synchronously on the UI thread, so this 5000 ms delay only sets
            // how long the spinner keeps showing.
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
