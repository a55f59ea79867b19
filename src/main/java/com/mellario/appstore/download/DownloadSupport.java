/*
 * Carries out the batch download actions (update all, pause all, delete all, start all) and starts
 * one download by package and type. It coordinates the IDownload task runner, the shared
 * DownloadAppList, UpdateAppList and InstalledAppList singletons, and the download, log and push
 * databases. Each batch action walks a list and uses isActive and isRunning to tell idle, queued
 * and running items apart. It then writes an integer state onto each DownloadInfo and starts,
 * stops or removes its task. Items that are acted on usually get a label in
 * getCondition().mLastPath first. The isSupportBatch methods only report whether the matching list
 * or task queue is non-empty.
 */
package com.mellario.appstore.download;

import android.os.Message;
import android.util.Log;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.common.BeanUtils;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.eventbus.event.DownloadServiceEvent;
import com.mellario.appstore.sqllite.DownloadAppManager;
import com.mellario.appstore.sqllite.DownloadLogManager;
import com.mellario.appstore.sqllite.DownloadPushAppManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 下载引擎支持，提供公共下载操作。
 * 包括：全部更新、暂停所有下载任务、开始所有下载任务、删除所有下载任务、启动单个下载任务。
 * 
 * @see IDownloadSupport
 * @see IDownloadEngine
 */
class DownloadSupport implements IDownloadSupport {

	private DownloadAppManager downloadAppManager = null;
	
	private DownloadLogManager downloadLogManager = null;
	
	private DownloadPushAppManager pushAppManager = null;
	
	private IDownload downloader = null;

	/**
	 * 构造方法。
	 */
	public DownloadSupport() {
	    // The four collaborators are looked up once here and shared by every method below.
	    downloadAppManager = BeanHelper.getBean(DownloadAppManager.class);
	    downloadLogManager = BeanHelper.getBean(DownloadLogManager.class);
	    pushAppManager = BeanHelper.getBean(DownloadPushAppManager.class);
	    downloader = BeanHelper.getBean(IDownload.class);
	}

	@Override
	public final void setThreadCount(int count) {
		if (downloader != null) {
			int oldCount = downloader.getDownloadThreadSize();
			// A new size is pushed only when none is set or it differs: old 3 and new 3 does
			// nothing, while old 0 and new 0 still calls setDownloadThreadSize.
			if (oldCount <= 0 || count != oldCount) {
				downloader.setDownloadThreadSize(count);
			}
		}
	}

	@Override
	public boolean isSupportBatchUpdate() {
		UpdateAppList list = UpdateAppList.getInstance();
		return list.size() > 0;
	}
	
	@Override
	public boolean isSupportBatchCancel() {
		DownloadAppList list = DownloadAppList.getInstance();
		return list.size() > 0;
	}
	
	@Override
	public boolean isSupportBatchStop() {
		return downloader.getTasks() > 0;
	}
	
	@Override
	public boolean isSupportBatchStartAll() {
		return DownloadAppList.getInstance().size() > 0;
	}
	
	@Override
	public final void updateAll() {
		final List<BaseItemModel> appList = UpdateAppList.getInstance().getData();
		if (appList == null || appList.size() == 0) {
			return;
		}
		
		for (BaseItemModel model : appList) {
			// Items of UpdateAppList are cast to DownloadInfo; already active items and items in
			// state 4 are skipped, so they are neither saved nor started again.
			DownloadInfo info = (DownloadInfo) model;
			// 非活动状态且状态不为4的下载项，重新开始任务
			if (!downloader.isActive(info)
			        && info.getState() != 4) {
				info.getCondition().mLastPath = "全部更新:" + info.appName;
				info.setState(0);
				// State 0 is saved to the database and the item is listed in DownloadAppList, with
				// the insert flag false, before startTask is called.
				downloadAppManager.saveApp(BeanUtils.toDownloadAppEntry(info));
				DownloadAppList.getInstance().addDownloadInfo(info, false);
				downloader.startTask(info);
			}
		}
	}
	
