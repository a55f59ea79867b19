/*
 * Asks for a wallpaper or ringtone download address. It sends the session id (tag 100), client
 * type as a short (80), client version (2001), resource id (2506) and resource type (2511).
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 壁纸/铃声下载地址请求
 */
public class ResDownloadUrlRequest extends BaseRequest {
	@TLVAttribute(tag = 100, description = "会话id")
	private byte[] sessionId;

	@TLVAttribute(tag = 80, description = "客户端类型")
	private short clientType;

	/**
	 * Tag 2001 carries the client version here, while in RecommendRequest and ReportRequest it
	 * carries an app version.
	 */
	@TLVAttribute(tag = 2001, description = "客户端版本")
	private int versionCode;

	@TLVAttribute(tag = 2506, description = "资源ID")
	private int appid;

	@TLVAttribute(tag = 2511, description = "资源类型 2:壁纸")
	private short itemType;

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

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public int getAppid() {
		return appid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public short getItemType() {
		return itemType;
	}

	public void setItemType(short itemType) {
		this.itemType = itemType;
	}
}
