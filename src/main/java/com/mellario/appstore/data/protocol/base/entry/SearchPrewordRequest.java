/*
 * Preset word request; its only field is the session id under TLV tag 100.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 搜索预设词请求
 */
public class SearchPrewordRequest extends BaseRequest {
	@TLVAttribute(tag = 100, description = "会话id")
	private byte[] sessionId;

	public byte[] getSessionId() {
		return sessionId;
	}

	public void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}
}
