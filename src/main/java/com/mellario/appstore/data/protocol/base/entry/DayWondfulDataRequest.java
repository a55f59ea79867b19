/*
 * Request bean that sends a client type (tag 80), a session id as raw bytes (tag 100) and a date
 * string (tag 100120). These sit on top of the fields inherited from BaseRequest.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

public class DayWondfulDataRequest extends BaseRequest {

    /**
     * 客户端类型
     */
    @TLVAttribute(tag = 80)
    private short clientType;

    @TLVAttribute(tag = 100)
    private byte[] sessionId;

    /**
     * The date is kept as a plain string. Nothing here parses it or checks its format, so an empty
     * or null value is stored as given.
     */
    @TLVAttribute(tag = 100120)
    private String date;

    public short getClientType() {
        return clientType;
    }

    public void setClientType(short clientType) {
        this.clientType = clientType;
    }

    public byte[] getSessionId() {
        return sessionId;
    }

    public void setSessionId(byte[] sessionId) {
        this.sessionId = sessionId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
