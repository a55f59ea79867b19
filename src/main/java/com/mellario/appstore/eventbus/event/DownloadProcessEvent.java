/*
 * Wraps a single Android Message, stored unchanged in the public msg field.
 */
package com.mellario.appstore.eventbus.event;

import android.os.Message;

/**
 * 下载进度事件
 */
public final class DownloadProcessEvent {
    
    public Message msg;
    
    public DownloadProcessEvent(Message msg){
        this.msg = msg;
    }
    
}
