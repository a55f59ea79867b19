/*
 * Runs one download as parallel ranged block requests that can resume. start loads the progress
 * log and gets the URL and size from the subclass hooks. It then either restores each block's
 * progress or starts a fresh log, and picks a save directory with enough space. runDownload starts
 * one DownloadThread per unfinished block and polls them every 50 ms. The threads write into
 * tempFile, add to downloadedSize and report each block's offset through saveBlockProgress; once
 * the byte count reaches totalSize, downloadEnd renames the temp file and drops the log.
 */
package com.mellario.appstore.download;

import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.SDCardExtHelper;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.ESDUtils;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DownloadServiceEvent;
import com.mellario.appstore.sqllite.DownloadLogEntry;
import com.mellario.appstore.sqllite.DownloadLogManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.commons.lang.StringUtils;

/**
 * 一个下载任务: 取地址与大小, 分块多线程断点续传(进度记在 appdownlog), 完成后由 downloadEnd 合并/改名.
 * 子类 ApkDownload(应用) 与 ResDownload(壁纸/铃声) 决定地址、大小、续传条件与分块请求.
 */
abstract class AbsDownload {

	/**
	 * Expected file size in bytes; a value of 0 aborts start, and both the block ranges and the
	 * success check are measured against it.
	 */
	int totalSize = 0;
	File tempFile;
	/**
	 * One slot per block; a slot stays null when its block was already complete when startThreads
	 * ran.
	 */
	DownloadThread[] threads;
	private int blockSize;
	/**
	 * Bytes done per block, keyed by 1-based thread index; download threads write it concurrently,
	 * and the whole map is persisted to the log on every update.
	 */
	private final Map<Integer, Integer> finishedBlocks = new ConcurrentHashMap<Integer, Integer>();
	File saveDir;
	boolean fetchingUrl;
	/**
	 * Key of the storage location actually used: resolveSaveDir sets it, saveBlockProgress stores
	 * it in the log, and downloadEnd checks it for "0".
	 */
	private String saveLocationKey = "1";
	final AtomicInteger downloadedSize = new AtomicInteger();
	private DownloadLogEntry logEntry;
	DownloadInfo downloadInfo;
	/**
	 * Whether the temp file existed before this run; when false, every DownloadThread restarts its
	 * block from offset 0.
	 */
	boolean tempExists = true;
	/**
	 * Read by the wait loop in runDownload; once it is set, the loop stops waiting and the threads
	 * are stopped.
	 */
	boolean cancelled = false;
	/** 商店自身的包走协议下载 */
	boolean isOpenUrl;
	/** 失败原因, 随失败事件带给界面("info:err") */
	String error;

	/** 日志记录的进度能否续传 */
	protected abstract boolean canResume(DownloadLogEntry logEntry, int threadCount);

	protected abstract DownloadLogEntry loadLogEntry(DownloadInfo downloadInfo);

	/** 本地已有完整的文件 */
	protected abstract boolean isCompleted(DownloadInfo downloadInfo);

	/** 解析下载地址, 失败时返回 null */
	protected abstract Object resolveUrl(DownloadInfo downloadInfo);

	/** 由日志记录的大小与版本得到文件大小, 失败时返回 0 */
	protected abstract int getFileSize(int fileSize, int appVerCode);

	/** 请求 [start, end] 一段数据 */
	protected abstract HttpResponse requestBlock(int start, int end);

