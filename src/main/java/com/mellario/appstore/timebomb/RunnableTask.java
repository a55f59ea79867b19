/*
 * Base class for tasks run on a java.util.Timer. run records the start time, calls the subclass's
 * execute, tallies successes and failures in static counters, and then hands the result to an
 * optional listener.
 */
package com.mellario.appstore.timebomb;

import android.util.Log;

import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @comment 运行者任务,抽象出execute方法，子类必须实现
 */
public abstract class RunnableTask extends TimerTask {

    private static final String TAG                = "TimerTask";
    
    /**
     * These counters and lastRunTime are static, so every subclass instance adds to the same
     * totals.
     */
    public static AtomicInteger executeCount       = new AtomicInteger(0);
    public static AtomicInteger executeFailCount   = new AtomicInteger(0);
    public static long          lastRunTime        = 0;
    private IBombListener listener = null;

    public RunnableTask() {
        super();
    }

    public RunnableTask(IBombListener listener) {
        this.listener = listener;
    }

    /**
     * @comment 执行定时任务，并把结果交给监听者
     */
    @Override
    public final void run() {
        // This is set before execute, so it marks when the last run started rather than when it
        // ended.
        lastRunTime = System.currentTimeMillis();

        Object object = null;
        try {
            Log.d(TAG, "正在执行定时任务.." + this);
            object = execute();
            Log.i(TAG, "执行定时任务成功:" + this + ",[" + executeCount.incrementAndGet() + "]");
           
        } catch (Exception e) {
            // Only Exception is caught here; an Error thrown by execute ends run before the
            // listener is called.
            Log.e(TAG, "执行定时任务失败:" + e.getMessage() + ",[" + executeFailCount.incrementAndGet() + "]");
        }
        // The listener is called even after a failed run, and then receives null.
        if (listener != null) {
            listener.bomb(object);
        }
    }
    
    /**
     * @comment 定时任务的实现
     */
    public abstract Object execute();

}
