/*
 * Signs the user in against the server or starts a guest session, and on either path leaves the
 * stored profile and version code ready for XPLoadInitialNew. clickLogin checks the input and the
 * connection, initiateLogin sends the e-mail, the hashed password and the device identifiers
 * through XLogic.login, and parseResponse picks one of three outcomes: store the profile, show an
 * invalid-credentials dialog, or show a generic toast. onCreate starts GCM registration, and the
 * id that comes back is later read from the PREFS_GCM preferences file. clickGuest skips the
 * server and writes a fixed visitor profile.
 */
package com.fenromex.xporience.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.fenromex.xporience.R;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.utils.CryptUtils;
import com.fenromex.xporience.utils.DeviceUtils;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Utils;
import com.fenromex.xporience.utils.ValidationUtils;
import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen: e-mail and password through userLogin, links to registration and password reset,
 * and guest mode. A successful login stores the profile and opens the initial data load.
 */
public class XPLogin extends XPBase {

	private static final String TAG = "XPLogin";
	/**
	 * Preferences file where initiateLogin reads gcm_regid to send it and parseResponse reads it
	 * to decide whether to mark the device as registered on the server.
	 */
	private static final String PREFS_GCM = "com.fenromex.xporience.app_preferences";

	/** LocalStorage key and the key of the login response's user object that fills it. */
	private static final String[][] PROFILE_KEYS = {
			{"end_user_login_mail", "email_id"}, {"login_user_name", "username"},
			{"end_user_name", "name"}, {"last_name", "last_name"}, {"photo_url", "photo_url"},
			{"end_user_mobile", "mobile_number"}, {"mobile_ext", "mobile_extention"},
			{"end_user_gender", "gender"}, {"end_user_marital_status", "marital_status"},
			{"end_user_title", "title"}, {"end_user_business_email", "business_email_id"},
			{"end_user_landline_ext", "landline_ext"}, {"end_user_landline_number", "landline_number"},
			{"end_user_company_name", "company_name"}, {"end_user_designation", "designation"},
			{"end_user_work_exp", "work_experience"}, {"end_user_industry_name", "industry_name"},
			{"end_user_country", "country_name"}, {"end_user_countryid", "country_id"},
			{"state_name", "state_name"}, {"state_id", "state_id"}, {"end_user_city", "city_name"},
			{"end_user_cityid", "city_id"}, {"user_other_city", "other_city"}, {"zip_code", "zip_code"},
			{"po_box", "po_box"}, {"fax_number", "fax_number"}, {"address1", "address1"},
			{"address2", "address2"}, {"website_add", "website_add"}, {"qr_code", "qr_code"},
			{"user_type", "user_type"}, {"badge_number", "badge_number"},
			{"badgeprint_name", "badgeprint_name"}};

