/*
 * A plain stand-in of Glide 4's DiskCacheStrategy (com.bumptech.glide), written for this project:
 * only the strategy the app names. Loads go through Picasso, which keeps its own caches.
 */
package com.bumptech.glide.load.engine;

public final class DiskCacheStrategy {

	public static final DiskCacheStrategy AUTOMATIC = new DiskCacheStrategy();

	private DiskCacheStrategy() {
	}
}
