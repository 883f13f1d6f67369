/*
 * Lists an expo's session title groups in an expandable list, where each group can hold
 * sub-titles, and opens AgendaActivity for the tapped title. getSessionTitles reads group headers
 * from the session database once and keeps them in mListMainList. It then calls
 * getSessionTitlesFrmSrv, which parses the stored "conference_titles" JSON into mListTitlesList
 * and into listDataChild, the title-to-children map the adapter reads. Typing in the search box
 * narrows the groups by a case-insensitive substring of mainTitle, and header lists are ordered
 * numerically by mainOrder through MapComparator. getSessionTitles must run, as onResume does,
 * before any filtering, because filter uses the adapter it creates.
 */
package com.fenromex.xporience.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenromex.xporience.R;
import com.fenromex.xporience.custom.TotalListener;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelSession;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.utils.Res;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the screen and acts as a TotalListener: expandGroupEvent toggles a group, and
 * onTotalChanged does nothing here.
 */
public class AgendaTitlesListActivity extends XPBase implements TotalListener {
    /**
     * Expo whose titles are listed; its getExpoId() keys the database query, and it is forwarded
     * in every AgendaActivity intent built below.
     */
    public static ExpoEntity expoEntity;
    public EditText EDT_SEARCH;
    public ImageView imgSearch;
    /**
     * Working copy of the database rows; later loads refill it from mListMainList, and
     * MyAdapter1's filter rewrites it.
     */
    ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();
    /**
     * Group headers shown by the adapter, each map holding at least "mainTitle" and "mainOrder".
     * Once it is non-empty it serves as a cache, so the database is queried only while it is
     * empty.
     */
    ArrayList<Map<String, String>> mListMainList = new ArrayList<Map<String, String>>();
    /**
     * Headers parsed from the stored "conference_titles" JSON; search filtering and both click
     * listeners read group titles from this list by position.
     */
    ArrayList<Map<String, String>> mListTitlesList = new ArrayList<Map<String, String>>();
    /**
     * Lower-cased current search text, read by MyAdapter1 when it highlights matches.
     */
    String searchedText = "";
    ArrayList<ArrayList<Boolean>> selectedChildCheckBoxStates = new ArrayList<ArrayList<Boolean>>();
    private ImageView imgBack, imgHome;
    private ExpandableListView mListView;
    private String speakerId = "";
    private TextView empty;
    private ExpandableListAdapter adapterExpand;
    /**
     * Maps each mainTitle to its ordered sub-title strings; getSessionTitlesFrmSrv clears and
     * refills it, and the expandable adapter holds the same map by reference.
     */
    HashMap<String, ArrayList<String>> listDataChild = new HashMap<String, ArrayList<String>>();
    private RelativeLayout rlheader;
    private TextView tvHeader;

    private ModelSession dbModelSession;
    String headerText = "";

    private Context mContext;

    /**
     * Opaque grey default in ARGB form, replaced by the session strip colour when the theme
     * provides one.
     */
    private int currentColor = 0xFF666666;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The style is applied before setContentView so that the inflated layout is created under
        // it.
        setTheme(R.style.hotel);
        setContentView(R.layout.activity_agenda_title_list);
        mContext = this;
        dbModelSession = new ModelSession(mContext);
        // The screen requires launch extras; without them b is null and the getSerializable call
        // below throws.
        Bundle b = getIntent().getExtras();
        // expoEntity is static, so onResume sets it again from this screen's own intent.
        expoEntity = (ExpoEntity) b.getSerializable("expoEntity");

        speakerId = b.getString("speakerId");

        rlheader = (RelativeLayout) findViewById(R.id.rl_header);

        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgSearch = (ImageView) findViewById(R.id.ImgSearch);

        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
        headerText = b.getString("headerName");
        tvHeader.setText(headerText);

        mListView = (ExpandableListView) findViewById(R.id.listviewCat);
        empty = (TextView) findViewById(R.id.txtNoExpo);
        // Runs only after rlheader and tvHeader are looked up, because it colours those two views.
        setTheme();
        imgBack.setVisibility(View.VISIBLE);

