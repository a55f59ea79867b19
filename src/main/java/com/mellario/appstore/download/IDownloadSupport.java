package com.mellario.appstore.download;

/**
 * Batch operations on top of the engine; the isSupportBatch methods report whether each batch
 * action has anything to act on.
 */
interface IDownloadSupport extends IDownloadEngine {
	
	/**
	 * 下载所有可更新的应用
	 */
	void updateAll();

	/**
	 * 根据包名和版本号下载任务方法。
	 * 
	 * @param packageName 包名。
	 * @param downloadType 下载类型。
	 * @param fromSilentPush 是否从静默下载推过来的
	 * @param isSilentPush 是否是静默下载
	 */
	void startDownloadTask(String packageName, int downloadType,
	        boolean fromSilentPush, boolean isSilentPush, boolean isSelfSilentPush);

	/**
	 * 全部暂停。
	 */
	void pauseAll();

	/**
	 * 全部删除。
	 */
	void deleteAll();

	/**
	 * 开始全部任务。
	 */
	void startAll();

	boolean isSupportBatchUpdate();

	boolean isSupportBatchCancel();

	boolean isSupportBatchStop();

	boolean isSupportBatchStartAll();

}
