/*
 * Wraps a list of EbookItem under tag 600. Unlike the other requests here, it does not extend
 * BaseRequest. The list is null until set and is stored by reference.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class EbookRequest {

	/** 600 --电子书请求 List<EbookItem> */
	@TLVAttribute(description = "电子书请求", tag = 600)
	private ArrayList<EbookItem> ebookItemList;

	/** @return ebookItemList */
	public ArrayList<EbookItem> getEbookItemList() {
		return ebookItemList;
	}

	/** @param ebookItemList 要设置的 ebookItemList */
	public void setEbookItemList(ArrayList<EbookItem> ebookItemList) {
		this.ebookItemList = ebookItemList;
	}

}
