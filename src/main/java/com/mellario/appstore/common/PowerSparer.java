/*
 * Holds a partial wake lock while downloads are queued and the app is not in front, keeping the
 * CPU running for them. The lock and the ActivityManager are cached in static fields;
 * releaseWakeLock drops both, so the next acquire builds them anew.
 */
package com.mellario.appstore.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.download.IDownload;

import java.util.List;

/**
 * 电池优化类，PowerSparer
 */
public final class PowerSparer {

	private static PowerManager.WakeLock wakeLock;
	private static ActivityManager activityManager;

	private PowerSparer() {

	}

	public static void acquireIfBackground() {
		if (!isTop())
			acquireWakeLock();
	}

	public static void acquireWakeLock() {
		// Nothing is acquired when the download queue is empty; the isHeld check avoids acquiring
		// the same lock twice.
		if (!BeanHelper.getBean(IDownload.class).isTaskEmpty()) {
			if (wakeLock == null)
				wakeLock = ((PowerManager) StoreInfo.getContext().getSystemService(Context.POWER_SERVICE))
						.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PARTIAL_WAKE_LOCK");
			if ((wakeLock != null) && (!wakeLock.isHeld()))
				wakeLock.acquire();
		}
	}

	public static boolean isTop() {
		if (activityManager == null)
			activityManager = (ActivityManager) StoreInfo.getContext().getSystemService(
					Context.ACTIVITY_SERVICE);
		// The app counts as on top when the first running task's top activity belongs to its
		// package; a null or empty list means false.
		List<ActivityManager.RunningTaskInfo> rtis = activityManager
				.getRunningTasks(2);
		return ((rtis != null) && (!rtis.isEmpty())) ? rtis
				.get(0).topActivity.getPackageName().equals(StoreInfo.getPackageName())
				: false;
	}

	public static void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		activityManager = null;
	}
}
