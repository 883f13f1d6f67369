/*
 * Shows a registration or payment page in a WebView and turns the special callback addresses the
 * page navigates to into app actions. onCreate reads the expo entity and an optional URL from the
 * intent extras. onResume loads the stored event ids and, while nothing has been loaded yet, calls
 * callUrl, which loads the page or shows a retry panel when offline. The Callback client catches
 * each navigation: ordinary URLs are loaded in the same view, and the five result addresses open
 * result screens or home. A success address with a query starts a login with the values it
 * carries, and parseResponse copies the JSON reply into mStore before opening XPLoadInitialNew.
 */
package com.fenromex.xporience.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gcm.GCMRegistrar;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.utils.DeviceUtils;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;
import com.fenromex.xporience.utils.WakeLocker;
import com.fenromex.xporience.utils.XPLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationWeb extends XPBase {

    /**
     * Event ids parsed in onResume; it is static, so every instance shares it. initiateLogin sends
     * its first element as event_id, which relies on onResume having run first.
     */
    static ArrayList<String> myList;
    WebView webView;
    ProgressDialog dialog;
    private static final int CAPTURE_IMAGE = 10;
    EditText et;
    Context mContext;
    protected boolean active = true;
    protected int splashTime = 5000;
    PopupWindow window = null;
    View popupView = null;
    int animnext = 0;
    /**
     * Address passed in the "url" extra; when it is empty, callUrl builds the address from
     * expoEntity instead, and a fail callback only opens PaymentFailActivity in that case.
     */
    private String regUrl = "";
    private ExpoEntity expoEntity;
    private RelativeLayout rlWebview, rlNoInternet, rlheader;
    private ImageView imgHome, imgBack, imgSearch;
    private TextView tvHeader;
    private Context context;
    /**
     * Query part of the last success callback, holding the two key=value pairs that
     * shouldOverrideUrlLoading splits into user name and password.
     */
    private String responseStr = "";
    String from;
    private String tag = "Login->";
    /**
     * Filled by registerDeviceToGCM only when GCMRegistrar already reports the device as
     * registered; otherwise it keeps its previous value, which starts empty.
     */
    private String regId = "";
    /**
     * "1" makes initiateLogin send the second value as "password"; any other value sends it as
     * "profile_id". parseResponse also stores it as end_user_type.
     */
    private String loginType = "1";
    ProgressBar progressBar;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.common);
        setContentView(R.layout.reg_web);
        mContext = this;
        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgSearch = (ImageView) findViewById(R.id.ImgSearch);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
        imgSearch.setVisibility(View.GONE);
        tvHeader.setText("");
        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);
        rlheader = (RelativeLayout) findViewById(R.id.rl_header);
        // Back hides the soft keyboard before closing. getCurrentFocus can return null when no
        // view has focus; the resulting exception is caught so finish still runs.
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {

                    e.printStackTrace();
                }
                finish();
            }
        });
        rlWebview = (RelativeLayout) findViewById(R.id.webview);
        rlNoInternet = (RelativeLayout) findViewById(R.id.rl_no_internet);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.GONE);
        dialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);

        // getExtras is used without a null check, so this screen must be started with extras. A
        // missing "expoEntity" leaves the field null, and callUrl would then fail when no "url"
        // extra was given.
        Bundle b = getIntent().getExtras();
        expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
        regUrl = b.getString("url", "");
        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript is needed by the hosted page. Back and forward navigation, result routing and
        // the loading dialog all come from the Callback client installed below.
        webView.getSettings().setAllowFileAccess(true);

        webView.setWebViewClient(new Callback());
        webView.setWebChromeClient(new WebChromeClient());

        // Retry panel: tapping it hides the panel, shows the spinner and calls callUrl after 1000
        // ms. If the device is still offline, callUrl shows the panel again.
        rlNoInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("@@@@@@@", "rl_no_internet clicked");
                try {
                    rlNoInternet.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    Handler mHandler = new Handler();
                    Runnable mTask = new Runnable() {
                        @Override
                        public void run() {
                            callUrl();
                        }
                    };

                    mHandler.postDelayed(mTask, 1000);

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with stopAnalytics in onStop, so tracking covers only the time the screen is
        // visible.
        Utils.startAnalytics(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.stopAnalytics(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Reapplies header colours on every resume, so a theme saved in mStore while the
            // screen was in the background takes effect.
            setTheme();
            mStore.get("app_event_id", "");
            // The stored value looks like a bracketed, comma-separated list. For example,
            // "[12,15]" loses both brackets to become "12,15", which splits into ["12","15"]. An
            // empty value gives a one-element list holding "", so myList.get(0) still works but
            // sends an empty event id.
            String withoutOpenBracket = mStore.get("app_event_id", "").replace("[", "");
            System.out.println(withoutOpenBracket);
            String eventIds = withoutOpenBracket.replace("]", "");
            System.out.println(eventIds);
            myList = new ArrayList<String>(Arrays.asList(eventIds.split(",")));
            // getUrl stays null until the first load, so the page is only requested once.
            // Returning from another screen does not reload it and does not lose what the user
            // typed.
            if (webView.getUrl() == null) {
                callUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setTheme() {
        try {
            Res res = new Res(mContext.getResources());
            ModelExpoTheme modelExpoTheme = new ModelExpoTheme(mContext);
            String colorString = "";
            if (colorString.equals("")) {
                // The theme is a JSON object saved under "login_theme". Each colour key is applied
                // only when it is present and non-empty. Color.parseColor throws on a malformed
                // value, and the inner catch ignores that, so the remaining keys are skipped and
                // the default colours stay.
                colorString = "" + mStore.get("login_theme", "");
                if (!colorString.equals("")) {
                    try {
                        JSONObject jTheme = new JSONObject(colorString);
                        if (jTheme.has("header_bg_color")) {
                            String layoutBgColor = "" + jTheme.getString("header_bg_color");
                            if (!("" + layoutBgColor).equals("")) {
                                // Res.setNewColor receives both the resource id and the parsed
                                // colour; the header background and the title text are themed
                                // separately.
                                rlheader.setBackgroundColor(res.setNewColor(R.color.common_header, Color.parseColor(jTheme.getString("header_bg_color"))));
                            }
                        }
                        if (jTheme.has("header_text_color")) {
                            String layoutTextColor = "" + jTheme.getString("header_text_color");
                            if (!("" + layoutTextColor).equals("")) {
                                tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(jTheme.getString("header_text_color"))));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                Log.d(EventListFragment.class.getSimpleName(), "===" + colorString);
                JSONObject jsonObj = new JSONObject(colorString);
                String layoutBgColor = "" + jsonObj.getString("list_bg_color");
                String layoutTextColor = "" + jsonObj.getString("list_txt_color");

                if (!("" + layoutBgColor).equals("")) {
                    rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(layoutBgColor)));
                }
                if (!("" + layoutTextColor).equals("")) {
                    tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(layoutTextColor)));
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // The receiver is only registered when registerDeviceToGCM ran with a connection.
            // Otherwise unregisterReceiver throws IllegalArgumentException, and the catch only
            // logs it. A throw there also skips GCMRegistrar.onDestroy.
            unregisterReceiver(mHandleMessageReceiver);
            GCMRegistrar.onDestroy(this);
        } catch (Exception e) {
            Log.e("UnRegister Receiver Error", "> " + e.getMessage());
        }
        // The loading dialog may still be showing if the activity closes during a page load.
        // Dismissing it here stops the window from outliving the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Loads the registration page or, without a connection, swaps the web layout for the retry
     * panel. Callers are onResume on the first load and the retry panel's delayed task.
     */
    private void callUrl() {

        if (NetworkUtils.isConnectingToInternet(this)) {

            String url = "";
            if (regUrl.isEmpty()) {
                // Built URL: the expo's registration address plus three query parameters: the
                // stored end_user_id, the expo id and the security key from Utils.getsecuritykey1.
                // The values are appended without URL encoding.
                url = expoEntity.getRegUrl() + "?end_user_id=" + mStore.get("end_user_id", "") + "&expo_id=" + expoEntity.getExpoId() + "&securityKey=" + Utils.getsecuritykey1(mContext);
            } else {
                url = regUrl;
            }
            Log.i("url2------->>>", "" + url);
            webView.loadUrl(url);
            // The spinner is only for the retry delay. Once loading starts, the dialog shown in
            // onPageStarted takes over as the progress indicator.
            progressBar.setVisibility(View.GONE);

        } else {
            progressBar.setVisibility(View.GONE);
            rlWebview.setVisibility(View.GONE);
            rlNoInternet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {

        // Sets the slide animation for the transition that is taking this activity away, such as
        // finish or opening a result screen.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        super.onPause();

    }

    /**
     * Routes every navigation of the WebView and drives the shared loading dialog: onPageStarted
     * shows it and onPageFinished dismisses it.
     */
    private class Callback extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("url------->>>", "" + url);
            try {
                // The dialog cannot be cancelled, so the user waits until onPageFinished dismisses
                // it. Showing it can throw if the activity is finishing; that exception is caught.
                dialog.setMessage(Html.fromHtml("<b>Loading...</b>"));
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                dialog.show();
                super.onPageStarted(view, url, favicon);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String parsedUrl = "";

            if (url.contains("success://xporience.com?")) {
                // The query part carries the user name and password of the new account
                String[] callBackUrl = url.split("\\?");
                parsedUrl = callBackUrl[0];

                responseStr = callBackUrl[1];
                Log.i("responseStr------->>>", "received");
                Log.i("url222------->>>", "" + parsedUrl);

            } else if (!url.matches("(?i)(success|fail|RecordNotExist|visitorReg|visitorRegFail)://xporience\\.com")) {
                view.loadUrl(url);
            }

            if (url.contains("success://xporience.com?")) {
                Log.i("url333------->>>", "" + parsedUrl);
                try {
                    // Only the position of each pair counts, not its key. For "u=a&p=b", the split
                    // gives usrNm ["u","a"] and pass ["p","b"], so login runs with "a" and "b". A
                    // missing pair or "=" throws ArrayIndexOutOfBoundsException, which is caught
                    // and ends the callback without logging in.
                    String[] respStr = responseStr.split("&");
                    String[] usrNm = respStr[0].split("=", 2);
                    String[] pass = respStr[1].split("=", 2);

                    if (!usrNm[1].isEmpty() && !pass[1].isEmpty()) {

                        initiateLogin(usrNm[1], pass[1]);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            } else if (url.equalsIgnoreCase("success://xporience.com")) {
                finish();
                Bundle b = new Bundle();
                b.putSerializable("expoEntity", expoEntity);
                b.putString("payment_mode", "paid");
                Intent intent = new Intent(getApplicationContext(), PaymentDoneActivity.class);
                intent.putExtras(b);
                startActivity(intent);
                animnext = 1;
            } else if (url.equalsIgnoreCase("fail://xporience.com")) {
                finish();
                // A failure only opens PaymentFailActivity when no "url" extra was given. With an
                // explicit URL, the screen just closes.
                if (regUrl.isEmpty() || regUrl.equals("")) {
                    Bundle b = new Bundle();
                    b.putSerializable("expoEntity", expoEntity);
                    Intent intent = new Intent(getApplicationContext(), PaymentFailActivity.class);
                    intent.putExtras(b);
                    startActivity(intent);
                    animnext = 1;
                }
            } else if (url.equalsIgnoreCase("RecordNotExist://xporience.com")) {
                Log.i("Payment webview", "RecordNotExist://xporience.com");
                Toast.makeText(getApplicationContext(), "" + getApplicationContext().getResources().getString(R.string.expo_removed), Toast.LENGTH_LONG).show();
                // This branch does not call finish. CLEAR_TOP removes this screen only if
                // HomeActivity is below it in the task. NEW_TASK is required because the start
                // goes through the application context rather than the activity.
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            } else if (url.equalsIgnoreCase("visitorReg://xporience.com")) {
                Log.i("Payment webview", "visitorReg://xporience.com");
                finish();
                Bundle b = new Bundle();
                b.putSerializable("expoEntity", expoEntity);
                b.putString("payment_mode", "paid");
                Intent intent = new Intent(getApplicationContext(), PaymentDoneActivity.class);
                intent.putExtras(b);
                startActivity(intent);
                animnext = 1;
            } else if (url.equalsIgnoreCase("visitorRegFail://xporience.com")) {
                Log.i("Payment webview", "visitorRegFail://xporience.com");
                finish();
                Bundle b = new Bundle();
                b.putSerializable("expoEntity", expoEntity);
                Intent intent = new Intent(getApplicationContext(), PaymentFailActivity.class);
                intent.putExtras(b);
                startActivity(intent);
                animnext = 1;
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dialog.dismiss();
        }

    }

    public void alert(final String msg, String type) {

    }

    /**
     * Logs in with the values taken from the success callback. It first makes sure a push
     * registration id exists, then posts the parameters through XLogic.login, and parseResponse
     * handles the reply.
     */
    private void initiateLogin(String id, String pass) {
        try {
            String gcm_regid = this.getSharedPreferences("com.fenromex.xporience.app_preferences", MODE_PRIVATE).getString("gcm_regid", "");

            // When no id is saved, registerDeviceToGCM only fills regId if GCMRegistrar already
            // holds a registration. After a fresh register call, regId can still be empty here,
            // and that empty value is saved and sent.
            if (gcm_regid.length() == 0 || gcm_regid.equals("")) {
                registerDeviceToGCM();
                gcm_regid = regId;

                Utils.storeData(getApplicationContext(), "com.fenromex.xporience.app_preferences", "gcm_regid", gcm_regid);
            }
            Log.i(tag, "--> normal login response ====> " + id);

            Map<String, String> mRequestParams = new HashMap<>();
            mRequestParams.put("email_id", "" + id);
            if (loginType.equals("1")) {
                mRequestParams.put("password", "" + pass);
            } else {
                mRequestParams.put("profile_id", pass);
            }
            mRequestParams.put("device_id", "" + DeviceUtils.getDeviceId(this));
            mRequestParams.put("login_type", loginType);
            mRequestParams.put("gcm_regid", gcm_regid);
            // Sends the first stored event id; myList is filled in onResume, which runs before any
            // page callback can reach here.
            mRequestParams.put("event_id", myList.get(0));
            mRequestParams.put("device_type", "1");

            // Logs every request parameter, printing "***" instead of the password value.
            for (Map.Entry<String, String> entry : mRequestParams.entrySet()) {
                String key = entry.getKey();
                Object value = "password".equals(key) ? "***" : entry.getValue();
                Log.i("@@@@@@@@@@", "login parameters key===>" + key + " value:" + value);
            }

            ResponseListener mListener = new ResponseListener() {

                @Override
                public void onResponse(JSONObject json) {
                    // Both callbacks hide the progress dialog shown below before anything else, so
                    // a parsing error or a Volley error still leaves the screen usable.
                    super.onResponse(json);
                    try {
                        Log.i(tag, "--> normal login response====> " + json.toString());
                        hideProgressDialog();
                        XPLog.d("json login==>" + json.toString());
                        Log.i(tag, "-->" + json.toString());
                        parseResponse(json);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError e) {

                    super.onErrorResponse(e);
                    try {
                        hideProgressDialog();
                        Utils.handleError(RegistrationWeb.this, e, 0);
                    } catch (Exception e1) {

                        e1.printStackTrace();
                    }
                }

            };

            // The dialog is shown before the request is sent and is hidden again by either
            // callback of mListener.
            showProgressDialog("Please wait...   ");
            XLogic.login(mListener, mRequestParams);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void parseResponse(JSONObject mObj) {
        try {
            // The reply is routed by a numeric status and a numeric message. Only status 1 with
            // message 6 counts as a successful login. Status 0 with message 1, 2 or 3 shows an
            // error. Any other pair does nothing.
            if (mObj.getInt("status") == 1) {
                if (mObj.getInt("message") == 6) {
                    SharedPreferences mSharedPref = getSharedPreferences("shared_pref_version", Context.MODE_PRIVATE);
                    // Saves the current app versionCode under "lastVersionCode" in its own
                    // preferences file, using commit so the write finishes before the screen moves
                    // on.
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
                    SharedPreferences.Editor editor = mSharedPref.edit();
                    editor.putLong("lastVersionCode", pInfo.versionCode);
                    editor.commit();

                    String gcm_regid = this.getSharedPreferences("com.fenromex.xporience.app_preferences", MODE_PRIVATE).getString("gcm_regid", "");
                    // Marks the device as registered on the server only when a push id was
                    // actually saved earlier in initiateLogin.
                    if (gcm_regid.length() > 0) {
                        GCMRegistrar.setRegisteredOnServer(this, true);
                    }

                    mStore.set("hint_dashboard", false);

                    // getString throws JSONException when a key is missing. The outer catch then
                    // hides the dialog and skips all later fields and the navigation, leaving only
                    // the fields before the failure saved. Only "username" has its own try, so its
                    // absence does not stop the rest.
                    JSONObject mJsonUser = mObj.getJSONObject("data");

                    mStore.set("end_user_id", "" + mJsonUser.getString("user_id"));
                    mStore.set("end_user_login_mail", "" + mJsonUser.getString("email_id"));

                    mStore.set("login_mode", "" + "LoginUser");

                    Log.d(RegistrationWeb.class.getSimpleName(), "Dana data=" + mJsonUser.toString());

                    try {
                        mStore.set("login_user_name", "" + mJsonUser.getString("username"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!(mJsonUser.getString("first_name") == null) && !mJsonUser.getString("first_name").equalsIgnoreCase("")) {
                        mStore.set("end_user_name", "" + mJsonUser.getString("first_name"));
                    }

                    // An empty photo_url from the server keeps the photo already stored, written
                    // back unchanged; a non-empty one replaces it.
                    if (mJsonUser.getString("photo_url").equalsIgnoreCase("")) {
                        Log.i(tag, "22=> mStore.get(Globals.END_USER_PHOTO_URL)===> " + mStore.get("photo_url", ""));
                        mStore.set("photo_url", "" + mStore.get("photo_url", ""));
                    } else {
                        mStore.set("photo_url", "" + mJsonUser.getString("photo_url"));
                    }

                    mStore.set("end_user_mobile", "" + mJsonUser.getString("mobile_number"));
                    if (mJsonUser.getString("gender") != null && !mJsonUser.getString("gender").equalsIgnoreCase("")) {
                        mStore.set("end_user_gender", "" + mJsonUser.getString("gender"));
                    }
                    // Birth date is saved only when it is non-empty and not the all-zero
                    // placeholder, so an earlier value is not overwritten with either.
                    if (mJsonUser.getString("date_of_birth") != null && (!mJsonUser.getString("date_of_birth").equalsIgnoreCase("") && !mJsonUser.getString("date_of_birth").equalsIgnoreCase("0000-00-00"))) {
                        mStore.set("end_user_dob", "" + mJsonUser.getString("date_of_birth"));
                    }
                    if (mJsonUser.getString("marital_status") != null && !mJsonUser.getString("marital_status").equalsIgnoreCase("")) {
                        mStore.set("end_user_marital_status", "" + mJsonUser.getString("marital_status"));
                    }
                    mStore.set("qr_code", "" + mJsonUser.getString("qr_code"));
                    mStore.set("address1", "" + mJsonUser.getString("address1"));
                    mStore.set("address2", "" + mJsonUser.getString("address2"));
                    mStore.set("po_box", "" + mJsonUser.getString("po_box"));
                    mStore.set("fax_number", "" + mJsonUser.getString("fax_number"));
                    mStore.set("mobile_ext", "" + mJsonUser.getString("mobile_extention"));
                    mStore.set("website_add", "" + mJsonUser.getString("website_add"));
                    mStore.set("user_type", "" + mJsonUser.getString("user_type"));

                    mStore.set("last_name", "" + mJsonUser.getString("last_name"));
                    mStore.set("badgeprint_name", "" + mJsonUser.getString("badgeprint_name"));
                    mStore.set("badge_number", "" + mJsonUser.getString("badge_number"));

                    mStore.set("end_user_title", "" + mJsonUser.getString("title"));
                    mStore.set("end_user_business_email", "" + mJsonUser.getString("business_email_id"));
                    mStore.set("end_user_landline_ext", "" + mJsonUser.getString("landline_ext"));
                    mStore.set("end_user_landline_number", "" + mJsonUser.getString("landline_number"));
                    mStore.set("end_user_company_name", "" + mJsonUser.getString("company_name"));
                    mStore.set("end_user_designation", "" + mJsonUser.getString("designation"));

                    mStore.set("end_user_work_exp", "" + mJsonUser.getString("work_experience"));
                    mStore.set("end_user_industry_name", "" + mJsonUser.getString("industry_name"));
                    mStore.set("state_name", "" + mJsonUser.getString("state_name"));
                    mStore.set("end_user_city", "" + mJsonUser.getString("city_name"));
                    mStore.set("user_other_city", "" + mJsonUser.getString("other_city"));
                    mStore.set("end_user_country", "" + mJsonUser.getString("country_name"));

                    mStore.set("state_id", "" + mJsonUser.getString("state_id"));
                    mStore.set("end_user_cityid", "" + mJsonUser.getString("city_id"));
                    mStore.set("end_user_countryid", "" + mJsonUser.getString("country_id"));
                    mStore.set("zip_code", "" + mJsonUser.getString("zip_code"));

                    mStore.set("end_user_type", "" + loginType);
                    // Opens the initial loading screen once every profile field has been copied
                    // into mStore.
                    startActivity(XPLoadInitialNew.class);
                }
            } else if (mObj.getInt("status") == 0) {
                if (mObj.getInt("message") == 1) {
                    justToast(getResources().getString(R.string.something_wrong));
                } else if (mObj.getInt("message") == 2) {
                    // Messages 2 and 3 show the same invalid user name or password dialog.
                    Utils.commonDialog(this, getResources().getString(R.string.login_error), getResources().getString(R.string.invalid_userpass), getResources().getString(R.string.ok), "", "login error");
                } else if (mObj.getInt("message") == 3) {
                    Utils.commonDialog(this, getResources().getString(R.string.login_error), getResources().getString(R.string.invalid_userpass), getResources().getString(R.string.ok), "", "login error");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a push registration id and stores it in regId, and registers mHandleMessageReceiver
     * for the display-message broadcast. If the device is not yet registered,
     * GCMRegistrar.register is called and regId stays unchanged. Without a connection, it only
     * shows a warning toast.
     */
    private void registerDeviceToGCM() {
        try {
            boolean isnet = Utils.checkeInternetConnection(this);
            if (isnet) {
                GCMRegistrar.checkDevice(this);
                GCMRegistrar.checkManifest(this);
                registerReceiver(mHandleMessageReceiver, new IntentFilter("com.fenromex.xporience.DISPLAY_MESSAGE"));

                // getting GCM registration id
                if (GCMRegistrar.isRegistered(this)) {
                    Log.i(tag, " GCMRegistrar.isRegistered=====>" + GCMRegistrar.isRegistered(this));
                    regId = GCMRegistrar.getRegistrationId(this);
                    Log.i("regId", "regId=====>" + regId);
                } else {
                    Log.i(tag, " GCMRegistrar.isRegistered=====>" + GCMRegistrar.isRegistered(this));
                    GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
                }

                // Only runs when regId is already set and the server flag is true, and it reads
                // the same registration id again.
                if (!regId.equals("") && GCMRegistrar.isRegisteredOnServer(this)) {
                    // Device is already registered on GCM
                    regId = GCMRegistrar.getRegistrationId(this);
                    Log.i(tag, "regId=====>" + regId);
                }
                Log.i(tag, "regId while storing in shared preferences=====>" + regId);

            } else {
                justToast(getString(R.string.warning_no_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the display-message broadcast. It reads the "message" extra without using it, and
     * briefly wakes the device by acquiring the wake lock and releasing it straight away. It is
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getExtras().getString("message");

            // Waking up mobile if it is sleeping
            WakeLocker.acquire(getApplicationContext());

            // Releasing wake lock
            WakeLocker.release();
        }
    };

}
