package com.mellario.appstore.timebomb;

/**
 * 定时任务执行后的回调
 */
public interface IBombListener {

	/** 任务执行的结果, 出错时为 null */
	void bomb(Object result);
}
