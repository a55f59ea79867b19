package com.mellario.appstore.eventbus.event;

import android.os.Message;

/**
 * Wraps an Android Message as given, with WALLPAPER_PREVIEW_LOADED (1) and WALLPAPER_PREVIEW_ERROR
 * (2) as its two declared outcome codes.
 */
public class WallpaperLoadedEvent {
    public static final int WALLPAPER_PREVIEW_LOADED = 1;
    public static final int WALLPAPER_PREVIEW_ERROR = 2;
    
    public Message msg = null;
    
    public WallpaperLoadedEvent(Message msg){
        this.msg = msg;
    }

}
