/*
 * Wraps an Android Message; ICON_LOADED and GALLERY_LOADED are two distinct codes declared
 * alongside it.
 */
package com.mellario.appstore.eventbus.event;

import android.os.Message;

public final class ImgLoadedEvent {

    public static final int ICON_LOADED = 0xca;

    public static final int GALLERY_LOADED = 0xcc;
    
    public Message msg;

    public ImgLoadedEvent(Message msg) {
        this.msg = msg;
    }
}
