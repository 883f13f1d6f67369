package com.fenromex.xporience.imageloadingutility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.fenromex.xporience.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images from URLs into ImageViews off the UI thread, through a memory cache and a file
 * cache shared by all loaders.
 */
public class ImageLoader {

	private static final int REQUIRED_SIZE = 800;
	private static final MemoryCache sMemoryCache = new MemoryCache();
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(5, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			t.setDaemon(true);
			return t;
		}
	});
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	private FileCache mFileCache;
	/** The URL each view should show last, so a recycled view does not get an older image. */
	private Map<ImageView, String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context context) {
		mFileCache = new FileCache(context);
	}

	/**
	 * Shows the placeholder (unless it is 0) until the image of url is loaded; "" and "null" only
	 * show the placeholder.
	 */
	public void DisplayImage(String url, ImageView iv, int placeholderResId) {
		mImageViews.put(iv, url);
		Bitmap b = sMemoryCache.get(url);
		if (b != null) {
			iv.setImageBitmap(b);
			return;
		}
		if (placeholderResId != 0) {
			iv.setImageResource(placeholderResId);
		}
		if (url == null || url.trim().length() == 0 || url.equals("null")) {
			return;
		}
		sExecutor.submit(new PhotoLoader(url, iv));
	}

	/**
	 * Returns the image of url from the caches or downloads it; null when it cannot be had. It
	 * blocks, so call it off the UI thread when the image may not be cached.
	 */
	public Bitmap getBitmap(String url) {
		Bitmap b = sMemoryCache.get(url);
		if (b != null) {
			return b;
		}
		File f = mFileCache.getFile(url);
		b = decodeFile(f);
		if (b != null) {
			return b;
		}
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			is = conn.getInputStream();
			os = new FileOutputStream(f);
			Utils.CopyStream(is, os);
			os.close();
			os = null;
			return decodeFile(f);
		} catch (Throwable ex) {
			ex.printStackTrace();
			if (os != null) {
				Utils.closeQuietly(os);
				f.delete();
			}
			if (ex instanceof OutOfMemoryError) {
				sMemoryCache.clear();
			}
			return null;
		} finally {
			Utils.closeQuietly(is);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Decodes f, scaled down by a power of 2 while both sides stay at least REQUIRED_SIZE. Returns
	 * null when f is missing or not an image.
	 */
	public Bitmap decodeFile(File f) {
		if (!f.exists()) {
			return null;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), o);
		int scale = 1;
		while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getPath(), o2);
	}

	private boolean isReused(String url, ImageView iv) {
		String tag = mImageViews.get(iv);
		return tag == null || !tag.equals(url);
	}

	private class PhotoLoader implements Runnable {
		private final String mUrl;
		private final ImageView mView;

		PhotoLoader(String url, ImageView iv) {
			mUrl = url;
			mView = iv;
		}

		@Override
		public void run() {
			if (isReused(mUrl, mView)) {
				return;
			}
			final Bitmap b = getBitmap(mUrl);
			if (b == null) {
				return;
			}
			sMemoryCache.put(mUrl, b);
			sHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!isReused(mUrl, mView)) {
						mView.setImageBitmap(b);
					}
				}
			});
		}
	}
}
