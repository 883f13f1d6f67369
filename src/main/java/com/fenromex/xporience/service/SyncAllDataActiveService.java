/*
 * Pushes locally pending changes to the event server and pulls ad banner updates each time it is
 * started with network access. onStartCommand saves the broadcast action, then fires three
 * independent requests. updateNotification reports deleted notifications through Volley.
 * updateAdsimpression posts impression and click counts from an AsyncTask using Apache HttpClient.
 * getAdsUpdate fetches banners modified since the newest stored date. Local tables change only on
 * a status 1 / message 6 reply, so unconfirmed rows stay pending, and only the ad fetch broadcasts
 * afterwards.
 */
package com.fenromex.xporience.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.db.ModelAds;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelNotif;
import com.fenromex.xporience.utils.DeviceUtils;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.MyReceiver;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncAllDataActiveService extends Service {
    private Context mContext = this;
    String TAG = "SyncAllDataService";
    /**
     * Set on each start and read later by sendUiUpdate when the ads response arrives.
     */
    String action = "";
    public LocalStorage mStore;
    SharedPreferences pref;
    MyReceiver mReceiver;
    ModelNotif dbNoti;
    ModelExpo dbexpo;
    ModelAds dbAds;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // The database helpers need the service Context, which exists here; onStartCommand depends
        // on them being built first.
        mStore = new LocalStorage(this);
        dbexpo = new ModelExpo(mContext);
        dbNoti = new ModelNotif(mContext);
        dbAds = new ModelAds(mContext);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Log.i("**** Service called ", "onReceive onStartCommand: Service called  Sync All data");
            // A start intent without extras throws here, and the catch below skips the whole sync
            // for this start.
            action = intent.getExtras().getString("action");
            Intent actionIntent = new Intent(action);
            actionIntent.putExtra(action, action);

            // The three requests below are asynchronous and unordered; none waits for another to
            // finish.
            if (Utils.checkeInternetConnection(mContext)) {
                ///////sync notification/////////
                ArrayList<String> alist = dbNoti.getDeletedNoti();
                Log.i("***alist  ", "alist----->>>" + alist.toString());
                if (alist.size() != 0) {
                    updateNotification(alist);
                }
                /////// sync Ads banner for impression click
                ArrayList<Map<String, String>> unsyncedAds = dbAds.getUnsyncedAds();
                Log.i(" unsynced impression ads", "sync-------->>" + unsyncedAds.size());

                if (unsyncedAds.size() != 0) {
                    updateAdsimpression(unsyncedAds);
                } else {
                    Log.i(" no data to sync impression ", "sync-- NO DATA");
                }
                ////// get ads on active user
                getAdsUpdate();
            } else {
                Log.i("^^^^^^^^^^", "No Internet Connection");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Service.START_NOT_STICKY;
    }

    private void updateAdsimpression(ArrayList<Map<String, String>> unsyncedAds) {
        // createJSON runs on the calling thread; only the HTTP post moves to the AsyncTask's
        // background thread.
        new LongOperation(unsyncedAds).execute(createJSON(unsyncedAds).toString());
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private class LongOperation extends
            AsyncTask<String, Void, String> {
        /**
         * Holds the list that was serialized into the request, so the same banners can be marked
         * synced once the server accepts it.
         */
        ArrayList<Map<String, String>> sentAds;

        LongOperation(ArrayList<Map<String, String>> unsyncedAds) {
            sentAds = unsyncedAds;
        }

        @Override
        protected String doInBackground(String... params) {

            String json = "", result = "";
            try {
                json = params[0].toString();
                // User and device IDs go both in the query string and, through createJSON, in the
                // JSON body, which also carries the counters.
                String URL = "https://api.example/event/api/user.php?operation=UpdateAdsImpression&user_id=" + mStore.get("end_user_id", "") + "&device_id=" + DeviceUtils.getDeviceId(mContext);
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(URL);
                StringEntity se = new StringEntity(json);
                httpPost.setEntity(se);
                httpPost.setHeader("Content-type", "application/json");
                HttpResponse httpResponse = httpclient.execute(httpPost);
                InputStream inputStream = httpResponse.getEntity().getContent();
                // If the body stream is missing, result becomes a non-JSON string, which makes the
                // parse below throw and leaves the ads unsynced.
                if (inputStream != null)
                    result = convertInputStreamToString(inputStream);
                else
                    result = "Did not work!";
                Log.i("result json ", "sync UpdateAdsImpression-----result result --final-->>" + result);
            } catch (Exception e) {
                e.printStackTrace();
                // On a transport failure nothing is marked, so the same counters are posted again
                // on the next start.
                return "Executed";
            }

            try {
                JSONObject resJSON = new JSONObject(result);
                int status = resJSON.getInt("status");
                int message = resJSON.getInt("message");
                // Only a status 1 / message 6 reply flags the rows. Parse errors are swallowed and
                // have the same effect as a rejection.
                if (status == 1 && message == 6) {
                    for (int i = 0; i < sentAds.size(); i++) {
                        dbAds.updateIssynced(sentAds.get(i).get("ads_banner_id"), "1");
                    }
                }
            } catch (Exception e) {

            }


            // Nothing reads the returned string; onPostExecute is empty.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {


        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

    }

    ///////////////////// EO Long Operation ////////////////////////////////////////
    ///////////////// Convert InputStream to String method///////////////////////////
    private static String convertInputStreamToString(InputStream inputStream)
            throws IOException {
        // readLine drops line terminators, so a multi-line reply is joined without separators. The
        // stream is closed in finally even if reading fails.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                inputStream));
        String line = "";
        String result = "";
        try {
            while ((line = bufferedReader.readLine()) != null)
                result += line;
        } finally {
            inputStream.close();
        }
        return result;
    }

    //// create Json for send server
    public JSONObject createJSON(ArrayList<Map<String, String>> unsyncedAds) {
        // Builds {"user_id", "device_id", "bannerArray":[{"banner_id","impression","click"}…]}
        // from the ads_banner_id, impressions and clicks entries, so two unsynced ads give a
        // two-element bannerArray. If a put throws, the partly built object is still returned.
        JSONObject body = null;
        try {
            body = new JSONObject();
            JSONArray arrData = new JSONArray();
            for (int i = 0; i < unsyncedAds.size(); i++) {
                JSONObject banner = new JSONObject();
                banner.put("banner_id", unsyncedAds.get(i).get("ads_banner_id"));
                banner.put("impression", unsyncedAds.get(i).get("impressions"));
                banner.put("click", unsyncedAds.get(i).get("clicks"));
                arrData.put(banner);
            }
            body.put("user_id", mStore.get("end_user_id", ""));
            body.put("device_id", DeviceUtils.getDeviceId(mContext));
            body.put("bannerArray", arrData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

/////////////Get Ads/////////////////

    private void getAdsUpdate() {
        // Sampled up front. When offline, the method still works out lastMDate but queues no
        // request.
        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
        String lastMDate = dbAds.getLastMDate();
        try {
            Log.i("getAdsUpdate", "getAdsUpdate===> " + lastMDate);
            // A null or empty date becomes "1" and the ads table is emptied, so the server's reply
            // repopulates it fully. Otherwise only banners changed since the stored date are
            // requested.
            if (lastMDate == null) {
                lastMDate = "";
            }
            if (lastMDate.equals("")) {
                lastMDate = "1";
                dbAds.deletefromTBADS();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            lastMDate = "1";
            dbAds.deletefromTBADS();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "https://api.example/event/api/user.php?operation=getAdsBanner&last_modified_date=" + lastMDate;
        Log.i("url Ads", "sync getAdsUpdate-->" + url);
        if (isnet) {
            Utils.clearVollyCache();
            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("resp--ads>  ", "sync getAdsUpdate-->" + response);
                            try {
                                int status = response.getInt("status");
                                int message = response.getInt("message");
                                if (status == 1 && message == 6) {
                                    try {
                                        // Errors while writing banners are caught here, so the UI
                                        // broadcast below still happens.
                                        dbAds.updateOrInsertAds(response);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                            }
                            // Reached for every successful HTTP reply, even a rejected or
                            // unparsable one. The error listener never broadcasts.
                            sendUiUpdate();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("onErrorResponse ads", "sync getAdsUpdate-->" + error);
                }
            });

            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy((Globals.timeOutLimit), 1, 1.0f));
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
        }
    }

    /**
     * Broadcasts the action saved by the latest start, with the same string as an extra keyed by
     * itself. Exceptions are only logged.
     */
    protected void sendUiUpdate() {
        try {
            Log.i("**** Service called ", "onReceive sendUiUpdate: Service called  Sync All data");
            Intent intent = new Intent(action);
            intent.putExtra(action, action);
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateNotification(final ArrayList<String> alist) {
        // Turns the list into the URL value. [12, 15] prints as "[12, 15]"; the brackets are
        // stripped and spaces become %20, giving "12,%2015", which is sent inside literal brackets
        // as notification_array=[12,%2015].
        String arr = alist.toString().replace("[", "").replace("]", "").replaceAll(" ", "%20");
        Log.i("^^^^^^^^^^", "arr------>>" + arr);
        String url = "https://api.example/event/api/user.php?operation=deletePushNotification&user_id=" + mStore.get("end_user_id", "") + "&notification_array=[" + arr + "]&event_id=" + mStore.get("selected_expo_id", "") + "&user_type=" + mStore.get("user_type", "");
        Log.i("update-notification tab user url ->  ", "sync" + url);
        Utils.clearVollyCache();
        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("update -notification ->  ", "sync" + response);
                        try {
                            int status = response.getInt("status");
                            int message = response.getInt("message");
                            // On confirmation each sent ID is passed to deletefromTBNotification.
                            // On any other reply or an error, nothing local changes.
                            if (status == 1 && message == 6) {
                                for (int i = 0; i < alist.size(); i++) {
                                    dbNoti.deletefromTBNotification(alist.get(i));
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("onErrorResponse notif", "sync-->" + error);
            }
        });

        // Same retry policy as the other requests: one retry using the same Globals.timeOutLimit
        // timeout.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy((Globals.timeOutLimit), 1, 1.0f));
        AppController.getInstance().addTorequestQueue(jsonObjReq, "Sponser");
    }

}
