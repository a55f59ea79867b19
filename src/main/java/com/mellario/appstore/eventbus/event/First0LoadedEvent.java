/*
 * Carries no data: posting an instance is itself the whole signal.
 */
package com.mellario.appstore.eventbus.event;

public class First0LoadedEvent {
    
    public First0LoadedEvent(){
    }
}
