/*
 * Shows one session's details on a themed screen. onCreate reads the expo, session id, filter date
 * and optional header text from the launching intent, then sets up the header and the local
 * database models. Each onResume recolors the header from the stored expo theme, puts in a new
 * SessionDetailsFragmentHotelShow built from those values and starts the banner-ad rotation. The
 * rotation uses a Timer whose ticks are posted to a main-thread Handler; each tick advances the
 * shared position field and saves it under "ads_banner_lastindex" in LocalStorage, so a later
 * banner setup starts at the same ad, and onPause cancels the Timer. LocalStorage also holds the
 * XPBASE_OF marker: "xpexpodetails" while this screen is shown, "xpdashboard" after back is
 * pressed.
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
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sromku.simple.fb.SimpleFacebook;
import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.AdsAdapter;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExhibitor;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelMeeting;
import com.fenromex.xporience.db.ModelSessionRating;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.entities.TabsEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.ui.fragments.SessionDetailsFragmentHotelShow;
import com.fenromex.xporience.ui.fragments.XPMessageDialog;
import com.fenromex.xporience.ui.fragments.XProgressDialog;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.NonSwipeableViewPager;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionDetailsTabActivty extends XPBase{
    // Tabs data's array:
    public static ArrayList<TabsEntity> tabDataArray = new ArrayList<TabsEntity>();

    int defaultSelection = 0;
    /**
     * Index of the next banner ad to show; showBannerAds loads it from storage, each timer tick
     * increments it, and onPause resets it to 0.
     */
    int position = 0;
    public LocalStorage mStore;
    ModelAllFavorites dbAllFavorite;
    ModelExhibitor dbexhibitor;
    ModelMeeting dbMeeting;
    private Context mContext;
    private TextView tvHeader;
    private ImageView imgHome, imgBack, imgSearch;
    private RelativeLayout rlheader;
    Handler handler;
    /**
     * Static counter shared by all instances.
     */
    public static int count = 0;
    private ModelExpo dbExpo;
    private String sessionId = "";
    private String filterdate = "";
    public ExpoEntity expoEntity;
    public XProgressDialog mDlg;
    NonSwipeableViewPager mViewPager;
    /**
     * Drives the banner rotation; showBannerAds cancels and replaces it, and onPause cancels it.
     */
    Timer t;
    ModelSessionRating dbSessionRating;
    /**
     * Static and reassigned in both onCreate and onResume, so it holds the instance bound to the
     * most recently created or resumed activity; onActivityResult forwards results to it.
     */
    public static SimpleFacebook mSimpleFacebook;
    ImageView imgplay;
    private Map<String, String> sessionMap;
    ModelAds dbAds;
    LinearLayout ll_Ads;

    /**
     * Stays empty when the intent has no "headerText" extra, and is passed to the fragment either
     * way.
     */
    String headerText = "";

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
        // Only requests a garbage collection; the runtime may ignore it.
        System.gc();
    }

    @Override
    protected void onDestroy() {
        Log.i("------>>", "TabActivity ondestroy()");
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything else because both the back handler and onResume read from it.
        mStore = new LocalStorage(this);
        // Applies the base hotel style before the layout inflates; the per-expo colors are applied
        // later by setTheme() in onResume.
        setTheme(R.style.hotel);
        setContentView(R.layout.activity_holder);
        mContext = this;

        if (mContext == null) {
            mContext = getApplicationContext();
        }
        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgSearch = (ImageView) findViewById(R.id.ImgSearch);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
        // The header shows only the back button; search and home are hidden.
        imgSearch.setVisibility(View.GONE);
        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);
        rlheader = (RelativeLayout) findViewById(R.id.rl_header);

        this.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no view has focus, getCurrentFocus() returns null and the call throws; the
                // catch lets finish() still run.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
        dbAllFavorite = new ModelAllFavorites(mContext);
        dbSessionRating = new ModelSessionRating(mContext);
        dbexhibitor = new ModelExhibitor(mContext);
        dbMeeting = new ModelMeeting(mContext);
        dbExpo = new ModelExpo(mContext);

        // The expoEntity extra is required: expoEntity is dereferenced a few lines below and in
        // every onResume.
        Bundle b = getIntent().getExtras();
        expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
        sessionId = b.getString("sessionId");
        filterdate = b.getString("filterdate");

        // With the extra "Booth", for example, the title becomes "Booth Details"; without it the
        // title falls back to "Session Details".
        if (getIntent().getExtras().containsKey("headerText")) {
            headerText = b.getString("headerText");
            tvHeader.setText(headerText+" Details");
        }
        else
            tvHeader.setText("Session Details");

        sessionMap = (Map<String, String>) b.getSerializable("map");

        Log.i("################### ", "expoEntity.getExpoId()=========>" + expoEntity.getExpoId());
        dbAds = new ModelAds(mContext);
        Map<String, String> adMap = dbAds.getFullAds(expoEntity.getExpoId());

        if (adMap != null && !adMap.isEmpty()) {
        }

        // Marks this screen as the active base screen; onBackPressed switches the marker to
        // "xpdashboard".
        mStore.set(Globals.XPBASE_OF, "xpexpodetails");
        mSimpleFacebook = SimpleFacebook.getInstance(this);
    }

    private void showFullAds(final Map<String, String> adMap) {
        ImageLoader imLoader = new ImageLoader(mContext);
        // The dialog uses a full-screen theme with no title bar; it is cancelable, so back also
        // closes it.
        final Dialog d = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar);
        d.getWindow().getWindowManager();
        d.setContentView(R.layout.ads_dialog);

        d.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.t3));

        d.setCancelable(true);
        ImageView imClose = (ImageView) d.findViewById(R.id.imageView2);
        ImageView imAds = (ImageView) d.findViewById(R.id.imageView1);

        Log.i("@@@@@@@@@@@@@@@", "adsId====>" + adMap.get("ads_banner_id"));
        // Records an impression for this banner id with flag false when the dialog opens; a tap on
        // the image records it again with flag true.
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
                    Utils.updateImpressionDB(mContext, adMap.get("ads_banner_id"), true);
                    // If the map has no "link", trim() throws and the catch closes the dialog
                    // without opening anything.
                    String url = "" + adMap.get("link").trim();
                    if (!("" + url).equals("")) {
                        d.dismiss();
                        if (!url.startsWith("https://") && !url.startsWith("http://")) {
                            url = "http://" + url;
                        }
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


    /**
     * Uploads locally stored changes in two passes: session ratings for the selected expo, then
     * favorites. Each pass runs only if it has rows and the network check at the start succeeded.
     */
    protected void syncUnsyncedData() {

        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
        ArrayList<Map<String, String>> actionIdAndIsFavList = new ArrayList<Map<String, String>>();

        actionIdAndIsFavList = dbSessionRating.getUnSyncedRating(mStore.get("selected_expo_id", ""));

        Log.i("-------> sessionIdAndIsRatingList.size()", "sessionIdAndIsRatingList.size()====>" + actionIdAndIsFavList.size());
        if (actionIdAndIsFavList.size() > 0 && isnet) {
            // The list sent here is the unsynced ratings list, despite the variable name; the
            // favorites query reuses the same variable below.
            Utils.syncUnSyncedSessionRating(mContext, mStore.get("end_user_id", ""), mStore.get("selected_expo_id", ""), actionIdAndIsFavList, Utils.getsecuritykey1(mContext));
        }

        actionIdAndIsFavList = new ArrayList<Map<String, String>>();
        actionIdAndIsFavList = dbAllFavorite.getUnSyncedFavExpoId_FavType();
        Log.i("-------> actionIdAndIsFavList.size()", "expoIdAndFavTypeList.size()====>" + actionIdAndIsFavList.size());
        if (actionIdAndIsFavList.size() > 0 && isnet) {
            Utils.syncParticularUnSyncedFav2(mContext, mStore.get("end_user_id", ""), actionIdAndIsFavList, Utils.getsecuritykey1(mContext));
        }
    }


    /**
     * Returns its argument unchanged.
     */
    public String mflag(String ss) {
        return ss;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            Log.i("------>>", "TabActivity exhibitor details onpause()");
            // Resetting here does not decide where the rotation restarts; showBannerAds reloads
            // position from "ads_banner_lastindex" on the next resume.
            position = 0;
            if (t != null) {
                // Stops further ticks so the Handler does not move the pager while the activity is
                // paused.
                t.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs before the fragment is placed; setTheme catches its own failures, so a bad
            // theme does not leave the screen without its session content.
            setTheme();

            mStore.set(Globals.XPBASE_OF, "xpexpodetails");
            // Re-fetched on every resume so that the static field refers to this activity again.
            mSimpleFacebook = SimpleFacebook.getInstance(this);

            // A new fragment is built on every resume, so returning to this screen reloads the
            // session content from the extras kept since onCreate.
            SessionDetailsFragmentHotelShow newFragment = new SessionDetailsFragmentHotelShow(expoEntity, sessionId, filterdate, headerText);


            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Replace, not add, so repeated resumes never stack several fragments in the same
            // container.
            transaction.replace(android.R.id.tabcontent, newFragment);
            transaction.commit();
            // Called last, after the fragment is placed; any exception in this block is caught so
            // the resume itself still completes.
            showBannerAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTheme() {
        try {
            String colorString = "";
            Res res = new Res(mContext.getResources());


            ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
            // Prefixing "" turns a null theme into the text "null". new JSONObject then throws
            // JSONException, which is caught below and leaves the default style colors in place.
            colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
            Log.d(EventListFragment.class.getSimpleName(), "Theme===" + colorString);

            JSONObject jsonObj = new JSONObject(colorString);
            String headerBgColor = "", headerTxtColor = "", headerIconColor = "";

            // The variables below are read but not used.
            String subTabHeaderBgColor = "", subTabHeaderTxtColor = "", listBgColor = "", listTxtColor = "",
                    listSubTxtColor = "", btnBgColor = "", btnBgColorActive = "", btnTxtColor = "", btnTxtColorActive = "", sessionStripColor = "";

            if (jsonObj.has("event_detail_page_subtab_header_bg_color")) {
                subTabHeaderBgColor = "" + jsonObj.getString("event_detail_page_subtab_header_bg_color");
            }
            if (jsonObj.has("event_detail_page_subtab_header_text_color")) {
                subTabHeaderTxtColor = "" + jsonObj.getString("event_detail_page_subtab_header_text_color");
            }
            if (jsonObj.has("list_bg_color")) {
                listBgColor = "" + jsonObj.getString("list_bg_color");
            }
            if (jsonObj.has("list_txt_color")) {
                listTxtColor = "" + jsonObj.getString("list_txt_color");
            }
            if (jsonObj.has("list_subtxt_color")) {
                listSubTxtColor = "" + jsonObj.getString("list_subtxt_color");
            }
            if (jsonObj.has("button_bg_color")) {
                btnBgColor = "" + jsonObj.getString("button_bg_color");
            }
            if (jsonObj.has("button_bg_color_active")) {
                btnBgColorActive = "" + jsonObj.getString("button_bg_color_active");
            }
            if (jsonObj.has("button_text_color")) {
                btnTxtColor = "" + jsonObj.getString("button_text_color");
            }
            if (jsonObj.has("button_text_color_active")) {
                btnTxtColorActive = "" + jsonObj.getString("button_text_color_active");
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

            if (!headerIconColor.equals("")) {

                try {
                    // Recolors the home_menu drawable with the theme color and places the result
                    // on the back button; a failure here is caught locally so the header colors
                    // below are still applied.
                    Bitmap mFinalBitmap = Utils.changeImageColor(mContext, R.drawable.home_menu, headerIconColor);
                    imgBack.setImageBitmap(mFinalBitmap);
                } catch (Exception e4) {
                    e4.printStackTrace();
                }

            }
            if (!headerBgColor.equals("")) {
                // Color.parseColor takes "#RRGGBB" or "#AARRGGBB". Any other text throws an
                // IllegalArgumentException, which is caught below.
                rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(headerBgColor)));
            }
            if (!headerTxtColor.equals("")) {
                tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(headerTxtColor)));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    //Ads//
    private void showBannerAds() {

        // Banner ads come from the local database for the current expo; with none, the ad strip is
        // hidden and no timer starts.
        final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(expoEntity.getExpoId());
        ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
        if (alist.size() != 0) {
            ll_Ads.setVisibility(View.VISIBLE);
            AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);
            mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
            mViewPager.setAdapter(mCustomPagerAdapter);
            // Restores the index last saved by any run of the rotation. With three ads and a
            // stored index of 2, the pager opens on the third ad.
            position = mStore.get("ads_banner_lastindex", 0);
            mViewPager.setCurrentItem(position, true);

            // Created on the main thread, so the posted Runnable can touch the ViewPager, which a
            // Timer thread must not do.
            final Handler handler = new Handler();
            // Rotates the banner pager and records an impression for the shown ad
            final Runnable Update = new Runnable() {
                @Override
                public void run() {
                    Log.i("mViewPager.getCurrentItem()  " + mViewPager.getCurrentItem(), "alist.size()" + (alist.size() - 1));
                    try {

                        // Wraps around after the last ad. With three ads, the tick that sees
                        // position 3 jumps without animation to ad 0, saves 0, records ad 0's
                        // impression and leaves position at 1. Earlier ticks animate forward
                        // instead.
                        if (position >= alist.size()) {
                            position = 0;
                            mViewPager.setCurrentItem(position, false);
                        } else {
                            Log.i("slid show", "start");
                            mViewPager.setCurrentItem(position, true);
                        }
                        mStore.set("ads_banner_lastindex", position);
                        // Counts an impression for each ad every time a tick lands on it,
                        // including the wrap-around tick.
                        Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Incremented outside the try, so the index still advances when a tick throws.
                    position++;
                }
            };

            // Stops any earlier timer first, so a repeated call from onResume or the broadcast
            // receiver never leaves two timers moving the same pager.
            if (t != null) {
                t.cancel();
            }
            t = new Timer();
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

    //Ads//

    /**
     * Show Progress Dialog.
     */
    public void showProgressDialog() {
        // Not cancelable, so the user cannot dismiss it; it stays until hideProgressDialog is
        // called.
        mDlg = XProgressDialog.getInstance("Please Wait...");
        mDlg.setCancelable(false);
        mDlg.show(getSupportFragmentManager(), "PROGRESS_D");
    }

    /**
     * Hide Progress Dialog.
     */
    @Override
    public void hideProgressDialog() {
        // Dismisses only the most recently shown dialog; if showProgressDialog was called twice,
        // the earlier dialog's reference is lost.
        if (mDlg != null) {
            mDlg.dismiss();
        }
    }

    /**
     * Show Message Dialog.
     */
    @Override
    public void showMessage(XPMessageDialog.DIALOG_TYPE type, String title, String msg) {
        XPMessageDialog x = XPMessageDialog.getInstance(type, title, msg);
        x.show(getSupportFragmentManager(), "SHOW_MESSAGE");
    }

    /**
     * Start New Activity and keep alive the current activity.
     */
    @Override
    public void startActivityAndKeep(Class<?> cls) {
        Intent i = new Intent(this, cls);
        startActivity(i);
    }

    @Override
    public void startActivity(Class<?> cls) {
        Intent i = new Intent(this, cls);
        startActivity(i);
        // Unlike startActivityAndKeep, this one finishes the current screen, so back does not
        // return here.
        finish();
    }

    @Override
    public void onBackPressed() {
    super.onBackPressed();
        finish();
        Log.i("222222", "<<<<<<---------- first back pressed ------->>>>>>");
        // Runs after finish(), telling the base screen logic that the dashboard is active again.
        mStore.set(Globals.XPBASE_OF, "xpdashboard");
    }

    Runnable runnable;
    private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("updateAds");
            Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: " + action);
            // Only the extra value "updateAds" triggers a rebuild; showBannerAds then reloads the
            // ad list and restarts the timer.
            if (action.equals("updateAds")) {
                showBannerAds();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the static Facebook instance, which handles the
        // results of its own login and share flows.
        mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
    }
}
