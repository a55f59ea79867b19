/*
 * Implements QueueConsumer's run as a take loop over the inherited queue.
 */
package com.mellario.appstore.relqueue;

import android.content.Context;

/**
 * 阻塞队列消费者: 消费线程逐个取出队列中的消息交给processMessage; 线程被中断(destroy)时调用clean处理剩余的消息
 */
public abstract class BlockingConsumer extends QueueConsumer {

	public BlockingConsumer(Context context, String queueName) {
		super(context, queueName);
	}

	@Override
	public void run() {
		try {
			// Interrupting the thread, usually while take blocks, ends the loop and clean then
			// runs once; processMessage must not throw, or run exits before clean.
			while (!Thread.currentThread().isInterrupted()) {
				processMessage(queue.take());
			}
		} catch (InterruptedException e) {
		}
		clean();
	}

	/**
	 * 处理队列中的一条消息
	 */
	protected abstract void processMessage(Object message);

	/**
	 * 处理已取出但尚未处理的消息
	 */
	public abstract void clean();
}
