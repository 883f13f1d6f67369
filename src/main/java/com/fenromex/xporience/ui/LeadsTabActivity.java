/*
 * Hosts a two-tab lead screen for one expo: a "GENERATE LEADS" tab and a "VIEW LEADS" tab in a
 * pager, a themed header, and a rotating banner-ad strip. onCreate reads the ExpoEntity and header
 * title from the launching intent and builds the tab list in the static tabDataArray. It wraps
 * that list in TabsPagerAdapter and binds both the TabPageIndicator and, through setTheme, the
 * ViewPagerTabStrip to the same pager. Selecting the view tab refreshes its fragment. onResume
 * fetches expo documents when online, recounts unread meetings and starts the banner slideshow;
 * onPause cancels it. The banner timer and onPause share the position and t fields.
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
import com.fenromex.xporience.db.ContactModel;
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
import com.fenromex.xporience.ui.fragments.LeadsGenerateFragment;
import com.fenromex.xporience.ui.fragments.MyLeadListNewFragment;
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
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides XPBase's hooks for progress dialogs, message dialogs and activity navigation, so code
 * written against XPBase drives this screen through them.
 */
public class LeadsTabActivity extends XPBase {
    /**
     * Static, so every instance writes the same field; each onCreate replaces it with the pager of
     * the newest instance, and the page listener reads it through this field.
     */
    public static NonSwipeableViewPager viewPager;
    public static SimpleFacebook mSimpleFacebook;
    public static String qrResult = "";
    /**
     * Static and shared across instances; onCreate clears it before refilling, so recreating the
     * activity never stacks duplicate tabs.
     */
    public static ArrayList<TabsEntity> tabDataArray=new ArrayList<TabsEntity>();
    public static TabsPagerAdapter mAdapter;
    public static int count=0;
    LinearLayout ll_Ads;
    public ExpoEntity expoEntity;
    public LocalStorage mStore;

    public XProgressDialog mDlg;
    int defaultSelection=0;
    private ContactModel mContactModel;
    private Context mContext;
    private RelativeLayout rlheader;
    private TextView tvHeader;
    private ImageView imgBack, imgHome, imgSearch;
    private TabPageIndicator mPageIndicator;
    private ViewPagerTabStrip tabs;
    /**
     * Starts as opaque gray (alpha FF, each of red, green and blue 66 hex) and is replaced by the
     * session strip color when the expo theme supplies one.
     */
    private int currentColor = 0xFF666666;
    /**
     * Not assigned anywhere in this class, so both tab fragments are constructed with a null map.
     */
    private Map<String, String> exhibMap;
    String headerText="";
    ModelAllFavorites dbAllFavorite;
    ModelExhibitor dbexhibitor;
    ModelAds dbAds;
    ModelSessionRating dbSessionRating;
    private ModelExpo dbExpo;
    /**
     * Recomputed from the meeting table on every resume for the current expo.
     */
    int unReadMeetingCount=0;
    ModelMeeting dbMeeting;
    public static String callfrom = "Expo";
    /**
     * Pager for the banner-ad strip, separate from the static tab pager above.
     */
    NonSwipeableViewPager mViewPager;
    /**
     * Index of the next banner ad the slideshow will show; the timer's runnable advances it after
     * every tick and onPause resets it.
     */
    int position = 0;
    /**
     * Drives the banner slideshow; showBannerAds replaces it and onPause cancels it, so at most
     * one schedule runs per activity.
     */
    Timer t;

