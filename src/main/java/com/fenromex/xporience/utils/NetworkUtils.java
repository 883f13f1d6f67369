package com.fenromex.xporience.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.URL;

/**
 * Connection state and URL helpers.
 */
public class NetworkUtils {

	/** True when the device has a connected network. */
	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Host of a website address, with or without a scheme: "http://www.example.com/about" and
	 * "www.example.com/about" both give "www.example.com". Text that is not a URL comes back as
	 * it was.
	 */
	public static String getHost(String url) {
		if (url == null) {
			return "";
		}
		String s = url.trim();
		try {
			String host = new URL(s.contains("://") ? s : "http://" + s).getHost();
			return host == null || host.length() == 0 ? s : host;
		} catch (Exception e) {
			return s;
		}
	}
}
