/*
 * One channel of a menu frame: id, name, icon id, type string and a list of MenuTab entries, each
 * under its own TLV tag so it can sit inside MenuFrame's list. The name uses tag 1504, the same
 * tag MenuTab uses for its tab name.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class MenuChannel {
	@TLVAttribute(tag = 1516)
	private int id;
	
	@TLVAttribute(tag = 1504)
	private String name = null;
	
	@TLVAttribute(tag = 1602)
	private short iconId;
	
	@TLVAttribute(tag = 1630)
	private String type = null;
	
	@TLVAttribute(tag = 1610)
	private ArrayList<MenuTab> tabs = null;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public short getIconId() {
		return iconId;
	}

	public void setIconId(short iconId) {
		this.iconId = iconId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArrayList<MenuTab> getTabs() {
		return tabs;
	}

	public void setTabs(ArrayList<MenuTab> tabs) {
		this.tabs = tabs;
	}

}
