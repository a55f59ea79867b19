package com.mellario.appstore.eventbus.event;

public class ScreenStateEvent {
    public static final int OFF = 0;
    public static final int ON = 1;
    public int state = ON;
    /**
     * Any int is accepted; only OFF and ON are declared.
     */
    public ScreenStateEvent(int state){
        this.state = state;
    }
}
