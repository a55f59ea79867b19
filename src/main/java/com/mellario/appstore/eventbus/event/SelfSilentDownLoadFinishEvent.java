package com.mellario.appstore.eventbus.event;

import android.os.Message;

public class SelfSilentDownLoadFinishEvent {

    public Message msg;

    /**
     * The message is kept unchanged; null is allowed.
     */
    public SelfSilentDownLoadFinishEvent(Message msg) {
        this.msg = msg;
    }

}
