package com.mellario.appstore.plugin.download;

import android.os.Environment;

import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.cache.UrlInfoCache;
import com.mellario.appstore.common.net.http.IHttpService;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.ESDUtils;
import com.mellario.appstore.common.util.FileIOUtils;
import com.mellario.appstore.common.util.MergeUtil;
import com.mellario.appstore.common.util.PackageUtil;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.entity.UrlInfo;
import com.mellario.appstore.data.entity.UrlInfo$MergeType;
import com.mellario.appstore.data.loader.DownloadData;
import com.mellario.appstore.data.loader.DynContentData;
import com.mellario.appstore.data.loader.IDataLoader;
import com.mellario.appstore.data.loader.ResDownloadUrlData;
import com.mellario.appstore.data.loader.entry.DownloadResponse;
import com.mellario.appstore.data.loader.entry.DownloadUrlResponse;
import com.mellario.appstore.data.loader.entry.DynContentResponse;
import com.mellario.appstore.data.loader.entry.ResDownloadUrlResponse;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.plugin.BeanUtils;
import com.mellario.appstore.plugin.db.ApkSteadyEntry;
import com.mellario.appstore.plugin.db.DownloadApkSteadyManager;
import com.mellario.appstore.plugin.db.DownloadAppManager;
import com.mellario.appstore.plugin.db.DownloadLogEntry;
import com.mellario.appstore.plugin.db.DownloadLogManager;
import com.mellario.appstore.plugin.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.StringUtils;

class DownloadImpl$Download {

	int totalSize = 0;
	File tempFile;
	private DownloadImpl$Download$DownloadThread[] threads;
	private int blockSize;
	private final Map<Integer, Integer> finishedBlocks = new ConcurrentHashMap<Integer, Integer>();
	private File saveDir;
	boolean fetchingUrl;
	private String saveLocationKey = "1";
	final AtomicInteger downloadedSize = new AtomicInteger();
	private DownloadLogEntry logEntry;
	DownloadInfo info;
	boolean tempExists = true;
	boolean cancelled = false;

	/**
	 * Resolved url info
	 */
	private UrlInfo urlInfo;

	/**
	 * Installed apk path
	 */
	private String installedApkPath;
	private UrlInfo$MergeType mergeType = UrlInfo$MergeType.NORMAL;
	
