/*
 * Runs the first full data load for the stored event list and opens HomeActivity when the core
 * data is in the local database. Each resume calls syncAll, which resets the shared counters and
 * fires requests for event details, notifications, ad banners, countries and contacts. When the
 * event-details reply is stored, each returned event gets four section requests and an info-pages
 * request; sections 1 to 3 hand their JSON to AsyncInsertSec1 tasks, and section 4 applies
 * favourites directly. A one-second poll started by scheduleSendLocation finishes once
 * isVisitedInserted is 1, pendingSections has dropped to zero and the last queued insert task has
 * finished. The notification, ad, country, contact and info-page requests are not part of that
 * check, so the screen can move on before they finish.
 */
package com.fenromex.xporience.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ContactModel;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelCategoryExhibitorMap;
import com.fenromex.xporience.db.ModelCountry;
import com.fenromex.xporience.db.ModelExhibitor;
import com.fenromex.xporience.db.ModelExhibitorBrandMap;
import com.fenromex.xporience.db.ModelExhibitorExpo;
import com.fenromex.xporience.db.ModelExpo;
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
import com.fenromex.xporience.net.GetRequest;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.utils.ContactUtils;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Utils;
import com.fenromex.xporience.utils.XPLog;

import java.io.UnsupportedEncodingException;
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
 * Extends XPBase, which supplies the static mStore key-value store read throughout this class
 * along with helpers such as startActivity(Class), justToast and hideProgressDialog; the click
 * listener serves only the Next button.
 */
public class XPLoadInitial extends XPBase implements View.OnClickListener {

    ModelCategoryExhibitorMap dbCategoryExhibitorMap;
    ModelExhibitorExpo dbexhibitorExpo;
    ModelExpo dbexpo;
    ModelExhibitor dbexhibitor;
    ModelProductCategory dbproductCategory;
    ModelSession dbSession;
    ModelSpeaker dbSpeaker;
    ModelSessionSpeaker dbSessionSpeaker;
    ModelSessionRating dbSessionRating;
    ModelNews dbNews;
    ModelMeeting dbMeeting;
    ModelServices dbServices;
    ModelSponsers dbSponsers;
    ModelAllFavorites dbAllFavorite;
    ModelCountry dbCountry;
    ModelInfoPages dbInfoPages;
    ModelNotif dbModelNotif;
    ModelAds dbAds;
    ContactModel dbContactModel;
    private ProgressBar progressBar, pbhorizontal;
    private TextView textView, tvMessage;
    LinearLayout llreload;
    static int neterror = 0;
    /**
     * Set to 1 whenever the reload layout is made visible, either on an offline resume or after a
     * failed event insert; onResume hides the layout and resets this to 0 before it checks the
     * connection again.
     */
    int networkdialog = 0;
    /**
     * Event ids parsed from the stored "app_event_id" string in onCreate; getEventDetails sends
     * the whole list, while contacts and notifications use only the first element.
     */
    ArrayList<String> myList;
    String TAG = "LoadInitial";
    SharedPreferences pref;
    public boolean insertedPriInt = false;
    boolean insertedWorkExp = false, insertedActionType = false, insertedSaleCycle = false;
    Button bNext;
    /**
     * Carries the completion poll posted by scheduleSendLocation; onPause and a finished load both
     * clear every callback on it, which ends the poll chain.
     */
    Handler handler = new Handler();
    Handler mHandler;
    /**
     * Holds the timer created in each onResume so that onPause can cancel it; without this
     * reference every resume would leave another timer thread running.
     */
    Timer resumeTimer;
    int isUpcomingInserted = 0;
    int isVisitedInserted = 0;
    int isCountryInserted = 0;
    /**
     * Set to 1 by parseCountries as soon as a reply with status 1 and message 6 arrives, before
     * the insert runs, so it is 1 even when insertCountry throws.
     */
    int fCountry = 0;
    RelativeLayout rl;
    /**
     * Each is set to 1 after the matching section's response has been handed to its insert tasks;
     * they are never reset here, so they stay 1 across later resumes.
     */
    int sec1Ready = 0, sec2Ready = 0, sec3Ready = 0;
    /**
     * Number of getAllData requests queued but not yet answered. It goes up just before a request
     * is queued and down in both the success and error callbacks, and syncAll resets it to 0. For
     * example, two events give eight section requests, and the count reaches 0 only after all
     * eight have answered.
     */
    int pendingSections = 0;
    /**
     * Kept as a float so that 100 / syncCount is float division. With 3 it gives 33.33 per step
     * rather than the integer 33; the displayed value is cast to int
     * only when shown.
     */
    float syncCount = 3;
    /**
     * Computed once when the field is initialised, so changing syncCount later does not change the
     * step. With 3 the step is about 33.33, and the int cast shows 33 after one stored response
     * and 66 after two.
     */
    float progressDiv = 100 / syncCount;
    /**
     * Reset to 0 by syncAll. It grows only when an event, notification or ad response is actually
     * stored, so a failed or empty reply leaves the bar short of 100.
     */
    float progress = 0;
    int fupcoming = 0, fvisited = 0, fall = 0;

