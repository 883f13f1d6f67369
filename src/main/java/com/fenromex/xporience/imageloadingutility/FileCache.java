package com.fenromex.xporience.imageloadingutility;

import android.content.Context;

import java.io.File;

/**
 * Downloaded images on disk, one file per URL (named by the URL's hash code).
 */
public class FileCache {

	private File mCacheDir;

	public FileCache(Context context) {
		mCacheDir = new File(context.getCacheDir(), "images");
		mCacheDir.mkdirs();
	}

	public File getFile(String url) {
		return new File(mCacheDir, String.valueOf(url.hashCode()));
	}
}
