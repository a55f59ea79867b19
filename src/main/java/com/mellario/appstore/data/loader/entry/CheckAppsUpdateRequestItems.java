/*
 * Holds the tag 600 list of apps for the tag 4200 field of CheckAppsUpdateRequest; the list field
 * is package-visible and starts null.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * 检查更新请求项集合
 */
public class CheckAppsUpdateRequestItems {

	/**
	 * 检查更新请求项
	 */
	@TLVAttribute(tag = 600)
	ArrayList<CheckAppsUpdateRequestItem> checkApps = null;

	public ArrayList<CheckAppsUpdateRequestItem> getCheckApps() {
		return checkApps;
	}

	public void setCheckApps(ArrayList<CheckAppsUpdateRequestItem> checkApps) {
		this.checkApps = checkApps;
	}

}
