/*
 * Holds the reply to a metro content request as one MetroContentRespItems wrapper under tag 3507,
 * whose tag-600 list carries MetroUnit entries.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class MetroContentResponse extends BaseResponse {
    // 3507
    @TLVAttribute(tag = 3507)
    private MetroContentRespItems metroContents;

    public MetroContentRespItems getMetroContents() {
        return metroContents;
    }

    public void setMetroContents(MetroContentRespItems metroContents) {
        this.metroContents = metroContents;
    }

    /**
     * Prints metroContents as class name and hash only, because MetroContentRespItems does not
     * override toString.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
    }
}
