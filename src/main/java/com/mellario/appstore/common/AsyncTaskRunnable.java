/*
 * Wraps a listener's background work so that any thread can run it, with the result handed back on
 * the main looper. The listener is read again after the work and once more inside the posted
 * runnable. This means setDataListener can swap or clear it at any time, and only the listener
 * current at delivery receives onMessage. reset() returns the state to idle so the same object can
 * run again.
 */
package com.mellario.appstore.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 后台任务: run() 在调用线程中执行 doInBackground, 结果存入 result, 再在主线程把消息交给监听者.
 * 状态: 0 空闲, 1 执行中, 2 完成, 3 出错
 */
public class AsyncTaskRunnable implements Runnable {

	public interface AsyncTaskListener {
		/** 后台执行, 返回值存入 result */
		Object doInBackground();

		/** 交给 onMessage 的消息, null 时用空消息 */
		Message createMessage();

		/** 主线程中收到结果 */
		void onMessage(Message msg);

		/** 监听者被解除 */
		void onDetach();
	}

	/**
	 * Bound explicitly to the main looper, so run() may execute on any thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private volatile AsyncTaskListener listener;
	private volatile int state = 0;
	public volatile Object result = null;

	public AsyncTaskRunnable() {
	}

	public AsyncTaskRunnable(AsyncTaskListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		state = 1;
		// Read into a local so the listener cannot change between the null check and the call.
		AsyncTaskListener l = listener;
		try {
			// With no listener, result becomes null and the state still reaches 2.
			result = l == null ? null : l.doInBackground();
			state = 2;
		} catch (Exception e) {
			VLog.error("AsyncTaskRunnable", "后台任务出错", e);
			state = 3;
		}
		l = listener;
		if (l != null) {
			Message m = l.createMessage();
			// The message is built on the working thread; a listener detached before delivery gets
			// nothing.
			final Message msg = m == null ? Message.obtain() : m;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					AsyncTaskListener current = listener;
					if (current != null) {
						current.onMessage(msg);
					}
				}
			});
		}
	}

	public void setDataListener(AsyncTaskListener listener) {
		AsyncTaskListener old = this.listener;
		this.listener = listener;
		// Setting the same listener again does not call onDetach.
		if (old != null && old != listener) {
			old.onDetach();
		}
	}

	public boolean isAsyncTaskListenerNULL() {
		return listener == null;
	}

	public int getState() {
		return state;
	}

	public boolean isIdle() {
		return state == 0;
	}

	public boolean isFinished() {
		return state == 2;
	}

	public boolean isError() {
		return state == 3;
	}

	public void reset() {
		state = 0;
		result = null;
	}
}
