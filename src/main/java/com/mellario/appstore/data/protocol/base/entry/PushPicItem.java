/*
 * Push image request item: the picture version strings are encoded under TLV tag 2506 by the
 * annotation-driven codec.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * push图请求项
 */
public class PushPicItem {
	@TLVAttribute(tag = 2506, description = "图片版本")
	private ArrayList<String> picVerList;

	public void setPicVerList(ArrayList<String> picVerList) {
		this.picVerList = picVerList;
	}

	public ArrayList<String> getPicVerList() {
		return picVerList;
	}
}
