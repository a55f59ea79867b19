/*
 * Walks the external storage tree on one background thread, turning each readable .apk into a
 * DownloadInfo. On the main thread it then replaces displayList with the findings and runs
 * onScanFinished. The finished and stopRequested flags are shared between threads. start() refuses
 * to begin while a scan runs, and requestStop ends the walk early and discards its results, though
 * onScanFinished still runs.
 */
package com.mellario.appstore.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.util.ESDUtils;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.download.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫描SD卡上的安装包(.apk)。扫描在后台线程进行, 结果在主线程放入 displayList,
 * 然后执行 onScanFinished。
 */
public final class ScanSdcardApk {

	/** 扫描到的安装包(DownloadInfo), 只在主线程修改 */
	public static final List<BaseItemModel> displayList = new ArrayList<BaseItemModel>();

	/** 扫描结束后在主线程执行 */
	public static Runnable onScanFinished;

	/**
	 * True when idle; start() sets it false, and only the main-thread delivery sets it back to
	 * true.
	 */
	private static volatile boolean finished = true;
	private static volatile boolean stopRequested = false;

	private ScanSdcardApk() {
	}

	public static boolean isFinished() {
		return finished;
	}

	/** 开始扫描; 正在扫描时不重复开始 */
	public static synchronized void start() {
		// The lock and the flag keep two scans from overlapping; a second call returns with no
		// effect.
		if (!finished) {
			return;
		}
		finished = false;
		// Reset for the new run, so a stop requested before start() does not affect it.
		stopRequested = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<BaseItemModel> found = new ArrayList<BaseItemModel>();
				File root = ESDUtils.getExternalStorageDirectory();
				if (root != null) {
					scan(root, found);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (!stopRequested) {
							displayList.clear();
							displayList.addAll(found);
						}
						// Set even after a stop, so a new scan can start afterwards.
						finished = true;
						if (onScanFinished != null) {
							onScanFinished.run();
						}
					}
				});
			}
		}, "ScanSdcardApk").start();
	}

	/** 页面关闭时停止扫描, 已扫描的结果不再放入列表 */
	public static void requestStop() {
		stopRequested = true;
	}

	private static void scan(File dir, List<BaseItemModel> found) {
		File[] files = dir.listFiles();
		// listFiles returns null for folders that cannot be read, and those are skipped.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Checked for every entry at every depth, so a stop unwinds the whole recursion
			// quickly.
			if (stopRequested) {
				return;
			}
			if (file.isDirectory()) {
				scan(file, found);
			} else if (file.getName().toLowerCase().endsWith(".apk")) {
				DownloadInfo info = toDownloadInfo(file);
				if (info != null) {
					found.add(info);
				}
			}
		}
	}

	/** 读取安装包的包名、版本和名称; 已安装同版本或更新版本时状态为6(已安装), 否则为4(可安装) */
	private static DownloadInfo toDownloadInfo(File file) {
		PackageManager pm = StoreInfo.getContext().getPackageManager();
		String path = file.getAbsolutePath();
		PackageInfo archive = pm.getPackageArchiveInfo(path, 0);
		// Files the package manager cannot parse are left out of the list.
		if (archive == null) {
			return null;
		}
		DownloadInfo info = new DownloadInfo();
		info.packageName = archive.packageName;
		info.versionCode = archive.versionCode;
		info.versionName = archive.versionName;
		info.filePath = path;
		info.fileSize = (int) file.length();
		info.appName = file.getName();
		ApplicationInfo app = archive.applicationInfo;
		if (app != null) {
			// Pointing both source dirs at the archive lets loadLabel read the label from the file
			// itself; the file name stays if no label comes back.
			app.sourceDir = path;
			app.publicSourceDir = path;
			CharSequence label = app.loadLabel(pm);
			if (label != null) {
				info.appName = label.toString();
			}
		}
		info.setState(4);
		try {
			// Example: archive version 5 with version 5 or 7 installed gives 6; with version 4
			// installed, or none installed (NameNotFoundException), it stays 4.
			if (pm.getPackageInfo(archive.packageName, 0).versionCode >= archive.versionCode) {
				info.setState(6);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return info;
	}
}
