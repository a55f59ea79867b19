/*
 * Throttles clicks by wall-clock time, and only a valid click restarts the interval: with 1000 ms,
 * clicks at 0, 600 and 1000 ms are valid, ignored and valid.
 */
package com.mellario.appstore.common;

/**
 * 防止重复点击: 距上次有效点击不足间隔时间的点击无效
 */
public class ClickValider {

	private final long interval;
	private long lastClick = 0;

	public ClickValider() {
		this(1000);
	}

	public ClickValider(long interval) {
		this.interval = interval;
	}

	/**
	 * @return true: 本次点击在间隔内, 应忽略; false: 有效点击, 重新计时
	 */
	public synchronized boolean isNotValid() {
		long now = System.currentTimeMillis();
		if (now - lastClick < interval) {
			return true;
		}
		lastClick = now;
		return false;
	}
}
