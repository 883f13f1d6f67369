/*
 * A plain stand-in of linkedin-j's LinkedInApiClientFactory (com.google.code.linkedinapi), written
 * for this project: only the members the app calls.
 */
package com.google.code.linkedinapi.client;

import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;

public class LinkedInApiClientFactory {

	private LinkedInApiClientFactory() {
	}

	public static LinkedInApiClientFactory newInstance(String consumerKey, String consumerSecret) {
		return new LinkedInApiClientFactory();
	}

	public LinkedInApiClient createLinkedInApiClient(LinkedInAccessToken accessToken) {
		return new LinkedInApiClient(accessToken);
	}
}
