package com.mellario.appstore.data.entity;

/**
 * Condition of type 3 for paging recommended apps.
 */
public final class RecommendAppsCondition extends Condition{
	public int pageSize;
	public int pageIndex;
	
	public RecommendAppsCondition(int pageIndex,int pageSize) {
		this.pageIndex=pageIndex;
		this.pageSize=pageSize;
		mType=3;
	}
}
