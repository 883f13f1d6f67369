/*
 * A plain stand-in of linkedin-j's LinkedInRequestToken (com.google.code.linkedinapi), written for
 * this project: the authorization URL the app opens.
 */
package com.google.code.linkedinapi.client.oauth;

import com.google.code.linkedinapi.schema.Person;

public class LinkedInRequestToken {

	private final String mAuthorizationUrl;
	final String mVerifier;
	final Person mMember;

	LinkedInRequestToken(String authorizationUrl, String verifier, Person member) {
		mAuthorizationUrl = authorizationUrl;
		mVerifier = verifier;
		mMember = member;
	}

	public String getAuthorizationUrl() {
		return mAuthorizationUrl;
	}
}
