/*
 * One trend entry: the word under tag 3505 and a byte type under 1545, the tag SectionItem also
 * uses for its type.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 风向标词
 */
public class SearchTrendResponseItem {
	@TLVAttribute(tag = 3505, description = "词组")
	private String word;

	@TLVAttribute(tag = 1545, description = "类型 1:应用名")
	private byte type;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}
}
