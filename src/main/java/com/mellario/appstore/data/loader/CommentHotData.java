/*
 * Sends the same request as the comment list, but to the recommended-comments path, and serves the
 * hot-comments query.
 */
package com.mellario.appstore.data.loader;

import com.mellario.appstore.data.entity.CommentCondition;

public class CommentHotData extends CommentListData {

	public CommentHotData(CommentCondition condition) {
		super(condition);
	}

	@Override
	public String getProtocolUrl() {
		return "/comment/recommend";
	}
}
