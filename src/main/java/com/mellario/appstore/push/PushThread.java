/*
 * Task for the timebomb timer: execute only posts the work to the thread service and returns null
 * at once, so the timer never waits on the network. The worker fetches one message, passes it to
 * the listener, then applies any polling interval the server sent.
 */
package com.mellario.appstore.push;

import android.util.Log;

import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;
import com.mellario.appstore.timebomb.RunnableTask;

/**
 * 消息推送轮询任务: 在线程池中取一次push消息, 交给监听处理, 并按服务器要求调整轮询间隔
 */
class PushThread extends RunnableTask {

	private final IPushListener listener;

	private final PushService service;

	PushThread(IPushListener listener, PushService service) {
		this.listener = listener;
		this.service = service;
	}

	@Override
	public Object execute() {
		// 网络请求只在线程池的线程上进行
		BusProvider.get().post(new ThreadServiceEvent(new Runnable() {
			@Override
			public void run() {
				PushMsg msg = listener.get();
				// 1 收到消息, 0 没有消息, -1 请求失败
				if (msg == null || msg.getFlag() != 1) {
					Log.d("SkyPush", "没有push消息");
					return;
				}
				PushBean pushBean = (PushBean) msg;
				listener.handlePush(pushBean);
				// An interval of 0 or less keeps the current polling time.
				if (pushBean.interval > 0) {
					service.updateRoundRobinTime(pushBean.interval);
				}
			}
		}));
		return null;
	}
}
