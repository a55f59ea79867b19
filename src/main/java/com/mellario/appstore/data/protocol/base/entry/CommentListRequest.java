/*
 * Outgoing request for a page of an app's comments, identified by session, client type and app id,
 * with start and end offsets, a voice file MD5 and a request-type marker.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class CommentListRequest extends BaseRequest {

	@TLVAttribute(description = "SessionId", tag = 100)
	private byte[] sessionId;

	@TLVAttribute(description = "客户端类型", tag = 80)
	private short clientType;

	@TLVAttribute(description = "应用Id", tag = 2000)
	private int appId;

	/**
	 * start and end are sent as given; this class does not check that start is at most end.
	 */
	@TLVAttribute(description = "起始偏移量", tag = 3004)
	private int start;

	@TLVAttribute(description = "结束偏移量", tag = 3005)
	private int end;

	/**
	 * Tag 3009 is the same one CommentListResponseItem uses for voiceMD5.
	 */
	@TLVAttribute(description = "语音评论文件MD5值)", tag = 3009)
	private String md5;

	/**
	 * 客户端请求类型标示 0或空标识"老版本语音评论请求" 1标识"新版本语音评论请求"
	 */
	@TLVAttribute(description = "客户端请求类型标示(空和0标示老版本请求, 1标示新版本请求)", tag = 3012)
	private short netType;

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

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public short getNetType() {
		return netType;
	}

	/**
	 * A netType never set reads as 0 because the field is a primitive short, which the field's
	 * note groups with an empty value as the old-style request.
	 */
	public void setNetType(short netType) {
		this.netType = netType;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
	}

}
