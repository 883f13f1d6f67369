package com.fenromex.xporience.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one wake lock that wakes the screen, e.g. while a push message is handled.
 */
public class WakeLocker {

	private static PowerManager.WakeLock mWakeLock;

	@SuppressWarnings("deprecation")
	public static void acquire(Context ctx) {
		if (mWakeLock != null) {
			mWakeLock.release();
		}
		PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "xporience:WakeLock");
		mWakeLock.acquire();
	}

	public static void release() {
		if (mWakeLock != null) {
			mWakeLock.release();
		}
		mWakeLock = null;
	}
}
