/*
 * Sends app log messages to Logcat under one tag; debug output obeys the mutable DEBUG switch,
 * info output always goes through.
 */
package com.fenromex.xporience.utils;

import android.util.Log;

/**
 * API Central logging class
 */
public class XPLog {

    public static boolean DEBUG = true;
    private static final String TAG = "XPORIENCE LOG";
    public static void d(String msg){
        if(DEBUG)
            Log.d(TAG,""+msg);
    }

    public static void i(String msg){

        Log.i(TAG,""+msg);
    }
}
