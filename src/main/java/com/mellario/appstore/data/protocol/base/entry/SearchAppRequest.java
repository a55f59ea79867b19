/*
 * App search request: it sends the session id, a first-level keyword and its byte type, a begin
 * and end offset, a second-level keyword in classType, an associated word and a search id. The
 * encoder writes each field under the tag given in its annotation.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 应用搜索请求
 */
public class SearchAppRequest extends BaseRequest {
	@TLVAttribute(tag = 100, description = "会话id")
	private byte[] sessionId;

	/**
	 * Tag 3505 is also the key tag in SearchHotwordRequest and the word tag in
	 * SearchTrendResponseItem.
	 */
	@TLVAttribute(tag = 3505, description = "一级关键字")
	private String keyword;

	@TLVAttribute(tag = 3506, description = "关键字类型")
	private byte keywordType;

	/**
	 * The offset tags are written in hex: 0x5DE and 0x5DF are 1502 and 1503. Their values are
	 * plain ints, so begin and end must both be set for a bounded range.
	 */
	@TLVAttribute(tag = 0x5DE, description = "起始偏移")
	private int beginOffset;

	@TLVAttribute(tag = 0x5DF, description = "结束偏移")
	private int endOffset;

	@TLVAttribute(tag = 3502, description = "二级关键字")
	private String classType;

	@TLVAttribute(tag = 3507, description = "联想词")
	private String associateWord;

	@TLVAttribute(tag = 3508, description = "搜索id")
	private int searchId;

	public byte[] getSessionId() {
		return sessionId;
	}

	public void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public byte getKeywordType() {
		return keywordType;
	}

	public void setKeywordType(byte keywordType) {
		this.keywordType = keywordType;
	}

	public int getBeginOffset() {
		return beginOffset;
	}

	public void setBeginOffset(int beginOffset) {
		this.beginOffset = beginOffset;
	}

	public int getEndOffset() {
		return endOffset;
	}

	public void setEndOffset(int endOffset) {
		this.endOffset = endOffset;
	}

	public String getClassType() {
		return classType;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

	public String getAssociateWord() {
		return associateWord;
	}

	public void setAssociateWord(String associateWord) {
		this.associateWord = associateWord;
	}

	public int getSearchId() {
		return searchId;
	}

	public void setSearchId(int searchId) {
		this.searchId = searchId;
	}
}
