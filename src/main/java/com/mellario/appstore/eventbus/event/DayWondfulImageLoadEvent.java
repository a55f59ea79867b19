package com.mellario.appstore.eventbus.event;

import android.os.Message;

public class DayWondfulImageLoadEvent {
    public static final int WONDERFUL_IMAGE_LOADED = 1;
    public static final int WONDERFUL_IMAGE_ERROR = 2;
    
    public Message msg = null;
    
    /**
     * The message is kept as given; WONDERFUL_IMAGE_LOADED and WONDERFUL_IMAGE_ERROR are the outcome
     * codes declared here.
     */
    public DayWondfulImageLoadEvent(Message msg){
        this.msg = msg;
    }

}
