/*
 * Wraps the returned comments as a list of CommentListResponseItem under tag 600, and is itself
 * carried by CommentListResponse under tag 3000; the list is null until set.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class CommentListResponseItems {

	@TLVAttribute(description = "评论返回集合", tag = 600)
	private ArrayList<CommentListResponseItem> commentListResponseItemList;

	public ArrayList<CommentListResponseItem> getCommentListResponseItemList() {
		return commentListResponseItemList;
	}

	public void setCommentListResponseItemList(ArrayList<CommentListResponseItem> commentListResponseItemList) {
		this.commentListResponseItemList = commentListResponseItemList;
	}
}
