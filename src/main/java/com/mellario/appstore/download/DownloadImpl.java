package com.mellario.appstore.plugin.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.common.ThreadExecutor;
import com.mellario.appstore.common.ThreadPool;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.CommonUtils;
import com.mellario.appstore.data.entity.UrlInfo;
import com.mellario.appstore.data.loader.DownloadUrlData;
import com.mellario.appstore.data.loader.IDataLoader;
import com.mellario.appstore.data.loader.entry.DownloadUrlItem;
import com.mellario.appstore.data.loader.entry.DownloadUrlResponse;
import com.mellario.appstore.download.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载实现类
 */
public class DownloadImpl implements IDownload {

	static AtomicInteger threadCounter = new AtomicInteger(0);
	private static ThreadExecutor executor;

	private static final ConcurrentMap<String, DownloadImpl$DownRunnable> downRunnables = new ConcurrentHashMap<String, DownloadImpl$DownRunnable>(3);

	private static final List<DownloadInfo> pausedInfos = new ArrayList<DownloadInfo>();

	public DownloadImpl() {
		if (DownloadImpl.executor == null) {
			StoreApplication.getBeanContext().getBean("threadPool");
			DownloadImpl.executor = ThreadPool.getExecutor();
		}
	}

	@Override
	public int getDownloadThreadSize() {
		return executor == null ? 0 : executor.getCorePoolSize();
	}

	@Override
	public final boolean addTask(DownloadInfo info) {
		return pausedInfos.contains(info);
	}

	@Override
	public final void removeTask(DownloadInfo info) {
		pausedInfos.remove(info);
	}

	@Override
	public final void setDownloadThreadSize(int reSize) {
		List<Runnable> runnables = executor.resizePool(reSize);
		pausedInfos.clear();
		if (runnables != null && runnables.size() > 0) {
			for (Runnable r : runnables) {
				DownloadImpl$DownRunnable dr = (DownloadImpl$DownRunnable) r;
				DownloadInfo info = dr.getDownApp();
				info.setState(2);
				dr.pause();

				pausedInfos.add(info);
			}
			runnables.clear();
		}
	}

	private static String getTaskKey(DownloadInfo info) {
		// 资源按标题和ID区分，应用按包名和版本区分
		return (info.type != 4 && info.type != 3) ? info.packageName + info.versionCode : info.title + info.appId;
	}

	@Override
	public final boolean isDownloading(DownloadInfo info) {
		return downRunnables.containsKey(getTaskKey(info));
	}

	@Override
	public final void startTask(DownloadInfo info) {
		DownloadImpl$DownRunnable downLoad = new DownloadImpl$DownRunnable(info);
		downRunnables.put(getTaskKey(info), downLoad);
		executor.execute(downLoad);
	}

	@Override
	public final boolean isTaskFinished(DownloadInfo info) {
		DownloadImpl$DownRunnable downLoad = downRunnables.get(getTaskKey(info));
		if (downLoad != null && downLoad.isAlive()) {
			downLoad.pause();
		}
		return downLoad == null;
	}

	@Override
	public final void pauseTask(DownloadInfo info) {
		String key = getTaskKey(info);
		executor.cancel(downRunnables.get(key));
		downRunnables.remove(key);
	}

	@Override
	public final boolean isTaskPaused(DownloadInfo info) {
		DownloadImpl$DownRunnable dr = downRunnables.get(getTaskKey(info));
		return dr != null && dr.isAlive();
	}

	@Override
	public final void startAll() {
		if (executor != null) {
			for (Map.Entry<String, DownloadImpl$DownRunnable> entry : downRunnables.entrySet()) {
				DownloadImpl$DownRunnable dr = entry.getValue();
				dr.getDownApp().setState(2);
				if (dr.isAlive()) {
					dr.pause();
				} else {
					executor.cancel(dr);
					downRunnables.remove(entry.getKey());
				}
			}
		}
	}

	@Override
	public boolean isTaskEmpty() {
		return executor == null || (executor != null && executor.getQueue().size() == 0 && executor.getActiveCount() == 0);
	}

	@Override
	public int getTasks() {
		return downRunnables.size();
	}

