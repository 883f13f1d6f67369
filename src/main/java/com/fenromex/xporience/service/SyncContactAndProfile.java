/*
 * On each start command, if the device is online, the service starts three network jobs. The first
 * fetches the user's contacts for the first stored event id and rebuilds the local contact table,
 * adding new mobile numbers to the phone book. The second makes sure a GCM registration id exists
 * and reports it to the server. The third fetches the user's profile and copies its fields into
 * LocalStorage. onCreate must run first, because it builds the ContactModel, the LocalStorage and
 * the event id list that every request reads, and the profile parse rewrites stored ids that later
 * runs send.
 */
package com.fenromex.xporience.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gcm.GCMRegistrar;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ContactModel;
import com.fenromex.xporience.entities.ContactEntity;
import com.fenromex.xporience.net.GetRequest;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.ui.XPLogin;
import com.fenromex.xporience.utils.ContactUtils;
import com.fenromex.xporience.utils.CryptUtils;
import com.fenromex.xporience.utils.DeviceUtils;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Utils;
import com.fenromex.xporience.utils.WakeLocker;
import com.fenromex.xporience.utils.XPLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Service syncs contacts and profile data and registers the device with GCM
 */
public class SyncContactAndProfile extends Service {
    /**
     * Set to the service itself when the object is constructed. It is the Context handed to the
     * contact model, the storage and the network checks.
     */
    private Context mContext = this;
    public String TAG = SyncContactAndProfile.class.getSimpleName();
    private ContactModel mContactModel;
    public LocalStorage mStore;
    Intent intent;
    /**
     * Holds the GCM registration id. It starts empty, and registerDeviceToGCM sends it to the
     * server only once it is non-empty.
     */
    private String regId = "";
    /**
     * Built in onCreate from the stored app_event_id string. Element 0 is the event_id sent with
     * both the contact and the profile request.
     */
    ArrayList<String> appEventIds;

    /**
     * Used both as the action of the intent built in onCreate and as the key of its one extra.
     */
    public static final String BROADCAST_ACTION = "com.xporirnce.client.service.sync_contact_profile";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service runs only through start
        // commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContactModel = new ContactModel(mContext);
        intent = new Intent(BROADCAST_ACTION);

        intent.putExtra(BROADCAST_ACTION, "sync_contact_profile");
        mStore = new LocalStorage(mContext);
        Log.i("*****************", "SyncContactAndProfile onCreate");

        // The stored value is parsed like a list's printed form. For example "[12, 15]" loses its
        // brackets to become "12, 15" and then splits into "12" and " 15". Only the first item is
        // read, so the leading space on later items never reaches a request.
        String savedList = mStore.get("app_event_id", "");              // get event_id from local Storage

        savedList = savedList.replace("[", "");
        System.out.println(savedList);

        savedList = savedList.replace("]", "");
        System.out.println(savedList);

        // An empty stored value still yields a one-element list holding "", so appEventIds.get(0) never
        // throws. In that case the requests send an empty event_id. Only the first element is ever
        // used.
        appEventIds = new ArrayList<String>(Arrays.asList(savedList.split(",")));

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Log.i("*****************", "SyncContactAndProfile onStartCommand");

