/*
 * Declares the contract of a download manager for DownloadInfo entries: resolving their URLs in a
 * batch, adding, starting, pausing and removing tasks, querying each task's state, and setting how
 * many tasks may run at the same time.
 */
package com.mellario.appstore.plugin.download;

import com.mellario.appstore.data.entity.UrlInfo;
import com.mellario.appstore.download.DownloadInfo;

import java.util.List;

public interface IDownload {

    /**
     * 下载地址预处理
     */
    public List<UrlInfo> resolveUrls(List<DownloadInfo> list);
    
    /**
     * 开始下载
     */
    public void startAll();
    
    /**
     * 设置同时下载的任务数量
     */
    public void setDownloadThreadSize(int numberOfTasks);

    /**
     * @return true : 可以下载；false : 不可以下载
     */
    public boolean addTask(DownloadInfo info);

    /**
     * 移除一个下载任务
     */
    public void removeTask(DownloadInfo info);

    /**
     * 判断任务是否正在下载
     */
    public boolean isDownloading(DownloadInfo info);

    /**
     * 启动任务下载
     */
    public void startTask(DownloadInfo info);

    /**
     * 判断任务是否已经下载完成
     */
    public boolean isTaskFinished(DownloadInfo info);

    /**
     * 暂停任务下载
     */
    public void pauseTask(DownloadInfo info);

    /**
     * 判断任务是否已经暂停下载
     */
    public boolean isTaskPaused(DownloadInfo info);

    public List<DownloadInfo> getDownloadTasks();

    /**
     * 得到同时下载任务数量
     */
    public int getDownloadThreadSize();
    
    /**
     * 返回下载总任务数量
     */
    public int getTasks();
    
	/**
	 * Tells whether the manager holds no tasks, alongside getTasks, which returns the total count.
	 */
	public boolean isTaskEmpty();
}
