/*
 * Request bean for a page of comments on one app. Session id, client type and app id go under tags
 * 100, 80 and 2000, and the range goes as start and end offsets under tags 3004 and 3005. A
 * voice-comment MD5 goes under 3009 and netType under 3012. Each field stays zero or null until
 * set.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 应用评论请求参数
 */
public class CommentListRequest extends BaseRequest {

	/**
	 * SessionId
	 */
	@TLVAttribute(description = "SessionId", tag = 100)
	private byte[] sessionId;

	/**
	 * Returns the stored array, not a copy.
	 */
	public byte[] getSessionId() {
		return sessionId;
	}

	public void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * 客户端类型
	 */
	@TLVAttribute(description = "客户端类型", tag = 80)
	private short clientType;

	public short getClientType() {
		return clientType;
	}

	public void setClientType(short clientType) {
		this.clientType = clientType;
	}

	/**
	 * 应用Id
	 */
	@TLVAttribute(description = "应用Id", tag = 2000)
	private int appId;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	/**
	 * 起始偏移量
	 */
	@TLVAttribute(description = "起始偏移量", tag = 3004)
	private int start;

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	/**
	 * 结束偏移量
	 */
	@TLVAttribute(description = "结束偏移量", tag = 3005)
	private int end;

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	/**
	 * 语音评论文件MD5值)
	 */
	@TLVAttribute(description = "语音评论文件MD5值)", tag = 3009)
	private String md5;

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
	
	/**
	 * 客户端请求类型标示(空和0标示老版本请求, 1标示新版本请求)
	 */
	@TLVAttribute(description = "客户端请求类型标示(空和0标示老版本请求, 1标示新版本请求)", tag = 3012)
	private short netType;

	public short getNetType() {
		return netType;
	}

	public void setNetType(short netType) {
		this.netType = netType;
	}

	@Override
	public String toString() {
		// Reflection output lists sessionId as its byte values and md5 as plain text.
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.DEFAULT_STYLE);
	}
}
