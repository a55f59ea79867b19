/*
 * One entry of a domain config request, holding only an int domain type under TLV tag 305.
 * DomainConfigResponseItem uses the same tag for its domain type.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

public class DomainConfigItem {
    public int getDomainType() {
        return domainType;
    }

    public void setDomainType(int domainType) {
        this.domainType = domainType;
    }

    @TLVAttribute(tag = 305)
    private int domainType;
}
