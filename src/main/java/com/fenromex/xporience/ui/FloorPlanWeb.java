/*
 * Shows an expo's floor plan in a WebView and lets the page and the activity call each other.
 * onCreate loads a bundled floor plan page only for the expo whose id is "14", and registers this
 * activity as the page's "activity" script object; any other expo gets a no-floor-plan message
 * instead. When a page finishes loading, the WebView client reads how the screen was opened and
 * highlights exhibitor ids through the page's ClientSideMethod, always quoting them with jsString.
 * A tap on a stall calls the two-argument TestMethod, which reads the exhibitor and its hall and
 * stall from the local database and offers a detail fragment that Back removes again. The download
 * button starts a service, and a receiver loads the saved page once the service reports the
 * matching file name.
 */
package com.fenromex.xporience.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelExhibitor;
import com.fenromex.xporience.db.ModelExhibitorExpo;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.entities.ExhibitorEntity;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.service.FloorPlanDownloadService;
import com.fenromex.xporience.ui.fragments.ScannedExhibitorFragment;
import com.fenromex.xporience.utils.FileUtils;
import com.fenromex.xporience.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The launching intent must carry an ExpoEntity under "expoEntity" and a "callfrom" string,
 * because onCreate and onPageFinished read both without fallbacks.
 */
public class FloorPlanWeb extends XPBase {

    private static final int CAPTURE_IMAGE = 10;
    protected boolean active = true;
    protected int splashTime = 5000;
    Button refuse, valid, butshow;
    PopupWindow window = null;
    View popupView = null;
    String from;
    Context mContext;
    int animnext = 0;
    EditText et;
    LinearLayout llpop, llaction;
    private Button btnCategory;
    ProgressBar progressBar;
    private TextView tvNoFloorPlan;
    /**
     * Shared by onCreate, the download click and the receiver; the receiver only reacts to a
     * finished download whose file name equals fileName.
     */
    private String floorPlanUrl = "", fileName = "";

    WebView browser;
    /**
     * Filled in by onPageFinished when the screen was opened with callfrom "exhibitor".
     */
    String exhibitorId = "";

    private ExpoEntity expoEntity;

    private RelativeLayout rlNoInternet, rlWebview;
    private Button btnDwnld;
    SharedPreferences sPreferences;
    Intent serviceIntent;

    /**
     * Holds the exhibitor detail fragment added from the stall dialog; onBackPressed removes
     * whatever fragment sits here before letting Back leave the activity.
     */
    private FrameLayout mFragmentContainer;

