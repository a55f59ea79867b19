package com.mellario.appstore.plugin.download;

import com.renralix.appstore.commons.codec.bean.CodecUtils;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.net.http.Get;
import com.mellario.appstore.common.net.http.HttpThread;
import com.mellario.appstore.common.net.http.IHttpService;
import com.mellario.appstore.common.util.StreamUtils;
import com.mellario.appstore.data.loader.DataLoader;
import com.mellario.appstore.data.loader.DownloadData;
import com.mellario.appstore.data.loader.entry.DownloadResponse;
import com.mellario.appstore.incommon.BusProvider;
import com.mellario.appstore.incommon.event.NetStateEvent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;

/** 多线程断点续传部分 */
class DownloadImpl$Download$DownloadThread implements Runnable {

	private final File saveFile;
	private final int blockSize;
	private final int index;
	private HttpThread httpThread;
	private boolean stopped;
	int position;
	boolean finished;
	int blockBytes;
	long elapsedTime;
	long firstBlockTime;
	private final DownloadImpl$Download owner;
	private final boolean isDynamic; // 动态合并下载
	final DownloadImpl$Download download;

	public DownloadImpl$Download$DownloadThread(DownloadImpl$Download download, DownloadImpl$Download download2, File file, int blockSize,
			int startPosition, int index, boolean isDynamic) {
		this.download = download;
		this.finished = false;
		this.saveFile = file;
		this.blockSize = blockSize;
		owner = download2;
		this.index = index;
		this.position = startPosition;
		this.isDynamic = isDynamic;
	}

