/*
 * Pairs a Runnable with a pool type from TP_MAJOR (1) to TP_BIG_ICON (5). The one-argument
 * constructor defaults the type to TP_MAJOR.
 */
package com.mellario.appstore.incommon.event;

/**
 * 线程Service.
 * 
 */
public final class ThreadServiceEvent
{
    /** TP_MAJOR. */
    public static final int TP_MAJOR = 1;
    /** TP_MINOR. */
    public static final int TP_MINOR = 2;
    /** TP_BACKGROUND. */
    public static final int TP_BACKGROUND = 3;
    /** TP_ICON. */
    public static final int TP_ICON = 4;
    /** TP_BIG_ICON. */
    public static final int TP_BIG_ICON = 5;

    /** runnable. */
    public Runnable task = null;

    /** tp. */
    public int tp = TP_MAJOR;

    public ThreadServiceEvent(int tp, Runnable task)
    {
        // A null task is rejected, and so is any type outside 1..5; for example, tp 0 or 6 throws
        // IllegalArgumentException.
        if (task == null || (tp <= 0 || tp > TP_BIG_ICON))
        {
            throw new IllegalArgumentException("非法的参数!");
        }
        this.tp = tp;
        this.task = task;

    }

    public ThreadServiceEvent(Runnable task)
    {
        this(TP_MAJOR, task);
    }
}
