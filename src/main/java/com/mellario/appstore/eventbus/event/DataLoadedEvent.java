/*
 * Bus event pairing a loaded payload with the request code that triggered it and the header result
 * code, plus the id of the source app; RES_NET_ERROR and RES_VALUE_NULL are the two negative
 * result codes.
 */
package com.mellario.appstore.eventbus.event;

public class DataLoadedEvent {
    
    public static final int RES_NET_ERROR = -1;
    public static final int RES_VALUE_NULL = -2;
    public Object data;  //数据
    public int requestCode; //触发的请求码
    public int resultCode; //header里的返回码
    public int srcAppid = 0;
    public DataLoadedEvent(Object data, int requestCode, int resultCode){
        // Delegates with srcAppid 0, so events built here match the field default.
        this(0,data,requestCode,resultCode);
    }
    public DataLoadedEvent(int srcAppid,Object data, int requestCode, int resultCode){
        this.data = data;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.srcAppid = srcAppid;
    }

}
