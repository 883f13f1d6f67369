/*
 * Shows an expo's exhibitor survey page in a WebView, with a retry panel when offline, a button
 * that opens a QR scanner screen, and a rotating banner-ad pager. onCreate reads the ExpoEntity
 * from the launching Intent, wires the header and buttons, and calls callWebView to pick the
 * online, offline or no-survey view. onResume applies header colours from stored theme JSON and
 * starts the ad rotation. onPause cancels the ad timer. The timer callback and showBannerAds share
 * the position field, which is also saved in mStore so rotation resumes where it stopped.
 */
package com.fenromex.xporience.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenromex.xporience.R;
import com.fenromex.xporience.adapters.AdsAdapter;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.NonSwipeableViewPager;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.TransparentProgressDialog;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
@SuppressLint({ "NewApi", "SetJavaScriptEnabled" }) public class ExhibitorSurvey extends XPBase {

    // Request code passed to startActivityForResult when the scan button launches
    // XPQRScannerLeads.
    private static final int CAPTURE_IMAGE = 10;
    private ExpoEntity expoEntity;
    private ImageView imgHome, imgBack, imgSearch;
    private TextView tvHeader,emptyExhiSurvey;
    private RelativeLayout rlheader;
    WebView webView;
    ProgressDialog dialog;
    String from;

    RelativeLayout rlNoInternet;
    ProgressBar pb;
    LinearLayout ll_Ads;
    Button bCheckinScan;
    private Context context;
    protected boolean active = true;
    protected int splashTime = 5000;
    EditText et;
    PopupWindow window = null;
    View popupView = null;
    Context mContext;
    NonSwipeableViewPager mViewPager;
    ModelAds dbAds;
    // Ad rotation timer created by showBannerAds on each resume and cancelled in onPause; it stays
    // null when the expo has no banner ads.
    Timer t;
    int animnext = 0;
    // Index of the banner to show on the next tick, shared between showBannerAds and its Update
    // runnable.
    int position = 0;

