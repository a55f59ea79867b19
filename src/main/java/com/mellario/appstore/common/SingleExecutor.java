package com.mellario.appstore.common;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 单线程的Executor
 */
public class SingleExecutor {

    
    private ScheduledExecutorService executor;
    
    private ScheduledExecutorService getExecutor(){
        // Created lazily so a new executor is made again after shutdown set it to null.
        if(executor == null){
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        return executor;
    }
    
    /**
     * 延迟20个时间单位后执行
     */
    public final void schedule(Runnable r, TimeUnit timeUnit){
        // The delay is fixed at 20, and timeUnit decides what it means, for example 20 seconds.
        getExecutor().schedule(r, 20, timeUnit);
    }
    
    /**
     * 停止掉
     */
    public final void shutdown(){
        try {
            if (executor != null) {
                // shutdownNow drops waiting tasks and interrupts the running one; clearing the
                // field lets the next schedule start anew.
                executor.shutdownNow();
                executor = null;
            }
        } catch (Exception e) {

        }
    }
}