	public final void start2(final DownloadInfo downInfo, final OnDownloadStateListener listener, boolean useOpenMarket) {
		this.info = downInfo;
		try {
			byte typ = this.info.type;
			byte typee = (this.info.type == 2) ? (byte) 1 : typ;
			logEntry = ((DownloadLogManager) StoreApplication.getBeanContext()
					.getBean("downloadLogManager")).loadLog(this.info.appId, typee);

			if (logEntry != null && StringUtils.isNotBlank(logEntry.location)) {
				String location = logEntry.location;
				HashMap<String, String> loactionsMap = GlobalData.getDownLocationMap();
				// 记录的下载位置已不存在
				if (loactionsMap != null && loactionsMap.get(location) == null) {
					VLog.warn("Download", "下载位置发生了变化!");
					((DownloadLogManager) StoreApplication.getBeanContext()
							.getBean("downloadLogManager")).deleteAll();
					listener.onTaskError(null, 1);
					return;
				}
			}
		} catch (Exception e) {
		}
		if (this.info.type == 4 || this.info.type == 3) {
			String localPath = DownloadImpl.findExistingFile(this.info);
			if (localPath != null) {
				listener.onTaskError(null, 0);
				return;
			}
		} else if (DownloadImpl.checkLocalApk(StoreInfo.getContext(), this.info)) {
			if (listener != null) {

				listener.onTaskError(null, 0);
			}
			return;
		}

		this.fetchingUrl = true;
		switch (this.info.type) {
		case 1:
		case 2: {
			try {
				if (this.info.mmType == 0 && StringUtils.isNotBlank(this.info.mmUrl)) {
					this.info.downloadUrl = this.info.mmUrl;
				} else {
					if (!useOpenMarket) {
						/** 解析下载链接 */
						this.urlInfo = resolveUrlInfo(this.info);
						if (this.urlInfo == null) {
							VLog.error("Download", "获取下载的url时出现错误!");
							listener.onTaskError("下载失败[502]", 1);
							return;
						}
					}
				}
			} catch (Exception e) {
				VLog.exception("Download", "获取下载的url时出现错误!", e);
				listener.onTaskError(e.getMessage(), 1);
				return;
			}
			if (!fetchSizeForDownload(listener, useOpenMarket)) {
				return;
			}
			break;
		}
		case 3:
		case 4: {
			if (StringUtils.isBlank(this.info.downloadUrl)) {
				try {
					IDataLoader dataLoader = (IDataLoader) StoreApplication
							.getBeanContext().getBean("dataLoader");
					ResDownloadUrlResponse resp = (ResDownloadUrlResponse) dataLoader
							.sendRequest(new ResDownloadUrlData(this.info));
					this.info.downloadUrl = resp.getUrl();
					VLog.info("Download", "获取资源(WR)的下载url:" + this.info.downloadUrl);
				} catch (Exception e) {
					VLog.exception("Download", "获取资源(WR)的下载url时出现错误!", e);
				}
			}
			if (this.info.downloadUrl == null) {
				listener.onTaskError("下载失败[502]", 1);
				return;
			}
			VLog.info("Download", "资源的下载url为:" + this.info.downloadUrl + ",isOpenUrl="+useOpenMarket);
			if (!fetchFileSize(listener)) {
				return;
			}
			break;
		}
		default:
			break;
		}

		this.fetchingUrl = false;
		this.totalSize = this.info.fileSize;
		VLog.debug("Download", "下载前的判断，文件大小:" + this.totalSize);
		boolean is_good;
		if (this.totalSize > 0) {
			int tthreadCount = 0;
			if (this.totalSize > 2 * 1024 * 1024) // 大于2M开启两个线程
			{
				tthreadCount = 2;
			} else {
				tthreadCount = 1;
			}
			this.threads = new DownloadImpl$Download$DownloadThread[tthreadCount];
			String key = "-1";
			if (logEntry != null) {
				boolean version_match = false;
				if (this.info.type == 1 || this.info.type == 2) {
					if (logEntry.appVersion == this.info.versionCode) {
						version_match = true;
					}
				}
				if (this.info.type == 4 || this.info.type == 3) {
					version_match = true;
				}

				if (logEntry.threadCount != tthreadCount || version_match == false) {
					initBlockLog("-1", tthreadCount);
				} else {
					this.downloadedSize.set(logEntry.totalLength);
					this.finishedBlocks.putAll(logEntry.threadLengths);
					if (this.downloadedSize.get() > 0) { // 从之前的位置下载
						key = logEntry.location;
					} else { // 首次下载
						initBlockLog("-1", tthreadCount);
					}
				}
			} else {
				initBlockLog("-1", tthreadCount);
			}

			this.saveDir = getDownloadDir(key); // 获取最终的下载目录
			VLog.debug("Download", "最终保存的路径:" + this.saveDir);
			if (this.saveDir == null) {
				// 手机磁盘空间不足
				VLog.warn("Download", "手机磁盘空间不足!");
				listener.onTaskError("手机磁盘空间不足!", 1);
				return;
			}
			this.blockSize = ((this.totalSize % tthreadCount == 0) ? (this.totalSize / tthreadCount) : ((this.totalSize - 1) / tthreadCount + 1));
			VLog.info("Download", "block size:" + this.blockSize);

			// 开始下载
			is_good = this.runDownload(listener, useOpenMarket);
		} else {
			is_good = false;
		}
		if (listener != null) {
			listener.onTaskError(null, is_good ? 0 : 1);
		}
	}

