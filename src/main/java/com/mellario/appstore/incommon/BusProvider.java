/*
 * Returns EventBus's default instance, so every caller of get() posts to and subscribes on one
 * shared bus.
 */
package com.mellario.appstore.incommon;

import de.greenrobot.event.EventBus;

/**
 * 事件总线
 * 
 * <p>
 * <b>本类线程安全.</b>
 * </p>
 * 
 */
public final class BusProvider
{
    /**
     * 不要求构造
     */
    private BusProvider()
    {
    }

    public static EventBus get()
    {
        return EventBus.getDefault();
    }
}