	@Override
	public final void pauseAll() {
		List<DownloadInfo> downloadTasks = downloader.getDownloadTasks();
		if (downloadTasks == null) {
			return;
		}
		
		// Items flagged selfSilent only get the label; they are neither stopped nor removed by
		// this method.
		for (DownloadInfo info : downloadTasks) {
			info.getCondition().mLastPath = "全部暂停:" + info.appName;
			
			// 当前非静默下载, 立即暂停下载
			if (!info.selfSilent) {
				// 正在下载状态
				if (downloader.isRunning(info)) {
					// 设置下载暂停状态
					info.setState(2);
					// The state is written before stopTask is called, so the task is stopped with
					// state 2 already set.
					downloader.stopTask(info);
				} else {
					// 非正在下载状态, 状态不为4时置为暂停，并移出队列
					if (info.getState() != 4) {
						info.setState(2);
					}
					// Queued items are taken off the queue in every case; only the state change is
					// skipped for state 4.
					downloader.removeTask(info);
				}
			}
		}
	}

	@Override
	public final void deleteAll() {
		ArrayList<BaseItemModel> appList = DownloadAppList.getInstance().getDownloading();
		if (appList == null || appList.size() == 0) {
			return;
		}
		
		// Locks on the list object returned by getDownloading and walks it by index. Nothing is
		// removed during the loop; the list is emptied only by clearItems at the end.
		synchronized (appList) {
			for (int i = 0; i < appList.size(); i++) {
				final DownloadInfo info = (DownloadInfo) appList.get(i);
				info.getCondition().mLastPath = "全部删除:" + info.appName;
				// 非活动状态的下载项，重置进度并删除文件
				if (!downloader.isActive(info)) {
					// Idle item: progress is reset, the file is deleted with any exception
					// ignored, then the info is reset against the installed-app record for the
					// same package.
					info.progress = 0;
					if (info.filePath != null) {
						try {
							File file = new File(info.filePath);
							file.delete();
						} catch (Exception e) {
						}
					}
					DownloadHelper.resetDownloadInfo(info, InstalledAppList
									.getInstance().getDownloadInfo(info.packageName));
				} else {// 正在下载/等待的下载项，通知取消（isRunning区分等待/正在下载状态）
					// Running items get state 8 and are stopped, with their file and progress left
					// alone here. Queued items are removed from the queue and cleaned up like idle
					// ones.
					if (downloader.isRunning(info)) {
						info.setState(8); // 更新状态为取消
						downloader.stopTask(info); // 取消任务
					} else {
						downloader.removeTask(info);
						// 重置进度+删除文件
						info.progress = 0;
						if (info.filePath != null) {
							File file = new File(info.filePath); // 删除文件
							file.delete();
						}
						DownloadHelper.resetDownloadInfo(info, InstalledAppList
								.getInstance().getDownloadInfo(info.packageName));
					}
				}
			}
		}
		// 清理数据库记录与日志
		downloadAppManager.removeStaleEntries();
		// After the loop the stale download rows and all download logs are dropped and
		// DownloadAppList is cleared, including items that were only stopped above.
		downloadLogManager.deleteAllLogs();
		// 清空下载列表数据
		DownloadAppList.getInstance().clearItems();
	}

	@Override
	public final void startAll() {
		if (DownloadAppList.getInstance().getDownloading().size() == 0) {
			return;
		}
		
		Iterator<BaseItemModel> it = DownloadAppList.getInstance().getDownloading().iterator();
		while (it.hasNext()) {
			DownloadInfo info = (DownloadInfo) it.next();
			
			boolean state = true;
			
			int downloadState = info.getState();
			// Only states 1, 2, 3 and 5 are restarted; any other state skips to the next item. For
			// state 1 the database row is updated further down, for 2, 3 and 5 it is not.
			switch (downloadState) {
			case 1:
				break;
			case 2:
			case 3:
			case 5:
				// 无需更新数据库
				state = false;
				break;
			default:
				continue;
			}
			
			// State 0 is set before the isActive check, so an item that is already active still
			// has its state overwritten but is not restarted.
			info.setState(0);
			// 非活动状态的下载项，重新开始任务
			if (!downloader.isActive(info)) {
				info.getCondition().mLastPath = "全部开始:" + info.appName;
				// retrying is cleared and the item is re-added to DownloadAppList without the
				// insert flag before startTask.
				info.retrying = false;
				DownloadAppList.getInstance().addDownloadInfo(info, false);
				// 原状态为1时更新数据库
				if (state) {
					downloadAppManager.updateEntry(BeanUtils.toDownloadAppEntry(info));
				}
				downloader.startTask(info);
			}
		}
	}

