/*
 * Lets the user sign in with Facebook and LinkedIn from one screen and writes the returned profile
 * fields into a single text label. Facebook login, logout and profile requests go through a
 * SimpleFacebook instance, and its listener callbacks switch which buttons are enabled. LinkedIn
 * uses an OAuth request-token flow. linkdinLogin fetches a request token on a worker thread and
 * opens its authorization URL with an ACTION_VIEW intent. onNewIntent then reads the verifier and
 * hands it to processAccessToken, which trades it for an access token and loads the profile. The
 * request token field is shared by those two steps, so linkdinLogin must finish before the
 * verifier is processed.
 */
package com.fenromex.xporience.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.google.code.linkedinapi.schema.Person;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.utils.Attributes;
import com.sromku.simple.fb.utils.PictureAttributes;
import com.fenromex.xporience.R;
import com.fenromex.xporience.utils.Utils;

import java.util.EnumSet;

public class XPSocialLogin extends XPBase implements View.OnClickListener{
	protected static final String TAG = XPSocialLogin.class.getName();
	/**
	 * Fetched before super.onCreate and again in onResume; every Facebook action and setUIState go
	 * through this instance.
	 */
	private SimpleFacebook mSimpleFacebook;

	private Button btnFbLogin;
	private Button btnFbLogout;
	private Button btnFbGetProfile;

	private Button btnLinkdinLogin;
	private Button btnLinkdinLogout;
	/**
	 * Null until processAccessToken gets an access token, then replaced on each successful
	 * LinkedIn exchange.
	 */
	private LinkedInApiClient client;

	// ***** IDs from LinkdinDeveloper .... Need this to communicate from Linkdin Server
	private final LinkedInOAuthService oAuthService = LinkedInOAuthServiceFactory.getInstance().createLinkedInOAuthService("YOUR_LINKEDIN_API_KEY", "YOUR_LINKEDIN_SECRET_KEY");
	/**
	 * Builds API clients from the access token in processAccessToken, while oAuthService above
	 * issues both the request token and the access token.
	 */
	private final LinkedInApiClientFactory factory = LinkedInApiClientFactory.newInstance("YOUR_LINKEDIN_API_KEY", "YOUR_LINKEDIN_SECRET_KEY");
	/**
	 * Written on the worker thread of linkdinLogin and read on the worker thread of
	 * processAccessToken; the verifier is only valid together with this same token.
	 */
	private LinkedInRequestToken liToken;
	// ****** LinkdinDeveloper's ID
	private TextView lblResponse;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mSimpleFacebook = SimpleFacebook.getInstance(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_login);

		btnFbLogin = (Button) findViewById(R.id.btn_fb_login);
		btnFbLogout = (Button) findViewById(R.id.btn_fb_logout);
		btnFbGetProfile = (Button) findViewById(R.id.btn_fb_get_profile);

		btnLinkdinLogin = (Button) findViewById(R.id.btn_linkdin_login);
		btnLinkdinLogout = (Button) findViewById(R.id.btn_linkdin_logout);
		lblResponse = (TextView) findViewById(R.id.lbl_fb_response);

		btnFbLogin.setOnClickListener(this);
		btnFbLogout.setOnClickListener(this);
		btnFbGetProfile.setOnClickListener(this);

		btnLinkdinLogin.setOnClickListener(this);
		btnLinkdinLogout.setOnClickListener(this);

