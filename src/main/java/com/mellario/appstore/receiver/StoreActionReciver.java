/*
 * Reacts to system broadcasts for boot, screen, connectivity, package install and removal, storage
 * and shutdown. It refreshes resume state, relaunches services, updates task records and retries
 * the push service. Install and removal broadcasts become DownloadTask updates, plugin and
 * auto-install bookkeeping and queue notifications, then a dispatch to every registered
 * DownloadListener. All state is static: the listener list under its own lock, the store-open flag
 * under the class lock, and the last notified or removed package fields that suppress repeated
 * broadcasts.
 */
package com.mellario.appstore.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.base.lib.support.report.ErrorReporter;
import com.base.lib.util.AppLogger;
import com.base.lib.util.NetworkState;
import com.base.lib.util.PreferenceStore;
import com.mellario.appstore.AppContext;
import com.mellario.appstore.DownloadListener;
import com.mellario.appstore.StoreController;
import com.mellario.appstore.common.ActivityTracker;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.FormatUtils;
import com.mellario.appstore.common.NetworkUtils;
import com.mellario.appstore.common.ResumeHelper;
import com.mellario.appstore.common.ServiceHelper;
import com.mellario.appstore.common.ToastUtils;
import com.mellario.appstore.data.AppConfig;
import com.mellario.appstore.data.TaskRepository;
import com.mellario.appstore.download.DownloadIntents;
import com.mellario.appstore.download.DownloadQueue;
import com.mellario.appstore.download.DownloadTask;
import com.mellario.appstore.module.app.AutoInstallManager;
import com.mellario.appstore.module.app.PluginManager;
import com.mellario.appstore.module.app.StatisticsReporter;
import com.mellario.appstore.module.net.NetworkMonitor;
import com.mellario.appstore.module.update.UpdateChecker;
import com.mellario.appstore.service.PushService;
import com.mellario.appstore.service.ServiceStarter;

import java.io.File;
import java.security.Security;
import java.util.ArrayList;

public class StoreActionReciver extends BroadcastReceiver {

	private static int lastNotifyId;
	private static String lastNotifyPackage;
	private static String lastRemovedPackage;
	/**
	 * addListener ignores null and duplicates, and dispatchEvent holds this list's lock for the
	 * whole dispatch, so registrations from other threads wait until every listener has been
	 * called.
	 */
	private static final ArrayList<DownloadListener> listeners = new ArrayList<DownloadListener>(
			10);
	private static boolean storeOpen = true;
	public static boolean isForeground = false;
	public static StoreController controller;

	/**
	 * Runs under the same class lock that isStoreOpen reads, and passes the new state to the
	 * controller when one is set.
	 */
	private static synchronized void setStoreOpen(boolean open) {
		storeOpen = open;
		if (controller != null)
			controller.onStoreStateChanged(open);
	}

	public static synchronized boolean isStoreOpen() {
		return storeOpen;
	}

	public static void addListener(DownloadListener downloadListener) {
		if (downloadListener != null)
			synchronized (listeners) {
				if (!listeners.contains(downloadListener))
					listeners.add(downloadListener);
			}
	}

	public static void removeListener(DownloadListener downloadListener) {
		if (downloadListener != null)
			synchronized (listeners) {
				int index = listeners.indexOf(downloadListener);
				if (index != -1)
					listeners.remove(index);
			}

	}

