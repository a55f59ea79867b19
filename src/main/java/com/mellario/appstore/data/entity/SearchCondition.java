/*
 * A search request Condition of type 0. Sort and filter types start at 0 and keyword at null; the
 * other fields stay unset until assigned.
 */
package com.mellario.appstore.data.entity;

public final class SearchCondition extends Condition {
	public byte sortType=0;
	public byte filterType=0;
	public String keyword=null;
	public byte keywordType;
	public String classType;
	public int searchId;
	public String baseUrl;
	public SearchCondition() {
		mType=0;
	}
}
