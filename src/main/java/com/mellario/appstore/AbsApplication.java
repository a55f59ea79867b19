/*
 * Sets up process-wide state when the app process starts and tears it down on exit, termination or
 * low memory. onCreate fills StoreInfo, builds the static bean container from the bean.xml asset
 * and installs the crash handler. It then runs the subclass init hook and registers one receiver
 * for screen, dialog, unlock, shutdown and package events. Other classes reach shared services
 * through the static getBeanContext, which returns null until onCreate has run. The lowMemory flag
 * set by onLowMemory makes any later clearCaches end the process.
 */
package com.mellario.appstore;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;

import com.mellario.appstore.adapter.AdapterList;
import com.mellario.appstore.common.ActivityStack;
import com.mellario.appstore.common.RingUtils;
import com.mellario.appstore.common.SingleExecutor;
import com.mellario.appstore.common.ThreadPool;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AndrUtils;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.TabTree;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.NetStateEvent;
import com.mellario.appstore.push.ClickService;
import com.mellario.appstore.receiver.StoreActionReceiver;
import com.mellario.appstore.sdi.AssetsXmlApplicationContext;
import com.mellario.appstore.sdi.BeanContext;
import com.mellario.appstore.sqllite.DatabaseManager;
import com.mellario.appstore.user.action.speedcollect.CalDataWorker;

/**
 * 应用、自动启动application
 */
public abstract class AbsApplication extends Application {
	private static BeanContext beanContext = null;
	private static boolean lowMemory = false;
	private SingleExecutor singleExecutor = null;
	/**
	 * Set only as the last step of onCreate, so it stays false if any earlier step throws.
	 */
	protected boolean initialized = false;

	@Override
	public void onCreate() {
		super.onCreate();
		VLog.info("StoreApplication", "onCreate..");
		BusProvider.get().registerSticky(this);

		// StoreInfo is filled before anything else so that code reached later, such as
		// clearCaches, can get the context from it.
		StoreInfo.init(this); // 数据模型赋予启动信息
		singleExecutor = new SingleExecutor();

		beanContext = new AssetsXmlApplicationContext(this, "bean.xml");
		CrashHandler.getInstance().init(this);

		// The subclass hook runs after the bean container and crash handler exist, so it may look
		// up beans.
		init();
		// 屏幕开关、关闭系统对话框、解锁、关机与应用安装卸载的广播只送给动态注册的接收者
		StoreActionReceiver receiver = new StoreActionReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_SHUTDOWN);
		registerReceiver(receiver, filter);
		IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI as data, and a filter without a matching data
		// scheme would not match them, so these actions get their own filter on the same receiver.
		packageFilter.addDataScheme("package");
		registerReceiver(receiver, packageFilter);
		initialized = true;
	}

	public static BeanContext getBeanContext() {
		return beanContext;
	}

	/** 用于应用内timeout action 无需执行多个线程池，统一一个executor执行 */
	public SingleExecutor getSingleExecutor() {
		return singleExecutor;
	}

	/**
	 * 退出程序，同时清除相关缓存
	 */
	public static void exit() {
		// Caches are cleared before notifications are cancelled and the process is killed; if
		// lowMemory is set, clearCaches has already killed the process itself.
		clearCaches();
		NotificationManager NM = AndrUtils.getNotificationManager();
		NM.cancelAll();
		try {
			Process.killProcess(Process.myPid());
		} catch (Exception e) {
		}
	}

	/**
	 * 清除相关缓存
	 */
	public static void clearCaches() {
		// All steps share one try, so an exception in any step skips every step after it,
		// including stopping the services and clearing audition files; the lowMemory check below
		// still runs.
		try {
			((CalDataWorker) getBeanContext().getBean(
					"logWorker")).clean();
			Cache.getOSImageCache().clear();
			Cache.getByteCache().clear();
			ToastUtil.cancelToast();
			TabTree.resetInstance();
			ActivityStack.clear();
			AdapterList.clear();

			Context context = StoreInfo.getContext();
			context.stopService(new Intent(StoreInfo.getContext(),
					ClickService.class));

			/* 客户端是否被下载请求中的服务使用中 */
			if (!DownloadAppList.getInstance().hasPendingDownloads()) {
				// The download service is stopped only when no download is pending, so an exit
				// during a download leaves it running.
				Intent downIntent = new Intent("com.release_ua.appstore.action.download.SERVICE_DOWN");
				downIntent.setPackage(context.getPackageName());
				context.stopService(downIntent);
			}

			RingUtils.clearAuditionFiles(); // 清除试听文件缓存
		} catch (Exception e) {
		}

		// Set by onLowMemory; once set, every later call ends the process after clearing.
		if (lowMemory) {
			NotificationManager mgr = AndrUtils.getNotificationManager();
			mgr.cancelAll();
			try {
				Process.killProcess(Process.myPid());
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onTerminate() {
		VLog.warn("StoreApplication", "onTerminate..");
		BusProvider.get().removeStickyEvent(NetStateEvent.class);
		((ThreadPool) beanContext.getBean("threadPool")).shutdown();
		beanContext.getBean("sqlite");
		DatabaseManager.closeDatabases();
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		VLog.warn("StoreApplication", "onLowMemory..");
		// Set before the executor is shut down, so a clearCaches that follows will kill the
		// process.
		lowMemory = true;
		singleExecutor.shutdown();
		System.gc();
		super.onLowMemory();
	}

	protected abstract void init();

}
