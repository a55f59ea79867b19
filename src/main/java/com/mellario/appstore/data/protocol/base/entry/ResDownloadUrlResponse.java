/*
 * Carries the download address decoded from TLV tag 0x9C5, which is 2501 in decimal.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 壁纸/铃声下载地址响应
 */
public class ResDownloadUrlResponse extends BaseResponse {
	@TLVAttribute(tag = 0x9C5, description = "下载地址")
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
