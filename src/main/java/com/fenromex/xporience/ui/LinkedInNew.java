/*
 * Handles LinkedIn's OAuth callback. The activity reads the oauth_verifier query parameter from
 * the intent's data URI. On a background thread it exchanges that verifier, together with the held
 * request token, for an access token. It then builds an API client, posts a network update, and
 * fetches and logs the current user's profile. onCreate sends its own launch intent through
 * onNewIntent, so the first callback and any later one follow the same path.
 */
package com.fenromex.xporience.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.google.code.linkedinapi.schema.Person;
import com.fenromex.xporience.R;
import com.fenromex.xporience.utils.Utils;

import java.util.EnumSet;

public class LinkedInNew extends XPBase {


    /**
     * The service, the factory and the request token are all read inside the background task.
     * liToken has to be the same request token whose authorization produced the verifier.
     */
    private LinkedInOAuthService oAuthService;
    private LinkedInApiClientFactory factory;
    private LinkedInRequestToken liToken;
    /**
     * Set from the background thread once the token exchange succeeds; it holds the client
     * authenticated for the current user.
     */
    private LinkedInApiClient client;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setContentView(R.layout.sponsor_item);
        System.out.print("new intent---000--------------");
        Log.i("===>", "new intent---000--------------");
        // The launch intent is handled by onNewIntent too, so a callback that starts this activity
        // is processed the same way as one delivered later.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        System.out.print("new intent---1----------------");
        // The intent must carry a data URI. If the URI has no oauth_verifier parameter, verifier
        // is null and is still handed to the task.
        String verifier = intent.getData().getQueryParameter("oauth_verifier");
        Log.i("verifier", "" + verifier);
        // The token exchange and the calls below go to LinkedIn's server, so they run off the
        // main thread.
        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                // params[0] is the verifier passed to execute below.
                LinkedInAccessToken accessToken = oAuthService.getOAuthAccessToken(liToken, params[0]);
                client = factory.createLinkedInApiClient(accessToken);
                client.postNetworkUpdate("Test");
                // Only ID, first name, last name and headline are requested, so the other getters
                // logged below may return null.
                Person profile = client.getProfileForCurrentUser(EnumSet.of(ProfileField.ID, ProfileField.FIRST_NAME, ProfileField.LAST_NAME, ProfileField.HEADLINE));
                Log.i("ACCESS TOKEN ", "" + (accessToken != null));
                System.out.print("new intent-----2--------------");
                Log.i("++==>First Name", "  :  " + profile.getFirstName());
                Log.i("++==>Last Name", "  :  " + profile.getLastName());
                Log.i("++==>Head Line", "  :  " + profile.getHeadline());
                Log.i("++==>getEmailAddress", "  :  " + profile.getEmailAddress());
                Log.i("++==>getMainAddress", "  :  " + profile.getMainAddress());
                Log.i("++==>getPictureUrl", "  :  " + profile.getPictureUrl());
                Log.i("++==> getPublicProfileUrl", "  :  " + profile.getPublicProfileUrl());
                Log.i("++==> getPhoneNumbers", "  :  " + profile.getPhoneNumbers());
                Log.i("++==> getId", "  :  " + profile.getId());
                return null;
            }
        }.execute(verifier);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics starts here and is stopped in onStop, so it covers the visible lifetime.
        Utils.startAnalytics(this);


    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.stopAnalytics(this);
    }
}
