/*
 * Wrapper around the list of DomainConfigItem entries under tag 600, which DomainConfigRequest
 * nests under tag 304. DomainConfigResponseItems uses the same tag 600 for its list of response
 * entries.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class DomainConfigItems {
    public ArrayList<DomainConfigItem> getDomainConfigItemList() {
        return domainConfigItemList;
    }

    public void setDomainConfigItemList(
            ArrayList<DomainConfigItem> domainConfigItemList) {
        this.domainConfigItemList = domainConfigItemList;
    }

    @TLVAttribute(tag = 600, description = "域请求项集和")
    private ArrayList<DomainConfigItem> domainConfigItemList;
}
