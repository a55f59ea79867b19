package com.mellario.appstore.plugin.download;

/**
 * Callback for a download task's state changes and its errors.
 */
interface OnDownloadStateListener {
	
	/**
	 * 下载状态改变处理
	 * 
	 * @param newState 新下载状态
	 */
	public void onStateChanged(int newState);
	
	/**
	 * 下载任务异常的处理接口
	 * 
	 * @param message 异常描述
	 * @param category 异常类型
	 */
	public void onTaskError(String message, int category);

}
