/*
 * Refreshes locally stored event data from a remote JSON API each time the service is started with
 * network access. onStartCommand hands a fixed series of fetches to a worker thread. Each fetch
 * builds a GET URL from values in LocalStorage and the database models, queues a Volley
 * JsonObjectRequest, and on a success reply writes the result into a model table or a LocalStorage
 * key. getEventID is the root of the event chain: its reply fills appEventIds, which the details,
 * theme and live-demo fetches read, and then drives the per-event abstract and delegate fetches.
 * Separately, on the calling thread, reminders are scheduled once for sessions marked as
 * attending.
 */
package com.fenromex.xporience.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelAbstract;
import com.fenromex.xporience.db.ModelAbstractsCat;
import com.fenromex.xporience.db.ModelDelegates;
import com.fenromex.xporience.db.ModelExhiLiveDemo;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelHomeMenu;
import com.fenromex.xporience.db.ModelRegister;
import com.fenromex.xporience.db.ModelSession;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.ui.XPLogin;
import com.fenromex.xporience.utils.AlarmReceiver;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.NotificationScheduler;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A started service, not a bound one: all work is triggered from onStartCommand, and the models
 * and storage it writes are created once in onCreate and shared by every request callback.
 */
public class ExpoService extends Service {
    /**
     * This field initializer works because a Service is itself a Context; every model and request
     * in this class uses this same reference.
     */
    private Context mContext = this;
    public String TAG = "ExpoService";
    public LocalStorage mStore;
    public ModelExpo dbexpo;
    public ModelAbstract dbAbstract;
    public ModelAbstractsCat dbAbstractsCat;
    public ModelHomeMenu dbHomeMenu;
    public ModelExpoTheme dbExpoTheme;
    private ModelExhiLiveDemo dbExhiLiveDemo;
    private ModelDelegates dbDelegates;
    /**
     * Holds the event ids parsed from the getEventId reply, with the leading spaces left by
     * splitting. It stays null until that reply arrives, so getEventDetails, getEventThemes and
     * getExhiLiveDemo must only run after it is set.
     */
    private ArrayList<String> appEventIds;
    /*events for intent for broadcast receiver*/
    Intent intent;
    /**
     * Action of the broadcast sent after event details are stored; the same string is also used as
     * the extra key, with the value SyncEvent.
     */
    public static final String BROADCAST_ACTION = "com.xporirnce.client.service.displayevent";
    public ModelSession dbSession;
    private ModelRegister dbRegister;
    /**
     * Loop counter for setAttendingSessionReminder, kept as a field rather than a local.
     */
    int sessionIndex;
    /**
     * Sessions read for reminder scheduling; the list is replaced, not appended to, on each
     * scheduling pass.
     */
    ArrayList<Map<String, String>> alist = new ArrayList<>();

