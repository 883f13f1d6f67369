/*
 * Shows the abstracts of the selected expo as a searchable list, read from the local database,
 * with a category spinner, pull-to-refresh and a tap-through to AbstractDetailsActivity.
 * getAbstracts queries ModelAbstract into mListItemArrayList, copies the rows into mListAbstracts,
 * and installs a MyAdapter1 over mListAbstracts. The search box runs that adapter's Filter, which
 * replaces the displayed rows and rebuilds mListItemArrayList to match, so clicks by position open
 * the row the user sees. Two fields are shared across these parts: searchedText drives title
 * highlighting in the adapter, and strFilterType controls sorting, the spinner checkmark and
 * whether a lone result opens its details at once. When no category is selected and exactly one
 * abstract exists, getAbstracts skips the list and launches the details screen directly.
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
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.MySpinner;
import com.fenromex.xporience.db.ModelAbstract;
import com.fenromex.xporience.db.ModelAbstractsCat;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.ui.AbstractDetailsActivity;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The argument constructor below keeps its values in plain fields; if the framework recreates the
 * fragment through the empty constructor, expoEntity stays null and fromScope and headerText stay
 * empty.
 */
@SuppressLint("ValidFragment")
public class AbstractsFragments extends XPFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Category spinner; its selection feeds strFilterType and reloads the list through
     * getAbstracts.
     */
    private MySpinner spFilter;
    ListView mListViewAbstracts;
    LocalStorage mLocalStorage;

    ModelExpo dbExpo;
    ModelAbstract dbAbstract;
    ModelAllFavorites dbAllFavorite;
    ModelAbstractsCat dbAbstractsCat;
    private CustomAdapter spadapter;
    private LinearLayout llSpin;
    private LinearLayout llSearch;
    private SwipeRefreshLayout swipeLayout;

    int FRAGMENT_CODE = 1, RESULT_OK = 2;
    /**
     * Rows in the same order as the visible list; the item click handler indexes into it by
     * position, and both getAbstracts and the adapter's filter rebuild it.
     */
    ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();
    /**
     * Full row set for the current category query; each MyAdapter1 built here keeps this same list
     * as its unfiltered source.
     */
    ArrayList<Map<String, String>> mListAbstracts = new ArrayList<Map<String, String>>();
    public EditText EDT_SEARCH;

    MyAdapter1 adapter;
    Context mContext;

    /**
     * Name of the spinner category last picked, or empty before any pick; a non-empty value (even
     * "All") makes getAbstracts sort by description instead of auto-opening a single result.
     */
    private String strFilterType = "";
    /**
     * When non-empty, this overrides whatever the spinner reports as selected.
     */
    private String storedStringType = "";
    private boolean initializedView = false;
    View rootView;
    /**
     * Lowercased current search text, written by the TextWatcher and read by MyAdapter1.getView to
     * colour the matching part of each title.
     */
    String searchedText = "";
    /**
     * The value "fav" keeps the expoEntity passed to the constructor; any other value makes
     * onResume rebuild expoEntity from stored JSON.
     */
    private String fromScope = "";
    TextView empty,emptyAvail;
    ExpoEntity expoEntity;
    /**
     * Section label used to prefix the empty-list messages and passed on to the details screen.
     */
    private String headerText = "";
    private Tracker tracker;

    public AbstractsFragments() {
    }

    /**
     * Stores the expo, the calling scope and the header label for use once the view exists.
     */
    public AbstractsFragments(ExpoEntity expoEntity, String fromScope,String headerText) {
        this.expoEntity = expoEntity;
        this.fromScope = fromScope;
        this.headerText = headerText;
    }
    private Intent serviceIntent;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_abstracts, container,
                false);

        // The application context is kept for the database models and adapters, so they do not
        // hold on to the activity.
        mContext = getActivity().getApplicationContext();

        empty=(TextView)rootView.findViewById(R.id.txtNoAbstracts);
        emptyAvail=(TextView)rootView.findViewById(R.id.txtNoAbstractsAvail);


        try{
        // Uses the header text, minus one trailing "s", as a prefix for both empty messages; for
        // example, "Posters" becomes "Poster". A null headerText turns into "null" here, so this
        // check passes, endsWith then throws inside the inner try, and the prefix stays empty.
        if(!(""+headerText).equals("")) {
                String tempHeaderTxt = "";
            try {
                if (headerText.endsWith("s"))
                    tempHeaderTxt = headerText.substring(0,headerText.length()-1);
                else
                    tempHeaderTxt = headerText;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Prepends to the text set in the layout; this is done on each fresh inflate, so the
            // prefix appears only once.
            empty.setText(tempHeaderTxt + empty.getText().toString());
            emptyAvail.setText(tempHeaderTxt +emptyAvail.getText().toString());
        } else {
            empty.setText("Abstract" + empty.getText().toString());
            emptyAvail.setText("Abstract" +emptyAvail.getText().toString());
        }
    } catch (Exception e) {
        // Falls back to the "Abstract" prefix if anything above throws.
        empty.setText("Abstract" + empty.getText().toString());
        emptyAvail.setText("Abstract" + emptyAvail.getText().toString());
        e.printStackTrace();
    }

        spFilter = (MySpinner) rootView.findViewById(R.id.spinner_filter);


        // Must run after both empty-state TextViews are found, because it recolours them.
        setCommonTheme();

        // LocalStorage provides the selected_expo_id that every category and abstract query below
        // is filtered by.
        mLocalStorage = new LocalStorage(mContext);

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // The fragment itself handles the pull gesture through onRefresh.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        dbAllFavorite = new ModelAllFavorites(mContext);
        dbExpo = new ModelExpo(mContext);
        dbAbstract = new ModelAbstract(mContext);
        dbAbstractsCat = new ModelAbstractsCat(mContext);

        mListViewAbstracts = (ListView) rootView.findViewById(R.id.listview);
        llSearch = (LinearLayout) rootView.findViewById(R.id.ll_search);
        llSpin = (LinearLayout) rootView.findViewById(R.id.linSpin);
        EDT_SEARCH = (EditText) rootView.findViewById(R.id.Search_Exhibitor_EDT);
        // Live search: each keystroke refilters the current adapter, or reloads everything when
        // the box is cleared.
        EDT_SEARCH.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Stored lowercased before filtering starts, so the adapter highlights against the
                // same text that it filters on.
                searchedText = s.toString().toLowerCase();

                try {

                    if (s.toString().length() == 0) {
                        // Clearing the box reloads every category. getAbstracts may itself open
                        // the details screen when exactly one abstract exists and no category is
                        // set; a fresh adapter is then installed over mListAbstracts.
                        getAbstracts("");
                        adapter = new MyAdapter1(mContext,
                                mListAbstracts);
                        adapter.notifyDataSetChanged();
                        mListViewAbstracts.setAdapter(adapter);
                        // emptyAvail is the "nothing available" message; the "no match" view
                        // (empty) is hidden so that only one message shows.
                        if (adapter.isEmpty()) {
                            empty.setVisibility(View.GONE);
                            mListViewAbstracts.setEmptyView(emptyAvail);
                        }
                    } else if (s.toString().contains("  ")) {
                        int lenght = s.length();
                        char lastChar = s.charAt(lenght - 1);
                        char secondLastChar = s.charAt(lenght - 2);

                        // A trailing double space does not refilter, so "heart  " keeps the
                        // previous results, while "heart  x" filters again.
                        if (String.valueOf(lastChar).equals(" ")
                                && String.valueOf(secondLastChar).equals(" ")) {
                            Log.i("***************** ",
                                    "Character sequence contains 2 paces ****************");
                        } else {
                            // Depends on adapter having been created by an earlier getAbstracts
                            // call; otherwise the exception is caught just below.
                            adapter.getFilter().filter(s.toString());
                        }
                    } else {
                        adapter.getFilter().filter(s.toString());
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
        // Hides the keyboard before the spinner opens; returning false lets the spinner still
        // handle the touch. If nothing has focus, getCurrentFocus returns null, and the resulting
        // exception is caught.
        spFilter.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    InputMethodManager inputManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getActivity()
                            .getCurrentFocus().getWindowToken(), 0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        // Android also delivers a selection callback when the adapter is first set, so the
        // category query here runs on that first callback too.
        spFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, final int position, long id) {
                try {
                    InputMethodManager inputManager = (InputMethodManager) getActivity()
                            .getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputManager
                            .hideSoftInputFromWindow(
                                    getActivity()
                                            .getCurrentFocus()
                                            .getWindowToken(),
                                    0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!initializedView) {
                        initializedView = true;
                        Log.i("", "selected item position = "
                                + String.valueOf(position));
                    } else {
                        Log.i("", "selected item position = "
                                + String.valueOf(position));
                    }
                    // The displayed category name becomes the filter, unless storedStringType
                    // overrides it.
                    strFilterType = (String) spFilter.getSelectedItem();
                    Log.i("==========> ", "selStat strFilterTypee====>"
                            + strFilterType + " " + position);
                    if (storedStringType != null && !storedStringType.equals("")) {
                        strFilterType = storedStringType;
                        Log.i("==========> ", "selState stored====>"
                                + strFilterType);
                    }
                    // "All" maps to an empty category, which getAbstracts treats as no
                    // restriction. strFilterType itself stays "All", so the list is sorted and a
                    // single result is not auto-opened.
                    if (strFilterType.equalsIgnoreCase("All")) {
                        getAbstracts("");
                    } else {
                        getAbstracts(strFilterType);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Each row's extras come from mListItemArrayList, which the filter keeps in step with what
        // is displayed. The "url" and "file_url" keys carry the same value.
        mListViewAbstracts.setOnItemClickListener(new AdapterView.OnItemClickListener()

        {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int pos,
                                    long arg3) {

                String url = mListItemArrayList.get(pos).get("file_url");
                String description = mListItemArrayList.get(pos).get("description");
                String abstractId = mListItemArrayList.get(pos).get("abstract_id");
                String localPath = mListItemArrayList.get(pos).get("local_path");
                String downloadStatus = mListItemArrayList.get(pos).get("download_status");
                String fileURL = mListItemArrayList.get(pos).get("file_url");
                String title = mListItemArrayList.get(pos).get("title");
                Intent intent = new Intent(getActivity(),
                        AbstractDetailsActivity.class);
                Bundle b = new Bundle();
                b.putString("description", description);
                b.putString("url", url);
                b.putString("abstract_id", abstractId);
                b.putString("local_path", localPath);
                b.putString("download_status", downloadStatus);
                b.putString("file_url", fileURL);
                b.putString("title", title);
                b.putString("header_text", headerText);
                // "more" tells the details screen that it was opened from a list; the
                // single-result path sends "one" instead.
                b.putString("count", "more");
                b.putSerializable("expoEntity", expoEntity);
                // All values travel inside one nested Bundle under the "abstract" extra.
                intent.putExtra("abstract", b);
                startActivity(intent);

            }
        });

        return rootView;
    }

    /**
     * Reads the common_theme JSON from mStore and applies its error_text_color to both empty-state
     * messages. An empty or malformed stored value, or a missing key, throws JSONException. A
     * colour string that Color.parseColor rejects throws IllegalArgumentException. Either way the
     * colours are left unchanged.
     */
    private void setCommonTheme() {
        String common_theme;
        JSONObject jsonObj = null;
        try {

            Res res = new Res(mContext.getResources());
            common_theme =  mStore.get("common_theme","");

            jsonObj = new JSONObject(common_theme);
            String errorTextColor = ""+jsonObj.getString("error_text_color");
            // An empty colour value leaves the layout colours untouched.
            if(!errorTextColor.equals("")) {
                emptyAvail.setTextColor(res.setNewColor(R.color.common_error_text_color,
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tracker is created here; onResume uses it, so it relies on this callback running
        // first.
        tracker = EasyTracker.getInstance(getActivity());

    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets the screen name to the class name before sending the app-view hit.
        tracker.set("&cd", getClass().getSimpleName());
        tracker.send(MapBuilder.createAppView().build());
        Log.i("------>>", "news onResume()");


        try {

            ArrayList<String> filterType = new ArrayList<>();
            // The categories of the selected expo are rebuilt on every resume, so categories added
            // since the last visit show up.
            filterType = dbAbstractsCat.getCategories(mLocalStorage.get("selected_expo_id", ""));
            Log.d(AbstractsFragments.class.getName(), "Abstract data= "+filterType.toString());

            spadapter = new CustomAdapter(mContext,
                    R.layout.exhibitor_filter_menu, filterType);
            spFilter.setAdapter(spadapter);
            // A single category hides the spinner, and the search row spans the full width with no
            // margin. With more than one, the spinner shows and an 80-pixel right margin leaves
            // room for it. With none, the layout is left unchanged.
            if (filterType.size() == 1) {
                llSpin.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                llSearch.setLayoutParams(params);
            } else if (filterType.size() > 1) {
                llSpin.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 80, 0);
                llSearch.setLayoutParams(params);
            }


            // Outside the favourites scope, the expo comes from the JSON saved under
            // expo_entity_data.
            if (!fromScope.equalsIgnoreCase("fav"))
                expoEntity = ExpoEntity.create(mStore.get("expo_entity_data", ""));

            // Clearing the box goes through the TextWatcher above, whose empty-text branch reloads
            // the full list before the code below runs.
            EDT_SEARCH.setText("");

            // If there are still no rows, this queries again; otherwise it re-syncs the click list
            // with mListAbstracts and rebuilds the adapter.
            if (mListAbstracts.isEmpty()) {

                getAbstracts("");
            } else {
                mListItemArrayList.clear();
                mListItemArrayList.addAll(mListAbstracts);

                // Once a category has been picked, both lists are sorted the same way, so click
                // positions still match the displayed rows.
                if (!strFilterType.equals("")) {

                    Collections.sort(mListAbstracts, new MapComparator("description"));
                    Collections.sort(mListItemArrayList, new MapComparator("description"));

                    adapter = new MyAdapter1(mContext, mListAbstracts);
                    adapter.notifyDataSetChanged();
                    mListViewAbstracts.setAdapter(adapter);

                }else if (mListAbstracts.size() == 1) {
                    String url =  mListAbstracts.get(0).get("file_url");
                    String description = mListAbstracts.get(0).get("description");
                    String abstractId = mListAbstracts.get(0).get("abstract_id");
                    String localPath = mListAbstracts.get(0).get("local_path");
                    String downloadStatus = mListAbstracts.get(0).get("download_status");
                    String fileURL =  mListAbstracts.get(0).get("file_url");
                    String title =mListAbstracts.get(0).get("title");
                    Intent intent = new Intent(getActivity(),
                            AbstractDetailsActivity.class);
                    Bundle b = new Bundle();
                    b.putString("description", description);
                    b.putString("url", url);
                    b.putString("abstract_id", abstractId);
                    b.putString("local_path", localPath);
                    b.putString("download_status", downloadStatus);
                    b.putString("file_url", fileURL);
                    b.putString("title",title);
                    b.putString("header_text",headerText);
                    b.putString("count", "one");
                    b.putSerializable("expoEntity", expoEntity);
                    intent.putExtra("abstract", b);
                }
                else {

                    // Both lists are sorted by description, case-insensitively, for the default
                    // view.
                    Collections.sort(mListAbstracts, new MapComparator("description"));
                    Collections.sort(mListItemArrayList, new MapComparator("description"));

                    adapter = new MyAdapter1(mContext, mListAbstracts);
                    adapter.notifyDataSetChanged();
                    mListViewAbstracts.setAdapter(adapter);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics start and stop follow the fragment's visible lifetime, paired with onStop
        // below.
        Utils.startAnalytics(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.stopAnalytics(getActivity());
        System.gc();
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // When the fragment becomes visible (for example in a pager), this hides the keyboard and
        // reloads every category. If that happens before onCreateView has set up the models and
        // views, getAbstracts throws inside its own try and nothing is loaded.
        if (isVisibleToUser) {
            try {
                InputMethodManager inputManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(
                        getActivity().getCurrentFocus()
                                .getWindowToken(),
                        0);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getAbstracts("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Loads the abstracts of the selected expo for catName, where an empty string means every
     * category, then chooses between three outcomes: a sorted list, an immediate details screen
     * for a lone result, or an unsorted list.
     */
    public void getAbstracts(String catName) {

        try {
            // mListAbstracts is cleared in place rather than replaced, because the current
            // adapter's unfiltered source is this same list object.
            mListItemArrayList.clear();
            mListAbstracts.clear();

            // The query result becomes the new click list, and its rows are copied into
            // mListAbstracts, so the two lists are separate but hold the same row maps.
            mListItemArrayList = dbAbstract.getAbstractData(mLocalStorage.get("selected_expo_id", ""), catName);
            if (mListItemArrayList.size() > 0) {
                for (int i = 0; i < mListItemArrayList.size(); i++) {
                    mListAbstracts.add(mListItemArrayList.get(i));

                }
                Log.i("mListMainList siz==>", "" + mListAbstracts.size());
            }

                // Any category pick, "All" included, sorts both lists by description,
                // case-insensitively. For example, "beta" sorts before "Gamma".
                if (!strFilterType.equals("")) {
                    Collections.sort(mListAbstracts, new MapComparator("description"));
                    Collections.sort(mListItemArrayList, new MapComparator("description"));
                    adapter = new MyAdapter1(mContext, mListAbstracts);

                    adapter.notifyDataSetChanged();
                    mListViewAbstracts.setAdapter(adapter);

                } else if (mListAbstracts.size() == 1) {
                    String url =  mListAbstracts.get(0).get("file_url");
                    String description = mListAbstracts.get(0).get("description");
                    String abstractId = mListAbstracts.get(0).get("abstract_id");
                    String localPath = mListAbstracts.get(0).get("local_path");
                    String downloadStatus = mListAbstracts.get(0).get("download_status");
                    String fileURL = mListAbstracts.get(0).get("file_url");
                    String title = mListAbstracts.get(0).get("title");
                    Intent intent = new Intent(getActivity(),
                            AbstractDetailsActivity.class);
                    Bundle b = new Bundle();
                    b.putString("description", description);
                    b.putString("url", url);
                    b.putString("abstract_id", abstractId);
                    b.putString("local_path", localPath);
                    b.putString("download_status", downloadStatus);
                    b.putString("file_url", fileURL);
                    b.putString("title", title);
                    b.putString("header_text", headerText);
                    b.putString("count", "one");
                    b.putSerializable("expoEntity", expoEntity);
                    intent.putExtra("abstract", b);
                    startActivity(intent);
                } else {
                    adapter = new MyAdapter1(mContext, mListAbstracts);
                adapter.notifyDataSetChanged();
                mListViewAbstracts.setAdapter(adapter);
            }

            // With no rows at all, the "nothing available" message is shown instead of the "no
            // match" one.
            if(adapter.isEmpty()) {
                empty.setVisibility(View.GONE);
                mListViewAbstracts.setEmptyView(emptyAvail);
            }


        } catch (Exception e) {
        }

    }

    /**
     * Spinner adapter over the category names. The closed spinner shows a blank row, and the open
     * list shows each name with a checkmark on the current category.
     */
    public class CustomAdapter extends ArrayAdapter<String> {

        private Context mContext;
        private ArrayList<String> data = new ArrayList<String>();

        public Resources res;

        LayoutInflater inflater;

        /*************
         * CustomAdapter Constructor
         *****************/
        public CustomAdapter(Context ctx, int textViewResourceId,
                             ArrayList<String> objects) {
            super(ctx, textViewResourceId, objects);

            /********** Take passed values **********/
            mContext = ctx;
            // Keeps the same list passed to super, so position lookups here match the items that
            // ArrayAdapter reports.
            data = objects;

            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        // This funtion called for each row ( Called data.size() times )
        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            // A new row is inflated for every position; convertView is not reused.
            View row = inflater.inflate(R.layout.exhibitor_filter_menu,
                    parent, false);
            // We pass the data object corresponding to current position

            TextView label = (TextView) row.findViewById(R.id.filtertext);
            LinearLayout sub = (LinearLayout) row.findViewById(R.id.filtercolor);
            LinearLayout llmenu = (LinearLayout) row.findViewById(R.id.llmenu);
            ImageView imgChk = (ImageView) row.findViewById(R.id.chkImg);

            sub.setVisibility(View.GONE);

            // With a category picked, the row whose name matches it (ignoring case) gets the
            // checkmark and shaded background; for example, strFilterType "Cardiology" marks the
            // row "cardiology". Before any pick, only the "All" row is marked, and the other rows
            // keep their layout defaults.
            if (strFilterType != null) {
                if (!strFilterType.equals("")) {// if current view is not All

                    if (strFilterType.equalsIgnoreCase(data.get(position))) {// if
                        // filter
                        // type
                        // is
                        // selected
                        imgChk.setVisibility(View.VISIBLE);
                        llmenu.setBackgroundColor(Color.parseColor("#eff0ed"));
                    } else {
                        imgChk.setVisibility(View.GONE);
                        llmenu.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }

                } else // if current view is All
                {
                    if (data.get(position) != null &&
                            data.get(position).equalsIgnoreCase("All")) {
                        imgChk.setVisibility(View.VISIBLE);
                        llmenu.setBackgroundColor(Color.parseColor("#eff0ed"));
                    }
                }

            }

            /********** Set Item Name in Text View **********/
            label.setText(data.get(position));



            return row;
        }

        // This funtion called for each row ( Called data.size() times )
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            return getCustomView(position, convertView, parent);
        }

        // Create a View to display the current selected item in the spinner
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            View row = inflater.inflate(R.layout.exhibitor_filter_menu,
                    parent, false);

            // We pass the data object corresponding to current position
            TextView label = (TextView) row.findViewById(R.id.filtertext);
            LinearLayout sub = (LinearLayout) row.findViewById(R.id.filtercolor);
            LinearLayout menu = (LinearLayout) row.findViewById(R.id.llmenu);

            // The label is emptied, so the closed spinner shows no text.
            label.setText("");
            sub.setVisibility(View.GONE);

            return row;
        }
    }

    /**
     * Pulling to refresh reloads every category, but only when the search box is blank after
     * trimming; otherwise the indicator stops at once and the filtered results stay.
     */
    @Override
    public void onRefresh() {
        if(EDT_SEARCH.getText().toString().trim().length() == 0) {
            getAbstracts("");
                adapter = new MyAdapter1(mContext, mListAbstracts);
                adapter.notifyDataSetChanged();
                mListViewAbstracts.setAdapter(adapter);
            if(adapter.isEmpty()) {
                empty.setVisibility(View.GONE);
                mListViewAbstracts.setEmptyView(emptyAvail);
            }
            // Loading above happens synchronously, so the refresh indicator simply stays for a
            // fixed 5000 ms afterwards.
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
     * List adapter over abstract rows. stringArray is the unfiltered source (the list passed in),
     * while mListItemsDummy is what is displayed and counted; the filter replaces mListItemsDummy.
     */
    public class MyAdapter1 extends BaseAdapter {
        ArrayList<Map<String, String>> mListItemsDummy;
        private Context context;
        private ArrayList<Map<String, String>> stringArray;
        private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        private LayoutInflater mInflator;
        private ImageLoader imloader;
        private Filter filter;

        public MyAdapter1(Context _context, ArrayList<Map<String, String>> arr) {
            stringArray = arr;
            context = _context;
            mInflator = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //instantiate a new arraylist and add all elements of stringArray
            mListItemsDummy = new ArrayList<Map<String, String>>();
            // The displayed list starts as a copy, so filtering can swap it out without touching
            // the source list.
            mListItemsDummy.addAll(stringArray);


            imloader=new ImageLoader(context);


        }

        @Override
        public int getCount() {

            return mListItemsDummy.size();
        }

        @Override
        public Object getItem(int position) {

            return mListItemsDummy.get(position);
        }

        public long getItemId(int position) {

            return 0;
        }

        /**
         * Inflates a new row every time; even positions get the shaded background and odd ones
         * white.
         */
        public View getView(final int position, View v, ViewGroup parent) {
            View vi=v;
            try{
                LayoutInflater inflate = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflate.inflate(R.layout.list_item_abstracts, parent, false);

                LinearLayout linAbstract = (LinearLayout)vi.findViewById(R.id.linAbstract);

                TextView tvTitle=(TextView)vi.findViewById(R.id.tv_abstract_title);


                if(position % 2 == 0) {
                    linAbstract.setBackgroundColor(Color.parseColor("#eff0ed"));
                } else {
                    linAbstract.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }

                // Match positions are found on the lowercased title, then applied to the original
                // title, which has the same length for ordinary text.
                String listVal = mListItemsDummy.get(position).get("title")
                        .toLowerCase(Locale.getDefault());
                if (!searchedText.equals("")) {
                    searchedText = searchedText.toString().toLowerCase();
                    if (listVal.contains(searchedText)) {
                        Log.e("test", listVal + " contains: " + searchedText);

                        try {
                            // Only the first occurrence is coloured. For example, title "Heart
                            // Failure" with search "fail": startPos 6, endPos 10, and "Fail" is
                            // coloured.
                            int startPos = listVal.indexOf(searchedText);
                            int endPos = startPos + searchedText.length();
                            // Here, we create a Spannable object from normal String
                            Spannable spanText = Spannable.Factory.getInstance()
                                    .newSpannable(mListItemsDummy.get(position).get("title"));
                            spanText.setSpan(new ForegroundColorSpan(getResources()
                                            .getColor(R.color.searched_string_color)), startPos, endPos,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // Span to set text color to some RGB value
                            // Initialize the textView with the formatted text
                            tvTitle.setText(spanText, TextView.BufferType.SPANNABLE);

                        } catch (Exception e) {
                            tvTitle.setText(mListItemsDummy.get(position).get("title"));
                            e.printStackTrace();
                        }

                    } else {

                        tvTitle.setText(mListItemsDummy.get(position).get("title"));
                    }

                } else {

                    tvTitle.setText(mListItemsDummy.get(position).get("title"));
                }

                TextView tvdesc=(TextView)vi.findViewById(R.id.tvdesc);
                tvdesc.setText(mListItemsDummy.get(position).get("description"));



            }catch(Exception e){
                e.printStackTrace();
                // On any failure, such as a row with no title, the recycled view passed in is
                // returned instead.
                vi = v;
            }


            return vi;
        }

        /**
         * The Filter is created once and cached, so every call returns the same instance.
         */
        @SuppressLint("DefaultLocale") public Filter getFilter() {
            if (filter != null) {
                return filter;
            }
            filter = new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {


                    if (results != null) {
                        try{
                            mListItemsDummy = (ArrayList<Map<String, String>>) results.values;
                            notifyDataSetChanged();
                            if(mListItemsDummy.isEmpty()) {
                                emptyAvail.setVisibility(View.GONE);
                                mListViewAbstracts.setEmptyView(empty);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                @SuppressLint("DefaultLocale") @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    // Runs on the Filter's worker thread. Besides the results, it rebuilds
                    // mListItemArrayList in the same order, so click positions match the filtered
                    // rows.
                    FilterResults results = new FilterResults();

                    ArrayList<Map<String, String>> FilteredArrList= new ArrayList<Map<String, String>>();

                    // If there is no source list, this rebuilds one from the rows currently
                    // displayed.
                    if(stringArray == null) {
                        stringArray= new ArrayList<Map<String, String>>(mListItemsDummy);
                    }

                    /********
                     *
                     *  If constraint(CharSequence that is received) is null returns the stringArray(Original) values
                     *  else does the Filtering and returns FilteredArrList(Filtered)
                     *
                     ********/
                    Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);

                    // An empty query returns the whole source and restores the click list to match
                    // it.
                    if (constraint == null || constraint.length() == 0 || constraint.equals("")) {
                        // set the Original result to return
                        Log.i("^^^^^^^^^^^^^^^ ",
                                "when edit text is blank ^^^^^^^^^^^^");

                        results.count = stringArray.size();
                        results.values = stringArray;
                        mListItemArrayList.clear();
                        for (int i = 0; i < stringArray.size(); i++) {

                            mListItemArrayList.add(stringArray.get(i));

                        }

                    } else {

                        /**** When editText is NOT BLANK ***/

                        constraint = constraint.toString().toLowerCase();

                        mListItemArrayList.clear();

                        for (int i = 0; i < stringArray.size(); i++) {

                            // A query containing a comma or whitespace, or any text between two @
                            // signs, is matched against the whole title. Otherwise each
                            // whitespace-separated word of the title is tested: for example,
                            // "fail" matches "Heart Failure" through the word "Failure", and "art
                            // fa" matches through the whole-title check.
                            Pattern p = Pattern.compile("[,\\s]|@.*@");
                            Matcher m = p.matcher(constraint.toString());
                            boolean b = m.find();
                            if (!b) {

                                String data = stringArray.get(i).get("title");
                                String[] words = data.split("\\s+");

                                for(String str : words) {

                                    if (str.toLowerCase().contains(constraint.toString())) {
                                        FilteredArrList.add(stringArray.get(i));
                                        mListItemArrayList.add(stringArray.get(i));
                                        // The first matching word adds the row once and stops
                                        // checking its other words.
                                        break;
                                    }
                                    else if (str.toUpperCase().contains(constraint.toString())) {
                                        FilteredArrList.add(stringArray.get(i));
                                        mListItemArrayList.add(stringArray.get(i));
                                        break;
                                    }
                                    else{
                                        // Each non-matching word posts a UI-thread task that shows
                                        // the "no match" message in place of the "nothing
                                        // available" one.
                                        mListViewAbstracts.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                emptyAvail.setVisibility(View.GONE);
                                                mListViewAbstracts.setEmptyView(empty);
                                            }
                                        });

                                    }
                                }

                            } else {

                                String data = stringArray.get(i).get("title");

                                // Whole-title, case-insensitive substring match for queries with
                                // separators.
                                if (data.toLowerCase().contains(constraint.toString())) {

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
         * Synchronous title filter that rewrites the displayed list in place and refreshes the
         * view. It returns 1 only for an empty query and 0 otherwise, whatever the number of
         * matches.
         */
        public int filter(String charText) {


            String s = charText.toLowerCase(Locale.getDefault());

            if (mListItemsDummy.size() > 0) {
                mListItemsDummy.clear();
            }

            int result = 0;

            if (s.length() == 0) {

                // An empty query shows the whole source again.
                mListItemsDummy.addAll(stringArray);
                result = 1;
            } else {
                for (int j = 0; j < stringArray.size(); j++) {
                    String text = stringArray.get(j).get("title");


                    if (text.toLowerCase(Locale.getDefault()).contains(s)) {


                        mListItemsDummy.add(stringArray.get(j));
                    }

                }

            }
            notifyDataSetChanged();
            return result;
        }


    }

    /**
     * Orders row maps by one key, case-insensitively; both maps must hold a non-null value for
     * that key.
     */
    class MapComparator implements Comparator<Map<String, String>> {
        private final String key;

        public MapComparator(String key) {
            this.key = key;
        }

        public int compare(Map<String, String> first,
                           Map<String, String> second) {
            String firstValue = first.get(key);
            String secondValue = second.get(key);

            return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
        }
    }

    /**
     * Returns true when Double.parseDouble accepts the text, for example "3.5" or "1e3". Only
     * NumberFormatException is caught, so a null argument throws NullPointerException.
     */
    public static boolean isNumeric(String str) {
        try {
            double d = Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

}
