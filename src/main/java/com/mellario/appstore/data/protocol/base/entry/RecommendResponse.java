/*
 * Recommendation response: the apps sit in a RecommendItems nested under TLV tag 3000.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 应用推荐响应
 */
public class RecommendResponse extends BaseResponse {
	@TLVAttribute(tag = 3000, description = "推荐数据项集合")
	private RecommendItems item;

	public RecommendItems getItem() {
		return item;
	}

	public void setItem(RecommendItems item) {
		this.item = item;
	}
}
