package com.mellario.appstore.incommon.event;

/**
 * 速度统计事件.
 * 
 */
public final class SpeedStatisticsEvent
{

    /** 普通执行事件 */
    public static final int TYPE_NORMAL = 1;

    /** 请求对象. */
    public Object obj;
    /** 返回状态. */
    public int ret;

    /** 事件类型. */
    public int type;

    /** 应答码. */
    public int respCode;

    /** 预留. */
    public Object reserve;

    /**
     * @param obj obj
     * @param ret ret
     */
    public SpeedStatisticsEvent(Object obj, int ret)
    {
        // type stays 0 here rather than TYPE_NORMAL unless the caller sets it.
        this.obj = obj;
        this.ret = ret;
    }

    /**
     * Every field keeps its default value; the caller fills them in afterwards.
     */
    public SpeedStatisticsEvent()
    {

    }
}