	private EditText edtEmail, edtPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so that the inflated views take it.
		setTheme(R.style.common);
		setContentView(R.layout.activity_login);
		edtEmail = (EditText) findViewById(R.id.edt_email);
		edtPassword = (EditText) findViewById(R.id.edt_password);
		// Any failure here is only printed, so the screen still loads and a login can still go
		// out, sending gcm_regid as "".
		try {
			// The id arrives in GCMIntentService.onRegistered, which stores it as gcm_regid.
			if (!GCMRegistrar.isRegistered(this)) {
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Utils.startAnalytics(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(this);
	}

	public void clickLogin(View v) {
		String email = getEdtString(edtEmail);
		String pass = getEdtString(edtPassword);
		// The checks run in order and only the first one that fails is flagged: with both fields
		// empty, only the e-mail field shows an error.
		if (email.length() == 0) {
			edtEmail.setError(getString(R.string.enter_emailID));
		} else if (ValidationUtils.isInvalidEmail(email)) {
			// true means "not an e-mail address", as in XPRegister and XPForgotPassword
			edtEmail.setError(getString(R.string.invalid_email_id));
		} else if (pass.length() == 0) {
			edtPassword.setError(getString(R.string.enter_pass));
		} else if (!NetworkUtils.isConnectingToInternet(this)) {
			justToast(getString(R.string.warning_no_internet));
		} else {
			// The password is sent only as its MD5 hash, never as typed.
			initiateLogin(email, CryptUtils.md5(pass));
		}
	}

	public void clickRegister(View v) {
		// XPRegister comes back here with startActivity(XPLogin.class) on back.
		startActivity(XPRegister.class);
	}

	public void clickForgotPassword(View v) {
		// XPForgotPassword only finishes, so this screen stays beneath it.
		startActivityAndKeep(XPForgotPassword.class);
	}

	/**
	 * Guest mode: no account, user type visitor. end_user_id is stored empty so the launcher counts
	 * the session as started.
	 */
	public void clickGuest(View v) {
		// Connectivity is checked before anything is written, so an offline tap leaves the stored
		// session unchanged.
		if (!NetworkUtils.isConnectingToInternet(this)) {
			justToast(getString(R.string.warning_no_internet));
			return;
		}
		mStore.set("end_user_id", "");
		mStore.set("login_mode", "GuestUser");
		mStore.set("user_type", "1");
		mStore.set("end_user_type", "1");
		storeVersionCode();
		startActivity(XPLoadInitialNew.class);
	}

	private void initiateLogin(String email, String md5Pass) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("email_id", email);
		params.put("password", md5Pass);
		// The key is the MD5 of a fixed prefix joined to this device's id, so its value differs
		// per device, and the raw id is sent next to it.
		params.put("securityKey", CryptUtils.md5("YOUR_SECURITY_KEY" + DeviceUtils.getDeviceId(this)));
		params.put("deviceID", DeviceUtils.getDeviceId(this));
		params.put("devicePushTokenID", "000000000");
		params.put("login_type", "1");
		// Gives "" when registration has not completed yet.
		params.put("gcm_regid", getSharedPreferences(PREFS_GCM, Context.MODE_PRIVATE).getString("gcm_regid", ""));
		// Both callbacks below hide this dialog, so it closes on success and on failure alike.
		showProgressDialog("Please wait...   ");
		XLogic.login(new ResponseListener() {
			@Override
			public void onResponse(JSONObject json) {
				hideProgressDialog();
				Log.i(TAG, "login response: " + json);
				parseResponse(json);
			}

			@Override
			public void onErrorResponse(VolleyError e) {
				super.onErrorResponse(e);
				hideProgressDialog();
				Utils.handleError(XPLogin.this, e, 0);
			}
		}, params);
	}

	private void parseResponse(JSONObject json) {
		try {
			// getInt and getJSONObject throw when a key is missing or not numeric, which ends in
			// the catch toast. Worked cases: status 1 with message 6 stores the profile; message 2
			// or 3 shows the dialog whatever the status; status 0 with message 6 gives the toast.
			if (json.getInt("status") == 1 && json.getInt("message") == 6) {
				JSONObject user = json.getJSONObject("data");
				// If end_user_id is absent, user_id is used instead, and "" if both are absent.
				mStore.set("end_user_id", user.optString("end_user_id", user.optString("user_id")));
				// Every listed key is overwritten, and a key absent from the reply is stored as
				// "", which clears any value left from an earlier session.
				for (String[] k : PROFILE_KEYS) {
					mStore.set(k[0], user.optString(k[1]));
				}
				String dob = user.optString("date_of_birth");
				// An all-zero date is stored as "".
				mStore.set("end_user_dob", dob.equals("0000-00-00") ? "" : dob);
				mStore.set("login_mode", "LoginUser");
				mStore.set("end_user_type", "1");
				mStore.set("hint_dashboard", false);
				// The server is marked as holding the id only when a non-empty id was actually
				// sent in the request.
				if (getSharedPreferences(PREFS_GCM, Context.MODE_PRIVATE).getString("gcm_regid", "").length() > 0) {
					GCMRegistrar.setRegisteredOnServer(this, true);
				}
				storeVersionCode();
				startActivity(XPLoadInitialNew.class);
			} else if (json.getInt("message") == 2 || json.getInt("message") == 3) {
				Utils.commonDialog(this, getString(R.string.login_error), getString(R.string.invalid_userpass),
						getString(R.string.ok), "", "login error");
			} else {
				justToast(getString(R.string.something_wrong));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			justToast(getString(R.string.something_wrong));
		}
	}

	/**
	 * The launcher compares this with the installed version to decide where to go next.
	 */
	private void storeVersionCode() {
		try {
			SharedPreferences.Editor editor = getSharedPreferences("shared_pref_version", Context.MODE_PRIVATE).edit();
			editor.putLong("lastVersionCode", getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
			// commit writes synchronously, so the version code is saved before the next screen
			// starts.
			editor.commit();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
