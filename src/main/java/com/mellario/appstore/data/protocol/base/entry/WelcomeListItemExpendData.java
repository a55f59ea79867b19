package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * Wrapper bound to tag 1608 of the welcome list response, holding per-app extra data (app id and
 * rating) as one list under tag 2410.
 */
public class WelcomeListItemExpendData {
	
	@TLVAttribute(tag = 2410)
	private ArrayList<WelcomeListExpendItemData> expendDataList;

	/**
	 * @return the expendDataList
	 */
	public ArrayList<WelcomeListExpendItemData> getExpendDataList() {
		// Returns the held list itself, so edits through it change this object.
		return expendDataList;
	}

	/**
	 * @param expendDataList the expendDataList to set
	 */
	public void setExpendDataList(
			ArrayList<WelcomeListExpendItemData> expendDataList) {
		this.expendDataList = expendDataList;
	}
}
