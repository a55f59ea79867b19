/*
 * Polls for push messages on a schedule. startPush wraps the listener in a PushThread and gives it
 * to the timer service with a 30-second value and the polling interval, which is two hours unless
 * set. setPushListener and setTimeBomb must be called before startPush, which does nothing if the
 * listener declines.
 */
package com.mellario.appstore.push;

import android.util.Log;

import com.mellario.appstore.timebomb.ITimeBomb;
import com.mellario.appstore.timebomb.TimeBombEntry;

public class PushService implements IPush {

	// push消息处理类监听
	IPushListener pushListener = null;

	// 消息推送轮询任务id
	private Integer bombId = null;

	// 消息推送轮询时间间隔
	private long roundRobinInterval = 2 * 60 * 60 * 1000;

	// 定时任务管理服务接口
	private ITimeBomb timeBomb = null;

	public void setRoundRobinTime(long roundRobinTime) {
		Log.d("SkyPush", "初始化轮询间隔时间:" + roundRobinTime);
		this.roundRobinInterval = roundRobinTime;
	}

	public void setPushListener(IPushListener listener) {
		if (listener == null) {
			throw new RuntimeException("Parameter can not be null.");
		}
		pushListener = listener;
	}

	public void setTimeBomb(ITimeBomb timeBomb) {
		this.timeBomb = timeBomb;
	}

	@Override
	public synchronized void startPush() {
		if (pushListener.isAccept()) {
			Log.i("SkyPush", "正在启动服务..");
			PushThread pushThread = new PushThread(pushListener, this);

			bombId = timeBomb.putInto(new TimeBombEntry(pushThread, 30 * 1000,
					roundRobinInterval));
			Log.i("SkyPush", "服务已经启动!");
		}
	}

	@Override
	public final synchronized void updateRoundRobinTime(long roundRobinTime) {
		// Intervals under one minute are ignored. A different interval cancels the scheduled task,
		// if there is one, and schedules a new one.
		if (roundRobinTime < 60 * 1000) {
			return;
		}
		
		if (this.roundRobinInterval != roundRobinTime) {
			Log.d("SkyPush", "服务重新启动..roundRobinTime=" + roundRobinTime);
			if (bombId != null) {
				timeBomb.dismantle(bombId);
			}
			Log.i("SkyPush", "服务已经停止!");
			this.roundRobinInterval = roundRobinTime;
			startPush();
		}
	}

	@Override
	public long getRoundRobinTime() {
		return roundRobinInterval;
	}
}
