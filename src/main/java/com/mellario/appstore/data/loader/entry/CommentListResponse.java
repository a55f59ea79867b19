/*
 * Response bean for a comment list: a reason string under tag 2 and the comment items object under
 * tag 3000, plus the raw obj slot from BaseResponse.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 应用评论返回数据
 */
public class CommentListResponse extends BaseResponse {

	/**
	 * 原因
	 */
	@TLVAttribute(tag = 2)
	private String reason;

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * 评论列表集合
	 */
	@TLVAttribute(description = "评论数据项集合", tag = 3000)
	private CommentListResponseItems commentListResponseItems;

	public CommentListResponseItems getCommentListResponseItems() {
		return commentListResponseItems;
	}

	public void setCommentListResponseItems(
			CommentListResponseItems commentListResponseItems) {
		this.commentListResponseItems = commentListResponseItems;
	}

	@Override
	public String toString() {
		// The nested items object prints through its own toString, since reflection here does not
		// descend into it.
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.DEFAULT_STYLE);
	}

}
