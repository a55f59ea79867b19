/*
 * Base for the store's broadcast receivers, giving them one guarded update check.
 * checkAppsUpdateNotify runs only when update notifications are on and either forceNotify is set
 * or a day has passed since the stored updateNotifyTime; it then clears forceNotify, stores the
 * new time, subscribes the notification to the bus, and either shows the ready list or has the
 * data service refresh it on a worker thread.
 */
package com.mellario.appstore.receiver;

import android.content.BroadcastReceiver;
import android.content.SharedPreferences;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.Sharedp;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.data.protocol.DataService;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;
import com.mellario.appstore.notification.UpdateNotification;

/**
 * 商店广播接收的基类: 会话建立后检查已安装应用的更新并在通知栏提醒
 */
public abstract class AbsReceiver extends BroadcastReceiver {

	/** 提醒间隔: 一天 */
	private static final long NOTIFY_INTERVAL = 24 * 60 * 60 * 1000;

	/** 为true时下次不论间隔都提醒(开机后) */
	protected static boolean forceNotify = false;

	/**
	 * 打开了更新提醒, 且开机后或距上次提醒满一天时: 通知栏的更新提醒接收更新列表的变化, 列表已有结果就立即显示, 否则检查更新
	 */
	protected final void checkAppsUpdateNotify() {
		SharedPreferences prefs = Sharedp.getDefaultPreferences(StoreInfo.getContext());
		long last = prefs.getLong("updateNotifyTime", 0L);
		// Example: a check saved 20 hours ago gives 72,000,000 ms, under 86,400,000, so it returns
		// unless forceNotify is set.
		if (!SettingData.notifyUpdates
				|| (!forceNotify && System.currentTimeMillis() - last < NOTIFY_INTERVAL)) {
			return;
		}
		forceNotify = false;
		// The time is saved before the check runs, so a failed refresh still waits a full day.
		prefs.edit().putLong("updateNotifyTime", System.currentTimeMillis()).commit();
		// Registration comes first so the notification sees the list change the refresh below
		// produces.
		UpdateNotification.registerEventBus();
		if (UpdateAppList.getInstance().getStatus() == 2) {
			UpdateNotification.getInstance().refresh();
			return;
		}
		BusProvider.get().post(new ThreadServiceEvent(new Runnable() {
			@Override
			public void run() {
				DataService.UpdatedListURIProcessor processor = BeanHelper.getBean(IDataService.class)
						.getUpdatedListUriProcessor();
				// With no processor nothing is refreshed until the next due run.
				if (processor != null) {
					processor.refreshUrlInfos();
				}
			}
		}));
	}
}
