/*
 * Asks for stored feedback entries: the imei and contact strings, a start and end position under
 * tags 3004 and 3005, and the session bytes. The class checks neither that startOffset is at most
 * endOffset nor that either is non-negative; it only stores them.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class GetFeedbackRequest extends BaseRequest {

	
	/**
	 * 60 --imei
	 */
	@TLVAttribute(tag = 60)
    private String imei;  
	

	/** 联系方式 */
	@TLVAttribute(tag = 4514)
	private String contact;
		
	/** 问题开始位置 */
    @TLVAttribute(tag = 3004)
    private int startOffset;

	/** 问题结束位置 */
    @TLVAttribute(tag = 3005)
    private int endOffset;
    
	/**
	 * 100 --sessionid
	 */
	@TLVAttribute(tag = 100)
	private byte[] sessionId;

	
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
        // Uses reflection, so all fields appear in the text, including imei, contact and the
        // session array.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
    }
}
