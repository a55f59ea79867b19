/*
 * Carries a Runnable with a work type for a thread service to run; the declared type codes run
 * from 1 to 5.
 */
package com.mellario.appstore.eventbus.event;

/**
 * 执行线程服务事件
 */
public final class ThreadServiceEvent {
    
    public static final int TP_BACKGROUND = 3;

    public static final int TP_ICON = 4;

    public static final int TP_BIG_ICON = 5;

    /**
     * 重要工作, Major
     */
    public static final int TP_MAJOR = 1;

    /**
     * 次要工作, Minor
     */
    public static final int TP_MINOR = 2;
    
    public Runnable task = null;// 行为

    public int tp = TP_MAJOR;// 行为类型

    /**
     * No checks here: task may be null and tp stays TP_MAJOR.
     */
    public ThreadServiceEvent(final Runnable task) {
        this.task = task;
    }

    @Deprecated
    public ThreadServiceEvent(final int type, final Runnable task) {
        // Accepts only types 1 to TP_BIG_ICON (5) with a non-null task; for example type 0 or 6
        // throws IllegalArgumentException before any field is set.
        if (task == null || type <= 0 || type > TP_BIG_ICON) {
            throw new IllegalArgumentException("非法的参数!");
        }

        this.tp = type;
        this.task = task;
    }
}
