package com.mellario.appstore.activity;

import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;

import java.util.TimerTask;

class DetailActivity$4 extends TimerTask {
	final DetailActivity activity;

	DetailActivity$4(DetailActivity theDetailActivity) {
		activity = theDetailActivity;
	}

	@Override
	public void run() {
		// Runs on the Timer thread; the task is handed to the thread service through the bus.
		BusProvider.get().post(new ThreadServiceEvent(activity.commentTask));
	}
}
