/*
 * A plain stand-in of Glide 4's RequestManager (com.bumptech.glide), written for this project: only
 * load(String), which the app calls.
 */
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {

	private final Context mContext;

	RequestManager(Context context) {
		mContext = context;
	}

	public RequestBuilder load(String url) {
		return new RequestBuilder(mContext, url);
	}
}
