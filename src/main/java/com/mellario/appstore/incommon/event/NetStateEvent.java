/*
 * Carries network flags; is2G is true only when isGprs is set and isFast is not.
 */
package com.mellario.appstore.incommon.event;

/** 网络状态 改变 通知 事件. */
public final class NetStateEvent
{

    public boolean isEnabled = false;
    public boolean isWifi = false;
    public boolean isFast = false;
    public boolean isGprs = false;

    public final boolean is2G()
    {
        return !isFast && isGprs;
    }
}
