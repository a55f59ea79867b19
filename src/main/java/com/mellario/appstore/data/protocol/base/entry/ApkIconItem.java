/*
 * Carries one application's id and version as TLV fields under tags 2000 and 2001, the same pair
 * of tags CheckAppsUpdateResponseItem uses for its id and version.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

public class ApkIconItem {
	@TLVAttribute(tag = 2000, description = "应用ID")
	private int appId;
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
