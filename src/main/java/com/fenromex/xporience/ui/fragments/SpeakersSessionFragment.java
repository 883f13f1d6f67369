/*
 * Shows the sessions of one speaker in an alphabetical, fast-scrollable list with a search box,
 * favorite toggles and pull-to-refresh. getSessions queries the speaker-session model for the
 * selected expo, sorts the rows by title and builds a new MyAdapter1 over them. It runs on resume,
 * when the page becomes visible, on refresh and when the search box is cleared. Typing runs the
 * adapter's Filter, whose publishResults swaps the shown rows and refills mListItemArrayList,
 * which the click listener indexes by position to open SessionDetailFragment. searchedText is
 * shared between the text watcher and getView, which uses it to highlight matches.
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
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelSessionSpeaker;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.IndexableListView;
import com.fenromex.xporience.utils.StringMatcher;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The lint check is silenced because of the constructor that takes arguments. Those arguments live
 * only in fields; when the system recreates the fragment through the no-argument constructor,
 * onCreate takes speakerId and headerText back from the saved state.
 */
@SuppressLint("ValidFragment")
public class SpeakersSessionFragment extends XPFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Application context set in onCreateView; the adapter uses it to inflate rows and to create
     * section header views.
     */
    Context mContext;

    ModelSessionSpeaker dbSessionSpeaker;

    /**
     * List with a letter index; its adapter is replaced on every getSessions call.
     */
    IndexableListView mListView;
    /**
     * Always the most recently built adapter; the text watcher filters through this field and the
     * favorite toggle refreshes through it.
     */
    MyAdapter1 adapter;

    /**
     * Set as the list's empty view only after a load or a filter yields no rows.
     */
    View empty;

    ModelAllFavorites dbAllFavorite;

    public EditText EDT_SEARCH;

    /* List variables used for storing and adding data */
    String searchedText = "";
    /**
     * Rows used for click lookups by position. getSessions replaces it with the database result
     * and publishResults refills it with the filtered rows, so its order matches the shown rows.
     */
    ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();
    /**
     * Sorted copy of the loaded rows that becomes the adapter's unfiltered source (stringArray);
     * cleared and refilled on each load.
     */
    ArrayList<Map<String, String>> mListMainList = new ArrayList<Map<String, String>>();

    /**
     * Speaker whose sessions are queried; kept across recreation through the saved state.
     */
    private String speakerId = "";

    /**
     * Speaker name, passed on to SessionDetailFragment as its header text.
     */
    private String headerText = "";

    private SwipeRefreshLayout swipeLayout;

    /**
     * Replaced in onResume from the serialized copy in mStore, so it is set even when the fragment
     * was built through the no-argument constructor.
     */
    ExpoEntity expoEntity;

    /**
     * Used by the system on recreation; speakerId and headerText then come from onCreate,
     * expoEntity from onResume.
     */
    public SpeakersSessionFragment() {
    }

    public SpeakersSessionFragment(ExpoEntity expoEntity, String speakerId, String speakerName) {
        this.expoEntity = expoEntity;
        this.speakerId = speakerId;
        this.headerText = speakerName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bundle is present only on recreation; the current field values act as defaults when a
        // key is missing.
        if (savedInstanceState != null) {
            speakerId = savedInstanceState.getString("speaker_id", speakerId);
            headerText = savedInstanceState.getString("header_text", headerText);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the ones read back in onCreate.
        outState.putString("speaker_id", speakerId);
        outState.putString("header_text", headerText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_speaker_to_session, container, false);
        // getActivity() is only non-null once the fragment is attached, which holds during
        // onCreateView.
        mContext = getActivity().getApplicationContext();

        empty = rootView.findViewById(R.id.txtNoExpo);

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // A pull gesture calls onRefresh on this fragment.
        swipeLayout.setOnRefreshListener(this);

        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        /* Database models for speaker sessions and favorites */
        dbSessionSpeaker = new ModelSessionSpeaker(getActivity().getApplicationContext());
        dbAllFavorite = new ModelAllFavorites(getActivity().getApplicationContext());

        // get the listview
        mListView = (IndexableListView) rootView.findViewById(R.id.listview);
        EDT_SEARCH = (EditText) rootView.findViewById(R.id.Search_Exhibitor_EDT);

        // add a text change listener to edit text for searching implmentation.
        EDT_SEARCH.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Stored before filtering so that getView highlights the text currently typed.
                searchedText = s.toString();

                try {
                    // An empty box reloads from the database instead of filtering, rebuilding the
                    // adapter over the full sorted list.
                    if (s.toString().length() == 0) {
                        getSessions(speakerId);
                    } else {
                        // Text that ends in two spaces is not filtered, so typing a second
                        // trailing space keeps the current rows. "ab  " skips the filter, but "ab
                        // c" still filters. The check also guarantees at least two characters, so
                        // charAt(len - 2) is in range.
                        if (s.toString().contains("  ")) {
                            int len = s.length();
                            char lastChar = s.charAt(len - 1);
                            char secondLastChar = s.charAt(len - 2);
                            if (String.valueOf(lastChar).equals(" ")
                                    && String.valueOf(secondLastChar).equals(" ")) {
                                Log.i("***************** ", "Character sequence contains 2 paces ****************");
                            } else {
                                adapter.getFilter().filter(s.toString());
                            }

                        } else {
                            // Filter runs performFiltering on a worker thread and publishResults
                            // on the UI thread, so the rows change after this call returns.
                            adapter.getFilter().filter(s.toString());
                        }
                    }

                } catch (Exception e) {
                    // Errors here, such as the adapter not yet being built, are only logged.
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


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

                // The tapped row is looked up in mListItemArrayList, which publishResults refills
                // with the rows it publishes.
                String session_name = mListItemArrayList.get(position).get("title");
                String session_id = mListItemArrayList.get(position).get("session_id");

                Log.i("&&&&&&&&&&&&& ====>>>", "==>>>>exhi_name " + session_name);
                Log.i("&&&&&&&&&&&&& ====>>>", "==>>>>exhibitor_id " + session_id);

                // Records in shared global state that the detail screen was reached from the
                // speaker list.
                Globals.flowByStack = "speaker";

                SessionDetailFragment newFragment = new SessionDetailFragment(expoEntity, session_id, 0L, headerText);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();


                // The detail replaces the content of rl_session when Globals.mTab2 is "Session" in
                // any letter case, and of rl_speaker otherwise.
                if (Globals.mTab2.equalsIgnoreCase("Session")) {
                    transaction.replace(R.id.rl_session, newFragment);
                } else {
                    transaction.replace(R.id.rl_speaker, newFragment);
                }
                Log.i("***************** ", "Globals.mflow2 mFragmentflow SpeakerSession onItemClick =====> " + Globals.mTab2);

                // Adding to the back stack lets Back return to this list.
                transaction.addToBackStack(null);

                // Commit the transaction
                transaction.commit();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The expo entity is rebuilt from stored serialized data on every resume.
            String serializedDataFromPreference = mStore.get("expo_entity_data","");
            expoEntity = ExpoEntity.create(serializedDataFromPreference);

            Log.i("------>>", "Exhibitor onResume()");
            // emptying the edit text field
            EDT_SEARCH.setText("");

            // Getting the list of sessions to display.
            getSessions(speakerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics start here and stop in onStop, pairing them with the visible part of the
        // lifecycle.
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
        // This can run before onCreateView; getSessions then fails inside its own catch and the
        // list loads later in onResume.
        if (isVisibleToUser) {
            try {
                getSessions(speakerId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("^^^^^^^^^^^^^^^^^^", "setUserVisibleHint exhibitor fragment is visible to user");
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Function used to get the list of sessions of the speaker, sorted by
     * title, and to show it in the list.
     */
    private void getSessions(String speakerId) {
        try {

            // consists of all the sessions to be displayed.
            mListItemArrayList.clear();
            mListMainList.clear();

            // Query arguments are the selected expo id from mStore, this speaker and the "session"
            // type. The result replaces the list object, so the list cleared above is dropped.
            mListItemArrayList = dbSessionSpeaker.getSpeakerSession(mStore.get("selected_expo_id", ""), speakerId, "session");
            if (mListItemArrayList.size() > 0) {
                // Each row map is added to mListMainList too, so both lists hold the same map
                // objects but can be ordered or filtered apart.
                for (int ij = 0; ij < mListItemArrayList.size(); ij++) {
                    mListMainList.add(mListItemArrayList.get(ij));
                }

            }

            // Both lists use the same comparator so positions agree before any filter. Example:
            // "beta", "Alpha", "10 tips" sort to "10 tips", "Alpha", "beta", since '1' comes
            // before letters and case is ignored.
            Collections.sort(mListMainList, new MapComparator("title"));
            Collections.sort(mListItemArrayList, new MapComparator("title"));

            // A fresh adapter also starts with fresh filter state, showing every loaded row.
            adapter = new MyAdapter1(mContext, mListMainList);
            adapter.notifyDataSetChanged();

            // Setting the adapter into the ListView
            mListView.setAdapter(adapter);
            // Fast scroll uses the adapter's sections from getSections and getPositionForSection.
            mListView.setFastScrollEnabled(true);


            if (adapter.isEmpty()) {
                mListView.setEmptyView(empty);
            }
        } catch (Exception e) {
        }

    }

    /**
     * function user to check weather the string is a number or not..
     */
    public static boolean isNumeric(String str) {
        boolean numeric = false;
        try {
            // Double.parseDouble also accepts forms like "1e3" or "NaN", but setSection passes a
            // single character, so there only the digits 0 to 9 return true. Example: "7" gives
            // true, "R" and "." give false.
            Double num = Double.parseDouble(str);
            numeric = true;
        } catch (NumberFormatException e) {
            numeric = false;
        }

        return numeric;
    }


    /**
     * Adapter class for displaying the List
     */
    public class MyAdapter1 extends BaseAdapter implements SectionIndexer {
        private Context context;

        /**
         * Index 0 ("#") stands for titles starting with a digit and indices 1 to 26 for the
         * letters; getSections and getPositionForSection share these indices.
         */
        private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        /**
         * Unfiltered source rows; the Filter searches this list and returns it whole for an empty
         * query.
         */
        private ArrayList<Map<String, String>> stringArray;
        /**
         * Rows currently shown; getCount, getItem and getView all read from this list, and
         * publishResults replaces it.
         */
        ArrayList<Map<String, String>> mListItemsDummy;
        private LayoutInflater mInflator;

        /**
         * Construter of the adapter
         */
        @SuppressLint("DefaultLocale")
        public MyAdapter1(Context _context, ArrayList<Map<String, String>> arr) {
            stringArray = arr;
            context = _context;

            mInflator = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A separate copy is made because filter() clears mListItemsDummy; sharing one list
            // would empty stringArray as well.
            mListItemsDummy = new ArrayList<Map<String, String>>();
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
        public long getItemId(int arg0) {
            // Returns 0 for every row; the click listener looks rows up by position instead.
            return 0;
        }

        @SuppressLint({"InflateParams"})
        public View getView(final int position, View v, ViewGroup parent) {
            LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and the recycled view is ignored, so the header
            // views added by setSection never pile up on a reused row.
            v = inflate.inflate(R.layout.list_item_session, null);

            LinearLayout header = (LinearLayout) v.findViewById(R.id.section);

            // A header shows when the upper-cased first letter differs from the previous row's.
            // Example: "apple", "Avocado", "banana" give header "A" on row 0, none on row 1 and
            // "B" on row 2. Titles must be non-empty for charAt(0).
            String label = mListItemsDummy.get(position).get("title");
            char firstChar = label.toUpperCase().charAt(0);
            if (position == 0) {
                setSection(header, label);
            } else {
                String preLabel = mListItemsDummy.get(position - 1).get("title");
                char preFirstChar = preLabel.toUpperCase().charAt(0);
                if (firstChar != preFirstChar) {
                    setSection(header, label);
                } else {
                    header.setVisibility(View.GONE);
                }
            }

            TextView textView = (TextView) v.findViewById(R.id.textView);
            String listVal = mListItemsDummy.get(position)
                    .get("title").toLowerCase(Locale.getDefault());

            // Both the query and the title are lower-cased and only the first occurrence is
            // coloured. Example: query "TA" in "Data Talks" is found at index 2, so characters 2
            // to 4, the "ta" in "Data", are coloured in the original title.
            if (!searchedText.equals("")) {
                searchedText = searchedText.toString().toLowerCase();
                if (listVal.contains(searchedText)) {

                    Log.e("test", listVal + " contains: " + searchedText);

                    Spannable spanText;
                    try {
                        // highlight the searched text inside the title
                        int spanStartPos = listVal.indexOf(searchedText);
                        int spanEndPos = spanStartPos + (searchedText).length();

                        spanText = Spannable.Factory.getInstance().newSpannable(mListItemsDummy.get(position).get("title"));
                        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)), spanStartPos, spanEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(spanText, TextView.BufferType.SPANNABLE);

                    } catch (Exception e) {
                        textView.setText(mListItemsDummy.get(position)
                                .get("title"));
                        e.printStackTrace();
                    }

                } else {
                    textView.setText(mListItemsDummy.get(position)
                            .get("title"));
                }


            } else {

                textView.setText(mListItemsDummy.get(position)
                        .get("title"));
            }

            TextView tvTime = (TextView) v.findViewById(R.id.textView1);
            tvTime.setVisibility(View.VISIBLE);
            // Shown as "<start_time> to <end_time>" from the row's stored values.
            tvTime.setText(mListItemsDummy.get(position).get("start_time") + " to " + mListItemsDummy.get(position).get("end_time"));

            final ToggleButton bfav = (ToggleButton) v.findViewById(R.id.row_exhibitors_list_new_btn_favourite);
            // Favorite state is read from the database on every bind, keyed by session id,
            // selected expo id and the "session" type; only "1" checks the toggle.
            String isFav = dbAllFavorite.isFav(mListItemsDummy.get(position).get("session_id"), mStore.get("selected_expo_id", ""), "session");
            if (isFav.equals("1")) {
                bfav.setChecked(true);
            } else {
                bfav.setChecked(false);
            }

            // The new checked state is saved as "1" or "0" and also put into the row map under
            // "is_favourite". Since all the lists hold the same map objects, every list holding
            // that row sees the change. The refresh goes through the fragment's current adapter.
            bfav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String isFav;
                    if (bfav.isChecked()) {
                        isFav = "1";
                        dbAllFavorite.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "session", mListItemsDummy.get(position).get("session_id"), isFav);
                    } else {
                        isFav = "0";
                        dbAllFavorite.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "session", mListItemsDummy.get(position).get("session_id"), isFav);
                    }
                    Map<String, String> item = mListItemsDummy.get(position);
                    item.put("is_favourite", isFav);
                    mListItemsDummy.set(position, item);
                    mListItemsDummy.get(position).put("is_favourite", isFav);
                    adapter.notifyDataSetChanged();
                }
            });

            TextView tvType = (TextView) v.findViewById(R.id.textView3);
            tvType.setText(mListItemsDummy.get(position).get("session_type"));

            try {

                // Concatenating with "" turns a missing value into the text "null", which fails
                // parseColor and is caught below, leaving the default text color.
                if (!("" + mListItemsDummy.get(position).get("text_color")).toString().equals("")) {
                    String colorText = "#" + mListItemsDummy.get(position).get("text_color").trim();
                    tvType.setTextColor(Color.parseColor(colorText));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A stored color code, written without '#', takes precedence over the type-based
            // colors; for example "FF8800" becomes "#FF8800".
            if (!("" + mListItemsDummy.get(position).get("color_code")).toString().equals("")) {
                String colorCode = "#" + mListItemsDummy.get(position).get("color_code").trim();
                tvType.setBackgroundColor(Color.parseColor(colorCode));
            } else {
                // Otherwise the background is picked by the trimmed session type, ignoring case;
                // any other type gets the default session color.
                if (mListItemsDummy.get(position).get("session_type").trim().equalsIgnoreCase("College")) {
                    tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_college));
                } else if (mListItemsDummy.get(position).get("session_type").trim().equalsIgnoreCase("Event")) {
                    tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_event));
                } else if (mListItemsDummy.get(position).get("session_type").trim().equalsIgnoreCase("Talk")) {
                    tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_talk));
                } else if (mListItemsDummy.get(position).get("session_type").trim().equalsIgnoreCase("Conference")) {
                    tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_conference));
                } else if (mListItemsDummy.get(position).get("session_type").trim().equalsIgnoreCase("company")) {
                    tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_company));
                } else if (mListItemsDummy.get(position).get("session_type").trim().equalsIgnoreCase("workshop")) {
                    tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_workshop));
                } else if (mListItemsDummy.get(position).get("session_type").trim().equalsIgnoreCase("career")) {
                    tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_career));
                } else {
                    tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_default));
                }
            }


            return v;
        }

        /**
         * Adds a TextView holding the upper-cased first character, or "#" when it is a digit.
         * Example: "3D printing" gives "#", "robots" gives "R".
         */
        private void setSection(LinearLayout header, String label) {
            TextView text = new TextView(context);
            text.setTextColor(Color.BLACK);

            text.setText(isNumeric(label.substring(0, 1).toUpperCase()) ? "#" : label.substring(0, 1).toUpperCase());
            text.setPadding(20, 5, 0, 5);
            header.addView(text);
        }

        @Override
        public int getPositionForSection(int section) {
            // If there is no item for current section, previous section will be selected
            for (int i = section; i >= 0; i--) {
                // Rows are scanned in order and the first match is returned. For section 0 a row
                // matches when StringMatcher.match accepts its first character against any of the
                // digits 0 to 9; other sections compare against their letter in mSections.
                for (int j = 0; j < getCount(); j++) {

                    if (i == 0) {
                        // For numeric section
                        for (int k = 0; k <= 9; k++) {
                            if (StringMatcher.match(String.valueOf(mListItemsDummy.get(j).get("title").charAt(0)), String.valueOf(k)))
                                return j;
                        }
                    } else {
                        if (StringMatcher.match(String.valueOf(mListItemsDummy.get(j).get("title").charAt(0)), String.valueOf(mSections.charAt(i))))
                            return j;
                    }
                }
            }

            if (section == stringArray.size()) return 0;
            for (int j = 0; j < stringArray.size(); j++) {
                String label = stringArray.get(j).get("title");
                char firstChar = label.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return j;
                }
            }

            return -1;
        }

        @Override
        public int getSectionForPosition(int arg0) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            // Builds 27 one-character strings, "#" followed by "A" to "Z", in the same index order
            // that getPositionForSection expects.
            String[] sections = new String[mSections.length()];
            for (int i = 0; i < mSections.length(); i++)
                sections[i] = String.valueOf(mSections.charAt(i));
            return sections;
        }

        @SuppressLint("DefaultLocale")
        public Filter getFilter() {
            // A new Filter is created on every call; its results are applied to this adapter.
            Filter filter = new Filter() {

                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {

                    if (results != null) {
                        try {
                            // The result becomes the shown list; for an empty query it is
                            // stringArray itself. mListItemArrayList is refilled so that click
                            // positions line up with the shown rows.
                            mListItemsDummy = (ArrayList<Map<String, String>>) results.values;
                            mListItemArrayList.clear();
                            mListItemArrayList.addAll(mListItemsDummy);
                            notifyDataSetChanged();
                            if (mListItemsDummy.isEmpty()) {
                                mListView.setEmptyView(empty);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }

                @Override
                @SuppressLint("DefaultLocale")
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Runs on a worker thread; it only reads stringArray and builds a new result
                    // list.
                    FilterResults results = new FilterResults();
                    ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();

                    if (stringArray == null) {
                        stringArray = new ArrayList<Map<String, String>>(
                                mListItemsDummy); // saves the original data in
                        // stringArray
                    }

                    /********
                     *
                     *  If constraint(CharSequence that is received) is empty returns the original values (stringArray)
                     *  else does the Filtering and returns FilteredArrList(Filtered)
                     *
                     ********/

                    Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);
                    // An empty query returns the whole source list as the result.
                    if (constraint == null || constraint.length() == 0 || constraint.equals("")) {
                        Log.i("^^^^^^^^^^^^^^^ ", "when edit text is blank ^^^^^^^^^^^^");
                        // set the Original result to return
                        results.count = stringArray.size();
                        results.values = stringArray;

                    } else {
                        // Lower-cased once so the comparisons below only need the title side
                        // lower-cased.
                        constraint = constraint.toString().toLowerCase();

                        for (int i = 0; i < stringArray.size(); i++) {

                            // The pattern matches a comma, any whitespace character, or an '@'
                            // followed later by another '@'. When it matches, the whole title is
                            // searched; otherwise each word is. Example: "data t" has a space, so
                            // "Data Talks" matches as a whole; "tal" has none and matches the word
                            // "Talks".
                            Pattern pattern = Pattern.compile("[,\\s]|@.*@");
                            Matcher m = pattern.matcher(constraint.toString());
                            boolean b = m.find();
                            if (!b) {
                                String[] data = stringArray.get(i).get("title").split("\\s+");

                                // The break after a hit adds each title at most once to the
                                // result list.
                                for (String value : data) {
                                    if (value.toLowerCase().contains(
                                            constraint.toString())) {
                                        // The break keeps a title from being added once per
                                        // matching word.
                                        FilteredArrList.add(stringArray.get(i));
                                        break;
                                    } else if (value.toUpperCase().contains(
                                            (constraint.toString()))) {
                                        FilteredArrList.add(stringArray.get(i));
                                        break;
                                    }
                                }
                            } else {
                                String data = stringArray.get(i).get("title");

                                if (data.toLowerCase().contains(
                                        constraint.toString())) {
                                    FilteredArrList.add(stringArray.get(i));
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
         * Synchronous alternative to the Filter: rebuilds the shown rows from stringArray by a
         * lower-case contains test and refreshes the list. It returns 1 for empty text and 0
         * otherwise. Example: "ta" keeps "Data Talks" and returns 0.
         */
        public int filter(String charText) {

            charText = charText.toLowerCase(Locale.getDefault());

            int result = 1;

            if (mListItemsDummy.size() > 0) {
                mListItemsDummy.clear();
            }

            if (charText.length() == 0) {
                //Only when searchfield is 0
                mListItemsDummy.addAll(stringArray);
                result = 1;
            } else {
                for (int j = 0; j < stringArray.size(); j++) {
                    String title = stringArray.get(j).get("title");

                    if (title.toLowerCase(Locale.getDefault()).contains(charText)) {
                        mListItemsDummy.add(stringArray.get(j));
                    }
                }
                result = 0;
            }

            notifyDataSetChanged();
            return result;
        }

    } // MyAdapter class ends here

    /**
     * Class used for sorting the List elements.
     */
    class MapComparator implements Comparator<Map<String, String>> {
        /**
         * Map key whose values decide the order; getSessions passes "title".
         */
        private final String key;

        public MapComparator(String key) {
            this.key = key;
        }

        public int compare(Map<String, String> first,
                           Map<String, String> second) {

            String firstValue = first.get(this.key);
            String secondValue = second.get(this.key);

            // Case-insensitive order, so "alpha" comes before "Beta"; rows missing the key cannot
            // be compared.
            return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
        }
    }

    @Override
    public void onRefresh() {
        // Reloads only when the search box is blank after trimming, so an active filter is not
        // replaced; otherwise the spinner is stopped at once.
        if (EDT_SEARCH.getText().toString().trim().length() == 0) {
            getSessions(speakerId);
            // getSessions has already finished synchronously; the spinner still stays visible for
            // 5000 ms before it is hidden.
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
