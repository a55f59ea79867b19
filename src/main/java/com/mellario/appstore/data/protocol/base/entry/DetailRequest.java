/*
 * Request bean for an application's detail. It sends the session id, app id, app version and
 * package name, plus the channel number, access path, SDK version and network type, each under its
 * own TLV tag and on top of BaseRequest's fields. The class and every accessor are final, so no
 * subclass can change how the fields are read or written. Several tags match the other beans here:
 * 2000 for app id, 2003 for package name, 83 for channel, 52 for SDK version and 75 for network
 * type.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public final class DetailRequest extends BaseRequest {

    /**
     * reflectionToString walks this class and its superclasses, so the inherited BaseRequest
     * fields appear in the output as well.
     */
    @Override
    public final String toString() {
        return ToStringBuilder.reflectionToString(this,
                ToStringStyle.DEFAULT_STYLE);
    }

    /**
     * The session id is raw bytes under tag 100, as in the other requests here.
     * DomainConfigResponse carries tag 100 as a String instead.
     */
    @TLVAttribute(tag = 100)
    private byte[] sessionId;

    @TLVAttribute(tag = 2000, description = "应用ID")
    private int appId;

    @TLVAttribute(tag = 2001, description = "应用版本")
    private int appVer;

    @TLVAttribute(tag = 2003, description = "应用包名")
    private String appPkg;

    @TLVAttribute(tag = 83, description = "渠道号")
    private String channelNo;

    /**
     * The access path is free text under tag 2027. No set of allowed values is enforced here.
     */
    @TLVAttribute(tag = 2027, description = "访问路径")
    private String accessPath;

    @TLVAttribute(tag = 52, description = "sdk版本")
    private int sdkVer;

    /**
     * Network type is a short under tag 75, the same tag and type that DomainConfigRequest uses
     * for netType.
     */
    @TLVAttribute(tag = 75, description = "网络类型")
    private short networkType;

    public final byte[] getSessionId() {
        return sessionId;
    }

    public final void setSessionId(byte[] sessionId) {
        this.sessionId = sessionId;
    }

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

    public final String getAppPkg() {
        return appPkg;
    }

    public final void setAppPkg(String appPkg) {
        this.appPkg = appPkg;
    }

    public final String getChannelNo() {
        return channelNo;
    }

    public final void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public final String getAccessPath() {
        return accessPath;
    }

    public final void setAccessPath(String accessPath) {
        this.accessPath = accessPath;
    }

    public final int getSdkVer() {
        return sdkVer;
    }

    public final void setSdkVer(int sdkVer) {
        this.sdkVer = sdkVer;
    }

    public final short getNetworkType() {
        return networkType;
    }

    public final void setNetworkType(short networkType) {
        this.networkType = networkType;
    }
}
