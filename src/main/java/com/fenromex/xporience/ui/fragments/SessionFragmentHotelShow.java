/*
 * Shows the sessions of the selected event for one day in a list, loading rows from the local
 * session table through ModelSession and rebuilding the list adapter on every reload. The store
 * key "selected_session_type" holds the display mode. The two tab buttons and the AgendaActivity
 * spinner set it to "Time" or "Heading", and getSession reads it together with strSessionType,
 * filterdate and fromWhere. In Time mode rows are sorted by timestamp; in Heading mode consecutive
 * rows sharing a heading get one section header. Each row toggles a favourite, saved straight to
 * the favourites table, and attendance, which goes through callAttending's network request and
 * then schedules or cancels a reminder. setTheme and setCommonTheme style the buttons and
 * empty-state text from theme JSON.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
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
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelSession;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.ui.AgendaActivity;
import com.fenromex.xporience.ui.SessionDetailsTabActivty;
import com.fenromex.xporience.utils.AlarmReceiver;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.IndexableListView;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.NotificationScheduler;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The argument constructor carries the event and filters. A framework re-creation uses the empty
 * constructor instead, so afterwards state comes only from the saved Bundle in onCreate and the
 * store lookup in onResume.
 */
@SuppressLint("ValidFragment")
public class SessionFragmentHotelShow extends XPFragment {

	// Defining Variables
	private TextView headerDate;
	/**
	 * Day to list, in the form yyyy-MM-dd when set by the date picker. It is passed to
	 * getAllSessions and the details screen, and kept across re-creation through the saved Bundle.
	 */
	private String filterdate = "";
	/**
	 * Rows currently listed, one map per session with keys such as id, title, start, end, date,
	 * heading, type, is_favourite and session_attending. getSession replaces this object, and the
	 * MyAdapter built over it shares the same maps.
	 */
	private ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
	/**
	 * getSession appends each fetched result set to this list.
	 */
	private ArrayList<Map<String, String>> sessionsByDtlist = new ArrayList<Map<String, String>>();
	private MyAdapter adapter;
	/**
	 * Adapter for the checkbox filter list; its rows read whichName, whichFilterGlobal, listPref
	 * and searchedText from this fragment.
	 */
	private MyAdapter1 adapter1;
	private ModelExpo dbExpo;
	private ModelSession dbSession;
	private ModelAllFavorites dbAllFavorite;
	private String FRAGMENT_KEY = "";
	/**
	 * Copied from strSessionType in onResume. When non-empty it overrides the spinner's text in
	 * onItemSelected.
	 */
	private String storedStringType = "";
	private ImageView nextDate;
	private ImageView prevDate;
	private List<Date> datesList = new ArrayList<Date>();
	/**
	 * Static, so every instance shares one value. It is passed to getAllSessions as the session
	 * type filter and shapes the empty-list text. onCreateView resets it to "".
	 */
	public static String strSessionType = "";
	/**
	 * Reset to 0 whenever the fragment pauses.
	 */
	public int index = 0;
	private FragmentManager fragmentManager;
	private Context mContext;
	private TextView empty;
	private LocalStorage mStorage;
	private ListView list;
	private Dialog dialog;
	/**
	 * Filled with today's date before the picker opens. After a pick, mMonth holds a 1-based
	 * month, not the 0-based Calendar value.
	 */
	private int mYear = 0, mMonth = 0, mDay = 0;

	/**
	 * Outcome of the last attending request, "yes" or "no", handed to the caller's listener.
	 */
	private String isSuccessAtt = "yes";
	/**
	 * Created on the first callAttending call. onDestroy stops it and clears the field, so a later
	 * call builds a new queue.
	 */
	private RequestQueue mRequestQueue;

	/**
	 * File name copied by exportDB, both as source under the app's databases folder and as the
	 * backup name.
	 */
	private String SAMPLE_DB_NAME = "dbXporience.db";
	private CustomAdapterViewLeads spAdapterViewLeads;

	private LinearLayout ll;
	private Button btnByTime;
	private Button btnByConf;
	public EditText EDT_SEARCH;
	private TextView emptyFound;
	/**
	 * Set to true when the spinner chooses By Time.
	 */
	private boolean isDefaultList = true;
	private IndexableListView mListView;

	/**
	 * Becomes true on the first spinner selection callback; both branches of that check only log.
	 */
	private boolean initializedView = false;
	/**
	 * Text of the chosen spinner entry, or storedStringType when that is set.
	 * CustomAdapterViewLeads reads it to tick the matching drop-down row.
	 */
	private String strFilterType = "";
	private String filteredValue = "";
	private String whatExhibitor = "By Time";

	/**
	 * Becomes "heading" once By Session is chosen. MyAdapter1 then tracks check marks by heading
	 * in listPref instead of a per-row isChecked value.
	 */
	private String whichFilterGlobal = "";
	/**
	 * Map key whose value MyAdapter1 shows, highlights and filters on.
	 */
	private String whichName = "";
	private ArrayList<Map<String, String>> mListMainList = new ArrayList<Map<String, String>>();
	/**
	 * Heading values ticked in the filter list. Adding checks contains first, so each heading
	 * appears at most once.
	 */
	private ArrayList<String> listPref = new ArrayList<String>();
	/**
	 * Rebuilt by each performFiltering call with the rows that passed the constraint, or with all
	 * rows for a blank constraint.
	 */
	private ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();
	/**
	 * When non-empty, MyAdapter1 colours the first case-insensitive occurrence of this text in
	 * each row's label.
	 */
	private String searchedText = "";
	private boolean submitFlag = false;

	private ExpoEntity expoEntity;
	private String sessionTitle = "";
	private String headerText = "";
	/**
	 * Passed through unchanged as the last argument of getAllSessions.
	 */
	private String fromWhere = "session";

	/**
	 * Used when the framework re-creates the fragment. expoEntity stays null until onResume loads
	 * it again from the stored event id.
	 */
	public SessionFragmentHotelShow() {

	}

