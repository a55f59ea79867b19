/*
 * Holds the shared lists of downloaded wallpapers (type 3) and ringtones (type 4) and sends
 * message 100 to every registered Handler each time a list is rebuilt or extended. reloadItems()
 * fills a list from database download records. When a type has no records, it instead scans
 * storage locations for files named with the type's prefix and saves each one found back to the
 * database. One instance is registered on the event bus at class load, so finished downloads
 * arriving through onEventMainThread are appended without a reload. getItems() hands out the live
 * lists, so callers see later changes.
 */
package com.mellario.appstore.common;

import android.os.Handler;
import android.os.Message;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.util.FileIOUtils;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.sqllite.DownloadAppEntry;
import com.mellario.appstore.sqllite.DownloadAppManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 管理本地已下载的壁纸(type 3)和铃声(type 4)资源列表，列表变化时通知已注册的Handler。
 */
public final class LocalResManager {
	/**
	 * 构造一次，加入eventbus注册
	 */
	static {
		BusProvider.get().register(new LocalResManager());
	}

	private static final List<BaseItemModel> wallpapers, ringtones;
	private static final List<Handler> handlers;

	private LocalResManager() {

	}

	/**
	 * 资源下载完成
	 * @param event
	 */
	public final void onEventMainThread(DownloadProcessEvent event) {
		final Message msg = event.msg;
		// Only messages with what 1000 and arg1 1 are acted on; any other download event is
		// ignored.
		if (msg.what == 1000 && msg.arg1 == 1) {
			final DownloadInfo info = (DownloadInfo) msg.obj;
			if (info != null) {
				if (info.type == 3) {
					wallpapers.add(info);
				} else if (info.type == 4) {
					ringtones.add(info);
				}
				// Runs for any non-null info, even when its type is neither 3 nor 4 and nothing
				// was added.
				notifyHandlers();
			}
		}
	}

	public static void registerHandler(Handler handler) {
		// Duplicates are detected by identity, so a Handler registered twice is kept only once.
		for (Handler h : handlers) {
			if (h == handler) {
				return;
			}
		}
		handlers.add(handler);
	}

	public static void unregisterHandler(Handler handler) {
		handlers.remove(handler);
	}

	public static List<BaseItemModel> getItems(int type) {
		// Returns the live shared list rather than a copy; any type other than 3 or 4 yields null.
		return 3 == type ? wallpapers
				: 4 == type ? ringtones : null;
	}

	public static void reloadItems(int type) {
		if (3 == type) {
			wallpapers.clear();
		} else if (4 == type) {
			ringtones.clear();
		}

		// The list was emptied above, so the steps below rebuild it from scratch; a type other
		// than 3 or 4 adds nothing but still triggers notification.
		final ArrayList<DownloadInfo> dbItems = loadFromDb(type);

		// Files are scanned only when the database has no records for the type. The scan stores
		// each file it recognises, so the next reload is served from the database.
		if (null == dbItems || dbItems.size() == 0) {
			if (3 == type) {
				wallpapers.clear();
				wallpapers.addAll(scanLocalFiles(3));
			} else if (4 == type) {
				ringtones.clear();
				ringtones.addAll(scanLocalFiles(4));
			}
		} else {
			for (DownloadInfo info : dbItems) {
				// Records whose file no longer exists are left out of the list, though they stay
				// in the database.
				if (info != null && FileIOUtils.isFileExists(info.filePath)) {
					if (3 == type) {
						// Wallpapers go through the cache and then take their appId as id;
						// ringtones are cached without changing id.
						info = ItemCache.getInstance().cacheInfo(info);
						info.id = info.appId;
						wallpapers.add(info);
					} else if (4 == type) {
						ringtones.add(ItemCache.getInstance().cacheInfo(info));
					}
				}
			}
		}
		notifyHandlers();
	}

	private static void notifyHandlers() {
		for (Handler h : handlers) {
			if (null != h) {
				h.sendEmptyMessage(100);
			}
		}
	}

	/**
	 * 加载已经下载的壁纸资源.
	 */
	@Deprecated
	private static List<BaseItemModel> getWallpaperList() {
		if (null == wallpapers) {
			reloadItems(3);
		}
		return wallpapers;
	}

	/**
	 * 加载下载完成的铃声资源.
	 */
	@Deprecated
	private static List<BaseItemModel> getRingtoneList() {
		if (null == ringtones) {
			reloadItems(4);
		}
		return ringtones;
	}

