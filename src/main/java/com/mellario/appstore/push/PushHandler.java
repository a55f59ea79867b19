/*
 * Receives push messages and turns each into a status-bar notification, a floating window or a
 * silent download of the pushed app. handlePush fills in a missing display type and logs receipt.
 * When a push picture is not cached yet, it loads the picture on a background task before anything
 * is shown. UI and service work is sent through a main-thread Handler. The static imageCache is
 * set by the constructor and used by every static helper, so a PushHandler must exist before
 * handleSilentPush or handleClick run. Button clicks come back through a broadcast receiver made
 * for each notification, which calls handleClick; that downloads, installs or launches the app,
 * depending on getPushState.
 */
package com.mellario.appstore.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.Cache;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.common.ActivityStack;
import com.mellario.appstore.common.Install;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.IntentUtils;
import com.mellario.appstore.data.control.AppIconController;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;
import com.mellario.appstore.funnypush.FloatWindowService;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.user.action.log.Logger;
import com.mellario.appstore.user.action.log.PushLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * PUSH 该类为消息推送处理类,提供必要push消息推送接口实现
 */
public class PushHandler implements IPushListener {
	
	/**
	 * Used by both instance and static methods; each constructor call replaces it with a new cache
	 * kept in the app's image cache folder.
	 */
	public static ImageCache imageCache;

	/**
	 * A random value made once when the class loads and joined with the push id in click
	 * broadcasts, so a receiver acts only on intents built during the same process run for its own
	 * push.
	 */
	private static final String CLICK_TOKEN = UUID.randomUUID().toString();

	public PushHandler() {
		imageCache = new ImageCache(4);
		imageCache.setValidTime(Cache.getImageCacheValidTime());
		imageCache.setCacheDir(StoreInfo.getContext(), Cache.getImageCacheFolder());

		VLog.debug("SkyPush", "PushHandler Construct..");

	}

