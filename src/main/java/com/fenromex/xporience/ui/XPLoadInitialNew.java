/*
 * Runs the loading screen that downloads an app's event data into local database models and then
 * opens the home screen. onCreate builds one model object per table and reads the stored event-id
 * list. onResume applies themes, shows a splash image and calls syncAll, which sends Volley
 * requests for delegates, event details and event themes and starts the GetAppData service. Each
 * event-details response triggers per-section getAllData requests, and their parsers insert rows
 * on background threads. scheduleSendLocation polls every second until the event-details and theme
 * flags are set and isRunning reports no activity, then schedules the syncs and opens
 * HomeActivity. The shared state is a set of counters, flags and thread references changed by
 * Volley callbacks and insert threads.
 */
package com.fenromex.xporience.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ContactModel;
import com.fenromex.xporience.db.ModelAbstract;
import com.fenromex.xporience.db.ModelAbstractsCat;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelCategoryExhibitorMap;
import com.fenromex.xporience.db.ModelCountry;
import com.fenromex.xporience.db.ModelDelegates;
import com.fenromex.xporience.db.ModelExhibitor;
import com.fenromex.xporience.db.ModelExhibitorBrandMap;
import com.fenromex.xporience.db.ModelExhibitorExpo;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelFloorPlan;
import com.fenromex.xporience.db.ModelHomeMenu;
import com.fenromex.xporience.db.ModelInfoPages;
import com.fenromex.xporience.db.ModelMeeting;
import com.fenromex.xporience.db.ModelNews;
import com.fenromex.xporience.db.ModelNotif;
import com.fenromex.xporience.db.ModelProductCategory;
import com.fenromex.xporience.db.ModelServices;
import com.fenromex.xporience.db.ModelSession;
import com.fenromex.xporience.db.ModelSessionRating;
import com.fenromex.xporience.db.ModelSessionSpeaker;
import com.fenromex.xporience.db.ModelSpeaker;
import com.fenromex.xporience.db.ModelSponsers;
import com.fenromex.xporience.db.ProductModel;
import com.fenromex.xporience.entities.ContactEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.imageloadingutility.ImageLoaderFrmUrl;
import com.fenromex.xporience.net.GetRequest;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.service.FloorPlanDownloadService;
import com.fenromex.xporience.service.GetAppData;
import com.fenromex.xporience.service.SendAnalyticsToServer;
import com.fenromex.xporience.ui.fragments.XPMessageDialog;
import com.fenromex.xporience.utils.ContactUtils;
import com.fenromex.xporience.utils.DeviceUtils;
import com.fenromex.xporience.utils.FileUtils;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;
import com.fenromex.xporience.utils.XPLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the apps initial load screen and app logic
 */
public class XPLoadInitialNew extends XPBase implements XPMessageDialog.XPDialogListener {

    /**
     * Log tag used when reporting whether the expo and delegate inserts succeeded.
     */
    String TAG = "LoadInitial";

    public boolean insertedPriInt = false;
    boolean insertedWorkExp = false;
    boolean insertedActionType = false;
    boolean insertedSaleCycle = false;

    /**
     * [NOTE] Handler used to poll until the initial data has been inserted.
     */
    Handler handler = new Handler();
    /**
     * [NOTE] isUpcomingInserted Integer for upcoming insert
     */
    int isUpcomingInserted = 0;
    /**
     * [NOTE] isVisitedInserted Integer for visited insert
     */
    int isVisitedInserted = 0;

    /**
     * Set to 1 by getEventThemes once the theme model reports a successful insert. It is one of
     * the two flags scheduleSendLocation waits for before leaving this screen, so it stays 0 when
     * the theme request fails or the device is offline.
     */
    int isThemeInserted = 0;
    /**
     * [NOTE] pendingSections counts the getAllData requests not answered yet
     */
    int pendingSections = 0;

    int isCountryInserted = 0;

    /**
     * These section flags are set to 1 by getAllData when parseSectionOne, parseSectionTwo or
     * parseSectionThree returns true for any event. They are never reset, so one successful event
     * is enough to leave a flag at 1.
     */
    int sec1Ready = 0;
    int sec2Ready = 0;
    int sec3Ready = 0;

    /**
     * Holds the event ids parsed from the stored "app_event_id" value by dropping the brackets and
     * splitting on commas. For example "[12, 15]" becomes the entries "12" and " 15", so an entry
     * can keep a leading space. getDelegates callers trim each entry, and the request builders
     * strip all whitespace from the joined list.
     */
    ArrayList<String> myList;

    /**
     * With syncCount at 2, progressDiv is 100 / 2 = 50. Each successful step (event details,
     * themes, and also abstracts, notifications or ads when they run) adds 50 to progress, so two
     * such steps fill a ProgressBar that uses its default maximum of 100.
     */
    float syncCount = 2f;
    float progressDiv = 100f / syncCount;
    float progress = 0.0f;

    /**
     * Set to 1 in three places: when getFloorPlan receives an empty list, when the broadcast
     * receiver sees floorPlanCount reach totalFloorPlan, and when DownloadFileFromURL finishes its
     * background work.
     */
    int isFloorPlanInserted = 0;

    int fupcoming = 0;
    int fvisited = 0;
    int fall = 0;

    /**
     * Loop index shared by getFloorPlanData and DownloadFileFromURL. The broadcast receiver
     * compares it with totalFloorPlan. When either loop ends it equals the number of floor plan
     * entries, so the receiver's completion check only succeeds after a loop has run to the end.
     */
    int floorPlanCount = 0;
    SharedPreferences pref;

    /**
     * Each field holds the most recently started insert thread for one model. dx1 to dx5 belong to
     * section one, dx6 to dx9 to section two, dx10 to dx13 to section three and dx14 to dx20 to
     * the section four favourites. Each event's response overwrites the same fields, so with
     * several events only the latest thread per model is seen by isRunning.
     */
    Thread dx1 = null;
    Thread dx2 = null;
    Thread dx3 = null;
    Thread dx4 = null;
    Thread dx5 = null;
    Thread dx6 = null;
    Thread dx7 = null;
    Thread dx8 = null;
    Thread dx9 = null;
    Thread dx10 = null;
    Thread dx11 = null;
    Thread dx12 = null;
    Thread dx13 = null;
    Thread dx14 = null;
    Thread dx15 = null;
    Thread dx16 = null;
    Thread dx17 = null;
    Thread dx18 = null;
    Thread dx19 = null;
    Thread dx20 = null;

    /**
     * [NOTE] dbexpo Instance of the expo model
     */
    ModelExpo dbexpo;

    /**
     * Receives the theme response from getEventThemes. A successful insert is what sets
     * isThemeInserted.
     */
    ModelExpoTheme dbExpoTheme;
    /**
     * [NOTE] dbexhibitor Instance of the exhibitor model
     */
    ModelExhibitor dbexhibitor;
    /**
     * [NOTE] dbSession Instance of the session model
     */
    ModelSession dbSession;
    /**
     * [NOTE] dbproductCategory Instance of the product category model
     */
    ModelProductCategory dbproductCategory;
    /**
     * [NOTE] dbexhibitorExpo Instance of the exhibitor expo model
     */
    ModelExhibitorExpo dbexhibitorExpo;
    /**
     * [NOTE] dbCategoryExhibitorMap Instance of the category exhibitor map model
     */
    ModelCategoryExhibitorMap dbCategoryExhibitorMap;
    /**
     * [NOTE] dbSessionRating Instance of the session rating model
     */
    ModelSessionRating dbSessionRating;
    /**
     * [NOTE] ModelSpeaker Instance of the speaker model
     */
    ModelSpeaker dbSpeaker;
    /**
     * [NOTE] ModelSessionSpeaker Instance of the session speaker model
     */
    ModelSessionSpeaker dbSessionSpeaker;
    /**
     * [NOTE] ModelServices Instance of the services model
     */
    ModelServices dbServices;
    /**
     * [NOTE] dbNews Instance of the news model
     */
    ModelNews dbNews;
    /**
     * [NOTE] dbMeeting Instance of the meeting model
     */
    ModelMeeting dbMeeting;
    /**
     * [NOTE] dbSponsers Instance of the sponsers model
     */
    ModelSponsers dbSponsers;
    /**
     * [NOTE] dbAllFavorite Instance of the all favorites model
     */
    ModelAllFavorites dbAllFavorite;
    /**
     * [NOTE] dbCountry Instance of the country model
     */
    ModelCountry dbCountry;

    /**
     * [NOTE] dbInfoPages Instance of the info pages model
     */
    ModelInfoPages dbInfoPages;

    /**
     * [NOTE] dbModelNotif Instance of the notification model
     */
    ModelNotif dbModelNotif;

    /**
     * [NOTE] dbAds Instance of the add banner model
     */
    ModelAds dbAds;

    /**
     * [NOTE] dbContactModel Instance of the contact model
     */
    ContactModel dbContactModel;

    /**
     * [NOTE] Instance of the product  model
     */
    ProductModel dbProductModel;

    /**
     * [NOTE] Instance of the exhibitor brand map  model
     */
    ModelExhibitorBrandMap dbExhibitorBrandMap;

    /**
     * [NOTE] Instance of the abstracts  model
     */
    ModelAbstract dbAbstract;

    /**
     * [NOTE] Instance of the abstracts categories  model
     */
    ModelAbstractsCat dbAbstractsCat;

    /**
     * [NOTE] Instance of the home menu model
     */
    ModelHomeMenu dbHomeMenu;

    /**
     * [NOTE] Instance of the Delegates model
     */
    ModelDelegates dbDelegates;


    /**
     * Set to the activity itself in onCreate. It is passed to every model constructor, network
     * check, toast and error handler in this class.
     */
    private Context mContext;
    private ProgressBar progressBar;
    private RelativeLayout rlheader;

    Handler mHandler;
    /**
     * Loader used to show the splash image from a URL or the thumbnail_square placeholder when no
     * usable image is available.
     */
    private ImageLoader imLoader;
    private ImageView imageView;

    AsyncInsertSec1 lmi;

    /**
     * A new Timer is created on each onResume, and onPause cancels it so timers do not pile up
     * across resumes.
     */
    Timer timer;

    /**
     * Set to true by scheduleSendLocation just before it opens the home screen. onPause reads this
     * flag: while it is false, leaving the screen deletes the expo records and sends the user to
     * the launcher.
     */
    private boolean dataGetSuccess = false;


    static int neterror = 0;
    /**
     * Static, so the value is shared by every instance of this activity. getFloorPlanData sets it
     * to the number of floor plan entries in the latest response, and the broadcast receiver
     * compares floorPlanCount against it.
     */
    static int totalFloorPlan = 0;


