package com.mellario.appstore.activity;

import java.util.TimerTask;

class DetailActivity$7 extends TimerTask {
	final DetailActivity activity;

	DetailActivity$7(DetailActivity theDetailActivity) {
		activity = theDetailActivity;
	}

	@Override
	public void run() {
		// TimerTask runs on a background thread, so the view work is posted to the UI thread.
		this.activity.runOnUiThread(new DetailActivity$7$1(this));
	}
}
