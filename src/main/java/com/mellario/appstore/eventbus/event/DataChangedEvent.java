/*
 * Bus event carrying a single int state; the constructor always overwrites the default 0.
 */
package com.mellario.appstore.eventbus.event;

public class DataChangedEvent {
    public int state = 0;
    public DataChangedEvent(int state){
        this.state = state;
    }
}
