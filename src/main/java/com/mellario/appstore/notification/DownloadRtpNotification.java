/*
 * Keeps one status-bar notification per download task, updated from download messages and
 * cancelled once the task's package is installed. The singleton's constructor sets up the static
 * task-to-notification map and notification manager. The static helpers rely on these, so
 * getInstance must run first. handleDownloadMessage filters and throttles each message, then
 * builds or reuses the task's cached notification. It fills the notification's RemoteViews for
 * progress, installing or ready-to-install, attaches a PendingIntent and posts it under the task
 * id. onPackageInstalled cancels and drops every cached notification whose task carries the
 * installed package name.
 */
package com.mellario.appstore.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.base.lib.support.report.ErrorReporter;
import com.base.lib.util.AppLogger;
import com.release_ua.appstore.R;
import com.mellario.appstore.AppContext;
import com.mellario.appstore.DownloadListener;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.activity.MainTabActivity;
import com.mellario.appstore.common.FormatUtils;
import com.mellario.appstore.data.AppConfig;
import com.mellario.appstore.download.DownloadObserver;
import com.mellario.appstore.download.DownloadTask;
import com.mellario.appstore.module.app.SettingsHolder;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 下载通知栏
 */
public class DownloadRtpNotification extends Notification implements
		DownloadListener,DownloadObserver  {
	
	private static final String TAG = DownloadRtpNotification.class.getSimpleName();

	protected Context context;

	private static NotificationManager notificationManager;

	private final byte typeDownload  = 1;
	private final byte typeInstall   = 2;
	private final byte typeFinish    = 3;
	/**
	 * An entry is added the first time a task passes the filters in handleDownloadMessage, so
	 * later messages for that task update the same RemoteViews. It is dropped on install, on a
	 * what-1000 message whose arg is neither 1 nor 5, or during install while the store is not
	 * running.
	 */
	private static ConcurrentMap<DownloadTask, Notification> notifications = null;
	
	/**
	 * Set only when a notification is actually posted, and shared by all tasks, so one task's
	 * update can suppress another's within the interval.
	 */
	private long lastNotifyTime = 0;
	private static DownloadRtpNotification instance = null;  
	

	/**
	 * In milliseconds; the check uses <=, so an update exactly 2000 ms after the last post is
	 * still dropped.
	 */
	private final long minNotifyInterval = 2000;//最小通知间隔
	
	
	AppConfig manager;
	
	/**
	 * The icon field inherited from Notification is set here and reused as the small icon of every
	 * per-task notification.
	 */
	private DownloadRtpNotification() {
		lastNotifyTime = 0;
		context = AppContext.getContext();		
		
		notifications = new ConcurrentHashMap<DownloadTask, Notification>();
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		manager=AppConfig.getInstance();
		if(AppContext.useMiniIcon){
			icon = R.drawable.icon_mini;				
		}else{
			icon = R.drawable.icon_n;
		}
	}

	/**
	 * typeInstall gives an explicit intent for MainTabActivity whose pos extra holds two bytes:
	 * the download tab index plus one, and 1. typeDownload gives FormatUtils.getInstallIntent for
	 * the task. Any other status, such as typeFinish, returns the empty Intent created first.
	 */
	private Intent buildIntent(DownloadTask task, byte status) {
		Intent intent = new Intent();		

		if(status == typeInstall){
			intent.setClassName(context.getPackageName(),
					MainTabActivity.class.getName());
			intent.putExtra("pos", new byte[]{(byte) (SettingsHolder.getInstance().downloadTabIndex+1),(byte) 1});
			intent.putExtra("ns", "rtpNotify");
		}else if(status == typeDownload){
			intent = FormatUtils.getInstallIntent(task);
		}
		
		return intent;
	}

	public synchronized static DownloadRtpNotification getInstance() {
		if (instance == null) {
			instance = new DownloadRtpNotification();
		}
		return instance;
	}

	private static void removeNotification(DownloadTask task) {
		notifications.remove(task);
	}

	@Override
	public final void onPackageInstalled(String packageName, int versionCode) {
		// 找到关联task，删除通知
		AppLogger.debug(TAG, "应用被安装!packageName:[" + packageName
				+ "],versionCode:[" + versionCode + "]");
		// 应用安装成功后清除通知
		Iterator<DownloadTask> iterator = notifications.keySet().iterator();
		// The map's iterator is weakly consistent, so removing entries inside this loop does not
		// throw ConcurrentModificationException.
		while (iterator.hasNext()) {
			DownloadTask task = iterator.next();
			if (task != null && packageName!=null && packageName.equals(task.packageName)) {
				AppLogger.debug(TAG, "应用安装成功,remove notify id:[" + task.id + "]");
				notificationManager.cancel(task.id);
				removeNotification(task);
			}
		}

	}

	@Override
	public final void onPackageRemoved(String packageName, int versionCode, int status) {
	}

	@Override
	public final void handleDownloadMessage(Message msg) {
		DownloadTask task = (DownloadTask) msg.obj;
		int what = msg.what;
		int arg = msg.arg1;

		int id = task.id;

		// Drops tasks without a positive id, every what-1002 message, and any message other than
		// 1000 arriving within the interval. Also drops progress with a negative downloaded size.
		// Example: last post at t=0, so a 1001 update at t=1500 ms returns here, one at t=2500 ms
		// goes on, and a 1000 message passes at any time.
		if (id <= 0 || what == 1002
				|| ((System.currentTimeMillis() - lastNotifyTime <= minNotifyInterval) && !(what == 1000))
				|| ((task.downloadedSize < 0) && (what == 1001))
				|| ((task.downloadedSize < 0) && (arg == 5)) ) {			
			return;
		}

		String appName = FormatUtils.formatAppName(task.name);
		
		try {
			
			Notification notification = notifications.get(task);
			Intent intent = null;
			// First message for this task: the layout, label and icon are set only here, taking
			// the cached image and falling back to loadImage.
			if (notification == null) {				
				notification = new Notification(icon, appName, System
						.currentTimeMillis() - 1);
				notification.contentView = new RemoteViews(context.getPackageName(),
						R.layout.download_item_notifiy);				
				notification.contentView.setTextViewText(R.id.item_label,
						appName);
				//加载图标
				Bitmap bmp = (Bitmap) manager.getCachedImage(task.getIconKey(new boolean[]{task.iconFlag}));
				if(bmp==null)
					bmp = (Bitmap) manager.loadImage(task.getIconKey(new boolean[]{task.iconFlag}));
				notification.contentView.setImageViewBitmap(R.id.img_icon, bmp);
				
				if (!notifications.containsKey(task)) {
					notifications.put(task, notification);
				}

			} 
			
			if (what == 1001) {//下载中
				
				intent = buildIntent(task, typeInstall);
				// The task id as action keeps each task's intent distinct, since PendingIntent
				// matching ignores extras and every call uses request code 0. Without it,
				// FLAG_UPDATE_CURRENT would make all tasks share one PendingIntent.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
						.setAction(String.valueOf(id));

				notification.contentView.setViewVisibility(R.id.down_progress_layout, View.VISIBLE) ;
				
				notification.contentView
						.setProgressBar(R.id.down_progress, task.totalSize,
								task.downloadedSize, false);
				notification.contentView.setTextViewText(R.id.item_version, FormatUtils.formatSize(task.downloadedSize)+"/"+ FormatUtils.formatSize(task.totalSize));
				notification.contentView.setTextViewText(R.id.item_size, FormatUtils.formatProgress(task));

			
				notification.tickerText =  String.format("%s %s",appName,"下载中..");  

			} else if (what == 1000) {
				if(arg == 5){
					
					intent = buildIntent(task, typeInstall);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
							.setAction(String.valueOf(id));//不同action，intent不会被消除
					notification.contentView
							.setProgressBar(R.id.down_progress, task.totalSize,
									task.downloadedSize, false);

					notification.contentView.setTextViewText(R.id.item_version, FormatUtils.formatSize(task.downloadedSize)+"/"+ FormatUtils.formatSize(task.totalSize));
					notification.contentView.setTextViewText(R.id.item_size, FormatUtils.formatProgress(task));

				
					notification.tickerText =  String.format("%s %s",appName,"下载中..");  
					
				}else if (arg == 1) {//下载完成
					if (task.state == 10) {//正在安装

						// If the store is not running, the map entry is dropped but this
						// notification is still posted, so the next message builds a fresh one.
						if(!StoreApplication.isRunning()){
							removeNotification(task);
						}
						intent = buildIntent(task, typeFinish);
						notification.contentView.setTextViewText(R.id.item_version,"正在安装,请稍等...");
						notification.contentView.setTextViewText(R.id.item_size,"100%");
						notification.contentView.setViewVisibility(R.id.down_progress_layout, View.GONE);
						notification.tickerText = String.format("%s %s", appName, "正在安装,请稍等...");

					}else if(task.state == 4){//下载完成， 安装

						intent = buildIntent(task, typeDownload);
						notification.contentView.setTextViewText(R.id.item_version, "下载完成,点击安装");
						notification.contentView.setTextViewText(R.id.item_size,"100%");
						notification.contentView.setViewVisibility(R.id.down_progress_layout, View.GONE);
						notification.tickerText = String.format("%s %s", appName,"下载完成!");

					} 				
				}else{
					removeNotification(task);
					notificationManager.cancel(id);
					return;
				}
				
			}

			// Intent stays null for what values other than 1000 and 1001, and for a finished task
			// in neither state 4 nor 10. Then nothing is posted and lastNotifyTime is unchanged,
			// though a newly built notification stays cached.
			if(intent!=null){
				notification.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				lastNotifyTime = System.currentTimeMillis();
				notificationManager.notify(id, notification);
			}
		} catch (Exception e) {
			// 处理可能的异常
			ErrorReporter.reportError(e, "DownloadRtpNotification 下载异常");
			// Only the posted notification is cancelled; the map entry is kept and reused by the
			// next message.
			notificationManager.cancel(id);
		}

	}
}
