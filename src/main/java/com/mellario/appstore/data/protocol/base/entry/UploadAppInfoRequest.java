/*
 * Request bean holding device details (brand, model, IMSI, IMEI) and one app's name, versions and
 * md5, each field bound to its own TLV tag by @TLVAttribute. It does no work of its own: every
 * setter stores its argument as given and every getter returns it, so the caller must fill it
 * before encoding. Nothing is checked or defaulted, so an unset number stays 0 and an unset string
 * stays null.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 向服务器上传应用信息
 */
public class UploadAppInfoRequest extends BaseRequest {

	@TLVAttribute(tag = 50)
	private String brand;

	@TLVAttribute(tag = 51)
	private String model;

	@TLVAttribute(tag = 59)
	private String imsi;

	@TLVAttribute(tag = 60)
	private String imei;
	
	/**
	 * Bound to tag 69, whereas the log upload request puts its channelId under tag 83, so the two
	 * cannot share a tag mapping.
	 */
	@TLVAttribute(tag = 69)
	private String channelId;
	
	/**
	 * Tag 84 matches the storeId tag in the log upload request.
	 */
	@TLVAttribute(tag = 84)
	private int  storeId;

	@TLVAttribute(tag = 2037)
	private int versionCode;

	@TLVAttribute(tag = 2038)
	private long currentTime;

	/**
	 * Tag 2001 is the tag other requests here use for the client version; versionCode has its own
	 * tag 2037.
	 */
	@TLVAttribute(tag = 2001)
	private int appVer;

	@TLVAttribute(tag = 2003)
	private String appName;
	
	@TLVAttribute(tag = 2029)
	private String md5;

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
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

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	/**
	 * @return the storeId
	 */
	public int getStoreId() {
		return storeId;
	}

	/**
	 * @param storeId the storeId to set
	 */
	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public int getAppVer() {
		return appVer;
	}

	public void setAppVer(int appVer) {
		this.appVer = appVer;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
	
	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

}
