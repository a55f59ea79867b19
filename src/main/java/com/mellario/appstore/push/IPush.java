/*
 * Controls a polling push client: it starts the client and reads or changes the polling interval.
 */
package com.mellario.appstore.push;

public interface IPush {
	/**
	 * 开始推送
	 */
	void startPush();

	/**
	 * 设置轮询时间
	 * @param time
	 */
	public void setRoundRobinTime(long time);
	/**
	 * 获得轮询的时间
	 */
	public long getRoundRobinTime();

	/**
	 * 按服务器要求更新轮询时间, 间隔有变时重新启动轮询
	 */
	void updateRoundRobinTime(long roundRobinTime);
}