    /**
     * Receives floor plan download results and stops the download service
     * once all floor plans have been handled.
     */
    public BroadcastReceiver broadcastReceiverFloorPlan = new BroadcastReceiver() {
        // Runs on the main thread for each broadcast this receiver is registered for. It only
        // reacts when the "file_download_FloorPlan" extra carries that same string as its value.
        @Override
        public void onReceive(Context context, Intent intent) {
            String name = intent.getStringExtra("file_download_FloorPlan");
            Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message FileDownloadingService: "
                    + name);
            if (name.equals("file_download_FloorPlan")) {
                intent.getStringExtra("filename");
                // A "neterror" extra of 1 marks a failed download and any other value a success.
                // Both outcomes are only logged, and neither changes the completion check below.
                int netError = intent.getIntExtra("neterror", 0);
                if (netError == 1) {
                    Log.i("Floor plan", "@@@floor plan download fail==>" + floorPlanCount);
                } else {
                    Log.i("Floor plan", "@@@floor plan download success==>" + floorPlanCount);
                }

                Log.i("Floor plan", "@@@floor plan totalFloorPlan==>" + totalFloorPlan);

                // The counts match once a floor plan loop has advanced floorPlanCount to the array
                // length. For example, with three plans the loop leaves floorPlanCount at 3 and
                // totalFloorPlan is 3, so the download service is stopped and the floor plan flag
                // is set.
                if (totalFloorPlan == floorPlanCount) {
                    Log.i("Floor plan", "@@@floor plan download success 44==>" + totalFloorPlan);
                    context.stopService(new Intent(context, FloorPlanDownloadService.class));
                    isFloorPlanInserted = 1;
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle arg0) {
        // The theme is applied before setContentView so the layout is inflated with the common
        // style. Android only applies a theme to views inflated after it is set.
        super.onCreate(arg0);
        setTheme(R.style.common);
        setContentView(R.layout.activity_loading_new);

        mContext = this;
        imLoader = new ImageLoader(mContext);

        // The header layout is looked up here so setCommonTheme can recolour it on each resume.
        rlheader = (RelativeLayout) findViewById(R.id.rl_header);

        /**
         * create  a new expo model instance
         */
        dbexpo = new ModelExpo(mContext);
        /**
         * create  a new expo theme model instance
         */
        dbExpoTheme = new ModelExpoTheme(mContext);
        /**
         * create  a new exhibitor model instance
         */
        dbexhibitor = new ModelExhibitor(mContext);
        /**
         * create  a new session model instance
         */
        dbSession = new ModelSession(mContext);
        /**
         * create  a new product category model instance
         */
        dbproductCategory = new ModelProductCategory(mContext);
        /**
         * create  a new exhibitor expo model instance
         */
        dbexhibitorExpo = new ModelExhibitorExpo(mContext);
        /**
         * create  a new category exhibitor expo model instance
         */
        dbCategoryExhibitorMap = new ModelCategoryExhibitorMap(mContext);
        /**
         * create  a new session rating model instance
         */
        dbSessionRating = new ModelSessionRating(mContext);
        /**
         * create  a new speaker model instance
         */
        dbSpeaker = new ModelSpeaker(mContext);
        /**
         * create  a new session speaker  model instance
         */
        dbSessionSpeaker = new ModelSessionSpeaker(mContext);
        /**
         * create  a new services model instance
         */
        dbServices = new ModelServices(mContext);
        /**
         * create  a new news model instance
         */
        dbNews = new ModelNews(mContext);
        /**
         * create  a new meeting model instance
         */
        dbMeeting = new ModelMeeting(mContext);
        /**
         * create  a new sponsers model instance
         */
        dbSponsers = new ModelSponsers(mContext);
        /**
         * create  a new all favorite model instance
         */
        dbAllFavorite = new ModelAllFavorites(mContext);
        /**
         * create  a new country model instance
         */
        dbCountry = new ModelCountry(mContext);
        /**
         * create  a new info page model instance
         */
        dbInfoPages = new ModelInfoPages(mContext);
        /**
         * create  a new notification model instance
         */
        dbModelNotif = new ModelNotif(mContext);
        /**
         * create  a new add banner model instance
         */
        dbAds = new ModelAds(mContext);
        /**
         * create  a new add contact model instance
         */
        dbContactModel = new ContactModel(mContext);

        /**
         * create  a new add product model instance
         */
        dbProductModel = new ProductModel(mContext);

        /**
         * create  a new exhibitor brand map model instance
         */
        dbExhibitorBrandMap = new ModelExhibitorBrandMap(mContext);

        /**
         * create  a new abstract model instance
         */
        dbAbstract = new ModelAbstract(mContext);

        /**
         * create  a new abstract categories model instance
         */
        dbAbstractsCat = new ModelAbstractsCat(mContext);
        /**
         * create  a new home menu model instance
         */
        dbHomeMenu = new ModelHomeMenu(mContext);
        /**
         * create  a new delegates model instance
         */
        dbDelegates = new ModelDelegates(mContext);

        // The splash image view that onResume fills from the login theme.
        imageView = (ImageView) findViewById(R.id.imageView1);


        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        TextView tvheaderTitle = (TextView) findViewById(R.id.tvheaderTitle);
        ImageView imghome = (ImageView) findViewById(R.id.img_home);
        // The header always reads "Welcome" on this screen, and the home icon is hidden because
        // there is nowhere to go back to yet.
        tvheaderTitle.setText("Welcome");

        imghome.setVisibility(View.GONE);


        mStore.get("app_event_id", "");
        // The stored value is a bracketed, comma-separated list. Removing "[" and then "]" before
        // splitting turns "[12,15]" into "12,15" and then into the list "12", "15". An empty
        // stored value gives a one-element list holding "".
        String withoutOpenBracket = mStore.get("app_event_id", "").replace("[", "");

        System.out.println(withoutOpenBracket);

        String withoutBrackets = withoutOpenBracket.replace("]", "");

        System.out.println(withoutBrackets);


        myList = new ArrayList<>(Arrays.asList(withoutBrackets.split(",")));

        mHandler = new Handler();


        // The bar starts at 0 here, and syncAll resets it again on every resume.
        progressBar.setProgress((int) progress);

        // Any pending initial sync and registration-data sync jobs are cancelled while this screen
        // loads. scheduleSendLocation schedules both again once loading has finished.
        Utils.cancelScheduleInitialSync(mContext);
        Utils.cancelScheduleRegistrationDataSync(mContext);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }


    /**
     * [NOTE]If the initial data has not been loaded yet, this removes the expo records,
     * sends the user to the home screen and finishes the activity.
     */
    @Override
    protected void onPause() {
        // The timer is cancelled first so it stops even if the rest of onPause throws.
        if (timer != null) {
            timer.cancel();
        }
        try {
            // Both branches call super.onPause, as Android requires. The unfinished branch removes
            // every expo record, so a partly loaded set of events is not left behind, and then
            // finishes the activity.
            if (!dataGetSuccess) {
                super.onPause();
                dbexpo.removeAllRecords();


                System.gc();
                // ACTION_MAIN with CATEGORY_HOME opens the device's launcher home screen instead
                // of another screen of this app.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            } else {
                super.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Analytics tracking is stopped here and started again in onStart, so it only runs while
        // the screen is visible.
        Utils.stopAnalytics(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with onStop, which stops analytics again.
        Utils.startAnalytics(this);
    }

    /**
     * [NOTE]This method is used to set common theme
     */
    private void setCommonTheme() {
        try {
            // Res wraps the app resources so setNewColor can supply a replacement for the
            // hotel_header colour.
            Res res = new Res(mContext.getResources());
            // The "common_theme" value is a JSON object string. An empty or malformed value makes
            // the JSONObject constructor throw, the JSONException handler catches it, and the
            // header keeps its layout colour.
            String commonTheme = mStore.get("common_theme", "");
            JSONObject jsonObj = new JSONObject(commonTheme);


            // the header uses the listing header background color
            String drawerHeaderColor = "" + jsonObj.getString("listing_header_bg_color");
            // listing_header_bg_color must exist, or getString throws and the header keeps its
            // layout colour. The value must be a string Color.parseColor accepts, such as
            // "#1A2B3C"; missing resources, JSON errors and bad colours are caught here.
            if (!drawerHeaderColor.equals("")) {
                rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header,
                        Color.parseColor(drawerHeaderColor)));
            }
        } catch (Resources.NotFoundException e1) {
            e1.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        }

    }


    /**
     * [NOTE]This method is used to set loading screen image and
     * start the sync of all data
     */
    @Override
    protected void onResume() {
        // Runs on every resume, so the themes, the splash image and the whole syncAll load are
        // redone each time the activity comes back to the foreground.
        super.onResume();

        // The header is recoloured before the splash image and the sync so the theme colours show
        // as soon as the screen appears.
        setCommonTheme();
        String loadTheme = "";


        try {
            // The "login_theme" value must be a JSON object string. An empty or malformed value
            // throws in the JSONObject constructor, the outer catch takes over and the image view
            // keeps its layout content.
            loadTheme = "" + mStore.get("login_theme", "");

            JSONObject jLoadTheme = new JSONObject(loadTheme);

            String load_mg = "";


            if (!loadTheme.equals("")) {
                // The "load_initial_img" key is optional. Without it load_mg stays empty and the
                // placeholder path below is taken.
                if (jLoadTheme.has("load_initial_img")) {
                    load_mg = "" + jLoadTheme.getString("load_initial_img");
                    System.out.println("Load Image is----" + load_mg);
                }


                try {

                    // An empty image value shows the thumbnail_square placeholder through
                    // imLoader.
                    if (("" + load_mg).equals("")) {
                        imLoader.DisplayImage("", imageView, R.drawable.thumbnail_square);

                    } else {
                        // First tries to get a bitmap for the URL from ImageLoaderFrmUrl. When
                        // that yields a bitmap, the background is cleared so only the image shows.
                        // Otherwise imLoader is asked to display the URL with no placeholder
                        // resource.
                        ImageLoaderFrmUrl loader = new ImageLoaderFrmUrl(mContext);
                        Bitmap bitmap = loader.getBitmap(load_mg);
                        if (bitmap != null) {
                            imageView.setBackgroundResource(0);
                            imageView.setImageBitmap(bitmap);
                        } else if (!("" + load_mg).equals("")) {
                            imLoader.DisplayImage("" + load_mg, imageView, 0);
                        } else {
                            imLoader.DisplayImage("", imageView, R.drawable.thumbnail_square);
                        }
                    }
                } catch (OutOfMemoryError e) {
                    System.gc();
                    imLoader.DisplayImage("", imageView, R.drawable.thumbnail_square);
                    e.printStackTrace();
                } catch (Exception e) {
                    imLoader.DisplayImage("", imageView, R.drawable.thumbnail_square);
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        /**
         * [NOTE] delay is the time to wait before the first timer execution
         * [NOTE] period is the interval between any subsequent executions
         */
        final int delay = 1000;
        final int period = 2000;
        /**
         * [NOTE] timer will schedule timer task
         */
        try {
            // The timer is rescheduled on each resume. onPause cancels it.
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                public void run() {

                }
            }, delay, period);
            Log.i("=====>>", "onresume");

            // syncAll runs whether or not a connection is reported. Each request method checks the
            // network itself and shows the no_internet toast when it is offline.
            if (NetworkUtils.isConnectingToInternet(getApplicationContext())) {
                syncAll();
            } else {
                syncAll();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //................................... getEventDetails .............................................

    /**
     * [NOTE] This method is used to get the details of the app's events.
     */
    private void getEventDetails() {
        // The network state is checked once, before the URL is built. It decides between sending
        // the request and showing the offline toast.
        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
        String[] eventIds = myList.toArray(new String[myList.size()]);

        // Arrays.toString gives "[12, 15]" for the ids "12" and "15", and removing whitespace
        // turns it into "[12,15]". The bracketed list is sent as the event_id parameter so one
        // request covers every event.
        String arrId = Arrays.toString(eventIds).replaceAll("\\s+", "");

        String url;

        // Only users who are not guests and have a stored end_user_id send user_id. Guests and
        // users without an id get the same URL without it. Both forms send the app version code.
        if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
            if (!mStore.get("end_user_id", "").equalsIgnoreCase("")) {
                url = "https://events.example/api/user.php?" + "operation=getEventDetails&event_id=" + arrId + "&user_id=" +
                        mStore.get("end_user_id", "") + "&currentAppVersion=" + Utils.getVersionCode(mContext);
            } else {
                url = "https://events.example/api/user.php?" + "operation=getEventDetails&event_id=" + arrId + "&currentAppVersion=" + Utils.getVersionCode(mContext);
            }
        } else {
            url = "https://events.example/api/user.php?" + "operation=getEventDetails&event_id=" + arrId + "&currentAppVersion=" + Utils.getVersionCode(mContext);
        }

        Log.i("url getEventDetails", "load-->" + url);
        if (isnet) {
            // The Volley cache is cleared before the request so the response is fetched from the
            // server rather than served from an earlier cached copy.
            Utils.clearVollyCache(); // clear volly cache
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
                    url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.i("resp-->  ", "load-->" + response);
                    try {
                        /**
                         * [NOTE]get Status and message from the response
                         * status=1 & message=6 means success
                         */
                        int status = response.getInt("status");
                        int message = response.getInt("message");
                        // When the server includes a latest version, it is stored under
                        // "app_latest_version" as a string for later comparisons.
                        if (response.has("latestAppVersion")) {
                            mStore.set("app_latest_version", "" + response.getString("latestAppVersion"));
                        }


                        if (status == 1 && message == 6) {

                            try {
                                /**
                                 * [NOTE] call to the expo model for inserting response
                                 */
                                boolean inserted = dbexpo.insert(response, mStore.get("end_user_id", ""), mContext);
                                Log.i(TAG, "inserted visited expo --->> " + inserted);
                                if (inserted) {
                                    isVisitedInserted = 1;
                                } else {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }

                            try {
                                // Each element of "data" is one event. Its "event_id" drives the
                                // menu insert, the four section requests and the info page
                                // request.
                                JSONArray jobjArray = response.getJSONArray("data");

                                Log.i("exposize---insert->>>>", "----->>" + jobjArray.length());
                                if (jobjArray.length() > 0) {



                                    for (int i = 0; i < jobjArray.length(); i++) {
                                        JSONObject objectjson = jobjArray.getJSONObject(i);
                                        String expoId = objectjson.getString("event_id");

                                        /**
                                         * [NOTE] call to the home menu model for inserting response
                                         */
                                        try {
                                            // A missing or bad "menu_theme" is only logged, so one
                                            // event's menu problem does not stop its data
                                            // requests.
                                            JSONArray jMenuArray = objectjson.getJSONArray("menu_theme");
                                            dbHomeMenu.insert(jMenuArray, expoId);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // Sections 1 to 4 are requested one at a time, and the
                                        // combined section 0 is not used here. For two events this
                                        // sends 8 getAllData requests, and each raises
                                        // pendingSections until its answer arrives.
                                        for (int j = 1; j < 5; j++) {
                                            getAllData(j, expoId);
                                        }


                                        // Info pages are requested once per event. Their result
                                        // does not affect progress or the flags
                                        // scheduleSendLocation waits for.
                                        getInfoPages(expoId);
                                    }


                                }
                            } catch (Exception w) {

                            }

                            try {
                                // Progress rises by progressDiv once the expo insert has
                                // succeeded, even when parsing "data" failed inside the swallowed
                                // catch above.
                                progress = progress + progressDiv;
                                progressBar.setProgress((int) progress);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("onErrorResponse  getUpcommingExpo ", "load-->"
                            + error);
                    // Failures are passed to Utils.handleError. isVisitedInserted then stays 0, so
                    // the loading screen keeps polling.
                    Utils.handleError(mContext, error, 0);
                }
            });

            // Volley's DefaultRetryPolicy takes the initial timeout, the number of retries and the
            // backoff multiplier. Here that is Globals.timeOutLimit milliseconds, one retry, and a
            // multiplier of 1, so the retry waits about as long as the first attempt.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    Globals.timeOutLimit,
                    1,
                    1f));
            // Adding request to request queue
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");

        } else {
            // Offline, nothing is requested and no flag is set, so the screen stays on the loading
            // view while scheduleSendLocation keeps polling.
            Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT)
                    .show();
        }
    }



    //................................... getDelegates .............................................

    /**
     * [NOTE] This method is used to get the delegates of a particular expo.
     *
     * @param expoId String event id whose delegates we want
     */
    protected void getDelegates(final String expoId) {
        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);

        // The URL always asks for records 0 to 500 with last_modified_date=1. It includes the
        // stored end_user_id, which syncAll only calls this method for when the id is non-empty.
        String url = "https://events.example/api/user.php?" + "operation=getAllDelegates&event_id=" + expoId
                + "&last_modified_date=1&from_limit=0&to_limit=500&user_id=" + mStore.get("end_user_id", "");


        Log.i("url getDelegates", "load-->" + url);

        if (isnet) {
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Method.GET, url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.i("resp--getDelegates>  ", "getAllDelegates load-->" + response);
                    try {
                        /**
                         * [NOTE]get Status and message from the response
                         * status=1 & message=6 means success
                         */
                        int status = response.getInt("status");
                        int message = response.getInt("message");
                        // The counts are stored before the status check. A response without
                        // "count" therefore throws, the catch logs it, and nothing is inserted.
                        mStore.set("delegates_server_count", String.valueOf(response.getInt("count")));
                        // The stored database count is capped at the 500-row request limit. A
                        // server count of 742 stores 742 as the server count and 500 as the
                        // database count, while 120 stores 120 for both.
                        if (500 >= response.getInt("count")) {
                            mStore.set("delegates_db_count", String.valueOf(response.getInt("count")));
                        } else {
                            mStore.set("delegates_db_count", String.valueOf(500));
                        }
                        if (status == 1 && message == 6) {

                            try {
                                /**
                                 * [NOTE] call to the delegates model for inserting response
                                 */
                                boolean inserted = dbDelegates.insert(response, expoId);
                                Log.i(TAG, "inserted visited expo --->> " + inserted);

                            } catch (Exception w) {
                                w.printStackTrace();
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("onErrorResponse  getUpcommingExpo ", "load-->"
                            + error);
                    Utils.handleError(mContext, error, 0);
                }
            });

            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    Globals.timeOutLimit,
                    1,
                    1f));
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");

        } else {
            Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }



    //................................... getAbstracts .............................................

    /**
     * [NOTE] This method is used to get data for Abstracts of particular expo.
     *
     * @param eventId String event id whose data we want
     */
    private void getAbstracts(final String eventId) {

        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);

        // Asks for all abstracts of one event from the start, because last_modified_date is fixed
        // at 1.
        String url = "https://events.example/api/user.php?" + "operation=getAbstractData&event_id=" + eventId
                + "&last_modified_date=1";

        Log.i("url getAbstracts", "load-->" + url);

        if (isnet) {
            Utils.clearVollyCache();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Method.GET, url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.i("resp--getAbstracts>  ", "load-->" + response);
                    try {
                        /**
                         * [NOTE]get Status and message from the response
                         * status=1 & message=6 means success
                         */
                        int status = response.getInt("status");
                        int message = response.getInt("message");
                        if (status == 1 && message == 6) {
                            try {
                                /**
                                 * [NOTE] call to the abstract models for inserting response
                                 */
                                boolean insertCat = dbAbstractsCat.insert(response, eventId);
                                boolean inserted = dbAbstract.insert(response, eventId);
                                Log.i(TAG, "inserted visited expo --->> " + inserted);
                                if(insertCat && inserted){
                                    progress = progress + progressDiv;
                                    progressBar.setProgress((int) progress);
                                }
                            } catch (Exception w) {
                                w.printStackTrace();
                            }
                        }


                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("onErrorResponse  getUpcommingExpo ", "load-->"
                            + error);
                    Utils.handleError(mContext, error, 0);
                }
            });

            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    Globals.timeOutLimit,
                    1,
                    1f));
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");

        } else {
            Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }



    //................................... getallData .............................................

    /**
     * [NOTE] This method is used to get all data of an expo, section by section.
     * section are
     * 0-all section
     * 1-exhibitor,product category,prodcategoryExhibitor map, exhibitor products
     * 2-spaker,Session,sesssionrating,speakerSession
     * 3- services,news,meeting,sponsers
     * 4-  favourites
     */
    private void getAllData(final int sec, final String eventId) {
        List<String> expoIdList = dbexpo.getexpoIdlist(mStore.get("end_user_id",""));
        String sb_arrId = Utils.getArrayromlist(expoIdList);

        Log.i("sb array===>>>","load===>"+sb_arrId.toString());


        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
        String url = "";

        // The login_mode default of "GuestUser" makes a missing value count as a guest. Logged-in
        // users always send user_id. Other users send it only for section 0, so a guest asking for
        // section 2 of event 12 gets "...event_id=12&last_modified_date=1&section=2".
        if (mStore.get("login_mode", "GuestUser").equalsIgnoreCase("LoginUser")) {
            if (sec == 0) {
                url = "https://events.example/api/user.php?" + "operation=getAllData&event_id=" + eventId
                        + "&last_modified_date=1&user_id=" + mStore.get("end_user_id", "");
            } else {
                url = "https://events.example/api/user.php?" + "operation=getAllData&event_id=" + eventId
                        + "&last_modified_date=1&section=" + sec + "&user_id=" + mStore.get("end_user_id", "");
            }

        } else {
            if (sec == 0) {
                url = "https://events.example/api/user.php?" + "operation=getAllData&event_id=" + eventId
                        + "&last_modified_date=1&user_id=" + mStore.get("end_user_id", "");
            } else {
                url = "https://events.example/api/user.php?" + "operation=getAllData&event_id=" + eventId
                        + "&last_modified_date=1&section=" + sec;
            }

        }

        Log.i("url get alldata  sec" + sec, "load-->" + url);
        Utils.clearVollyCache(); // clear volly cache

        if (isnet) {
            Utils.clearVollyCache(); // clear volly cache
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Method.GET, url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    // Decremented first in both the success and error callbacks, so every answered
                    // request lowers the count exactly once, including responses that fail to
                    // parse.
                    pendingSections--;
                    Log.i("resp--get alldata> sec" + sec, "load-->" + response);
                    /**
                     * [NOTE]get Status and message from the response
                     * status=1 & message=6 means success
                     */
                    int status;
                    int message;
                    try {
                        // A response without integer "status" and "message" fields ends here,
                        // after the pending count has already been lowered.
                        status = response.getInt("status");
                        message = response.getInt("message");
                    } catch (Exception e) {
                        return;
                    }

                    try {
                        if (status == 1 && message == 6) {
                            // getInt makes "last_modified_date" required on a successful response.
                            // If it is missing, the JSONException is caught below and no section
                            // is parsed. When present, the date is stored against this event.
                            String lmDate = String.valueOf(response.getInt("last_modified_date"));
                            if (lmDate != null && !lmDate.isEmpty() && !lmDate.equals("null")) {
                                dbexpo.updateExpoLastMDate(eventId, lmDate);
                            }

                            // sec is final and captured from the call, so each callback parses the
                            // section its own request asked for, whatever order the responses
                            // arrive in.
                            switch (sec) {
                                case 1:

                                    Log.i("********************* where we are", "........In frist case");
                                    boolean sec1 = parseSectionOne(response, eventId);
                                    if (sec1) {
                                        sec1Ready = 1;
                                    }
                                    break;

                                case 2:
                                    Log.i("********************* where we are", "........In second case");
                                    boolean sec2 = parseSectionTwo(response, eventId);
                                    if (sec2) {
                                        sec2Ready = 1;
                                    }
                                    break;
                                case 3:
                                    Log.i("********************* where we are", "........In third case");
                                    boolean sec3 = parseSectionThree(response, eventId);
                                    if (sec3) {
                                        sec3Ready = 1;
                                    }
                                    break;
                                case 4:
                                    Log.i("********************* where we are", "........In fourth case");
                                    // An absent date leaves lm4 empty, and that empty date is
                                    // stored with each favourite row.
                                    String lm4 = "";
                                    if(response.has("last_modified_date")) {
                                        lm4 = String.valueOf(response.getInt("last_modified_date"));
                                    }
                                    parseSectionFourSafely(response, lm4);
                                    break;
                                default:
                                    break;
                            }//end of switch
                        }// end of status and msg if

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } // end of response method
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error path lowers the count too, so a failed section does not keep
                    // isRunning reporting a pending request.
                    pendingSections--;
                    Log.d("onErrorResponsesec" + sec + " get all data", "load-->" + error);
                    Utils.handleError(mContext, error, 0);
                }
            }); // end of response Listener

            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    Globals.timeOutLimit,
                    1,
                    1f));
            // The count is raised after the request is queued. Volley delivers callbacks to the
            // main thread and this method runs there from an earlier callback, so the increment
            // always happens before the matching decrement.
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
            pendingSections++;

        } else {
            // Offline, the count is not raised, so no request is waited for.
            Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }



    //[NOTE]  Here the code implemented for inserting in DB using thread.

    /**
     * [NOTE] Parses section four (favourites) of the all-data response.
     */
    private void parseSectionFourSafely(JSONObject response, String lmDate) {
        try{
            // Any exception from parseSectionFour is dropped here without being logged.
            parseSectionFour(response, lmDate);
        } catch (Exception e) {
        }
    }

    /*     * section are 1-exhibitor,product category,prodcategoryExhibitor map,
     * exhibitor products
     * 
     * 2-spaker,Session,sesssionrating,speakerSession
     * 3- services,news,meeting,sponsers
     * 4-  favourites
     */
    private boolean parseSectionOne(final JSONObject response, final String eventId) {
        /**
         * [NOTE]check if all data are inserted or not
         *
         */
        Boolean boolSec1;
        Boolean exhibitorOk = false;
        Boolean productOk = false;
        Boolean categoryOk = false;
        Boolean brandOk = false;


                /**
                 * [NOTE]call to the model for method for inserting
                 *
                 */
        dx1 = new Thread() {
            public void run() {
                dbexhibitor.insert2(response, eventId);
                super.run();
            }
        };
        dx1.start();


        dx2 = new Thread() {
            public void run() {
                // Products, categories, category-exhibitor map and brand map are inserted
                // concurrently with the exhibitors, so these inserts do not rely on each other
                // finishing first.
                dbProductModel.insert(response);
                super.run();
            }
        };
        dx2.start();

        dx3 = new Thread() {
            public void run() {
                dbproductCategory.insert(response);
                super.run();
            }
        };
        dx3.start();

        dx4 = new Thread() {
            public void run() {
                dbCategoryExhibitorMap.insert(response);
                super.run();
            }
        };
        dx4.start();

        dx5 = new Thread() {
            public void run() {
                dbExhibitorBrandMap.insert(response);
                super.run();
            }
        };
        dx5.start();


        if (exhibitorOk && productOk && categoryOk && brandOk) {
            boolSec1 = true;
            Log.i("********************* where we are", "........In parseSectionOne when all inserted");
        } else {
            boolSec1 = true;
            Log.i("********************* where we are", "........In parseSectionOne when problem in inserting");
        }


        return boolSec1;
    }


    /*     * section are 1-exhibitor,product category,prodcategoryExhibitor map,
     * exhibitor products
     *
     * 2-spaker,Session,sesssionrating,speakerSession
     * 3- services,news,meeting,sponsers
     * 4- favourites
     */
    private boolean parseSectionTwo(final JSONObject response, final String eventId) {
        /**
         * [NOTE]check if all data are inserted or not
         *
         */
        Boolean boolSec2;

        Boolean sessionOk = false;
        Boolean speakerOk = false;
        Boolean ratingOk = false;
        Boolean sessionSpeakerOk = false;


                /**
                 * [NOTE]call to the model for method for inserting
                 *
                 */
        dx6 = new Thread() {
            // Sessions, speakers, ratings and session-speaker links are inserted on four separate
            // threads. dbSpeaker is the only one of them that also receives the event id.
            public void run() {
                dbSession.insert(response);
                super.run();
            }
        };
        dx6.start();


        dx7 = new Thread() {
            public void run() {
                dbSpeaker.insert(response, eventId);
                super.run();
            }
        };
        dx7.start();


        dx8 = new Thread() {
            public void run() {
                dbSessionRating.insert(response);
                super.run();
            }
        };
        dx8.start();


        dx9 = new Thread() {
            public void run() {
                dbSessionSpeaker.insert(response);
                super.run();
            }
        };
        dx9.start();

        if (sessionOk && speakerOk && ratingOk && sessionSpeakerOk) {
            boolSec2 = true;
            Log.i("********************* where we are", "........In parseSectionTwo when all inserted");
        } else {
            boolSec2 = true;
            Log.i("********************* where we are", "........In parseSectionTwo when problem in inserting");
        }

        return boolSec2;
    }


    /*     * section are 1-exhibitor,product category,prodcategoryExhibitor map,
    * exhibitor products
    *
    * 2-spaker,Session,sesssionrating,speakerSession
    * 3- services,news,meeting,sponsers
    * 4- favourites
    */
    private boolean parseSectionThree(final JSONObject response, final String eventId) {
        Boolean boolSec3;

        /**
         * [NOTE]check if all data are inserted or not
         *
         */

        Boolean servicesOk = false;
        Boolean newsOk = false;
        Boolean meetingOk = false;
        Boolean sponsorOk = false;


                /**
                 * [NOTE]call to the model for method for inserting
                 *
                 */
        dx10 = new Thread() {
            // Services, news, meetings and sponsors are inserted on four threads. The meeting
            // thread reads "end_user_id" and "user_type" from storage when it runs, not when it is
            // created.
            public void run() {
                dbServices.insert(response);
                super.run();
            }
        };
        dx10.start();


        dx11 = new Thread() {
            public void run() {
                dbNews.insert(response);
                super.run();
            }
        };
        dx11.start();


        dx12 = new Thread() {
            public void run() {
                dbMeeting.insert(response, mStore.get("end_user_id", ""), mStore.get("user_type", ""));
                super.run();
            }
        };
        dx12.start();


        dx13 = new Thread() {
            public void run() {
                dbSponsers.insert(response);
                super.run();
            }
        };
        dx13.start();

        if (servicesOk && newsOk && meetingOk && sponsorOk) {
            boolSec3 = true;
            Log.i("********************* where we are", "........In parseSectionThree when all inserted");
        } else {
            boolSec3 = true;
            Log.i("********************* where we are", "........In parseSectionThree when problem in inserting");
        }


        return boolSec3;
    }


    private void parseSectionFour(final JSONObject response, final String lmDate) {


        try {

            // Each favourites array is handled on its own thread. For every entry, the thread
            // updates the favourite flag in the exhibitor-expo model and then records the entry in
            // the all-favourites model as type "exhibitor", with this response's date.
            dx14 = new Thread() {
                public void run() {

                    try {
                        if (response.has("xp_exhibitor_favourite")) {
                            JSONArray jsonArray_exhibitor_favourite = response.getJSONArray("xp_exhibitor_favourite");
                            if (jsonArray_exhibitor_favourite.length() > 0) {
                                // A JSONException on any entry ends this thread's loop, so earlier
                                // entries stay applied and later ones are skipped. For example, if
                                // entry 2 of 5 lacks "is_favourite", only entries 0 and 1 are
                                // written, while the other favourite threads carry on.
                                for (int i = 0; i < jsonArray_exhibitor_favourite.length(); i++) {

                                    dbexhibitorExpo.updateFav(jsonArray_exhibitor_favourite.getJSONObject(i).getString("exhibitor_id"),
                                            jsonArray_exhibitor_favourite.getJSONObject(i).getString("is_favourite"));

                                    dbAllFavorite.insertFav("1", jsonArray_exhibitor_favourite.getJSONObject(i).getString("event_id"),
                                            "exhibitor",
                                            jsonArray_exhibitor_favourite.getJSONObject(i).getString("exhibitor_id"),
                                            jsonArray_exhibitor_favourite.getJSONObject(i).getString("is_favourite"),
                                            lmDate);

                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    super.run();
                }
            };
            dx14.start();


            // Service favourites go to the services model and to all-favourites under the type
            // "service", keyed by "service_id".
            dx15 = new Thread() {
                public void run() {

                    try {
                        if (response.has("xp_services_favourite")) {
                            JSONArray jsonArray_services_favourite = response.getJSONArray("xp_services_favourite");
                            if (jsonArray_services_favourite.length() > 0) {
                                for (int i = 0; i < jsonArray_services_favourite.length(); i++) {

                                    dbServices.updateFav(jsonArray_services_favourite.getJSONObject(i).getString("service_id"),
                                            jsonArray_services_favourite.getJSONObject(i).getString("is_favourite"));


                                    dbAllFavorite.insertFav("1", jsonArray_services_favourite.getJSONObject(i).getString("event_id"),
                                            "service",
                                            jsonArray_services_favourite.getJSONObject(i).getString("service_id"),
                                            jsonArray_services_favourite.getJSONObject(i).getString("is_favourite"),
                                            lmDate);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    super.run();
                }
            };
            dx15.start();


            // Session favourites go to the session model and to all-favourites under the type
            // "session", keyed by "session_id".
            dx16 = new Thread() {
                public void run() {

                    try {
                        if (response.has("xp_session_fav")) {
                            JSONArray jsonArray_session_fav = response.getJSONArray("xp_session_fav");
                            if (jsonArray_session_fav.length() > 0) {
                                for (int i = 0; i < jsonArray_session_fav.length(); i++) {

                                    dbSession.updateFav(jsonArray_session_fav.getJSONObject(i).getString("session_id"),
                                            jsonArray_session_fav.getJSONObject(i).getString("is_favourite"));


                                    dbAllFavorite.insertFav("1", jsonArray_session_fav.getJSONObject(i).getString("event_id"),
                                            "session",
                                            jsonArray_session_fav.getJSONObject(i).getString("session_id"),
                                            jsonArray_session_fav.getJSONObject(i).getString("is_favourite"),
                                            lmDate);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    super.run();
                }
            };
            dx16.start();


            // Speaker favourites go to the speaker model and to all-favourites under the type
            // "speaker", keyed by "speaker_id".
            dx17 = new Thread() {
                public void run() {

                    try {

                        if (response.has("xp_speaker_fav")) {
                            JSONArray jsonArray_speaker_fav = response.getJSONArray("xp_speaker_fav");
                            if (jsonArray_speaker_fav.length() > 0) {
                                for (int i = 0; i < jsonArray_speaker_fav.length(); i++) {

                                    dbSpeaker.updateFav(jsonArray_speaker_fav.getJSONObject(i).getString("speaker_id"),
                                            jsonArray_speaker_fav.getJSONObject(i).getString("is_favourite"));


                                    dbAllFavorite.insertFav("1", jsonArray_speaker_fav.getJSONObject(i).getString("event_id"),
                                            "speaker",
                                            jsonArray_speaker_fav.getJSONObject(i).getString("speaker_id"),
                                            jsonArray_speaker_fav.getJSONObject(i).getString("is_favourite"),
                                            lmDate);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    super.run();
                }
            };
            dx17.start();

            // Product category favourites are keyed by "event_category_id" in both the category
            // model and all-favourites, under the type "productCategory".
            dx18 = new Thread() {
                public void run() {

                    try {


                        if (response.has("xp_product_category_fav")) {
                            JSONArray jsonArray_product_category_fav = response.getJSONArray("xp_product_category_fav");
                            if (jsonArray_product_category_fav.length() > 0) {
                                for (int i = 0; i < jsonArray_product_category_fav.length(); i++) {

                                    dbproductCategory.updateFav(jsonArray_product_category_fav.getJSONObject(i).getString("event_category_id"),
                                            jsonArray_product_category_fav.getJSONObject(i).getString("is_favourite"));


                                    dbAllFavorite.insertFav("1", jsonArray_product_category_fav.getJSONObject(i).getString("event_id"),
                                            "productCategory",
                                            jsonArray_product_category_fav.getJSONObject(i).getString("event_category_id"),
                                            jsonArray_product_category_fav.getJSONObject(i).getString("is_favourite"),
                                            lmDate);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    super.run();
                }
            };
            dx18.start();

            // News favourites go to the news model and to all-favourites under the type "news",
            // keyed by "news_id".
            dx19 = new Thread() {
                public void run() {

                    try {


                        if (response.has("xp_news_fav")) {
                            JSONArray jsonArray_news_fav = response.getJSONArray("xp_news_fav");
                            if (jsonArray_news_fav.length() > 0) {
                                for (int i = 0; i < jsonArray_news_fav.length(); i++) {

                                    dbNews.updateFav(jsonArray_news_fav.getJSONObject(i).getString("news_id"),
                                            jsonArray_news_fav.getJSONObject(i).getString("is_favourite"));


                                    dbAllFavorite.insertFav("1", jsonArray_news_fav.getJSONObject(i).getString("event_id"),
                                            "news",
                                            jsonArray_news_fav.getJSONObject(i).getString("news_id"),
                                            jsonArray_news_fav.getJSONObject(i).getString("is_favourite"),
                                            lmDate);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    super.run();
                }
            };
            dx19.start();


            // Product favourites are written only to all-favourites, under the type "product" and
            // keyed by "exhibitor_product_id". No per-model favourite flag is updated for them.
            dx20 = new Thread() {
                public void run() {

                    try {


                        if (response.has("xp_product_fav")) {
                            JSONArray jsonArray_prod_fav = response.getJSONArray("xp_product_fav");
                            if (jsonArray_prod_fav.length() > 0) {
                                for (int i = 0; i < jsonArray_prod_fav.length(); i++) {

                                    dbAllFavorite.insertFav("1", jsonArray_prod_fav.getJSONObject(i).getString("event_id"),
                                            "product",
                                            jsonArray_prod_fav.getJSONObject(i).getString("exhibitor_product_id"),
                                            jsonArray_prod_fav.getJSONObject(i).getString("is_favourite"),
                                            lmDate);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    super.run();
                }
            };
            dx20.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * [NOTE] scheduleSendLocation polls every second until the expo details and themes
     * are inserted and no insert thread is running, then schedules the syncs and opens
     * the home screen.
     */
    public void scheduleSendLocation() {


        // The first check runs one second after the call. Each failed check posts the same
        // runnable again one second later, so polling continues for as long as a flag is unset or
        // isRunning returns true.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (isVisitedInserted == 1 && isThemeInserted == 1 && !isRunning()) {

                    // The two syncs cancelled in onCreate are scheduled again, and the analytics
                    // upload service is started, only once loading is complete.
                    Utils.scheduleInitialSync(mContext);
                    Utils.scheduleRegistrationDataSync(mContext);
                    startService(new Intent(mContext, SendAnalyticsToServer.class));
                    // Removes every callback and message pending on this handler, including any
                    // extra polling chain started by an earlier resume.
                    handler.removeCallbacksAndMessages(null);
                    // The flag is set before the home screen opens. Opening it pauses this
                    // activity, and onPause would delete the expo records and leave to the
                    // launcher if the flag were still false.
                    dataGetSuccess = true;

                    startActivity(HomeActivity.class);
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);


    }

    /**
     * [NOTE] to check all sections are running or not May be its possible some times
     * req are called but data yet to insert becasue needs some time to fetch data
     @return isActive
     */
    public boolean isRunning() {

        // Starts as true while a getAllData request is unanswered, so the load counts as still
        // running before any insert thread has been created, and scheduleSendLocation keeps
        // waiting. Section threads only appear after getAllData responses arrive; when none is
        // created (no events returned, or every section failed) the load is done.
        boolean isActive = pendingSections > 0;
        // Returns true as soon as any insert thread that has been started is still alive.
        for (Thread t : new Thread[]{dx1, dx2, dx3, dx4, dx5, dx6, dx7, dx8, dx9, dx10,
                dx11, dx12, dx13, dx14, dx15, dx16, dx17, dx18, dx19, dx20}) {
            if (t != null && t.isAlive()) {
                return true;
            }
        }
        try {
            if (dx1 != null) {
                if (dx1.isAlive()) {
                    isActive = true;
                } else {
                    isActive = false;
                }
            }
            if (dx2 != null) {
                if (dx2.isAlive()) {
                    isActive = true;
                } else {
                    isActive = false;
                }
            }
            if (dx3 != null) {
                if (dx3.isAlive()) {
                    isActive = true;
                } else {
                    isActive = false;
                }
            }
            if (dx4 != null) {
                if (dx4.isAlive()) {
                    isActive = true;
                } else {
                    isActive = false;
                }
            }
            if (dx5 != null) {
                if (dx5.isAlive()) {
                    isActive = true;
                } else {
                    isActive = false;
                }
            }
            if (dx6 != null) {
                if (dx6.isAlive()) {
                    isActive = true;
                } else {
                    isActive = false;
                }
            }
            if (dx7 != null) {
                if (dx7.isAlive()) {
                    isActive = true;
                } else {
                    isActive = false;
                }
            }
            if (dx8 != null) {
                if (dx8.isAlive()) {
                    isActive = true;
                } else {
                    isActive = false;
                }
            }
            if (dx9 != null) {
                if (dx9.isAlive()) {
                    isActive = true;
                } else {
                    isActive = false;
                }
            }
            if (dx10 != null) {
                if (dx10.isAlive()) {
                    isActive = true;
                } else {
                    isActive = false;
                }
            }
            if (dx11 != null) {
                if (dx11.isAlive()) {
                    isActive = true;
                } else {
                    isActive = false;
                }
            }
            if (dx12 != null) {
                if (dx12.isAlive()) {
                    isActive = true;
                } else {
                    isActive = false;
                }
            }
            if (dx13 != null) {
                if (dx13.isAlive()) {
                    isActive = true;
                } else {
                    isActive = false;
                }
            }
            if (dx14 != null) {
                if (dx14.isAlive()) {
                    isActive = true;
                } else {
                    isActive = false;
                }
            }
            if (dx15 != null) {
                if (dx15.isAlive()) {
                    isActive = true;
                } else {
                    isActive = false;
                }
            }
            if (dx16 != null) {
                if (dx16.isAlive()) {
                    isActive = true;
                } else {
                    isActive = false;
                }
            }
            if (dx17 != null) {
                if (dx17.isAlive()) {
                    isActive = true;
                } else {
                    isActive = false;
                }
            }
            if (dx18 != null) {
                if (dx18.isAlive()) {
                    isActive = true;
                } else {
                    isActive = false;
                }
            }
            if (dx19 != null) {
                if (dx19.isAlive()) {
                    isActive = true;
                } else {
                    isActive = false;
                }
            }
            if (dx20 != null) {
                if (dx20.isAlive()) {
                    isActive = true;
                } else {
                    isActive = false;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return isActive;
    }

    /**
     * [NOTE]This AsyncTask calls getAllData() for one section of an expo.
     */

    class AsyncTaskGetAllData extends AsyncTask<String, String, String> {


        /**
         * The section and event id passed to getAllData. The no-argument constructor leaves
         * section 0 and an empty event id, and section 0 requests all sections in one response.
         */
        int section = 0;
        String expoId = "";

        public AsyncTaskGetAllData() {
            super();
        }


        public AsyncTaskGetAllData(int sec, String expoId) {
            super();
            this.section = sec;
            this.expoId = expoId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            // getAllData is called from the background thread. Its Volley callbacks are still
            // delivered to the main thread.
            getAllData(section, expoId);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }


    /**
     * [NOTE]This AsyncTask inserts a JSON response into the models selected by the call tag.
     */
    private class AsyncInsertSec1 extends AsyncTask<String, Void, String> {

        /**
         * callTag picks which models receive the JSON and is compared ignoring case. eventId is
         * passed only to the exhibitor and speaker inserts.
         */
        String callTag = "";
        String eventId = "";

        public AsyncInsertSec1(String tag, String eventId) {
            callTag = tag;
            this.eventId = eventId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // "all" runs every section one to three insert one after another on this single
            // background thread, unlike the per-thread parsers above.
            if (callTag.equalsIgnoreCase("all")) {
                try {
                    // params[0] must be the response as JSON text. Each branch parses it again,
                    // and malformed text is only logged.
                    JSONObject jobj = new JSONObject(params[0]);
                    dbexhibitor.insert2(jobj, eventId);
                    dbproductCategory.insert(jobj);
                    dbCategoryExhibitorMap.insert(jobj);
                    dbProductModel.insert(jobj);
                    dbExhibitorBrandMap.insert(jobj);
                    dbSpeaker.insert(jobj, eventId);
                    dbSession.insert(jobj);
                    dbSessionRating.insert(jobj);
                    dbSessionSpeaker.insert(jobj);
                    dbServices.insert(jobj);
                    dbNews.insert(jobj);
                    dbMeeting.insert(jobj, mStore.get("end_user_id", ""), mStore.get("user_type", ""));
                    dbSponsers.insert(jobj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (callTag.equalsIgnoreCase("exhibitor")) {
                try {
                    JSONObject jobj = new JSONObject(params[0]);
                    dbexhibitor.insert2(jobj, eventId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (callTag.equalsIgnoreCase("cat")) {
                try {
                    JSONObject jobj = new JSONObject(params[0]);
                    dbproductCategory.insert(jobj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (callTag.equalsIgnoreCase("catexhib")) {
                try {
                    Log.i("exposize---insert->xp_category_exhibitor_map insert>>>", "map----->>callled");
                    JSONObject jobj = new JSONObject(params[0]);
                    dbCategoryExhibitorMap.insert(jobj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (callTag.equalsIgnoreCase("exhib_prod")) {
                try {
                    Log.i("exposize---insert->exhib_prod insert>>>", "map----->>callled");
                    JSONObject jobj = new JSONObject(params[0]);
                    dbProductModel.insert(jobj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (callTag.equalsIgnoreCase("exhib_brand")) {
                try {
                    Log.i("exposize---insert->exhib_brand insert>>>", "map----->>callled");
                    JSONObject jobj = new JSONObject(params[0]);
                    dbExhibitorBrandMap.insert(jobj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (callTag.equalsIgnoreCase("speaker")) {
                try {
                    JSONObject jobj = new JSONObject(params[0]);
                    dbSpeaker.insert(jobj, eventId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (callTag.equalsIgnoreCase("session")) {
                try {
                    JSONObject jobj = new JSONObject(params[0]);
                    dbSession.insert(jobj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (callTag.equalsIgnoreCase("sessionrating")) {
                try {
                    JSONObject jobj = new JSONObject(params[0]);
                    dbSessionRating.insert(jobj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (callTag.equalsIgnoreCase("sessionspeaker")) {
                try {
                    JSONObject jobj = new JSONObject(params[0]);
                    dbSessionSpeaker.insert(jobj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (callTag.equalsIgnoreCase("services")) {
                try {
                    JSONObject jobj = new JSONObject(params[0]);
                    dbServices.insert(jobj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (callTag.equalsIgnoreCase("news")) {
                try {
                    JSONObject jobj = new JSONObject(params[0]);
                    dbNews.insert(jobj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (callTag.equalsIgnoreCase("meeting")) {
                try {
                    JSONObject jobj = new JSONObject(params[0]);
                    dbMeeting.insert(jobj, mStore.get("end_user_id", ""), mStore.get("user_type", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (callTag.equalsIgnoreCase("sponsor")) {
                try {
                    JSONObject jobj = new JSONObject(params[0]);
                    dbSponsers.insert(jobj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // "inserted" is returned for every tag, including unknown tags that insert nothing and
            // branches whose JSON failed to parse.
            return "inserted";
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }





    //................................... sync all data after insert .............................................

    /**
     * [NOTE] This method starts loading all data: delegates for logged in users,
     * event details, event themes and the GetAppData service, then waits for completion.
     */
    public void syncAll() {
        // The bar is reset on each sync, because syncAll runs again on every resume.
        progress = 0f;
        progressBar.setProgress((int) progress);
        // Delegates are requested only for non-guest users with a stored end_user_id. myList is
        // rebuilt from storage here, and each id is trimmed so an entry such as " 15" becomes "15"
        // in the URL.
        if(!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser") && !mStore.get("end_user_id", "").equalsIgnoreCase("")) {
            String withoutOpenBracket = mStore.get("app_event_id", "").replace("[", "");
            System.out.println(withoutOpenBracket);
            String withoutBrackets = withoutOpenBracket.replace("]", "");
            System.out.println(withoutBrackets);
            myList = new ArrayList<String>(Arrays.asList(withoutBrackets.split(",")));
            for (int j = 0; j < myList.size(); j++) {
                getDelegates(myList.get(j).trim());
            }
        }
        getEventDetails(); // for getting all expos and visited expolist

        // Themes are requested right after event details. Both requests are in flight at once, and
        // each sets one of the two flags the poller waits for.
        getEventThemes();

        // Starts the GetAppData service alongside the Volley requests. Its progress is not tracked
        // by the flags checked here.
        Intent intent = new Intent(this, GetAppData.class);

        startService(intent);


        scheduleSendLocation();  // waits for the data before opening the home screen
    }


    //................................... getEventThemes .............................................

    /**
     * [NOTE] This method is used to get data for expo theme for particular expo.
     */
    private void getEventThemes() {
        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);

        String[] eventIds = myList.toArray(new String[myList.size()]);

        // The same whitespace-free bracketed list as getEventDetails, so one request fetches the
        // themes of every stored event.
        String arrId = Arrays.toString(eventIds).replaceAll("\\s+", "");

        String url = "https://events.example/api/user.php?" + "operation=getEventTheme&event_id=" + arrId;

        Log.i("url getEventThemes", "load getEventThemes-->" + url);

        if (isnet) {
            Utils.clearVollyCache();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Method.GET, url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.i("resp--getEventThemes>  ", "load getEventThemes-->" + response);
                    try {
                        /**
                         * [NOTE]get Status and message from the response
                         * status=1 & message=6 means success
                         */
                        int status = response.getInt("status");
                        int message = response.getInt("message");
                        if (status == 1 && message == 6) {
                            try {
                                /**
                                 * [NOTE] call to the expo theme model for inserting response
                                 */
                                boolean inserted = dbExpoTheme.insert(response,mContext);
                                if (inserted) {
                                    isThemeInserted = 1;
                                    progress = progress + progressDiv;
                                    progressBar.setProgress((int) progress);
                                }



                            } catch (Exception w) {
                                w.printStackTrace();
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("onErrorResponse  ", "load-->"
                            + error);
                    Utils.handleError(mContext, error, 0);
                }
            });

            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    Globals.timeOutLimit,
                    1,
                    1f));
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo Theme");

        } else {
            Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }





    //................................... Constants .............................................

    /**
     * [NOTE] This method is used to get the constants and store them locally.
     */
    private void getConstants() {
        // This uses a different connectivity helper from the other request methods. Offline it
        // returns quietly, without the no_internet toast.
        boolean isnet = Utils.checkeInternetConnection(mContext);


        String url = "https://events.example/api/user.php?" + "operation=getConstants";


        Log.i("url constants", "load constants-->" + url);

        if (isnet) {
            Utils.clearVollyCache(); // clear old cache
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
                    url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {

                        Log.i("resp-constants getExp->  ", "load-->" + response);
                        /**
                         * [NOTE]get Status and message from the response
                         * status=1 & message=6 means success
                         */
                        int status = response.getInt("status");
                        int message = response.getInt("message");

                        if (status == 1 && message == 6) {
                            JSONObject constants = response.getJSONObject("data");
                            // An empty "data" object is not stored, so any constants saved earlier
                            // are kept.
                            if (constants.length() > 0) {
                                mStore.set("constants_details", constants.toString());
                            }

                        }
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only logged and are not passed to Utils.handleError.
                    Log.d("onErrorResponse", "" + error);
                }
            }); // end of response Listener
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    Globals.timeOutLimit,
                    1,
                    1f));
            AppController.getInstance().addTorequestQueue(jsonObjReq, "getConstants");
        }
    }





    //................................... Floor Plan .............................................

    /**
     * [NOTE] This method is used to get data for Floor Plan for currently running expo.
     */
    private void getFloorPlan() {
        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);

        String url = "https://events.example/api/user.php?" + "operation=getFloorPlan&last_modified_date=1";


        Log.i("url getFloorPlan", "load-->" + url);

        if (isnet) {
            Utils.clearVollyCache(); // clear volly cache
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Method.GET, url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.i("resp--getFloorPlan>  ", "load-->" + response);
                    try {
                        /**
                         * [NOTE]get Status and message from the response
                         * status=1 & message=6 means success
                         */
                        int status = response.getInt("status");
                        int message = response.getInt("message");

                        if (status == 1 && message == 6) {

                            try {
                                JSONArray jobjArray = response.getJSONArray("data");
                                // An empty "data" list marks floor plans as done at once.
                                // Otherwise the records are processed and their files downloaded.
                                if (jobjArray.length() > 0) {
                                    getFloorPlanData(response, mContext);
                                } else {
                                    isFloorPlanInserted = 1;
                                }
                            } catch (Exception w) {
                                w.printStackTrace();
                            }
                        }


                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("onErrorResponse  getUpcommingExpo ", "load-->"
                            + error);
                    Utils.handleError(mContext, error, 0);
                }
            });

            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    Globals.timeOutLimit,
                    1,
                    1f));
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");

        } else {
            Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }



    //[NOTE] insert floor plan data into db..........................
    ModelFloorPlan dbFloorPlan;
	/**
     * [NOTE] Inserts, updates or deletes the floor plan records of the response and then
     * starts downloading the floor plan files.
     * @param jobj Response response for inserting floor plan details
     */
    public void getFloorPlanData(JSONObject jobj, Context mContext) {

        // Replaces the inherited mStore with a LocalStorage built from the given context before
        // "is_floorplan_available" is saved.
        mStore = new LocalStorage(mContext);

        try {

            // dbFloorPlan is created here and later read by DownloadFileFromURL, so this method
            // must run before the download task.
            dbFloorPlan = new ModelFloorPlan(mContext);

            JSONArray jobjArray = jobj.getJSONArray("data");
            Log.i("---insert-xp_floor_data>>>>", "----->>" + jobjArray.length());
            // "last_modified_date" and "is_floorplan_available" are required. If either is
            // missing, a JSONException ends the method before any record is changed or any
            // download starts.
            String lmDate = String.valueOf(jobj.getInt("last_modified_date"));
            String isFloorPlanAvailable = jobj.getString("is_floorplan_available");
            mStore.set("is_floorplan_available",isFloorPlanAvailable);
            if (jobjArray.length() > 0) {

                totalFloorPlan = jobjArray.length();
                // The shared counter restarts at 0, and the loop below uses it as its index,
                // leaving it equal to the entry count.
                floorPlanCount=0;

                for (floorPlanCount = 0; floorPlanCount <jobjArray.length(); floorPlanCount++) {

                    JSONObject objectjson = jobjArray.getJSONObject(floorPlanCount);



                    // Each per-entry field is optional here and defaults to an empty string,
                    // unlike the download task, which requires every field.
                    String floor_plan_id = "";
                    if(objectjson.has("floor_plan_id")){
                        floor_plan_id = objectjson.getString("floor_plan_id");
                    }
                    String event_id = "";
                    if(objectjson.has("event_id")) {
                        event_id = objectjson.getString("event_id");
                    }

                    String document_type = "";
                    if(objectjson.has("document_type"))
                        document_type = objectjson.getString("document_type");

                    String document_url = "";
                    if(objectjson.has("document_url"))
                        document_url = objectjson.getString("document_url");

                    String status = "";
                    if(objectjson.has("status"))
                        status = objectjson.getString("status");


                    // The stored file name is the last path segment of the URL: "plans/hall1.pdf"
                    // gives "hall1.pdf". An empty URL gives "", and "plans/hall1/" gives "hall1"
                    // because split drops trailing empty strings.
                    String[] fileNm = document_url.split("/");
                    String finalFileNm = fileNm[fileNm.length-1];

                    // A known floor plan id with status "1" is updated and any other status
                    // deletes it. An unknown id is inserted whatever its status is.
                    if (dbFloorPlan.isFloorPlanExist(floor_plan_id)) {
                        if (status.equals("1")) {

                            dbFloorPlan.updateFloorPlan(event_id, floor_plan_id, document_type, document_url, finalFileNm, "",lmDate);
                        } else {
                            dbFloorPlan.deleteParticularFloorPlan(floor_plan_id, event_id, lmDate);
                        }
                    } else {
                        dbFloorPlan.insertFloorPlan(event_id, floor_plan_id, document_type, document_url, finalFileNm, "", lmDate);
                    }

                }

                // The download task starts once, after every record has been processed, and works
                // from the same response object.
                new DownloadFileFromURL(jobj).execute();


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * count holds the number of bytes returned by the most recent read in the copy loop.
         */
        int count;
        JSONObject jObj;

        DownloadFileFromURL(JSONObject jObject){
            jObj = jObject;
        }

        /**
         * on Pre Execute of AsyncTask
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Log.i("@@@@@@", "@@@Floor plan Downloading start");
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {

            try {
                JSONArray jobjArray = jObj.getJSONArray("data");
                if (jobjArray.length() > 0) {
                    // Reuses the shared floorPlanCount as its index, so the broadcast receiver's
                    // comparison only matches after this loop has passed every entry.
                    for (floorPlanCount = 0; floorPlanCount <jobjArray.length(); floorPlanCount++) {

                        JSONObject objectjson = jobjArray.getJSONObject(floorPlanCount);



                        // Every field is required here. A missing key throws a JSONException that
                        // the outer catch takes, which ends the downloads for all remaining
                        // entries.
                        String floorPlanId = objectjson.getString("floor_plan_id");
                        String eventId = objectjson.getString("event_id");
                        String documentType = objectjson.getString("document_type");
                        String documentUrl = objectjson.getString("document_url");
                        objectjson.getString("status");




                        String[] fileNm = documentUrl.split("/");
                        String finalFileNm = fileNm[fileNm.length-1];

                        InputStream input = null;
                        OutputStream output = null;
                        try {
                            // Entries whose target path resolves outside FLOOR_DIR are skipped.
                            // For example, an event id of "1/../../x" builds
                            // FLOOR_DIR/event1/../../x/name, which resolves above FLOOR_DIR and is
                            // logged and passed over.
                            String floorPath = FileUtils.FLOOR_DIR+"/event"+eventId+"/"+finalFileNm;
                            if (!isInsideFolder(new File(FileUtils.FLOOR_DIR + "/"), new File(floorPath))) {
                                Log.e("Floor plan", "@@@floor plan path outside floor folder==>" + floorPath);
                                continue;
                            }

                            URL url = new URL(documentUrl);
                            URLConnection conection = url.openConnection();
                            conection.connect();
                            conection.getContentLength();

                            // input stream to read file - with 10k buffer
                            input = new BufferedInputStream(url.openStream(), 10240);

                            // Creates the per-event folder, such as FLOOR_DIR/event12, before the
                            // file is written into it.
                            File eventFolder = new File(FileUtils.FLOOR_DIR,"event"+eventId);
                            if (!eventFolder.exists()) {
                                eventFolder.mkdirs();
                            }
                            String dir = FileUtils.FLOOR_DIR+"/event"+eventId+"/";

                            Log.i("Floor plan", "@@@floor plan file name 22==>" + finalFileNm);
                            Log.i("Floor plan", "@@@floor plan url 22==>" + documentUrl);
                            Log.i("Floor plan", "@@@floor plan extention 22==>" + documentType);

                            // The same path that was checked against FLOOR_DIR above, so the
                            // checked location is the one written to.
                            String path = dir+finalFileNm;
                            Log.i("===================>", "selected stored path +++ " + path.toString());
                            // Output stream to write file
                            output = new FileOutputStream(path);

                            byte data[] = new byte[4096];

                            long total = 0;

                            // Copies the body in 4096-byte chunks until read returns -1 at the end
                            // of the stream.
                            while ((count = input.read(data)) != -1) {
                                total += count;

                                // writing data to file
                                output.write(data, 0, count);
                            }

                            // flushing output
                            output.flush();

                            // closing streams
                            output.close();
                            input.close();
                            // The local path is recorded only after the file has been fully
                            // written and closed. A failed download leaves the stored local path
                            // empty.
                            dbFloorPlan.updateLocalPath(eventId, floorPlanId, path);

                        } catch (IOException e) {
                            // An IOException for one file is logged, and the loop moves on to the
                            // next floor plan.
                            Log.e("e.message1", "" + e.getMessage());
                            Log.e("e.message3", "" + e.getCause());
                            Log.e("ERRRR1 ", " Connection failure");
                            e.printStackTrace();
                        } finally {
                            // Streams are closed in finally so they are released even when the
                            // copy fails partway through.
                            try {
                                if (output != null) {
                                    output.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                if (input != null) {
                                    input.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }


            return null;
        }

        /**
         * Both paths are made canonical, which resolves ".." segments and symbolic links before
         * they are compared.
         */
        private boolean isInsideFolder(File base, File target) throws IOException {
            String basePath = base.getCanonicalPath();
            // The trailing separator stops sibling folders from matching by prefix. With a base of
            // "/data/floor", the target "/data/floorx/a" fails because it does not start with
            // "/data/floor/".
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return target.getCanonicalPath().startsWith(basePath);
        }

        /**
         * after completing background task
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.i("@@@@@@", "@@@Floor plan Download complete");
            // Runs on the main thread after the background loop and marks floor plans done even
            // when some downloads failed or were skipped.
            isFloorPlanInserted = 1;

        }

    }

    //................................... Get ORGANISER .............................................



    /**
     * [NOTE] This method is used to get the organiser details and store them locally.
     */
    private void getOrganiserData() {

        // This request is sent without a connectivity check.
        String url = "https://events.example/api/user.php?" + "operation=getOrganizerDetails";


        Log.i("url getOrganiserData", "getOrganiserData-->" + url);

        Utils.clearVollyCache(); // clear volly cache
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i("resp--getOrganiserData>  ", "getOrganiserData-->" + response);
                try {
                    /**
                     * [NOTE]get Status and message from the response
                     * status=1 & message=6 means success
                     */
                    int status = response.getInt("status");
                    int message = response.getInt("message");

                    if (status == 1 && message == 6) {
                        try {

                            // The whole response, not only its "data" part, is stored under
                            // "orgniser_details".
                            mStore.set("orgniser_details", response.toString());

                        } catch (Exception w) {
                            w.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("onErrorResponse  get notifi", "load-->"
                        + error);
                Utils.handleError(mContext, error, 0);
            }
        });

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                Globals.timeOutLimit,
                1,
                1f));
        AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");

    }

	 /*
     * [NOTE] To update contacts in local
	 */
    private void getContacts() {
        Map<String, String> mRequestParams = new HashMap<>();
        mRequestParams.put("user_id", "" + mStore.get("end_user_id", ""));
        // Contacts are requested for the first stored event only. An empty stored event list
        // yields "" here.
        mRequestParams.put("event_id", "" + myList.get(0));
        XPLog.d(mRequestParams.toString());
        ResponseListener mListener = new ResponseListener() {
            @Override
            public void onResponse(JSONObject json) {
                super.onResponse(json);
                XPLog.d(json.toString());
                Log.i("contact respo-->", "contact respo-123->" + json.toString());
                parseContactResponse(json);
            }

            @Override
            public void onErrorResponse(VolleyError e) {
                super.onErrorResponse(e);
            }
        };
        XLogic.getContact(mListener, mRequestParams);
    }


    private void parseContactResponse(JSONObject mObj) {
        try {
            if (mObj.getInt("status") == 1) {
                if (mObj.getInt("message") == 6) {
                    JSONArray data = mObj.getJSONArray("data");
                    // Existing contacts are removed only after "data" has been read. A response
                    // without it keeps the old records, but a failure partway through the loop
                    // leaves a partial list.
                    dbContactModel.removeAllRecords();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject c = data.getJSONObject(i);
                        ContactEntity cnt = new ContactEntity();
                        cnt.setId(c.getString("contacted_user_id"));
                        cnt.setName(c.getString("first_name") + " " + c.getString("last_name"));
                        cnt.setEmail(c.getString("email_id"));

                        // An empty mobile number is stored as "", and that skips adding the
                        // contact to the phone below. Otherwise the extension is put in front, so
                        // "+91" and "9876543210" give "+91 9876543210".
                        if (c.getString("mobile_number") != null && c.getString("mobile_number").length() > 0)
                            cnt.setMobNumber(c.getString("mobile_extention") + " " + c.getString("mobile_number"));
                        else
                            cnt.setMobNumber("");

                        cnt.setCompany(c.getString("company_name"));
                        cnt.setDesignation(c.getString("designation"));
                        cnt.setBusinessEmail(c.getString("business_email_id"));
                        // The landline is joined without checking for empty parts, so two empty
                        // values are stored as a single space.
                        cnt.setLandNumber(c.getString("landline_ext") + " " + c.getString("landline_number"));
                        cnt.setCountry(c.getString("country_name"));
                        cnt.setState(c.getString("state_name"));
                        cnt.setCity(c.getString("city_name"));
                        cnt.setIndustry("");
                        cnt.setContactType(c.getString("contact_type"));
                        cnt.setIsDeleted("no");
                        cnt.setIsSynced("yes");
                        cnt.setProfilePic(c.getString("photo_url"));
                        dbContactModel.insert(cnt);

                        /**
                         * [NOTE] check if contact already exists in phone contacts to avoid
                         * duplication
                         */

                        if (cnt.getMobNumber().length() != 0 &&
                                !ContactUtils.contactExists(this, cnt.getMobNumber())) {
                            /**
                             * [NOTE] contacts of type 2 are saved under the company name,
                             * all others under the person's name
                             */
                            if (cnt.getContactType().equalsIgnoreCase("2")) {

                                ContactUtils.insertContact(getContentResolver(), cnt.getCompany(), "" + cnt.getMobNumber(), "" + cnt.getEmail());
                            } else {
                                ContactUtils.insertContact(getContentResolver(), cnt.getName(), "" + cnt.getMobNumber(), "" + cnt.getEmail());

                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }





    //................................... NOTIFICATION .............................................

    /**
     * [NOTE] This method is used to get data for NOTIFICATION of particular expo.
     */
    private void getNotif() {
        // lastMDate is fixed at "1", so every notification is requested rather than only recent
        // changes.
        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
        String url;
        String lastMDate = "1";
        // Users who are not guests send their stored user id. Guests send the device id in its
        // place, and both send the selected event, the user type and the time zone.
        if(!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")){
            url = "https://events.example/api/user.php?" + "operation=getPushNotification&user_id=" + mStore.get("end_user_id", "") +
                    "&event_id=" + mStore.get("selected_expo_id", "") + "&last_modified_date=" + lastMDate +
                    "&user_type=" + mStore.get("user_type", "") + "&timeZone=" + Utils.gettimezone();
        }else{
            url = "https://events.example/api/user.php?" + "operation=getPushNotification&user_id=" + DeviceUtils.getDeviceId(mContext) +
                    "&event_id=" + mStore.get("selected_expo_id", "") + "&last_modified_date=" + lastMDate +
                    "&user_type=" + mStore.get("user_type", "") + "&timeZone=" + Utils.gettimezone();
        }

        Log.i("url noti", "load-->" + url);

        if (isnet) {
            Utils.clearVollyCache(); // clear volly cache
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Method.GET, url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.i("resp--noti>  ", "load-->" + response);
                    try {
                        /**
                         * [NOTE]get Status and message from the response
                         * status=1 & message=6 means success
                         */
                        int status = response.getInt("status");
                        int message = response.getInt("message");
                        if (status == 1 && message == 6) {
                            try {
                                /**
                                 * [NOTE] call to the notification model for inserting response
                                 */
                                boolean inserted = dbModelNotif.insert(response);
                                // Progress advances only when the notification insert reports
                                // success.
                                if (inserted) {
                                    progress = progress + progressDiv;
                                    progressBar.setProgress((int) progress);
                                }

                            } catch (Exception w) {
                                w.printStackTrace();
                            }
                        }


                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("onErrorResponse  get notifi", "load-->"
                            + error);
                    Utils.handleError(mContext, error, 0);
                }
            });

            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    Globals.timeOutLimit,
                    1,
                    1f));
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");

        } else {
            Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }


    //................................... ADS .............................................

    /**
     * [NOTE] This method is used to get data for ADS of Banner.
     */
    private void getAds() {
        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
        String lastMDate = "1";
        // The ads banner request covers all events and, because the date is fixed at "1", asks for
        // every banner.
        String url = "https://events.example/api/user.php?" + "operation=getAdsBanner&last_modified_date=" + lastMDate;
        Log.i("url Ads", "load getAds-->" + url);

        if (isnet) {
            Utils.clearVollyCache();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Method.GET, url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.i("resp--ads>  ", "load getAds-->" + response);
                    try {
                        /**
                         * [NOTE]get Status and message from the response
                         * status=1 & message=6 means success
                         */
                        int status = response.getInt("status");
                        int message = response.getInt("message");
                        if (status == 1 && message == 6) {
                            try {
                                /**
                                 * [NOTE] call to the ads model for inserting response
                                 */
                                boolean inserted = dbAds.insertInitial(response, mContext);
                                // insertInitial reporting success is what advances the progress
                                // bar here.
                                if (inserted) {
                                    progress = progress + progressDiv;
                                    progressBar.setProgress((int) progress);
                                }

                            } catch (Exception w) {
                                w.printStackTrace();
                            }
                        }


                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("onErrorResponse getaddbanner ", "load-->"
                            + error);
                    Utils.handleError(mContext, error, 0);
                }
            });

            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    Globals.timeOutLimit,
                    1,
                    1f));
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");

        } else {
            Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }


    //................................... INFO PAGES .............................................

    /**
     * [NOTE] This method is used to get data for infopage for particular expo.
     *
     * @param eventId String event id whose info pages we want
     */
    private void getInfoPages(final String eventId) {
        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);

        String lastMDate = "1";

        // Each event gets its own info pages request, sent with last_modified_date fixed at 1.
        String url = "https://events.example/api/user.php?" + "operation=getInfoPages&event_id=" + eventId + "&last_modified_date=" + lastMDate;

        Log.i("url getinfopages", "load getinfopages-->" + url);

        if (isnet) {
            Utils.clearVollyCache();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Method.GET, url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.i("resp--getinfopages>  ", "load getinfopages-->" + response);
                    try {
                        /**
                         * [NOTE]get Status and message from the response
                         * status=1 & message=6 means success
                         */
                        int status = response.getInt("status");
                        int message = response.getInt("message");
                        if (status == 1 && message == 6) {
                            try {
                                /**
                                 * [NOTE] call to the info pages model for inserting response
                                 */
                                dbInfoPages.insertInfoPages(response, eventId);

                            } catch (Exception w) {
                                w.printStackTrace();
                            }
                        }


                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("onErrorResponse getinfopages ", "load-->"
                            + error);
                    Utils.handleError(mContext, error, 0);
                }
            });

            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    Globals.timeOutLimit,
                    1,
                    1f));
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");

        } else {
            Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog listener callback takes no action on this screen.
     */
    @Override
    public void onNeutralClick() {

    }


 /*
* to get country list and insert into sqlite
*/

    private void getCountry() {

        Log.i("-->>>", "show progress country");


        Map<String, String> params = new HashMap<String, String>();
        params.put("operation", "getCountry");

        // The parameters are URL-encoded into the query string, so the cache lookup and the
        // request use the same URL.
        String mUrl = "https://events.example/api/user.php?" + GetRequest.urlEncodeUTF8(params);
        Log.i("url -->>>", "url -country->>>" + mUrl);
        JSONObject obj = getCachedJsonObject(mUrl);
        // The cached response is used only when a cached entry exists and the device is offline.
        // Otherwise the country list is fetched from the server.
        if (obj != null && !NetworkUtils.isConnectingToInternet(this)) {
            parseCountries(obj);
        } else {
            ResponseListener mListener = new ResponseListener() {
                @Override
                public void onResponse(JSONObject json) {
                    super.onResponse(json);
                    Log.i("respo -->>>", "url -country->>>" + json);
                    parseCountries(json);
                }

                @Override
                public void onErrorResponse(VolleyError e) {
                    super.onErrorResponse(e);
                    Utils.handleError(XPLoadInitialNew.this, e, 0);
                    // A failed country request closes this activity after the error has been
                    // handled.
                    finish();
                }
            };
            XLogic.getCountry(mListener, params);
        }
    }

    private void parseCountries(JSONObject obj) {


        try {
            // Status 1 with message 6 inserts the countries. Status 0 with message 1 shows the
            // something_wrong toast, and any other combination is ignored.
            if (obj.getInt("status") == 1) {
                if (obj.getInt("message") == 6) {
                    try {
                        dbCountry.insertCountry(obj);
                    } catch (Exception w) {
                        w.printStackTrace();
                    }

                }
            } else if (obj.getInt("status") == 0) {
                if (obj.getInt("message") == 1) {
                    justToast(getResources().getString(R.string.something_wrong));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();

            // The progress dialog is hidden only when the status or message fields cannot be read.
            hideProgressDialog();
        }
    }


    /**
     * Check if the JSON response is cached for a specific url If cached return
     * that response and if not return null
     *
     * @param mUrl the Url to be fetched
     * @return JSONObject if response is cached , else null
     */
    private JSONObject getCachedJsonObject(String mUrl) {
        // Looks up the response that Volley cached under this URL, since Volley keys cached GET
        // responses by their URL.
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(mUrl);
        if (entry != null) {
            try {
                // The cached bytes are decoded as UTF-8 and parsed. A decoding or JSON failure is
                // logged and null is returned.
                String data = new String(entry.data, "UTF-8");
                return new JSONObject(data);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A cache miss still invalidates the key, and null is returned.
            invalidateVollyCache(mUrl);
        }
        return null;
    }


    /**
     Function to invalidate a cache manually
     @param mUrl To clear its associated cache
     *
     */
    private void invalidateVollyCache(String mUrl) {
        // Passing true to Volley's invalidate marks the entry as fully expired rather than only in
        // need of a refresh.
        AppController.getInstance().getRequestQueue().getCache().invalidate(mUrl, true);
    }


}
