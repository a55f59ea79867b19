package com.mellario.appstore.incommon.event;

import android.os.Message;

/** 应用列表加载 完成通知. */
public class AppListLoadedEvent
{
    /** 消息. */
    public Message msg = null;

    /**
     * @param msg msg
     */
    public AppListLoadedEvent(Message msg)
    {
        // The Message is stored as given, so subscribers see whatever later changes the sender
        // makes to it.
        this.msg = msg;
    }

}
