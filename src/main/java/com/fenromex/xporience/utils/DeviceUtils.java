package com.fenromex.xporience.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;

/**
 * Identity of the device.
 */
public class DeviceUtils {

	/** The device's ANDROID_ID; guests use it as their user id. */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** Logs the Base64 SHA-1 hash of each signing certificate (the key hash Facebook asks for). */
	@SuppressWarnings("deprecation")
	public static void getKeyHashForFB(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (info.signatures == null) {
				return;
			}
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.NO_WRAP));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