	private UrlInfo resolveUrlInfo(DownloadInfo downInfo) {
		VLog.debug("Download", "check url info by appid: " + downInfo.appId + ",versionCode:" + downInfo.versionCode + ",app package:"
				+ downInfo.packageName + ",app path" + downInfo.localPath);
		UrlInfo urlInfo = getCachedUrlInfo(downInfo);

		VLog.debug("Download", "url info:" + urlInfo);

		if (urlInfo == null) {
			return null;
		}

		/**
		 * Prepare merge info.
		 */

		// init merge type
		UrlInfo$MergeType type = UrlInfo$MergeType.NORMAL;
		if (urlInfo.getApkType() == 0 && urlInfo.getUpdateType() == 0) { // 普通全量apk下载
			type = UrlInfo$MergeType.NORMAL;
		} else if (urlInfo.getApkType() == 0 && urlInfo.getUpdateType() == 1) { // 普通增量apk升级
			type = downInfo.packageName.equals(StoreInfo.getPackageName()) ? UrlInfo$MergeType.NORMAL_INC : UrlInfo$MergeType.NORMAL;
		} else if (urlInfo.getApkType() == 1 && urlInfo.getUpdateType() == 0) { // 动态全量下载
			type = UrlInfo$MergeType.NORMAL_DYN;
		} else if (urlInfo.getApkType() == 1 && urlInfo.getUpdateType() == 1) { // 动态增量apk升级
			type = downInfo.packageName.equals(StoreInfo.getPackageName()) ? UrlInfo$MergeType.DYN_INC : UrlInfo$MergeType.NORMAL_DYN;
		}
		mergeType = type;
		VLog.debug("Download", "merge type: " + mergeType.name());

		switch (mergeType) {
		case NORMAL:
			downInfo.downloadUrl = urlInfo.getUrl();
			downInfo.fileSize = urlInfo.getSize();
			break;
		case NORMAL_INC:
			/**
			 * 普通增量包
			 */

			// search installed apk
			String installedApkPath = getInstalledApkPath(downInfo);
			VLog.debug("Download", "installed apk path : " + installedApkPath);

			// 没有找到安装文件
			if (StringUtils.isBlank(installedApkPath)) {
				downInfo.downloadUrl = urlInfo.getUrl();
				downInfo.fileSize = urlInfo.getSize();
				mergeType = UrlInfo$MergeType.NORMAL;
			} else {
				downInfo.downloadUrl = urlInfo.getIncUrl();
				downInfo.fileSize = urlInfo.getIncSize();
				// set installed apk path
				this.installedApkPath = installedApkPath;
			}
			break;
		case NORMAL_DYN:
			/**
			 * 普通中心目录动态合并下载
			 */
			try {
				prepareDynContent(downInfo, urlInfo);
			} catch (Exception e) { //如果地址获取出错,则执行普通下载
				downInfo.downloadUrl = urlInfo.getUrl();
				downInfo.fileSize = ((IHttpService) StoreApplication.getBeanContext()
						.getBean("httpService")).getContentLength2(urlInfo.getUrl());
				mergeType = UrlInfo$MergeType.NORMAL;
				VLog.exception("Download", "check dyn content error", e);
			}
			break;
		case DYN_INC:
			/**
			 * 动态增量包
			 */

			// search installed apk
			installedApkPath = getInstalledApkPath(downInfo);

			ApkSteadyEntry dynInfo = getCurrentInstalledDynInfo();

			VLog.debug("Download", "installed apk path : " + installedApkPath + ",InstalledDynInfo " + dynInfo);

			// 没有找到安装文件|没有动态信息|没有加载动态信息
			if (StringUtils.isBlank(installedApkPath) || dynInfo == null || dynInfo.getLocSize() <= 0) {
				downInfo.downloadUrl = urlInfo.getUrl();
				downInfo.fileSize = urlInfo.getSize();
				mergeType = UrlInfo$MergeType.NORMAL;
			} else {
				this.installedApkPath = installedApkPath;

				try {
					prepareDynContent(downInfo, urlInfo, true);
				} catch (Exception e) { //如果地址获取出错,则执行普通下载
					downInfo.downloadUrl = urlInfo.getUrl();
					downInfo.fileSize = ((IHttpService) StoreApplication.getBeanContext()
							.getBean("httpService")).getContentLength2(urlInfo.getUrl());
					mergeType = UrlInfo$MergeType.NORMAL;
					VLog.exception("Download", "check dyn content error", e);
				}

			}
			break;
		}

		VLog.debug("Download", "final merge type: " + mergeType.name());

		// storing info
		((DownloadApkSteadyManager) StoreApplication.getBeanContext()
				.getBean("downloadApkSteadyManager"))
				.saveEntry(BeanUtils.toApkSteadyEntry(urlInfo));

		((DownloadAppManager) StoreApplication.getBeanContext()
				.getBean("downloadAppManager"))
				.saveEntry(BeanUtils.toAppEntry(downInfo));

		return urlInfo;
	}

	private static String getInstalledApkPath(final DownloadInfo downInfo)
	{
		String installedApkPath;

		// 取已安装应用所在的安装包路径
		installedApkPath = DownloadImpl.findExistingFile(InstalledAppList.getInstance().getInstalledApp(downInfo.packageName));

		if (StringUtils.isBlank(installedApkPath)) {

			installedApkPath = PackageUtil.getApkPath(downInfo.packageName);

		}
		return installedApkPath;
	}

