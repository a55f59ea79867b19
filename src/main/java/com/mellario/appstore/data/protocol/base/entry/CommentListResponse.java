/*
 * Incoming comment-list reply with a reason text under tag 2 and the comments wrapped in a
 * CommentListResponseItems under tag 3000, which in turn holds the list under tag 600.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class CommentListResponse extends BaseResponse {

	/**
	 * 返回码描述
	 */
	@TLVAttribute(tag = 2)
	private String reason;

	@TLVAttribute(description = "评论数据项集合", tag = 3000)
	private CommentListResponseItems commentListResponseItems;

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public CommentListResponseItems getCommentListResponseItems() {
		return commentListResponseItems;
	}

	public void setCommentListResponseItems(CommentListResponseItems commentListResponseItems) {
		this.commentListResponseItems = commentListResponseItems;
	}
	/**
	 * Reflection prints every field, including obj inherited from BaseResponse.
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
	}
	
}
