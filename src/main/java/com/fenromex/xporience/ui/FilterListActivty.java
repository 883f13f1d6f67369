/*
 * Lets the user tick entries in one of four lists (countries, product categories, products or
 * brands, picked by the whichFilter extra) and returns the ticked keys to the calling screen under
 * result code 502. onResume loads rows from the matching database model into mListMainList, sorts
 * them case-insensitively by the map key held in whichName, and wraps them in MyAdapter1. The
 * search box drives the adapter's Filter, which narrows the rows on display while mListMainList
 * keeps every row. Ticks are kept in two places: as keys in listPref, which Submit turns into the
 * returned string, and as an isChecked flag inside each shared row map, which getView reads.
 */
package com.fenromex.xporience.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelCountry;
import com.fenromex.xporience.db.ModelExhibitorBrandMap;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelProductCategory;
import com.fenromex.xporience.db.ProductModel;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.IndexableListView;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.StringMatcher;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state that the inner adapter and the listeners share. whichFilter picks the data
 * source and the key stored on each tick, whichName picks the map key that is shown, sorted and
 * searched, and searchedText feeds the highlight in getView. onCreate reads the extras without a
 * null check, so the launching intent must carry them. whichFilter should be Country, Categories,
 * Product or Brands in any case; any other value leaves whichName empty, and onResume then loads
 * nothing.
 */
public class FilterListActivty extends XPBase {

    Context mContext;
    private IndexableListView mListView;
    private MyAdapter1 adapter;
    ModelProductCategory dbcat;
    ModelAllFavorites dbAllFavorite;
    ModelCountry dbCountry;
    ProductModel dbProductModel;
    ModelExhibitorBrandMap dbExhibitorBrandMap;

    TextView empty;
    public EditText EDT_SEARCH;
    String searchedText = "";
    /**
     * Rows currently on display. The loaders fill it from the database, and publishResults
     * overwrites it with each filter result, while mListMainList keeps the full list.
     */
    ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();
    /**
     * Full unfiltered row list. Every adapter built here receives it, so it becomes that adapter's
     * stringArray and each search starts again from it. Each row is a string map keyed by column
     * name, plus the isChecked flag set by ticks and by onResume.
     */
    ArrayList<Map<String, String>> mListMainList = new ArrayList<Map<String, String>>();

    /**
     * Read only by getProductCat, which takes its expo id from it.
     */
    ExpoEntity expoEntity;

    /**
     * Filter kind taken from the intent. Every use compares it ignoring case against Country,
     * Categories, Product and Brands.
     */
    private String whichFilter = "";
    /**
     * Map key whose value is shown, sorted, searched and used for section headers. It must be set
     * before any list is built, because MapComparator and getView both read it.
     */
    private String whichName = "";

    /**
     * Keys of the ticked rows, kept free of duplicates by the contains checks in the checkbox
     * listener. The key stored depends on whichFilter: country_name, category_id, product_id or
     * brands.
     */
    private ArrayList<String> listPref = new ArrayList<String>();

    private Button btnSubmit;
    private Button btnCancel;

