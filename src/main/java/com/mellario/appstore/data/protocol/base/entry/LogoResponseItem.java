/*
 * Decoded logo result, held in ImgUrlResponse.logoResponseItem: a validity window as two longs, a
 * version string under 0x9CA (the tag LogoItem sends md5 under), a description and the image
 * address under 0x1262. Fields are written through setters and read back through getters with no
 * checks, and toString prints them all.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * LOGO图响应信息
 * 
 */
public class LogoResponseItem {
	
	/**
	 * 有效开始时间
	 */
	@TLVAttribute(tag = 0x9CD)
	private long validDateBegin;

	/**
	 * 有效截止时间
	 */
	@TLVAttribute(tag = 0x9CE)
	private long validDateEnd;

	/**
	 * 通用图片版本
	 */
	@TLVAttribute(tag = 0x9CA)
	private String logoVersion;

	/**
	 * 图标描述
	 */
	@TLVAttribute(tag = 0x7e1)
	private String description;

	/**
	 * 图片下载地址
	 */
	@TLVAttribute(tag = 0x1262)
	private String imageUrl;

	/**
	 * Both validity bounds are primitives, so if never set each reads 0.
	 */
	public long getValidDateBegin() {
		return validDateBegin;
	}

	public void setValidDateBegin(long validDateBegin) {
		this.validDateBegin = validDateBegin;
	}

	public long getValidDateEnd() {
		return validDateEnd;
	}

	public void setValidDateEnd(long validDateEnd) {
		this.validDateEnd = validDateEnd;
	}

	public String getLogoVersion() {
		return logoVersion;
	}

	public void setLogoVersion(String logoVersion) {
		this.logoVersion = logoVersion;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override
	public String toString(){
		// Prints all five fields in declaration order with no separators, e.g. begin 1, end 2,
		// version "v3" give
		// LogoResponseItem=[validDateBegin=1validDateEnd=2logoVersion=v3description=nullimageUrl=null]
		// when the last two are unset.
		StringBuffer sb = new StringBuffer();
		sb.append("LogoResponseItem=[");
		sb.append("validDateBegin=" + validDateBegin);
		sb.append("validDateEnd=" + validDateEnd);
		sb.append("logoVersion=" + logoVersion);
		sb.append("description=" + description);
		sb.append("imageUrl=" + imageUrl);
		sb.append("]");
		return sb.toString();
	}
}
