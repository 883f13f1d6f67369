/*
 * Starts a background refresh of one expo's data. onStartCommand reads the expo id and
 * last-modified date from the start intent, then a worker thread passes them to Utils.getAllData,
 * but only when NetworkUtils reports a connection. No result is broadcast, and START_NOT_STICKY
 * keeps the system from recreating the service after a kill.
 */
package com.fenromex.xporience.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Utils;

public class GetAllDataService extends Service{

    private Context mContext=this;
    public LocalStorage mStore;
    /**
     * Written on the main thread before worker.start, which makes these values visible to the
     * worker.
     */
    private String expoId="",lastModifiedDate="";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent aintent, int flags, int startId) {
        try {
            Log.i("*****************", "GetAllDataService onStartCommand");
            Bundle b=aintent.getExtras();
            // A missing extras bundle makes getExtras return null; the exception is caught below
            // and no worker starts.
            expoId=b.getString("expoid");
            lastModifiedDate=b.getString("lastModifiedDate");
            Thread worker = new Thread() {
                public void run() {
                    // Offline, the worker ends without fetching anything and without reporting it.
                    if(NetworkUtils.isConnectingToInternet(mContext)) {
                        Log.i("-------> in getAllData scope GetAllDataService","chk getAllData scope GetAllDataService====>");
                        Utils.getAllData(lastModifiedDate, expoId, mContext);
                    }
                    super.run();
                }
            };
            worker.start();

        } catch (Exception e) {
            Log.e("e.message1", "" + e.getMessage());
            Log.e("e.message3", "" + e.getCause());
            Log.e("ERRRR1 ", " Connection failure");
            e.printStackTrace();
        }
        return START_NOT_STICKY;
    }
}
