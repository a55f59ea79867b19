/*
 * Process-wide registry of bounded blocking queues keyed by name. A LinkedBlockingQueue of
 * capacity 1000 is created on the first request for a name and returned on later requests.
 */
package com.mellario.appstore.relqueue;

import com.google.common.collect.MapMaker;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 存放当前使用过的队列
 * 1，每一个队列都必须含有一个唯一的队列名称
 * 2，可获取到当前的阻塞队列
 * 3，每一个队列的长度为1000
 *
 */
class QueuesHolder {
	/**
	 * The concurrency level of 32 is a hint for concurrent updates to the map.
	 */
	private static ConcurrentMap<String, BlockingQueue> queueMap = new MapMaker()
			.concurrencyLevel(32).makeMap();

	private static int queueSize = 1000;

	@SuppressWarnings("unchecked")
	public static <T> BlockingQueue<T> getQueue(String queueName) {
		BlockingQueue<T> queue = queueMap.get(queueName);
		if (queue == null) {
			queue = new LinkedBlockingQueue<T>(queueSize);
			queueMap.put(queueName, queue);
		}

		return queue;
	}

	/**
	 * Creates the queue if absent, so an unknown name reports length 0.
	 */
	public static int getQueueLength(String queueName) {
		return getQueue(queueName).size();
	}

}
