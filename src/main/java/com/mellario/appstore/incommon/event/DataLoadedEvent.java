package com.mellario.appstore.incommon.event;

/** 数据加载完成通知. */
public class DataLoadedEvent
{

    /** 数据对象. */
    public Object data = null;
    /** 通讯请求标识. */
    public int requestCode = 0;
    /** 通讯结果. */
    public int resultCode = 0;
    /** 来源应用id. */
    public int srcAppid = 0;

    /** 网络出错. */
    public static final int RES_NET_ERROR = -1;
    /** 结果为null. */
    public static final int RES_VALUE_NULL = -2;

    /**
     * @param data data
     * @param requestCode 通讯请求标识
     * @param resultCode 通讯结果
     * @param srcAppid srcAppid
     */
    public DataLoadedEvent(int srcAppid, Object data, int requestCode, int resultCode)
    {
        // resultCode may carry RES_NET_ERROR or RES_VALUE_NULL; those negative values mark failure
        // rather than a server code.
        this.data = data;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.srcAppid = srcAppid;
    }

    /**
     * @param data data
     * @param requestCode 通讯请求标识
     * @param resultCode 通讯结果
     */
    public DataLoadedEvent(Object data, int requestCode, int resultCode)
    {
        // Without a source app the id defaults to 0.
        this(0, data, requestCode, resultCode);
    }
}
