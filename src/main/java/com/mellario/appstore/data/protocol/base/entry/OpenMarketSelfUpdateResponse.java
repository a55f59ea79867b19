/*
 * Server answer to an OpenMarket self-update request: the app version under tag 2001, a second
 * version code under tag 11100 matching the request's defineVer, a theme type, new-feature text
 * and an update style number. It puts the new-feature text under tag 11102, whereas
 * MarketSelfUpdateResponse uses 2022. toString builds its text from every field, inherited ones
 * included.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * OpenMarket版本自更新响应
 * 
 */
public final class OpenMarketSelfUpdateResponse extends BaseResponse {
	@TLVAttribute(tag = 2001)
	private int appVer;
	
	@TLVAttribute(tag = 11100)
	private int defineVerCode;
	
	@TLVAttribute(tag = 11101)
	private int themeType;
	
	@TLVAttribute(tag = 11102)
	private String newFeatureDesc;
	
	/**
	 * updateStyle is a plain int; no values for it are defined in this class.
	 */
	@TLVAttribute(tag = 11103)
	private int updateStyle;
	public final int getUpdateStyle() {
		return updateStyle;
	}
	public final void setUpdateStyle(int updateStyle) {
		this.updateStyle = updateStyle;
	}
	public final int getAppVer() {
		return appVer;
	}

	public final void setAppVer(int appVer) {
		this.appVer = appVer;
	}

	public final int getDefineVerCode() {
		return defineVerCode;
	}
	public final void setDefineVerCode(int defineVerCode) {
		this.defineVerCode = defineVerCode;
	}
	public final int getThemeType() {
		return themeType;
	}
	public final void setThemeType(int themeType) {
		this.themeType = themeType;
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
