package com.mellario.appstore.incommon.event;

import android.os.Message;

/**
 *  网络 加载图片完成通知.
 */
public final class ImgLoadedEvent
{
    /** 图标加载完成. */
    public static final int ICON_LOADED = 0xCA;
    /** 相册中的图片加载完毕. */
    public static final int GALLERY_LOADED = 0xCC;

    /** 消息. */
    public Message msg;

    /**
     * @param msg msg
     */
    public ImgLoadedEvent(Message msg)
    {
        // Subscribers tell the ICON_LOADED and GALLERY_LOADED cases apart by the Message contents.
        this.msg = msg;
    }

}
