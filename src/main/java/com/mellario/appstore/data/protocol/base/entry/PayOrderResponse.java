/*
 * Payment order answer holding one String, content, under tag 4602, in addition to the fields it
 * inherits from BaseResponse.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

public class PayOrderResponse extends BaseResponse {
	@TLVAttribute(tag = 4602)
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
}
