/*
 * Shows a push message as a floating overlay at the top right of the screen. Each start command
 * with float_op 1 replaces any current overlay with the first item of the PushBean, filling in
 * icon, title and text and optionally playing a sound. Tapping the overlay sends the push's click
 * intent to a service and stops this one; the close button only stops it. onDestroy removes the
 * overlay, so stopping the service is how the window goes away.
 */
package com.mellario.appstore.funnypush;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.common.util.IntentUtils;
import com.mellario.appstore.funnypush.sound.SoundPlayer;
import com.mellario.appstore.push.PushBean;
import com.mellario.appstore.push.PushHandler;
import com.mellario.appstore.push.PushViewItem;

/**
 * 桌面浮窗push: float_op为1时把push_data中的消息显示在浮窗里, 点击浮窗如同点击通知, 点关闭移除浮窗
 */
public class FloatWindowService extends Service {

	/**
	 * Set in onCreate; show and removeFloatView rely on it being set first.
	 */
	public static WindowManager windowManager;

	private View floatView;

	private SoundPlayer soundPlayer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		soundPlayer = new SoundPlayer(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent.getIntExtra("float_op", 0) == 1) {
			show((PushBean) intent.getSerializableExtra("push_data"));
		}
		return START_NOT_STICKY;
	}

	private void show(final PushBean pushBean) {
		// Only one overlay exists at a time; an earlier one is removed first.
		removeFloatView();
		PushViewItem item = pushBean.getPush().get(0);
		floatView = LayoutInflater.from(this).inflate(R.layout.float_push, null);
		// The icon is looked up in the push image cache by picVersion; without a picVersion, the
		// icon view keeps its layout default.
		Bitmap icon = item.picVersion == null ? null : PushHandler.imageCache.get(item.picVersion).getData();
		if (icon != null) {
			((ImageView) floatView.findViewById(R.id.float_push_icon)).setImageBitmap(icon);
		}
		((TextView) floatView.findViewById(R.id.float_push_title)).setText(item.title);
		((TextView) floatView.findViewById(R.id.float_push_text)).setText(item.text);
		floatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startService(IntentUtils.pushClickIntent(pushBean, FloatWindowService.this));
				stopSelf();
			}
		});
		floatView.findViewById(R.id.float_push_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopSelf();
			}
		});
		// The window sizes itself to its content and is not focusable, so key input stays with the
		// app underneath.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP | Gravity.RIGHT;
		windowManager.addView(floatView, params);
		if (item.isSound == 1) {
			soundPlayer.playSound();
		}
	}

	private void removeFloatView() {
		// Clearing the field makes repeated calls, such as from onDestroy after a new show, do
		// nothing.
		if (floatView != null) {
			windowManager.removeView(floatView);
			floatView = null;
		}
	}

	@Override
	public void onDestroy() {
		removeFloatView();
		soundPlayer.release();
		super.onDestroy();
	}
}