	@Override
	public boolean isAccept() {
		return true;
	}
	/**
	 * Runs on the main looper. A message with what 1 shows a notification. Any other what is
	 * routed by displayType: 2 starts FloatWindowService with the bean as push_data and float_op
	 * 1, and 3 runs a silent download. Both happen only when the first item has adOrApp 1.
	 * handlePush only ever sends what 0.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(final Message msg) {
			if (msg == null || msg.what != 1) {
				PushBean pushBean = (PushBean) msg.obj;
				switch (pushBean.displayType) {
				case 2: // 悬浮窗

					VLog.info("SkyPush", "桌面浮窗");
					if (StoreInfo.getContext() != null&& pushBean.getPush().get(0).adOrApp == 1) {
						Intent floatSvc = new Intent(StoreInfo.getContext(),
								FloatWindowService.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("push_data", pushBean);
						floatSvc.putExtra("float_op", 1);
						floatSvc.putExtras(bundle);
						StoreInfo.getContext().startService(floatSvc);
					}

					break;
				case 3: // 静默推送
					VLog.info("SkyPush", ".DISPLAY_TYPE_SILENT");
					if (pushBean.getPush().get(0).adOrApp == 1) {
						handleSilentPush(pushBean);
					}

					break;

				default:
					break;
				}
			} else {
				VLog.info("ansonxia", " msg.what == 1");
				PushBean pushBean = (PushBean) msg.obj;
				showNotification(pushBean, StoreInfo.getContext());
			}

		}
	};

	/**
	 * 处理静默推送消息
	 * @param pushBean 需处理的静默推送消息对象
	 */
	static void handleSilentPush(PushBean pushBean) {
		// Returns early, without logging, if the package is already queued, already installed, or
		// already queued as a silent download. A silent entry for a different version is removed
		// so this one can take its place.
		if (pushBean != null) {
			VLog.info("SkyPush", "silentPush");
			// 在下载列表中的
			DownloadInfo downloadInfo = DownloadAppList.getInstance()
					.findByPackage2(pushBean.getPush().get(0).packageName);
			if (downloadInfo != null) {
				VLog.info("SkyPush", "已经在下载队列 ");
				return;
			}
			// 在安装列表中的
			DownloadInfo infofromDown = InstalledAppList.getInstance()
					.getDownloadInfo(pushBean.getPush().get(0).packageName);
			if (infofromDown != null) {
				VLog.info("SkyPush", "已经在安装队列 ");
				return;
			}

			// 静默下载列表有了该 package
			DownloadInfo findformPush = DownloadAppList.getInstance()
					.findInSilentPush(pushBean.getPush().get(0).packageName);
			if (findformPush != null) {
				VLog.info("SkyPush", "已经在静默下载队列 ");
				return;
			}
			// 静默下载列表有了该 package的不同版本
			DownloadInfo findformPushOther = DownloadAppList.getInstance()
					.findSilentPushOther(pushBean.getPush().get(0).packageName);
			if (findformPushOther != null) {
				DownloadAppList.getInstance().removeSilentPush(findformPushOther);
			}

			//从缓存中拿到相同的package name和versionCode的数据
			DownloadInfo info = ItemCache.getInstance().getByPackageAndVersion(
					pushBean.getPush().get(0).packageName,
					pushBean.getPush().get(0).versionCode);
			// A cached entry in state 4 or 6 is left as it is; in any other state it is marked as
			// a silent, push-started download and queued.
			if (info != null) {
				VLog.info("SkyPush", "silentPush" + "info.getState()="
						+ info.getState());
				if ((info.getState() != 4)
						&& (info.getState() != 6)) {
					VLog.info("SkyPush", "silentPush222");
					info.silentPush = true;
					info.fromPush = true;
					startDownload(info);
					logSilentDownload(pushBean);
				}
			} else {
				VLog.info("SkyPush", "silentPush111");
				info = new DownloadInfo();
				info.packageName = pushBean.getPush().get(0).packageName;
				info.versionCode = pushBean.getPush().get(0).versionCode;
				// The remaining fields are written to the instance that cacheInfo returns, not
				// necessarily the one just created.
				info = ItemCache.getInstance().cacheInfo(info);
				info.appId = pushBean.getPush().get(0).appId;
				info.appName = pushBean.getPush().get(0).appName;
				info.versionName = pushBean.getPush().get(0).versionName;
				info.silentPush = true;
				info.fromPush = true;
				info.installLevel = pushBean.getPush().get(0).installLevel;
				info.fileSize = pushBean.getPush().get(0).fileSize;
				startDownload(info);
				logSilentDownload(pushBean);

				// Gives the download entry an icon. If nothing is cached under its item key, the
				// push picture is copied there when it is already loaded; otherwise
				// AppIconController loads the icon for this one-item list.
				String bitmapCacheKey = info.getItemKey(new boolean[] { false });
				if (PushHandler.imageCache.get(bitmapCacheKey).getData() == null) {
					VLog.info("SkyPush", "bitmapD == null ");
					if (pushBean.getPush().get(0).picVersion != null
							&& PushHandler.imageCache
									.get(pushBean.getPush().get(0).picVersion).getData() != null) {
						VLog.info("SkyPush", "mImageCache.put");
						PushHandler.imageCache.put(bitmapCacheKey,
								PushHandler.imageCache
										.get(pushBean.getPush().get(0).picVersion).getData());
					} else {
						List<BaseItemModel> list = new ArrayList<BaseItemModel>();
						list.add(info);
						new AppIconController(list, imageCache).loadIcon(0);
					}
				}
			}
		}

	}

