/*
 * Holds the URL and uptime start time of one HTTP request for speed statistics. The one-argument
 * constructor marks it type 1. The two-argument constructor marks it type 2 and keeps the resource
 * type in obj.
 */
package com.mellario.appstore.common.net.http.speed;

import android.os.SystemClock;

/**
 * Http速率
 * 
 * 
 */
public final class BaseSpeed {

	/** 任务类型 */
	private int type = 1;

	/** 服务器地址*/
	private String url = null;

	/** 开始时间 */
	private long beginTime = 0l;

	/** 网络类型 */
	@SuppressWarnings("unused")
	private int netType = -1;
	
	public Object obj=null;

	public BaseSpeed(String url) {
		this.url = url;
		beginTime = SystemClock.uptimeMillis();
	}
	
	public BaseSpeed(String url,int resType) {
		this.type = 2;
		this.url = url;
		beginTime = SystemClock.uptimeMillis();
		// resType is boxed to an Integer here, and onEvent later casts the event's reserve back to
		// Integer for type 2.
		this.obj = resType;
	}

	public final Object getObj() {
		return obj;
	}
	
	
	
	public final String getUrl() {
		return url;
	}
	

	public final int getType() {
		return type;
	}
	
	
	public final long getBeginTime() {
		return beginTime;
	}

	
	public final int getNetType() {
		return netType;
	}

	
}
