/*
 * Bean for one large-image result: the picture version under tag 2506, the URL as a single string
 * under tag 4706, and a return code under tag 1.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 图片数据项
 */
public class BigPicResponseItem {

	/**
	 * 图片版本
	 */
	@TLVAttribute(tag = 2506, description = "图片版本")
	private String picVersion;

	/**
	 * 图片URL
	 */
	@TLVAttribute(tag = 4706, description = "图片URL")
	private String picURL;
	
	/**
	 * 返回码
	 */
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

	/**
	 * @return the returnCode
	 */
	public int getReturnCode() {
		// Stays 0 when no value has been set.
		return returnCode;
	}

	/**
	 * @param returnCode the returnCode to set
	 */
	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

}