    @Override
    public void onCreate() {
        // Built once here and reused by getEventDetails for every sendBroadcast; the intent
        // parameter of onStartCommand is a different object.
        intent = new Intent(BROADCAST_ACTION);
        intent.putExtra(BROADCAST_ACTION, "SyncEvent");
        // Android calls onCreate before any onStartCommand, so these models and mStore exist
        // before the worker thread or any request callback touches them.
        dbRegister = new ModelRegister(this.mContext);
        dbexpo = new ModelExpo(this.mContext);
        dbAbstract = new ModelAbstract(this.mContext);
        dbAbstractsCat = new ModelAbstractsCat(this.mContext);
        dbHomeMenu = new ModelHomeMenu(this.mContext);
        dbExpoTheme = new ModelExpoTheme(this.mContext);
        dbExhiLiveDemo=new ModelExhiLiveDemo(mContext);

        dbDelegates=new ModelDelegates(this.mContext);
        dbSession=new ModelSession(mContext);
        mStore = new LocalStorage(this.mContext);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // With no network nothing is done at all, including the reminder pass, and the service
            // just returns.
            if (NetworkUtils.isConnectingToInternet(mContext)) {
                // The five calls below only build and queue requests, so the thread finishes
                // quickly; the data is written later in the response callbacks, in whatever order
                // the replies come back.
                Thread worker = new Thread() {
                    public void run() {
                        getEventID();
                        getConstants();
                        initIndustry();
                        getCommonTheme();
                        syncLeadsData();
                        // The Thread was built without a Runnable, so super.run() has nothing
                        // further to do.
                        super.run();
                    }
                };
                worker.start();
                // Runs on the calling thread while the worker runs, and reads sessions from the
                // local database rather than the network.
                setAttendingSessionReminder();
            }
        } catch (Exception e) {
            Log.e("e.message1", "" + e.getMessage());
            Log.e("e.message3", "" + e.getCause());

            Log.e("ERRRR1 ", " Connection failure");
            e.printStackTrace();
        }
        // With START_NOT_STICKY, if the process is killed, Android does not restart the service
        // until it is started again explicitly.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients start the service instead.
        return null;
    }


    /**
     * Picks the starting point for the lead sync: the last modified date stored for this user,
     * user type and selected expo, or "1" when none is stored or the lookup throws, which asks the
     * server for leads from scratch.
     */
    private void syncLeadsData() {
        try {
            String lastModifiedDateMyLead = dbRegister.getLastMDateMyLeads(mStore.get("end_user_id", ""), "",
                    mStore.get("user_type", ""), mStore.get("selected_expo_id", ""));
            Log.i("db my lead===", "" + lastModifiedDateMyLead);
            // An empty stored date means nothing has been synced yet, so "1" is sent instead of an
            // empty last_modified_date.
            if (!lastModifiedDateMyLead.equals("")) {
                getMyLeadsList(lastModifiedDateMyLead);
            } else {
                getMyLeadsList("1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            getMyLeadsList("1");
        }
    }

    /**
     * Only user_type "2" syncs leads; other user types skip the request entirely. Unlike the other
     * handlers, the reply is accepted on message 6 alone, and status is not checked.
     */
    private void getMyLeadsList(final String lastModifiedDate) {
        try {
            Log.i("url -my leads22222 ", "getMyLeadsList=>" + mStore.get("user_type", ""));

            if (mStore.get("user_type", "").equals("2")) {
                final String userId = mStore.get("end_user_id", "");
                boolean isnet = Utils.checkeInternetConnection(mContext);
                // The URL carries end_user_id, the incremental date and selected_expo_id.
                String url = "https://events-api.example/api/user.php?operation=getLeadStatus&user_id=" + userId + "&last_modified_date=" + lastModifiedDate + "&event_id=" + mStore.get("selected_expo_id", "");
                Log.i("url -my leads22222 >   ", "getMyLeadsList=>" + url);
                if (isnet) {
                    Utils.clearVollyCache();
                    // Volley calls these listeners after the request completes; getMyLeadsList
                    // itself returns as soon as the request is queued.
                    JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                            url, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Log.i("resp sync-my ->  ", "getMyLeadsList " + response);

                                    try {
                                        int message = response.getInt("message");
                                        if (message == 6) {
                                            // userId was captured when the request was built, but
                                            // the expo id and user type are read again from
                                            // LocalStorage when the reply arrives.
                                            dbRegister.updateSyncedLeads(response, userId, "", mStore.get("selected_expo_id", ""), mStore.get("user_type", ""));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.d("onErrorResponse", "" + error);
                                }
                            });
                    // The initial timeout comes from Globals.timeOutLimit, with Volley's default
                    // retry count and backoff multiplier; every request in this class uses the
                    // same policy.
                    jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    AppController.getInstance().addTorequestQueue(jsonObjReq, "getMyLeadsList");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Root of the event sync. The reply's data array lists event ids, which are kept in
     * LocalStorage and in appEventIds. The combined details, theme and live-demo requests are then
     * queued once for all ids, followed by per-event abstract requests and, for signed-in users,
     * delegate requests.
     */
    public void getEventID() {
        String url = "https://events-api.example/api/user.php?operation=getEventId&eventCode=wtc2018";
        Utils.clearVollyCache();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int status = response.getInt("status");
                            int message = response.getInt("message");
                            // A reply is used only when status is 1 and message is 6, the same
                            // pair most handlers here check; any other reply leaves stored data
                            // unchanged.
                            if (status == 1 && message == 6) {
                                JSONArray jArray = response.getJSONArray("data");
                                final ArrayList<String> eventIds = new ArrayList<String>();
                                for (int i = 0; i < jArray.length(); i++) {
                                    // Each array entry is taken as a string, so numeric ids become
                                    // their decimal text.
                                    eventIds.add(jArray.getString(i));
                                }

                                // An empty data array leaves app_event_id and appEventIds
                                // untouched, so none of the dependent fetches are queued.
                                if (eventIds.size() > 0) {
                                    // for store event Id
                                    mStore.set("app_event_id", "" + eventIds);

                                    // For example, ids 12 and 15 are stored as "[12, 15]",
                                    // stripped to "12, 15", then split into "12" and " 15"; that
                                    // leading space is why each id is trimmed below.
                                    String storedEventIds = mStore.get("app_event_id", "");
                                    String withoutOpen = storedEventIds.replace("[", "");
                                    System.out.println(withoutOpen);
                                    String withoutBrackets = withoutOpen.replace("]", "");
                                    System.out.println(withoutBrackets);


                                    // appEventIds must be assigned before the next three calls, which
                                    // read it to build a single request covering every event.
                                    appEventIds = new ArrayList<>(Arrays.asList(withoutBrackets.split(",")));
                                    getEventDetails();
                                    getEventThemes();
                                    getExhiLiveDemo();

                                    // Abstracts are fetched for every event; delegates only when
                                    // login_mode is not GuestUser and an end_user_id is stored.
                                    for (int i = 0; i < appEventIds.size(); i++) {
                                        getAbstracts((appEventIds.get(i)).trim());
                                        if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
                                            if (!mStore.get("end_user_id", "").equalsIgnoreCase("")) {
                                                getDelegates((appEventIds.get(i)).trim());
                                                getRemaningDelegates((appEventIds.get(i)).trim());
                                            }
                                        }
                                    }
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("upcomimg", "load-->" + error);
                    }
                });
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");

    }

    /**
     * Pages in delegates beyond what is stored locally. It runs only when delegates_server_count
     * exceeds delegates_db_count, both read from LocalStorage as they stand at call time. For
     * example, 500 stored and 1200 on the server gives from_limit=500 and to_limit=1200, with
     * last_modified_date=1. A non-numeric stored count throws NumberFormatException, which is
     * caught, and the request is skipped.
     */
    protected void getRemaningDelegates(String expoId) {
        try {
            if (Integer.parseInt(mStore.get("delegates_server_count", "0")) > Integer.parseInt(mStore.get("delegates_db_count", "0"))) {
                boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
                String url = "https://events-api.example/api/user.php?operation=getAllDelegates&event_id=" + expoId + "&last_modified_date=1"
                        + "&from_limit=" + Integer.parseInt(mStore.get("delegates_db_count", "0")) + "&to_limit=" + Integer.parseInt(mStore.get("delegates_server_count", "0"))
                        +"&user_id="+mStore.get("end_user_id", "");
                Log.i("url getDelegates", "sync load-->" + url);
                if (isnet) {
                    JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                            url, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Log.i("resp--getDelegates>  ", "sync load-->" + response);

                                    try {
                                        int status = response.getInt("status");
                                        int message = response.getInt("message");
                                        // The server's count is saved first; both branches below
                                        // then write the reply's count into delegates_db_count,
                                        // the second by reading back the server count just stored.
                                        mStore.set("delegates_server_count", String.valueOf(response.getInt("count")));

                                        if (mStore.get("delegates_db_count", 500) >= response.getInt("count")) {
                                            mStore.set("delegates_db_count", String.valueOf(response.getInt("count")));
                                        } else
                                            mStore.set("delegates_db_count", mStore.get("delegates_server_count", "0"));

                                        // The counts are updated even when status or message
                                        // reports failure. Rows are added only on 1 and 6, through
                                        // insert rather than the updateOrInsertDelagates that
                                        // getDelegates uses.
                                        if (status == 1 && message == 6) {
                                            try {
                                                boolean fInserted = dbDelegates.insert(response,expoId);
                                                Log.i(TAG, "inserted visited expo --->> " + fInserted);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.d("getUpcommingExpo ", "load-->" + error);
                                    Utils.handleError(mContext, error, 0);
                                }
                            });
                    jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
                } else {
                    Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the data object of the reply as a JSON string under common_theme; parse errors are
     * swallowed, leaving the previous value in place.
     */
    public void getCommonTheme() {
        String url = "https://events-api.example/api/user.php?operation=getCommonTheme";
        Utils.clearVollyCache();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            int status = response.getInt("status");
                            int message = response.getInt("message");
                            if (status == 1 && message == 6) {
                                JSONObject jObj = response.getJSONObject("data");
                                mStore.set("common_theme", "" + jObj.toString());
                            }

                        } catch (Exception e) {

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("upcomimg", "load-->" + error);
                    }
                });
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");

    }

    /**
     * Sends one request for all event ids. For example, appEventIds "12" and " 15" become "[12,
     * 15]" through Arrays.toString, and removing whitespace yields "[12,15]" for the event_id
     * parameter.
     */
    private void getEventDetails() {
        String url;
        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
        String[] eventIds = appEventIds.toArray(new String[appEventIds.size()]);
        String arrId = Arrays.toString(eventIds).replaceAll("\\s+", "");


        // user_id is added only for a non-guest login with a stored end_user_id; the other two
        // branches build the same URL without it. The installed version code is sent in every
        // case.
        if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
            if (!mStore.get("end_user_id", "").equalsIgnoreCase("")) {
                url = "https://events-api.example/api/user.php?operation=getEventDetails&event_id=" + arrId + "&user_id=" + mStore.get("end_user_id", "")+"&currentAppVersion="+ Utils.getVersionCode(mContext);
            } else {
                url = "https://events-api.example/api/user.php?operation=getEventDetails&event_id=" + arrId+"&currentAppVersion="+ Utils.getVersionCode(mContext);
            }
        } else {
            url = "https://events-api.example/api/user.php?operation=getEventDetails&event_id=" + arrId+"&currentAppVersion="+ Utils.getVersionCode(mContext);
        }


        if (isnet) {
            Utils.clearVollyCache();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                int status = response.getInt("status");
                                int message = response.getInt("message");
                                // latestAppVersion is saved before the success check, so it is
                                // kept even from a reply that is otherwise rejected.
                                if(response.has("latestAppVersion"))
                                    mStore.set("app_latest_version", ""+response.getString("latestAppVersion"));
                                if (status == 1 && message == 6) {
                                    try {
                                        // If the event rows cannot be inserted, the callback
                                        // returns before the menu rows, the info pages and the
                                        // broadcast, so receivers hear only of a sync that stored
                                        // its events.
                                        boolean fInserted = dbexpo.insert(response, mStore.get("end_user_id", ""), mContext);
                                        if (!fInserted) {
                                            return;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }


                                    try {
                                        JSONArray jobjArray = response.getJSONArray("data");
                                        if (jobjArray.length() > 0) {
                                            // Each event in data carries its own menu_theme array,
                                            // stored under that event_id. A bad menu array is
                                            // skipped for that event, but its info pages are still
                                            // requested.
                                            for (int i = 0; i < jobjArray.length(); i++) {

                                                JSONObject objectjson = jobjArray.getJSONObject(i);
                                                final String expoId = objectjson.getString("event_id");
                                                try {
                                                    JSONArray jMenuArray = objectjson.getJSONArray("menu_theme");
                                                    dbHomeMenu.insert(jMenuArray, expoId);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                Utils.getInfoPages(expoId,mContext);
                                            }

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Notifies receivers registered for BROADCAST_ACTION once per
                                    // successful details reply, after every event's menus have
                                    // been processed.
                                    sendBroadcast(intent);

                                }
                            } catch (Exception e) {

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("getUpcommingExpo ", "load-->" + error);
                        }
                    });
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
        }
    }

    /**
     * Uses the same combined event_id list as getEventDetails; the whole reply is handed to
     * dbExpoTheme, with no per-event loop here.
     */
    private void getEventThemes() {
        String url;
        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
        String[] eventIds = appEventIds.toArray(new String[appEventIds.size()]);
        String arrId = Arrays.toString(eventIds).replaceAll("\\s+", "");
        url = "https://events-api.example/api/user.php?operation=getEventTheme&event_id=" + arrId;
        if (isnet) {
            Utils.clearVollyCache();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Parsing json object response
                                // response will be a json object
                                int status = response.getInt("status");
                                int message = response.getInt("message");
                                if (status == 1 && message == 6) {
                                    try {
                                        dbExpoTheme.insert(response,mContext);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("onErrorResponse  ", "load-->" + error);
                            Utils.handleError(mContext, error, 0);
                        }
                    });
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo Theme");
        } else {
            // Without network a short toast is shown instead of queuing, whereas getEventDetails
            // in the same case queues nothing and shows nothing.
            Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Incremental abstract fetch for one event. The since-date comes from the abstracts table,
     * else from the category table, else "1", and a getLastMDateAbstract result of "1" counts as
     * no date. For example, an empty abstracts table with categories stored uses the category
     * date.
     */
    private void getAbstracts(final String eventId) {

        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
        String lastMDate;

        if (!dbAbstract.getLastMDateAbstract(eventId).equals("1")) {
            lastMDate = dbAbstract.getLastMDateAbstract(eventId);

        } else if (!dbAbstractsCat.getLastMDateAbstract(eventId).equals("1")) {
            lastMDate = dbAbstractsCat.getLastMDateAbstract(eventId);
        } else
            lastMDate = "1";

        String url = "https://events-api.example/api/user.php?operation=getAbstractData" +
                "&event_id=" + eventId + "&last_modified_date=" + lastMDate;
        if (isnet) {
            Utils.clearVollyCache();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                // Parsing json object response
                                // response will be a json object
                                int status = response.getInt("status");
                                int message = response.getInt("message");

                                if (status == 1 && message == 6) {
                                    try {
                                        // Both tables are written from the same reply: categories
                                        // first, then abstracts.
                                        dbAbstractsCat.insert(response, eventId);
                                        dbAbstract.updateOrInsertAbstract(response, eventId);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("getUpcommingExpo ", "load-->" + error);
                            Utils.handleError(mContext, error, 0);
                        }
                    });
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
        }
    }

    public static void longInfo(String str) {
        if (str.length() > 4000) {
            longInfo(str.substring(4000));
        }
    }

    /**
     * Wipes LocalStorage and the local database, then opens XPLogin as the root of a fresh task.
     * FLAG_ACTIVITY_NEW_TASK is needed because a Service is not an Activity context, and
     * FLAG_ACTIVITY_CLEAR_TASK removes any existing activities first.
     */
    public void logout() {

        mStore.clearAll(mContext);
        mStore.cleadAllFromDB(mContext);
        Intent i = new Intent(mContext, XPLogin.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

    }

    /**
     * Stores the reply's data object as a string under constants_details, but only when it has at
     * least one key, so an empty object keeps the earlier constants.
     */
    private void getConstants() {

        boolean isnet = Utils.checkeInternetConnection(mContext);
        String url = "https://events-api.example/api/user.php?operation=getConstants";

        if (isnet) {
            Utils.clearVollyCache();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Parsing json object response
                                // response will be a json object
                                int status = response.getInt("status");
                                int message = response.getInt("message");
                                if (status == 1 && message == 6) {
                                    JSONObject constants = response.getJSONObject("data");
                                    if (constants.length() > 0) {
                                        mStore.set("constants_details", constants.toString());
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("onErrorResponse", "" + error);
                        }
                    });
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addTorequestQueue(jsonObjReq, "getConstants");
        }
    }

    /**
     * Passes operation=getIndustry to XLogic.getCountry. The length check is on the data array,
     * but on a non-empty array the whole reply JSON, not just the array, goes under
     * industry_details.
     */
    private void initIndustry() {
        Map<String, String> params = new HashMap<>();
        params.put("operation", "getIndustry");
        if (NetworkUtils.isConnectingToInternet(mContext)) {
            Utils.clearVollyCache();
            XLogic.getCountry(new ResponseListener() {
                @Override
                public void onResponse(JSONObject json) {
                    super.onResponse(json);
                    try {
                        JSONArray industries = json.getJSONArray("data");
                        if (industries.length() > 0) {
                            mStore.set("industry_details", json.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    Utils.handleError(mContext, error, 0);
                }
            }, params);
        }
    }

    /**
     * Uses the same bracketed event_id list as getEventDetails, plus a last modified date that
     * dbExhiLiveDemo gives without any event id. Any exception while building or queuing the
     * request is caught, and the fetch is skipped.
     */
    private void getExhiLiveDemo() {
        try {
            String[] eventIds = appEventIds.toArray(new String[appEventIds.size()]);
            String arrId = Arrays.toString(eventIds).replaceAll("\\s+", "");
            String url = "https://events-api.example/api/user.php?operation=getLiveDemoDetails&event_id=" + arrId
                    + "&last_modified_date=" + dbExhiLiveDemo.getLastMDateExhibitor();

            Log.i("url getExhiLiveDemo", "getExhiLiveDemo-->" + url);

            Utils.clearVollyCache();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("resp-->  ", "getExhiLiveDemo-->" + response);
                            try {

                                int status = response.getInt("status");
                                int message = response.getInt("message");

                                if (status == 1 && message == 6) {
                                    try {
                                        dbExhiLiveDemo.updateOrInsertExhibitorLiveDemo(response);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("getExhiLiveDemo", "load-->" + error);
                            Utils.handleError(mContext, error, 0);
                        }
                    });
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addTorequestQueue(jsonObjReq, "ExhiLiveDemo");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Incremental delegate fetch for one event: last_modified_date is the one dbDelegates holds
     * for this expo, and the user's end_user_id is appended. Rows are merged with
     * updateOrInsertDelagates, and it is queued just before getRemaningDelegates for the same
     * event.
     */
    protected void getDelegates(String expoId) {
        try {
            boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
            String url = "https://events-api.example/api/user.php?operation=getAllDelegates&event_id=" + expoId
                    + "&last_modified_date=" + dbDelegates.getLastMDateExpo(expoId)+"&user_id="+mStore.get("end_user_id", "");
            Log.i("url getDelegates", "getAllDelegates sync load-->" + url);
            if (isnet) {
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                        url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.i("resp--getDelegates>  ", "getAllDelegates sync load-->" + response);

                                try {
                                    int status = response.getInt("status");
                                    int message = response.getInt("message");

                                    // Rows are written only on status 1 and message 6; the boolean
                                    // from updateOrInsertDelagates is only logged and does not
                                    // change the flow.
                                    if (status == 1 && message == 6) {
                                        try {
                                            boolean fInserted = dbDelegates.updateOrInsertDelagates(response, expoId);
                                            Log.i(TAG, "inserted visited expo --->> " + fInserted);


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("getUpcommingExpo ", "load-->" + error);
                                Utils.handleError(mContext, error, 0);
                            }
                        });
                jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
            } else {
                Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules a reminder for each attending session, once. loadSessionReminderFlag is set to yes
     * before scheduling, so later starts skip this; if no sessions are found the flag stays no,
     * and the next start tries again.
     */
    private void setAttendingSessionReminder(){
        System.out.println("LoadInitial setAttendingSessionReminder flag is "+mStore.get("loadSessionReminderFlag", "no"));

        if (mStore.get("loadSessionReminderFlag", "no").equalsIgnoreCase("no")){


            alist = dbSession.getAttendingSessions("", "");
            System.out.println("LoadInitial All getAttendingSessions :: "+alist.size());
            if (alist.size() > 0){
                mStore.set("loadSessionReminderFlag", "yes");

                for (sessionIndex = 0; sessionIndex < alist.size(); sessionIndex++ ) {
                    System.out.println("LoadInitial All getAttendingSessions id :"+alist.get(sessionIndex).get("id"));
                    HashMap<String,String> m = (HashMap<String, String>) alist.get(sessionIndex);
                    // Each reminder gets the row's date, start time, id, title and expo_id, the
                    // fixed type Program, an empty string, and the row map itself.
                    NotificationScheduler.setSessionReminder(mContext, AlarmReceiver.class,
                            alist.get(sessionIndex).get("date"), alist.get(sessionIndex).get("start"),
                            alist.get(sessionIndex).get("id"), "Program", alist.get(sessionIndex).get("title"),alist.get(sessionIndex).get("expo_id"),"",m);
                }
            }
        }
    }
}
