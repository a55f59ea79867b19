/*
 * Downloads one block of the shared temp file on its own HttpThread. run works out the block's
 * byte range from its 1-based index and resume offset. It splits the range into parts of 48 KB or
 * 240 KB, depending on network speed, and fetches each part through AbsDownload.requestBlock with
 * one retry. AbsDownload's wait loop reads position, finished and the timing fields, and position
 * -1 signals an error.
 */
package com.mellario.appstore.download;

import com.mellario.commons.codec.bean.CodecUtils;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.net.http.HttpThread;
import com.mellario.appstore.common.util.ByteUtils;
import com.mellario.appstore.common.util.HttpUtils;
import com.mellario.appstore.data.protocol.base.entry.DownloadResponse;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.NetStateEvent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;

/** 多线程断点续传部分 */
class DownloadThread implements Runnable {

	private final File saveFile;
	private final int blockSize;
	private final int index;
	private HttpThread httpThread;
	private boolean stopped;
	/**
	 * Bytes done within this block, counted from the block start; -1 marks a failure that the wait
	 * loop treats as fatal.
	 */
	int position;
	boolean finished;
	int blockBytes;
	long elapsedTime;
	long firstBlockTime;
	private final boolean isDynamic; // 动态合并下载
	final AbsDownload download;

	public DownloadThread(AbsDownload download, File file, int blockSize,
			int startPosition, int index, boolean isDynamic) {
		this.download = download;
		this.finished = false;
		this.saveFile = file;
		this.blockSize = blockSize;
		this.index = index;
		this.position = startPosition;
		this.isDynamic = isDynamic;
	}

	@Override
	public void run() {
		if (!this.download.tempExists) {
			this.position = 0; // 文件不存在,则强行从0开始
		}
		// A full block is reported finished; the -1 does no harm because the wait loop checks
		// finished first.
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

		// With blockSize 4, index 3, offset 1 and totalSize 10: startPos is 9 and endPos 11 is cut
		// to 9, so diff is 0 and one byte remains.
		int startPos = this.blockSize * (this.index - 1) + this.position;
		int endPos = this.blockSize * this.index - 1;
		if (endPos > this.download.totalSize - 1) {
			endPos = this.download.totalSize - 1;// 最后一块
		}
		long startTime = System.currentTimeMillis();
		int diff = endPos - startPos;
		try {
			int bufferSize = (((NetStateEvent) BusProvider.get().getStickyEvent(NetStateEvent.class)).isFast ? 48 * 5 : 48) * 1024;
			// diff is one less than the bytes left, so this is a ceiling division: diff 0 gives
			// one part, and diff bufferSize-1 still gives one.
			int partCount = (diff + bufferSize) / bufferSize;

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
					// diff reaches -1 only after all diff+1 bytes have arrived, which is the only
					// way the block counts as finished.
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
			// Bytes read in this run: when everything arrived, diff -1 gives endPos - startPos +
			// 1.
			this.blockBytes = (endPos - startPos - diff);
			this.elapsedTime = (System.currentTimeMillis() - startTime);
			try {
				mFile.close();
			} catch (IOException e) {
			}
			// The cast requires run to execute on the HttpThread created by start().
			HttpThread thread = (HttpThread) Thread.currentThread();
			thread.uncaughtException(thread, null);
		}
	}

	/**
	 * Fetches [partStart, partEnd] in at most two attempts and returns the bytes written. After an
	 * IOException, the bytes that moved position before the failure are kept, so the retry resumes
	 * from partStart + read. A second failure sets position to -1, and a request failure inside
	 * downloadChunk sets it itself, ending the loop without a retry.
	 */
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
			} catch (IOException e) {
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

	/**
	 * Returns 0 with position -1 when no usable response or stream is obtained; an IOException
	 * during the copy propagates after the offset is logged.
	 */
	private int downloadChunk(RandomAccessFile file, int partStart, int partEnd) throws IOException {
		HttpResponse resp = null;
		InputStream inStream = null;

		try {
			resp = this.download.requestBlock(partStart, partEnd);

			VLog.debug("Download", "下载时的response is null?" + (resp == null));

			if (resp == null)
				throw new Exception("resp is null!");

			/** 根据MIME类型决定文件扩展名 */
			if (null != this.download.downloadInfo && null == this.download.downloadInfo.extraTextOne) {
				// Only the first response decides the file extension that downloadEnd uses.
				this.download.downloadInfo.extraTextOne = HttpUtils.getMimeType(resp);
			}
			VLog.debug("Download", "文件的扩展名:" + this.download.downloadInfo.extraTextOne);

			inStream = resp.getEntity().getContent();

			// In dynamic mode the whole response is read into memory and decoded as a
			// DownloadResponse, and its payload is then read as if streamed.
			if (isDynamic) { // decode response.
				DownloadResponse dr = (DownloadResponse) CodecUtils.decode(ByteUtils.readStreamFully(inStream), CodecUtils.CODEC, DownloadResponse.class);
				inStream = new ByteArrayInputStream(dr.getData());
			}

			VLog.debug("Download", "下载时的inStream is null?" + (inStream == null));
			if (inStream == null)
				throw new IOException("inStream is null!");
		} catch (Exception e) {
			VLog.error("Download", "下载时的出现错误了!", e);
			this.position = -1;
			return 0;
		}
		try {
			file.seek(partStart);

			byte[] buffer = new byte[8192];
			long dtime = System.currentTimeMillis();
			int downloadedSize = 0;
			int offset = 0;

			// stopped is checked between reads, so stop() takes effect once the current read
			// returns.
			while ((!(this.stopped)) && ((offset = inStream.read(buffer)) != -1)) {
				file.write(buffer, 0, offset);
				downloadedSize = downloadedSize + offset;
				this.position = this.position + offset;
				// 数据流1秒写一次,否则会因频繁写文件异常
				if (System.currentTimeMillis() - dtime > 1 * 1000) {
					dtime = System.currentTimeMillis();
					if (this.position > 0) {
						this.download.saveBlockProgress(this.index, this.position);
					}
				}
				this.download.downloadedSize.addAndGet(offset);

				// The 20 ms pause after each buffer caps one thread at about 8192 bytes per 20 ms,
				// roughly 400 KB/s.
				synchronized (this) {
					try {
						wait(20L);
					} catch (InterruptedException e) {
					}
				}
			}

			if (this.position > 0) {
				this.download.saveBlockProgress(this.index, this.position);
			}
			return downloadedSize;
		} catch (IOException e) {
			if (this.position > 0) {
				this.download.saveBlockProgress(this.index, this.position);
			}
			throw e;
		} finally {
			// 释放连接并关闭输入流
			try {
				if (resp != null && resp.getEntity() != null)
					resp.getEntity().consumeContent();

			} catch (Exception e) {
			}

			try {
				inStream.close();
			} catch (Exception e) {
			}
		}

	}

	/** 停止下载线程 */
	final void stop() {
		// Sets the flag read by the copy loop and by run, and asks the HttpThread to release its
		// client.
		this.stopped = true;
		if (this.httpThread != null) {
			this.httpThread.releaseClient();
		}
	}

	/** 启动下载线程 */
	final void start() {
		// Each call creates a new HttpThread named from the counter shared through DownloadImpl,
		// and run executes on it.
		this.httpThread = new HttpThread("t_" + DownloadImpl.threadCounter.addAndGet(1), 4, this);
		this.httpThread.start();
	}

}
