/*
 * getTwitterTweets turns the argument into a screen name with toScreenName, uses the cached token
 * or fetchBearerToken, opens the timeline with open and parses the body from read into
 * TwitterTweet and TwitterUser objects. The token lives in LocalStorage, so instances sharing that
 * store share it. read disconnects each connection it reads.
 */
package com.fenromex.xporience.utils;

import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Reads a user's timeline from the Twitter REST API with application-only auth: the key and secret
 * are exchanged for a bearer token (kept in LocalStorage and fetched again when refused), then
 * statuses/user_timeline is read with it. Blocking; the caller runs it off the UI thread.
 */
public class TwitterAPI {

	private static final String TAG = "TwitterAPI";
	private static final String TOKEN_URL = "https://api.twitter.com/oauth2/token";
	private static final String TIMELINE_URL = "https://api.twitter.com/1.1/statuses/user_timeline.json";
	/**
	 * Preferences key of the cached token, reused across calls and instances.
	 */
	private static final String KEY_BEARER_TOKEN = "twitter_bearer_token";
	private static final int TWEET_COUNT = 20;

	private final String mApiKey;
	private final String mApiSecret;
	private final LocalStorage mStore;

	public TwitterAPI(String apiKey, String apiSecret, LocalStorage store) {
		mApiKey = apiKey;
		mApiSecret = apiSecret;
		mStore = store;
	}

	/**
	 * Tweets of the account, newest first. The argument is a screen name ("wtc2018", "@wtc2018")
	 * or a profile URL ("https://twitter.com/wtc2018"). Any failure gives an empty list.
	 */
	public ArrayList<TwitterTweet> getTwitterTweets(String screenNameOrUrl) {
		ArrayList<TwitterTweet> tweets = new ArrayList<TwitterTweet>();
		String screenName = toScreenName(screenNameOrUrl);
		// No screen name means no request at all and an empty list.
		if (screenName.length() == 0) {
			return tweets;
		}
		try {
			// The screen name is URL-encoded; count caps the answer at TWEET_COUNT tweets.
			String url = TIMELINE_URL + "?screen_name=" + URLEncoder.encode(screenName, "UTF-8") + "&count=" + TWEET_COUNT;
			String token = mStore.get(KEY_BEARER_TOKEN, "");
			if (token.length() == 0) {
				token = fetchBearerToken();
			}
			HttpURLConnection conn = open(url, "Bearer " + token);
			// A 401 means the cached token was refused: a fresh one is fetched once and the
			// request repeated; a second failure makes read throw, which ends in the empty list.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
				conn.disconnect();
				conn = open(url, "Bearer " + fetchBearerToken());
			}
			JSONArray array = new JSONArray(read(conn));
			for (int i = 0; i < array.length(); i++) {
				JSONObject t = array.getJSONObject(i);
				JSONObject u = t.getJSONObject("user");
				TwitterUser user = new TwitterUser(u.optString("name"), u.optString("screen_name"),
						u.optString("profile_image_url_https", u.optString("profile_image_url")));
				// id_str is read first, with the numeric id as fallback.
				tweets.add(new TwitterTweet(t.optString("id_str", t.optString("id")), t.optString("text"),
						t.optString("created_at"), user));
			}
		} catch (Exception e) {
			Log.e(TAG, "timeline of " + screenName + " failed: " + e);
		}
		return tweets;
	}

	/** "https://twitter.com/wtc2018?lang=en" and "@wtc2018" both give "wtc2018". */
	private static String toScreenName(String value) {
		String s = value == null ? "" : value.trim();
		int at = s.indexOf("twitter.com");
		if (at >= 0) {
			String path = s.substring(at + "twitter.com".length());
			int q = path.indexOf('?');
			if (q >= 0) {
				path = path.substring(0, q);
			}
			s = "";
			for (String part : path.split("/")) {
				if (part.length() > 0) {
					s = part;
					break;
				}
			}
		}
		return s.startsWith("@") ? s.substring(1) : s;
	}

	private String fetchBearerToken() throws Exception {
		// Key and secret are each URL-encoded, then joined with ':' and Base64-encoded into the
		// Basic header.
		String credentials = URLEncoder.encode(mApiKey, "UTF-8") + ":" + URLEncoder.encode(mApiSecret, "UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(TOKEN_URL).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setConnectTimeout(Globals.timeOutLimit);
		conn.setReadTimeout(Globals.timeOutLimit);
		conn.setRequestProperty("Authorization",
				"Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write("grant_type=client_credentials".getBytes("UTF-8"));
		out.close();
		String token = new JSONObject(read(conn)).getString("access_token");
		// Cached so later calls skip the token request.
		mStore.set(KEY_BEARER_TOKEN, token);
		return token;
	}

	private static HttpURLConnection open(String url, String authorization) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(Globals.timeOutLimit);
		conn.setReadTimeout(Globals.timeOutLimit);
		conn.setRequestProperty("Authorization", authorization);
		return conn;
	}

	/** The body of a 2xx answer; any other status throws. */
	private static String read(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			// Any status outside 200..299 throws; the finally block disconnects on success and on
			// failure alike.
			if (code < 200 || code > 299) {
				throw new IOException("HTTP " + code + " from " + conn.getURL());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
