/*
 * Shows a product list fragment under a themed header, with an optional rotating banner of ads
 * below it. The "from" extra chooses the mode: "fav" uses the common style and theme and hides the
 * ads, while any other value uses the hotel style, the selected expo's theme colours and that
 * expo's banner ads. Header colours are reapplied from stored JSON in every onResume. The ads
 * rotate on a Timer whose ticks a Handler hands to the thread that created it, and onDestroy
 * cancels that timer. On back navigation, ProductsFragment gets the first chance to consume the
 * press before the activity finishes.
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
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.AdsAdapter;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.ui.fragments.ProductsFragment;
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

public class ProductActivity extends XPBase {
    private ImageView imgBack, imgSearch, imgHome;
    NonSwipeableViewPager mViewPager;
    /**
     * Index of the next banner ad to show. It is restored from "ads_banner_lastindex" and advanced
     * by the rotation runnable.
     */
    int position = 0;
    ModelAds dbAds;
    LinearLayout ll_Ads;
    /**
     * Created only when there are ads and stays null otherwise, hence the null check in onDestroy.
     */
    Timer t;
    private RelativeLayout rlheader;
    private TextView tvHeader;
    private Context mContext;
    private String fromScope = "";
    String headerText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // mStore is assigned here, before the ad and theme code reads the selected expo id from
        // it.
        mStore = new LocalStorage(this);
        Bundle b = getIntent().getExtras();
        fromScope = b.getString("from");
        headerText = b.getString("headerName");
        // The style is chosen before setContentView, because a theme set later would not reach the
        // inflated views. The intent must carry a "from" extra.
        if (fromScope.equalsIgnoreCase("fav")) {
            setTheme(R.style.common);
        } else {
            setTheme(R.style.hotel);
        }
        setContentView(R.layout.product_activity);

        mContext = this;

        // The fragment receives the same mode string that drives the header and the ads.
        ProductsFragment newFragment = new ProductsFragment(fromScope);
        getSupportFragmentManager().beginTransaction().replace(R.id.tabcontent1, newFragment).commit();

        ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
        if (fromScope.equalsIgnoreCase("fav")) {
            ll_Ads.setVisibility(View.GONE);
        } else {
            showBannerAds(mStore.get("selected_expo_id", ""));
        }

        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgSearch = (ImageView) findViewById(R.id.ImgSearch);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);

        imgSearch.setVisibility(View.GONE);
        imgSearch.setImageResource(R.drawable.ic_search);

        if (fromScope.equalsIgnoreCase("fav")) {
            // In favourite mode the header text gets a "Favourite " prefix, so a headerName of
            // "Products" shows as "Favourite Products".
            tvHeader.setText("Favourite " + headerText);
        } else {
            tvHeader.setText(headerText);
        }
        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);

        rlheader = (RelativeLayout) findViewById(R.id.rl_header);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If ProductsFragment.chkVisibilityBtn returns true, the press is spent on
                    // setVisibilityBtn and the screen stays open. Otherwise the keyboard is hidden
                    // and the activity finishes.
                    if (ProductsFragment.chkVisibilityBtn()) {
                        ProductsFragment.setVisibilityBtn();
                    } else {
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // getCurrentFocus can return null when no view has focus. The
                            // exception that follows is caught here, so finish still runs.
                            imm.hideSoftInputFromWindow(ProductActivity.this.getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                    }

                } catch (Exception e) {
                    // Any failure in the fragment check falls back to closing the screen, hiding
                    // the keyboard first as the normal path does.
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(ProductActivity.this.getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    finish();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so header colours are re-read from storage each time the
            // screen comes back. Any failure leaves the current header as it is.
            fromScope = getIntent().getExtras().getString("from");
            if (fromScope.equalsIgnoreCase("fav")) {
                setCommonTheme();
            } else {
                setTheme();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Applies the selected expo's theme colors to the header
    private void setTheme() {

        // This no-argument overload is separate from Activity.setTheme(int), which onCreate uses.
        // Of the keys read below, only the three header keys change any view, and each one is
        // applied only when present and non-empty.
        try {
            String headerBgColor = "";
            String headerTxtColor = "";
            String headerIconColor = "";
            Res res = new Res(mContext.getResources());
            ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
            // If getExpoTheme returns null, the "" + prefix turns it into the string "null", which
            // JSONObject rejects. The JSONException catch then leaves the header unchanged.
            String colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
            Log.d(EventListFragment.class.getSimpleName(), "Theme===" + colorString);
            JSONObject jsonObj = new JSONObject(colorString);
            // Background color of header-detail page
            if (jsonObj.has("event_detail_page_subtab_header_bg_color")) {
                String event_detail_page_subtab_header_bg_color = "" + jsonObj.getString("event_detail_page_subtab_header_bg_color");
            }
            // Text color of Tab-header-detil page
            if (jsonObj.has("event_detail_page_subtab_header_text_color")) {
                String event_detail_page_subtab_header_text_color = "" + jsonObj.getString("event_detail_page_subtab_header_text_color");
            }
            // Background color of list
            if (jsonObj.has("list_bg_color")) {
                String list_bg_color = "" + jsonObj.getString("list_bg_color");
            }
            //Text color of list
            if (jsonObj.has("list_txt_color")) {
                String list_txt_color = "" + jsonObj.getString("list_txt_color");
            }
            // Subtext color of list
            if (jsonObj.has("list_subtxt_color")) {
                String list_subtxt_color = "" + jsonObj.getString("list_subtxt_color");
            }
            // Button background Color
            if (jsonObj.has("button_bg_color")) {
                String button_bg_color = "" + jsonObj.getString("button_bg_color");
            }
            // Button background color when selected
            if (jsonObj.has("button_bg_color_active")) {
                String button_bg_color_active = "" + jsonObj.getString("button_bg_color_active");
            }
            // Button Text color
            if (jsonObj.has("button_text_color")) {
                String button_text_color = "" + jsonObj.getString("button_text_color");
            }
            // Button Text color when selected
            if (jsonObj.has("button_text_color_active")) {
                String button_text_color_active = "" + jsonObj.getString("button_text_color_active");
            }
            // session time strip bg color
            if (jsonObj.has("session_strip_color")) {
                String session_strip_color = "" + jsonObj.getString("session_strip_color");
            }

            // header icon color
            if (jsonObj.has("drawer_icon_color")) {
                headerIconColor = "" + jsonObj.getString("drawer_icon_color");
            }

            // header background color
            if (jsonObj.has("event_detail_page_header_bg_color")) {
                headerBgColor = "" + jsonObj.getString("event_detail_page_header_bg_color");
            }

            // header text color
            if (jsonObj.has("event_detail_page_header_text_color")) {
                headerTxtColor = "" + jsonObj.getString("event_detail_page_header_text_color");
            }

            // An empty string means the key was absent. The back arrow gets the home_menu drawable
            // recoloured with this value, and a failure here is caught so the background and text
            // colours are still applied.
            if (!headerIconColor.equals("")) {
                try {
                    Bitmap mFinalBitmap = Utils.changeImageColor(mContext, R.drawable.home_menu, headerIconColor);
                    imgBack.setImageBitmap(mFinalBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!headerBgColor.equals("")) {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". The parsed
                // value is passed to res.setNewColor together with the hotel_header colour id.
                rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(headerBgColor)));
            }
            if (!headerTxtColor.equals("")) {
                tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(headerTxtColor)));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Favourite-mode counterpart of setTheme: it reads the "common_theme" JSON from storage and
     * sets only the header background, from "listing_header_bg_color". An empty stored string or a
     * missing key raises JSONException, which is caught, so the header keeps its layout colour.
     */
    private void setCommonTheme() {
        try {
            Res res = new Res(mContext.getResources());
            String commonTheme = mStore.get("common_theme", "");
            JSONObject jsonObj = new JSONObject(commonTheme);

            // listing header background color
            String drawerHeaderColor = "" + jsonObj.getString("listing_header_bg_color");
            if (!drawerHeaderColor.equals("")) {
                rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(drawerHeaderColor)));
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

    /**
     * Looks up the banner ads for the given expo id. With none, the container is hidden and no
     * timer is started. Otherwise the pager opens at the last stored index, and rotation starts
     * after a 10 second delay and repeats every Globals.adsRollTime milliseconds.
     */
    public void showBannerAds(String eventId) {
        mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
        dbAds = new ModelAds(mContext);
        final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(eventId);

        if (alist.size() != 0) {
            ll_Ads.setVisibility(View.VISIBLE);
            AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);
            mViewPager.setAdapter(mCustomPagerAdapter);
            // The saved index may lie beyond the current list if there are now fewer ads. In that
            // case the first tick resets it to 0.
            position = mStore.get("ads_banner_lastindex", 0);
            mViewPager.setCurrentItem(position, true);

            /**After setting the adapter use the timer */
            final Handler handler = new Handler();
            // position is the item shown on this tick. It is advanced only after the item's
            // impression is recorded. Passing the last index wraps to 0 without animation, so
            // with a single ad the pager stays on 0.
            final Runnable Update = new Runnable() {
                public void run() {
                    Log.i("mViewPager.getCurrentItem()  " + mViewPager.getCurrentItem(), "alist.size()" + (alist.size()
                            - 1));
                    try {
                        // Example with three ads and a stored index of 1: the ticks show 1, then
                        // 2. The next tick sees 3 and jumps to 0 without animation, and the one
                        // after shows 1 again. Each tick stores the index it shows and records an
                        // impression for that ad's "ads_banner_id".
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
                    position += 1;
                }
            };

            // The TimerTask runs on the timer's own thread, so it only posts Update to the
            // Handler. The Handler was created on the thread that called showBannerAds, which is
            // the UI thread when called from onCreate.
            t = new Timer(); // This will create a new Thread
            t.schedule(new TimerTask() { // task to be scheduled
                public void run() {
                    handler.post(Update);
                }
            }, 10000, Globals.adsRollTime);
        } else {
            ll_Ads.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Utils.startAnalytics(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Utils.stopAnalytics(this);
        System.gc();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the timer from posting further rotation ticks after the activity is
        // gone.
        if (t != null) {
            t.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        try {
            // Same rule as the back arrow: the fragment gets the first chance to consume the
            // press, and any failure falls back to the default back behaviour.
            if (ProductsFragment.chkVisibilityBtn()) {
                ProductsFragment.setVisibilityBtn();
            } else {
                super.onBackPressed();
            }

        } catch (Exception e) {
            super.onBackPressed();
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the banner when an intent carries the extra "updateAds" with the value "updateAds".
     * In favourite mode it keeps the ads hidden instead.
     */
    private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("updateAds");
            Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: " + action);
            if (action.equals("updateAds")) {
                if (fromScope.equalsIgnoreCase("fav")) {
                    ll_Ads.setVisibility(View.GONE);
                } else {
                    showBannerAds(mStore.get("selected_expo_id", ""));
                }
            }
        }
    };
}
