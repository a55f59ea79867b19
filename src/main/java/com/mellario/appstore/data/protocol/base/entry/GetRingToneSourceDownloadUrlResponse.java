/*
 * Response bean carrying a single string, the ring tone download address, bound by its annotation
 * to TLV tag 0x9c5 and read back through a plain getter and setter.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 服务端响应消息体
 * 功能: 获取铃声下载地址的响应信息
 *
 */
public class GetRingToneSourceDownloadUrlResponse extends BaseResponse{
	
	/**
	 * 下载地址
	 */
    @TLVAttribute(tag = 0x9c5)
	private String downloadUrl;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}


    
}
