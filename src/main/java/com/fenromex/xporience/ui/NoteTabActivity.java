/*
 * Shows the "My Notes" screen: a three-tab pager of text, image and audio note fragments for the
 * selected expo, topped by a header and a rotating banner-ad strip. onCreate reads the expo id and
 * user mode from LocalStorage, builds one TabsEntity per tab into the static tabDataArray, and
 * hands a copy of it to TabsPagerAdapter. setTheme then colors the header and tab strip from the
 * stored expo theme JSON and binds the strip to the pager. showBannerAds loads banner rows from
 * the ads table and drives the ad pager with a Timer whose ticks are posted back through a
 * Handler. onDestroy stops that timer and clears the static pager and adapter references.
 */
package com.fenromex.xporience.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;
import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.AdsAdapter;
import com.fenromex.xporience.custom.ViewPagerTabStrip;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.entities.TabsEntity;
import com.fenromex.xporience.ui.fragments.AudioNotesFragment;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.ui.fragments.ImageNotesFragment;
import com.fenromex.xporience.ui.fragments.TextNotesFragment;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.NonSwipeableViewPager;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteTabActivity extends XPBase {

    private Context mContext;
    private TextView tvHeader;
    /**
     * Static, so shared by every instance of this screen; onDestroy clears it only while it still
     * points at this instance's pager.
     */
    public static ViewPager viewPager;
    private ViewPagerTabStrip tabs;
    private ImageView imgBack, imgHome, imgSearch;
    private RelativeLayout rlheader;
    public static TabsPagerAdapter mAdapter;
    int defaultSelection = 0;
    /**
     * Static list refilled on each onCreate after a clear; the adapter takes its own copy, so a
     * later refill does not change an adapter that already exists.
     */
    public static ArrayList<TabsEntity> tabDataArray = new ArrayList<TabsEntity>();
    ModelAds dbAds;
    // Ads
    LinearLayout ll_Ads;
    NonSwipeableViewPager mViewPager;

    /**
     * Auto-roll timer for the banner pager. showBannerAds cancels any earlier timer before it
     * makes a new one, so one activity keeps at most one running.
     */
    Timer t;
    /**
     * Index of the next banner to show. Each timer tick moves it up by one and wraps it to 0 past
     * the last ad.
     */
    int position = 0;
    private String noteType = "";
    private String actionId = "";
    private TabPageIndicator mPageIndicator;
    /**
     * Opaque grey by default; replaced by the theme's session strip color when setTheme finds one.
     */
    private int currentColor = 0xFF666666;
    private LocalStorage mStore;

    // reloads the banner ads when an "updateAds" broadcast arrives
    private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra named "updateAds" must itself hold the value "updateAds". A match rebuilds
            // the banner list for the stored expo id, which also restarts the roll timer.
            String action = intent.getStringExtra("updateAds");
            Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: " + action);
            if (action.equals("updateAds")) {
                showBannerAds(mStore.get("selected_expo_id", ""));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStore = new LocalStorage(NoteTabActivity.this);
        Log.i("#####==========>> ", "#####====expoEntity.getExpoId()==>" + mStore.get("selected_expo_id", ""));
        // The theme is set before setContentView so the layout inflates with that style.
        setTheme(R.style.hotel);
        setContentView(R.layout.activity_note_tab);
        mContext = NoteTabActivity.this;
        if (mContext == null)
            mContext = getApplicationContext();

        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgSearch = (ImageView) findViewById(R.id.ImgSearch);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);

        imgSearch.setVisibility(View.GONE);
        tvHeader.setText("My Notes");
        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);
        // The launching intent must carry extras. noteType and actionId go unchanged into each of
        // the three note fragments.
        Bundle b = getIntent().getExtras();
        noteType = b.getString("noteType");
        actionId = b.getString("actionId");

        tabs = (ViewPagerTabStrip) findViewById(R.id.tabs);
        rlheader = (RelativeLayout) findViewById(R.id.rl_header);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // If nothing has focus, getCurrentFocus returns null. The exception from that
                    // is caught, so the back button still finishes the activity.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });

        // Banners are set up before the tabs, using the expo id saved in LocalStorage.
        showBannerAds(mStore.get("selected_expo_id", ""));

        dbAds = new ModelAds(mContext);

        Map<String, String> adMap = dbAds.getFullAds(mStore.get("selected_expo_id", ""));
        if (adMap != null && !adMap.isEmpty()) {

        }
        mStore.set(Globals.XPBASE_OF, "xpexpodetails");
        // Initilization
        viewPager = (ViewPager) findViewById(R.id.pager);
        try {
            // Fixes the tab order: text, image, audio. Index 0 is text notes, which
            // setCurrentItem(0) at the end of onCreate selects.
            String[] slidingArray = "text notes,image notes,audio notes".split(",");
            Log.i("", "sliding array===>" + Arrays.toString(slidingArray));
            tabDataArray.clear();

            String userId;
            // Any login mode other than "GuestUser" (case ignored) uses the stored end-user id;
            // guests get the literal id "Guest".
            if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
                userId = mStore.get("end_user_id", "");
            } else {
                userId = "Guest";
            }

            if (slidingArray.length > 0) {
                for (int i = 0; i < slidingArray.length; i++) {
                    TabsEntity tabsEntity = new TabsEntity();

                    // Each known label pairs a new fragment with its upper-case tab title. A label
                    // that matched none would still add an empty TabsEntity.
                    if (slidingArray[i].equals("text notes")) {
                        tabsEntity.setTabFragments(new TextNotesFragment(mStore.get("selected_expo_id", ""), userId, noteType, actionId));
                        tabsEntity.setTabName("TEXT NOTES");
                    } else if (slidingArray[i].equals("image notes")) {
                        tabsEntity.setTabFragments(new ImageNotesFragment(mStore.get("selected_expo_id", ""), userId, noteType, actionId));
                        tabsEntity.setTabName("IMAGE NOTES");
                    } else if (slidingArray[i].equals("audio notes")) {
                        tabsEntity.setTabFragments(new AudioNotesFragment(mStore.get("selected_expo_id", ""), userId, noteType, actionId));
                        tabsEntity.setTabName("AUDIO NOTES");
                    }
                    tabDataArray.add(tabsEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("@@@@@@", "tabDataArray.size()==>" + tabDataArray.size());

        // Built after the loop so the adapter copies the full three-entry list.
        mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), mContext, tabDataArray);
        Log.i("@@@@@@", "mAdapter.getCount();==>" + mAdapter.getCount());
        viewPager.setAdapter(mAdapter);

        mPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        // The indicator is bound to the same pager that setTheme later binds the ViewPagerTabStrip
        // to, so both follow page changes.
        mPageIndicator.setViewPager(viewPager);
        setTheme();
        viewPager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int oldSelected = viewPager.getCurrentItem();
                Log.i("viewPager.getCurrentItem()====> ", "viewPager.getCurrentItem()====>" + oldSelected);
                Toast.makeText(mContext, "viewPager.getCurrentItem()" + oldSelected, Toast.LENGTH_LONG).show();
            }
        });
        // Listener for tab changes. It is registered on the indicator that is bound to the pager
        // just above.
        ViewPager.SimpleOnPageChangeListener ViewPageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.i("viewPager.getCurrentItem()====> ", "viewPager.getCurrentItem() ViewPageListener====>" + position);
                Log.i("viewPager.getCurrentItem()====> ", "viewPager.getCurrentItem() mAdapter.getPageTitle(position)====>" + mAdapter.getPageTitle(position));
                mAdapter.notifyDataSetChanged();
                NetworkUtils.isConnectingToInternet(mContext);
                if (mAdapter.getPageTitle(position).toString().equals("TEXT NOTE")) {
                    imgSearch.setVisibility(View.GONE);
                } else if (mAdapter.getPageTitle(position).toString().equals("IMAGE NOTE")) {
                } else if (mAdapter.getPageTitle(position).toString().equals("AUDIO NOTE")) {
                    imgSearch.setVisibility(View.GONE);
                }

                // Popping the first back-stack entry with POP_BACK_STACK_INCLUSIVE removes it and
                // every entry above it. Switching tabs therefore drops any fragments pushed inside
                // the previous tab.
                FragmentManager manager = getSupportFragmentManager();
                if (manager.getBackStackEntryCount() > 0) {

                    // clear all frames from fragment container
                    FragmentManager.BackStackEntry first = manager
                            .getBackStackEntryAt(0);
                    manager.popBackStack(first.getId(),
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

                // hide keyboard
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        mPageIndicator.setOnPageChangeListener(ViewPageListener);
        viewPager.setCurrentItem(0);
    }

    /**
     * Reads the expo's theme record and applies whichever colors it holds. Keys that are missing
     * leave their views at the layout defaults. The finally block always sets the strip to expand
     * and binds it to the pager, even when the theme is missing or bad.
     */
    private void setTheme() {
        String color = "";
        try {
            Res res = new Res(mContext.getResources());

            ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
            // String concatenation turns a null theme into the text "null". The JSONObject
            // constructor rejects that as not an object, so the JSONException branch leaves the
            // default colors.
            color = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
            Log.d(EventListFragment.class.getSimpleName() + "", "Dana===" + color);
            // The stored theme must be a JSON object string. If parsing fails, the default colors
            // stay.
            JSONObject jsonObj = new JSONObject(color);
            String colorbutton_bg_color = "", colorbutton_text_color = "", TopHeaderBg = "", TopHeaderText = "";
            String TabHeaderBg = "", TabHeaderText = "", listbg_color = "", listTextText = "", listSubTextText = "";
            String drawerIconText = "", sessionstrip = "", colorbutton_bg_color_active = "", colorbutton_text_color_active = "";

            // Every key is optional and read into its own string. An empty string later means "do
            // not apply"; several of the values read here are not applied below.
            if (jsonObj.has("event_detail_page_subtab_header_bg_color")) {
                TabHeaderBg = "" + jsonObj.getString("event_detail_page_subtab_header_bg_color");
            }
            if (jsonObj.has("event_detail_page_subtab_header_text_color")) {
                TabHeaderText = "" + jsonObj.getString("event_detail_page_subtab_header_text_color");
            }
            if (jsonObj.has("list_bg_color")) {
                listbg_color = "" + jsonObj.getString("list_bg_color");
            }
            if (jsonObj.has("list_txt_color")) {
                listTextText = "" + jsonObj.getString("list_txt_color");
            }
            if (jsonObj.has("list_subtxt_color")) {
                listSubTextText = "" + jsonObj.getString("list_subtxt_color");
            }
            if (jsonObj.has("button_bg_color")) {
                colorbutton_bg_color = "" + jsonObj.getString("button_bg_color");
            }
            if (jsonObj.has("button_bg_color_active")) {
                colorbutton_bg_color_active = "" + jsonObj.getString("button_bg_color_active");
            }
            if (jsonObj.has("button_text_color")) {
                colorbutton_text_color = "" + jsonObj.getString("button_text_color");
            }
            if (jsonObj.has("button_text_color_active")) {
                colorbutton_text_color_active = "" + jsonObj.getString("button_text_color_active");
            }
            if (jsonObj.has("session_strip_color")) {
                sessionstrip = "" + jsonObj.getString("session_strip_color");
            }
            if (jsonObj.has("drawer_icon_color")) {
                drawerIconText = "" + jsonObj.getString("drawer_icon_color");
            }
            if (jsonObj.has("event_detail_page_header_bg_color")) {
                TopHeaderBg = "" + jsonObj.getString("event_detail_page_header_bg_color");
            }
            if (jsonObj.has("event_detail_page_header_text_color")) {
                TopHeaderText = "" + jsonObj.getString("event_detail_page_header_text_color");
            }

            // menu icon color
            if (!drawerIconText.equals("")) {
                try {
                    // The drawer icon color tints the home_menu drawable, and the result goes on
                    // the back button. A failure here is caught locally so the remaining colors
                    // still apply.
                    Bitmap mFinalBitmap = Utils.changeImageColor(mContext, R.drawable.home_menu, drawerIconText);
                    imgBack.setImageBitmap(mFinalBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // header background color
            if (!TopHeaderBg.equals("")) {
                // Color values must be in a form Color.parseColor accepts, such as #RRGGBB or
                // #AARRGGBB. Its IllegalArgumentException is caught below.
                rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(TopHeaderBg)));
            }
            // header text color
            if (!TopHeaderText.equals("")) {
                tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(TopHeaderText)));
            }

            // tab background color
            if (!("" + TabHeaderBg).equals("")) {
                tabs.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(TabHeaderBg)));
            }
            // unselected Tab text color
            if (!("" + TabHeaderText).equals("")) {
                tabs.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor(TabHeaderText)));
            }

            // selected tab strip color
            if (!("" + sessionstrip).equals("")) {
                tabs.setIndicatorColor(res.setNewColor(R.color.background_tab_pressed, Color.parseColor(sessionstrip)));
                // Also kept in currentColor, so the active strip color is held after theming.
                currentColor = res.setNewColor(R.color.background_tab_pressed, Color.parseColor(sessionstrip));
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // Done in finally so the tab strip is wired to the pager whether the theme parsed or
            // threw a caught exception.
            tabs.setShouldExpand(true);
            tabs.setViewPager(viewPager);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with stopAnalytics in onStop, so analytics runs only while the screen is visible.
        Utils.startAnalytics(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.stopAnalytics(this);
        System.gc();
    }

    /**
     * Pager adapter over a private copy of the tab list. Each position returns the fragment
     * instance made in onCreate and that entry's tab name as the title. Positions must lie in
     * 0..count-1, or the list lookups throw.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
        private ArrayList<TabsEntity> tabDataArray;
        Context mContext;

        public TabsPagerAdapter(FragmentManager fm, Context mContext, ArrayList<TabsEntity> tabDataArray) {
            super(fm);
            this.mContext = mContext;

            // The copy protects this adapter's count and items from later clears of the static
            // tabDataArray.
            this.tabDataArray = new ArrayList<TabsEntity>();
            this.tabDataArray.addAll(tabDataArray);
        }

        @Override
        public Fragment getItem(int position) {
            return tabDataArray.get(position).getTabFragments();
        }

        @Override
        public int getCount() {
            return tabDataArray.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabDataArray.get(position).getTabName();
        }

        @Override
        public int getIconResId(int index) {
            // Used by the indicator for tab icons. It returns whatever drawable id each TabsEntity
            // holds; onCreate sets none.
            return tabDataArray.get(index).getTabDrawable();
        }

    }

    //Ads........
    public void showBannerAds(String eventId) {

        ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
        mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);

        dbAds = new ModelAds(mContext);
        final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(eventId);

        if (alist.size() != 0) {
            ll_Ads.setVisibility(View.VISIBLE);

            AdsAdapter mCustomPagerAdapter = new AdsAdapter(NoteTabActivity.this, alist);
            mViewPager.setAdapter(mCustomPagerAdapter);

            // The stored index lets the rotation pick up where it stopped. If the list has shrunk
            // so this index is at or past its size, the first tick wraps to 0.
            position = mStore.get("ads_banner_lastindex", 0);
            mViewPager.setCurrentItem(position, true);

            final Handler handler = new Handler();
            // Runs on the thread whose looper the Handler was made on; here that is the caller's
            // thread, since the Timer only posts to it. Each tick shows `position`, saves it as
            // the last index and records one impression for that ad's ads_banner_id. Example:
            // three ads, stored index 1. The ticks show 1, 2, then 0 without animation, and then 1
            // again.
            final Runnable Update = new Runnable() {
                @Override
                public void run() {
                    Log.i("mViewPager.getCurrentItem()  " + mViewPager.getCurrentItem(), "alist.size()" + (alist.size() - 1));
                    try {
                        // Wrap rule: once position passes the last index (size - 1) it resets to
                        // 0 and jumps without animation; otherwise the pager scrolls with
                        // animation. With three ads and a start of 0, ticks show indices 0, 1,
                        // 2, then 0 again.
                        if (position >= alist.size()) {
                            position = 0;
                            mViewPager.setCurrentItem(position, false);
                        } else {
                            Log.i("slid show", "start");
                            mViewPager.setCurrentItem(position, true);
                        }
                        mStore.set("ads_banner_lastindex", position);
                        Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The increment happens after the store, so the saved index is the ad just
                    // shown, not the next one.
                    position = position + 1;
                }
            };

            //Auto Rolling here............
            if (t != null) {
                t.cancel();
            }
            t = new Timer();
            // Timer callbacks run on the Timer's own thread. Posting Update through the handler
            // keeps the pager changes off that thread.
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }

            }, 10000, Globals.adsRollTime);
        } else {
            ll_Ads.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks from reaching this activity's ad pager after it is
        // destroyed.
        if (t != null) {
            t.cancel();
        }
        // The static fields are cleared only if they still refer to this instance. A newer
        // instance that already replaced them keeps its own pager and adapter.
        if (viewPager == findViewById(R.id.pager)) {
            viewPager = null;
        }
        if (mAdapter != null && mAdapter.mContext == this) {
            mAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
