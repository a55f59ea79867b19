/*
 * Row content for a comment entry: the base model is passed as null, so callers read the
 * CommentInfo through getCommentInfo, not getItemInfo.
 */
package com.mellario.appstore.itemview.factory;

import android.view.View;

import com.mellario.appstore.data.entity.CommentInfo;

public final class CommentContent extends AbsContent{
	
    private CommentInfo commentInfo = null;

	public CommentContent(CommentInfo commentInfo, View convertView, int position) {
		super(null, convertView, position);
		this.commentInfo = commentInfo;
	}

    public final CommentInfo getCommentInfo() {
        return commentInfo;
    }
}
