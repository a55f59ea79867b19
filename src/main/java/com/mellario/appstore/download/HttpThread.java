package com.mellario.appstore.download;

/**
 * 下载线程类，加入线程异常处理，未捕获的异常被忽略。
 * 
 * @see Thread		
 */
class HttpThread extends Thread implements Thread.UncaughtExceptionHandler {

	/**
	 * 构造方法。
	 * 
	 * @param name 名称。
	 * @param runnable 线程执行体。
	 */
	public HttpThread(String name, Runnable runnable) {
		super(runnable);
		this.setName(name);
		// Threads made here run one step below normal priority; the group constructor keeps the
		// inherited priority.
		this.setPriority(Thread.NORM_PRIORITY - 1);
		this.setUncaughtExceptionHandler(this);
	}
	
	/**
	 * 构造方法。
	 * 
	 * @param group 线程分组。
	 * @param runnable 线程执行体。
	 * @param name 线程名称。
	 */
	public HttpThread(ThreadGroup group, Runnable runnable, String name) {
		super(group, runnable, name, 0);
		this.setUncaughtExceptionHandler(this);
	}
	
	public final void stopThread() {
		interrupt();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
	}
	
	@Override
	protected void finalize() throws Throwable {
		uncaughtException(this, null);
		super.finalize();
	}
}
