/*
 * Suggestion word request: the session id goes under tag 100 and the typed key under 3505, the tag
 * SearchAppRequest uses for its keyword.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 搜索联想词请求
 */
public class SearchHotwordRequest extends BaseRequest {
	@TLVAttribute(tag = 100, description = "会话id")
	private byte[] sessionId;

	@TLVAttribute(tag = 3505, description = "关键字")
	private String searchKey;

	public byte[] getSessionId() {
		return sessionId;
	}

	public void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}
}
