/*
 * Wraps the recommended apps, a list whose elements decode as Recommend from TLV tag 600.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * 推荐应用集合
 */
public class RecommendItems {
	@TLVAttribute(tag = 600, description = "推荐应用")
	private ArrayList<Recommend> items;

	public ArrayList<Recommend> getItems() {
		return items;
	}

	public void setItems(ArrayList<Recommend> items) {
		this.items = items;
	}
}
