/*
 * Shows the selected expo's sponsors in a list loaded from the local database, and rotates a
 * banner of that expo's ads above it. The expo id stored under "selected_expo_id" drives both the
 * sponsor query and the ad query. onCreate builds the list and starts the ad banner, and onResume
 * then recolors the header and empty-state texts from the stored theme JSON. Ad rotation runs on a
 * Timer whose ticks are posted to a Handler, and the last shown banner index is saved so the next
 * screen that shows banners can resume from it.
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

public class SponsorsActivity extends XPBase {
    private ImageView imgHome, imgBack, imgSearch;
    private TextView tvHeader;
    private RelativeLayout rlheader;
    private Context mContext;
    ListView listView1;
    ArrayList<Map<String, String>> sponsors;

    SponsorsAdapter spAdapter;
    TextView empty, emptyFound;
    /**
     * Set from the "expoEntity" extra in onCreate, so the launching intent must carry that extra
     * or getExtras() and the cast fail before the layout is wired up.
     */
    public static ExpoEntity expoEntity;

    LinearLayout ll_Ads;
    NonSwipeableViewPager mViewPager;

    ModelAds dbAds;

    ModelSponsers dbSponsers;

    public LocalStorage mStore;

    /**
     * Order matters here: mContext and mStore must be set before showBannerAds runs, because it
     * builds ModelAds with mContext and reads the saved banner index from mStore.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        mStore = new LocalStorage(this);

        setTheme(R.style.hotel);

        setContentView(R.layout.activity_sponsors);

        mContext = this;

        dbSponsers = new ModelSponsers(mContext);

        expoEntity = (ExpoEntity) getIntent().getExtras().getSerializable("expoEntity");

        empty = (TextView)findViewById(R.id.txtNoSponsor);
        emptyFound = (TextView)findViewById(R.id.txtNoSponsorFound);

        showBannerAds(mStore.get("selected_expo_id", ""));

        listView1 = (ListView) findViewById(R.id.gridView1);
        sponsors = new ArrayList<Map<String, String>>();
        sponsors.clear();

        // Replaces the empty list created just above with the rows returned for the selected expo;
        // the adapter also receives the stored end user id.
        sponsors = dbSponsers.getSponsers(mStore.get("selected_expo_id", ""), "1");
        spAdapter = new SponsorsAdapter(mStore.get("end_user_id", ""), mContext, sponsors);
        listView1.setAdapter(spAdapter);

        // The empty view is attached only when no sponsors loaded at creation time, so the "no
        // sponsor" text appears only in that case.
        if (spAdapter.isEmpty())
            listView1.setEmptyView(empty);

        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgSearch = (ImageView) findViewById(R.id.ImgSearch);

        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
        imgSearch.setVisibility(View.GONE);

        tvHeader.setText("Sponsors");
        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);

        rlheader = (RelativeLayout) findViewById(R.id.rl_header);


        // Hides the soft keyboard before closing; getCurrentFocus() can return null when nothing
        // has focus, and the resulting exception is caught so finish() still runs.
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                } catch (Exception e) {
                    e.printStackTrace();
                }


                finish();

            }
        });

        if (!mStore.get("end_user_type", "1").equals("1")) {
        }

    }

    protected void onResume() {

        super.onResume();

        // Exceptions from setTheme that it does not catch itself, such as Color.parseColor
        // rejecting a malformed color string, are caught here so a bad theme value cannot crash
        // the screen on resume.
        try {
            setTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Of the keys read here, only drawer_icon_color, event_detail_page_header_bg_color and
     * event_detail_page_header_text_color reach a view; each one left empty or absent keeps the
     * layout's default look.
     */
    private void setTheme() {
        try {

            Res res = new Res(mContext.getResources());


            ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);

            // Prefixing with "" turns a null theme into the text "null", which JSONObject rejects
            // with a JSONException, caught at the end so no colors change.
            String colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
            Log.d(EventListFragment.class.getSimpleName(), "Devon===" + colorString);

            JSONObject jsonObj = new JSONObject(colorString);

            String headerBgColor = "", headerTxtColor = "", headerIconColor="";


            if (jsonObj.has("event_detail_page_subtab_header_bg_color")) {
                String subHeaderBgColor = "" + jsonObj.getString("event_detail_page_subtab_header_bg_color");

            }
            if (jsonObj.has("event_detail_page_subtab_header_text_color")) {
                String subHeaderTxtColor = "" + jsonObj.getString("event_detail_page_subtab_header_text_color");

            }
            if (jsonObj.has("list_bg_color")) {
                String sessionListBgColor = "" + jsonObj.getString("list_bg_color");

            }
            if (jsonObj.has("list_txt_color")) {
                String sessionListTxtColor = "" + jsonObj.getString("list_txt_color");

            }
            if (jsonObj.has("list_subtxt_color")) {
                String sessionListSubTxtColor = "" + jsonObj.getString("list_subtxt_color");

            }
            if (jsonObj.has("button_bg_color")) {
                String donebuttonBgColor = "" + jsonObj.getString("button_bg_color");

            }
            if (jsonObj.has("button_bg_color_active")) {
                String donebuttonActiveBgColor = "" + jsonObj.getString("button_bg_color_active");

            }
            if (jsonObj.has("button_text_color")) {
                String donebuttonTxtColor = "" + jsonObj.getString("button_text_color");

            }
            if (jsonObj.has("button_text_color_active")) {
                String donebuttonActiveTxtColor = "" + jsonObj.getString("button_text_color_active");

            }
            if (jsonObj.has("session_strip_color")) {
                String sessionStrip = "" + jsonObj.getString("session_strip_color");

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


            if (!headerIconColor.equals("")) {
                try {
                    // The icon drawn with drawer_icon_color is R.drawable.home_menu, and it
                    // replaces the back arrow image, not the hidden home image.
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

            // Kept in its own try so a missing common theme or a missing error_text_color key,
            // which makes getString throw, leaves the header colors that were already applied in
            // place.
            try {

                String commonTheme = mStore.get("common_theme", "");

                JSONObject jsonObjCommon = new JSONObject(commonTheme);
                String errorTextColor = "" +jsonObjCommon.getString("error_text_color");
                if (!errorTextColor.equals("")) {
                    emptyFound.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(errorTextColor)));
                    empty.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(errorTextColor)));
                }


            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void onPause() {

        super.onPause();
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
        // Stops the rotation Timer so its thread no longer posts banner updates after the activity
        // is gone.
        if (t != null) {
            t.cancel();
            t = null;
        }
        super.onDestroy();
    }

    /**
     * Index of the banner the next tick will show; showBannerAds sets it and the rotation Runnable
     * advances it, so both share it.
     */
    int position = 0;
    Timer t;

    /**
     * Reuses the saved index from "ads_banner_lastindex" so the banner resumes where the last one
     * stopped; with no ads for the event the ad strip is hidden and no Timer starts.
     */
    public void showBannerAds(String eventId) {

        ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);

        mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);

        dbAds = new ModelAds(mContext);

        final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(eventId);

        if (alist.size() != 0) {
            ll_Ads.setVisibility(View.VISIBLE);

            AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);
            mViewPager.setAdapter(mCustomPagerAdapter);

            position = mStore.get("ads_banner_lastindex", 0);
            mViewPager.setCurrentItem(position, true);

            // Timer callbacks run on a background thread, so each tick posts to this Handler,
            // created on the calling thread, where the pager can be changed.
            final Handler handler = new Handler();
            // Rotates the banner, remembers the shown index and records an impression
            final Runnable Update = new Runnable() {
                // With 3 ads and a saved index of 1, the first tick shows ad 1 again, saves 1 and
                // logs its impression, then ticks show 2, and on reaching 3 the index resets to 0.
                public void run() {
                    Log.i("mViewPager.getCurrentItem()  " + mViewPager.getCurrentItem(), "alist.size()" + (alist.size() - 1));
                    try {

                        // Once position passes the last index (for example 3 with 3 ads), it
                        // wraps to 0 and jumps without animation so the pager does not scroll back
                        // through every page.
                        if (position >= alist.size()) {
                            position = 0;

                            mViewPager.setCurrentItem(position, false);

                        } else {
                            Log.i("slid show", "start");
                            mViewPager.setCurrentItem(position, true);
                        }
                        mStore.set("ads_banner_lastindex", position);
                        // An impression is recorded on every tick for the ad at the index just
                        // shown, keyed by its "ads_banner_id".
                        Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    position++;
                }
            };

            // Cancels any previous Timer first so calling this again, for example from the update
            // broadcast, does not leave two rotations advancing the same position.
            if (t != null) {
                t.cancel();
            }
            t = new Timer();

            // The first tick waits 10000 ms, then ticks repeat every Globals.adsRollTime
            // milliseconds.
            t.schedule(new TimerTask() {

                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 10000L, Globals.adsRollTime);
        } else {
            ll_Ads.setVisibility(View.GONE);
        }

    }


    /**
     * When the intent's "updateAds" extra equals "updateAds", reloads the banner ads for the
     * selected expo, which also restarts the rotation Timer.
     */
    private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("updateAds");
            Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: " + message);
            if (message.equals("updateAds")) {
                showBannerAds(mStore.get("selected_expo_id", ""));
            }
        }
    };
}