        imgHome.setVisibility(View.GONE);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If nothing has focus, getCurrentFocus() returns null and the resulting exception
                // is caught, so finish() still runs.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });

        EDT_SEARCH = (EditText) findViewById(R.id.Search_Exhibitor_EDT);

        EDT_SEARCH.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Stored before any filtering so that row highlighting sees the new text.
                searchedText = s.toString().toLowerCase();

                try {
                    // An emptied box calls getSessionTitles, which after the first load rebuilds
                    // the adapter from the full cached header list and so undoes any filter.
                    if (s.toString().length() == 0) {
                        getSessionTitles();
                    } else if (s.toString().contains("  ")) {

                        // Reaching this line means the text holds two adjacent spaces, so len is
                        // at least 2 and both charAt calls are in range. Example: "ai  " ends in
                        // two spaces and is not filtered, while "ai  x" is.
                        int len = s.length();

                        char lastChar = s.charAt(len - 1);
                        char prevChar = s.charAt(len - 2);

                        // two trailing spaces: skip filtering
                        if (String.valueOf(lastChar).equals(" ") && String.valueOf(prevChar).equals(" ")) {
                            Log.i("***************** ", "Character sequence contains 2 paces ****************");
                        } else {
                            filter(s.toString());
                        }

                    } else {
                        // Any other non-empty text filters immediately on each keystroke;
                        // exceptions, such as a null adapter before the first load, are caught
                        // below.
                        filter(s.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        // On a child tap, the sub-title is looked up in listDataChild under the mainTitle at the
        // same group position of mListTitlesList. It is then sent as "sessionType" together with
        // the expo and the header name, while catId, speakerId and from are passed as empty
        // strings.
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                final String sessionType = listDataChild.get(mListTitlesList.get(groupPosition).get("mainTitle")).get(childPosition);
                final Bundle b = new Bundle();
                b.putString("catId", "");
                b.putString("speakerId", "");
                b.putString("from", "");
                b.putSerializable("expoEntity", expoEntity);
                b.putString("whichFrag", "session");
                b.putString("headerName", "" + headerText);
                b.putString("sessionType", "" + sessionType);
                Intent i = new Intent(mContext, AgendaActivity.class);
                i.putExtras(b);
                startActivity(i);
                // Returning false reports the click as not consumed, so the list's default
                // child-click handling still takes place.
                return false;
            }
        });

