/*
 * Thread that runs an Android Looper. Its run method prepares the Looper, publishes it under the
 * thread's monitor and loops until it quits, while getLooper blocks callers until that Looper
 * exists or the thread has died.
 */
package com.mellario.appstore.common.net.http;

import android.os.Looper;

public class TextThread extends HttpThread {

	private Looper looper;
	private int threadId = -1;
	private int priority;

	public TextThread(String tName) {
		super(tName, Thread.NORM_PRIORITY - 1);
	}

	@Override
	public void run() {
		this.threadId = android.os.Process.myTid();
		Looper.prepare();
		synchronized (this) {
			looper = Looper.myLooper();
			notifyAll();
		}
		android.os.Process.setThreadPriority(priority);
		Looper.loop();
		threadId = -1;
	}

	/**
	 * 获取此线程的Looper,线程存活且尚未设置时一直等待
	 */
	public Looper getLooper() {
		if (!isAlive())
			return null;

		synchronized (this) {
			// Interrupts are swallowed, so waiting only ends once looper is set or the thread
			// stops.
			while (isAlive() && looper == null) {
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
		}
		return looper;
	}

	/**
	 * @return the tid of this thread, or -1 if the thread is not running
	 */
	public int getThreadId() {
		return threadId;
	}
}
