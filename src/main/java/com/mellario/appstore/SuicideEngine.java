/*
 * Schedules, through the ITimeBomb bean, a task that finishes every activity in ActivityStack
 * 1800000 ms (30 minutes) after arm(); disarm() cancels it.
 */
package com.mellario.appstore;

import com.mellario.appstore.common.ActivityStack;
import com.mellario.appstore.timebomb.ITimeBomb;
import com.mellario.appstore.timebomb.RunnableTask;
import com.mellario.appstore.timebomb.TimeBombEntry;

final class SuicideEngine {

	private Integer timeBombId = 0;
	private final ITimeBomb timeBomb = BeanHelper.getBean(ITimeBomb.class);

	public SuicideEngine() {
	}

	public final void arm() {
		// 30分钟后执行
		timeBombId = timeBomb.reputInto(timeBombId, new TimeBombEntry(
				new RunnableTask() {

					@Override
					public Object execute() {
						ActivityStack.finishAll();
						return null;
					}
				}, 1800000L));
	}

	public final void disarm() {
		timeBomb.dismantle(timeBombId);
	}
}
