/*
 * Shows the user's favourite speakers as an alphabetically sectioned list, with a search box,
 * pull-to-refresh and a favourite toggle on each row. getFavSpeaker reads favourites from the
 * speaker model, sorts them by name and gives them to a new AdapterFavSpeaker. mListItemArrayList
 * follows the rows on screen so that a click can map its position to a speaker and expo id. Typing
 * runs the adapter's Filter, whose publishResults replaces the visible rows and that click list
 * together. A row click builds an ExpoEntity from the expo's stored details, saves it, calls
 * Utils.getAllData when online and opens SpeakerDetailsFragment.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExhibitor;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelSessionSpeaker;
import com.fenromex.xporience.db.ModelSpeaker;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.utils.Globals;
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

@SuppressLint("ValidFragment")
public class FavSpeakerFragment extends XPFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Application context set in onCreateView; it is passed to the adapter, its image loader and
	 * Utils.getAllData.
	 */
	Context mContext;
	IndexableListView mListView;
	public EditText EDT_SEARCH;
	/**
	 * Latest raw search text, stored before filtering so that getView can highlight it in each
	 * name.
	 */
	String searchedText = "";
	/**
	 * Rows in the order they are displayed, read by position in the click listener; getFavSpeaker
	 * and publishResults both replace the list reference.
	 */
	ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();
	/**
	 * Full sorted favourite list; the adapter keeps this same reference as its source, so
	 * filtering always searches every favourite.
	 */
	ArrayList<Map<String, String>> mListMainList = new ArrayList<Map<String, String>>();

	ArrayList<ExpoEntity> mListExpoBean = new ArrayList<ExpoEntity>();

	AdapterFavSpeaker adapter;
	ModelAllFavorites dbAllFavorite;
	ModelExpo dbExpo;
	ModelSpeaker dbSpeaker;
	ModelSessionSpeaker dbSessionSpeaker;
	ModelExhibitor dbexhibitor;
	private Boolean first = false,second = false,third = false;

	LinearLayout ll;
	/* To show no data found message */
	View empty, emptyView;

	private SwipeRefreshLayout swipeLayout;

	public FavSpeakerFragment() {
		super();
	}

	public FavSpeakerFragment(ExpoEntity expoEntity) {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_speaker, container,
				false);

		// Taking the application context means later calls do not depend on this activity
		// instance.
		mContext = getActivity().getApplicationContext();

		empty = rootView.findViewById(R.id.txtNoFavExpo);
		emptyView = rootView.findViewById(R.id.txtNoExpo);
		ll = (LinearLayout) rootView.findViewById(R.id.ll);

		swipeLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		// The four colours are cycled by the refresh spinner.
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		dbAllFavorite = new ModelAllFavorites(getActivity()
				.getApplicationContext());
		dbexhibitor = new ModelExhibitor(getActivity()
				.getApplicationContext());
		dbExpo = new ModelExpo(getActivity());
		dbSpeaker = new ModelSpeaker(getActivity());
		dbSessionSpeaker = new ModelSessionSpeaker(getActivity());
		mListView = (IndexableListView) rootView.findViewById(R.id.listview);
		EDT_SEARCH = (EditText) rootView
				.findViewById(R.id.Search_Exhibitor_EDT);

		EDT_SEARCH.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Stored before any filtering, so rows redrawn by the filter are highlighted with
				// the new text.
				searchedText = s.toString();
				try {
					// An empty box reloads from the database instead of filtering, which also
					// rebuilds the adapter over the complete list.
					if (s.toString().length() == 0) {
						getFavSpeaker();
					} else {
						// A run of two spaces guarantees at least two characters, so both charAt
						// calls are in range. Text ending in two spaces, such as "ann  ", runs no
						// filter and keeps the current rows, while "a  b" is still filtered.
						if (s.toString().contains("  ")) {

							int chrlength = s.toString().length();
							char char_last1 = s.charAt(chrlength - 1);
							char char_last2 = s.charAt(chrlength - 2);
							String lastchar1 = String.valueOf(char_last1);
							String lastchar2 = String.valueOf(char_last2);
							if (lastchar1.equals(" ") && (lastchar2.equals(" "))) {

								Log.i("***************** ",
										"Character sequence contains 2 paces ****************");
							} else {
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

			@SuppressWarnings("static-access")
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				// Position indexes mListItemArrayList, so that list must stay in the same order as
				// the adapter's visible rows.
				mStore.set("selected_expo_id",
						mListItemArrayList.get(position).get("expo_id"));
				Log.i("expoId set-->> ",
						""+ mListItemArrayList.get(position).get("expo_id"));
				// The expo details map is copied field by field into an entity that can be
				// serialized and passed to the details screen.
				Map<String, String> aMap = dbExpo
						.getExpoDetails(mListItemArrayList.get(position).get(
								"expo_id"));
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

				Map<String, String> mapNews = mListItemArrayList.get(position);
				Log.i("&&&&&&&&&&&&& ====>>>", "==>>>>news id "
						+ mapNews.get("id"));
				Log.i("=========> ",
						"selected session id"
								+ mListItemArrayList.get(position).get(
										"speaker_id"));
				String lastModifiedDate = dbExpo.getLastMDateExpo(mExpoEntity
						.getExpoId());
				// A missing, empty or literal "null" date falls back to "1" before it is handed to
				// Utils.getAllData.
				if (lastModifiedDate == null || lastModifiedDate.length() == 0
						|| lastModifiedDate.equals("null")) {
					lastModifiedDate = "1";
				}
				// Without a connection the sync call is skipped and the stored data is used as it
				// is.
				boolean isnet = NetworkUtils
						.isConnectingToInternet(getActivity());
				if (isnet) {
					Utils.getAllData(lastModifiedDate,
							mExpoEntity.getExpoId(), mContext);
				}

				// The serialized entity is stored under expo_entity_data for screens that read it
				// back from the store.
				String serializedData = mExpoEntity.serialize();
				mStore.set("expo_entity_data", serializedData);

				Globals.mTab2 ="speaker";
				Log.i("***************** ","Globals.mflow2 mFragmentflow FavSpeaker onItemClick =====> "+Globals.mTab2);

				// The details fragment replaces the rl_speaker container, and adding to the back
				// stack lets Back return to this list.
				SpeakerDetailsFragment newFragment = new SpeakerDetailsFragment(
						mExpoEntity, mListItemArrayList.get(position).get(
								"speaker_id"));
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.replace(R.id.rl_speaker, newFragment);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("------>>", "Fav speaker onpause()");
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			Log.i("------>>", "Fav speaker onResume()");
			// Clearing the box fires the text watcher with empty text, which reloads favourites
			// through getFavSpeaker.
			EDT_SEARCH.setText("");
			// When favourites are already cached, the adapter is rebuilt over the cached list
			// without a database read.
			if (mListMainList.isEmpty()) {
				getFavSpeaker();
			} else {
				mListItemArrayList.clear();
				mListItemArrayList.addAll(mListMainList);
				Collections.sort(mListMainList, new MapComparator("name"));
				adapter = new AdapterFavSpeaker(mContext, mListMainList);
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
		// Analytics is started here and stopped in onStop, so the two calls stay paired with the
		// visible lifetime.
		Utils.startAnalytics(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(getActivity());
		System.gc();
	}

	/**
	 * Reloads favourites from the speaker model, copies them into the main list, sorts both lists
	 * by name and installs a fresh adapter. Any exception shows the "no favourites" empty view
	 * instead of being thrown.
	 */
	private void getFavSpeaker() {
		try {
			mListItemArrayList.clear();
			mListMainList.clear();
			// The model's list replaces the reference, so the clear above affects only the
			// previous list.
			mListItemArrayList = dbSpeaker.getFavSpeaker();
			if (mListItemArrayList.size() > 0) {
				for (int i = 0; i < mListItemArrayList.size(); i++) {
					mListMainList.add(mListItemArrayList.get(i));

				}

			} else {
				// With no favourites, the no-search-match view is hidden and the no-favourites
				// view becomes the list's empty view.
				emptyView.setVisibility(View.GONE);
				mListView.setEmptyView(empty);
			}

			// Both lists are sorted with the same comparator, so click positions match the adapter
			// rows.
			Collections.sort(mListMainList, new MapComparator("name"));
			Collections.sort(mListItemArrayList, new MapComparator("name"));
			adapter = new AdapterFavSpeaker(mContext, mListMainList);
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
	 * Returns true when the text parses as a double; setSection passes a single character, so a
	 * digit yields true and a letter false.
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
	 * Keeps the source list as stringArray and a separate visible copy, mListItemsDummy, that
	 * drives the count, the items and the rows; the filter replaces only the visible copy.
	 */
	public class AdapterFavSpeaker extends BaseAdapter implements
			SectionIndexer {

		private ArrayList<Map<String, String>> stringArray;
		ArrayList<Map<String, String>> mListItemsDummy;
		private LayoutInflater mInflator;
		private Context context;

		ImageLoader imloader;

		public AdapterFavSpeaker(Context _context,
				ArrayList<Map<String, String>> arr) {
			stringArray = arr;
			context = _context;
			imloader = new ImageLoader(context);

			mInflator = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			mListItemsDummy = new ArrayList<Map<String, String>>();
			// Copying the source means filtering changes the visible rows without touching the
			// fragment's main list.
			mListItemsDummy.addAll(stringArray);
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
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			LayoutInflater inflate = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflate.inflate(R.layout.list_item_speaker, null);

			LinearLayout header = (LinearLayout) view
					.findViewById(R.id.section);

			String label = mListItemsDummy.get(position).get("name");

			// charAt(0) requires every name to be non-empty.
			char firstChar = label.toUpperCase().charAt(0);
			// A header is shown on the first row and wherever the upper-cased first letter
			// changes; for "Adam", "alex", "Ben" this gives A, none, B.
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
			TextView tvDesc = (TextView) view.findViewById(R.id.textView3);
			tvDesc.setText(mListItemsDummy.get(position).get("biography"));

			String listVal = mListItemsDummy.get(position).get("name")
					.toLowerCase(Locale.getDefault());

			// Only the first occurrence is coloured. For "Jo Anna" and a search of "ann", listVal
			// is "jo anna", startPos is 3 and endPos is 6, so "Ann" is highlighted in the
			// original-case name.
			if (!searchedText.equals("")) {
				// The shared field is lowercased in place, so later rows compare against the same
				// lowercased text.
				searchedText = searchedText.toString().toLowerCase();
				if (listVal.contains(searchedText)) {
					Log.e("test", listVal + " contains: " + searchedText);
					try {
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
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						textView.setText(spanText, TextView.BufferType.SPANNABLE);

					} catch (Exception ex) {
						textView.setText(mListItemsDummy.get(position).get(
								"name"));
						ex.printStackTrace();
					}
				} else {
					textView.setText(mListItemsDummy.get(position).get("name"));
				}
			} else {
				textView.setText(mListItemsDummy.get(position).get("name"));
			}

			// ---------------------------------------Expo Name--------------------------

			final String expoId = mListItemsDummy.get(position).get(
					"expo_id");
			Log.i("expoID==>>", "" + expoId);
			// Expo details are read from the database for every row drawn, to show the expo name
			// under the speaker.
			Map<String, String> aMap = dbExpo.getExpoDetails(expoId);
			Log.i("expoID name ==>>", "" + aMap.get("name"));

			TextView tvExpo = (TextView) view.findViewById(R.id.textView2);
			tvExpo.setVisibility(View.VISIBLE);
			tvExpo.setText(aMap.get("name"));

			// ---------------------------------------Fav Img Click--------------------------
			final ToggleButton bfav = (ToggleButton) view
					.findViewById(R.id.row_exhibitors_list_new_btn_favourite);
			final String isFav = mListItemsDummy.get(position).get(
					"is_favourite");
			Log.i("is fav for pos-- " + position, "   " + isFav);
			// Only the value "1" checks the toggle; any other value leaves it in its inflated
			// state.
			if (isFav.equals("1")) {
				bfav.setChecked(true);
			}
			// ---------------------------------------Speaker Desig--------------------------

			TextView tvdesc = (TextView) view.findViewById(R.id.textView1);
			tvdesc.setVisibility(View.VISIBLE);
			tvdesc.setText(mListItemsDummy.get(position).get("designation"));

			// ---------------------------------------Speaker Img--------------------------
			ImageView img = (ImageView) view.findViewById(R.id.img_profile_pic);

			// Concatenating with "" turns a missing pic into the text "null"; R.drawable.profile
			// is the placeholder image.
			imloader.DisplayImage(
					"" + mListItemsDummy.get(position).get("pic"), img,
					R.drawable.profile);

			// Unchecking writes "0" for this speaker in the all-favourites table and reloads the
			// list, which installs a new adapter; the in-memory row is then marked and the adapter
			// the fragment now holds is notified.
			bfav.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String isFav ="0";
					if (!bfav.isChecked()) {

						isFav ="0";
						dbAllFavorite.updateOrInsertAllFavorite(expoId,
								"speaker", mListItemsDummy.get(position).get(
										"speaker_id"), isFav);
						getFavSpeaker();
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
		 * Adds a black label holding the upper-cased first letter of the name; a leading digit is
		 * shown as "#", so "3M Talks" gets the header "#".
		 */
		private void setSection(LinearLayout header, String label) {
			TextView text = new TextView(context);
			text.setTextColor(Color.BLACK);
			if(isNumeric(label.substring(0, 1).toUpperCase()))
			{
				label ="#";
			}
			text.setText(label.substring(0, 1).toUpperCase());
			text.setPadding(20, 5, 0, 5);
			header.addView(text);
		}

		/**
		 * Index 0 is the numeric section and indexes 1 to 26 are A to Z, 27 labels in all, also
		 * returned by getSections.
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

		/**
		 * Scans down from the requested section to 0 and returns the first row whose first letter
		 * matches, as judged by StringMatcher.match. Section 0 tries the digits 0 to 9. For
		 * example, asking for "B" with no B names falls back to "A", then to "#".
		 */
		@Override
		public int getPositionForSection(int section) {
			// Iterate over the sections in the alphabet
			for (int i = section; i >= 0; i--) {
				// Iterate over the speaker list
				for (int j = 0, size = getCount(); j < size; j++) {
					// Check if the first letter of the speaker name is the
					// same as the section
					if (i == 0) {
						// For numeric section
						for (int k = 0; k <= 9; k++) {
							if (StringMatcher.match(
									String.valueOf(mListItemsDummy.get(j)
											.get("name").charAt(0)),
									String.valueOf(k))) {
								return j;
							}
						}
					} else {
						if (StringMatcher.match(
								String.valueOf(mListItemsDummy.get(j).get("name")
										.charAt(0)),
								String.valueOf(mSections.charAt(i)))) {
							return j;
						}
					}
				}
			}

			if (section != stringArray.size()) {
				for (int i = 0; i < stringArray.size(); i++) {
					String name = stringArray.get(i).get("name");
					char firstChar = name.toUpperCase().charAt(0);
					if (firstChar == section) {
						return i;
					}
				}
				return -1;
			} else
				return 0;

		}

		@Override
		public int getSectionForPosition(int arg0) {

			return 0;
		}

		@Override
		public Object[] getSections() {
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}

		@SuppressLint("DefaultLocale")
		public Filter getFilter() {
			Filter filter = new Filter() {
				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// The visible rows and the click list are rebuilt from the same result, so
					// positions stay aligned. An empty result shows the no-match view instead of
					// the no-favourites view.
					if (results != null) {
						try {

							mListItemsDummy = (ArrayList<Map<String, String>>) results.values;
							mListItemArrayList = new ArrayList<Map<String, String>>(mListItemsDummy);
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

				@SuppressWarnings("unused")
				@SuppressLint("DefaultLocale")
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					
					FilterResults results = new FilterResults();
					ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();
					// Local click list; publishResults sets the field on the UI thread.
					ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();

					if (stringArray == null) {
						stringArray = new ArrayList<Map<String, String>>(
								mListItemsDummy); // saves the original data in
													// stringArray
					}
					Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);
					/********
					 * 
					 * If constraint(CharSequence that is received) is null
					 * returns the stringArray(Original) values else does the
					 * Filtering and returns FilteredArrList(Filtered)
					 * 
					 ********/
					if (constraint == null || constraint.length() == 0
							|| constraint.equals("")) {
						Log.i("^^^^^^^^^^^^^^^ ",
								"when edit text is blank ^^^^^^^^^^^^");

						// return the original list
						results.count = stringArray.size();
						results.values = stringArray;

						// Item clicks read positions from mListItemArrayList, which publishResults
						// sets from the returned results to keep the two lists aligned.
						mListItemArrayList.clear();
						for (int i = 0; i < stringArray.size(); i++) {

							mListItemArrayList.add(stringArray.get(i));

						}

					} else {
						// The query is lowercased once, so the word and prefix checks below
						// compare against lowercase text.
						constraint = constraint.toString().toLowerCase();

						mListItemArrayList.clear();
						
						for (int i = 0; i < stringArray.size(); i++) {
							
							// A comma, any whitespace or an "@...@" run in the query switches to a
							// prefix match on the whole name, and every row that matches is
							// returned. Otherwise a row matches
							// when any whitespace-separated word of its name contains the query,
							// e.g. "ann" matches "Jo Anna".
							Pattern p = Pattern.compile("[,\\s]|@.*@");
							Matcher m = p.matcher(constraint.toString());
							boolean result = m.find();
							if (!result) {
								String data = stringArray.get(i).get("name");

								String[] split = data.split("\\s+");
								for (String s : split) {
									if (s.toLowerCase().contains(
											constraint.toString())) {
										FilteredArrList.add(stringArray.get(i));

										mListItemArrayList.add(stringArray
												.get(i));
										break;
									} else if (s.toUpperCase().contains(
											constraint.toString())) {
										FilteredArrList.add(stringArray.get(i));

										mListItemArrayList.add(stringArray
												.get(i));
										break;

									} else {
										
										// View changes from this worker thread are posted to the
										// list's UI thread; this runs for every word that does not
										// match.
										mListView.post(new Runnable() {
											@Override
											public void run() {
												empty.setVisibility(View.GONE);
												mListView.setEmptyView(emptyView);
											}
										});
									}
								}
							} else {

								String data = stringArray.get(i).get("name");
								// Example: the query "jo a" matches "Jo Anna", because "jo anna"
								// starts with "jo a".
								if (data.toLowerCase().startsWith(
										constraint.toString())) {
									FilteredArrList.add(stringArray.get(i));
									mListItemArrayList.add(stringArray.get(i));

								}
							}

						}
						// set the Filtered result to return
						results.count = FilteredArrList.size();
						results.values = FilteredArrList;
					}
					return results;
				}
			};

			return filter;
		}

		/**
		 * Rebuilds the visible rows in place on the calling thread, keeping names that contain the
		 * query in default-locale lowercase. It returns 1 for an empty query, which restores every
		 * row, and 0 otherwise.
		 */
		public int filter(String charText) {
			charText = charText.toLowerCase(Locale.getDefault());
			if (mListItemsDummy.size() > 0) {
				mListItemsDummy.clear();
			}
			int result;
			if (charText.length() == 0) {
				mListItemsDummy.addAll(stringArray);
				result = 1;

			} else {
				for (int i = 0; i < stringArray.size(); i++) {
					String elt = stringArray.get(i).get("name");
					if (elt.toLowerCase(Locale.getDefault()).contains(charText)) {
						mListItemsDummy.add(stringArray.get(i));

					}
				}
				result = 0;

			}
			notifyDataSetChanged();
			return result;

		}
	}

	/**
	 * Compares two rows by the lowercased value under one key, so "alice" sorts before "Bob".
	 * Every row must hold a non-null value for that key.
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
			return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
		}
	}

	@Override
	public void onRefresh() {
		// A refresh reloads only while the search box is blank. After a reload the spinner is
		// stopped after 5000 ms; otherwise it is stopped at once.
		if (EDT_SEARCH.getText().toString().trim().length() == 0) {
			getFavSpeaker();
			// This Handler posts to the thread running the refresh callback, so the spinner is
			// stopped on that same thread.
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
