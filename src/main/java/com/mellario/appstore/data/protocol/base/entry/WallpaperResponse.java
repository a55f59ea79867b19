/*
 * Response bean carrying one wallpaper URL under tag 2501; the class itself also carries a TLV
 * tag.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

@TLVAttribute(tag = 2401080)
public class WallpaperResponse extends BaseResponse {
	
	/**
	 * 壁纸url
	 */
	@TLVAttribute(tag = 2501)
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * Reflection includes BaseResponse's fields as well as url.
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
	}
}
