/*
 * Preset word response: the words arrive as plain strings in a list under TLV tag 600.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * 搜索预设词响应
 */
public class SearchPrewordResponse extends BaseResponse {
	@TLVAttribute(tag = 600, description = "预设词")
	private ArrayList<String> items;

	public ArrayList<String> getItems() {
		return items;
	}

	public void setItems(ArrayList<String> items) {
		this.items = items;
	}
}