	private void prepareDynContent(DownloadInfo downInfo, UrlInfo urlInfo, boolean... incBased) throws FileNotFoundException {
		/**
		 * 条件：1：中心目录和动态信息都在本地 |2：中心目录和动态信息都不存在
		 */
		if (FileIOUtils.exists(urlInfo.getDyncenPath()) && FileIOUtils.exists(urlInfo.getDynlocPath())) {
			if (incBased.length > 0 && incBased[0]) // 双增量下载
			{
				downInfo.downloadUrl = urlInfo.getIncUrl();
				downInfo.fileSize = urlInfo.getIncSize();
			} else // 普通下载直接从本地开始
			{
				downInfo.downloadUrl = urlInfo.getLoccenUrl();
				downInfo.fileSize = urlInfo.getLocSize() + urlInfo.getCenSize();
			}
		} else { // 请求地址间接合并下载

			DynContentData data = new DynContentData(downInfo);

			IDataLoader loader = (IDataLoader) StoreApplication.getBeanContext().getBean("dataLoader");
			DynContentResponse response = (DynContentResponse) loader.sendRequest(data);

			// 获取完整apk下载url
			String loccenUrl = Constants.FILE_SERVER_URL + response.getFileid();
			if (response.getFileid().startsWith("http://")) {
				loccenUrl = response.getFileid();
			}


			if (incBased.length > 0 && incBased[0]) // 双增量下载
			{
				downInfo.downloadUrl = urlInfo.getIncUrl();
				downInfo.fileSize = urlInfo.getIncSize();
			} else {
				downInfo.downloadUrl = loccenUrl;
				downInfo.fileSize = response.getCenSize() + response.getLocSize();
			}

			this.threads = new DownloadImpl$Download$DownloadThread[0];

			String saveFile = getDownloadDir("-1").getPath() + File.separator + DownloadImpl.getRelativePath(this.info);
			VLog.debug("Download", "dyn content url:" + loccenUrl + ",final path: " + saveFile + "app filesize: " + downInfo.fileSize);

			// 动态信息位置到安装目录
			String dynlocPath = saveFile + ".loc";
			String dyncenPath = saveFile + ".cen";

			// 持久化到db
			urlInfo.setLocSize(response.getLocSize());
			urlInfo.setCenSize(response.getCenSize());
			urlInfo.setDynlocSize(response.getDynLoc().length);
			urlInfo.setDyncenSize(response.getDynCen().length);
			urlInfo.setDynlocPath(dynlocPath);
			urlInfo.setDyncenPath(dyncenPath);
			urlInfo.setLoccenMd5(response.getMd5());
			urlInfo.setLoccenUrl(loccenUrl);

			// storing dynlocation file
			FileIOUtils.write(new FileOutputStream(dynlocPath), response.getDynLoc());

			// storing dyncenfile
			FileIOUtils.write(new FileOutputStream(dyncenPath), response.getDynCen());

			((DownloadApkSteadyManager) StoreApplication.getBeanContext()
					.getBean("downloadApkSteadyManager"))
					.saveEntry(BeanUtils.toApkSteadyEntry(urlInfo));

		}
	}

