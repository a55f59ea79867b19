/*
 * Response bean for a comment submission. On top of the inherited response fields it adds one text
 * field, reason, tagged with TLV tag 2.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

public class CommentSubmittalResponse extends BaseResponse {
    @TLVAttribute(tag = 2)
    private String reason;

    public String getReason() {
        return this.reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
