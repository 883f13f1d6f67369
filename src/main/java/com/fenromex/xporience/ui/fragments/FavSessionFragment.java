/*
 * Shows the user's favourite sessions from the local session database, on one of two screens
 * picked by headerText: the PD Courses screen keeps only rows flagged is_pdcourse "Yes", and any
 * other header keeps only the rest. getFavSession loads, filters and sorts the rows into
 * mListMainList and builds a new AdapterFavSession. The adapter draws date section headers,
 * highlights the search text, and lets the user unfavourite a row, open its details or toggle
 * attendance. Attendance goes through callAttending, which reports "yes" or "no" back to the row.
 * The fragment and adapter share mListItemArrayList, searchedText and the adapter field.
 * onCreateView must create the views and database models before onResume or the search box can
 * call getFavSession.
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
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExhibitor;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelSession;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.ui.SessionDetailsTabActivty;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The system recreates a fragment through the empty constructor, so a recreated instance has
 * headerText "" and a null expoEntity, and its empty-state texts fall back to the session wording.
 */
@SuppressLint("ValidFragment")
public class FavSessionFragment extends XPFragment implements
		SwipeRefreshLayout.OnRefreshListener {

	ListView mListView;
	public EditText EDT_SEARCH;
	ModelExhibitor dbexhibitor;
	ModelExpo dbExpo;
	ModelSession dbSession;
	ModelAllFavorites dbAllFavorite;
	TextView empty;
	TextView emptyView;
	/**
	 * Working list: getFavSession replaces it with the database result, publishResults refills it
	 * with filter results, and row clicks read it by position.
	 */
	ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();
	/**
	 * Sorted list passed to the adapter; onResume reuses it instead of querying again while it is
	 * not empty.
	 */
	ArrayList<Map<String, String>> mListMainList = new ArrayList<Map<String, String>>();
	ArrayList<ExpoEntity> mListExpoBean = new ArrayList<ExpoEntity>();

	/**
	 * Lower-cased copy of the search box text, set on each keystroke before filtering so getView
	 * can highlight the match in each title.
	 */
	String searchedText = "";
	AdapterFavSession adapter;
	private SwipeRefreshLayout swipeLayout;
	LinearLayout ll;
	ExpoEntity expoEntity;
	Context mContext;

	/**
	 * Outcome of the latest attendance request, "yes" or "no", handed to the caller's listener.
	 */
	private String isSuccessAtt = "yes";
	/**
	 * Static, so every instance shares one queue; callAttending creates it lazily from the
	 * application context.
	 */
	private static RequestQueue mAttendQueue;
	/**
	 * Screen label: "PD Courses" (any case) selects course rows and any other value excludes them;
	 * a singular form of it also goes into the empty-state texts.
	 */
	private String headerText = "";

	public FavSessionFragment(ExpoEntity expoEntity, String headerText) {
		this.expoEntity = expoEntity;
		this.headerText = headerText;
	}

	// empty constructor
	public FavSessionFragment() {
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		final View rootView = inflater.inflate(R.layout.fragment_fav_session, container, false);
		// Application context used by the adapter, the database models and the theme lookup.
		mContext = getActivity().getApplicationContext();

		empty = (TextView) rootView.findViewById(R.id.txtNoFavExpo);
		emptyView = (TextView) rootView.findViewById(R.id.txtNoExpo);

		try {
			String tempHeaderTxt = "";
			// Prefixing "" makes a null header read as "null" instead of throwing in equals.
			if (!("" + headerText).equals("")) {

				try {
					// Drops one trailing "s" to get a singular label, e.g. "Sessions" becomes
					// "Session" and "PD Courses" becomes "PD Course".
					if (headerText.endsWith("s")) {
						tempHeaderTxt = headerText.substring(0,
								headerText.length() - 1);
					} else {
						tempHeaderTxt = headerText;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The label is prepended to the layout's own text, which works because the view is
				// freshly inflated on every onCreateView.
				empty.setText(getActivity().getResources().getString(
						R.string.no_fav)
						+ " " + tempHeaderTxt + empty.getText().toString());
				emptyView.setText("Favourite " + tempHeaderTxt
						+ emptyView.getText().toString());
			} else {
				empty.setText("No favourite session"
						+ empty.getText().toString());
				emptyView.setText("Favourite Session"
						+ emptyView.getText().toString());
			}
		} catch (Resources.NotFoundException e) {

			empty.setText("No favourite session" + empty.getText().toString());
			emptyView.setText("Favourite Session"
					+ emptyView.getText().toString());

			e.printStackTrace();
		}

		// Needs empty, emptyView and mContext to be assigned, so it must run after them.
		setCommonTheme();

		ll = (LinearLayout) rootView.findViewById(R.id.ll);

		// -------------------------------------------REFRESH----------------------------------------------
		swipeLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		// Pulling the list down calls onRefresh on this fragment.
		swipeLayout.setOnRefreshListener(this);

		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// The models must exist before the search watcher or onResume reaches getFavSession, which
		// reads dbSession.
		dbExpo = new ModelExpo(getActivity().getApplicationContext());
		dbAllFavorite = new ModelAllFavorites(getActivity()
				.getApplicationContext());
		dbexhibitor = new ModelExhibitor(getActivity()
				.getApplicationContext());
		dbSession = new ModelSession(getActivity());

		mListView = (ListView) rootView.findViewById(R.id.listview);
		EDT_SEARCH = (EditText) rootView.findViewById(R.id.Search_Exhibitor_EDT);
		EDT_SEARCH.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Updated before filtering so the rows redrawn for the new results highlight the
				// current query.
				searchedText = s.toString().toLowerCase();
				try {
					// An empty box reloads from the database instead of filtering, which also
					// restores the date and time sort.
					if (s.toString().length() == 0) {
						getFavSession();
					} else {
						// Text ending in two spaces is ignored and the list stays as it is: "ab  "
						// only logs, but "a  b" still filters because its last two characters are
						// not both spaces.
						if (s.toString().contains("  ")) {
							final int last = s.length();
							final char laststr = s.charAt(last - 1);
							final char charBeforeLaststr = s.charAt(last - 2);
							if (String.valueOf(laststr).equals(" ")
									&& String.valueOf(charBeforeLaststr).equals(
											" ")) {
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
		return rootView;
	}

	// ---------------------------------------------------------setCommonTheme------------------------------------
	private void setCommonTheme() {
		try {
			Res res = new Res(mContext.getResources());
			// An empty or malformed common_theme string or a missing error_text_color key raises
			// JSONException. An unparsable colour raises IllegalArgumentException. In each case
			// the layout colours stay.
			String commonTheme = mStore.get("common_theme", "");
			JSONObject jsonObj = new JSONObject(commonTheme);
			String _errTxtColor = "" + jsonObj.getString("error_text_color");
			if (!_errTxtColor.equals("")) {
				// The same parsed colour is applied to both empty-state texts.
				empty.setTextColor(res.setNewColor(
						R.color.common_error_text_color,
						Color.parseColor(_errTxtColor)));
				emptyView.setTextColor(res.setNewColor(
						R.color.common_error_text_color,
						Color.parseColor(_errTxtColor)));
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
		Log.i("------>>", "Fav Session onpause()");
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			Log.i("------>>", "session onResume()");

			// Clears any query left from before, so the rebuilt list is neither filtered nor
			// highlighted.
			EDT_SEARCH.setText("");

			// With nothing cached the rows come from the database. Otherwise the cached list is
			// sorted again with key session_date, which orders by date only, and rows on the same
			// date keep their current order because Collections.sort is stable.
			if (mListMainList.isEmpty()) {
				getFavSession();
			} else {
				// The working list gets the cached rows in their order before this sort.
				mListItemArrayList.clear();
				mListItemArrayList.addAll(mListMainList);

				Collections.sort(mListMainList, new MapComparator("session_date"));

				adapter = new AdapterFavSession(mContext, mListMainList);
				adapter.notifyDataSetChanged();
				mListView.setAdapter(adapter);
				mListView.setFastScrollEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// -----------------------------------------------------------geSession--------------------------------------
	private void getFavSession() {
		try {

			mListItemArrayList.clear();
			mListMainList.clear();

			// Replaces the list reference with the database result, so the clear above only
			// emptied the previous list. Every row must carry is_pdcourse; a missing value throws,
			// and the catch below then shows the empty state.
			mListItemArrayList = dbSession.getFavSession(headerText);
			if (mListItemArrayList.size() > 0) {
				if(headerText.equalsIgnoreCase("PD Courses")){
					// Stepping i back after a removal rechecks the row that shifted into slot i.
					// For example, with rows [A no, B no, C yes], A is removed, i returns to 0 and
					// B is checked next, and only C remains.
					for (int i = 0; i < mListItemArrayList.size(); i++) {
						if(!mListItemArrayList.get(i).get("is_pdcourse").equalsIgnoreCase("Yes")) {
							mListItemArrayList.remove(i);
							i--;
						}
					}
				}else{
					for (int i = 0; i < mListItemArrayList.size(); i++) {
						if(mListItemArrayList.get(i).get("is_pdcourse").equalsIgnoreCase("Yes")) {
							mListItemArrayList.remove(i);
							i--;
						}
					}

					// Collections.sort is stable, so reversing first decides the order of rows
					// whose session_date and start_time are equal once the sort below runs. PD
					// Courses rows skip the reverse and keep the database order for ties.
					Collections.reverse(mListItemArrayList);
				}

				// Copied into a separate list so the sort below leaves mListItemArrayList in its
				// filtered order.
				for (int i = 0; i < mListItemArrayList.size(); i++) {
					mListMainList.add(mListItemArrayList.get(i));
				}

				// Orders rows by session date, then by start time.
				Collections.sort(mListMainList, new MapComparator("start_time"));

				adapter = new AdapterFavSession(mContext, mListMainList);
				adapter.notifyDataSetChanged();
				mListView.setAdapter(adapter);
				mListView.setFastScrollEnabled(true);
			} else {
				// No favourites at all: an adapter over the empty list is set so the ListView
				// shows `empty`, with emptyView hidden.
				mListView.setAdapter(adapter = new AdapterFavSession(mContext, mListMainList));
				emptyView.setVisibility(View.GONE);
				mListView.setEmptyView(empty);
			}

			// Covers the case where the database returned rows but the PD filter removed all of
			// them, which the size check above cannot see.
			if (adapter.isEmpty()) {
				emptyView.setVisibility(View.GONE);
				mListView.setEmptyView(empty);
			}
		} catch (Exception e) {
			// Any failure while loading shows the empty state and leaves the current adapter
			// attached.
			emptyView.setVisibility(View.GONE);
			mListView.setEmptyView(empty);
		}
	}

	/**
	 * True when Double.parseDouble accepts the text, e.g. "3.5" or "1e3", and false on
	 * NumberFormatException. A null argument throws NullPointerException, which is not caught
	 * here.
	 */
	public static boolean isNumeric(String str) {
		boolean r = false;
		try {
			Double.parseDouble(str);
			r = true;
		} catch (NumberFormatException e) {
		}
		return r;
	}

	/**
	 * This compares session_date, then the values as lowercase strings; a value that reads as a
	 * 12-hour time ("09:30 AM") compares as its 24-hour "HH:mm", so "9:00 am" sorts before
	 * "10:00 am". Every row must contain the key, or compare throws.
	 */
	class MapComparator implements Comparator<Map<String, String>> {
		/**
		 * Row key compared after session_date, e.g. "start_time".
		 */
		private final String key;

		public MapComparator(String key) {
			this.key = key;
		}

		@Override
		public int compare(Map<String, String> first,
						   Map<String, String> second) {

			return Utils.sessionSortKey(first.get("session_date"), first.get(key))
					.compareTo(Utils.sessionSortKey(second.get("session_date"), second.get(key)));

		}
	}

	/**
	 * Keeps stringArray, the list it was given (the fragment's mListMainList), and
	 * mListItemsDummy, its own copy that is displayed and replaced by filter results. Each filter
	 * pass starts again from stringArray, so earlier queries never narrow later ones.
	 */
	public class AdapterFavSession extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflator;
		private ArrayList<Map<String, String>> stringArray;
		ArrayList<Map<String, String>> mListItemsDummy;

		/**
		 * Shared by all rows: getView overwrites it for each bound row and the attendance handlers
		 * write it after a response.
		 */
		String isAttending = "0";

		public AdapterFavSession(Context _context,
								 ArrayList<Map<String, String>> arr) {
			this.stringArray = arr;
			context = _context;
			mInflator = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Separate copy so the filter can swap the displayed rows without changing
			// stringArray.
			mListItemsDummy = new ArrayList<>();
			mListItemsDummy.addAll(stringArray);

		}

		@Override
		public int getCount() {
			// The count, items and rows all come from the displayed copy, not from stringArray.
			return mListItemsDummy.size();
		}

		@Override
		public Object getItem(int position) {
			return mListItemsDummy.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, so setSection's
			// addView never stacks a second label on a reused header.
			final View view = mInflator.inflate(R.layout.list_item_session, null);


			final LinearLayout header = (LinearLayout) view.findViewById(R.id.section);
			String status = mListItemsDummy.get(position).get("title");
			String startDate = mListItemsDummy.get(position).get("start_time");
			String dateofSession = mListItemsDummy.get(position).get("session_date");

			final CheckBox chkAttend = (CheckBox) view.findViewById(R.id.checkBox1);

			// Every row needs session_attending; only "1" checks the box.
			isAttending = mListItemsDummy.get(position).get("session_attending");
			Log.i("isAttending for pos-- " + position, " isAttending "
					+ isAttending);

			if (isAttending.equals("1")) {
				chkAttend.setChecked(true);
			} else {
				chkAttend.setChecked(false);
			}
			String newDateString = "";
			// Re-formats the stored yyyy-MM-dd date as dd MMM yyyy for the header; a parse failure
			// leaves the label empty.
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			Date dt1 = null;
			try {
				dt1 = sdf1.parse(mListItemsDummy.get(position)
						.get("session_date"));
				sdf1.applyPattern("dd MMM yyyy");
				newDateString = sdf1.format(dt1);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

			final DateFormat df2 = new SimpleDateFormat("EEE",	Locale.getDefault());
			if (dt1 != null) {
				df2.format(dt1);
			}
			final String label = newDateString;

			// A header appears on the first row and wherever the date label differs from the
			// previous row's. This gives one header per date only while the list is sorted by
			// date.
			if (position == 0)
				setSection(header, newDateString);
			else {

				String prevLabel = "";
				SimpleDateFormat prevSdf1 = new SimpleDateFormat("yyyy-MM-dd",
						Locale.US);
				try {
					Date dt2 = prevSdf1.parse(mListItemsDummy.get(position - 1).get("session_date"));
					prevSdf1.applyPattern("dd MMM yyyy");
					prevLabel = prevSdf1.format(dt2);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}

				if (label.equals(prevLabel))
					header.setVisibility(View.GONE);
				else
					setSection(header, newDateString);
			}

			TextView text = (TextView) view.findViewById(R.id.textView);
			// Match against the lower-cased title. Only the first occurrence is coloured: "cat" in
			// "Cats and cat" colours characters 0 to 3 of the original title.
			final String listItemText = mListItemsDummy.get(position).get("title").toLowerCase(Locale.getDefault());
			if (!searchedText.equals("")) {

				searchedText = searchedText.toString().toLowerCase();
				if (listItemText.contains(searchedText)) {
					Log.e("test", listItemText + " contains: " + searchedText);

					try {
						final int startPos = listItemText.indexOf(searchedText);
						final int endPos = startPos + searchedText.length();

						Spannable spanText = Spannable.Factory.getInstance().newSpannable(
								mListItemsDummy.get(position).get("title"));

						spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)), startPos,
								endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						text.setText(spanText, TextView.BufferType.SPANNABLE);
					} catch (Exception e) {
						text.setText(mListItemsDummy.get(position).get("title"));
						e.printStackTrace();
					}
				} else {
					text.setText(mListItemsDummy.get(position).get("title"));
				}
			} else {
				text.setText(mListItemsDummy.get(position).get("title"));
			}

			TextView tvDate = (TextView) view.findViewById(R.id.textView1);

			System.out.println("######getViewDate is"
					+ mListItemsDummy.get(position).get("start_time"));
			// The time line is hidden when the start or end value is an empty string; otherwise it
			// reads "start to end".
			if (("" + mListItemsDummy.get(position).get("start_time")).equals("") || ("" + mListItemsDummy.get(position).get("end_time")).equals("")) {
				tvDate.setVisibility(View.GONE);
			} else {
				tvDate.setVisibility(View.VISIBLE);
				tvDate.setText(mListItemsDummy.get(position).get("start_time")
						+ " to " + mListItemsDummy.get(position).get("end_time"));
			}

			TextView tvBooth = (TextView) view.findViewById(R.id.textView2);
			tvBooth.setText(mListItemsDummy.get(position).get("location"));
			TextView tvType = (TextView) view.findViewById(R.id.textView3);
			// Session type shown upper-cased with two spaces on each side as a badge.
			tvType.setText(("  "
					+ mListItemsDummy.get(position).get("session_type") + "  ")
					.toUpperCase());


			TextView tvexpo = (TextView) view.findViewById(R.id.textView4);
			tvexpo.setVisibility(View.VISIBLE);
			final String expoId = mListItemsDummy.get(position).get("expo_id");
			Log.i("expoID==>>", "" + expoId);
			// Looks up the expo name in the database each time a row is bound.
			final Map<String, String> aMap1 = dbExpo.getExpoDetails(expoId);
			Log.i("expoID name ==>>", "" + aMap1.get("name"));
			tvexpo.setText(aMap1.get("name"));


			try {
				// A colour stored without "#" gets one, so "ff0000" becomes "#ff0000". An
				// unparsable value throws IllegalArgumentException, which is caught and leaves the
				// default text colour.
				if (!("" + mListItemsDummy.get(position).get("text_color")).equals("")) {
					String txtColor;
					if (mListItemsDummy.get(position).get("text_color")
							.contains("#")) {
						txtColor = ""
								+ mListItemsDummy.get(position).get("text_color");
					} else {
						txtColor = "#"
								+ mListItemsDummy.get(position).get("text_color");
					}
					Log.i("@@@@@@@@@@",
							"sessionFrg txtColor" + txtColor);
					tvType.setTextColor(Color.parseColor("" + txtColor));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A row's own color_code takes precedence. Only rows without one get a colour from
			// their session_type, and unknown types use the default colour.
			if (!("" + mListItemsDummy.get(position).get("color_code"))
					.equals("")) {
				String color;
				if (mListItemsDummy.get(position).get("color_code").trim()
						.contains("#")) {
					color = ""
							+ mListItemsDummy.get(position).get("color_code")
							.trim();
				} else {
					color = "#"
							+ mListItemsDummy.get(position).get("color_code")
							.trim();
				}
				tvType.setBackgroundColor(Color.parseColor("" + color));
			} else if (mListItemsDummy.get(position).get("session_type").trim()
					.equalsIgnoreCase("College")) {
				// College
				tvType.setBackgroundColor(getResources().getInteger(
						R.color.color_session_college));

			} else if (mListItemsDummy.get(position).get("session_type").trim()
					.equalsIgnoreCase("Event")) {
				// Event
				tvType.setBackgroundColor(getResources().getInteger(
						R.color.color_session_event));

			} else if (mListItemsDummy.get(position).get("session_type").trim()
					.equalsIgnoreCase("Talk")) {
				// Talk
				tvType.setBackgroundColor(getResources().getInteger(
						R.color.color_session_talk));

			} else if (mListItemsDummy.get(position).get("session_type").trim()
					.equalsIgnoreCase("Conference")) {
				// Conference
				tvType.setBackgroundColor(getResources().getInteger(
						R.color.color_session_conference));
			} else if (mListItemsDummy.get(position).get("session_type").trim()
					.equalsIgnoreCase("company")) {
				// company
				tvType.setBackgroundColor(getResources().getInteger(
						R.color.color_session_company));
			} else if (mListItemsDummy.get(position).get("session_type").trim()
					.equalsIgnoreCase("workshop")) {
				// workshop
				tvType.setBackgroundColor(getResources().getInteger(
						R.color.color_session_workshop));
			} else if (mListItemsDummy.get(position).get("session_type").trim()
					.equalsIgnoreCase("career")) {
				// career
				tvType.setBackgroundColor(getResources().getInteger(
						R.color.color_session_career));
			} else {
				// Other
				tvType.setBackgroundColor(getResources().getInteger(
						R.color.color_session_default));

			}

			// Every listed row is a favourite, so the toggle starts checked.
			final ToggleButton bfav = (ToggleButton) view.findViewById(R.id.row_exhibitors_list_new_btn_favourite);
			bfav.setChecked(true);
			bfav.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String isFav = "0";
					if (!bfav.isChecked()) {
						isFav = "0";

						// Unchecking writes "0" for this session into the favourites table.
						dbAllFavorite.updateOrInsertAllFavorite(expoId,
								"session", mListItemsDummy.get(position)
										.get("session_id"), isFav);

						// Reloading builds a new adapter from the database, so the unfavourited
						// row disappears.
						getFavSession();

					}

					Map<String, String> i = mListItemsDummy.get(position);
					i.put("is_favourite", isFav);
					mListItemsDummy.set(position, i);

					mListItemsDummy.get(position)
							.put("is_favourite", isFav);

					// The adapter field refers to the latest adapter, which getFavSession may just
					// have replaced.
					adapter.notifyDataSetChanged();

				}// end of onClick
			});
			final RelativeLayout relSession = (RelativeLayout) view.findViewById(R.id.relsession);
			relSession.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Stores the chosen expo before the details screen opens.
					mStore.set("selected_expo_id",	mListItemsDummy.get(position).get("expo_id"));
					Log.i("expoId set-->> ",
							""
									+ mListItemsDummy.get(position).get(
									"expo_id"));
					// Copies the expo row into an ExpoEntity, which is stored serialized under
					// expo_entity_data and also passed in the Bundle.
					Map<String, String> aMap = dbExpo.getExpoDetails(mListItemsDummy.get(position).get("expo_id"));

					final ExpoEntity mExpoEntity = new ExpoEntity();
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
					mExpoEntity.setIsFavourite(aMap.get("isFavourite"));
					mExpoEntity.setEndUsersExpoId(aMap.get("endUsersExpoId"));
					mExpoEntity.setExpoType(aMap.get("expoType"));

					final Map<String, String> mapNews = mListItemArrayList.get(position);
					Log.i("&&&&&&&&&&&&& ====>>>", "==>>>>news id "
							+ mapNews.get("id"));
					String LastMDate = dbExpo.getLastMDateExpo(mExpoEntity.getExpoId());
					// An empty or "null" last-modified value becomes "1" before the data refresh,
					// which runs only when a connection is found.
					if (LastMDate.length() == 0 || LastMDate == null
							|| LastMDate.equals("null")) {
						LastMDate = "1";
					}

					boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());
					if (isnet) {
						Utils.getAllData(LastMDate, mExpoEntity.getExpoId(), mContext);
					}

					final String expoEntityStr = mExpoEntity.serialize();
					mStore.set("expo_entity_data", expoEntityStr);
					Globals.mTab2 = "session";

					Log.i("***************** ",
							"Globals.mflow2 mFragmentflow favSession ====="
									+ "> " + Globals.mTab2);

					final Bundle b = new Bundle();
					final Intent i = new Intent(getActivity(),
							SessionDetailsTabActivty.class);

					// The cast needs rows to be HashMap instances; any other Map type throws
					// ClassCastException.
					HashMap<String, String> map = (HashMap<String, String>) mListItemsDummy.get(position);

					b.putSerializable("expoEntity", mExpoEntity);
					b.putString("sessionId", mListItemsDummy.get(position).get("session_id"));
					b.putString("filterdate", "");
					b.putString("headerText", headerText);
					b.putSerializable("map", map);
					i.putExtras(b);
					startActivity(i);
				}
			});

			// Users with type "7" or "2" get no attendance box.
			if (mStore.get("user_type", "").equals("7") || mStore.get("user_type", "").equals("2")) {
				chkAttend.setVisibility(View.GONE);
			}

			chkAttend.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The box has already flipped when onClick runs. Checking sends status "1" at
					// once, while unchecking asks for confirmation first.
					boolean bool = ((CheckBox) v).isChecked();
					if (bool) {

						if (Utils.checkeInternetConnection(mContext)) {
							// The box stays checked while the request runs. On "yes" the row's map
							// is updated and the list redrawn, and on "no" the box is unchecked
							// again.
							callAttending("1", mListItemsDummy.get(position).get("session_id"), expoId, new Response.Listener<String>() {
							@Override
							public void onResponse(String isSucess) {

							if (isSucess.equals("yes")) {
								chkAttend.setChecked(true);
								isAttending = "1";

								Map<String, String> i = mListItemsDummy.get(position);
								i.put("session_attending", isAttending);
								mListItemsDummy.set(position, i);

								mListItemsDummy.get(position).put("session_attending", isAttending);
								adapter.notifyDataSetChanged();
							} else {
								chkAttend.setChecked(false);
								isAttending = "0";
							}
							}
							});

						} else {
							// Offline: the box goes back to unchecked and a toast explains why.
							chkAttend.setChecked(false);
							isAttending = "0";

							Toast.makeText(mContext,
									getResources().getString(R.string.no_internet),
									Toast.LENGTH_LONG).show();
						}
					} else {

						if (Utils.checkeInternetConnection(mContext)) {

							// The dialog cannot be cancelled, so the user must answer yes or no.
							final XPAlertBox d = XPAlertBox.getInstance("" + getResources().getString(R.string.app_name_sha), getResources().getString(R.string.alert_session_attending), Globals.B_POSITIVE_YES, Globals.B_NEGATIVE_NO);
							d.setCancelable(false);
							d.setXPDialogListener(new XPAlertBox.XPAlertBoxListener() {

								@Override
								public void onYesClick() {
									d.dismiss();
									// Connectivity is checked again because the dialog can stay
									// open for a while.
									if (Utils.checkeInternetConnection(mContext)) {

										callAttending("0", mListItemsDummy.get(position).get("session_id"), expoId, new Response.Listener<String>() {
										@Override
										public void onResponse(String isSucess) {

										// On "yes" the row stays unchecked and its map is updated;
										// on "no" the box is checked again.
										if (isSucess.equals("yes")) {
											chkAttend.setChecked(false);
											isAttending = "0";

											Map<String, String> i = mListItemsDummy.get(position);
											i.put("session_attending", isAttending);
											mListItemsDummy.set(position, i);

											mListItemsDummy.get(position).put(
													"session_attending",
													isAttending);
											adapter.notifyDataSetChanged();
										} else {
											chkAttend.setChecked(true);
											isAttending = "1";
										}
										}
										});

									} else {
										chkAttend.setChecked(true);
										isAttending = "1";

										Toast.makeText(
												mContext,
												getResources().getString(
														R.string.no_internet),
												Toast.LENGTH_LONG).show();
									}
								}

								@Override
								public void onNoClick() {
									// Declining restores the checked state without a request.
									chkAttend.setChecked(true);
									isAttending = "1";
									d.dismiss();
								}

							});
							d.show(getChildFragmentManager(), "EXIT_DIALOG");
						} else {
							// Offline when unchecking: the box is checked again and a toast
							// explains why.
							chkAttend.setChecked(true);
							isAttending = "1";

							Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
						}
					}
				}
			});
			return view;
		}

		/**
		 * Adds a black, padded label view to the row's header container.
		 */
		private void setSection(LinearLayout header, String label) {
			TextView textView = new TextView(context);
			textView.setTextColor(Color.BLACK);
			textView.setText(label);
			textView.setPadding(20, 5, 0, 5);
			header.addView(textView);

		}

		/**
		 * Scans stringArray for the first row whose upper-cased start_time begins with the
		 * character whose code equals section. For example, section 49 ('1') matches "10:00 AM".
		 * It returns 0 when section equals the list size and -1 when no row matches.
		 */
		@SuppressLint("DefaultLocale")
		public int getPositionForSection(int section) {
			if (section == stringArray.size())
				return 0;

			for (int i = 0; i < stringArray.size(); i++) {
				String l = stringArray.get(i).get("start_time");
				char firstChar = l.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}

		/**
		 * Every position maps to section 0.
		 */
		public int getSectionForPosition(int position) {
			return 0;
		}

		public Object[] getSections() {
			return null;
		}

		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

		@SuppressLint("DefaultLocale")
		public Filter getFilter() {

			// A new Filter is built on each call. performFiltering runs on a worker thread and
			// publishResults on the UI thread.
			final Filter filter = new Filter() {
				@SuppressWarnings({ "unchecked", "deprecation" })
				@Override
				protected void publishResults(CharSequence constraint,
											  FilterResults results) {
					if (results != null) {
						try {
							// Replaces the displayed rows and mirrors them into
							// mListItemArrayList, which row clicks read by position.
							mListItemsDummy = (ArrayList<Map<String, String>>) results.values;
							mListItemArrayList.clear();
							mListItemArrayList.addAll(mListItemsDummy);
							notifyDataSetChanged();

							// No matches: the ListView switches its empty view to emptyView.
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

					final FilterResults results = new FilterResults();
					final ArrayList<Map<String, String>> FilteredArrList = new ArrayList<>();

					// Rebuilds the source from the displayed rows if it was ever null.
					if (stringArray == null) {
						stringArray = new ArrayList<>(mListItemsDummy);
					}
					Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);
					// A blank query restores the full list; publishResults refills mListItemArrayList with it.
					if (constraint == null || constraint.length() == 0 || constraint.equals("")) {

						Log.i("^^^^^^^^^^^^^^^ ",
								"when edit text is blank ^^^^^^^^^^^^");
						// The blank-query result is stringArray itself, not a copy.
						results.count = stringArray.size();
						results.values = stringArray;
					} else {

						// The query is lower-cased once here, so later word and title checks
						// compare lower-case text against it.
						constraint = constraint.toString().toLowerCase();

						for (int i = 0; i < stringArray.size(); i++) {
							// a comma, whitespace or text between two '@' means the whole title is matched instead of single words
							final Pattern p = Pattern.compile("[,\\s]|@.*@");
							// The pattern depends only on the query, so every row takes the same
							// branch. "ja" has no comma or space and so matches "Java Basics" word
							// by word. "java b" has a space and so matches on the whole
							// lower-cased title, which contains it.
							final Matcher m = p.matcher(constraint.toString());
							boolean matches = m.find();
							if (!matches) {

								String data = stringArray.get(i).get("title");
								Log.i("title", "" + data);
								String words[] = data.split("\\s+");
								for (String word : words) {
									if (word.toLowerCase().contains(constraint.toString())) {

										Log.i("str 1  " + word, "constraint " + constraint);

										// The break adds the row at most once, even when several
										// of its words match.
										FilteredArrList.add(stringArray.get(i));
										break;

									} else if (word.toUpperCase().contains(constraint.toString())) {
										Log.i("str 2  " + word, "constraint " + constraint);

										FilteredArrList.add(stringArray.get(i));
										break;
									} else {
										// Each non-matching word posts to the UI thread, because
										// this method is not on it, to make emptyView the list's
										// empty view.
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
								String data = stringArray.get(i).get("title");
								if (data.toLowerCase().contains(constraint
										.toString())) {
									Log.i("data 3  " + data, "constraint "
											+ constraint);
									FilteredArrList.add(stringArray.get(i));
								}
							}
						}
						// The count and values come from the same list, so publishResults sees a
						// consistent result.
						results.count = FilteredArrList.size();
						results.values = FilteredArrList;
					}
					return results;
				}
			};
			return filter;
		}
	}

	@Override
	public void onRefresh() {
		// Reloading only when the search box is empty keeps an active filter's results in place.
		// After a reload the spinner is cleared after a fixed 5000 ms, not when loading ends.
		if (EDT_SEARCH.getText().toString().trim().length() == 0) {
			getFavSession();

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
	public void onStart() {
		super.onStart();
		// Analytics are started here and stopped in onStop, so the two calls stay paired with
		// visibility.
		Utils.startAnalytics(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(getActivity());
		// Only a hint to the runtime to collect garbage; it may do nothing.
		System.gc();
	}

	// ----------------------------------- callAttending --------------------------------------

	public void callAttending(final String status, final String sesId, final String eventId,
			final Response.Listener<String> onResult) {
		NetworkUtils.isConnectingToInternet(mContext);

		// Builds a GET request carrying the stored end_user_id, the event id, the session id and
		// the attending status ("1" or "0").
		String url = "https://events-api.example/WTC2018/XPAPI/user.php?operation=userAttendingSession&user_id="
				+ mStore.get("end_user_id", "") + "&event_id="
				+ eventId + "&session_id="
				+ sesId + "&attending_status=" + status;
		Log.i("---->", "---> getAttendees url ===>" + url);

		Log.i("url i am attending", "->" + url);
		// The progress dialog is hidden on success, on a parse failure and on a network error.
		showProgressDialog("Please wait...");
		if (mAttendQueue == null) {
			mAttendQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
		}
		RequestQueue mRequestQueue = mAttendQueue;
		Utils.clearVollyCache();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject data) {
						hideProgressDialog();
						Log.i("resp--i am attending>  ", "load-->" + data);
						try {
							// A missing or non-integer "message" throws JSONException, which is
							// caught and reported as "no".
							int responseCode = data.getInt("message");
							// Only code 6 counts as success, and only then is the attending status
							// saved in the local session table.
							if (responseCode == 6) {
								isSuccessAtt = "yes";
								// store attending status in session db
								dbSession.updateAttending(sesId, status);

							} else {
								isSuccessAtt = "no";

							}
						} catch (Exception e) {
							hideProgressDialog();
							isSuccessAtt = "no";
						}
						// The listener is always called with the outcome, and a null listener is
						// skipped.
						if (onResult != null) {
							onResult.onResponse(isSuccessAtt);
						}
					}

				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
						Log.d("onErrorResponse  get tips ", "load-->" + error);
						// Network errors and timeouts report "no", so the caller puts the box
						// back.
						isSuccessAtt = "no";
						if (onResult != null) {
							onResult.onResponse(isSuccessAtt);
						}

					}

				}
		);

		// Waits 15000 ms per attempt, with Volley's default retry count and backoff multiplier.
		int socketTimeout = 15000;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		jsonObjReq.setRetryPolicy(policy);
		mRequestQueue.add(jsonObjReq);
	}

}