	/**
	 * 执行下载, 完成(或本地已有)时返回 true; 开始写入前通知 end.onStart.
	 */
	public final boolean start(final DownloadInfo downInfo, final IDownloadEnd end, boolean useOpenMarket) {
		this.downloadInfo = downInfo;
		this.isOpenUrl = useOpenMarket;
		try {
			logEntry = loadLogEntry(downInfo);

			// A recorded location key that is no longer among the mounted locations invalidates
			// all logs; "-1" means no location was recorded. Exceptions in this check are
			// swallowed and the download goes on.
			if (logEntry != null && StringUtils.isNotBlank(logEntry.location)) {
				String location = logEntry.location;
				Map<String, String> locations = SDCardExtHelper.getSDCardLocations();
				// 记录的下载位置已不存在
				if (locations != null && !"-1".equals(location) && locations.get(location) == null) {
					VLog.warn("Download", "下载位置发生了变化!");
					BeanHelper.getBean(DownloadLogManager.class).deleteAllLogs();
					return false;
				}
			}
		} catch (Exception e) {
		}
		if (isCompleted(downInfo)) {
			return true;
		}

		this.fetchingUrl = true;
		Object url = null;
		try {
			/** 解析下载链接 */
			url = resolveUrl(downInfo);
		} catch (Exception e) {
			VLog.error("Download", "获取下载的url时出现错误!", e);
		}
		if (url == null) {
			error = "下载失败[502]";
			return false;
		}
		this.totalSize = getFileSize(logEntry.appSize, logEntry.appVersion);
		if (this.totalSize == 0) {
			error = "下载失败[501]";
			return false;
		}
		downInfo.fileSize = this.totalSize;

		this.fetchingUrl = false;
		VLog.debug("Download", "下载前的判断，文件大小:" + this.totalSize);
		int tthreadCount = DownloadTools.calcThreadCount(this.totalSize);
		// The threads array must exist before resolveSaveDir, because checkDirEnable resets
		// progress for threads.length blocks.
		this.threads = new DownloadThread[tthreadCount];
		String key = "-1";
		// Resumes only when the log has progress that the subclass accepts for this thread count;
		// otherwise the log is rebuilt with location "-1".
		if (logEntry.downLength > 0 && canResume(logEntry, tthreadCount)) { // 从之前的位置下载
			this.downloadedSize.set(logEntry.downLength);
			this.finishedBlocks.putAll(logEntry.threadLengths);
			key = logEntry.location;
		} else { // 首次下载
			initBlockLog("-1", tthreadCount);
		}

		this.saveDir = resolveSaveDir(key); // 获取最终的下载目录
		VLog.debug("Download", "最终保存的路径:" + this.saveDir);
		if (this.saveDir == null) {
			// 手机磁盘空间不足
			VLog.warn("Download", "手机磁盘空间不足!");
			error = "手机磁盘空间不足!";
			return false;
		}
		// Ceiling division, so the blocks cover every byte: totalSize 10 with 3 threads gives
		// 9/3+1 = 4, i.e. blocks 0-3, 4-7 and 8-9, the last one cut short by DownloadThread.
		this.blockSize = ((this.totalSize % tthreadCount == 0) ? (this.totalSize / tthreadCount) : ((this.totalSize - 1) / tthreadCount + 1));
		VLog.info("Download", "block size:" + this.blockSize);

		// 开始下载
		return this.runDownload(end);
	}

	/**
	 * Called from download threads, at most once a second per thread plus at the end of each
	 * chunk; writes the whole map, version and location key to the log.
	 */
	protected final void saveBlockProgress(int threadId, int size) {
		this.finishedBlocks.put(threadId, size);
		// 下载进度
		BeanHelper.getBean(DownloadLogManager.class).updateLogs(this.downloadInfo.appId, logType(),
				this.finishedBlocks, Integer.toString(this.downloadInfo.versionCode), this.saveLocationKey);
	}

	/** 日志中应用的类型: 2 记为 1 */
	private byte logType() {
		// DownloadService.cancel uses the same mapping when it deletes logs, so the two must
		// match.
		return (this.downloadInfo.type == 2) ? (byte) 1 : this.downloadInfo.type;
	}

	/**
	 * Starts a fresh log: drops the old entry, sets blocks 1..threadCount to 0 and resets the byte
	 * count, so 3 threads give {1:0, 2:0, 3:0}.
	 */
	private void initBlockLog(String key, int threadCount) {
		BeanHelper.getBean(DownloadLogManager.class).deleteLogs(this.downloadInfo.appId, logType());
		this.finishedBlocks.clear();
		for (int i = 0; i < threadCount; i++) {

			this.finishedBlocks.put(Integer.valueOf(i + 1), Integer.valueOf(0));
		}
		this.downloadedSize.set(0);
		BeanHelper.getBean(DownloadLogManager.class).insertLogs(this.downloadInfo.appId, logType(),
				this.finishedBlocks, this.totalSize, Integer.toString(this.downloadInfo.versionCode), key);
	}

	/**
	 * Returns true only when the temp file already existed; a null directory, a failed mkdirs or a
	 * newly created file all give false. filePath then points at the .tmp path.
	 */
	private boolean createTempFile(File dir) {
		boolean exists = false;
		if ((dir != null) && ((dir.exists()) || (dir.mkdirs()))) {
			try {
				this.tempFile = new File(dir, DownloadTools.buildFileName(this.downloadInfo) + ".tmp");
				this.downloadInfo.filePath = this.tempFile.getPath();
				if (!this.tempFile.exists()) {
					try {
						this.tempFile.createNewFile();
					} catch (IOException e) {
					}
				} else {
					exists = true;
				}
			} catch (Exception e) {
			}
		}
		return exists;
	}

