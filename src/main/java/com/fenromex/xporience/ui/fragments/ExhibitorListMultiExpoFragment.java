/*
 * Shows a searchable list of exhibitors read from the local database: the selected expo's rows
 * come first, then, when that expo is one of ids 9, 10 or 11, the rows of the other two under an
 * "Other Exhibitor" header. getAllExhibitor fills mListItemArrayList with the selected expo's rows
 * and getOtherExhibitorList appends the other expos' rows; both then copy everything into
 * mListMainList and build a fresh MyAdapter1 over it, and that call order keeps the selected group
 * on top. Typing in the search box drives the adapter's Filter, whose results replace the rows
 * shown and are mirrored into mListItemArrayList so row clicks can index it by position. Each row
 * can toggle a favourite, stored through ModelAllFavorites, or open an ExhibitorDetailsFragment
 * for the row's expo. An emptied search box, onResume with no cached rows and pull-to-refresh all
 * reload from the database.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExhibitorExpo;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.utils.Globals;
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
 * If the framework recreates this fragment through the no-argument constructor, only the field
 * defaults remain; onResume reloads expoEntity from the store in every case.
 */
@SuppressWarnings("deprecation")
@SuppressLint("ValidFragment")
public class ExhibitorListMultiExpoFragment extends XPFragment implements SwipeRefreshLayout.OnRefreshListener {


    ListView listview;
    Button bload;
    public EditText EDT_SEARCH;
    Context mContext;
    MyAdapter1 adapter;

    /**
     * Backs row clicks and the next append. getAllExhibitor replaces it with the selected expo's
     * rows, getOtherExhibitors appends to it, and publishResults refills it with the rows on
     * screen so its positions match the ListView's.
     */
    ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();
    /**
     * Every loaded row, in group order. It is the adapter's stringArray, so filtering always
     * starts from this full list. The row maps are shared with the other lists, so a favourite
     * flag written into one map shows in all of them.
     */
    ArrayList<Map<String, String>> mListMainList = new ArrayList<Map<String, String>>();
    /**
     * Current search text, read by getView to colour the first match in each name; getView
     * lowercases it in place.
     */
    String searchedText = "";
    ExpoEntity expoEntity;
    /**
     * Passed unchanged to every exhibitor query; defaults to "all".
     */
    String whatExhibitor = "all";
    /**
     * Static, so every instance shares one value and each argument constructor overwrites it for
     * all of them.
     */
    public static String catId = "";
    ModelExhibitorExpo dbExhibitorExpo;
    ModelExpo dbExpo;
    ModelAllFavorites dbAllFavorite;
    /**
     * Three empty-state views. Every empty path in this class hides emptyFav and emptyFavFound and
     * sets empty as the list's empty view.
     */
    View empty, emptyFav, emptyFavFound;
    private SwipeRefreshLayout swipeLayout;


    public ExhibitorListMultiExpoFragment() {

    }

    public ExhibitorListMultiExpoFragment(ExpoEntity expoEntity,
                                          String whatExhibitor, String catId) {
        this.expoEntity = expoEntity;
        this.whatExhibitor = whatExhibitor;
        ExhibitorListMultiExpoFragment.catId = catId;
    }




    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        if (menuVisible) {
            Log.e("=======visible  ==>", "visible exhibitor====>");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_exhibitor,
                container, false);

        Log.i("==========oncreate ==>", "Globals.flowByStack=====>");
        // The application context outlives the activity. It is used for the adapter, the image
        // loader, toasts and the HomeActivity start.
        mContext = getActivity().getApplicationContext();
        empty = rootView.findViewById(R.id.txtNoExpoFound);
        emptyFav = rootView.findViewById(R.id.txtNoFavExpo);
        emptyFavFound = rootView.findViewById(R.id.txtNoExpo);



        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        // Database helpers are rebuilt on each view creation. The load methods and row listeners
        // use them after this point.
        dbExhibitorExpo = new ModelExhibitorExpo(getActivity().getApplicationContext());
        dbAllFavorite = new ModelAllFavorites(getActivity().getApplicationContext());
        dbExpo = new ModelExpo(getActivity().getApplicationContext());
        listview = (ListView) rootView.findViewById(R.id.listview);
        bload = (Button) rootView.findViewById(R.id.bload);
        EDT_SEARCH = (EditText) rootView
                .findViewById(R.id.Search_Exhibitor_EDT);

