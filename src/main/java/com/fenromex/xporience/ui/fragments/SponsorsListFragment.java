/*
 * Lists the sponsors of the selected expo, read from the local sponsor database, with a search
 * box, section headers by sponsor type, pull-to-refresh, and a tap that opens the sponsor's
 * details. getSponsors fills mListNews, the full list for the scope, and mListItemArrayList, the
 * list that click positions index into; MyAdapter1 is built on mListNews and shows rows from its
 * own copy. The search TextWatcher stores searchedText for highlighting and either rebuilds the
 * adapter or runs its Filter, whose publishResults replaces both the shown rows and the click
 * list. onCreateView must run before onResume, onRefresh and the text callbacks, because they use
 * the views and models it creates.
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
import android.text.Html;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelSponsers;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.ui.SponsorsDetailsActivity;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.StringMatcher;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * expoEntity and fromScope from the two-argument constructor are kept only in fields, so a
 * fragment built through the empty constructor has fromScope "" and a null expoEntity until
 * onResume reloads the entity from the store.
 */
@SuppressLint("ValidFragment")
public class SponsorsListFragment extends XPFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	int FRAGMENT_CODE = 1, RESULT_OK = 2;
	Context mContext;
	ListView mListViewNews;
	/**
	 * Click positions index into this list. getSponsors and publishResults replace it with a new
	 * list object, so other code should not keep a reference to it.
	 */
	ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();
	/**
	 * The full, unfiltered list for the current scope. Each new adapter receives this same list
	 * object as its source.
	 */
	ArrayList<Map<String, String>> mListNews = new ArrayList<Map<String, String>>();
	ModelAllFavorites dbAllFavorite;
	View rootView;
	TextView empty,emptyAvailable;
	public EditText EDT_SEARCH;
	/**
	 * The lowercased search text. getView reads it to colour the matching part of each company
	 * name.
	 */
	String searchedText = "";
	/**
	 * "Sponsor" selects sponsor type "1" in getSponsors and any other value selects "2". It also
	 * prefixes both empty-list messages.
	 */
	private String fromScope = "";
	ModelSponsers dbSponsers;
	MyAdapter1 adapter;
	ModelExpo dbExpo;
	ExpoEntity expoEntity;
	private SwipeRefreshLayout swipeLayout;
	private Tracker tracker;

	public SponsorsListFragment() {
	}

	public SponsorsListFragment(ExpoEntity expoEntity, String fromScope) {
		this.expoEntity = expoEntity;
		this.fromScope = fromScope;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_sponsors, container,
				false);
		mContext = getActivity().getApplicationContext();
		/**
		 * Show when List is Blank
		 */
		emptyAvailable = (TextView) rootView
				.findViewById(R.id.txtNoExpoAvailable);
		// The scope is put in front of the resource text, so fromScope "Sponsor" gives "Sponsor"
		// followed by the "not available" message.
		emptyAvailable.setText(fromScope
				+ getResources().getString(R.string.sponsor_not_available));

		empty = (TextView) rootView.findViewById(R.id.txtNoExpoFound);
		empty.setText(fromScope
				+ getResources().getString(R.string.sponsor_not_found));
		
		// Both empty-list views must already be found here, because setCommonTheme recolours them.
		setCommonTheme();
		swipeLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		dbSponsers = new ModelSponsers(mContext);
		dbAllFavorite = new ModelAllFavorites(mContext);
		dbExpo = new ModelExpo(mContext);
		mListViewNews = (ListView) rootView.findViewById(R.id.listview);
		EDT_SEARCH = (EditText) rootView.findViewById(R.id.Search_Exhibitor_EDT);
		EDT_SEARCH.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Set before filtering so that the getView calls that follow publishResults
				// highlight the current text.
				searchedText = s.toString().toLowerCase();
				try {
					// Clearing the box reloads from the database and swaps in a new adapter,
					// instead of running the filter with an empty constraint.
					if (s.toString().length() == 0) {
						getSponsors();
						adapter = new MyAdapter1(mContext, mListNews);
						adapter.notifyDataSetChanged();
						mListViewNews.setAdapter(adapter);
						if (adapter.isEmpty()) {
							// An empty full list shows the "not available" text, while an empty
							// filter result (publishResults) shows the "not found" text instead.
							empty.setVisibility(View.GONE);
							mListViewNews.setEmptyView(emptyAvailable);
						}
					} else {
						// contains("  ") guarantees at least two characters, so len - 2 is a valid
						// index. Text that ends in two spaces is only logged and the previous
						// results stay. A double space elsewhere in the text still filters.
						if (s.toString().contains("  ")) {
							int len = s.length();
							char lastChar = s.charAt(len - 1);
							char secondLastChar = s.charAt(len - 2);
							if (String.valueOf(lastChar).equals(" ")
									&& String.valueOf(secondLastChar).equals(" ")) {
								Log.i("***************** ",
										"Character sequence contains 2 paces ****************");
							} else {
								// adapter is set in onResume; if it is still null, the exception
								// goes to the catch below and no filtering happens.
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
		mListViewNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				try {
					// The expo id is stored before the details screen opens. A null expoEntity
					// throws here, the catch swallows it, and no screen opens.
					mStore.set("selected_expo_id", expoEntity.getExpoId());
					// Rows are read from mListItemArrayList, not from the adapter.
					// publishResults rebuilds that list in the same order as the rows shown, so
					// a position here maps to the filtered row that was tapped.
					Map<String, String> map = mListItemArrayList.get(position);
					Log.i("&&&&&&&&&&&&& ====>>>",
							"==>>>>news id " + map.get("id"));
					// The cast succeeds only when the database returned HashMap rows. Any other
					// map type goes to the catch, and nothing opens.
					HashMap<String, String> m = ((HashMap<String, String>) map);
					Bundle b = new Bundle();
					Intent intent = new Intent(getActivity(),
							SponsorsDetailsActivity.class);
					// The details activity receives the expo, the tapped row and the scope as
					// extras.
					b.putSerializable("expoEntity", expoEntity);
					b.putSerializable("map", m);
					b.putString("fromScope", fromScope);
					intent.putExtras(b);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		return rootView;
	}

	/** set theme for common layout */
	private void setCommonTheme() {
		// Reads the stored common_theme JSON. An empty or malformed value, or a missing
		// error_text_color key, throws JSONException, and a bad colour string throws
		// IllegalArgumentException. Each of these is caught, so the layout's own colours stay.
		Res res;
		try {
			
			res = new Res(mContext.getResources());
			
			String commonTheme = mStore.get("common_theme", "");
			JSONObject jsonObj = new JSONObject(commonTheme);
			String errorTextColor = jsonObj.getString("error_text_color")
					+ "";
			// An empty colour value leaves both messages with their layout colours.
			if (!errorTextColor.equals("")) {
				emptyAvailable.setTextColor(res.setNewColor( R.color.common_error_text_color,Color.parseColor(errorTextColor))) ;
				empty.setTextColor(res.setNewColor( R.color.common_error_text_color,Color.parseColor(errorTextColor))) ;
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
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onResume uses the tracker, so this lifecycle step must come before it.
		tracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		/** Google Analytics **/
		tracker.set("&cd", getClass().getSimpleName());
		tracker.send(MapBuilder.createAppView().build());
		Log.i("------>>", "news onResume()");
		try{
		String serializedDataFromPreference = mStore.get("expo_entity_data", "");
		// The stored expo replaces any entity passed to the constructor, each time the fragment
		// resumes.
		expoEntity = ExpoEntity.create(serializedDataFromPreference);
		// setText notifies the TextWatcher, whose empty-text branch reloads the sponsors and sets
		// an adapter. The code below then runs on that reloaded list.
		EDT_SEARCH.setText("");
		// An empty full list is loaded again. Otherwise the click list is reset to the full list
		// so that positions match the unfiltered rows of the new adapter.
		if (mListNews.isEmpty()) {
			getSponsors();
			adapter = new MyAdapter1(mContext, mListNews);
			adapter.notifyDataSetChanged();
			mListViewNews.setAdapter(adapter);
			if (adapter.isEmpty()) {
				empty.setVisibility(View.GONE);
				mListViewNews.setEmptyView(emptyAvailable);
			}
		} else {
			mListItemArrayList.clear();
			mListItemArrayList.addAll(mListNews);
			adapter = new MyAdapter1(mContext, mListNews);
			adapter.notifyDataSetChanged();
			mListViewNews.setAdapter(adapter);
		}
		}catch(Exception e){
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
		// Asks the VM for a garbage collection each time the fragment stops.
		System.gc();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Lists are reloaded each time the fragment becomes visible while the search box is empty.
		// The current adapter is not rebuilt here.
		if (isVisibleToUser
				&& (EDT_SEARCH == null || EDT_SEARCH.getText().length() == 0)) {
			try {
				getSponsors();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/** load the selected expo's sponsors for the current scope */
	public void getSponsors() {
		try {
			mListItemArrayList.clear();
			mListNews.clear();
			// "" + fromScope turns null into "null", so equals never throws here.
			if (("" + fromScope).equals("Sponsor")) {
				mListItemArrayList = dbSponsers.getSponsers(
						mStore.get("selected_expo_id", ""), "1");
			} else {
				mListItemArrayList = dbSponsers.getSponsers(
						mStore.get("selected_expo_id", ""), "2");
			}
			if (mListItemArrayList.size() > 0) {
				for (int index = 0; index < mListItemArrayList.size(); index++) {
					mListNews.add(mListItemArrayList.get(index));
				}
				Log.i("mListMainList siz==>", "" + mListNews.size());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Orders maps by the lowercased value under key, so "apple" sorts before "Banana". A missing
	 * value throws NullPointerException.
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
	 * Adapter for listview
	 */
	public class MyAdapter1 extends BaseAdapter {
		private LayoutInflater mInflator;
		/**
		 * The rows currently shown. getCount, getItem and getView read this list, and
		 * publishResults replaces it with the filter result.
		 */
		ArrayList<Map<String, String>> mListItemsDummy;
		/**
		 * The list passed in at construction, which is the fragment's mListNews object. Filtering
		 * reads the full set of rows from it.
		 */
		private ArrayList<Map<String, String>> stringArray;
		private Context context;

		private ImageLoader imloader;

		public MyAdapter1(Context _context,
				ArrayList<Map<String, String>> arr) {
			this.stringArray = arr;
			this.context = _context;
			mInflator = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			mListItemsDummy = new ArrayList<Map<String, String>>();
			// A copy, so that replacing or clearing the shown rows leaves the source list
			// untouched.
			mListItemsDummy.addAll(stringArray);
			imloader = new ImageLoader(context);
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
			// Every item id is 0. The click listener works from the row position instead.
			return 0;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			// A new row is inflated on every call and the recycled view argument is not reused, so
			// setSection never adds a header to a row that already has one.
			View view = null;
			try {
				LayoutInflater inflate = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflate.inflate(
						R.layout.list_item_sponsors,
						null);
				TextView textView = (TextView) view
						.findViewById(R.id.tvnews_title);
				
				TextView tvDeac = (TextView) view.findViewById(R.id.textView1);
				tvDeac.setVisibility(View.VISIBLE);
				// The description is rendered as HTML. An empty value hides its view.
				if (!("" + mListItemsDummy.get(position).get("sponser_desc"))
						.equals("")) {
					tvDeac.setText(Html.fromHtml(""
							+ mListItemsDummy.get(position).get("sponser_desc")));
				} else {
					tvDeac.setVisibility(View.GONE);
				}
				/**
				 * Highlight the searched text in the company name
				 */
				mListItemsDummy.get(position)
						.get("sponser_desc").toLowerCase(Locale.getDefault());
				// The lowercased name is used only to find where the match starts. The span is
				// applied to the original name.
				String listVal = mListItemsDummy.get(position)
						.get("company_name").toLowerCase(Locale.getDefault());
				if (!searchedText.equals("")) {
					searchedText = searchedText.toString().toLowerCase();
					if (listVal.contains(searchedText)) {
						Log.e("test",
								listVal + " contains: " + searchedText);

						try {
							// Worked case: company "Acme Foods" with search "foo" gives listVal
							// "acme foods", startPos 5 and endPos 8, so "Foo" is coloured. If
							// setSpan rejects the range, the catch shows the plain name.
							int startPos = listVal.indexOf(searchedText);
							int endPos = startPos + searchedText.length();
							Spannable spanText = Spannable.Factory
									.getInstance()
									.newSpannable(
											mListItemsDummy.get(position).get(
													"company_name"));
							spanText.setSpan(new ForegroundColorSpan(
									getResources().getColor(
											R.color.searched_string_color)),
									startPos, endPos,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							textView.setText(spanText,
									TextView.BufferType.SPANNABLE);
						} catch (Exception r) {
							textView.setText(mListItemsDummy.get(position).get(
									"company_name"));
							r.printStackTrace();
						}
					} else {
						textView.setText(mListItemsDummy.get(position).get(
								"company_name"));
					}

				} else {

					textView.setText(mListItemsDummy.get(position).get(
							"company_name"));
				}

				ImageView img = (ImageView) view
						.findViewById(R.id.imageView1);
				// The banner logo is used when present. Otherwise the theme's
				// sponsor_default_image is used, or else the thumbnail placeholder. A theme read
				// failure leaves the image view unset.
				if (!("" + mListItemsDummy.get(position).get("banner_logo"))
						.equals("")) {
					imloader.DisplayImage(
							""
									+ mListItemsDummy.get(position).get(
											"banner_logo"), img,
							R.drawable.thumbnail);
				} else {
					try {
						String commonTheme = mStore.get("common_theme", "");
						JSONObject jsonObj = new JSONObject(commonTheme);
						String sponsorDefaultImg = jsonObj
								.getString("sponsor_default_image") + "";
						if (!sponsorDefaultImg.equals(""))
							imloader.DisplayImage(sponsorDefaultImg, img,
									R.drawable.thumbnail);
						else
							imloader.DisplayImage(
									"",
									img, R.drawable.thumbnail);
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				TextView tvdesc = (TextView) view.findViewById(R.id.tvdate);
				// Sponsor rows never show the date field.
				tvdesc.setVisibility(View.GONE);

				LinearLayout header = (LinearLayout) view
						.findViewById(R.id.section);
				LinearLayout rlSession = (LinearLayout) view
						.findViewById(R.id.relsession);
				
				/**
				 * Section header per sponsor type
				 */
				/** Sponsor type with capitalised first letter */
				String sponsorType = mListItemsDummy.get(position).get("sponsor_type");
				// An empty or missing sponsor_type throws here. The outer catch then returns the
				// row as built so far, without its header.
				sponsorType = Character.toUpperCase(sponsorType.charAt(0))
						+ sponsorType.substring(1);

				/** manage header view */
				if (position == 0) {
					// The first row always starts a section.
					setSection(header, sponsorType, rlSession);
				} else {
					// The header is hidden only when the previous row's stored type equals this
					// row's stored or capitalised type. For example, "Gold" after "Gold" and
					// "gold" after "gold" each share one header.
					String preLabel = mListItemsDummy.get(position - 1).get("sponsor_type");
					Log.i("@@@@@@@@@@", "sessionFrg preLabel"
							+ preLabel);
					Log.i("@@@@@@@@", "sessionFrg firstChar" + sponsorType);
					if (!sponsorType.equals(preLabel)
							&& !mListItemsDummy.get(position).get("sponsor_type").equals(preLabel)) {
						setSection(header, sponsorType, rlSession);
					} else {
						header.setVisibility(View.GONE);
					}
				}
				return view;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If any step throws, the partly built row is returned, or a blank View if inflation
			// failed, so the list never receives null.
			return view != null ? view : new View(context);
		}

		/**
		 * This method used to add header view with string section
		 * 
		 * @param header
		 * @param label
		 * @param llSubHeaderContainer
		 */
		private void setSection(LinearLayout header, String label,
				LinearLayout llSubHeaderContainer) {
			// Appends a new text view with the label uppercased in the English locale to the
			// header container. Padding and other sizes are plain pixel values.
			TextView text = new TextView(context);
			text.setTextColor(Color.BLACK);
			text.setText(label.toUpperCase(Locale.ENGLISH));
			text.setAllCaps(true);
			text.setMaxLines(2);
			text.setSingleLine(false);
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setPadding(20, 20, 0, 10);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params1.weight = 1.0f;
			params1.gravity = Gravity.LEFT;
			text.setLayoutParams(params1);
			header.addView(text);
		}

		/**
		 * Index 0 stands for rows whose type begins with a digit, and indexes 1 to 26 stand for
		 * the letters.
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

		/**
		 * Scans from the requested section down to section 0 and returns the first source row
		 * whose sponsor_type first character StringMatcher.match accepts for that section. For
		 * example, section 3 tries 'C', then 'B', then 'A', then the digits 0 to 9.
		 */
		public int getPositionForSection(int section) {
			for (int i = section; i >= 0; i--) {
				for (int j = 0; j < getCount(); j++) {
					if (i == 0) {
						for (int k = 0; k <= 9; k++) {
							if (StringMatcher.match(
									String.valueOf((stringArray.get(j).get("sponsor_type"))
											.charAt(0)), String.valueOf(k)))
								return j;
						}
					} else {
						if (StringMatcher.match(
								String.valueOf((stringArray.get(j).get("sponsor_type"))
										.charAt(0)),
								String.valueOf(mSections.charAt(i))))
							return j;
					}
				}
			}

			// Reached only when the scan finds nothing. It compares each uppercased first
			// character's code with section, so 71 would match 'G'. It returns 0 when section
			// equals the source size, and -1 when nothing matches.
			if (section != stringArray.size()) {
				for (int i = 0; i < stringArray.size(); i++) {
					String l = stringArray.get(i).get("sponsor_type");
					char firstChar = l.toUpperCase().charAt(0);
					if (firstChar == section) {
						return i;
					}
				}
			} else {
				return 0;
			}

			return -1;
		}

		public int getSectionForPosition(int arg0) {
			// Every position reports section 0.
			return 0;
		}

		@SuppressLint("DefaultLocale")
		public Filter getFilter() {
			// A new Filter is made on each call. performFiltering runs off the UI thread and
			// publishResults runs on it, as the Filter contract says.
			Filter filter = new Filter() {

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					if (results != null) {
						try {
							// Both the shown rows and the click list come from the same result, in
							// the same order, which keeps tap positions matched to the rows.
							mListItemsDummy = (ArrayList<Map<String, String>>) results.values;
							mListItemArrayList = new ArrayList<Map<String, String>>(mListItemsDummy);
							MyAdapter1.this.notifyDataSetChanged();
							// An empty result shows the "not found" text instead of the "not
							// available" text.
							if (mListItemsDummy.isEmpty()) {
								emptyAvailable.setVisibility(View.GONE);
								mListViewNews.setEmptyView(empty);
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
					ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();
					if (stringArray == null) {
						stringArray = new ArrayList<Map<String, String>>(
								mListItemsDummy); // keeps the original data
					}
					Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);
					// An empty constraint restores the full list. publishResults refills
					// mListItemArrayList, keeping clicks in step with the rows.
					if (constraint == null || constraint.length() == 0
							|| constraint.equals("")) {
						Log.i("^^^^^^^^^^^^^^^ ",
								"when edit text is blank ^^^^^^^^^^^^");
						results.count = stringArray.size();
						results.values = stringArray;
					} else {
						// Lowercased once, so the matches below compare lowercase names with
						// lowercase text.
						constraint = constraint.toString().toLowerCase();
						for (int i = 0; i < stringArray.size(); i++) {
							// Checks the constraint for a comma, any whitespace, or text between
							// two @ signs. The answer depends only on the constraint, so it is the
							// same for every row. Without any of these, a row matches when one
							// whitespace-separated word of the name contains the text: "food"
							// matches "Acme Foods". Otherwise the whole lowercased name must
							// contain it: "acme f" matches.
							final Pattern pattern = Pattern
									.compile("[,\\s]|@.*@");
							Matcher m = pattern
									.matcher(constraint.toString());
							boolean b = m.find();
							if (!b) {
								String companyName = stringArray.get(i)
										.get("company_name");
								String[] words = companyName.split("\\s+");

								for (String str : words) {
									if (str.toLowerCase().contains(constraint
											.toString())) {
										FilteredArrList.add(stringArray.get(i));
										break;
									} else if (str.toUpperCase().contains(
											constraint.toString())) {
										FilteredArrList.add(stringArray.get(i));
										break;
									} else {
										// Posted for each word that does not match. setEmptyView
										// only shows while the adapter has no rows, so these posts
										// change nothing visible when other rows match.
										mListViewNews.post(new Runnable() {
											@Override
											public void run() {
												emptyAvailable.setVisibility(View.GONE);
												mListViewNews.setEmptyView(empty);
											}
										});
									}
								}
							} else {
								String data = stringArray.get(i).get(
										"company_name");
								if (data.toLowerCase().contains(
										constraint.toString())) {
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
		 * Filters synchronously on the shown list, keeping rows whose sponsor type or company name
		 * contains the text, so "gold" keeps a row of type "Gold". It returns 1 for empty text,
		 * which restores every source row, and 0 otherwise.
		 */
		public int filter(String charText) {
			charText = charText.toLowerCase(Locale.getDefault());

			if (mListItemsDummy.size() > 0) {
				mListItemsDummy.clear();
			}
			int result = 0;
			if (charText.length() == 0) {
				mListItemsDummy.addAll(stringArray);
				result = 1;
			} else {
				for (int i = 0; i < stringArray.size(); i++) {
					String sponsorType = stringArray.get(i).get("sponsor_type");
					String companyName = stringArray.get(i).get("company_name");
					if (sponsorType.toLowerCase(Locale.getDefault()).contains(charText)
							|| companyName.toLowerCase(Locale.getDefault()).contains(
									charText)) {
						mListItemsDummy.add(stringArray.get(i));
					}
				}
			}
			notifyDataSetChanged();
			return result;
		}
	}

	@Override
	public void onRefresh() {
		// A refresh reloads only while the search box is blank after trimming. Otherwise the
		// spinner stops at once and the filtered rows stay.
		if (EDT_SEARCH.getText().toString().trim().length() == 0) {
			getSponsors();
			adapter = new MyAdapter1(mContext, mListNews);
			adapter.notifyDataSetChanged();
			mListViewNews.setAdapter(adapter);
			if (adapter.isEmpty()) {
				empty.setVisibility(View.GONE);
				mListViewNews.setEmptyView(emptyAvailable);
			}
			// After a reload the spinner stays visible for 5000 ms.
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

	/**
	 * Returns true when Double.parseDouble accepts the text, as for "12.5" or "1e3", and false for
	 * text such as "abc". Null input throws NullPointerException, which the catch does not cover.
	 */
	public static boolean isNumeric(String str) {
		boolean bool = false;
		try {
			Double.parseDouble(str);
			bool = true;
		} catch (NumberFormatException nfe) {

		}
		return bool;
	}
}
