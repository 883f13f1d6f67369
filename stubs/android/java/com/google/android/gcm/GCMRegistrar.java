/*
 * A plain stand-in of the legacy GCM client library's GCMRegistrar (com.google.android.gcm),
 * written for this project: only the members the app calls. No Google server can be reached here:
 * register() answers a registration id made on the device (kept across calls), stores it, and
 * delivers it to the app's <package>.GCMIntentService as a
 * com.google.android.c2dm.intent.REGISTRATION intent, as the host would. The id and the
 * "registered on server" flag are kept in the SharedPreferences file "gcm_registrar".
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Arrays;
import java.util.UUID;

public final class GCMRegistrar {

	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String TAG = "GCMRegistrar";

	private GCMRegistrar() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("gcm_registrar", Context.MODE_PRIVATE);
	}

	/** Every device here can take pushes (the host is this stand-in). */
	public static void checkDevice(Context context) {
	}

	/** Throws IllegalStateException when the manifest does not define <package>.permission.C2D_MESSAGE. */
	public static void checkManifest(Context context) {
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
	}

	public static void register(Context context, String... senderIds) {
		String id = getRegistrationId(context);
		if (id.length() == 0) {
			id = "local-" + UUID.randomUUID().toString();
			setRegistrationId(context, id);
		}
		Log.i(TAG, "registered for senders " + Arrays.toString(senderIds) + ": " + id);
		Intent answer = new Intent(ACTION_REGISTRATION);
		answer.setClassName(context, context.getPackageName() + ".GCMIntentService");
		answer.putExtra("registration_id", id);
		context.startService(answer);
	}

	/** The registration id, or "" when not registered. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString("registration_id", "");
	}

	/** A new id is not yet known to the app's server. */
	static void setRegistrationId(Context context, String id) {
		if (!id.equals(getRegistrationId(context))) {
			prefs(context).edit().putString("registration_id", id).putBoolean("on_server", false).apply();
		}
	}

	public static boolean isRegistered(Context context) {
		return getRegistrationId(context).length() > 0;
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean("on_server", false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean("on_server", flag).apply();
	}

	/** Nothing is held for the context by this stand-in. */
	public static void onDestroy(Context context) {
	}
}
