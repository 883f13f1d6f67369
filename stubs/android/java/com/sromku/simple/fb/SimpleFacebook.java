/*
 * A plain stand-in of the Simple Facebook 2.x library (com.sromku.simple.fb), written for this
 * project: only the members the app calls. No Facebook server can be reached here, so the Facebook
 * account is the one held on the device: the SharedPreferences file ACCOUNT_PREFS, whose keys are
 * Graph API field names ("id", "first_name", "last_name", "name", "email", "gender", "birthday",
 * "hometown", "picture"). Login opens a session for that account (it fails when the file has no
 * "id"); the session and the published posts are kept in the SharedPreferences file "simple_facebook".
 */
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SimpleFacebook {

	/** SharedPreferences file holding the device's Facebook account, by Graph API field name. */
	public static final String ACCOUNT_PREFS = "simple_facebook_account";
	private static final String PREFS = "simple_facebook";
	private static final String TAG = "SimpleFacebook";
	private static SimpleFacebook mInstance;
	private Context mContext;

	public static SimpleFacebook getInstance(Activity activity) {
		if (mInstance == null) {
			mInstance = new SimpleFacebook();
		}
		mInstance.mContext = activity.getApplicationContext();
		return mInstance;
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private SharedPreferences account() {
		return mContext.getSharedPreferences(ACCOUNT_PREFS, Context.MODE_PRIVATE);
	}

	/** The access token of the open session, or null when logged out. */
	public String getSession() {
		return prefs().getString("access_token", null);
	}

	public boolean isLogin() {
		return getSession() != null;
	}

	public void login(OnLoginListener listener) {
		listener.onThinking();
		String id = account().getString("id", "");
		if (id.length() == 0) {
			listener.onFail("No Facebook account on this device");
			return;
		}
		if (!isLogin()) {
			prefs().edit().putString("access_token", UUID.randomUUID().toString()).apply();
		}
		Log.i(TAG, "logged in as " + id);
		listener.onLogin();
	}

	public void logout(OnLogoutListener listener) {
		listener.onThinking();
		prefs().edit().remove("access_token").apply();
		listener.onLogout();
	}

	/** Answers the asked fields of the logged-in account. */
	public void getProfile(Profile.Properties properties, OnProfileListener listener) {
		listener.onThinking();
		if (!isLogin()) {
			listener.onFail("You are not logged in");
			return;
		}
		SharedPreferences account = account();
		Map<String, String> values = new HashMap<String, String>();
		for (String name : properties.getNames()) {
			values.put(name, account.getString(name, null));
		}
		listener.onComplete(new Profile(values));
	}

	/** Posts the feed on the account's wall; the new post id is "<account id>_<n>". */
	public void publish(Feed feed, boolean withDialog, OnPublishListener listener) {
		listener.onThinking();
		if (!isLogin()) {
			listener.onFail("You are not logged in");
			return;
		}
		try {
			SharedPreferences prefs = prefs();
			JSONArray posts = new JSONArray(prefs.getString("posts", "[]"));
			String postId = account().getString("id", "") + "_" + (posts.length() + 1);
			JSONObject post = new JSONObject().put("id", postId);
			Bundle fields = feed.getBundle();
			for (String key : fields.keySet()) {
				post.put(key, fields.getString(key));
			}
			posts.put(post);
			prefs.edit().putString("posts", posts.toString()).apply();
			listener.onComplete(postId);
		} catch (JSONException e) {
			listener.onException(e);
		}
	}

	/** No Facebook screen is started by this stand-in, so no result belongs to it. */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
