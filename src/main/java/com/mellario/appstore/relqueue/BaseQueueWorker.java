/*
 * Collects messages taken from a named queue into an in-memory buffer and hands them to the
 * subclass in batches. A batch is flushed when the buffer reaches getBatchSize(), or when a
 * periodic timer fires with items pending. clean() flushes whatever remains. Each flush copies and
 * clears the buffer under its lock, then calls handler(list); a failure passes the same batch to
 * handlerError.
 */
package com.mellario.appstore.relqueue;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 关联队列抽象类
 *
 */
public abstract class BaseQueueWorker extends BlockingConsumer {
	/**
	 * Set to ING only while handler(list) runs, so the timer and the batch-size path skip a new
	 * flush during one in progress.
	 */
	int handlerStatus = HANDLER_STATE_INIT;
	/**
	 * 最小的处理队列的时间间隔
	 */
	private static final int minIntervalTime = 60 * 1000;
	/**
	 * 当前任务重处理队列读取缓存的方式
	 */
	private static final byte HANDLER_STATE_INIT = 0;
	private static final byte HANDLER_STATE_ING = 1;// 自处理激活过且未结束

	protected final List<Object> eventsBuffer = new ArrayList<Object>();

	public BaseQueueWorker(Context context, String queueName) {
		super(context, queueName);
		handlerStatus = HANDLER_STATE_INIT;
		// A timer is started only for a positive interval; zero or less means flushes happen by
		// batch size or clean() alone.
		if (getIntervalTime() > 0) {// 启动定时器
			startTimer();
		}
	}

	// 启动定时器
	protected void startTimer() {
		int initTime = 0;
		// The period is clamped to at least 60 s. For example, 10000 ms becomes 60000, while
		// 120000 stays 120000.
		if (getIntervalTime() < minIntervalTime) {
			initTime = minIntervalTime;
		} else {
			initTime = getIntervalTime();
		}

		// The timer runs on its own thread, so flushes can come from it or from the consumer
		// thread. Both copy the buffer under the same lock.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public final void run() {
				if (eventsBuffer.size() > 0
						&& handlerStatus != HANDLER_STATE_ING) {
					Log.d("QueueConsumer", "处理队列的时间间隔到,处理..");
					handler();
				}
			}

		}, initTime, initTime);
	}

	@Override
	public void clean() {
		// Flushes a partial batch, even one below the batch size.
		if(!eventsBuffer.isEmpty())
		handler();
	}

	public void append(Object obj) {
		if (obj != null) {
			if (this.queue == null) {
				this.queue = QueuesHolder.getQueue(queueName);
			}
			if (obj != null)
				Log.d("QueueConsumer", "插入一条日志:" + obj.toString());
			// offer does not block; when the bounded queue is at capacity, the object is not
			// added.
			queue.offer(obj);
		}
	}

	@Override
	protected void processMessage(Object message) {
		// This add takes the eventsBuffer lock, the same lock handler() copies and clears under.
		synchronized (eventsBuffer) {
			eventsBuffer.add(message);
		}
		// With a batch size of 20, the 20th buffered message triggers the flush.
		if (eventsBuffer.size() >= getBatchSize()) {
			if (handlerStatus != HANDLER_STATE_ING) {
				handler();
			}
		}
	}

	final void handler() {
		Log.i("QueueConsumer", "队列[" + queueName + "]handler,eventsBuffer size:"
				+ eventsBuffer.size());
		// The batch is copied and the buffer cleared under the lock, and processing happens
		// outside it, so new messages can be buffered while handler(list) runs.
		final List<Object> list = new ArrayList<Object>();
		synchronized (eventsBuffer) {
			for (int i = 0; i < eventsBuffer.size(); i++) {
				list.add(eventsBuffer.get(i));
			}
			eventsBuffer.clear();
		}
		try {
			handlerStatus = HANDLER_STATE_ING;
			handler(list);
		} catch (Exception e) {
			Log.e("QueueConsumer", "批处理队列[" + queueName + "]时出现错误!");
			handlerError(e, list);
		}
		// Reset on both the success and the error path, so later flushes are not blocked.
		handlerStatus = HANDLER_STATE_INIT;
	}

	/**
	 * 返回等待处理的事件数量
	 */
	public abstract int getBatchSize();

	/**
	 * 返回等待的处理的间隔时间
	 */
	public abstract int getIntervalTime();

	/**
	 * 返回处理方法
	 */
	public abstract void handler(List<Object> list);

	/**
	 * 处理失败时调用
	 * 
	 * @param ex
	 *            失败异常
	 * @param list
	 * 
	 */
	public abstract void handlerError(Throwable ex, List<Object> list);

}
