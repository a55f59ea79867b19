/*
 * Thread factory that names each thread pool-<factory>-thread-<n> and puts it in the security
 * manager's group, or the creating thread's group. It keeps each thread non-daemon and applies the
 * given priority.
 */
package com.mellario.appstore.download;

import com.mellario.appstore.common.net.http.HttpThread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通过提供线程名字设置、线程优先级包装线程类。
 * 
 * @see ThreadFactory
 */
class SkyThreadFactory implements ThreadFactory {

	/** 默认工厂序列计数器. */
    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    
    /** 线程所在组. */
    private final ThreadGroup group;
    
    /** The thread number. */
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    
    /** The name prefix. */
    private final String namePrefix;

    /**  The priority. */
    private int priority;
    
    /**
     * 构造方法。
     * 
     * @param priority 优先级。
     */
    public SkyThreadFactory(int priority) {
        SecurityManager s = System.getSecurityManager();
        group = (s != null)? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        // poolNumber is static, so each new factory takes the next number, while threadNumber
        // counts per factory: the second factory's first thread is pool-2-thread-1.
        namePrefix = "pool-" + poolNumber.getAndIncrement() + "-thread-";
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
    	HttpThread t = new HttpThread(group, r, namePrefix + threadNumber.getAndIncrement());
    	if (t.isDaemon()) {
    		t.setDaemon(false);
    	}
    	// A priority outside 1..10 is replaced by NORM_PRIORITY, and the field keeps the corrected
    	// value for later threads.
    	if (priority > Thread.MAX_PRIORITY || priority <= 0) {
    		priority = Thread.NORM_PRIORITY;
    	}
    	t.setPriority(priority);
    	return t;
    }
    
    
}
