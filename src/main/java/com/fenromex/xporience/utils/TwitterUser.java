/*
 * Immutable author details that TwitterAPI fills from each tweet's user object; a field missing
 * there arrives as "" rather than null.
 */
package com.fenromex.xporience.utils;

/**
 * Author of a tweet, as shown in the tweet list.
 */
public class TwitterUser {

	private final String mName;
	private final String mScreenName;
	private final String mProfileImageUrl;

	public TwitterUser(String name, String screenName, String profileImageUrl) {
		mName = name;
		mScreenName = screenName;
		mProfileImageUrl = profileImageUrl;
	}

	public String getName() {
		return mName;
	}

	public String getScreenName() {
		return mScreenName;
	}

	public String getProfileImageUrl() {
		return mProfileImageUrl;
	}
}
