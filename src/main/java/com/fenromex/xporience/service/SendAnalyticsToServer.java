/*
 * Reports this device's approximate location to the analytics endpoint. onStartCommand goes ahead
 * only while the "analytics_shared_to_server" key is absent from LocalStorage and the device is
 * online; it then calls getLocationdetails, which queues an asynchronous geolocation lookup on the
 * shared Volley queue. The lookup's success callback joins city, region and country and passes the
 * text to sendAppAnalytics. That method's success callback writes the key, so later starts skip
 * both requests. Failures are only logged and leave the key unset for the next start.
 */
package com.fenromex.xporience.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.utils.DeviceUtils;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SendAnalyticsToServer extends Service {
    /**
     * The field initializer refers to the service itself; it is only dereferenced from onCreate
     * onward.
     */
    private Context mContext = this;
    public LocalStorage mStore;

    @Override
    public void onCreate() {
        super.onCreate();
        // onStartCommand and both response callbacks dereference mStore, so they rely on the
        // system calling onCreate before any start command.
        mStore = new LocalStorage(mContext);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The key works as a done flag: once sendAppAnalytics stores it, every later start
            // returns without network traffic.
            if(!(mStore.isKeyExist("analytics_shared_to_server"))){
                if(NetworkUtils.isConnectingToInternet(mContext)) {
                    getLocationdetails();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With START_NOT_STICKY, a killed process does not bring the service back on its own. The
        // next explicit start retries, because the flag is still unset.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This is a started-only service, so binding returns no interface.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /////////////////GET GEO LOCATION DETAIL ///////////
    public void getLocationdetails() {
        // Issues an asynchronous GET to a public IP-based geolocation service. The listeners below
        // run later, after this method has returned.
        String url = "http://ip-api.com/json";
        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("resp--get ", "sync getLocationdetails-->" + response);
                        try {
                            String geoLocation = "";
                            try {
                                /////// city , region, country
                                geoLocation = response.getString("city") + "," + response.getString("regionName") + "," + response.getString("country");
                                Log.i("resp--get ", "sync geoLocation-->" + geoLocation);
                                // Connectivity is checked again because the lookup can finish
                                // after the network state has changed.
                                if (NetworkUtils.isConnectingToInternet(mContext)) {
                                    sendAppAnalytics(geoLocation);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("onErrorResponsesec ", "load-->" + error);
            }
        });
        // Each attempt waits Globals.timeOutLimit milliseconds, with one retry and a backoff
        // multiplier of 1.0, so the retry keeps the same timeout.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy((Globals.timeOutLimit), 1, 1.0f));
        AppController.getInstance().addTorequestQueue(jsonObjReq, "getLocationdetails");
    }

    public void sendAppAnalytics(String geoLocation) {
        // the location text may contain spaces or reserved characters, so it is encoded
        String url = "https://api.example/event/api/user.php?operation=addAppAnalytics&device_id=" + DeviceUtils.getDeviceId(this) + "&geo_location=" + Uri.encode(geoLocation) + "&device_type=1";
        Log.i("url  sendAppAnalytics ", "==>>sync geoLocation--> sendAppAnalytics-->" + url);
        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("resp--get", "sync geoLocation-->" + response);

                        try {
                            // getInt throws if either field is missing or not numeric. The catch
                            // then leaves the flag unset, so the next start repeats both requests.
                            int status = response.getInt("status");
                            int message = response.getInt("message");
                            if (status == 1 && message == 6) {
                                // Only a reply with status 1 and message 6 sets the flag; any
                                // other reply changes nothing.
                                mStore.set("analytics_shared_to_server", "true");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("onErrorResponsesec ", "sync geoLocation-->-->" + error);
            }
        });
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy((Globals.timeOutLimit), 1, 1.0f));
        AppController.getInstance().addTorequestQueue(jsonObjReq, "sendAppAnalytics");
    }
}
