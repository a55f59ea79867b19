/*
 * Runs tasks posted on the event bus on a fixed-size executor whose worker threads are
 * HttpThreads. The constructor sizes the pool from SystemUtils, builds the executor and only then
 * registers with the bus. From that point onEvent receives ThreadServiceEvents and queues their
 * tasks. shutdown unregisters first, so no new task arrives, then calls shutdownNow, which drops
 * queued tasks and interrupts running ones.
 */
package com.mellario.appstore.common;

import com.mellario.appstore.acache.utils.SystemUtils;
import com.mellario.appstore.common.net.http.HttpThread;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池: 执行总线上的ThreadServiceEvent. 线程是HttpThread, 网络层在线程上保存HttpClient
 */
public class ThreadPool {
	/**
	 * Numbers worker threads pool_1, pool_2 and so on. It is atomic because the factory runs on
	 * whichever thread calls execute.
	 */
	private final AtomicInteger threadCount = new AtomicInteger();

	private final ThreadPoolExecutor executor;

	public ThreadPool() {
		int size = SystemUtils.getDefaultThreadPoolSize();
		// Core and maximum are both size, so the pool never has more than size threads. The
		// unbounded queue means execute never rejects while the pool runs; extra tasks simply
		// wait.
		executor = new ThreadPoolExecutor(size, size, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
				new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						// Workers run one step below normal priority.
						return new HttpThread("pool_" + threadCount.incrementAndGet(), Thread.NORM_PRIORITY - 1, r);
					}
				});
		BusProvider.get().register(this);
	}

	public void onEvent(ThreadServiceEvent event) {
		// Events with a null task are ignored.
		if (event.task != null) {
			executor.execute(event.task);
		}
	}

	public final void shutdown() {
		BusProvider.get().unregister(this);
		executor.shutdownNow();
	}
}