	@Override
	public List<DownloadInfo> getDownloadTasks() {
		List<DownloadInfo> tasks = new ArrayList<DownloadInfo>();
		for (Map.Entry<String, DownloadImpl$DownRunnable> e : downRunnables.entrySet()) {
			tasks.add(e.getValue().getDownApp());
		}
		return tasks;
	}

	static String getRelativePath(DownloadInfo app) {
		StringBuilder path = new StringBuilder(CommonUtils.toFileName(app.packageName));
		path.append("_").append(app.versionCode);
		// 若为开放商店版本，则下载的文件名加上商店ID
		if (StoreInfo.isOpenMarket()) {
			path.append("_").append(StoreInfo.getStoreId());
			path.append(AppUtil.isApp(app.type) ? app.storeAppId : app.appId);
		}
		VLog.debug("Download", "下载的文件保存的相对路径:" + path.toString());
		return path.toString();
	}

	static String findExistingFile(DownloadInfo app) {
		HashMap<String, String> loactionsMap = GlobalData.getDownLocationMap();
		if (loactionsMap == null) {
			return null;
		}
		// External->Phone
		for (int key = loactionsMap.size() - 1; key >= 0; key--) {
			String saveDirs = loactionsMap.get(String.valueOf(key));
			if (saveDirs != null) {
				File finalDir = new File(saveDirs);
				if (key > 0 && Constants.DOWNLOAD_SUB_DIR != null) {
					finalDir = new File(finalDir, Constants.DOWNLOAD_SUB_DIR);
				}
				if (AppUtil.isApp(app.type)) {
					app.fileExt = ".apk";
				}
				if (app.fileExt == null) {
					File[] files = finalDir.listFiles();
					if (files == null) {
						return null;// 目录不存在
					}
					for (int i = 0; i < files.length; i++) {
						if (files[i].getName().contains(getRelativePath(app))) {
							return finalDir.getPath();
						}
					}
				} else {
					File file = new File(finalDir, getRelativePath(app) + app.fileExt);
					if (file.exists()) {
						return file.getPath();
					}
				}
			}
		}
		return null;
	}

	protected static boolean checkLocalApk(Context ctx, DownloadInfo alDownApp) {
		String localPath = findExistingFile(alDownApp);
		if (localPath != null) {
			File localFile = new File(localPath);
			if (localFile.exists()) {
				// 获取apk信息
				PackageInfo packageInfo = ctx.getPackageManager().getPackageArchiveInfo(localPath, PackageManager.GET_ACTIVITIES);
				if (packageInfo != null && packageInfo.versionCode == alDownApp.versionCode && packageInfo.packageName.equals(alDownApp.packageName)) {
					alDownApp.localPath = localPath;
					alDownApp.downloadedSize = alDownApp.fileSize;
					return true;
				}
				localFile.delete();
			}
		}
		return false;
	}

	@Override
	public final List<UrlInfo> resolveUrls(List<DownloadInfo> downloads) {
		return convertToUrlInfos(requestDownloadUrls(downloads));
	}

	static DownloadUrlResponse requestDownloadUrls(List<DownloadInfo> downloads) {
		IDataLoader dataLoader = (IDataLoader) StoreApplication.getBeanContext().getBean("dataLoader");
		return (DownloadUrlResponse) dataLoader.sendRequest(new DownloadUrlData(downloads));
	}

	static List<UrlInfo> convertToUrlInfos(DownloadUrlResponse response) {
		if (response == null || response.getUrls() == null) {
			return null;
		}

		List<DownloadUrlItem> downloadUrlItems = response.getUrls();
		List<UrlInfo> urlInfos = new ArrayList<UrlInfo>();

		for (DownloadUrlItem item : downloadUrlItems) {
			UrlInfo urlobj = null;
			if (item != null) {
				urlobj = new UrlInfo();
				urlobj.setAppId(item.getAppid());
				urlobj.setAppVer(item.getAppVer());
				urlobj.setUrl(item.getApkUrl());
				urlobj.setSize(item.getFullApkSize());
				urlobj.setIncUrl(item.getIncrementApkUrl());
				urlobj.setIncSize(item.getIncrementApkSize());
				urlobj.setMd5(item.getFullApkMd5());
				urlobj.setApkType(item.getApkType());
				urlobj.setUpdateType(item.getUpdateType());
			}
			urlInfos.add(urlobj);
		}

		return urlInfos;
	}
}
