/*
 * Holds the server's answer to a market self-update request: the app id, the internal version
 * under tag 2001 (the tag the request uses for appVer), a display version string, the package size
 * and new-feature text. toString builds its text from every field by reflection, inherited
 * BaseResponse fields included.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 市场版本自更新响应
 * 
 */
public final class MarketSelfUpdateResponse extends BaseResponse {
	/** 应用ID */
	@TLVAttribute(tag = 2000)
	private int appId;
	/** 应用内部版本号 */
	@TLVAttribute(tag = 2001)
	private int appVer;
	/** 应用显示版本号 */
	@TLVAttribute(tag = 2002)
	private String appShowVer;
	/** 应用包大小 */
	@TLVAttribute(tag = 2004)
	private int apkSize;
	/** 新特性描述 */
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
	 * apkSize is an int, so it cannot exceed 2147483647; this class fixes no unit for it.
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
