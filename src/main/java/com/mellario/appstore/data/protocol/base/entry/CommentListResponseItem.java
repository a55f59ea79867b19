/*
 * One comment as returned in a comment list: type, rating, author, time, text, voice duration,
 * voice MD5, a byte-array field and an app version. Tags 3001, 3003, 3008, 3011 and 2008 are the
 * same ones CommentSubmittalRequest uses when sending a comment.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

public class CommentListResponseItem {

	@TLVAttribute(description = "评论类型", tag = 3006)
	private byte commentType;

	/**
	 * A byte, so ratings outside -128 to 127 cannot be held.
	 */
	@TLVAttribute(description = "评分", tag = 2008)
	private byte rating;

	@TLVAttribute(description = "评论人", tag = 3001)
	private String user;

	@TLVAttribute(description = "评论时间", tag = 3002)
	private long time;

	@TLVAttribute(description = "评论内容", tag = 3003)
	private String content;

	/**
	 * Duration travels as a String, not a number, in both this class and CommentSubmittalRequest.
	 */
	@TLVAttribute(description = "语音时长", tag = 3008)
	private String voiceDuring;

	@TLVAttribute(description = "语音MD5值", tag = 3009)
	private String voiceMD5;

	/**
	 * Kept as raw bytes rather than a String, so turning it into text and picking a charset is
	 * left to the caller.
	 */
	@TLVAttribute(description = "主编点评", tag = 3010)
	private byte[] voiceTxt;

	@TLVAttribute(description = "应用版本", tag = 3011)
	private String appVersion;

	public byte getCommentType() {
		return commentType;
	}

	public void setCommentType(byte commentType) {
		this.commentType = commentType;
	}

	public byte getRating() {
		return rating;
	}

	public void setRating(byte rating) {
		this.rating = rating;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getVoiceDuring() {
		return voiceDuring;
	}

	public void setVoiceDuring(String voiceDuring) {
		this.voiceDuring = voiceDuring;
	}

	public String getVoiceMD5() {
		return voiceMD5;
	}

	public void setVoiceMD5(String voiceMD5) {
		this.voiceMD5 = voiceMD5;
	}

	public byte[] getVoiceTxt() {
		return voiceTxt;
	}

	public void setVoiceTxt(byte[] voiceTxt) {
		this.voiceTxt = voiceTxt;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
}
