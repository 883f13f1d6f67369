/*
 * Bitmaps are kept by key in an access-ordered map, and the least recently used are evicted until
 * the summed byte counts fit a quarter of the maximum heap; each method holds the object's lock.
 */
package com.fenromex.xporience.imageloadingutility;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps by URL, kept under a quarter of the heap; the least recently used go first.
 */
public class MemoryCache {

	private final Map<String, Bitmap> mCache = new LinkedHashMap<String, Bitmap>(16, 0.75f, true);
	private long mSize = 0;
	private final long mLimit = Runtime.getRuntime().maxMemory() / 4;

	public synchronized Bitmap get(String id) {
		return mCache.get(id);
	}

	public synchronized void put(String id, Bitmap bitmap) {
		Bitmap old = mCache.put(id, bitmap);
		if (old != null) {
			mSize -= old.getByteCount();
		}
		mSize += bitmap.getByteCount();
		Iterator<Map.Entry<String, Bitmap>> it = mCache.entrySet().iterator();
		// The entry just put is last in access order, so it is evicted only when it alone exceeds
		// the limit.
		while (mSize > mLimit && it.hasNext()) {
			mSize -= it.next().getValue().getByteCount();
			it.remove();
		}
	}

	public synchronized void clear() {
		mCache.clear();
		mSize = 0;
	}
}
