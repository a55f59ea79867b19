/*
 * One installed app in an update check: package name under tag 2003, version code under tag 2001,
 * a built-in-ROM byte under tag 2039 and the app name under tag 2013. Instances go into the tag
 * 600 list of CheckAppsUpdateRequestItems.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 检查更新请求项
 */
public class CheckAppsUpdateRequestItem {

	/**
	 * 包名
	 */
	@TLVAttribute(tag = 2003)
	private String packageName;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * 应用版本号
	 */
	@TLVAttribute(tag = 2001)
	private int versionCode;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	/**
	 * 是否内置
	 */
	@TLVAttribute(tag = 2039)
	private byte buildInRom;

	public byte getBuildInRom() {
		return buildInRom;
	}

	public void setBuildInRom(byte buildInRom) {
		this.buildInRom = buildInRom;
	}

	/**
	 * 应用名
	 */
	@TLVAttribute(tag = 2013)
	private String appName;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

}
