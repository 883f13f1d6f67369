package com.fenromex.xporience.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

/**
 * Hands phone numbers, addresses, links and files to the apps that handle them.
 */
public class NativeIntents {

	/** Opens the dialer with the number. */
	public static void callIntent(Activity activity, String phone) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim())));
	}

	public static void emailIntent(Activity activity, String email) {
		activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email.trim())));
	}

	public static void smsIntent(Activity activity, String phone) {
		activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone.trim())));
	}

	/** Opens a web address; "www.example.com" gets "http://" in front. */
	public static void webIntent(Activity activity, String url) {
		String u = url.trim();
		if (!u.startsWith("http://") && !u.startsWith("https://")) {
			u = "http://" + u;
		}
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(u)));
	}

	/** Opens a local file in a viewer chosen by its extension (pdf, doc, jpg, xls, ...). */
	public static void openFileIntent(Context context, File file) throws IOException {
		if (!file.exists()) {
			throw new FileNotFoundException(file.getAbsolutePath());
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), mime == null ? "*/*" : mime);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
