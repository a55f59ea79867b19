/*
 * Shows short toasts through one shared Toast, only while a current activity exists and is not
 * finishing. Calls from other threads are posted to that activity's UI thread as ShowToast
 * runnables, and showDelayedToast uses a Timer to show a fixed resource string three seconds later
 * if its context is still the current activity.
 */
package com.mellario.appstore.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 统一的提示消息接口
 * 
 */
public final class ToastUtil {

	/**
	 * Reused by showToastNow, so a new message replaces the last one's text instead of queuing
	 * another toast.
	 */
	private static Toast toast;

	private ToastUtil() {
	}

	public static void showText(String text) {
		showOnUiThread(text);
	}

	public static void showMessage(String text) {
		showOnUiThread(text);
	}

	public static void showOnUiThread(final String text) {
		if (TextUtils.isEmpty(text) || AppUtil.currentActivity == null
				|| AppUtil.currentActivity.isFinishing()) {
			return;
		}

		// The direct path is taken only when StoreInfo.isThreadId accepts the calling thread id.
		if (StoreInfo.isThreadId(Thread.currentThread().getId())) {
			showToastNow(text);
		} else {
			AppUtil.currentActivity.runOnUiThread(new ShowToast(text));
		}
	}

	static void showToastNow(String text) {
		if (null == toast) {
			toast = Toast.makeText(StoreInfo.getContext(), text,
					Toast.LENGTH_SHORT);
		}
		toast.setText(text);
		toast.show();
	}

	public static void showResourceText(int id) {
		showOnUiThread(StoreInfo.getContext().getResources().getString(id));
	}

	/**
	 * Only drops the cached reference, so the next message builds a fresh Toast.
	 */
	public static void cancelToast() {
		if (null != toast) {
			toast = null;
		}
	}

	public static void showDelayedToast(final Context context) {
		if (context != null) {
			// Each call starts a new Timer thread, and the task runs on it after 3000 ms.
			new Timer().schedule(new DelayedToast(context), 3000L);
		}
	}

	static final class ShowToast implements Runnable {
		final String message;

		ShowToast(String s) {
			message = s;
		}

		@Override
		public final void run() {
			ToastUtil.showToastNow(message);
		}
	}

	static final class DelayedToast extends TimerTask {

		final Context context;
		final int resId = R.string.toast_delayed;

		DelayedToast(Context context) {
			this.context = context;
		}

		@Override
		public final void run() {
			// Identity check: if another activity has become current meanwhile, nothing is shown.
			if(context == AppUtil.currentActivity) {
				ToastUtil.showResourceText(resId);
			}
		}
	}
}
