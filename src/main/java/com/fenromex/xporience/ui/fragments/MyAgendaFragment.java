/*
 * Shows the sessions the user marked as attending for one event, narrowed by a date and an
 * optional session type, and lets the user toggle favourites, confirm or withdraw attendance, and
 * open a session's details. The lifecycle drives the data path: onCreate restores the event, date
 * and header text, onCreateView builds the database models and resolves the event id, and onResume
 * calls getSession, which queries ModelSession and installs a fresh MyAdapter over the result. The
 * two mode buttons write "Time" or "Conference" under "selected_session_type" in mStore, and both
 * setCommonTheme and MyAdapter.getView read that key, so the stored value decides the button
 * colours and whether rows show section headings. Attendance changes go through callAttending,
 * which calls the remote user API and reports "yes" or "no" to a listener that then updates the
 * row.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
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
import com.fenromex.xporience.db.ModelSession;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.ui.SessionDetailsTabActivty;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MyAgendaFragment extends XPFragment {

	ListView list;
	LinearLayout ll;
	TextView empty;
	ModelSession dbSession;
	ModelAllFavorites dbAllFavorite;
	ModelExpo dbExpo;
	Context mContext;
	/**
	 * Date filter passed to getAttendingSessions. It comes from the constructor, the saved state
	 * or the date picker, which writes it as year-month-day with a two-digit month and day.
	 */
	String filterdate = "";

	FragmentManager fragmentManager;

	/**
	 * Rows currently shown. getSession replaces this reference with each query result and hands
	 * that same list object to MyAdapter, so rows the adapter removes also leave this list.
	 */
	private ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();

	private MyAdapter adapter;
	LocalStorage mStorage;

	String FRAGMENT_KEY = "";

	/**
	 * Session type filter, static so every instance of the fragment shares it. An empty value
	 * means no type filter, and onCreateView resets it to empty each time a view is built.
	 */
	public static String strSessionType = "";
	/**
	 * Holds the last non-empty strSessionType, copied in onResume.
	 */
	private String storedStringType = "";

	private TextView headerDate;

	/**
	 * Filled by getAllDatesofExpo with one Date per day of the event.
	 */
	private List<Date> datesList = new ArrayList<Date>();

	ExpoEntity expoEntity;

	public int index = 0;

	/**
	 * Date picker state. The picker callback stores the month one-based, while Calendar and
	 * DatePicker use zero-based months.
	 */
	private int mYear = 0, mMonth = 0, mDay = 0;

	/**
	 * Outcome of the most recent callAttending, "yes" or "no", handed to that call's listener.
	 */
	private String isSuccessAtt = "yes";
	/**
	 * Event id that callAttending puts in the request when it is non-empty. Both checkbox handlers
	 * set it to the row's "expo_id" just before each call.
	 */
	private String expoIdFrmFav = "";

	/**
	 * Header text passed on to the session details screen.
	 */
	private String headerText = "";

	public MyAgendaFragment() {
	}

	/**
	 * This constructor sets expoEntity, the initial filterdate and headerText. A fragment recreated
	 * by the framework through the no-argument constructor gets all three back in onCreate.
	 */
	public MyAgendaFragment(ExpoEntity expoEntity, String storedTimeStamp,
			String headerText) {
		this.expoEntity = expoEntity;
		filterdate = storedTimeStamp;
		this.headerText = headerText;

		// The log line dereferences expoEntity, so this constructor needs a non-null entity.
		Log.i("################### ", "expoEntity.getExpoId()=========>"
				+ expoEntity.getExpoId());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null bundle means a first creation, which keeps whatever the constructor set. The
		// getString defaults keep those values when a key is absent.
		if (savedInstanceState != null) {
			expoEntity = (ExpoEntity) savedInstanceState.getSerializable("expo_entity");
			filterdate = savedInstanceState.getString("filterdate", filterdate);
			headerText = savedInstanceState.getString("header_text", headerText);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The three keys written here must match the ones onCreate reads back.
		outState.putSerializable("expo_entity", expoEntity);
		outState.putString("filterdate", filterdate);
		outState.putString("header_text", headerText);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View rootView = inflater
				.inflate(R.layout.list_session_fragment_new, container, false);

		// The database models, LocalStorage and both adapters all use the application context
		// taken here, not the activity.
		mContext = getActivity().getApplicationContext();
		dbSession = new ModelSession(mContext);
		dbAllFavorite = new ModelAllFavorites(mContext);
		dbSession = new ModelSession(mContext);
		dbExpo = new ModelExpo(mContext);

		list = (ListView) rootView.findViewById(R.id.listView1);
		mStorage = new LocalStorage(mContext);
		empty = (TextView) rootView.findViewById(R.id.txtNoExpo);

		// expoEntity is null when the fragment was built through the no-argument constructor
		// without a saved state (a recreated one gets it back in onCreate). The catch then falls
		// back to the first id in the stored "app_event_id" list, written in bracketed comma form:
		// "[12,15]" becomes "12,15", and the lookup uses "12".
		try {
			mStore.set("selected_expo_id", expoEntity.getExpoId());
		} catch (Exception e1) {
			e1.printStackTrace();
			mStore.get("app_event_id", "");
			String arrayValue = mStore.get("app_event_id", "").replace(
					"[", "");
			System.out.println(arrayValue);
			arrayValue = arrayValue.replace("]", "");
			System.out.println(arrayValue);
			ArrayList<String> eventIds = new ArrayList<String>(Arrays.asList(arrayValue
					.split(",")));
			expoEntity = dbExpo.getExpoDetails1(eventIds.get(0));
			mStore.set("selected_expo_id", expoEntity.getExpoId());
		}

		ll = (LinearLayout) rootView.findViewById(R.id.ll1);
		headerDate = (TextView) rootView.findViewById(R.id.textView1);

		// Both type fields are cleared whenever the view is built, so a type chosen earlier is not
		// applied until something sets strSessionType again.
		storedStringType = "";
		strSessionType = "";

		btnByTime = (Button) rootView.findViewById(R.id.btntime);
		btnByConf = (Button) rootView.findViewById(R.id.btnconf);

		// "Heading" matches neither mode. Until a button is tapped, setCommonTheme and getView
		// take their non-"Time" branches: the conference button is styled active and section
		// headings are shown.
		mStore.set("selected_session_type", "Heading");
		mStore.get("selected_session_type", "Time");

		// Each button stores its mode, restyles both buttons and redraws the rows, because getView
		// reads the mode to decide on headings. The catch covers a tap made before getSession has
		// created the adapter.
		btnByConf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					mStore.set("selected_session_type", "Conference");
					setCommonTheme();
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		btnByTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					mStore.set("selected_session_type", "Time");
					setCommonTheme();
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Initial styling runs only after both buttons are found, since setCommonTheme writes to
		// them.
		setCommonTheme();

		fragmentManager = getFragmentManager();

		// The session type list fetched here is only used for the size that is logged.
		ArrayList<String> sessionType = dbSession.getAllSessionType(expoEntity
				.getExpoId());

		Log.i("----------------", "--->sessionType size==========> "
				+ sessionType.size());

		return rootView;
	}

	/**
	 * Styles the empty-list text and both mode buttons from the JSON stored under "common_theme".
	 * Each getString throws JSONException when its key is missing, so a missing theme or any
	 * absent key stops all later styling. A bad colour string makes Color.parseColor throw
	 * IllegalArgumentException, which also ends the method part-way; all three exception types are
	 * caught and logged.
	 */
	private void setCommonTheme() {

		try {
			Res res = new Res(mContext.getResources());
			String commonTheme = mStore.get("common_theme", "");
			String errorTextColor = "", buttonBgColor = "", buttonBgColorActv = "", buttonTextColor = "", buttonTextColorActive = "";
			String sessionTab1Text = "", sessionTab2Text = "";

			JSONObject jsonObj = new JSONObject(commonTheme);

			errorTextColor = "" + jsonObj.getString("error_text_color");

			buttonBgColor = "" + jsonObj.getString("com_ses_bg_color");
			buttonBgColorActv = "" + jsonObj.getString("com_ses_bg_color_act");
			buttonTextColor = "" + jsonObj.getString("com_ses_text_color");
			buttonTextColorActive = ""
					+ jsonObj.getString("com_ses_text_color_act");
			sessionTab1Text = ""
					+ jsonObj.getString("com_ses_tab1_txt");
			sessionTab2Text = ""
					+ jsonObj.getString("com_ses_tab2_txt");

			if (!errorTextColor.equals(""))
				empty.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(errorTextColor)));

			if (!("" + sessionTab1Text).equals(""))
				btnByTime.setText(sessionTab1Text);

			if (!("" + sessionTab2Text).equals(""))
				btnByConf.setText(sessionTab2Text);

			// In "Time" mode the time button gets the active colours and the conference button the
			// normal ones. Any other stored mode, including "Heading", swaps the two roles.
			if (mStore.get("selected_session_type", "Time").equalsIgnoreCase(
					"Time")) {

				if (!("" + buttonBgColor).equals("")) {
					Drawable roundDrawable;

					roundDrawable = Utils.changeButtonBgColor(mContext, res,
							R.drawable.selector_button_hotel,
							R.color.hotel_button,
							Color.parseColor(buttonBgColor));

					// setBackground needs API 16, so older releases use setBackgroundDrawable. The
					// same split repeats in every branch below.
					if (Build.VERSION.SDK_INT < 16) {
						btnByConf.setBackgroundDrawable(roundDrawable);
					} else
						btnByConf.setBackground(roundDrawable);

					if (!("" + buttonTextColor).equals(""))
						btnByConf.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor(buttonTextColor)));
				}

				if (!("" + buttonBgColorActv).equals("")) {
					Drawable roundDrawable;

					roundDrawable = Utils.changeButtonBgColor(mContext, res,
							R.drawable.selector_button_hotel,
							R.color.hotel_button_selected,
							Color.parseColor(buttonBgColorActv));

					if (Build.VERSION.SDK_INT < 16) {
						btnByTime.setBackgroundDrawable(roundDrawable);
					} else
						btnByTime.setBackground(roundDrawable);

					if (!("" + buttonTextColorActive).equals(""))
						btnByTime.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor(buttonTextColorActive)));

				}

			} else {

				if (!("" + buttonBgColor).equals("")) {
					Drawable roundDrawable;

					roundDrawable = Utils.changeButtonBgColor(mContext, res,
							R.drawable.selector_button_hotel,
							R.color.hotel_button,
							Color.parseColor(buttonBgColor));

					if (Build.VERSION.SDK_INT < 16) {
						btnByTime.setBackgroundDrawable(roundDrawable);
					} else
						btnByTime.setBackground(roundDrawable);

					if (!("" + buttonTextColor).equals(""))
						btnByTime.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor(buttonTextColor)));
				}

				if (!("" + buttonBgColorActv).equals("")) {
					Drawable roundDrawable;

					roundDrawable = Utils.changeButtonBgColor(mContext, res,
							R.drawable.selector_button_hotel,
							R.color.hotel_button_selected,
							Color.parseColor(buttonBgColorActv));

					if (Build.VERSION.SDK_INT < 16) {
						btnByConf.setBackgroundDrawable(roundDrawable);
					} else
						btnByConf.setBackground(roundDrawable);

					if (!("" + buttonTextColorActive).equals(""))
						btnByConf.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor(buttonTextColorActive)));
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

	/**
	 * Opens a date picker bounded by the event's earliest and latest session dates from
	 * getMinMaxdates. Picking a date sets headerDate and filterdate and then reloads through
	 * getSession. When the query returns no dates, the dialog is never shown.
	 */
	private void showCalender() {

		// Get Current Date
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		Log.i("current year- ", "" + mYear);
		Log.i("current month- ", "" + mMonth);
		Log.i("current day- ", "" + mDay);

		DatePickerDialog DPD = new DatePickerDialog(new ContextThemeWrapper(
				getActivity(), android.R.style.Theme_Holo_Light),
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {

						mYear = year;
						// DatePicker months are zero-based, so one is added before formatting.
						// Picking day 5 in month index 2 puts 05-03-y in the header and y-03-05 in
						// filterdate, y being the year.
						mMonth = monthOfYear + 1;
						mDay = dayOfMonth;

						Log.i("current year ", "" + mYear);
						Log.i("current month ", "" + mMonth);
						Log.i("current day ", "" + mDay);

						DecimalFormat formatter = new DecimalFormat("00");

						String newMonth = formatter.format(mMonth);
						String newDay = formatter.format(mDay);

						headerDate.setText(new StringBuilder().append(newDay)
								.append("-").append(newMonth).append("-")
								.append(mYear));

						filterdate = mYear + "-" + newMonth + "-" + newDay;

						getSession();

					}
				}, mYear, mMonth, mDay) {

			@Override
			public void onDateChanged(android.widget.DatePicker view,
									  int year, int month, int day) {

				super.onDateChanged(view, year, month, day);

			};
		};

		DatePicker dp = DPD.getDatePicker();

		// Hides the calendar grid so that only the spinner fields are shown.
		dp.setCalendarViewShown(false);

		Map<String, String> minMaxDates = dbSession.getMinMaxdates(
				expoEntity.getExpoId(), "");

		if (!minMaxDates.isEmpty()) {

			Log.i("max------->>", minMaxDates.get("max"));
			Log.i("min------->>", minMaxDates.get("min"));

			// Both bounds must be year-month-day strings, and the month is reduced by one for
			// Calendar. A value with fewer than three parts or non-numeric parts throws, and
			// nothing in this method catches it.
			String maxParts[] = minMaxDates.get("max").split("-");

			int maxYear = Integer.parseInt(maxParts[0]);
			int maxMonth = Integer.parseInt(maxParts[1]);
			int maxDay = Integer.parseInt(maxParts[2]);

			// Calendar.getInstance carries the current time of day, so each bound is that date at
			// the current clock time.
			Calendar maxCal = Calendar.getInstance();
			maxCal.set(maxYear, maxMonth - 1, maxDay);

			System.out.println("Altered year is :" + maxCal.getTime());

			dp.setMaxDate(maxCal.getTimeInMillis());

			String minParts[] = minMaxDates.get("min").split("-");

			int minYear = Integer.parseInt(minParts[0]);
			int minMonth = Integer.parseInt(minParts[1]);
			int minDay = Integer.parseInt(minParts[2]);

			Calendar minCal = Calendar.getInstance();
			minCal.set(minYear, minMonth - 1, minDay);

			System.out.println("Altered year is :" + minCal.getTime());

			// The lower bound is set one second earlier than the computed instant.
			dp.setMinDate((minCal.getTimeInMillis() - 1000));
			DPD.show();

		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// The public index counter goes back to 0 every time the fragment pauses.
		index = 0;

		Log.i("------>>", "session onpause()");
	}

	@Override
	public void onResume() {
		super.onResume();

		try {

			// Records "xpexpodetails" under Globals.XPBASE_OF every time the fragment resumes.
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			Log.i("################### ", "Globals.XPBASE_OF=========>"
					+ mStore.get(Globals.XPBASE_OF, "xpdashboard"));

			Log.i("==========> ", "headerDate filterdate onResume====>"
					+ filterdate);
			Log.i("==========> ", "selState onResume====>" + strSessionType);

			// Only a non-empty type replaces storedStringType; an empty or null one leaves the
			// previous copy in place.
			if (strSessionType != null && !strSessionType.equals(""))
				storedStringType = strSessionType;

			// Every resume queries the database again and rebuilds the adapter.
			getSession();

			Log.i("------>>", "session onresume()");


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
	 * Builds datesList with one Date per day from the event's start date through its end date,
	 * inclusive. Only the text before the first space of each stored value is parsed, as
	 * yyyy-MM-dd. Stepping by a fixed 24 hours gives three entries for a three-day span, one entry
	 * when start and end are equal, and none when the end comes first. A parse failure is thrown
	 * before the clear, so datesList keeps its earlier contents.
	 */
	private void getAllDatesofExpo() {

		String expoStartDate = expoEntity.getStartDate();
		String expoLastDate = expoEntity.getEndDate();

		String expStartdt[] = expoStartDate.split(" ");
		String expLastdt[] = expoLastDate.split(" ");

		String str_date = expStartdt[0];
		String end_date = expLastdt[0];

		if (str_date != null && end_date != null && !str_date.equals("")
				&& !end_date.equals("")) {

			try {

				DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
						Locale.US);
				Date startDate = formatter.parse(str_date);
				Date endDate = formatter.parse(end_date);
				// 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
				long interval = 24 * 1000 * 60 * 60; // 1 day in millis
				long endTime = endDate.getTime();
				long curTime = startDate.getTime();

				datesList.clear();

				while (curTime <= endTime) {

					datesList.add(new Date(curTime));

					curTime += interval;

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

	private void getSession() {

		try {

			// Clears the old list object, which the current adapter still holds, before the
			// reference moves to the new result.
			alist.clear();

			alist = getAllSessionData();

			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy",
					Locale.US);

			// When nothing matches, the empty view's message depends on the type filter. "All" or
			// no filter gives the no-agenda-on-date text; any other type, such as Talk, gives "No
			// Talk " followed by the not-available text.
			if (alist.isEmpty()) {
				Log.i("onresume", "===>onresume session arraylist is empty");

				adapter = new MyAdapter(mContext, alist);

				adapter.notifyDataSetChanged();

				list.setAdapter(adapter);

				if (adapter.isEmpty()) {
					if (!strSessionType.equals(""))
						if (strSessionType.equalsIgnoreCase("All")) {
							empty.setText(getResources().getString(
									R.string.agenda_not_available_ondate));
							list.setEmptyView(empty);
						} else {
							empty.setText("No " + strSessionType + " "
									+ getResources().getString(R.string.session_type_not_available));
							list.setEmptyView(empty);
						}
					else {
						empty.setText(getResources().getString(
								R.string.agenda_not_available_ondate));
						list.setEmptyView(empty);
					}
				}
			} else {
				Log.i("=============> ", "alist=======>" + alist);

				// A new adapter is built on every call rather than refreshing the old one. The row
				// maps carry favourite and attending state into the new rows.
				adapter = new MyAdapter(mContext, alist);

				adapter.notifyDataSetChanged();

				list.setAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Turns a null type into an empty one, then asks ModelSession for the attending sessions that
	 * match the type and filterdate. The list created at the top is discarded in favour of the
	 * list the query returns.
	 */
	private ArrayList<Map<String, String>> getAllSessionData() {
		ArrayList<Map<String, String>> mlist = new ArrayList<Map<String, String>>();

		if (strSessionType == null || strSessionType.equals(""))
			strSessionType = "";

		mlist.clear();
		mlist = dbSession.getAttendingSessions(strSessionType, filterdate);

		return mlist;
	}

	/**
	 * Compares two Strings by their lower-cased forms. A non-String argument throws
	 * ClassCastException, and a null one throws NullPointerException.
	 */
	public class SortIgnoreCase implements Comparator<Object> {
		public int compare(Object o1, Object o2) {
			String s1 = (String) o1;
			String s2 = (String) o2;
			return s1.toLowerCase().compareTo(s2.toLowerCase());
		}
	}

	/**
	 * Adapter for the agenda session list.
	 */
	public class MyAdapter extends BaseAdapter implements SectionIndexer {

		/**
		 * The same list object that getSession passed in. The favourite and checkbox handlers edit
		 * its maps and remove entries from it in place.
		 */
		private ArrayList<Map<String, String>> stringArray;

		int k = 0;
		private Context context;

		/**
		 * One field shared by all rows. Each getView call and each checkbox handler overwrite it,
		 * so it holds the last value written, not the state of any particular row.
		 */
		String isAttending = "0";

		public MyAdapter(Context _context, ArrayList<Map<String, String>> arr) {
			stringArray = arr;
			context = _context;
		}

		@Override
		public int getCount() {
			return stringArray.size();
		}

		@Override
		public Object getItem(int arg0) {
			return stringArray.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {

			LayoutInflater inflate = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view;

			// A fresh row is inflated on every call and convertView is ignored, so a row never
			// carries header labels or listeners over from another position.
			view = inflate.inflate(R.layout.list_item_session, null);

			final ToggleButton bfav = (ToggleButton) view
					.findViewById(R.id.row_exhibitors_list_new_btn_favourite);

			RelativeLayout rlSession = (RelativeLayout) view
					.findViewById(R.id.relsession);

			final CheckBox chkAttend = (CheckBox) view
					.findViewById(R.id.checkBox1);

			// "is_favourite" and "session_attending" are compared with equals, so a row missing
			// either key throws NullPointerException. "1" checks the control, and any other value
			// unchecks it.
			String isFav = stringArray.get(position).get("is_favourite");

			Log.i("is fav for pos-- " + position, "   " + isFav);

			if (isFav.equals("1"))
				bfav.setChecked(true);
			else
				bfav.setChecked(false);

			isAttending = stringArray.get(position).get("session_attending");

			Log.i("isAttending for pos-- " + position, " isAttending "
					+ isAttending);

			if (isAttending.equals("1"))
				chkAttend.setChecked(true);
			else
				chkAttend.setChecked(false);

			TextView tvexpo = (TextView) view.findViewById(R.id.textView4);
			tvexpo.setVisibility(View.VISIBLE);

			String expoId = stringArray.get(position).get("expo_id");

			Log.i("expoID==>>", "" + expoId);

			// Looks up each row's event name by its "expo_id", which means one database call for
			// every row drawn.
			Map<String, String> aMap = dbExpo.getExpoDetails(expoId);

			Log.i("expoID name ==>>", "" + aMap.get("name"));

			tvexpo.setText(aMap.get("name"));

			bfav.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {

					String isFav;

					// The toggle's new checked state decides what is stored: "1" when checked, "0"
					// when not. Either way it is saved as a "session" favourite keyed by event id
					// and session id.
					if (bfav.isChecked()) {

						isFav = "1";

						Log.i("stringArray id-- ",
								stringArray.get(position).get("id"));

						dbAllFavorite.updateOrInsertAllFavorite(stringArray
								.get(position).get("expo_id"), "session",
								stringArray.get(position).get("id"), isFav);

					} else {

						Log.i("stringArray id -- ", stringArray.get(position)
								.get("id"));

						isFav = "0";

						dbAllFavorite.updateOrInsertAllFavorite(stringArray
								.get(position).get("expo_id"), "session",
								stringArray.get(position).get("id"), isFav);

					}

					// The row map is updated as well, so a redraw keeps the toggle in step with
					// the stored favourite.
					Map<String, String> item = stringArray.get((position));
					item.put("is_favourite", isFav);
					stringArray.set((position), item);

					stringArray.get((position)).put("is_favourite", isFav);
					adapter.notifyDataSetChanged();

				}
			});

			rlSession.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {

						// The details screen opens only if the session still exists in the
						// database; otherwise getSession queries again and rebuilds the list.
						if (dbSession.isSessionExist(stringArray.get(position)
								.get("id"), stringArray.get(position).get(
								"expo_id"))) {

							Log.i("", "list clicked" + position);

							String session_id = stringArray.get(position).get(
									"id");

							Log.i("***************** ",
									"session_id onItemClick =====> "
											+ session_id);

							Log.i("***************** ",
									"expoId onItemClick =====> "
											+ stringArray.get(position).get(
											"expo_id"));

							// Stores the row's event as the selected one before the details screen
							// starts.
							mStore.set("selected_expo_id", stringArray.get(
									position).get("expo_id"));

							// The cast requires the row map to be a HashMap. Any other Map type
							// throws ClassCastException, which the catch below swallows, so
							// nothing opens.
							@SuppressWarnings("unchecked")
							HashMap<String, String> m = (HashMap<String, String>) stringArray
									.get(position);

							Bundle b = new Bundle();

							Intent sessionIntent = new Intent(getActivity(),
									SessionDetailsTabActivty.class);

							// The details activity receives the row's event as an entity loaded
							// from ModelExpo, together with the session id, the current filterdate
							// and headerText, and the row map.
							b.putSerializable("expoEntity", dbExpo
									.getExpoDetails1(stringArray.get(position)
											.get("expo_id")));

							b.putString("sessionId", session_id);
							b.putString("filterdate", filterdate);
							b.putString("headerText", headerText);
							b.putSerializable("map", m);

							sessionIntent.putExtras(b);
							startActivity(sessionIntent);
						}

						else {
							getSession();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			chkAttend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// is on the check state

					if (((CheckBox) v).isChecked()) {

						if (Utils.checkeInternetConnection(mContext)) {

							expoIdFrmFav = stringArray.get(position).get(
									"expo_id");

							callAttending("1", stringArray
									.get(position).get("id"), new Response.Listener<String>() {
							@Override
							public void onResponse(String isSuccess) {

							if (isSuccess.equals("yes")) {

								chkAttend.setChecked(true);
								isAttending = "1";

								Map<String, String> item = stringArray
										.get((position));
								item.put("session_attending", isAttending);
								stringArray.set((position), item);

								stringArray.get((position)).put(
										"session_attending", isAttending);
								adapter.notifyDataSetChanged();
							} else {
								chkAttend.setChecked(false);
								isAttending = "0";
							}
							}
							});

						} else {
							chkAttend.setChecked(false);
							isAttending = "0";
							Toast.makeText(
									mContext,
									getResources().getString(
											R.string.no_internet),
									Toast.LENGTH_LONG).show();
						}

					} else {// is on the uncheck state

						// Unchecking asks for confirmation first. "No", or a missing connection,
						// puts the check back and restores "1" in isAttending.
						if (Utils.checkeInternetConnection(mContext)) {

							final XPAlertBox d = XPAlertBox.getInstance(""
									+ getResources().getString(R.string.app_name_sha),
									getResources().getString(R.string.alert_session_attending),
									Globals.B_POSITIVE_YES,
									Globals.B_NEGATIVE_NO);
							d.setCancelable(false);

							d.setXPDialogListener(new XPAlertBox.XPAlertBoxListener() {

								@Override

								public void onYesClick() {

									d.dismiss();

									// Connectivity is tested again when Yes is pressed, not only
									// when the dialog opened.
									if (Utils.checkeInternetConnection(mContext)) {

										expoIdFrmFav = stringArray
												.get(position).get("expo_id");
										callAttending("0",
												stringArray.get(position).get(
														"id"), new Response.Listener<String>() {
										@Override
										public void onResponse(String isSuccess) {

										if (isSuccess.equals("yes")) {

											chkAttend.setChecked(false);
											isAttending = "0";

											Map<String, String> item = stringArray
													.get((position));
											item.put("session_attending",
													isAttending);
											stringArray.set((position), item);

											stringArray
													.get((position))
													.put("session_attending",
															isAttending);

											// After a confirmed withdrawal the row is removed from
											// the shared list, so it also leaves alist. The empty
											// view gets the no-agenda-on-date text whether or not
											// rows remain; the list shows it only once it is
											// empty.
											stringArray.remove(position);
											empty.setText(getResources()
													.getString(
															R.string.agenda_not_available_ondate));
											list.setEmptyView(empty);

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
									chkAttend.setChecked(true);
									isAttending = "1";
									d.dismiss();

								}
							});
							// The confirmation dialog is shown through the child fragment manager
							// under the tag "EXIT_DIALOG".
							d.show(getChildFragmentManager(), "EXIT_DIALOG");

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

				}
			});

			LinearLayout header = (LinearLayout) view
					.findViewById(R.id.section);

			String label = stringArray.get(position).get("title");

			String s = stringArray.get(position).get("start");
			String s1 = stringArray.get(position).get("date");

			// Restyles the mode buttons every time a row is drawn.
			setCommonTheme();

			// Headings appear only outside "Time" mode. A heading's first letter is upper-cased
			// for display, while the comparison with the row above uses the raw value.
			if (mStore.get("selected_session_type", "Time").equalsIgnoreCase(
					"Time")) {
				header.setVisibility(View.GONE);
			}

			else {
				header.setVisibility(View.VISIBLE);
				if (!("" + stringArray.get(position).get("heading"))
						.equals("")) {

					String fullDate = Character.toUpperCase(stringArray
							.get(position).get("heading").charAt(0))
							+ stringArray.get(position).get("heading")
							.substring(1);
					String heading = stringArray.get(position).get("heading");

					// A heading shows at row 0 and wherever a row's "heading" differs from the row
					// above, so equal headings must be adjacent in the query order. Headings A, A,
					// B give labels on rows 0 and 2 only.
					if (position == 0)
						setSection(header, fullDate);
					else {

						String preLabel = stringArray.get(position - 1).get(
								"heading");

						Log.i("@@@@@@@@@@", "sessionFrg preLabel" + preLabel);
						Log.i("@@@@@@@@", "sessionFrg firstChar" + heading);

						if (!heading.equals(preLabel)) {
							setSection(header, fullDate);
						} else {
							header.setVisibility(View.GONE);
						}
					}
				} else header.setVisibility(View.GONE);

			}

			TextView textView = (TextView) view.findViewById(R.id.textView);

			textView.setText(label);

			TextView tvDate = (TextView) view.findViewById(R.id.textView1);

			System.out.println("######getViewDate is"
					+ stringArray.get(position).get("start"));

			// The time line reads "start to end" only when both values are non-empty. Prefixing ""
			// turns a missing key into the text "null", which counts as non-empty.
			if (!(""
					+ stringArray.get(position).get(
					"start")).equals("") && !(""
					+ stringArray.get(position).get(
					"end")).equals("")) {
				tvDate.setVisibility(View.VISIBLE);
				tvDate.setText(stringArray.get(position).get("start") + " to " + stringArray.get(position).get(
						"end"));
			} else
				tvDate.setVisibility(View.GONE);

			TextView tvBooth = (TextView) view.findViewById(R.id.textView2);

			// The location's first letter is upper-cased. When the location is empty, the view
			// keeps the text from its layout.
			if (!("" + stringArray.get(position).get("location")).equals(""))
				tvBooth.setText(Character.toUpperCase(stringArray.get(position)
						.get("location").charAt(0))
						+ stringArray.get(position).get("location").substring(1));

			TextView tvType = (TextView) view.findViewById(R.id.textView3);

			// "type" is trimmed and matched ignoring case, and a row without a type throws
			// NullPointerException. Each known type gets a fixed upper-cased label and its own
			// colour.
			if (stringArray.get(position).get("type").trim()
					.equalsIgnoreCase("College")) {
				tvType.setText(" college ".toUpperCase());
				tvType.setBackgroundColor(getResources().getInteger(
						R.color.color_session_college));
			} else if (stringArray.get(position).get("type").trim()
					.equalsIgnoreCase("Event")) {
				tvType.setText(" Event ".toUpperCase());
				tvType.setBackgroundColor(getResources().getInteger(
						R.color.color_session_event));
			} else if (stringArray.get(position).get("type").trim()
					.equalsIgnoreCase("Talk")) {
				tvType.setText(" Talk ".toUpperCase());
				tvType.setBackgroundColor(getResources().getInteger(
						R.color.color_session_talk));
			} else if (stringArray.get(position).get("type").trim()
					.equalsIgnoreCase("Conference")) {
				tvType.setText("conference".toUpperCase());
				tvType.setBackgroundColor(getResources().getInteger(
						R.color.color_session_conference));
			} else if (stringArray.get(position).get("type").trim()
					.equalsIgnoreCase("career")) {
				tvType.setText("career".toUpperCase());
				tvType.setBackgroundColor(getResources().getInteger(
						R.color.color_session_career));
			} else if (stringArray.get(position).get("type").trim()
					.equalsIgnoreCase("company")) {
				tvType.setText(" company  ".toUpperCase());
				tvType.setBackgroundColor(getResources().getInteger(
						R.color.color_session_company));
			} else if (stringArray.get(position).get("type").trim()
					.equalsIgnoreCase("workshop")) {
				tvType.setText(" workshop ".toUpperCase());
				tvType.setBackgroundColor(getResources().getInteger(
						R.color.color_session_workshop));
			} else {
				// Types outside the known list show their upper-cased text with the default colour.
				tvType.setText(("  " + stringArray.get(position).get("type")
						+ "  ").toUpperCase());
				tvType.setBackgroundColor(getResources().getInteger(
						R.color.color_session_default));
			}

			return view;
		}
		/**
		 * Adds a black, padded TextView with the heading to the row's header layout. Since every
		 * row is freshly inflated, each header holds at most one label.
		 */
		private void setSection(LinearLayout header, String labelheader) {

			TextView text = new TextView(context);
			text.setTextColor(Color.BLACK);
			text.setText(labelheader);
			text.setPadding(20, 5, 0, 5);

			header.addView(text);
		}

		@Override
		public int getPositionForSection(int section) {

			// Returns the first row whose upper-cased "start" begins with the character whose code
			// equals section; a section of 49 finds the first start beginning with '1'. No match
			// gives -1, a section equal to the row count gives 0, and an empty start throws.
			if (section != stringArray.size()) {
				for (int i = 0; i < stringArray.size(); i++) {
					String l = stringArray.get(i).get("start");
					char firstChar = l.toUpperCase().charAt(0);
					if (firstChar == section) {
						return i;
					}
				}
				return -1;
			}

			return 0;
		}

		@Override
		public int getSectionForPosition(int arg0) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			// getSections returns null and getSectionForPosition always returns 0, so
			// getPositionForSection is the only member that indexes anything.
			return null;
		}
	}

	/**
	 * The two mode buttons, used by setCommonTheme and by their own click listeners.
	 */
	private Button btnByTime, btnByConf;

	/**
	 * Adapter for the session type dropdown.
	 */
	public class CustomAdapter extends ArrayAdapter<String> {
		private Context mContext;
		public Resources res;
		private ArrayList<String> data;
		LayoutInflater inflater;

		public CustomAdapter(Context ctx, int textViewResourceId,
							 ArrayList<String> objects) {
			super(ctx, textViewResourceId, objects);

			mContext = ctx;
			data = new ArrayList<String>();
			// data ends up as the caller's own list, replacing the empty list created on the line
			// above.
			data = objects;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getDropDownView(int position, View convertView,
									ViewGroup parent) {
			View row = inflater.inflate(R.layout.session_menus, parent, false);
			TextView label = (TextView) row.findViewById(R.id.filtertext);
			LinearLayout sub = (LinearLayout) row.findViewById(R.id.filtercolor);

			LinearLayout llmenu = (LinearLayout) row.findViewById(R.id.llmenu);

			ImageView imgChk = (ImageView) row.findViewById(R.id.chkImg);

			// A check mark shows beside the entry equal to strSessionType, ignoring case. With no
			// type chosen, "All" is marked and the other rows keep their layout's default
			// visibility.
			if (strSessionType != null) {
				if (!strSessionType.equals("")) {

					if (strSessionType.equalsIgnoreCase(data.get((position))))
						imgChk.setVisibility(View.VISIBLE);
					else
						imgChk.setVisibility(View.GONE);

				} else {

					if (data.get(position) != null
							&& data.get((position)).equalsIgnoreCase("All")) {
						imgChk.setVisibility(View.VISIBLE);
					}

				}
			}

			llmenu.setBackgroundResource(R.drawable.menuclk);
			label.setText(data.get(position));

			// Each known type, plus "All", gets its own colour bar; any other name gets the
			// default colour, and a null entry gets no colour.
			if (data.get(position) != null) {
				if (data.get(position).equalsIgnoreCase("College"))
					sub.setBackgroundColor(getResources().getInteger(
							R.color.color_session_college));
				else if (data.get(position).equalsIgnoreCase("Event"))
					sub.setBackgroundColor(getResources().getInteger(
							R.color.color_session_event));
				else if (data.get(position).equalsIgnoreCase("Talk"))
					sub.setBackgroundColor(getResources().getInteger(
							R.color.color_session_talk));
				else if (data.get(position).equalsIgnoreCase("Conference"))
					sub.setBackgroundColor(getResources().getInteger(
							R.color.color_session_conference));
				else if (data.get(position).equalsIgnoreCase("company"))
					sub.setBackgroundColor(getResources().getInteger(
							R.color.color_session_company));
				else if (data.get(position).equalsIgnoreCase("career"))
					sub.setBackgroundColor(getResources().getInteger(
							R.color.color_session_career));
				else if (data.get(position).equalsIgnoreCase("workshop"))
					sub.setBackgroundColor(getResources().getInteger(
							R.color.color_session_workshop));
				else if

						(data.get(position).equalsIgnoreCase("All")) {
					sub.setBackgroundColor(getResources().getInteger(
							R.color.color_session_all));
				} else {
					sub.setBackgroundColor(getResources().getInteger(
							R.color.color_session_default));
				}
			}

			return row;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		/**
		 * The closed view shows an empty label with the colour bar hidden; only the dropdown rows
		 * carry text and colour.
		 */
		public View getCustomView(int position, View convertView,
								  ViewGroup parent) {

			View row = inflater.inflate(R.layout.session_menus, parent, false);

			TextView label = (TextView) row.findViewById(R.id.filtertext);
			LinearLayout sub = (LinearLayout) row.findViewById(R.id.filtercolor);

			LinearLayout layout = (LinearLayout) row.findViewById(R.id.llmenu);

			label.setText("");

			sub.setVisibility(View.GONE);
			return row;
		}
	}

	/**
	 * Sends the attending status for session sesId to the remote user API and reports the outcome
	 * to onResult as "yes" or "no". The callers use that answer to confirm or revert the checkbox
	 * and the row map.
	 */
	public void callAttending(String status, final String sesId,
			final Response.Listener<String> onResult) {

		NetworkUtils.isConnectingToInternet(mContext);

		String url;

		// The event id is expoIdFrmFav when it is set, otherwise the stored "selected_expo_id".
		// The user id always comes from the stored "end_user_id".
		if (!expoIdFrmFav.equalsIgnoreCase("")) {

			url = "https://agenda-host.example/WTC2018/XPAPI/user.php?operation=userAttendingSession"
					+ "&user_id="
					+ mStore.get("end_user_id", "")
					+ "&event_id="
					+ expoIdFrmFav + "&session_id=" + sesId
					+ "&attending_status=" + status;

		} else {

			url = "https://agenda-host.example/WTC2018/XPAPI/user.php?operation=userAttendingSession"
					+ "&user_id="
					+ mStore.get("end_user_id", "")
					+ "&event_id="
					+ mStore.get("selected_expo_id", "") + "&session_id="
					+ sesId + "&attending_status=" + status;

		}

		Log.i("---->", "---> getAttendees url ===>" + url);

		Log.i("url i am attending", "->" + url);

		// The progress dialog stays up until either listener hides it.
		showProgressDialog("Please wait...");

		final RequestQueue mRequestQueue;

		// Each call builds its own request queue, and both listeners stop that queue once the
		// single request has finished.
		mRequestQueue = Volley.newRequestQueue(getActivity()
				.getApplicationContext());

		// The Volley cache is cleared before the request is queued.
		Utils.clearVollyCache();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				hideProgressDialog();
				mRequestQueue.stop();
				Log.i("resp--i am attending>  ", "load-->" + response);
				// msg --attending status updated successfully
				try {

					// Only an integer "message" of 6 counts as success, and only then is the local
					// session row updated with the new status. Any other value, a missing key or a
					// non-numeric one gives "no".
					if (response.getInt("message") == 6) {

						isSuccessAtt = "yes";

						// update database
						dbSession.updateAttending(sesId, status);

					} else {
						isSuccessAtt = "no";
					}

				} catch (Exception e) {
					hideProgressDialog();
					isSuccessAtt = "no";
				}
				// Both listeners end by handing isSuccessAtt to onResult, which is what decides
				// the checkbox state in the calling row.
				onResult.onResponse(isSuccessAtt);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideProgressDialog();
				mRequestQueue.stop();
				Log.d("onErrorResponse  get tips ", "load-->" + error);

				isSuccessAtt = "no";
				onResult.onResponse(isSuccessAtt);
			}
		});

		// The socket timeout is 15 seconds, with Volley's default retry count and backoff
		// multiplier.
		int socketTimeout = 15000;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		jsonObjReq.setRetryPolicy(policy);
		mRequestQueue.add(jsonObjReq);
	}

}
