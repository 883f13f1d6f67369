package com.fenromex.xporience.utils;

/**
 * One tweet of a user timeline. getCreatedAt is Twitter's text form, "Wed Aug 27 13:08:45 +0000 2014".
 */
public class TwitterTweet {

	private final String mId;
	private final String mText;
	private final String mCreatedAt;
	private final TwitterUser mUser;

	public TwitterTweet(String id, String text, String createdAt, TwitterUser user) {
		mId = id;
		mText = text;
		mCreatedAt = createdAt;
		mUser = user;
	}

	public String getId() {
		return mId;
	}

	public String getText() {
		return mText;
	}

	public String getCreatedAt() {
		return mCreatedAt;
	}

	public TwitterUser getTwitterUser() {
		return mUser;
	}
}
