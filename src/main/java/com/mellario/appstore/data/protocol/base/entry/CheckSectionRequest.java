/*
 * Outgoing packet asking for a list's version, identifying the client by session, channel, store,
 * client version, RAM, dpi, IMSI and IMEI, and the list by id, version string and access path.
 * Like the other requests, its session id sits under tag 100 and channel and store under 83 and
 * 84.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 查询列表版本请求包
 */
public class CheckSectionRequest extends BaseRequest {

	@TLVAttribute(tag = 100)
	private byte[] sessionId;
	@TLVAttribute(tag = 83, description = "渠道编号")
	private String channelID;
	@TLVAttribute(tag = 84, description = "商店编号")
	private int storeId;
	/**
	 * Tag 2001 here is the client version, while the item classes use the same tag for an app's
	 * version.
	 */
	@TLVAttribute(tag = 2001, description = "客户端版本")
	private int clientVersion;
	@TLVAttribute(tag = 57, description = "ram")
	private int ram;
	/**
	 * A byte, so only -128 to 127 fit; a caller casting 240 would store -16.
	 */
	@TLVAttribute(tag = 56)
	private byte dpi;
	@TLVAttribute(tag = 59, description = "imsi")
	private String imsi;
	@TLVAttribute(tag = 60, description = "imei")
	private String imei;
	/**
	 * Tag 1500 is also BigPicItem's resource id.
	 */
	@TLVAttribute(tag = 1500)
	private int listId;
	/**
	 * The list version travels as a String, unlike the int listId.
	 */
	@TLVAttribute(tag = 1501)
	private String listVersion;
	@TLVAttribute(tag = 2027)
	private String accessPath;

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public byte getDpi() {
		return dpi;
	}

	public void setDpi(byte dpi) {
		this.dpi = dpi;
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

	public int getListId() {
		return listId;
	}

	public void setListId(int listId) {
		this.listId = listId;
	}

	public String getListVersion() {
		return listVersion;
	}

	public void setListVersion(String listVersion) {
		this.listVersion = listVersion;
	}

	public String getAccessPath() {
		return accessPath;
	}

	public void setAccessPath(String accessPath) {
		this.accessPath = accessPath;
	}

	public byte[] getSessionId() {
		return sessionId;
	}

	public void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}

}
