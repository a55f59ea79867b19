package com.mellario.appstore.timebomb;

/**
 * 定时器服务
 */
public interface ITimeBomb {

	/** 加入定时任务, 返回任务ID, 不接受时返回 -1 */
	int putInto(TimeBombEntry entry);

	/** 删除指定的任务 */
	boolean dismantle(Integer id);

	/** 删除全部任务 */
	void dismantle();

	/** 以新的任务项替换指定的任务 */
	int reputInto(Integer id, TimeBombEntry entry);
}
