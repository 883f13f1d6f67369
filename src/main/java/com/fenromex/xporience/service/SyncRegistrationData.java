/*
 * Pushes data that was saved on the device while offline to the event server, using Volley
 * requests, and then tells the rest of the app through a broadcast. Each start runs
 * onStartCommand, which checks for a stored user id and a network connection and then branches on
 * the stored user type. Type "2" posts every unsynced registration row through registerUser. Type
 * "7" sends each event's stored check-ins as one bracketed badge list through checkInUser. Every
 * parsed registration response chains into syncLeadsData and getMyLeadsList; a leads reply with
 * message 6 is stored and ends in syncComplete, which broadcasts using the action string that
 * onStartCommand saved in a field.
 */
package com.fenromex.xporience.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.db.ModelEventCheckIn;
import com.fenromex.xporience.db.ModelRegister;
import com.fenromex.xporience.entities.RegisterData;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service that sends pending registration and check-in data to the server.
 */
public class SyncRegistrationData extends Service {

    /**
     * Source of the unsynced registration rows, and the target for their sync results, failure
     * counts and the fetched leads.
     */
    private ModelRegister dbRegister;
    /**
     * Holds stored check-ins, which are read per event and user and deleted by badge once the
     * server answers message 6.
     */
    public ModelEventCheckIn dbEventCheckIn;

    /**
     * Key-value store read for end_user_id, user_type, app_event_id and selected_expo_id, often
     * again inside callbacks, so the values current at response time are used.
     */
    public LocalStorage mStore;
    /**
     * Keeps the last count computed by an error callback; the per-row values themselves live in
     * failureCounts.
     */
    private int failureCount=0;
    /**
     * Lives in memory only for as long as this service instance, so counts start again from
     * nothing whenever the service is created anew.
     */
    private final HashMap<String, Integer> failureCounts = new HashMap<String, Integer>();

    /**
     * The service is itself the Context given to the storage, database and connectivity helpers.
     */
    private Context mContext=this;

    /**
     * Set on every start and read later by syncComplete, so a newer start replaces the value
     * before responses queued by an earlier start broadcast.
     */
    String action= "";
    /**
     * Android calls onCreate before the first onStartCommand, so the helpers exist before any sync
     * begins; until then these fields are null.
     */
    @Override
    public void onCreate() {

        mStore=new LocalStorage(mContext);
        dbRegister=new ModelRegister(mContext);
        dbEventCheckIn=new ModelEventCheckIn(mContext);
        super.onCreate();
    }

