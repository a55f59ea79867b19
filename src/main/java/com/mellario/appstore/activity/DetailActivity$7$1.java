package com.mellario.appstore.activity;

class DetailActivity$7$1 implements Runnable {
	final DetailActivity$7 owner;

	DetailActivity$7$1(DetailActivity$7 theDetailActivity$7) {
		owner = theDetailActivity$7;
	}

	@Override
	public void run() {
		// The drawer is closed on the UI thread once the push-up animation has finished.
		owner.activity.slidingDrawer.close();
	}
}
