/*
 * Section icon request body: a list of SectionItem under tag 600 and one image style byte under
 * tag 2511. The style is a single value sent for the whole list, not one per section.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * 栏目图标请求包
 */
public class SectionItems {
	@TLVAttribute(tag = 600, description = "栏目请求")
	private ArrayList<SectionItem> sectionIteList;

	@TLVAttribute(tag = 2511, description = "图片类型")
	private byte style;

	public void setSectionIteList(ArrayList<SectionItem> sectionIteList) {
		this.sectionIteList = sectionIteList;
	}

	public void setStyle(byte style) {
		this.style = style;
	}

	public ArrayList<SectionItem> getSectionIteList() {
		return sectionIteList;
	}

	public byte getStyle() {
		return style;
	}
}