    /* Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.hotel);
        setContentView(R.layout.exhibitor_survey);
        bCheckinScan = (Button) findViewById(R.id.ButtonScan);
        rlNoInternet = (RelativeLayout) findViewById(R.id.rl_no_internet);
        mContext = this;

        pb = (ProgressBar) findViewById(R.id.progressBar1);
        pb.setVisibility(View.GONE);

        emptyExhiSurvey=(TextView) findViewById(R.id.txtNoExhiSurvey);
        // The activity needs an "expoEntity" extra; callWebView, the ad model and showBannerAds
        // all read its expo id and survey URL.
        expoEntity = (ExpoEntity) getIntent().getExtras().getSerializable("expoEntity");

        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgSearch = (ImageView) findViewById(R.id.ImgSearch);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
        imgSearch.setVisibility(View.GONE);
        tvHeader.setText("Exhibitor Survey");
        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);
        rlheader = (RelativeLayout) findViewById(R.id.rl_header);

        imgBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus() can be null when nothing holds focus; the catch swallows
                    // that failure so finish() still runs.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        // Building AppWebViewClients makes the progress bar visible, and its onPageFinished hides
        // it again.
        webView.setWebViewClient(new AppWebViewClients());
        webView.setWebChromeClient(new WebChromeClient());
        // The first load attempt happens here; if the device is offline, rlNoInternet is shown and
        // its click listener below retries.
        callWebView();

        rlNoInternet.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("@@@@@@@", "rl_no_internet clicked");
                try {
                    rlNoInternet.setVisibility(View.GONE);
                    pb.setVisibility(View.VISIBLE);
                    // The Handler is created on the main thread, so the delayed retry runs on the
                    // UI thread and may touch the views.
                    Handler mHandler = new Handler();
                    Runnable mTask = new Runnable() {
                        public void run() {
                            callWebView();
                        }
                    };
                    // The spinner stays up for the 1000 ms before callWebView checks the
                    // connection again and picks the view to show.
                    mHandler.postDelayed(mTask, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        bCheckinScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ExhibitorSurvey.this, XPQRScannerLeads.class);
                startActivityForResult(intent, CAPTURE_IMAGE);

            }
        });

        // get data from modul
        dbAds = new ModelAds(mContext);

        Map<String, String> adMap = dbAds.getFullAds(expoEntity.getExpoId());
        if (adMap != null && !adMap.isEmpty()) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Calls the private no-argument setTheme below, not Activity.setTheme(int); a bad
            // colour string thrown from it is caught here.
            setTheme();
            mStore.set(Globals.XPBASE_OF, "xpexpodetails");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try, so ad rotation starts even if theming fails; each resume builds a
        // fresh Timer.
        showBannerAds();
    }

    private void setTheme() {
        try {
            Res res = new Res(mContext.getResources());

            ModelExpoTheme themeModel = new ModelExpoTheme(mContext);
            // Concatenating with "" turns a null theme into the text "null", which is not a JSON
            // object, so the parse below throws and is caught, leaving the default colours.
            String colorString = "" + themeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
            Log.d(EventListFragment.class.getSimpleName(), "setTheme===" + colorString);
            JSONObject jsonObj = new JSONObject(colorString);
            String headerIconColor = "";
            String headerBgColor = "";
            String headerTxtColor = "";

            // Each key is optional; a missing key leaves its string empty and that part of the
            // header keeps its layout colour.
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
                    // The icon colour tints the home_menu drawable and puts the result on the back
                    // button.
                    Bitmap mFinalBitmap = Utils.changeImageColor(mContext, R.drawable.home_menu, headerIconColor);
                    imgBack.setImageBitmap(mFinalBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!headerBgColor.equals("")) {
                // Color.parseColor throws IllegalArgumentException on text it cannot parse; that
                // is not caught here and escapes to onResume.
                rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(headerBgColor)));
            }
            if (!headerTxtColor.equals("")) {
                tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(headerTxtColor)));
            }

            String commonTheme = mStore.get("common_theme", "");
            // Header colours are already applied by now; if common_theme is empty or lacks
            // error_text_color, a JSONException skips only the error text colour.
            JSONObject jsonObjCommon = new JSONObject(commonTheme);
            String errorTextColor = "" + jsonObjCommon.getString("error_text_color");
            if (!errorTextColor.equals("")) {
                emptyExhiSurvey.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(errorTextColor)));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // RUN NEW THREAD
    private class PostTask extends AsyncTask<String, Integer, String> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread, so it
         * covers the whole background call.
         */
        TransparentProgressDialog td;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            td = new TransparentProgressDialog(ExhibitorSurvey.this, R.drawable.pp);
            td.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String s = params[0];
            return "All Done!";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            td.dismiss();
        }

    }

    @SuppressWarnings({ "unused", "deprecation" }) public class AppWebViewClients extends WebViewClient {
        public AppWebViewClients() {
            pb.setVisibility(View.VISIBLE);
        }

        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads inside the same WebView; returning true tells the WebView the app
            // handled the navigation.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pb.setVisibility(View.GONE);
        }
    }

    private void callWebView() {
        try {
            if (Utils.checkeInternetConnection(mContext)) {
                pb.setVisibility(View.GONE);
                rlNoInternet.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);

                // Parameters are joined with '&' only; e.g. base "s?x=1", user 5, type "visitor",
                // event 9 gives "s?x=1&user_id=5&user_type=visitor&event_id=9".
                String url = expoEntity.getExhibitorSurveyUrl() + "&user_id=" + mStore.get("end_user_id", "")
                        + "&user_type=" + mStore.get("user_type", "") + "&event_id=" + expoEntity.getExpoId();

                Log.i("url2--exh survey----->>>",""+url);

                // An empty survey URL shows the "no survey" text instead of loading a page.
                if (expoEntity.getExhibitorSurveyUrl().length() != 0) {
                    emptyExhiSurvey.setVisibility(View.GONE);
                    // Shown again just before loading; AppWebViewClients.onPageFinished hides it.
                    pb.setVisibility(View.VISIBLE);
                    webView.loadUrl(url);
                } else {
                    webView.setVisibility(View.GONE);
                    emptyExhiSurvey.setVisibility(View.VISIBLE);
                }
            } else {
                // Offline: only the retry panel is left visible, and tapping it calls this method
                // again.
                pb.setVisibility(View.GONE);
                rlNoInternet.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onPause() {
        // Sets the transition animation used while the activity leaves the screen.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        // Stops ad ticks while paused; onResume starts a new timer through showBannerAds.
        if (t != null) {
            t.cancel();
        }
        super.onPause();
    }

    // Builds a one-button custom dialog; type "info" shows black text, "warning" red, any other
    // value the layout's colour, and type must not be null.
    public void alert(String msg, final String type) {
        final Dialog dialog = new Dialog(mContext);
        // The no-title feature must be requested before setContentView on the dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setTitle(this.getResources().getString(R.string.xpo_alert));
        TextView textTitle = (TextView) dialog.findViewById(R.id.lbl_title);
        textTitle.setText(this.getResources().getString(R.string.xpo_alert));
        TextView text = (TextView) dialog.findViewById(R.id.message);
        text.setText("" + msg);

        if (type.equals("info")) {
            text.setTextColor(Color.BLACK);
        } else if (type.equals("warning")) {
            text.setTextColor(Color.RED);
        }

        EditText emailID = (EditText) dialog.findViewById(R.id.edtEmail);
        emailID.setVisibility(View.GONE);
        TextView edtError = (TextView) dialog.findViewById(R.id.tvError);
        edtError.setVisibility(View.GONE);

        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        // if button is clicked, close the custom dialog
        dialogButton.setText("OK");
        dialogButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clears et after the user acknowledges the message, when et has been set.
                if (et != null) {
                    et.setText("");
                }

            }
        });

        Button dialogButtonCan = (Button) dialog.findViewById(R.id.dialogButtoncancel);
        // The cancel button is hidden, so OK is the only button the user sees.
        dialogButtonCan.setVisibility(View.GONE);
        dialogButtonCan.setText(getResources().getString(R.string.no));
        dialogButtonCan.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showBannerAds() {
        // An empty list hides the ad strip and starts no timer, which leaves t null for onPause.
        final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(expoEntity.getExpoId());
        ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
        if (alist.size() != 0) {
            ll_Ads.setVisibility(View.VISIBLE);
            AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);
            mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
            mViewPager.setAdapter(mCustomPagerAdapter);
            // Restores the last index saved by the runnable, so rotation continues from where the
            // previous screen left it.
            position = mStore.get("ads_banner_lastindex", 0);
            // If the saved index is past the current list, the first tick resets position to 0.
            mViewPager.setCurrentItem(position, true);
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    Log.i("mViewPager.getCurrentItem()  " + mViewPager.getCurrentItem(), "alist.size()" + (alist.size() - 1));
                    try {
                        // With three ads and a saved index of 0, successive ticks show 0, 1, then 2.
                        // Position 3 then meets the size bound and resets to 0 with no
                        // animation.
                        if (position >= alist.size()) {
                            position = 0;
                            mViewPager.setCurrentItem(position, false);// if last index go to first page
                        } else {
                            Log.i("slid show", "start");
                            mViewPager.setCurrentItem(position, true);
                        }
                        // The index is saved before the impression is recorded, so the next resume
                        // starts on the banner last counted.
                        mStore.set("ads_banner_lastindex", position);
                        // Counts an impression for the banner shown on this tick, using its
                        // ads_banner_id.
                        Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Incremented outside the try, so the rotation still advances after a failed
                    // tick.
                    position++;
                }
            };
            t = new Timer();
            // TimerTask runs on a background thread, so it only posts Update to the main-thread
            // handler; the first tick waits 10000 ms, then repeats every Globals.adsRollTime ms.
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
}
