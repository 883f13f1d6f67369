/*
 * Shows one exhibitor's details as tabs. onCreate reads the expo, the exhibitor id and the
 * exhibitor map from the launching intent; when isExhibitor is empty, it asks the product and
 * document tables which extra tabs to build, and hands TabsPagerAdapter a copy of the resulting
 * tab list. setTheme then colours the header and tab strip from the expo's stored JSON theme and
 * binds the strip to the pager. On each resume, showBannerAds fills the bottom ad pager with
 * either the exhibitor's own banner or the expo's banners, which a Timer rotates until onPause
 * cancels it. A receiver registered in onCreate and removed in onDestroy appends the DOWNLOAD tab
 * when documents arrive later.
 */
package com.fenromex.xporience.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.fenromex.xporience.adapters.AdditionalAddsAdapter;
import com.fenromex.xporience.adapters.AdsAdapter;
import com.fenromex.xporience.custom.ViewPagerTabStrip;
import com.fenromex.xporience.db.ContactModel;
import com.fenromex.xporience.db.DocumentModel;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExhibitor;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelMeeting;
import com.fenromex.xporience.db.ModelSessionRating;
import com.fenromex.xporience.db.ProductModel;
import com.fenromex.xporience.entities.DocumentEntity;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.entities.TabsEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.ui.fragments.DownloadFragment;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.ui.fragments.ExhibitorDetailsFragment;
import com.fenromex.xporience.ui.fragments.ProductsFragment;
import com.fenromex.xporience.ui.fragments.XPMessageDialog;
import com.fenromex.xporience.ui.fragments.XProgressDialog;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.NonSwipeableViewPager;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tabbed detail screen for one exhibitor. The INFO tab is always built, and PRODUCTS and DOWNLOAD
 * tabs are added from the local database, DOWNLOAD also when the documents arrive. The header and
 * tab colours come from the selected expo's theme, and a banner strip sits below.
 */
public class ExhibitorDetailsTabActivity extends XPBase {

    private Context mContext;
    private ImageView imgSearch, imgHome, imgBack;


    /**
     * Indicator colour taken from the theme's session strip colour; it keeps this default when the
     * theme has none or fails to parse.
     */
    private int currentColor = 0xFF666666;

    /**
     * Static, fetched again in onCreate and onResume, and handed every activity result in
     * onActivityResult.
     */
    public static SimpleFacebook mSimpleFacebook;

    private TextView tvHeader;

    private RelativeLayout rlheader;
    /**
     * Static and overwritten by each new instance of this screen, so the document receiver reads
     * the adapter from this screen's own pager instead.
     */
    public static TabsPagerAdapter mAdapter;
    public static ViewPager viewPager;

    public static int count = 0;
    int defaultSelection = 0;

    LinearLayout ll_Ads;

    NonSwipeableViewPager mViewPager;

    public XProgressDialog mDlg;

    ModelExhibitor dbexhibitor;

    private TabPageIndicator mPageIndicator;
    private ViewPagerTabStrip tabs;
    int unReadMeetingCount = 0;
    /**
     * Index of the next expo banner to show. showBannerAds loads it from storage, each timer tick
     * advances it, and onPause resets it to 0.
     */
    int position = 0;
    public ExpoEntity expoEntity;
    private String exhiId = "";
    private String from = "";
    /**
     * Empty unless the intent supplies it; a non-empty value limits the screen to the INFO tab and
     * stops the receiver from adding DOWNLOAD.
     */
    private String isExhibitor = "";
    private String headerText = "";

    private ProductModel dbProduct;
    private DocumentModel docModel;
    private ContactModel mContactModel;

    ModelAds dbAds;

    /**
     * Exhibitor fields from the intent's "map" extra, passed to every tab fragment and read for
     * the exhibitor's own banner.
     */
    private Map<String, String> exhibMap;

    public LocalStorage mStore;

