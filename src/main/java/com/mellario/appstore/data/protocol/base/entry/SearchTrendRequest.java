/*
 * Search trend request carrying the session id under tag 100 and the client type as a short under
 * tag 80, the same pair TipRequest sends.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 搜索风向标请求
 */
public class SearchTrendRequest extends BaseRequest {
	@TLVAttribute(tag = 100, description = "会话id")
	private byte[] sessionId;

	@TLVAttribute(tag = 80, description = "客户端类型")
	private short clientType;

	public byte[] getSessionId() {
		return sessionId;
	}

	public void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}

	public short getClientType() {
		return clientType;
	}

	public void setClientType(short clientType) {
		this.clientType = clientType;
	}
}
