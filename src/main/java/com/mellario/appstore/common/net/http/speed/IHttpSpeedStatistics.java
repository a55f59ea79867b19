/*
 * Accepts one finished request's speed record for reporting.
 */
package com.mellario.appstore.common.net.http.speed;

/**
 * HTTP 下载速率统计
 * 
 * 
 */
public interface IHttpSpeedStatistics {
	void report(SpeedStatistics request);
}
