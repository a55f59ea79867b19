/*
 * Submits one feedback entry: session bytes, a contact string, the device imei and the question
 * text, under tags 100, 4514, 60 and 4511.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class FeedbackRequest extends BaseRequest {

	/**
	 * 100 --sessionid
	 */
	@TLVAttribute(tag = 100)
	private byte[] sessionId;

    /** 联系方式 */ 
	@TLVAttribute(tag = 4514)
	private String contact;
	
	/**
	 * 60 --imei
	 */
	@TLVAttribute(tag = 60)
    private String imei;  
	
	/** 4511 --反馈的问题 */
	@TLVAttribute(tag = 4511)
	private String question;
	
	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public byte[] getSessionId() {
		return sessionId;
	}

	public void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public String toString() {
		// Builds the text by reflection with commons-lang, so it lists every field of this object,
		// superclass fields included, and picks up new fields without edits here. The imei and
		// contact values appear in the output.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
	}
}
