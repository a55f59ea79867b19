/*
 * Describes one downloadable package in a download-URL reply. It holds the id and version, a full
 * and an incremental URL with their sizes, a type byte, an md5 string, the package and display
 * name, and two flag bytes. It has no base class and only holds values. DownloadUrlResponse keeps
 * a list of these under tag 4200.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

public class DownloadUrlItem {

	/** 2000 --应用ID */
	@TLVAttribute(tag = 2000)
	private int appid;

	/** 2001 --版本号 */
	@TLVAttribute(tag = 2001)
	private int appVer;

	/** 2045 --apk url */
	@TLVAttribute(tag = 2045)
	private String apkUrl;

	/**
	 * The incremental URL and size (tags 2049, 2050) pair with apkUrl and fullApkSize (tags 2045,
	 * 2004). Nothing here checks that both members of a pair are set together.
	 */
	@TLVAttribute(tag = 2049)
	private String incrementApkUrl;

	/**
	 * Sizes are ints, so the largest value they can hold is 2147483647.
	 */
	@TLVAttribute(tag = 2004)
	private int fullApkSize;

	@TLVAttribute(tag = 2050)
	private int incrementApkSize;

	/** 2046 --apk类型 */
	@TLVAttribute(tag = 2046)
	private byte apkType;

	@TLVAttribute(tag = 2029)
	private String fullApkMd5;

	@TLVAttribute(tag = 2003)
	private String appPkg;

	@TLVAttribute(tag = 2005)
	private String appName;

	/**
	 * isAB, apkType and updateType are signed bytes holding -128..127. updateType is set to 0
	 * explicitly, and the other two take Java's default of 0, so an item built without setters
	 * reports 0 for all three.
	 */
	@TLVAttribute(tag = 2047)
	private byte isAB;

	@TLVAttribute(tag = 2048)
	private byte updateType = 0;

	/** @return appid */
	public int getAppid() {
		return appid;
	}

	/** @param appid 要设置的 appid */
	public void setAppid(int appid) {
		this.appid = appid;
	}

	/** @return appVer */
	public int getAppVer() {
		return appVer;
	}

	/** @param appVer 要设置的 appVer */
	public void setAppVer(int appVer) {
		this.appVer = appVer;
	}

	/** @return the incrementApkUrl */
	public String getIncrementApkUrl() {
		return incrementApkUrl;
	}

	/** @param incrementApkUrl the incrementApkUrl to set */
	public void setIncrementApkUrl(String incrementApkUrl) {
		this.incrementApkUrl = incrementApkUrl;
	}

	/** @return apkUrl */
	public String getApkUrl() {
		return apkUrl;
	}

	/** @param apkUrl 要设置的 apkUrl */
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	/** @return apkType */
	public byte getApkType() {
		return apkType;
	}

	/** @param apkType 要设置的 apkType */
	public void setApkType(byte apkType) {
		this.apkType = apkType;
	}

	/** @return updateType */
	public byte getUpdateType() {
		return updateType;
	}

	/** @param updateType 要设置的 updateType */
	public void setUpdateType(byte updateType) {
		this.updateType = updateType;
	}

	/** @return fullApkSize */
	public int getFullApkSize() {
		return fullApkSize;
	}

	/** @param fullApkSize 要设置的 fullApkSize */
	public void setFullApkSize(int fullApkSize) {
		this.fullApkSize = fullApkSize;
	}

	/** @return incrementApkSize */
	public int getIncrementApkSize() {
		return incrementApkSize;
	}

	/** @param incrementApkSize 要设置的 incrementApkSize */
	public void setIncrementApkSize(int incrementApkSize) {
		this.incrementApkSize = incrementApkSize;
	}

	/** @return the fullApkMd5 */
	public String getFullApkMd5() {
		return fullApkMd5;
	}

	/** @param fullApkMd5 the fullApkMd5 to set */
	public void setFullApkMd5(String fullApkMd5) {
		this.fullApkMd5 = fullApkMd5;
	}

	/** @return appPkg */
	public String getAppPkg() {
		return appPkg;
	}

	/** @param appPkg 要设置的 appPkg */
	public void setAppPkg(String appPkg) {
		this.appPkg = appPkg;
	}

	/** @return appName */
	public String getAppName() {
		return appName;
	}

	/** @param appName 要设置的 appName */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	/** @return isAB */
	public byte getIsAB() {
		return isAB;
	}

	/** @param isAB 要设置的 isAB */
	public void setIsAB(byte isAB) {
		this.isAB = isAB;
	}

}