    /**
     * Returning null means clients can only start this service, never bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) { return null; }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {

            Log.i("************** Service called "," : Service called reg" );
             // A missing extras bundle throws a NullPointerException here, which the outer catch
             // absorbs, so that start syncs nothing.
             action= intent.getExtras().getString("action");


            Intent actionIntent = new Intent(action);
            actionIntent.putExtra(action, action);


            // The default "0" makes a missing key fail this check, and an empty or "0" id fails it
            // too; for example a stored "15" passes and "0" does not.
            if (mStore.get("end_user_id", "0")!=null &&
                    !mStore.get("end_user_id","0").equals("")&&
                    !mStore.get("end_user_id", "0").equals("0")) {

                Log.i("Constants.exhibitor_tab_user_id-->",""+mStore.get("end_user_id", ""));
                // Connectivity is checked once here; registerUser checks again for each row, but
                // checkInUser relies on this single check.
                if (Utils.checkeInternetConnection(mContext)) {

                    // With the default "0" only the "Session out" log runs; only "2" and "7" do
                    // any work, and any other type falls through silently.
                    String userType=mStore.get("user_type","0");
                    if (!userType.equals("0")) {

                        if(userType.equals("2")) {

                            // Each registerUser call only queues a request and returns, so this
                            // loop queues all rows before any response is delivered, and each row
                            // gets its own callbacks.
                            ArrayList<RegisterData> regData = dbRegister.getUnSyncedData();
                            if (regData.size() > 0) {

                                Log.i("about to sync===>","sync-->>registartion"+regData.size());
                                for (int indexReg = 0; indexReg < regData.size(); indexReg++) {
                                    Log.i("@@@@@@@@@@@@@@@@@@@@@","sync-->>registartion index "+regData.get(indexReg).getBadgeId());
                                    registerUser(regData.get(indexReg));
                                }

                                Log.i("!!!!!!!!!!!!!!!!!! ","registration--->>>in the Registration sync data...... " );

                            } else {
                                Log.i("sync===>","sync-->>registartion    NO DATA FOR SYNC ");

                            }
                        }else if(userType.equals("7")){

                            // The stored ids look like a bracketed list: "[12,15]" becomes "12,15"
                            // once both brackets are removed, and then the ids "12" and "15". A
                            // space after a comma stays part of the next id, and an empty stored
                            // value still yields one empty id, because splitting "" on a comma
                            // gives [""].
                            String appEventIds = mStore.get("app_event_id", "");

                            String noOpenBracket = appEventIds.replace("[", "");
                            System.out.println(noOpenBracket);

                            String noCloseBracket = noOpenBracket.replace("]", "");
                            System.out.println(noCloseBracket);

                            ArrayList<String> eventIds = new ArrayList<String>(Arrays.asList(noCloseBracket.split(",")));

                            for(int index=0;index<eventIds.size();index++) {
                                Log.i("===========>>>>> ", "sync-->>myList.get(index) " + eventIds.get(index));
                                /*get total check in records*/
                                ArrayList<Map<String, String>> aChkInList = dbEventCheckIn.getAllChkInData(eventIds.get(index), mStore.get("end_user_id", ""));