	@Override
	public void run() {
		if (!this.download.tempExists) {
			this.position = 0; // 文件不存在,则强行从0开始
			this.download.downloadedSize.set(0);
		}
		if (this.position == this.blockSize) {
			this.finished = true;
			this.position = -1;
			return;
		}
		RandomAccessFile mFile;
		try {
			mFile = new RandomAccessFile(this.saveFile, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			this.position = -1;
			this.finished = false;
			return;
		}

		int startPos = this.blockSize * (this.index - 1) + this.position;
		int endPos = this.blockSize * this.index - 1;
		if (endPos > this.download.totalSize - 1) {
			endPos = this.download.totalSize - 1;// 最后一块
		}
		long startTime = System.currentTimeMillis();
		int diff = endPos - startPos;
		try {
			int bufferSize = (((NetStateEvent) BusProvider.get().getStickyEvent(NetStateEvent.class)).isFast ? 48 * 5 : 48) * 1024;
			int partCount = (diff + bufferSize - 1) / bufferSize;

			for (int i = 0; i < partCount; i++) {
				int partStart = startPos + i * bufferSize;
				int partSize = bufferSize;
				int partEnd = partStart + partSize - 1;
				if (partEnd > endPos) {
					partEnd = endPos;
				}
				int read = downloadRange(mFile, partStart, partEnd);
				diff -= read;
				if ((this.position == -1) || (this.stopped)) { // 发生异常或者手动停止
					this.finished = (diff == -1);
					break;
				}
				if (i == 0) {
					this.firstBlockTime = (System.currentTimeMillis() - startTime);
				}
			}
		} catch (Exception e2) {
			e2.printStackTrace();
			this.finished = (diff == -1);
		} finally {
			this.finished = (diff == -1);
			this.blockBytes = (endPos - startPos - diff);
			this.elapsedTime = (System.currentTimeMillis() - startTime);
			try {
				mFile.close();
			} catch (IOException localIOException1) {
			}
			HttpThread thread = (HttpThread) Thread.currentThread();
			thread.uncaughtException(thread, null);
		}
	}

	private int downloadRange(RandomAccessFile file, int partStart, int partEnd) {
		int read = 0;

		// 失败时最多重试一次
		for (int i = 0; i <= 1; i++) {
			if (this.position == -1) {
				break;
			}

			int start = this.position;
			try {
				read += downloadChunk(file, partStart + read, partEnd);
			} catch (IOException localIOException) {
				read = read + (this.position - start);
				HttpThread thread = (HttpThread) Thread.currentThread();
				thread.uncaughtException(thread, null);
				if (i == 1) {
					this.position = -1;
					break;
				}

			}

			if (partStart + read == partEnd + 1) {
				break;
			}
		}

		return read;
	}

	private int downloadChunk(RandomAccessFile file, int partStart, int partEnd) throws IOException {
		HttpResponse resp = null;
		InputStream inStream = null;

		try {
			int type = this.download.info.type;
			if (type != 4 && type != 3) {
				if (!isDynamic) { // 普通apk下载使用GET方式
					VLog.debug("Download", "正在下载普通应用..start=" + partStart + ",end=" + partEnd + ",downloadUrl" + this.download.info.downloadUrl);
					resp = ((IHttpService) StoreApplication.getBeanContext().getBean("httpService")).getResponse(this.download.info.downloadUrl, new Get(
							partStart, partEnd));
				} else if (isDynamic) { // 动态apk下载使用POST方式
					DownloadData reqBean = new DownloadData(this.download.info, true, partStart, partEnd);

					resp = ((IHttpService) StoreApplication.getBeanContext().getBean("httpService")).postResponse(
							reqBean.buildUrl(Constants.APK_PROTOCAL, -1), reqBean.getRequestBean());
				} else { // 下载资源始终使用POST方式
					DownloadData reqBean = new DownloadData(this.download.info, this.download.info.downloadUrl, partStart, partEnd);
					resp = ((IHttpService) StoreApplication.getBeanContext().getBean("httpService")).postResponse(
							reqBean.buildUrl(Constants.APK_PROTOCAL, -1), reqBean.getRequestBean());
				}
			} else { // 资源(铃音、墙纸、表情)下载使用GET方式
				VLog.debug("Download", "正在下载壁纸或铃音..start=" + partStart + ",end=" + partEnd + ",downloadUrl" + this.download.info.downloadUrl);
				resp = ((IHttpService) StoreApplication.getBeanContext().getBean("httpService")).getResponse(this.download.info.downloadUrl, new Get(
						partStart, partEnd));
			}

			VLog.debug("Download", "下载时的response is null?" + (resp == null));

			if (resp == null)
				throw new Exception("resp is null!");

			/** 根据MIME类型决定文件扩展名 */
			if (null != this.download.info && null == this.download.info.fileExt) {
				String ext = resp.getFirstHeader("Content-Type").getValue();
				this.download.info.fileExt = Constants.MIME_EXTENSIONS.get(ext);
			}
			VLog.debug("Download", "文件的扩展名:" + this.download.info.fileExt);

			inStream = resp.getEntity().getContent();

			if (isDynamic) { // decode response.
				DownloadResponse dr = (DownloadResponse) CodecUtils.decode(StreamUtils.readBytes(inStream), DataLoader.codec, DownloadResponse.class);
				inStream = new ByteArrayInputStream(dr.getData());
			}

			VLog.debug("Download", "下载时的inStream is null?" + (inStream == null));
			if (inStream == null)
				throw new IOException("inStream is null!");
		} catch (Exception e) {
			VLog.exception("Download", "下载时的出现错误了!", e);
			this.position = -1;
			return 0;
		}
		try {
			file.seek(partStart);

			byte[] buffer = new byte[8192];
			long dtime = System.currentTimeMillis();
			int downloadedSize = 0;
			int offset = 0;

			while ((!(this.stopped)) && ((offset = inStream.read(buffer)) != -1)) {
				file.write(buffer, 0, offset);
				downloadedSize = downloadedSize + offset;
				this.position = this.position + offset;
				// 数据流1秒写一次,否则会因频繁写文件异常
				if (System.currentTimeMillis() - dtime > 1 * 1000) {
					dtime = System.currentTimeMillis();
					if (this.position > 0) {
						this.owner.saveBlockProgress(this.index, this.position);
					}
				}
				this.download.downloadedSize.addAndGet(offset);

				synchronized (this) {
					try {
						wait(20L);
					} catch (InterruptedException localInterruptedException1) {
					}
				}
			}

			if (this.position > 0) {
				this.owner.saveBlockProgress(this.index, this.position);
			}
			return downloadedSize;
		} catch (IOException localIOException) {
			if (this.position > 0) {
				this.owner.saveBlockProgress(this.index, this.position);
			}
			throw localIOException;
		} finally {
			// 释放连接并关闭输入流
			try {
				if (resp != null && resp.getEntity() != null)
					resp.getEntity().consumeContent();

			} catch (Exception e) {
			}

			StreamUtils.closeQuietly(inStream);
		}

	}

	/** 停止下载线程 */
	final void stop() {
		this.stopped = true;
		if (this.httpThread != null) {
			this.httpThread.releaseClient();
		}
	}

	/** 启动下载线程 */
	final void start() {
		this.httpThread = new HttpThread("t_" + DownloadImpl.threadCounter.addAndGet(1), 4, this);
		this.httpThread.start();
	}

}
