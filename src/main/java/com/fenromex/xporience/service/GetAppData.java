/*
 * Android started service that, on each start, reads the stored event id list and, when online,
 * queues a batch of GET requests for constants, organiser details, countries, floor plans per
 * event, ad banners, push notifications, live demo details and, for logged-in users, contacts.
 * Each response handler persists data only when the reply carries status 1 and message 6, writing
 * to LocalStorage or to one of the database models built in onCreate and shared by all callbacks.
 * Floor plan replies are merged row by row into the floor plan model, then an AsyncTask downloads
 * every listed document into a per-event folder and records its local path. appEventIds must be
 * filled in onStartCommand before the fetch methods read it, because live demos, floor plans and
 * contacts all take their event ids from it.
 */
package com.fenromex.xporience.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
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
import com.fenromex.xporience.db.ModelCountry;
import com.fenromex.xporience.db.ModelExhiLiveDemo;
import com.fenromex.xporience.db.ModelFloorPlan;
import com.fenromex.xporience.db.ModelNotif;
import com.fenromex.xporience.entities.ContactEntity;
import com.fenromex.xporience.net.GetRequest;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.utils.ContactUtils;
import com.fenromex.xporience.utils.DeviceUtils;
import com.fenromex.xporience.utils.FileUtils;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* Background service that fetches app data and stores it locally
* */
public class GetAppData extends Service {
    /**
     * Field initializer runs during construction, before onCreate, so the models built in onCreate
     * receive the service itself as their Context.
     */
    private Context mContext = this;
    /**
     * Key-value store read for ids and login details; getFloorPlanData replaces it with a new
     * instance built from the context passed to it.
     */
    public LocalStorage mStore;
    /**
     * Serves as the loop index in getFloorPlanData; after a loop it equals the number of entries
     * in that response's data array.
     */
    private int floorPlanCount = 0;
    private ModelFloorPlan dbFloorPlan;
    private ContactModel dbContactModel;
    private ModelCountry dbCountry;
    private ModelNotif dbModelNotif;
    private ModelAds dbAds;
    private ModelExhiLiveDemo dbExhiLiveDemo;
    /**
     * Static, so it is shared by every instance of the service; each floor plan response
     * overwrites it with its own data length, so with several events it holds the size of
     * whichever response was handled last.
     */
    static int totalFloorPlan = 0;
    /**
     * Set in onStartCommand from the stored bracketed list; elements after the first may keep a
     * leading space, which callers either trim or strip themselves.
     */
    ArrayList<String> appEventIds;

