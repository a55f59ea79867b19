/*
 * Caches one DownloadInfo per package and version, so callers that go through this cache share one
 * object and see its state changes. The key is the package name directly followed by the version
 * code, so package "a.b" at version 12 is stored as "a.b12". cacheInfo is the main entry point: it
 * returns the shared entry, or registers the given one and sets its first state from the
 * installed-apps list. The singleton registers itself with the event bus when it is created, and
 * onEventMainThread then updates cached states as packages are installed or removed.
 */
package com.mellario.appstore.common;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.PackageChangeEvent;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class ItemCache {

	private final static ItemCache instance = new ItemCache();

	/**
	 * 记录下载信息，key 为包名加版本号
	 */
	private final ConcurrentMap<String, DownloadInfo> downloadInfos = 
		new ConcurrentHashMap<String, DownloadInfo>();

	private ItemCache() {
		BusProvider.get().register(this);
	}

	public static ItemCache getInstance() {
		return instance;
	}

	/**
	 * Holds the instance monitor, so a lookup waits while onEventMainThread is changing a state
	 * under the same lock.
	 */
	public final DownloadInfo getByPackageAndVersion(String packageName, int versionCode) {
		synchronized (instance) {
			return downloadInfos.get(packageName + versionCode);
		}
	}

	public final DownloadInfo getByInfo(DownloadInfo downloadInfo) {
		return (downloadInfo == null) ? null : getByPackageAndVersion(downloadInfo.packageName,
                downloadInfo.versionCode);
	}

	/**
	 * putIfAbsent keeps the first object stored for a key. The return value is that earlier entry,
	 * or null when the given object was stored.
	 */
	public final DownloadInfo addInfo(DownloadInfo downloadInfo) {
		return (downloadInfo == null) ? null : 
				this.downloadInfos.putIfAbsent(downloadInfo.packageName + downloadInfo.versionCode, downloadInfo);
	}

	public final DownloadInfo cacheInfo(
			DownloadInfo defaultDownloadInfo) {
		DownloadInfo resultInfo = null;
		if (defaultDownloadInfo == null) {
			return resultInfo;
		}
		// Read before the lookup because a cached entry may be returned in place of the argument,
		// and that entry must still take the caller's download type.
		byte downloadType = defaultDownloadInfo.downloadType;
		resultInfo = (DownloadInfo) getByInfo(defaultDownloadInfo);
		if (resultInfo == null) {
			ItemCache.this.addInfo(defaultDownloadInfo);
			resultInfo = defaultDownloadInfo;
			DownloadInfo installedInfo = InstalledAppList.getInstance()
					.getDownloadInfo(defaultDownloadInfo.packageName);
			// 已安装该应用的情况
			if (installedInfo != null
					&& !StoreInfo.getContext().getPackageName()
							.equals(defaultDownloadInfo.packageName)) {
				// With the app installed, and not being this store app itself, a newer version
				// that is not the ignored one gets state 5. Any other case, including an equal or
				// older version, gets state 6.
				if (installedInfo.versionCode < defaultDownloadInfo.versionCode
						&& installedInfo.ignoredVersionCode != defaultDownloadInfo.versionCode) {
					defaultDownloadInfo.setState(5);
				} else {
					resultInfo.setState(6);
				}
			}
		}
		resultInfo.downloadType = downloadType;
		return resultInfo;
	}

	/**
	 * 处理安装或者卸载成功的事件，更新下载状态
	 */
	public final void onEventMainThread(PackageChangeEvent event) {
		if (instance != null) {
			String packageName = event.packageName;
			int versionCode = event.versionCode;
			synchronized (instance) {
				// A type 0 event gives the entry for exactly that package and version state 6, the
				// same state cacheInfo gives an installed app that needs no update. Type 1 resets
				// it to state 1, and other types change nothing.
				if (event.eventType == 0) { // 安装
					DownloadInfo downloadInfo = getByPackageAndVersion(packageName, versionCode);
					if (downloadInfo != null) {
						downloadInfo.setState(6);
					}
					return;
				} else if (event.eventType == 1) { // 卸载
					DownloadInfo downloadInfo = getByPackageAndVersion(packageName, versionCode);
					if (downloadInfo != null) {
						downloadInfo.setState(1);
					}
				}
			}
		}
	}
}
