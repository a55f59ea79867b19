package com.mellario.appstore.activity;

import android.view.MotionEvent;
import android.view.View;

import com.mellario.appstore.common.util.ToastUtil;

class DetailActivity$2 implements View.OnTouchListener {
	final DetailActivity activity;

	DetailActivity$2(DetailActivity theDetailActivity) {
		activity = theDetailActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Shows the toast once, on the first drag, when the app is not actionable. Returning false
		// lets the ScrollView keep scrolling.
		if (MotionEvent.ACTION_MOVE == event.getAction()) {
			if (!activity.hasTouched) {
				if (!activity.isAppActionable()) {
					ToastUtil.showDelayedToast(activity);
					activity.hasTouched = true;
				}
			}
		}
		return false;
	}
}
