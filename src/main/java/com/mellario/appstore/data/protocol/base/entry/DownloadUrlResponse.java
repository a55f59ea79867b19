/*
 * Holds a download-URL reply: a count under tag 1500 and a list of DownloadUrlItem under tag 4200.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class DownloadUrlResponse extends BaseResponse {

	/** 1500 --URL数量 */
	@TLVAttribute(tag = 1500)
	private int urlCount = 0;

	@TLVAttribute(tag = 4200)
	ArrayList<DownloadUrlItem> urls = null;

	/** @return urlCount */
	public int getUrlCount() {
		return urlCount;
	}

	/** @param urlCount 要设置的 urlCount */
	public void setUrlCount(int urlCount) {
		// Setting the count does not touch urls, and nothing here compares urls.size() with it, so
		// the two can disagree.
		this.urlCount = urlCount;
	}

	/** @return urls */
	public ArrayList<DownloadUrlItem> getUrls() {
		return urls;
	}

	/** @param urls 要设置的 urls */
	public void setUrls(ArrayList<DownloadUrlItem> urls) {
		this.urls = urls;
	}

}
