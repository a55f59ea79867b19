/*
 * Mutable record of an object, a return value, a type, a response code and a reserved slot; the
 * no-arg constructor leaves all at defaults.
 */
package com.mellario.appstore.eventbus.event;

public final class SpeedStatisticsEvent {
    
    public static final int TYPE_NORMAL = 1;
    
    public Object obj;
    
    public int ret;
    
    public int type;
    
    public int respCode;
    
    public Object reserve;//预留
    
    public SpeedStatisticsEvent(){
    }
    
    /**
     * type and respCode stay 0 here, so TYPE_NORMAL must be set separately.
     */
    public SpeedStatisticsEvent(Object obj,int ret){
        this.obj = obj;
        this.ret = ret;
    }


}
