/*
 * Names one installed app for an update check by package name under tag 2003 and version code
 * under tag 2001, with an app name and a one-byte buildInRom value.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

public class CheckAppsUpdateRequestItem {

	/**
	 * Tag 2003 matches CheckAppsUpdateResponseItem's pkg, and 2001 its appVer.
	 */
	@TLVAttribute(tag = 2003)
	private String packageName;

	@TLVAttribute(tag = 2001)
	private int versionCode;
	
	@TLVAttribute(tag = 2039)
	private byte buildInRom;
	
	@TLVAttribute(tag = 2013)
	private String appName;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public byte getBuildInRom() {
		return buildInRom;
	}

	public void setBuildInRom(byte buildInRom) {
		this.buildInRom = buildInRom;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

}