	@Override
	public final void startDownloadTask(String packageName, int downloadType,
			boolean fromSilentPush, boolean silentPush, boolean selfSilent) {
		// Looks up the cached item by package and downloadType; when there is none, nothing
		// happens.
		DownloadInfo info = ItemCache.getInstance()
				.getByPackageAndVersion(packageName, downloadType);
		if (info != null) {
			info.selfSilent = selfSilent;
			boolean replace = false;
			VLog.debug("ansonxia", "info.getState()=" + info.getState());
			// States -1 and 0 take the update path. State 1 clears retrying and falls into 5; both
			// copy the current state to updateMode and take the insert path. State 2 only stops
			// the task. State 8 stops it if running, otherwise removes it and posts a
			// DownloadServiceEvent. Any other state returns.
			switch (info.getState()) {
			case -1:
			case 0:
				replace = false;
				break;
			case 1:
				info.retrying = false;
			case 5:
				info.updateMode = info.getState();
				replace = true;
				break;
			case 2:
				info.getCondition().mLastPath = info.getCondition().mPath;
				downloader.stopTask(info);
				return;
			case 8:
				info.getCondition().mLastPath = info.getCondition().mPath;
				if (downloader.isRunning(info)) {
					downloader.stopTask(info);
					return;
				}
				Message msg = new Message();
				msg.what = 1000;
				msg.obj = info;
				downloader.removeTask(info);
				msg.arg1 = 3;
				msg.arg2 = 99;
				BusProvider.get().post(new DownloadServiceEvent(msg));
				return;
			default:
				return;
			}
			
			// An active item is left as it is, although selfSilent, and for states 1 and 5
			// updateMode, were already changed above.
			if (downloader.isActive(info)) {
				return;
			}
			
			info.getCondition().mLastPath = info.getCondition().mPath;
			info.setState(0);
			info.fromPush = fromSilentPush;
			info.silentPush = silentPush;
			
			// 新向队列中插入下载项，同时更新数据库
			if (replace) {
				// The insert path adds the item with the flag true and posts a
				// DownloadProcessEvent with what 1002; the update path only refreshes the item's
				// state in the list. Both then save the record with state 0.
				DownloadAppList.getInstance().addDownloadInfo(info, true);
				Message msg = new Message();
				msg.what = 1002;
				msg.obj = info;
				BusProvider.get().post(new DownloadProcessEvent(msg));
			} else { // 非新的下载项状态更新
				DownloadAppList.getInstance().updateDownloadState(info, true);
			}
			downloadAppManager.saveApp(BeanUtils.toDownloadAppEntry(info));
			// 记录静默下载数据
			if (silentPush) {
				pushAppManager.savePushEntry(BeanUtils.toPushAppEntry(info));
			}
			
			// Normal requests start at once. A push-originated request starts only when
			// PhoneInfo.networkType is the zero char; otherwise just the in-memory state becomes
			// 2, while the saved record keeps state 0.
			if (!fromSilentPush) {
				downloader.startTask(info);
			} else {
				Log.d("SkyPush", "PhoneInfo.networkType=" + PhoneInfo.networkType);
				if (PhoneInfo.networkType == '\0') {
					downloader.startTask(info);
				} else {
					info.setState(2);
				}
			}
		}
	}

	@Override
	public final void release() {
		// 释放下载线程
		downloader.stopAll();
		// All tasks are stopped first; the executor is shut down only when the runner is a
		// DownloadImpl.
		if (downloader instanceof DownloadImpl) {
			((DownloadImpl) downloader).shutdownExecutor();
		}
	}

	@Override
    public boolean isCanSleep() {
        return downloader.isTaskEmpty(); //下载list为空可以去休眠了
    }
}
