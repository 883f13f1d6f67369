/*
 * Shows an expo's registration page in a WebView, using the ExpoEntity passed in the intent plus
 * the user id and user type read from the store. When the device is offline it shows a
 * tap-to-retry panel instead, and when the expo has no registration URL it shows a "no
 * registration" message. Each onResume applies theme colors from stored JSON and starts a Timer
 * that rotates banner ads on the main thread; onPause cancels that timer. The scan button opens
 * the QR scanner, and a usable scan result reloads the registration page.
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
import android.widget.Toast;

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

@SuppressLint("SetJavaScriptEnabled")
public class OrgRegistrationWeb extends XPBase {
    Context mContext;
    NonSwipeableViewPager mViewPager;
    private Context context;
    private ExpoEntity expoEntity;
    private ImageView imgHome;
    private ImageView imgSearch;
    private TextView tvHeader;
    protected boolean active = true;
    protected int splashTime = 5000;
    ProgressDialog dialog;
    private ImageView imgBack;
    private RelativeLayout rlheader;
    private TextView emptyReg;
    /**
     * Used both as the request code for the scanner and as the result code onActivityResult
     * expects back, so the scanner has to finish with 10 rather than RESULT_OK for a scan to
     * count.
     */
    private static final int CAPTURE_IMAGE = 10;
    ModelAds dbAds;
    LinearLayout ll_Ads;
    PopupWindow window = null;
    View popupView = null;

    Button bCheckinScan;

    EditText et;
    RelativeLayout rlNoInternet;
    ProgressBar pb;

    int animnext = 0;
    /**
     * Index of the next banner ad to show; the ad runnable reads and advances it, and its value is
     * saved to the store under "ads_banner_lastindex".
     */
    int position = 0;
    /**
     * Ad rotation timer, created in showBannerAds and cancelled and cleared in onPause so no ticks
     * are posted while the screen is paused.
     */
    Timer t;

    String headerText = "";
    String from;

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.hotel);
        setContentView(R.layout.org_reg_web);

        Log.i("===reg==============================>", "---??oncreate called");

        bCheckinScan = (Button) this.findViewById(R.id.ButtonScan);
        rlNoInternet = (RelativeLayout) this.findViewById(R.id.rl_no_internet);


        mContext = this;
        pb = (ProgressBar) findViewById(R.id.progressBar1);
        pb.setVisibility(View.GONE);
        emptyReg = (TextView) findViewById(R.id.txtNoReg);

        // The intent must carry extras with a serializable "expoEntity"; without them these lines
        // throw and the activity fails to start.
        Bundle b = getIntent().getExtras();
        expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
        // Prefixing with "" turns a missing "headerName" into the text "null" rather than a null
        // reference, so the header shows "null" in that case.
        headerText = "" + b.getString("headerName");

        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgSearch = (ImageView) findViewById(R.id.ImgSearch);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
        imgSearch.setVisibility(View.GONE);
        tvHeader.setText(headerText);
        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);

        rlheader = (RelativeLayout) findViewById(R.id.rl_header);

        imgBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus() can return null when nothing has focus; the resulting
                    // exception is caught so finish() below still runs.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                OrgRegistrationWeb.this.finish();
            }
        });

        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // The client's constructor makes the progress bar visible, but callWebView just below
        // hides it again before the first load starts.
        webView.setWebViewClient(new AppWebViewClients());
        webView.setWebChromeClient(new WebChromeClient());

        callWebView();

        rlNoInternet.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("@@@@@@@", "rl_no_internet clicked");
                try {
                    rlNoInternet.setVisibility(View.GONE);
                    // The progress bar stays visible for the one-second wait; ShowRegistrationPage
                    // hides it again when the retry runs.
                    pb.setVisibility(View.VISIBLE);
                    // The Handler is created on the main thread inside the click, so the retry
                    // runs on the UI thread and may touch the views.
                    Handler mHandler = new Handler();
                    Runnable mTask = new Runnable() {
                        public void run() {
                            callWebView();
                        }
                    };

                    // Retry loading after a short delay
                    mHandler.postDelayed(mTask, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        bCheckinScan.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(OrgRegistrationWeb.this, XPQRScannerLeads.class);
                // Result arrives in onActivityResult, matched by CAPTURE_IMAGE.
                startActivityForResult(intent, CAPTURE_IMAGE);
            }
        });

        // dbAds must be set here because onResume, which always follows onCreate, calls
        // showBannerAds and reads ads through it.
        dbAds = new ModelAds(mContext);
        Map<String, String> adMap = dbAds.getFullAds(expoEntity.getExpoId());
        if (adMap != null && !adMap.isEmpty()) {
        }


    }

    protected void onResume() {
        super.onResume();

        try {
            // Set Theme
            setTheme();

            mStore.set(Globals.XPBASE_OF, "xpexpodetails");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each resume starts a fresh ad timer; the one from the previous resume was cancelled in
        // onPause.
        showBannerAds();

    }

    private void setTheme() {
        try {
            Res res = new Res(mContext.getResources());
            ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
            // The theme is looked up by "selected_expo_id" from the store, not by expoEntity's id.
            // If no theme exists, "" + null gives "null", which JSONObject rejects with a
            // JSONException caught at the end of this method.
            String colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));

            Log.d(EventListFragment.class.getSimpleName(), "Jordan===" + colorString);
            JSONObject jsonObj = new JSONObject(colorString);

            // Each color stays empty unless its key is present, and an empty value leaves the
            // matching view at its layout default; only the header icon, header background, header
            // text and error text colors are applied here.
            String subTabBgColor = "";
            String subTabTxtColor = "";
            String listBgColor = "";
            String listTxtColor = "";
            String listSubTxtColor = "";
            String btnBgColor = "";
            String btnBgColorActive = "";
            String btnTxtColor = "";
            String btnTxtColorActive = "";
            String sessionStripColor = "";
            String headerIconColor = "";
            String headerBgColor = "";
            String headerTxtColor = "";

            // Event detail page - subtabs header bg color
            if (jsonObj.has("event_detail_page_subtab_header_bg_color")) {
                subTabBgColor = "" + jsonObj.getString("event_detail_page_subtab_header_bg_color");
            }

            // Event detail page - subtabs header text color
            if (jsonObj.has("event_detail_page_subtab_header_text_color")) {
                subTabTxtColor = "" + jsonObj.getString("event_detail_page_subtab_header_text_color");
            }

            // list bg color
            if (jsonObj.has("list_bg_color")) {
                listBgColor = "" + jsonObj.getString("list_bg_color");
            }

            // list txt color
            if (jsonObj.has("list_txt_color")) {
                listTxtColor = "" + jsonObj.getString("list_txt_color");
            }

            // list sub text color
            if (jsonObj.has("list_subtxt_color")) {
                listSubTxtColor = "" + jsonObj.getString("list_subtxt_color");
            }

            // button bg color
            if (jsonObj.has("button_bg_color")) {
                btnBgColor = "" + jsonObj.getString("button_bg_color");
            }

            // button bg color in active state
            if (jsonObj.has("button_bg_color_active")) {
                btnBgColorActive = "" + jsonObj.getString("button_bg_color_active");
            }

            // button text color
            if (jsonObj.has("button_text_color")) {
                btnTxtColor = "" + jsonObj.getString("button_text_color");
            }

            // button text color in active state
            if (jsonObj.has("button_text_color_active")) {
                btnTxtColorActive = "" + jsonObj.getString("button_text_color_active");
            }

            // session strip color
            if (jsonObj.has("session_strip_color")) {
                sessionStripColor = "" + jsonObj.getString("session_strip_color");
            }

            // header icon color
            if (jsonObj.has("drawer_icon_color")) {
                headerIconColor = "" + jsonObj.getString("drawer_icon_color");
            }

            // Header bg color
            if (jsonObj.has("event_detail_page_header_bg_color")) {
                headerBgColor = "" + jsonObj.getString("event_detail_page_header_bg_color");
            }

            // Header text color
            if (jsonObj.has("event_detail_page_header_text_color")) {
                headerTxtColor = "" + jsonObj.getString("event_detail_page_header_text_color");
            }

            if (!headerIconColor.equals("")) {
                try {
                    // The home_menu drawable is tinted with the icon color and placed on the back
                    // button.
                    Bitmap mFinalBitmap = Utils.changeImageColor(mContext, R.drawable.home_menu, headerIconColor);
                    imgBack.setImageBitmap(mFinalBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Set header color
            if (!headerBgColor.equals("")) {
                rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(headerBgColor)));
            }

            // Set header text color
            if (!headerTxtColor.equals("")) {
                tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(headerTxtColor)));
            }


            /**
             * Common theme data
             */
            String commonTheme = mStore.get("common_theme", "");

            // getString throws when "error_text_color" is missing, and an empty stored common
            // theme fails to parse. Either way the JSONException is caught below after the header
            // colors have already been applied.
            JSONObject jsonObjCommon = new JSONObject(commonTheme);
            String errorTextColor = "" + jsonObjCommon.getString("error_text_color");

            // Set error color
            if (!errorTextColor.equals("")) {
                emptyReg.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(errorTextColor)));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void callWebView() {
        try {
            ShowRegistrationPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ShowRegistrationPage() {
        // On success the progress bar is hidden before loading, so page progress is shown only
        // while a link loads inside the page, until onPageFinished hides it.
        boolean chkInternet = Utils.checkeInternetConnection(mContext);
        String url = "";
        if (chkInternet) {
            pb.setVisibility(View.GONE);
            rlNoInternet.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            // The extra parameters are joined with "&", so they extend a query string that the
            // registration URL already carries.
            url = expoEntity.getRegUrl() + "&user_id=" + mStore.get("end_user_id", "") + "&event_id=" + expoEntity.getExpoId() + "&user_type=" + mStore
                    .get("user_type", "");
            Log.i("url2------->>>", "" + url);
            // An empty reg URL shows the "no registration" text instead of a blank WebView. A null
            // reg URL throws while url is built, and callWebView catches it, leaving the views as
            // set above.
            if (expoEntity.getRegUrl().length() != 0) {
                emptyReg.setVisibility(View.GONE);
                webView.loadUrl(url);
            } else {
                webView.setVisibility(View.GONE);
                emptyReg.setVisibility(View.VISIBLE);
            }

        } else {
            pb.setVisibility(View.GONE);
            rlNoInternet.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }

    protected void onPause() {
        // Sets the slide animations for the transition that happens as this screen goes to the
        // background.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        if (t != null) {
            t.cancel();
            t = null;
        }

        super.onPause();
        Log.i("===reg==============================>", "---??onPause called");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE_IMAGE) {
            Log.i("Scan result==>", "");
            // Any other result code, including a cancelled scan, only logs.
            if (resultCode == CAPTURE_IMAGE) {
                try {

                    String qrResult = data.getStringExtra("data");
                    Log.i("check in final result==>", "callfrom=QR" + qrResult);
                    // keep only the part before the ":$" separator
                    qrResult = qrResult.split("\\:\\$")[0];
                    // The scanned text only decides whether the page reloads; the URL below is
                    // built from the same fields as in ShowRegistrationPage and does not include
                    // it. For example, "abc:$xyz" becomes "abc" and reloads, while ":$xyz" becomes
                    // "" and shows the toast.
                    if (qrResult.equals("") || qrResult.equals("null")) {
                        Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
                    } else {
                        String url = expoEntity.getRegUrl() + "&user_id=" + mStore.get("end_user_id", "") + "&event_id=" + expoEntity.getExpoId() + "&user_type=" + mStore
                                .get("user_type", "");
                        Log.i("url------->>>", "" + url);
                        webView.loadUrl(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Log.i("111Scan final result==>", "@@@@@@@@@@@@@@@@@ ");
            }
        } else {
            Log.i("222Scan final result==>", "@@@@@@@@@@@@@@@@@ ");
        }
    }

    /**
     * Shows a message dialog with only an OK button. The type "info" colors the text black,
     * "warning" colors it red, and any other type keeps the layout's color.
     */
    public void alert(String msg, String type) {
        final Dialog dialog = new Dialog(mContext);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setTitle(getResources().getString(R.string.xpo_alert));
        TextView text_title = (TextView) dialog.findViewById(R.id.lbl_title);
        text_title.setText(getResources().getString(R.string.xpo_alert));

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

        Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButtonOK.setText("OK");
        dialogButtonOK.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // et is cleared only if some code has assigned it; this screen never sets it.
                if (et != null) {
                    et.setText("");
                }
            }
        });

        Button dialogButtonCan = (Button) dialog.findViewById(R.id.dialogButtoncancel);
        // The cancel button is hidden, so its listener below cannot be triggered while this stays
        // GONE.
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
        final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(expoEntity.getExpoId());
        ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
        // getBannerAds must return a list, not null; an empty list hides the banner area instead
        // of starting a timer.
        if (alist.size() != 0) {
            ll_Ads.setVisibility(View.VISIBLE);
            AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);
            mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
            mViewPager.setAdapter(mCustomPagerAdapter);

            // Rotation resumes from the index saved by the last tick. For example, with 3 ads and
            // a saved index of 1, the pager opens on ad 1 and the first tick shows ad 1 again
            // (position is still 1). Later ticks show ad 2, then wrap to 0.
            position = mStore.get("ads_banner_lastindex", 0);
            mViewPager.setCurrentItem(position, true);

            final Handler handler = new Handler();

            final Runnable Update = new Runnable() {

                @Override
                public void run() {
                    Log.i("mViewPager.getCurrentItem()  " + mViewPager.getCurrentItem(), "alist.size()" + (alist.size() - 1));
                    try {
                        // Once position passes the last index it wraps to 0 with no animation, so
                        // the return to the start is not animated. The index is saved before the
                        // increment below, so the store keeps the index just shown.
                        if (position >= alist.size()) {
                            position = 0;
                            mViewPager.setCurrentItem(position, false);
                        } else {
                            Log.i("slid show", "start");
                            mViewPager.setCurrentItem(position, true);
                        }
                        mStore.set("ads_banner_lastindex", position);
                        // An impression is recorded for the ad at the current position on every
                        // tick, including the tick that wraps back to 0.
                        Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Advanced even when the step above threw, so a failing ad is skipped on the
                    // next tick.
                    position++;
                }
            };

            // This will create a new Thread
            t = new Timer();
            // The first tick comes after 10000 ms and later ticks every Globals.adsRollTime ms.
            // TimerTask runs off the main thread, so it posts Update to the handler, which was
            // created on the UI thread, and the pager is only touched there.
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

    /**
     * Shows a transparent progress dialog before the background step and dismisses it once the
     * step returns its fixed result string.
     */
    private class PostTask extends AsyncTask<String, Integer, String> {

        TransparentProgressDialog td;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            td = new TransparentProgressDialog(OrgRegistrationWeb.this, R.drawable.pp);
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

    /**
     * Keeps every navigation inside this WebView and drives the progress bar shared with the
     * activity.
     */
    public class AppWebViewClients extends WebViewClient {
        public AppWebViewClients() {
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps navigation in this view instead of
            // handing the URL to another app.
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the progress bar once each page finishes loading, including pages reached
            // through links.
            pb.setVisibility(View.GONE);
        }

    }

}
