/*
 * Bus event that carries one Android Message exactly as passed to its constructor.
 */
package com.mellario.appstore.eventbus.event;

import android.os.Message;

public class AppRunEvent {
    public Message msg = null;
    
    public AppRunEvent(Message msg){
        this.msg = msg;
    }

}
