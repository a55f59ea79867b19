/*
 * Shows one global waiting dialog whose text is the operations tip, re-read every 8 seconds.
 * showAndWait builds the dialog on the UI side: inline when StoreInfo.isThreadId accepts the
 * calling thread, otherwise through the current activity's runOnUiThread. In that case the caller
 * blocks on the class monitor until showDialog calls notify. The static current field holds the
 * only tracked dialog, and showing a new one dismisses the old. A shared Timer posts to a static
 * Handler that rewrites the static tipView, and cancelling the dialog sets a flag that callers
 * poll through isCanceled.
 */
package com.mellario.appstore.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.util.AppUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 一个非常老土的提示窗.
 * 
 */
public class TipDialog extends Dialog implements DialogInterface.OnCancelListener {

	// 消息.
	private CharSequence message;
	// 窗口是否被取消过.
	private boolean canceled;
	// 运营提示语文字
	static TextView tipView;
	// 当前正显示的TipDialog.
	private static TipDialog current;

	 /**
	  * Shared by every dialog; each show() cancels and replaces it, and dismissing the dialog
	  * cancels it.
	  */
	 static Timer timer;

	 // 刷新运营文字提示语
		static Handler refreshHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Timer ticks reach here through the Handler instead of running on the Timer's own
				// thread, and each one re-reads the latest operations tip into the view of the
				// most recently created dialog.
				tipView.setText(((StoreApplication) StoreInfo.getContext()).getOperationsSupport().getOperationsTip());
			}
		};

	/**
	 * 关掉窗口.
	 */
	public static void dismissTip() {
		try {
			// Dismissing goes through the overridden dismiss, which already cancels the timer; if
			// no dialog was ever shown, timer is null and the exception from the next line is
			// swallowed by the catch.
			if (current != null) {
				current.dismiss();
			}
			timer.cancel();
		} catch (Exception e) {
			// nothing
		}
	}

	/**
	 * 是否已经被Cancel了,如果已经被Cancel了则表示不需要展示这个了.
	 * 
	 * @return 是否
	 */
	public static boolean isCanceled() {
		if (current != null) {
			// show() resets the flag to false, so this reports only whether the most recently
			// shown dialog was cancelled.
			return current.canceled;
		}
		return false;
	}

	/**
	 * 显示窗口并等待显示完成.
	 * 
	 * @param context
	 *            context
	 * @param message
	 *            消息
	 * @param onCancelListener
	 *            当取消时.
	 * @return Dialog.
	 */
	public static TipDialog showAndWait(final Context context, final String message,
			final OnCancelListener onCancelListener) {
		// On an accepted thread the dialog is built directly and nothing waits; otherwise the work
		// is posted to the current activity and this thread blocks below.
		if (StoreInfo.isThreadId(Thread.currentThread().getId())) {
			showDialog(context, message, onCancelListener);
		} else {
			AppUtil.currentActivity.runOnUiThread(new Runnable() {
				public final void run() {
					showDialog(context, message, onCancelListener);
				}

			});
			synchronized (TipDialog.class) {
				try {
					// Released by the notify at the end of showDialog, after the new dialog is
					// shown.
					TipDialog.class.wait();
				} catch (InterruptedException e) {
					// nothing
				}
			}
		}
		return current;
	}

	/**
	 * 显示Dialog.
	 * 
	 * @param context
	 *            context
	 * @param message
	 *            消息
	 * @param onCancelListener
	 *            当取消时.
	 */
	static void showDialog(Context context, String message, final OnCancelListener onCancelListener) {
		if (current != null) {
			// Failures dismissing the previous dialog are ignored so they cannot stop the new one
			// from appearing.
			try {
				current.dismiss();
			} catch (Exception e) {
				// nothing
			}
			current = null;
		}
		current = new TipDialog(context, message);
		// Captured so the listener marks the dialog it was attached to, even after current points
		// at a newer one.
		final TipDialog created = current;
		current.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				created.onCancel(dialog);
				if (onCancelListener != null) {
					onCancelListener.onCancel(dialog);
				}
			}
		});
		current.show();
		synchronized (TipDialog.class) {
			TipDialog.class.notify();
		}
	}

	/**
	 * 显示默认的Tip窗.
	 * 
	 * @param context
	 *            context
	 * @param onCancelListener
	 *            当取消时.
	 * @return 当前窗口.
	 */
	public static TipDialog showDefaultTip(Context context, OnCancelListener onCancelListener) {
		return showAndWait(
				context,
				context.getResources().getString(R.string.alert_wait),
				onCancelListener);
	}

	private TipDialog(Context context, CharSequence message) {
		super(context, R.style.tipdialog);
		this.message = message;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		canceled = true;
	}

	@Override
	public void dismiss() {
		// The timer is static, so this stops whichever dialog's refresh schedule is running.
		if (timer != null) {
			timer.cancel();
		}
		super.dismiss();
	}
	
	/*每8秒刷新一次运营文字提示语*/
	@Override
	public  void show (){
		canceled = false;
		// On the first show this runs onCreate, which assigns tipView before the timer's first
		// tick can reach the handler.
		super.show();
		if (timer != null) {
			timer.cancel();
		}
		// A cancelled Timer cannot schedule again, so each show creates a new one; a delay of 0
		// and a period of 8000 ms means the first refresh is immediate.
		timer = new Timer();
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				msg.getData().putString("name", "0002");
				msg.getData().putSerializable("daxiao", "10M");
				msg.getData().putString("chicun", "1299x1024");
				msg.getData().putString("time", "2011-09-02");
				msg.getData().putString("xiangce", "jsd002");
				msg.getData().putString("type", "JPG");
				refreshHandler.sendMessage(msg);
			} 
		}, 0, 8000); 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		tipView = (TextView) findViewById(R.id.tip);
		tipView.setText(((StoreApplication) StoreInfo.getContext()).getOperationsSupport().getOperationsTip());
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// An alpha of 1.0 keeps the dialog window fully opaque.
		params.alpha = 1.0f;
		getWindow().setAttributes(params);
	}

}
