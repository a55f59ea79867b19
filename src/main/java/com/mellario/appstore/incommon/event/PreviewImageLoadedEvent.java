package com.mellario.appstore.incommon.event;

import android.os.Message;

/**
 * 网络 加载图片完成通知.
 */
public class PreviewImageLoadedEvent
{
    /** 消息. */
    public Message msg = null;

    /**
     * @param msg msg
     */
    public PreviewImageLoadedEvent(Message msg)
    {
        // Carries the Message as given to subscribers.
        this.msg = msg;
    }

}
