package com.fenromex.xporience.imageloadingutility;

import android.content.Context;
import android.graphics.Bitmap;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fetches an image by URL alone: DisplayImage caches it ahead in the background, getBitmap hands
 * it over.
 */
public class ImageLoaderFrmUrl {

	private ImageLoader mLoader;

	public ImageLoaderFrmUrl(Context context) {
		mLoader = new ImageLoader(context);
	}

	/**
	 * The cached image of url, downloaded first when it is not cached (so it blocks then); null
	 * when it cannot be had.
	 */
	public Bitmap getBitmap(String url) throws MalformedURLException {
		new URL(url);
		return mLoader.getBitmap(url);
	}

	/**
	 * Downloads url into the cache in the background, so a later getBitmap finds it.
	 */
	public void DisplayImage(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mLoader.getBitmap(url);
			}
		}).start();
	}
}