    /**
     * Creation only wires views and listeners; no rows are loaded here. The first load happens in
     * onResume, which always runs after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStore = new LocalStorage(this);
        // Runs before setContentView so that the inflated views pick up the hotel style.
        setTheme(R.style.hotel);// set event theme
        setContentView(R.layout.activity_filter_list);
        Log.i("*******oncreate call ******* ", "Globals.flowByStack====> "
                + "");

        mContext = this;

        dbcat = new ModelProductCategory(mContext);
        dbAllFavorite = new ModelAllFavorites(mContext);
        dbCountry = new ModelCountry(mContext);
        dbProductModel = new ProductModel(mContext);
        dbExhibitorBrandMap = new ModelExhibitorBrandMap(mContext);

        // getProductCat is the only code that dereferences expoEntity, so that extra can be absent
        // for the other three filters.
        Bundle bundle = getIntent().getExtras();

        expoEntity = (ExpoEntity) bundle.getSerializable("expoEntity");
        whichFilter = bundle.getString("whichFilter");

        mListView = (IndexableListView) findViewById(R.id.listviewCat);

        empty = (TextView) findViewById(R.id.txtNoExpo);

        // Must run after empty is found, because it recolours that view.
        setCommonTheme();
        EDT_SEARCH = (EditText) findViewById(R.id.Search_Exhibitor_EDT);

        EDT_SEARCH.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable arg0) {
            }

            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            // An empty box rebuilds a fresh adapter over the full sorted list; any other text goes
            // through the adapter's Filter. Text whose last two characters are both spaces is
            // skipped: "new  " is ignored, but "new  y" is filtered.
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Log.i("@@@@@@@@", "in search bar.....");
                searchedText = s.toString();
                try {
                    if (s.toString().length() == 0) {
                        // whichName is worked out here as well, because onResume's setText can
                        // reach this branch on the first resume, before onResume has set whichName
                        // itself.
                        if (whichFilter.equalsIgnoreCase("Country"))
                            whichName = "country_name";
                        else if (whichFilter.equalsIgnoreCase("Categories"))
                            whichName = "category_name";
                        else if (whichFilter.equalsIgnoreCase("Product"))
                            whichName = "product_name";
                        else if (whichFilter.equalsIgnoreCase("Brands"))
                            whichName = "brands";

                        // The display list is copied before mListMainList is sorted, so the copy
                        // keeps the earlier order while the new adapter shows the sorted list.
                        mListItemArrayList.clear();
                        mListItemArrayList.addAll(mListMainList);
                        Collections.sort(mListMainList, new MapComparator(
                                whichName));
                        adapter = new MyAdapter1(
                                mContext,
                                mListMainList);
                        adapter.notifyDataSetChanged();
                        mListView.setAdapter(adapter);
                        mListView.setFastScrollEnabled(true);

                    } else if (s.toString().contains("  ")) {
                        // Text that contains two adjacent spaces has at least two characters, so
                        // both charAt calls stay in range.
                        int len = s.length();
                        char lastchr = s.charAt(len - 1);
                        char seclastchr = s.charAt(len - 2);
                        if (String.valueOf(lastchr).equals(" ")
                                && String.valueOf(seclastchr).equals(" ")) {
                            Log.i("***************** ",
                                    "Character sequence contains 2 paces ****************");

                        } else {
                            // Filtering runs asynchronously, and publishResults later swaps in the
                            // rows on display.
                            adapter.getFilter().filter(s.toString());
                        }

                    } else {
                        adapter.getFilter().filter(s.toString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnSubmit = (Button) findViewById(R.id.bSubmit);
        btnCancel = (Button) findViewById(R.id.bCancel);

        // Cancel returns the same code 502 as Submit but with an empty filteredValue, so the
        // caller tells the two apart by the empty string.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentFocus can return null when no view has focus. The try keeps that from
                // stopping the result from being sent.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String filteredValue = "";

                Intent intent = new Intent();
                intent.putExtra("filteredValue", filteredValue);
                intent.putExtra("whichFilter", whichFilter);
                setResult(502, intent);
                finish();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Submit finishes only when at least one row is ticked; otherwise it shows the
                    // sorting_alert toast and the screen stays open.
                    if (listPref.size() > 0) {
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // listPref holds the keys in the order they were ticked;
                        // Utils.getArrayromlist builds the single returned string from them.
                        String filteredValue = Utils.getArrayromlist(listPref);
                        Log.i("@@@@@@@ ", "final array===> "
                                + Arrays.toString(listPref.toArray()));
                        Log.i("@@@@@@@ ", "final array===> " + filteredValue);

                        Intent intent = new Intent();
                        intent.putExtra("filteredValue", filteredValue);
                        intent.putExtra("whichFilter", whichFilter);
                        setResult(502, intent);
                        finish();
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.sorting_alert), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Colours the empty-list text from the error_text_color field of the stored common_theme JSON.
     * A missing stored theme (the empty default), unparsable JSON or a missing key throws
     * JSONException, and a bad colour string throws IllegalArgumentException. Both are caught,
     * leaving the colour from the layout.
     */
    private void setCommonTheme() {
        try {

            Res res = new Res(mContext.getResources());
            //	set some common attribute values
            String commonTheme = mStore.get("common_theme", "");
            JSONObject jsonObj = new JSONObject(commonTheme);
            String errorTextColor = "" + jsonObj.getString("error_text_color");
            if (!errorTextColor.equals("")) {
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

    /**
     * A no-argument overload that is separate from the framework's setTheme(int) called in
     * onCreate; it only recolours Submit and Cancel, using the current expo's theme JSON looked up
     * by the stored selected_expo_id. Each colour key is optional, and a missing one leaves that
     * attribute as the layout set it. An invalid colour or unreadable JSON jumps to the catch, so
     * any later settings are skipped.
     */
    private void setTheme() {
        try {

            Res res = new Res(mContext.getResources());
            ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
            // Prefixing with "" turns a null theme into the text "null", which the JSONObject
            // constructor rejects with a JSONException.
            String colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));

            Log.d(EventListFragment.class.getSimpleName(), "event theme===" + colorString);

            JSONObject jsonObj = new JSONObject(colorString);
            String button_bg_color = "";

            String button_text_color = "";

            if (jsonObj.has("button_bg_color")) {
                button_bg_color = "" + jsonObj.getString("button_bg_color");
            }
            if (jsonObj.has("button_text_color")) {
                button_text_color = "" + jsonObj.getString("button_text_color");
            }

            if (!("" + button_bg_color).equals("")) {
                // The drawable is built twice so that each button holds its own Drawable object
                // instead of sharing one.
                Drawable submitBackground = Utils.changeButtonBgColor(mContext, res, R.drawable.selector_button_hotel, R.color.hotel_button, Color.parseColor(button_bg_color));
                Drawable cancelBackground = Utils.changeButtonBgColor(mContext, res, R.drawable.selector_button_hotel, R.color.hotel_button, Color.parseColor(button_bg_color));

                // setBackground exists only from API 16 (Jelly Bean), so older devices use the
                // deprecated setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    btnSubmit.setBackgroundDrawable(submitBackground);
                    btnCancel.setBackgroundDrawable(cancelBackground);
                } else {
                    btnSubmit.setBackground(submitBackground);
                    btnCancel.setBackground(cancelBackground);
                }
            }

            if (!("" + button_text_color).equals("")) {
                btnSubmit.setTextColor(res
                        .setNewColor(R.color.hotel_button_text,
                                Color.parseColor(button_text_color)));
                btnCancel.setTextColor(res
                        .setNewColor(R.color.hotel_button_text,
                                Color.parseColor(button_text_color)));
            }


        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    public void onPause() {
        super.onPause();
        Log.i("category------", "onpause");
    }

    /**
     * Resets the screen on every resume: the search text, ticks and isChecked flags are cleared,
     * then the list is either loaded from the database or rebuilt from the cached mListMainList.
     * whichName is set before either path because MapComparator and getView read it.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {

            // Stores a screen marker in LocalStorage under Globals.XPBASE_OF; the log line reads
            // it back with xpdashboard as the default.
            mStore.set(Globals.XPBASE_OF, "xpexpodetails");
            Log.i("################### ",
                    "Globals.XPBASE_OF=========>"
                            + mStore.get(Globals.XPBASE_OF,
                            "xpdashboard"));

            Log.i("------>>", "speaker onResume()");
            setTheme();
            Log.i("------>>", "Service onResume()");
            // setText runs the TextWatcher, whose empty-text branch rebuilds the adapter from
            // mListMainList. listPref and every row's isChecked flag are then cleared, so Submit
            // needs new ticks after every resume.
            EDT_SEARCH.setText("");
            listPref.clear();
            for (Map<String, String> row : mListMainList) {
                row.put("isChecked", "0");
            }
            if (whichFilter.equalsIgnoreCase("Country"))
                whichName = "country_name";
            else if (whichFilter.equalsIgnoreCase("Categories"))
                whichName = "category_name";
            else if (whichFilter.equalsIgnoreCase("Product"))
                whichName = "product_name";
            else if (whichFilter.equalsIgnoreCase("Brands"))
                whichName = "brands";
            // The database is queried only while the cached list is empty, so a source that
            // returned no rows is queried again on the next resume.
            if (mListMainList.isEmpty()) {
                if (whichFilter.equalsIgnoreCase("Country")) {
                    whichName = "country_name";
                    getCountry();
                } else if (whichFilter.equalsIgnoreCase("Categories")) {
                    whichName = "category_name";
                    getProductCat();
                } else if (whichFilter.equalsIgnoreCase("Product")) {
                    whichName = "product_name";
                    getProduct();
                } else if (whichFilter.equalsIgnoreCase("Brands")) {
                    whichName = "brands";
                    getBrands();
                }

            } else {
                // Rebuilds without querying: the cached rows are copied to the display list,
                // re-sorted and wrapped in a fresh adapter, which also drops any filter result the
                // old adapter held.
                mListItemArrayList.clear();
                mListItemArrayList.addAll(mListMainList);
                Collections.sort(mListMainList, new MapComparator(whichName));
                adapter = new MyAdapter1(
                        mContext,
                        mListMainList);
                adapter.notifyDataSetChanged();
                mListView.setAdapter(adapter);
                mListView.setFastScrollEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Analytics start here and stop in onStop, matching the visible part of the lifecycle.
     */
    @Override
    public void onStart() {
        super.onStart();
        Utils.startAnalytics(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.stopAnalytics(this);
        // System.gc only asks the runtime for a collection; it does not force one.
        System.gc();
    }

    /**
     * Loads every country with no expo restriction, copies the rows into mListMainList, sorts them
     * by whichName and attaches a new adapter with fast scrolling. The query result replaces
     * mListItemArrayList by reference, so the clear before it only empties the previous list
     * object. A null result, a failing query or a row without the whichName key throws inside the
     * try, and the catch shows the empty view instead.
     */
    private void getCountry() {
        try {
            mListItemArrayList.clear();
            mListMainList.clear();
            mListItemArrayList = dbCountry.getCountry();
            if (mListItemArrayList.size() > 0) {
                for (int i = 0; i < mListItemArrayList.size(); i++)
                    mListMainList.add(mListItemArrayList.get(i));
            } else
                mListView.setEmptyView(empty);

            // The sort comes after the copy, so mListItemArrayList keeps the database order while
            // mListMainList is sorted.
            Collections.sort(mListMainList, new MapComparator(whichName));
            adapter = new MyAdapter1(mContext, mListMainList);
            adapter.notifyDataSetChanged();
            mListView.setAdapter(adapter);
            mListView.setFastScrollEnabled(true);
            if (adapter.isEmpty()) {
                mListView.setEmptyView(empty);
            }

        } catch (Exception ex) {
            mListView.setEmptyView(empty);
        }
    }


    /**
     * Same flow as getCountry, but asks for the categories of the expo passed in the intent, which
     * makes it the only loader that needs the expoEntity extra.
     */
    private void getProductCat() {
        try {
            mListItemArrayList.clear();
            mListMainList.clear();
            mListItemArrayList = dbcat
                    .getProductCategories(expoEntity.getExpoId());
            if (mListItemArrayList.size() > 0) {
                for (int i = 0; i < mListItemArrayList.size(); i++)
                    mListMainList.add(mListItemArrayList.get(i));
            } else
                mListView.setEmptyView(empty);

            Collections.sort(mListMainList, new MapComparator(whichName));
            adapter = new MyAdapter1(mContext, mListMainList);
            adapter.notifyDataSetChanged();
            mListView.setAdapter(adapter);
            mListView.setFastScrollEnabled(true);
            if (adapter.isEmpty()) {
                mListView.setEmptyView(empty);
            }

        } catch (Exception ex) {
            mListView.setEmptyView(empty);
        }
    }


    // get product
    private void getProduct() {
        // Same flow as getCountry, keyed by the stored selected_expo_id rather than the intent's
        // expo. getView and the checkbox listener read product_name, product_id,
        // product_description and product_url from these rows.
        try {
            mListItemArrayList.clear();
            mListMainList.clear();
            mListItemArrayList = dbProductModel
                    .getProductIdNameImg(mStore.get(
                            "selected_expo_id", ""));
            if (mListItemArrayList.size() > 0) {
                for (int i = 0; i < mListItemArrayList.size(); i++)
                    mListMainList.add(mListItemArrayList.get(i));
            } else
                mListView.setEmptyView(empty);

            Collections.sort(mListMainList, new MapComparator(whichName));
            adapter = new MyAdapter1(mContext, mListMainList);
            adapter.notifyDataSetChanged();
            mListView.setAdapter(adapter);
            mListView.setFastScrollEnabled(true);
            if (adapter.isEmpty()) {
                mListView.setEmptyView(empty);
            }

        } catch (Exception ex) {
            mListView.setEmptyView(empty);
        }
    }

    // get brands

    private void getBrands() {
        // Same flow for the brands of the stored selected_expo_id. For this filter the brands
        // value is both the name shown and the key saved on a tick.
        try {
            mListItemArrayList.clear();
            mListMainList.clear();
            mListItemArrayList = dbExhibitorBrandMap
                    .getBrandIdName(mStore.get(
                            "selected_expo_id", ""));
            if (mListItemArrayList.size() > 0) {
                for (int i = 0; i < mListItemArrayList.size(); i++)
                    mListMainList.add(mListItemArrayList.get(i));
            } else
                mListView.setEmptyView(empty);

            Collections.sort(mListMainList, new MapComparator(whichName));
            adapter = new MyAdapter1(mContext, mListMainList);
            adapter.notifyDataSetChanged();
            mListView.setAdapter(adapter);
            mListView.setFastScrollEnabled(true);
            if (adapter.isEmpty()) {
                mListView.setEmptyView(empty);
            }

        } catch (Exception ex) {
            mListView.setEmptyView(empty);
        }
    }

    /**
     * Reports whether Double.parseDouble accepts the whole string, and throws the parsed value
     * away. setSection passes one character, so "7" returns true and "A" returns false.
     */
    public static boolean isNumeric(String str) {
        boolean NumericValue = false;
        try {
            double d = Double.parseDouble(str);
            NumericValue = true;
        } catch (NumberFormatException nfe) {
            NumericValue = false;
        }
        return NumericValue;
    }

    /**
     * An alphabet strip for a ListView. It draws A to Z down its height, one letter per 29-pixel
     * band, and on touch scrolls the attached list to the position that the adapter's
     * SectionIndexer gives for the letter touched. setListView must be called before the first
     * touch, since onTouchEvent dereferences list.
     */
    public class SideBar extends View {
        private char[] letters;
        private ListView list;

        /**
         * Band height in pixels, shared by drawing and touch mapping, so the letter a touch
         * selects is the letter drawn in that band.
         */
        private final int m_nItemHeight = 29;

        private SectionIndexer sectionIndexter = null;

        public SideBar(Context context) {
            super(context);
            init();
        }

        public SideBar(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public SideBar(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        private void init() {
            letters = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
                    'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
                    'U', 'V', 'W', 'X', 'Y', 'Z'};
            setBackgroundColor(0x44FFFFFF);
        }

        public void setListView(ListView _list) {
            list = _list;
            // A list whose adapter is not a SectionIndexer makes this cast throw. With no adapter
            // yet, null is stored, and onTouchEvent fetches the adapter again on first use.
            sectionIndexter = (SectionIndexer) _list.getAdapter();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            int y = (int) event.getY();
            // Maps the touch y to a letter index clamped to 0..25. Example: y = 100 gives 100 / 29
            // = 3, the letter D; any touch below the 26th band picks Z, and one above the top
            // picks A.
            int idx = y / m_nItemHeight;
            if (idx >= letters.length)
                idx = letters.length - 1;
            else if (idx < 0)
                idx = 0;

            if (event.getAction() == MotionEvent.ACTION_DOWN
                    || event.getAction() == MotionEvent.ACTION_MOVE) {
                if (sectionIndexter == null) {
                    sectionIndexter = (SectionIndexer) list.getAdapter();
                }
                // The letter itself is widened to int and passed as the section number, so 'D'
                // arrives as its character code 68, not as a position in the adapter's section
                // list.
                int position = sectionIndexter.getPositionForSection(letters[idx]);
                if (position != -1) {
                    list.setSelection(position);
                }
            }
            // Returning true claims the touch stream, so ACTION_MOVE events keep arriving and keep
            // scrolling while the finger slides.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Paint paint = new Paint();
            paint.setColor(0xFFA6A9AA);
            paint.setTextSize(20);
            paint.setTextAlign(Paint.Align.CENTER);

            float widthCenter = getMeasuredWidth() / 2;
            for (int i = 0; i < letters.length; i++) {
                // Baselines sit at 29, 58, 87 and so on, so letter i is drawn at the bottom of its
                // touch band i.
                canvas.drawText(String.valueOf(letters[i]), widthCenter, m_nItemHeight + (i * m_nItemHeight), paint);
            }
            super.onDraw(canvas);
        }
    }

    /**
     * Orders strings case-insensitively by comparing their lower-cased forms. Both arguments must
     * be Strings, or the casts throw ClassCastException.
     */
    public class SortIgnoreCase implements Comparator<Object> {
        public int compare(Object o1, Object o2) {
            String s1 = (String) o1;
            String s2 = (String) o2;
            return s1.toLowerCase().compareTo(s2.toLowerCase());
        }
    }

    /**
     * Orders row maps by the value under one key, ignoring case. Example with key country_name:
     * "iceland" and "India" become "iceland" and "india", so Iceland comes first. A row that lacks
     * the key throws NullPointerException, which the callers' catch blocks turn into the empty
     * view or a logged error.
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
            return firstValue.toLowerCase().compareTo(
                    secondValue.toLowerCase());
        }
    }

    /**
     * Builds a fixed ten-entry sample list and sorts it with SortIgnoreCase, giving 1, Abhor,
     * Bbide, capture, Careful, Gailor, jade, january, jazz, Zero: the digit first, then the words
     * with case ignored.
     */
    private ArrayList<String> InitListViewData() {
        ArrayList<String> mListItems = new ArrayList<String>();

        mListItems.add("Abhor");
        mListItems.add("Bbide");
        mListItems.add("jade");
        mListItems.add("Gailor");
        mListItems.add("january");
        mListItems.add("jazz");
        mListItems.add("Zero");
        mListItems.add("capture");
        mListItems.add("1");
        mListItems.add("Careful");

        Collections.sort(mListItems, new SortIgnoreCase()); // ignore case

        return mListItems;
    }

    /**
     * Adapter over row maps that keeps two lists. stringArray is the list passed in, which is the
     * activity's full list, and mListItemsDummy is the list actually shown, which the Filter
     * replaces. Both hold the same map objects, so an isChecked change made through either one is
     * seen by both. As a SectionIndexer it exposes the sections # and A to Z.
     */
    public class MyAdapter1 extends BaseAdapter implements SectionIndexer {

        private ArrayList<Map<String, String>> stringArray;
        ArrayList<Map<String, String>> mListItemsDummy;
        /**
         * Section alphabet: index 0 is # for leading digits, and indexes 1 to 26 are A to Z.
         */
        private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        /**
         * Scratch holder for the current row's isChecked value while getView runs; it is not
         * per-row state.
         */
        String isCheck = "0";

        private Context context;
        ImageLoader imloader;

        public MyAdapter1(Context _context,
                          ArrayList<Map<String, String>> items) {
            super();
            Log.i("@@@@@@@@", "in my adpter.....");
            stringArray = items;
            context = _context;
            mListItemsDummy = new ArrayList<Map<String, String>>();
            // A new list holding the same map references, so filtering can swap it out without
            // touching stringArray.
            mListItemsDummy.addAll(stringArray);
            imloader = new ImageLoader(context);
        }

        /**
         * Counts the rows on display, so after a search the list length is the size of the filter
         * result.
         */
        public int getCount() {
            return mListItemsDummy.size();
        }

        public Object getItem(int pos) {
            return mListItemsDummy.get(pos);
        }

        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Inflates a fresh row view on every call, using convertView only as the fallback when
         * something throws. It fills in, in order, the checkbox state, the section header, the
         * name with its search highlight, the product extras and the checkbox listener. Because
         * the layout is new each time, a row gets at most one header TextView.
         */
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View vi = null;
            try {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(R.layout.list_item_filter_activity, null);
                LinearLayout tvSectionHeader = (LinearLayout) vi.findViewById(R.id.section);

                // Rows are read from mListItemsDummy, so position means the position in the
                // filtered list.
                String label = mListItemsDummy.get(position).get(whichName);

                final CheckBox cbFilter = (CheckBox) vi.findViewById(R.id.checkBox1);

                // When anything is ticked, the box is first set from whether listPref holds this
                // row's country_id. The isChecked check below then sets it again, so the row's
                // isChecked flag decides what is shown.
                if (listPref.size() > 0) {
                    if (listPref.contains(mListItemsDummy.get(position)
                            .get("country_id"))) {
                        cbFilter.setChecked(true);
                    } else {
                        cbFilter.setChecked(false);

                    }
                    notifyDataSetChanged();
                }

                // isChecked is the row's own tick flag, "1" meaning ticked. It survives filtering
                // because the shown rows and the full list share the same maps.
                isCheck = mListItemsDummy.get(position).get(
                        "isChecked");

                Log.i("is isCheck for pos-- " + position, "   " + isCheck);
                if (isCheck.equals("1")) {
                    cbFilter.setChecked(true);
                } else {
                    cbFilter.setChecked(false);
                }
                // A header appears on the first row and wherever the upper-cased first letter
                // differs from the row above in the shown list. Example: Canada, chile, Denmark
                // gives a C header on Canada, none on chile and a D header on Denmark.
                char firstChar = label.toUpperCase().charAt(0);
                // Place the first letter in the section header.

                if (position == 0)
                    setSection(tvSectionHeader, label);
                else {
                    char previousFirstChar = mListItemsDummy
                            .get(position - 1)
                            .get(whichName)
                            .toUpperCase()
                            .charAt(0);
                    if (firstChar != previousFirstChar)
                        setSection(tvSectionHeader, label);
                    else
                        tvSectionHeader.setVisibility(View.GONE);
                }

                // The image block starts hidden and is shown only for the Product filter further
                // down.
                LinearLayout llImg = (LinearLayout) vi.findViewById(R.id.llimg);
                llImg.setVisibility(View.GONE);
                ImageView imgPic = (ImageView) vi.findViewById(R.id.img_profile_pic);
                TextView txtName = (TextView) vi.findViewById(R.id.textView);
                // The name and searchedText are both lower-cased with the default locale, so
                // "ind" and "Ind" both highlight "India".
                String listVal = mListItemsDummy
                        .get(position)
                        .get(whichName)
                        .toLowerCase(Locale.getDefault());
                String query = searchedText.toLowerCase(Locale.getDefault());
                if (!searchedText.equals("")) {
                    if (listVal.contains(query)) {
                        Log.e("test", listVal + " contains: " + searchedText);
                        try {
                            // Example: name "New India", search "ind". listVal is "new india",
                            // start = 4 and end = 7, so "Ind" is coloured in the original text. If
                            // lower-casing changed the length so that the range falls outside the
                            // original string, setSpan throws and the catch shows the plain name.
                            int start = listVal.indexOf(query);
                            int end = start + query
                                    .length();
                            Spannable spanText = Spannable.Factory
                                    .getInstance().newSpannable(
                                            mListItemsDummy
                                                    .get(position)
                                                    .get(whichName)); // original string keeps its case
                            spanText.setSpan(
                                    new ForegroundColorSpan(getResources()
                                            .getColor(R.color.searched_string_color)),
                                    start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            txtName.setText(spanText,
                                    TextView.BufferType.SPANNABLE);
                        } catch (Exception ex) {
                            txtName.setText(mListItemsDummy
                                    .get(position)
                                    .get(whichName));
                            ex.printStackTrace();
                        }
                    } else {
                        txtName.setText(mListItemsDummy
                                .get(position)
                                .get(whichName));
                    }
                } else {
                    txtName.setText(mListItemsDummy.get(position)
                            .get(whichName));
                }

                TextView tvdesc = (TextView) vi.findViewById(R.id.textView1);
                tvdesc.setVisibility(View.GONE);
                // Product rows also show a description and an image; rows of every other filter
                // keep both hidden.
                if (whichFilter.equalsIgnoreCase("Product")) {
                    tvdesc.setVisibility(View.VISIBLE);
                    llImg.setVisibility(View.VISIBLE);
                    tvdesc.setText(mListItemsDummy.get(position)
                            .get("product_description"));
                    try {
                        // The common theme is parsed before the URL check, so stored theme text
                        // that is not valid JSON sends every product row to the outer catch, and
                        // no image is loaded even for rows that have a product_url.
                        String commonTheme = mStore.get(
                                "common_theme", "");
                        JSONObject jsonObjCommon = new JSONObject(commonTheme);
                        // Concatenating with "" turns a missing product_url into the text "null",
                        // which is not empty, so such a row also takes this branch.
                        if ( !(""+mListItemsDummy.get(position).get("product_url")).equals("")) {
                            RequestOptions myOptions = new RequestOptions()
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .placeholder(R.drawable.thumbnail_square)
                                    .error(R.drawable.thumbnail_square);
                            Glide.with(context)
                                    .load(""+mListItemsDummy.get(position).get("product_url"))
                                    .apply(myOptions)
                                    .into(imgPic);

                        } else {
                            try {
                                // Rows without a URL fall back to the theme's
                                // product_default_image. An empty default still goes through
                                // Glide, with the same thumbnail_square placeholder and error
                                // drawables.
                                String product_default_image = "" + jsonObjCommon.getString("product_default_image");

                                if (!product_default_image.equals("")) {
                                    RequestOptions myOptions = new RequestOptions()
                                            .dontAnimate()
                                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                            .placeholder(R.drawable.thumbnail_square)
                                            .error(R.drawable.thumbnail_square);
                                    Glide.with(context)
                                            .load(product_default_image)
                                            .apply(myOptions)
                                            .into(imgPic);

                                } else {
                                    RequestOptions myOptions = new RequestOptions()
                                            .dontAnimate()
                                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                            .placeholder(R.drawable.thumbnail_square)
                                            .error(R.drawable.thumbnail_square);
                                    Glide.with(context)
                                            .load("")
                                            .apply(myOptions)
                                            .into(imgPic);
                                }
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    tvdesc.setVisibility(View.GONE);
                    llImg.setVisibility(View.GONE);
                }

                // Keeps listPref and the row's isChecked flag in step with the box. position is
                // captured when this row is built, so it indexes mListItemsDummy as it stood at
                // that moment.
                cbFilter.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The CheckBox toggles before it calls the click listener, so isChecked
                        // already gives the new state here.
                        if (((CheckBox) v).isChecked()) { // let it ticked
                            Log.i("!!!!!!!!!!", "listPref  " + listPref.size());
                            Log.i("!!!!!!!!!!", "mListItemsDummy.size() "
                                    + mListItemsDummy.size());
                            if (whichFilter.equalsIgnoreCase("Country")) {
                                if (listPref.contains(mListItemsDummy.get(
                                        position).get("country_name"))) {

                                    Log.i("",
                                            "exist in listPref country "
                                                    + mListItemsDummy
                                                    .get(position).get(
                                                            "country_name"));

                                } else {
                                    // The contains check keeps the same key from being stored
                                    // twice when a row is ticked again.
                                    listPref.add(mListItemsDummy.get(position)
                                            .get("country_name"));
                                    Log.i("",
                                            "added in listPref country "
                                                    + mListItemsDummy.get(
                                                    position).get(
                                                    "country_name"));
                                }
                            } else if (whichFilter
                                    .equalsIgnoreCase("Categories")) {
                                if (listPref.contains(mListItemsDummy.get(
                                        position).get("category_id"))) {

                                    Log.i("",
                                            "exist in listPref Categories "
                                                    + mListItemsDummy
                                                    .get(position).get(
                                                            "category_id"));

                                } else {
                                    listPref.add(mListItemsDummy.get(position)
                                            .get("category_id"));
                                    Log.i("",
                                            "added in listPref Categories "
                                                    + mListItemsDummy.get(
                                                    position).get(
                                                    "category_id"));
                                }
                            } else if (whichFilter.equalsIgnoreCase("Product")) {
                                if (listPref.contains(mListItemsDummy.get(
                                        position).get("product_id"))) {

                                    Log.i("",
                                            "exist in listPref Product "
                                                    + mListItemsDummy
                                                    .get(position).get(
                                                            "product_id"));

                                } else {
                                    listPref.add(mListItemsDummy.get(position)
                                            .get("product_id"));
                                    Log.i("",
                                            "added in listPref Product "
                                                    + mListItemsDummy.get(
                                                    position).get(
                                                    "product_id"));
                                }
                            } else if (whichFilter.equalsIgnoreCase("Brands")) {
                                if (listPref.contains(mListItemsDummy.get(
                                        position).get("brands"))) {

                                    Log.i("",
                                            "exist in listPref Brands "
                                                    + mListItemsDummy
                                                    .get(position).get(
                                                            "brands"));

                                } else {
                                    listPref.add(mListItemsDummy.get(position)
                                            .get("brands"));
                                    Log.i("",
                                            "added in listPref Brands "
                                                    + mListItemsDummy.get(
                                                    position).get("brands"));
                                }
                            }
                            // This map is the same object held in mListMainList, because
                            // ArrayList.addAll copies references. The isChecked flag therefore
                            // survives filtering and the adapter being rebuilt when the search is
                            // cleared; onResume resets it together with listPref.
                            Map<String, String> updateMap = mListItemsDummy
                                    .get(position);
                            updateMap.put("isChecked", "1");
                            mListItemsDummy.set(position,
                                    updateMap);
                            mListItemsDummy.get(position).put("isChecked", "1");
                            // Redraws the list so that the boxes reflect the stored flags.
                            adapter.notifyDataSetChanged();
                        } else { // otherwise remove the tick
                            if (whichFilter.equalsIgnoreCase("Country")) {
                                if (listPref.contains(mListItemsDummy.get(
                                        position).get("country_name"))) {
                                    Log.i("",
                                            "to remove Country "
                                                    + mListItemsDummy
                                                    .get(position).get(
                                                            "country_name"));
                                    // ArrayList.remove(Object) deletes the first equal entry.
                                    // Ticks never store a key twice, so this removes the key
                                    // completely.
                                    listPref.remove(mListItemsDummy.get(
                                            position).get("country_name"));
                                }
                            } else if (whichFilter
                                    .equalsIgnoreCase("Categories")) {
                                if (listPref.contains(mListItemsDummy.get(
                                        position).get("category_id"))) {
                                    Log.i("",
                                            "to remove Categories "
                                                    + mListItemsDummy
                                                    .get(position).get(
                                                            "category_id"));
                                    listPref.remove(mListItemsDummy.get(
                                            position).get("category_id"));
                                }
                            } else if (whichFilter
                                    .equalsIgnoreCase("Product")) {
                                if (listPref.contains(mListItemsDummy.get(
                                        position).get("product_id"))) {
                                    Log.i("",
                                            "to remove Product "
                                                    + mListItemsDummy
                                                    .get(position).get(
                                                            "product_id"));
                                    listPref.remove(mListItemsDummy.get(
                                            position).get("product_id"));
                                }
                            } else if (whichFilter
                                    .equalsIgnoreCase("Brands")) {
                                if (listPref.contains(mListItemsDummy.get(
                                        position).get("brands"))) {
                                    Log.i("",
                                            "to remove Brands "
                                                    + mListItemsDummy
                                                    .get(position).get(
                                                            "brands"));
                                    listPref.remove(mListItemsDummy
                                            .get(position).get("brands"));
                                }
                            }
                            Map<String, String> updateMap = mListItemsDummy
                                    .get(position);
                            updateMap.put("isChecked", "0");
                            mListItemsDummy.set(position,
                                    updateMap);
                            mListItemsDummy.get(position).put("isChecked", "0");
                            adapter.notifyDataSetChanged();

                        }
                    }
                });

                notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the recycled view, which may be null, is returned in place of a
                // new row.
                vi = convertView;
            }
            return vi;
        }

        /**
         * Adds one header TextView holding the upper-cased first character of label, or # when
         * that character is a digit. Example: "Zambia" gives Z and "3M Group" gives #.
         */
        private void setSection(LinearLayout header, String label) {
            TextView text = new TextView(context);
            text.setTextColor(Color.BLACK);

            String headerLabel = "";
            if (isNumeric(label.substring(0, 1).toUpperCase())) {
                headerLabel = "#";
            } else {
                headerLabel = label;
            }

            headerLabel = headerLabel.substring(0, 1).toUpperCase();

            text.setText(headerLabel);
            text.setPadding(20, 5, 0, 5);
            header.addView(text);
        }

        /**
         * Finds the first shown row for a section index in mSections and falls back to earlier
         * sections when none match. For section 4 (D) it tries D, then C, B and A, and at index 0
         * any row starting with a digit from 0 to 9, using StringMatcher.match on each row's first
         * character. If nothing matches, it scans the full stringArray for a row whose upper-cased
         * first character equals section as a character code and returns -1 if there is none; when
         * section equals the full list's size it returns 0 without scanning.
         */
        public int getPositionForSection(int section) {
            for (int i = section; i >= 0; i--) {
                for (int j = 0; j < getCount(); j++) {
                    if (i == 0) {
                        for (int k = 0; k <= 9; k++) {
                            if (StringMatcher
                                    .match(String.valueOf(
                                            mListItemsDummy.get(j)
                                                    .get(whichName)
                                                    .charAt(0)),
                                            String.valueOf(k)))
                                return j;
                        }
                    } else {
                        if (StringMatcher.match(String.valueOf(mListItemsDummy.get(j).get(whichName).charAt(0)), String.valueOf(mSections.charAt(i))))
                            return j;
                    }
                }
            }
            if (section != stringArray.size()) {
                for (int h = 0; h < stringArray.size(); h++) {
                    String pword = stringArray.get(h).get(whichName);
                    char firstChar = pword.toUpperCase().charAt(0);
                    if (firstChar == section) {
                        return h;
                    }
                }
                return -1;
            } else
                return 0;

        }

        /**
         * Every position maps to section 0, the # entry, whatever its first letter.
         */
        public int getSectionForPosition(int arg0) {
            return 0;
        }

        /**
         * Returns the 27 section labels, # and then A to Z, as one-character strings built from
         * mSections.
         */
        public Object[] getSections() {
            String[] sections = new String[mSections.length()];
            for (int i = 0; i < mSections.length(); i++)
                sections[i] = String.valueOf(mSections.charAt(i));
            return sections;
        }

        /**
         * Builds a new Filter on each call. As with any android.widget.Filter, performFiltering
         * runs on a worker thread and publishResults on the UI thread. Each search starts from
         * stringArray, the full list, so a shorter query widens the results again.
         */
        @SuppressLint("DefaultLocale")
        public Filter getFilter() {
            Filter filter = new Filter() {
                // Swaps the filtered rows in as the shown list and copies them into the activity's
                // mListItemArrayList. For an empty query, results.values is stringArray itself, so
                // the shown list becomes the activity's full list object rather than a copy.
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    if (results != null) {
                        try {
                            mListItemsDummy = (ArrayList<Map<String, String>>) results.values;// filtered values
                            mListItemArrayList.clear();
                            mListItemArrayList.addAll(mListItemsDummy);
                            notifyDataSetChanged();
                            // The empty view is only ever set here. ListView shows it just while
                            // the adapter has no rows and hides it again once rows return.
                            if (mListItemsDummy.isEmpty()) {
                                mListView.setEmptyView(empty);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @SuppressLint("DefaultLocale")
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();

                    if (stringArray == null) {
                        stringArray = new ArrayList<Map<String, String>>(
                                mListItemsDummy);
                    }
                    Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);

                    if (constraint == null || constraint.length() == 0 || constraint.equals("")) {
                        Log.i("^^^^^^^^^^^^^^^ ",
                                "when edit text is blank ^^^^^^^^^^^^");
                        results.count = stringArray.size();
                        results.values = stringArray;
                    } else {
                        constraint = constraint.toString()
                                .toLowerCase();
                        // A search constraint has been passed, so use it to filter
                        for (int i = 0; i < stringArray.size(); i++) {
                            // The pattern depends only on the query, so find gives the same answer
                            // for every row.
                            Pattern pattern = Pattern.compile("[,\\s]|@.*@");
                            Matcher matcher = pattern.matcher(constraint
                                    .toString());

                            boolean result = matcher.find();
                            if (!result) {
                                String all = stringArray.get(i).get(whichName);
                                // Names are split on runs of whitespace, and the loop stops at the
                                // first matching word, so a row is added at most once.
                                String[] word = all.split("\\s+");
                                outerloop:
                                for (int j = 0; j < word.length; j++) {
                                    if (word[j].toLowerCase().startsWith(
                                            constraint.toString())) {
                                        FilteredArrList.add(stringArray.get(i));
                                        break outerloop;
                                    } else if (word[j].toUpperCase()
                                            .startsWith(constraint.toString())) {
                                        FilteredArrList.add(stringArray.get(i));
                                        break outerloop;
                                    } else {
                                        // no matching data result from search
                                        // constraint; publishResults sets the empty view
                                    }
                                }
                            } else {
                                // Under this rule the comma or space in the query must line up
                                // with the name itself, so "new, z" does not match "New Zealand".
                                String data = stringArray.get(i).get(whichName);
                                if (data.toLowerCase().startsWith(constraint.toString())) {
                                    FilteredArrList.add(stringArray.get(i));
                                }
                            }

                        } // Ending For Loop

                        /* Values pass to result */
                        results.count = FilteredArrList.size();
                        results.values = FilteredArrList;

                    }
                    return results;
                }
            };
            return filter;
        } // Ending getFilter function

    }


}
