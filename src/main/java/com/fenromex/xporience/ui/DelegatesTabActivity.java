/*
 * Hosts the attendee list screen for one expo: it reads the expo and header text from the
 * launching intent, builds one tab fragment per entry of a name list, and shows them in a
 * ViewPager driven by a TabPageIndicator and a ViewPagerTabStrip. The expo theme JSON stored for
 * the selected expo id then recolors the header, back icon and tab strip. Selecting a page empties
 * the fragment back stack so only the tab content stays visible. The pager, adapter, Facebook
 * handle, expo and tab list are public statics shared by every instance, and onDestroy clears the
 * first three only when they still point at this instance's pager.
 */
package com.fenromex.xporience.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sromku.simple.fb.SimpleFacebook;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;
import com.fenromex.xporience.R;
import com.fenromex.xporience.custom.ViewPagerTabStrip;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.entities.TabsEntity;
import com.fenromex.xporience.ui.fragments.DelegatesFragment;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.ui.fragments.GroupChannelListFragment;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DelegatesTabActivity extends XPBase {

    private Context mContext;
    private RelativeLayout rlheader;
    private ImageView imgHome, imgBack, imgSearch;
    /**
     * Public and static, so these are shared across instances; a newer instance's onCreate
     * overwrites them, which is why onDestroy compares before nulling.
     */
    public static ViewPager viewPager;
    public static TabsPagerAdapter mAdapter;
    public static SimpleFacebook mSimpleFacebook;
    private TabPageIndicator mPageIndicator;
    public static ExpoEntity expoEntity;

    private String[] slidingArray = null;
    /**
     * Static list that each onCreate clears and refills; the adapter keeps its own copy, so a
     * later clear does not empty an adapter already built.
     */
    public static ArrayList<TabsEntity> tabDataArray = new ArrayList<TabsEntity>();

    private ViewPagerTabStrip tabs;

    private TextView tvHeader;

    /**
     * Filled from intent extras in onCreate; only headerText is used within this class.
     */
    private String whichFrag = "", catId = "", fromScope = "", headerText = "";

    /**
     * Opaque gray until setTheme replaces it with the resolved session strip color.
     */
    private int currentColor = 0xFF666666;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before setTheme(), which reads selected_expo_id from it, and before the
        // XPBASE_OF write below.
        mStore = new LocalStorage(DelegatesTabActivity.this);
        setTheme(R.style.hotel);
        setContentView(R.layout.activity_delegates_tab);

        mContext = this;

        if (mContext == null) {
            mContext = getApplicationContext();
        }

        tabs = (ViewPagerTabStrip) findViewById(R.id.tabs);

        rlheader = (RelativeLayout) findViewById(R.id.rl_header);
        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgSearch = (ImageView) findViewById(R.id.ImgSearch);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);

        imgSearch.setVisibility(View.GONE);

        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);

        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If no view has focus, getCurrentFocus() returns null and the resulting exception
                // is caught, so finish() still runs.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DelegatesTabActivity.this.finish();
            }
        });

        // Assumes the activity was started with extras; without them getExtras() is null and the
        // reads below throw.
        Bundle bundle = getIntent().getExtras();
        whichFrag = bundle.getString("whichFrag");
        catId = bundle.getString("catId");
        fromScope = bundle.getString("from");
        // Appending "" turns a missing extra into text: a null headerName shows as "null" in the
        // header.
        headerText = bundle.getString("headerName") + "";

        tvHeader.setText(headerText);

        // Read before the tabs are built because each tab fragment is constructed with this
        // entity.
        expoEntity = (ExpoEntity) bundle.getSerializable("expoEntity");

        mStore.set(Globals.XPBASE_OF, "xpexpodetails");

        mSimpleFacebook = SimpleFacebook.getInstance(DelegatesTabActivity.this);
        // Initialize the ViewPager and set an adapter
        viewPager = (ViewPager) findViewById(R.id.pager);

        // Splitting the single literal yields a one-element array {"Attendees"}, so exactly one
        // ATTENDEES tab is created and the Chat branch is not reached.
        slidingArray = ("Attendees").split(",");


        // Cleared first so a recreated activity does not append tabs on top of the previous
        // instance's list.
        tabDataArray.clear();
        TabsEntity tabsEntity = null;
        if (slidingArray.length > 0) {
            for (int i = 0; i < slidingArray.length; i++) {
                tabsEntity = new TabsEntity();
                if (slidingArray[i].equals("Attendees")) {
                    tabsEntity.setTabFragments(new DelegatesFragment(expoEntity, ""));
                    tabsEntity.setTabName("ATTENDEES");
                } else if (slidingArray[i].equals("Chat")) {
                    tabsEntity.setTabFragments(new GroupChannelListFragment(expoEntity, ""));
                    tabsEntity.setTabName("CHATS");
                }
                // Added even when the name matches neither branch, in which case the entity
                // carries no fragment or title.
                tabDataArray.add(tabsEntity);


            }

        }

        Log.i("@@@@@@", "tabDataArray.size()==>" + tabDataArray.size());

        // The adapter copies tabDataArray at this point, so the tabs must be fully built before
        // this line.
        mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), mContext, tabDataArray);
        Log.i("@@@@@@", "mAdapter.getCount();==>" + mAdapter.getCount());

        viewPager.setAdapter(mAdapter);

        mPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        mPageIndicator.setViewPager(viewPager);

        // Runs after the pager has its adapter, since setTheme() ends by binding the tab strip to
        // viewPager.
        setTheme();

        ViewPager.SimpleOnPageChangeListener ViewPageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.i("viewPager.()====> ", "viewPager.getCurrentItem() ViewPageListener====>" + position);

                Log.i("viewPager.()====> ", "viewPager.getCurrentItem() mAdapter.getPageTitle(position)====>" + mAdapter.getPageTitle(position));

                // Titles come from the adapter's list; with only ATTENDEES present, none of the
                // INFO, PRODUCTS or DOWNLOAD checks match and the search icon keeps its earlier
                // GONE state.
                mAdapter.notifyDataSetChanged();
                NetworkUtils.isConnectingToInternet(mContext);
                if (mAdapter.getPageTitle(position).toString().equals("INFO")) {
                    imgSearch.setVisibility(View.GONE);
                } else if (mAdapter.getPageTitle(position)
                        .toString().equals("PRODUCTS")) {
                } else if (mAdapter.getPageTitle(position)
                        .toString().equals("DOWNLOAD")) {
                    imgSearch.setVisibility(View.GONE);
                }

                // Clear any fragments pushed on top of the tabs
                FragmentManager manager = getSupportFragmentManager();
                // Guarded because getBackStackEntryAt(0) fails on an empty stack; popping the
                // first entry inclusively removes it and every entry above it.
                if (manager.getBackStackEntryCount() > 0) {
                    FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
                    manager.popBackStack(first.getId(),
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }

        };
        // Registered on the indicator, which was bound to viewPager above, rather than on the
        // pager directly.
        mPageIndicator.setOnPageChangeListener(ViewPageListener);

        viewPager.setCurrentItem(0);

    }


    @Override
    public void onStart() {
        super.onStart();
        Utils.startAnalytics(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops what onStart started; System.gc() only asks the runtime to collect and may be
        // ignored.
        Utils.stopAnalytics(this);
        System.gc();
    }

    @Override
    public void onDestroy() {
        // Drop the shared references only if they still belong to this instance.
        if (viewPager == findViewById(R.id.pager)) {
            viewPager = null;
            mAdapter = null;
            mSimpleFacebook = null;
        }
        super.onDestroy();
    }


    /**
     * Reads the theme JSON for the selected expo and recolors the header and tab strip; any parse,
     * resource or color error is caught and leaves the remaining styling, including the tab strip
     * binding, undone.
     */
    private void setTheme() {

        try {

            Res res = new Res(mContext.getResources());
            ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);

            // Prefixing "" makes a null theme become the text "null", which JSONObject rejects
            // with a JSONException caught below.
            String colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
            Log.d(EventListFragment.class.getSimpleName(), "Alex===" + colorString);

            String headerBg = "", headerTxtColor = "", headerIconColor = "";
            JSONObject jsonObj = new JSONObject(colorString);

            String event_detail_page_subtab_header_bg_color = "", event_detail_page_subtab_header_text_color = "",

                    list_bg_color, list_txt_color, list_subtxt_color

                    , button_bg_color, button_bg_color_active, button_text_color, button_text_color_active;


            // These keys are read with getString without a has() check, so a theme missing any of
            // them throws and ends the method here.
            String boxBgColor = jsonObj.getString("list_bg_color") + "";
            String boxTxtColor = jsonObj.getString("list_txt_color") + "";
            String boxSubTxtColor = jsonObj.getString("list_subtxt_color") + "";
            String favColorPick = jsonObj.getString("button_bg_color") + "";
            String favColorPickActive = jsonObj.getString("button_bg_color_active") + "";
            String favTxtPick = jsonObj.getString("button_text_color") + "";
            String favTxtPickActive = jsonObj.getString("button_text_color_active") + "";
            String indicatorColor = jsonObj.getString("session_strip_color") + "";

            // Optional keys keep their empty-string default when absent, and an empty value skips
            // the matching color change below.
            if (jsonObj.has("event_detail_page_subtab_header_bg_color")) {
                event_detail_page_subtab_header_bg_color = jsonObj.getString("event_detail_page_subtab_header_bg_color") + "";
            }
            if (jsonObj.has("event_detail_page_subtab_header_text_color")) {
                event_detail_page_subtab_header_text_color = jsonObj.getString("event_detail_page_subtab_header_text_color") + "";
            }

            if (jsonObj.has("list_bg_color")) {
                list_bg_color = jsonObj.getString("list_bg_color") + "";
            }
            if (jsonObj.has("list_txt_color")) {
                list_txt_color = jsonObj.getString("list_txt_color") + "";
            }
            if (jsonObj.has("list_subtxt_color")) {
                list_subtxt_color = jsonObj.getString("list_subtxt_color") + "";
            }
            if (jsonObj.has("button_bg_color")) {
                button_bg_color = jsonObj.getString("button_bg_color") + "";
            }
            if (jsonObj.has("button_bg_color_active")) {
                button_bg_color_active = jsonObj.getString("button_bg_color_active") + "";
            }
            if (jsonObj.has("button_text_color")) {
                button_text_color = jsonObj.getString("button_text_color") + "";
            }
            if (jsonObj.has("button_text_color_active")) {
                button_text_color_active = jsonObj.getString("button_text_color_active") + "";
            }
            if (jsonObj.has("session_strip_color")) {
                indicatorColor = jsonObj.getString("session_strip_color") + "";
            }

            if (jsonObj.has("drawer_icon_color")) {
                headerIconColor = jsonObj.getString("drawer_icon_color") + "";
            }


            if (jsonObj.has("event_detail_page_header_bg_color")) {
                headerBg = jsonObj.getString("event_detail_page_header_bg_color") + "";
            }

            if (jsonObj.has("event_detail_page_header_text_color")) {
                headerTxtColor = jsonObj.getString("event_detail_page_header_text_color") + "";
            }

            if (!headerIconColor.equals("")) {
                try {
                    // The home_menu drawable is tinted with the drawer icon color and set on the
                    // back button, not the home button.
                    Bitmap mFinalBitmap = Utils.changeImageColor(mContext, R.drawable.home_menu, headerIconColor);
                    imgBack.setImageBitmap(mFinalBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!headerBg.equals("")) {
                // Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB"; an unrecognized
                // string throws IllegalArgumentException, caught below.
                rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(headerBg)));
            }

            if (!headerTxtColor.equals("")) {
                tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(headerTxtColor)));
            }

            if (!"".equals(event_detail_page_subtab_header_bg_color + "")) {
                tabs.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(event_detail_page_subtab_header_bg_color)));
            }
            if (!"".equals(event_detail_page_subtab_header_text_color + "")) {
                tabs.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor(event_detail_page_subtab_header_text_color)));
            }
            if (!"".equals(indicatorColor + "")) {
                tabs.setIndicatorColor(res.setNewColor(R.color.background_tab_pressed, Color.parseColor(indicatorColor)));
                // Keeps the same value given to the tab strip indicator so it is available in the
                // currentColor field.
                currentColor = res.setNewColor(R.color.background_tab_pressed, Color.parseColor(indicatorColor));
            }
            // Bound last, so it only happens when every earlier step succeeded.
            tabs.setShouldExpand(true);
            tabs.setViewPager(viewPager);


        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves prebuilt fragments and titles from its own copy of the tab list.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter implements
            IconPagerAdapter {

        Context mContext;
        private ArrayList<TabsEntity> tabDataArray;



        public TabsPagerAdapter(FragmentManager fm, Context _mContext, ArrayList<TabsEntity> tabArray) {
            super(fm);
            mContext = _mContext;
            tabDataArray = new ArrayList<TabsEntity>();
            // Copies into a new list so later changes to the static tabDataArray do not change the
            // adapter's count.
            tabDataArray.addAll(tabArray);
        }

        @Override
        public Fragment getItem(int position) {

            // Returns the fragment instance made in onCreate rather than creating one per call.
            return tabDataArray.get(position).getTabFragments();

        }

        @Override
        public int getCount() {
            return this.tabDataArray.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These titles are what the page-change listener compares against.
            return tabDataArray.get(position).getTabName();
        }

        @Override
        public int getIconResId(int index) {
            // Returns whatever drawable id each entity holds; the tabs built in onCreate never set
            // one.
            return tabDataArray.get(index).getTabDrawable();
        }

    }

}
