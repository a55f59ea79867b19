/*
 * Incoming reply to an update check that holds its CheckAppsUpdateResponseItem list directly under
 * tag 4201, with no wrapper object.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class CheckAppsUpdateResponse extends BaseResponse {
	
	@TLVAttribute(tag = 4201)
	private ArrayList<CheckAppsUpdateResponseItem> appItems;

	public ArrayList<CheckAppsUpdateResponseItem> getAppItems() {
		return appItems;
	}

	public void setAppItems(ArrayList<CheckAppsUpdateResponseItem> appItems) {
		this.appItems = appItems;
	}
	
	/**
	 * Reflection also prints the obj field inherited from BaseResponse.
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.DEFAULT_STYLE);
	}

}
