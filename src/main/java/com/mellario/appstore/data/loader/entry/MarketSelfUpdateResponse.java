/*
 * Holds the reply to a market self-update query: app id, numeric version, display version string,
 * package size and a what's-new text, each under its own TLV tag and exposed through plain getters
 * and setters. appVer shares tag 2001 with the version field of MarketSelfUpdateRequest, and appId
 * shares tag 2000 with MetroUnit. Unset fields keep Java defaults, 0 or null.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public final class MarketSelfUpdateResponse extends BaseResponse {
    // 应用编号 2000
    @TLVAttribute(tag = 2000)
    private int appId;
    // 应用版本号 2001
    @TLVAttribute(tag = 2001)
    private int appVer;
    // 应用展示版本 2002
    @TLVAttribute(tag = 2002)
    private String appShowVer;
    // 应用包大小 2004
    @TLVAttribute(tag = 2004)
    private int apkSize;
    // 最新版本描述 2022
    @TLVAttribute(tag = 2022)
    private String newFeatureDesc;

    public final int getAppId() {
        return appId;
    }

    public final void setAppId(int appId) {
        this.appId = appId;
    }

    public final int getAppVer() {
        return appVer;
    }

    public final void setAppVer(int appVer) {
        this.appVer = appVer;
    }

    public final String getAppShowVer() {
        return appShowVer;
    }

    public final void setAppShowVer(String appShowVer) {
        this.appShowVer = appShowVer;
    }

    /**
     * apkSize is an int, so the largest size it can hold is 2147483647.
     */
    public final int getApkSize() {
        return apkSize;
    }

    public final void setApkSize(int apkSize) {
        this.apkSize = apkSize;
    }

    public final String getNewFeatureDesc() {
        return newFeatureDesc;
    }

    public final void setNewFeatureDesc(String newFeatureDesc) {
        this.newFeatureDesc = newFeatureDesc;
    }

    @Override
    public final String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
    }
}
