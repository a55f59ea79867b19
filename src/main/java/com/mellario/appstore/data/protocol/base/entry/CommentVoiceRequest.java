/*
 * Request bean for a voice comment. It adds a session id, a client type, an application id and the
 * MD5 of the voice comment file, each with a TLV tag, to the fields inherited from BaseRequest.
 * The fields are declared after their accessors.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class CommentVoiceRequest extends BaseRequest {

    public byte[] getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(byte[] sessionId) {
        this.sessionId = sessionId;
    }

    public short getClientType() {
        return this.clientType;
    }

    public void setClientType(short clientType) {
        this.clientType = clientType;
    }

    public int getAppId() {
        return this.appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getMd5() {
        return this.md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @TLVAttribute(tag = 100, description = "SessionId")
    private byte[] sessionId;

    @TLVAttribute(tag = 80, description = "客户端类型")
    private short clientType;

    @TLVAttribute(tag = 2000, description = "应用Id")
    private int appId;

    /**
     * The MD5 is held as a string under tag 3009. This class stores it without checking its length
     * or format.
     */
    @TLVAttribute(tag = 3009, description = "语音评论文件MD5值)")
    private String md5;

    /**
     * Builds the text with ToStringBuilder by reflection. The output includes every field,
     * inherited BaseRequest fields too, so a new field shows up without editing this method.
     */
    public String toString() {
        return ToStringBuilder.reflectionToString(this,
                ToStringStyle.DEFAULT_STYLE);
    }
}
