/*
 * Wraps an Android Message and declares two status codes: 1 for a loaded wallpaper preview and 2
 * for a preview error.
 */
package com.mellario.appstore.incommon.event;

import android.os.Message;

/** 网络 加载图片完成通知. */
public class WallpaperLoadedEvent
{
    /** 壁纸预览加载可用 */
    public static final int WALLPAPER_PREVIEW_LOADED = 1;
    /** 壁纸预览加载错误 */
    public static final int WALLPAPER_PREVIEW_ERROR = 2;

    /** 消息. */
    public Message msg = null;

    /**
     * @param msg
     */
    public WallpaperLoadedEvent(Message msg)
    {
        this.msg = msg;
    }

}