	/**
	 * When the framework re-creates the fragment through the no-arg constructor, onCreate restores
	 * the other values passed here and onResume reloads expoEntity.
	 */
	@SuppressLint("ValidFragment")
	public SessionFragmentHotelShow(ExpoEntity expoEntity,
			String storedTimeStamp, String sessionType, String headerText,
			String fromWhere) {
		this.expoEntity = expoEntity;
		this.filterdate = storedTimeStamp;
		this.sessionTitle = sessionType;
		this.headerText = headerText;
		this.fromWhere = fromWhere;
		// The log call dereferences expoEntity, so a null argument throws NullPointerException
		// here.
		Log.i("################### ",
				"expoEntity.getExpoId()=========>" + expoEntity.getExpoId());

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Bundle is null on first creation, and getString's second argument keeps the
		// constructor's value when a key is missing.
		if (savedInstanceState != null) {
			filterdate = savedInstanceState.getString("filterdate", filterdate);
			headerText = savedInstanceState.getString("header_text", headerText);
			fromWhere = savedInstanceState.getString("from_where", fromWhere);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreate.
		outState.putString("filterdate", filterdate);
		outState.putString("header_text", headerText);
		outState.putString("from_where", fromWhere);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.list_session_fragment_new,
				container, false);
		// Application context for the session and favourites models, LocalStorage, the adapters
		// and toasts. dbExpo gets the activity instead.
		mContext = getActivity().getApplicationContext();
		dbExpo = new ModelExpo(getActivity());

		ll = (LinearLayout) rootView.findViewById(R.id.ll1);
		headerDate = (TextView) rootView.findViewById(R.id.textView1);
		nextDate = (ImageView) rootView.findViewById(R.id.imageView1);
		prevDate = (ImageView) rootView.findViewById(R.id.imageView2);
		storedStringType = "";
		strSessionType = "";
		// Each newly built view starts in Heading mode. A later By Time selection from the
		// spinner, or a tap on the time button, switches it to Time.
		mStore.set("selected_session_type", "Heading");

		mStore.get("selected_session_type", "Time");
		btnByTime = (Button) rootView.findViewById(R.id.btntime);
		btnByConf = (Button) rootView.findViewById(R.id.btnconf);
		// Must run after both buttons are looked up, since setTheme writes their text, colours and
		// backgrounds.
		setTheme();
		// Switches to Heading mode, restyles both buttons and reloads. getSession has already set
		// a new adapter, so the notify goes to that new instance. Any exception, including a null
		// adapter, is only printed.
		btnByConf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					mStore.set("selected_session_type", "Heading");
					mStore.get("selected_session_type", "Time");
					setTheme();

					getSession();
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Same as the conference button but for Time mode, which makes getSession sort the rows by
		// session_dt_timestamp.
		btnByTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					mStore.set("selected_session_type", "Time");
					mStore.get("selected_session_type", "Time");
					setTheme();
					getSession();
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		dbSession = new ModelSession(mContext);
		dbAllFavorite = new ModelAllFavorites(mContext);
		dbSession = new ModelSession(mContext);
		list = (ListView) rootView.findViewById(R.id.listView1);
		mStorage = new LocalStorage(mContext);
		empty = (TextView) rootView.findViewById(R.id.txtNoExpo);
		emptyFound = (TextView) rootView.findViewById(R.id.txtNoExpofound);
		try {

			String tempHeaderTxt = "";
			// Prefixing "" turns a null headerText into the string "null", so only a truly empty
			// headerText takes the default "No Session" branch.
			if (!("" + headerText).equals("")) {
				try {
					// Drops one trailing "s": "Workshops" becomes "Workshop", and the text becomes
					// the localized "no" word, a space, "Workshop" and then the layout's own text.
					if (headerText.endsWith("s")) {
						tempHeaderTxt = headerText.substring(0,
								headerText.length() - 1);
					} else {
						tempHeaderTxt = headerText;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The prefix goes in front of the layout's own text. Each onCreateView inflates
				// fresh views, so the prefix is not added twice.
				empty.setText(getActivity().getResources().getString(R.string.no) + " "
						+ tempHeaderTxt + empty.getText().toString());
				emptyFound.setText(getActivity().getResources().getString(R.string.no) + " "
						+ tempHeaderTxt + emptyFound.getText().toString());
			} else {
				empty.setText("No Session" + empty.getText().toString());
				emptyFound.setText("No Session" + emptyFound.getText().toString());
			}
		} catch (Resources.NotFoundException e) {
			empty.setText("No Session" + empty.getText().toString());
			emptyFound.setText("No Session" + emptyFound.getText().toString());
			e.printStackTrace();
		}
		// Needs empty and emptyFound assigned above, since it recolours both.
		setCommonTheme();
		fragmentManager = getFragmentManager();

		// These two labels must match the equalsIgnoreCase checks in the listener below and in
		// CustomAdapterViewLeads.getDropDownView.
		ArrayList<String> filterType = new ArrayList<String>();

		filterType.add("By Time");
		filterType.add("By Session");

		spAdapterViewLeads = new CustomAdapterViewLeads(mContext,
				R.layout.exhibitor_filter_menu, filterType);
		// The spinner is a static field on AgendaActivity, so this fragment installs its own
		// adapter and listener on it. onResume installs a fresh adapter again.
		AgendaActivity.filterSpinner.setAdapter(spAdapterViewLeads);
		AgendaActivity.filterSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						if (!initializedView) {
							initializedView = true;
							Log.i("",
									"selected item position = "
											+ String.valueOf(position));
						} else {
							Log.i("",
									"selected item position = "
											+ String.valueOf(position));

						}

						// Clears any earlier filter value before the new choice is applied.
						filteredValue = "";
						strFilterType = (String) AgendaActivity.filterSpinner
								.getSelectedItem();

						Log.i("==========> ", "selStat strFilterTypee====>"
								+ strFilterType + " " + position);
						// A non-empty storedStringType wins over the spinner text. A value such as
						// "Workshop" matches neither branch below, so no reload happens here.
						if (storedStringType != null
								&& !storedStringType.equals("")) {

							strFilterType = storedStringType;
							Log.i("==========> ", "selState stored====>"
									+ strFilterType);

						}

						// By Time forces Time mode and reloads, which sorts by timestamp.
						if (strFilterType.equalsIgnoreCase("By Time")) {

							filteredValue = "";
							isDefaultList = true;

							mStore.set("selected_session_type", "Time");
							mStore.get("selected_session_type", "Time");
							getSession();

						} else if (strFilterType
								.equalsIgnoreCase("By Session")) {
							// By Session only records the filter kind. The store mode and the list
							// are left unchanged.
							whichFilterGlobal = "heading";

						}

					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		return rootView;

	}

	/** Rebinds the current session list to the listview */
	public void onRefresh() {

		// Rebinds a new adapter over the current alist. The list keeps whatever order getSession
		// left it in, since the sort there is done in place.
		adapter = new MyAdapter(mContext, alist);
		adapter.notifyDataSetChanged();
		list.setAdapter(adapter);
	}

	/** Checks whether the string can be parsed as a number */
	public static boolean isNumeric(String value) {
		// Double.parseDouble accepts forms such as "12", " 3.5 " (surrounding whitespace trimmed),
		// "1e3" and "NaN", so all of these return true. A null value throws NullPointerException,
		// which this catch does not take.
		boolean result;
		try {
			Double.parseDouble(value);
			result = true;
		} catch (NumberFormatException e) {
			result = false;
		}
		return result;
	}

	/** set button color as per selection */
	public void chkBtnTheme() {
		// Uses fixed resource colours, not the theme JSON. With no stored mode the default "Time"
		// applies, which puts hotel_button_selected on the conference button.
		if (mStore.get("selected_session_type", "Time").equalsIgnoreCase(
				"Time")) {
			btnByConf.setBackgroundResource(R.color.hotel_button_selected);
			btnByTime.setBackgroundResource(R.color.hotel_button);
		} else {
			btnByTime.setBackgroundResource(R.color.hotel_button_selected);
			btnByConf.setBackgroundResource(R.color.hotel_button);
		}
	}

	/** Show DatePiker and select date dynamic */
	private void showCalender() {

		// The picker opens on today's date.
		final Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);

		Log.i("current year- ", "" + mYear);
		Log.i("current month- ", "" + mMonth);
		Log.i("current day- ", "" + mDay);

		@SuppressWarnings("deprecation")
		DatePickerDialog DPD = new DatePickerDialog(new ContextThemeWrapper(
				getActivity(), android.R.style.Theme_Holo_Light),

		new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {

				mYear = year;
				// DatePicker months are 0-based. Picking day 5 with monthOfYear 2 gives mMonth 3,
				// header "05-03-" plus the year, and filterdate set to the year plus "-03-05".
				mMonth = monthOfYear + 1;
				mDay = dayOfMonth;

				Log.i("current year ", "" + mYear);
				Log.i("current month ", "" + mMonth);
				Log.i("current day ", "" + mDay);

				// Pattern "00" pads to two digits, so 3 becomes "03" and 12 stays "12".
				DecimalFormat formatter = new DecimalFormat("00");
				String newMonth = formatter.format(mMonth);
				String newDay = formatter.format(mDay);

				// The header shows day-month-year, while filterdate is year-month-day for the
				// session query.
				headerDate.setText(newDay + "-" + newMonth + "-" + mYear);
				filterdate = mYear + "-" + newMonth + "-" + newDay;

				// Reloads the list for the newly chosen day.
				getSession();
			}
		}, mYear, mMonth, mDay) {
			@Override
			public void onDateChanged(DatePicker view, int year, int month,
					int day) {
				super.onDateChanged(view, year, month, day);

			}
		};
		// Hide Calendar View
		DatePicker datePicker = DPD.getDatePicker();
		// Shows only the spinner-style fields, without the calendar grid.
		datePicker.setCalendarViewShown(false);
		// Limits the picker to the range of the event's session dates. Each value must be plain
		// yyyy-MM-dd, because the parts below go straight into Integer.parseInt and nothing here
		// catches a failure.
		Map<String, String> minMax = dbSession.getMinMaxdates(
				expoEntity.getExpoId(), "");
		// When the event has no session dates, no dialog is shown at all.
		if (!minMax.isEmpty()) {
			Log.i("max------->>", minMax.get("max"));
			Log.i("min------->>", minMax.get("min"));

			// "yyyy-MM-dd".split("-") gives three parts: year, month and day.
			String[] maxParts = minMax.get("max").split("-");
			int maxYear = Integer.parseInt(maxParts[0]);
			int maxMonth = Integer.parseInt(maxParts[1]);
			int maxDay = Integer.parseInt(maxParts[2]);

			Calendar maxCal = Calendar.getInstance();
			// Calendar months are 0-based, hence the -1. The hour and minute stay at the current
			// time from getInstance.
			maxCal.set(maxYear, maxMonth - 1, maxDay);
			System.out.println("Altered year is :" + maxCal.getTime());
			datePicker.setMaxDate(maxCal.getTimeInMillis());

			String[] minParts = minMax.get("min").split("-");
			int minYear = Integer.parseInt(minParts[0]);
			int minMonth = Integer.parseInt(minParts[1]);
			int minDay = Integer.parseInt(minParts[2]);

			Calendar minCal = Calendar.getInstance();
			minCal.set(minYear, minMonth - 1, minDay);
			System.out.println("Altered year is :" + minCal.getTime());
			// The minimum is set one second before the computed instant, which still carries the
			// current time of day.
			datePicker.setMinDate(minCal.getTimeInMillis() - 1000);
			
			DPD.show();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// index is cleared every time the fragment leaves the foreground.
		index = 0;
		Log.i("------>>", "session onpause()");
	}

	@Override
	public void onResume() {
		super.onResume();

		try {

			// Records in the store which base screen is showing.
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			Log.i("################### ", "Globals.XPBASE_OF=========>"
					+ mStore.get(Globals.XPBASE_OF, "xpdashboard"));

			Log.i("==========> ", "final array ===>  headerDate filterdate onResume====>"
					+ filterdate);
			Log.i("==========> ", "selState onResume====>" + strSessionType);
			// Keeps a copy of the shared type filter so the spinner listener can prefer it over
			// the spinner's own text.
			if (strSessionType != null && !strSessionType.equals("")) {
				storedStringType = strSessionType;
			}

			try {
				// expoEntity is null after a framework re-creation, so it is reloaded by the
				// stored event id. The catch repeats the same lookup, so an exception from
				// getExpoDetails1 is raised again there and reaches the outer catch.
				if (expoEntity == null) {
					String expoId = mStore.get("selected_expo_id", "");
					Log.i("#################", "HomeFrag expoId====>" + expoId);
					expoEntity = dbExpo.getExpoDetails1(expoId);
				}
			} catch (Exception e) {
				String expoId = mStore.get("selected_expo_id", "");
				Log.i("#################", "HomeFrag expoId====>" + expoId);
				expoEntity = dbExpo.getExpoDetails1(expoId);
				e.printStackTrace();
			}

			// The same two labels as in onCreateView, so the spinner shows the same entries after
			// a resume.
			ArrayList<String> filterType = new ArrayList<String>();

			filterType.add("By Time");
			filterType.add("By Session");

			spAdapterViewLeads = new CustomAdapterViewLeads(mContext,
					R.layout.exhibitor_filter_menu, filterType);
			AgendaActivity.filterSpinner.setAdapter(spAdapterViewLeads);

			// Every resume reloads the list from the database with the current filters and mode.
			getSession();

			Log.i("------>>", "session onresume()");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	

	/*
	 * Retrieve all sessions from DB and bind to listview
	 */
	private void getSession() {
		try {

			// Empties the previous list object, which the current adapter still shows, before
			// alist is pointed at the model's new result.
			alist.clear();
			// Queries by event id, type filter, day and mode ("Time" or "Heading"), plus
			// fromWhere. A null expoEntity throws here, and the catch at the end only prints it.
			alist = dbSession.getAllSessions(expoEntity.getExpoId(),
					strSessionType, filterdate,
					mStore.get("selected_session_type", "Time"), null, "",
					fromWhere);
			
			sessionsByDtlist.addAll(alist);
			Log.d(SessionFragmentHotelShow.class.getSimpleName(),"Inside getsession="+ alist.toString());

			// An adapter is still bound when there are no rows, so the list clears before the
			// empty view is chosen.
			if (alist.isEmpty()) {
				adapter = new MyAdapter(mContext, alist);
				adapter.notifyDataSetChanged();
				list.setAdapter(adapter);
				if (adapter.isEmpty()) {
					if (!strSessionType.equals("")) {
						// "All" keeps the text built in onCreateView. Any other type, such as
						// "Workshop", replaces it with "No Workshop " followed by the
						// session_type_not_available string.
						if (strSessionType.equalsIgnoreCase("All")) {
							list.setEmptyView(empty); // this was for all case
						} else {
							empty.setText("No " + strSessionType + " " + getResources().getString(R.string.session_type_not_available));
							list.setEmptyView(empty);
						}

					} else {
						list.setEmptyView(empty);
					}
				}
			} else {
				Log.i("=============> ", "alist=======>" + alist);

				// Only Time mode sorts. Heading mode keeps the model's order, and MyAdapter shows
				// a header wherever a row's heading differs from the row before, so rows with the
				// same heading must already be next to each other.
				if (mStore.get("selected_session_type", "Time").equals("Time")) { 
					// Sorts alist in place by the numeric value of session_dt_timestamp. A
					// non-numeric value throws NumberFormatException, and the list is then left
					// unbound.
					Collections.sort(alist, new DateTimeComparator(
							"session_dt_timestamp")); 
				}
				adapter = new MyAdapter(mContext, alist);
				adapter.notifyDataSetChanged();
				list.setAdapter(adapter);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Listing of sessions */
	public class MyAdapter extends BaseAdapter implements SectionIndexer {

		/**
		 * The same list object passed in, normally alist, so row edits made here are also seen
		 * through alist.
		 */
		private ArrayList<Map<String, String>> stringArray;
		private Context context;
		private LayoutInflater mInflator;
		int sectionIndex = 0;
		/**
		 * One field shared by all rows. getView overwrites it for each row it binds, and the click
		 * callbacks write to it.
		 */
		String isAttending = "0";

		public MyAdapter(Context _context, ArrayList<Map<String, String>> arr) {
			stringArray = arr;
			context = _context;

			mInflator = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return stringArray.size();
		}

		@Override
		public Object getItem(int position) {
			return stringArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View v, final ViewGroup parent) {
			View view = v;
			// Recycled views are reused. Listeners are set again on every bind, so they capture
			// the current position.
			if (v == null) {
				v = mInflator.inflate(R.layout.list_item_session, null);
				view = v;

			}
			final ToggleButton bfav = (ToggleButton) view
					.findViewById(R.id.row_exhibitors_list_new_btn_favourite);

			RelativeLayout rlSession = (RelativeLayout) view
					.findViewById(R.id.relsession);

			final CheckBox chkAttend = (CheckBox) view
					.findViewById(R.id.checkBox1);

			final TextView sectionTextView = (TextView) view
					.findViewById(R.id.sectionTextView);
			// is_favourite must be present; a null value makes equals throw. Only "1" shows the
			// toggle checked.
			String isFav = stringArray.get(position).get("is_favourite");
			
			Log.i("is fav for pos-- " + position, "   " + isFav);
			if (isFav.equals("1")) {
				bfav.setChecked(true);

			} else {
				bfav.setChecked(false);
			}

			isAttending = stringArray.get(position).get("session_attending");
			Log.i("isAttending for pos-- " + position, " isAttending "
					+ isAttending);
			if (isAttending.equals("1")) {
				chkAttend.setChecked(true);

			} else {
				chkAttend.setChecked(false);
			}
			// Writes the new favourite state to the favourites table under the stored event id,
			// then updates the row map, so a redraw shows it without a new query.
			bfav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String isFav;
					if (bfav.isChecked()) {
						isFav = "1";
						Log.i("stringArraoy id-- ",
								stringArray.get(position).get("id"));

						dbAllFavorite.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "session",
								stringArray.get(position).get("id"), isFav);

					} else {
						Log.i("stringArray id -- ", stringArray.get(position).get("id"));
						isFav = "0";
						dbAllFavorite.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "session",
								stringArray.get(position).get("id"), isFav);

					}

					Map<String, String> item = stringArray.get(position);

					// put changes the shared map in place; the set call and the second put store
					// the same object again.
					item.put("is_favourite", isFav);
					stringArray.set(position, item);
					stringArray.get(position).put("is_favourite", isFav);

					// Notifies the fragment's current adapter, which is normally this instance.
					adapter.notifyDataSetChanged();

				}
			});

			// Opens the details screen only if the session still exists locally for the stored
			// event; otherwise the list is reloaded.
			rlSession.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (dbSession.isSessionExist(stringArray.get(position).get("id"),
								mStore.get("selected_expo_id", ""))) {

							/** Pass clicked list id to details page **/
							Log.i("", "list clicked" + position);
							String session_id = stringArray.get(position).get("id");
							Log.i("***************** ",
									"session_id onItemClick =====> " + session_id);
							// Requires the model to return HashMap rows; any other Map type throws
							// ClassCastException, which the catch below prints.
							HashMap<String, String> sessionMap = (HashMap<String, String>) stringArray
									.get(position);
							Bundle args = new Bundle();
							Intent sessionIntent = new Intent(getActivity(),
									SessionDetailsTabActivty.class);
							// The details screen gets the event, session id, day, header text and
							// the whole row map.
							args.putSerializable("expoEntity", expoEntity);
							args.putString("sessionId", session_id);
							args.putString("filterdate", filterdate);
							args.putString("headerText", headerText);
							args.putSerializable("map", sessionMap);
							sessionIntent.putExtras(args);
							startActivity(sessionIntent);

						} else {
							getSession();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			// The attend checkbox is hidden for user_type "7" and "2".
			if (mStore.get("user_type", "").equals("7")
					|| mStore.get("user_type", "").equals("2")) {
				chkAttend.setVisibility(View.GONE);
			}
			chkAttend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Guest users see the login prompt and the checkbox is unticked again.
					if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {

						// isChecked already holds the state after the tap, so true means the user
						// asked to attend.
						if (((CheckBox) v).isChecked()) {

							// callAttending hides this dialog and shows its own, and hides that
							// one when the request finishes.
							showProgressDialog("Please wait...");
							if (Utils.checkeInternetConnection(mContext)) {
								// Status "1" marks the session as attended. The listener gets
								// "yes" only when the server answered with message 6.
								callAttending(
										"1",
										stringArray.get(position).get(
												"id"), new Response.Listener<String>() {
								@Override
								public void onResponse(String status) {
								try {

									// On success the row map is updated so a redraw keeps the
									// tick.
									if (status.equals("yes")) {
										chkAttend.setChecked(true);
										isAttending = "1";
										Map<String, String> item = stringArray
												.get(position);
										item.put("session_attending",
												isAttending);
										stringArray.set(position, item);
										stringArray
												.get(position)
												.put("session_attending",
														isAttending);
										adapter.notifyDataSetChanged();
										final HashMap<String, String> sessionMap = (HashMap<String, String>) stringArray
												.get(position);

										// Schedules a reminder from the row's date, start, id and
										// title, together with the header text, event id, day and
										// the full row map.
										NotificationScheduler
												.setSessionReminder(
														mContext,
														AlarmReceiver.class,
														stringArray
																.get(position)
																.get("date"),
														stringArray
																.get(position)
																.get("start"),
														stringArray
																.get(position)
																.get("id"),
														headerText,
														stringArray
																.get(position)
																.get("title"),
                                                        expoEntity.getExpoId(),
														filterdate,
														sessionMap);
									} else {
										// On a failed request the checkbox is unticked again.
										chkAttend.setChecked(false);
										isAttending = "0";
									}

									try {
										hideProgressDialog();
									} catch (Exception e) {
										e.printStackTrace();
									}

								} catch (Exception e) {
									hideProgressDialog();
									e.printStackTrace();
								}
								}
								});
							} else {
								// No connection: the dialog is closed, the tick is undone and a
								// toast is shown.
								try {
									hideProgressDialog();
								} catch (Exception e) {
									e.printStackTrace();
								}
								chkAttend.setChecked(false);
								isAttending = "0";

								Toast.makeText(mContext, getResources()
										.getString(R.string.no_internet),
										Toast.LENGTH_LONG).show();

							}

						} else {

							// Un-attending needs a confirmation dialog first, and the dialog
							// cannot be dismissed by tapping outside it.
							if (Utils
									.checkeInternetConnection(mContext)) {

								final XPAlertBox alertBox = XPAlertBox
										.getInstance(
												""
														+ getResources()
																.getString(
																		R.string.app_name_sha),
												"" + getResources()
														.getString(
																R.string.alert_session_attending),
												Globals.B_POSITIVE_YES,
												Globals.B_NEGATIVE_NO);
								alertBox.setCancelable(false);
								alertBox.setXPDialogListener(new XPAlertBox.XPAlertBoxListener() {
									@Override
									public void onYesClick() {
										try {

											alertBox.dismiss();

											// The connection is checked again when Yes is pressed.
											if (Utils
													.checkeInternetConnection(mContext)) {
												// Status "0" removes the attendance on the server
												// and, on success, in the local table.
												callAttending(
														"0",
														stringArray.get(
																position).get(
																"id"), new Response.Listener<String>() {
												@Override
												public void onResponse(String status) {
												try {
												if (status.equals("yes")) {
													chkAttend
															.setChecked(false);
													isAttending = "0";
													Map<String, String> item = stringArray
															.get(position);
													item.put(
															"session_attending",
															isAttending);
													stringArray.set(
															position, item);
													stringArray
															.get(position)
															.put("session_attending",
																	isAttending);

													adapter.notifyDataSetChanged();

													// FLAG_NO_CREATE makes this a lookup only: it
													// returns null when no matching PendingIntent exists
													// and never creates one. A match needs the same
													// request code, the session id here, and an equal
													// Intent to AlarmReceiver. The id must be an integer
													// string or parseInt throws. The catch below then
													// takes it after the row has already been marked not
													// attending.
													boolean reminderUP = (PendingIntent
															.getBroadcast(
																	context,
																	Integer.parseInt(stringArray
																			.get(position)
																			.get("id")),
																	new Intent(
																			mContext,
																			AlarmReceiver.class),
																	PendingIntent.FLAG_NO_CREATE) != null);

													// A reminder is cancelled only when the lookup above
													// found a matching one.
													if (reminderUP) {

														Log.d("myTag",
																"Alarm is already active");
														NotificationScheduler
																.cancelReminder(
																		mContext,
																		AlarmReceiver.class,
																		stringArray
																				.get(position)
																				.get("id"));

													} else {

														Log.d("myTag",
																"Alarm is not active");
													}

												} else {
													// The server did not confirm, so the tick is
													// restored.
													chkAttend
															.setChecked(true);
													isAttending = "1";
												}
												} catch (Exception e) {
													e.printStackTrace();
												}
												}
												});

											} else {
												// Offline after confirming: the tick is restored and
												// a toast is shown.
												chkAttend.setChecked(true);
												isAttending = "1";
												Toast.makeText(
														mContext,
														getResources()
																.getString(
																		R.string.no_internet),
														Toast.LENGTH_LONG)
														.show();
											}

										} catch (Exception e) {

											e.printStackTrace();
										}

									}

									@Override
									public void onNoClick() {
										// Choosing No keeps the session attended and restores the
										// tick.
										chkAttend.setChecked(true);
										isAttending = "1";
										alertBox.dismiss();
									}
								});
								alertBox.show(getChildFragmentManager(),
										"EXIT_DIALOG");

							} else {
								// Offline before the dialog: the untick is reverted straight away.
								chkAttend.setChecked(true);
								isAttending = "1";
								Toast.makeText(
										mContext,
										getResources().getString(
												R.string.no_internet),
										Toast.LENGTH_LONG).show();
							}

						}

					} else {
						chkAttend.setChecked(false);
						Utils.commonDialog(getActivity(),
								"Login " + getActivity().getResources().getString(R.string.app_name_sha),
								getResources()
										.getString(R.string.login_text),
								"YES", "NO", "login");
					}
				}
			});

			// Section header container; it is shown or hidden for each row below.
			LinearLayout header = (LinearLayout) view.findViewById(R.id.section);

			String label = stringArray.get(position).get("title");
			String start = stringArray.get(position).get("start");
			String date = stringArray.get(position).get("date");

			// Restyles the fragment's two buttons on every row bind.
			setTheme();

			// The key is set in onCreateView before any row is bound, so the differing defaults
			// here and below do not decide the branch.
			if (("" + mStore.get("selected_session_type", "Heading"))
					.equalsIgnoreCase("Heading")) {
				header.setVisibility(View.VISIBLE);
				if (!("" + stringArray.get(position).get("heading")).equals("")) {
					// Capitalises only the first character: "keynote" becomes "Keynote".
					String heading = ""
							+ Character.toUpperCase(("" + stringArray.get(position).get(
									"heading")).charAt(0))
							+ ("" + stringArray.get(position).get("heading")).substring(1);

					// The first row always shows its heading.
					if (position == 0) {
						sectionTextView.setVisibility(View.VISIBLE);
						sectionTextView.setText(heading);

					} else {

						sectionTextView.setVisibility(View.GONE);

						String preLabel = stringArray.get(position - 1).get(
								"heading");
						Log.i("@@@@@@@@@@", "sessionFrg preLabel" + preLabel);
						Log.i("@@@@@@@@", "sessionFrg firstChar" + heading);
						// A header appears only where the heading changes from the previous row;
						// otherwise the whole header container is hidden.
						if (!("" + stringArray.get(position).get("heading")).equals(preLabel)) {

							sectionTextView.setVisibility(View.VISIBLE);
							sectionTextView.setText(heading);
						} else {
							header.setVisibility(View.GONE);
						}
					}

				} else {
					header.setVisibility(View.GONE);
				}
			} else {
				// Time mode hides all headers. Any other stored value groups rows exactly like
				// Heading mode.
				if (mStore.get("selected_session_type", "Time")
						.equalsIgnoreCase("Time")) {
					header.setVisibility(View.GONE);
				} else {
					header.setVisibility(View.VISIBLE);
					if (!("" + stringArray.get(position).get("heading")).equals("")) {
						String heading = Character.toUpperCase(stringArray
								.get(position).get("heading").charAt(0))
								+ stringArray.get(position).get("heading")
										.substring(1);

						if (position == 0) {
							sectionTextView.setVisibility(View.VISIBLE);
							sectionTextView.setText(heading);

						} else {

							sectionTextView.setVisibility(View.GONE);

							String preLabel = stringArray.get(position - 1)
									.get("heading");
							Log.i("@@@@@@@@@@", "sessionFrg preLabel" + preLabel);
							Log.i("@@@@@@@@", "sessionFrg firstChar" + heading);
							if (!("" + stringArray.get(position).get("heading")).equals(preLabel)) {

								sectionTextView.setVisibility(View.VISIBLE);
								sectionTextView.setText(heading);
							} else {
								header.setVisibility(View.GONE);
							}
						}

					} else {
						header.setVisibility(View.GONE);
					}

				}
			}

			TextView textView = (TextView) view.findViewById(R.id.textView);
			textView.setText(label);

			TextView tvDate = (TextView) view.findViewById(R.id.textView1);
			System.out.println("######getViewDate is"
					+ stringArray.get(position).get("start"));
			// The time line "start to end" appears only when both values are non-empty.
			if (!("" + stringArray.get(position).get("start")).equals("")
					&& !("" + stringArray.get(position).get("end")).equals("")) {
				tvDate.setVisibility(View.VISIBLE);
				tvDate.setText(stringArray.get(position).get("start") + " to "
						+ stringArray.get(position).get("end"));
			} else {
				tvDate.setVisibility(View.GONE);
			}

			TextView tvBooth = (TextView) view.findViewById(R.id.textView2);
			// Capitalises the first letter of the location: "hall b" becomes "Hall b".
			if (!("" + stringArray.get(position).get("location")).equals("")) {
				tvBooth.setText(Character.toUpperCase(stringArray
						.get(position).get("location").charAt(0))
						+ stringArray.get(position).get("location")
								.substring(1));
			} else {
				tvBooth.setText("");
			}

			TextView tvType = (TextView) view.findViewById(R.id.textView3);
			try {
				// text_color may come with or without '#': "1A2B3C" becomes "#1A2B3C". An
				// unparseable colour throws, and the catch below only prints it.
				if (!("" + stringArray.get(position).get("text_color"))
						.equals("")) {
					String txtColor = "";
					if (stringArray.get(position).get("text_color")
							.contains("#")) {
						txtColor = ""
								+ stringArray.get(position).get("text_color");
					} else {
						txtColor = "#"
								+ stringArray.get(position).get("text_color");
					}
					Log.i("@@@@@@@@@@", "sessionFrg txtColor" + txtColor);
					if (!txtColor.equals("")) {
						tvType.setTextColor(Color.parseColor(txtColor));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// With color_code set, the label is the type padded with two spaces and upper-cased,
			// and the background comes from color_code. Color.parseColor throws
			// IllegalArgumentException for an unparseable value, and nothing here catches it.
			if (!("" + stringArray.get(position).get("color_code")).equals("")) {
				tvType.setText(
						("  "
								+ stringArray.get(position).get("type")
								+ "  ").toUpperCase());

				String color = "";
				if (stringArray.get(position).get("color_code").trim()
						.contains("#")) {
					color = ""
							+ stringArray.get(position).get("color_code")
									.trim();
				} else {
					color = "#"
							+ stringArray.get(position).get("color_code")
									.trim();
				}

				if (!color.equals("")) {
					tvType.setBackgroundColor(Color.parseColor(color));
				}

			} else {

				// Without color_code, known types matched case-insensitively after trimming get
				// fixed colour resources. Any other type gets the padded upper-case text and
				// color_session_default.
				if (stringArray.get(position).get("type").trim()
						.equalsIgnoreCase("College")) {
					tvType.setText(" college ".toUpperCase());
					tvType.setBackgroundColor(getResources().getColor(
							R.color.color_session_college));
				} else if (stringArray.get(position).get("type").trim()
						.equalsIgnoreCase("Event")) {
					tvType.setText(" Event ".toUpperCase());
					tvType.setBackgroundColor(getResources().getColor(
							R.color.color_session_event));

				} else if (stringArray.get(position).get("type").trim()
						.equalsIgnoreCase("Talk")) {
					tvType.setText(" Talk ".toUpperCase());
					tvType.setBackgroundColor(getResources().getColor(
							R.color.color_session_talk));

				} else if (stringArray.get(position).get("type").trim()
						.equalsIgnoreCase("Conference")) {
					tvType.setText("conference".toUpperCase());
					tvType.setBackgroundColor(getResources().getColor(
							R.color.color_session_conference));

				} else if (stringArray.get(position).get("type").trim()
						.equalsIgnoreCase("career")) {
					tvType.setText("career".toUpperCase());
					tvType.setBackgroundColor(getResources().getColor(
							R.color.color_session_career));

				} else if (stringArray.get(position).get("type").trim()
						.equalsIgnoreCase("company")) {
					tvType.setText(" company  ".toUpperCase());
					tvType.setBackgroundColor(getResources().getColor(
							R.color.color_session_company));

				} else if (stringArray.get(position).get("type").trim()
						.equalsIgnoreCase("workshop")) {
					tvType.setText(" workshop ".toUpperCase());
					tvType.setBackgroundColor(getResources().getColor(
							R.color.color_session_workshop));
				} else {
					tvType.setText(
							("  "
									+ stringArray.get(position).get("type")
									+ "  ").toUpperCase());
					tvType.setBackgroundColor(getResources().getColor(
							R.color.color_session_default));
				}

			}

			return view;
		}

		/**
		 * Adds a two-line, upper-case, 12sp TextView holding labelheader to header. For guest
		 * users it also builds a "Book your seat" button whose click opens the login prompt.
		 */
		private void setSection(LinearLayout header, String labelheader,
				RelativeLayout rlSession) {
			TextView text = new TextView(context);
			text.setTextColor(Color.BLACK);
			text.setText(labelheader);
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setSingleLine(false);
			text.setMaxLines(2);
			text.setTextSize(12);
			text.setPadding(5, 10, 0, 0);
			text.setAllCaps(true);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.weight = 1.0f;
			params1.gravity = Gravity.LEFT;
			text.setLayoutParams(params1);

			header.addView(text);
			if (mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
				Button btnBook = new Button(context);
				btnBook.setTextColor(Color.WHITE);
				btnBook.setBackgroundResource(R.drawable.selector_button_hotel);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.RIGHT;
				btnBook.setLayoutParams(params);
				btnBook.setPadding(10, 0, 10, 0);
				btnBook.setText("Book your seat");
				btnBook.setTextColor(Color.WHITE);
				btnBook.setTextSize(10);
				btnBook.setGravity(Gravity.CENTER);
				btnBook.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Utils.commonDialog(getActivity(),
								"Login " + getActivity().getResources().getString(R.string.app_name_sha),
								getResources()
										.getString(R.string.login_text),
								"YES", "NO", "login");

					}
				});
			}

		}

