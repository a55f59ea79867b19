/*
 * Hosts the download engine and turns its results into item state. DownloadHelper intents are
 * dispatched by op code to DownloadSupport. Engine messages arrive on the main thread through the
 * event bus; status messages update the item, the download list and the database, and every
 * message is then reposted to the UI.
 */
package com.mellario.appstore.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.common.BeanUtils;
import com.mellario.appstore.common.Install;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.eventbus.event.DownloadServiceEvent;
import com.mellario.appstore.eventbus.event.SelfSilentDownLoadFinishEvent;
import com.mellario.appstore.notification.RealProgressNotification;
import com.mellario.appstore.sqllite.DownloadAppManager;
import com.mellario.appstore.sqllite.DownloadLogManager;

import java.io.File;

/**
 * 下载服务: 执行 DownloadHelper 的意图(经 DownloadSupport), 把下载引擎的结果(DownloadServiceEvent)
 * 变成条目状态、数据库记录和界面收到的 DownloadProcessEvent.
 * 引擎结果 what 1000 的 arg1: 5 开始(-1 下载中), 1 完成(4), 2 失败(3), 4 暂停(2), 3 取消(恢复为未下载).
 */
public class DownloadService extends Service {

	private DownloadSupport support;
	private RealProgressNotification progressNotification;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		support = new DownloadSupport();
		// The number of parallel download tasks is read from settings once, when the service is
		// created.
		support.setThreadCount(SettingData.getDownloadTaskCount());
		progressNotification = new RealProgressNotification();
		BusProvider.get().register(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is ignored; START_NOT_STICKY means the system does not recreate the
		// service after killing it.
		if (intent != null) {
			switch (intent.getIntExtra(DownloadHelper.EXTRA_OP, 0)) {
			case DownloadHelper.OP_ITEM:
				support.startDownloadTask(intent.getStringExtra(DownloadHelper.EXTRA_PACKAGE),
						intent.getIntExtra(DownloadHelper.EXTRA_VERSION, 0),
						intent.getBooleanExtra(DownloadHelper.EXTRA_FROM_PUSH, false),
						intent.getBooleanExtra(DownloadHelper.EXTRA_SILENT_PUSH, false),
						intent.getBooleanExtra(DownloadHelper.EXTRA_SELF_SILENT, false));
				break;
			case DownloadHelper.OP_START_ALL:
				support.startAll();
				break;
			case DownloadHelper.OP_PAUSE_ALL:
				support.pauseAll();
				break;
			case DownloadHelper.OP_CLEAR_ALL:
				support.deleteAll();
				break;
			default:
				break;
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		BusProvider.get().unregister(this);
		BusProvider.get().unregister(progressNotification);
		// The bus registration is dropped before DownloadSupport is released, so no more engine
		// events reach this service.
		support.release();
		super.onDestroy();
	}

	public void onEventMainThread(DownloadServiceEvent event) {
		Message msg = event.msg;
		DownloadInfo info = (DownloadInfo) msg.obj;
		// Only code 1000 carries a state change; other codes, such as progress 1001, are only
		// reposted.
		if (msg.what == 1000) {
			switch (msg.arg1) {
			case 5:
				info.setState(-1);
				break;
			case 1:
				info.setState(4);
				// 商店自身的静默更新下载完成: 主界面提示安装
				if (info.selfSilent) {
					BusProvider.get().post(new SelfSilentDownLoadFinishEvent(msg));
				} else if (SettingData.autoInstallApk && AppUtil.isAppType(info.type) && !info.silentPush) {
					// 设置"下载后自动安装": 应用下载完成后即安装(静默推送的除外)
					new Install(this, info).install();
				}
				break;
			case 2:
				info.setState(3);
				break;
			case 4:
				info.setState(2);
				break;
			case 3:
				cancel(info);
				break;
			default:
				break;
			}
			// cancel has already updated the list and removed the database record, so it skips the
			// save.
			if (msg.arg1 != 3) {
				DownloadAppList.getInstance().updateDownloadState(info, true);
				BeanHelper.getBean(DownloadAppManager.class).saveApp(BeanUtils.toDownloadAppEntry(info));
			}
		}
		BusProvider.get().post(new DownloadProcessEvent(msg));
	}

	/** 取消: 删除临时文件、进度日志与记录, 移出下载列表, 条目恢复为未下载 */
	private void cancel(DownloadInfo info) {
		// Only an unfinished .tmp file is deleted; a completed file is kept.
		if (info.filePath != null && info.filePath.endsWith(".tmp")) {
			new File(info.filePath).delete();
		}
		// Uses the same type mapping as AbsDownload.logType, so the matching log is removed.
		BeanHelper.getBean(DownloadLogManager.class).deleteLogs(info.appId, (byte) (info.type == 2 ? 1 : info.type));
		BeanHelper.getBean(DownloadAppManager.class).removeByVersion(info.packageName, info.versionName, info.versionCode);
		// The item is first published as cancelled (8), then reset to 1, 5 or 6 from the installed
		// copy.
		info.setState(8);
		DownloadAppList.getInstance().setHasDel(true);
		DownloadAppList.getInstance().updateDownloadState(info, true);
		DownloadHelper.resetDownloadInfo(info, InstalledAppList.getInstance().getDownloadInfo(info.packageName));
	}
}
