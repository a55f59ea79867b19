package com.mellario.appstore.timebomb;

import java.io.Serializable;

/**
 * @comment 定时器实体
 */
public final class TimeBombEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键，标示 */
    protected Integer id = null;

    /** 要执行的任务 */
    protected RunnableTask runnable = null;

    /** 延迟时间，单位毫秒 */
    protected long delay = 0;

    /** 是否循环执行 */
    protected boolean isLoop = false;

    /** 循环时执行的频率，单位毫秒 */
    protected long period = 0;

    /**
     * 构造方法，以要执行的任务和延迟时间构造一个对象，定时器只执行一次
     * 
     * @param runnable 要执行的任务
     * @param delay 延迟时间
     */
    public TimeBombEntry(RunnableTask runnable, long delay) {
        this.runnable = runnable;
        this.delay = delay;
        // When isLoop is false, TimeBombService uses schedule() and period is never read.
        this.isLoop = false;
    }

    /**
     * 构造方法，以要执行的任务和延迟时间及循环频率构造一个对象，定时器将循环定时执行
     * 
     * @param runnable 要执行的任务
     * @param delay 延迟时间
     * @param period 循环频率
     */
    public TimeBombEntry(RunnableTask runnable, long delay, long period) {
        this.runnable = runnable;
        this.delay = delay;
        this.period = period;
        // When isLoop is true, TimeBombService uses scheduleAtFixedRate() with this period. The
        // period must be greater than zero, or Timer throws.
        this.isLoop = true;
    }

    /**
     * 构造方法，以要执行的任务构造一个对象，定时器将马上执行，并只执行一次
     * 
     * @param runnable 要执行的任务
     */
    public TimeBombEntry(RunnableTask runnable) {
        // A delay of 0 runs the task as soon as the Timer thread reaches it.
        this(runnable, 0);
    }
}
