package com.mellario.appstore.incommon.event;

/** 数据改变 通知. */
public class DataChangedEvent
{

    /** 状态. */
    public int state = 0;

    /**
     * @param state state
     */
    public DataChangedEvent(int state)
    {
        // The meaning of state is left to the poster and subscriber.
        this.state = state;
    }

}
