/*
 * Binds to the shared named queue and consumes it on a single-thread executor. Messages left in
 * the queue can also be persisted to a file named after the queue. start() first restores any
 * persisted messages into the queue, then launches the consumer thread. destroy() stops the
 * thread, then drains the remaining queue to the file. Persistence is active only when a path is
 * given and its directory exists or can be created.
 */
package com.mellario.appstore.relqueue;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

/**
 * 队列消费抽象类 该类提供三个功能 1.持久化当前队列中未处理的消息和加载持久化文件然后刷新数据到队列中 2.批量处理队列中的消息 3.每一个队列中都含有唯一的名称
 *
 */
abstract class QueueConsumer implements Runnable {
	/**
	 * 队列监控线程
	 */
	protected ExecutorService executor;

	protected static final String TAG = "QueueConsumer";

	/**
	 * 持久化使用的锁
	 */
	protected Object persistenceLock = new Object();

	/**
	 * 当前队列出现异常时,持久化机制是否启动
	 */
	protected boolean persistence = false;

	/**
	 * 队列的实例
	 */
	protected BlockingQueue queue = null;

	/**
	 * 当前队列在异常时将数据写入的路径地址
	 */
	private String persistencePath = null;

	/**
	 * 上下文对象
	 */
	protected Context context = null;

	/**
	 * 队列名称
	 */
	protected String queueName;

	public QueueConsumer(Context context, String queueName) {
		this.context = context;
		// A blank name is rejected, since the name keys both the shared queue and the persistence
		// file.
		if (StringUtils.isBlank(queueName)) {
			throw new IllegalArgumentException("队列名称不能为空!");
		}
		this.queueName = queueName;
		this.queue = QueuesHolder.getQueue(queueName);
		initPersistencePath();
	}

	private void initPersistencePath() {
		String path = getExceptionPersistencePath();
		// A null path leaves persistence off. It turns on only if the directory already exists or
		// mkdirs succeeds.
		if (path != null) {
			File f = new File(path);
			boolean exists = false;
			try {
				if (f.exists() == false) {
					exists = f.mkdirs();
					Log.i(TAG, "持久化目录创建状态:" + exists);
				} else {
					exists = true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			this.persistence = exists;
			this.persistencePath = f.getAbsolutePath();
			Log.d(TAG, "异常时是否需要持久化:" + this.persistence);
			Log.d(TAG, "persistencePath = " + persistencePath);
		}
	}

	/**
	 * 将当前未处理的消息写入到文件中
	 */
	private void persistenceToLocal() {
		ArrayList<Object> list = new ArrayList<Object>();
		// drainTo moves every currently queued item into the list without blocking.
		queue.drainTo(list);
		persistenceWrite(list);
	}

	public void persistenceWrite(List<Object> list) {
		if (this.persistence) {
			if (!list.isEmpty()) {
				// Writers are serialized on this instance, so concurrent appends to the same file
				// do not interleave.
				synchronized (this) {
					ObjectOutputStream oos = null;
					File file = null;
					try {
						file = new File(this.persistencePath, this.queueName);
						if (file.exists() == false) {
							file.createNewFile();
						}
						// Must be set before the stream is created, because the constructor calls
						// writeStreamHeader, which reads it.
						LogObjectOutputStream.myFile = file;
						// Opened in append mode, so new batches follow earlier ones in the same
						// file.
						oos = new LogObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file,
								true)));
						//如果文件初次创建，则写入所有对象信息，否则采用跟加文件头形式加入数据
						for (Object object : list) {
							oos.writeObject(object);
						}
						Log.d(TAG, "队列" + this.queueName + "已持久化" + list.size() + "个消息到"
								+ file.getAbsolutePath());
					} catch (Exception ex) {
						Log.e(TAG, "队列" + this.queueName + "持久化至本地时发生错误!", ex);
						// On a write error the whole file is deleted, including messages persisted
						// earlier.
						if (file != null) {
							if (file.exists() == true) {
								try {
									file.delete();
								} catch (Exception exx) {

								}
							}
						}
					} finally {
						if (oos != null) {
							try {
								oos.close();
							} catch (Exception ex) {

							}
						}
					}
				}
			} else {
				Log.d(TAG, "队列" + this.queueName + "为空,不需要持久化至本地!");
			}
		}
	}

	public void restore() {
		File file = new File(this.persistencePath, this.queueName);
		if (file.exists()) {
			if (file.isFile()) {
				ObjectInputStream ois = null;
				int count = 0;
				try {
					ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
					// 读到文件末尾时结束
					try {
						// Objects are read until EOFException marks the end of the file; each one
						// is offered back into the queue.
						while (true) {
							Object obj = ois.readObject();
							this.queue.offer(obj);
							count++;
						}
					} catch (EOFException eof) {
						Log.i(TAG, "队列" + this.queueName + "已从" + file.getAbsolutePath() + "中恢复"
								+ count + "个消息!");
					}
				} catch (Exception ex) {
					try {
						if (file.exists()) {
							try {
								file.delete();
							} catch (Exception exx) {

							}
						}
					} finally {
						if (ois != null) {
							try {
								ois.close();
							} catch (Exception exx) {

							}
						}

						file.delete();
					}

				} finally {
					if (ois != null) {
						try {
							ois.close();
						} catch (Exception exx) {

						}
					}
					// The file is deleted on every path, so persisted messages are restored at
					// most once.
					file.delete();
				}
			}
		}
	}

	public void start() {
		if (this.persistence) {
			synchronized (this.persistenceLock) {
				// Restore runs before the executor starts, so restored messages are already queued
				// when consumption begins.
				restore();
			}
		}
		executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public final Thread newThread(Runnable r) {
				return new Thread(r, "Queue Consumer-" + consumer.queueName);
			}
			QueueConsumer consumer;

			// init passes the owner into the anonymous factory, so each thread is named after the
			// queue.
			ThreadFactory init(QueueConsumer owner) {
				consumer = owner;
				return this;
			}
		}.init(this));

		executor.execute(this);
		Log.i(TAG, "启动队列[" + queueName + "]");
	}

	public void destroy() {
		try {
			// shutdownNow interrupts the consumer, which gets up to 2 s to stop. The queue is
			// persisted only after that, so the consumer no longer takes items while it is
			// drained.
			executor.shutdownNow();
			executor.awaitTermination(2000, TimeUnit.MILLISECONDS);
			Log.w(TAG, "销毁队列[" + queueName + "]!");
		} catch (InterruptedException e) {
			Log.e(TAG, "awaitTermination被中断", e);
		}

		if (this.persistence) {
			synchronized (this.persistenceLock) {
				persistenceToLocal();
			}
		}

	}

	/**
	 * 获取队列异常时的持久化路径
	 * 
	 * @return 异常时的持久化路径
	 */
	protected abstract String getExceptionPersistencePath();
}
