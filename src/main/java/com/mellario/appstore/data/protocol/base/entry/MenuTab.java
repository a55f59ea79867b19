/*
 * One tab inside a MenuChannel: an id under tag 1500, a name under tag 1504, a type number and a
 * URL. Tag 1504 is also MenuChannel's name tag, each used within its own nested item.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

public class MenuTab {
	@TLVAttribute(tag = 1500)
	private int id;
	
	@TLVAttribute(tag = 1504)
	private String tabName;
	
	@TLVAttribute(tag = 40410011)
	private int tabType;
	
	@TLVAttribute(tag = 40410013)
	private String tabUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public int getTabType() {
		return tabType;
	}

	public void setTabType(int tabType) {
		this.tabType = tabType;
	}

	public String getTabUrl() {
		return tabUrl;
	}

	public void setTabUrl(String tabUrl) {
		this.tabUrl = tabUrl;
	}
}
