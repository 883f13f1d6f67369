package com.fenromex.xporience.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Folders of the app on external storage, and file helpers. BASE_DIR, DOCUMENT_DIR and IMAGES_DIR
 * end with "/"; FLOOR_DIR does not (callers append "/event" + id). The folders are created when
 * the class loads.
 */
public class FileUtils {

	public static final String BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Xporience/";
	public static final String DOCUMENT_DIR = BASE_DIR + "documents/";
	public static final String IMAGES_DIR = BASE_DIR + "images/";
	public static final String FLOOR_DIR = BASE_DIR + "floorplans";

	static {
		new File(DOCUMENT_DIR).mkdirs();
		new File(IMAGES_DIR).mkdirs();
		new File(FLOOR_DIR).mkdirs();
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	/** JPEG (quality 100) of the bitmap as Base64 without line breaks. */
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
