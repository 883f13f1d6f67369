/*
 * Lists an expo's sponsors from the local database, themes the header and the empty-list text from
 * stored JSON, and rotates banner ads under the list. onCreate reads the expo and the header title
 * from the launching intent, loads sponsors for the expo id kept in LocalStorage, and calls
 * showBannerAds. onResume reapplies header colours from the expo's theme each time the screen
 * comes back. Banner rotation runs on a Timer whose task posts to a main-thread Handler, and the
 * shown index is saved in LocalStorage so the next showBannerAds call starts from it; onDestroy
 * cancels that Timer.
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
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.AdsAdapter;
import com.fenromex.xporience.adapters.SponsorsAdapter;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelSponsers;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NonSwipeableViewPager;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the launching intent to carry "expoEntity" and "headerName" extras; onCreate reads both
 * from getExtras without a null check.
 */
public class PartnersActivity extends XPBase {
    public static final String TAG = PartnersActivity.class.getSimpleName();
    TextView empty;
    ListView listView1;
    private Context mContext;
    SponsorsAdapter spAdapter;
    ArrayList<Map<String, String>> partners;
    NonSwipeableViewPager mViewPager;
    ModelAds dbAds;
    LinearLayout ll_Ads;
    /**
     * Drives banner rotation; null until showBannerAds finds at least one ad, and cancelled in
     * onDestroy.
     */
    Timer t;
    /**
     * Index of the next banner to show; Update advances it after each tick and wraps it to 0 once
     * it reaches the ad count.
     */
    int position = 0;
    private RelativeLayout rlheader;
    private ImageView imgBack, imgSearch, imgHome;
    ModelSponsers dbSponsers;
    /**
     * Static, so it holds the expo of the most recently created instance and is shared across
     * instances.
     */
    public static ExpoEntity expoEntity;
    private TextView tvHeader;
    String headerText = "";
    public LocalStorage mStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStore = new LocalStorage(this);
        // The theme is applied before setContentView so the inflated layout picks up its style
        // attributes.
        setTheme(R.style.hotel);
        setContentView(R.layout.activity_partners);
        mContext = this;
        dbSponsers = new ModelSponsers(mContext);
        Bundle b = getIntent().getExtras();
        expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
        headerText = b.getString("headerName");
        // Looked up before setCommonTheme, which recolours this view.
        empty = (TextView) findViewById(R.id.txtNoPartner);

        setCommonTheme();
        listView1 = (ListView) findViewById(R.id.gridView1);
        rlheader = (RelativeLayout) findViewById(R.id.rl_header);

        partners = new ArrayList<Map<String, String>>();
        partners.clear();
        // Replaces the list built above with the query result for the selected expo id; the
        // adapter also receives the current end user id.
        partners = dbSponsers.getSponsers(mStore.get("selected_expo_id", ""),
                "2");
        spAdapter = new SponsorsAdapter(mStore.get("end_user_id", ""), mContext, partners);
        listView1.setAdapter(spAdapter);
        // The empty view is attached only when no sponsors were loaded at creation time.
        if (spAdapter.isEmpty()) {
            listView1.setEmptyView(empty);
        }
        // Runs after setContentView because showBannerAds finds the ad strip and pager by id.
        showBannerAds(mStore.get("selected_expo_id", ""));
        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgSearch = (ImageView) findViewById(R.id.ImgSearch);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
        if (mStore.get("end_user_type", "1").equals("1")) {

        } else {

        }

