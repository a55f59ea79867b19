package com.mellario.appstore.data.entity;

/**
 * Condition of type 3 for the apps recommended beside one app.
 */
public final class RecommendAppsCondition extends Condition{
	public int appVersionCode;
	public int appId;
	
	public RecommendAppsCondition(int appId,int appVersionCode) {
		this.appId=appId;
		this.appVersionCode=appVersionCode;
		mType=3;
	}
}
