/*
 * Pairs a style byte under tag 3508 with an int count under tag 3510; MetroContentReqItems holds a
 * list of these, and MetroUnit in the reply uses the same tag 3508 for its metroStyle byte.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class MetroContentReqItem {
    // 风格 3508
    @TLVAttribute(tag = 3508)
    private byte style;
    // 数量 3510
    @TLVAttribute(tag = 3510)
    private int num;

    public byte getStyle() {
        return style;
    }

    public void setStyle(byte style) {
        this.style = style;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
    }
}