        // a group without children opens the agenda for the group title directly
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // The size check needs listDataChild to hold this group's title. Groups that have
                // sub-titles just expand normally and start nothing.
                if (listDataChild.get(mListTitlesList.get(groupPosition).get("mainTitle")).size() <= 0) {
                    final String sessionType = mListTitlesList.get(groupPosition).get("mainTitle");
                    final Bundle b = new Bundle();
                    b.putString("catId", "");
                    b.putString("speakerId", "");
                    b.putString("from", "");
                    b.putSerializable("expoEntity", expoEntity);
                    b.putString("whichFrag", "session");
                    b.putString("headerName", "" + headerText);
                    b.putString("sessionType", "" + sessionType);
                    Intent i = new Intent(mContext, AgendaActivity.class);
                    i.putExtras(b);
                    startActivity(i);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        expoEntity = (ExpoEntity) getIntent().getExtras().getSerializable("expoEntity");
        try {

            // A resume after the first load takes the cached branch, so returning from
            // AgendaActivity shows the full sorted header list again.
            getSessionTitles();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each array element that has "mainTitle" yields a header map holding its mainOrder and
     * mainTitle, plus a child list of the "title" values from its subMenuArray. Elements without
     * mainTitle are skipped, and a present mainTitle with a missing mainOrder or subMenuArray
     * throws JSONException. Example:
     * [{"mainOrder":"2","mainTitle":"Workshops","subMenuArray":[{"title":"AM"}]}] gives the header
     * {mainOrder=2, mainTitle=Workshops} and the children ["AM"].
     */
    private ArrayList<Map<String, String>> getSessionTitlesFrmSrv() {

        try {
            String jsonConferenceTitles = mStore.get("conference_titles", "");
            try {
                JSONArray data = new JSONArray(jsonConferenceTitles);
                Log.v("Json----", "" + data.length());
                // The child map is cleared so that it reflects only this parse; mListTitlesList is
                // appended to without clearing.
                listDataChild.clear();
                for (int i = 0; i < data.length(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    JSONObject jObjMain = data.getJSONObject(i);
                    if (jObjMain.has("mainTitle")) {
                        map.put("mainOrder", jObjMain.getString("mainOrder"));
                        map.put("mainTitle", jObjMain.getString("mainTitle"));

                        ArrayList<String> childItem = new ArrayList<String>();
                        JSONArray subMenuArray = jObjMain.getJSONArray("subMenuArray");
                        for (int child_i = 0; child_i < subMenuArray.length(); child_i++) {
                            JSONObject jObjSub = subMenuArray.getJSONObject(child_i);
                            if (jObjSub.has("title")) {
                                childItem.add(jObjSub.getString("title"));
                            }
                        }
                        mListTitlesList.add(map);
                        listDataChild.put(map.get("mainTitle"), childItem);
                    }
                }
            } catch (JSONException e) {
                // A malformed string stops the parse here, keeping whatever groups were added
                // before the failure.
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the field itself rather than a copy, so sorting the result sorts mListTitlesList
        // in place.
        return mListTitlesList;
    }

    /**
     * The first branch runs only while mListMainList is empty: it queries the database, sorts the
     * headers, parses the JSON children, and installs a new adapter. The JSON parse must come
     * before the adapter is built, because getChildrenCount and getChild read listDataChild under
     * each header title.
     */
    private void getSessionTitles() {
        if (mListMainList.isEmpty()) {
            try {
                mListItemArrayList.clear();
                mListMainList.clear();
                // Replaces the cleared list object with the one the database model returns; it is
                // then copied row by row into mListMainList.
                mListItemArrayList = dbModelSession.getSessionTitles(expoEntity.getExpoId(), mStore);
                if (mListItemArrayList.size() > 0) {
                    for (int index = 0; index < mListItemArrayList.size(); index++) {
                        mListMainList.add(mListItemArrayList.get(index));
                    }
                } else {
                    mListView.setEmptyView(empty);
                }
                // MapComparator throws NumberFormatException on a missing or non-numeric
                // mainOrder. In that case the catch below shows the empty view, and no adapter is
                // set.
                Collections.sort(mListMainList, new MapComparator("mainOrder"));
                Collections.sort(getSessionTitlesFrmSrv(), new MapComparator("mainOrder"));
                // The adapter keeps a reference to mListMainList, not a copy, as its initial
                // header list.
                adapterExpand = new ExpandableListAdapter(mContext, mListMainList, listDataChild);
                adapterExpand.notifyDataSetChanged();
                mListView.setAdapter(adapterExpand);
                mListView.setFastScrollEnabled(true);
                // Covers the case where database rows existed but produced no headers, for example
                // when the database list was empty.
                if (adapterExpand.isEmpty()) {
                    mListView.setEmptyView(empty);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mListView.setEmptyView(empty);

            }
        } else {
            // The cached branch refreshes mListItemArrayList from the headers and installs a fresh
            // adapter, which discards any filtered header list set through filterList.
            mListItemArrayList.clear();
            mListItemArrayList.addAll(mListMainList);
            Collections.sort(mListMainList, new MapComparator("mainOrder"));
            adapterExpand = new ExpandableListAdapter(mContext, mListMainList, listDataChild);
            adapterExpand.notifyDataSetChanged();
            mListView.setAdapter(adapterExpand);

        }
    }

    /**
     * Reads the theme JSON for the expo id saved under "selected_expo_id" and tints the header
     * bar, the header text and the session strip colour; any parse or colour failure is caught and
     * leaves the remaining defaults in place.
     */
    private void setTheme() {
        try {
            Res res = new Res(mContext.getResources());
            ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);

            // Concatenation turns a null theme into the text "null", which is non-empty and then
            // fails in the JSONObject constructor, landing in the JSONException catch.
            String colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));

            if (!("" + colorString).equals("")) {
                String listBgColor = "", listTextColor = "", listSubTextColor = "", buttonBgColor = "",
                        buttonBgColorActive = "", buttonTextColor = "", buttonTextColorActive = "", sessionStripColor = "";

                Log.d(EventListFragment.class.getSimpleName(), "Dana===" + colorString);
                JSONObject jsonObj = new JSONObject(colorString);

                // All eight keys are read before any colour is applied, so one missing key throws
                // JSONException and leaves every view untinted, including keys not used below.
                listBgColor = "" + jsonObj.getString("list_bg_color");
                listTextColor = "" + jsonObj.getString("list_txt_color");
                listSubTextColor = "" + jsonObj.getString("list_subtxt_color");
                buttonBgColor = "" + jsonObj.getString("button_bg_color");
                buttonBgColorActive = "" + jsonObj.getString("button_bg_color_active");
                buttonTextColor = "" + jsonObj.getString("button_text_color");
                buttonTextColorActive = "" + jsonObj.getString("button_text_color_active");
                sessionStripColor = "" + jsonObj.getString("session_strip_color");

                // Non-empty values go through Color.parseColor, which accepts forms such as
                // "#RRGGBB" and throws IllegalArgumentException on anything else. That exception
                // is caught below, and colours after it are not applied.
                if (!("" + listBgColor).equals("")) {
                    // The parsed colour goes through res.setNewColor, and its return value is what
                    // gets applied to the view.
                    rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));
                }
                if (!("" + listTextColor).equals("")) {
                    tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(listTextColor)));
                }

                if (!("" + sessionStripColor).equals("")) {
                    // Keeps the resolved strip colour in currentColor in place of the grey
                    // default.
                    currentColor = res.setNewColor(R.color.background_tab_pressed, Color.parseColor(sessionStripColor));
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
     * Example: "12", " 3.5 ", "1e3" and "NaN" return true, because parseDouble trims surrounding
     * whitespace and accepts exponent and NaN forms, while "12a" returns false. A null argument
     * throws NullPointerException, which this method does not catch.
     */
    public static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    @Override
    public void expandGroupEvent(int groupPosition, boolean isExpanded) {
        if (isExpanded)
            mListView.collapseGroup(groupPosition);
        else
            mListView.expandGroup(groupPosition);
    }

    @Override
    public void onTotalChanged(int sum) {
    }

    /**
     * Groups come from _listDataHeader, and children come from _listDataChild looked up by each
     * header's "mainTitle". Every header title must be a key of the child map, or getChild and
     * getChildrenCount fail on the null list.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter {

        private Context _context;
        private ArrayList<Map<String, String>> _listDataHeader; // header titles
        // child data in format of header title, child title
        private HashMap<String, ArrayList<String>> _listDataChild;
        private ArrayList<Map<String, String>> stringArray;
        ArrayList<Map<String, String>> mListItemsDummy;

        public ExpandableListAdapter(Context context,
                                     ArrayList<Map<String, String>> listDataHeader,
                                     HashMap<String, ArrayList<String>> listChildData) {
            this._context = context;
            this._listDataHeader = listDataHeader;
            this._listDataChild = listChildData;
            // stringArray and mListItemsDummy keep the constructor's header list, as a reference
            // and as a copy; filterList changes only _listDataHeader.
            stringArray = listDataHeader;
            mListItemsDummy = new ArrayList<Map<String, String>>();
            mListItemsDummy.addAll(stringArray);
        }

        @Override
        public Object getChild(int groupPosition, int childPosititon) {
            // Performs a two-step lookup: header map at groupPosition, then its mainTitle, then
            // that title's child list, then the entry at childPosition.
            return this._listDataChild.get(this._listDataHeader.get(groupPosition).get("mainTitle"))
                    .get(childPosititon);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // IDs are plain positions, in line with hasStableIds() returning false, so they shift
            // whenever the header list is filtered.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            final String childText = (String) getChild(groupPosition, childPosition);

            // Reuses a recycled row when one is given, and inflates list_item only otherwise.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.list_item, null);
            }
            TextView txtListChild = (TextView) convertView
                    .findViewById(R.id.lblListItem);

            txtListChild.setText(childText);

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return this._listDataChild.get(this._listDataHeader.get(groupPosition).get("mainTitle"))
                    .size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this._listDataHeader.get(groupPosition).get("mainTitle");
        }

        @Override
        public int getGroupCount() {
            // Counts the current header list, which becomes the filtered list after filterList.
            return this._listDataHeader.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // The group label is the header's mainTitle; mainOrder affects only sorting, not
            // display.
            String headerTitle = (String) getGroup(groupPosition);
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.list_group, null);
            }

            TextView lblListHeader = (TextView) convertView
                    .findViewById(R.id.lblListHeader);
            lblListHeader.setText(headerTitle);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true keeps child rows enabled, so the activity's OnChildClickListener
            // receives their taps.
            return true;
        }

        // Replaces the shown headers with the filtered ones
        public void filterList(ArrayList<Map<String, String>> filteredList) {
            // Swaps the reference without copying, so mListMainList, the constructor's list, stays
            // whole, and a new adapter restores it.
            _listDataHeader = filteredList;
            notifyDataSetChanged();
        }

    }

    // Adapter Starts
    public class MyAdapter1 extends BaseAdapter {
        /**
         * stringArray is the caller's list by reference and acts as the unfiltered source.
         * mListItemsDummy is the copy that getCount, getItem and getView display and that
         * filtering rewrites.
         */
        private ArrayList<Map<String, String>> stringArray;
        private Context context;
        private LayoutInflater mInflator;
        ArrayList<Map<String, String>> mListItemsDummy;
        ImageLoader imloader;

        /**
         * class constructor
         *
         * @param _context to create view of given context
         * @param arr      to get the data
         */
        public MyAdapter1(Context _context, ArrayList<Map<String, String>> arr) {
            stringArray = arr;
            context = _context;
            mInflator = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mListItemsDummy = new ArrayList<Map<String, String>>();

            mListItemsDummy.addAll(stringArray);
            imloader = new ImageLoader(context);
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
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflate = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A fresh list_item_session_title view is inflated on every call; convertView is not
            // used.
            View view = inflate.inflate(R.layout.list_item_session_title, null);

            try {
                RelativeLayout rlItem = (RelativeLayout) view.findViewById(R.id.rl_item);

                LinearLayout layout = (LinearLayout) view.findViewById(R.id.section);

                String s = mListItemsDummy.get(position).get(
                        "heading");

                TextView view1 = (TextView) view
                        .findViewById(R.id.tvProfileImg);
                View ivProfile = (View) view.findViewById(R.id.rlProfile);
                ivProfile.setVisibility(View.GONE);

                TextView textView = (TextView) view.findViewById(R.id.textView);

                TextView tvDesc = (TextView) view.findViewById(R.id.textView3);
                tvDesc.setVisibility(View.GONE);

                // The heading is lower-cased with the default locale for matching, while the span
                // is placed on the original heading. Positions line up when lower-casing keeps the
                // length, and any span error falls back to plain text in the inner catch.
                String listVal = mListItemsDummy.get(position).get(
                        "heading").toLowerCase(Locale.getDefault());

                if (!searchedText.equals("")) {
                    searchedText = searchedText.toString().toLowerCase();
                    if (listVal.contains(searchedText)) {
                        // highlight searched text
                        Log.e("test", listVal + " contains: " + searchedText);

                        try {
                            // Example: heading "Keynote Talks" with searchedText "talk" gives
                            // listVal "keynote talks", startPos 8 and endPos 12, so the span
                            // colours "Talk". Only the first occurrence is highlighted.
                            int startPos = listVal.indexOf(searchedText);
                            int endPos = startPos + searchedText.length();

                            Spannable spanText = Spannable.Factory.getInstance()
                                    .newSpannable(mListItemsDummy.get(position).get(
                                            "heading"));
                            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            textView.setText(spanText, TextView.BufferType.SPANNABLE);
                        } catch (Exception e2) {
                            textView.setText(mListItemsDummy.get(position).get(
                                    "heading"));
                            e2.printStackTrace();
                        }

                    } else {
                        textView.setText(mListItemsDummy.get(position).get(
                                "heading"));
                    }
                } else {
                    textView.setText(mListItemsDummy.get(position).get(
                            "heading"));
                }
                TextView tvdesc = (TextView) view.findViewById(R.id.textView1);
                tvdesc.setVisibility(View.GONE);

                ToggleButton bfav = (ToggleButton) view.findViewById(R.id.row_exhibitors_list_new_btn_favourite);
                bfav.setVisibility(View.GONE);

                // A row tap launches AgendaActivity with this row's "heading" as sessionType and
                // the same other extras as the expandable list's listeners.
                rlItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {

                            final String sessionType = mListItemsDummy.get(position).get("heading");
                            final Bundle b = new Bundle();
                            b.putString("catId", "");
                            b.putString("speakerId", "");
                            b.putString("from", "");
                            b.putSerializable("expoEntity", expoEntity);
                            b.putString("whichFrag", "session");
                            b.putString("headerName", "" + headerText);
                            b.putString("sessionType", "" + sessionType);

                            Intent i = new Intent(mContext, AgendaActivity.class);
                            i.putExtras(b);
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return view;
        }

        /**
         * Method to filter the list view. this method will call when you put
         * some new value in edittext
         *
         * @return
         */
        @SuppressLint("DefaultLocale")
        public Filter getFilter() {

            // performFiltering builds the matching rows from stringArray, and publishResults then
            // installs them as the displayed list.
            Filter filter = new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {

                    if (results != null) {
                        try {
                            // The filtered list replaces the display copy wholesale; stringArray
                            // is untouched, so a later empty query can restore every row.
                            mListItemsDummy = (ArrayList) results.values; // has
                            // the
                            // filtered
                            // values
                            notifyDataSetChanged(); // notifies the data with
                            if (mListItemsDummy.isEmpty()) {
                                mListView.setEmptyView(empty);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } // new filtered data
                }

                @SuppressLint("DefaultLocale")
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    FilterResults results = new FilterResults(); // Holds the
                    // results of a
                    // filtering
                    // operation in
                    // values
                    ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();

                    // The constructor already sets stringArray, so this snapshot is taken only if
                    // it was null.
                    if (stringArray == null) {
                        stringArray = new ArrayList<Map<String, String>>(
                                mListItemsDummy); // saves the original data
                    }

                    Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint + "");
                    /********
                     * search result filtering (1) No search will populate
                     * original value is search is empty or full
                     *
                     *****/
                    if (constraint == null || constraint.length() == 0 || constraint.equals("")) {

                        Log.i("^^^^^^^^^^^^^^^ ", "when edit text is blank ^^^^^^^^^^^^");
                        // set the Original result to return
                        results.count = stringArray.size();
                        results.values = stringArray;

                        mListItemArrayList.clear();
                        for (int i = 0; i < stringArray.size(); i++) {
                            mListItemArrayList.add(stringArray.get(i));
                        }

                    } else {

                        // The constraint is lower-cased once, so each comparison below is against
                        // lower-case text.
                        constraint = constraint.toString().toLowerCase();

                        mListItemArrayList.clear();

                        // runs a for loop for comparison
                        for (int i = 0; i < stringArray.size(); i++) {

                            String filterableString = "";

                            // comparison line of code
                            boolean b = false;

                            // The pattern finds a comma, any whitespace, or two @ signs with text
                            // between them. Example: "key" has none of these, so titles are
                            // matched word by word, while "key note" has a space, so the whole
                            // lower-cased mainTitle is searched instead.
                            Pattern pattern = Pattern.compile("[,\\s]|@.*@");

                            Matcher m = pattern.matcher(constraint.toString());

                            b = m.find();
                            if (b == false) {

                                String[] words = stringArray.get(i).get("mainTitle").split("\\s+");
                                for (String str : words) {

                                    // A title is added once, at its first word that contains the
                                    // constraint; break skips the title's remaining words.
                                    if (str.toLowerCase().contains(constraint.toString())) {
                                        FilteredArrList.add(stringArray.get(i));

                                        mListItemArrayList.add(stringArray.get(i));
                                        break;

                                    } else if (str.toUpperCase().contains(constraint.toString())) {
                                        FilteredArrList.add(stringArray.get(i));

                                        mListItemArrayList.add(stringArray.get(i));
                                        break;

                                    } else {
                                        // Each non-matching word attaches the empty view to the
                                        // list.
                                        mListView.setEmptyView(empty);
                                    }

                                }
                            } else {
                                filterableString = stringArray.get(i).get("mainTitle");
                                if (filterableString.toLowerCase().contains(constraint.toString())) {
                                    FilteredArrList.add(stringArray.get(i));

                                    mListItemArrayList.add(stringArray.get(i));
                                    // This break leaves the loop over items, so this branch
                                    // returns at most the first matching title.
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

        // Filters the items by their "name"; returns 1 when the query is empty
        @SuppressLint("DefaultLocale")
        public int filter(String charText) {

            // Clearing only the display copy keeps stringArray intact as the source. Every
            // non-empty query returns 0, whether or not anything matched. Example: "Expo" becomes
            // "expo" and keeps a row whose name is "Global Expo".
            charText = charText.toLowerCase(Locale.getDefault());

            int result=0;
            if (mListItemsDummy.size() > 0) {

                mListItemsDummy.clear();
            }

            if (charText.length() == 0) {
                mListItemsDummy.addAll(stringArray);
                result=1;
            } else {
                for (int i = 0; i < stringArray.size(); i++) {
                    String name = stringArray.get(i).get("name");
                    if (name.toLowerCase(Locale.getDefault()).contains(charText)) {
                        mListItemsDummy.add(stringArray.get(i));
                    }
                }
            }

            notifyDataSetChanged();
            return result;
        }

    }

    // adapter ends
    class MapComparator implements Comparator<Map<String, String>> {
        /**
         * Map key whose values are parsed as integers for ordering, such as "mainOrder".
         */
        private final String key;

        public MapComparator(String key) {
            this.key = key;
        }


        /**
         * Compares the two values numerically. Example: "9" and "10" give 9 before 10, whereas
         * plain string comparison would put "10" first. A missing key passes null to parseInt,
         * which throws NumberFormatException.
         */
        public int compare(Map<String, String> first,
                           Map<String, String> second) {
            Integer firstValue = Integer.parseInt(first.get(key));
            Integer secondValue = Integer.parseInt(second.get(key));
            return firstValue.compareTo(secondValue);
        }
    }

    /**
     * Keeps headers from mListTitlesList whose mainTitle contains the text, ignoring case.
     * Example: "work" keeps both "Workshops" and "Networking". The result is sorted by mainOrder
     * and handed to the current adapter, so getSessionTitles must have created adapterExpand
     * first.
     */
    private void filter(String text) {
        ArrayList<Map<String, String>> filterdNames = new ArrayList<Map<String, String>>();
        for (int i = 0; i < mListTitlesList.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            if (mListTitlesList.get(i).get("mainTitle").toLowerCase().contains(text.toLowerCase())) {
                // Only mainTitle and mainOrder are copied into each new map; these are the keys
                // the adapter and MapComparator read.
                map.put("mainTitle", mListTitlesList.get(i).get("mainTitle"));
                map.put("mainOrder", mListTitlesList.get(i).get("mainOrder"));
                filterdNames.add(map);

            }
        }
        Collections.sort(filterdNames, new MapComparator("mainOrder"));

        // Only the adapter's header list changes; mListTitlesList and mListMainList keep their
        // full contents for later searches.
        adapterExpand.filterList(filterdNames);
    }

}
