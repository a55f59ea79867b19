/*
 * Builds the intents that drive DownloadService. Every intent names ACTION, is limited to this
 * app's package and carries an op code that onStartCommand switches on. Item intents add the
 * package name and version code, and the DownloadInfo overload also copies the three push flags.
 */
package com.mellario.appstore.download;

import android.content.Intent;

import com.mellario.appstore.StoreInfo;

/**
 * 下载服务(DownloadService)的意图工厂: 单项下载/暂停/继续, 全部开始, 全部暂停, 全部清除.
 * 单项操作由条目当前状态决定(见 DownloadSupport.startDownloadTask): -1/0/1/3/5 开始, 2 暂停, 8 取消.
 */
public final class DownloadHelper {

	/** 下载服务的 action; AbsApplication 以此停止服务 */
	public static final String ACTION = "com.release_ua.appstore.action.download.SERVICE_DOWN";

	static final String EXTRA_OP = "op";
	static final String EXTRA_PACKAGE = "packageName";
	static final String EXTRA_VERSION = "versionCode";
	static final String EXTRA_FROM_PUSH = "fromPush";
	static final String EXTRA_SILENT_PUSH = "silentPush";
	static final String EXTRA_SELF_SILENT = "selfSilent";

	/**
	 * Op codes; an intent without the op extra reads as 0 and the service ignores it.
	 */
	static final int OP_ITEM = 1;
	static final int OP_START_ALL = 2;
	static final int OP_PAUSE_ALL = 3;
	static final int OP_CLEAR_ALL = 4;

	private DownloadHelper() {
	}

	private static Intent createIntent(int op) {
		return new Intent(ACTION).setPackage(StoreInfo.getPackageName()).putExtra(EXTRA_OP, op);
	}

	/** 单个条目(按包名与版本号在 ItemCache 中查找) */
	public static Intent createDownloadIntent(String packageName, int versionCode) {
		return createIntent(OP_ITEM).putExtra(EXTRA_PACKAGE, packageName).putExtra(EXTRA_VERSION, versionCode);
	}

	/**
	 * The push flags travel with the intent, so the service starts the item with them.
	 */
	public static Intent createDownloadIntent(DownloadInfo info) {
		return createDownloadIntent(info.packageName, info.versionCode).putExtra(EXTRA_FROM_PUSH, info.fromPush)
				.putExtra(EXTRA_SILENT_PUSH, info.silentPush).putExtra(EXTRA_SELF_SILENT, info.selfSilent);
	}

	public static Intent createStartAllIntent() {
		return createIntent(OP_START_ALL);
	}

	public static Intent getPauseAllIntent() {
		return createIntent(OP_PAUSE_ALL);
	}

	public static Intent createClearAllIntent() {
		return createIntent(OP_CLEAR_ALL);
	}

	/**
	 * 删除下载后把条目恢复为未下载的状态(同 ItemCache.cacheInfo): 未安装为1, 已装旧版本且未忽略此版本为5, 否则为6.
	 */
	public static void resetDownloadInfo(DownloadInfo info, DownloadInfo installedInfo) {
		info.progress = 0;
		info.filePath = null;
		// Example: installed version 3 and item version 5 with ignored version 0 gives 5; if 5 is
		// the ignored version, it gives 6.
		if (installedInfo == null) {
			info.setState(1);
		} else {
			info.setState(installedInfo.versionCode < info.versionCode
					&& installedInfo.ignoredVersionCode != info.versionCode ? 5 : 6);
		}
	}
}
