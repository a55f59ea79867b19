/*
 * Looks up installed packages through the StoreInfo context's package manager and sorts them by
 * system flags; an app counts as system when preinstalled or when it updates a preinstalled app.
 */
package com.mellario.appstore.common.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mellario.appstore.StoreInfo;

public final class PackageUtil {

	private PackageUtil() {
	}

	/**
	 * False for a null name or an uninstalled package, since getPackageInfo then gives null.
	 */
	public static boolean isSystemApp(final String packageName) {
		PackageInfo pInfo = getPackageInfo(packageName);
		return null != pInfo && (hasSystemFlag(pInfo) || hasUpdatedSystemFlag(pInfo));
	}

	/**
	 * Requests no extra flags; null when packageName is null or the package is not installed.
	 */
	public static PackageInfo getPackageInfo(String packageName) {
		PackageInfo info = null;

		if (packageName != null) {
			try {
				info = StoreInfo.getContext().getPackageManager().getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return info;
	}

	/**
	 * Returns the APK path only for user-installed apps, otherwise null. An uninstalled package
	 * gives a null info, for which null is returned.
	 */
	public static String getNonSystemSourceDir(String packageName) {
		try {
			PackageInfo info = getPackageInfo(packageName);
			if (info == null) {
				return null;
			}
			boolean isUserApp;

			if (!hasSystemFlag(info) && !hasUpdatedSystemFlag(info)) {
				isUserApp = true;
			} else {
				isUserApp = false;
			}

			if (isUserApp) {
				// A second lookup fetches ApplicationInfo for sourceDir; if that lookup fails,
				// null is returned.
				ApplicationInfo appInfo = StoreInfo.getContext().getPackageManager()
						.getApplicationInfo(packageName, 0);
				return appInfo.sourceDir;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return null;
	}

	private static boolean hasSystemFlag(PackageInfo pInfo) {
		return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	private static boolean hasUpdatedSystemFlag(PackageInfo pInfo) {
		return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
	}

}
