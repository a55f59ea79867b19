/*
 * Builds and caches a map of storage locations keyed by small number strings, and measures or
 * deletes the cache folders under external storage and the app cache directory. getSDCardLocations
 * fills the map lazily on first use, and refreshLocations rebuilds it. Cache clearing runs on a
 * new thread and reports with message 6.
 */
package com.mellario.appstore.common;

import android.content.Context;
import android.os.Handler;

import com.mellario.appstore.Cache;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.util.ESDUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 存储位置: "0" 手机(应用文件目录), "1".."n" 各SD卡根目录
 */
public final class SDCardExtHelper {

	/**
	 * Null until first requested; refreshLocations replaces it whole and never edits it in place.
	 */
	private static Map<String, String> locations = null;

	private SDCardExtHelper() {
	}

	public static synchronized Map<String, String> getSDCardLocations() {
		if (locations == null) {
			refreshLocations();
		}
		return locations;
	}

	/**
	 * 重新查找存储位置: 主SD卡, 以及 SECONDARY_STORAGE 中列出的其他SD卡
	 */
	public static synchronized void refreshLocations() {
		// LinkedHashMap keeps insertion order, so phone comes first, then the primary card, then
		// the others.
		Map<String, String> map = new LinkedHashMap<String, String>();
		Context context = StoreInfo.getContext();
		map.put("0", context.getFilesDir().getAbsolutePath());
		File sd = ESDUtils.getExternalStorageDirectory();
		if (sd != null) {
			map.put("1", sd.getAbsolutePath());
		}
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (StringUtils.isNotBlank(secondary)) {
			for (String path : secondary.split(":")) {
				File f = new File(path);
				if (f.isDirectory() && f.canWrite() && !map.containsValue(f.getAbsolutePath())) {
					// The next key is the current size: with 0 and 1 present, the first extra card
					// gets 2, and without a primary card it would get 1.
					map.put(String.valueOf(map.size()), f.getAbsolutePath());
				}
			}
		}
		locations = map;
	}

	/** 缓存文件所在的目录: SD卡和应用缓存目录下的 cache 目录 */
	private static File[] getCacheDirs() {
		String sub = StoreInfo.getESDRootPath() + "cache";
		return new File[] { new File(ESDUtils.getExternalStorageDirectory(), sub),
				new File(StoreInfo.getContext().getCacheDir(), sub) };
	}

	private static long sizeOf(File file) {
		// A file counts its length and a folder sums its entries recursively; a missing path lists
		// as null and counts zero.
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += sizeOf(f);
			}
		}
		return size;
	}

	private static void delete(File file) {
		// Children go first because a folder is removed only once empty; delete() results are not
		// checked.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		file.delete();
	}

	public static long getCacheFilesSize() {
		long size = 0;
		for (File dir : getCacheDirs()) {
			size += sizeOf(dir);
		}
		return size;
	}

	/**
	 * 在后台清除缓存(内存与文件), 完成后向 handler 发送消息 6
	 */
	public static void clearCache(final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Memory caches are cleared without a message, so the single message 6 is sent
				// only after the files are gone too.
				Constants.clearCache(null);
				for (File dir : getCacheDirs()) {
					delete(dir);
				}
				if (handler != null) {
					handler.sendEmptyMessage(6);
				}
			}
		}).start();
	}
}