		// Picks the starting button state from the current Facebook session, so a user who is
		// already signed in sees logout and profile enabled.
		setUIState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Refreshes the instance with this activity on each resume; if that throws, the trace
			// is printed and the earlier instance stays in use.
			mSimpleFacebook = SimpleFacebook.getInstance(this);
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
		System.gc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every activity result to SimpleFacebook, so a login it started can report its
		// outcome to onLoginListener.
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The verifier comes from the oauth_verifier query parameter of the URI carried by the new
		// intent.
		String verifier = intent.getData().getQueryParameter("oauth_verifier");
		processAccessToken(verifier);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
		case R.id.btn_fb_get_profile:
			// The 300 by 300 square size applies only to the "picture" field added below.
			PictureAttributes pictureAttributes = Attributes.createPictureAttributes();
			pictureAttributes.setHeight(300);
			pictureAttributes.setWidth(300);
			pictureAttributes.setType(PictureAttributes.PictureType.SQUARE);
			Profile.Properties properties = new Profile.Properties.Builder()
					.add("id")
					.add("first_name")
					.add("last_name")
					.add("birthday")
					.add("email")
					.add("name")
					.add("gender")
					.add("picture", pictureAttributes)
					.add("hometown")
					.build();
			// The result arrives later through onProfileListener, not as a return value.
			mSimpleFacebook.getProfile(properties, onProfileListener);
			break;
		case R.id.btn_fb_login:
			mSimpleFacebook.login(onLoginListener);
			break;
		case R.id.btn_fb_logout:
			mSimpleFacebook.logout(onLogoutListener);
			break;
		case R.id.btn_linkdin_login:
			linkdinLogin();
			break;
		default:
			break;
		}
	}
	/**
	 * doInBackground returns null on success and an error message on failure. onPostExecute
	 * therefore shows the message, or for null reads the stored token and opens its authorization
	 * URL.
	 */
	private void linkdinLogin(){
		new AsyncTask<String, Integer, String>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				lblResponse.setText("Thinking");
			}
			protected String doInBackground(String... params) {
				try {
					// The callback URI passed here is the one whose oauth_verifier parameter
					// onNewIntent later reads.
					liToken = oAuthService.getOAuthRequestToken("x-oauthflow-linkedin://litestcalback");
				} catch (Exception e) {
					Log.e(TAG, "Failed to get request token", e);
					return "Exception: " + e.getMessage();
				}
				return null;
			}
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result != null) {
					lblResponse.setText(result);
					return;
				}
				lblResponse.setText("Got Token");
				// Opens the authorization page in whatever activity handles ACTION_VIEW for that
				// URL.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(liToken.getAuthorizationUrl()));
				startActivity(i);
			}
		}.execute("");
	}
	/**
	 * Exchanges the stored request token and the verifier for an access token, keeps a client
	 * built from it, and fetches the listed profile fields. A null Person marks failure, so the
	 * error text is kept in the task's error field and shown by onPostExecute.
	 */
	private void processAccessToken(String verifier){
		new AsyncTask<String, Integer, Person>(){
			String error;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				lblResponse.setText("Thinking");
			}
			protected Person doInBackground(String... params) {
				try {
					LinkedInAccessToken accessToken = oAuthService.getOAuthAccessToken(liToken,params[0]);
					client = factory.createLinkedInApiClient(accessToken);
					return 	client.getProfileForCurrentUser(EnumSet.of(ProfileField.ID, 
							ProfileField.FIRST_NAME, 
							ProfileField.LAST_NAME, 
							ProfileField.HEADLINE, 
							ProfileField.INDUSTRY, 
							ProfileField.PICTURE_URL, 
							ProfileField.DATE_OF_BIRTH, 
							ProfileField.LOCATION_NAME, 
							ProfileField.MAIN_ADDRESS, 
							ProfileField.LOCATION_COUNTRY, 
							ProfileField.EMAIL_ADDRESS,
							ProfileField.PUBLIC_PROFILE_URL));
				} catch (Exception e) {
					Log.e(TAG, "Failed to get access token", e);
					error = "Exception: " + e.getMessage();
					return null;
				}
			}
			protected void onPostExecute(Person result) {
				super.onPostExecute(result);
				if (result == null) {
					lblResponse.setText(error);
					return;
				}
				// Date of birth is written as day-month-year, so day 5, month 3, year 1990 shows
				// as 5-3-1990.
				String data ="";
				data = data + "Name: " + result.getFirstName()+ " "+ result.getLastName();
				data = data + "\nID: "+result.getId();
				data = data + "\nDOB: "+result.getDateOfBirth().getDay()+"-"+result.getDateOfBirth().getMonth()+"-"+result.getDateOfBirth().getYear();
				data = data + "\nPublic Profile URL: "+result.getPublicProfileUrl();
				data = data + "\nProfile Pic: "+result.getPictureUrl();
				data = data + "\nEmail Address: "+result.getEmailAddress();
				lblResponse.setText(data);
			}
		}.execute(verifier);
	}
	
	/**
	 * Uses the Facebook session alone; LinkedIn state does not affect the buttons.
	 */
	private void setUIState() {
		if (mSimpleFacebook.isLogin()) {
			loggedInUIState();
		} else {
			loggedOutUIState();
		}
	}

	private void loggedInUIState() {
		btnFbLogin.setEnabled(false);
		btnFbLogout.setEnabled(true);
		btnFbGetProfile.setEnabled(true);
		lblResponse.setText("Logged in");
	}

	private void loggedOutUIState() {
		btnFbLogin.setEnabled(true);
		btnFbLogout.setEnabled(false);
		btnFbGetProfile.setEnabled(false);
		lblResponse.setText("Logged out");
	}

	/**
	 * onLogin switches the buttons to the logged-in state, and onNotAcceptingPermissions names the
	 * declined permission type in a toast; the other callbacks only put text in the label.
	 */
	private OnLoginListener onLoginListener = new OnLoginListener() {

		@Override
		public void onFail(String reason) {
			lblResponse.setText(reason);
			Log.w(TAG, "Failed to login");
		}

		@Override
		public void onException(Throwable throwable) {
			lblResponse.setText("Exception: " + throwable.getMessage());
			Log.e(TAG, "Bad thing happened", throwable);
		}

		@Override
		public void onThinking() {
			lblResponse.setText("Thinking...");
		}

		@Override
		public void onLogin() {
			lblResponse.setText("Logged in");
			loggedInUIState();
		}

		@Override
		public void onNotAcceptingPermissions(Permission.Type type) {
			justToast(String.format("You didn't accept %s permissions", type.name()));
		}
	};

	/**
	 * Only onLogout changes button state, back to logged-out; the other callbacks just report
	 * text.
	 */
	private OnLogoutListener onLogoutListener = new OnLogoutListener() {

		@Override
		public void onFail(String reason) {
			lblResponse.setText(reason);
			Log.w(TAG, "Failed to login");
		}

		@Override
		public void onException(Throwable throwable) {
			lblResponse.setText("Exception: " + throwable.getMessage());
			Log.e(TAG, "Bad thing happened", throwable);
		}

		@Override
		public void onThinking() {
			lblResponse.setText("Thinking...");
		}

		@Override
		public void onLogout() {
			lblResponse.setText("Logged out");
			loggedOutUIState();
		}

	};

	/**
	 * onComplete joins the profile fields into one newline-separated string; a field that is null
	 * is printed as the text null by string concatenation.
	 */
	private OnProfileListener onProfileListener = new OnProfileListener() {

		@Override
		public void onThinking() {
			lblResponse.setText("Thinking...");
		}

		@Override
		public void onFail(String reason) {
			lblResponse.setText(reason);
			Log.w(TAG, "Failed to login");
		}

		@Override
		public void onException(Throwable throwable) {
			lblResponse.setText("Exception: " + throwable.getMessage());
			Log.e(TAG, "Bad thing happened", throwable);
		}

		@Override
		public void onComplete(Profile response) {
			String data ="";
			data = data + "FNAME: "+response.getFirstName();
			data = data + "\nLNAME: "+response.getLastName();
			data = data + "\nEMAIL: "+response.getEmail();
			data = data + "\nID: "+response.getId();
			data = data + "\nUserName: "+response.getUsername();
			data = data + "\nGender: "+response.getGender();
			data = data + "\nHometown: "+response.getHometown();
			data = data + "\nName: "+response.getName();
			data = data + "\nBirdthDate: "+response.getBirthday();
			data = data + "\nProfilePic: "+response.getPicture();
			lblResponse.setText(data);
		}

	};
}