    // Reloads the banner ads when an "updateAds" broadcast arrives
    private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ads reload only when the extra named updateAds also carries the value updateAds.
            String action = intent.getStringExtra("updateAds");
            Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: " + action);
            if (action.equals("updateAds")) {
                showBannerAds();
            }
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    protected void onPostResume() {
        Log.i("------>>", "TabActivity onPostResume()");
        super.onPostResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with stopAnalytics in onStop, so analytics cover only the time the screen is
        // visible.
        Utils.startAnalytics(LeadsTabActivity.this);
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

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything else because the log line below, setTheme and the resume logic
        // all read the selected expo and user from this store.
        mStore = new LocalStorage(this);

        Log.i("#####==========>> ", "#####====expoEntity.getExpoId()==>" + mStore.get("selected_expo_id", ""));
        // The style must be set before setContentView, since views take their theme attributes
        // when they are inflated.
        setTheme(R.style.hotel);
        setContentView(R.layout.activity_leads_tab);
        mContext = LeadsTabActivity.this;

        if (mContext == null) {
            mContext = getApplicationContext();
        }
        dbAllFavorite = new ModelAllFavorites(mContext);
        dbSessionRating = new ModelSessionRating(mContext);
        dbexhibitor = new ModelExhibitor(mContext);
        dbMeeting = new ModelMeeting(mContext);
        dbExpo = new ModelExpo(mContext);

        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgSearch = (ImageView) findViewById(R.id.ImgSearch);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
        // The header shows only the back arrow and title; search and home stay hidden.
        imgSearch.setVisibility(View.GONE);
        imgSearch.setImageResource(R.drawable.ic_search);
        tvHeader.setText("");
        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);
        tabs = (ViewPagerTabStrip) findViewById(R.id.tabs);

        rlheader = (RelativeLayout) findViewById(R.id.rl_header);

