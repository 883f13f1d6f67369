package com.fenromex.xporience.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenromex.xporience.R;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.google.code.linkedinapi.schema.Person;

import java.util.EnumSet;

/**
 * LinkedIn sign-in for registration: the OAuth pages run in a WebView and the callback is caught
 * there. The member's e-mail and name go back to XPRegister as the extras "email" and "name" with
 * RESULT_OK; a refusal or failure returns RESULT_CANCELED.
 */
public class XPLinkedInLogin extends XPBase {

	private static final String TAG = "XPLinkedInLogin";
	private static final String CALLBACK = "x-oauthflow-linkedin://litestcalback";

	private final LinkedInOAuthService oAuthService = LinkedInOAuthServiceFactory.getInstance()
			.createLinkedInOAuthService("YOUR_LINKEDIN_API_KEY", "YOUR_LINKEDIN_SECRET_KEY");
	private final LinkedInApiClientFactory factory = LinkedInApiClientFactory
			.newInstance("YOUR_LINKEDIN_API_KEY", "YOUR_LINKEDIN_SECRET_KEY");
	private LinkedInRequestToken liToken;
	private View flOverlay;
	private WebView mWeb;
	private boolean mCallbackSeen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linkdin_login);
		flOverlay = findViewById(R.id.fl_overlay);
		mWeb = (WebView) findViewById(R.id.web_linkedin);
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (!onCallback(url)) {
					flOverlay.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				flOverlay.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return onCallback(url) || super.shouldOverrideUrlLoading(view, url);
			}
		});
		requestToken();
	}

	/**
	 * First OAuth step: the request token is fetched off the main thread, then its authorization
	 * page is opened in the WebView.
	 */
	private void requestToken() {
		flOverlay.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, LinkedInRequestToken>() {
			@Override
			protected LinkedInRequestToken doInBackground(Void... params) {
				try {
					return oAuthService.getOAuthRequestToken(CALLBACK);
				} catch (Exception e) {
					Log.e(TAG, "request token failed", e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(LinkedInRequestToken token) {
				liToken = token;
				if (token == null) {
					finishWith(null);
				} else {
					mWeb.loadUrl(token.getAuthorizationUrl());
				}
			}
		}.execute();
	}

	/**
	 * Handles the provider's redirect to the callback once. Returns true for the callback URL.
	 */
	private boolean onCallback(String url) {
		if (url == null || !url.startsWith(CALLBACK)) {
			return false;
		}
		if (!mCallbackSeen) {
			mCallbackSeen = true;
			mWeb.stopLoading();
			String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
			if (verifier == null) {
				finishWith(null);
			} else {
				getProfile(verifier);
			}
		}
		return true;
	}

	/**
	 * Second OAuth step: swaps the verifier for an access token and reads the member's name and
	 * e-mail.
	 */
	private void getProfile(String verifier) {
		flOverlay.setVisibility(View.VISIBLE);
		new AsyncTask<String, Void, Person>() {
			@Override
			protected Person doInBackground(String... params) {
				try {
					return factory.createLinkedInApiClient(oAuthService.getOAuthAccessToken(liToken, params[0]))
							.getProfileForCurrentUser(EnumSet.of(ProfileField.FIRST_NAME,
									ProfileField.LAST_NAME, ProfileField.EMAIL_ADDRESS));
				} catch (Exception e) {
					Log.e(TAG, "profile failed", e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Person p) {
				finishWith(p);
			}
		}.execute(verifier);
	}

	private void finishWith(Person p) {
		if (p == null) {
			justToast("LinkedIn login failed");
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putExtra("email", "" + p.getEmailAddress());
			String first = p.getFirstName() == null ? "" : p.getFirstName();
			String last = p.getLastName() == null ? "" : p.getLastName();
			data.putExtra("name", (first + " " + last).trim());
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
