/*
 * Carries the reply to a feedback submission: a failure reason text under tag 2, on top of
 * whatever BaseResponse holds.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class FeedbackResponse extends BaseResponse {

    /** 失败原因 */
    @TLVAttribute(tag = 2)
    private String failReason;

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    @Override
    public String toString() {
        // Builds the text by reflection, so fields inherited from BaseResponse are listed too.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
    }
}
