package com.mellario.appstore.eventbus.event;

import android.os.Message;

public class DayWondfulImageLoadEvent {
    public static final int WONDUFL_IMAGE_LOADED = 1;
    public static final int WONDUFL_IMAGE_ERROR = 2;
    
    public Message msg = null;
    
    /**
     * The message is kept as given; WONDUFL_IMAGE_LOADED and WONDUFL_IMAGE_ERROR are the outcome
     * codes declared here.
     */
    public DayWondfulImageLoadEvent(Message msg){
        this.msg = msg;
    }

}