	/**
	 * 处理通知栏按钮点击
	 * @param pushBean 被点击的推送消息对象
	 */
	static void handleClick(PushBean pushBean) {
		if (pushBean != null) {

			if (StoreInfo.getContext() == null) {
				return;
			}
			DownloadInfo info = ItemCache.getInstance().getByPackageAndVersion(
					pushBean.getPush().get(0).packageName,
					pushBean.getPush().get(0).versionCode);
			// Only state 1 installs and state 2 launches; any other state (0, 3 or -1) starts a
			// download of the cached entry.
			int state = getPushState(pushBean);
			VLog.info("SkyPush", "state=" + state);

			// With no cached entry the app is downloaded whatever the state is. The new entry is
			// registered through cacheInfo before its fields are filled.
			if (info == null) {
				DownloadInfo info1 = new DownloadInfo();
				VLog.info("SkyPush", "clickButtonInNotice info == null");
				info1.packageName = pushBean.getPush().get(0).packageName;
				info1.versionCode = pushBean.getPush().get(0).versionCode;
				info = ItemCache.getInstance().cacheInfo(info1);
				info.appId = pushBean.getPush().get(0).appId;
				info.appName = pushBean.getPush().get(0).appName;
				info.versionName = pushBean.getPush().get(0).versionName;
				info.silentPush = true;
				info.installLevel = pushBean.getPush().get(0).installLevel;
				info.fileSize = pushBean.getPush().get(0).fileSize;
				// Path (1, 1) is also the action path that logPushAction type 1 reports, so the
				// download and its log share one path.
				info.getCondition().mPath = PushWriteLog.getPushPath(1, 1);
				VLog.info("SkyPush", "info.versionCode=" + info.versionCode);
				StoreInfo.getContext().startService(DownloadHelper.createDownloadIntent(info));
				logPushAction(1, pushBean);
			} else {
				if (state == 1) {

					// Installing needs the last activity on the stack; if there is none, nothing
					// happens and nothing is logged. Install exceptions are caught and only
					// logged.
					BaseActivity activity = (BaseActivity) ActivityStack
							.getLastActivity();
					if (activity != null) {
						try {
							logPushAction(2,
									pushBean);
							Install install = new Install(activity, info);
							install.install();

						} catch (Exception e) {

							VLog.error("Install", "安装失败," + e.getMessage());

						}
					}
				} else if (state == 2) {
					VLog.debug("SkyPush", "AppUtil.startApp");
					logPushAction(3, pushBean);
					AppUtil.startMainActivity(info.packageName);

				}else if(state==3){
					VLog.debug("SkyPush", "AppUtil.startApp");
					info.getCondition().mPath = PushWriteLog.getPushPath(1, 1);
					logPushAction(1, pushBean);
					StoreInfo.getContext().startService(
							DownloadHelper.createDownloadIntent(info));
				} else {
					info.getCondition().mPath = PushWriteLog.getPushPath(1, 1);
					logPushAction(1, pushBean);
					StoreInfo.getContext().startService(DownloadHelper.createDownloadIntent(info));

				}
			}
		}

	}

	/**
	 * Id of the last push accepted by handlePush, or -1 after an invalid one.
	 */
	public static int currentPushId = -1;

