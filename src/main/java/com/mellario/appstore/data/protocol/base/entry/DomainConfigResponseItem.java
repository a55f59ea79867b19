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

    // Adds the default port (80, or 443 for https) when the URL has none.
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
            // Searches for another colon in the host part after the "//" of the scheme; if there
            // is none, the default port is inserted right after the host.
            int hostStart = tmp.indexOf("//") + 2;
            int hostEnd = tmp.indexOf("/", hostStart);
            if (hostEnd == -1) {
                hostEnd = tmp.length();
            }
            if (tmp.substring(hostStart, hostEnd).indexOf(str) == -1) {
                String port = this.domainURL.substring(0, index).equalsIgnoreCase("https") ? ":443" : ":80";
                int insertAt = index + hostEnd;
                this.domainURL = this.domainURL.substring(0, insertAt) + port
                        + this.domainURL.substring(insertAt);
            }
        }
    }

    @TLVAttribute(tag = 307)
    private String domainURL;
}
