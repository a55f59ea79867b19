/*
 * Request for the client's menu, carrying session id, channel and store numbers, client version,
 * RAM size, IMSI, IMEI and, under tag 1501, the frame version the client already holds, the same
 * tag MenuFrame uses for its version. Values are stored as given, with no checks.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

public class MenuRequest extends BaseRequest {
	@TLVAttribute(tag = 100)
	private byte[] sessionId;

	@TLVAttribute(tag = 83, description = "渠道编号")
	private String channelId;

	@TLVAttribute(tag = 84, description = "商店编号")
	private int storeId;

	@TLVAttribute(tag = 2001, description = "客户端版本")
	private int clientVersion;
	
	@TLVAttribute(tag = 57, description = "ram")
	private int ram;
	
	@TLVAttribute(tag = 59, description = "imsi")
	private String imsi;
	
	@TLVAttribute(tag = 60, description = "imei")
	private String imei;
	
	@TLVAttribute(tag = 1501)
	private String frameworkVersion;

	/**
	 * The accessor names spell ID in capitals while the field is channelId, so callers must use
	 * getChannelID and setChannelID.
	 */
	public String getChannelID() {
		return channelId;
	}

	public void setChannelID(String channelId) {
		this.channelId = channelId;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public int getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(int clientVersion) {
		this.clientVersion = clientVersion;
	}

	public int getRam() {
		return ram;
	}

	public void setRam(int ram) {
		this.ram = ram;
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

	public String getFrameworkVersion() {
		return frameworkVersion;
	}

	public void setFrameworkVersion(String frameworkVersion) {
		this.frameworkVersion = frameworkVersion;
	}

	/**
	 * Returns the stored array itself, so edits by the caller change what this request holds.
	 */
	public byte[] getSessionId() {
		return sessionId;
	}

	public void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}
}
