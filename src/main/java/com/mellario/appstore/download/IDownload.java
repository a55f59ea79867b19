package com.mellario.appstore.download;

import java.util.List;

/**
 * 下载任务处理接口，实现各类下载任务的加入\删除等操作。
 */
public interface IDownload {

	/**
	 * 取消所有下载任务，保存当前进度>=暂停状态。
	 */
	void stopAll();

	/**
	 * 设置最大下载线程数。请在暂停所有下载任务后，切换线程池。
	 * 
	 * @param threads
	 *            线程数量。
	 */
	void setDownloadThreadSize(int threads);

	/**
	 * 方法描述：是否适合放等待队列
	 */
	boolean isQueued(DownloadInfo info);

	/**
	 * 暂停下载任务方法。
	 * 
	 * @param downloadInfo
	 *            下载记录。
	 */
	void pauseTask(DownloadInfo downloadInfo);

	/**
	 * 判断下载任务是否处于活动状态（就绪、执行、延时中）。
	 */
	boolean isActive(DownloadInfo downloadInfo);

	/**
	 * 启动下载方法。
	 * 
	 * @param downloadInfo
	 *            下载记录。
	 */
	void startTask(DownloadInfo downloadInfo);

	/**
	 * 取消下载，不保存下载状态。
	 * 
	 * @param downloadInfo 软件应用实体。
	 * @return true　成功暂停 false 任务不存在或已经完成。
	 */
	boolean stopTask(DownloadInfo downloadInfo);

	/**
	 * 删除指定的下载任务。
	 * 
	 * @param info
	 *            下载应用实体。
	 */
	void removeTask(DownloadInfo info);

	/**
	 * 判断下载任务是否为执行状态。
	 * 
	 * @return 是否执行出于执行中。
	 */
	boolean isRunning(DownloadInfo info);

	/**
	 * 获取执行中的下载任务。
	 * 
	 * @return 下载队列。
	 */
	List<DownloadInfo> getDownloadTasks();

	/**
	 * 获取最大下载线程数。
	 */
	int getDownloadThreadSize();

	/**
	 * 获取当前下载任务数（含活动与等待状态)。
	 */
	int getTasks();

	/**
	 * 是否没有下载任务，包括等待或者执行中的任务。
	 */
	boolean isTaskEmpty();
}