        imgSearch.setVisibility(View.GONE);
        tvHeader.setText(headerText);
        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "Activity Finish");

                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    // If no view has focus, getCurrentFocus returns null and the resulting
                    // exception is caught, so finish below still runs.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                PartnersActivity.this.finish();
            }
        });

    }

    /**
     * Reads the "common_theme" JSON string from LocalStorage and, when its error_text_color is
     * non-empty, recolours the empty-list message. An empty or non-JSON stored string or a missing
     * key raises JSONException, and a malformed colour raises IllegalArgumentException from
     * Color.parseColor; each is caught and printed, leaving the layout's colour in place.
     */
    private void setCommonTheme() {
        try {

            Res res = new Res(mContext.getResources());
            String themefileString = mStore.get("common_theme",
                    "");
            JSONObject jsonObj = new JSONObject(themefileString);
            String error_text_color = "" + jsonObj.getString("error_text_color");

            if (!error_text_color.equals("")) {
                empty.setTextColor(res.setNewColor(
                        R.color.common_error_text_color,
                        Color.parseColor(error_text_color)));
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
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every resume rather than once, so header colours follow any theme stored
            // since creation; exceptions not caught inside setTheme, such as a bad colour string,
            // end here.
            setTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the selected expo's theme JSON through ModelExpoTheme and applies three of its keys:
     * drawer_icon_color tints the home_menu drawable shown on the back button, and the header
     * background and text colours recolour the header. Each key is optional; an absent one stays
     * "" and its step is skipped.
     */
    private void setTheme() {
        try {

            Res res = new Res(mContext.getResources());
            ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
            // Prefixing "" turns a null theme into the string "null", which makes the JSONObject
            // constructor throw JSONException and skips all theming.
            String themefileString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
            Log.d(EventListFragment.class.getSimpleName(), "Developer===" + themefileString);

            JSONObject jsonObj = new JSONObject(themefileString);
            String event_detail_page_subtab_header_bg_color = "";
            String event_detail_page_subtab_header_text_color = "";

            String list_bg_color = "";
            String drawer_icon_color = "";
            String event_detail_page_header_bg_color = "";

            String list_txt_color = "";
            String list_subtxt_color = "";
            String button_bg_color = "";

            String button_bg_color_active = "";
            String button_text_color = "";
            String button_text_color_active = "";
            String session_strip_color = "";
            String event_detail_page_header_text_color = "";

            if (jsonObj.has("event_detail_page_subtab_header_bg_color")) {
                event_detail_page_subtab_header_bg_color = "" + jsonObj.getString("event_detail_page_subtab_header_bg_color");

            }
            if (jsonObj.has("event_detail_page_subtab_header_text_color")) {
                event_detail_page_subtab_header_text_color = "" + jsonObj.getString("event_detail_page_subtab_header_text_color");
            }
            if (jsonObj.has("list_bg_color")) {
                list_bg_color = "" + jsonObj.getString("list_bg_color");
            }
            if (jsonObj.has("list_txt_color")) {
                list_txt_color = "" + jsonObj.getString("list_txt_color");
            }
            if (jsonObj.has("list_subtxt_color")) {
                list_subtxt_color = "" + jsonObj.getString("list_subtxt_color");
            }
            if (jsonObj.has("button_bg_color")) {
                button_bg_color = "" + jsonObj.getString("button_bg_color");
            }
            if (jsonObj.has("button_bg_color_active")) {
                button_bg_color_active = "" + jsonObj.getString("button_bg_color_active");
            }
            if (jsonObj.has("button_text_color")) {
                button_text_color = "" + jsonObj.getString("button_text_color");
            }
            if (jsonObj.has("button_text_color_active")) {
                button_text_color_active = "" + jsonObj.getString("button_text_color_active");
            }
            if (jsonObj.has("session_strip_color")) {
                session_strip_color = "" + jsonObj.getString("session_strip_color");
            }
            if (jsonObj.has("drawer_icon_color")) {
                drawer_icon_color = "" + jsonObj.getString("drawer_icon_color");
            }
            if (jsonObj.has("event_detail_page_header_bg_color")) {
                event_detail_page_header_bg_color = "" + jsonObj.getString("event_detail_page_header_bg_color");
            }
            if (jsonObj.has("event_detail_page_header_text_color")) {
                event_detail_page_header_text_color = "" + jsonObj.getString("event_detail_page_header_text_color");
            }

            // A failure while recolouring the icon is caught here so the header colours below are
            // still applied.
            if (!drawer_icon_color.equals("")) {
                try {
                    Bitmap mFinalBitmap = Utils.changeImageColor(mContext, R.drawable.home_menu,
                            drawer_icon_color);

                    imgBack.setImageBitmap(mFinalBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Color.parseColor throws IllegalArgumentException for a bad value; it is not caught
            // in this method, so a bad background colour also skips the text colour and is caught
            // in onResume.
            if (!event_detail_page_header_bg_color.equals("")) {

                rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header,
                        Color.parseColor(event_detail_page_header_bg_color)));
            }
            if (!event_detail_page_header_text_color.equals("")) {

                tvHeader.setTextColor(res.setNewColor(R.color.header_text_color,
                        Color.parseColor(event_detail_page_header_text_color)));
            }
        } catch (Resources.NotFoundException e) {

            e.printStackTrace();

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // t is null when no banner ads were found, so there is no Timer to stop.
        if (t != null) {
            t.cancel();
        }
    }

    /**
     * Rebuilds the banners when an intent arrives whose "updateAds" extra equals "updateAds";
     * showBannerAds then reloads the list from the database.
     */
    private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {

            String updateAds = intent.getStringExtra("updateAds");
            Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: "
                    + updateAds);

            if (updateAds.equals("updateAds")) {
                showBannerAds(mStore.get("selected_expo_id", ""));
            }
        }
    };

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

    /**
     * Loads banner ads for eventId from ModelAds; with none the ad strip is hidden, otherwise an
     * AdsAdapter pager starts at the index stored under "ads_banner_lastindex" and rotation is
     * scheduled. Each tick shows the banner at position, saves that index, and records an
     * impression for its ads_banner_id through Utils.updateImpressionDB.
     */
    public void showBannerAds(String eventId) {
        ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
        mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
        dbAds = new ModelAds(mContext);
        final ArrayList<Map<String, String>> alist = dbAds
                .getBannerAds(eventId);
        if (alist.size() != 0) {
            ll_Ads.setVisibility(View.VISIBLE);
            // Created on the thread calling showBannerAds, the main thread from onCreate, so
            // Update runs there although the Timer fires on its own background thread; pager
            // changes must stay on the main thread.
            final Handler handler = new Handler();
            final Runnable Update;
            AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);
            mViewPager.setAdapter(mCustomPagerAdapter);
            position = mStore.get(
                    "ads_banner_lastindex", 0);
            mViewPager.setCurrentItem(
                    position, true);

            Update = new Runnable() {
                public void run() {
                    Log.i(
                            "mViewPager.getCurrentItem()  " + mViewPager.getCurrentItem(),
                            "alist.size()" + (alist.size() - 1));
                    try {
                        // Example with 3 ads and a stored index of 2: the first tick shows item 2
                        // with animation, saves 2 and position becomes 3; the next tick finds 3 >=
                        // 3, jumps to item 0 without animation, saves 0, counts an impression for
                        // ad 0 and leaves position at 1. A stored index past the end of a shorter
                        // list resets the same way on the first tick.
                        if (position >= alist.size()) {

                            position = 0;
                            mViewPager.setCurrentItem(position, false);

                        } else {
                            Log.i("slid show", "start");
                            mViewPager.setCurrentItem(position, true);

                        }

                        mStore.set(
                                "ads_banner_lastindex", position);
                        Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Incremented outside the try, so an exception in the impression update still
                    // moves on to the next banner.
                    position++;
                }
            };

            // Rotates the banner after a 10 second delay, then every adsRollTime ms
            t = new Timer();
            t.schedule(new TimerTask() {

                public void run() {


                    handler.post(Update);
                }

            }, 10 * 1000, Globals.adsRollTime);

        } else {
            // No Timer is created on this path, so t stays null on a first call.
            ll_Ads.setVisibility(View.GONE);
        }
    }

}