        // The keyboard is hidden first, and the try/catch keeps a failure there (for example
        // getCurrentFocus returning null when nothing has focus) from stopping finish() below.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    InputMethodManager imm = (InputMethodManager)getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                finish();

            }
        });

        // The launching intent must carry a serializable "expoEntity" and a non-null "headerName"
        // string; an empty header name leaves the title blank.
        Bundle b = getIntent().getExtras();
        expoEntity=(ExpoEntity) b.getSerializable("expoEntity");
        headerText=b.getString("headerName");
        if(!headerText.equals(""))
            tvHeader.setText(headerText);

        Globals.mTab="";

        dbAds = new ModelAds(mContext);
        Map<String, String> adMap = dbAds.getFullAds(expoEntity.getExpoId());
        if (adMap != null && !adMap.isEmpty()) {
        }

        // Marks this screen as the current base in local storage; onResume writes the same value
        // again.
        mStore.set(Globals.XPBASE_OF, "xpexpodetails");
        // Kept so onActivityResult can hand Facebook login or share results back to the library.
        mSimpleFacebook = SimpleFacebook.getInstance(this);
        mContactModel = new ContactModel(getApplicationContext());
        if (!mStore.get("end_user_type", "1").equals("1")) {
        }

        viewPager = (NonSwipeableViewPager) findViewById(R.id.pager);
        try {
            // The tab order comes from this fixed list: index 0 is Generate Leads and index 1 is
            // View Leads.
            String sliding = "Generate Leads,View Leads";
            String[] slidingArray = sliding.split(",");
            Log.i("", "sliding array===>" + Arrays.toString(slidingArray));

            tabDataArray.clear();
            if (slidingArray.length > 0) {
                for (int i = 0; i < slidingArray.length; i++) {
                    TabsEntity tabsEntity = new TabsEntity();

                    // The uppercase tab names set here are what the page listener compares
                    // against, so a renamed tab must be renamed there too.
                    if (slidingArray[i].equals("Generate Leads")) {
                        tabsEntity.setTabFragments(new LeadsGenerateFragment(exhibMap,expoEntity));
                        tabsEntity.setTabName("GENERATE LEADS");
                    } else if (slidingArray[i].equals("View Leads")) {
                        tabsEntity.setTabFragments(new MyLeadListNewFragment(exhibMap,expoEntity));
                        tabsEntity.setTabName("VIEW LEADS");
                    }
                    tabDataArray.add(tabsEntity);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("@@@@@@", "tabDataArray.size()==>" + tabDataArray.size());

        // The adapter copies the list, so later changes to the static tabDataArray do not alter
        // this adapter's tabs.
        mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), mContext, tabDataArray);
        Log.i("@@@@@@", "mAdapter.getCount();==>" + mAdapter.getCount());

        viewPager.setAdapter(mAdapter);

        // The indicator and the tab strip bound in setTheme both follow the same pager.
        mPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        mPageIndicator.setViewPager(viewPager);
        setTheme();

        // Shows the current tab index as a toast when the pager itself is clicked.
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int oldSelected = viewPager.getCurrentItem();
                Log.i("viewPager.getCurrentItem()====> ", "viewPager.getCurrentItem()====>" + oldSelected);

                Toast.makeText(mContext, "viewPager.getCurrentItem()" + oldSelected, Toast.LENGTH_LONG).show();

            }
        });

        // Runs on each tab change. It re-notifies the adapter and, when the new tab is the view
        // tab, asks that fragment to reload its lead list.
        ViewPager.SimpleOnPageChangeListener ViewPageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.i("viewPager.getCurrentItem()====> ", "viewPager.getCurrentItem() ViewPageListener====>" + position);

                Log.i("viewPager.getCurrentItem()====> ", "viewPager.getCurrentItem() mAdapter.getPageTitle(position)====>" + mAdapter.getPageTitle(position));

                // Called on every selection, before the view-tab fragment is looked up.
                mAdapter.notifyDataSetChanged();
                NetworkUtils.isConnectingToInternet(mContext);
                if (mAdapter.getPageTitle(position).toString().equals("VIEW LEADS")) {
                    // The cast holds only while the "VIEW LEADS" tab is built with a
                    // MyLeadListNewFragment. instantiateItem returns the fragment the pager shows
                    // (the one the system made anew after a recreation, not the instance stored
                    // in its TabsEntity), so this refreshes that fragment.
                    MyLeadListNewFragment mFragment = (MyLeadListNewFragment) mAdapter.instantiateItem(viewPager, position);
                    mFragment.onRefresh();

                } else if (mAdapter.getPageTitle(position).toString().equals("GENERATE LEADS")) {
                }
            }
        };

        //set listener on indicator
        mPageIndicator.setOnPageChangeListener(ViewPageListener);

        // Opens on index 0, the Generate Leads tab.
        viewPager.setCurrentItem(0); // make first fragment visible by default

    }


    /**
     * Reads the theme JSON stored for the selected expo and recolors the back icon, header, tab
     * strip and strip indicator from its optional keys. A missing key leaves its string empty, so
     * that element keeps its layout color. Any parse or color error ends the styling early, yet
     * the tab strip is still bound at the end.
     */
    private void setTheme() {
        try {

            Res res = new Res(mContext.getResources());
            ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
            // If getExpoTheme returns null, the concatenation yields the text "null". JSONObject
            // rejects it, and the JSONException catch then skips all styling.
            String colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
            Log.d(EventListFragment.class.getSimpleName(), "Theme===" + colorString);
            String list_txt_color_string = "";
            String list_subtxt_color_string = "";
            String list_bg_color_string = "";
            String button_bg_color_string = "";
            String button_bg_color_string_active = "";
            String button_text_color_string = "";
            String button_text_color_string_active = "";
            String session_strip_color_string = "";
            String drawer_icon_color = "";
            String event_detail_page_header_bg_color = "";
            String event_detail_page_header_text_color = "";
            String event_detail_page_subtab_header_bg_color = "";
            String event_detail_page_subtab_header_text_color = "";

            JSONObject jsonObj = new JSONObject(colorString);

            // Each key is optional; only the header, subtab, strip and drawer-icon colors are
            // applied below, and the list and button colors are read but not used in this method.
            if (jsonObj.has("event_detail_page_subtab_header_bg_color")) {
                event_detail_page_subtab_header_bg_color = "" + jsonObj.getString("event_detail_page_subtab_header_bg_color");

            }

            if (jsonObj.has("event_detail_page_subtab_header_text_color")) {
                event_detail_page_subtab_header_text_color = "" + jsonObj.getString("event_detail_page_subtab_header_text_color");

            }
            if (jsonObj.has("list_bg_color")) {
                list_bg_color_string = "" + jsonObj.getString("list_bg_color");

            }
            if (jsonObj.has("list_txt_color")) {
                list_txt_color_string = "" + jsonObj.getString("list_txt_color");

            }
            if (jsonObj.has("list_subtxt_color")) {
                list_subtxt_color_string = "" + jsonObj.getString("list_subtxt_color");

            }
            if (jsonObj.has("button_bg_color")) {
                button_bg_color_string = "" + jsonObj.getString("button_bg_color");

            }
            if (jsonObj.has("button_bg_color_active")) {
                button_bg_color_string_active = "" + jsonObj.getString("button_bg_color_active");

            }
            if (jsonObj.has("button_text_color")) {
                button_text_color_string = "" + jsonObj.getString("button_text_color");

            }
            if (jsonObj.has("button_text_color_active")) {
                button_text_color_string_active = "" + jsonObj.getString("button_text_color_active");

            }
            if (jsonObj.has("session_strip_color")) {
                session_strip_color_string = "" + jsonObj.getString("session_strip_color");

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

            // The back arrow is drawn from the home_menu drawable tinted with drawer_icon_color; a
            // failure here is caught locally, so the header colors are still applied.
            if (!drawer_icon_color.equals("")) {
                try {

                    Bitmap mFinalBitmap = Utils.changeImageColor(mContext, R.drawable.home_menu, drawer_icon_color);
                    imgBack.setImageBitmap(mFinalBitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Colors are applied in order: header background, header text, subtab background,
            // subtab text, strip indicator. Color.parseColor throws IllegalArgumentException on an
            // unparseable value, which the outer catch takes, so a bad header text color also
            // skips every subtab and strip color after it.
            if (!event_detail_page_header_bg_color.equals(""))
            rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(event_detail_page_header_bg_color)));

            if (!event_detail_page_header_text_color.equals(""))
            tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(event_detail_page_header_text_color)));

            if (!("" + event_detail_page_subtab_header_bg_color).equals("")) {
                 tabs.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(event_detail_page_subtab_header_bg_color)));
            }
            if (!("" + event_detail_page_subtab_header_text_color).equals("")) {
                tabs.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor(event_detail_page_subtab_header_text_color)));
            }

            if (!("" + session_strip_color_string).equals("")) {
                tabs.setIndicatorColor(res.setNewColor(R.color.background_tab_pressed, Color.parseColor(session_strip_color_string)));
                // The indicator color is also stored in currentColor.
                currentColor = res.setNewColor(R.color.background_tab_pressed, Color.parseColor(session_strip_color_string));
            }



        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Runs whether or not the theme JSON parsed, so the tab strip is always bound.
        tabs.setShouldExpand(true);
        tabs.setViewPager(viewPager);

    }

    /**
     * Shows one full-screen ad in a cancelable dialog. The map must supply ads_banner_id,
     * banner_image and link. Opening the dialog records a view impression (false); tapping the
     * image records a click (true) and opens the link in a browser.
     */
    private void showFullAds(final Map<String, String> adMap) {

        ImageLoader imLoader = new ImageLoader(mContext);
        // The no-title black theme makes the dialog fill the screen, and the t3 drawable then
        // replaces its window background.
        final Dialog d = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar);
        d.getWindow().getWindowManager();
        d.setContentView(R.layout.ads_dialog);
        d.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.t3));
        d.setCancelable(true);
        ImageView imClose = (ImageView) d.findViewById(R.id.imageView2);
        ImageView imAds = (ImageView) d.findViewById(R.id.imageView1);

        Log.i("@@@@@@@@@@@@@@@", "adsId====>" + adMap.get("ads_banner_id"));
        // The impression is recorded before the image starts loading, so it counts even if the
        // image never arrives.
        Utils.updateImpressionDB(mContext, adMap.get("ads_banner_id"), false);

        // The thumbnail drawable is the placeholder passed to DisplayImage.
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
                    // A null link throws here; the catch below still dismisses the dialog.
                    String url = "" + adMap.get("link").trim();
                    // With an empty link the click is recorded but the dialog stays open and
                    // nothing is launched.
                    if (!("" + url).equals("")) {
                        d.dismiss();

                        if (!(url.startsWith("https://")) && !(url.startsWith("http://"))) {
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
     * Falls back to "1" when the stored last-modified date for the selected expo is null or empty,
     * then requests all data since that date, only when a connection is available.
     */
    protected void getAllDataLastMDate(Context mContext) {
        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);

        String lastModifiedDate = dbExpo.getLastMDateExpo(mStore.get("selected_expo_id", ""));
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
     * Pushes locally stored, unsynced session ratings and favorites to the server. Each kind is
     * sent only when its list is non-empty and the device is online, using the stored end_user_id
     * and the key from getsecuritykey1.
     */
    protected void syncUnsyncedData() {
        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
        ArrayList<Integer> arr = new ArrayList<Integer>();
        ArrayList<Map<String, String>> sessionIdAndIsRatingList = dbSessionRating.getUnSyncedRating(mStore.get("selected_expo_id",""));
        Log.i("-------> sessionIdAndIsRatingList.size()", "sessionIdAndIsRatingList.size()====>" + sessionIdAndIsRatingList.size());
        if (sessionIdAndIsRatingList.size() > 0 && isnet) {

            Utils.syncUnSyncedSessionRating(mContext, mStore.get("end_user_id", ""), mStore.get("selected_expo_id", ""), sessionIdAndIsRatingList, Utils.getsecuritykey1(mContext));
        }

        ArrayList<Map<String, String>> expoIdAndFavTypeList = new ArrayList<Map<String, String>>();
        // Replaces the empty list created on the line above.
        expoIdAndFavTypeList = dbAllFavorite.getUnSyncedFavExpoId_FavType();

        Log.i("-------> actionIdAndIsFavList.size()", "expoIdAndFavTypeList.size()====>" + expoIdAndFavTypeList.size());

        if (expoIdAndFavTypeList.size() > 0 && isnet) {
            Utils.syncParticularUnSyncedFav2(mContext, mStore.get("end_user_id", ""), expoIdAndFavTypeList, Utils.getsecuritykey1(mContext));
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

            // showBannerAds later reloads position from "ads_banner_lastindex", so this reset
            // matters only until the next resume.
            position = 0;
            // showBannerAds starts a new slideshow on the next resume.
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
            // Expo documents are fetched only when online, but the unread-meeting count comes from
            // the local database either way. Any exception is caught so the banner ads below still
            // start.
            boolean isnet = NetworkUtils.isConnectingToInternet(this);
            mStore.set(Globals.XPBASE_OF, "xpexpodetails");
            Log.i("################### ", "Globals.XPBASE_OF XPExpoDetailTabsActivity=========>" + mStore.get(Globals.XPBASE_OF, "xpdashboard"));
            Log.i("------>>", "TabActivity onResume()");

            if (isnet) {
                Log.i("-------> in getExpoDocuments scope XPExpoDetailTabsActivity111111", "in getExpoDocuments scope XPExpoDetailTabsActivity11111====>");
                Utils.getExpoDocuments(mContext, mStore.get("selected_expo_id", ""), mStore.get("end_user_id", ""));
            }
            unReadMeetingCount = dbMeeting.getUnreadMeetings(expoEntity.getExpoId());
            Log.i("unReadMeetingCount onResume TabActivity===>", "-->unReadMeetingCount onResume TabActivity===>" + unReadMeetingCount);
            mSimpleFacebook = SimpleFacebook.getInstance(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called outside the try block, so the slideshow restarts on each resume even if the steps
        // above failed.
        showBannerAds();

    }

    /**
     * Loads the banner ads for this expo and shows the strip only when at least one exists. It
     * resumes at the index saved in local storage, and a Timer first fires after 10000 ms and then
     * every Globals.adsRollTime ms. TimerTask runs on the timer's own thread, so each tick posts
     * to a Handler created here on the calling thread, and the pager is moved only there.
     */
    private void showBannerAds() {
        final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(expoEntity.getExpoId());
        ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
        if (alist.size() != 0) {
            ll_Ads.setVisibility(View.VISIBLE);

            AdsAdapter mCustomPagerAdapter = new AdsAdapter(LeadsTabActivity.this, alist);

            mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
            mViewPager.setAdapter(mCustomPagerAdapter);
            // Resumes from the last index the slideshow saved, so ads continue where the previous
            // visit stopped.
            position = mStore.get("ads_banner_lastindex", 0);
            mViewPager.setCurrentItem(position, true);
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                @Override
                public void run() {
                    Log.i("mViewPager.getCurrentItem()  " + mViewPager.getCurrentItem(), "alist.size()" + (alist.size() - 1));
                    try {
                        // Wraps to the first ad once position passes the last index, and the jump
                        // back is not animated. With three ads, a tick at position 3 resets
                        // position to 0 and shows the first ad.
                        if (position >= alist.size()) {
                            position = 0;
                            mViewPager.setCurrentItem(position, false);

                        } else {
                            Log.i("slid show", "start");
                            mViewPager.setCurrentItem(position, true);

                        }

                        // Worked example with three ads and a saved index of 2. The first tick
                        // shows ad 2 again, saves 2, records its impression and moves position to
                        // 3. The next tick wraps to 0, saves 0 and records ad 0's impression.
                        mStore.set("ads_banner_lastindex", position);
                        Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Incremented after every tick, even when the body threw.
                    position = position + 1;

                }
            };

            // stop the previous slideshow so only one timer rolls the ads
            if (t != null) {
                t.cancel();
            }
            t = new Timer();
            // The 10000 ms delay holds the first ad on screen before the first tick.
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 10000, Globals.adsRollTime);
        } else {
            // With no banner ads the strip is hidden and no new timer is started.
            ll_Ads.setVisibility(View.GONE);
        }
    }
    /**
     * Non-cancelable, so it stays until hideProgressDialog; each call replaces mDlg, and only the
     * most recent dialog is dismissed there.
     */
    public void showProgressDialog() {
        mDlg = XProgressDialog.getInstance("Please Wait...");
        mDlg.setCancelable(false);
        mDlg.show(getSupportFragmentManager(), "PROGRESS_D");
    }

    @Override
    public void hideProgressDialog() {
        // The null check covers a hide request before any dialog was shown.
        if (mDlg != null)
            mDlg.dismiss();
    }

    @Override
    public void showMessage(XPMessageDialog.DIALOG_TYPE type, String title, String msg) {
        XPMessageDialog x = XPMessageDialog.getInstance(type, title, msg);
        x.show(getSupportFragmentManager(), "SHOW_MESSAGE");
    }

    /**
     * Keeps this screen on the back stack, unlike startActivity(Class) below, which finishes it
     * after launching.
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
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to SimpleFacebook so its login and share flows receive their
        // callbacks; mSimpleFacebook is set in onCreate and refreshed in onResume.
        mSimpleFacebook.onActivityResult(this,requestCode, resultCode, data);

    }
    /**
     * Supplies the pager with the fragments already built in each TabsEntity. It also implements
     * IconPagerAdapter so TabPageIndicator can ask for a per-tab icon. Titles come from the same
     * entities, and the page listener matches on them.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
        private ArrayList<TabsEntity> tabDataArray;
        Context mContext;

        public TabsPagerAdapter(FragmentManager fm, Context context, ArrayList<TabsEntity> tabDataArray) {
            super(fm);
            mContext = context;
            // Copying protects this adapter from the static list being cleared and refilled when
            // another instance of the activity is created.
            this.tabDataArray = new ArrayList<TabsEntity>();
            this.tabDataArray.addAll(tabDataArray);

        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance stored in the entity rather than a new fragment.
            // FragmentPagerAdapter calls this only when no fragment for the position is already
            // attached.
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
            // Returns whatever drawable id the entity holds; onCreate sets none, so the entity's
            // own default applies.
            return tabDataArray.get(index).getTabDrawable();
        }
    }

}
