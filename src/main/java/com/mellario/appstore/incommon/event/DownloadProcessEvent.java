package com.mellario.appstore.incommon.event;

import android.os.Message;

/**
 * 下载进度消息 事件通知器.
 * 
 */
public final class DownloadProcessEvent
{
    /** 消息. */
    public Message msg;

    /**
     * @param msg msg
     */
    public DownloadProcessEvent(Message msg)
    {
        // Carries the Message as given; what it holds is agreed between poster and subscriber.
        this.msg = msg;
    }
}