	private static void dispatchEvent(int eventType, String packName,
			int versionCode, int remainAutoVersion) {
		synchronized (listeners) {
			if (eventType == 0) { // 应用安装成功
				for (DownloadListener listener : listeners)
					listener.onPackageInstalled(packName, versionCode);
			} else if (eventType == 1) { // 应用卸载
				for (DownloadListener listener : listeners)
					listener.onPackageRemoved(packName, versionCode, remainAutoVersion);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// 机器启动完成
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			SharedPreferences.Editor editor = PreferenceStore.getPreferences().edit();
			editor.putBoolean("isOpenPhone", true);
			editor.commit();

			// In this receiver, only a media-mounted broadcast marks the store open again after
			// boot.
			setStoreOpen(false);

			ResumeHelper.update();

			// 系统启动后尝试启动push服务
			startPushIfNeeded();
			ServiceStarter.launch();

		} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			ServiceHelper.onScreenOff();			
			NetworkMonitor.screenOn = false;
			ResumeHelper.update();
			ServiceStarter.launch();
		} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
			NetworkMonitor.screenOn = true;
			ResumeHelper.update();
			ServiceStarter.launch();

			// 开屏的时候尝试启动push服务
			startPushIfNeeded();

		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

			NetworkState.update(context);
			// With the wifi-only setting and NetworkState.type 1, the toast appears only while an
			// activity is tracked, but the resume intent is started either way.
			if (NetworkState.type == 1 && NetworkUtils.isWifiOnlyDownload()) {
				if (ActivityTracker.getActivityCount() > 0)
					ToastUtils.show("您设置了只在WLAN连接时下载,当前无法下载应用");
				context.startService(DownloadIntents.getResumeIntent());
			}

			// A TTL of 0 turns off the JVM's DNS cache, so host lookups after the change are not
			// answered from results cached on the previous network.
			System.setProperty("networkaddress.cache.ttl", "0");
			Security.setProperty("networkaddress.cache.ttl", "0");

			NetworkMonitor.onNetworkChanged();

			ResumeHelper.update();

			ServiceStarter.launch();

			// 网络变化后尝试启动push服务
			startPushIfNeeded();

		} else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {

			// Data strings have the form package:com.example.app; skipping "package".length()+1 =
			// 8 characters leaves com.example.app.
			String packageName = intent.getDataString()
					.substring(
							"package".length() + 1,
							intent.getDataString().length());

			// A reinstall clears the removal marker, so a later removal of this package is handled
			// in full rather than treated as a repeat.
			if (packageName.equals(lastRemovedPackage))
				lastRemovedPackage = null;

			// 获取版本号
			PackageManager pm = context.getPackageManager();
			int versionCode = -1;
			PackageInfo packageInfo = null;
			try {
				packageInfo = pm.getPackageInfo(packageName, 0);
				versionCode = packageInfo.versionCode;
			} catch (Exception e1) {
				try {
					ErrorReporter
							.reportMessage("StroeActionReciver 新安装应用获取版本信息异常" + packageName);
				} catch (Exception e) {
					ErrorReporter.reportException(e);
					return;
				}
				return;
			}

			DownloadTask property = TaskRepository.getInstance().findTask(packageName,
					versionCode);

			// A package without a stored task gets a placeholder with id -1 built from
			// PackageInfo, with totalSize as the APK length cast to int. Only stored tasks report
			// install statistics and send the traffic broadcast.
			if (property == null) {
				property = new DownloadTask();
				property.id = -1;

				property.packageName = packageName;
				property.versionCode = packageInfo.versionCode;
				property.versionName = packageInfo.versionName;
				property.totalSize = (int) new File(
						packageInfo.applicationInfo.sourceDir).length();
				property.name = packageInfo.applicationInfo.loadLabel(pm)
						.toString();
			} else {
				StatisticsReporter.reportInstall(property.source, property.id, property.name,
						property.versionCode, 2);
				Intent i = new Intent("com.android.systemplus.traffic");
				i.putExtra("plus_package_name", property.packageName);
				context.sendBroadcast(i);
			}
			// 版本
			if (UpdateChecker.latestVersionCode == versionCode
					&& packageName.equals(AppContext.packageName))
				UpdateChecker.onNewVersionInstalled();
			else if (NetworkUtils.deleteAfterInstall) {
				// Reached only when the install is not the store's own latest version; filePath is
				// cleared only if the delete succeeds.
				if (property.filePath != null) {
					File fl = new File(property.filePath);
					if (fl.exists()) {
						if (fl.delete())
							property.filePath = null;
					}
				}
			}

			// 应用安装成功
			property.setStatus(6);

			// lastNotifyId and lastNotifyPackage keep a repeated broadcast for the same task and
			// package from registering or announcing it twice. Packages under /system/ are never added, and neither are paths
			// containing com.mellario.suit.
			if (PluginManager.isInitialized()
					&& (lastNotifyId == 0 || lastNotifyId != property.id
							|| !packageName.equals(lastNotifyPackage))) {
				if (!packageInfo.applicationInfo.sourceDir
						.contains("/system/")) {
					if (!packageInfo.applicationInfo.sourceDir
							.contains("com.mellario.suit")) {
						PluginManager.getInstance().addApp(property, true);
					}
				}
			}

			if (AutoInstallManager.isInitialized())
				AutoInstallManager.getInstance().onAppInstalled(property);

			// 非系统应用才推出此通知
			if (lastNotifyId == 0 || lastNotifyId != property.id
					|| !packageName.equals(lastNotifyPackage)) {
				// Both duplicate checks read lastNotifyId and lastNotifyPackage before they are
				// updated here, so the plugin step and this notification see the same previous
				// values. Example: a repeated broadcast for a placeholder brings id -1 and the
				// same package again and skips both. Packages under /system/ never update the
				// markers.
				if (!packageInfo.applicationInfo.sourceDir
						.contains("/system/")) {
					DownloadQueue.getInstance().notifyInstalled(property);
					lastNotifyId = property.id;
					lastNotifyPackage = packageName;
				}
			}

			dispatchEvent(0, packageName, property.versionCode, -1);

		} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			String packageName = intent.getDataString()
					.substring(
							"package".length() + 1,
							intent.getDataString().length());

