/*
 * Requests apps recommended alongside one app. The TLV body carries the session id under tag 100,
 * the app id under 2000 and its version code under 2001, the same tags Recommend uses for these
 * values.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 应用推荐请求
 */
public class RecommendRequest extends BaseRequest {
	@TLVAttribute(tag = 100, description = "会话id")
	private byte[] sessionId;

	@TLVAttribute(tag = 2000, description = "应用ID")
	private int appId;

	@TLVAttribute(tag = 2001, description = "应用版本")
	private int appVersionCode;

	public byte[] getSessionId() {
		return sessionId;
	}

	public void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getAppVersionCode() {
		return appVersionCode;
	}

	public void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
	}
}
