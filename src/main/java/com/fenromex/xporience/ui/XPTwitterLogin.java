package com.fenromex.xporience.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fenromex.xporience.R;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class XPTwitterLogin extends XPBase {
	/**
	 * Static, so the client and the request token last as long as the process and are shared by
	 * requestToken and getProfile; getProfile must use the same request token that produced the
	 * authentication page.
	 */
	private static Twitter twitter;
	private static RequestToken requestToken;
	private FrameLayout flOverlay;
	private WebView mWeb;
	private SimpleDateFormat mFmt1 = new SimpleDateFormat("d/M/yyyy", Locale.getDefault());
	private SimpleDateFormat mFmt2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	private Calendar mBirthCal;
	private String mName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linkdin_login);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		flOverlay = (FrameLayout) findViewById(R.id.fl_overlay);

		initWebView();
		loginToTwitter();

	}
	private void initWebView(){
		mWeb = (WebView) findViewById(R.id.web_linkedin);
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				show();
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hide();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean value = true;
				// Intercept the OAuth callback and pull out the verifier
				if(url.startsWith("oauth://xporienceclient")){
					// The verifier is null when the callback URL has no oauth_verifier parameter,
					// and that case shows the failure page instead of calling getProfile.
					final String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
					justToast("GOT TOKEN:"+verifier);
					if(verifier != null){
						String html = "<h3>Login Successful... Please wait, loading your Profile</h3>";
						view.loadData(html, "text/html; charset=utf-8", "UTF-8");
						getProfile(verifier);
					}
					else{
						String html = "<h3 style='color:red'>Login Failed</h3>";
						view.loadData(html, "text/html; charset=utf-8", "UTF-8");
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
							}
						}, 2000);
					}
					value = true;
				}
				else{
					value = super.shouldOverrideUrlLoading(view, url);
				}
				return value;
			}
		});
	}


	private void show(){
		flOverlay.setVisibility(View.VISIBLE);
	}
	private void hide(){
		flOverlay.setVisibility(View.GONE);
	}
	/**
	 * OAuth starts only when the stored login flag is false; otherwise the overlay is hidden and a
	 * toast is shown.
	 */
	private void loginToTwitter() {
		// Check if already logged in
		if (!isTwitterLoggedInAlready()) {
			requestToken();
		} else {
			// user already logged into twitter
			hide();
			Toast.makeText(getApplicationContext(), "Already Logged into twitter", Toast.LENGTH_LONG).show();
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

	/**
	 * Builds the Twitter client from the consumer key and secret, then gets a request token on a
	 * worker thread. If that throws, requestToken is left null.
	 */
	private void requestToken(){
		new AsyncTask<String, String, String>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				show();
			}
			@Override
			protected String doInBackground(String... params) {
				// Build configuration
				ConfigurationBuilder builder = new ConfigurationBuilder();
				// Populate it with the consumer key and secret
				builder.setOAuthConsumerKey(Globals.TWITTER_CONSUMER_KEY)
				.setOAuthConsumerSecret(Globals.TWITTER_CONSUMER_SECRET);
				// Create configuration
				Configuration configuration = builder.build();
				// Create factory with the above configuration
				TwitterFactory factory = new TwitterFactory(configuration);
				// Initialize twitter instance
				twitter = factory.getInstance();
				// Cleared first so a failed request leaves null rather than an older token,
				// because onPostExecute tests this field and not the returned URL.
				requestToken = null;
				try {
					requestToken = twitter.getOAuthRequestToken("oauth://xporienceclient");
				} catch (TwitterException e) {
					e.printStackTrace();
				}

				return requestToken != null ? requestToken.getAuthenticationURL() : null;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (requestToken != null) {
					mWeb.loadUrl(requestToken.getAuthenticationURL());
				}
				else{
					mWeb.loadData("<h3 style='color:red'>Login Failed</h3>", "text/html; charset=utf-8", "UTF-8");
				}
				hide();
			}
		}.execute("");
	}
	/**
	 * Runs the access-token exchange and the user lookup on a worker thread. Any TwitterException
	 * is printed and leaves the result null, which onPostExecute turns into the failure page.
	 */
	private void getProfile(final String verifier){
		new AsyncTask<String, String, User>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				show();
			}
			@Override
			protected User doInBackground(String... params) {
				User user = null;
				try{
					// Get the access token
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, params[0]);
					// The token and its secret are saved under "oauth_token" and
					// "oauth_token_secret" before the user lookup, so they are kept even if
					// showUser then fails.
					mStore.set("oauth_token", accessToken.getToken());
					mStore.set("oauth_token_secret", accessToken.getTokenSecret());
					// The user id comes from the access token itself, so no extra call is needed
					// before showUser.
					long userID = accessToken.getUserId();
					user = twitter.showUser(userID);
				}catch(TwitterException e){
					e.printStackTrace();
				}
				return user;
			}
			@Override
			protected void onPostExecute(User result) {
				super.onPostExecute(result);
				hide();
				// result is null when any Twitter call above failed; then a failure message is
				// shown.
				if(result != null){
					Log.d("Name", ""+result.getName());
					Log.d("Id", ""+result.getId());
					Log.d("ScreenName", ""+result.getScreenName());
				}
				else{
					mWeb.loadData("<h3 style='color:red'>Login Failed</h3>", "text/html; charset=utf-8", "UTF-8");
				}
			}
		}.execute(verifier);

	}
	/**
	 * Reads "isTwitterLogedIn" from mStore with false passed as the default.
	 */
	private boolean isTwitterLoggedInAlready() {
		// return twitter login status from Shared Preferences
		return mStore.get("isTwitterLogedIn", false);
	}
}
