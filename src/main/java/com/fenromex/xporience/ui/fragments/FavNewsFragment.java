/*
 * Shows the saved favourite news items in a list with date headers, a live search box,
 * pull-to-refresh and a toggle that removes an item from favourites. getFavNews reads the
 * favourites from ModelNews into mListMainList, the full list, and mListItemArrayList, the list
 * that click positions index, then binds a new AdapterFavSession. Typing in the search box runs
 * the adapter's Filter, which matches titles off the main thread and then swaps the shown rows and
 * mListItemArrayList together on the main thread. Clicking a row builds an ExpoEntity from
 * ModelExpo, may start a data sync, and stores the selection in mStore. Two empty-state views are
 * swapped depending on whether there are no favourites at all or no search matches.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.ToggleButton;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExhibitor;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelNews;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The lint suppression covers the one-argument constructor; Android recreates fragments through
 * the no-argument constructor, so that one has to stay.
 */
@SuppressLint("ValidFragment")
public class FavNewsFragment extends XPFragment implements
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * The watcher filters on this field's text, and onRefresh and the favourite toggle read it
     * back to decide whether a search is active.
     */
    public EditText EDT_SEARCH;
    /**
     * Holds the latest search text for getView's highlighting. The watcher sets it, and getView
     * lowercases it in place.
     */
    String searchedText = "";
    AdapterFavSession adapter;
    /**
     * Rows in the order the list currently shows them. Click positions index into this list, so
     * getFavNews replaces it and publishResults refills it.
     */
    ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();
    /**
     * The full, unfiltered favourites. The adapter keeps this same list object as its stringArray
     * and filters from it.
     */
    ArrayList<Map<String, String>> mListMainList = new ArrayList<Map<String, String>>();
    ArrayList<ExpoEntity> mListExpoBean = new ArrayList<ExpoEntity>();
    private Boolean first = false;
    private Boolean second = false;
    private Boolean third = false;
    private SwipeRefreshLayout swipeLayout;
    Context mContext;
    ListView mListView;
    /**
     * The code shows empty when there are no favourites at all and emptyView when a search has no
     * matches; only one is used as the list's empty view at a time.
     */
    View empty;
    View emptyView;
    ModelExpo dbExpo;    //Database Model for Expo
    Utils utils;
    ModelAllFavorites dbAllFavorite;
    LinearLayout ll;
    ModelExhibitor dbexhibitor;
    ModelNews dbNews;  //Database Model for News

    public FavNewsFragment()
    {
    }

    public FavNewsFragment(ExpoEntity expoEntity)
    {
    }

    //----------------------------------------------------
            // OnCreateView
    //----------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_newslist,
                container, false);
        // The adapter uses this application context for its inflater and image loader.
        mContext = getActivity().getApplicationContext();
        empty = (View) rootView.findViewById(R.id.txtNoFavExpo);
        emptyView = (View) rootView.findViewById(R.id.txtNoExpo);
        ll = (LinearLayout) rootView.findViewById(R.id.ll);
        swipeLayout = (SwipeRefreshLayout) rootView
                .findViewById(R.id.swipe_container);
        // Pull-to-refresh calls onRefresh on this fragment.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        dbExpo = new ModelExpo(getActivity().getApplicationContext());
        utils = new Utils();
        dbAllFavorite = new ModelAllFavorites(getActivity()
                .getApplicationContext());
        dbexhibitor = new ModelExhibitor(getActivity().getApplicationContext());
        dbNews = new ModelNews(getActivity());
        mListView = (ListView) rootView.findViewById(R.id.listview);
        EDT_SEARCH = (EditText) rootView
                .findViewById(R.id.Search_Exhibitor_EDT);
        // Filtering starts on every edit rather than after editing ends, so the two other
        // callbacks stay empty.
        EDT_SEARCH.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                searchedText = s.toString();
                try {
                    // An empty box reloads from the database instead of filtering. That builds a
                    // fresh adapter, so any earlier filter result is dropped.
                    if (s.toString().length() == 0) {
                        getFavNews();
                    } else {
                        // Inside this branch the text holds two adjacent spaces, so its length is
                        // at least 2 and both charAt calls are in range.
                        if(s.toString().contains("  ")){
                            int len = s.length();
                            char lastCh = s.charAt(len -1);
                            char lastButoneCh = s.charAt(len -2);
                            // Text ending in two spaces is not filtered, so the previous result
                            // stays on screen. For example "ab  " only logs, while "a  b" is
                            // filtered.
                            if(String.valueOf(lastCh).equals(" ") && String.valueOf(lastButoneCh).equals(" ")){
                                Log.i("***************** ","Character sequence contains 2 paces ****************");
                            }
                            else {
                                adapter.getFilter().filter(s.toString());
                            }
                        }
                        else{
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
                                    int position, long id) {

                // Positions refer to mListItemArrayList, which publishResults keeps in step with
                // the filtered rows. Without that, a click after searching would open the wrong
                // item.
                mStore.set("selected_expo_id", mListItemArrayList.get(position).get("expo_id"));
                Log.i("expoId set-->> ", "" + mListItemArrayList.get(position).get("expo_id"));
                // The keys read below ("expoid", "organiserId" and the rest) must match what
                // getExpoDetails puts in its map. A missing key just leaves that property null.
                Map<String, String> aMap = dbExpo
                        .getExpoDetails(mListItemArrayList.get(position).get("expo_id"));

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
                Log.i("&&&&&&&&&&&&& ====>>>", "==>>>>news id "+mapNews.get("id"));


                // A missing, empty or literal "null" date is replaced by "1" before it goes to
                // Utils.getAllData.
                String lastModifiedDate = dbExpo.getLastMDateExpo(mExpoEntity.getExpoId());
                if(lastModifiedDate == null || lastModifiedDate.length() == 0 || lastModifiedDate.equals("null")){
                    lastModifiedDate = "1";
                }
                // The sync only runs with a connection. The entity is stored in mStore either way.
                boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());
                if(isnet) {
                    Utils.getAllData(lastModifiedDate,mExpoEntity.getExpoId(),mContext);
                }
                // Store the selected expo entity
                String serializedData = mExpoEntity.serialize();
                // This is stored after the optional sync call, under a different key from the
                // selected id set at the start of the click.
                mStore.set("expo_entity_data", serializedData);
            }
        });
        return rootView;
    }

    //-------------------------------------------------------------------
            // OnPause
    //-------------------------------------------------------------------

    @Override
    public void onPause() {
        super.onPause();
        Log.i("------>>", "Fav News onpause()");
    }

    //-------------------------------------------------------------------
            // OnResume
    //-------------------------------------------------------------------

    @Override
    public void onResume() {
        super.onResume();
        try {
            Log.i("------>>", "news onResume()");
            // Clearing the box on every resume means the list comes back unfiltered.
            EDT_SEARCH.setText("");
            // Data is read from the database only when nothing is cached. Otherwise the cached
            // favourites are rebound, and mListItemArrayList is reset to match them so click
            // positions line up.
            if (mListMainList.isEmpty()) {
                getFavNews();
            } else {
                mListItemArrayList.clear();
                mListItemArrayList.addAll(mListMainList);
                // A new adapter is built on each resume, so its filter and shown rows start from
                // the full list.
                adapter = new AdapterFavSession(mContext, mListMainList);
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
        // Start Analytics
        Utils.startAnalytics(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop Analytics
        Utils.stopAnalytics(getActivity());
        // This only asks the runtime to collect garbage; the collection itself is not guaranteed.
        System.gc();
    }

    //--------------------------------------------------------------------
            // Get Fav News
    //--------------------------------------------------------------------

    private void getFavNews() {
        try {
            // Both lists are cleared first. mListItemArrayList is then replaced outright by the
            // list the database returns.
            mListItemArrayList.clear();
            mListMainList.clear();

            mListItemArrayList = dbNews.getFavNews();
            if (mListItemArrayList.size() > 0) {
                // mListMainList gets its own copy of the row references, so filtering can later
                // refill mListItemArrayList without touching the full list.
                for (int i = 0; i < mListItemArrayList.size(); i++) {
                    mListMainList.add(mListItemArrayList.get(i));
                }
            } else {
                // The no-results view is hidden and the no-favourites view becomes the list's
                // empty view. The filter below does the reverse.
                emptyView.setVisibility(View.GONE);
                mListView.setEmptyView(empty);
            }
            // A new adapter is built on each load. Its filter is created lazily, so any earlier
            // search state goes away with the old adapter.
            adapter = new AdapterFavSession(mContext, mListMainList);
            adapter.notifyDataSetChanged();
            mListView.setAdapter(adapter);
            mListView.setFastScrollEnabled(true);
            // This covers the case where getFavNews returned rows but the adapter still ends up
            // with none.
            if (adapter.isEmpty()) {
                emptyView.setVisibility(View.GONE);
                mListView.setEmptyView(empty);
            }
        } catch (Exception e) {
            // On any failure while loading, the no-favourites view is used and the no-results view
            // is hidden.
            emptyView.setVisibility(View.GONE);
            mListView.setEmptyView(empty);
        }
    }

    //---------------------------------------------------------------------------
            // Is Numeric Function
    //---------------------------------------------------------------------------

    public static boolean isNumeric(String str) {
        // Returns true only if Double.parseDouble accepts the text. For example "12.5" gives true
        // and "abc" gives false. A null string makes parseDouble throw NullPointerException, which
        // this catch does not handle.
        boolean bool = false;
        try {
            Double.parseDouble(str);
            bool = true;
        } catch (NumberFormatException e) {
        }
        return bool;
    }

    //---------------------------------------------------------------------------
            // Swipe Refresh
    //---------------------------------------------------------------------------

    @Override
    public void onRefresh() {
        // trim() makes a whitespace-only search count as empty. While a search is active, a pull
        // only clears the refresh indicator.
        if (EDT_SEARCH.getText().toString().trim().length() == 0) {
            getFavNews();
            // The reload itself runs synchronously, but the spinner is cleared 5000 ms later on
            // the main thread.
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

    //------------------------------------------------------------------------------
            // Class Adapter AdapterFavSession
    //------------------------------------------------------------------------------

    public class AdapterFavSession extends BaseAdapter {

        private Context context;
        /**
         * The caller's list object, kept as the source for filtering. getFavNews and onResume pass
         * mListMainList here.
         */
        private ArrayList<Map<String, String>> stringArray;
        /**
         * The rows shown right now. It starts as a shallow copy of stringArray, and publishResults
         * replaces it.
         */
        ArrayList<Map<String, String>> mListItemsDummy;
        private LayoutInflater mInflator;
        private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        private ImageLoader imloader;
        /**
         * Created on first use in getFilter and then reused for this adapter's lifetime.
         */
        private android.widget.Filter filter;

        //--------------------------------------------------------------------------
                // Constructor
        //--------------------------------------------------------------------------

        public AdapterFavSession(Context _context,
                                 ArrayList<Map<String, String>> arr) {
            this.stringArray = arr;
            this.context = _context;
            mInflator = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mListItemsDummy = new ArrayList<Map<String, String>>();
            // Copies the references, so both lists share the same row maps.
            mListItemsDummy.addAll(stringArray);
            imloader = new ImageLoader(context);
        }

        //-----------------------------------------------------------------------------
                //Get Count
        //-----------------------------------------------------------------------------

        @Override
        public int getCount() {
            // The count follows the filtered rows, not the full list.
            return mListItemsDummy.size();
        }

        //-----------------------------------------------------------------------------
                // Get Item
        //-----------------------------------------------------------------------------

        @Override
        public Object getItem(int i) {
            return mListItemsDummy.get(i);
        }

        //-----------------------------------------------------------------------------
                // Get Item ID
        //-----------------------------------------------------------------------------

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so the list's id arguments carry no meaning here.
            return 0;
        }

        //----------------------------------------------------------------------------
                // Get View
        //----------------------------------------------------------------------------

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            final LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call, so the header starts empty and setSection's
            // added label never stacks with an old one.
            v = inflate.inflate(R.layout.list_item_news, null);

            // Date section header, shown when the date differs from the previous row
            LinearLayout header = (LinearLayout) v.findViewById(R.id.section);
            String label = mListItemsDummy.get(position).get("news");//title
            String fdate = mListItemsDummy.get(position).get("date");
            // The stored date is split on whitespace and only the first token, the yyyy-MM-dd
            // part, is used.
            String[] arr = fdate.split("\\s+");

            String f_date = "";
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            try {
                // A value like yyyy-MM-dd HH:mm:ss becomes day, three-letter month and year.
                // Parsing uses the US locale, so month names stay in English. If parsing fails,
                // f_date stays "", so both the header and the date text are empty.
                Date dt1 = format1.parse(arr[0]);
                format1.applyPattern("dd MMM yyyy");
                f_date = format1.format(dt1);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }


            // The first row always gets a header. Later rows show one only when their formatted
            // date differs from the row above. Headers therefore group only neighbouring rows, in
            // whatever order the list has.
            if (position == 0) {
                setSection(header, f_date);
            } else {
                String[] preLabel = mListItemsDummy.get(position - 1).get("date").split("\\s+");
                String f_pre="";
                SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                try {
                    Date dt1 = format2.parse(preLabel[0]);
                    format2.applyPattern("dd MMM yyyy");
                    f_pre = format2.format(dt1);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                // The previous row's date goes through the same conversion, so both sides of this
                // comparison are in the same format.
                if (!f_date.equals(f_pre)) {
                    setSection(header, f_date);
                } else {
                    header.setVisibility(View.GONE);
                }
            }

            TextView tvnews_title = (TextView) v
                    .findViewById(R.id.tvnews_title);

            ImageView img = (ImageView) v.findViewById(R.id.imageView1);
            // Concatenating with "" turns a missing thumbnail into the text "null". The thumbnail
            // drawable is the placeholder.
            imloader.DisplayImage(""+ mListItemsDummy.get(position).get("pic_thumbnail"), img,
                    R.drawable.thumbnail);


            // The title is lowercased so matching ignores case, in line with the lowercased search
            // text.
            final String listVal = mListItemsDummy.get(position).get("news")
                    .toLowerCase(Locale.getDefault());
            if (!searchedText.equals("")) {
                // This rewrites the shared field in place, so every later row compares against the
                // lowercase form.
                searchedText = searchedText.toString().toLowerCase();
                if (listVal.contains(searchedText)) {
                    Log.e("test", listVal + " contains: " + searchedText);
                    try {
                        // Only the first occurrence is highlighted. For example, searching "on" in
                        // "Show on Monday" marks the "on" of "Show".
                        int startPos = listVal.indexOf(searchedText);
						int endPos = startPos + searchedText.length();

                        Spannable spanText = Spannable.Factory.getInstance()
								.newSpannable(
										mListItemsDummy.get(position).get(
												"news"));
                        // The span is built on the original title but uses offsets found in the
                        // lowercased copy.
                        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)), startPos,
								endPos,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvnews_title.setText(spanText,TextView.BufferType.SPANNABLE);
					} catch (Exception e) {
						// If the span throws, the row falls back to the plain title.
						tvnews_title.setText(mListItemsDummy.get(position).get(
								"news"));
						e.printStackTrace();
					}
                } else {
                    tvnews_title.setText(mListItemsDummy.get(position).get(
                            "news"));
                }
            } else {
                tvnews_title.setText(mListItemsDummy.get(position)
                        .get("news"));
            }

            TextView tvDate = (TextView) v
                    .findViewById(R.id.tvdate);
            tvDate.setText(f_date);


            TextView tvexpo = (TextView) v.findViewById(R.id.textView1);
            tvexpo.setVisibility(View.VISIBLE);

            final String expoId = mListItemsDummy.get(position).get("expo_id");

            Log.i("expoID==>>", expoId + "");


            // Each bind queries the expo details for this row's expo_id, to show the expo name.
            Map<String, String> aMap = dbExpo
                    .getExpoDetails(expoId);

            Log.i("expoID name ==>>", aMap.get("name") + "");

            tvexpo.setText(aMap.get("name"));

            ToggleButton bfav = (ToggleButton) v
                    .findViewById(R.id.btn_favourite);
            // Every row here is a favourite, so the toggle always starts checked.
            bfav.setChecked(true);
            final ToggleButton bfav1 = bfav;

            bfav.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String isFav ="0";
                    // isFav is "0" on both paths. The database is written only when the click
                    // leaves the toggle unchecked.
                    if (!bfav1.isChecked()) {
                        isFav ="0";
                        dbAllFavorite.updateOrInsertAllFavorite(
                                expoId, "news",
                                mListItemsDummy.get(position).get("id"),
                                isFav);
                        // The reload drops the item and builds a new adapter. The current search
                        // is then applied again on that new adapter so the view stays filtered.
                        getFavNews();
                        if (EDT_SEARCH.getText().length() > 0) {
                            adapter.getFilter().filter(EDT_SEARCH.getText().toString());
                        }
                    }

                    // This updates the row map held by this adapter's list, which is the same map
                    // object the other lists reference.
                    Map<String, String> i = mListItemsDummy.get(position);
                    i.put("is_favourite", isFav);
                    mListItemsDummy.set(position, i);
                    mListItemsDummy.get(position).put("is_favourite", isFav);
                    // adapter is the fragment field, so after getFavNews this refreshes the newly
                    // built adapter, not necessarily the one that made this row.
                    adapter.notifyDataSetChanged();
                }
            });

            return v;
        }

        // Set Section: adds the date label to the row header
        private void setSection(LinearLayout header, String label) {
            // Adds a new black label with 20 px left padding and 5 px above and below, appended to
            // the given header.
            TextView text = new TextView(context);
            text.setTextColor(Color.BLACK);
            text.setText(label);
            text.setPadding(20, 5, 0, 5);
            header.addView(text);
        }

        //-----------------------------------------------------------------------------------------
                // Get Position for section
        //-----------------------------------------------------------------------------------------

        public int getPositionForSection(int section) {
            // A section equal to the row count returns 0 immediately. Otherwise the scan returns
            // the first row whose date starts with that character, or -1.
            if (section == stringArray.size()) {
                return 0;

            }
            for (int i = 0; i < stringArray.size(); i++) {
                String l = stringArray.get(i).get("date");
                // The section is compared as a character code. For example, 50 matches dates
                // starting with '2'.
                char firstChar = l.toUpperCase().charAt(0);
                if (firstChar == section) {

                    return i;

                }
            }
            return -1;
        }

        // -----------------------------------------------------------------------------------------
        // Get Section From position
        // -----------------------------------------------------------------------------------------

        public int getSectionForPosition(int i) {
            // Every position maps to section 0.
            return 0;
        }

        // -----------------------------------------------------------------------------------------
        // Get Sections
        // -----------------------------------------------------------------------------------------

        public Object[] getSections() {
            // No section labels are provided.
            return null;
        }

        //-------------------------------------------------------------------------------------------
                // Filter Results
        //-------------------------------------------------------------------------------------------

        @SuppressLint("DefaultLocale")
        public android.widget.Filter getFilter() {
            if (filter == null) filter = new android.widget.Filter() {
                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    // performFiltering always returns a results object, so this check always
                    // passes for this filter.
                    if (results != null) {
                        try {
                            // With an empty constraint these values are stringArray itself, so the
                            // shown list and the full list become the same object.
                            mListItemsDummy = (ArrayList<Map<String, String>>) results.values;
                            // Click positions index mListItemArrayList, so it is refilled here,
                            // on the main thread, to match the shown rows.
                            mListItemArrayList.clear();
                            mListItemArrayList.addAll(mListItemsDummy);
                            notifyDataSetChanged();
                            // No matches: the no-favourites view is hidden and the no-results view
                            // becomes the list's empty view.
                            if (mListItemsDummy.isEmpty()) {
                                empty.setVisibility(View.GONE);

                                mListView.setEmptyView(emptyView);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                // Filtering Performed
                @SuppressLint("DefaultLocale")
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Android runs this method on a worker thread, so it builds a new list and
                    // does not change the shown rows.
                    FilterResults results = new FilterResults();

                    ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();

                    // If stringArray is missing, it is rebuilt from the shown rows before
                    // filtering.
                    if (stringArray == null) {
                        stringArray = new ArrayList<Map<String, String>>(
                                mListItemsDummy);
                    }

                    // An empty constraint matches everything.
                    if (constraint == null
                            || constraint.length() == 0 || (constraint.equals(""))) {
                        results.count = stringArray.size();
                        results.values = stringArray;

                        // An empty constraint returns the full stringArray, and publishResults
                        // refills mListItemArrayList from it, so click positions line up with the
                        // unfiltered rows again.


                    } else {

                        // The constraint is lowercased with the default locale, to match the
                        // lowercased titles and words below.
                        constraint = constraint.toString().toLowerCase(
                                Locale.getDefault());

                        for (int i = 0; i < stringArray.size(); i++) {

                            // The pattern finds a comma or whitespace, or text between two @
                            // signs, in the search text. Such a constraint is matched against the
                            // whole title. Any other constraint is matched word by word.
                            Pattern pattern = Pattern.compile("[,\\s]|@.*@");
                            Matcher m = pattern.matcher(constraint.toString());
                            boolean b = m.find();
                            if (!b) {
                                String data = stringArray.get(i).get("news");
                                Log.i("title", data + "");

                                // Each word of the title is tested, and the row is added at most
                                // once, thanks to the breaks. For example "expo" matches the word
                                // "Expo" in "Big Expo Day".
                                String strings[] = data.split("\\s+");
                                for (String str : strings) {
                                    if (str.toLowerCase().contains(
                                            constraint.toString())) {
                                        Log.i("str 1  " + str, "constraint "
                                                + constraint);
                                        FilteredArrList.add(stringArray.get(i));
                                        break;
                                    } else if (str.toUpperCase().contains(
                                            constraint.toString())) {
                                        Log.i("str 2  " + str, "constraint "
                                                + constraint);
                                        FilteredArrList.add(stringArray.get(i));
                                        break;
                                    }
                                    else {

                                        // Each word that does not match posts an empty-view swap
                                        // to the main thread, because views cannot be touched from
                                        // this worker thread.
                                        mListView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                empty.setVisibility(View.GONE);
                                                mListView.setEmptyView(emptyView);
                                            }
                                        });

                                    }

                                }
                            }else{
                                // A multi-word search must appear whole in the lowercased title.
                                // For example "big expo" matches "Big Expo Day", but "expo big"
                                // does not.
                                String data = stringArray.get(i).get("news");
                                if (data.toLowerCase().contains(
                                        constraint.toString())) {

                                    Log.i("data 3  " + data, "constraint "
                                            + constraint);
                                    FilteredArrList.add(stringArray.get(i));
                                }
                            }
                        }
                        // Rows that match keep their original order.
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
     * Orders row maps by one key's value, compared case-insensitively through lowercasing. A row
     * without that key makes toLowerCase throw NullPointerException.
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
            // For example "apple" and "Banana" compare as "apple" against "banana", which gives a
            // negative result, so "apple" sorts first.
            return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
        }
    }
}
