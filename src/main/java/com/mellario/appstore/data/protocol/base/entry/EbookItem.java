/*
 * Identifies one ebook by id and version, using tags 2000 and 2001, the same numbers the
 * application classes use for application id and version. It has no base class.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

public class EbookItem {

	/** 2000 --电子书ID */
	@TLVAttribute(description = "电子书ID", tag = 2000)
	private int ebookID;

	/** 2001 --电子书版本 */
	@TLVAttribute(description = "电子书版本", tag = 2001)
	private int ebookVersion;

	/** @return ebookID */
	public int getEbookID() {
		return ebookID;
	}

	/** @param ebookID 要设置的 ebookID */
	public void setEbookID(int ebookID) {
		this.ebookID = ebookID;
	}

	/** @return ebookVersion */
	public int getEbookVersion() {
		return ebookVersion;
	}

	/** @param ebookVersion 要设置的 ebookVersion */
	public void setEbookVersion(int ebookVersion) {
		this.ebookVersion = ebookVersion;
	}

}
