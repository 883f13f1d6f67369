/*
 * A plain stand-in of linkedin-j's LinkedInOAuthServiceFactory (com.google.code.linkedinapi),
 * written for this project: only the members the app calls.
 */
package com.google.code.linkedinapi.client.oauth;

public class LinkedInOAuthServiceFactory {

	private static final LinkedInOAuthServiceFactory INSTANCE = new LinkedInOAuthServiceFactory();

	public static LinkedInOAuthServiceFactory getInstance() {
		return INSTANCE;
	}

	public LinkedInOAuthService createLinkedInOAuthService(String consumerKey, String consumerSecret) {
		return new LinkedInOAuthService(consumerKey);
	}
}
