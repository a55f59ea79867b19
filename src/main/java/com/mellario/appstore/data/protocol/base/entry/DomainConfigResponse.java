/*
 * Response bean for the domain configuration lookup. Besides the inherited response fields, it
 * returns a session id, the nested list of domain entries and a string under tag 301. The domain
 * entries sit under tag 306 as a DomainConfigResponseItems, and each entry pairs a domain type
 * with a URL. toString prints all fields by reflection.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class DomainConfigResponse extends BaseResponse {

    public DomainConfigResponseItems getDomainConfigResponseItems() {
        return domainConfigResponseItems;
    }

    public void setDomainConfigResponseItems(
            DomainConfigResponseItems domainConfigResponseItems) {
        this.domainConfigResponseItems = domainConfigResponseItems;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The session id is a String here under tag 100, while the requests in this package send tag
     * 100 as a byte array.
     */
    @TLVAttribute(tag = 100)
    private String sessionId;

    @TLVAttribute(tag = 306, description = "域名返回集合")
    private DomainConfigResponseItems domainConfigResponseItems;

    public String getBeanShellCode() {
        return beanShellCode;
    }

    public void setBeanShellCode(String beanShellCode) {
        this.beanShellCode = beanShellCode;
    }

    /**
     * beanShellCode is held as plain text, and this class only stores and returns it.
     */
    @TLVAttribute(tag = 301)
    private String beanShellCode;

    public String toString() {
        return ToStringBuilder.reflectionToString(this,
                ToStringStyle.DEFAULT_STYLE);
    }
}
