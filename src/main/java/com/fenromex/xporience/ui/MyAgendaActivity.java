/*
 * Shows an expo's personal schedule as one tab per calendar day from the expo's start date to its
 * end date, with a rotating banner-ad strip above it. onCreate reads the expo from the intent
 * extras and expands its stored date range with getDatesBetTwoDates. It then builds one
 * MyAgendaFragment tab per day into the static tabDataArray, passes a copy of that list to
 * TabsPagerAdapter, and opens on the first day that has attended sessions. setCommonTheme
 * recolours the header and tab strip from a JSON string kept in LocalStorage, and onResume applies
 * it again and restarts the banner rotation. The rotation runs on a Timer that posts to a
 * main-thread Handler and stores the last shown index, and onPause cancels that timer.
 */
package com.fenromex.xporience.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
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

import com.sromku.simple.fb.SimpleFacebook;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;
import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.AdsAdapter;
import com.fenromex.xporience.custom.ViewPagerTabStrip;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExhibitor;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelMeeting;
import com.fenromex.xporience.db.ModelSession;
import com.fenromex.xporience.db.ModelSessionRating;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.entities.TabsEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.ui.fragments.MyAgendaFragment;
import com.fenromex.xporience.ui.fragments.XPMessageDialog;
import com.fenromex.xporience.ui.fragments.XProgressDialog;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.NonSwipeableViewPager;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAgendaActivity extends XPBase {
    ImageView imgplay;
    LinearLayout ll_Ads;
    NonSwipeableViewPager mViewPager;
    public ExpoEntity expoEntity;
    private TabPageIndicator mPageIndicator;
    /**
     * These are static, so they are shared by every instance of this screen; onCreate replaces all
     * three, so the most recently created instance owns them.
     */
    public static ViewPager viewPager;
    public static TabsPagerAdapter mAdapter;
    public static ArrayList<TabsEntity> tabDataArray = new ArrayList<TabsEntity>();
    public static int count = 0;
    int defaultSelection = 0;
    public XProgressDialog mDlg;
    ModelExhibitor dbexhibitor;
    ModelMeeting dbMeeting;
    private ModelExpo dbExpo;
    ModelSession dbSession;
    ModelAllFavorites dbAllFavorite;
    int unReadMeetingCount = 0;
    ModelSessionRating dbSessionRating;
    public static SimpleFacebook mSimpleFacebook;
    private RelativeLayout rlheader;
    private ViewPagerTabStrip tabs;
    private Context mContext;
    public LocalStorage mStore;
    private ImageView imgHome,imgBack,imgSearch;
    /**
     * Drives the banner rotation; it is cancelled in onPause and replaced each time showBannerAds
     * runs, so at most one rotation timer belongs to this activity.
     */
    Timer t;
    Handler handler;
    /**
     * Index of the next banner to show; the rotation runnable advances it, onPause resets it to 0,
     * and showBannerAds reloads it from the stored last index.
     */
    int position=0;
    private String speakerId="";
    /**
     * Default opaque grey, replaced by the themed strip colour when setCommonTheme finds
     * "com_strip_color".
     */
    private int currentColor = 0xFF666666;

    private TextView tvHeader;
    private String headerText="";
    Runnable runnable;

    @Override
    protected void onPostResume() {
        Log.i("------>>", "TabActivity onPostResume()");

        super.onPostResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Utils.startAnalytics(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.stopAnalytics(this);
        System.gc();
    }

    @Override
    protected void onDestroy() {
        Log.i("------>>", "TabActivity ondestroy()");
        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStore = new LocalStorage(this);
        setTheme(R.style.hotel);
        setContentView(R.layout.activity_exhibitor_details_tab);
        mContext = this;

        if (mContext == null) {
            mContext = getApplicationContext();
        }
        tabs = (ViewPagerTabStrip) findViewById(R.id.tabs);
        rlheader = (RelativeLayout) findViewById(R.id.rl_header);

        dbAllFavorite = new ModelAllFavorites(mContext);
        dbSessionRating = new ModelSessionRating(mContext);
        dbexhibitor = new ModelExhibitor(mContext);
        dbMeeting = new ModelMeeting(mContext);
        dbExpo = new ModelExpo(mContext);
        dbSession = new ModelSession(mContext);
        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgSearch = (ImageView) findViewById(R.id.ImgSearch);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);

        imgSearch.setVisibility(View.GONE);
        imgSearch.setImageResource(R.drawable.ic_search);
        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);
        // Back arrow: hides the keyboard, closes this screen and opens HomeActivity instead of
        // returning to the previous one.
        imgBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // If no view has focus, getCurrentFocus returns null and the exception is caught,
                // so finish and the Home launch still run.
                try {
                    // Hide the Keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                startActivity(new Intent(MyAgendaActivity.this, HomeActivity.class));
            }
        });

        // The caller must pass extras that include a serialized "expoEntity"; without extras or
        // that entry, the expoEntity.getExpoId() calls below fail.
        Bundle b = getIntent().getExtras();
        expoEntity=(ExpoEntity)b.getSerializable("expoEntity");

        speakerId=b.getString("speakerId");
        headerText=b.getString("headerName");
        tvHeader.setText(headerText);
        // The fixed title replaces the headerName extra set just above.
        tvHeader.setText("My Schedule");

        Globals.mTab = "";
        Log.i("################### ", "expoEntity.getExpoId()=========>" + expoEntity.getExpoId());
        dbAds = new ModelAds(mContext);
        Map<String, String> adMap = dbAds.getFullAds(expoEntity.getExpoId());

        if (adMap != null && !adMap.isEmpty()) {
        }
        // Marks which base screen is active; onBackPressed sets it back to "xpdashboard".
        mStore.set(Globals.XPBASE_OF, "xpexpodetails");

        mSimpleFacebook = SimpleFacebook.getInstance(MyAgendaActivity.this);
        if (!mStore.get("end_user_type", "1").equals("1")) {
        }

        viewPager = (ViewPager) findViewById(R.id.pager);

        // Collects the indexes of days with at least one attended session; the first of them picks
        // the opening tab.
        ArrayList<Integer> sessionTabsArray = new ArrayList<Integer>();
        try {

            // The expo's range comes back as one "start,end" string; when it is empty no dates are
            // built and the pager has no tabs.
            String startAndEndDates = dbExpo.getExpoStartAndEndDate(expoEntity.getExpoId());
            ArrayList<String> listDates = new ArrayList<String>();
            if (startAndEndDates.length() > 0)
                listDates = getDatesBetTwoDates(startAndEndDates);

            Log.i("", "sliding array size===>" + listDates.size());
            // The list is static, so it is cleared first to keep a re-created activity from
            // appending its days after the previous ones.
            tabDataArray.clear();
            if (listDates.size() > 0) {
                sessionTabsArray.clear();
                for (int i = 0; i < listDates.size(); i++) {
                    // A failed session count for one day is caught here, so that day still gets
                    // its tab but can't be the opening tab.
                    try {
                        if (dbSession.getDateWiseAttendingSessionCount(expoEntity.getExpoId(), listDates.get(i)) > 0) {
                            sessionTabsArray.add(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    TabsEntity tabsEntity = new TabsEntity();
                    // Each day gets its own fragment instance, built for that date and the
                    // "Program" mode.
                    tabsEntity.setTabFragments(new MyAgendaFragment(expoEntity, listDates.get(i), "Program"));
                    Log.i("################### ", "expoEntity.getExpoId()=========>" + expoEntity.getExpoId());
                    // The date is parsed with Locale.US but formatted with the device locale, so
                    // weekday and month names follow the device language. The label is weekday,
                    // two-digit day and short month, uppercased.
                    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    Date date = formatter.parse(listDates.get(i));
                    String dayOfTheWeek = (String) android.text.format.DateFormat.format("EEE", date); // Thu
                    String month = (String) android.text.format.DateFormat.format("MMM", date); // Jun
                    String dayDate = (String) android.text.format.DateFormat.format("dd", date); // 18
                    Log.i("jfshasfh", "output:" + dayOfTheWeek + " " + dayDate + month);

                    String headerDates = dayOfTheWeek + " " + dayDate + " " + month;
                    tabsEntity.setTabName(headerDates.toUpperCase());
                    tabDataArray.add(tabsEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("@@@@@@", "tabDataArray.size()==>" + tabDataArray.size());
        // The adapter copies the list, so it keeps these tabs even if the static list is cleared
        // later.
        mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), mContext, tabDataArray);
        Log.i("@@@@@@", "mAdapter.getCount();==>" + mAdapter.getCount());

        viewPager.setAdapter(mAdapter);

        mPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        mPageIndicator.setViewPager(viewPager);

        // Rereads the stored session sort type (default "Time") and writes it back, so the value
        // is always present, then shows the current index in a toast.
        viewPager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int oldSelected = viewPager.getCurrentItem();
                mStore.set("selected_session_type", mStore.get("selected_session_type", "Time"));

                Log.i("viewPager.getCurrentItem()====> ", "viewPager.getCurrentItem()====>" + oldSelected);
                Toast.makeText(mContext, "viewPager.getCurrentItem()" + oldSelected, Toast.LENGTH_LONG).show();

            }
        });


        // On every day change the adapter is told to refresh, the sort type is written back as in
        // the click handler, and the fragment back stack is emptied.
        ViewPager.SimpleOnPageChangeListener ViewPageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.i("viewPager.getCurrentItem()====> ", "viewPager.getCurrentItem() ViewPageListener====>" + position);
                Log.i("viewPager.getCurrentItem()====> ", "viewPager.getCurrentItem() mAdapter.getPageTitle(position)====>" + mAdapter.getPageTitle(position));
                mAdapter.notifyDataSetChanged();
                NetworkUtils.isConnectingToInternet(mContext);

                mStore.set("selected_session_type", mStore.get("selected_session_type", "Time"));
                if (mAdapter.getPageTitle(position).toString().equals("Event Info")) {
                } else if (mAdapter.getPageTitle(position).toString().equals("Exhibitor")) {
                }
                FragmentManager manager = getSupportFragmentManager();
                // Popping back to the first entry with POP_BACK_STACK_INCLUSIVE removes every
                // entry, so detail screens opened from the previous day don't stay on top of the
                // new one.
                if (manager.getBackStackEntryCount() > 0) {
                    FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
                    manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        };

        // TabPageIndicator takes over the pager's page listener when it is attached, so the day
        // listener is registered on the indicator, which passes the events on.
        mPageIndicator.setOnPageChangeListener(ViewPageListener);
        // For example, if days 0 and 1 have no attended sessions and day 2 has some,
        // sessionTabsArray starts with 2 and the pager opens on the third tab.
        if (sessionTabsArray.size() > 0) {
            Log.i("", "getSeesion count---" + String.valueOf(sessionTabsArray.get(0)));
            viewPager.setCurrentItem(sessionTabsArray.get(0));
        } else
            viewPager.setCurrentItem(0);

        // Runs after the pager has its adapter, because the theming step also binds the tab strip
        // to the pager.
        setCommonTheme();

    }

    /**
     * Expands "start,end" into every yyyy-MM-dd day from start to end, both ends included. Each
     * part must contain a space, as in a date followed by a time, and only the text before that
     * space is kept. If a part has no space its date stays "" and parsing throws. That exception,
     * or a missing comma, is caught and gives an empty or partial list.
     */
    private ArrayList<String> getDatesBetTwoDates(String startAndEndDates) {
        String startDt = "";
        String endDt = "";
        ArrayList<String> lDates = new ArrayList<String>();
        try {
            String[] startAndEnd = startAndEndDates.split(",");
            if (startAndEnd[0].contains(" "))
                startDt = startAndEnd[0].split(" ")[0];
            if (startAndEnd[1].contains(" "))
                endDt = startAndEnd[1].split(" ")[0];
            Log.i("startDt===>>>>>>", "" + startDt);
            Log.i("endDt===>>>>>>", "" + endDt);

            // Set the format to parse the date
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            // Create the date object from given date
            Date startDate = formatter.parse(startDt);
            Date endDate = formatter.parse(endDt);

            long interval = 24 * 1000 * 60 * 60; // 1 day in millis
            long endTime = endDate.getTime();
            long curTime = startDate.getTime();
            // Steps with Calendar.add(DATE, 1), so each step is one calendar day even across
            // daylight-saving changes. For example, a start on day 1 and an end on day 3 give
            // three entries, and an end before the start gives none.
            Calendar cal = Calendar.getInstance();
            cal.setTime(startDate);

            /**
             * This while loop will run from start date to end date and output
             * all the dates between start date and end date..
             */

            while (curTime <= endTime) {
                Date lDate = new Date(curTime);
                String ds = formatter.format(lDate);
                lDates.add("" + ds);
                cal.add(Calendar.DATE, 1);
                curTime = cal.getTimeInMillis();
            }

            for (int i = 0; i < lDates.size(); i++) {
                String lDate = lDates.get(i);
                System.out.println(new StringBuilder().append(" Date is ...").append(lDate).toString());
            }

        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lDates;
    }

    /**
     * Reads the app-wide theme JSON saved under "common_theme" and recolours the header and tab
     * strip. The default "" is not valid JSON, so with no saved theme the JSONException is caught
     * and nothing below runs, including binding the strip to the pager.
     */
    private void setCommonTheme() {
        Res res;
        try {
            res = new Res(mContext.getResources());
            String commonTheme = "" + mStore.get("common_theme", "");
            JSONObject jsonObj = new JSONObject(commonTheme);

            String listBgColor = "";
            String listTextColor = "";
            String sessionStripColor= "";

            if (jsonObj.has("listing_header_bg_color")) {
                listBgColor = "" + jsonObj.getString("listing_header_bg_color");
            }
            if (jsonObj.has("listing_header_text_color")) {
                listTextColor = "" + jsonObj.getString("listing_header_text_color");
            }

            if (jsonObj.has("com_strip_color")) {
                sessionStripColor = ""+jsonObj.getString("com_strip_color");
            }

            // Each key is applied only when present and non-empty. Every colour goes through
            // Color.parseColor and then res.setNewColor with the matching colour resource.
            if (!(listBgColor + "").equals("")) {
                rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));
                tabs.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));
            }

            if (!(listTextColor + "").equals("")) {
                tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(listTextColor)));
                tabs.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor(listTextColor)));
            }

            // A malformed colour string makes parseColor throw IllegalArgumentException, which is
            // caught below; colours already applied before it stay applied.
            if (!(sessionStripColor + "").equals("")) {
                tabs.setIndicatorColor(res.setNewColor(R.color.background_tab_pressed, Color.parseColor(sessionStripColor)));
                currentColor = res.setNewColor(R.color.background_tab_pressed, Color.parseColor(sessionStripColor));
            }

            // Stretches the day tabs across the strip's width and attaches the strip to the same
            // pager as the indicator.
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
     * Takes its colours from the selected expo's own theme, keyed by the stored
     * "selected_expo_id", rather than from the app-wide theme. Only missing-resource and JSON
     * errors are caught here, so a malformed colour string leaves the method as an
     * IllegalArgumentException.
     */
    private void setTheme() {
        Res res;
        try {
            System.gc();
            res = new Res(mContext.getResources());
            ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
            String colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
            JSONObject jsonObj = new JSONObject(colorString);

            String headerBgColor = "";
            String headerTxtColor = "";
            String headerIconColor = "";
            String sessionStripColor = "";
            String tabBgColor = "";
            String tabTxtColor = "";

            if (jsonObj.has("event_detail_page_subtab_header_bg_color")) {
                tabBgColor = "" + jsonObj.getString("event_detail_page_subtab_header_bg_color");
            }
            if (jsonObj.has("event_detail_page_subtab_header_text_color")) {
                tabTxtColor = "" + jsonObj.getString("event_detail_page_subtab_header_text_color");
            }
            if (jsonObj.has("session_strip_color")) {
                sessionStripColor = "" + jsonObj.getString("session_strip_color");
            }
            if (jsonObj.has("drawer_icon_color")) {
                headerIconColor = "" + jsonObj.getString("drawer_icon_color");
            }

            if (jsonObj.has("event_detail_page_header_bg_color")) {
                headerBgColor = "" + jsonObj.getString("event_detail_page_header_bg_color");
            }
            if (jsonObj.has("event_detail_page_header_text_color")) {
                headerTxtColor = "" + jsonObj.getString("event_detail_page_header_text_color");
            }

            // The tinted home_menu drawable is placed on the back button; a failure while tinting
            // is caught so the other colours are still applied.
            if (!headerIconColor.equals("")) {
                try {
                    Bitmap mFinalBitmap = Utils.changeImageColor(mContext, R.drawable.home_menu, headerIconColor);
                    imgBack.setImageBitmap(mFinalBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (!headerBgColor.equals("")) {
                rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(headerBgColor)));
            }
            if (!headerTxtColor.equals("")) {
                tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(headerTxtColor)));
            }

            if (!(tabBgColor + "").equals("")) {
                tabs.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(tabBgColor)));
            }
            if (!(tabTxtColor + "").equals("")) {
                tabs.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor(tabTxtColor)));
            }
            if (!(sessionStripColor + "").equals("")) {
                tabs.setIndicatorColor(res.setNewColor(R.color.background_tab_pressed, Color.parseColor(sessionStripColor)));
            }

            tabs.setShouldExpand(true);

            tabs.setViewPager(viewPager);
            System.gc();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one ad full-screen in a cancelable dialog. Showing it records an impression with
     * false, and tapping the image records one with true before the link opens.
     */
    private void showFullAds(final Map<String, String> adMap) {
        ImageLoader imLoader = new ImageLoader(mContext);
        final Dialog d = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar);
        d.getWindow().getWindowManager();
        d.setContentView(R.layout.ads_dialog);
        d.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.t3));

        d.setCancelable(true);

        ImageView imClose = (ImageView) d.findViewById(R.id.imageView2);
        ImageView imAds = (ImageView) d.findViewById(R.id.imageView1);
        Log.i("@@@@@@@@@@@@@@@", "adsId====>" + adMap.get("ads_banner_id"));
        Utils.updateImpressionDB(mContext, adMap.get("ads_banner_id"), false);
        imLoader.DisplayImage("" + adMap.get("banner_image"), imAds, R.drawable.thumbnail);

        imClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                d.dismiss();
            }
        });


        imAds.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                Utils.updateImpressionDB(mContext,
                        adMap.get("ads_banner_id"), true);
                // An empty link leaves the dialog open. A missing link makes trim() throw, and the
                // catch below only dismisses the dialog.
                String url = "" + adMap.get("link").trim();
                if (!(url + "").equals("")) {
                    d.dismiss();

                    if (!url.startsWith("https://") && !url.startsWith("http://"))
                        url = "http://" + url;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    mContext.startActivity(i);

                }
            } catch (Exception e) {
                d.dismiss();
                e.printStackTrace();
            }

        }
    });
		d.show();

}

    public String mflag(String ss) {
        return ss;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {

            Log.i("------>>", "TabActivity exhibitor details onpause()");
            // Stops the banner rotation while the screen is hidden and resets the index;
            // showBannerAds reloads the index from storage on resume.
            position=0;
            if (t != null) {
                t.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {

        super.onResume();

        // The theme is applied again on every resume so a theme saved by another screen appears on
        // return. Banner rotation then restarts below.
        setCommonTheme();
        try {
            mStore.set(Globals.XPBASE_OF, "xpexpodetails");
            Log.i("################### ", "Globals.XPBASE_OF XPExpoDetailTabsActivity=========>" + mStore.get(Globals.XPBASE_OF, "xpdashboard"));
            Log.i("------>>", "AgendaActivity onResume()");
            mSimpleFacebook = SimpleFacebook.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        showBannerAds();
    }
    //TO SHOW SLIDING ADS AT TOP
    ModelAds dbAds;
    /**
     * Loads this expo's banner ads and hides the strip when there are none. Otherwise it restores
     * the last shown index and starts a timer that advances one ad per tick.
     */
    private void showBannerAds() {
        ArrayList<Map<String, String>> alist = dbAds.getBannerAds(expoEntity.getExpoId());
        ll_Ads=(LinearLayout)findViewById(R.id.ll_Ads);
        if (alist.size()!= 0) {
            ll_Ads.setVisibility(View.VISIBLE);

            AdsAdapter  mCustomPagerAdapter = new AdsAdapter(this,alist);


            mViewPager =  (NonSwipeableViewPager) findViewById(R.id.pagerAd);

            mViewPager.setAdapter(mCustomPagerAdapter);
            position= mStore.get("ads_banner_lastindex", 0);
            mViewPager.setCurrentItem(position, true);
            final Handler handler = new Handler();
            // The timer thread only posts this runnable to the Handler, so the pager is changed on
            // the main thread. Trace with 3 ads and stored index 1: the first tick shows 1 and
            // moves to 2, the next shows 2 and moves to 3, and the next wraps to 0, stores 0 and
            // moves to 1.
            final Runnable Update = new Runnable() {
                @Override
                public void run() {
                    Log.i("mViewPager.getCurrentItem()  "+mViewPager.getCurrentItem() , "alist.size()"+(alist.size()-1));
                    try {
                        // Once position passes the last index, it wraps to 0 and jumps there
                        // without animation. All other moves animate.
                        if (position > (alist.size() - 1)) {
                            position=0;
                            mViewPager.setCurrentItem(position, false);
                        } else {

                            Log.i("slid show", "start");
                            mViewPager.setCurrentItem(position, true);
                        }

                        mStore.set("ads_banner_lastindex", position);
                        // Every tick stores the shown index and records an impression for the ad
                        // it shows.
                        Utils.updateImpressionDB(mContext,alist.get(position).get("ads_banner_id"), false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    position = position + 1;
                }
            };

            // Stop the previous rotation before starting a new one
            if (t != null) {
                // Cancelling first keeps repeated calls, from onResume or the ads broadcast, from
                // running several rotations at once.
                t.cancel();
            }
            t = new Timer(); // This will create a new Thread

            // The first tick comes 10000 ms after scheduling, then one every Globals.adsRollTime
            // milliseconds.
            t.schedule(new TimerTask() { // task to be scheduled

                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 10000, Globals.adsRollTime);

        }else {
            ll_Ads.setVisibility(View.GONE);
        }
    }


    /**
     * The dialog can't be cancelled, so it stays until hideProgressDialog dismisses the last one
     * created here.
     */
    public void showProgressDialog() {
        mDlg = XProgressDialog.getInstance("Please Wait...");
        mDlg.setCancelable(false);
        mDlg.show(getSupportFragmentManager(), "PROGRESS_D");
    }

    @Override
    public void hideProgressDialog() {
        if (mDlg != null) {
            mDlg.dismiss();
        }
    }

    @Override
    public void showMessage(XPMessageDialog.DIALOG_TYPE type, String title, String msg) {
        XPMessageDialog x = XPMessageDialog.getInstance(type, title, msg);
        x.show(getSupportFragmentManager(), "SHOW_MESSAGE");
    }

    @Override
    public void startActivityAndKeep(Class<?> Cls) {
        Intent i = new Intent(this, Cls);
        startActivity(i);
    }

    @Override
    public void startActivity(Class<?> Cls) {
        Intent i = new Intent(this, Cls);
        startActivity(i);
        finish();
    }



    /**
     * Serves the prebuilt day fragments in order; getItem returns the fragment made in onCreate,
     * not a new one.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

        Context mContext;

        /**
         * A private copy of the caller's list, so clearing the static tabDataArray later leaves
         * the pages and titles of an existing adapter unchanged.
         */
        private ArrayList<TabsEntity> tabDataArray;

        public TabsPagerAdapter(FragmentManager fm, Context context, ArrayList<TabsEntity> dataArray) {
            super(fm);
            this.mContext = context;

            this.tabDataArray = new ArrayList<TabsEntity>();
            this.tabDataArray.addAll(dataArray);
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
            // Returns the drawable id stored on the tab entity.
            return tabDataArray.get(index).getTabDrawable();
        }
    }

    // Update Ad data
    private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("updateAds");
            Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: " + action);

            if ("updateAds".equals(action)) {
                showBannerAds();
            }
        }
    };

    /**
     * Resets the active-screen marker to the dashboard before finishing, then opens HomeActivity,
     * as the header back arrow does.
     */
    @Override
    public void onBackPressed() {
        Log.i("222222", "<<<<<<---------- first back pressed ------->>>>>>");
        mStore.set(Globals.XPBASE_OF, "xpdashboard");
        super.onBackPressed();
        startActivity(new Intent(MyAgendaActivity.this, HomeActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results on to SimpleFacebook so Facebook login and share flows started from this
        // screen can finish. The static instance is taken again in onResume so it is bound to the
        // current activity.
        super.onActivityResult(requestCode, resultCode, data);
        mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
    }

}
