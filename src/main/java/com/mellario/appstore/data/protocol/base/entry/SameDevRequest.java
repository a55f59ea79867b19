/*
 * Same-developer request: the session id goes under tag 100, and imsi and imei under 59 and 60,
 * the same tags ReportRequest uses.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 同作者应用请求
 */
public class SameDevRequest extends BaseRequest {
	@TLVAttribute(tag = 100, description = "会话id")
	private byte[] sessionId;

	@TLVAttribute(tag = 59, description = "imsi")
	private String imsi;

	@TLVAttribute(tag = 60, description = "imei")
	private String imei;

	public byte[] getSessionId() {
		return sessionId;
	}

	public void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