                                if (aChkInList.size() > 0) {
                                    ArrayList<String> alistBadgeNo = new ArrayList<>();
                                    ArrayList<String> alistScanStatus = new ArrayList<>();



                                    // Badge numbers and scan flags are collected in the same pass,
                                    // so position i in both lists belongs to the same check-in.
                                    for (int chkIndex = 0; chkIndex < aChkInList.size(); chkIndex++) {
                                        alistBadgeNo.add(aChkInList.get(chkIndex).get("badge_number"));
                                        alistScanStatus.add(aChkInList.get(chkIndex).get("scan_manual"));
                                    }

                                    String badgeNumbers[] = alistBadgeNo.toArray(new String[alistBadgeNo.size()]);

                                    String scanStatuses[] = alistScanStatus.toArray(new String[alistScanStatus.size()]);

                                    // Joins the values into a bracketed list; for example badges
                                    // "101" and "102" become "[101,102]", and scan flags "1" and
                                    // "0" become "[1,0]".
                                    StringBuilder sb_arrBadge = new StringBuilder(128);

                                    // Because aChkInList is non-empty at this point, both arrays
                                    // have at least one element and the brackets are always added.
                                    if (badgeNumbers != null && badgeNumbers.length > 0) {
                                        for (String value : badgeNumbers) {
                                            if (sb_arrBadge.length() > 0)
                                                sb_arrBadge.append(",");
                                            sb_arrBadge.append(value);
                                        }
                                        sb_arrBadge.insert(0, "[");
                                        sb_arrBadge.append("]");

                                        Log.i("===========>>>>> ", "sb_arrBadge========> " + sb_arrBadge);
                                    }

                                    StringBuilder sb_arrScanStatus = new StringBuilder(128);
                                    if (scanStatuses != null && scanStatuses.length > 0) {
                                        for (String value : scanStatuses) {
                                            if (sb_arrScanStatus.length() > 0)
                                                sb_arrScanStatus.append(",");
                                            sb_arrScanStatus.append(value);
                                        }
                                        sb_arrScanStatus.insert(0, "[");
                                        sb_arrScanStatus.append("]");

                                        Log.i("===========>>>>> ", "sb_arrScanStatus========> " + sb_arrScanStatus);
                                    }

                                    Log.i("lead status arrayRead??---", "id-->>" + sb_arrBadge.toString());
                                    Log.i("lead status arrayRead??---", "status-->>" + sb_arrScanStatus.toString());

                                    // Sends one request per event that carries all of its badges;
                                    // the fixed "0" and "" fill the forFamily and
                                    // familyMemberArray arguments, and the user type is read from
                                    // the store again.
                                    checkInUser(sb_arrBadge.toString(), eventIds.get(index), mStore.get("end_user_id", ""), sb_arrScanStatus.toString(), "0", "", mStore.get("user_type", ""));

                                }
                            }


                        }

                    }else{
                        Log.i("^^^^^^^^^^","Session out");
                    }

                }else {
                    Log.i("^^^^^^^^^^","No Internet Connection");
                }
            }

        } catch (Exception e) {
            // Any exception ends this start early without a retry; requests that were already
            // queued still run and deliver their callbacks.
            e.printStackTrace();
        }
        // START_NOT_STICKY tells Android not to recreate the service if it is killed, so the data
        // waits for the next explicit start.
        return START_NOT_STICKY;
    }

    /**
     * call the leads list
     *
     */

    private void syncLeadsData() {
        // Uses the newest stored leads modification date for this user, type and selected expo as
        // the cursor for the server's leads query.
        String lastModifiedDateMyLead;
        try {

            lastModifiedDateMyLead = dbRegister.getLastMDateMyLeads(mStore.get("end_user_id", ""), "",mStore.get("user_type",""),mStore.get("selected_expo_id",""));
            Log.i("db last_modified_date my lead===",""+lastModifiedDateMyLead);
            // An empty date sends the literal "1" instead. A null date makes equals throw, and the
            // catch below also sends "1", so a leads fetch is always attempted.
            if(!lastModifiedDateMyLead.equals("")){
                getMyLeadsList(lastModifiedDateMyLead);
            }else{
                getMyLeadsList("1");
            }

        } catch (Exception e) {
            e.printStackTrace();
            getMyLeadsList("1");
        }

    }



    /**
     * user registration for manufacture
     */

    private void registerUser(final  RegisterData data) {

        // Every registration row is posted to this single endpoint; the operation to run is chosen
        // by the "operation" form field.
        String url_regUser = "https://events.example/api/user.php";

        Log.i("-url-register user>  ", "sync-->>registartion" + url_regUser);

        // When offline, the row is skipped without being counted as a failure and stays unsynced
        // for a later start.
        if (Utils.checkeInternetConnection(mContext)) {

            // Volley sends the map from getParams as the form-encoded POST body; the response is
            // read as raw text and parsed here.
            StringRequest postRequest = new StringRequest(Request.Method.POST, url_regUser,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.d("Response  reg user ", "sync-->>registartion"+response);
                            try {

                                // A body that is not JSON, or that lacks an integer "message",
                                // throws into the catch below, and syncLeadsData is then skipped
                                // for this row.
                                JSONObject mJsonObject = new JSONObject(response);
                                int message = mJsonObject.getInt("message");

                                switch (message) {

                                    // On message 6 the row is marked with "1", together with the
                                    // badge number and exhibitor id that the server returns inside
                                    // the "data" object. The full response is then handed to
                                    // updateSyncedUserData.
                                    case 6: {

                                        if (mJsonObject.has("data")) {

                                            String badgeNo="";
                                            String exhibitorId="";
                                            JSONObject objectjson = mJsonObject.getJSONObject("data");

                                            if(objectjson.has("badge_number")){
                                                badgeNo=""+objectjson.getString("badge_number");

                                            }

                                            if(objectjson.has("exhibitor_id")){
                                                exhibitorId=""+objectjson.getString("exhibitor_id");

                                            }

                                            /*update db is_synced to 1*/
                                            dbRegister.updateIsSynced(exhibitorId,badgeNo,
                                                    data.getExpo_id(), data.getUser_type(),"1", data.get_id());

                                            dbRegister.updateSyncedUserData(mJsonObject, exhibitorId,
                                                    data.getExpo_id(), data.getUser_type(),"1", data.get_id(),badgeNo);

                                        }


                                        break;

                                    }
                                    // Message 2 changes nothing locally, but the leads fetch after
                                    // the switch still runs.
                                    case 2: {

                                        break;
                                    }
                                    // Messages 4, 9 and 10 are handled the same way: they read the
                                    // badge from a top-level "data" string and the top-level
                                    // exhibitor_id, then pass "0" where message 6 passes "1".
                                    case 4: {

                                        String badgeNo="";
                                        String exhibitorId="";
                                        if(mJsonObject.has("data")){
                                            badgeNo=""+mJsonObject.getString("data");

                                        }
                                        if(mJsonObject.has("exhibitor_id")){
                                            exhibitorId=""+mJsonObject.getString("exhibitor_id");

                                        }

                                        dbRegister.updateIsSynced(exhibitorId,badgeNo,
                                                data.getExpo_id(), data.getUser_type(),"0", data.get_id());
                                        break;
                                    }
                                    case 9:{
                                        String badgeNo="";
                                        String exhibitorId="";
                                        if(mJsonObject.has("data")){
                                            badgeNo=""+mJsonObject.getString("data");

                                        }
                                        if(mJsonObject.has("exhibitor_id")){
                                            exhibitorId=""+mJsonObject.getString("exhibitor_id");

                                        }

                                        dbRegister.updateIsSynced(exhibitorId,badgeNo,
                                                data.getExpo_id(), data.getUser_type(),"0", data.get_id());
                                        break;
                                    }

                                    case 10: {

                                        String badgeNo="";
                                        String exhibitorId="";

                                        if(mJsonObject.has("data")){
                                            badgeNo=""+mJsonObject.getString("data");

                                        }

                                        if(mJsonObject.has("exhibitor_id")){
                                            exhibitorId=""+mJsonObject.getString("exhibitor_id");

                                        }

                                        dbRegister.updateIsSynced(exhibitorId,badgeNo,
                                                data.getExpo_id(), data.getUser_type(),"0", data.get_id());
                                        break;
                                    }

                                    // Any other message leaves the row as it is, and the leads
                                    // fetch still follows.
                                    default:
                                        break;
                                }


                                // Runs after every parsed response, whatever the message, so
                                // syncing N rows starts N separate leads fetches.
                                syncLeadsData();

                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures, timeouts and error statuses from the server arrive here
                    // after the retry policy runs out; the row is not marked synced, so it is
                    // picked up again later.
                    Log.d("Error.Response", "sync-->>registartion"+error);
                    Log.d("onErrorResponse", "" + error);
                    // Each row keeps its own count, keyed by its id, so failures of one row do not
                    // change the count stored for another. The count goes 1, 2, 3 and returns to 0
                    // once 3 has been stored.
                    String rowKey = "" + data.get_id();
                    Integer previous = failureCounts.get(rowKey);
                    failureCount = (previous == null ? 0 : previous) + 1;
                    dbRegister.updateFailureCount(failureCount,data.get_id());
                    if (failureCount == 3) {
                        failureCount = 0;
                    }
                    failureCounts.put(rowKey, failureCount);
                }
            }
            ) {

                // Volley calls this when it builds the body. The operation, user type,
                // existing-user flag, user id and event id are always sent. Every other field is
                // sent only when ""+value is non-empty, and since a null value concatenates to
                // "null", null fields go out as that text.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    // Tells the server which operation this request runs.
                    params.put("operation", "generateLeads");
                    params.put("userType", "" + data.getUser_type());
                    params.put("existing_user", "" + data.getExisting_user());
                    params.put("user_id", "" + data.getExhibitor_tab_user_id());
                    params.put("event_id", "" + data.getExpo_id());

                    // Each optional field below is skipped only when its value is exactly the
                    // empty string.
                    if (!("" + data.getEmail_id()).equals("")) {
                        params.put("email_id", "" + data.getEmail_id());
                    }
                    if (!("" + data.getGender()).equals("")) {

                        params.put("gender", "" + data.getGender());
                    }
                    if (!("" + data.getDate_of_birth()).equals("")) {

                        params.put("date_of_birth", "" + data.getDate_of_birth());
                    }
                    if (!("" + data.getMarital_status()).equals("")) {

                        params.put("marital_status", "" + data.getMarital_status());
                    }

                    if (!("" + data.getBusiness_email_id()).equals("")) {
                        params.put("business_email_id", "" + data.getBusiness_email_id());
                    }
                    if (!("" + data.getMobile_number()).equals("")) {
                        params.put("mobile_number", "" + data.getMobile_number());
                    }

                    if (!("" + data.getLandline_number()).equals("")) {
                        params.put("landline_number", "" + data.getLandline_number());
                    }

                    if (!("" + data.getLandline_ext()).equals("")) {
                        params.put("landline_ext", "" + data.getLandline_ext());
                    }

                    if (!("" + data.getCompany_name()).equals("")) {
                        params.put("company_name", "" + data.getCompany_name());
                    }

                    if (!("" + data.getDesignation()).equals("")) {
                        params.put("designation", "" + data.getDesignation());
                    }

                    if (!("" + data.getCountry_id()).equals("")) {
                        params.put("country_id", "" + data.getCountry_id());
                    }

                    if (!("" + data.getCity_id()).equals("")) {

                        params.put("city_id", "" + data.getCity_id());
                    }

                    if (!("" + data.getIndustry_id()).equals("")) {

                        params.put("industry_id", "" + data.getIndustry_id());
                    }

                    if (!("" + data.getCity_id()).equals("")) {

                        params.put("city_id", "" + data.getCity_id());
                    }

                    if (!("" + data.getWork_experience()).equals("")) {

                        params.put("work_experience", "" + data.getWork_experience());
                    }

                    if (!("" + data.getLead_type()).equals("")) {

                        params.put("lead_type", "" + data.getLead_type());
                    }


                    if (!("" + data.getInterested_products()).equals("")) {

                        params.put("interested_products", "" +data.getInterested_products());
                    }

                    if (!("" + data.getPrimary_interest()).equals("")) {

                        params.put("primary_interest", "" +data.getPrimary_interest());
                    }

                    if (!("" + data.getNext_action_type()).equals("")) {

                        params.put("next_action_type", "" + data.getNext_action_type());
                    }

                    if (!("" + data.getSales_cycle()).equals("")) {

                        params.put("sales_cycle", "" + data.getSales_cycle());
                    }



                    if (!("" + data.getComment()).equals("")) {
                        params.put("comment", "" + data.getComment());
                    }

                    if (!("" + data.getAudio_note()).equals("")) {
                        params.put("audio_note", "" + data.getAudio_note());
                    }
                    if (!("" + data.getAudio_note_extension()).equals("")) {
                        params.put("audio_note_extension", "" + data.getAudio_note_extension());
                    }
                    if (!("" + data.getPhoto_Url()).equals("")) {

                        params.put("photo_url", "" +data.getPhoto_Url());
                    }
                    if (!("" + data.getPhoto_Extension()).equals("")) {

                        params.put("photo_extention", "" + data.getPhoto_Extension());
                    }

                    if (!("" + data.getUser_files_1()).equals("")) {

                        params.put("user_files_1", "" + data.getUser_files_1());
                    }

                    if (!("" + data.getUser_files_2()).equals("")) {

                        params.put("user_files_2", "" + data.getUser_files_2());
                    }

                    if (!("" + data.getUser_files_3()).equals("")) {

                        params.put("user_files_3", "" + data.getUser_files_3());
                    }

                    if (!("" + data.getUser_file_extensions()).equals("")) {

                        params.put("user_file_extensions", "" + data.getUser_file_extensions());
                    }

                    // Sent only when the row already has a badge id; message 6 responses then
                    // supply the badge number that is stored back.
                    if (!("" + data.getBadgeId()).equals("")) {
                        params.put("badge_number", "" + data.getBadgeId());
                    }

                    if (!("" + data.getLeadsAddedAfter()).equals("")) {
                        params.put("leads_added_after", "" + data.getLeadsAddedAfter());
                    }

                    // lead_sync_date ends up in one of three forms. A numeric lead time is sent as
                    // a formatted date. A non-numeric one, such as "abc", throws
                    // NumberFormatException and the current time in whole seconds is sent. An
                    // empty one also sends the current time in seconds.
                    if (!("" + data.getLeadDateTime()).equals("")) {
                        try{
                            // A numeric lead time is read as seconds since the epoch, e.g.
                            // "1700000000" becomes 1700000000000 ms. It is then sent formatted in
                            // the device time zone, with hours printed from 00 to 23.
                            long unixSeconds = Long.parseLong(data.getLeadDateTime());

                            // convert seconds to milliseconds
                            Date date = new Date(unixSeconds*1000L);

                            // format of the date
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
                            String formattedDate = sdf.format(date);
                            System.out.println(formattedDate);
                            params.put("lead_sync_date",""+formattedDate);

                        }catch (NumberFormatException e){
                            e.printStackTrace();
                            // Starts at 0, so if parsing fails the value sent is "0".
                            long secondsSinceEpoch = 0;
                            try {
                                @SuppressLint("SimpleDateFormat") DateFormat formatter =
                                        new SimpleDateFormat("yyyy-MM-dd kk:mm:ss",Locale.US);

                                Date date = new Date();

                                // round-trip through the format to drop milliseconds
                                date = formatter.parse(formatter.format(date));

                                // converting to seconds instead of milli seconds
                                secondsSinceEpoch = date.getTime() / 1000L;
                            }catch (ParseException e1){
                                e1.printStackTrace();
                            }

                            // In this path the value is a count of seconds, not a formatted date
                            // as in the numeric path.
                            params.put("lead_sync_date",""+secondsSinceEpoch);
                        }
                    }else{
                        // get current date time with Date()
                        long secondsSinceEpoch = 0;
                        try {
                            @SuppressLint("SimpleDateFormat") DateFormat formatter =
                                    new SimpleDateFormat("yyyy-MM-dd kk:mm:ss",Locale.US);

                            Date date = new Date();

                            // round-trip through the format to drop milliseconds
                            date = formatter.parse(formatter.format(date));

                            // converting to seconds instead of milli seconds
                            secondsSinceEpoch = date.getTime() / 1000L;
                        }catch (ParseException e1){
                            e1.printStackTrace();
                        }

                        params.put("lead_sync_date",""+secondsSinceEpoch);
                    }
                    return params;
                }
            };


            // Volley's DefaultRetryPolicy takes a timeout, a retry count and a backoff multiplier.
            // Here the first attempt waits twice Globals.timeOutLimit milliseconds, and one retry
            // follows; a multiplier of 1 doubles the timeout again for that retry, so T becomes 2T
            // and then 4T.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit*2, 1, 1f));
            // The "registerUser" tag groups these requests in the shared queue, so they can be
            // cancelled by that tag.
            AppController.getInstance().addTorequestQueue(postRequest, "registerUser");

        }
    }

    /*fetch the my leads list from server*/
    private void getMyLeadsList(final String lastModifiedDate) {

        // Leads are fetched only for user type "2", read fresh from the store when the
        // registration response arrives.
        if (mStore.get("user_type","").equals("2")) {

            final String userId = mStore.get("end_user_id", "");
            boolean isnet = Utils.checkeInternetConnection(mContext);

            // The query carries the operation name, user id, cursor date and selected expo id,
            // joined directly into the URL.
            String url = "https://events.example/api/user.php" + "?" +
                    "operation" + "=" + "getLeadStatus" + "&" +
                    "user_id" + "=" + userId + "&" +
                    "last_modified_date" + "=" + lastModifiedDate
                    +"&" + "event_id" + "=" + mStore.get("selected_expo_id","");

            Log.i("url -my leads22222 SyncRegistrationData->  with myleads  ", ""+url);
            if (isnet) {

                Utils.clearVollyCache();
                // A GET with no body; Volley parses the reply into a JSONObject before onResponse
                // runs.
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                        url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                Log.i("resp sync-my lead222222s ->  ", "sync-->>registartion getLead"+response);

                                try {
                                    // Only message 6 stores anything and broadcasts; other
                                    // messages, and parse errors, end the chain quietly.
                                    int message = response.getInt("message");
                                    switch (message) {

                                        case 6: {

                                            /*save the leads list in local db*/
                                             dbRegister.updateSyncedLeads(response, userId,"",mStore.get("selected_expo_id",""),mStore.get("user_type",""));

                                            // Runs once for each successful leads reply, so one
                                            // start that syncs several rows can broadcast several
                                            // times.
                                            SyncRegistrationData.this.syncComplete();

                                            break;
                                        }

                                        default:
                                            break;
                                    }

                                } catch (Exception e) {

                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed leads fetch leaves local leads unchanged and sends no
                        // broadcast.
                        Log.d("onErrorResponse", "" + error);

                    }
                });

                // Timeout T equal to Globals.timeOutLimit milliseconds, one retry, and the retry
                // waits 2T because the multiplier is 1.
                jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                        Globals.timeOutLimit,
                        1,
                        1.0f));

                // Adding request to request queue
                AppController.getInstance().addTorequestQueue(jsonObjReq,"Expo");
            }
        }
    }
    /**
     * Uses the saved action string both as the Intent action and as an extra whose key and value
     * are that string, so receivers registered for that action are notified.
     */
    protected void syncComplete() {
        Intent intent = new Intent(action);
        intent.putExtra(action, action);
        sendBroadcast(intent);

    }

    /*Check In*/
    private void checkInUser(final String badgeNumber, String expoId, String organisationID, final String scan_manual, String forFamily, final String familyMemberArray, String userType) {


        // The bracketed lists go straight into the query, for example badge_number=[101,102] and
        // scan_manual=[1,0]; organisationID carries the stored end_user_id.
        String url = "https://events.example/api/user.php" + "?" +
                "operation" + "=" + "UserCheckIn" + "&" +
                "event_id" + "=" + expoId + "&" +
                "scan_manual" + "=" + scan_manual + "&" +
                "user_id" + "=" + organisationID +  "&" +
                "badge_number" + "=" + badgeNumber + "&" +
                "user_type" + "=" + userType;

        Utils.clearVollyCache();
        // Unlike registerUser, this request is queued without a fresh connectivity check.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // A reply that is missing "message" throws JSONException into the
                            // catch below, and the stored check-ins are kept.
                            int message = response.getInt("message");

                            switch (message) {

                                // On message 6 the same bracketed list string that was sent is
                                // passed to deleteParticularBadge. Any other message keeps the
                                // stored records, so they are sent again on a later start for user
                                // type "7".
                                case 6: {

                                    if(!familyMemberArray.equals("")){

                                        dbEventCheckIn.deleteParticularBadge(badgeNumber);
                                    }else{
                                        dbEventCheckIn.deleteParticularBadge(badgeNumber);
                                    }
                                    break;
                                }

                            }

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure nothing is deleted, so the same check-ins are sent again on a later
                // start.
                Log.d("onErrorResponse", "" + error);

            }
        });

        // Same policy as the leads fetch: timeout T, one retry, and the retry waits 2T.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                Globals.timeOutLimit,
                1,
                1.0f));

        // Adding request to request queue
        AppController.getInstance().addTorequestQueue(jsonObjReq,"Expo");
    }

}