	@Override
	public final void handlePush(final PushMsg pushMsg) {
		// 未指定展示类型时使用第一条消息的展示类型
		if (pushMsg != null) {
			PushBean pb = (PushBean) pushMsg;

		// A push with no display type takes the first item's openWay. For example, displayType -1
		// with openWay 2 becomes displayType 2 (floating window). With openWay 0 it stays -1,
		// which the switch below rejects.
		if (pb.displayType == -1&&pb.getPush().get(0).openWay != 0) {
			pb.displayType = (byte) pb.getPush().get(0).openWay;
		}
	}
		
		boolean flag = false;
		// Only display types 0 to 3 are accepted; a null message or any other value is logged as
		// invalid and resets currentPushId.
		switch (pushMsg == null ? -1 : pushMsg.displayType) {
		case 0:
			flag = true;
			break;
		case 1:
			flag = true;
			break;
		case 2: //悬浮窗
			flag = true;
			break;
		case 3: //静默推送
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		
		if (pushMsg != null && flag) {
			final PushBean pushBean = (PushBean) pushMsg;
			VLog.debug("SkyPush", "pushBean.displayType = " + pushBean.displayType);
			PushHandler.currentPushId = pushBean.id;
			logPushEvent(1, pushBean);			
			// If the first item's picture is not cached, it is fetched off the main thread. For
			// openWay 0 that same task then shows the notification, because the direct path below
			// returns early in that case.
			if (pushBean.getPush().get(0).picVersion != null
					&& imageCache.get(pushBean.getPush().get(0).picVersion).getData() == null) {
				ThreadServiceEvent thread = new ThreadServiceEvent(new Runnable() {

					@Override
					public void run() {

						try {
							BeanHelper.getBean(IDataService.class)
									.getImageService()
									.loadPushImage(pushBean.getPush().get(0).picVersion, imageCache);
						} catch (Exception e) {
							VLog.error("SkyPush", "获取push图片失败!" + e.getMessage());
						}
						if (pushBean.getPush().get(0).openWay == 0) {
							VLog.info("SkyPush", " 直接状态栏通知 ");
							showNotification(pushBean, StoreInfo.getContext());
						}
					}
				});
				BusProvider.get().post(thread);
			}
			boolean click = false;
			// A second item's picture is also loaded in the background, and a what-0 message is
			// posted afterwards. click records this so the openWay 2 or 3 branch does not post a
			// second message.
			if (pushBean.getPush().size() >= 2
					&& pushBean.getPush().get(1).picVersion != null
					&& imageCache.get(pushBean.getPush().get(1).picVersion).getData() == null) {
				ThreadServiceEvent thread = new ThreadServiceEvent(new Runnable() {

					@Override
					public void run() {

						try {
							BeanHelper.getBean(IDataService.class)
									.getImageService()
									.loadPushImage(pushBean.getPush().get(1).picVersion, imageCache);
						} catch (Exception e) {
							VLog.error("SkyPush", "获取push图片失败!" + e.getMessage());
						}
						Message message = new Message();
						message.what = 0;
						message.obj = pushBean;
						handler.sendMessage(message);
						VLog.info("SkyPush", "message111");
					}
				});
				BusProvider.get().post(thread);
				click = true;
			}
			// openWay 0 shows the notification here only when no picture is still loading. openWay
			// 2 or 3 passes the bean to the handler, and any other openWay does nothing more.
			if (pushBean.getPush().get(0).openWay == 0) {
				VLog.debug("SkyPush", " 直接状态栏通知 ");
				if (pushBean.getPush().get(0).picVersion != null
						&& imageCache.get(pushBean.getPush().get(0).picVersion).getData() == null) {
					return;
				}
				showNotification(pushBean, StoreInfo.getContext());
			} else if (pushBean.getPush().get(0).openWay == 2
					|| pushBean.getPush().get(0).openWay == 3) {
				if (click) {

				} else {
					Message message = new Message();
					message.what = 0;
					message.obj = pushBean;
					handler.sendMessage(message);
					VLog.info("SkyPush", "message");
				}
			}

		} else {
			Log.w("SkyPush", "无效的push消息类型!");
			PushHandler.currentPushId = -1;
		}

	}

	/**
	 * Silent downloads use path (0, 2), while downloads started by a click use (1, 1).
	 */
	private static void startDownload(DownloadInfo info) {
		VLog.info("SkyPush", "start2Download ");
		info.getCondition().mPath = PushWriteLog.getPushPath(0, 2);
		StoreInfo.getContext().startService(DownloadHelper.createDownloadIntent(info));
	}

	/**
	 * 获取push的下载状态
	 * 
	 * @param pushBean push消息
	 * @return -1 已在下载队列, 0 未下载, 1 已下载完成, 2 已安装, 3 需要升级
	 */
	static int getPushState(PushBean pushBean) {
		// Worked cases: a package queued in state 4 gives 1, and queued in any other state gives
		// -1. Installed at version 3 with push version 5 gives 3; with push version 3 it gives 2.
		// Found in neither list gives 0. A null package name returns 0 without any lookup.
		int state = 0;
		if (pushBean.getPush().get(0).packageName == null) {
			return 0;
		}
		DownloadInfo downloadInfo = DownloadAppList.getInstance()
				.findByPackage2(pushBean.getPush().get(0).packageName);
		
		if (downloadInfo != null) {
			if(downloadInfo.getState()==4){
				state = 1;
			}else{
				VLog.debug("SkyPush", "已经在下载队列 ");
				return -1;
			}
		} else {
			DownloadInfo infofromDown = InstalledAppList.getInstance()
					.getDownloadInfo(pushBean.getPush().get(0).packageName);
			if (infofromDown != null) {
				if (pushBean.getPush().get(0).versionCode > infofromDown.versionCode) {
					state = 3;
				} else {
				VLog.debug("SkyPush", "已经在安装队列 ");
				state = 2;
			}
			} else {
				state = 0;
			}
		}
		return state;
	}

	/**
	 * 将静默下载等待安装的图片先封装到缓存中
	 * 
	 * @param pushBean
	 */
	private void setImage2Cache(PushBean pushBean) {
		// The DownloadInfo is built only to compute the item key that a silent download of this
		// app would use, so its icon can come from the push picture. The object itself is not
		// queued or cached.
		if (pushBean.getPush().get(0).adOrApp == 1) {
			DownloadInfo info = new DownloadInfo();
			info.packageName = pushBean.getPush().get(0).packageName;
			info.versionCode = pushBean.getPush().get(0).versionCode;
			info.appId = pushBean.getPush().get(0).appId;
			info.appName = pushBean.getPush().get(0).appName;
			info.versionName = pushBean.getPush().get(0).versionName;
			info.silentPush = true;
			info.fileSize = pushBean.getPush().get(0).fileSize;
			info.installLevel = pushBean.getPush().get(0).installLevel;

			String bitmapCacheKey = info.getItemKey(new boolean[] { false });
			if (imageCache.get(bitmapCacheKey).getData() == null) {
				VLog.info("SkyPush", "bitmapD == null ");
				if (pushBean.getPush().get(0).picVersion != null
						&& imageCache.get(pushBean.getPush().get(0).picVersion).getData() != null) {
					VLog.info("SkyPush", " put bitmapD  ");
					imageCache.put(bitmapCacheKey,
							imageCache.get(pushBean.getPush().get(0).picVersion).getData());
				}
			}
		}
	}

	/**
	 * 显示通知框
	 * 
	 * @param pushBean
	 * @param context
	 */
	private void showNotification(PushBean pushBean, Context context) {

		final Notification notification = new Notification();
		notification.when = System.currentTimeMillis();
		notification.icon = R.drawable.push_icon;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		final PushBean bean = pushBean;

		int state = getPushState(pushBean);

		// A package that is already downloading gets no notification and no display log.
		if (state == -1) {

			VLog.info("SkyPush", "已经在下载队列 " + "state=" + state);
			return;
		}

		logPushEvent(2, pushBean);
		// The state is stored on the first item before the bean goes into the click intents.
		pushBean.getPush().get(0).state = state;

		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.middlepush_layout);

		// 获取铃声,根据铃声类型设置通知样式
		if (pushBean.getPush().get(0).isSound == 1) {

			notification.defaults = Notification.DEFAULT_VIBRATE
					| Notification.DEFAULT_SOUND;
		}

		// 图标
		Bitmap bitmap = pushBean.getPush().get(0).picVersion == null ? null
				: (Bitmap) imageCache.get(pushBean.getPush().get(0).picVersion).getData();

		// A missing or recycled picture leaves app_icon as the layout defines it.
		if (null != bitmap && !bitmap.isRecycled()) {
			notification.contentView.setImageViewBitmap(R.id.app_icon, bitmap);

		}

		// 保存静默bitmap
		setImage2Cache(pushBean);

		String title = pushBean.getPush().get(0).title;
		String sum = pushBean.getPush().get(0).text;

		notification.contentView.setTextViewText(
				R.id.pushSkinsPushMeg_title,
				ItemViewUtils.highlightText(title, "#303030", "#f1852e"));
		notification.contentView.setTextViewText(
				R.id.pushSkinsPushMeg_content,
				ItemViewUtils.highlightText(sum, "#5a5a5a", "#f1852e"));

		// button
		if (android.os.Build.VERSION.SDK_INT <= 11) {
			// On API level 11 or lower the button is hidden and hideButton is set on the item.
			// Otherwise the button shows only for adOrApp 1, with a label chosen by state; states
			// 0 and 3 share the same label.
			VLog.info("SkyPush", "版本不大于3");
			pushBean.getPush().get(0).hideButton = 1;
			notification.contentView.setViewVisibility(
					R.id.pushNotificationButton, View.GONE);
		} else {

			if(bean.getPush().get(0).adOrApp==1){
				VLog.info("SkyPush", "显示button");
				if (state == 0) {
					notification.contentView.setTextViewText(
							R.id.pushNotificationButton, "下载");

			} else if (state == 1) {
				notification.contentView.setTextViewText(
						R.id.pushNotificationButton, "安装");
			} else if (state == 2) {
				notification.contentView.setTextViewText(
						R.id.pushNotificationButton, "运行");
				} else if (state == 3) {
					notification.contentView.setTextViewText(
							R.id.pushNotificationButton, "下载");

			}
			}else{
				VLog.info("SkyPush", "不显示button");
				notification.contentView.setViewVisibility(
						R.id.pushNotificationButton, View.GONE);
			}
			
		}

		// A new receiver is registered on every call and never unregistered. Each one handles only
		// its own bean's token and cancels the notification with that bean's id.
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				VLog.info("SkyPush", " BroadcastReceiver");
				if ("statusbarclick".equals(intent.getAction())
						&& (CLICK_TOKEN + bean.id).equals(intent.getStringExtra("click_token"))) {
					handleClick(bean);

					NotificationManager nm = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);

					nm.cancel(bean.id);
				}

			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("statusbarclick");
		StoreInfo.getContext().registerReceiver(receiver, intentFilter);
		// The broadcast is limited to this package and carries the token the receiver checks,
		// which ties the button to this one push.
		Intent intent = new Intent("statusbarclick");
		intent.setPackage(context.getPackageName());
		intent.putExtra("click_token", CLICK_TOKEN + pushBean.id);
		// The push id is the request code, so each push keeps its own PendingIntents and extras.
		PendingIntent doIntent = PendingIntent.getBroadcast(context, pushBean.id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentView.setOnClickPendingIntent(
				R.id.pushNotificationButton, doIntent);

		// A tap on the notification body starts a service with the intent from IntentUtils,
		// separate from the button's broadcast.
		notification.contentIntent = PendingIntent.getService(context, pushBean.id,
				IntentUtils.pushClickIntent(pushBean, context),
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		VLog.info("SkyPush", "pushBean.id=" + pushBean.id);
		// The push id is also the notification id, so a later push with the same id replaces this
		// notification, and the receiver cancels it by that id.
		notificationManager.notify(pushBean.id, notification);

	}

	/**
	 * pushBean的埋点
	 */
	private static void logPushEvent(int push_event, PushBean pushBean) {
		// Reports push_event for this push under the base push path. handlePush passes 1 on
		// receipt and showNotification passes 2 when it displays.
		Logger logger = new Logger(18);
		PushLog pushLog = new PushLog();
		pushLog.setType(push_event);
		pushLog.setId(pushBean.id);
		logger.setActionPath(PushWriteLog.getPushBasePath());
		logger.setPushlog(pushLog);
		logger.report();
	}

	static void logPushAction(int push_type, PushBean pushBean) {
		// Always reports type 3 and position 1. push_type 1 (download) and 2 (install) each set
		// their own content, way and action path; any other value (callers pass 3) reports a
		// launch.
		Logger logger = new Logger(18);
		PushLog pushLog = new PushLog();
		pushLog.setType(3);
		pushLog.setPosition(1);
		pushLog.setId(pushBean.id);
		if (push_type == 1) {
			pushLog.setDownloadway(1);
			pushLog.setContent(1);
			logger.setActionPath(PushWriteLog.getPushPath(1, 1));
		} else if (push_type == 2) {
			pushLog.setContent(5);
			pushLog.setInstallWay(1);
			logger.setActionPath(PushWriteLog.getPushInstallPath());
		} else {
			pushLog.setContent(4);
			logger.setActionPath(PushWriteLog.getPushRunPath());
		}

		logger.setPushlog(pushLog);
		logger.report();
	}

	static void logSilentDownload(PushBean pushBean) {
		// Reports a silent download (download way 2) without setting a type or an action path.
		Logger logger = new Logger(18);
		PushLog pushLog = new PushLog();
		pushLog.setId(pushBean.id);
		pushLog.setContent(1);
		pushLog.setDownloadway(2);
		logger.setPushlog(pushLog);
		logger.report();
	}
	

	@Override
	public PushMsg get() {
		// Returns the message from the data service's getPush.
		VLog.debug("SkyPush", "PushHandler get()");
		IDataService dateService = BeanHelper.getBean(IDataService.class);
		return dateService.getPush();
	}

}
