package com.mellario.appstore.download;

/**
 * Lifecycle controls shared by every download engine.
 */
interface IDownloadEngine {

	/**
	 * 设置线程池容量。
	 * 
	 * @param num 线程容量。
	 */
	void setThreadCount(int num);

	/**
	 * 终止整个下载引擎。
	 */
	void release();
	
	/**
	 * 判断是否可休眠。
	 */
	boolean isCanSleep();

}
