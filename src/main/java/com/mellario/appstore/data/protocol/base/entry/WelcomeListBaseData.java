/*
 * Wrapper bound to tag 1607 of the welcome list response, holding its per-app base records as one
 * list under tag 2401.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class WelcomeListBaseData {
	
	@TLVAttribute(tag = 2401)
	private ArrayList<WelcomeListBaseItemData> baseData;

	public ArrayList<WelcomeListBaseItemData> getBaseData() {
		return baseData;
	}

	public void setBaseData(ArrayList<WelcomeListBaseItemData> baseData) {
		this.baseData = baseData;
	}
}
