/*
 * A request condition of type 4 carrying a rating and a page number, plus a text field that the
 * constructor leaves unset.
 */
package com.mellario.appstore.data.entity;

public final class CommentCondition extends Condition {
	/**
	 * The type value 4 is CONDITION_TYPE_COMMENT_TEXT.
	 */
	public CommentCondition(int rate, int p) {
		this.rating = rate;
		this.page = p;
		this.mType = 4;
	}

	public int rating;
	public String text;
	public int page;
}
