/*
 * Holds the session id, client type, version code and app id paired with
 * GetRingToneSourceDownloadUrlResponse, each under its own tag.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

public class GetRingToneSourceDownloadUrlRequest extends BaseRequest {

	@TLVAttribute(tag = 100)
	private byte[] sessionId;
	
	/**
	 * clientType is an int here, while FrameSessionRequest keeps tag 80 as a short, so only this
	 * field holds values above 32767.
	 */
	@TLVAttribute(tag = 80)
	private int clientType;
	
	@TLVAttribute(tag = 2001)
	private int versionCode;
	
	@TLVAttribute(tag = 2506)
	private int appID;

	public byte[] getSessionId() {
		return sessionId;
	}

	public void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}

	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public int getAppID() {
		return appID;
	}

	public void setAppID(int appID) {
		this.appID = appID;
	}
	
	
	
}