    private Context mContext;
    ProductModel dbProductModel;
    /**
     * Refers to the most recently created insert task and is overwritten every time a parseSection
     * method queues a task; isRunning inspects only this reference.
     */
    AsyncInsertSec1 lmi;
    ModelExhibitorBrandMap dbExhibitorBrandMap;
    ModelHomeMenu dbHomeMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.common);
        setContentView(R.layout.activity_loading);
        mContext = this;

        dbexpo = new ModelExpo(mContext);
        dbexhibitor = new ModelExhibitor(mContext);
        dbSession = new ModelSession(mContext);
        dbproductCategory = new ModelProductCategory(mContext);
        dbexhibitorExpo = new ModelExhibitorExpo(mContext);
        dbCategoryExhibitorMap = new ModelCategoryExhibitorMap(mContext);
        dbSessionRating = new ModelSessionRating(mContext);
        dbSpeaker = new ModelSpeaker(mContext);
        dbSessionSpeaker = new ModelSessionSpeaker(mContext);
        dbServices = new ModelServices(mContext);
        dbNews = new ModelNews(mContext);
        dbMeeting = new ModelMeeting(mContext);
        dbSponsers = new ModelSponsers(mContext);
        dbAllFavorite = new ModelAllFavorites(mContext);
        dbCountry = new ModelCountry(mContext);
        dbInfoPages = new ModelInfoPages(mContext);
        dbModelNotif = new ModelNotif(mContext);
        dbAds = new ModelAds(mContext);
        dbContactModel = new ContactModel(mContext);
        dbProductModel = new ProductModel(mContext);
        dbExhibitorBrandMap = new ModelExhibitorBrandMap(mContext);
        dbHomeMenu = new ModelHomeMenu(mContext);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        pbhorizontal = (ProgressBar) findViewById(R.id.progressBar2);

        // "app_event_id" is stored as a bracketed comma list. Removing the brackets and splitting
        // on commas turns "[12,15]" into the list "12", "15"; any spaces after the commas stay in
        // the ids until getEventDetails strips whitespace.
        String s = mStore.get("app_event_id", "");
        s = s.replace("[", "");
        System.out.println(s);
        s = s.replace("]", "");
        System.out.println(s);
        myList = new ArrayList<String>(Arrays.asList(s.split(",")));


        mHandler = new Handler();

        progressBar.setProgress((int) progress);
        textView = (TextView) findViewById(R.id.textView1);
        tvMessage = (TextView) findViewById(R.id.tvmessage);
        tvMessage.setText("Initial data loading, Please wait...");
        llreload = (LinearLayout) findViewById(R.id.llreload);
        llreload.setVisibility(View.GONE);
        networkdialog = 0;
        bNext = (Button) findViewById(R.id.but_next);
        bNext.setOnClickListener(this);
        rl = (RelativeLayout) findViewById(R.id.rlprogress);
        rl.setVisibility(View.GONE);

        // Cancels the periodic initial sync while this screen loads; scheduleSendLocation
        // schedules it again only after the load completes.
        Utils.cancelScheduleInitialSync(mContext);


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the pending completion poll so it does not keep reposting while the screen is
        // paused; the next onResume starts a new one through syncAll.
        handler.removeCallbacksAndMessages(null);
        // Null only if onResume has not run yet or threw before the timer was assigned.
        if (resumeTimer != null) {
            resumeTimer.cancel();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        Utils.stopAnalytics(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Utils.startAnalytics(this);
    }

    @Override
    protected void onResume() {
        // Both the online and the offline branch below call syncAll, so the load restarts on every
        // resume, even when the previous run already finished part of the work.
        super.onResume();

        int delay = 1000, period = 2000;
        try {
            Timer t = new Timer();
            resumeTimer = t;
            // Schedules an empty task that first runs after one second and then every two seconds
            // until onPause cancels the timer.
            t.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                }
            }, delay, period);
            Log.i("=====>>", "onresume");

            // The reload layout shown by an earlier offline resume or failed event insert is
            // hidden again before the connection is checked.
            if (networkdialog == 1) {
                llreload.setVisibility(View.GONE);
                networkdialog = 0;
            }
            // When offline, the reload layout is shown first. getEventDetails, getNotif and getAds
            // then each show a no-internet toast and queue nothing, while getCountry and
            // getContacts still hand their requests to their own helpers.
            if (NetworkUtils.isConnectingToInternet(getApplicationContext())) {
                syncAll();
            } else {
                if (networkdialog != 1) {
                    networkdialog = 1;
                    llreload.setVisibility(View.VISIBLE);
                    Log.e("syncAll", "syncAll no connection");
                }
                syncAll();
            }


        } catch (Exception e) {
            // Any exception thrown while setting up the timer or changing the views is only
            // printed, and the load is not tried again until the next resume.
            e.printStackTrace();
        }

    }


    /**
     * Runs the five top-level requests one after another without waiting for any of them. Their
     * callbacks can arrive in any order, so only the counters below and the poll decide when the
     * load is finished.
     */
    public void syncAll() {
        if (!rl.isShown()) {
            rl.setVisibility(View.VISIBLE);
        }
        // Resetting these ensures that the poll waits for this run's event-details reply and
        // section answers, not the results left over from an earlier resume.
        isVisitedInserted = 0;
        pendingSections = 0;
        progress = 0;
        progressBar.setProgress((int) progress);
        textView.setText((int) progress + "%");

        getEventDetails();
        getNotif();
        getAds();
        getCountry();
        getContacts();

        // Starts the completion poll after all the requests have been queued; the poll reads the
        // shared counters that the callbacks above update.
        scheduleSendLocation();

    }

    /**
     * If contact is not existing on phone then add it.
     */
    private void getContacts() {

        // Sends the stored user id and the first event id through XLogic.getContact. A failed
        // request only reaches the base listener's error handler, and local contacts stay
        // unchanged.
        final Map<String, String> mRequestParams = new HashMap<>();
        mRequestParams.put("user_id", "" + mStore.get("end_user_id", ""));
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

    /**
     * Only a reply with status 1 and message 6 changes anything: the local contact table is
     * emptied and then refilled from the data array, with each row marked synced and not deleted.
     */
    private void parseContactResponse(JSONObject mObj) {
        try {
            if (mObj.getInt("status") == 1) {
                if (mObj.getInt("message") == 6) {
                    ContactEntity cnt;

                    JSONArray data = mObj.getJSONArray("data");

                    //Before inserting new contacts
                    dbContactModel.removeAllRecords();
                    // getString throws when a key is absent, and the outer catch then ends the
                    // loop. Because the table was emptied first, it is left holding only the
                    // contacts that came before the bad entry.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject c = data.getJSONObject(i);

                        cnt = new ContactEntity();

                        // The contacted user's id becomes the local contact id, and the display
                        // name joins the first and last names with a single space.
                        cnt.setId(c.getString("contacted_user_id"));

                        cnt.setName(c.getString("first_name") + " " + c.getString("last_name"));

                        cnt.setEmail(c.getString("email_id"));
                        // The extension is joined in front of the number only when a mobile number
                        // is present. For example, extension "91" and number "12345" give "91
                        // 12345", and an empty number leaves the field empty.
                        if (c.getString("mobile_number") != null && c.getString("mobile_number").length() > 0) {
                            cnt.setMobNumber(c.getString("mobile_extention") + " " + c.getString("mobile_number"));
                        } else {
                            cnt.setMobNumber("");
                        }

                        cnt.setCompany(c.getString("company_name"));

                        cnt.setDesignation(c.getString("designation"));

                        cnt.setBusinessEmail(c.getString("business_email_id"));
                        // The landline is joined without checking whether it is empty, so a
                        // contact with no landline ends up with just the separating space.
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

                        // The phone address-book lookup uses the combined string, extension
                        // included, so a number saved on the phone without that exact prefix may
                        // not be recognised as existing.
                        if (cnt.getMobNumber().length() != 0 && !ContactUtils.contactExists(this, cnt.getMobNumber())) {
                            // For contact type "2" the address-book entry is named after the
                            // company; every other type uses the person's name.
                            if (cnt.getContactType().equalsIgnoreCase("2")) {
                                ContactUtils.insertContact(getContentResolver(), cnt.getCompany(), "" + cnt.getMobNumber(), "" + cnt.getEmail());
                            } else {
                                ContactUtils.insertContact(getContentResolver(), cnt.getName(), "" + cnt.getMobNumber(), "" + cnt.getEmail());

                            }
                        }

                    }

                }
            }
            mObj.getInt("status");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests details for all stored events at once. On success it stores the expo rows, unlocks
     * the completion poll and then starts the per-event section and info-page requests.
     */
    private void getEventDetails() {
        String url = "";
        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
        String[] eventIds = myList.toArray(new String[myList.size()]);
        // Rebuilds the bracketed list from myList and strips all whitespace, so the ids "12" and "
        // 15" are sent as "[12,15]".
        String arrId = Arrays.toString(eventIds).replaceAll("\\s+", "");
        // Any login mode other than "GuestUser" counts as signed in here, but user_id is added
        // only when a stored user id is present; guests and users without an id get the same URL.
        if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
            if (!mStore.get("end_user_id", "").equalsIgnoreCase("")) {
                url = "https://eventhub.example/api/user.php?operation=getEventDetails&event_id=" + arrId + "&user_id=" + mStore.get("end_user_id", "");
            } else {
                url = "https://eventhub.example/api/user.php?operation=getEventDetails&event_id=" + arrId;
            }
        } else {
            url = "https://eventhub.example/api/user.php?operation=getEventDetails&event_id=" + arrId;

        }
        Log.i("url getEventDetails", "load-->" + url);
        if (isnet) {
            Utils.clearVollyCache();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i("resp--getEventDetails>  ", "load-->" + response);
                    try {
                        int status = response.getInt("status");
                        int message = response.getInt("message");
                        // Rows are stored only when status is 1 and message is 6. Message 2 just
                        // hides the progress layout, and isVisitedInserted stays 0, so the poll
                        // keeps waiting.
                        if (status == 1 && message == 6) {

                            try {
                                // Passes the whole reply and the user id to the expo model; its
                                // boolean result decides whether the rest of this response is
                                // processed.
                                boolean inserted = dbexpo.insert(response, mStore.get("end_user_id", ""), mContext);
                                Log.i(TAG, "inserted visited expo --->> " + inserted);
                                // Returning here leaves isVisitedInserted at 0 and skips the
                                // section requests. The completion poll in scheduleSendLocation
                                // then never finishes for this run, so the reload layout says the
                                // data could not be loaded, as offline, and the next resume hides
                                // it and loads again.
                                if (!inserted) {
                                    networkdialog = 1;
                                    llreload.setVisibility(View.VISIBLE);
                                    return;
                                }
                                isVisitedInserted = 1;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                networkdialog = 1;
                                llreload.setVisibility(View.VISIBLE);
                                return;
                            }
                            try {
                                // An exception while reading the data array is swallowed. Events
                                // handled before the failure keep the requests they already
                                // started, and the progress step below still runs.
                                JSONArray jobjArray = response.getJSONArray("data");
                                Log.i("exposize---insert->>>>", "----->>" + jobjArray.length());

                                if (jobjArray.length() > 0) {

                                    for (int i = 0; i < jobjArray.length(); i++) {
                                        JSONObject objectjson = jobjArray.getJSONObject(i);
                                        String expoId = objectjson.getString("event_id");
                                        try {
                                            // A missing or malformed menu_theme skips only that
                                            // event's home menu; its section and info-page
                                            // requests are still sent.
                                            JSONArray jMenuArray = objectjson.getJSONArray("menu_theme");
                                            dbHomeMenu.insert(jMenuArray, expoId);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        //run thread by this  event  id--section wise
                                        for (int j = 1; j < 5; j++) {
                                            // j runs from 1 to 4, the four section numbers that
                                            // getAllData's switch handles; each call adds one to
                                            // pendingSections.
                                            getAllData(j, expoId);
                                        }
                                        getInfoPages(expoId);


                                    }

                                }

                            } catch (Exception ex) {

                            }
                            try {
                                // progressDiv is 100 / 3, about 33.33. Each of the event, notification and
                                // ad responses that stores its data adds one third to the bar.
                                progress = progress + progressDiv;
                                progressBar.setProgress((int) progress);
                                textView.setText((int) progress + "%");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            // With any message other than 2, a non-success reply changes nothing
                            // at all and the progress layout stays visible.
                            if (message == 2) {
                                if (rl.isShown()) {
                                    rl.setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch (Exception ex) {

                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (rl.isShown()) {
                        rl.setVisibility(View.GONE);
                    }
                    Log.d("onErrorResponse  getUpcommingExpo ", "load-->" + error);
                    Utils.handleError(mContext, error, 0);

                }
            });
            // Volley's DefaultRetryPolicy with one retry and a backoff multiplier of 1.0 sends the
            // request once more after a timeout, using the same timeout again; the same policy is
            // set on every request in this class.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
        } else {
            if (rl.isShown()) {
                rl.setVisibility(View.GONE);
            }
            Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches one data section for one event. last_modified_date is always sent as 1, and the
     * response is handed to the parser for that section.
     */
    private void getAllData(int sec, String eventId) {
        String url = "";


        List<String> expoIdList = dbexpo.getexpoIdlist(mStore.get("end_user_id", ""));
        String sb_arrId = Utils.getArrayromlist(expoIdList);
        Log.i("sb array===>>>", "load===>" + sb_arrId.toString());

        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
        // The login mode defaults to guest, and user_id is appended only when the mode is exactly
        // "LoginUser" (any case). This is stricter than getEventDetails, which treats every mode
        // except "GuestUser" as signed in.
        if (mStore.get("login_mode", "GuestUser").equalsIgnoreCase("LoginUser")) {
            url = "https://eventhub.example/api/user.php?operation=getAllData&event_id=" + eventId + "&last_modified_date=1&section=" + sec + "&user_id=" + mStore.get("end_user_id", "");
        } else {
            url = "https://eventhub.example/api/user.php?operation=getAllData&event_id=" + eventId + "&last_modified_date=1&section=" + sec;
        }
        Log.i("url get alldata  sec" + sec, "load-->" + url);
        if (isnet) {
            Utils.clearVollyCache();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Decremented before anything else, so a reply that later fails to parse still
                    // counts as answered and cannot stall the poll.
                    pendingSections--;
                    // The first section reply, whatever its content, hides the progress layout.
                    if (rl.isShown()) {
                        rl.setVisibility(View.GONE);
                    }
                    Log.i("resp--get alldata> sec" + sec, "load-->" + response);
                    try {
                        int status = response.getInt("status");
                        int message = response.getInt("message");
                        if (status == 1 && message == 6) {
                            try {
                                // getInt throws when last_modified_date is absent or not an
                                // integer; the catch below then skips the switch, so that
                                // section's data is not parsed.
                                String lmDate = String.valueOf(response.getInt("last_modified_date"));
                                if (lmDate != null && !lmDate.isEmpty() && !lmDate.equals("null")) {
                                    dbexpo.updateExpoLastMDate(eventId, lmDate);
                                }
                                // Sections 1 to 3 only queue background insert tasks, so the
                                // readiness flags mean the work was queued, not finished. Section
                                // 4 writes its favourites before this callback returns.
                                switch (sec) {

                                    case 1:
                                        Log.i("********************* where we are", "........In frist case");
                                        parseSectionOne(response, eventId);
                                        sec1Ready = 1;

                                        break;
                                    case 2:
                                        Log.i("********************* where we are", "........In second case");
                                        parseSectionTwo(response, eventId);
                                        sec2Ready = 1;

                                        break;
                                    case 3:
                                        Log.i("********************* where we are", "........In third case");
                                        parseSectionThree(response, eventId);
                                        sec3Ready = 1;

                                        break;
                                    case 4:
                                        Log.i("********************* where we are", "........In fourth case");
                                        parseSectionFourSafely(response);


                                        break;
                                    default:
                                        break;

                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    } catch (Exception ex) {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed section also counts as answered, so the load can complete with that
                    // section's tables left as they were.
                    pendingSections--;
                    Log.d("onErrorResponsesec" + sec + " get all data", "load-->" + error);
                    Utils.handleError(mContext, error, 0);
                    if (rl.isShown()) {
                        rl.setVisibility(View.GONE);
                    }
                }
            });
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
            // Counted before the request is queued, so the poll can never see zero while this
            // request is still outstanding; when offline nothing is queued and the counter does
            // not change.
            pendingSections++;
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
        } else {
            if (rl.isShown()) {
                rl.setVisibility(View.GONE);
            }
            Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Drops any exception from section-4 parsing so it cannot reach the surrounding response
     * handlers; parseSectionFour also catches its own exceptions.
     */
    private void parseSectionFourSafely(JSONObject response) {
        try {
            parseSectionFour(response);
        } catch (Exception ex) {

        }
    }

    /**
     * Queues five insert tasks. Each one receives the whole response as a string and parses it
     * again for its own table. The tasks run after this method returns, so the returned true and
     * the log lines do not depend on their outcome.
     */
    private boolean parseSectionOne(JSONObject response, String eventId) {
        Boolean boolSec1 = false;
        Boolean exhibitorInserted = false;
        Boolean exhibProdInserted = false;
        Boolean categoryInserted = false;
        Boolean categoryExhibInserted = false;

        // AsyncTask.execute runs tasks one at a time on the shared serial executor, so these run
        // in the order written: exhibitor, exhibitor product, category, category-exhibitor map,
        // exhibitor brand. lmi ends up pointing at the brand task, the last one queued.
        lmi = new AsyncInsertSec1("exhibitor", eventId);
        lmi.execute("" + response);
        lmi = new AsyncInsertSec1("exhib_prod", eventId);
        lmi.execute("" + response);
        lmi = new AsyncInsertSec1("cat", eventId);
        lmi.execute("" + response);
        Log.i("exposize---insert->xp_category_exhibitor_map doin background>>>", "map----->>fromparseOne-->");
        lmi = new AsyncInsertSec1("catexhib", eventId);
        lmi.execute("" + response);
        lmi = new AsyncInsertSec1("exhib_brand", eventId);
        lmi.execute("" + response);


        if (exhibitorInserted && exhibProdInserted && categoryInserted && categoryExhibInserted) {

            Log.i("********************* where we are", "........In parseSectionOne when all inserted");
        } else {

            Log.i("********************* where we are", "........In parseSectionOne when problem in inserting");
        }
        boolSec1 = true;

        return boolSec1;
    }


    /**
     * Queues the session, speaker, session-rating and session-speaker inserts in that order; lmi
     * is left on the session-speaker task.
     */
    private boolean parseSectionTwo(JSONObject response, String eventId) {
        Boolean boolSec2 = false;
        Boolean sessionInserted = false;
        Boolean speakerInserted = false;
        Boolean sessionRatingInserted = false;
        Boolean sessionSpeakerInserted = false;

        lmi = new AsyncInsertSec1("session", eventId);
        lmi.execute("" + response);
        lmi = new AsyncInsertSec1("speaker", eventId);
        lmi.execute("" + response);
        lmi = new AsyncInsertSec1("sessionrating", eventId);
        lmi.execute("" + response);
        lmi = new AsyncInsertSec1("sessionspeaker", eventId);
        lmi.execute("" + response);

        if (sessionInserted && speakerInserted && sessionRatingInserted && sessionSpeakerInserted) {

            Log.i("********************* where we are", "........In parseSectionTwo when all inserted");
        } else {

            Log.i("********************* where we are", "........In parseSectionTwo when problem in inserting");
        }
        boolSec2 = true;

        return boolSec2;
    }


    /**
     * Queues the services, news, meeting and sponsor inserts in that order; lmi is left on the
     * sponsor task, which isRunning then watches.
     */
    private boolean parseSectionThree(JSONObject response, String eventId) {
        Boolean boolSec3 = false;
        Boolean servicesInserted = false;
        Boolean newsInserted = false;
        Boolean meetingInserted = false;
        Boolean sponsorInserted = false;

        lmi = new AsyncInsertSec1("services", eventId);
        lmi.execute("" + response);
        lmi = new AsyncInsertSec1("news", eventId);
        lmi.execute("" + response);
        lmi = new AsyncInsertSec1("meeting", eventId);
        lmi.execute("" + response);
        lmi = new AsyncInsertSec1("sponsor", eventId);
        lmi.execute("" + response);


        if (servicesInserted && newsInserted && meetingInserted && sponsorInserted) {

            Log.i("********************* where we are", "........In parseSectionThree when all inserted");
        } else {

            Log.i("********************* where we are", "........In parseSectionThree when problem in inserting");
        }
        boolSec3 = true;

        return boolSec3;
    }

    /**
     * For each favourite kind, sets is_favourite on the matching local row and records an entry in
     * the all-favourites table stamped with lmDate. Product favourites go only to the
     * all-favourites table.
     */
    private void parseSectionFour(JSONObject response) {
        try {
            String lmDate = "";
            // When the reply has no last_modified_date, the favourites are stored with an empty
            // date string instead.
            if (!response.has("last_modified_date")) {
                lmDate = "";
            } else {
                lmDate = String.valueOf(response.getInt("last_modified_date"));


            }


            // Arrays are read in a fixed order: exhibitor, services, session, speaker, product
            // category, news, product. A missing array throws, the catch below ends the method,
            // and every later kind is skipped while the earlier ones stay applied.
            JSONArray jsonArray_exhibitor_favourite = response.getJSONArray("xp_exhibitor_favourite");
            Log.i("-->jsonArray_exhibitor_favourite-->", "jsonArray_exhibitor_favourite" + jsonArray_exhibitor_favourite);
            for (int i = 0; i < jsonArray_exhibitor_favourite.length(); i++) {
                dbexhibitorExpo.updateFav(jsonArray_exhibitor_favourite.getJSONObject(i).getString("exhibitor_id"), jsonArray_exhibitor_favourite.getJSONObject(i).getString("is_favourite"));
                dbAllFavorite.insertFav("1", jsonArray_exhibitor_favourite.getJSONObject(i).getString("event_id"), "exhibitor", jsonArray_exhibitor_favourite.getJSONObject(i).getString("exhibitor_id"), jsonArray_exhibitor_favourite.getJSONObject(i).getString("is_favourite"), lmDate);

            }
            JSONArray jsonArray_services_favourite = response.getJSONArray("xp_services_favourite");
            for (int i = 0; i < jsonArray_services_favourite.length(); i++) {
                dbServices.updateFav(jsonArray_services_favourite.getJSONObject(i).getString("service_id"), jsonArray_services_favourite.getJSONObject(i).getString("is_favourite"));
                dbAllFavorite.insertFav("1", jsonArray_services_favourite.getJSONObject(i).getString("event_id"), "service", jsonArray_services_favourite.getJSONObject(i).getString("service_id"), jsonArray_services_favourite.getJSONObject(i).getString("is_favourite"), lmDate);

            }
            JSONArray jsonArray_session_fav = response.getJSONArray("xp_session_fav");
            for (int i = 0; i < jsonArray_session_fav.length(); i++) {
                dbSession.updateFav(jsonArray_session_fav.getJSONObject(i).getString("session_id"), jsonArray_session_fav.getJSONObject(i).getString("is_favourite"));
                dbAllFavorite.insertFav("1", jsonArray_session_fav.getJSONObject(i).getString("event_id"), "session", jsonArray_session_fav.getJSONObject(i).getString("session_id"), jsonArray_session_fav.getJSONObject(i).getString("is_favourite"), lmDate);


            }
            JSONArray jsonArray_speaker_fav = response.getJSONArray("xp_speaker_fav");
            for (int i = 0; i < jsonArray_speaker_fav.length(); i++) {
                dbSpeaker.updateFav(jsonArray_speaker_fav.getJSONObject(i).getString("speaker_id"), jsonArray_speaker_fav.getJSONObject(i).getString("is_favourite"));
                dbAllFavorite.insertFav("1", jsonArray_speaker_fav.getJSONObject(i).getString("event_id"), "speaker", jsonArray_speaker_fav.getJSONObject(i).getString("speaker_id"), jsonArray_speaker_fav.getJSONObject(i).getString("is_favourite"), lmDate);


            }
            JSONArray jsonArray_product_category_fav = response.getJSONArray("xp_product_category_fav");
            for (int i = 0; i < jsonArray_product_category_fav.length(); i++) {
                dbproductCategory.updateFav(jsonArray_product_category_fav.getJSONObject(i).getString("event_category_id"), jsonArray_product_category_fav.getJSONObject(i).getString("is_favourite"));
                dbAllFavorite.insertFav("1", jsonArray_product_category_fav.getJSONObject(i).getString("event_id"), "productCategory", jsonArray_product_category_fav.getJSONObject(i).getString("event_category_id"), jsonArray_product_category_fav.getJSONObject(i).getString("is_favourite"), lmDate);


            }

            JSONArray jsonArray_news_fav = response.getJSONArray("xp_news_fav");
            for (int i = 0; i < jsonArray_news_fav.length(); i++) {
                dbNews.updateFav(jsonArray_news_fav.getJSONObject(i).getString("news_id"), jsonArray_news_fav.getJSONObject(i).getString("is_favourite"));
                dbAllFavorite.insertFav("1", jsonArray_news_fav.getJSONObject(i).getString("event_id"), "news", jsonArray_news_fav.getJSONObject(i).getString("news_id"), jsonArray_news_fav.getJSONObject(i).getString("is_favourite"), lmDate);


            }

            JSONArray jsonArray_prod_fav = response.getJSONArray("xp_product_fav");
            for (int i = 0; i < jsonArray_prod_fav.length(); i++) {
                dbAllFavorite.insertFav("1", jsonArray_prod_fav.getJSONObject(i).getString("event_id"), "product", jsonArray_prod_fav.getJSONObject(i).getString("exhibitor_product_id"), jsonArray_prod_fav.getJSONObject(i).getString("is_favourite"), lmDate);


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_next:
                // The comparison ignores case, so this matches the "Next" label that the poll sets
                // once loading is complete.
                if (bNext.getText().toString().equalsIgnoreCase("next")) {
                    startActivity(HomeActivity.class);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Starts a poll that first runs after one second. Because syncAll is its only caller and
     * onPause removes the handler's callbacks, one poll chain is normally active at a time. The
     * poll checks only event rows, section requests and insert tasks, so notifications, ads,
     * countries, contacts and info pages may still be loading when it moves on.
     */
    public void scheduleSendLocation() {

        // The button shows "Wait..." for the whole load, and onClick ignores it while it does.
        bNext.setText("Wait...");
        pbhorizontal.setVisibility(View.VISIBLE);
        // Poll every second until the expo data is stored and the last insert task has finished
        handler.postDelayed(new Runnable() {
            public void run() {

                // Completion needs three things: the event rows must be stored, every section
                // response must have arrived, and no insert task may be left pending.
                // isVisitedInserted is set only after dbexpo.insert returns
                // true. If that insert fails or its response never arrives, this runnable reposts
                // itself every second and the button stays on "Wait...".
                if (isVisitedInserted == 1 && pendingSections <= 0) {

                    // isRunning checks pendingSections again along with the status of the last
                    // queued insert task.
                    boolean insertsRunning = isRunning();
                    if (insertsRunning == false) {
                        textView.setText("Completed");
                        bNext.setText("Next");
                        tvMessage.setText("Initial data loaded successfully");
                        pbhorizontal.setVisibility(View.GONE);
                        // Re-schedules the periodic initial sync that onCreate cancelled, now that
                        // the core data is stored.
                        Utils.scheduleInitialSync(mContext);
                        handler.removeCallbacksAndMessages(null);
                        // Opens the home screen automatically; the "Next" label set above lets the
                        // user reach it by tapping, for example if the screen is shown again.
                        startActivity(HomeActivity.class);
                        return;
                    }


                } else {
                    // The label is reset on every tick while waiting, so it reads "Wait..."
                    // whichever condition is still holding up the load.
                    bNext.setText("Wait...");

                }

                handler.postDelayed(this, 1000);
            }
        }, 1000);


    }

    /**
     * Reports whether insert work is still pending. Only the most recently created AsyncInsertSec1
     * is checked. AsyncTask.execute runs tasks one after another on a shared serial executor, so
     * when that task has finished, every task queued before it has finished too. A null lmi counts
     * as running only while a getAllData request is unanswered; when no section queued inserts
     * (no events in the details reply, or every section failed) the load is done.
     */
    public boolean isRunning() {
        // The default comes from the request counter, so with no insert task created yet the
        // answer depends only on whether sections are still outstanding.
        boolean ret = pendingSections > 0;
        try {
            // A finished task returns false even when pendingSections is still above zero; the
            // poll calls this only after checking that counter itself.
            if (lmi != null) {
                if (lmi.getStatus() == AsyncTask.Status.PENDING || lmi.getStatus() == AsyncTask.Status.RUNNING) {
                    ret = true;

                } else if (lmi.getStatus() == AsyncTask.Status.FINISHED) {
                    ret = false;


                }
            }

        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        return ret;
    }


    /**
     * Returns the cached reply for a URL parsed as JSON, or null when there is no cache entry or
     * its bytes fail to decode or parse.
     */
    private JSONObject getCachedJsonObject(String url) {
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(url);
        if (entry != null) {
            try {

                // The entry's raw body bytes are decoded as UTF-8 before parsing, whatever charset
                // the original response declared.
                String data = new String(entry.data, "UTF-8");
                return new JSONObject(data);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // On a miss the key is invalidated with fullExpire set to true, which in Volley marks
            // any entry stored under it as fully expired.
            invalidateVollyCache(url);
        }
        return null;
    }

    /**
     * Volley's invalidate with fullExpire true makes the entry count as expired, so the next
     * request for that URL goes to the network.
     */
    private void invalidateVollyCache(String mUrl) {
        AppController.getInstance().getRequestQueue().getCache().invalidate(mUrl, true);
    }


    /**
     * Builds the cache key from the same operation parameter that the network call sends, then
     * uses the cached reply only when the device is offline and a cached copy exists.
     */
    private void getCountry() {
        Log.i("-->>>", "show progress country");
        Map<String, String> params = new HashMap<>();
        params.put("operation", "getCountry");

        String mUrl = "https://eventhub.example/api/user.php?" + GetRequest.urlEncodeUTF8(params);
        Log.i("url -->>>", "url -country->>>" + mUrl);
        JSONObject obj = getCachedJsonObject(mUrl);
        // In every other case, including offline with no cached copy, the request goes through
        // XLogic.getCountry.
        if (obj != null && !NetworkUtils.isConnectingToInternet(this)) {
            parseCountries(obj);
        } else {
            XLogic.getCountry(new ResponseListener() {
                @Override
                public void onResponse(JSONObject json) {
                    super.onResponse(json);
                    Log.i("respo -->>>", "url -country->>>" + json);

                    parseCountries(json);

                }

                @Override
                public void onErrorResponse(VolleyError e) {
                    super.onErrorResponse(e);
                    Utils.handleError(XPLoadInitial.this, e, 0);
                    // A failed country request ends this activity after the error is handled,
                    // which also stops the completion poll through onPause.
                    finish();
                }
            }, params);
        }

    }


    /**
     * status 1 with message 6 stores the countries; status 0 with message 1 shows a generic error
     * toast. Every other combination is read and ignored.
     */
    private void parseCountries(JSONObject obj) {

        try {
            if (obj.getInt("status") == 1) {

                if (obj.getInt("message") == 6) {
                    fCountry = 1;
                    try {
                        dbCountry.insertCountry(obj);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            } else {
                if (obj.getInt("status") == 0) {
                    if (obj.getInt("message") == 1) {

                        justToast(getResources().getString(R.string.something_wrong));
                    } else {
                        int message = obj.getInt("message");
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply without status or message only hides the progress dialog supplied by the
            // base class.
            hideProgressDialog();
        }
    }

    /**
     * Requests push notifications for the stored user, the first event id, the user type and the
     * device time zone. A stored reply advances the bar by one step but has no effect on the
     * completion poll.
     */
    private void getNotif() {
        String url = "";
        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);

        String lastMDate = "1";

        url = "https://eventhub.example/api/user.php?operation=getPushNotification&user_id=" + mStore.get("end_user_id", "") + "&event_id=" + myList.get(0) + "&last_modified_date=" + lastMDate + "&user_type=" + mStore.get("user_type", "") + "&timeZone=" + Utils.gettimezone();

        Log.i("url noti", "load-->" + url);

        if (isnet) {
            Utils.clearVollyCache();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i("resp--noti>  ", "load-->" + response);
                    try {
                        int status = response.getInt("status");
                        int message = response.getInt("message");
                        if (status == 1 && message == 6) {

                            try {
                                // The step is added only when the model reports a successful
                                // insert.
                                boolean inserted = dbModelNotif.insert(response);
                                if (inserted) {
                                    progress = progress + progressDiv;
                                    progressBar.setProgress((int) progress);
                                    textView.setText((int) progress + "%");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } else {
                            if (message == 2) {

                                if (rl.isShown()) {
                                    rl.setVisibility(View.GONE);
                                }
                            }

                        }
                    } catch (Exception ex) {

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (rl.isShown()) {
                        rl.setVisibility(View.GONE);
                    }
                    Log.d("onErrorResponse  get notifi", "load-->" + error);
                    Utils.handleError(mContext, error, 0);
                }
            });
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
        } else {
            if (rl.isShown()) {
                rl.setVisibility(View.GONE);
            }
            Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * Requests ad banners with no user or event parameters. A stored reply advances the bar by one
     * step, just as notifications do.
     */
    private void getAds() {
        String url = "";
        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);

        String lastMDate = "1";
        url = "https://eventhub.example/api/user.php?operation=getAdsBanner&last_modified_date=" + lastMDate;
        Log.i("url Ads", "load getAds-->" + url);


        if (isnet) {
            Utils.clearVollyCache();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i("resp--ads>  ", "load getAds-->" + response);
                    try {
                        int status = response.getInt("status");
                        int message = response.getInt("message");
                        if (status == 1 && message == 6) {
                            try {
                                // insertInitial receives the context along with the reply, and
                                // only a true result moves the bar.
                                boolean inserted = dbAds.insertInitial(response, mContext);
                                if (inserted) {

                                    progress = progress + progressDiv;
                                    progressBar.setProgress((int) progress);
                                    textView.setText((int) progress + "%");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            if (message == 2) {

                                if (rl.isShown()) {
                                    rl.setVisibility(View.GONE);
                                }
                            }

                        }
                    } catch (Exception ex) {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (rl.isShown()) {
                        rl.setVisibility(View.GONE);
                    }
                    Log.d("onErrorResponse getaddbanner ", "load-->" + error);
                    Utils.handleError(mContext, error, 0);
                }
            });
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
        } else {
            if (rl.isShown()) {
                rl.setVisibility(View.GONE);
            }
            Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Requests the info pages for one event and stores them under that event id; these requests
     * are counted neither in pendingSections nor in the progress bar.
     */
    private void getInfoPages(String eventId) {
        String url = "";
        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);

        String lastMDate = "1";
        url = "https://eventhub.example/api/user.php?operation=getInfoPages&event_id=" + eventId + "&last_modified_date=" + lastMDate;
        Log.i("url getinfopages", "load getinfopages-->" + url);

        if (isnet) {
            Utils.clearVollyCache();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i("resp--getinfopages>  ", "load getinfopages-->" + response);
                    try {
                        int status = response.getInt("status");
                        int message = response.getInt("message");
                        if (status == 1 && message == 6) {
                            try {
                                // An exception from the insert is printed, and only this event's
                                // info pages are affected.
                                dbInfoPages.insertInfoPages(response, eventId);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            if (message == 2) {

                                if (rl.isShown()) {
                                    rl.setVisibility(View.GONE);
                                }
                            }

                        }
                    } catch (Exception ex) {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (rl.isShown()) {
                        rl.setVisibility(View.GONE);
                    }
                    Log.d("onErrorResponse getinfopages ", "load-->" + error);

                    Utils.handleError(mContext, error, 0);

                }
            });
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
        } else {
            if (rl.isShown()) {
                rl.setVisibility(View.GONE);
            }
            Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Calls getAllData from doInBackground. getAllData only builds and queues a Volley request, so
     * the network call itself happens on Volley's threads, not on this task's thread.
     */
    class AsyncTaskGetAllData extends AsyncTask<String, String, String> {
        int section = 0;
        String expoId = "";

        public AsyncTaskGetAllData() {

        }

        /**
         * The no-argument constructor leaves section at 0, which getAllData would send in the URL
         * and its switch would pass to the default branch.
         */
        public AsyncTaskGetAllData(int sec, String expoId) {
            this.section = sec;
            this.expoId = expoId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            getAllData(section, expoId);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * One task per table. callTag chooses the model, and params[0] carries the full section
     * response as a string that each task parses into its own JSONObject.
     */
    private class AsyncInsertSec1 extends AsyncTask<String, Void, String> {
        String callTag = "";
        String eventId = "";

        public AsyncInsertSec1(String tag, String eventId) {
            this.callTag = tag;
            this.eventId = eventId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Tags are compared ignoring case. An unknown tag inserts nothing but still returns
         * normally, so isRunning treats it as finished.
         */
        @Override
        protected String doInBackground(String... params) {
            if (callTag.equalsIgnoreCase("exhibitor")) {
                try {
                    // Only JSONException is caught in each branch; any other exception a model
                    // throws leaves doInBackground uncaught.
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
                    // Meeting rows also receive the stored user id and user type, read from the
                    // base class's static store on this background thread.
                    dbMeeting.insert(jobj, XPBase.mStore.get("end_user_id", ""), XPBase.mStore.get("user_type", ""));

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


            // The result is constant and onPostExecute ignores it; isRunning sees completion only
            // through the task's status.
            return "inserted";
        }

        /**
         * Leaves onPostExecute empty, so nothing runs on the main thread when an insert finishes;
         * the poll discovers completion by checking the status.
         */
        @Override
        protected void onPostExecute(String result) {

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

}
