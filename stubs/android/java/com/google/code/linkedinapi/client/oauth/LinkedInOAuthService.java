/*
 * A plain stand-in of linkedin-j's LinkedInOAuthService (com.google.code.linkedinapi), written for
 * this project: only the members the app calls. LinkedIn's servers can't be reached here, so the
 * OAuth 1.0a exchange is made locally: the member signed in to LinkedIn on this device
 * (setSignedInMember) approves at once, and the authorization URL is the app's own callback URL
 * carrying oauth_token and oauth_verifier, or oauth_problem=user_refused when no member is signed in.
 */
package com.google.code.linkedinapi.client.oauth;

import android.net.Uri;
import android.util.Log;

import com.google.code.linkedinapi.schema.Person;

import java.util.UUID;

public class LinkedInOAuthService {

	private static Person mSignedInMember;
	private final String mConsumerKey;

	LinkedInOAuthService(String consumerKey) {
		mConsumerKey = consumerKey;
	}

	/** The member signed in to LinkedIn on this device, who approves authorizations; null for none. */
	public static void setSignedInMember(Person member) {
		mSignedInMember = member;
	}

	public LinkedInRequestToken getOAuthRequestToken(String callbackUrl) {
		String token = UUID.randomUUID().toString();
		Person member = mSignedInMember;
		String verifier = member == null ? null : UUID.randomUUID().toString().substring(0, 8);
		Uri.Builder url = Uri.parse(callbackUrl).buildUpon().appendQueryParameter("oauth_token", token);
		if (verifier != null) {
			url.appendQueryParameter("oauth_verifier", verifier);
		} else {
			url.appendQueryParameter("oauth_problem", "user_refused");
		}
		Log.i("LinkedInOAuthService", "request token for " + mConsumerKey);
		return new LinkedInRequestToken(url.build().toString(), verifier, member);
	}

	public LinkedInAccessToken getOAuthAccessToken(LinkedInRequestToken requestToken, String oauthVerifier) {
		if (requestToken.mVerifier == null || !requestToken.mVerifier.equals(oauthVerifier)) {
			throw new IllegalStateException("oauth_verifier does not match the request token");
		}
		return new LinkedInAccessToken(requestToken.mMember);
	}
}
