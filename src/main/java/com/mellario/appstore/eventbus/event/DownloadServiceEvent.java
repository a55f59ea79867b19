/*
 * Wraps a single Android Message, stored unchanged in the public msg field.
 */
package com.mellario.appstore.eventbus.event;

import android.os.Message;

public final class DownloadServiceEvent {
    
    public Message msg;
    
    public DownloadServiceEvent(Message msg){
        this.msg = msg;
    }
}
