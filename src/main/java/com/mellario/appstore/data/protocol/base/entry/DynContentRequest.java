/*
 * Requests dynamic content for one application: session bytes, application id and version, client
 * type, channel and store, each under its own tag. The class only stores values. clientType starts
 * at 0 and is a short, unlike the int used for tag 80 in DownloadRequest.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

public class DynContentRequest extends BaseRequest {

	/** 100 --sessionid */
	@TLVAttribute(tag = 100)
	private byte[] sessionId;

	/** 2000 --应用ID */
	@TLVAttribute(tag = 2000)
	private int appid;

	/** 2001 --应用版本 */
	@TLVAttribute(tag = 2001)
	private int appVersionCode;

	/** 80 --客户端类型 */
	@TLVAttribute(tag = 80)
	private short clientType = 0;

	/** 83 --渠道编号 */
	@TLVAttribute(tag = 83)
	private String channelId;

	/** 84 --商店编号 */
	@TLVAttribute(tag = 84)
	private int storeId;

	public byte[] getSessionId() {
		return sessionId;
	}

	public void setSessionId(byte[] sessionId) {
		// Keeps the caller's array by reference, without copying.
		this.sessionId = sessionId;
	}

	public int getAppid() {
		return appid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public int getAppVersionCode() {
		return appVersionCode;
	}

	public void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public short getClientType() {
		return clientType;
	}

	public void setClientType(short clientType) {
		this.clientType = clientType;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

}
