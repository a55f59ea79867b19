/*
 * Bean for one app in an icon request, binding app id to TLV tag 2000 and version to tag 2001, the
 * same tags CheckAppsUpdateResponseItem uses.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 应用图标数据项
 */
public class ApkIconItem {

	/**
	 * 应用ID
	 */
	@TLVAttribute(tag = 2000, description = "应用ID")
	private int appId;

	/**
	 * 应用版本
	 */
	@TLVAttribute(tag = 2001, description = "应用版本")
	private int appVersion;

	public int getAppID() {
		return appId;
	}

	public void setAppID(int appID) {
		this.appId = appID;
	}

	public int getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(int appVersion) {
		this.appVersion = appVersion;
	}

}
