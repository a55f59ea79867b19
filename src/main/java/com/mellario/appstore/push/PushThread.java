package com.mellario.appstore.push;

import android.util.Log;

import com.mellario.appstore.timebomb.RunnableTask;

/**
 * 消息推送轮询任务: 取一次push消息, 按服务器要求调整轮询间隔, 交给监听处理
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
		PushMsg msg = listener.get();
		// 1 收到消息, 0 没有消息, -1 请求失败
		if (msg == null || msg.getFlag() != 1) {
			Log.d("SkyPush", "没有push消息");
			return null;
		}
		PushBean pushBean = (PushBean) msg;
		listener.handlePush(pushBean);
		if (pushBean.interval > 0) {
			service.updateRoundRobinTime(pushBean.interval);
		}
		return pushBean;
	}
}