    private ModelExpo dbExpo;
    private ModelExhibitor dbExhibitor;
    private ModelExhibitorExpo dbExhibitorExpo;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.floorplan);

        mContext = this;

        sPreferences = mContext.getSharedPreferences("OrganiserPref", Context.MODE_PRIVATE);

        mFragmentContainer = (FrameLayout) findViewById(R.id.fl_fragment_loader3);

        dbExpo = new ModelExpo(mContext);
        dbExhibitor = new ModelExhibitor(mContext);
        dbExhibitorExpo = new ModelExhibitorExpo(mContext);

        tvNoFloorPlan = (TextView) findViewById(R.id.txtNoFloor);

        llpop = (LinearLayout) findViewById(R.id.ll_pop);
        llpop.setVisibility(View.GONE);
        llaction = (LinearLayout) findViewById(R.id.llaction);
        llaction.setVisibility(View.GONE);

        rlWebview = (RelativeLayout) findViewById(R.id.webview);

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.INVISIBLE);

        rlNoInternet = (RelativeLayout) findViewById(R.id.rl_no_internet);
        rlNoInternet.setVisibility(View.GONE);

        btnDwnld = (Button) findViewById(R.id.btnDwnld);

        btnCategory = (Button) findViewById(R.id.button2);

        expoEntity = (ExpoEntity) getIntent().getExtras().getSerializable("expoEntity");
        // The download button fetches the expo's floor plan page, saved under its own file name.
        floorPlanUrl = expoEntity.getFloorPlanUrl() == null ? "" : expoEntity.getFloorPlanUrl();
        // Takes the text after the last slash, for example "a/b/plan.html" gives "plan.html". With
        // no slash, lastIndexOf returns -1, so the whole URL is kept, and an empty URL gives an
        // empty name.
        fileName = floorPlanUrl.substring(floorPlanUrl.lastIndexOf("/") + 1);

        browser = (WebView) findViewById(R.id.webView1);
        // Enabling javascript
        browser.getSettings().setJavaScriptEnabled(true);
        browser.setWebViewClient(new MyBrowser());

        // Zoom enabled
        browser.getSettings().setBuiltInZoomControls(true);

        browser.getSettings().setDisplayZoomControls(false);
        // The value is a percentage, so the page starts at 130 percent of its normal size.
        browser.setInitialScale(130);

        browser.getSettings().setLoadWithOverviewMode(true);

        browser.getSettings().setUseWideViewPort(true);

        // Together with the clearCache calls below, this makes every load fetch the page again
        // rather than reuse a cached copy.
        browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // A string comparison on the expo id; only this expo shows the action bar and the bundled
        // page, and every other expo skips loading any page at all.
        if (expoEntity.getExpoId().equals("14")) {
            llaction.setVisibility(View.VISIBLE);
            // My static file
            browser.clearView();
            browser.loadUrl("file:///android_asset/floor_plan_static4.html");
            // Cache, history and form data are cleared right after the load is queued, so Back
            // inside the WebView has no earlier page to return to.
            browser.clearCache(true);
            browser.clearHistory();
            browser.clearFormData();
            tvNoFloorPlan.setVisibility(View.GONE);
        } else {
            // The no-floor-plan text replaces the map, and the progress bar and action bar are
            // hidden because no page will finish loading.
            tvNoFloorPlan.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            llaction.setVisibility(View.GONE);
        }


        // Page script can now call this activity's @JavascriptInterface methods through the name
        // "activity", for example activity.TestMethod(id, expoId) when a stall is tapped.
        browser.addJavascriptInterface(this, "activity");

        butshow = (Button) findViewById(R.id.butshow);
        butshow.setVisibility(View.GONE);
        butshow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only closes the pop-up panel; the button itself starts hidden.
                llpop.setVisibility(View.GONE);
            }
        });

        Button bReload = (Button) findViewById(R.id.b_reload);
        bReload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Bundle b = new Bundle();
                b.putSerializable("expoEntity", expoEntity);

                Intent intent = getIntent();

                // Restarts this activity with the same intent but with callfrom set to "event", so
                // onPageFinished skips every highlight and the plan reloads plain.
                finish();
                intent.putExtras(b);
                intent.putExtra("callfrom", "event");
                startActivity(intent);
            }
        });

        btnCategory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes the floor plan and opens the category list for the same expo.
                finish();

                Bundle b = new Bundle();
                b.putSerializable("expoEntity", expoEntity);

                Intent browserIntent = new Intent(FloorPlanWeb.this, XPCategoryList.class);
                browserIntent.putExtras(b);
                startActivity(browserIntent);
            }
        });

        Button bSearch = (Button) findViewById(R.id.b_search);
        bSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes the floor plan and opens the exhibitor route search for the same expo.
                finish();

                Bundle b = new Bundle();
                b.putSerializable("expoEntity", expoEntity);

                Intent browserIntent = new Intent(FloorPlanWeb.this, FloorPlanExhibitorNavigate.class);
                browserIntent.putExtras(b);
                startActivity(browserIntent);
            }
        });

        btnDwnld.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                btnDwnld.setVisibility(View.VISIBLE);
                // The label stays "Downloading..." until the receiver sets either "Download Fail"
                // or hides the button.
                btnDwnld.setText("Downloading...");

                Bundle bundle = new Bundle();
                bundle.putString("filename", fileName);
                bundle.putString("fileurl", floorPlanUrl);
                bundle.putString("eventId", expoEntity.getExpoId());
                // The service is told to report back with this action name, which is also the
                // filter the receiver is registered for below.
                bundle.putString("action", "file_download_FloorPlan");
                serviceIntent = new Intent(mContext, FloorPlanDownloadService.class);
                serviceIntent.putExtras(bundle);
                startService(serviceIntent);

                // The receiver is only registered once a download has been started, and onPause
                // unregisters it.
                mContext.registerReceiver(broadcastReceiverFloorPlan, new IntentFilter("file_download_FloorPlan"));
            }
        });

    }

    /**
     * Default client for the bundled page. After every load it highlights the exhibitors named by
     * the launching intent.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only local pages load inside this WebView, where page script reaches this activity;
            // other links are handed to the browser. Returning true marks the URL as handled.
            if (url.startsWith("file:")) {
                view.loadUrl(url);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Intent intent = getIntent();
            String callfrom = intent.getStringExtra("callfrom");

            // With "event" nothing is highlighted. "exhibitor" highlights one id,
            // "searchExhibitor" the source and destination ids, and "searchCategory" each id in a
            // comma-separated list.
            if (!callfrom.equalsIgnoreCase("event")) {

                if (callfrom.equalsIgnoreCase("exhibitor")) {
                    exhibitorId = intent.getStringExtra("exhibitorId");
                    Log.i("--------callfrom:  " + callfrom, "callfrom id-->>" + exhibitorId);

                    browser.loadUrl("javascript:ClientSideMethod(" + jsString(exhibitorId) + ")");

                } else if (callfrom.equalsIgnoreCase("searchExhibitor")) {
                    String src = intent.getStringExtra("src");
                    String des = intent.getStringExtra("des");
                    Log.i("-->>", "---->>" + src + "----------->>" + des);

                    browser.loadUrl("javascript:ClientSideMethod(" + jsString(src) + ")");
                    browser.loadUrl("javascript:ClientSideMethod(" + jsString(des) + ")");

                } else if (callfrom.equalsIgnoreCase("searchCategory")) {
                    // For example a MESSAGE of "5,9" gives two calls, ClientSideMethod("5") and
                    // then ClientSideMethod("9").
                    String[] exhibitorIds = intent.getStringExtra("MESSAGE").split(",");

                    for (int i = 0; i < exhibitorIds.length; i++) {
                        String eId = exhibitorIds[i];

                        browser.loadUrl("javascript:ClientSideMethod(" + jsString(eId) + ")");

                    }
                }
            }
            // Clearing after each finished load keeps no cache or history between pages; the
            // progress bar is hidden whichever branch ran.
            view.clearCache(true);
            view.clearHistory();
            view.clearFormData();
            progressBar.setVisibility(View.GONE);
            Log.i("--------progresssssss:  ", "progresssssss id-->>");
            super.onPageFinished(view, url);

        }
    }

    /**
     * Client that highlights fixed ids after the page finishes loading.
     */
    private class MyBrowser2 extends WebViewClient {
        /**
         * Ids to highlight after every page load, in array order.
         */
        String[] highlightIds;

        MyBrowser2(String[] ids) {
            highlightIds = ids;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("file:")) {
                view.loadUrl(url);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Each id is sent as its own ClientSideMethod call, quoted by jsString.
            for (String highlightId : highlightIds) {
                browser.loadUrl("javascript:ClientSideMethod(" + jsString(highlightId) + ")");
            }

            super.onPageFinished(view, url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled child activity that returns no intent leaves the plan unchanged; only
        // request codes 2 and 3 are handled.
        if (data != null) {
            if (requestCode == 2) {

                // Code 2 brings back a comma-separated id list. The bundled page is reloaded and
                // the new client highlights every id once that load finishes.
                String[] exhibitorIds = data.getStringExtra("MESSAGE").split(",");

                // My static file
                browser.clearView();
                // Switches the WebView to software rendering before the reload.
                browser.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                browser.loadUrl("file:///android_asset/floor_plan_static4.html");

                // Replaces MyBrowser, so later page loads highlight these ids instead of reading
                // callfrom from the launching intent.
                browser.setWebViewClient(new MyBrowser2(exhibitorIds));

            } else if (requestCode == 3) {
                // Code 3 brings back a source and a destination id, which are highlighted on the
                // page already shown, with no reload.
                String src = data.getStringExtra("src");
                String des = data.getStringExtra("des");
                Log.i("-->>", "---->>" + src + "----------->>" + des);

                browser.clearView();

                browser.loadUrl("javascript:ClientSideMethod(" + jsString(src) + ")");
                browser.loadUrl("javascript:ClientSideMethod(" + jsString(des) + ")");

            }
        }

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    private static String jsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append('"').toString();
    }

    @JavascriptInterface
    public void TestMethod(String exhiId) {
        Log.d("=========::", "Clicked exhiId= " + exhiId + " exhiExpoId=" + exhiId);
    }

    @JavascriptInterface
    public void TestMethod(String exhiId, String exhiExpoId) {
        Log.d("=========::", "Clicked exhiId= " + exhiId + " exhiExpoId=" + exhiExpoId);

        String expoId = expoEntity.getExpoId();
        String expoType = "";
        // With an empty expo id the type stays "", and the database is not queried for it.
        if (expoId.length() > 0) {
            expoType = dbExpo.getExpoType(expoId);
        }

        Map<String, String> m = new HashMap<String, String>();

        // Fields are copied from the detail map by column name; a key the map lacks leaves that
        // field null. is_catlog feeds both the catalogue status and the catalogue-available flag.
        m = dbExhibitor.getExhibitorDetail(exhiId);

        ExhibitorEntity mExhibitor = new ExhibitorEntity();

        mExhibitor.setId(m.get("exhibitor_id"));
        mExhibitor.setExpoId(expoId);
        mExhibitor.setName(m.get("name"));
        mExhibitor.setEmailId(m.get("email_id"));
        mExhibitor.setCompanyName(m.get("company_name"));
        mExhibitor.setCompanyLogo(m.get("company_logo"));
        mExhibitor.setWebsite(m.get("website"));
        mExhibitor.setCoordinatorName(m.get("coordinator_name"));
        mExhibitor.setPhone(m.get("phone"));
        mExhibitor.setAddress(m.get("address"));
        mExhibitor.setCountry(m.get("country_name"));
        mExhibitor.setCity(m.get("city_name"));
        mExhibitor.setExpoType(expoType);
        mExhibitor.setCatStatus(m.get("is_catlog"));
        mExhibitor.setRep_by(m.get("rep_by"));
        mExhibitor.setMobile_number(m.get("mobile_number"));
        mExhibitor.setBiography(m.get("description"));
        mExhibitor.setProdCatlog_available(m.get("is_catlog"));

        // Hall and stall are looked up by the exhibitor id read from the database and the current
        // expo id; the dialog message shows whatever the map holds for "hall" and "stall".
        Map<String, String> mp = dbExhibitorExpo.getHallStall(mExhibitor.getId(), mExhibitor.getExpoId());

        final ExhibitorEntity finalMExhibitor = mExhibitor;
        // The page calls in on the WebView's background thread; the dialog is built and shown on
        // the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

                alertDialogBuilder.setTitle(finalMExhibitor.getCompanyName());

                // The dialog cannot be dismissed by Back or an outside tap; the user must choose
                // one of its two buttons.
                alertDialogBuilder.setMessage("Hall : " + mp.get("hall") + "       Stall : " + mp.get("stall")).setCancelable(false).setPositiveButton("Exhibitor Details", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The fragment is added on top of the container rather than replacing it;
                        // onBackPressed removes it again.
                        getSupportFragmentManager().beginTransaction().add(mFragmentContainer.getId(), ScannedExhibitorFragment.getInstance(finalMExhibitor, "floor")).commit();

                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();
            }
        });
    }

    /**
     * Handles the download service's report, but only while registered, that is from a download
     * click until the next onPause.
     */
    private BroadcastReceiver broadcastReceiverFloorPlan = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The action name is read from an extra with the same key, not from the intent's own
            // action.
            String action = intent.getStringExtra("file_download_FloorPlan");
            Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message FileDownloadingService: " + action);

            if (action.equals("file_download_FloorPlan")) {

                String tpath = intent.getStringExtra("filename");

                // A neterror of 1 marks a failed download; the button stays visible with the
                // failure label and nothing is loaded.
                if (intent.getIntExtra("neterror", 0) == 1) {
                    btnDwnld.setVisibility(View.VISIBLE);
                    btnDwnld.setText("Download Fail");
                } else {
                    // Reports for a different file name are ignored. On a match the button is
                    // hidden and its label reset.
                    if (tpath.equalsIgnoreCase(fileName)) {
                        btnDwnld.setVisibility(View.GONE);
                        btnDwnld.setText("Download");

                        // The service saves the file in the expo's floor plan folder with the same
                        // name.
                        String floorFilePath = FileUtils.FLOOR_DIR + "/event" + expoEntity.getExpoId() + "/" + fileName;

                        Log.i("floorFilePath", "floorFilePath==> " + floorFilePath);

                        File floorHtmlFile = new File(floorFilePath);

                        // The File's path is appended to the file scheme, so the downloaded page
                        // loads inside this WebView and keeps access to the "activity" script
                        // object.
                        browser.loadUrl("file:///" + floorHtmlFile);

                    }
                }
            }
        }
    };

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public void open(View view) {

        String url = "https://www.google.co.in";

        browser.getSettings().setLoadsImagesAutomatically(true);
        browser.getSettings().setJavaScriptEnabled(true);
        browser.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        browser.loadUrl(url);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics run between onStart and onStop, matching the visible lifetime of the activity.
        Utils.startAnalytics(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.stopAnalytics(this);
    }

    @Override
    protected void onPause() {
        // Sets the slide animation for the transition away from this screen.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        // unregisterReceiver throws when the receiver was never registered, which happens whenever
        // no download was started since the last pause, so the exception is caught and logged.
        try {
            mContext.unregisterReceiver(broadcastReceiverFloorPlan);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {

        // Back first closes an exhibitor detail fragment if one is shown; only with an empty
        // container does it fall through to the default handling, which leaves the activity.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment currentFrag = getSupportFragmentManager().findFragmentById(mFragmentContainer.getId());

        String fragName = "NONE";

        // check if fragment container is not empty
        // remove the top most fragment
        if (currentFrag != null) {
            fragName = currentFrag.getClass().getSimpleName();
            Log.i("currentFrag not null", "fragName===>" + fragName);

            transaction.remove(currentFrag);
            transaction.commit();

        } else {
            Log.i("currentFrag null", "fragName===>" + fragName);
            super.onBackPressed();
        }
    }
}
