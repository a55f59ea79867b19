/*
 * Top of the menu tree: a version string under tag 1501 and a list of MenuChannel entries, each
 * holding MenuTab entries; MenuResponse carries one of these. Both fields start null.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class MenuFrame {
	@TLVAttribute(tag = 1501)
	private String version = null;
	
	@TLVAttribute(tag = 1618)
	private ArrayList<MenuChannel> menus = null;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public ArrayList<MenuChannel> getMenus() {
		return menus;
	}

	public void setMenus(ArrayList<MenuChannel> menus) {
		this.menus = menus;
	}
}
