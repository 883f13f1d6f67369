/*
 * A plain stand-in of Glide 4 (com.bumptech.glide), written for this project: only the members the
 * app calls (Glide.with(Context).load(String).apply(RequestOptions).into(ImageView)). The loads are
 * handed on to Picasso 2.5.2.
 */
package com.bumptech.glide;

import android.content.Context;

public class Glide {

	public static RequestManager with(Context context) {
		return new RequestManager(context);
	}
}
