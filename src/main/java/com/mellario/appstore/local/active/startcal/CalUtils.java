/*
 * Reports the store's own version code, label and package MD5 to the data service once, off the UI
 * thread. setScreenOn feeds a shared volatile flag that start reads; start returns while the
 * screen is off or once the report flag is stored, and otherwise posts the work to the thread
 * service. The flag is written only after the service accepts the entry, so every later start
 * retries until one succeeds.
 */
package com.mellario.appstore.local.active.startcal;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Sharedp;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 预装激活上报: 开机、解锁或清理数据后, 屏幕亮着且尚未上报成功时, 把本商店的版本、名称和安装包md5上报一次
 */
public class CalUtils {

	private static final String KEY_REPORTED = "preloadActiveReported";

	/**
	 * Starts true so a start before any screen event can still report; volatile because
	 * setScreenOn and start may run on different threads.
	 */
	private static volatile boolean screenOn = true;

	public static void setScreenOn(boolean on) {
		screenOn = on;
	}

	public static void start() {
		final Context context = StoreInfo.getContext();
		final SharedPreferences prefs = Sharedp.getDefaultPreferences(context);
		if (!screenOn || prefs.getBoolean(KEY_REPORTED, false)) {
			return;
		}
		BusProvider.get().post(new ThreadServiceEvent(new Runnable() {
			@Override
			public void run() {
				ActionApplicationEntry entry = new ActionApplicationEntry();
				entry.value = StoreInfo.getVersionCode();
				entry.name = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
				try {
					// A read or hash failure is only logged and leaves label null; the entry is
					// still sent without the MD5.
					InputStream in = new FileInputStream(context.getApplicationInfo().sourceDir);
					try {
						entry.label = DigestUtils.md5Hex(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					VLog.error("CalUtils", "读取安装包失败!" + e.getMessage());
				}
				if (BeanHelper.getBean(IDataService.class).shouldStartAction(entry)) {
					// commit writes synchronously on this worker thread, so the flag is stored
					// before a later start reads it.
					prefs.edit().putBoolean(KEY_REPORTED, true).commit();
				}
			}
		}));
	}
}