	private UrlInfo getCachedUrlInfo(DownloadInfo downInfo)
	{
		UrlInfo urlObj = UrlInfoCache.getInstance().getUrlInfo(downInfo.appId, downInfo.versionCode);
		if (urlObj == null) {
			ApkSteadyEntry apkSteadyEntry = null;
			try {
				apkSteadyEntry = ((DownloadApkSteadyManager) StoreApplication.getBeanContext()
						.getBean("downloadApkSteadyManager"))
						.queryEntry(downInfo.appId, downInfo.versionCode);
				if (apkSteadyEntry != null) {
					urlObj = BeanUtils.toUrlInfo(apkSteadyEntry);
					UrlInfoCache.getInstance().putUrlInfo(urlObj);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (apkSteadyEntry == null) {

				List<DownloadInfo> downloads = new ArrayList<DownloadInfo>();
				downloads.add(this.info);
				DownloadUrlResponse response = DownloadImpl.requestDownloadUrls(downloads);
				List<UrlInfo> urls = DownloadImpl.convertToUrlInfos(response);
				if (urls != null && urls.size() > 0) {
					urlObj = urls.get(0);
					UrlInfoCache.getInstance().putUrlInfo(urlObj);
				} else {
					urlObj = null;
				}
			}
		}

		return urlObj;
	}

	protected final void saveBlockProgress(int threadId, int size) {
		this.finishedBlocks.put(threadId, size);
		// 下载进度
		byte typ = this.info.type;
		byte typee = (this.info.type == 2) ? (byte) 1 : typ;
		((DownloadLogManager) StoreApplication.getBeanContext()
				.getBean("downloadLogManager")).updateLog(this.info.appId, typee,
						this.finishedBlocks, Integer.toString(this.info.versionCode), this.saveLocationKey);

	}

	/**
	 * 获取文件大小
	 * 
	 * @param listener
	 */
	private boolean fetchFileSize(OnDownloadStateListener listener) {
		if (logEntry.appSize <= 0) {
			try {
				//如果存在mm基地地址，则先使用mm基地当作下载地址
				if (this.info.mmType == 0 && StringUtils.isNotBlank(this.info.mmUrl)) {
					VLog.debug("Download", "(MM基地)获取资源文件(WR)大小,url:" + this.info.mmUrl);
					this.totalSize = ((IHttpService) StoreApplication.getBeanContext()
							.getBean("httpService")).getContentLength2(this.info.mmUrl);
				} else {
					VLog.debug("Download", "获取资源文件(WR)大小,url:" + this.info.downloadUrl);
					this.totalSize = ((IHttpService) StoreApplication.getBeanContext()
							.getBean("httpService")).getContentLength2(this.info.downloadUrl);
				}

				if (this.totalSize == 0)
				{
					throw new Exception("下载失败[501]");
				}
				this.info.fileSize = this.totalSize;
				VLog.info("Download", "获取到资源(WR)的文件大小为:" + this.info.fileSize);
				return true;
			} catch (Exception e) {
				VLog.exception("Download", "获取文件大小出错!", e);
				listener.onTaskError(e.getMessage(), 1);
				return false;
			}
		} else {
			this.info.fileSize = this.totalSize = logEntry.appSize;
		}
		return true;
	}

	private boolean fetchSizeForDownload(OnDownloadStateListener listener, boolean useOpenMarket)
	{
		long cacheStartTime = System.currentTimeMillis();
		if (this.info.versionCode == logEntry.appVersion && logEntry.appSize > 0) {
			this.info.fileSize = this.totalSize = logEntry.appSize;
			if (AppUtil.isApp(this.info.type)) {
				new Logger(3).setActionPath(this.info.sourceActionPath).setId(this.info.appId)
				.setTitle(this.info.title).setVerCode(this.info.versionCode).setAppState(8).submit();

			}
		}else if(!useOpenMarket){
			/** 普通Apk下载 */
			VLog.debug("Download", "普通Apk下载..");

			try {
				if (this.info.mmType == 0 && StringUtils.isNotBlank(this.info.mmUrl)) {
					VLog.debug("Download", "MM基地该应用下载的url[" + this.info.mmUrl + "]");
					this.totalSize = ((IHttpService) StoreApplication.getBeanContext()
							.getBean("httpService")).getContentLength2(this.info.mmUrl);
					VLog.info("Download", "MM基地该应用下载!getFileSize="+this.totalSize);
				} else {
					VLog.debug("Download", "应用下载的url[" + this.info.downloadUrl + "]");
					this.totalSize = this.info.fileSize;
					VLog.info("Download", "应用下载!getFileSize="+this.totalSize);
				}

				if (this.totalSize == 0) {
					throw new Exception("下载失败[501]");

				}

				if (AppUtil.isApp(this.info.type)) {
					
					new Logger(3).setActionPath(this.info.actionPath).setId(this.info.appId)
					.setTitle(this.info.title).setVerCode(this.info.versionCode)
					.setAppState((this.info.initialState == 5) ? 7 : 6)
					.submit();
				}
			} catch (Exception e) {
				VLog.exception("Download", "获取文件大小时出现错误!", e);
				if (listener != null) {
					listener.onTaskError(e.getMessage(), 1);
				}
				return false;
			}
			this.info.fileSize = this.totalSize;
			VLog.trace("Download", "获取文件大小时间" + (System.currentTimeMillis() - cacheStartTime));
		} else {
			/** 冒泡大师Apk下载(冒泡大师自更新/渠道特殊版本). */
			VLog.debug("Download", "冒泡大师Apk下载(冒泡大师自更新/渠道特殊版本)..");
			try {
				IDataLoader dataLoader = (IDataLoader) StoreApplication.getBeanContext().getBean("dataLoader");
				DownloadData reqBean = new DownloadData(this.info, useOpenMarket, 0, 10);
				DownloadResponse respBean = (DownloadResponse) dataLoader.sendRequest(reqBean);

				this.totalSize = respBean.getDataLen();

				VLog.info("Download", "冒泡大师Apk下载(冒泡大师自更新/渠道特殊版本)文件大小获取!fileSize="+this.totalSize);

				if (this.totalSize == 0) {
					throw new Exception("下载失败[501]");
				}
			} catch (Exception e) {
				if (listener != null) {
					listener.onTaskError(e.getMessage(), 1);
				}
				return false;
			}
			this.info.fileSize = this.totalSize;
			VLog.verbose("获取文件大小时间" + (System.currentTimeMillis() - cacheStartTime));
		}
		return true;
	}

	private void initBlockLog(String key, int threadCount) {
		byte typ = this.info.type;
		if (this.info.type == 2) {
			typ = 1;
		}
		((DownloadLogManager) StoreApplication.getBeanContext().getBean("downloadLogManager")).deleteLog(this.info.appId, typ);
		this.finishedBlocks.clear();
		for (int i = 0; i < threadCount; i++) {

			this.finishedBlocks.put(Integer.valueOf(i + 1), Integer.valueOf(0));
		}
		this.downloadedSize.set(0);
		((DownloadLogManager) StoreApplication.getBeanContext()
				.getBean("downloadLogManager"))
				.insertLog(this.info.appId, typ, this.finishedBlocks, this.totalSize,
						Integer.toString(this.info.versionCode), key);
	}

	private boolean createTempFile(File dir) {
		boolean exists = false;
		if ((dir != null) && ((dir.exists()) || (dir.mkdirs()))) {
			try {
				this.tempFile = new File(dir, DownloadImpl.getRelativePath(this.info) + ".tmp");
				this.info.localPath = this.tempFile.getPath();
				if (!this.tempFile.exists()) {
					try {
						this.tempFile.createNewFile();
					} catch (IOException localIOException) {
					}
				} else {
					exists = true;
				}
			} catch (Exception e) {
			}
		}
		return exists;
	}

	private boolean runDownload(final OnDownloadStateListener listener, boolean useOpenMarket)
	{
		boolean successful = false;
		this.info.downloadedSize = this.downloadedSize.get();
		if (listener != null) {

			listener.onTaskError(null, 2);
		}
		// 预先分配临时文件大小
		Thread ct = new Thread() {

			@Override
			public void run() {
				super.run();
				try {
					long stime = System.currentTimeMillis();
					RandomAccessFile file = new RandomAccessFile(DownloadImpl$Download.this.tempFile, "rw");
					if ((DownloadImpl$Download.this.totalSize > 0) && (DownloadImpl$Download.this.tempFile.length() == 0L)) {
						file.setLength(DownloadImpl$Download.this.totalSize);
					}
					file.close();
					VLog.verbose("创建文件需要的时间" + (System.currentTimeMillis() - stime));
				} catch (Exception e) {
				}
			}
		};

		ct.start();
		boolean success = false;
		int index;

		// 初始化DownloadInfo对应的一些动态状态属性
		info.setDownloadStartData(useOpenMarket);

		int size = this.threads.length;

		VLog.debug("Download", "开始下载.." + this.info.downloadUrl + "," + this.info.fileSize);

		startThreads(size, useOpenMarket);
		waiting:
		while ((!success) && (!this.cancelled)) {
			waitBriefly();
			listener.onStateChanged(this.downloadedSize.get());
			success = true;
			for (index = 0; index < size; index++) {
				if ((this.threads[index] == null) || (this.threads[index].finished)) {
					continue;
				}
				if (this.threads[index].position == -1) {
					// 线程出错,停止等待
					break waiting;
				}
				success = false;
			}
		}

		int totalBytes = 0;
		long totalElapsed = 0L;
		long totalFirstBlocktime = 0L;
		int blockBytes;
		for (int j = 0; j < size; j++) {
			if (this.threads[j] == null) {
				continue;
			}
			blockBytes = this.threads[j].blockBytes;
			totalBytes += blockBytes;
			totalElapsed += this.threads[j].elapsedTime;
			if (totalFirstBlocktime == 0L) {
				totalFirstBlocktime = this.threads[j].firstBlockTime;
			}
			this.threads[j].stop();
		}

		waitBriefly();
		if (this.downloadedSize.get() == this.totalSize) {
			successful = true;
		}

		if (listener != null) {
			listener.onStateChanged(this.downloadedSize.get());
		}

		if (successful) {
			this.info.downloadedSize = this.totalSize;
			/** 合并新的文件 */
			VLog.debug("Download", "merge File, merge type: " + mergeType.name() + "," + mergeType.ordinal());
			if (mergeType.compareTo(UrlInfo$MergeType.NORMAL) != 0) {
				try {
					switch (mergeType) {
					case NORMAL_INC: {
						VLog.debug("Download", "普通增量合并文件,saveFile path: " + this.saveDir.getPath());
						boolean needCopy = this.installedApkPath.startsWith("/data/app");
						final File sourceFile = new File(this.saveDir, DownloadImpl.getRelativePath(this.info) + ".newtmp");
						File installedApkFile = new File(this.installedApkPath);

						if (needCopy) {
							copyInstalledApk(installedApkFile);
						}

						MergeUtil.applyPatch(installedApkFile, this.tempFile, sourceFile);

						if (!needCopy) { //删除旧安装包
							FileIOUtils.delete(installedApkFile.getPath());
						}

						this.tempFile.delete(); //删除tmp文件
						this.tempFile = sourceFile;

						//清除旧版本记录
						((DownloadApkSteadyManager) StoreApplication
								.getBeanContext().getBean("downloadApkSteadyManager"))
								.deleteOlderVersions(
										this.urlInfo.getAppId(),
										this.urlInfo.getAppVer());

						break;
					}
					case NORMAL_DYN:
						/**
						 * 中心目录+动态信息合并
						 */
						VLog.debug("Download", "普通动态合并文件");
						mergeDynContent();
						break;
					case DYN_INC: {
						/**
						 * 动态增量合并
						 */
						VLog.debug("Download", "动态增量合并文件");
						boolean needCopy = this.installedApkPath.startsWith("/data/app");
						final File sourceFile = new File(this.saveDir, DownloadImpl.getRelativePath(this.info) + ".newtmp");
						File installedApkFile = new File(this.installedApkPath);

						if (needCopy) {
							copyInstalledApk(installedApkFile);
						}

						ApkSteadyEntry installedDyn = getCurrentInstalledDynInfo();

						//修正一下apk中心目录
						MergeUtil.relocateCentralDir(installedApkFile, installedDyn.getLocSize(), installedDyn.getCenSize(),
								installedDyn.getDynlocSize());

						MergeUtil.applyPatch(installedApkFile, this.tempFile, sourceFile);

						VLog.debug("Download", "tempFile length " + sourceFile.length());

						if (!needCopy) { //删除旧安装包
							FileIOUtils.delete(installedApkFile.getPath());
						}

						this.tempFile.delete(); //删除tmp文件
						this.tempFile = sourceFile;

						/**
						 * 动态增量补丁合并后,中心目录+动态信息合并
						 */
						mergeDynContent();

						break;
					}
					default:
						break;
					}

					new Logger(16).setActionPath(this.info.actionPath).setId(this.info.appId).setVerCode(this.info.versionCode).setReserve(Integer.valueOf(mergeType.ordinal())).submit();

				} catch (Exception e) {
					VLog.exception("Download", "合并文件出错!502", e);
					listener.onTaskError("合并文件出错 [502]", 1);

					if (e instanceof StorageException) {
						listener.onTaskError(e.getMessage(), 1);
					}

					return false;
				}

			} else {
				((DownloadApkSteadyManager) StoreApplication.getBeanContext()
						.getBean("downloadApkSteadyManager"))
						.deleteOlderVersions(this.info.appId,
								this.info.versionCode);
			}

			// 重命名create saveFile
			String ext = this.info.fileExt != null ? this.info.fileExt : ".apk";
			File saveFile = new File(this.saveDir, DownloadImpl.getRelativePath(this.info) + ext);

			if (saveFile.exists()) {
				saveFile.delete();
			}
			this.tempFile.renameTo(saveFile);
			this.tempFile.delete();
			byte typ = this.info.type;
			byte typee = (this.info.type == 2) ? (byte) 1 : typ;
			((DownloadLogManager) StoreApplication.getBeanContext()
					.getBean("downloadLogManager")).deleteLog(this.info.appId, typee);
			this.info.localPath = saveFile.getPath();
			// 该保存位置需要单独更改文件权限
			if (this.saveLocationKey.equals("0"))
			{
				Process process = null;
				try {
					//设置下载下来的文件权限（修复使用pm install 文件权限不够引起的安装失败问题）
					String command = "chmod 666 " + this.info.localPath;
					process = Runtime.getRuntime().exec(command);
					process.waitFor();
				} catch (Exception e) {
				} finally {
					if (process != null) process.destroy();
				}
			}

		}
		return successful;
	}

	/**
	 * Merge Dyn Content.
	 * 
	 * @throws FileNotFoundException
	 */
	private void mergeDynContent() throws FileNotFoundException {
		final RandomAccessFile tmpFile = new RandomAccessFile(this.tempFile, "rw");
		byte[] cenBb = MergeUtil.readToEnd(tmpFile, this.urlInfo.getLocSize());

		VLog.debug("Download", "cen bytes size:" + cenBb.length);

		MergeUtil.mergeParts(tmpFile, this.urlInfo.getLocSize(), new FileInputStream(this.urlInfo.getDynlocPath()), cenBb, new FileInputStream(this.urlInfo.getDyncenPath()));

		FileIOUtils.delete(this.urlInfo.getDynlocPath());
		FileIOUtils.delete(this.urlInfo.getDyncenPath());

		((DownloadApkSteadyManager) StoreApplication
				.getBeanContext().getBean("downloadApkSteadyManager"))
				.deleteOlderVersions(
						this.urlInfo.getAppId(),
						this.urlInfo.getAppVer());
	}

	/**
	 * Copy installed apk to temp path.
	 * 
	 * @param installedApk
	 * @throws StorageException
	 * @throws FileNotFoundException
	 */
	private void copyInstalledApk(File installedApk) throws StorageException, FileNotFoundException {
		if (!ESDUtils.hasEnoughSpace(this.saveDir, installedApk.length()))
		{

			VLog.warn("Download", "手机磁盘空间不足!");
			throw new StorageException("手机磁盘空间不足!");
		}
		File copyTmpFile = new File(this.saveDir, DownloadImpl.getRelativePath(this.info) + ".newcopy");
		MergeUtil.copyStream(new FileInputStream(this.installedApkPath), new FileOutputStream(copyTmpFile));

	}

	/**
	 * Get current installed dyn info.
	 * 
	 * @return
	 */
	private ApkSteadyEntry getCurrentInstalledDynInfo()
	{
		DownloadInfo ai = InstalledAppList.getInstance().getInstalledApp(this.info.packageName);
		return ((DownloadApkSteadyManager) StoreApplication.getBeanContext()
				.getBean("downloadApkSteadyManager"))
				.queryEntry(
						this.info.appId,
						ai.versionCode);
	}

	private void startThreads(int len, boolean isUseOpenMarket) {
		for (int i = 0; i < len; i++) {
			if ((this.finishedBlocks.get(i + 1) < this.blockSize) && (this.downloadedSize.get() < this.totalSize)) {
				File mFile = this.tempFile;
				int bSize = this.blockSize;
				int iFinishBlock = this.finishedBlocks.get(i + 1);

				this.threads[i] = new DownloadImpl$Download$DownloadThread(this, this, mFile, bSize, iFinishBlock, i + 1, isUseOpenMarket);
				this.threads[i].start();

			}
		}
	}

	private void waitBriefly() {
		synchronized (this) {
			try {
				wait(50L);
			} catch (InterruptedException localInterruptedException) {
			}
		}
	}

	private File getDownloadDir(String key) {
		HashMap<String, String> loactionsMap = GlobalData.getDownLocationMap();
		if (loactionsMap == null) {
			return null;
		}
		String finalDir = null;
		if (!"-1".equals(key)) { // 从之前的位置下载
			finalDir = loactionsMap.get(key);
			if (finalDir != null) {
				if (!"0".equals(key)) {
					finalDir = finalDir + Constants.DOWNLOAD_SUB_DIR;
				}
				VLog.debug("Download", "checking dir1:" + finalDir);
				if (checkDirEnable(finalDir)) {
					this.saveLocationKey = key;
					return new File(finalDir);
				}
			}
			// 存储空间不够了,删除已创建未下载完毕的文件
			this.tempFile.delete();
		}

		// 使用设置中的保存位置,不存在时使用"0"
		finalDir = loactionsMap.get(SettingData.saveLocation);
		if (finalDir == null) {
			finalDir = loactionsMap.get("0");
		}
		if (finalDir != null) {
			if (!"0".equals(SettingData.saveLocation)) {
				finalDir = finalDir + Constants.DOWNLOAD_SUB_DIR;
			}
			VLog.debug("Download", "checking dir2:" + finalDir);
			if (checkDirEnable(finalDir)) {
				this.saveLocationKey = SettingData.saveLocation;
				return new File(finalDir);
			}
		}
		VLog.warn("Download", "getFinalDir is null!");
		return null;
	}

	private boolean checkDirEnable(String finalDir)
	{
		VLog.debug("Download", "checkDirEnable:" + finalDir);
		/**
		 * 如果有正在下载中的应用,则需退让空间
		 */
		int needSize = this.totalSize;
		if (null != finalDir) {
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				for (BaseItemModel tmp : DownloadAppList.getInstance().items) {
					DownloadInfo dInfo = (DownloadInfo) tmp;
					if (dInfo.getState() == -1) {
						needSize +=(dInfo.fileSize -dInfo.downloadedSize) ;
					}
				}
			}
			File dir = new File(finalDir);
			this.tempExists = createTempFile(dir);
			if (this.tempExists) {
				if (this.totalSize != this.tempFile.length()) {
					// 临时文件长度不符,从头重新下载
					this.tempFile.delete();
					this.downloadedSize.set(0);
					for (int i = 0; i < this.threads.length; i++) {
						this.finishedBlocks.put(i + 1, 0);
					}

					if (!ESDUtils.hasEnoughSpace(dir, needSize)) {
						return false;
					}
					createTempFile(dir);
				}
			} else {
				if (!ESDUtils.hasEnoughSpace(dir, needSize)) {
					return false;
				}
				createTempFile(dir);
			}
			VLog.debug("Download", "checkDirEnable ,return: true");
			return true;

		}
		return false;
	}
}