	/** 向下载服务报告进度(已下载字节数) */
	private void postProgress() {
		this.downloadInfo.progress = this.downloadedSize.get();
		// DownloadService reposts code 1001 unchanged as a DownloadProcessEvent; only code 1000
		// changes item state.
		Message msg = new Message();
		msg.what = 1001;
		msg.obj = this.downloadInfo;
		BusProvider.get().post(new DownloadServiceEvent(msg));
	}

	private boolean runDownload(final IDownloadEnd end)
	{
		boolean successful = false;
		this.downloadInfo.progress = this.downloadedSize.get();
		end.onStart(this.downloadInfo);
		// 预先分配临时文件大小
		Thread ct = new Thread() {

			@Override
			public void run() {
				super.run();
				try {
					long stime = System.currentTimeMillis();
					RandomAccessFile file = new RandomAccessFile(AbsDownload.this.tempFile, "rw");
					if ((AbsDownload.this.totalSize > 0) && (AbsDownload.this.tempFile.length() == 0L)) {
						file.setLength(AbsDownload.this.totalSize);
					}
					file.close();
					VLog.verbose("创建文件需要的时间" + (System.currentTimeMillis() - stime));
				} catch (Exception e) {
				}
			}
		};

		// The preallocation thread is never joined, so it runs alongside the block downloads; it
		// only sets the length while the file is still empty.
		ct.start();
		boolean success = false;
		int index;

		// 本次下载会话的起点, 用于测速统计
		this.downloadInfo.startTime = SystemClock.uptimeMillis();
		this.downloadInfo.startProgress = this.downloadedSize.get();

		int size = this.threads.length;

		VLog.debug("Download", "开始下载.." + this.downloadInfo.url + "," + this.downloadInfo.fileSize);

		startThreads(size);
		// Every 50 ms progress is posted and the threads are re-checked. Success needs every
		// started thread finished; an unfinished thread with position -1 ends the wait at once.
		waiting:
		while ((!success) && (!this.cancelled)) {
			waitBriefly();
			postProgress();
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

		// All threads are stopped whatever the outcome, and the short wait before the count check
		// is judged gives them time to add their last bytes. Success rests only on bytes counted,
		// not on thread flags.
		for (int j = 0; j < size; j++) {
			if (this.threads[j] == null) {
				continue;
			}
			this.threads[j].stop();
		}

		waitBriefly();
		if (this.downloadedSize.get() == this.totalSize) {
			successful = true;
		}

		postProgress();

		if (successful) {
			this.downloadInfo.progress = this.totalSize;
			/** 合并新的文件, 改名 */
			try {
				downloadEnd();
			} catch (Exception e) {
				VLog.error("Download", "合并文件出错!502", e);
				error = e instanceof StorageException ? e.getMessage() : "合并文件出错 [502]";
				return false;
			}
		}
		return successful;
	}

	/**
	 * 下载完成: 临时文件改为最终文件名, 删除进度日志, 记下文件路径.
	 */
	public void downloadEnd() {
		// 重命名create saveFile
		String ext = this.downloadInfo.extraTextOne != null ? this.downloadInfo.extraTextOne : ".apk";
		// The extension comes from extraTextOne, which DownloadThread fills from the first
		// response's MIME type when it was null; otherwise ".apk" is used.
		File saveFile = new File(this.saveDir, DownloadTools.buildFileName(this.downloadInfo) + ext);

		if (saveFile.exists()) {
			saveFile.delete();
		}
		this.tempFile.renameTo(saveFile);
		this.tempFile.delete();
		BeanHelper.getBean(DownloadLogManager.class).deleteLogs(this.downloadInfo.appId, logType());
		// filePath switches from the .tmp path to the final file.
		this.downloadInfo.filePath = saveFile.getPath();
		// 该保存位置需要单独更改文件权限
		if (this.saveLocationKey.equals("0"))
		{
			Process process = null;
			try {
				//设置下载下来的文件权限（修复使用pm install 文件权限不够引起的安装失败问题）
				String command = "chmod 666 " + this.downloadInfo.filePath;
				process = Runtime.getRuntime().exec(command);
				process.waitFor();
			} catch (Exception e) {
			} finally {
				if (process != null) process.destroy();
			}
		}
	}

	/**
	 * A thread starts only for a block below blockSize while bytes remain. Thread ids are 1-based
	 * to match the finishedBlocks keys, and each thread resumes from its logged offset.
	 */
	private void startThreads(int len) {
		for (int i = 0; i < len; i++) {
			if ((this.finishedBlocks.get(i + 1) < this.blockSize) && (this.downloadedSize.get() < this.totalSize)) {
				File mFile = this.tempFile;
				int bSize = this.blockSize;
				int iFinishBlock = this.finishedBlocks.get(i + 1);

				this.threads[i] = new DownloadThread(this, mFile, bSize, iFinishBlock, i + 1, this.isOpenUrl);
				this.threads[i].start();

			}
		}
	}

	/**
	 * Timed wait on this object's monitor; it returns after 50 ms or earlier if notified, and an
	 * interruption is ignored.
	 */
	private void waitBriefly() {
		synchronized (this) {
			try {
				wait(50L);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * 保存目录: key 为之前的保存位置("-1" 表示没有), 否则用设置中的位置, 不存在时用 "0";
	 * "0" 以外的位置在其下加 StoreInfo.getDownloadRootPath(). 空间不足时返回 null.
	 */
	protected final File resolveSaveDir(String key) {
		Map<String, String> locations = SDCardExtHelper.getSDCardLocations();
		if (locations == null) {
			return null;
		}
		String finalDir = null;
		if (!"-1".equals(key)) { // 从之前的位置下载
			finalDir = locations.get(key);
			if (finalDir != null) {
				if (!"0".equals(key)) {
					finalDir = finalDir + StoreInfo.getDownloadRootPath();
				}
				VLog.debug("Download", "checking dir1:" + finalDir);
				if (checkDirEnable(finalDir)) {
					this.saveLocationKey = key;
					return new File(finalDir);
				}
			}
			// 存储空间不够了,删除已创建未下载完毕的文件
			if (this.tempFile != null) {
				this.tempFile.delete();
			}
		}

		// 使用设置中的保存位置,不存在时使用"0"
		String location = SettingData.downLocation;
		finalDir = locations.get(location);
		if (finalDir == null) {
			location = "0";
			finalDir = locations.get(location);
		}
		if (finalDir != null) {
			if (!"0".equals(location)) {
				finalDir = finalDir + StoreInfo.getDownloadRootPath();
			}
			VLog.debug("Download", "checking dir2:" + finalDir);
			if (checkDirEnable(finalDir)) {
				this.saveLocationKey = location;
				return new File(finalDir);
			}
		}
		VLog.warn("Download", "getFinalDir is null!");
		return null;
	}

	/**
	 * Reports whether finalDir can take the download and creates the directory and temp file along
	 * the way. It discards progress when the temp file is missing or has the wrong length.
	 */
	private boolean checkDirEnable(String finalDir)
	{
		VLog.debug("Download", "checkDirEnable:" + finalDir);
		/**
		 * 如果有正在下载中的应用,则需退让空间
		 */
		int needSize = this.totalSize;
		if (null != finalDir) {
			// When external storage is not mounted, the space needed also covers the remaining
			// bytes of every listed item in state -1: totalSize 10 MB plus an item at 3 of 8 MB
			// needs 15 MB.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				for (BaseItemModel tmp : DownloadAppList.getInstance().getData()) {
					DownloadInfo dInfo = (DownloadInfo) tmp;
					if (dInfo.getState() == -1) {
						needSize +=(dInfo.fileSize -dInfo.progress) ;
					}
				}
			}
			File dir = new File(finalDir);
			this.tempExists = createTempFile(dir);
			if (this.tempExists) {
				// A temp file of the right length keeps its progress and skips the free-space
				// check, since its space is already taken.
				if (this.totalSize != this.tempFile.length()) {
					// 临时文件长度不符,从头重新下载
					this.tempFile.delete();
					this.downloadedSize.set(0);
					for (int i = 0; i < this.threads.length; i++) {
						this.finishedBlocks.put(i + 1, 0);
					}

					if (!ESDUtils.hasFreeSpace(dir, needSize)) {
						return false;
					}
					createTempFile(dir);
				}
			} else {
				// 临时文件不存在,从头重新下载
				this.downloadedSize.set(0);
				for (int i = 0; i < this.threads.length; i++) {
					this.finishedBlocks.put(i + 1, 0);
				}
				if (!ESDUtils.hasFreeSpace(dir, needSize)) {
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
