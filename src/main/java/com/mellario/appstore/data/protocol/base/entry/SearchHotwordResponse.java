/*
 * Suggestion word response: a list of strings under tag 600, plus saveFlag under tag 3509, a
 * single byte decoded alongside the list.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * 搜索联想词响应
 */
public class SearchHotwordResponse extends BaseResponse {
	@TLVAttribute(tag = 600, description = "联想词")
	private ArrayList<String> items;

	@TLVAttribute(tag = 3509, description = "是否保存 1:保存")
	private byte saveFlag;

	public ArrayList<String> getItems() {
		return items;
	}

	public void setItems(ArrayList<String> items) {
		this.items = items;
	}

	public byte getSaveFlag() {
		return saveFlag;
	}

	public void setSaveFlag(byte saveFlag) {
		this.saveFlag = saveFlag;
	}
}