	/**
	 * 从数据库读取指定类型的下载记录，没有记录或出错时返回null.
	 */
	private static ArrayList<DownloadInfo> loadFromDb(int type) {
		// Any exception while reading or converting is printed and turned into null, which
		// reloadItems treats like having no records and falls back to a file scan.
		try {
			List<DownloadAppEntry> entries = BeanHelper.getBean(DownloadAppManager.class)
					.getEntriesByType((byte) type);
			if (null != entries && entries.size() > 0) {
				ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
				for (DownloadAppEntry entry : entries) {
					list.add(BeanUtils.toDownloadInfo(entry));
				}
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 扫描全部资源文件,并将被扫描到的资源保存到数据库
	 */
	private static ArrayList<DownloadInfo> scanLocalFiles(int type) {
		String prefix = getTypePrefix(type);
		if (null == prefix) {
			return null;
		}
		final ArrayList<DownloadInfo> result = new ArrayList<DownloadInfo>();
		final Map<String, String> mapPath = SDCardExtHelper.getSDCardLocations();
		// Locations are visited from the highest index down to 0 and looked up by the index as a
		// string key. With two locations, index 1 lists the download root folder inside location
		// 1, and index 0 lists location 0 itself.
		for (int index = mapPath.size() - 1; index >= 0; index--) {
			// 第一个路径下不追加下载根目录
			final boolean needPercent = index > 0;
			final String rootPath = mapPath.get("" + index);
			final File flist = null == rootPath ? null : new File(rootPath);
			File[] files = null;
			if (flist != null) {
				File temp = null;
				if (needPercent && StoreInfo.getDownloadRootPath() != null) {
					temp = new File(flist, StoreInfo.getDownloadRootPath());
				} else {
					temp = flist;
				}
				if (temp.exists()) {
					files = temp.listFiles();
				}
			}
			if (files == null || files.length == 0) {
				continue;
			}
			DownloadInfo tmp = null;
			for (int fIdx = 0; fIdx < files.length; fIdx++) {
				// Files ending in .tmp or .apk are skipped before the prefix test, even when their
				// name starts with the prefix.
				if (files[fIdx] != null && files[fIdx].exists()
						&& (StringUtils.endsWithIgnoreCase(files[fIdx].getName(), ".tmp") || StringUtils
								.endsWithIgnoreCase(files[fIdx].getName(), ".apk"))) {
					continue;
				}
				if (files[fIdx] != null && files[fIdx].exists()
						&& StringUtils.startsWithIgnoreCase(files[fIdx].getName(), prefix)) {
					// The prefix match ignores case. A file whose id cannot be parsed yields null
					// and is neither listed nor saved.
					tmp = createDownloadInfo(files[fIdx], (byte) type);
					if (null != tmp) {
						result.add(tmp);
						BeanHelper.getBean(DownloadAppManager.class).saveApp(
								BeanUtils.toDownloadAppEntry(tmp));
					}
				}
			}
		}
		return result;
	}

	/**
	 * 创建文件对应的DownloadInfo, 包含:file name,app id, app name.
	 */
	private static DownloadInfo createDownloadInfo(File file, final byte type) {
		if (file == null || !file.exists()) {
			return null;
		}
		DownloadInfo info = new DownloadInfo();
		// With prefix wallpaper, the name wallpaper123_a.jpg gives packageName wallpaper123 and
		// appId 123. A name with no underscore keeps the whole name, so wallpaper123.jpg leaves
		// 123.jpg to parse, which fails and skips the file.
		info.packageName = StringUtils.substringBefore(file.getName(), "_");
		try {
			info.appId = Integer.parseInt(info.packageName.substring(getTypePrefix(type).length()));
		} catch (Exception e) {
			VLog.debug("", "error while parsing appId in file:" + file.getAbsolutePath());
			return null;
		}
		// The cache may return a different instance, so the fields below are set on the returned
		// object.
		info = ItemCache.getInstance().cacheInfo(info);
		info.setState(4);
		info.type = type;
		info.filePath = file.getAbsolutePath();
		// The length is narrowed to int, so a file over Integer.MAX_VALUE bytes wraps around;
		// sizeInfo is that byte count as text.
		info.fileSize = (int) file.length();
		info.sizeInfo = String.valueOf(info.fileSize);
		info.appName = info.packageName;
		info.id = info.appId;
		return info;
	}

	private static String getTypePrefix(int type) {
		return 3 == type ? "wallpaper"
				: 4 == type ? "ringtone" : null;
	}

	static {
		// The lists are created here once and never replaced; reloadItems only clears and refills
		// them.
		wallpapers = new ArrayList<BaseItemModel>();
		ringtones = new ArrayList<BaseItemModel>();
		handlers = new ArrayList<Handler>();
	}
}