		@Override
		public int getPositionForSection(int section) {
			// Compares the section number with the upper-cased first character of each row's start
			// value. Section 65 returns the first row whose start begins with 'A', or -1 if none
			// does. A section equal to the row count returns 0.
			if (section != stringArray.size()) {
				for (int i = 0; i < stringArray.size(); i++) {
					String label = stringArray.get(i).get("start");
					char firstChar = label.toUpperCase().charAt(0);
					if (firstChar == section) {
						return i;
					}
				}
				return -1;
			} else {
				return 0;
			}

		}

		@Override
		public int getSectionForPosition(int arg0) {
			// Every position maps to section 0.
			return 0;
		}

		@Override
		public Object[] getSections() {
			// No section labels are provided.
			return null;
		}

	};

	/**
	 * Filter-list adapter that shows one column (whichName) of each row with a checkbox and a
	 * search highlight. getFilter narrows the displayed rows.
	 */
	public class MyAdapter1 extends BaseAdapter {
		private ArrayList<Map<String, String>> stringArray;
		private Context context;
		/**
		 * Rows currently displayed, replaced by filter results. stringArray keeps the full list.
		 */
		ArrayList<Map<String, String>> mListItemsDummy;
		ArrayList<Map<String, String>> mUniqueList;
		String isCheck = "0";

		public MyAdapter1(Context _context, ArrayList<Map<String, String>> arr) {
			Log.i("@@@@@@@@", "in my adpter.....");
			stringArray = arr;
			context = _context;
			mListItemsDummy = new ArrayList<Map<String, String>>();
			mUniqueList = new ArrayList<Map<String, String>>();
			// A new list holding the same maps, so isChecked edits made through it also show
			// through stringArray.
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
			// Uses the position as the row id.
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			// A new row view is inflated on every call; v is used only when binding fails.
			View view = null;
			try {
				LayoutInflater inflate = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflate
						.inflate(R.layout.list_item_filter_activity, null);

				RelativeLayout rlItem = (RelativeLayout) view.findViewById(R.id.rl_item);
				LinearLayout layout = (LinearLayout) view.findViewById(R.id.section);

				String value = mListItemsDummy.get(position).get(whichName);

				final CheckBox checkbox = (CheckBox) view
						.findViewById(R.id.checkBox1);

				// In heading mode, the tick comes from whether the row's heading is in listPref.
				if (listPref.size() > 0) {
					if (listPref.contains(mListItemsDummy.get(position).get(
							"heading"))) {
						checkbox.setChecked(true);
					} else {
						checkbox.setChecked(false);
					}
					notifyDataSetChanged();
				}

				// In other modes, each row's isChecked value decides the tick; it must be present,
				// or equals throws and the catch returns v.
				if (!whichFilterGlobal.equalsIgnoreCase("heading")) {
					isCheck = mListItemsDummy.get(position).get("isChecked");
					Log.i("is isCheck for pos-- " + position, "   " + isCheck);
					if (isCheck.equals("1")) {
						checkbox.setChecked(true);
					} else {
						checkbox.setChecked(false);
					}
				}

				LinearLayout llImg = (LinearLayout) view
						.findViewById(R.id.llimg);

				llImg.setVisibility(View.GONE);
				TextView textView = (TextView) view
						.findViewById(R.id.textView);

				// The label and searchedText are both lower-cased, so matching ignores case.
				String listVal = mListItemsDummy.get(position)
						.get(whichName).toLowerCase(Locale.getDefault());

				if (!searchedText.equals("")) {
					searchedText = searchedText.toString().toLowerCase();
					if (listVal.contains(searchedText)) {
						Log.e("test", "" + listVal + " contains: "
								+ searchedText);

						try {
							// For label "Main Hall" and search "hall", startPos is 5 and endPos 9.
							// The colour span covers characters 5 to 8 of the original-case text.
							int startPos = listVal.indexOf(searchedText);
							int endPos = startPos + searchedText.length();

							Spannable spanText = Spannable.Factory
									.getInstance()
									.newSpannable(
											mListItemsDummy.get(position).get(
													whichName));
							spanText.setSpan(
									new ForegroundColorSpan(getResources()
											.getColor(R.color.searched_string_color)),
									startPos, endPos,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							textView.setText(spanText, TextView.BufferType.SPANNABLE);
						} catch (Exception e) {
							// If the span cannot be applied, the plain label is shown instead.
							textView.setText(mListItemsDummy.get(position).get(
									whichName));
							e.printStackTrace();
						}

					} else {
						textView.setText(mListItemsDummy.get(position).get(
								whichName));
					}

				} else {
					textView.setText(mListItemsDummy.get(position).get(
							whichName));
				}

				TextView tvdesc = (TextView) view
						.findViewById(R.id.textView1);
				tvdesc.setVisibility(View.GONE);

				// The description line stays hidden in both modes; heading mode only fills it with
				// the heading.
				if (whichFilterGlobal.equalsIgnoreCase("heading")) {
					tvdesc.setVisibility(View.GONE);
					llImg.setVisibility(View.GONE);
					tvdesc.setText(mListItemsDummy.get(position).get(
							"heading"));
				} else {
					tvdesc.setVisibility(View.GONE);
					llImg.setVisibility(View.GONE);
				}

				rlItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

				checkbox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Ticking adds the row's heading to listPref in heading mode, once only,
						// and sets the row's isChecked to "1".
						if (((CheckBox) v).isChecked()) {

							Log.i("!!!!!!!!!!", "listPref  " + listPref.size());
							Log.i("!!!!!!!!!!", "mListItemsDummy.size() "
									+ mListItemsDummy.size());

							if (whichFilterGlobal.equalsIgnoreCase("heading")) {
								if (listPref.contains(mListItemsDummy
										.get(position).get("heading"))) {
									Log.i("", "exist in listPref country "
											+ mListItemsDummy.get(
													position).get("heading"));
								} else {
									listPref.add(mListItemsDummy.get(position)
											.get("heading"));
									Log.i("", "added in listPref country "
											+ mListItemsDummy.get(
													position).get("heading"));
								}
							}

							Map<String, String> item = mListItemsDummy
									.get(position);
							item.put("isChecked", "1");
							mListItemsDummy.set(position, item);
							mListItemsDummy.get(position).put("isChecked", "1");
							adapter1.notifyDataSetChanged();
						} else {

							// Unticking removes the heading from listPref in heading mode and sets
							// isChecked to "0".
							if (whichFilterGlobal.equalsIgnoreCase("heading")) {
								if (listPref.contains(mListItemsDummy
										.get(position).get("heading"))) {
									Log.i("", "to remove Country "
											+ mListItemsDummy.get(
													position).get("heading"));

									listPref.remove(mListItemsDummy
											.get(position).get("heading"));
								}

							}
							Map<String, String> item = mListItemsDummy
									.get(position);
							item.put("isChecked", "0");
							mListItemsDummy.set(position, item);
							mListItemsDummy.get(position).put("isChecked", "0");
							adapter1.notifyDataSetChanged();
						}
					}
				});
				notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				// On a binding failure the passed-in view is returned, which can be null.
				view = v;
			}

			return view;

		}

		@SuppressLint("DefaultLocale")
		public Filter getFilter() {
			// Filtering runs on a worker thread. publishResults then swaps in the matching rows on
			// the UI thread.
			Filter filter = new Filter() {
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					if (results != null) {
						try {

							// The displayed rows become the filter result; stringArray keeps the
							// full set for the next query.
							mListItemsDummy = (ArrayList<Map<String, String>>) results.values;

							notifyDataSetChanged();
							if (mListItemsDummy.isEmpty()) {
								// An empty result shows the shared empty view on mListView.
								mListView.setEmptyView(empty);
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
					// Without a full list, the current displayed rows are used as the source.
					if (stringArray == null) {
						stringArray = new ArrayList<Map<String, String>>(
								mListItemsDummy);
					}

					Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);

					// A blank query returns every row and copies all of them into
					// mListItemArrayList.
					if (constraint == null || constraint.length() == 0
							|| constraint.equals("")) {

						Log.i("^^^^^^^^^^^^^^^ ",
								"when edit text is blank ^^^^^^^^^^^^");
						results.count = stringArray.size();
						results.values = stringArray;
						mListItemArrayList.clear();
						for (int k = 0; k < stringArray.size(); k++) {
							mListItemArrayList.add(stringArray.get(k));
						}

					} else {

						// The query is lower-cased once so matching ignores case.
						constraint = constraint.toString().toLowerCase();

						mListItemArrayList.clear();
						for (int i = 0; i < stringArray.size(); i++) {
							String data = "";

							// The pattern finds a comma, any whitespace, or text between two '@'.
							// Without a match, each whitespace-separated word of the value is
							// tested: "hall" matches "Main Hall" through the word "Hall". With a
							// match, the whole value is tested: "main hall" matches "Main Hall".
							Pattern finderPattern = Pattern
									.compile("[,\\s]|@.*@");

							Matcher matcher = finderPattern.matcher(constraint
									.toString());

							boolean flagWord = matcher.find();
							if (!flagWord) {
								String[] strArr = stringArray.get(i)
										.get(whichName).split("\\s+");
								for (String str : strArr) {
									if (str.toLowerCase().contains(
											constraint.toString())) {
										FilteredArrList.add(stringArray
												.get(i));
										mListItemArrayList.add(stringArray
												.get(i));
										// One matching word is enough; break stops the row from
										// being added twice.
										break;
									}

									if (str.toUpperCase().contains(
											constraint.toString())) {
										FilteredArrList.add(stringArray
												.get(i));
										mListItemArrayList.add(stringArray
												.get(i));
										break;
									}
									mListView.setEmptyView(empty);

								}

							} else {

								// The whole value is lower-cased and must contain the full query.
								data = stringArray.get(i).get(whichName);
								if (data.toLowerCase().contains(
										constraint.toString())) {
									FilteredArrList.add(stringArray.get(i));
									mListItemArrayList
											.add(stringArray.get(i));
									continue;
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

	/** Calling API for Attending session */
	public void callAttending(final String status, final String sesId,
			final Response.Listener<String> onResult) {
		NetworkUtils.isConnectingToInternet(mContext);

		// GET request carrying the stored user id, the stored event id, the session id and the
		// attending status.
		String url = "https://events.example/app/api/user.php?operation=userAttendingSession&user_id="
				+ mStore.get("end_user_id", "")
				+ "&event_id="
				+ mStore.get("selected_expo_id", "")
				+ "&session_id="
				+ sesId
				+ "&attending_status="
				+ status;

		Log.i("---->", "---> getAttendees url ===>" + url);
		Log.i("url i am attending", "->" + url);

		try {
			// Closes any dialog already showing before opening a new one, so only one is visible.
			hideProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		showProgressDialog("Please wait...");

		// The queue is created on the first call and reused afterwards.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getActivity()
					.getApplicationContext());
		}
		Utils.clearVollyCache();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i("resp--i am attending>  ", "load-->" + response);

						try {
							// The answer must carry an integer "message". 6 counts as success and
							// updates the local attending state. A missing or non-integer value
							// throws and counts as failure.
							int msg = response.getInt("message");
							if (msg == 6) {
								isSuccessAtt = "yes";
								dbSession.updateAttending(sesId, status);
							} else {

								isSuccessAtt = "no";
							}

						} catch (Exception e) {
							hideProgressDialog();
							isSuccessAtt = "no";

						}
						try {
							hideProgressDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The caller's listener is called exactly once with "yes" or "no", whether
						// the request succeeds or fails.
						onResult.onResponse(isSuccessAtt);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
						Log.d("get tips ", "load-->" + error);
						isSuccessAtt = "no";
						onResult.onResponse(isSuccessAtt);
					}
				});

		// 15 s timeout with 1 retry and the default backoff multiplier of 1, so the retry waits up
		// to 30 s: two attempts in all.
		int socketTimeout = 15000;

		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		jsonObjReq.setRetryPolicy(policy);
		mRequestQueue.add(jsonObjReq);
	}

	/**
	 * Compares strings alphabetically, ignoring case
	 *
	 */

	public class SortIgnoreCase implements Comparator<Object> {
		/**
		 * Both arguments must be non-null Strings, or a ClassCastException or NullPointerException
		 * is thrown.
		 */
		public int compare(Object o1, Object o2) {
			String s1 = (String) o1;
			String s2 = (String) o2;
			return s1.toLowerCase().compareTo(s2.toLowerCase());
		}
	}

	/**
	 * Spinner adapter whose closed view shows an empty label with the colour strip hidden.
	 * Drop-down rows show the entry text and a tick on the active choice.
	 */
	public class CustomAdapterViewLeads extends ArrayAdapter<String> {
		private ArrayList<String> data;
		public Resources res;
		LayoutInflater inflater;
		private Context mContext;

		public CustomAdapterViewLeads(Context ctx, int textViewResourceId,
				ArrayList<String> objects) {
			super(ctx, textViewResourceId, objects);
			mContext = ctx;
			data = new ArrayList<String>();
			data = objects;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getDropDownView(final int position, View convertView,
				ViewGroup parent) {
			View row = inflater.inflate(R.layout.exhibitor_filter_menu, parent,
					false);

			TextView label = (TextView) row.findViewById(R.id.filtertext);
			LinearLayout layout = (LinearLayout) row.findViewById(R.id.filtercolor);
			LinearLayout llmenu = (LinearLayout) row.findViewById(R.id.llmenu);

			ImageView imgChk = (ImageView) row.findViewById(R.id.chkImg);

			// Before any choice is made, only "By Time" gets the tick. Rows are inflated fresh, so
			// every other row keeps the layout's default visibility.
			if (strFilterType != null) {
				if (!strFilterType.equals("")) {
					if (strFilterType.equalsIgnoreCase(data.get(position))) {
						imgChk.setVisibility(View.VISIBLE);
					} else {
						imgChk.setVisibility(View.GONE);
					}

				} else {
					if (data.get(position) != null) {
						if (data.get(position).equalsIgnoreCase("By Time")) {
							imgChk.setVisibility(View.VISIBLE);
						}
					}

				}
			}

			// Every drop-down row gets the same menu background.
			llmenu.setBackgroundResource(R.drawable.menuclk);

			label.setText(data.get(position));
			return row;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		// Called for each row of the closed spinner
		public View getCustomView(int position, View convertView, ViewGroup parent) {

			View row = inflater.inflate(R.layout.exhibitor_filter_menu, parent,
					false);

			TextView label = (TextView) row.findViewById(R.id.filtertext);
			LinearLayout sub = (LinearLayout) row.findViewById(R.id.filtercolor);
			LinearLayout layout = (LinearLayout) row.findViewById(R.id.llmenu);

			// The closed spinner shows a blank label with its colour strip hidden.
			label.setText("");
			sub.setVisibility(View.GONE);
			return row;
		}
	}

	/** set button color as per selection */
	private void setTheme() {
		try {
			Res res = new Res(mContext.getResources());
			ModelExpoTheme themeDb = new ModelExpoTheme(mContext);
			// Prefixing "" turns a null theme into "null", which JSONObject rejects with a
			// JSONException caught below.
			String colorString = ""
					+ themeDb.getExpoTheme(mStore.get("selected_expo_id", ""));
			Log.d(EventListFragment.class.getSimpleName(), "event theme==="
					+ colorString);

			// The theme JSON must hold every key read below. A missing key throws JSONException
			// and the remaining styling is skipped. Colour values must be in a form
			// Color.parseColor accepts, such as #RRGGBB. JSON, resource and colour errors are caught
			// here.
			JSONObject jsonObj = new JSONObject(colorString);

			String listBgColor = "" + jsonObj.getString("list_bg_color");
			String listTxtColor = "" + jsonObj.getString("list_txt_color");
			String listSubtxtColor = "" + jsonObj.getString("list_subtxt_color");
			String buttonBgColor = "" + jsonObj.getString("button_bg_color");
			String buttonBgColorActv = ""
					+ jsonObj.getString("button_bg_color_active");
			String buttonTextColor = "" + jsonObj.getString("button_text_color");
			String buttonTextColorActive = ""
					+ jsonObj.getString("button_text_color_active");

			String sessionStripColor = "" + jsonObj.getString("session_strip_color");

			// labels of tab1 & tab2
			String sessionTab1Text = ""
					+ jsonObj.getString("session_tab1_text");
			String sessionTab2Text = ""
					+ jsonObj.getString("session_tab2_text");
			// Non-empty tab labels from the theme replace the two button texts.
			if (!(sessionTab1Text + "").equals("")) {
				btnByTime.setText(sessionTab1Text);
			}
			if (!(sessionTab2Text + "").equals("")) {
				btnByConf.setText(sessionTab2Text);
			}

			// In Time mode the time button gets the active colours and the conference button the
			// normal ones; in Heading mode these are swapped.
			if (mStore.get("selected_session_type", "Time")
					.equalsIgnoreCase("Time")) {
				if (!(buttonBgColor + "").equals("")) {
					Drawable roundDrawable = Utils.changeButtonBgColor(
							mContext, res, R.drawable.selector_button_hotel,
							R.color.hotel_button,
							Color.parseColor(buttonBgColor));
					// View.setBackground exists only from API 16, so older releases use
					// setBackgroundDrawable.
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						btnByConf.setBackgroundDrawable(roundDrawable);
					} else {
						btnByConf.setBackground(roundDrawable);
					}

					if (!(buttonTextColor + "").equals("")) {
						btnByConf.setTextColor(res.setNewColor(
								R.color.hotel_text,
								Color.parseColor(buttonTextColor)));

					}

				}

				if (!(buttonBgColorActv + "").equals("")) {

					Drawable roundDrawable = Utils.changeButtonBgColor(
							mContext, res, R.drawable.selector_button_hotel,
							R.color.hotel_button_selected,
							Color.parseColor(buttonBgColorActv));
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						btnByTime.setBackgroundDrawable(roundDrawable);
					} else {
						btnByTime.setBackground(roundDrawable);
					}

					if (!(buttonTextColorActive + "").equals("")) {
						btnByTime.setTextColor(res.setNewColor(
								R.color.hotel_text,
								Color.parseColor(buttonTextColorActive)));

					}

				}
			} else {

				if (!(buttonBgColor + "").equals("")) {
					Drawable roundDrawable = Utils.changeButtonBgColor(
							mContext, res, R.drawable.selector_button_hotel,
							R.color.hotel_button,
							Color.parseColor(buttonBgColor));
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						btnByTime.setBackgroundDrawable(roundDrawable);
					} else {
						btnByTime.setBackground(roundDrawable);
					}

					if (!(buttonTextColor + "").equals("")) {
						btnByTime.setTextColor(res.setNewColor(
								R.color.hotel_text,
								Color.parseColor(buttonTextColor)));

					}

				}

				if (!(buttonBgColorActv + "").equals("")) {

					Drawable roundDrawable = Utils.changeButtonBgColor(
							mContext, res, R.drawable.selector_button_hotel,
							R.color.hotel_button_selected,
							Color.parseColor(buttonBgColorActv));
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						btnByConf.setBackgroundDrawable(roundDrawable);
					} else {
						btnByConf.setBackground(roundDrawable);
					}

					if (!(buttonTextColorActive + "").equals("")) {
						btnByConf.setTextColor(res.setNewColor(
								R.color.hotel_text,
								Color.parseColor(buttonTextColorActive)));
					}

				}
			}

		} catch (Resources.NotFoundException e) {

			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		}

	}

	private void setCommonTheme() {

		try {

			Res res = new Res(mContext.getResources());

			// An empty stored value makes JSONObject throw, and both empty-state labels keep their
			// layout colour.
			String commonTheme = mStore.get("common_theme", "");

			JSONObject jsonObj = new JSONObject(commonTheme);

			String errorTextColor = "" + jsonObj.getString("error_text_color");

			// An error_text_color present in the theme is applied to both empty-state labels.
			if (!errorTextColor.equals("")) {

				emptyFound.setTextColor(res.setNewColor(R.color.common_error_text_color,
						Color.parseColor(errorTextColor)));
				empty.setTextColor(res.setNewColor(R.color.common_error_text_color,
						Color.parseColor(errorTextColor)));

			}

		} catch (Resources.NotFoundException e) {

			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		}

	}

	/** Export database to external storage */
	private void exportDB() {

		// Copies the database file from the app's data folder to the root of external storage
		// under the same name.
		File sd = Environment.getExternalStorageDirectory();
		File data = Environment.getDataDirectory();
		FileChannel source = null;
		FileChannel destination = null;
		String currentDBPath = "/data/" + "com.example.eventapp" + "/databases/" + SAMPLE_DB_NAME;
		String backupDBPath = SAMPLE_DB_NAME;
		File currentDB = new File(data, currentDBPath);
		File backupDB = new File(sd, backupDBPath);
		try {
			source = new FileInputStream(currentDB).getChannel();
			destination = new FileOutputStream(backupDB).getChannel();
			// transferFrom copies source.size() bytes into the destination starting at position 0.
			destination.transferFrom(source, 0, source.size());
			source.close();
			destination.close();
			// The toast appears only after a copy without IOException.
			Toast.makeText(getActivity(), "DB Exported!", Toast.LENGTH_LONG)
					.show();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both channels are closed again here; closing an already closed channel has no
			// effect.
			try {
				if (source != null) {
					source.close();
				}
				if (destination != null) {
					destination.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}



	@Override
	public void onStart() {
		super.onStart();
		// Analytics start with onStart and stop with onStop.
		Utils.startAnalytics(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();

		Utils.stopAnalytics(getActivity());
		// System.gc only requests a collection.
		System.gc();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers; clearing the field makes the next callAttending build a
		// new queue.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
			mRequestQueue = null;
		}
	}

	/** Builds the list of all dates from expo start to expo end **/

	private void getAllDatesofExpo() {
		// Start and end must begin with yyyy-MM-dd; only the part before the first space is used.
		String expoStartDate = expoEntity.getStartDate();
		String expoLastDate = expoEntity.getEndDate();

		// With no space, split returns the whole string as its only element, so index 0 always
		// exists.
		String[] expStartdt = expoStartDate.split(" ");
		String[] expLastdt = expoLastDate.split(" ");

		String str_date = expStartdt[0];
		String end_date = expLastdt[0];

		if (str_date != null && end_date != null && !str_date.equals("")
				&& !end_date.equals("")) {

			try {
				DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
						Locale.US);

				Date startDate = formatter.parse(str_date);
				Date endDate = formatter.parse(end_date);

				// 24 * 1000 * 60 * 60 is 86,400,000, within int range, so the product does not
				// overflow before it is widened to long.
				long interval = 24 * 1000 * 60 * 60; // 1 day in millis

				long endTime = endDate.getTime();

				long curTime = startDate.getTime();
				datesList.clear();
				// Both ends are inclusive: a start and end three days apart give four dates.
				for (; curTime <= endTime; curTime = curTime + interval) {
					datesList.add(new Date(curTime));
				}
				for (int i = 0; i < datesList.size(); i++) {
					Date lDate = datesList.get(i);
					String ds = formatter.format(lDate);
					System.out.println(" Date is ..." + ds);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	class MapComparator implements Comparator<Map<String, String>> {
		private final String key;

		public MapComparator(String key) {
			this.key = key;
		}

		/**
		 * Case-insensitive comparison of one key's values; a null value throws
		 * NullPointerException.
		 */
		public int compare(Map<String, String> first, Map<String, String> second) {
			String firstValue = first.get(key);
			String secondValue = second.get(key);
			Log.i("@@@@@@@@", "MapComparator 1st value==>" + firstValue);
			Log.i("@@@@@@@@", "MapComparator 2nd value==>" + secondValue);
			return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
		}
	}

	class DateTimeComparator implements Comparator<Map<String, String>> {
		private final String key;

		public DateTimeComparator(String key) {
			this.key = key;
		}

		/**
		 * Compares the values as numbers: "9" sorts before "20", the reverse of plain string
		 * order. A non-numeric or null value throws.
		 */
		public int compare(Map<String, String> first, Map<String, String> second) {
			String firstValue = first.get(key);
			String secondValue = second.get(key);
			Log.i("@@@@@@@@", "DateTimeComparator 1st value==>" + firstValue);
			Log.i("@@@@@@@@", "DateTimeComparator 2nd value==>" + secondValue);

			double l1 = Double.parseDouble(firstValue);
			double l2 = Double.parseDouble(secondValue);

			return (Double.compare(l1, l2));
		}
	}

}
