/*
 * Report response: a failure reason text is decoded from TLV tag 2.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 举报响应
 */
public class ReportResponse extends BaseResponse {
	@TLVAttribute(tag = 2, description = "失败原因")
	private String failReason;

	public String getFailReason() {
		return failReason;
	}

	public void setFailReason(String failReason) {
		this.failReason = failReason;
	}
}