            // When offline nothing is requested. With START_NOT_STICKY the system won't restart a
            // killed service, so a skipped sync waits for the next explicit start.
            if (NetworkUtils.isConnectingToInternet(mContext)) {
                syncContacts();
                // If GCMRegistrar's device or manifest check throws inside this call, the
                // exception lands in the catch below and checkProfileUpdates is skipped for this
                // start.
                checkIsGCMRegistered();
                checkProfileUpdates();
            }
        } catch (Exception e) {
            Log.e("e.message1",""+e.getMessage());
            Log.e("e.message3",""+e.getCause());
            Log.e("ERRRR1 ", " Connection failure");
            e.printStackTrace();
        }
        return START_NOT_STICKY;
    }

    private void syncContacts() {
        Map<String, String> mRequestParams = new HashMap<String, String>();
        mRequestParams.put("user_id", "" + mStore.get("end_user_id", ""));
        mRequestParams.put("event_id", "" + appEventIds.get(0));

        XPLog.d(mRequestParams.toString());
        Utils.clearVollyCache();

        // The error callback only defers to the base listener, so a failed request leaves the
        // local contact table as it was.
        ResponseListener mListener = new ResponseListener() {

            @Override
            public void onResponse(JSONObject json) {
                super.onResponse(json);

                XPLog.d(json.toString());
                Log.i("contact respo-->", "contact respo-123->" + json.toString());

                parseContactResponse(json);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        };

        XLogic.getContact(mListener, mRequestParams);
    }

    /**
     * Only status 1 together with message 6 counts as success. Any other pair leaves the local
     * table alone. Any JSON error, such as a missing key, is caught and printed.
     */
    private void parseContactResponse(JSONObject mObj) {

        try {
            // status = 1 & message = 6 , success

            if (mObj.getInt("status") == 1 && mObj.getInt("message") == 6) {

                JSONArray data = mObj.getJSONArray("data");

                // All local rows are deleted before the loop. The table therefore mirrors the
                // server list, but if an entry is missing a key, the loop stops there and only the
                // entries before it stay stored.
                mContactModel.removeAllRecords();
                for (int i = 0; i < data.length(); i++) {

                    JSONObject c = data.getJSONObject(i);

                    ContactEntity mContactEntity = new ContactEntity();

                    mContactEntity.setId(c.getString("contacted_user_id"));
                    // The first and last names are joined with one space, so "Ana" and "Ruiz" give
                    // "Ana Ruiz".
                    mContactEntity.setName(c.getString("first_name") + " " + c.getString("last_name"));

                    mContactEntity.setEmail(c.getString("email_id"));
                    // An empty mobile_number yields an empty MobNumber, which also keeps the entry
                    // out of the phone book below. Otherwise the extension and the number are
                    // joined with a space: "44" and "5550100" give "44 5550100".
                    if (c.getString("mobile_number") != null && c.getString("mobile_number").length() > 0) {
                        mContactEntity.setMobNumber(c.getString("mobile_extention") + " " + c.getString("mobile_number"));
                    } else {
                        mContactEntity.setMobNumber("");
                    }
                    mContactEntity.setCompany(c.getString("company_name"));
                    mContactEntity.setDesignation(c.getString("designation"));
                    mContactEntity.setBusinessEmail(c.getString("business_email_id"));
                    // Unlike the mobile number, the landline parts are always joined, so two empty
                    // parts still store a single space.
                    mContactEntity.setLandNumber(c.getString("landline_ext") + " " + c.getString("landline_number"));
                    mContactEntity.setCountry(c.getString("country_name"));
                    mContactEntity.setState(c.getString("state_name"));
                    mContactEntity.setCity(c.getString("city_name"));
                    mContactEntity.setIndustry("");
                    mContactEntity.setContactType(c.getString("contact_type"));
                    // Rows written here are flagged as not deleted and already synced, since they
                    // come straight from the server.
                    mContactEntity.setIsDeleted("no");
                    mContactEntity.setIsSynced("yes");
                    mContactEntity.setProfilePic(c.getString("photo_url"));

                    mContactModel.insert(mContactEntity);

                    // if contact does not exist add to phone contact
                    if (!(mContactEntity.getMobNumber().length() == 0)) {
                        if (!(ContactUtils.contactExists(this, mContactEntity.getMobNumber()))) {

                            // Contact type "2" is stored in the phone book under its company name.
                            // Every other type uses the person's name.
                            if (mContactEntity.getContactType().equalsIgnoreCase("2")) {
                                ContactUtils.insertContact(getContentResolver(), mContactEntity.getCompany(), "" + mContactEntity.getMobNumber(), "" + mContactEntity.getEmail());
                            } else {
                                ContactUtils.insertContact(getContentResolver(), mContactEntity.getName(), "" + mContactEntity.getMobNumber(), "" + mContactEntity.getEmail());
                            }
                        }
                    }

                }
            }   // end status = 1

            int status = mObj.getInt("status");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Registration is attempted only when the gcm_regid preference is empty. Any stored value
     * counts as already registered.
     */
    private void checkIsGCMRegistered() {
        SharedPreferences prefs = getSharedPreferences("com.fenromex.xporience.app_preferences", Context.MODE_PRIVATE);
        String androidGcmRegId = prefs.getString("gcm_regid", "");

        if (androidGcmRegId.equals("")) {
            registerDeviceToGCM();
        } else {
            Log.i("====> is device registered with server==> ", "Device is registerd with server");
        }
    }

    private void registerDeviceToGCM() {
        if (Utils.checkeInternetConnection(this)) {

            // These GCMRegistrar checks throw when the device can't run GCM or the manifest lacks
            // the needed entries, which ends this method early.
            GCMRegistrar.checkDevice(this);
            GCMRegistrar.checkManifest(this);
            // The receiver is registered each time this branch runs. onDestroy unregisters it.
            registerReceiver(mHandleMessageReceiver, new IntentFilter("com.fenromex.xporience.DISPLAY_MESSAGE"));

            // If the device is already registered, the id is read at once. Otherwise register()
            // starts registration in the background and regId stays empty, so nothing is sent in
            // this run.
            if (GCMRegistrar.isRegistered(this)) {
                Log.i("GCMRegistrar.isRegistered", " GCMRegistrar.isRegistered=====>" + GCMRegistrar.isRegistered(this));
                regId = GCMRegistrar.getRegistrationId(this);
                Log.i("regId", "regId=====>" + regId);
            } else {
                Log.i("GCMRegistrar.isRegistered", " GCMRegistrar.isRegistered=====>" + GCMRegistrar.isRegistered(this));
                GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
            }
            // This re-reads the same id that was just fetched when the server flag is also set, so
            // it doesn't change what is sent.
            if (!regId.equals("") && GCMRegistrar.isRegisteredOnServer(this)) {
                regId = GCMRegistrar.getRegistrationId(this);
                Log.i("regId Already registered with GCM ", "regId=====>" + regId);
            }
            Log.i("regId", "regId while storing in shared preferences=====>" + regId);
            if (regId.length() > 0) {
                sendRegIdToServer(regId);
            }
        }
    }

    /**
     * Clears the stored preferences and the database, then opens the login screen. NEW_TASK is
     * needed to start an activity from a service context, and CLEAR_TASK drops the existing back
     * stack so the user can't go back into the app.
     */
    public void logout() {
        mStore.clearAll(mContext);
        mStore.cleadAllFromDB(mContext);

        Intent i = new Intent(mContext, XPLogin.class);
        // Add new Flag to start new Activity
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(i);

    }

    /*---------------------------------------------
            Register to GCM sever , Broadcast Receiver
    ---------------------------------------------*/
    private final BroadcastReceiver mHandleMessageReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    WakeLocker.acquire(getApplicationContext());
                    WakeLocker.release();
                }
            };

    /**
     * Sends the registration id as a GET query together with the user id. The securityKey is the
     * MD5 of a fixed prefix joined with this device's id, so it is the same on every call from one
     * device.
     */
    private void sendRegIdToServer(String gcmRegId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("operation", "registerGCMId");
        params.put("end_user_id", "" + mStore.get("end_user_id", ""));
        params.put("gcm_regid", "" + gcmRegId);
        String securityKey = CryptUtils.md5("YOUR_SECURITY_KEY_SALT" + DeviceUtils.getDeviceId(getApplicationContext()));
        params.put("securityKey", "" + securityKey);

        // The parameters are URL-encoded and appended as the query string of the user endpoint.
        String mUrl = "https://api.events.example/XPAPI/user.php?" + GetRequest.urlEncodeUTF8(params);
        Log.i("", "get sendRegIdToServer dashboard -url-->> ");

        Utils.clearVollyCache();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                mUrl, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.i("resp", "sync sendRegIdToServer --->> " + response);

                try {
                    int status = response.getInt("status");
                    int message = response.getInt("message");

                    // Only status 1 with message 6 marks the device as registered on the server.
                    // Other replies, and replies missing either key, leave that flag unchanged.
                    if (status == 1 && message == 6) {

                        try {
                            GCMRegistrar.setRegisteredOnServer(SyncContactAndProfile.this, true);

                            Log.i("", "sendRegIdToServer Dashboard--->> ");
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
                Log.d("onErrorResponse", "load sendRegIdToServer dashboard-->" + error);
            }
        });
        // The timeout comes from Globals.timeOutLimit, while the retry count and backoff
        // multiplier are Volley's defaults.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                Globals.timeOutLimit,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        /* Add your Requests to the request queue */
        AppController.getInstance().addTorequestQueue(
                jsonObjReq, "GCM_REG_ID");
    }

    /**
     * The event, user and user type values are read at call time. A profile reply that rewrites
     * them only affects requests built later.
     */
    private void checkProfileUpdates() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("event_id", "" + appEventIds.get(0));
        params.put("user_id", "" + mStore.get("end_user_id", ""));
        params.put("user_type", "" + mStore.get("user_type", ""));
        Utils.clearVollyCache();

        ResponseListener mListener = new ResponseListener() {

            @Override
            public void onResponse(JSONObject json) {
                super.onResponse(json);
                Log.i("@@@@@@@@@@@@", "chk checkProfileUpdates" + "====>" + json.toString());
                parseProfResponse(json);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        };

        XLogic.getProfile(mListener, params);
    } // end profile data request


    /**
     * On status 1 with message 6, every field of data is copied into LocalStorage, often under a
     * different key: first_name goes to end_user_name, and mobile_extention to mobile_ext. A
     * missing key throws at that field, so the fields before it stay written and those after it
     * are skipped.
     */
    private void parseProfResponse(JSONObject mObj) {
        try {
            if (mObj.getInt("status") == 1) {
                if (mObj.getInt("message") == 6) {

                    JSONObject mJsonUser = mObj.getJSONObject("data");

                    mStore.set("qr_code", "" + mJsonUser.getString("qr_code"));
                    mStore.set("photo_url", "" + mJsonUser.getString("photo_url"));

                    mStore.set("end_user_gender", "" + mJsonUser.getString("gender"));
                    mStore.set("end_user_dob", "" + mJsonUser.getString("date_of_birth"));
                    mStore.set("end_user_marital_status", "" + mJsonUser.getString("marital_status"));
                    mStore.set("end_user_business_email", "" + mJsonUser.getString("business_email_id"));

                    mStore.set("address1", "" + mJsonUser.getString("address1"));
                    mStore.set("address2", "" + mJsonUser.getString("address2"));
                    mStore.set("po_box", "" + mJsonUser.getString("po_box"));
                    mStore.set("zip_code", "" + mJsonUser.getString("zip_code"));
                    mStore.set("fax_number", "" + mJsonUser.getString("fax_number"));

                    mStore.set("end_user_landline_ext", "" + mJsonUser.getString("landline_ext"));
                    mStore.set("end_user_landline_number", "" + mJsonUser.getString("landline_number"));
                    mStore.set("end_user_mobile", "" + mJsonUser.getString("mobile_number"));
                    mStore.set("mobile_ext", "" + mJsonUser.getString("mobile_extention"));

                    mStore.set("website_add", "" + mJsonUser.getString("website_add"));
                    mStore.set("end_user_company_name", "" + mJsonUser.getString("company_name"));
                    mStore.set("end_user_work_exp", "" + mJsonUser.getString("work_experience"));
                    mStore.set("end_user_designation", "" + mJsonUser.getString("designation"));
                    mStore.set("user_other_city", "" + mJsonUser.getString("other_city"));

                    mStore.set("badgeprint_name", "" + mJsonUser.getString("badgeprint_name"));
                    // This overwrites the end_user_id and user_type that the contact, GCM and
                    // profile requests of later runs send.
                    mStore.set("end_user_id", "" + mJsonUser.getString("user_id"));
                    mStore.set("user_type", "" + mJsonUser.getString("user_type"));
                    mStore.set("end_user_name", "" + mJsonUser.getString("first_name"));
                    mStore.set("last_name", "" + mJsonUser.getString("last_name"));
                    mStore.set("end_user_login_mail", "" + mJsonUser.getString("email_id"));
                    mStore.set("end_user_title", "" + mJsonUser.getString("title"));
                    mStore.set("end_user_country", "" + mJsonUser.getString("country_name"));
                    mStore.set("state_name", "" + mJsonUser.getString("state_name"));
                    mStore.set("end_user_city", "" + mJsonUser.getString("city_name"));
                    mStore.set("end_user_industry_name", "" + mJsonUser.getString("industry_name"));

                }
            } else if (mObj.getInt("status") == 0) {
                if (mObj.getInt("message") == 1) {
                    Log.i("", getResources().getString(R.string.something_wrong));
                } else if (mObj.getInt("message") == 2) {

                } else if (mObj.getInt("message") == 3) {
                    Log.i("Error", "Invalid Username or Password");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }   // end parse profile response

    @Override
    public void onDestroy() {
        // If the receiver was never registered, unregisterReceiver throws. The catch absorbs that,
        // but GCMRegistrar.onDestroy in the same try is then skipped.
        Log.i("*****************", "ExpoService Destroy");
        try {
            unregisterReceiver(mHandleMessageReceiver);     // unregister notificaton receiver
            GCMRegistrar.onDestroy(this);
        } catch (Exception e) {
            Log.e("UnRegister Receiver Error", "> " + e.getMessage());
        }
        super.onDestroy();
    }
}
