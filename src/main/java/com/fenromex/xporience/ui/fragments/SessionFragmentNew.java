/*
 * Shows the sessions of the expo stored in mStore under "expo_entity_data" as a list that can be
 * filtered by a type spinner and by a picked date, and opens a detail fragment when a row is
 * tapped. onCreateView and onResume both build the spinner adapter from dbSession's session types.
 * Each spinner selection, date pick and resume calls getSession, which queries dbSession with the
 * static strSessionType and filterdate and installs a fresh MyAdapter. CustomAdapter reads
 * strSessionType to place a check mark beside the active type, and storedStringType carries that
 * type across a pause. MyAdapter groups rows under date-and-time headers and writes favourite
 * toggles through dbAllFavorite.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelSession;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.Utils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fragment listing the sessions of the selected expo, filterable by session type.
 */
@SuppressLint("ValidFragment")
public class SessionFragmentNew extends XPFragment {

    Context mContext;
    ListView list;
    LinearLayout ll;
    private TextView headerDate;
    ModelSession dbSession;
    View empty;
    FragmentManager fragmentManager;
    LocalStorage mStorage;
    private Spinner spFilter;
    /**
     * Date filter passed to the session query as yyyy-MM-dd; empty means no date filter. The date
     * picker sets it and every spinner selection clears it, so choosing a type drops any picked
     * date.
     */
    String filterdate = "";
    /**
     * Holds the timestamp that getSession took from storedTimeStamp; an item click copies it back
     * into storedTimeStamp so the detail fragment receives it. Stays 0 until a non-zero
     * storedTimeStamp has been consumed.
     */
    private long currentTimeStamp = 0;
    ExpoEntity expoEntity;
    CustomAdapter spadapter;
    /**
     * Rows currently shown; position i of the list view maps to alist.get(i), which the click
     * listener uses to read the session id. getSession replaces this reference on every reload.
     */
    private ArrayList<Map<String, String>> alist= new ArrayList<Map<String, String>>();
    ModelAllFavorites dbAllFavorite;
    String FRAGMENT_KEY = "";
    /**
     * The favourite toggle in MyAdapter calls notifyDataSetChanged on this field, and getSession
     * always points it at the adapter it has just installed.
     */
    private MyAdapter adapter;
    /**
     * Active type filter, empty for all types. Being static, it is shared by every instance of
     * this fragment and read by CustomAdapter to place the check mark; onCreateView resets it to
     * empty.
     */
    public static String strSessionType = "";
    /**
     * Type saved by onResume so that the next spinner selection callback restores it instead of
     * taking the spinner's first item.
     */
    private String storedStringType = "";
    /**
     * Timestamp passed to the constructor or set on an item click; getSession consumes it once and
     * then resets it to 0.
     */
    private long storedTimeStamp = 0;
    /**
     * Every day from expo start to expo end, filled by getAllDatesofExpo.
     */
    private List<Date> datesList = new ArrayList<Date>();
    public int index=0;
    /**
     * Date fields of the picker. Before the dialog opens, mMonth holds Calendar's 0-based month;
     * after a pick it holds the 1-based month.
     */
    private int mYear = 0;
    private int mMonth = 0;
    private int mDay = 0;
    /**
     * Forwarded unchanged to SessionDetailFragment when a row is tapped.
     */
    private String headerText="";

    /**
     * Non-default constructors are the reason the ValidFragment lint check is suppressed.
     * onCreateView reloads expoEntity from mStore, so the entity passed here is replaced before
     * use, while storedTimeStamp lasts until the first getSession.
     */
    public SessionFragmentNew(ExpoEntity expoEntity, long storedTimeStamp) {
        this.expoEntity = expoEntity;
        this.storedTimeStamp = storedTimeStamp;
    }

    /**
     * Same as the two-argument form, and also keeps headerText for the detail fragment.
     */
    public SessionFragmentNew(ExpoEntity expoEntity, long storedTimeStamp, String headerText) {
        this.expoEntity = expoEntity;
        this.storedTimeStamp = storedTimeStamp;
        this.headerText = headerText;
    }

