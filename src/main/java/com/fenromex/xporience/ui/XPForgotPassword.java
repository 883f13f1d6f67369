/*
 * Lets a user request a password reset email. clickResetPassword, bound from the layout, checks
 * the entered address and the connection before initiateResetPassword sends it through XLogic.
 * parseResponse then turns the server's status and message codes into a dialog or toast. A
 * progress dialog is shown just before the request and hidden in both the success and error
 * callbacks.
 */
package com.fenromex.xporience.ui;

import android.os.Bundle;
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
import com.fenromex.xporience.utils.XPLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class XPForgotPassword extends XPBase {

	private EditText edtEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);

		edtEmail = (EditText) findViewById(R.id.edt_email);
	}

	public void clickCancel(View v) {
		finish();
	}

	/**
	 * The checks run in order: empty field, bad format, then no connection. Only the first failure
	 * is reported, as a field error or a toast, and the request is sent only when all three pass.
	 */
	public void clickResetPassword(View v) {

		if (getEdtString(edtEmail).length() > 0) {
			if (!ValidationUtils.isInvalidEmail(getEdtString(edtEmail))) {
				if (NetworkUtils.isConnectingToInternet(XPForgotPassword.this)) {
					initiateResetPassword(getEdtString(edtEmail));
				} else
				{
					justToast(getString(R.string.warning_no_internet));
				}

			} else
			{
				edtEmail.setError("Please Enter Valid Email Id");
			}

		} else {
			edtEmail.setError("Please Enter Email Id");
		}
	}
	

	
	private void initiateResetPassword(String email) {
		
		Map<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("email_id", ""+email);
		// The security key is the MD5 of a fixed prefix joined to this device's id, and it is sent
		// alongside the plain device id.
		mRequestParams.put("securityKey", ""+CryptUtils.md5("YOUR_SECURITY_KEY_SALT" + DeviceUtils.getDeviceId(XPForgotPassword.this)));
		mRequestParams.put("deviceID", ""+DeviceUtils.getDeviceId(this));
		
		ResponseListener mListener = new ResponseListener() {
			@Override
			public void onResponse(JSONObject json) {
				super.onResponse(json);
				hideProgressDialog();
				XPLog.d(json.toString());
				parseResponse(json);
			}

			@Override
			public void onErrorResponse(VolleyError e) {
				super.onErrorResponse(e);
				hideProgressDialog();
				Utils.handleError(XPForgotPassword.this, e, 0);
			}
		};

		// The dialog stays up until one of the listener callbacks above hides it.
		showProgressDialog("Please wait...   ");
		XLogic.forgotPassword(mListener, mRequestParams);
	}

	/**
	 * Status 1 with message 6 confirms that the link was sent. Status 0 with message 1 gives a
	 * generic error toast, and status 0 with message 3 says the address is not registered. Message
	 * 2 and any other combination show nothing. A missing or non-integer field throws a
	 * JSONException, which is caught, so the user again sees nothing.
	 */
	private void parseResponse(JSONObject mObj) {
		try {

			if (mObj.getInt("status") == 1) {
				if (mObj.getInt("message") == 6) {
					Utils.commonDialog(this, "Reset Password", "Reset Password link sent to your email address, please check your inbox.",
                            getResources().getString(R.string.ok), "", "reset password");
				}

			} else if (mObj.getInt("status") == 0) {
				if (mObj.getInt("message") == 1) {

					justToast(getResources().getString(R.string.something_wrong));

				} else if (mObj.getInt("message") == 2) {

				}else if (mObj.getInt("message") == 3) {
					Utils.commonDialog(this, "Error", "This email is not registered",
							getResources().getString(R.string.ok), "", "reset password error");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onStart() {
		super.onStart();
		Utils.startAnalytics(this);
	}

	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(this);
	}
}
