/*
 * Shows an expo's live demo sessions in a ViewPager with one tab per session date, a themed header
 * and a rotating banner ad strip. onCreate reads the ExpoEntity and header name from the Intent
 * extras. generateTabs then builds the static tabDataArray, mAdapter and mPageIndicator. setTheme
 * colours the views and hands the pager to the tab strip. showAds starts a Timer that posts ad
 * changes to a main-thread Handler. The static viewPager, mAdapter, tabDataArray, expoEntity and
 * mSimpleFacebook are shared with any other code that reads them, and onDestroy resets them.
 */
package com.fenromex.xporience.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sromku.simple.fb.SimpleFacebook;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;
import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.AdsAdapter;
import com.fenromex.xporience.custom.ViewPagerTabStrip;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelExhiLiveDemo;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.entities.TabsEntity;
import com.fenromex.xporience.ui.fragments.ExhiLiveDemoFragment;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NonSwipeableViewPager;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ExhiLiveDemoActivity extends XPBase {

    /**
     * Set to this activity in onCreate and passed to the DB models, adapters and Utils calls.
     */
    private Context mContext;
    private TextView tvHeader;
    private static ModelExpo dbExpo;
    private ModelExhiLiveDemo  dbLiveDemo;
    /**
     * Refreshed in both onCreate and onResume, and used by onActivityResult to forward results to
     * SimpleFacebook.
     */
    public static SimpleFacebook mSimpleFacebook;
    private ImageView imgHome,imgBack;
    public ImageView imgSearch;
    public static ViewPager viewPager;
    private TabPageIndicator mPageIndicator;
    private String headerText = "";
    /*tabs*/
    private ViewPagerTabStrip tabs;
    /**
     * Refilled by generateTabs on each call. TabsPagerAdapter copies it, so clearing it in
     * onDestroy does not shrink an adapter that already exists.
     */
    public static ArrayList<TabsEntity> tabDataArray = new ArrayList<TabsEntity>();
    public static ExpoEntity expoEntity;
    public static TabsPagerAdapter mAdapter;
    private RelativeLayout rlheader;
    /**
     * Lets the tab strip's scroll listener run its zero-offset branch at most once.
     */
    boolean first = true;


    /*banner ads*/
    private LinearLayout ll_Ads;
    private ModelAds dbAds;
    private NonSwipeableViewPager mViewPager;
    private Timer adTimer;
    /**
     * Index of the next banner ad to show. It is seeded from the stored "ads_banner_lastindex" and
     * incremented after every timer tick, so it can briefly equal the list size before Update
     * wraps it.
     */
    private int position =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mStore = new LocalStorage(this);
        setContentView(R.layout.activity_exhi_live_demo);
        mContext = this;

        tabs = (ViewPagerTabStrip) findViewById(R.id.tabs);
        rlheader = (RelativeLayout) findViewById(R.id.rl_header);
        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgSearch = (ImageView) findViewById(R.id.ImgSearch);

        tvHeader = (TextView)findViewById(R.id.tvheaderTitle);

        // Search and home are hidden, back is shown.
        imgSearch.setVisibility(View.GONE);
        // The filter icon is set while the view is hidden, so it is ready if the view is made
        // visible later.
        imgSearch.setImageResource(R.drawable.filter_add);
        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);


        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getCurrentFocus returns null when no view has focus. The resulting
                    // NullPointerException is caught, so the back button still finishes the
                    // activity.
                    InputMethodManager imm = (InputMethodManager) ExhiLiveDemoActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ExhiLiveDemoActivity.this.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                ExhiLiveDemoActivity.this.finish();
            }
        });

        // Callers must supply the extras "expoEntity" (a serialized ExpoEntity) and "headerName".
        // generateTabs, showAds and the ads lookup below all depend on expoEntity.
        Bundle intentExtras = getIntent().getExtras();
        expoEntity = (ExpoEntity) intentExtras.getSerializable("expoEntity");
        headerText = intentExtras.getString("headerName");
        tvHeader.setText(headerText);

        dbExpo = new ModelExpo(mContext);
        dbLiveDemo = new ModelExhiLiveDemo(mContext);

        // The same value is written again in onResume, so it is restored whenever this activity
        // returns to the foreground.
        mStore.set(Globals.XPBASE_OF, "xpexpodetails");
        mSimpleFacebook = SimpleFacebook.getInstance(ExhiLiveDemoActivity.this);


        viewPager = (ViewPager) findViewById(R.id.pager);
        // generateTabs must run before setTheme and before the indicator listener is registered
        // below. It sets the pager adapter and assigns mPageIndicator, which both of those steps
        // use.
        generateTabs();
        setTheme();

        ViewPager.SimpleOnPageChangeListener ViewPageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                super.onPageSelected(position);

                // FragmentPagerAdapter's default getItemPosition keeps every page in place, so
                // this refresh does not recreate the date fragments.
                mAdapter.notifyDataSetChanged();
                // Writes back the stored value, or "Time" when none exists, so the key is always
                // present after the first page change.
                mStore.set("selected_session_type",mStore.get("selected_session_type", "Time"));

                FragmentManager manager = getSupportFragmentManager();
                // Pops the first back stack entry inclusively, which removes every fragment
                // transaction stacked since then whenever the tab changes.
                if (manager.getBackStackEntryCount() > 0) {
                    FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
                    manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

                // The toast is shown only in debuggable builds.
                if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    Toast.makeText(mContext, "viewPager.getCurrentItem()" +viewPager.getCurrentItem(), Toast.LENGTH_LONG).show();
                }

            }
        };

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Runs only the first time a scroll callback reports an offset of exactly zero.
                // Clearing first stops it from running again.
                if (first && positionOffset == 0f && positionOffsetPixels == 0) {
                    onPageSelected(0);
                    first = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Page selections reach ViewPageListener through the TabPageIndicator, which generateTabs
        // attached to the pager.
        mPageIndicator.setOnPageChangeListener(ViewPageListener);
        viewPager.setCurrentItem(0);

        dbAds = new ModelAds(mContext);
        Map<String, String> adMap = dbAds.getFullAds(expoEntity.getExpoId());
        if (adMap!= null && !adMap.isEmpty()) {
        }

        showAds();


    }



    @Override
    protected void onResume() {
        try {
            // Exceptions here are only logged, and super.onResume is still called afterwards.
            mStore.set(Globals.XPBASE_OF, "xpexpodetails");
            mSimpleFacebook = SimpleFacebook.getInstance(ExhiLiveDemoActivity.this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }



    /**
     * Builds one tab per distinct show_date, in query order. Example: "2018-04-05" is labelled
     * "THU 05 APR" in an English locale. With no dates, a single tab with an empty date is used
     * and the strip and indicator are hidden. A date that fails to parse jumps to the catch, which
     * sets an adapter over the tabs built so far.
     */
    private void generateTabs(){
        try{


            ArrayList<String> listDates = new ArrayList<String>();
            // Each returned row is expected to carry a "show_date" in yyyy-MM-dd form.
            ArrayList<Map<String,String >> liveDemoData = dbLiveDemo.getDateListFrmSessionType(expoEntity.getExpoId());
            if(liveDemoData.size() > 0){
                listDates.clear();
                for(int i =0; i< liveDemoData.size();i++){
                    String sessionDate = liveDemoData.get(i).get("show_date");

                    if(!listDates.contains(sessionDate)){
                        listDates.add(sessionDate);
                    }

                }
            }

            // Clearing first keeps tabs from being duplicated if generateTabs runs again in the
            // same process.
            tabDataArray.clear();
            if(listDates.size() > 0) {
                Fragment tabFragment;
                for (int i = 0; i < listDates.size(); i++) {
                    TabsEntity tabsEntity = new TabsEntity();
                    // Each fragment receives the expo and the raw date string it should list
                    // sessions for.
                    tabFragment = new ExhiLiveDemoFragment(expoEntity, listDates.get(i));
                    tabsEntity.setTabFragments(tabFragment);

                    // The date is parsed with Locale.US so the digits parse on any device, while
                    // the day and month names below come from the device locale.
                    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    Date date = formatter.parse(listDates.get(i));
                    String dayOfTheWeek = (String) android.text.format.DateFormat.format("EEE", date);
                    String month = (String) android.text.format.DateFormat.format("MMM", date);
                    String dayDate = (String) android.text.format.DateFormat.format("dd", date);
                    String headerDates = dayOfTheWeek + " " + dayDate + " " + month;

                    tabsEntity.setTabName(headerDates.toUpperCase(Locale.getDefault()));
                    tabDataArray.add(tabsEntity);
                }

            } else {
                tabs.setVisibility(View.GONE);
                Fragment tabFragment;
                TabsEntity tabsEntity = new TabsEntity();
                tabFragment = new ExhiLiveDemoFragment(expoEntity, "");
                tabsEntity.setTabFragments(tabFragment);

                String headerDates = "";
                tabsEntity.setTabName(headerDates.toUpperCase(Locale.getDefault()));
                tabDataArray.add(tabsEntity);
            }

            // The adapter takes a copy of tabDataArray, so later changes to the static list do not
            // reach it.
            mAdapter = new TabsPagerAdapter(getSupportFragmentManager(),mContext,tabDataArray);
            viewPager.setAdapter(mAdapter);
            // mPageIndicator is first assigned here, and onCreate calls setOnPageChangeListener on
            // it right after generateTabs returns.
            mPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
            mPageIndicator.setViewPager(viewPager);

            if (listDates.size() == 0) {
                mPageIndicator.setVisibility(View.GONE);
            }



        }catch (Exception e){
            e.printStackTrace();
            // A non-null indicator means the failure happened after the adapter was set, so
            // nothing is rebuilt. Otherwise the adapter is rebuilt over whatever tabs were added
            // before the exception.
            if (mPageIndicator == null) {
                mAdapter = new TabsPagerAdapter(getSupportFragmentManager(),mContext,tabDataArray);
                viewPager.setAdapter(mAdapter);
                mPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
                mPageIndicator.setViewPager(viewPager);
            }
        }

    }

    /**
     * Serves the fragments that generateTabs prebuilt inside each TabsEntity. FragmentPagerAdapter
     * calls getItem only when the FragmentManager holds no fragment for that position yet.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter{
        Context mContext;
        private ArrayList<TabsEntity> tabDataArray;

        public TabsPagerAdapter(FragmentManager fm, Context mContext, ArrayList<TabsEntity> tabDataArray) {

            super(fm);
            this.mContext = mContext;
            // Works on its own copy of the list passed in, so the caller's list can be cleared or
            // refilled independently.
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
            // Supplies the icon that the IconPagerAdapter contract gives to the TabPageIndicator.
            return tabDataArray.get(index).getTabDrawable();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

    }

    /**
     * Applies the expo theme JSON. Each colour is applied only when its key is present and
     * non-empty. Color.parseColor takes forms like "#1A2B3C" and throws IllegalArgumentException
     * otherwise, which the last catch below covers.
     */
    private void setTheme(){
        try {
            System.gc();
            Res res = new Res(mContext.getResources());
            ModelExpoTheme themeModel = new ModelExpoTheme(mContext);
            // The theme is looked up by the stored "selected_expo_id", not by expoEntity. A null
            // result becomes the string "null", which new JSONObject rejects with a JSONException.
            // Any caught exception skips the remaining steps, including tabs.setViewPager.
            String colorString  = ""+themeModel.getExpoTheme(mStore.get("selected_expo_id",""));

            JSONObject jsonObj = new JSONObject(colorString);
            String headerBgColor = "";
            String headerTxtColor = "";
            String headerIconColor = "";
            String sessionStripColor = "";
            String tabBgColor = "";
            String tabTxtColor = "";

            if(jsonObj.has("event_detail_page_subtab_header_bg_color")){
                tabBgColor = ""+jsonObj.getString("event_detail_page_subtab_header_bg_color");
            }
            if(jsonObj.has("event_detail_page_subtab_header_text_color")){
                tabTxtColor = ""+jsonObj.getString("event_detail_page_subtab_header_text_color");
            }
            if(jsonObj.has("session_strip_color")){
                sessionStripColor = ""+jsonObj.getString("session_strip_color");
            }
            if(jsonObj.has("drawer_icon_color")){
                // The drawer icon colour tints the home_menu drawable, and the result is shown in
                // the back button. A failure there is caught on its own so the other colours are
                // still applied.
                headerIconColor = ""+jsonObj.getString("drawer_icon_color");
            }
            if(jsonObj.has("event_detail_page_header_bg_color")){
                headerBgColor = ""+jsonObj.getString("event_detail_page_header_bg_color");
            }
            if(jsonObj.has("event_detail_page_header_text_color")){
                headerTxtColor = ""+jsonObj.getString("event_detail_page_header_text_color");
            }

            if(!headerIconColor.equals("")) {
                try {

                    Bitmap mFinalBitmap = Utils.changeImageColor(mContext, R.drawable.home_menu , headerIconColor);
                    imgBack.setImageBitmap(mFinalBitmap);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(!headerBgColor.equals("")) {
                // Each view receives the colour returned by res.setNewColor for its colour
                // resource and the parsed theme colour.
                rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor("" + headerBgColor)));
            }
            if(!headerTxtColor.equals("")) {
                tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor("" + headerTxtColor)));
            }
            if(!("" + tabBgColor).equals("")) {
                tabs.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor("" + tabBgColor)));
            }
            if(!("" + tabTxtColor).equals("")) {
                tabs.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor("" + tabTxtColor)));
            }
            if(!("" + sessionStripColor).equals("")) {
                tabs.setIndicatorColor(res.setNewColor(R.color.background_tab_pressed, Color.parseColor("" + sessionStripColor)));
            }

            // Attach the view pager to the tab strip
            tabs.setShouldExpand(true);
            tabs.setViewPager(viewPager);
            System.gc();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void showAds(){
        try {


            // When this list is empty the ad container is hidden and no timer is started.
            final ArrayList<Map<String, String>> alist = dbAds.getBannerAds( expoEntity.getExpoId());
            ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);

            if (alist.size() != 0) {
                ll_Ads.setVisibility(View.VISIBLE);
                AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);

                mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
                mViewPager.setAdapter(mCustomPagerAdapter);

                // set the ads last index , not to repeat
                position = (mStore.get("ads_banner_lastindex", 0));
                mViewPager.setCurrentItem(position, true);

                // The Handler is created on the main thread during onCreate, so Update changes the
                // pager on the UI thread while the Timer thread only posts to it.
                final Handler handler = new Handler();
                final Runnable Update = new Runnable() {
                    public void run() {
                        try {

                            // When position passes the last index it snaps back to 0 without
                            // animation. Every other step scrolls smoothly. With one ad, index 0
                            // is always shown.
                            if (position >= alist.size()) {
                                position = 0;
                                mViewPager.setCurrentItem(position, false);
                            } else {
                                mViewPager.setCurrentItem(position, true);
                            }

                            // Store index
                            mStore.set("ads_banner_lastindex", position);

                            //ADs Impression
                            Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The increment happens even when the try block threw, so a failing ad is
                        // skipped on the next tick.
                        position++;
                    }
                };

                // The Timer runs on its own thread and is cancelled in onDestroy.
                adTimer = new Timer(); // This will create a new Thread
                adTimer.schedule(new TimerTask() { // task to be scheduled

                    @Override
                    public void run() {
                        handler.post(Update);
                    }
                }, 10000, Globals.adsRollTime);

            } else {
                ll_Ads.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics start here and stop in onStop, so they are tracked only while the activity is
        // visible.
        Utils.startAnalytics(ExhiLiveDemoActivity.this);
    }
    @Override
    public void onStop() {
        super.onStop();
        Utils.stopAnalytics(ExhiLiveDemoActivity.this);
        System.gc();
    }

    @Override
    public void onDestroy() {
        // Cancelling the Timer stops any further ad changes from being posted after destruction.
        if (adTimer != null) {
            adTimer.cancel();
        }
        super.onDestroy();
        // The static fields are reset only while viewPager is still this activity's own pager
        // view. If a newer instance has already replaced them, that instance's state survives this
        // one being destroyed.
        if (viewPager != null && viewPager == findViewById(R.id.pager)) {
            viewPager = null;
            mAdapter = null;
            tabDataArray.clear();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, with any request code, to SimpleFacebook so its login and share
        // flows can finish.
        mSimpleFacebook.onActivityResult(ExhiLiveDemoActivity.this, requestCode, resultCode, data);
    }


}
