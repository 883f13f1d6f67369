/*
 * A plain stand-in of Glide 4's RequestBuilder (com.bumptech.glide), written for this project: only
 * the members the app calls. into() loads the image with Picasso 2.5.2; as with Glide, an empty or
 * null URL shows the error drawable (else the placeholder).
 */
package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class RequestBuilder {

	private final Context mContext;
	private final String mUrl;
	private RequestOptions mOptions = new RequestOptions();

	RequestBuilder(Context context, String url) {
		mContext = context;
		mUrl = url;
	}

	public RequestBuilder apply(RequestOptions options) {
		mOptions = options;
		return this;
	}

	public void into(ImageView view) {
		int fallback = mOptions.getErrorId() != 0 ? mOptions.getErrorId() : mOptions.getPlaceholderId();
		if (mUrl == null || mUrl.trim().length() == 0) {
			Picasso.with(mContext).cancelRequest(view);
			if (fallback != 0) {
				view.setImageResource(fallback);
			} else {
				view.setImageDrawable(null);
			}
			return;
		}
		RequestCreator request = Picasso.with(mContext).load(mUrl);
		if (mOptions.isDontAnimate()) {
			request.noFade();
		}
		if (mOptions.getPlaceholderId() != 0) {
			request.placeholder(mOptions.getPlaceholderId());
		}
		if (mOptions.getErrorId() != 0) {
			request.error(mOptions.getErrorId());
		}
		request.into(view);
	}
}