    /**
     * Static list rebuilt in each onCreate; the adapter keeps its own copy, so clearing this list
     * does not empty a pager already built.
     */
    public static ArrayList<TabsEntity> tabDataArray = new ArrayList<TabsEntity>();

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
        // Pairs with the registerReceiver at the end of onCreate, so the two calls must stay
        // matched.
        unregisterReceiver(docBroadcastReceiver);
        super.onDestroy();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStore = new LocalStorage(ExhibitorDetailsTabActivity.this);
        Log.i("#####==========>> ", "#####====expoEntity.getExpoId()==>" + mStore.get("selected_expo_id", ""));
        setTheme(R.style.hotel);
        setContentView(R.layout.activity_exhibitor_details_tab);
        mContext = ExhibitorDetailsTabActivity.this;

        if (mContext == null)
            mContext = getApplicationContext();

        tabs = (ViewPagerTabStrip) findViewById(R.id.tabs);
        rlheader = (RelativeLayout) findViewById(R.id.rl_header);
        dbAllFavorite = new ModelAllFavorites(mContext);
        dbSessionRating = new ModelSessionRating(mContext);
        dbexhibitor = new ModelExhibitor(mContext);
        dbMeeting = new ModelMeeting(mContext);
        dbExpo = new ModelExpo(mContext);
        dbProduct = new ProductModel(mContext);
        docModel = new DocumentModel(mContext);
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
                try {
                    // getCurrentFocus() returns null when no view has focus; the resulting
                    // exception is caught, so finish() still runs.
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });

        // Precondition: the intent carries extras "expoEntity", "exhibitorId" and "map";
        // expoEntity and exhibMap are dereferenced later without null checks.
        Bundle extras = getIntent().getExtras();
        expoEntity = (ExpoEntity) extras.getSerializable("expoEntity");
        exhiId = extras.getString("exhibitorId");
        exhibMap = (Map<String, String>) extras.getSerializable("map");

        if (getIntent().hasExtra("fromScope"))
            from = extras.getString("fromScope");
        if (getIntent().hasExtra("isExhibitor"))
            isExhibitor = extras.getString("isExhibitor");

        if (getIntent().hasExtra("headerName"))
            headerText = extras.getString("headerName");

        // A header name of "Booth" gives "Booth Details"; an absent or empty one falls back to the
        // generic title.
        if (!("" + headerText).equals("")) {
            tvHeader.setText(headerText + " Details");
        } else {
            tvHeader.setText("Exhibitor Details");
        }


        Globals.mTab = "";
        Log.i("################### ", "expoEntity.getExpoId()=========>" + expoEntity.getExpoId());

        dbAds = new ModelAds(mContext);

        final Map<String, String> adMap = dbAds.getFullAds(expoEntity.getExpoId());
        if (adMap != null && !adMap.isEmpty()) {

        }

        // Marks this screen as the current base screen in local storage; onResume sets it again
        // and onBackPressed switches it to "xpdashboard".
        mStore.set(Globals.XPBASE_OF, "xpexpodetails");

        mSimpleFacebook = SimpleFacebook.getInstance(ExhibitorDetailsTabActivity.this);
        mContactModel = new ContactModel(getApplicationContext());

        if (!mStore.get("end_user_type", "1").equals("1")) {

        }

        viewPager = (ViewPager) findViewById(R.id.pager);

        try {

            // The info tab is always shown; products and downloads only when the exhibitor has any
            String slidingArrayStr = "info";
            // With a non-empty isExhibitor no lookups run, the string stays "info" and a single
            // INFO tab is built.
            if (isExhibitor.equals("")) {
                ArrayList<Map<String, String>> mListItemArrayList = dbProduct.getProductListByExhibitor(exhiId, mStore.get("selected_expo_id", ""));
                List<DocumentEntity> mDocList = docModel.getDocumentsByExhibitorId(exhiId, expoEntity.getExpoId());

                if (mListItemArrayList.size() > 0)
                    slidingArrayStr = slidingArrayStr + ",products";

                if (mDocList.size() > 0)
                    slidingArrayStr = slidingArrayStr + ",downloads";
            }

            // "info,products,downloads" splits into three names in that order; a plain "info"
            // becomes a one-element array.
            slidingArray = slidingArrayStr.contains(",") ? slidingArrayStr.split(",") : new String[]{"" + slidingArrayStr};
            Log.i("", "sliding array===>" + Arrays.toString(slidingArray));

            // Cleared before refilling so tabs from an earlier exhibitor's screen do not carry
            // over.
            tabDataArray.clear();

            if (slidingArray.length > 0) {
                // Each name maps to one fragment and title; every fragment gets the same expo,
                // exhibitor id and map, so all tabs describe this exhibitor.
                for (int i = 0; i < slidingArray.length; i++) {
                    TabsEntity tabsEntity = new TabsEntity();
                    if (slidingArray[i].equals("info")) {
                        tabsEntity.setTabFragments(new ExhibitorDetailsFragment(expoEntity, exhiId, exhibMap, from, isExhibitor));
                        tabsEntity.setTabName("INFO");
                    } else if (slidingArray[i].equals("products")) {
                        tabsEntity.setTabFragments(new ProductsFragment("exhibitor", expoEntity, exhiId, exhibMap));
                        tabsEntity.setTabName("PRODUCTS");
                    } else if (slidingArray[i].equals("downloads")) {
                        tabsEntity.setTabFragments(new DownloadFragment("Exhibitor", expoEntity, exhiId, exhibMap));
                        tabsEntity.setTabName("DOWNLOAD");
                    }

                    tabDataArray.add(tabsEntity);

                }

            }

        } catch (Exception e) {
            // A failure while querying or building leaves tabDataArray with only the tabs added
            // before it.
            e.printStackTrace();
        }
        Log.i("@@@@@@", "tabDataArray.size()==>" + tabDataArray.size());

        // The adapter copies tabDataArray, so the receiver later appends tabs to the adapter's own
        // list, not the static one.
        mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), mContext, tabDataArray);

        Log.i("@@@@@@", "mAdapter.getCount();==>" + mAdapter.getCount());


        viewPager.setAdapter(mAdapter);
        mPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        // The indicator draws one tab per adapter page and carries the page-change listener set
        // below.
        mPageIndicator.setViewPager(viewPager);

        // Runs after setAdapter, because its finally block binds the tab strip to viewPager once
        // the adapter is in place.
        setTheme();


        viewPager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int oldSelected = viewPager.getCurrentItem();
                Log.i("viewPager.getCurrentItem()====> ", "viewPager.getCurrentItem()====>" + oldSelected);

                Toast.makeText(mContext, "viewPager.getCurrentItem()" + oldSelected, Toast.LENGTH_LONG).show();
            }
        });

        // Runs on each page switch: it refreshes the adapter, hides the search icon for the INFO
        // and DOWNLOAD tabs, and clears the fragment back stack.
        ViewPager.SimpleOnPageChangeListener ViewPageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                TabsPagerAdapter mAdapter = (TabsPagerAdapter) ((ViewPager) findViewById(R.id.pager)).getAdapter();
                Log.i("viewPager.getCurrentItem()====> ", "viewPager.getCurrentItem() ViewPageListener====>" + position);
                Log.i("viewPager.getCurrentItem()====> ", "viewPager.getCurrentItem() mAdapter.getPageTitle(position)====>" + mAdapter.getPageTitle(position));

                mAdapter.notifyDataSetChanged();
                NetworkUtils.isConnectingToInternet(mContext);
                if (mAdapter.getPageTitle(position).toString().equals("INFO")) {
                    imgSearch.setVisibility(View.GONE);
                } else if (mAdapter.getPageTitle(position).toString().equals("DOWNLOAD")) {
                    imgSearch.setVisibility(View.GONE);
                }

                // Switching tabs drops everything pushed on the fragment back stack
                FragmentManager manager = getSupportFragmentManager();
                if (manager.getBackStackEntryCount() > 0) {
                    FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
                    // Popping inclusively from the first entry's id removes every entry, so a
                    // screen pushed inside one tab does not stay on top of another tab.
                    manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

                }
            }
        };
        // Set on the indicator, which passes the pager's page changes on to it.
        mPageIndicator.setOnPageChangeListener(ViewPageListener);
        viewPager.setCurrentItem(0);

        try {
            // The tab row is hidden in live demo, for the "inverstor_hub" value of isExhibitor, or
            // when only INFO exists; the document receiver can show the strip again.
            if (from.equalsIgnoreCase("live demo") || isExhibitor.equalsIgnoreCase("inverstor_hub") || slidingArray.length == 1) {
                mPageIndicator.setVisibility(View.GONE);
                tabs.setVisibility(View.GONE);

            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The INFO tab fetches the exhibitor's documents and broadcasts when they are stored.
        registerReceiver(docBroadcastReceiver, new IntentFilter("DocumentTblUpdateReceiver"));
    }

    /**
     * Reads the selected expo's theme JSON through ModelExpoTheme and applies its header, icon,
     * tab and strip colours. The eight keys read with getString are required: if one is missing,
     * the JSONException skips all colouring. A malformed colour string makes Color.parseColor
     * throw IllegalArgumentException, which stops colouring at that point. In every case the
     * finally block still binds the tab strip.
     */
    private void setTheme() {
        try {
            Res res = new Res(mContext.getResources());


            ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
            String colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
            Log.d(EventListFragment.class.getSimpleName(), "Marlowe===" + colorString);

            String listBgColor, listTxtColor, listSubtxtColor, buttonBgColor, buttonBgColorActive, buttonTextColor, buttonTextColorActive;
            String sessionStripColor = "";
            String headerBgColor = "", headerTxtColor = "", headerIconColor = "", tabBgColor = "", tabTxtColor = "";
            JSONObject jsonObj = new JSONObject(colorString);

            listBgColor = "" + jsonObj.getString("list_bg_color");
            listTxtColor = "" + jsonObj.getString("list_txt_color");
            listSubtxtColor = "" + jsonObj.getString("list_subtxt_color");
            buttonBgColor = "" + jsonObj.getString("button_bg_color");
            buttonBgColorActive = "" + jsonObj.getString("button_bg_color_active");
            buttonTextColor = "" + jsonObj.getString("button_text_color");
            buttonTextColorActive = "" + jsonObj.getString("button_text_color_active");
            sessionStripColor = "" + jsonObj.getString("session_strip_color");


            // Keys checked with has() are optional; an absent key leaves its value empty, and an
            // empty value skips that colour below.
            if (jsonObj.has("event_detail_page_subtab_header_bg_color")) {
                tabBgColor = "" + jsonObj.getString("event_detail_page_subtab_header_bg_color");
            }
            if (jsonObj.has("event_detail_page_subtab_header_text_color")) {
                tabTxtColor = "" + jsonObj.getString("event_detail_page_subtab_header_text_color");
            }
            if (jsonObj.has("list_bg_color")) {
                listBgColor = "" + jsonObj.getString("list_bg_color");
            }
            if (jsonObj.has("list_txt_color")) {
                listTxtColor = "" + jsonObj.getString("list_txt_color");
            }
            if (jsonObj.has("list_subtxt_color")) {
                listSubtxtColor = "" + jsonObj.getString("list_subtxt_color");
            }
            if (jsonObj.has("button_bg_color")) {
                buttonBgColor = "" + jsonObj.getString("button_bg_color");
            }
            if (jsonObj.has("button_bg_color_active")) {
                buttonBgColorActive = "" + jsonObj.getString("button_bg_color_active");
            }
            if (jsonObj.has("button_text_color")) {
                buttonTextColor = "" + jsonObj.getString("button_text_color");
            }
            if (jsonObj.has("button_text_color_active")) {
                buttonTextColorActive = "" + jsonObj.getString("button_text_color_active");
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


            // The drawer icon colour tints the home_menu drawable, which is then shown on the back
            // button; a failure here only skips the icon.
            if (!headerIconColor.equals("")) {
                try {
                    Bitmap mFinalBitmap = Utils.changeImageColor(mContext, R.drawable.home_menu, headerIconColor);
                    imgBack.setImageBitmap(mFinalBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!headerBgColor.equals("")) {
                rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor("" + headerBgColor)));
            }
            if (!headerTxtColor.equals("")) {
                tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor("" + headerTxtColor)));
            }

            if (!("" + tabBgColor).equals("")) {
                tabs.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor("" + tabBgColor)));

            }
            if (!("" + tabTxtColor).equals("")) {
                tabs.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor("" + tabTxtColor)));

            }
            if (!("" + sessionStripColor).equals("")) {
                tabs.setIndicatorColor(res.setNewColor(R.color.background_tab_pressed, Color.parseColor("" + sessionStripColor)));
                // currentColor keeps the same value given to the indicator.
                currentColor = res.setNewColor(R.color.background_tab_pressed, Color.parseColor("" + sessionStripColor));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // The tab strip is bound after its colours are set, even when theming fails.
            tabs.setShouldExpand(true);
            tabs.setViewPager(viewPager);
        }
    }

    /**
     * Shows a full-screen dialog with the ad's banner_image. It records an impression for
     * ads_banner_id with false when opening and with true when the image is tapped; tapping also
     * opens the ad's link in a browser.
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


                    Utils.updateImpressionDB(mContext, adMap.get("ads_banner_id"), true);
                    // A missing link makes trim() throw, and the catch dismisses the dialog; an
                    // empty link records the tap but leaves the dialog open.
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
     * Asks Utils.getAllData to refresh the selected expo, passing its stored last-modified date; a
     * null or empty date is sent as "1". Nothing is requested while offline.
     */
    protected void getAllDataLastMDate(Context mContext) {

        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
        String lastModifiedDate = "";
        lastModifiedDate = dbExpo.getLastMDateExpo(mStore.get("selected_expo_id", ""));
        if (lastModifiedDate != null) {
            if (lastModifiedDate.length() == 0) {
                lastModifiedDate = "1";
            }
        } else {
            lastModifiedDate = "1";
        }
        if (isnet) {
            Log.i("-------> in getAllData scope XPExpoDetailTabsActivity", "in getAllData scope XPExpoDetailTabsActivity====>");
            Utils.getAllData(lastModifiedDate, mStore.get("selected_expo_id", ""), mContext);
        }
    }

    /**
     * Pushes locally stored ratings and favourites that are not yet synced. Each list is sent only
     * when it is non-empty and the device is online, together with the end user id and a security
     * key from Utils.
     */
    protected void syncUnsyncedData() {

        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
        ArrayList<Map<String, String>> sessionIdAndIsRatingList = new ArrayList<>();

        sessionIdAndIsRatingList = dbSessionRating.getUnSyncedRating(mStore.get("selected_expo_id", ""));
        Log.i("-------> sessionIdAndIsRatingList.size()", "sessionIdAndIsRatingList.size()====>" + sessionIdAndIsRatingList.size());
        if (sessionIdAndIsRatingList.size() > 0) {
            if (isnet) {
                Utils.syncUnSyncedSessionRating(mContext, mStore.get("end_user_id", ""), mStore.get("selected_expo_id", ""), sessionIdAndIsRatingList,
                        Utils.getsecuritykey1(mContext));
            }
        }

        ArrayList<Map<String, String>> expoIdAndFavTypeList = new ArrayList<>();
        // Unlike the ratings, favourites are fetched without an expo filter.
        expoIdAndFavTypeList = dbAllFavorite.getUnSyncedFavExpoId_FavType();
        Log.i("-------> actionIdAndIsFavList.size()", "expoIdAndFavTypeList.size()====>" + expoIdAndFavTypeList.size());
        if (expoIdAndFavTypeList.size() > 0) {
            if (isnet) {
                Utils.syncParticularUnSyncedFav2(mContext, mStore.get("end_user_id", ""), expoIdAndFavTypeList, Utils.getsecuritykey1(mContext));
            }
        }
    }

    ModelAllFavorites dbAllFavorite;
    private ModelExpo dbExpo;
    ModelMeeting dbMeeting;
    ModelSessionRating dbSessionRating;
    private String[] slidingArray = null;

    public String mflag(String ss) {
        return ss;
    }

    @Override
    public void onPause() {

        super.onPause();
        try {
            Log.i("------>>", "TabActivity exhibitor details onpause()");
            // Resetting position and cancelling the timer stop the rotation while paused; onResume
            // then calls showBannerAds, which reloads position from storage and schedules a new
            // timer.
            position = 0;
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
        try {
            mStore.set(Globals.XPBASE_OF, "xpexpodetails");
            Log.i("################### ", "Globals.XPBASE_OF XPExpoDetailTabsActivity=========>" + mStore.get(Globals.XPBASE_OF, "xpdashboard"));
            Log.i("------>>", "TabActivity onResume()");

            // Unread meetings for this expo, counted again on each resume.
            unReadMeetingCount = dbMeeting.getUnreadMeetings(expoEntity.getExpoId());
            Log.i("unReadMeetingCount onResume TabActivity===>", "-->unReadMeetingCount onResume TabActivity===>" + unReadMeetingCount);

            mSimpleFacebook = SimpleFacebook.getInstance(ExhibitorDetailsTabActivity.this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the banner area is set up even when the calls above fail.
        showBannerAds();
    }

    /**
     * When the exhibitor map's banner_image is blank, the expo's banner ads fill the pager and
     * rotate; otherwise the exhibitor's map becomes the single page.
     */
    private void showBannerAds() {
        Log.d(ExhibitorDetailsTabActivity.class.getSimpleName(), "Ban image=" + exhibMap.toString());
        String exbBannerImage = "" + exhibMap.get("banner_image");
        String exbLink = "" + exhibMap.get("link");

        Log.d(ExhibitorDetailsTabActivity.class.getSimpleName(), "Ban image=" + exbBannerImage + " link=" + exbLink);

        // Without an exhibitor banner, rotate through the expo banner ads
        if (exbBannerImage.trim().equals("")) {
            final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(expoEntity.getExpoId());

            ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
            // An empty ad list hides the banner strip entirely.
            if (alist.size() != 0) {
                ll_Ads.setVisibility(View.VISIBLE);

                AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);
                mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
                mViewPager.setAdapter(mCustomPagerAdapter);
                // Starts from the last index any rotation saved, so the rotation continues where
                // it stopped.
                position = mStore.get("ads_banner_lastindex", 0);
                mViewPager.setCurrentItem(position, true);

                final Handler handler = new Handler();

                final Runnable Update = new Runnable() {

                    @Override
                    public void run() {

                        Log.i("mViewPager.getCurrentItem()  " + mViewPager.getCurrentItem(), "alist.size()" + (alist.size() - 1));
                        try {

                            // The ad list's last index is size - 1. Past it, rotation jumps back
                            // to 0 without animation instead of sliding.
                            if (position >= alist.size()) {


                                position = 0;
                                mViewPager.setCurrentItem(position, false);
                            } else {

                                Log.i("slid show", "start");
                                mViewPager.setCurrentItem(position, true);
                            }
                            // Saved before the increment below, so storage holds the index just
                            // shown.
                            mStore.set("ads_banner_lastindex", position);
                            // With 3 ads and position 2, index 2 is shown and gets an impression,
                            // then position becomes 3; on the next tick 3 >= 3 resets it to 0, so
                            // index 0 is shown and position becomes 1.
                            Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                        // Incremented even when the tick threw, so the next tick moves past a
                        // failing ad.
                        position++;
                    }
                };

                // First tick after 10000 ms, then every Globals.adsRollTime ms. The Timer thread
                // only posts Update to the handler created here on the UI thread, so the pager
                // changes on that thread.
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
        } else {
            ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
            mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
            ll_Ads.setVisibility(View.VISIBLE);
            // A one-item list built from exhibMap, so the pager shows only the exhibitor's own
            // banner; no timer is started in this branch.
            ArrayList<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
            tempList.add(exhibMap);
            AdditionalAddsAdapter mCustomPagerAdapterAdditional = new AdditionalAddsAdapter(this, tempList, "exhibitor");
            mViewPager.setAdapter(mCustomPagerAdapterAdditional);
            mViewPager.setCurrentItem(position, true);
        }
    }

    Handler handler;
    Runnable runnable;
    Timer t;

    ImageView imgplay;

    /**
     * Serves pages from its own copy of the tab list: position i returns the i-th entity's
     * fragment, title and icon. Appending an entity to that copy and calling notifyDataSetChanged
     * adds a page at the end.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
        Context mContext;

        private ArrayList<TabsEntity> tabDataArray;

        public TabsPagerAdapter(FragmentManager fm, Context mContext, ArrayList<TabsEntity> tabDataArray) {
            super(fm);
            this.mContext = mContext;
            // Copied so later changes to the static list passed in do not alter the pages.
            this.tabDataArray = new ArrayList<>();
            this.tabDataArray.addAll(tabDataArray);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment created in onCreate or in the receiver, not a new instance.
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
            return tabDataArray.get(index).getTabDrawable();
        }
    }


    /**
     * Non-cancelable. mDlg holds the latest instance so hideProgressDialog can dismiss it; hiding
     * before any show does nothing.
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
    public void startActivityAndKeep(Class<?> cls) {
        Intent i = new Intent(this, cls);
        startActivity(i);
    }

    /**
     * Unlike startActivityAndKeep, this closes the current screen after launching the new one.
     */
    @Override
    public void startActivity(Class<?> cls) {
        Intent i = new Intent(this, cls);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        Log.i("222222", "first <<<<<<---------- first back pressed ExhibitorDetailsTabActivity ------->>>>>>");
        // Resets the base-screen marker before leaving; the header back arrow calls finish()
        // without doing this.
        mStore.set(Globals.XPBASE_OF, "xpdashboard");
        super.onBackPressed();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the Facebook helper so it can finish the flows it started.
        mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Adds the DOWNLOAD tab once the exhibitor's documents are stored, when the screen was built
     * without them.
     */
    private BroadcastReceiver docBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This screen's own pager: mAdapter is shared with a later exhibitor's screen.
            TabsPagerAdapter adapter = (TabsPagerAdapter) ((ViewPager) findViewById(R.id.pager)).getAdapter();
            // Adds the tab only if the screen was built with an empty isExhibitor, the last tab is
            // not already DOWNLOAD (so repeat broadcasts add it at most once), and the exhibitor
            // now has documents.
            if (isExhibitor.equals("") && !adapter.getPageTitle(adapter.getCount() - 1).equals("DOWNLOAD")
                    && docModel.getDocumentsByExhibitorId(exhiId, expoEntity.getExpoId()).size() > 0) {
                TabsEntity tabsEntity = new TabsEntity();
                tabsEntity.setTabFragments(new DownloadFragment("Exhibitor", expoEntity, exhiId, exhibMap));
                tabsEntity.setTabName("DOWNLOAD");
                // Appended to the adapter's own list; the static tabDataArray is unchanged.
                adapter.tabDataArray.add(tabsEntity);
                adapter.notifyDataSetChanged();
                // The indicator is refreshed so it draws the new tab, and the strip is shown again
                // outside live demo, because onCreate hid it when only INFO existed.
                mPageIndicator.notifyDataSetChanged();
                if (!from.equalsIgnoreCase("live demo")) {
                    tabs.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Rebuilds the banner area when the intent's "updateAds" extra equals "updateAds".
     */
    private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getStringExtra("updateAds");
            Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: " + action);
            if (action.equals("updateAds")) {
                showBannerAds();
            }
        }
    };


}
