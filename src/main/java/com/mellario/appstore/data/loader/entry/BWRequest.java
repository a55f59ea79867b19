/*
 * Request bean for a black/white list update, extending BaseRequest and binding each field to a
 * TLV tag through its annotation. Tags 100, 2003, 2001, 83 and 84 carry session id, package name,
 * version code, channel and store id, the same tags the other request beans use for those fields.
 * Tags 11100 and 11101 carry the theme package version and theme type. Each setter stores its
 * argument as given.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 黑白名单更新
 */
public class BWRequest extends BaseRequest {

    /**
     * sessionId
     */
    @TLVAttribute(tag = 100)
    private byte[] sessionId;

    /**
     * Returns the stored array itself, so a caller's changes to it reach this request.
     */
    public byte[] getSessionId() {
        return sessionId;
    }

    public void setSessionId(byte[] sessionId) {
        this.sessionId = sessionId;
    }
    
    /**
     * 主题包版本
     */
    @TLVAttribute(tag = 11100)
    private int defineVer;
    
    public int getDefineVer() {
        return defineVer;
    }

    public void setDefineVer(int defineVer) {
        this.defineVer = defineVer;
    }

    /**
     * 包名
     */
    @TLVAttribute(tag = 2003)
    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 版本号
     */
    @TLVAttribute(tag = 2001)
    private int versionCode;
    
    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * 渠道号
     */
    @TLVAttribute(tag = 83)
    private String channelId;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * 机型id(storeId)
     */
    @TLVAttribute(tag = 84)
    private int storeId;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    /**
     * 主题类型
     */
    @TLVAttribute(tag = 11101)
    private int themeType;

	/**
	 * Theme type is annotated with tag 11101, as in the open-market self-update response.
	 */
	public int getThemeType() {
		return themeType;
	}

	public void setThemeType(int themeType) {
		this.themeType = themeType;
	}

}