        EDT_SEARCH.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Stored before filtering, so getView, which runs once the filter publishes,
                // highlights the new text.
                searchedText = s.toString();
                try {
                    // An empty box reloads both groups from the database instead of filtering, so
                    // the list also picks up database changes.
                    if (s.toString().length() == 0) {
                        getAllExhibitor();
                        getOtherExhibitorList();


                    } else if (s.toString().contains("  ")) {
                        // Skip filtering while the text ends with two spaces
                        int pos = s.length();
                        // contains("  ") guarantees a length of two or more, so pos - 2 is valid.
                        // Example: "ab  " is skipped, while "a  b" still filters because its last
                        // two characters are not both spaces.
                        char lastChar = s.charAt(pos - 1);
                        char preLastChar = s.charAt(pos - 2);
                        String last = String.valueOf(lastChar);
                        String preLast = String.valueOf(preLastChar);

                        if (last.equals(" ") && preLast.equals(" "))

                        {
                            Log.i("***************** ", "Character sequence contains 2 paces ****************");


                        } else {
                            adapter.getFilter().filter(s.toString());
                        }
                    } else {
                        // The Filter does its matching off the UI thread; the rows change only
                        // when publishResults runs.
                        adapter.getFilter().filter(s.toString());
                    }
                } catch (Exception e) {
                    // Failures are only logged, and the text change is otherwise ignored.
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

        // Left empty: row clicks are handled by the listener that getView sets on each row's
        // ll_item.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
            }
        });
        bload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("------>>", "Exhibitor onpause()");
    }

    /**
     * On Resume
     */
    @Override
    public void onResume() {
        super.onResume();

        Log.i("--from back---->>", "Exhibitor onResume()");

        try {
            mStore.set(Globals.XPBASE_OF, "xpexpodetails");
            Log.i("################### ", "Globals.XPBASE_OF=========>" + mStore.get(Globals.XPBASE_OF, "xpdashboard"));
            // The expo entity is rebuilt from its serialized copy in the store on each resume, so
            // it is set even when the no-argument constructor was used.
            String serializedDataFromPreference = mStore.get("expo_entity_data", "");
            expoEntity = ExpoEntity.create(serializedDataFromPreference);

            Log.i("------>>", "Exhibitor onResume()");


            // When the box held text, clearing it runs the TextWatcher's empty branch, which
            // reloads from the database before the check below.
            EDT_SEARCH.setText("");
            if (mListMainList.isEmpty()) {
                getAllExhibitor();
                getOtherExhibitorList();

            } else {
                // Cached rows are reused. mListItemArrayList is reset to the full list so click
                // positions line up, and a new adapter shows every row again.
                mListItemArrayList.clear();
                mListItemArrayList.addAll(mListMainList);
                adapter = new MyAdapter1(mContext, mListMainList);
                adapter.notifyDataSetChanged();
                listview.setAdapter(adapter);
            }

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
        // Only a request; the runtime may ignore it.
        System.gc();
    }




    /**
     * MyAdapter class
     */

    public class MyAdapter1 extends BaseAdapter implements SectionIndexer {
        /**
         * The full list the filter works from. The constructor keeps the reference it is given
         * (mListMainList in this class), not a copy.
         */
        private ArrayList<Map<String, String>> stringArray;
        /**
         * Index 0 is "#", followed by A to Z: 27 sections in all.
         */
        private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        private Context context;
        private LayoutInflater mInflator;
        private ImageLoader imloader;

        /**
         * The rows currently shown. It starts as a copy of stringArray and is replaced by each
         * filter result; getCount, getItem and getView all read it.
         */
        ArrayList<Map<String, String>> mListItemsDummy;

        public MyAdapter1(Context _context, ArrayList<Map<String, String>> arr) {
            this.stringArray = arr;
            this.context = _context;
            this.mInflator = (LayoutInflater) _context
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
            // Rows carry no ids; every position returns 0.
            return 0;
        }

        @SuppressLint("NewApi")
        public View getView(final int position, View v, ViewGroup parent) {

            try {
                LayoutInflater inflate = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View view = inflate.inflate(R.layout.list_item_exhibitor, null);

                LinearLayout header = (LinearLayout) view
                        .findViewById(R.id.section);
                final String label = mListItemsDummy.get(position).get("company_name");
                Log.i("label", "=--->" + label);



                TextView textView = (TextView) view
                        .findViewById(R.id.textView);

                // Lowercased copy used only to find the match; the displayed text keeps its
                // original case.
                String listVal = mListItemsDummy.get(position).get("company_name").toLowerCase(Locale.getDefault());

                if (!searchedText.equals("")) {
                    searchedText = searchedText.toString().toLowerCase();
                    if (listVal.contains(searchedText)) {
                        Log.e("test", listVal + " contains: " + searchedText);
                        try {


                            // Example: for the name "Acme Tools" and the search "TOO", both are
                            // lowercased, indexOf gives 5 and endPos 8, so "Too" is coloured.
                            int startPos = listVal.indexOf(searchedText);
                            int endPos = startPos + searchedText.length();

                            Spannable spanText = Spannable.Factory
                                    .getInstance()
                                    .newSpannable(
                                            mListItemsDummy.get(position).get("company_name"));
                            spanText.setSpan(
                                    new ForegroundColorSpan(getResources()
                                            .getColor(
                                                    R.color.searched_string_color)),
                                    startPos, endPos,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            textView.setText(spanText,
                                    TextView.BufferType.SPANNABLE);




                        } catch (Exception e) {
                            // If the span setup fails, the plain name is shown instead.
                            textView.setText(mListItemsDummy.get(position).get("company_name"));
                            e.printStackTrace();
                        }
                    }else{
                        textView.setText(mListItemsDummy.get(position).get("company_name"));
                    }
                } else {

                    textView.setText(mListItemsDummy.get(position).get("company_name"));
                }

                ImageView imgExhiComp = (ImageView) view
                        .findViewById(R.id.imageView1);

                // Concatenating with an empty string turns a missing logo into the text "null"
                // rather than passing null.
                imloader.DisplayImage(mListItemsDummy.get(position).get("company_logo") + "", imgExhiComp, R.drawable.thumbnail);
                // Example: with selected_expo_id 10, a row from expo 10 is labelled with that
                // expo's name, and rows from 9 or 11 are labelled "Other Exhibitor".
                String groupLabel = mListItemsDummy.get(position).get("expo_id");
                //CONSIDER FIRST GROUP AS EXHIBITOR AND ALL REST EXHIBITOR OF OTHER EXPO UNDER ANOTHER CATEGORY
                groupLabel = groupLabel.equalsIgnoreCase(
                        mStore.get("selected_expo_id", "")) ? dbExpo.getExpoName(mStore.get("selected_expo_id", ""))
                        : "Other Exhibitor";

                // A header is added at position 0 and wherever the label differs from the row
                // above. Rows must therefore stay grouped by expo; interleaved groups would get a
                // header at every switch.
                if (position == 0) {
                    setSection(header, groupLabel);
                } else {
                    String preLabel = mListItemsDummy.get(position - 1).get("expo_id");
                    //CONSIDER FIRST GROUP AS EXHIBITOR AND ALL REST EXHIBITOR OF OTHER EXPO UNDER ANOTHER CATEGORY
                    preLabel = preLabel.equalsIgnoreCase(
                            mStore.get("selected_expo_id", "")) ? dbExpo.getExpoName(mStore.get("selected_expo_id", ""))
                            : "Other Exhibitor";

                    if (!groupLabel.equalsIgnoreCase(preLabel)) {
                        setSection(header, groupLabel);
                    } else {
                        header.setVisibility(View.GONE);
                    }
                }
                LinearLayout rlItem = (LinearLayout) view.findViewById(R.id.ll_item);
                final ToggleButton bfav = (ToggleButton) view.findViewById(R.id.row_exhibitors_list_new_btn_favourite);


                // A missing is_favourite value throws on the equals call, and the outer catch then
                // returns v instead of the new row.
                String isFav = mListItemsDummy.get(position).get("is_favourite");

                Log.i("is fav for pos-- " + position, "   " + isFav);
                if (isFav.equals("1")) {
                    bfav.setChecked(true);
                } else {
                    bfav.setChecked(false);
                }


                bfav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String isFav = "";

                        // A ToggleButton has already flipped when onClick runs, so isChecked is
                        // the new state. That state is written with the selected expo id, the
                        // "exhibitor" type and the row's exhibitor_expo_id.
                        if (bfav.isChecked()) {
                            isFav = "1";
                            dbAllFavorite.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "exhibitor", mListItemsDummy.get(position).get("exhibitor_expo_id"), isFav);
                        } else {
                            isFav = "0";
                            dbAllFavorite.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "exhibitor", mListItemsDummy.get(position).get("exhibitor_expo_id"), isFav);
                        }


                        // The map is changed in place. Because the same map objects also sit in
                        // mListMainList and mListItemArrayList, the new flag survives later
                        // filtering and the onResume rebuild.
                        Map<String, String> i = mListItemsDummy.get(position);
                        i.put("is_favourite", isFav);
                        mListItemsDummy.set(position, i);
                        mListItemsDummy.get(position).put("is_favourite", isFav);
                        // Goes through the fragment's adapter field, which is this adapter unless
                        // a reload has since replaced it.
                        adapter.notifyDataSetChanged();

                    }
                });
                rlItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {

                            // A local ModelExpo, shadowing the field, looks up the expo in the
                            // row's expo_id, which may be another expo of the group.
                            ModelExpo dbExpo = new ModelExpo(mContext);
                            ExpoEntity rowExpo = dbExpo.getExpoDetails1(mListItemsDummy.get(position).get("expo_id"));


                            Log.i("&&&&&&&&&&&&& ====>>>", "==>>>>expoEntity.getExpoType() " + expoEntity.getExpoType());
                            Log.i("&&&&&&&&&&&&& ====>>>", "==>>>>expoEntity.getExpoId() " + expoEntity.getExpoId());
                            Log.i("&&&&&&&&&&&&& ====>>>", "==>>>>mData1 getExpoId" + rowExpo.getExpoId());


                            // If that expo is gone from the database, the user is told and sent to
                            // HomeActivity with the activities above it cleared.
                            // FLAG_ACTIVITY_NEW_TASK is needed because mContext is not an activity
                            // context.
                            if (dbExpo.isExpoExist(rowExpo.getExpoId())) {


                                // Read from mListItemArrayList by position, because publishResults
                                // keeps that list equal to the rows shown.
                                String s = mListItemArrayList.get(position).get("name");
                                String exhibitor_id = mListItemArrayList.get(position).get("exhibitor_id");

                                Log.i("&&&&&&&&&&&&& ====>>>", "==>>>>exhibitor_id " + exhibitor_id);

                                Globals.flowByStack = "";
                                // The detail fragment is added over rl_exhibitor rather than
                                // replacing it, and the transaction goes on the back stack so Back
                                // returns to this list.
                                ExhibitorDetailsFragment exhibDetailFragment = new ExhibitorDetailsFragment(rowExpo, exhibitor_id, mListItemArrayList.get(position), "", "");
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                transaction.add(R.id.rl_exhibitor, exhibDetailFragment);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            } else {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.expo_removed), Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(mContext, HomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                return view;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;

        }

        /**
         * Appends a black TextView to the header on each call. Rows are inflated fresh every time,
         * so a header never collects two labels.
         */
        private void setSection(LinearLayout header, String label) {
            TextView text = new TextView(context);
            text.setTextColor(Color.BLACK);
            text.setText(label);
            text.setPadding(20, 5, 0, 5);
            header.addView(text);
        }

        /**
         * Section 0 ("#") matches names starting with a digit 0 to 9. Higher sections match the
         * letter at that index of mSections. The search walks backward from the requested section,
         * so a letter with no names jumps to the nearest earlier section that has one. The
         * returned index is a position in the list shown.
         */
        @SuppressLint("CutPasteId")
        public int getPositionForSection(int section) {

            for (int i = section; i >= 0; i--) {
                for (int j = 0; j < getCount(); j++) {
                    if (i == 0) {

                        for (int k = 0; k <= 9; k++) {
                            if (StringMatcher.match(
                                    String.valueOf(mListItemsDummy.get(j)
                                            .get("company_name").charAt(0)), String.valueOf(k)))
                                return j;
                        }


                    } else {

                        if (StringMatcher.match(
                                String.valueOf(mListItemsDummy.get(j)
                                        .get("company_name").charAt(0)),
                                String.valueOf(mSections.charAt(i))))
                            return j;
                    }
                }
            }
            // Reached only when none of the walk's checks returned. Here section is compared with
            // the upper-cased first character's code, so section 65 matches a name starting with
            // "a" or "A". The method returns -1 when nothing matches, and 0 when section equals
            // the full list's size.
            if (section != stringArray.size()) {
                for (int i = 0; i < stringArray.size(); i++) {
                    String l = stringArray.get(i).get("company_name");
                    char firstChar = l.toUpperCase().charAt(0);
                    if (firstChar == section) {
                        return i;
                    }
                }
                return -1;
            } else {

                return 0;
            }
        }

        /**
         * Every position maps to section 0.
         */
        public int getSectionForPosition(int position) {
            return 0;
        }

        public Object[] getSections() {
            // Builds the 27 one-character labels this SectionIndexer reports, one for each
            // character of mSections.
            String[] sections = new String[mSections.length()];
            for (int i = 0; i < mSections.length(); i++)
                sections[i] = String.valueOf(mSections.charAt(i));
            return sections;
        }

        @SuppressLint("DefaultLocale")
        public Filter getFilter() {


            // A new Filter is built on each call, so each text change runs its own Filter.
            Filter filter = new Filter() {
                @SuppressLint("DefaultLocale")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    if (results != null) {
                        try {
                            // The shown rows become the result list itself. For an empty
                            // constraint that list is stringArray, so the shown list and the full
                            // list are then one object.
                            mListItemsDummy= (ArrayList<Map<String, String>>) results.values;
                            // Refilled in the same order, so a click at position p finds the row
                            // drawn at p.
                            mListItemArrayList.clear();
                            mListItemArrayList.addAll(mListItemsDummy);
                            notifyDataSetChanged();
                            if(mListItemsDummy.isEmpty()) {
                              emptyFav.setVisibility(View.GONE);
                                emptyFavFound.setVisibility(View.GONE);
                                listview.setEmptyView(empty);
                            }

                        }
                        catch (Exception e)
                        {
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
                        stringArray = new ArrayList<Map<String, String>>(mListItemsDummy);
                    }
                    /********
                     *
                     *  RESULTS FROM THE MAIN LIST
                     *
                     ********/
                    Log.i("^^^^^^^^^^^ ","^^^^^^^^^" + constraint);
                    // An empty constraint restores the full list; publishResults makes
                    // mListItemArrayList a copy of it again.
                    if (constraint == null || constraint.length() == 0 || constraint.equals("")) {
                        Log.i("^^^^^^^^^^^^^^^ ","when edit text is blank ^^^^^^^^^^^^");
                        results.count = stringArray.size();
                        results.values = stringArray;



                    } else {
                        // The constraint is lowercased once here; the names are lowercased word by
                        // word below.
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < stringArray.size(); i++) {
                            String data = "";
                            // Without separators, match word by word; otherwise match the whole name
                            Pattern pattern = Pattern.compile("[,\\s]|@.*@");

                                // The pattern matches a comma, any whitespace, or two @ with
                                // anything between. Example: "tech" contains none of these, so it
                                // matches "Global Techno" through the word "Techno". "al te"
                                // contains a space, so it is matched against the whole lowercased
                                // name "global techno".
                                Matcher m = pattern.matcher(constraint.toString());
                            boolean b = m.find();
                                if (!b) {

                                    String[] words = stringArray.get(i).get("company_name").split("\\s+");
                                    for (String str : words) {
                                        data = str;
                                        if (data.toLowerCase().contains(constraint.toString())) {
                                            FilteredArrList.add(stringArray.get(i));
                                            // break keeps a name from being added once for each
                                            // matching word.
                                            break;

                                        } else if (data.toUpperCase().contains(constraint.toString())) {
                                            FilteredArrList.add(stringArray.get(i));
                                            break;
                                        }
                                    }


                                } else {
                                    data = stringArray.get(i).get("company_name");
                                    if (data.toLowerCase().contains(constraint.toString())) {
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
         * A synchronous alternative to getFilter that rebuilds mListItemsDummy in place from
         * stringArray, using a plain substring match on the lowercased name. It returns 1 only for
         * empty text, when every row is restored, and 0 otherwise, even when rows matched.
         */
        public int filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            int result = 0;
            if (mListItemsDummy.size() > 0) {
                mListItemsDummy.clear();
            }
            if (charText.length() == 0) {

                mListItemsDummy.addAll(stringArray);
                result = 1;

            } else {
                for (int i = 0; i < stringArray.size(); i++) {
                    String companyName = stringArray.get(i).get("company_name");
                    if (companyName.toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        mListItemsDummy.add(stringArray.get(i));

                    }

                }
            }
            notifyDataSetChanged();
            return result;
        }


    }//CLOSING OF ADAPTER

    /**
     * Ids 9, 10 and 11 form one group, and for the selected id the other two are loaded. Example:
     * selected 10 loads 9, then 11. Any other id loads nothing more, and the list stays as
     * getAllExhibitor left it.
     */
    private void getOtherExhibitorList()
    {
        ArrayList<String> otherExpo = new ArrayList<>();
        if (mStore.get("selected_expo_id", "").equalsIgnoreCase("9"))
        {
            otherExpo.clear();
            otherExpo.add("10");
            otherExpo.add("11");
            getOtherExhibitors(otherExpo);
        } else if (mStore.get("selected_expo_id", "").equalsIgnoreCase("10"))
        {
            otherExpo.clear();
            otherExpo.add("9");
            otherExpo.add("11");
            getOtherExhibitors(otherExpo);
        } else if (mStore.get("selected_expo_id", "").equalsIgnoreCase("11")) {
            otherExpo.clear();
            otherExpo.add("9");
            otherExpo.add("10");
            getOtherExhibitors(otherExpo);
        } else
        {
            Log.i("getOtherExhibitorList", "getOtherExhibitorList ====> Other than group expo");
        }
    }

    /**
     * Must run after getAllExhibitor. It keeps mListItemArrayList, which holds the selected expo's
     * rows, appends each other expo's rows after them, then rebuilds mListMainList from the
     * combined list so the selected group comes first.
     */
    private void getOtherExhibitors(ArrayList<String> otherExpo) {

        try {


            mListMainList.clear();
            ArrayList<Map<String, String>> tempArray = new ArrayList<Map<String, String>>();
            tempArray.clear();

            for (int i = 0; i < otherExpo.size(); i++) {


                // Each other expo is queried with the same whatExhibitor and catId as the selected
                // one, and its rows are appended in the order of otherExpo.
                tempArray = dbExhibitorExpo.getExhibitor(otherExpo.get(i), whatExhibitor, catId, "", "1");
                mListItemArrayList.addAll(tempArray);
            }
            if (mListItemArrayList.size() > 0) {

                for (int i = 0; i < mListItemArrayList.size(); i++) {
                    mListMainList.add(mListItemArrayList.get(i));
                }
            } else {
                emptyFav.setVisibility(View.GONE);
                emptyFavFound.setVisibility(View.GONE);
                listview.setEmptyView(empty);
            }

            Log.i("list size", "=--->" + mListMainList.size());


            // With no rows at all, get(0) throws. The catch then shows the empty view without
            // building a new adapter, so the previous adapter stays attached.
            Log.i("list item name", "=--->" + mListMainList.get(0).get("company_name"));
            adapter = new MyAdapter1(mContext, mListMainList);

            adapter.notifyDataSetChanged();
            listview.setAdapter(adapter);
            if (adapter.isEmpty()) {
                emptyFav.setVisibility(View.GONE);
                emptyFavFound.setVisibility(View.GONE);
                listview.setEmptyView(empty);
            }

        } catch (Exception e) {
            emptyFav.setVisibility(View.GONE);
            emptyFavFound.setVisibility(View.GONE);
            listview.setEmptyView(empty);
        }
    }

    /**
     * Set List Adapter for list
     */
    private void getAllExhibitor() {
        try {
            mListItemArrayList.clear();
            mListMainList.clear();

            // Assigning the query result swaps in a new list object; the clear above only emptied
            // the old one.
            mListItemArrayList = dbExhibitorExpo.getExhibitor(mStore.get("selected_expo_id", ""), whatExhibitor, catId, "", "1");
            if (mListItemArrayList.size() > 0) {

                for (int i = 0; i < mListItemArrayList.size(); i++) {
                    mListMainList.add(mListItemArrayList.get(i));
                }
            } else {
                emptyFav.setVisibility(View.GONE);
                emptyFavFound.setVisibility(View.GONE);
                listview.setEmptyView(empty);
            }

            Log.i("list size", "=--->" + mListMainList.size());


            // As in getOtherExhibitors, an empty result throws at get(0) and lands in the catch.
            Log.i("list item name", "=--->" + mListMainList.get(0).get("company_name"));
            adapter = new MyAdapter1(mContext, mListMainList);

            adapter.notifyDataSetChanged();
            listview.setAdapter(adapter);
            if (adapter.isEmpty()) {
                emptyFav.setVisibility(View.GONE);
                emptyFavFound.setVisibility(View.GONE);
                listview.setEmptyView(empty);
            }

        } catch (Exception e) {
            emptyFav.setVisibility(View.GONE);
            emptyFavFound.setVisibility(View.GONE);
            listview.setEmptyView(empty);
        }


    }

    /**
     * Appends a further page from getExhibitor2, with its arguments passed as they stand, to
     * mListMainList, then sorts that list by name, ignoring case. notifyDataSetChanged redraws
     * from mListItemsDummy, which is a separate list unless an empty-text filter has made it
     * stringArray itself.
     */
    private void getAllExhibitorLoadMore() {

        mListItemArrayList = dbExhibitorExpo
                .getExhibitor2(mStore.get("selected_expo_id", ""), whatExhibitor, catId, 30, 400, "1");
        Log.i("mListItemArrayList size $$$$$$$$$$$$$", "--->mListItemArrayList size======>" + mListItemArrayList.size());
        if (mListItemArrayList.size() > 0) {
            for (int i = 0; i < mListItemArrayList.size(); i++) {
                mListMainList.add(mListItemArrayList.get(i));
            }
        }
        Collections.sort(mListMainList,
                new MapComparator("company_name"));
        adapter.notifyDataSetChanged();
        if (adapter.isEmpty()) {
            emptyFav.setVisibility(View.GONE);
            emptyFavFound.setVisibility(View.GONE);
            listview.setEmptyView(empty);
        }

    }




    /**
     * Check whether the string is numeric.
     */
    public static boolean isNumeric(String str) {
        // True when Double.parseDouble accepts the text, so "12", " 3.5 ", "1e3" and "NaN" all
        // count. A null argument is not caught here, because parseDouble throws
        // NullPointerException for it.
        boolean result = false;
        try {
            double d = Double.parseDouble(str);
            result = true;
        } catch (NumberFormatException nfe) {

        }
        return result;
    }


    /**
     * Orders maps by one string value, lowercased on both sides. Example: "apex" sorts before
     * "Beta", although 'B' comes before 'a' in a plain compareTo. A missing value throws
     * NullPointerException.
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

    @Override
    public void onRefresh()
    {


        // Reloads only when the search box is blank after trimming. Otherwise the spinner is
        // stopped at once.
        if (EDT_SEARCH.getText().toString().trim().length() == 0) {
            getAllExhibitor();
            getOtherExhibitorList();

            // The loads above run synchronously, so the spinner stays visible for 5000 ms after
            // they finish. Handler() posts to the looper of the current, main thread.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 5000);
        } else {
            swipeLayout.setRefreshing(false);
        }
    }


}
