/*
 * Wrapper holding the list of DomainConfigResponseItem entries under tag 600, which
 * DomainConfigResponse nests under tag 306. Each entry pairs a domain type (tag 305) with a URL
 * (tag 307). The getter returns the stored list itself, which stays null until set.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class DomainConfigResponseItems {
    @TLVAttribute(tag = 600, description = "域名返回集合")
    private ArrayList<DomainConfigResponseItem> domainConfigResponseItemList;

    public ArrayList<DomainConfigResponseItem> getDomainConfigResponseItemList() {
        return domainConfigResponseItemList;
    }

    public void setDomainConfigResponseItemList(
            ArrayList<DomainConfigResponseItem> domainConfigResponseItemList) {
        this.domainConfigResponseItemList = domainConfigResponseItemList;
    }
}
