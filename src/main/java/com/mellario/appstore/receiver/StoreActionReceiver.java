/*
 * Handles system broadcasts and passes each one on to the store's caches, timers and event bus.
 * The broadcasts are boot, screen on/off, unlock, storage media changes, package install/remove,
 * shutdown and the home key. Storage changes go through one synchronized helper that refreshes
 * locations and caches before announcing the change. Package broadcasts update the installed-app
 * list and post a PackageChangeEvent. Each instance also subscribes to SessionEvent on the bus
 * when it is constructed.
 */
package com.mellario.appstore.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.Cache;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.common.PowerSparer;
import com.mellario.appstore.common.SDCardExtHelper;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.PackageChangeEvent;
import com.mellario.appstore.eventbus.event.SDCardEvent;
import com.mellario.appstore.eventbus.event.ScreenStateEvent;
import com.mellario.appstore.eventbus.event.SessionEvent;
import com.mellario.appstore.local.active.startcal.CalUtils;
import com.mellario.appstore.user.action.speedcollect.CalDataWorker;
import com.mellario.appstore.welcomeui.host.AppListUIControl;

import java.io.File;

/**
 * 
 * 应用商店广播接收类
 * 
 */
public class StoreActionReceiver extends AbsReceiver {

	/**
	 * Static and synchronized, so overlapping storage broadcasts are handled one at a time.
	 * Locations, log state and both caches are updated before SDCardEvent is posted, so
	 * subscribers see refreshed state. isChange is true only for MEDIA_MOUNTED and false for
	 * removal or boot.
	 */
	private static synchronized void onSdcardStateChanged(Context context,
			boolean isChange) {
		Log.d("[BroadcastReceiver]", "SDCard状态发生变化,enabled:" + isChange);
		SDCardExtHelper.refreshLocations();
		VLog.setSdcardState(isChange);
		Cache.getByteCache().setSdcardChanged(context);
		Cache.getOSImageCache().setSdcardChanged(context);
		BusProvider.get().post(new SDCardEvent(context, isChange));
	}

	/**
	 * Each constructed receiver registers itself, so every instance gets SessionEvent callbacks.
	 */
	public StoreActionReceiver() {
		BusProvider.get().register(this, SessionEvent.class);
	}

	public void onEventMainThread(SessionEvent event) {
		// Null or empty session events are ignored; only a non-empty one triggers the
		// update-notify check.
		if (event != null && !event.isEmpty()) {
			VLog.debug("devlog", " StoreActionReceiver checkAppsUpdateNotify");
			checkAppsUpdateNotify();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null action makes the first equals call throw inside the try, and the catch below
		// swallows it, so such an intent is ignored.
		String action = intent.getAction();
		try {
			if (action.equals(Intent.ACTION_BOOT_COMPLETED)) { // 开机广播
				Log.d("[BroadcastReceiver]", "收到开机广播..");
				forceNotify = true;
				// At boot the storage is treated as unavailable until a MEDIA_MOUNTED broadcast
				// arrives.
				onSdcardStateChanged(context, false);
				CalUtils.start();

			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) { // 屏幕关闭广播
				Log.d("[BroadcastReceiver]", "收到屏幕关闭广播..");
				PowerSparer.acquireWakeLock();
				AppListUIControl.getInstance().stopTimer();
				CalUtils.setScreenOn(false);
				BusProvider.get().post(new ScreenStateEvent(0));
			} else if (action.equals(Intent.ACTION_SCREEN_ON)) { // 屏幕点亮
				Log.d("[BroadcastReceiver]", "收到屏幕点亮广播..");
				CalUtils.setScreenOn(true);
				AppListUIControl.getInstance().restartTimer();
				BusProvider.get().post(new ScreenStateEvent(1));
			} else if (action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)
					|| action.equals(Intent.ACTION_MEDIA_REMOVED)
					|| action.equals(Intent.ACTION_MEDIA_SHARED)
					|| action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {// sdcard拔插(不可用)广播
				Log.d("[BroadcastReceiver]", "收到sdcard拔插(不可用)广播..");
				onSdcardStateChanged(context, false);
			} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) { // sdcard拔插(可用)广播
				Log.d("[BroadcastReceiver]", "收到sdcard拔插(可用)广播..");
				onSdcardStateChanged(context, true);
			} else if (action.equals(Intent.ACTION_USER_PRESENT)
					|| action.equals(Intent.ACTION_PACKAGE_DATA_CLEARED)) { // 解锁/清理广播
				Log.d("[BroadcastReceiver]", "收到屏幕解锁/清理包数据广播..");
				CalUtils.start();
			} else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) { // 安装应用
				// The data URI "package:com.example.app" yields "com.example.app" as the
				// scheme-specific part.
				String packageName = intent.getData().getSchemeSpecificPart();
				PackageManager pm = context.getPackageManager();
				// If the package is already gone, getPackageInfo throws NameNotFoundException. The
				// outer catch absorbs it, and no event is posted.
				PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
				DownloadInfo info = ItemCache.getInstance().getByPackageAndVersion(packageName,
						packageInfo.versionCode);
				// With no cached download for this package and version, the app was installed
				// outside the store. A record is built from PackageInfo with appId -1 and state 6.
				if (info == null) {
					info = new DownloadInfo();
					info.appId = -1;
					info.packageName = packageName;
					info.versionCode = packageInfo.versionCode;
					info.versionName = packageInfo.versionName;
					info.appName = packageInfo.applicationInfo.loadLabel(pm).toString();
					info.setState(6);
				} else if (SettingData.deleteApkAfterInstall) { // 安装后删除安装包
					if (info.filePath != null) {
						File fl = new File(info.filePath);
						if (fl.exists()) {
							if (fl.delete())
								info.filePath = null;
						}
					}
				}
				// The change event is posted before the app is added to the installed list.
				BusProvider.get().post(new PackageChangeEvent(packageName, packageInfo.versionCode));
				InstalledAppList.getInstance().addApp(info, true);
			} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) { // 卸载应用
				String packageName = intent.getData().getSchemeSpecificPart();
				// The record is looked up before removal because its versionCode goes into the
				// event. An untracked package reports version 0.
				DownloadInfo info = InstalledAppList.getInstance().getDownloadInfo(packageName);
				if (info != null) {
					InstalledAppList.getInstance().removeByPackage(packageName);
				}
				BusProvider.get().post(new PackageChangeEvent(packageName,
						info == null ? 0 : info.versionCode, 0));
			} else if (action.equals(Intent.ACTION_SHUTDOWN)) {
				Log.d("[BroadcastReceiver]", "Intent.ACTION_SHUTDOWN");
				// The worker is cleaned only when the store has an application context.
				if (StoreInfo.getContext() != null) {
					BeanHelper.getBean(CalDataWorker.class).clean();
				}
			} else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {// 系统短按home键广播
				// This action also fires for other reasons, such as recent apps. Only the
				// "homekey" reason stops the timer and marks the home key as pressed.
				String reason = intent.getStringExtra("reason");
				if (reason != null && reason.equals("homekey")) {
					AppListUIControl.getInstance().stopTimer();
					AppListUIControl.getInstance().setHomeKeypressed(true);
				}
			}
		} catch (Exception e) {
			// Any exception from a branch is printed and dropped, so one failed broadcast never
			// crashes the receiver.
			e.printStackTrace();
		}
	}
}
