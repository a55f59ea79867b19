/*
 * Payment order request naming the package under tag 2003, the tag the self-update requests use
 * for pkgName, with a price carried as a String under tag 4600 and a pay type number under tag
 * 4603. No values are checked.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

public class PayOrderRequest extends BaseRequest {
	@TLVAttribute(tag = 2003)
	private String packageName;
	
	@TLVAttribute(tag = 4600)
	private String price;
	
	@TLVAttribute(tag = 4603)
	private int payType;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}
	
	
}
