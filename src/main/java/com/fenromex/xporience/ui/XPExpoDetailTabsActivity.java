/*
 * Shows one expo's details as a row of icon tabs over a ViewPager, with a rotating banner-ad strip
 * below. onCreate reads the ExpoEntity from the intent and turns its comma-separated tab ids, plus
 * appended ids, into TabsEntity entries in the static tabDataArray. It wraps a copy of that list
 * in TabsPagerAdapter and opens the tab whose id arrived as "flagindex". Each tab change records
 * the tab title in Globals.mTab, sets favType, pushes unsynced ratings and favourites, requests
 * newer expo data and empties the fragment back stack. onResume registers a broadcast receiver and
 * starts a Timer that steps the ad pager through a main-thread Handler; onPause cancels the timer
 * and unregisters the receiver.
 */
package com.fenromex.xporience.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sromku.simple.fb.SimpleFacebook;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;
import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.AdsAdapter;
import com.fenromex.xporience.db.ContactModel;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExhibitor;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelMeeting;
import com.fenromex.xporience.db.ModelSessionRating;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.entities.TabsEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.ui.fragments.AttendeesFragment;
import com.fenromex.xporience.ui.fragments.EventInfoTabFragment;
import com.fenromex.xporience.ui.fragments.ExhibitorTabFragment;
import com.fenromex.xporience.ui.fragments.FeedbackFragment;
import com.fenromex.xporience.ui.fragments.MeetingsFragment;
import com.fenromex.xporience.ui.fragments.NewsFragment;
import com.fenromex.xporience.ui.fragments.ProductCategoriesFragment;
import com.fenromex.xporience.ui.fragments.ServicesFragment;
import com.fenromex.xporience.ui.fragments.SessionFragmentNew;
import com.fenromex.xporience.ui.fragments.SpeakersFragment;
import com.fenromex.xporience.ui.fragments.XPMessageDialog;
import com.fenromex.xporience.ui.fragments.XProgressDialog;
import com.fenromex.xporience.utils.AnimeListner;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.NonSwipeableViewPager;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class XPExpoDetailTabsActivity extends AppCompatActivity implements View.OnClickListener {
    private ContactModel mContactModel;
    Handler handler;
    Runnable runnable;
    NonSwipeableViewPager mViewPager;
    /**
     * Static, so it is shared by every instance; onCreate and onResume both refetch it with
     * SimpleFacebook.getInstance(this), and onActivityResult hands results to it.
     */
    public static SimpleFacebook mSimpleFacebook;

    private TabPageIndicator mPageIndicator;
    /**
     * Static, so it holds the tab pager of the most recently created instance; the page and click
     * listeners in onCreate read it.
     */
    public static ViewPager viewPager;

    private FrameLayout flOverlay;
    public XProgressDialog mDlg;
    /**
     * Static and replaced on every onCreate; onPageSelected reads tab titles from it, so titles
     * must match the strings compared there.
     */
    public static TabsPagerAdapter mAdapter;
    /**
     * Static list shared by all instances and refilled by onCreate. The adapter copies it at
     * construction, so later changes to this list do not change the pager's tabs.
     */
    public static ArrayList<TabsEntity> tabDataArray = new ArrayList<>();
    public static int count = 0;
    int defaultSelection = 0;
    private Context mContext;
    public LocalStorage mStore;

    /**
     * Set by onPageSelected from the selected tab's title; the Attendees and Feedback tabs leave
     * the previous tab's value in place.
     */
    private String favType = "";
    /**
     * Static copy of the expo passed in the intent; onResume and onCreate read its id for meetings
     * and ads.
     */
    public static ExpoEntity expoEntity;
    ModelMeeting dbMeeting;
    int unReadMeetingCount = 0;

    /**
     * Holds the tab id from "flagindex" at first, then onCreate rewrites it to that id's position
     * in the pager.
     */
    int index = 0;
    /**
     * Ad rotation timer; created in onResume only when banner ads exist, and cancelled and nulled
     * in onPause so no ticks run while paused.
     */
    Timer t;
    private ModelExpo dbExpo;
    /**
     * Index of the next banner ad to show; restored from "ads_banner_lastindex" in onResume and
     * advanced by each timer tick.
     */
    int position = 0;
    LinearLayout ll_Ads;
    ImageView imgplay;

    ModelSessionRating dbSessionRating;
    ModelExhibitor dbexhibitor;
    ModelAllFavorites dbAllFavorite;

    @Override
    protected void onPostResume() {
        Log.i("------>>", "TabActivity onPostResume()");

        super.onPostResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with Utils.stopAnalytics in onStop, so analytics runs only between onStart and
        // onStop.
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
        setContentView(R.layout.s_fragment_expodetail_tabs);
        mContext = this;

        mStore = new LocalStorage(this);
        if (mContext == null) {
            mContext = getApplicationContext();
        }

        dbAllFavorite = new ModelAllFavorites(mContext);
        dbSessionRating = new ModelSessionRating(mContext);
        dbexhibitor = new ModelExhibitor(mContext);

        dbMeeting = new ModelMeeting(mContext);
        dbExpo = new ModelExpo(mContext);

        // The launching intent must carry extras holding a serializable ExpoEntity under
        // "expoEntity"; with no extras getExtras() returns null and this line throws.
        expoEntity = (ExpoEntity) getIntent().getExtras().getSerializable("expoEntity");
        Globals.mTab = "";
        // The value is a tab id using the same codes as the sliding array, not a position. The
        // default 0 matches none of the codes 1 to 10, so index stays 0 and the first tab opens.
        index = getIntent().getIntExtra("flagindex", 0);
        Log.i("################### ", "expoEntity.getExpoId()=========>" + expoEntity.getExpoId());


        dbAds = new ModelAds(mContext);
        Map<String, String> adMap = dbAds.getFullAds(expoEntity.getExpoId());
        if (adMap != null && !adMap.isEmpty()) {
        }

        // Marks this screen as the current base; onResume writes the same value again after
        // returning from other screens.
        mStore.set(Globals.XPBASE_OF, "xpexpodetails");
        mSimpleFacebook = SimpleFacebook.getInstance(this);
        mContactModel = new ContactModel(getApplicationContext());

        // The overlay is the view with the platform tabcontent id; a tap on it reaches onClick,
        // which fades it out through hideMenu().
        flOverlay = (FrameLayout) findViewById(android.R.id.tabcontent);
        flOverlay.setOnClickListener(this);

        if (!mStore.get("end_user_type", "1").equals("1")) {
        }

        mContext = this;

        viewPager = (ViewPager) findViewById(R.id.pager);

        // tabDataArray is static and shared across instances, so it is cleared before each
        // rebuild, before anything in it can throw.
        tabDataArray.clear();
        // Any exception in this block is printed and swallowed, so tabDataArray keeps only the
        // entries added before the failure, and the pager may end up with fewer tabs or none.
        try {

            // The expo stores its tab ids as one comma-separated string, for example "1,2,4"; a
            // null string throws here and leaves no tabs.
            String slidingArrayStr = expoEntity.getSlidingArray();
            String[] slidingArrFrmDb = slidingArrayStr.split(",");
            ArrayList<String> tabList = new ArrayList<>();
            for (int i = 0; i < slidingArrFrmDb.length; i++) {
                tabList.add(slidingArrFrmDb[i]);
            }

            // The Attendees id "9" is added only when the running package name equals this value,
            // and it comes after the expo's own ids.
            if (Utils.getPackageName(XPExpoDetailTabsActivity.this).equalsIgnoreCase("com.fenromex.xporience")) {
                tabList.add("9");
            }

            Map<String, String> expoDetails = dbExpo.getExpoDetails(expoEntity.getExpoId());

            Log.i("@@@@@@@@@@@@@@@@", "uuuuuuuuuuuuuuuuuu" + expoDetails.get("expoType"));

            // The Feedback id "10" is always added last. Example: "1,2,4" in the matching package
            // gives [1, 2, 4, 9, 10], which becomes Event Info, Exhibitor, Sessions, Attendees and
            // Feedback.
            tabList.add("10");

            String[] slidingArray = new String[tabList.size()];
            slidingArray = tabList.toArray(slidingArray);

            Log.i("", "sliding array===>" + Arrays.toString(slidingArray));
            // Each id is matched by exact string equality. An id matching no branch, such as one
            // with surrounding spaces, still adds a TabsEntity with no fragment, icon or name set.
            // Tab names set here are the strings onPageSelected compares.
            if (slidingArray.length > 0) {
                for (int i = 0; i < slidingArray.length; i++) {

                    TabsEntity tabsEntity;
                    tabsEntity = new TabsEntity();

                    if (slidingArray[i].equals("1")) {
                        tabsEntity.setTabFragments(new EventInfoTabFragment(expoEntity));

                        tabsEntity.setTabDrawable(R.drawable.info);
                        tabsEntity.setTabName("Event Info");
                    } else if (slidingArray[i].equals("2")) {
                        tabsEntity.setTabFragments(new ExhibitorTabFragment(expoEntity, "all",
                                "", "", "exhibitor", "Exhibitor"));
                        tabsEntity.setTabDrawable(R.drawable.exhibitors);
                        tabsEntity.setTabName("Exhibitor");

                    } else if (slidingArray[i].equals("3")) {
                        tabsEntity.setTabFragments(new ServicesFragment(expoEntity, ""));
                        tabsEntity.setTabDrawable(R.drawable.services);
                        tabsEntity.setTabName("Services");
                    } else if (slidingArray[i].equals("4")) {
                        tabsEntity.setTabFragments(new SessionFragmentNew(expoEntity, 0L, "Sessions"));
                        tabsEntity.setTabDrawable(R.drawable.sessions);
                        tabsEntity.setTabName("Sessions");
                    } else if (slidingArray[i].equals("5")) {
                        tabsEntity.setTabFragments(new SpeakersFragment(expoEntity, ""));
                        tabsEntity.setTabDrawable(R.drawable.speakers);
                        tabsEntity.setTabName("Speakers");
                    } else if (slidingArray[i].equals("6")) {
                        tabsEntity.setTabFragments(new ProductCategoriesFragment(expoEntity));
                        tabsEntity.setTabDrawable(R.drawable.ic_category);
                        tabsEntity.setTabName("Categories");
                    } else if (slidingArray[i].equals("7")) {
                        tabsEntity.setTabFragments(new NewsFragment(expoEntity, ""));
                        tabsEntity.setTabDrawable(R.drawable.news);
                        tabsEntity.setTabName("News");
                    } else if (slidingArray[i].equals("8")) {
                        tabsEntity.setTabFragments(new MeetingsFragment(expoEntity, ""));
                        tabsEntity.setTabDrawable(R.drawable.meeting);
                        tabsEntity.setTabName("Meetings");
                    } else if (slidingArray[i].equals("9")) {
                        tabsEntity.setTabFragments(new AttendeesFragment(expoEntity));
                        tabsEntity.setTabDrawable(R.drawable.request);
                        tabsEntity.setTabName("Attendees");
                    } else if (slidingArray[i].equals("10")) {
                        tabsEntity.setTabFragments(new FeedbackFragment(expoEntity));
                        tabsEntity.setTabName("Feedback");
                    }

                    tabDataArray.add(tabsEntity);
                }
            }
            // translate the requested tab id into its position in the pager
            for (int i = 0; i < slidingArray.length; i++) {
                // Example: with [1, 2, 4, 9, 10] and flagindex 4, the match is at i = 2, so index
                // becomes 2 and the Sessions tab opens. If no id matches, index keeps the raw id
                // and is used as a position as is.
                if (slidingArray[i].equalsIgnoreCase(String.valueOf(index))) {
                    index = i;
                    Log.i("@@@@@@@@", "after change index===>" + index);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter gets its own copy of tabDataArray; the fragments inside the entities are the
        // same instances built above.
        mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), mContext, tabDataArray);
        viewPager.setAdapter(mAdapter);
        mPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        mPageIndicator.setTabIconLocation(1);
        // Links the indicator to the pager so the tab icons and titles come from the adapter's
        // getIconResId and getPageTitle.
        mPageIndicator.setViewPager(viewPager);
        mPageIndicator.setBackgroundColor(getResources().getColor(R.color.bg_tabs));

        viewPager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int oldSelected = viewPager.getCurrentItem();
                Log.i("viewPager.getCurrentItem()====> ", "viewPager.getCurrentItem()====>" + oldSelected);
                Toast.makeText(mContext, "viewPager.getCurrentItem()" + oldSelected, Toast.LENGTH_LONG).show();

            }
        });


        ViewPager.SimpleOnPageChangeListener ViewPageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                Log.i("viewPager.getCurrentItem()====> ", "viewPager.getCurrentItem() ViewPageListener====>" + position);
                Log.i("viewPager.getCurrentItem()====> ", "viewPager.getCurrentItem() mAdapter.getPageTitle(position)====>" + mAdapter.getPageTitle(position));
                mAdapter.notifyDataSetChanged();
                boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
                // The shared Globals.alistStack is emptied on every tab change, so nothing in it
                // carries over from one tab to the next.
                Globals.alistStack.clear();

                // Reset first so a title matching no branch leaves Globals.mTab empty.
                Globals.mTab = "";
                if (mAdapter.getPageTitle(position).toString().equals("Event Info")) {
                    Globals.mTab = "Event Info";
                    Log.i("--setinitial-----> ", "====>" + Globals.mTab);

                    favType = "expo";

                    if (isnet) {
                        Log.i("-------> in getExpoDocuments scope XPExpoDetailTabsActivity", "in getExpoDocuments scope XPExpoDetailTabsActivity====>");
                        // Only the Event Info tab refreshes expo documents here, and only when
                        // online; it uses the stored "selected_expo_id", not expoEntity.
                        Utils.getExpoDocuments(mContext, mStore.get("selected_expo_id", ""), mStore.get("end_user_id", ""));
                    }
                } else if (mAdapter.getPageTitle(position).toString().equals("Exhibitor")) {
                    favType = "exhibitor";
                    Globals.mTab = "Exhibitor";
                    Log.i("--setinitial-----> ", "====>" + Globals.mTab);

                } else if (mAdapter.getPageTitle(position).toString().equals("Services")) {
                    favType = "service";
                    Globals.mTab = "Services";
                    Log.i("--setinitial-----> ", "====>" + Globals.mTab);
                } else if (mAdapter.getPageTitle(position).toString().equals("Sessions")) {
                    Globals.mTab = "Sessions";
                    Log.i("--setinitial-----> ", "====>" + Globals.mTab);
                    favType = "session";
                } else if (mAdapter.getPageTitle(position).toString().equals("Speakers")) {
                    Globals.mTab = "Speakers";
                    Log.i("--setinitial-----> ", "====>" + Globals.mTab);
                    favType = "speaker";
                } else if (mAdapter.getPageTitle(position).toString().equals("Categories")) {
                    Globals.mTab = "Categories";
                    Log.i("--setinitial-----> ", "====>" + Globals.mTab);
                    favType = "productCategory";
                } else if (mAdapter.getPageTitle(position).toString().equals("News")) {
                    Globals.mTab = "News";
                    Log.i("--setinitial-----> ", "====>" + Globals.mTab);
                    favType = "news";
                } else if (mAdapter.getPageTitle(position).toString().equals("Attendees")) {
                    Globals.mTab = "Attendees";
                    Log.i("--setinitial-----> ", "====>" + Globals.mTab);
                } else if (mAdapter.getPageTitle(position).toString().equals("Feedback")) {
                    Globals.mTab = "Feedback";
                    Log.i("--setinitial-----> ", "====>" + Globals.mTab);
                } else {
                    Globals.mTab = "";
                    Log.i("--setinitial-----> ", "====>" + Globals.mTab);
                }
                // Every tab change first pushes pending ratings and favourites, then asks the
                // server for data newer than the stored last-modified date.
                syncUnsyncedData();
                getAllDataLastMDate(mContext);

                FragmentManager manager = getSupportFragmentManager();
                // Popping back to the first entry with POP_BACK_STACK_INCLUSIVE removes that entry
                // as well, so the back stack ends empty and no detail fragment from the old tab
                // stays on screen.
                if (manager.getBackStackEntryCount() > 0) {
                    FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);

                    //Remove all fragment that are shown now.
                    manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

            }
        };
        // The page listener is set on the indicator rather than on the pager, because the
        // indicator was linked to the pager above and hands page changes on to this listener.
        mPageIndicator.setOnPageChangeListener(ViewPageListener);
        // A non-zero index makes the pager change page, which runs onPageSelected; index 0 is
        // already current and does not.
        viewPager.setCurrentItem(index);

    }


    /**
     * Shows one full-screen ad in a cancelable dialog. Showing it records an impression with
     * false, and tapping the image records one with true before opening the ad's link.
     */
    private void showFullAds(final Map<String, String> adMap) {
        ImageLoader imLoader = new ImageLoader(mContext);
        final Dialog adDialog = new Dialog(mContext,
                android.R.style.Theme_Black_NoTitleBar);
        adDialog.getWindow().getWindowManager();
        adDialog.setContentView(R.layout.ads_dialog);
        adDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.t3));
        adDialog.setCancelable(true);
        ImageView imClose = (ImageView) adDialog.findViewById(R.id.imageView2);
        ImageView imAds = (ImageView) adDialog.findViewById(R.id.imageView1);
        Log.i("@@@@@@@@@@@@@@@", "adsId====>" + adMap.get("ads_banner_id"));
        Utils.updateImpressionDB(mContext, adMap.get("ads_banner_id"), false);
        imLoader.DisplayImage("" + adMap.get("banner_image"), imAds, R.drawable.thumbnail);
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adDialog.dismiss();
            }
        });
        imAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Utils.updateImpressionDB(mContext, adMap.get("ads_banner_id"), true);
                    // A missing "link" entry throws here; the catch below still dismisses the
                    // dialog.
                    String url = "" + adMap.get("link").trim();

                    // An empty link leaves the dialog open and opens nothing.
                    if (!("" + url).equals("")) {
                        adDialog.dismiss();
                        if (!url.startsWith("https://") && !url.startsWith("http://"))
                            url = "http://" + url;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        mContext.startActivity(i);
                    }
                } catch (Exception e) {
                    adDialog.dismiss();
                    e.printStackTrace();
                }
            }
        });
        adDialog.show();
    }

    /**
     * Asks the server for expo data changed since the stored last-modified date, and only when
     * online. A null or empty date becomes "1", which works as a from-the-beginning value.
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
     * Non-static inner adapter that serves a fixed copy of the tab list. FragmentPagerAdapter
     * calls getItem only when the FragmentManager has no fragment for a position yet, so a
     * position's prebuilt fragment is attached once and reused after that.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
        Context mContext;
        private ArrayList<TabsEntity> tabDataArray;

        public TabsPagerAdapter(FragmentManager fm, Context mContext,
                                ArrayList<TabsEntity> tabDataArray) {
            super(fm);
            this.mContext = mContext;
            this.tabDataArray = new ArrayList<>();
            // Copying the list means a later tabDataArray.clear() in a new onCreate does not
            // change this adapter's count or tabs.
            this.tabDataArray.addAll(tabDataArray);
        }

        @Override
        public Fragment getItem(int position) {
            return tabDataArray.get(position).getTabFragments();
        }

        @Override
        public int getCount() {
            return this.tabDataArray.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.tabDataArray.get(position).getTabName();
        }

        @Override
        public int getIconResId(int index) {
            // Used by TabPageIndicator as the tab icon; a TabsEntity with no drawable set supplies
            // whatever its default value is.
            return this.tabDataArray.get(index).getTabDrawable();
        }

    }

    // ===============MESSAGE
    // DIALOG================================================
    public void showProgressDialog() {
        // Each call creates a new dialog and overwrites mDlg, so hideProgressDialog dismisses only
        // the most recent one. It cannot be cancelled by the user, so it must be closed through
        // hideProgressDialog.
        mDlg = XProgressDialog.getInstance("Please Wait...");
        mDlg.setCancelable(false);
        mDlg.show(getSupportFragmentManager(), "PROGRESS_D");
    }

    public void hideProgressDialog() {
        if (mDlg != null)
            mDlg.dismiss();
    }

    public void showMessage(XPMessageDialog.DIALOG_TYPE type, String title, String msg) {
        XPMessageDialog dialog = XPMessageDialog.getInstance(type, title, msg);
        dialog.show(getSupportFragmentManager(), "SHOW_MESSAGE");
    }


    // ====================MENU RELATED
    // CODE===================================


    @Override
    public void onClick(View v) {
        // Only the overlay's id is handled; clicks from any other view registered here do nothing.
        switch (v.getId()) {
            case android.R.id.tabcontent:
                hideMenu();
                break;
            default:
                break;
        }

    }

    /**
     * The overlay becomes INVISIBLE only when the fade-out animation ends, so it still receives
     * taps while fading.
     */
    public void hideMenu() {
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fade_out);
        anim.setAnimationListener(new AnimeListner() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                flOverlay.setVisibility(View.INVISIBLE);
            }
        });
        flOverlay.startAnimation(anim);
    }

    /**
     * Same fade-out as hideMenu(), then opens cls once the animation ends, without finishing this
     * activity.
     */
    public void hideMenu(final Class cls) {
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fade_out);
        anim.setAnimationListener(new AnimeListner() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                flOverlay.setVisibility(View.INVISIBLE);
                startActivityAndKeep(cls);
            }
        });
        flOverlay.startAnimation(anim);
    }

    /**
     * Fades the overlay in and sets it VISIBLE when the animation ends.
     */
    public void showMenu() {
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fade_in);
        anim.setAnimationListener(new AnimeListner() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                flOverlay.setVisibility(View.VISIBLE);
            }
        });
        flOverlay.startAnimation(anim);
    }

    public void startActivityAndKeep(Class<?> cls) {
        Intent i = new Intent(this, cls);
        startActivity(i);
    }

    /**
     * Overload taking a Class; the call inside resolves to Activity.startActivity(Intent), not to
     * itself, and the following finish() closes this screen.
     */
    public void startActivity(Class<?> cls) {
        Intent i = new Intent(this, cls);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Pending ratings and favourites are pushed and newer data requested before leaving;
        // failures are swallowed so back navigation always proceeds.
        try {
            syncUnsyncedData();
            getAllDataLastMDate(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on so SimpleFacebook can finish any login or share flow it started
        // from this activity.
        mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling the timer stops further ad ticks while paused; onResume creates a new one.
        if (t != null) {
            t.cancel();
            t = null;
        }
        try {
            Log.i("------>>", "TabActivity onpause()");
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example when onResume failed before registering it; the catch
            // absorbs that, and position is then not reset.
            unregisterReceiver(updateReceiver);
            position = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts on the "action" string extra, not on the intent's own action; when it matches, it runs
     * the same data request as getAllDataLastMDate, but also turns the literal text "null" into
     * "1".
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("action");
            Log.i("!!!!!!!!!!!!!!!!!", "New Message action: " + action);

            if (action.equals("com.fenromex.xporience.action.NEW_DATA_RECEIVED_FROM_SERVER")) {
                boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
                String lastModifiedDate = dbExpo.getLastMDateExpo(mStore.get("selected_expo_id", ""));
                if (lastModifiedDate != null && !(lastModifiedDate.length() == 0)) {
                    if (lastModifiedDate.equals("null")) {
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
        }
    };

    ModelAds dbAds;

    @Override
    protected void onResume() {
        super.onResume();
        try {
            mStore.set(Globals.XPBASE_OF, "xpexpodetails");
            Log.i("################### ", "Globals.XPBASE_OF XPExpoDetailTabsActivity=========>" + mStore.get(Globals.XPBASE_OF, "xpdashboard"));
            Log.i("------>>", "TabActivity onResume()");
            boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
            if (isnet) {

                Log.i("-------> in getExpoDocuments scope XPExpoDetailTabsActivity111111", "in getExpoDocuments scope XPExpoDetailTabsActivity11111====>");
                Utils.getExpoDocuments(mContext, mStore.get("selected_expo_id", ""), mStore.get("end_user_id", ""));
            }

            unReadMeetingCount = dbMeeting.getUnreadMeetings(expoEntity.getExpoId());
            Log.i("unReadMeetingCount onResume TabActivity===>", "-->unReadMeetingCount onResume TabActivity===>" + unReadMeetingCount);

            mSimpleFacebook = SimpleFacebook.getInstance(this);

            // The filter accepts broadcasts whose intent action equals this string; onReceive then
            // checks the separate "action" extra before doing anything.
            registerReceiver(updateReceiver, new IntentFilter("com.example.action.NEW_DATA_RECEIVED_FROM_SERVER"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // banner ads shown on the event details page, rotated by a timer
        final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(expoEntity.getExpoId());
        ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);

        if (alist.size() != 0) {
            ll_Ads.setVisibility(View.VISIBLE);
            AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);
            mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
            mViewPager.setAdapter(mCustomPagerAdapter);
            // Restores the last shown ad so rotation continues where it stopped, across pauses and
            // new instances.
            position = mStore.get("ads_banner_lastindex", 0);
            mViewPager.setCurrentItem(position, true);
            // Created on the main thread, so posted runnables change the pager on the UI thread
            // even though the Timer runs its tasks on its own thread.
            final Handler handler = new Handler();
            // Trace with 3 ads and a restored position of 1: the first tick shows ad 1, stores it
            // and moves to 2; the next shows 2 and moves to 3; the next sees 3 >= 3, jumps to 0
            // and moves to 1. A stored index past a shorter list resets to 0 on the first tick.
            final Runnable Update = new Runnable() {
                @Override
                public void run() {
                    Log.i("mViewPager.getCurrentItem()  " + mViewPager.getCurrentItem(), "alist.size()" + (alist.size() - 1));
                    try {
                        // Once position moves past the last index (size - 1), the pager jumps back to
                        // item 0 without animation. Otherwise it animates to position.
                        if (position >= alist.size()) {
                            position = 0;
                            mViewPager.setCurrentItem(position, false);
                        } else {
                            Log.i("slid show", "start");
                            mViewPager.setCurrentItem(position, true);
                        }
                        mStore.set("ads_banner_lastindex", position);
                        // An impression is recorded for the ad at position on every tick,
                        // including the tick that wraps to 0.
                        Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Incremented even when the step above threw, so one failing ad does not stall
                    // the rotation.
                    position++;
                }
            };

            t = new Timer();
            // The first tick comes after 10000 ms, then one every Globals.adsRollTime milliseconds
            // until onPause cancels the timer.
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
     * Sends the selected expo's unsynced session ratings and all unsynced favourites, each only
     * when its list is not empty and the device is online; otherwise nothing is sent. Called on
     * every tab change and on back press.
     */
    protected void syncUnsyncedData() {
        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);

        ArrayList<Map<String, String>> sessionIdAndIsRatingList = new ArrayList<>();
        sessionIdAndIsRatingList = dbSessionRating.getUnSyncedRating(mStore.get("selected_expo_id", ""));
        Log.i("-------> sessionIdAndIsRatingList.size()", "sessionIdAndIsRatingList.size()====>" + sessionIdAndIsRatingList.size());
        if (sessionIdAndIsRatingList.size() > 0) {
            if (isnet) {
                Utils.syncUnSyncedSessionRating(mContext, mStore.get("end_user_id", ""), mStore.get("selected_expo_id", ""), sessionIdAndIsRatingList, Utils.getsecuritykey1(mContext));
            }
        }

        ArrayList<Map<String, String>> expoIdAndFavTypeList = new ArrayList<>();
        expoIdAndFavTypeList = dbAllFavorite.getUnSyncedFavExpoId_FavType();
        Log.i("-------> actionIdAndIsFavList.size()", "expoIdAndFavTypeList.size()====>" + expoIdAndFavTypeList.size());
        if (expoIdAndFavTypeList.size() > 0) {
            if (isnet) {
                Utils.syncParticularUnSyncedFav2(mContext, mStore.get("end_user_id", ""), expoIdAndFavTypeList, Utils.getsecuritykey1(mContext));
            }
        }
    }

    public String mflag(String flag) {
        return flag;
    }

}
