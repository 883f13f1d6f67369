/*
 * A plain stand-in of Glide 4's RequestOptions (com.bumptech.glide), written for this project: only
 * the members the app calls. It keeps the options a load applies.
 */
package com.bumptech.glide.request;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RequestOptions {

	private boolean mDontAnimate;
	private DiskCacheStrategy mDiskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
	private int mPlaceholder;
	private int mError;

	public RequestOptions dontAnimate() {
		mDontAnimate = true;
		return this;
	}

	public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
		mDiskCacheStrategy = strategy;
		return this;
	}

	public RequestOptions placeholder(int resourceId) {
		mPlaceholder = resourceId;
		return this;
	}

	public RequestOptions error(int resourceId) {
		mError = resourceId;
		return this;
	}

	public boolean isDontAnimate() {
		return mDontAnimate;
	}

	public int getPlaceholderId() {
		return mPlaceholder;
	}

	public int getErrorId() {
		return mError;
	}
}
