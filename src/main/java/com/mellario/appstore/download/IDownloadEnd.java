package com.mellario.appstore.download;

/**
 * 下载常驻线程通知接口，用于下载任务开始、结束通知。
 */
interface IDownloadEnd {

	/**
	 * 下载项开始下载执行。
	 * 
	 * @param info
	 *            下载项。
	 */
	void onStart(DownloadInfo info);

	/**
	 * 保证同一下载项只启动一个下载任务。
	 * 
	 * @param downloadInfo
	 *            下载项。
	 * @return true=只有唯一的下载项执行下载线程。
	 */
	boolean canStart(DownloadInfo downloadInfo);

	/**
	 * 线程执行失败。
	 */
	void onFailed(DownloadInfo info);

	/**
	 * 线程被暂停。
	 */
	void onPaused(DownloadInfo info);

	/**
	 * 线程被取消。
	 */
	void onCanceled(DownloadInfo info);
}
