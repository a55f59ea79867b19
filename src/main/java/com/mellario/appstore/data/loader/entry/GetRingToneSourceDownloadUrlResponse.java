/*
 * Holds the download URL under tag 2501; its accessors store and return it with no check or
 * conversion.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

public class GetRingToneSourceDownloadUrlResponse extends BaseResponse {

	@TLVAttribute(tag = 2501)
	private String downloadUrl;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	
	
	
}
