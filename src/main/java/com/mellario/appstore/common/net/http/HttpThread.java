/*
 * Thread that carries its own HttpClient and last request, so HttpService's GET and POST execute
 * methods can reuse one client per thread across calls. Calling releaseClient, an uncaught
 * exception or finalization drops the client, and the next call builds a new one.
 */
package com.mellario.appstore.common.net.http;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;

public class HttpThread extends Thread implements Thread.UncaughtExceptionHandler {

	public HttpClient client;
	public HttpRequestBase request;

	public HttpThread(String tName, final int priority) {
		this(tName, priority, null);
	}

	public HttpThread(String tName, final int priority, Runnable runnable) {
		super(runnable);
		setName(tName);
		setPriority(priority);
		setUncaughtExceptionHandler(this);
	}

	public HttpThread(ThreadGroup group, Runnable target, String name) {
		// A stack size of 0 means no particular size is requested.
		super(group, target, name, 0);
		setUncaughtExceptionHandler(this);
	}

	/**
	 * 释放client对象与中断线程
	 */
	public final void releaseClient() {
		client = null;
		interrupt();
	}

	public HttpRequestBase getDefaultPost() {
		return request;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		client = null;
	}

	@Override
	protected void finalize() throws Throwable {
		uncaughtException(this, null);
		super.finalize();
	}
}
