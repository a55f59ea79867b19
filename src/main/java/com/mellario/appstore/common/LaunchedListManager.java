/*
 * Keeps an in-memory, newest-first list of launched package names with their launch times,
 * mirrored into a SharedPreferences file whose keys are package names and whose values are times
 * in milliseconds. The singleton loads that file once, on the first getInstance(), and sorts it by
 * time. recordLaunched() updates the list and rewrites the whole file. getList() and
 * getLaunchTime() read the list under the same lock.
 */
package com.mellario.appstore.common;

import android.content.SharedPreferences;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.download.DownloadInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 管理已经启动过的应用列表．
 */
public class LaunchedListManager {
	/**
	 * Resolved once, when the class is initialised, before the singleton exists.
	 */
	static final SharedPreferences prefs = Sharedp.getLaunchRecordPreferences(StoreInfo.getContext());

	private static LaunchedListManager instance = null;
	final List<LaunchedInfo> launchedList;

	private LaunchedListManager() {
		launchedList = getFromSharedP();
	}

	public static LaunchedListManager getInstance() {
		if (null == instance) {
			synchronized (LaunchedListManager.class) {
				if (null == instance) {
					instance = new LaunchedListManager();
				}
			}
		}
		return instance;
	}

	public final void recordLaunched(final List<String> packages) {
		final long now = System.currentTimeMillis();
		synchronized (launchedList) {
			LaunchedInfo tmpInfo;
			for (String pkg : packages) {
				tmpInfo = new LaunchedInfo(pkg, now);
				// LaunchedInfo equality compares only package names, so the older entry for the
				// same package is dropped. Because each package is pushed to the front, the last
				// one in the argument ends up first: the list [a, b] recorded with [b, c] becomes
				// [c, b, a].
				if (launchedList.indexOf(tmpInfo) >= 0) {
					launchedList.remove(tmpInfo);
				}
				launchedList.add(0, tmpInfo);
			}
			// 最后保留六十四个数据
			for (int i = launchedList.size() - 1; i >= 64; i--) {
				// Removing from the end keeps the remaining indexes valid; a 70-entry list loses
				// indexes 69 down to 64.
				launchedList.remove(i);
			}
		}
		SharedPreferences.Editor editor = prefs.edit();
		// Clearing first makes the file match the trimmed list exactly, so entries cut above are
		// also dropped from storage.
		editor.clear();
		for (LaunchedInfo info : launchedList) {
			editor.putLong(info.packageName, info.launchTime);
		}
		editor.commit();
	}

	private List<LaunchedInfo> getFromSharedP() {
		final Map<String, ?> all = prefs.getAll();
		List<LaunchedInfo> result = null;
		if (null == all || all.size() == 0) {
			result = new ArrayList<LaunchedInfo>();
		} else {
			result = new ArrayList<LaunchedInfo>() {
				{
					for (String key : all.keySet()) {
						// Values are read as Long, the type recordLaunched writes.
						add(new LaunchedInfo(key, ((Long) all.get(key))));
					}
				}
			};
			// compareTo orders by descending launch time, so the list is newest first whatever
			// order the map iterates in.
			Collections.sort(result);
		}
		return result;
	}

	public List<DownloadInfo> getList() {
		List<DownloadInfo> list = null;
		synchronized (launchedList) {
			// Copies only the package names into fresh DownloadInfo objects, newest first, so
			// callers cannot change the shared list.
			list = new ArrayList<DownloadInfo>(launchedList.size()) {
				{
					for (LaunchedInfo info : launchedList) {
						DownloadInfo tmpInfo = new DownloadInfo();
						tmpInfo.packageName = info.packageName;
						add(tmpInfo);
					}
				}
			};
		}
		return list;
	}

	public final long getLaunchTime(final String pkgname) {
		long result = 0L;
		synchronized (launchedList) {
			// The probe's time is ignored because matching is by package name; an unknown package
			// yields 0.
			final int index = launchedList.indexOf(new LaunchedInfo(pkgname, 0L));
			if (index >= 0) {
				result = launchedList.get(index).launchTime;
			}
		}
		return result;
	}

	/**
	 * 已启动的应用信息．
	 */
	public class LaunchedInfo implements Comparable {
		public final String packageName;
		public final long launchTime;

		public LaunchedInfo(String packageName, long launchTime) {
			this.packageName = packageName;
			this.launchTime = launchTime;
		}

		@Override
		public int compareTo(Object another) {
			// Subtracting this time from the other's sorts newer entries first, and mapping the
			// sign to 1, -1 or 0 avoids narrowing the long difference to int.
			long diff = ((LaunchedInfo) another).launchTime - this.launchTime;
			return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
		}

		@Override
		public boolean equals(Object o) {
			return this.packageName.equals(((LaunchedInfo) o).packageName);
		}
	}

}
