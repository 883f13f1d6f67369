/*
 * Shows one sponsor's details, built from a string map passed in the launching intent, along with
 * ad banners and a share dialog. onCreate reads the extras, sets up the banner area and an
 * optional full-screen ad, binds the views and wires their click handlers. onResume then fills the
 * favourite toggle, title, company, description and website from the same map, and calls setTheme
 * to apply stored colours and load the logo. Banner rotation runs on a Timer that posts to a UI
 * Handler; the two share the position field and the stored "ads_banner_lastindex", and the timer
 * is cancelled whenever banners are rebuilt and in onDestroy. Sharing goes either through
 * SimpleFacebook, logging in first when no session exists, or through ACTION_SEND intents aimed at
 * specific apps.
 */
package com.fenromex.xporience.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.AdditionalAddsAdapter;
import com.fenromex.xporience.adapters.AdsAdapter;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelNews;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NonSwipeableViewPager;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SponsorsDetailsActivity extends XPBase {


    TextView tvTitle, tvDate, tvDesc, tvComp, tvWebSite;
    LinearLayout llWebsite;
    WebView wvDesc;
    ImageView img;
    ToggleButton bFav;
    /**
     * Sponsor record from the "map" extra. Keys read include "sponsor_id", "website",
     * "banner_image", "banner_logo", "company_name" and "full_ads". Values are mostly read as "" +
     * value, so a missing key yields the text "null" rather than null.
     */
    Map<String, String> stringList;
    LocalStorage mStore;
    ModelNews dbNews;
    ModelAds dbAds;
    ModelAllFavorites dbAllFavorites;
    File pictureFile;
    LinearLayout ll_Ads;
    /**
     * Built as "" + the map value, so an absent "banner_image" becomes "null". showBannerAds
     * therefore treats both "null" and blank as meaning there is no sponsor banner.
     */
    String sponsorBannerImage = "";
    String sponsorLink = "";
    /**
     * Index of the next banner page to show. showBannerAds seeds it from "ads_banner_lastindex",
     * and the rotation Runnable advances and wraps it.
     */
    int position = 0;
    NonSwipeableViewPager mViewPager;
    /**
     * Drives banner rotation. It is replaced on each showBannerAds call after the previous timer
     * is cancelled, and it is cancelled again in onDestroy.
     */
    Timer t;
    Context mContext;
    private ImageLoader imloader;
    private ImageView imgBack, imgSearch, imgHome;
    private TextView tvHeader;
    private RelativeLayout rlheader;
    ExpoEntity expoEntity;
    /**
     * Static, so one instance is shared by every instance of this activity. It is fetched again in
     * onCreate and onResume so that it is bound to this activity before use.
     */
    public static SimpleFacebook mSimpleFacebook;
    private String fromScope = "";

    /**
     * Rebuilds the banner area when an intent arrives whose "updateAds" extra is the string
     * "updateAds". It uses the expo id currently stored under "selected_expo_id".
     */
    private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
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
        mStore = new LocalStorage(this);
        // The theme is set before setContentView so that the inflated layout picks up its styles.
        setTheme(R.style.hotel);
        setContentView(R.layout.activity_sponsors_details);

        mContext = this;
        imloader = new ImageLoader(mContext);

        mSimpleFacebook = SimpleFacebook.getInstance(this);

        // The "expoEntity" extra is only the first value. onResume replaces it with the copy
        // stored under "expo_entity_data", and that copy is what sharing uses.
        Bundle b = getIntent().getExtras();
        expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
        stringList = (Map<String, String>) b.getSerializable("map");
        fromScope = (String) b.get("fromScope");

        // Both ad calls read stringList, so the extras must be read first. showBannerAds also
        // needs mContext, which is set just above.
        showBannerAds(mStore.get("selected_expo_id", ""));
        showFullAds(mStore.get("selected_expo_id", ""), stringList);

        dbNews = new ModelNews(mContext);

        dbAllFavorites = new ModelAllFavorites(mContext);

        // share_image_text_GPLUS writes to the same file name under the same directory.
        File rootSdDirectory = Environment.getExternalStorageDirectory();
        pictureFile = new File(rootSdDirectory, "attachment.jpg");
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvDesc = (TextView) findViewById(R.id.tv_description);
        tvComp = (TextView) findViewById(R.id.tv_cmp);
        tvWebSite = (TextView) findViewById(R.id.tv_website);
        llWebsite = (LinearLayout) findViewById(R.id.ll_website);
        wvDesc = (WebView) findViewById(R.id.wvdescription);
        img = (ImageView) findViewById(R.id.imageView1);
        bFav = (ToggleButton) findViewById(R.id.btn_favourite);
        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgSearch = (ImageView) findViewById(R.id.ImgSearch);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
        imgSearch.setVisibility(View.GONE);
        tvHeader.setText(fromScope + " Details");
        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);
        rlheader = (RelativeLayout) findViewById(R.id.rl_header);

        // Hides the soft keyboard before finishing. When no view has focus, getCurrentFocus
        // returns null and the call throws; the catch swallows it, so finish still runs.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
        ImageView imgShare = (ImageView) findViewById(R.id.img_share3);
        imgShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ShareFragmentDialog();
            }
        });


        bFav.setFocusable(false);

        // Guests cannot keep favourites: the toggle is forced back off and a login prompt is
        // shown. For other users it stores "1" when checked and "0" when unchecked under type
        // "news", keyed by the selected expo and the sponsor's "sponsor_id"; onResume reads the
        // same three values back.
        bFav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
                    if (bFav.isChecked()) {
                        String isFav = "1";
                        Log.i("mListItemsDummy id-- ", "updated");


                        dbAllFavorites.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "news", stringList.get("sponsor_id"), isFav);

                    } else {
                        Log.i("mListItemsDummy id-- ", "updated");
                        String isFav = "0";

                        dbAllFavorites.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "news", stringList.get("sponsor_id"), isFav);
                    }
                } else {
                    bFav.setChecked(false);
                    Utils.confirmationDialog(mContext,
                            getResources().getString(
                                    R.string.login_text),
                            "login");
                }
            }
        });

        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String url = "" + stringList.get("website");

                Log.i("sponsor--pos----??>>>", "urll-->>" + stringList.get("website"));
                if (!("" + url).equals("")) {

                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;

                    Log.i("sponsor--pos----??>>>", "urll-->>" + url);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + url));
                    mContext.startActivity(browserIntent);
                }
            }
        });


        // Uses the same URL handling as the logo, but checks connectivity first and shows a toast
        // when offline. Any exception from starting the browser, such as no app being able to
        // handle the intent, is caught and printed.
        llWebsite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    if (Utils.checkeInternetConnection(mContext)) {
                        String url = "" + stringList.get("website");

                        Log.i("sponsor--pos----??>>>", "urll-->>" + stringList.get("website"));
                        if (!("" + url).equals("")) {
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;

                            Log.i("sponsor--pos----??>>>", "urll-->>" + url);
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + url));
                            mContext.startActivity(browserIntent);
                        }

                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        });

    }

    /**
     * Chooses what fills the banner pager: the sponsor's own banner when the map has one,
     * otherwise the expo's banner ads for eventId rotating on a timer. Any running timer is
     * cancelled first, so a repeat call from the broadcast receiver does not leave two timers
     * advancing the same pager.
     */
    public void showBannerAds(String eventId) {

        Log.d(SponsorsDetailsActivity.class.getSimpleName(), "Banner image=" + stringList.toString());
        sponsorBannerImage = "" + stringList.get("banner_image");
        sponsorLink = "" + stringList.get("link");
        Log.d(SponsorsDetailsActivity.class.getSimpleName(), "Banner image=" + sponsorBannerImage + " data=" + sponsorLink);
        if (t != null) {
            t.cancel();
        }
        // With no sponsor banner, it falls back to the stored banner ads. If there are none, the
        // ad area is hidden and no timer is started.
        if (sponsorBannerImage.trim().equals("null") || sponsorBannerImage.trim().equals("")) {

            ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
            mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
            dbAds = new ModelAds(mContext);
            final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(eventId);
            if (alist.size() != 0) {
                ll_Ads.setVisibility(View.VISIBLE);
                AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);
                mViewPager.setAdapter(mCustomPagerAdapter);
                // Starts from the index saved by the last rotation, so the ad sequence carries on
                // across screens instead of restarting at the first ad.
                position = mStore.get("ads_banner_lastindex", 0);
                mViewPager.setCurrentItem(position, true);


                // The Handler is bound to the thread running showBannerAds, which is the UI thread
                // when called from onCreate. Page changes therefore happen there and not on the
                // Timer's own thread.
                final Handler handler = new Handler();
                // advances the banner pager on the UI thread and records the impression
                Runnable Update = new Runnable() {
                    // With 3 ads and a saved index of 2, the first tick shows page 2 again, stores
                    // 2, records its impression and moves position to 3. The next tick wraps to
                    // page 0, stores 0 and moves position to 1.
                    public void run() {
                        Log.i("mViewPager.getCurrentItem()  " + mViewPager.getCurrentItem(), "alist.size()" + (alist.size() - 1));
                        try {
                            // The counter wraps to 0 once it passes the last index, jumping back
                            // without animation; with 3 ads it wraps when it reaches 3.
                            if (position >= alist.size()) {
                                position = 0;
                                mViewPager.setCurrentItem(position, false);

                            } else {
                                Log.i("slid show", "start");
                                mViewPager.setCurrentItem(position, true);

                            }
                            // Saved on each tick so that the next showBannerAds call, here or on
                            // another screen, resumes at this ad.
                            mStore.set("ads_banner_lastindex", position);

                            // Counts an impression for the ad now shown. The surrounding catch
                            // keeps a failure here from escaping the Runnable on the UI thread,
                            // and the increment after it still runs.
                            Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Advanced after the update, so position always names the page the next
                        // tick will show.
                        position = position + 1;
                    }
                };

                t = new Timer();

                // The first tick comes after 10 seconds, then one every Globals.adsRollTime
                // milliseconds. Each tick only posts Update to the handler.
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(Update);
                    }
                }, 10000, Globals.adsRollTime);

            } else {
                ll_Ads.setVisibility(View.GONE);
            }
        } else {
            //sponsor banner image
            ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
            mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);

            ll_Ads.setVisibility(View.VISIBLE);
            // The sponsor banner is shown as a single-page pager built from the whole sponsor map.
            // No timer is created here, so rotation stays stopped after the cancel above.
            ArrayList<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
            tempList.add(stringList);
            AdditionalAddsAdapter mCustomPagerAdapterAdditional = new AdditionalAddsAdapter(this, tempList, "sponsor");
            mViewPager.setAdapter(mCustomPagerAdapterAdditional);
            mViewPager.setCurrentItem(position, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {


            setTheme();
            Log.i("onresume news  details -- ", "");
            String serializedDataFromPreference = mStore.get("expo_entity_data", "");
            expoEntity = ExpoEntity.create(serializedDataFromPreference);
            dbNews.open();
            mSimpleFacebook = SimpleFacebook.getInstance(this);

            //set values
            // The toggle shows the stored favourite state, kept under type "news" as the click
            // listener stores it; only "1" counts as a favourite.
            String fav = dbAllFavorites.getFavStatus(mStore.get("selected_expo_id", ""), "news", stringList.get("sponsor_id"));
            if (fav.equals("1")) {
                bFav.setChecked(true);
            } else {
                bFav.setChecked(false);
            }
            // The title comes from "sponsor_type". If it contains "sponsors" in any case, the
            // exact text "Sponsors" is replaced with "Sponsor", so "Gold Sponsors" becomes "Gold
            // Sponsor". A missing or empty type hides the title.
            String spon = "Sponsors";
            String sponsorsTitle = "" + stringList.get("sponsor_type");
            if (stringList.get("sponsor_type") != null && !sponsorsTitle.equals("")) {
                tvTitle.setVisibility(View.VISIBLE);
                if (sponsorsTitle.toLowerCase().contains(spon.toLowerCase())) {
                    sponsorsTitle = sponsorsTitle.replace(spon, "Sponsor");
                }
                tvTitle.setText(sponsorsTitle);

            } else {
                tvTitle.setVisibility(View.GONE);
            }
            Log.d("Alex Sponsor list=", stringList.toString());
            if (!("" + stringList.get("company_name")).equals("")) {
                tvComp.setVisibility(View.VISIBLE);
                tvComp.setText("" + stringList.get("company_name"));
            } else {
                tvComp.setVisibility(View.GONE);
            }

            // Wraps the description in justified 14px body text. The description goes in as the %s
            // argument, so any % inside it is not read as a format code.
            String htmlText = "<html><body style=\"text-align:justify;font-size:14px\"> %s </body></Html>";


            // Line breaks become <br>. "\r\n" is collapsed to "\n" before any lone "\r" is
            // replaced, so "a\r\nb" yields a single break, "a<br>b", not two.
            String desc = "" + stringList.get("sponser_desc");
            if (desc.contains("\r")) {
                desc = desc.replace("\r\n", "\n").replace("\r", "<br>");
            }
            if (desc.contains("\n")) {
                desc = desc.replace("\n", "<br>");
            }
            // The plain TextView gets the parsed HTML but is hidden; the WebView below is what
            // displays the description.
            tvDesc.setText(Html.fromHtml(desc));
            tvDesc.setVisibility(View.GONE);
            wvDesc.loadData(String.format(htmlText, desc), "text/html", "UTF-8");
            if (stringList.get("website") == null || ("" + stringList.get("website")).equals("")) {
                llWebsite.setVisibility(View.GONE);

            } else {
                llWebsite.setVisibility(View.VISIBLE);
                String url = "" + stringList.get("website");

                Log.i("sponsor--pos----??>>>", "urll-->>" + stringList.get("website"));
                if (!("" + url).equals("")) {
                    // remove http or https

                    try {
                        if (url.startsWith("http://")) {
                            url = url.replace("http://", "");
                        } else if (url.startsWith("https://")) {
                            url = url.replace("https://", "");
                        }
                        if (url.endsWith("/")) {
                            url = url.substring(0, (url.length() - 1));
                        }
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                    Log.i("sponsor--pos----??>>>", "urll-->>" + url);
                    tvWebSite.setText(url);
                }

            }

        } catch (SQLException sql_e) {
            sql_e.printStackTrace();
        }
    }

    /**
     * Applies the selected expo's theme JSON from ModelExpoTheme. "drawer_icon_color" tints the
     * back icon, and the detail-page header background and text colours are applied to the header
     * bar and title. It then loads the sponsor logo. Each colour is optional, and an empty value
     * leaves the default.
     */
    private void setTheme() {
        try {
            Res res = new Res(mContext.getResources());
            //accessing theme from local db
            ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
            String colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
            Log.d(EventListFragment.class.getSimpleName(), "Alex===" + colorString);
            JSONObject jsonObj = new JSONObject(colorString);

            String headerBgColor = "", headerTxtColor = "", subHeaderBgColor = "", subHeaderTxtColor = "", listBgColor = "", listTxtColor = "", listSubTxtColor = "", btnBgColor = "", btnBgColorActive = "", btntxtcolor = "", btntxtcoloractive = "", sessionStripColor = "", headerIconColor = "";
            if (jsonObj.has("event_detail_page_subtab_header_bg_color")) {
                subHeaderBgColor = "" + jsonObj.getString("event_detail_page_subtab_header_bg_color");

            }
            if (jsonObj.has("event_detail_page_subtab_header_text_color")) {
                subHeaderTxtColor = "" + jsonObj.getString("event_detail_page_subtab_header_text_color");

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
                btntxtcolor = "" + jsonObj.getString("button_text_color");

            }
            if (jsonObj.has("button_text_color_active")) {
                btntxtcoloractive = "" + jsonObj.getString("button_text_color_active");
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

            // Recolours the home_menu drawable and sets it on the back button. A failure leaves
            // the existing image in place and is only printed.
            if (!headerIconColor.equals("")) {
                try {
                    Bitmap mFinalBitmap = Utils.changeImageColor(mContext, R.drawable.home_menu, headerIconColor);
                    imgBack.setImageBitmap(mFinalBitmap);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }

            //sub header background
            if (!headerBgColor.equals("")) {

                // Color.parseColor throws IllegalArgumentException for a malformed colour. The
                // outer catch takes it, which also skips the logo loading further down; a theme
                // string that is not valid JSON skips it the same way.
                rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(headerBgColor)));

            }

            //sub header text
            if (!headerTxtColor.equals("")) {
                tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(headerTxtColor)));
            }

            // The logo is chosen in this order: the sponsor's "banner_logo", then
            // "sponsor_default_image" from the stored common theme JSON, then an empty URL so that
            // only the thumbnail placeholder shows. If the common theme lacks that key, getString
            // throws and no image call is made at all.
            if (stringList.get("banner_logo") != null && !("" + stringList.get("banner_logo")).equals("")) {
                imloader.DisplayImage("" + stringList.get("banner_logo"), img, R.drawable.thumbnail);
            } else {
                try {
                    String commonTheme = mStore.get("common_theme", "");
                    JSONObject jsonObjCommon = new JSONObject(commonTheme);

                    String sponsorDefaultImg = "" + jsonObjCommon.getString("sponsor_default_image");
                    if (!sponsorDefaultImg.equals("")) {
                        imloader.DisplayImage(sponsorDefaultImg, img, R.drawable.thumbnail);
                    } else {
                        imloader.DisplayImage("", img, R.drawable.thumbnail);
                    }

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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
        // Stops the analytics started in onStart, pairing the two calls for each visible period.
        super.onStop();

        Utils.stopAnalytics(this);
        System.gc();
    }

    @Override
    protected void onDestroy() {
        // Stops the banner timer so it no longer posts updates to the views of a finished
        // activity.
        if (t != null) {
            t.cancel();
        }
        super.onDestroy();
    }

    public void ShareFragmentDialog() {


        LocalStorage mLocalStorage = new LocalStorage(this);
        String userName;
        if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser"))
            userName = mLocalStorage.get("end_user_name", "");
        else
            userName = "I have";
        final String title = getResources().getString(R.string.app_name_sha);
        final String description = userName + " viewed " + stringList.get("company_name") + " from "
                + expoEntity.getExpoName() + " using " + getResources().getString(R.string.app_name_sha) + " ";
        final String image = "" + expoEntity.getExpoLogo();
        final String caption = "More info:" + expoEntity.getWebsiteUrl();
        final String link = "" + expoEntity.getWebsiteUrl();
        // msg appends the caption carrying the expo website; the Twitter text below stops after
        // the expo name.
        final String msg = userName + " viewed " + stringList.get("company_name") + " from " + expoEntity.getExpoName() + " using " + getResources().getString(R.string.app_name_sha) + " " + caption;
        final String msgTw = userName + " viewed " + stringList.get("company_name") + " from "
                + expoEntity.getExpoName();


        Log.i("image", "" + image);
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature is requested before setContentView, because Android requires window
        // features to be set before content is added.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.share);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));


        // One intent object is shared by all buttons. Each click dismisses the dialog before
        // filling it, so only one button fills it for each dialog shown.
        final Intent intent = new Intent(Intent.ACTION_SEND);


        ImageView imgFB, imgTweeter, imgGPlus, imgLinkedIn;


        imgFB = (ImageView) dialog.findViewById(R.id.ImageViewfb);
        imgTweeter = (ImageView) dialog.findViewById(R.id.ImageViewtw);
        imgGPlus = (ImageView) dialog.findViewById(R.id.imageViewgplus);
        imgLinkedIn = (ImageView) dialog.findViewById(R.id.imageViewlinkedin);
        TextView txtMsg = (TextView) dialog.findViewById(R.id.txtmsg);

        LinearLayout llApps = (LinearLayout) dialog.findViewById(R.id.llapps);
        if (!Utils.isAppInstalledOrNot(this, "com.twitter.android") &&
                !Utils.isAppInstalledOrNot(this, "com.google.android.apps.plus")
                && !Utils.isAppInstalledOrNot(this, "com.facebook.katana") &&
                !Utils.isAppInstalledOrNot(this, "com.linkedin.android")) {
            llApps.setVisibility(View.GONE);
            txtMsg.setVisibility(View.VISIBLE);
        } else {
            txtMsg.setVisibility(View.GONE);
            llApps.setVisibility(View.VISIBLE);
            if (!Utils.isAppInstalledOrNot(this, "com.twitter.android")) {
                imgTweeter.setVisibility(View.GONE);
            }
            if (!Utils.isAppInstalledOrNot(this, "com.google.android.apps.plus")) {
                imgGPlus.setVisibility(View.GONE);
            }
            if (!Utils.isAppInstalledOrNot(this, "com.facebook.katana")) {
                imgFB.setVisibility(View.GONE);
            }
            if (!Utils.isAppInstalledOrNot(this, "com.linkedin.android")) {
                imgLinkedIn.setVisibility(View.GONE);
            }


        }


        // The feed is stored in the field first so that onLoginListener can publish it after a
        // login. With an existing session it is published directly.
        imgFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                if (Utils.checkeInternetConnection(SponsorsDetailsActivity.this)) {
                    feed = new Feed.Builder().setMessage("").setName(title).setCaption(caption)
                            .setDescription(description)
                            .setPicture(image).setLink(link)
                            .build();
                    if (mSimpleFacebook.getSession() != null) {
                        Log.i("", "Logged in session not null");
                        mSimpleFacebook.publish(feed, true, onPublishListener);
                    } else {
                        Log.i("", "Logged insession Null");
                        mSimpleFacebook.login(onLoginListener);
                    }
                } else {


                    Utils.commonDialog(SponsorsDetailsActivity.this, getResources().getString(R.string.app_name_sha),
                            getResources().getString(R.string.no_internet), getResources().getString(R.string.ok),
                            "", "internet error");


                }
            }
        });
        imgTweeter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                if (Utils.checkeInternetConnection(SponsorsDetailsActivity.this)) {
                    intent.setType("text/plain");
                    intent.setPackage("com.twitter.android");
                    intent.putExtra(Intent.EXTRA_TEXT, msgTw);
                    startActivity(intent);
                } else {

                    Utils.commonDialog(SponsorsDetailsActivity.this, getResources().getString(R.string.app_name_sha),
                            getResources().getString(R.string.no_internet), getResources().getString(R.string.ok),
                            "", "internet error");
                }
            }
        });
        imgGPlus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (Utils.checkeInternetConnection(SponsorsDetailsActivity.this)) {

                    intent.setType("image/png");
                    intent.setPackage("com.google.android.apps.plus");
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    startActivity(intent);
                } else {

                    Utils.commonDialog(SponsorsDetailsActivity.this, getResources().getString(R.string.app_name_sha),
                            getResources().getString(R.string.no_internet), getResources().getString(R.string.ok),
                            "", "internet error");
                }
            }
        });
        imgLinkedIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (Utils.checkeInternetConnection(SponsorsDetailsActivity.this)) {
                    intent.setType("text/plain");
                    intent.setPackage("com.linkedin.android");
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    startActivity(intent);

                } else {
                    Utils.commonDialog(SponsorsDetailsActivity.this, getResources().getString(R.string.app_name_sha),
                            getResources().getString(R.string.no_internet), getResources().getString(R.string.ok),
                            "", "internet error");
                }
            }
        });


        dialog.show();
    }


    /**
     * Built by the Facebook button and read by onLogin, so it must be set before the login is
     * started.
     */
    Feed feed;

    /**
     * onThinking shows a progress dialog and every other callback hides it. onLogin then publishes
     * the pending feed.
     */
    OnLoginListener onLoginListener = new OnLoginListener() {
        @Override
        public void onFail(String reason) {
            Log.i("", "Logged in fail");

            hideProgressDialog();

        }

        @Override
        public void onException(Throwable throwable) {
            Log.i("", "Logged in except");
            hideProgressDialog();
        }

        @Override
        public void onThinking() {
            // show progress bar while login is happening
            showProgressDialog("Please wait...   ");
            Log.i("", "Logged in thinking..");

        }

        @Override
        public void onLogin() {
            Log.i("", "Logged in succ");

            hideProgressDialog();
            mSimpleFacebook.publish(feed, true, onPublishListener);

        }

        @Override
        public void onNotAcceptingPermissions(Permission.Type type) {
            hideProgressDialog();
        }
    };

    OnPublishListener onPublishListener = new OnPublishListener() {

        @Override
        public void onComplete(String postId) {
            Log.i("fb publish", "Published successfully. The new post id = " + postId);
        }
    };


    /**
     * Downloads the expo logo to "attachment.jpg" in external storage, deleting any earlier file
     * first, and copies it in 1024-byte chunks. Errors are only printed, and an error after the
     * file is created leaves it partly written. The finally block closes both streams and
     * disconnects.
     */
    public void share_image_text_GPLUS() {
        FileOutputStream fos = null;
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            File rootSdDirectory = Environment.getExternalStorageDirectory();
            File pictureFile = new File(rootSdDirectory, "attachment.jpg");
            if (pictureFile.exists()) {
                pictureFile.delete();
            }
            pictureFile.createNewFile();
            fos = new FileOutputStream(pictureFile);
            URL url = new URL(expoEntity.getExpoLogo());
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.connect();
            in = connection.getInputStream();
            byte[] buffer = new byte[1024];
            int size = 0;
            // read returns -1 at the end of the stream, so the loop stops on any non-positive
            // count.
            while ((size = in.read(buffer)) > 0) {
                fos.write(buffer, 0, size);
            }
            fos.close();
        } catch (Exception e) {
            System.out.print(e);
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
                System.out.print(e);
            }
            try {
                if (fos != null) fos.close();
            } catch (Exception e) {
                System.out.print(e);
            }
            if (connection != null) connection.disconnect();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to SimpleFacebook so that a login started from the share dialog can
        // complete.
        mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
    }

    public void showFullAds(String eventId, final Map<String, String> adMap) {
        dbAds = new ModelAds(mContext);
        if (adMap != null && !adMap.isEmpty() && !("" + adMap.get("full_ads")).equals("")) {
            ImageLoader imLoader = new ImageLoader(mContext);
            final Dialog d = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar);
            d.getWindow().getWindowManager();
            d.setContentView(R.layout.ads_dialog);
            d.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.t3));
            d.setCancelable(true);
            ImageView imClose = (ImageView) d.findViewById(R.id.imageView2);
            ImageView imAds = (ImageView) d.findViewById(R.id.imageView1);

            imLoader.DisplayImage("" + adMap.get("full_ads"), imAds, R.drawable.thumbnail);
            imClose.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    d.dismiss();
                }
            });
            imAds.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        // A missing "full_ads_link" makes trim throw, and the catch dismisses the
                        // dialog without opening anything. An empty link leaves the dialog open.
                        String url = "" + adMap.get("full_ads_link").trim();
                        if (!("" + url).equals("")) {
                            d.dismiss();
                            if (!url.startsWith("https://") && !url.startsWith("http://"))
                                url = "http://" + url;
                            Intent i = new Intent(
                                    Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            mContext.startActivity(i);
                        }
                    } catch (Exception exc) {
                        d.dismiss();
                        exc.printStackTrace();
                    }
                }
            });
            d.show();
        }

    }
}
