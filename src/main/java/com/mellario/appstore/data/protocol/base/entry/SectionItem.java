/*
 * One section entry in an icon request: the section id under tag 1500 and the section type as a
 * byte under tag 1545.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 栏目图标请求项
 */
public class SectionItem {
	@TLVAttribute(tag = 1500, description = "栏目ID")
	private int id;

	@TLVAttribute(tag = 1545, description = "栏目类型")
	private byte type;

	public void setId(int id) {
		this.id = id;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public byte getType() {
		return type;
	}
}
