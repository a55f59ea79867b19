/*
 * Runs download tasks on a thread pool and keeps one DownRunnable per task key in a shared static
 * map, which the query and control methods read. startTask registers the runnable before
 * submitting it. When it runs, the runnable proceeds only if it is still the registered entry,
 * calls its AbsDownload, then unregisters itself and posts the outcome on the event bus. Pausing
 * only raises the download's cancelled flag, so a running task ends through run's state checks.
 * Once a run ends unsuccessfully, state 8 selects the cancel path, state 2 the pause path, and any
 * other state the failure path.
 */
package com.mellario.appstore.download;

import android.os.Bundle;
import android.os.Message;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.net.http.HttpThread;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DownloadServiceEvent;
import com.mellario.appstore.eventbus.event.SpeedStatisticsEvent;
import com.mellario.appstore.user.action.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载实现类: 每个下载任务一个 DownRunnable, 在下载线程池中执行; 结果以 DownloadServiceEvent 交给下载服务
 * (what 1001 进度; what 1000: arg1 5 开始, 1 完成, 2 失败, 3 取消, 4 暂停).
 */
public class DownloadImpl implements IDownload {

	static AtomicInteger threadCounter = new AtomicInteger(0);
	/**
	 * Built lazily by executor(); getDownloadThreadSize, stopAll and isTaskEmpty read the field
	 * directly, so they treat a pool that was never built as empty and do not create one.
	 */
	private static ThreadPoolExecutor executor;

	/**
	 * A task stays here from startTask until its run finishes or removeTask or stopAll drops it; a
	 * second startTask with the same key replaces the entry, and the replaced runnable then fails
	 * canStart.
	 */
	private static final ConcurrentMap<String, DownRunnable> downRunnables = new ConcurrentHashMap<String, DownRunnable>(3);