    @Override
    public void onCreate() {
        super.onCreate();

        mStore = new LocalStorage(mContext);

        dbFloorPlan = new ModelFloorPlan(mContext);
        dbContactModel = new ContactModel(mContext);
        dbCountry = new ModelCountry(mContext);
        dbModelNotif = new ModelNotif(mContext);
        dbAds = new ModelAds(mContext);
        dbExhiLiveDemo = new ModelExhiLiveDemo(mContext);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Log.i("**************", "GetAppData : Service called reg");

            Log.i("Constants.-->" , ""+mStore.get("end_user_id", ""));
            String appEvtId = mStore.get("app_event_id", "");
            // Stored event ids look like "[1, 2, 3]"; strip the brackets and split
            String withoutOpen = mStore.get("app_event_id", "").replace("[","");
            System.out.println(withoutOpen);

            String withoutBrackets = withoutOpen.replace("]","");
            System.out.println(withoutBrackets);

            // Wrapping Arrays.asList in a new ArrayList gives a resizable list instead of the
            // fixed-size view over the split array.
            appEventIds =  new ArrayList<String>(Arrays.asList(withoutBrackets.split(",")));

            // Each fetch method only queues an asynchronous request or call and returns, so the
            // responses can arrive in any order and none of the handlers may depend on another
            // having finished.
            if (Utils.checkeInternetConnection(mContext)) {
                getConstants();
                getOrganiserData();

                getCountry();

                  // trim drops the space left after each comma, so " 15" is requested as "15".
                  for(int i = 0; i < appEventIds.size(); i++){
                        getFloorPlan(appEventIds.get(i).trim());
                    }
                getAds();
                getNotif();

                getExhiLiveDemo();

                // Contacts are fetched only when a user_type is stored and differs from "0"; a
                // missing key falls back to "0" and is treated the same way.
                if (!mStore.get("user_type","0").equals("0")) {
                    getContacts();
                } else {
                    Log.i("^^^^^^^^^^", "Session out");
                }
            } else {
                Log.i("^^^^^^^^^^", "No Internet Connection");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // START_NOT_STICKY tells the system not to recreate the service after killing it unless
        // new start intents are pending.
        return Service.START_NOT_STICKY;
    }

    /**
     * Sends one request covering all event ids, passing the live demo model's last modified date,
     * and hands a status 1 / message 6 reply whole to dbExhiLiveDemo.insert.
     */
    private void getExhiLiveDemo() {
        try {
            String[] eventIds =  appEventIds.toArray(new String[appEventIds.size()]);
            // Elements are not trimmed in appEventIds. Example: ["1", " 2"] prints as "[1,  2]", and
            // removing whitespace gives "[1,2]", which goes into the query string as is.
            String arrId = Arrays.toString(eventIds).replaceAll("\\s+","");

            String mUrl = "https://events.example/api/user.php?operation=getLiveDemoDetails&event_id="+arrId+"&last_modified_date="+dbExhiLiveDemo.getLastMDateExhibitor();
            Log.i("url getExhiLiveDemo", "getExhiLiveDemo-->" + mUrl);

            Utils.clearVollyCache();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    mUrl, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("resp-->  ",  "getExhiLiveDemo-->"+response);
                            try {
                                // getInt throws when a key is missing or not numeric; the outer
                                // catch swallows that silently, so a malformed reply stores
                                // nothing and logs nothing beyond the raw response above.
                                int status = response.getInt("status");
                                int message = response.getInt("message");

                                if (status == 1) {
                                    if (message == 6) {
                                        try {
                                            dbExhiLiveDemo.insert(response);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.d("getExhiLiveDemo", "load-->" + error);
                    // Unlike getConstants, getNotif and getAds, this failure path also passes the
                    // error to Utils.handleError with the service context.
                    Utils.handleError(GetAppData.this.mContext, error , 0);

                }
            });
            // One retry with a backoff multiplier of 1.0; Volley grows the timeout by the current
            // timeout times the multiplier, so if timeOutLimit were 10000 ms the retry would wait
            // 20000 ms.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
            AppController.getInstance().addTorequestQueue(jsonObjReq,
                    "ExhiLiveDemo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the connectivity check already done in onStartCommand, so a connection lost between
     * the two calls skips the request quietly.
     */
    private void getConstants() {
        boolean isnet = Utils.checkeInternetConnection(mContext);

        String mUrl = "https://events.example/api/user.php?operation=getConstants";
        Log.i("url constants", "load constants-->" + mUrl);

        if (isnet) {

            Utils.clearVollyCache();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    mUrl, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                Log.i("resp-getExp->  ", "load-->" + response);

                                int status = response.getInt("status");
                                int message = response.getInt("message");

                                if (status == 1) {
                                    if (message == 6) {

                                        JSONObject constants = response.getJSONObject("data");
                                        // Only a non-empty data object overwrites
                                        // constants_details; an empty object keeps whatever was
                                        // stored before.
                                        if (constants.length() > 0) {
                                            mStore.set("constants_details", constants.toString());
                                        }
                                    }
                                }

                            } catch (Exception e) {

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures are only logged here; the stored constants stay as they were.
                    Log.d("onErrorResponse", "" + error);
                }

            });

            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
            AppController.getInstance().addTorequestQueue(jsonObjReq,
                    "getConstants");
        }

    }


    /**
     * Looks up the last modified date stored for this event and falls back to "1" when the lookup
     * throws, so the server is then asked with that fixed value.
     */
    private void getFloorPlan(String ev_id) {
            String lDate = "";
            try {
                lDate = dbFloorPlan.getLastMDateFromExpoId(ev_id);
            } catch (Exception e1) {
                e1.printStackTrace();

                lDate = "1";
            }
            // Uses NetworkUtils for the connectivity check, a different helper from the Utils
            // check in onStartCommand.
            boolean isnet = NetworkUtils.isConnectingToInternet(mContext);

        String mUrl = "";

        // The URL is built only for a non-empty date; an empty date leaves mUrl as the empty
        // string set above.
        if (!lDate.equals("")) {
            mUrl = "https://events.example/api/user.php?operation=getFloorPlan&last_modified_date="+lDate+"&event_id="+ev_id;
        }

            Log.i("url getFloorPlan", "load-->" + mUrl);

        if (isnet) {
                Utils.clearVollyCache();
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                        mUrl, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                Log.i("resp--getFloorPlan>  ", "load-->" + response);
                                try {
                                    int status = response.getInt("status");
                                    int message = response.getInt("message");

                                    // Only a non-empty data array is handed on; getFloorPlanData
                                    // checks the length again itself.
                                    if (status == 1 && message == 6) {
                                            try {
                                                JSONArray jobjArray = response.getJSONArray("data");
                                                if (jobjArray.length() > 0) {
                                                    getFloorPlanData(response, mContext);
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                    }

                                } catch (Exception e) {
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.d("getUpcommingExpo ", "load-->" + error);
                        Utils.handleError(mContext, error , 0);

                    }
                });

                jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
                AppController.getInstance().addTorequestQueue(jsonObjReq,
                        "Expo");

            } else {
                // This runs once per event id in the loop, so with three ids and no connection
                // three toasts are shown.
                Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
            }

        }

    /**
     * The context parameter shadows the mContext field, and both mStore and dbFloorPlan fields are
     * replaced with new instances built from it. For each entry, a known floor_plan_id with status
     * "1" is updated, a known id with any other status is deleted, and an unknown id is inserted
     * whatever its status. Example: an entry with id "7" already stored and status "0" is deleted.
     * Missing keys default to empty strings here instead of throwing.
     */
    public void getFloorPlanData(final JSONObject jobj , Context mContext) {
            mStore = new LocalStorage(mContext);

            try {
                dbFloorPlan = new ModelFloorPlan(mContext);
                JSONArray jobjArray = jobj.getJSONArray("data");
                Log.i("----xp_floor_data>>>>", "----->>" + jobjArray.length());

                // last_modified_date must be numeric: 1234 becomes "1234", while a non-numeric
                // value throws JSONException, caught below, before is_floorplan_available or any
                // row is written.
                String lmDate = String.valueOf(jobj.getInt("last_modified_date"));
                // Saved before the array length check, so the flag is updated even when the data
                // array is empty.
                mStore.set("is_floorplan_available", jobj.getString("is_floorplan_available"));
                if (jobjArray.length() > 0) {

                    totalFloorPlan = jobjArray.length();

                    for (floorPlanCount = 0; floorPlanCount < jobjArray.length(); floorPlanCount++) {
                        JSONObject objectjson = jobjArray.getJSONObject(floorPlanCount);

                        String floorPlanId = "";
                        if (objectjson.has("floor_plan_id")) {
                            floorPlanId = objectjson.getString("floor_plan_id");
                        }

                        String eventId = "";
                        if (objectjson.has("event_id")) {
                            eventId = objectjson.getString("event_id");
                        }

                        String documentType = "";
                        if (objectjson.has("document_type")) {
                            documentType = objectjson.getString("document_type");
                        }

                        String documentUrl = "";
                        if (objectjson.has("document_url")) {
                            documentUrl = objectjson.getString("document_url");
                        }

                        String status = "";
                        if (objectjson.has("status")) {
                            status = objectjson.getString("status");
                        }

                        String[] urlParts = documentUrl.split("/");
                        String finalFileNm = urlParts[(urlParts.length - 1)];


                        if (dbFloorPlan.isFloorPlanExist(floorPlanId)) {
                            if (status.equals("1")) {
                                dbFloorPlan.updateFloorPlan(eventId, floorPlanId, documentType, documentUrl, finalFileNm, "", lmDate);
                            } else {
                                dbFloorPlan.deleteParticularFloorPlan(floorPlanId, eventId, lmDate);
                            }
                        } else {
                            dbFloorPlan.insertFloorPlan(eventId, floorPlanId, documentType, documentUrl, finalFileNm, "", lmDate);
                        }

                    }

                    // The task receives the whole response and walks every entry in its data
                    // array. On API 11 and later, execute runs tasks one after another on a single
                    // background thread, so each event's downloads queue behind the previous ones.
                    new DownloadFileFromURL(jobj).execute();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    /**
     * No connectivity check is made here; the request is queued whenever onStartCommand reaches
     * it.
     */
    private void getOrganiserData() {

        String mUrl = "https://events.example/api/user.php?operation=getOrganizerDetails";

        Log.i("url getOrganiserData", "getOrganiserData-->" + mUrl);

        Utils.clearVollyCache();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                mUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("resp-->  ",  "getOrganiserData-->"+response);
                        try {
                            int status = response.getInt("status");
                            int message = response.getInt("message");

                            if (status == 1) {
                                if (message == 6) {
                                    try {
                                        // The entire response, not just its data field, is stored
                                        // as a string under orgniser_details.
                                        mStore.set("orgniser_details", response.toString());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("get notifi", "load-->" + error);
                Utils.handleError(mContext, error , 0);

            }
        });
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
        AppController.getInstance().addTorequestQueue(jsonObjReq,
                "Expo");
    }

    /**
     * Sends the stored user id and the first event id through XLogic.getContact and passes any
     * reply to parseContactResponse; errors are only forwarded to the base listener.
     */
    private void getContacts() {


        Map<String, String> mRequestParams = new HashMap<>();
        mRequestParams.put("user_id","" + mStore.get("end_user_id", ""));
        // Uses the untrimmed first element, which is not affected by the leading space that later
        // elements can carry.
        mRequestParams.put("event_id",appEventIds.get(0)+"");
        XPLog.d(mRequestParams.toString());

        ResponseListener mListener = new ResponseListener() {
            @Override
            public void onResponse(JSONObject json) {
                super.onResponse(json);
                XPLog.d(json.toString());

                Log.i("contact respo-->","contact respo-123->" +json.toString());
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
     * All stored contacts are removed before the new ones are inserted. Every field is read with
     * getString, which throws on a missing key, so a bad entry at index 3 ends the loop with only
     * entries 0 to 2 saved and the earlier records already gone.
     */
    private void parseContactResponse(JSONObject mObj) {

        try {
            if (mObj.getInt("status") == 1) {

                if (mObj.getInt("message") == 6) {

                    JSONArray data = mObj.getJSONArray("data");

                    dbContactModel.removeAllRecords();

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject c = data.getJSONObject(i);

                        ContactEntity contact = new ContactEntity();

                        contact.setId(c.getString("contacted_user_id"));

                        contact.setName(c.getString("first_name") + " "+c.getString("last_name"));
                        contact.setEmail(c.getString("email_id"));

                        // Mobile number is stored as extension, space, number; for extension "44"
                        // and number "5550100" it becomes "44 5550100".
                        if (c.getString("mobile_number") !=null && c.getString("mobile_number").length()>0){
                            contact.setMobNumber(c.getString("mobile_extention") + " " +c.getString("mobile_number"));
                        } else {
                            contact.setMobNumber("");
                        }
                        contact.setCompany(c.getString("company_name"));
                        contact.setDesignation(c.getString("designation"));
                        contact.setBusinessEmail(c.getString("business_email_id"));
                        // The landline is always joined with a space, so two empty fields give a
                        // single " ".
                        contact.setLandNumber(c.getString("landline_ext") + " "+c.getString("landline_number"));

                        contact.setCountry(c.getString("country_name"));
                        contact.setState(c.getString("state_name"));
                        contact.setCity(c.getString("city_name"));
                        contact.setIndustry("");
                        contact.setContactType(c.getString("contact_type"));
                        contact.setIsDeleted("no");
                        contact.setIsSynced("yes");
                        contact.setProfilePic(c.getString("photo_url"));

                        dbContactModel.insert(contact);

                        // Add the contact to the device address book if it is not there yet
                        if (contact.getMobNumber().length() != 0) {
                            // The existence check uses the formatted extension-plus-number string,
                            // the same value that would be inserted.
                            if (!ContactUtils.contactExists(mContext, contact.getMobNumber())) {

                                // Contact type "2" is saved under the company name; every other
                                // type is saved under the person's first and last name.
                                if (contact.getContactType().equalsIgnoreCase("2")) {
                                    ContactUtils.insertContact(getContentResolver(), contact.getCompany(), "" + contact.getMobNumber(),
                                            "" + contact.getEmail());
                                } else {
                                    ContactUtils.insertContact(getContentResolver(), contact.getName(), "" + contact.getMobNumber(),
                                            "" + contact.getEmail());
                                }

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
     * The full URL is built only to look up a cached reply. The network call goes through XLogic
     * with the same params, and the cached copy is parsed only when a cached entry exists and the
     * device is offline.
     */
    private void getCountry() {

        Log.i("-->>>", "show progress country");
        Map<String, String> params=new HashMap<>();
        params.put("operation", "getCountry");

        String mUrl = "https://events.example/api/user.php?"+ GetRequest.urlEncodeUTF8(params);
        Log.i("url -->>>", "url -country->>>"+mUrl);

        JSONObject cachedResponse = getCachedJsonObject(mUrl);

        // Use the cached response only when offline
        if (cachedResponse == null || NetworkUtils.isConnectingToInternet(this)) {
            XLogic.getCountry(new ResponseListener(){
                @Override
                public void onResponse(JSONObject json) {
                    super.onResponse(json);

                    Log.i("respo -->>>", "url -country->>>"+json);
                    parseCountries(json);
                }

                @Override
                public void onErrorResponse(VolleyError e) {
                    super.onErrorResponse(e);
                }
            },params);
        }else {
            parseCountries(cachedResponse);
        }

    }

    /**
     * Countries are stored only for status 1 with message 6; insertCountry failures are caught
     * inside, while missing keys end up in the JSONException catch.
     */
    private void parseCountries(JSONObject response){
        try {
            if (response.getInt("status") == 1) {
                if (response.getInt("message") == 6) {
                    try {
                        dbCountry.insertCountry(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else if (response.getInt("status") == 0 && response.getInt("message") != 1) {
                response.getInt("message");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up the Volley cache entry stored under the URL, decodes its bytes as UTF-8 and parses
     * them as JSON. Returns null when there is no entry or the bytes are not valid JSON; an
     * entry's expiry is not checked, so stale data can be returned.
     */
    private JSONObject getCachedJsonObject(String url) {

        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(url);
        if (entry != null) {
            try {
                String data = new String(entry.data, "UTF-8");
                return new JSONObject(data);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            invalidateVollyCache(url);
        }
        return null;
    }

    private void invalidateVollyCache(String mUrl) {
        // With fullExpire set to true, Volley marks the entry both soft- and hard-expired, so it
        // will not be served again without a refetch.
        AppController.getInstance().getRequestQueue().getCache().invalidate(mUrl, true);
    }

    /**
     * Always sends a last modified date of "1" and the selected_expo_id event, not the appEventIds
     * list. A successful reply is handed whole to dbModelNotif.insert, while failures are only
     * logged.
     */
    private void getNotif() {

        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);

        String lastMDate = "1";
        String mUrl = "";
        // Guest users are identified by the device id instead of a user id
        if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
            mUrl = "https://events.example/api/user.php?operation=getPushNotification&user_id=" + mStore.get("end_user_id", "") + "&event_id=" + mStore.get("selected_expo_id", "") +
                    "&last_modified_date=" + lastMDate + "&user_type=" + mStore.get("user_type", "") + "&timeZone=" + Utils.gettimezone();

        }else {

            mUrl = "https://events.example/api/user.php?operation=getPushNotification&user_id=" + DeviceUtils.getDeviceId(mContext) + "&event_id=" + mStore.get("selected_expo_id", "") +
                    "&last_modified_date=" + lastMDate + "&user_type=" + mStore.get("user_type", "") + "&timeZone=" + Utils.gettimezone();
        }


        Log.i("url noti", "load getNotif-->" + mUrl);

        if (isnet) {
            Utils.clearVollyCache();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    mUrl, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("resp--noti>  ",  "load getNotif-->"+response);
                            try {
                                int status = response.getInt("status");
                                int message = response.getInt("message");

                                if (status == 1) {
                                    if (message == 6) {
                                        try {
                                            dbModelNotif.insert(response);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.d("get notifi", "load-->" + error);

                }
            });
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
            AppController.getInstance().addTorequestQueue(jsonObjReq,
                    "Expo");
        }

    }

    /**
     * Always asks for banners with a last modified date of "1" and hands a status 1 / message 6
     * reply, with the context, to dbAds.insertInitial; failures are only logged.
     */
    private void getAds(){

        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);

        String lastMDate = "1";
        String mUrl = "";
        mUrl = "https://events.example/api/user.php?operation=getAdsBanner&last_modified_date="+lastMDate;

        Log.i("url Ads", "load getAds-->" + mUrl);

        if (isnet) {
            Utils.clearVollyCache();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    mUrl, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("resp--ads>  ",  "load getAds-->"+response);
                            try {
                                int status = response.getInt("status");
                                int message = response.getInt("message");

                                if (status == 1) {
                                    if (message == 6) {
                                        try {
                                            dbAds.insertInitial(response , mContext);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.d("getaddbanner ", "load-->" + error);

                }
            });
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
            AppController.getInstance().addTorequestQueue(jsonObjReq,
                    "Expo");

        }
    }

    /**
     * Inner class, so it uses the enclosing service's dbFloorPlan to record paths. count holds the
     * number of bytes returned by the latest read.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        int count;
        JSONObject jObj;

        DownloadFileFromURL(JSONObject jObject){
            this.jObj = jObject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("@@@@@@", "@@@Floor plan Downloading start");
        }

        /**
         * Downloads every floor plan document in a background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {
            try {
                JSONArray jobjArray = jObj.getJSONArray("data");


                if (jobjArray.length() > 0) {

                    for (int index = 0; index < jobjArray.length(); index++) {

                        JSONObject objectjson = jobjArray.getJSONObject(index);
                        String floorPlanId = objectjson.getString("floor_plan_id");
                        String eventId = objectjson.getString("event_id");
                        String documentType = objectjson.getString("document_type");
                        String documentUrl = objectjson.getString("document_url");

                        String[] urlParts = documentUrl.split("/");
                        String finalFileNm = urlParts[(urlParts.length - 1)];


                        InputStream input = null;
                        OutputStream output = null;
                        try {
                            // Resolving "." under FLOOR_DIR gives FLOOR_DIR itself once
                            // canonicalized, which serves as the root that both checks below
                            // compare against.
                            File baseDir = new File(FileUtils.FLOOR_DIR, ".");
                            File newFile = new File(FileUtils.FLOOR_DIR, "event" + eventId);
                            String dir = FileUtils.FLOOR_DIR + "/event" + eventId + "/";
                            String path = dir + finalFileNm;
                            // Both the event folder and the file must sit strictly below their
                            // parents. With event id "5" and file "plan.pdf" the path is
                            // FLOOR_DIR/event5/plan.pdf and passes; an empty file name makes path
                            // equal the folder itself, which fails the second check, so that entry
                            // is skipped.
                            if (!isInsideDir(baseDir, newFile) || !isInsideDir(newFile, new File(path))) {
                                Log.e("Floor plan", "Invalid floor plan path for " + floorPlanId);
                                continue;
                            }

                            URL url = new URL(documentUrl);
                            url.openConnection().connect();

                            // input stream to read file - with 10k buffer
                            input = new BufferedInputStream(url.openStream(), 10 * 1024);

                            // The event folder is created only after the download stream opened,
                            // so a failed connection leaves no new folder.
                            if (!newFile.exists()) {
                                newFile.mkdirs();
                            }
                            Log.i("Floor plan", "@@@floor plan file name 22==>" + finalFileNm);
                            Log.i("Floor plan", "@@@floor plan url 22==>" + documentUrl);
                            Log.i("Floor plan", "@@@floor plan extention 22==>" + documentType);
                            Log.i("===================>",
                                    "selected stored path +++ " + path.toString());
                            // Output stream to write file
                            output = new FileOutputStream(path);

                            // Copies the stream in chunks of up to 4096 bytes until read returns
                            // -1 at end of stream.
                            byte data[] = new byte[4096];

                            while ((count = input.read(data)) != -1) {
                                // writing data to file
                                output.write(data, 0, count);
                            }

                            output.flush();
                            // flushing output
                            output.close();
                            // closing streams
                            input.close();

                            // The local path is recorded only after the whole file was copied, so
                            // a failed download leaves the stored path unchanged.
                            dbFloorPlan.updateLocalPath(eventId, floorPlanId, path);


                        } catch (IOException e) {
                            Log.e("e.message1", "" + e.getMessage());
                            Log.e("e.message3", "" + e.getCause());
                            Log.e("ERRRR1 ", " Connection failure");
                            e.printStackTrace();
                        } finally {
                            // Closing again in finally covers the paths where an exception skipped
                            // the closes above.
                            try { if (output != null) output.close(); } catch (IOException ignored) { }
                            try { if (input != null) input.close(); } catch (IOException ignored) { }
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Canonical paths resolve "." and ".." segments and symbolic links before comparing.
         * Requiring the base plus a separator as prefix means the base itself does not count as
         * inside, and "/data/floor2/x" is not inside "/data/floor" because it lacks the
         * "/data/floor/" prefix.
         */
        private boolean isInsideDir(File base, File file) throws IOException {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            Log.i("@@@@@@", "@@@Floor plan Download complete");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("********GetAppData ", "GetAppData : Service destroyed");
    }
}
