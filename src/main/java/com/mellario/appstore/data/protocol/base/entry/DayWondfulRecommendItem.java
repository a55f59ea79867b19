/*
 * Bean for one entry of the list in DayWondfulDataResponse. It holds an app id, a style code, a
 * file id, an order value and an app name, tagged 140011 to 140015. It extends no base class, so
 * it carries no request or response fields beyond these five.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

public class DayWondfulRecommendItem {

    @TLVAttribute(tag = 140011)
    private int appId;

    @TLVAttribute(tag = 140012)
    private int appStyle;

    @TLVAttribute(tag = 140013)
    private String fileId;

    /**
     * The order value is stored as received. Nothing in this class sorts the list by it or checks
     * it for duplicates.
     */
    @TLVAttribute(tag = 140014)
    private int order;

    @TLVAttribute(tag = 140015)
    private String appName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getAppId() {
        return this.appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getAppStyle() {
        return this.appStyle;
    }

    public void setAppStyle(int appStyle) {
        this.appStyle = appStyle;
    }

    public String getFileId() {
        return this.fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getOrder() {
        return this.order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
    
}