	/** 下载线程池, 停止(shutdownExecutor)后下次使用时重建 */
	private static synchronized ThreadPoolExecutor executor() {
		if (executor == null) {
			// One core thread, one maximum thread and an unbounded queue, so downloads run one at
			// a time in submission order until setDownloadThreadSize changes the size.
			executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>(), new SkyThreadFactory(Thread.NORM_PRIORITY - 1));
		}
		return executor;
	}

	@Override
	public int getDownloadThreadSize() {
		return executor == null ? 0 : executor.getCorePoolSize();
	}

	/** 任务在队列中等待(尚未执行) */
	@Override
	public final boolean isQueued(DownloadInfo info) {
		DownRunnable dr = downRunnables.get(getTaskKey(info));
		return dr != null && !dr.isAlive();
	}

	/** 从队列中移出任务 */
	@Override
	public final void removeTask(DownloadInfo info) {
		DownRunnable dr = downRunnables.remove(getTaskKey(info));
		if (dr != null) {
			// Setting the cancelled flag stops a task that is already running; removing it from
			// the executor drops it if it is still queued, and executor() builds the pool if none
			// exists.
			dr.pause();
			executor().remove(dr);
		}
	}

	@Override
	public final void setDownloadThreadSize(int reSize) {
		ThreadPoolExecutor executor = executor();
		// 先调大的一边, 使核心数总不大于最大值
		if (reSize > executor.getMaximumPoolSize()) {
			executor.setMaximumPoolSize(reSize);
			executor.setCorePoolSize(reSize);
		} else {
			executor.setCorePoolSize(reSize);
			executor.setMaximumPoolSize(reSize);
		}
	}

	private static String getTaskKey(DownloadInfo info) {
		// 资源按名称和ID区分，应用按包名和版本区分
		return (info.type != 4 && info.type != 3) ? info.packageName + info.versionCode : info.appName + info.appId;
	}

	@Override
	public final boolean isActive(DownloadInfo info) {
		return downRunnables.containsKey(getTaskKey(info));
	}

	@Override
	public final void startTask(DownloadInfo info) {
		DownRunnable downLoad = new DownRunnable(info);
		// Registering before execute is required, because run proceeds only when canStart finds
		// this exact runnable in the map.
		downRunnables.put(getTaskKey(info), downLoad);
		executor().execute(downLoad);
	}

	@Override
	public final boolean stopTask(DownloadInfo info) {
		DownRunnable downLoad = downRunnables.get(getTaskKey(info));
		if (downLoad != null) {
			// The entry stays in the map until run finishes, so isActive stays true meanwhile.
			downLoad.pause();
		}
		return downLoad != null;
	}

	@Override
	public final void pauseTask(DownloadInfo info) {
		// The entry leaves the map at once, so a running task's later remove(key, this) does
		// nothing.
		removeTask(info);
	}

	@Override
	public final boolean isRunning(DownloadInfo info) {
		DownRunnable dr = downRunnables.get(getTaskKey(info));
		return dr != null && dr.isAlive();
	}

	@Override
	public final void stopAll() {
		if (executor != null) {
			for (Map.Entry<String, DownRunnable> entry : downRunnables.entrySet()) {
				DownRunnable dr = entry.getValue();
				// Marking every task with state 2 first makes a running task that ends
				// unsuccessfully take the onPaused branch in run; queued tasks are instead dropped
				// from both the queue and the map.
				dr.getDownApp().setState(2);
				if (dr.isAlive()) {
					dr.pause();
				} else {
					executor.remove(dr);
					downRunnables.remove(entry.getKey());
				}
			}
		}
	}

	final void shutdownExecutor() {
		if (executor != null) {
			// Running threads are interrupted and queued tasks are discarded, but the map is not
			// cleared; the next executor() call builds a new pool.
			executor.shutdownNow();
			executor = null;
		}
	}

	@Override
	public boolean isTaskEmpty() {
		// Checks the pool's queue and active threads, not the task map.
		return executor == null || (executor != null && executor.getQueue().size() == 0 && executor.getActiveCount() == 0);
	}

	@Override
	public int getTasks() {
		return downRunnables.size();
	}

	@Override
	public List<DownloadInfo> getDownloadTasks() {
		List<DownloadInfo> tasks = new ArrayList<DownloadInfo>();
		for (Map.Entry<String, DownRunnable> e : downRunnables.entrySet()) {
			tasks.add(e.getValue().getDownApp());
		}
		return tasks;
	}

	/**
	 * 一个下载任务: 应用用 ApkDownload, 壁纸(3)与铃声(4)用 ResDownload.
	 */
	static final class DownRunnable implements Runnable, IDownloadEnd {

		private boolean alive;
		private final AbsDownload download;
		private HttpThread thread;
		final DownloadInfo downApp;
		boolean useOpenMarket = false; // 是否使用开放商店体系

		DownRunnable(DownloadInfo downInfo) {
			this.downApp = downInfo;
			this.download = (downInfo.type == 4 || downInfo.type == 3) ? new ResDownload() : new ApkDownload();
		}

		public final DownloadInfo getDownApp() {
			return this.downApp;
		}

		public final boolean isAlive() {
			return this.alive;
		}

		public final synchronized void pause() {
			DownRunnable.this.download.cancelled = true;
			// Releasing the HTTP client is limited to a cancel (state 8) that arrives while a URL
			// fetch is in progress on a recorded thread.
			if (DownRunnable.this.thread != null && DownRunnable.this.download.fetchingUrl && DownRunnable.this.downApp.getState() == 8) {
				DownRunnable.this.thread.releaseClient();
			}
		}

		@Override
		public final void run() {
			// A replaced or removed runnable returns here without posting any event.
			if (!canStart(downApp)) {
				return;
			}
			alive = true;
			// The cast requires the pool's thread factory to produce HttpThread instances.
			thread = (HttpThread) Thread.currentThread();

			useOpenMarket = false;
			if (StoreInfo.isOpenMarket() && StoreInfo.isReleaseUa(downApp.packageName)) {
				useOpenMarket = true;
			}

			boolean successful = false;
			try {
				// The flag check skips the download when pause was called while the task was still
				// queued.
				successful = !download.cancelled && this.download.start(this.downApp, this, useOpenMarket);
			} catch (Exception e) {
				// On an exception, successful stays false and the outcome is chosen by the state
				// checks below, with no error text.
				download.error = null;
			}
			alive = false;
			// The two-argument remove leaves a newer runnable registered under the same key
			// untouched.
			downRunnables.remove(getTaskKey(downApp), this);

			if (successful) {
				// 下载成功
				Message msg = new Message();
				msg.what = 1000;
				msg.arg1 = 1;
				msg.obj = downApp;
				BusProvider.get().post(new SpeedStatisticsEvent(downApp, 1));
				downApp.endSession();

				if (AppUtil.isAppType(downApp.type)) {
					new Logger(3).setActionPath(null).setId(downApp.appId).setTitle(downApp.appName)
					.setVerCode(downApp.versionCode).setAppState(1).report();
				}
				BusProvider.get().post(new DownloadServiceEvent(msg));
			} else if (downApp.getState() == 8) {
				onCanceled(downApp);
			} else if (downApp.getState() == 2) {
				onPaused(downApp);
			} else {
				onFailed(downApp);
			}
		}

		/** 只让队列中登记的这一个任务执行, 同一条目不会同时下载两次 */
		@Override
		public boolean canStart(DownloadInfo downloadInfo) {
			// Uses an identity comparison, so only the runnable most recently put for this key may
			// start.
			return downRunnables.get(getTaskKey(downloadInfo)) == this;
		}

		@Override
		public void onStart(DownloadInfo info) {
			post(5, null);
		}

		@Override
		public void onFailed(DownloadInfo info) {
			if (AppUtil.isAppType(downApp.type)) {
				new Logger(3).setActionPath(downApp.getCondition().mLastPath).setId(downApp.appId).
				setTitle(downApp.appName).setVerCode(downApp.versionCode).setAppState(5).report();
			}
			BusProvider.get().post(new SpeedStatisticsEvent(downApp, 2));
			downApp.endSession();
			post(2, download.error);
		}

		@Override
		public void onPaused(DownloadInfo info) {
			if (AppUtil.isAppType(downApp.type)) {
				new Logger(3).setActionPath(downApp.getCondition().mLastPath).setId(downApp.appId).setTitle(downApp.appName)
				.setVerCode(downApp.versionCode).setAppState(2).report();
			}
			BusProvider.get().post(new SpeedStatisticsEvent(downApp, 3));
			downApp.endSession();
			post(4, null);
		}

		@Override
		public void onCanceled(DownloadInfo info) {
			BusProvider.get().post(new SpeedStatisticsEvent(downApp, 4));
			downApp.endSession();

			if (AppUtil.isAppType(downApp.type)) {
				new Logger(3).setActionPath(downApp.getCondition().mLastPath).setId(downApp.appId).setTitle(downApp.appName)
				.setVerCode(downApp.versionCode)
				.setAppState(downApp.updateMode == 4 ? 3 : 4).report();
			}
			post(3, null);
		}

		private void post(int result, String err) {
			Message msg = new Message();
			msg.what = 1000;
			msg.arg1 = result;
			msg.obj = downApp;
			if (err != null) {
				Bundle data = msg.getData();
				// Only onFailed passes error text; it travels under "info:err" in the message
				// bundle.
				data.putString("info:err", err);
			}
			BusProvider.get().post(new DownloadServiceEvent(msg));
		}
	}
}
