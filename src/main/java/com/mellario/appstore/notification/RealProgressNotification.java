/*
 * Turns download events from the event bus into one status-bar notification per app, keyed by app
 * id, so each entry is built once and then updated in place. The download-progress handler filters
 * and throttles events, builds or reuses a RemoteViews-based notification, picks a tap intent by
 * event kind and posts it. The other two handlers drop entries when no downloads are pending or a
 * package event arrives. The notification map and the manager are static, so all instances share
 * them, while the throttle timestamp belongs to each instance.
 */
package com.mellario.appstore.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.Cache;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.activity.DownloadManagerActivity;
import com.mellario.appstore.common.BeanUtils;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AndrUtils;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.IntentUtils;
import com.mellario.appstore.data.control.AppIconController;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DataChangedEvent;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.eventbus.event.PackageChangeEvent;
import com.mellario.appstore.sqllite.DownloadPushAppManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class RealProgressNotification extends Notification
{
	/**
	 * Selectors passed to createIntent; the install type gets no target there, so it yields a bare
	 * Intent.
	 */
	private final byte intentTypeDetail = 1;
	private final byte intentTypeDownload = 2;
	private final byte intentTypeInstall = 3;
	/**
	 * Static and created by the first constructor, so every instance shares the same
	 * app-id-to-notification entries; removeNotification relies on it being non-null.
	 */
	private static ConcurrentMap<Integer, Notification> notifications = null;

	private final Context context;
	private final ImageCache imageCache;
	private static NotificationManager notificationManager;
	/**
	 * Set only when a notification is actually posted, so dropped events do not restart the
	 * throttle window.
	 */
	private long lastNotifyTime = 0;
	private final long notifyIntervalMillis = 1800;

	public RealProgressNotification()
	{
		//register this to eventBus.
		try
		{
			// A failed registration is swallowed, leaving an instance that receives no events.
			BusProvider.get().register(this);
		}
		catch (Exception e)
		{
			//ignore the exception.
		}

		lastNotifyTime = 0;
		this.context = StoreInfo.getContext();
		imageCache = new ImageCache(32);
		imageCache.setValidTime(Cache.getImageCacheValidTime());
		imageCache.setCacheDir(StoreInfo.getContext(), Cache.getImageCacheFolder());

		if (notifications == null)
		{
			notifications = new ConcurrentHashMap<Integer, Notification>();
		}
		
		if (notificationManager == null)
		{
			notificationManager = AndrUtils.getNotificationManager();
		}
		
		this.icon = R.drawable.icon_top_small;
	}

	public final void onEventMainThread(DownloadProcessEvent downEvent)
	{
		Message msg = downEvent.msg;
		DownloadInfo downloadInfo = (DownloadInfo) msg.obj;

		// what: 1000 state change, 1001 progress change, 1002 speed change
		int arg0 = msg.what;
		int arg1 = msg.arg1;
		// Unsupported item types and non-positive app ids are ignored before anything is created,
		// because the app id is both the map key and the notification id.
		if (!AppUtil.isSupportedType(downloadInfo.type))
		{
			return;
		}
		final int appId = downloadInfo.appId;

		if (appId <= 0)
		{
			return;
		}
		else if ((arg0 != 1002)
				&& ((System.currentTimeMillis() - lastNotifyTime) >= notifyIntervalMillis
						|| arg0 == 1000)
				&& (downloadInfo.progress > 0 || arg0 != 1001)
				&& (downloadInfo.progress > 0 || arg1 != 5)
				&& (!downloadInfo.fromPush && appId != 1 || arg0 != 1001)
				&& (!downloadInfo.fromPush && appId != 1
						|| arg0 != 1000 || arg1 == 1))
		{
			// Reaching here means speed events (1002) were dropped. Other events need 1800 ms
			// since the last post unless they are state changes (1000). Progress events and arg1 5
			// need progress above zero. For push downloads or app id 1, progress events are
			// dropped and state events pass only with arg1 1. Example: after a post at 10000 ms, a
			// progress event at 11000 ms is dropped and one at 11800 ms passes.
			final String contentTitle = AppUtil.truncateByWidth(downloadInfo.appName);

			try
			{
				Intent intent = null;
				// A reused entry keeps its RemoteViews, so later events only change the views they
				// touch; title and icon are set once, on creation.
				Notification notification = notifications.get(appId);
				if (notification == null)
				{

					if (notification == null)
					{
						notification = new Notification(icon, contentTitle,
								System.currentTimeMillis() - 1);
						notification.contentView = new RemoteViews(
								context.getPackageName(),
								R.layout.download_custom_notification);
						notification.contentView.setTextViewText(
								R.id.content_view_text1, contentTitle);

						try
						{
							String key = downloadInfo
									.getItemKey(new boolean[]
									{ false });
							// The icon is read from the image cache under the item's key. On a
							// miss, type 4 falls back to a bundled package icon, and type 0 loads
							// the icon through AppIconController and then reads the cache again.
							Bitmap bitmap = (Bitmap) imageCache.get(key)
									.getData();
							
							if(bitmap == null)
							{
								VLog.info("SkyPush","bitmap == null");
								if(downloadInfo.type == 4)
								{
									bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.default_package_icon);
								}
								else if(downloadInfo.type == 0)
								{
									VLog.info("SkyPush","downloadInfo.itemType == DownloadInfo.ITEMTYPE_NODE");
									List<BaseItemModel> list = new ArrayList<BaseItemModel>();
									list.add(downloadInfo);
									new AppIconController(list,imageCache).loadIcon(0);
									bitmap = (Bitmap) imageCache.get(key).getData();
								}
							}
							
							if (bitmap != null)
							{
								notification.contentView.setImageViewBitmap(
										R.id.content_view_image, bitmap);
							}
							else
							{
								// Only app id 1 gets the store's default icon when no bitmap was
								// found; other apps keep the layout's own image.
								if (appId == 1)
								{
									Bitmap b = BitmapFactory.decodeResource(
											context.getResources(),
											R.drawable.appstore_default_icon);
									notification.contentView.setImageViewBitmap(
											R.id.content_view_image, b);
								}

							}
						}
						catch (Exception e)
						{
							// Icon errors are only logged; the notification is still stored and
							// used without an icon.
							e.printStackTrace();
							VLog.debug("SkyPush", " create error");
						}

						synchronized (notifications)
						{
							// Stored before the event-specific branch, so the entry stays in the
							// map even when that branch returns without posting.
							notifications.put(appId, notification);
						}
					}
				}

				if (arg0 == 1001)
				{
					if (downloadInfo.progress > 0)
					{
						// Setting the action to the app id makes each app's intent distinct, so
						// request code 0 with FLAG_UPDATE_CURRENT does not overwrite another app's
						// PendingIntent.
						intent = createIntent(downloadInfo, intentTypeDownload);

						intent.setFlags(
								Intent.FLAG_ACTIVITY_CLEAR_TOP).setAction(String.valueOf(appId));
						notification.contentView.setViewVisibility(
								R.id.content_view_percent, View.VISIBLE);

						// The bar's maximum is the file size and its value is the progress; for
						// example, 50 of 200 fills a quarter of the bar.
						notification.contentView.setProgressBar(
								R.id.content_view_progress,
								downloadInfo.fileSize,
								downloadInfo.progress, false);

						notification.tickerText = String.format("%s %s",
								contentTitle,
								"\u4e0b\u8f7d\u4e2d..");

					}
					else
					{
						return;
					}
				}
				else if (arg0 == 1000)
				{

					// With arg1 1, state 10 shows the installing text and state 4 shows a finished
					// download, whose tap target depends on the push flags.
					if (arg1 == 1)
					{

						if (downloadInfo.state == 10)
						{
							intent = createIntent(downloadInfo, intentTypeInstall);
							String stateString = "\u6b63\u5728\u5b89\u88c5,\u8bf7\u7a0d\u7b49...";

							notification.contentView.setTextViewText(
									R.id.content_view_text2, stateString);
							notification.contentView.setViewVisibility(
									R.id.content_view_percent, View.GONE);

							notification.tickerText = String.format("%s %s",
									contentTitle, stateString);
						}
						else
						{
							if (downloadInfo.state == 4)
							{
								if (downloadInfo.silentPush)
								{
									intent = IntentUtils.pushDownloadedIntent(downloadInfo.packageName, downloadInfo.versionCode, downloadInfo.filePath, context);
									String stateString = String.format(
											"%1$s\u5df2\u4e0b\u8f7d\u5b8c\u6210", contentTitle);
									notification.contentView.setTextViewText(
											R.id.content_view_text2,
											"\u70b9\u51fb\u7acb\u5373\u5b89\u88c5\u4f53\u9a8c\u65b0\u5e94\u7528\uff01");
									notification.contentView.setViewVisibility(
											R.id.content_view_percent, View.GONE);

									notification.contentView.setTextViewText(
											R.id.content_view_text1, stateString);

									notification.tickerText = stateString;
								}
								else if (!downloadInfo.selfSilent)
								{
									// Reached when neither silentPush nor selfSilent is set; with
									// selfSilent alone the intent stays null and nothing is
									// posted.
									intent = createIntent(downloadInfo,
											intentTypeDetail);

									notification.contentView.setTextViewText(
											R.id.content_view_text2,
											"\u4e0b\u8f7d\u5b8c\u6210,\u70b9\u51fb\u5b89\u88c5");
									notification.contentView.setViewVisibility(
											R.id.content_view_percent, View.GONE);

									notification.tickerText = String.format(
											"%s %s", contentTitle, "\u4e0b\u8f7d\u5b8c\u6210");
								}

								if (downloadInfo.silentPush)
								{
									// For a silent push, the entry's mode is advanced and its time
									// stamped, then written to the push-app table to record the
									// finished download.
									downloadInfo.mode++;
									downloadInfo.extraTime = System
											.currentTimeMillis();
									BeanHelper
											.getBean(DownloadPushAppManager.class)
											.updatePushEntry(
													BeanUtils.toPushAppEntry(downloadInfo));
									VLog.info("SkyPush", "write to db");
								}

							}
						}
					}
					else if (arg1 == 4 || arg1 == 2)
					{
						// Paused state: arg1 2 without progress is skipped, while arg1 4 always
						// shows the paused text.
						if (arg1 == 2 && downloadInfo.progress <= 0)
						{
							return;
						}
						intent = createIntent(downloadInfo, intentTypeDownload);

						intent.setFlags(
								Intent.FLAG_ACTIVITY_CLEAR_TOP).setAction(String.valueOf(appId));
						String stateString = "\u5df2\u6682\u505c";

						notification.contentView.setTextViewText(
								R.id.content_view_text2, stateString);
						notification.contentView.setViewVisibility(
								R.id.content_view_percent, View.GONE);

						notification.tickerText = String.format("%s %s",
								contentTitle, stateString);
					}
					else if (arg1 == 5)
					{
						if (downloadInfo.progress <= 0)
						{
							return;
						}
						intent = createIntent(downloadInfo, intentTypeDownload);

						intent.setFlags(
								Intent.FLAG_ACTIVITY_CLEAR_TOP).setAction(String.valueOf(appId));

						notification.contentView.setProgressBar(
								R.id.content_view_progress,
								downloadInfo.fileSize,
								downloadInfo.progress, false);
						// Clears any status text left by a paused or finished state, since the
						// views are reused.
						notification.contentView.setTextViewText(
								R.id.content_view_text2, "");

						notification.tickerText = String.format("%s %s",
								contentTitle,
								"\u4e0b\u8f7d\u4e2d..");
					}
					else
					{
						// Any other arg1 drops the map entry and cancels the notification.
						removeNotification(appId);
						return;
					}

				}

				if (intent != null)
				{
					VLog.info("SkyPush",
							"downloadInfo.isFromPush ="
									+ downloadInfo.silentPush);
					// Silent-push intents start a service and others start an activity; both use
					// request code 0 and replace the extras of a matching PendingIntent.
					notification.contentIntent = downloadInfo.silentPush ? PendingIntent
							.getService(context, 0, intent,
									PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent
							.getActivity(context, 0, intent,
									PendingIntent.FLAG_UPDATE_CURRENT);
					lastNotifyTime = System.currentTimeMillis();

					// Progress notifications are ongoing and cannot be swiped away; all other
					// posts cancel themselves on tap. Both branches overwrite any earlier flags.
					if (arg0 == 1001)
					{
						notification.flags = notification.FLAG_ONGOING_EVENT
								| notification.FLAG_NO_CLEAR;
					}
					else
						notification.flags = notification.FLAG_AUTO_CANCEL;

					// Posting under the app id replaces the earlier notification for that app.
					notificationManager.notify(appId, notification);
				}
			}
			catch (Exception e)
			{
				// On any failure the app's notification is cancelled, but its map entry stays.
				notificationManager.cancel(appId);
				e.printStackTrace();
				VLog.debug("SkyPush", "downprogress error");
			}
		}
	}

	public final void onEventMainThread(DataChangedEvent dataEvent)
	{
		int eventType = dataEvent.state;
		// Event 201 clears every entry, but only when no downloads are pending;
		// ConcurrentHashMap's key set tolerates removal during this loop.
		if (eventType == 201)
		{
			if (!DownloadAppList.getInstance().hasPendingDownloads())
			{
				for (Integer key : notifications.keySet())
				{
					removeNotification(key);
				}
			}
		}
	}
	
	public final void onEventMainThread(PackageChangeEvent packageChangeEvent)
	{
		switch (packageChangeEvent.eventType)
		{
		case 0:
			if (notifications != null)
			{
				for (Integer key : notifications.keySet())
				{
					// The lookup does not depend on the key, so only the entry whose key equals
					// the found app id is removed.
					DownloadInfo info = ItemCache.getInstance().getByPackageAndVersion(
							packageChangeEvent.packageName, packageChangeEvent.versionCode);
					if ((info != null) && (info.appId == key) && key > 0)
					{
						removeNotification(key);
					}
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * The entry is removed from the shared map first, so it is gone even if the cancel call then
	 * fails and its error is ignored.
	 */
	private static void removeNotification(int key)
	{
		synchronized (notifications)
		{
			notifications.remove(key);
		}
		try
		{
			notificationManager.cancel(key);
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * The download type opens DownloadManagerActivity at the download tab unless the download is a
	 * silent push, which leaves the intent empty. The detail type returns the install-APK intent,
	 * and any other type returns an empty Intent.
	 */
	private Intent createIntent(DownloadInfo info, byte intentType)
	{

		Intent intent = new Intent();
		if (intentType == intentTypeDownload)
		{
			if (!info.silentPush)
			{
				intent.setClassName(context.getPackageName(), DownloadManagerActivity.class.getName());
				intent.putExtra("path", context.getString(R.string.configed_tab_download));
				intent.putExtra("index", 0);
			}
		}
		else if (intentType == intentTypeDetail)
		{
			intent = IntentUtils.installApkIntent(info);
		}

		return intent;
	}

}
