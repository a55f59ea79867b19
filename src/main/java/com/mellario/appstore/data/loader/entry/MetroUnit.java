/*
 * One entry in the metro content reply list. It names the app it refers to by id and version (tags
 * 2000 and 2001) and holds a picture MD5 string under tag 2506. It also has a style byte under tag
 * 3508, the same tag the request items use, and a content string under 3509. Instances live in the
 * tag-600 list of MetroContentRespItems.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class MetroUnit {
    // 应用ID 2000
    @TLVAttribute(tag = 2000)
    private int appId = -1;
    // 应用版本 2001
    @TLVAttribute(tag = 2001)
    private int appVersion;
    // MD5 2506
    @TLVAttribute(tag = 2506)
    private String picMd5;
    // 图片样式 3508
    @TLVAttribute(tag = 3508)
    private byte metroStyle;
    // 图片详细内容 3509
    @TLVAttribute(tag = 3509)
    private String metroContent;

    public byte getMetroStyle() {
        return metroStyle;
    }

    public void setMetroStyle(byte metroStyle) {
        this.metroStyle = metroStyle;
    }

    /**
     * appId starts at -1 instead of 0, so an entry whose id was never assigned reads back -1.
     */
    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public String getPicMd5() {
        return picMd5;
    }

    public void setPicMd5(String picMd5) {
        this.picMd5 = picMd5;
    }

    public String getMetroContent() {
        return metroContent;
    }

    public void setMetroContent(String metroContent) {
        this.metroContent = metroContent;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
    }

}
