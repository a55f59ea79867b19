/*
 * Bus event with the same payload, triggering request code and header result code as a data-loaded
 * event, tagged with a page index instead of a source app id; RES_NET_ERROR and RES_VALUE_NULL are
 * the negative result codes.
 */
package com.mellario.appstore.eventbus.event;

public class DayWondfulPageLoadEvent {
    
    public static final int RES_NET_ERROR = -1;
    public static final int RES_VALUE_NULL = -2;
    public Object data;  //数据
    public int requestCode; //触发的请求码
    public int resultCode; //header里的返回码
    public int pageIndex = 0;
    public DayWondfulPageLoadEvent(int pageIndex,Object data, int requestCode, int resultCode){
        this.data = data;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.pageIndex = pageIndex;
    }

}
