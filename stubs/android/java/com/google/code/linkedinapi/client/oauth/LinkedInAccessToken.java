/*
 * A plain stand-in of linkedin-j's LinkedInAccessToken (com.google.code.linkedinapi), written for
 * this project. It carries the member who granted it.
 */
package com.google.code.linkedinapi.client.oauth;

import com.google.code.linkedinapi.schema.Person;

public class LinkedInAccessToken {

	private final Person mMember;

	LinkedInAccessToken(Person member) {
		mMember = member;
	}

	/** The member who authorized this token. */
	public Person getMember() {
		return mMember;
	}
}
