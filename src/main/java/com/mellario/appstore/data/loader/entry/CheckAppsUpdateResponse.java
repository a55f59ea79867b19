/*
 * Response bean for an update check, carrying a list of CheckAppsUpdateResponseItem under TLV tag
 * 4201.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 检查更新返回
 */
public class CheckAppsUpdateResponse extends BaseResponse {

	/**
	 * 检查更新返回
	 */
	@TLVAttribute(tag = 4201)
	private ArrayList<CheckAppsUpdateResponseItem> appItems;

	public ArrayList<CheckAppsUpdateResponseItem> getAppItems() {
		return appItems;
	}

	public void setAppItems(ArrayList<CheckAppsUpdateResponseItem> appItems) {
		this.appItems = appItems;

	}

	@Override
	public String toString() {
		// The list field prints through the list's own toString, which in turn uses each item's
		// reflection-based toString.
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.DEFAULT_STYLE);
	}

}
