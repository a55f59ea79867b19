/*
 * Requests metro content with a dpi byte, session bytes and a tag-3506 MetroContentReqItems
 * wrapper, so the nesting runs request, then the tag-600 list, then each item's style and count.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class MetroContentRequest extends BaseRequest {
    // DPI 56
    @TLVAttribute(tag = 56)
    private byte dpi;
    @TLVAttribute(tag = 3506)
    private MetroContentReqItems metroItems;
    // 100
    @TLVAttribute(tag = 100)
    private byte[] sessionId;

    public byte getDpi() {
        return dpi;
    }

    public void setDpi(byte dpi) {
        this.dpi = dpi;
    }

    public MetroContentReqItems getMetroItems() {
        return metroItems;
    }

    public void setMetroItems(MetroContentReqItems metroItems) {
        this.metroItems = metroItems;
    }

    public byte[] getSessionId() {
        return sessionId;
    }

    public void setSessionId(byte[] sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The reflective output shows metroItems only as class name and hash, since
     * MetroContentReqItems has no toString, while sessionId shows its bytes in braces.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
    }

}
