/*
 * Returns one picture's version, URL and return code; the version reuses tag 2506 from BigPicItem,
 * and the URL uses tag 4706, which ApkIconResponseItem binds to a list of strings rather than one
 * string.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 图片返回对象
 */
public class BigPicResponseItem {
	
	@TLVAttribute(tag = 2506, description = "图片版本")
	private String picVersion;
	
	@TLVAttribute(tag = 4706, description = "图片URL")
	private String picURL;
	
	@TLVAttribute(tag = 1, description = "返回码")
	private int returnCode;
	
	public String getPicVersion() {
		return picVersion;
	}

	public void setPicVersion(String picVersion) {
		this.picVersion = picVersion;
	}

	public String getPicURL() {
		return picURL;
	}

	public void setPicURL(String picURL) {
		this.picURL = picURL;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

}
