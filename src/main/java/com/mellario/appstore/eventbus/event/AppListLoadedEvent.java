/*
 * Bus event that carries one Android Message exactly as passed to its constructor.
 */
package com.mellario.appstore.eventbus.event;

import android.os.Message;

public class AppListLoadedEvent {
    public Message msg = null;
    
    public AppListLoadedEvent(Message msg){
        this.msg = msg;
    }

}
