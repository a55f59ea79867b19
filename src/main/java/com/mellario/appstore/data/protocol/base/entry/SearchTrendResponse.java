/*
 * Search trend response: a list under tag 600 whose elements decode as SearchTrendResponseItem,
 * each a word with its type.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * 搜索风向标响应
 */
public class SearchTrendResponse extends BaseResponse {
	@TLVAttribute(tag = 600, description = "风向标词")
	private ArrayList<SearchTrendResponseItem> items;

	public ArrayList<SearchTrendResponseItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<SearchTrendResponseItem> items) {
		this.items = items;
	}
}
