/*
 * Runs numbered background jobs at most once each per process: 1 uploads crash and error logs, 2
 * checks installed apps for updates, 3 fetches tips at most daily, and 4 syncs the block and allow
 * lists. runTask marks a job in the static taskFlags map before running it. Only task 2 clears its
 * own flag again, when app data is missing or the update run fails, so those cases can be retried.
 * Tasks 1 to 3 hand their work to other threads as ThreadServiceEvent posts, while task 4 runs on
 * the calling thread.
 */
package com.mellario.appstore.activity.stask;

import android.content.SharedPreferences;

import com.mellario.appstore.BshPropertyUtils;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.Sharedp;
import com.mellario.appstore.data.entity.BWInfo;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.CheckUpdateAppList;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 进程内唯一任务 Activity初始化任务
 */
public final class SingleTask {
	private SingleTask() {
	}

	private static final SingleTask instance = new SingleTask();

	private StoreApplication application = null;

	/**
	 * 获得该实例，单例模式，全局唯一
	 * 
	 * @return
	 */
	public static SingleTask getInstance() {
		return instance;
	}

	{
		// Runs when the singleton is created at class load; the cast throws if the stored context
		// is some other type and gives null if it is not set yet.
		application = (StoreApplication) StoreInfo.getContext();
	}

	/**
	 * 任务标志
	 */
	final static Map<Integer, Boolean> taskFlags = new HashMap<Integer, Boolean>(
			10);

	/**
	 * 运行某任务
	 * 
	 * @param taskId
	 */
	public synchronized void runTask(int taskId) {
		// A flag that is already true means the task started earlier in this process, so the call
		// is ignored; because the flag is set before the work starts, a second call during the
		// work also returns.
		if (taskFlags.containsKey(taskId) && taskFlags.get(taskId) == true) {
			return;
		}
		taskFlags.put(taskId, true);
		switch (taskId) {
		case 1:// 发送日志
			VLog.info("SingleTask", "启动上传crash与error日志的任务..");

			application.getSingleExecutor().schedule(new Runnable() {
				@Override
				public void run() {
					BusProvider.get().post(
							new ThreadServiceEvent(2, new Runnable() {
								@Override
								public void run() {
									if (BshPropertyUtils.isNeedUploadCrashLog()) {
										((IDataService) StoreApplication
												.getBeanContext().getBean(
														"dataService")).uploadLog(2);
									}
									if (BshPropertyUtils.isNeedUploadErrorLog()) {
										((IDataService) StoreApplication
												.getBeanContext().getBean(
														"dataService")).uploadLog(3);
									}
								}
							}));
				}
			}, TimeUnit.SECONDS);
			break;
		case 2:// 更新检查
			if (Constants.appData == null) {
				// Removing the flag lets a later call try again once app data is loaded.
				taskFlags.remove(taskId);
				return;
			}
			// Status 1 or 2 ends the call without clearing the flag, so later calls stop at the
			// flag check; status 1 is set just below, before the check is posted.
			if (UpdateAppList.getInstance().getStatus() == 2
					|| UpdateAppList.getInstance().getStatus() == 1) {
				return;
			}
			VLog.info("SingleTask", "检查本地安装应用的更新..");

			UpdateAppList.getInstance().setStatus(1);
			BusProvider.get().post(
					new ThreadServiceEvent(new CheckAppsUpdateRunnable(
							CheckUpdateAppList.getInstance().getData())));
			break;
		case 3:// 运营提示语
			SharedPreferences sharedp = Sharedp.getTipsPreferences(StoreInfo
					.getContext());
			// The stored time is epoch millis written by TipsCopywriter.updateTips, read as 0 when
			// absent; for example, 87,400,000 now minus 1,000,000 stored is exactly 86,400,000 and
			// fetches. The flag is set even when this check fails, so no fetch happens later in
			// this process.
			long lasttime = Long.parseLong(sharedp.getString(
					"time", "0"));
			// 一天更新一次
			if ((System.currentTimeMillis() - lasttime) >= 24 * 60 * 60 * 1000) {
				VLog.info("SingleTask", "获取运营提示语..");
				BusProvider.get().post(new ThreadServiceEvent(new Runnable() {
					@Override
					public void run() {
						List<String> tips = ((IDataService) StoreApplication
								.getBeanContext().getBean("dataService"))
								.getTips();
						TipsCopywriter.updateTips(tips);
					}
				}));
			}
			break;
		case 4:// 同步黑白名单
			VLog.info("SingleTask", "同步获取黑白名单..");

			// Runs synchronously inside the synchronized runTask, so other runTask calls wait for
			// this request.
			BWInfo bwinfos = ((IDataService) StoreApplication.getBeanContext()
					.getBean("dataService")).getBlackWhiteLists();

			// On a null answer the previous lists are kept.
			if (bwinfos != null) {
				BWSafe.blackList = bwinfos.blackInfos;
				BWSafe.whiteCollections = bwinfos.whiteCollections;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 更新apk版本逻辑
	 */
	static class CheckAppsUpdateRunnable implements Runnable {
		public CheckAppsUpdateRunnable(List<BaseItemModel> items) {
			this.items = items;
		}

		List<BaseItemModel> items;

		@Override
		public void run() {

			// The old update list is cleared before the new results are merged.
			UpdateAppList.getInstance().getData().clear();
			try {
				List<DownloadInfo> infos = ((IDataService) StoreApplication
						.getBeanContext().getBean("dataService"))
						.toDownloadInfos(items);
				UpdateAppList.getInstance().mergeList(infos, false);
				UrlListHandler.requestUrls(infos); // 获取版本列表地址
			} catch (Exception e) {
				// On failure the flag for task 2 is cleared so it can run again, and mergeList
				// gets null and true; on success the flag stays set.
				taskFlags.remove(2);
				UpdateAppList.getInstance().mergeList(null, true);
			}
		}
	}

}
