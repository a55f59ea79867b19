package com.mellario.appstore.incommon.event;

import android.content.Context;

/** SDCard状态 改变 通知 事件. */
public class SDCardEvent
{

    /** SDCard是否可以使用. */
    public boolean enabled;

    /** Context for application. */
    public Context context;

    /**
     * @param context Context for application.
     * @param enabled SDCard是否可以使用
     */
    public SDCardEvent(Context context, boolean enabled)
    {
        // Subscribers receive this Context directly, so it must stay valid while the event is in
        // use.
        this.context = context;
        this.enabled = enabled;

    }
}
