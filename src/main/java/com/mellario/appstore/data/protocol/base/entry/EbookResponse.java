/*
 * Returns a list of ebook cover URL strings under tag 4706. It does not extend BaseResponse, and
 * the list stays null until setUrlList is called.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class EbookResponse {

	/** 4706 --电子书封面URL List<String> */
	@TLVAttribute(description = "电子书封面URL列表", tag = 4706)
	private ArrayList<String> urlList;

	/** @return urlList */
	public ArrayList<String> getUrlList() {
		return urlList;
	}

	/** @param urlList 要设置的 urlList */
	public void setUrlList(ArrayList<String> urlList) {
		this.urlList = urlList;
	}

}
