/*
 * Lists the leads recorded for the signed-in user at one expo, with a search box, pull-to-refresh,
 * a detail dialog per lead and an export of every lead to an .xls report. getAllLeads is the one
 * loading path: it queries dbRegister with the stored end_user_id, user_type, the expo id and the
 * search text, copies the rows into items and alist, and builds a new adapter over alist. Search
 * typing, becoming visible, resuming, pulling to refresh and the sync-complete broadcast all go
 * through it. onResume also parses cached industry JSON into mIndustries, which generateXls uses
 * to turn industry ids into names. expoEntity must be set, by the two-argument constructor or by
 * saved state, before onCreateView runs, because that method and every query read its expo id.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelLeads;
import com.fenromex.xporience.db.ModelRegister;
import com.fenromex.xporience.db.WriteExcel;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.entities.KeyValue;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.service.ExpoService;

import com.fenromex.xporience.utils.NativeIntents;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.RoundedImageView;
import com.fenromex.xporience.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jxl.write.WriteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so the pull gesture on swipe_container calls
 * onRefresh on this fragment.
 */
public class MyLeadListNewFragment extends XPFragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Set in onCreateView; setUserVisibleHint treats null as "view not built yet" and skips
	 * loading.
	 */
	View rootView;
	private ModelLeads dbLeads;
	private Button btnCreateXls;
	public static ArrayList<Map<String, String>> navDrawerItems;
	/**
	 * Static, so it is shared by every instance; onPause chooses the transition by whether it
	 * equals 1 and then always resets it to 0.
	 */
	public static int animnext = 0;
	/**
	 * The list the adapter is built over; getAllLeads clears and refills it, and onResume rebuilds
	 * the adapter from it when it still holds rows.
	 */
	ArrayList<Map<String, String>> alist;
	/**
	 * Non-null only after setUserVisibleHint started ExpoService while online; onPause uses it as
	 * the sign that the service and the receiver need stopping.
	 */
	Intent serviceIntentExpo;
	View viewButton;
	EditText search;
	/**
	 * Rows of the last query, kept separately from alist; the export button refuses to export when
	 * it is empty, and generateXls overwrites it with the full unfiltered list.
	 */
	ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();
	String leadId = "";
	ListView listView1;
	int y = 0;
	private View listFooter;
	private ModelRegister dbRegister;
	/**
	 * Two empty views: emptyAvl (txtNoLead) when the user has no leads at all, emptyFound
	 * (txtNoLeadFound) when a search matched nothing.
	 */
	TextView emptyAvl, emptyFound;
	MyAddapter myadapter;
	int listidex = 0;
	Map<String, String> stringList = new HashMap<String, String>();
	private TextView noteInfo;
	private Context mContext;
	/**
	 * Filled by parseIndustry with a leading "-"/"Select" entry; generateXls matches lead industry
	 * ids against it to get readable names.
	 */
	private List<KeyValue> mIndustries = new ArrayList<KeyValue>();
	/**
	 * Must be non-null before onCreateView; it survives re-creation through the "expo_entity" key
	 * in the saved state.
	 */
	ExpoEntity expoEntity;
	private SwipeRefreshLayout swipeLayout;
	private ArrayList<Map<String, String>> tempNotificationList;

	/**
	 * Used when the framework re-creates the fragment; then stringList keeps its empty default and
	 * expoEntity comes back through onCreate.
	 */
	public MyLeadListNewFragment() {
	}

	// own constructor
	public MyLeadListNewFragment(Map<String, String> mapNews,
			ExpoEntity expoEntity) {
		// This map is not written to the saved state, so after re-creation the field holds the
		// empty default map again.
		stringList = mapNews;
		this.expoEntity = expoEntity;
	}

	/**
	 * On re-creation restores expoEntity, which the no-argument constructor leaves null, from the
	 * key written in onSaveInstanceState.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			expoEntity = (ExpoEntity) savedInstanceState.getSerializable("expo_entity");
		}
	}

	/**
	 * Stores expoEntity under the same "expo_entity" key that onCreate reads back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("expo_entity", expoEntity);
	}

	/**
	 * Only builds and wires the views; rows are first loaded later, by onResume or
	 * setUserVisibleHint.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my_lead_list_new,
				container, false);
		mContext = getActivity();
		emptyAvl = (TextView) rootView.findViewById(R.id.txtNoLead);
		emptyFound = (TextView) rootView.findViewById(R.id.txtNoLeadFound);
		listFooter = new View(mContext);
		int height = Utils.dpToPx(mContext, 90);
		listFooter.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, height));

		swipeLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		// Routes the pull gesture to onRefresh below.
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		dbLeads = new ModelLeads(mContext);
		// dbRegister is the source of every lead row, both for the list and for the export.
		dbRegister = new ModelRegister(mContext);
		btnCreateXls = (Button) rootView.findViewById(R.id.createxls);
		expoEntity.getExpoId();
		mStore.get("end_user_id", "");

		noteInfo = (TextView) rootView.findViewById(R.id.tvInfo);
		// "Note: " is six characters, so the span from 0 to 5 bolds "Note:" and leaves the
		// following space and the message plain.
		SpannableStringBuilder sb = new SpannableStringBuilder("Note: "
				+ getResources().getString(R.string.note_view_leads));
		final StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
		final StyleSpan iss = new StyleSpan(android.graphics.Typeface.ITALIC);
		sb.setSpan(bss, 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		noteInfo.setText(sb);
		alist = new ArrayList<Map<String, String>>();
		listView1 = (ListView) rootView.findViewById(R.id.listView1);
		listView1.setClipToPadding(false);
		search = (EditText) rootView.findViewById(R.id.etsearch);
		// Each text change re-queries the database with the typed text instead of filtering rows
		// already in memory.
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {

					// Empty text reloads every lead; with a blank search getAllLeads also picks
					// the "no leads" empty view rather than "no match".
					if (s.toString().length() == 0) {
						getAllLeads("");
					} else {
						// Only a double space at the very end is skipped: "ab  " makes no query,
						// while "a  b" and "ab " still query; the string is at least two
						// characters here, so charAt(len - 2) is in range.
						if (s.toString().contains("  ")) {
							int len = s.length();
							char c, c1;
							c = s.charAt(len - 1);
							c1 = s.charAt(len - 2);
							if (String.valueOf(c).equals(" ")
									&& String.valueOf(c1).equals(" ")) {
								Log.i("***************** ",
										"Character sequence contains 2 paces ****************");
							} else {
								getAllLeads(s.toString());
							}
						} else {
							getAllLeads(s.toString());
						}

					}
				} catch (Exception e2) {
					// Any failure while loading is only logged and the list keeps its previous
					// adapter.
					e2.printStackTrace();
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

		// The emptiness check uses items, so after a search with no hits the export is refused
		// even when leads exist; otherwise generateXls re-queries without the search text, so the
		// report covers all of the user's leads for this expo.
		btnCreateXls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (items.isEmpty()) {
						Utils.commonDialog(
								getActivity(),
								getResources().getString(
										R.string.app_name_sha),
								getResources().getString(R.string.no_leads),
								"Ok", "", "just close");
					} else {
						generateXls(items);
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		return rootView;

	}

	/**
	 * Called when this page becomes the one shown: hides the keyboard, clears the search, reloads,
	 * and when online starts ExpoService and listens for its completion broadcast.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// getCurrentFocus() returns null when nothing has focus; the resulting exception is
			// caught so loading below still runs.
			try {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// The hint can arrive before onCreateView, when search and the list do not exist
				// yet.
				if (rootView != null) {
					Log.i("------>>", "setUserVisibleHint MyLeadList");
					// Clearing the field passes through the text watcher, whose empty-text branch
					// also calls getAllLeads("").
					search.setText("");
					getAllLeads("");
					// Service and receiver are only started online; serviceIntentExpo then becomes
					// non-null, which onPause relies on to undo both.
					if (Utils.checkeInternetConnection(getActivity())) {
						serviceIntentExpo = new Intent(getActivity(),
								ExpoService.class);
						getActivity().startService(serviceIntentExpo);
						// The filter action is "sync_complete_lead_list"; onReceive then also
						// expects an extra of the same name.
						getActivity().registerReceiver(
								broadcastReceiverLeadList,
								new IntentFilter(
										"sync_complete_lead_list"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resets the search, refreshes the industry list from cache, and shows either the rows kept in
	 * alist or a fresh query.
	 */
	@Override
	public void onResume() {
		try {
			Log.i("------>>", "onResume()");
			search.setText("");
			// industry_details is a cached JSON string; an empty value skips parsing and leaves
			// mIndustries as it was.
			if (!mStore.get("industry_details", "").equals("")) {
				try {
					String industryData = mStore.get(
							"industry_details", "");
					JSONObject industryJSON = new JSONObject(industryData);
					parseIndustry(industryJSON);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Non-empty alist means the rows from the last query are reused; items is re-synced to
			// it so the export check sees the same rows as the list.
			if (alist.isEmpty()) {
				getAllLeads("");
			} else {
				items.clear();
				items.addAll(alist);
				myadapter = new MyAddapter(getActivity(), alist);
				myadapter.notifyDataSetChanged();
				listView1.setAdapter(myadapter);
			}

			// myadapter is assigned in both branches above; an empty adapter gets txtNoLead as its
			// empty view.
			if (myadapter.isEmpty()) {
				View empty = rootView.findViewById(R.id.txtNoLead);
				listView1.setEmptyView(empty);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Kept outside the try so the required super call runs even when a step above fails.
		super.onResume();
	}

	/**
	 * Accepts only {"status":1,"message":6,"data":[...]} with expo_industry_id and
	 * expo_industry_name in each item; any other status or message leaves mIndustries untouched. A
	 * non-numeric id throws NumberFormatException, which is not caught here and leaves the list
	 * partly filled.
	 */
	private void parseIndustry(JSONObject obj) {
		try {
			if (obj.getInt("status") == 1) {
				if (obj.getInt("message") == 6) {
					JSONArray mArr = obj.getJSONArray("data");
					mIndustries.clear();
					// Placeholder entry; in generateXls a lead whose industry matches an entry
					// valued "Select" gets an empty industry.
					mIndustries.add(new KeyValue("-", "Select"));
					for (int i = 0; i < mArr.length(); i++) {
						JSONObject jobj = mArr.getJSONObject(i);
						KeyValue industry = new KeyValue(
								jobj.getString("expo_industry_id"),
								jobj.getString("expo_industry_name"));
						industry.setId(Integer.parseInt(jobj
								.getString("expo_industry_id")));
						mIndustries.add(industry);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			hideProgressDialog();
		}
	}

	/**
	 * Replaces items and alist with the rows for the stored end_user_id, user_type, this expo and
	 * the search text, then binds a new adapter and chooses the empty view from whether the search
	 * was blank.
	 */
	private void getAllLeads(final String searchtext) {
		try {
			Log.i("MyLeadListnew-->", "on resume MyLeadListnew"
					+ " exhibitorData.getEXHIBITOR_TAB_USER_ID()"
					+ mStore.get("end_user_id", ""));
			Log.i("MyLeadListnew-->", "on resume MyLeadListnew"
					+ " exhibitorData.getUSERTYPE()"
					+ mStore.get("user_type", ""));
			// Both lists are cleared first so rows from an earlier query never stay mixed in.
			items.clear();
			alist.clear();
			items.addAll(dbRegister.getAllVisitors(
					mStore.get("end_user_id", ""), mStore.get(
							"user_type", ""), expoEntity.getExpoId(),
					searchtext));

			Log.i("count alist -lead status---", "-->" + items.size());
			if (items.size() > 0) {

				// alist gets the same rows in a separate list, so later changes to items (such as
				// the refill in generateXls) do not alter the adapter's data.
				for (int index = 0; index < items.size(); index++) {
					alist.add(items.get(index));

				}
				myadapter = new MyAddapter(getActivity(), alist);
				myadapter.notifyDataSetChanged();
				listView1.setAdapter(myadapter);
				// With rows present no empty view is needed.
				listView1.setEmptyView(null);
			} else {
				myadapter = new MyAddapter(getActivity(), alist);
				myadapter.notifyDataSetChanged();
				listView1.setAdapter(myadapter);
				listView1.setEmptyView(null);
				// Example: a search for "zz" with no hits shows txtNoLeadFound, while no leads at
				// all with a blank search shows txtNoLead.
				if (myadapter.isEmpty()) {
					if (searchtext.equals(""))/* true:search text blank */{
						emptyFound.setVisibility(View.GONE);
						emptyAvl.setVisibility(View.VISIBLE);
						listView1.setEmptyView(emptyAvl);
					} else {
						emptyFound.setVisibility(View.VISIBLE);
						emptyAvl.setVisibility(View.GONE);
						listView1.setEmptyView(emptyFound);
					}
				}

			}
			// Re-applies the themed colour to both empty views after each load.
			setCommonTheme();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads common_theme JSON and, when error_text_color is non-empty, passes it to
	 * Color.parseColor and applies the result to both empty views. An empty or invalid theme
	 * string throws JSONException, caught here; an unparseable colour throws
	 * IllegalArgumentException, which reaches getAllLeads's catch.
	 */
	private void setCommonTheme() {
		try {
			Res res = new Res(mContext.getResources());
			String commonTheme = mStore.get("common_theme", "");
			JSONObject jsonObj = new JSONObject(commonTheme);
			String errorTextColor = "" + jsonObj.getString("error_text_color");
			if (!errorTextColor.equals("")) {
				emptyAvl.setTextColor(res.setNewColor(
						R.color.common_error_text_color,
						Color.parseColor(errorTextColor)));
				emptyFound.setTextColor(res.setNewColor(
						R.color.common_error_text_color,
						Color.parseColor(errorTextColor)));
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops ExpoService and unregisters the receiver when serviceIntentExpo was set; any failure
	 * there is only logged, so the transition and super.onPause still run.
	 */
	@Override
	public void onPause() {
		try {
			if (serviceIntentExpo != null) {
				getActivity().stopService(serviceIntentExpo);
				getActivity().unregisterReceiver(broadcastReceiverLeadList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A value of 1 gives the in_from_right/out_to_left pair, anything else the reverse pair;
		// both branches reset the flag, so a forward animation applies once.
		if (animnext == 1) {
			getActivity().overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			animnext = 0;
		} else {
			getActivity().overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
			animnext = 0;
		}
		super.onPause();
	}

	/**
	 * BaseAdapter over lead rows held as string maps keyed by userName, email, badge, mobileNo,
	 * designation, city, country, Photo_Url, date and more; getView shows each row and its tap
	 * handler opens the detail dialog.
	 */
	class MyAddapter extends BaseAdapter {

		private Activity activity;
		Context rContext;
		private LayoutInflater rInflater;
		private ImageLoader imloader;
		private ArrayList<Map<String, String>> mDisplayedValues;
		private ArrayList<Map<String, String>> mOriginalValues;

		public MyAddapter(Activity hostActivity,
				ArrayList<Map<String, String>> leadlist) {
			// Both fields point to the list passed in, so the adapter shows alist as the fragment
			// changes it.
			mOriginalValues = leadlist;
			mDisplayedValues = leadlist;
			this.activity = hostActivity;
			rContext = hostActivity;
			rInflater = LayoutInflater.from(hostActivity);
			this.rContext = hostActivity;
			this.rInflater = (LayoutInflater) this.activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			// getAllLeads builds a new adapter on every query, so each query also gets a new
			// ImageLoader.
			imloader = new ImageLoader(rContext);
		}

		@Override
		public int getCount() {
			// Falls back to 0 rows if the list is null, since the exception is caught.
			int count = 0;
			try {
				count = mDisplayedValues.size();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return mDisplayedValues.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Returns the row count, for example 5 for five rows, and 1 for an empty list because a
		 * ListView needs at least one view type.
		 */
		@Override
		public int getViewTypeCount() {

			return this.getCount() != 0 ? this.getCount() : 1;
		}

		/**
		 * Uses the view-holder pattern: a new row inflates list_item_leads_local and stores a
		 * MyDat as its tag, and a recycled row reuses that tag.
		 */
		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {

			View view = convertView;
			final MyDat mydat;
			if (convertView == null) {
				mydat = new MyDat();
				view = this.rInflater.inflate(R.layout.list_item_leads_local,
						null);

				mydat.tvemail = (TextView) view.findViewById(R.id.tvemail);
				mydat.tvbadge = (TextView) view.findViewById(R.id.tvbadge);
				mydat.tvdate = (TextView) view.findViewById(R.id.tvdate);

				mydat.tvname = (TextView) view.findViewById(R.id.TextView03);
				mydat.tvmob = (TextView) view.findViewById(R.id.TextView05);

				mydat.tvdesig = (TextView) view.findViewById(R.id.textView1);
				mydat.tvcountrycity = (TextView) view
						.findViewById(R.id.TextView04);
				mydat.tvBar = (TextView) view.findViewById(R.id.TextView004);
				mydat.tvBar2 = (TextView) view.findViewById(R.id.TextView005);

				mydat.tvOnsite = (TextView) view.findViewById(R.id.tvOnsite);

				mydat.llemail = (LinearLayout) view
						.findViewById(R.id.llemail);
				mydat.llbadge = (LinearLayout) view.findViewById(R.id.llbadge);
				mydat.llname = (LinearLayout) view.findViewById(R.id.LinearLayout01);
				mydat.lldesig = (LinearLayout) view.findViewById(R.id.LinearLayout02);
				mydat.llitem = (LinearLayout) view
						.findViewById(R.id.expolist_item1);

				// These four sections start hidden; the branches below show the ones with data.
				mydat.llemail.setVisibility(View.GONE);
				mydat.llbadge.setVisibility(View.GONE);
				mydat.llname.setVisibility(View.GONE);
				mydat.lldesig.setVisibility(View.GONE);
				mydat.imgProfilePic = (RoundedImageView) view
						.findViewById(R.id.img_profile_pic);
				view.setTag(mydat);

			} else {
				// A recycled row keeps the previous row's visibility states, which is why each
				// branch below sets visibility explicitly.
				mydat = (MyDat) view.getTag();
			}

			Log.i("^^^^^^^^^photo^^^^^^ ", "list--"
					+ mDisplayedValues.get(position).get("Photo_Url"));
			Log.i("^^^^^^^^^badge^^^^^^ ", "list--"
					+ mDisplayedValues.get(position).get("badge"));
			Log.i("^^^^^^^^^email^^^^^^ ", "list--"
					+ mDisplayedValues.get(position).get("email"));
			Log.i("^^^^^^^^^mobileNo^^^^^^ ", "list--"
					+ mDisplayedValues.get(position).get("mobileNo"));
			Log.i("^^^^^^^^^userName^^^^^^ ", "list--"
					+ mDisplayedValues.get(position).get("userName"));
			Log.i("^^^^^^^^^designation^^^^^^ ", "list--"
					+ mDisplayedValues.get(position).get("designation"));
			Log.i("^^^^^^^^^city^^^^^^ ", "list--"
					+ mDisplayedValues.get(position).get("city"));
			Log.i("^^^^^^^^^country^^^^^^ ", "list--"
					+ mDisplayedValues.get(position).get("country"));

			Log.i("^^^^^^^^^is_sync_status^^^^^^ ", "list--"
					+ mDisplayedValues.get(position).get("is_sync_status"));
			Log.i("^^^^^^^^^country^^^^^^ ", "list--"
					+ mDisplayedValues.get(position).get("country"));

			// Without a userName the row only shows the on_day_reg_online text; a missing key
			// becomes the text "null" here and so takes the named-lead branch.
			if (("" + mDisplayedValues.get(position).get("userName"))
					.equals("")) {
				mydat.llemail.setVisibility(View.GONE);
				mydat.lldesig.setVisibility(View.GONE);
				mydat.llname.setVisibility(View.GONE);
				mydat.tvOnsite.setVisibility(View.VISIBLE);
				mydat.tvOnsite.setText("" + getActivity().getResources().getString(R.string.on_day_reg_online));
			} else {
				mydat.tvOnsite.setVisibility(View.GONE);
				mydat.llemail.setVisibility(View.VISIBLE);
				mydat.lldesig.setVisibility(View.VISIBLE);
				mydat.llname.setVisibility(View.VISIBLE);
			}
			// Only URLs containing "xporience.com" are loaded through ImageLoader; anything else
			// gets the profile drawable, which also clears a picture left on a recycled row.
			if (("" + mDisplayedValues.get(position).get("Photo_Url"))
					.contains("xporience.com")) {
				Log.i("",
						"after list profile " + position
								+ " of image=>"
								+ mDisplayedValues.get(position).get(
										"Photo_Url"));
				imloader.DisplayImage(
						"" + mDisplayedValues.get(position).get("Photo_Url"),
						mydat.imgProfilePic, R.drawable.profile);
			} else {
				mydat.imgProfilePic
						.setImageDrawable(getResources().getDrawable(
								R.drawable.profile));
			}

			// Uses trim, so a name made only of spaces hides the name line even though the check
			// above treated it as present.
			if (!("" + mDisplayedValues.get(position).get("userName")).trim().equals("")) {
				mydat.llname.setVisibility(View.VISIBLE);
				mydat.tvname.setText(""
						+ mDisplayedValues.get(position).get("userName"));
			} else {
				mydat.llname.setVisibility(View.GONE);
			}
			// email, badge, mobileNo and designation must be present and non-null: length() on a
			// null value throws, and getView does not catch it.
			if (mDisplayedValues.get(position).get("email").length() != 0) {
				mydat.llemail.setVisibility(View.VISIBLE);
				mydat.tvemail.setText(""
						+ mDisplayedValues.get(position).get("email"));
			} else {
				mydat.llemail.setVisibility(View.GONE);
			}
			// The separator tvBar shows only when both badge and mobile exist; for example badge
			// "B12" with an empty mobile shows the badge alone, and when both are empty the whole
			// llbadge is hidden.
			if (mDisplayedValues.get(position).get("badge").length() != 0
					&& mDisplayedValues.get(position).get("mobileNo").length() != 0) {
				mydat.tvBar.setVisibility(View.VISIBLE);
				mydat.llbadge.setVisibility(View.VISIBLE);
				mydat.tvbadge.setVisibility(View.VISIBLE);
				mydat.tvmob.setVisibility(View.VISIBLE);
				mydat.tvbadge.setText(""
						+ mDisplayedValues.get(position).get("badge"));
				mydat.tvmob.setText("Contact: "
						+ mDisplayedValues.get(position).get("mobileNo"));
			} else if (mDisplayedValues.get(position).get("badge").length() == 0
					&& mDisplayedValues.get(position).get("mobileNo").length() != 0) {
				mydat.llbadge.setVisibility(View.VISIBLE);
				mydat.tvbadge.setVisibility(View.GONE);
				mydat.tvBar.setVisibility(View.GONE);
				mydat.tvmob.setVisibility(View.VISIBLE);
				mydat.tvmob.setText("Contact: "
						+ mDisplayedValues.get(position).get("mobileNo"));
			} else if (mDisplayedValues.get(position).get("badge").length() != 0
					&& mDisplayedValues.get(position).get("mobileNo").length() == 0) {
				mydat.llbadge.setVisibility(View.VISIBLE);
				mydat.tvbadge.setVisibility(View.VISIBLE);
				mydat.tvmob.setVisibility(View.GONE);
				mydat.tvBar.setVisibility(View.GONE);
				mydat.tvbadge.setText(""
						+ mDisplayedValues.get(position).get("badge"));
			} else if (mDisplayedValues.get(position).get("badge").length() == 0
					&& mDisplayedValues.get(position).get("mobileNo").length() == 0) {
				mydat.llbadge.setVisibility(View.GONE);
			}

			// City and country are trimmed and joined with ", ": " Pune " and "India" give "Pune,
			// India", and a blank city with "India" gives "India". The else binds to the inner if,
			// so a blank country leaves countryCity as built from the city.
			String countryCity = "";
			if (!("" + mDisplayedValues.get(position).get("city")).trim().equals(""))
				countryCity = mDisplayedValues.get(position).get("city").trim();
			if (!("" + mDisplayedValues.get(position).get("country")).trim().equals(""))
				if (!("" + countryCity).equals(""))
					countryCity += ", " + mDisplayedValues.get(position).get("country").trim();
				else
					countryCity = mDisplayedValues.get(position).get("country").trim();
			Log.i("Get country ", "list--" + countryCity);
			// As with badge and mobile, the separator tvBar2 shows only when both the designation
			// and the place are non-empty.
			if (mDisplayedValues.get(position).get("designation").length() != 0
					&& countryCity.length() != 0) {
				mydat.tvBar2.setVisibility(View.VISIBLE);
				mydat.lldesig.setVisibility(View.VISIBLE);
				mydat.tvcountrycity.setVisibility(View.VISIBLE);
				mydat.tvdesig.setVisibility(View.VISIBLE);
				mydat.tvdesig.setText(""
						+ mDisplayedValues.get(position).get("designation"));
				mydat.tvcountrycity.setText("" + countryCity);
			} else if (mDisplayedValues.get(position).get("designation").length() == 0
					&& countryCity.length() != 0) {
				mydat.lldesig.setVisibility(View.VISIBLE);
				mydat.tvdesig.setVisibility(View.GONE);
				mydat.tvcountrycity.setVisibility(View.VISIBLE);
				mydat.tvBar2.setVisibility(View.GONE);
				mydat.tvcountrycity.setText("" + countryCity);
			} else if (mDisplayedValues.get(position).get("designation").length() != 0
					&& countryCity.length() == 0) {
				mydat.lldesig.setVisibility(View.VISIBLE);
				mydat.tvcountrycity.setVisibility(View.GONE);
				mydat.tvdesig.setVisibility(View.VISIBLE);
				mydat.tvBar2.setVisibility(View.GONE);
				mydat.tvdesig.setText(""
						+ mDisplayedValues.get(position).get("designation"));
			} else if (mDisplayedValues.get(position).get("designation").length() == 0
					&& countryCity.length() == 0) {
				mydat.lldesig.setVisibility(View.GONE);
				mydat.tvcountrycity.setVisibility(View.GONE);
				mydat.tvBar2.setVisibility(View.GONE);
			}

			if (!("" + mDisplayedValues.get(position).get("userName")).equals(""))
				mydat.tvOnsite.setVisibility(View.GONE);

			mydat.tvdate.setText("" + mDisplayedValues.get(position).get("date"));

			// The listener is set again on every bind and captures this call's position, so a
			// recycled row opens the lead it now shows.
			mydat.llitem.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					try {
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getActivity()
								.getCurrentFocus().getWindowToken(), 0);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Only leads with a userName get a detail dialog; each field is trimmed and
					// shown as "NA" when blank.
					try {
						if (!("" + mDisplayedValues.get(position).get("userName"))
								.equals("")) {
							AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
									mContext, AlertDialog.THEME_HOLO_LIGHT);
							LayoutInflater inflater = getActivity()
									.getLayoutInflater();
							View dialogView = inflater.inflate(
									R.layout.dialog_view_leads_details, null);
							dialogBuilder.setView(dialogView);
							String noData = "NA";

							TextView txtBarcode = (TextView) dialogView
									.findViewById(R.id.txt_barcode_no);
							String barcode = mDisplayedValues.get(position).get("badge").trim();
							if (!barcode.equals("")) {
								txtBarcode.setText("" + barcode);
							} else {
								txtBarcode.setText(noData);
							}

							TextView txtFname = (TextView) dialogView
									.findViewById(R.id.txt_fname);
							// trim() runs before the "" prefix, so a missing first_name (or any
							// other key read this way) throws; the catch below then logs it and no
							// dialog appears.
							String fName = ""
									+ mDisplayedValues.get(position).get("first_name")
											.trim();
							if (!fName.equals("")) {
								txtFname.setText("" + fName);
							} else {
								txtFname.setText(noData);
							}

							TextView txtLname = (TextView) dialogView
									.findViewById(R.id.txt_lname);
							String lName = ""
									+ mDisplayedValues.get(position).get("last_name")
											.trim();
							if (!lName.equals("")) {
								txtLname.setText("" + lName);
							} else {
								txtLname.setText(noData);
							}

							TextView txtCompany = (TextView) dialogView
									.findViewById(R.id.txt_company);
							String company = ""
									+ mDisplayedValues.get(position).get("companyName")
											.trim();
							if (!company.equals("")) {
								txtCompany.setText("" + company);
							} else {
								txtCompany.setText(noData);
							}

							TextView txtDesg = (TextView) dialogView
									.findViewById(R.id.txt_desg);
							String desg = ""
									+ mDisplayedValues.get(position).get("designation")
											.trim();
							if (!desg.equals("")) {
								txtDesg.setText("" + desg);
							} else {
								txtDesg.setText(noData);
							}

							TextView txtEmail = (TextView) dialogView
									.findViewById(R.id.txt_email);
							String email = ""
									+ mDisplayedValues.get(position).get("email").trim();
							if (!email.equals("")) {
								txtEmail.setText("" + email);
							} else {
								txtEmail.setText(noData);
							}

							TextView txtLandline = (TextView) dialogView
									.findViewById(R.id.txt_landline_number);

							// Code and extension are only used when a landline number exists: code
							// "91", extension "20", number "1234567" give "+(91)(20) 1234567".
							String landlineCode = "";
							if (!("" + mDisplayedValues.get(position).get("landlineCode")
									.trim()).equals(""))
								landlineCode = "+(" + mDisplayedValues.get(position)
										.get("landlineCode").trim() + ")";

							String landlineEx = "";
							if (!("" + mDisplayedValues.get(position).get("landlineExtension")
									.trim()).equals(""))
								landlineEx = "("
										+ mDisplayedValues.get(position)
												.get("landlineExtension").trim()
										+ ")";

							String landlineNo = "";
							if (!("" + mDisplayedValues.get(position).get("landlineNo").trim())
									.equals(""))
								landlineNo = landlineCode + landlineEx + " "
										+ mDisplayedValues.get(position).get("landlineNo")
												.trim();
							if (!landlineNo.equals("")) {
								txtLandline.setText("" + landlineNo);
							} else {
								txtLandline.setText(noData);
							}

							TextView txtMobile = (TextView) dialogView
									.findViewById(R.id.txt_mobile_number);

							// With extension "91" and stored number "91 98765" the dialog shows
							// "+(91) 98765"; with no extension the result starts with a space,
							// such as " 98765".
							String mobileEx = "", finalMobileNo = "";
							if (!("" + mDisplayedValues.get(position).get("mobile_extension")
									.trim()).equals(""))
								mobileEx = "+(" + mDisplayedValues.get(position)
										.get("mobile_extension").trim() + ")";

							String mobileNo = "" + mDisplayedValues.get(position).get("mobileNo")
									.trim();
							if (!mobileNo.equals("")) {
								// a stored number with a space keeps only its second part
								if (mobileNo.contains(" ")) {
									String[] newString = mobileNo.split("\\s+");
									finalMobileNo = mobileEx + " " + newString[1];
								} else {
									finalMobileNo = mobileEx + " " + mobileNo;
								}
							}

							if (!finalMobileNo.equals("")) {
								txtMobile.setText("" + finalMobileNo);
							} else {
								txtMobile.setText(noData);
							}
							TextView txt_country = (TextView) dialogView
									.findViewById(R.id.txt_country);
							String countryCity = "";

							// Unlike the list row, these values are not trimmed: city "Pune" and
							// country "India" give "Pune, India".
							if (mDisplayedValues.get(position).get("country").length() != 0
									&& mDisplayedValues.get(position).get("city").length() != 0) {
								countryCity = mDisplayedValues.get(position).get("city")
										+ ", "
										+ mDisplayedValues.get(position).get("country");
							} else if (mDisplayedValues.get(position).get("country").length() != 0
									&& mDisplayedValues.get(position).get("city").length() == 0) {
								countryCity = "" + mDisplayedValues.get(position).get("country");
							} else if (mDisplayedValues.get(position).get("country").length() == 0
									&& mDisplayedValues.get(position).get("city").length() != 0) {
								countryCity = "" + mDisplayedValues.get(position).get("city");
							} else if (mDisplayedValues.get(position).get("country").length() == 0
									&& mDisplayedValues.get(position).get("city").length() == 0) {
								countryCity = "";
							}
							if (!countryCity.equals("")) {
								txt_country.setText("" + countryCity);
							} else {
								txt_country.setText(noData);
							}
							AlertDialog alertDialog = dialogBuilder.create();
							// The dialog is built for every named lead but shown only when
							// user_type is "2"; for other users a tap just hides the keyboard.
							if (mStore.get("user_type", "").equals("2")) {
								alertDialog.show();
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			return view;
		}

		/**
		 * Caches one row's views so a recycled row need not call findViewById again.
		 */
		class MyDat {
			TextView tvemail, tvbadge, tvdate, tvname, tvmob, tvdesig,
					tvcountrycity, tvBar, tvBar2, tvOnsite;
			RoundedImageView imgProfilePic;
			LinearLayout llemail, llbadge, llname, lldesig, llitem;
		}

		@SuppressLint("DefaultLocale")
		public Filter getFilter() {
			Filter filter = new Filter() {

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// has the filtered values
					mDisplayedValues = (ArrayList<Map<String, String>>) results.values;
					// notifies the data with new filtered values
					notifyDataSetChanged();
				}

				@SuppressLint("DefaultLocale")
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// Holds the results of a filtering operation in values
					FilterResults results = new FilterResults();
					ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();

					if (mOriginalValues == null) {
						// saves the original data in mOriginalValues
						mOriginalValues = new ArrayList<Map<String, String>>(
								mDisplayedValues);
					}

					Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);

					/********
					 * 
					 * If constraint(CharSequence that is received) is null
					 * returns the mOriginalValues(Original) values else does
					 * the Filtering and returns FilteredArrList(Filtered)
					 * 
					 ********/
					if (constraint == null || constraint.length() == 0
							|| constraint.equals("")) {

						// set the Original result to return
						Log.i("^^^^^^^^^^^^^^^ ", "when edit text is blank ^^^^^^^^^^^^");
						results.count = mOriginalValues.size();
						results.values = mOriginalValues;
						items.clear();
						for (int i = 0; i < mOriginalValues.size(); i++) {
							items.add(mOriginalValues.get(i));
						}
					} else {
						constraint = constraint.toString().toLowerCase();
						items.clear();
						for (int i = 0; i < mOriginalValues.size(); i++) {
							String data = mOriginalValues.get(i).get("badge");

							Pattern pattern = Pattern.compile("[,\\s]|@.*@");
							Matcher m = pattern.matcher(constraint.toString());
							boolean b = m.find();
							if (!b) {
								String words[] = data.split("\\s+");
								for (String word : words) {
									if (word.toLowerCase().contains(
											constraint.toString())) {
										FilteredArrList
												.add(mOriginalValues.get(i));
										items.add(mOriginalValues.get(i));
										break;
									} else {
										listView1.setEmptyView(emptyFound);
										emptyFound.setVisibility(View.VISIBLE);
										emptyAvl.setVisibility(View.GONE);
									}
								}
							} else {
								if (data.toLowerCase().contains(
										constraint.toString())) {
									FilteredArrList.add(mOriginalValues.get(i));
									items.add(mOriginalValues.get(i));
									break;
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

	}

	/**
	 * Re-queries every lead without search text into the given list, replaces the contents of the
	 * report folder, writes one sheet row per lead starting at the stored row index, closes the
	 * workbook and offers to open it when the closed file reports any rows.
	 */
	protected void generateXls(ArrayList<Map<String, String>> leadList) {

		try {
			leadList.clear();
			// Overwrites the caller's list, which is items, with the unfiltered rows.
			leadList.addAll(dbRegister.getAllVisitors(mStore.get("end_user_id", ""), mStore.get("user_type", ""),expoEntity.getExpoId(), ""));
			String profileName = mStore.get("end_user_name", "");
			String expoName = expoEntity.getExpoName();
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat outFormat = new SimpleDateFormat(
					"yyyy-MM-dd", Locale.US);
			outFormat.format(cal.getTime());

			WriteExcel we = new WriteExcel();
			File file1 = null;
			String fnm = "";
			// A mounted external storage gets /sdcard/<app_name_sha>/Lead Report/; otherwise the
			// folder goes under the app's internal files dir and a "No SD card" toast is shown.
			if (Boolean.valueOf(Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED))) {
				fnm = "/sdcard/" + getResources().getString(R.string.app_name_sha)
						+"/Lead Report/";
				File file = new File(fnm);
				// old reports are removed before a new one is written
				if (file.exists()) {
					try {
						// file.list() returns null when the path is not a directory; the exception
						// that follows is caught and the export continues.
						String[] children = file.list();
						for (int i = 0; i < children.length; i++) {
							new File(file, children[i]).delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				file.mkdirs();
				// Named from the stored user name and the expo name, such as "user_expo.xls", so
				// each export replaces the folder's previous report.
				file1 = new File(file, profileName + "_" + expoName+ ".xls");
			} else {
				fnm = mContext.getFilesDir() + "/"+ getResources().getString(R.string.app_name_sha)
						+"/Lead Report/";
				Toast.makeText(getActivity(), "No SD card", Toast.LENGTH_LONG).show();
				File file = new File(fnm);

				if (file.exists()) {
					try {
						String[] children = file.list();
						for (int i = 0; i < children.length; i++) {
							new File(file, children[i]).delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				file.mkdirs();
				file1 = new File(file, profileName + "_" + expoName + ".xls");
			}

			we.setOutputFile(file1);

			try {
				we.write(mContext);
			} catch (WriteException e1) {
				e1.printStackTrace();
				Toast.makeText(getActivity(), "Unable to create report", Toast.LENGTH_LONG).show();
				return;
			} catch (IOException e1) {
				e1.printStackTrace();
				Toast.makeText(getActivity(), "Unable to create report", Toast.LENGTH_LONG).show();
				return;
			}
			// Rows start at leads_row_count, or 2 when unset; a non-numeric stored value throws
			// NumberFormatException and the outer catch ends the export without a message.
			int row = Integer.parseInt(mStore.get("leads_row_count", "2"));
			for (int i = 0; i < leadList.size(); i++) {

				// Each non-matching entry sets industry to the raw id, so an id with no match
				// stays as is: with entries [Select, 3 "Textiles"], lead "3" becomes "Textiles"
				// and lead "9" stays "9".
				String industry = "";
				if (mIndustries.size() > 0) {
					for (int index = 0; index < mIndustries.size(); index++) {
						KeyValue kv = mIndustries.get(index);
						Log.i("------>>", "chk industry value==>" + kv.getValue());
						Log.i("------>>", "chk industry id==>" + kv.getId());
						Log.i("------>>", "chk industry key==>" + kv.getKey());
						if (String.valueOf(kv.getId()).equals(leadList.get(i).get("industry"))) {
							if (kv.getValue().trim().equals("Select")) {
								industry = "";
								break;
							}
							industry = kv.getValue();
							break;
						} else {
							industry = leadList.get(i).get("industry");
						}
					}
				} else {
					industry = leadList.get(i).get("industry");
				}

				Date date1 = null;
				// Formatting and re-parsing the current time in this pattern drops its seconds, so
				// date and the lead dates are compared at minute precision.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy hh:mm a", Locale.US);
				Date date=simpleDateFormat.parse(simpleDateFormat.format(new Date()));
				String visitedDate=""+simpleDateFormat.format(date);
				Log.i("inserted===>","registered-->>  visitedDate "+visitedDate);
				try{
					// A lead date not in this pattern leaves date1 null; the generic catch below
					// handles the parse error.
					date1=simpleDateFormat.parse(leadList.get(i).get("date"));
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				String isSync = "";
				String photoUrl= "";
				String audioNote = "";
				// Status "1" exports the photo URL, and the audio note only when it contains
				// "xporience.com"; every other status instead gets "Invalid" when
				// Utils.printDifference(date1, date) is at least 1, "Available within 24 hours"
				// when it is less, and the same "Available" text when that call throws.
				if (("" + leadList.get(i).get("is_sync_status")).equals("1")) {
					isSync = "";
					photoUrl= ""+leadList.get(i).get("Photo_Url");
					if (("" + leadList.get(i).get("audio_note")).contains("xporience.com")) {
						audioNote = ""+leadList.get(i).get("audio_note");
					}

				} else if (("" + leadList.get(i).get("is_sync_status")).equals("2")) {
					try {
						if (Utils.printDifference(date1,date)>=1){
							isSync = "Invalid";
						} else
							isSync = "Available within 24 hours";

					} catch (Exception E) {
						E.printStackTrace();
						isSync = "Available within 24 hours";
					}
				}else {
					try {
						if (Utils.printDifference(date1,date)>=1){
							isSync = "Invalid";
						} else
							isSync = "Available within 24 hours";
					} catch (Exception E) {
						isSync = "Available within 24 hours";

						E.printStackTrace();
					}
				}

				// 1 maps to "Existing" and 2 to "prospective"; any other value, including a
				// missing one shown as "null", is exported as is.
				String existingUser = "";
				if (("" + leadList.get(i).get("is_user_existing")).equals("1"))
					existingUser = "Existing";
				else if (("" + leadList.get(i).get("is_user_existing")).equals("2"))
					existingUser = "prospective";
				else
					existingUser = ""+leadList.get(i).get("is_user_existing");

				String gender="";
				if (("" + leadList.get(i).get("gender")).equals("1")) {
					gender = "Male";
				} else if (("" + leadList.get(i).get("gender")).equals("2")) {
					gender = "Female";
				} else
					gender =""+leadList.get(i).get("gender");

				// For example lead_type "3" exports as "Low", while "5" exports as "5".
				String leadsType="";
				if (("" + leadList.get(i).get("lead_type")).equals("1"))
					leadsType = "High";
				else if (("" + leadList.get(i).get("lead_type")).equals("2"))
					leadsType = "Medium";
				else if (("" + leadList.get(i).get("lead_type")).equals("3"))
					leadsType = "Low";
				else
					leadsType = ""+leadList.get(i).get("lead_type");

				// Parts are joined with single spaces; a missing part appears as the text "null".
				String landlineStr = leadList.get(i).get("landlineCode") + " " + leadList.get(i).get("landlineExtension")
											+ " " + leadList.get(i).get("landlineNo");
				String mobileStr = leadList.get(i).get("mobileNo");
				String staffId = "", staffFname="", staffLname="", staffeMailID="";

				// One call per lead at the current row; the staff columns are passed as empty
				// strings.
				we.save_content(expoEntity.getExpoName(), leadList.get(i).get("date"),leadList.get(i).get("badge"),leadList.get(i).get("first_name"),
							leadList.get(i).get("last_name"), leadList.get(i).get("designation"), leadList.get(i).get("companyName"),
							leadList.get(i).get("country"), leadList.get(i).get("email"),landlineStr,mobileStr,leadList.get(i).get("city"),
							leadList.get(i).get("visitor_type"),photoUrl,audioNote,gender,isSync, existingUser,leadsType,
							leadList.get(i).get("interested_products"),leadList.get(i).get("next_action_type"),leadList.get(i).get("primary_interest"),
							leadList.get(i).get("sales_cycle"),industry,leadList.get(i).get("comment"),"",staffId,staffFname, staffLname, staffeMailID,row);

				row++;
			}
			// The output file is set before write(). Rows are saved after it, and
			// writecontent()/close() run last; when they fail (a full disk, say) the user is told
			// and no dialog is offered. Otherwise the dialog is offered only when the closed file
			// reports more than zero rows.
			try {
				we.writecontent();
				we.close();
			} catch (WriteException e1) {
				e1.printStackTrace();
				Toast.makeText(getActivity(), "Unable to create report", Toast.LENGTH_LONG).show();
				return;
			} catch (IOException e1) {
				e1.printStackTrace();
				Toast.makeText(getActivity(), "Unable to create report", Toast.LENGTH_LONG).show();
				return;
			}
			// When the file reports zero rows no dialog and no message appear.
			Log.i("", "row count==>" + WriteExcel.getRowCount(file1));
			if (WriteExcel.getRowCount(file1) > 0) {
				showAlertDialog(file1);
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a full-screen, title-less dialog whose OK button opens the report through
	 * NativeIntents and whose cancel button just closes it; the email field of the shared layout
	 * is hidden.
	 */
	private void showAlertDialog(final File file1) {
		final Dialog dialog1 = new Dialog(getActivity());
		// requestFeature must run before setContentView, which is why it comes first.
		dialog1.getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog1.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog1.setContentView(R.layout.custom_dialog);
		dialog1.setTitle(getResources().getString(R.string.xpo_alert));
		TextView textTitle = (TextView) dialog1.findViewById(R.id.lbl_title);
		textTitle.setText(getResources().getString(R.string.xpo_alert));
		TextView text = (TextView) dialog1.findViewById(R.id.message);
		text.setText(getResources().getString(R.string.alert_excel));
		final EditText emailID = (EditText) dialog1.findViewById(R.id.edtEmail);
		emailID.setHint(getResources().getString(R.string.forget_email_hint));
		emailID.setVisibility(View.GONE);
		Button dialogButtonOK = (Button) dialog1.findViewById(R.id.dialogButtonOK);
		dialogButtonOK.setText(getResources().getString(R.string.show));
		dialogButtonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// An IOException from opening is only logged; the dialog is dismissed either
					// way.
					NativeIntents.openFileIntent(mContext, new File(file1.getAbsolutePath().toString()));
				} catch (IOException e) {
					e.printStackTrace();
				}
				dialog1.dismiss();
			}
		});

		Button dialogButtonCan = (Button) dialog1.findViewById(R.id.dialogButtoncancel);
		dialogButtonCan.setVisibility(View.VISIBLE);
		dialogButtonCan.setText(getResources().getString(R.string.cancel));
		dialogButtonCan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});

		dialog1.show();
	}

	/**
	 * Reloads all leads and clears the search, which goes through the watcher and reloads once
	 * more; the spinner is stopped after a fixed 5000 ms, not when loading ends.
	 */
	@Override
	public void onRefresh() {
		Log.i("", "sync-->>registartion onRefresh==>");
		getAllLeads("");
		search.setText("");
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Stop animation (This will be after 5 seconds)
				swipeLayout.setRefreshing(false);
			}
		}, 5000); // Delay in millis
	}

	/**
	 * Reloads the list when ExpoService broadcasts sync completion; the extra must be present,
	 * because a null message makes equals throw inside onReceive.
	 */
	private BroadcastReceiver broadcastReceiverLeadList = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("sync_complete_lead_list");
			Log.i("!!!!!!!!!!!!!!doccc!!!",
					"onReceive New Message broadcastReceiverLeadList: " + message);

			// Only an extra equal to "sync_complete_lead_list" triggers a reload; any other value
			// is just logged.
			if (message.equals("sync_complete_lead_list")) {
				Log.i("++++++++++++++++++++++",
						"onReceive broadcastReceiver====broadcastReceiverLeadList===>");
				getAllLeads("");
			} else {
				Log.i("++++++++++++++++++++++",
						"onReceive broadcastReceiver======broadcastReceiverLeadList=>");
			}

		}
	};
}
