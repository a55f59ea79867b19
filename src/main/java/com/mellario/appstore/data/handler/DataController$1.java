/*
 * Deferred call to the controller's execute with a saved condition, used by load when it is called
 * on the main thread.
 */
package com.mellario.appstore.data.handler;

import com.mellario.appstore.data.entity.Condition;

class DataController$1 implements Runnable {
	final DataController controller;
	final Condition condition;
	
	DataController$1(DataController controller, Condition condition) {
		this.controller = controller;
		this.condition = condition;
	}
	@Override
	public void run() {
		controller.execute(condition);
	}
}
