/*
 * Holds the query answered by GetFeedbackResponse: session id, contact, start and end offsets and
 * IMEI, each under its own tag, with a reflective toString.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 获取意见反馈回复
 */
public class GetFeedbackRequest extends BaseRequest {
	
	
	/**
	 * The setter keeps the caller's array and the getter hands back that same array, so changing
	 * its bytes afterwards changes what this request holds.
	 */
	@TLVAttribute(tag = 100)
	private byte[] sessionId;
	
	//联系方式,4514
	@TLVAttribute( tag = 4514)
	private String contact;
	
	//起始位置,3004
	@TLVAttribute( tag = 3004)
	private int startOffset;
	
	//结束位置,3005
	@TLVAttribute( tag = 3005)
	private int endOffset;

	@TLVAttribute(tag = 60)
	private String imei;

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	/**
	 * Both offsets read 0 until set, and no method checks that start is below end or that either
	 * is non-negative.
	 */
	public int getStartOffset() {
		return startOffset;
	}
	public void setStartOffset(int startOffset) {
		this.startOffset = startOffset;
	}
	public int getEndOffset() {
		return endOffset;
	}
	public void setEndOffset(int endOffset) {
		this.endOffset = endOffset;
	}
	public byte[] getSessionId() {
		return sessionId;
	}
	public void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}
	
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
	}
	
	
}
