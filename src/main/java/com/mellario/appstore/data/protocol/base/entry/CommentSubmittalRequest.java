/*
 * Outgoing packet that submits one comment on an app: session id, client type and app id as in
 * CommentListRequest, then author, rating, text, raw voice data, voice duration and app version.
 * The comment fields reuse the tags CommentListResponseItem reads, so a submitted comment and a
 * listed one share tag numbers 3001, 2008, 3003, 3008 and 3011.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class CommentSubmittalRequest extends BaseRequest {

	@TLVAttribute(description = "SessionId", tag = 100)
	private byte[] sessionId;

	@TLVAttribute(description = "客户端类型", tag = 80)
	private short clientType;

	@TLVAttribute(description = "应用Id", tag = 2000)
	private int appId;

	@TLVAttribute(description = "评论人", tag = 3001)
	private String user;

	/**
	 * A single byte, so 0 to 127 and negatives fit but not 128 or more.
	 */
	@TLVAttribute(description = "应用评分", tag = 2008)
	private byte rating;

	@TLVAttribute(description = "评论内容", tag = 3003)
	private String txt;

	/**
	 * Tag 3007 carries the voice content itself as bytes; it has no counterpart in
	 * CommentListResponseItem, which holds only the MD5 under 3009.
	 */
	@TLVAttribute(description = "语音内容", tag = 3007)
	private byte[] voiceData;

	@TLVAttribute(description = "语音时长", tag = 3008)
	private String voiceDuring;

	@TLVAttribute(description = "应用版本", tag = 3011)
	private String appVersion;

	public byte[] getSessionId() {
		return sessionId;
	}

	public void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}

	public short getClientType() {
		return clientType;
	}

	public void setClientType(short clientType) {
		this.clientType = clientType;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public byte getRating() {
		return rating;
	}

	public void setRating(byte rating) {
		this.rating = rating;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public byte[] getVoiceData() {
		return voiceData;
	}

	public void setVoiceData(byte[] voiceData) {
		this.voiceData = voiceData;
	}

	public String getVoiceDuring() {
		return voiceDuring;
	}

	public void setVoiceDuring(String voiceDuring) {
		this.voiceDuring = voiceDuring;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	/**
	 * Reflection lists every field of this object and its superclasses, voiceData included.
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
	}

}
