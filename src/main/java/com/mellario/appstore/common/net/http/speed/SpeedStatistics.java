/*
 * Pairs a BaseSpeed with its request outcome, the HTTP status and the byte count, for
 * HttpSpeedStatistics.report. The setters return this so calls can be chained.
 */
package com.mellario.appstore.common.net.http.speed;

import org.apache.http.HttpResponse;

/**
 * 
 * Http请求任务
 * 
 */
public final class SpeedStatistics {

	private BaseSpeed baseSpeed;

	/** 处理结果 */
	private int respCode = -1;

	/** 数据流量 */
	private long dataSize = 0L;

	private int type;

	public SpeedStatistics(BaseSpeed baseSpeed) {
		this.baseSpeed = baseSpeed;
		// The type is copied once at construction.
		this.type = baseSpeed.getType();
	}

	public final int getType() {
		return type;
	}

	public final int getRespCode() {
		return respCode;
	}

	public final SpeedStatistics setResponse(HttpResponse response) {

		if (response != null) {
			respCode = response.getStatusLine().getStatusCode();
		}

		return this;
	}

	public final long getDataSize() {
		return dataSize;
	}

	public final SpeedStatistics setDataSize(long dataSize) {
		// A positive size also forces respCode to 200, overriding any status set earlier. Zero or
		// negative sizes change nothing.
		if (dataSize > 0) {
			respCode = 200;
			this.dataSize = dataSize;
		}
		return this;
	}

	public final BaseSpeed getBaseSpeed() {
		return baseSpeed;
	}
}
