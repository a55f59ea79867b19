/*
 * Carries the reply paired with FrameSessionRequest: a session id under tag 100 and the directory
 * and extended frame version strings under tags 1501 and 1509.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public final class FrameSessionResponse extends BaseResponse {

    // 本次请求会话编号
    @TLVAttribute(tag = 100)
    private String sessionId;
    
    // 目录数据版本号,数据类型为String型
    @TLVAttribute(tag = 1501)
    private String frameDataVer;
    
    // 前端UI扩展框架数据版本号
    @TLVAttribute(tag = 1509)
    private String extFrameDataVer;

    /**
     * sessionId is a String here, while GetFeedbackRequest, ListItemRequest, ImgUrlRequest and
     * GetRingToneSourceDownloadUrlRequest hold tag 100 as byte[], so a caller reusing it must
     * convert between the two.
     */
    public final String getSessionId() {
        return this.sessionId;
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public final String getFrameDataVer() {
        return this.frameDataVer;
    }

    public final void setFrameDataVer(String frameDataVer) {
        this.frameDataVer = frameDataVer;
    }

    public final String getExtFrameDataVer() {
        return this.extFrameDataVer;
    }

    public final void setExtFrameDataVer(String extFrameDataVer) {
        this.extFrameDataVer = extFrameDataVer;
    }

    @Override
    public final String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
    }
}
