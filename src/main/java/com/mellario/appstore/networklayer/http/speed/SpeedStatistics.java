/*
 * Collects a request's outcome around its BaseSpeed: callers chain withResponse and withDataSize,
 * and HttpSpeedStatistics.report reads the result.
 */
package com.mellario.appstore.networklayer.http.speed;

import org.apache.http.HttpResponse;

public final class SpeedStatistics {
	private BaseSpeed baseSpeed;

	/**
	 * 请求的响应码
	 */
	private int respCode = -1;

	/**
	 * 数据的大小
	 */
	private long dataSize = 0;

	/**
	 * 记录的类型 1: 普通请求日志 2: 图片请求日志
	 */
	private int type;

	public SpeedStatistics(BaseSpeed baseSpeed) {
		this.baseSpeed = baseSpeed;
		this.type = baseSpeed.getType();
	}
	
	public final int getType(){
		return type;
	}

	public final int getRespCode() {
		return respCode;
	}

	public final SpeedStatistics withResponse(HttpResponse response) {
		if (response != null) {
			this.respCode = response.getStatusLine().getStatusCode();
		}
		return this;
	}

	public final long getDataSize() {
		return dataSize;
	}

	/**
	 * A positive size also sets respCode to 200, replacing any status set earlier by withResponse;
	 * zero or negative sizes change nothing.
	 */
	public final SpeedStatistics withDataSize(long dataSize) {
		if (dataSize > 0) {
			this.respCode = 200;
			this.dataSize = dataSize;
		}
		return this;
	}

	public final BaseSpeed getBaseSpeed(){
		return baseSpeed;
	}

}
