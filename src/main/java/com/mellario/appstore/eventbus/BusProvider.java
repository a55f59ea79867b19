/*
 * Hands out greenrobot's default EventBus singleton, so every poster and subscriber shares one
 * bus.
 */
package com.mellario.appstore.eventbus;

import de.greenrobot.event.EventBus;

public final class BusProvider {
    
    private BusProvider(){
    }
    
    public static EventBus get(){
        return EventBus.getDefault();
    }

}
