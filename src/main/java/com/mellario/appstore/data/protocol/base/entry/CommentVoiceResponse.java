/*
 * Response bean returning a voice comment. It holds the raw voice bytes under TLV tag 3007 and a
 * reason text under tag 2, besides the inherited response fields. toString prints all of them by
 * reflection.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class CommentVoiceResponse extends BaseResponse {

    public byte[] getVoiceData() {
        return this.voiceData;
    }

    public void setVoiceData(byte[] voiceData) {
        this.voiceData = voiceData;
    }

    public String getReason() {
        return this.reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @TLVAttribute(tag = 3007, description = "语音评论数据")
    private byte[] voiceData;

    /**
     * Same tag 2 reason string that CommentSubmittalResponse carries.
     */
    @TLVAttribute(tag = 2)
    private String reason;

    public String toString() {
        return ToStringBuilder.reflectionToString(this,
                ToStringStyle.DEFAULT_STYLE);
    }
}
