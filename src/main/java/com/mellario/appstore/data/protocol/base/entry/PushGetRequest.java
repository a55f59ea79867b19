/*
 * Push fetch request carrying channel, client type, an id, screen density, show type, priority,
 * IMSI, IMEI, store id, manufacturer code and type, and a version code, each under its own TLV
 * tag. Unlike MarketSelfUpdateRequest, it holds channel (83), IMSI (59), IMEI (60) and the
 * manufacturer fields (50, 51) as raw byte arrays and client type (80) as an int rather than a
 * short, so callers turn text into bytes themselves before setting these fields.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

public class PushGetRequest extends BaseRequest {
	@TLVAttribute(tag = 83)
	private byte[] channelId;

	@TLVAttribute(tag = 80)
	private int clientType;

	@TLVAttribute(tag = 90)
	private byte[] id;

	/**
	 * Tag 56, named dpi in the self-update requests, is named density here; as a signed byte it
	 * holds -128 to 127.
	 */
	@TLVAttribute(tag = 56)
	private byte density;

	@TLVAttribute(tag = 11209)
	private byte showType;

	@TLVAttribute(tag = 11210)
	private byte priority;

	@TLVAttribute(tag = 59)
	private byte[] imsi;

	@TLVAttribute(tag = 60)
	private byte[] imei;

	@TLVAttribute(tag = 84)
	private int storeId;

	@TLVAttribute(tag = 50)
	private byte[] manufacturerCode;

	@TLVAttribute(tag = 51)
	private byte[] manufacturerType;
	
	/**
	 * The version code sits under tag 82, not the tag 2001 used for app versions in the other
	 * requests.
	 */
	@TLVAttribute(tag = 82)
	private int versionCode;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public byte[] getChannelId() {
		return channelId;
	}

	public void setChannelId(byte[] channelId) {
		this.channelId = channelId;
	}

	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public byte[] getId() {
		return id;
	}

	public void setId(byte[] id) {
		this.id = id;
	}

	public byte getDensity() {
		return density;
	}

	public void setDensity(byte density) {
		this.density = density;
	}

	public byte getShowType() {
		return showType;
	}

	public void setShowType(byte showType) {
		this.showType = showType;
	}

	public byte getPriority() {
		return priority;
	}

	public void setPriority(byte priority) {
		this.priority = priority;
	}

	public byte[] getImsi() {
		return imsi;
	}

	public void setImsi(byte[] imsi) {
		this.imsi = imsi;
	}

	public byte[] getImei() {
		return imei;
	}

	public void setImei(byte[] imei) {
		this.imei = imei;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public byte[] getManufacturerCode() {
		return manufacturerCode;
	}

	public void setManufacturerCode(byte[] manufacturerCode) {
		this.manufacturerCode = manufacturerCode;
	}

	public byte[] getManufacturerType() {
		return manufacturerType;
	}

	public void setManufacturerType(byte[] manufacturerType) {
		this.manufacturerType = manufacturerType;
	}
}
