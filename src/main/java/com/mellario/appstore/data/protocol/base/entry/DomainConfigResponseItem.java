package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * One resolved domain. The URL setter normalises the value so that it always carries a port.
 */
public class DomainConfigResponseItem {
    public int getDomainType() {
        return domainType;
    }

    public void setDomainType(int domainType) {
        this.domainType = domainType;
    }

    @TLVAttribute(tag = 305)
    private int domainType;

    public String getDomainURL() {
        return domainURL;
    }

    // Appends the default port 80 when the URL has none.
    public void setDomainURL(String domainURL) {
        this.domainURL = domainURL;
        int index = this.domainURL.indexOf(":");
        if (index < 0) {
            this.domainURL = this.domainURL + ":80";
        } else {
            String tmp = this.domainURL
                    .substring(index, this.domainURL.length());
            // A colon with no "//" after it is taken as a host:port pair already.
            if (tmp.indexOf("//") < 0) {
                return;
            }
            String str = ":";
            // Searches for another colon after the "//" of the scheme; if there is none, the
            // default port is added.
            if (tmp.indexOf(str, tmp.indexOf("//")) == -1) {
                this.domainURL = this.domainURL + ":80";
            }
        }
    }

    @TLVAttribute(tag = 307)
    private String domainURL;
}