    /**
     * Fields keep their defaults, storedTimeStamp 0 and headerText empty; expoEntity still comes
     * from mStore in onCreateView.
     */
    public SessionFragmentNew(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_session_fragment_new,
                container, false);
        mContext = getActivity().getApplicationContext();
        ll=(LinearLayout)rootView.findViewById(R.id.ll1);
        headerDate = (TextView) rootView.findViewById(R.id.textView1);
        spFilter = (Spinner) rootView.findViewById(R.id.spinner1);
        // Each new view starts with no type filter and nothing to restore; strSessionType is
        // static and could otherwise keep a filter set by another instance.
        storedStringType = "";
        strSessionType = "";
        dbSession = new ModelSession(mContext);
        dbAllFavorite = new ModelAllFavorites(mContext);
        list = (ListView) rootView.findViewById(R.id.listView1);
        mStorage = new LocalStorage(mContext);
        empty = (View) rootView.findViewById(R.id.txtNoExpo);
        fragmentManager = getFragmentManager();
        // The entity is rebuilt from the serialized copy in mStore, overriding any entity given to
        // the constructor; onResume repeats this.
        String serializedDataFromPreference = mStore.get("expo_entity_data", "");
        expoEntity = ExpoEntity.create(serializedDataFromPreference);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // Checks that the tapped session still exists for this expo before navigating;
                    // if it does not, the list is reloaded from the database instead.
                    if (dbSession.isSessionExist(alist.get(position).get("id"), expoEntity.getExpoId())) {
                        Globals.mTab2 = "session";
                        Log.i("***************** ", "Globals.mflow2 mFragmentflow Session onItemClick =====> " + Globals.mTab2);
                        Log.i("", "list clicked" + position);
                        // Hands the timestamp consumed by getSession on to the detail fragment; it
                        // is 0 if none was ever supplied.
                        storedTimeStamp = currentTimeStamp;
                        Log.i("###############", "storedTimestamp===>" + storedTimeStamp);
                        SessionDetailFragment newFragment = new SessionDetailFragment(expoEntity, alist.get(position).get("id"), storedTimeStamp, headerText);
                        FragmentTransaction transaction = getFragmentManager()
                                .beginTransaction();
                        // Swaps the detail fragment into container rl_session and adds the
                        // transaction to the back stack, so Back returns here and onResume
                        // rebuilds the list.
                        transaction.replace(
                                R.id.rl_session,
                                newFragment);
                        transaction.addToBackStack(null);
                        // Commit the transaction
                        transaction.commit();
                    } else {
                        getSession();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Type names come from the sessions of this expo; CustomAdapter compares them, ignoring
        // case, against the known types to choose colours.
        ArrayList<String> sessionType=dbSession.getAllSessionType(expoEntity.getExpoId());
        Log.i("----------------", "--->sessionType size==========> "+sessionType.size());
        spadapter = new CustomAdapter(mContext, R.layout.session_menus, sessionType);
        spFilter.setAdapter(spadapter);
        spFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Any selection clears the date filter, so the reload shows every date for the
                // chosen type.
                filterdate = "";
                try {
                    strSessionType = (String) spFilter.getSelectedItem();
                    Log.i("==========> ", "selState====>" + strSessionType);
                    // All becomes the empty string, the fragment's marker for no type filter.
                    if (strSessionType.equalsIgnoreCase("All")) {
                        strSessionType = "";
                    }
                    // While storedStringType is non-empty, it replaces whatever item the spinner
                    // reports. onResume puts a new adapter on the spinner, which puts it back on
                    // its first item, and this keeps the type chosen before the pause. It is
                    // cleared once used, so later selections take effect.
                    if (storedStringType != null && !storedStringType.equals("")) {
                        strSessionType = storedStringType;
                        storedStringType = "";
                        Log.i("==========> ", "selState stored====>" + strSessionType);
                    }
                    getSession();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return rootView;
    }
    /**
     * Opens a Holo-themed date picker that starts at today and is bounded by the earliest and
     * latest session dates returned by getMinMaxdates; picking a date sets filterdate and reloads.
     * The dialog is shown only when that lookup returns bounds.
     */
    private void showCalender(){
        // Process to get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        Log.i("current year- ", "" + mYear);
        Log.i("current month- ", "" + mMonth);
        Log.i("current day- ", "" + mDay);
        // Launch Date Picker Dialog
        DatePickerDialog DPD = new DatePickerDialog(

                new android.view.ContextThemeWrapper(
                        getActivity(),
                        android.R.style.Theme_Holo_Light),new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // DatePicker months are 0-based, so one is added before formatting: a pick in July
                // arrives as 6, becomes 7, and the 00 pattern renders it as 07.
                mYear = year;
                mMonth = monthOfYear+1;
                mDay = dayOfMonth;
                Log.i("current year ", "" + mYear);
                Log.i("current month ", "" + mMonth);
                Log.i("current day ", "" + mDay);
                DecimalFormat formatter = new DecimalFormat("00");
                String newMonth= formatter.format(mMonth);
                String newDay= formatter.format(mDay);
                // The header reads dd-MM-yyyy, while filterdate uses yyyy-MM-dd, the form the
                // session query receives.
                headerDate.setText(newDay+"-"+newMonth+"-"+mYear);
                filterdate = mYear+"-"+newMonth+"-"+newDay;
                getSession();

            }
        }, mYear, mMonth, mDay){
            @Override
            public void onDateChanged(DatePicker view, int year,
                                      int month, int day) {
                super.onDateChanged(view, year, month, day);
            }
        };
        final DatePicker dp = DPD.getDatePicker();
        // Only the date spinners are shown, not the calendar grid.
        dp.setCalendarViewShown(false);

