/*
 * Records a request's URL and its start time, taken from the uptime clock when constructed; the
 * two-argument form marks the record as type 2 and keeps the given size in obj.
 */
package com.mellario.appstore.networklayer.http.speed;

import android.os.SystemClock;

public final class BaseSpeed {

	private String url = null;
	private long beginTime = 0;

	/**
	 * 构造时传入的整数值，只有在type == 2 时有效
	 */
	public Object obj = null;

	/**
	 * 网络类型，当前固定为 -1
	 */
	private final int netType = -1;

	/**
	 * 记录的类型 1: 普通请求日志 2: 图片请求日志
	 */
	private int type = 1;

	public BaseSpeed(String url) {
		beginTime = SystemClock.uptimeMillis();
		this.url = url;
	}

	public BaseSpeed(String url, int maxSize) {
		beginTime = SystemClock.uptimeMillis();
		this.url = url;
		this.type = 2;
		// The int is boxed to Integer, and the type 2 branch of HttpSpeedStatistics.onEvent casts
		// it back.
		obj = maxSize;
	}

	/**
	 * 获取请求的URL
	 * @return
	 */
	public final String getUrl() {
		return url;
	}

	/**
	 * 获取请求开始时间
	 * @return
	 */
	public final long getBeginTime() {
		return beginTime;
	}

	public final Object getObj() {
		return obj;
	}

	public final int getType() {
		return type;
	}

	public final int getNetType() {
		return netType;
	}

}
