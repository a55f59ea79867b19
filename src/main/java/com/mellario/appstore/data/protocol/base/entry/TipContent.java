/*
 * One operating tip: a single string decoded from TLV tag 1603.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 一条运营提示语
 */
public class TipContent {
	@TLVAttribute(tag = 1603, description = "提示语内容")
	private String tipContext;

	public String getTipContext() {
		return tipContext;
	}

	public void setTipContext(String tipContext) {
		this.tipContext = tipContext;
	}
}
