/*
 * Holds a list of download entries (items) backed by the global ItemCache. mergeDownloadInfo sends
 * each incoming entry through the cache, so an already cached object is reused and takes on the
 * incoming state. It then puts that object in items, replacing a listed entry with a lower
 * versionCode. Lookups scan items in order by exact package name, while removals and duplicate
 * checks match through DownloadInfo.equals. Subclasses build extra lists on top and call
 * removeItem and mergeDownloadInfo to keep items in step.
 */
package com.mellario.appstore.data.entity;

import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.download.DownloadInfo;

import java.util.ArrayList;

public class AppList {

	AppList() {
	}

	/**
	 * Returns the object callers should keep: the cached instance when ItemCache already knew the
	 * entry, else the argument itself, which is then cached.
	 */
	public DownloadInfo mergeDownloadInfo(DownloadInfo info) {

		DownloadInfo infoFromCache = ItemCache.getInstance().getByInfo(info);

		if (infoFromCache == null) {
			ItemCache.getInstance().addInfo(info);
		} else {
			// The cached object keeps all its other fields; only the incoming state is copied onto
			// it before it replaces the argument.
			infoFromCache.setState(info.getState());
			info = infoFromCache;
		}

		// Example: items holds an entry equal to info with versionCode 3 and info has versionCode
		// 5, so the old entry is dropped and info is appended below; with 5 listed and 3 incoming,
		// the listed entry stays and info is not added, though info is still returned.
		int index = this.items.indexOf(info);
		if (index != -1) {
			DownloadInfo searchedInfo = (DownloadInfo) items.get(index);
			if (searchedInfo.versionCode < info.versionCode) {
				// 依照版本号的升级替换列表中的记录
				items.remove(index);
			}
		}

		// Entries that match through equals count as the same record, so this guards against
		// duplicates.
		if (!this.items.contains(info)) {
			items.add(info);
		}
		return info;
	}

	public void clearItems() {
		items.clear();
	}

	/**
	 * Returns the first entry whose packageName equals packName exactly, case included, or null;
	 * every listed entry needs a non-null packageName.
	 */
	public DownloadInfo findByPackage(String packName) {
		int size = items.size();
		for (int i = 0; i < size; i++) {
			DownloadInfo info = (DownloadInfo) items.get(i);
			if (info.packageName.equals(packName)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Like findByPackage but also needs an equal versionCode; null when nothing matches.
	 */
	public DownloadInfo findByPackageAndVersion(String packName, int version) {
		int size = items.size();
		for (int i = 0; i < size; i++) {
			DownloadInfo info = (DownloadInfo) items.get(i);
			if (info.packageName.equals(packName) && (info.versionCode == version)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Returns the live list, so caller changes act on this list directly.
	 */
	public ArrayList<BaseItemModel> getData() {
		return items;
	}

	public int size() {
		return items == null ? 0 : items.size();
	}

	/**
	 * 从列表中移除, 不在列表中时返回null
	 */
	protected DownloadInfo removeItem(DownloadInfo locPck) {
		// Removal goes through equals, so an equal but different object can remove the stored one;
		// the argument, not the stored object, is returned.
		if (!items.remove(locPck)) {
			return null;
		}
		return locPck;
	}

	/**
	 * Removes only the first match; returning right after the removal keeps the cached size from
	 * going stale.
	 */
	public DownloadInfo removeByPackage(String packageName) {
		int size = items.size();
		for (int i = 0; i < size; i++) {
			DownloadInfo info = (DownloadInfo) items.get(i);
			if (info.packageName.equals(packageName)) {
				return removeItem(info);
			}
		}
		return null;
	}

	public DownloadInfo removeByPackageAndVersion(String packageName, int ver) {
		// A fresh DownloadInfo carrying only packageName and versionCode serves as a probe, so a
		// match depends on how DownloadInfo.equals compares these fields; the probe itself is what
		// gets returned.
		DownloadInfo info = new DownloadInfo();
		info.packageName = packageName;
		info.versionCode = ver;
		return removeItem(info);
	}

	protected final ArrayList<BaseItemModel> items = new ArrayList<BaseItemModel>();

}