			// A pending uninstall entry triggers its callback with the current activity once and
			// is then removed. This also happens for the store's own package, before the early
			// return below.
			if (Constants.pendingUninstalls.size() > 0) {
				String imei = Constants.pendingUninstalls.get(packageName);
				if (imei != null) {

					Activity activity = (Activity) ActivityTracker.getCurrentActivity();
					FormatUtils.onPackageUninstalled(imei, activity);

					Constants.pendingUninstalls.remove(packageName);
				}
			}

			if (packageName.equals(context.getPackageName()))
				return;

			// Statistics, plugin and auto-install updates happen only for packages found in
			// installedApps. The queue and listeners hear of every other removal too, with version
			// 0 when the package is unknown.
			DownloadTask downloadTask = PluginManager.installedApps.get(packageName);

			int customVersion = -1;
			if (downloadTask != null) {
				StatisticsReporter.reportUninstall(downloadTask.source, downloadTask.id,
						downloadTask.name, downloadTask.versionCode, 2);

				if (PluginManager.isInitialized()) {
					// The marker toggles: the first removal broadcast removes the package and
					// records it, and an immediate repeat only clears the marker.
					if (lastRemovedPackage == null
							|| !lastRemovedPackage.equals(packageName)) {
						PluginManager.getInstance().removeApp(packageName);
						lastRemovedPackage = packageName;
					} else {
						lastRemovedPackage = null;
					}
				}
				if (AutoInstallManager.isInitialized()) {
					customVersion = doNextIfNecessary(customVersion, packageName);
				}
			}

			DownloadQueue downloadQueue = DownloadQueue.getInstance();
			downloadQueue.notifyRemoved(packageName);

			dispatchEvent(1, packageName, downloadTask == null ? 0
					: downloadTask.versionCode, customVersion);
		} else if (action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)
				|| action.equals(Intent.ACTION_MEDIA_REMOVED)
				|| action.equals(Intent.ACTION_MEDIA_SHARED)
				|| action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {

			AppConfig.onStorageStateChanged(context, false);
			com.mellario.appstore.data.AppCache.onStorageStateChanged(context, false);
			AppConfig.onStorageStateChangedForPath(Constants.storagePath, context, false);
			setStoreOpen(false);
		} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {

			AppConfig.onStorageStateChanged(context, true);
			com.mellario.appstore.data.AppCache.onStorageStateChanged(context, true);
			AppConfig.onStorageStateChangedForPath(Constants.storagePath, context, true);
			setStoreOpen(true);

		} else if (action.equals(Intent.ACTION_USER_PRESENT)
				|| action.equals(Intent.ACTION_PACKAGE_DATA_CLEARED)) {
			ResumeHelper.update();

			// 尝试启动push服务
			startPushIfNeeded();

			ServiceStarter.launch();

		} else if (action.equals(Intent.ACTION_SHUTDOWN)) {
			SharedPreferences.Editor editor = PreferenceStore.getPreferences().edit();
			// Clearing the flag makes the first startPushIfNeeded after the next boot start the
			// service regardless of the stored time.
			editor.putBoolean(Constants.KEY_PUSH_STARTED, false);
			editor.commit();
		}

	}

	/**
	 * Finds the auto-install task for the package and its stored record. A stored record in status
	 * 5 is set to status 1 and its version code returned; otherwise the passed-in value, -1 from
	 * the caller, comes back unchanged.
	 */
	private int doNextIfNecessary(int customVersion, String packageName) {
		DownloadTask otherDl = AutoInstallManager.getInstance().findTask(packageName);

		TaskRepository.getInstance();
		DownloadTask otherTaskProp = TaskRepository.findStoredTask(otherDl);
		if (otherTaskProp != null) {
			if (otherTaskProp.getStatus() == 5) {
				otherTaskProp.setStatus(1);
				customVersion = otherTaskProp.versionCode;
			}
		}
		return customVersion;
	}

	/**
	 * Starts the service when the started flag is false, or once 60000 ms have passed since the
	 * stored start time. Example: with the flag set and stored time 100000 ms, now at 130000 ms
	 * skips and now at 160000 ms starts. With no stored time the default is now, so only a cleared
	 * flag starts it.
	 */
	private static void startPushIfNeeded() {
		SharedPreferences preferences = PreferenceStore.getPreferences();
		boolean isStart = preferences.getBoolean(Constants.KEY_PUSH_STARTED, false);
		long currentTime = System.currentTimeMillis();
		// 延迟一分钟再启动 每隔一分钟启动一次
		long nextTime = preferences.getLong(Constants.KEY_PUSH_START_TIME, currentTime)+60*1000l;

		AppLogger.info("push", "isstart->" + isStart + "currentTime >= nextTime->"
				+ (currentTime >= nextTime));
		if (!isStart || currentTime >= nextTime)
			// 尝试启动service
			new PushService().start();
	}

}
