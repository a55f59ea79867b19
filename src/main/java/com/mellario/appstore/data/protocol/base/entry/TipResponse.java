/*
 * Response that carries a list of tip texts, decoded from TLV tag 600 and read or replaced through
 * the getter and setter.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * 运营提示语响应
 */
public class TipResponse extends BaseResponse {
	@TLVAttribute(tag = 600, description = "提示语")
	private ArrayList<TipContent> list;

	public ArrayList<TipContent> getList() {
		return list;
	}

	public void setList(ArrayList<TipContent> list) {
		this.list = list;
	}
}