        // Limit the picker to the range of session dates
        Map<String, String> minMax=dbSession.getMinMaxdates(expoEntity.getExpoId(), "");
        if(!minMax.isEmpty()){
            Log.i("max------->>", minMax.get("max"));
            Log.i("min------->>", minMax.get("min"));
            // Bounds arrive as yyyy-MM-dd strings with a 1-based month, so a month part of 03
            // becomes Calendar month 2 through maxMonth-1. Each Calendar keeps the current time of
            // day.
            String[] maxParts=minMax.get("max").split("-");
            int maxYear=Integer.parseInt(maxParts[0]);
            int maxMonth=Integer.parseInt(maxParts[1]);
            int maxDay=Integer.parseInt(maxParts[2]);
            Calendar maxCal = Calendar.getInstance();
            maxCal.set(maxYear, maxMonth-1, maxDay);
            System.out.println("Altered year is :"+maxCal.getTime());
            dp.setMaxDate(maxCal.getTimeInMillis());

            String[] minParts=minMax.get("min").split("-");
            int minYear=Integer.parseInt(minParts[0]);
            int minMonth=Integer.parseInt(minParts[1]);
            int minDay=Integer.parseInt(minParts[2]);
            Calendar minCal = Calendar.getInstance();
            minCal.set(minYear, minMonth-1, minDay);
            System.out.println("Altered year is :"+minCal.getTime());
            // The minimum is set one second before minCal's time, which carries the current time
            // of day on the earliest date.
            dp.setMinDate(minCal.getTimeInMillis()-1000);
            DPD.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        index=0;
        Log.i("------>>","session onpause()");
    }
    @Override
    public void onResume() {
        super.onResume();
        try{
            // Records the expo details screen as the base under Globals.XPBASE_OF in mStore.
            mStore.set(Globals.XPBASE_OF, "xpexpodetails");
            Log.i("################### ", "Globals.XPBASE_OF=========>"
                    + mStore.get(Globals.XPBASE_OF,
                    "xpdashboard"));
            String serializedDataFromPreference = mStore.get("expo_entity_data", "");
            // Reloads the entity, since mStore may hold a different expo than when the view was
            // created.
            expoEntity = ExpoEntity.create(serializedDataFromPreference);

            Log.i("==========> ", "selState onResume====>" + strSessionType);
            // Keeps the active filter before the spinner adapter is replaced below; the selection
            // listener in onCreateView describes how it is restored.
            if (strSessionType != null && !strSessionType.equals("")) {
                storedStringType = strSessionType;
            }
            getAllDatesofExpo();
            ArrayList<String> sessionType = dbSession.getAllSessionType(expoEntity.getExpoId());
            spadapter = new CustomAdapter(mContext, R.layout.session_menus, sessionType);
            spFilter.setAdapter(spadapter);
            // Reloads right away with the current strSessionType and filterdate.
            getSession();
            Log.i("------>>","session onresume()");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onStart()
    {
        super.onStart();
        Utils.startAnalytics(getActivity());
    }
    @Override
    public void onStop()
    {
        super.onStop();
        Utils.stopAnalytics(getActivity());
        System.gc();
    }
    /**
     * Takes the text before the first space of the start and end dates, parses both as yyyy-MM-dd
     * and steps forward one day of milliseconds at a time, end included. A three-day expo gives
     * three entries. If either date fails to parse, datesList keeps its old contents; if end
     * precedes start, it ends up empty.
     */
    private void getAllDatesofExpo(){
        String expoStartDate=expoEntity.getStartDate();
        String expoLastDate=expoEntity.getEndDate();
        String[] expStartdt=expoStartDate.split(" ");
        String[] expLastdt=expoLastDate.split(" ");
        String str_date=expStartdt[0];

        String end_date=expLastdt[0];
        if(str_date!=null && end_date!=null){
            if(!str_date.equals("") && !end_date.equals("")){
                try {
                    DateFormat formatter = new SimpleDateFormat(
                            "yyyy-MM-dd", Locale.US);
                    Date  startDate = formatter.parse(str_date);
                    Date  endDate = formatter.parse(end_date);
                    long interval = 24*1000 * 60 * 60; // 1 day in millis
                    long endTime =endDate.getTime() ;
                    long curTime = startDate.getTime();
                    datesList.clear();
                    while (curTime <= endTime) {
                        datesList.add(new Date(curTime));
                        curTime += interval;
                    }

                    for(int i=0;i<datesList.size();i++){
                        Date lDate =datesList.get(i);
                        String ds = formatter.format(lDate);
                        System.out.println(" Date is ..." + ds);

                    }
                }catch (ParseException e)
                {
                    e.printStackTrace();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }
    private void getSession() {
        try{ // for time stamp
            // A non-zero storedTimeStamp is copied into currentTimeStamp and zeroed further down,
            // so each hand-off takes effect once.
            if (storedTimeStamp != 0) {
                dbSession.isSessionDateExist(expoEntity.getExpoId(), storedTimeStamp);
                currentTimeStamp = storedTimeStamp;
            }
            Log.i("getSession on resume currentTimeStamp===>", "2st time currentTimeStamp====>" + currentTimeStamp);
            // Empties the list that the previous adapter still holds, just before alist is pointed
            // at the new query result.
            alist.clear();
            alist = getAllSessionData(currentTimeStamp);
            storedTimeStamp = 0;

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "dd MMM yyyy", Locale.US);
            // With no rows, a new empty adapter is still installed so the old rows disappear. The
            // empty view's text depends on the filter: a named type gives "No <type>" plus the
            // type-not-available string, while no filter or All gives the no-sessions-on-date
            // string.
            if(alist.isEmpty()) {
                Log.i("onresume", "===>onresume session arraylist is empty");
                adapter=new MyAdapter(mContext, alist);
                adapter.notifyDataSetChanged();
                list.setAdapter(adapter);
                if(adapter.isEmpty()) {
                    if (!strSessionType.equals("")) {
                        if (strSessionType.equalsIgnoreCase("All")) {
                            TextView tv = (TextView) empty;
                            tv.setText(getResources().getString(R.string.session_not_available_ondate));
                            list.setEmptyView(tv);
                        } else {
                            TextView tv = (TextView) empty;
                            tv.setText("No " + strSessionType + " " + getResources().getString(R.string.session_type_not_available));
                            list.setEmptyView(tv);
                        }
                    } else {
                        TextView tv = (TextView) empty;
                        tv.setText(getResources().getString(R.string.session_not_available_ondate));
                        list.setEmptyView(tv);
                    }

                }
            }else {
                Log.i("=============> ", "alist=======>" + alist);
                adapter=new MyAdapter(mContext, alist);
                adapter.notifyDataSetChanged();
                list.setAdapter(adapter);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Normalises a null filter to empty, then returns dbSession.getAllSessions for the current
     * expo id with strSessionType and filterdate, passing an empty string and null as the last two
     * arguments.
     */
    private ArrayList<Map<String, String>> getAllSessionData(long timeInMinutesSinceEpoch) {
        if(strSessionType == null || strSessionType.equals(""))
            strSessionType = "";
        ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
        return dbSession.getAllSessions(expoEntity.getExpoId(), strSessionType, filterdate, "", null);
    }

    /**
     * Parses yyyy-MM-dd kk:mm:ss (hours 1 to 24), formats the result as MM-dd-yyyy kk:mm:ss and
     * parses that back, returning epoch milliseconds in the default time zone. Returns 0 when the
     * input does not parse.
     */
    private long dateInLong(String end_date) {
        long timeInMillisSinceEpoch = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.US);
            Date date = sdf.parse(end_date);
            SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd-yyyy kk:mm:ss", Locale.US);
            String outputDateStr = outputFormat.format(date);
            Date date2 = outputFormat.parse(outputDateStr);
            timeInMillisSinceEpoch = date2.getTime();
            Log.i("========> expo end date==> ",
                    "-->expo end date timeInMillisSinceEpoch=====>" + timeInMillisSinceEpoch);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeInMillisSinceEpoch;
    }


    /**
     * List adapter over session rows, each a map read by the keys id, title, date, start, end,
     * location, type and is_favourite. It holds the same list object that getSession stored in
     * alist, so an edit to a row's map shows through both.
     */
    public class MyAdapter extends BaseAdapter implements SectionIndexer {
        private ArrayList<Map<String, String>> stringArray;
        private Context context;
        int k=0;
        public MyAdapter(Context _context, ArrayList<Map<String, String>> arr) {
            stringArray = arr;
            context = _context;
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
            // Every row reports id 0; the click listener reads session ids from alist instead.
            return 0;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            LayoutInflater inflate = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call rather than reusing v, so the section header
            // built below always starts empty.
            View view = inflate.inflate(R.layout.list_item_session, null);
            final ToggleButton bfav = (ToggleButton) view
                    .findViewById(R.id.row_exhibitors_list_new_btn_favourite);
            String isFav = stringArray.get(position).get("is_favourite");

            Log.i("is fav for pos-- " + position, "   " + isFav);
            // The toggle's initial state comes from the row's is_favourite value, with 1 meaning
            // favourite.
            if (isFav.equals("1")) {
                bfav.setChecked(true);
            } else {
                bfav.setChecked(false);
            }
            bfav.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String isFav;
                    // The toggle has already flipped when onClick runs, so isChecked gives the new
                    // state. Checked stores 1 and unchecked stores 0 for this session id, under
                    // the expo id kept in mStore as selected_expo_id.
                    if (bfav.isChecked()) {
                        isFav = "1";
                        Log.i("stringArray id-- ",
                                stringArray.get(position).get(
                                        "id"));
                        dbAllFavorite.updateOrInsertAllFavorite(mStore.get(
                                "selected_expo_id", ""), "session",
                                stringArray.get(position).get(
                                        "id"), isFav);
                    } else {
                        Log.i("stringArray id -- ", stringArray.get(position).get(
                                "id"));
                        isFav = "0";

                        dbAllFavorite.updateOrInsertAllFavorite(mStore.get(
                                "selected_expo_id", ""), "session",
                                stringArray.get(position).get(
                                        "id"), isFav);
                    }

                    // The row's map is updated as well, so the redraw keeps the new state instead
                    // of the value loaded from the database.
                    Map<String, String> item = stringArray.get(position);
                    item.put("is_favourite", isFav);
                    stringArray.set(position, item);
                    stringArray.get(position).put("is_favourite", isFav);
                    // The fragment's adapter field, which getSession set to this adapter.
                    adapter.notifyDataSetChanged();
                }

            });

            LinearLayout header = (LinearLayout) view
                    .findViewById(R.id.section);

            String label = stringArray.get(position).get("title");
            String startTime = stringArray.get(position).get("start");
            String mDate=stringArray.get(position).get("date");
            String fullDate=mDate+" "+startTime;

            // Show a section header whenever date and start time change
            if (position == 0) {
                setSection(header, fullDate);
            } else {
                String preLabel = stringArray.get(position - 1).get("date") + " " + stringArray.get(position - 1).get("start");

                if (!fullDate.equals(preLabel)) {
                    setSection(header, fullDate);
                } else {
                    header.setVisibility(View.GONE);
                }
            }


            TextView textView = (TextView) view
                    .findViewById(R.id.textView);
            textView.setText(label);

            TextView tvDate=(TextView)view.findViewById(R.id.textView1);
            tvDate.setText(startTime+" to "+stringArray.get(position).get("end"));
            TextView tvBooth=(TextView)view.findViewById(R.id.textView2);
            // A non-empty location is shown with its first letter capitalised, so hall b becomes
            // Hall b; otherwise the layout's default text stays.
            if (!(""+stringArray.get(position).get("location")).equals("")) {
                tvBooth.setText(Character.toUpperCase(stringArray.get(position).get("location").charAt(0)) + stringArray.get(position).get("location").substring(1));
            }
            TextView tvType=(TextView)view.findViewById(R.id.textView3);

            // Known types get a fixed label and colour, matched after trimming and ignoring case;
            // any other type is shown upper-cased with padding on the default colour.
            if (stringArray.get(position).get("type").trim().equalsIgnoreCase("College")) {
                tvType.setText(" college ".toUpperCase());
                tvType.setBackgroundColor(getResources().getInteger(
                        R.color.color_session_college));
            } else if (stringArray.get(position).get("type").trim().equalsIgnoreCase("Event")) {
                tvType.setText(" Event ".toUpperCase());
                tvType.setBackgroundColor(getResources().getInteger(
                        R.color.color_session_event));
            } else if (stringArray.get(position).get("type").trim().equalsIgnoreCase("Talk")) {
                tvType.setText(" Talk ".toUpperCase());
                tvType.setBackgroundColor(getResources().getInteger(
                        R.color.color_session_talk));
            } else if (stringArray.get(position).get("type").trim().equalsIgnoreCase("Conference")) {
                tvType.setText("conference".toUpperCase());
                tvType.setBackgroundColor(getResources().getInteger(
                        R.color.color_session_conference));
            } else if (stringArray.get(position).get("type").trim().equalsIgnoreCase("career")) {
                tvType.setText("career".toUpperCase());
                tvType.setBackgroundColor(getResources().getInteger(
                        R.color.color_session_career));
            } else if (stringArray.get(position).get("type").trim().equalsIgnoreCase("company")) {
                tvType.setText(" company  ".toUpperCase());
                tvType.setBackgroundColor(getResources().getInteger(
                        R.color.color_session_company));
            } else if (stringArray.get(position).get("type").trim().equalsIgnoreCase("workshop")) {
                tvType.setText(" workshop ".toUpperCase());
                tvType.setBackgroundColor(getResources().getInteger(
                        R.color.color_session_workshop));
            } else {
                tvType.setText(("  " + stringArray.get(position).get("type") + "  ").toUpperCase());
                tvType.setBackgroundColor(getResources().getInteger(
                        R.color.color_session_default));
            }
            return view;
        }

        /**
         * labelheader must read like yyyy-MM-dd hh:mm a, for example with a start of 09:30 AM, and
         * is shown as dd MMM yyyy hh:mm a. If parsing fails, the header gets an empty text line.
         * Each call appends one more TextView to header.
         */
        private void setSection(LinearLayout header, String labelheader) {
            String newDateString="";
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);
            Date dt1;
            try {
                dt1 = format1.parse(labelheader);
                format1.applyPattern("dd MMM yyyy hh:mm a");
                newDateString = format1.format(dt1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Main Date and Time
            TextView text = new TextView(context);
            text.setTextColor(Color.BLACK);
            text.setText(newDateString);
            text.setPadding(20, 5, 0, 5);
            header.addView(text);
        }

        @Override
        public int getPositionForSection(int section) {
            if (section == stringArray.size())
                return 0;
            for (int i = 0; i < stringArray.size(); i++)
            {
                String l = stringArray.get(i).get("start");
                char firstChar = l.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }

            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Every position maps to section 0, and getSections supplies no section objects.
            return 0;
        }

        @Override
        public Object[] getSections() {
            return null;
        }
    }

    /**
     * Orders strings by their lower-cased forms, so Talk and talk compare equal. Both arguments
     * are cast to String, so any other type throws ClassCastException.
     */
    public class SortIgnoreCase implements Comparator<Object> {
        @Override
        public int compare(Object o1, Object o2) {
            String s1 = (String) o1;
            String s2 = (String) o2;
            return s1.toLowerCase().compareTo(s2.toLowerCase());
        }
    }

    /**
     * Spinner adapter for session types. The open drop-down shows each type with a colour strip
     * and a check mark on the active filter, while the closed spinner shows a blank row.
     */
    public class CustomAdapter extends ArrayAdapter<String>{
        private Context mContext;
        private ArrayList<String> data = new ArrayList<String>();
        public Resources res;
        LayoutInflater inflater;

        public CustomAdapter(Context ctx,int textViewResourceId, ArrayList<String> objects) {
            super(ctx, textViewResourceId, objects);
            mContext= ctx;
            data = objects;
            inflater = ( LayoutInflater )mContext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View row = inflater.inflate(R.layout.session_menus, parent, false);
            TextView label = (TextView) row.findViewById(R.id.filtertext);
            LinearLayout sub = (LinearLayout) row.findViewById(R.id.filtercolor);
            LinearLayout llmenu = (LinearLayout) row.findViewById(R.id.llmenu);
            ImageView imgChk=(ImageView)row.findViewById(R.id.chkImg);
            // The check mark follows the static strSessionType. A non-empty filter marks the
            // matching row, ignoring case; an empty filter marks the All row and leaves every
            // other row's check at its layout default.
            if (strSessionType != null) {
                if (!strSessionType.equals("")) {
                    if (strSessionType.equalsIgnoreCase(data.get(position))) {
                        imgChk.setVisibility(View.VISIBLE);
                    } else {
                        imgChk.setVisibility(View.GONE);
                    }
                } else {
                    if (data.get(position) != null && data.get(position).equalsIgnoreCase("All"))
                        imgChk.setVisibility(View.VISIBLE);
                }
            }
            llmenu.setBackgroundResource(R.drawable.menuclk);
            label.setText(data.get(position));
            // Known types and All each get their own colour strip; any other name uses the default
            // colour.
            if(data.get(position)!=null){
                if(data.get(position).equalsIgnoreCase("College")){
                    sub.setBackgroundColor(getResources().getInteger(
                            R.color.color_session_college));
                }
                else if(data.get(position).equalsIgnoreCase("Event")){
                    sub.setBackgroundColor(getResources().getInteger(
                            R.color.color_session_event));
                }
                else if(data.get(position).equalsIgnoreCase("Talk")){
                    sub.setBackgroundColor(getResources().getInteger(
                            R.color.color_session_talk));
                }
                else if(data.get(position).equalsIgnoreCase("Conference")){
                    sub.setBackgroundColor(getResources().getInteger(
                            R.color.color_session_conference));
                }
                else if(data.get(position).equalsIgnoreCase("company")){
                    sub.setBackgroundColor(getResources().getInteger(
                            R.color.color_session_company));
                }
                else if(data.get(position).equalsIgnoreCase("career")){
                    sub.setBackgroundColor(getResources().getInteger(
                            R.color.color_session_career));
                }
                else if(data.get(position).equalsIgnoreCase("workshop")){
                    sub.setBackgroundColor(getResources().getInteger(
                            R.color.color_session_workshop));
                }
                else if(data.get(position).equalsIgnoreCase("All")){
                    sub.setBackgroundColor(getResources().getInteger(
                            R.color.color_session_all));
                }
                else{
                    sub.setBackgroundColor(getResources().getInteger(
                            R.color.color_session_default));
                }
            }
            return row;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner delegates to getCustomView, unlike the drop-down rows.
            return getCustomView(position, convertView, parent);
        }
        // Called for each row of the closed spinner
        public View getCustomView(int position, View convertView, ViewGroup parent) {

            View row = inflater.inflate(R.layout.session_menus, parent, false);

            TextView label = (TextView) row.findViewById(R.id.filtertext);
            LinearLayout sub = (LinearLayout) row.findViewById(R.id.filtercolor);
            LinearLayout layout = (LinearLayout) row.findViewById(R.id.llmenu);
            // Blanking the label and hiding the colour strip means the closed spinner never shows
            // the selected type.
            label.setText("");
            sub.setVisibility(View.GONE);
            return row;
        }

    }






}
