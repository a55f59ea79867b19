/*
 * Holds a session id byte array; only its emptiness is exposed to subscribers.
 */
package com.mellario.appstore.eventbus.event;

/**
 * session修改事件
 */
public class SessionEvent {

    private final byte[] sessionId;
    
    public SessionEvent(byte[] sessionId) {
        super();
        this.sessionId = sessionId;
    }
    
    /**
     * Null and zero-length ids both count as empty.
     */
    public boolean isEmpty(){
        return sessionId == null || sessionId.length == 0;
    }

}
