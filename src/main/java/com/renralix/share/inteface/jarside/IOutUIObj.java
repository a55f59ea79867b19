/*
 * Defines what a hosting activity calls on a loaded UI object: onCreate once to build the layout,
 * then each lifecycle callback, input event and refresh request. The three input methods return
 * true when they consume the event, which stops the host's default handling.
 */
package com.renralix.share.inteface.jarside;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 界面对象: 承载的 activity 把自己的生命周期和按键交给它.
 */
public interface IOutUIObj {

	/**
	 * 建立界面. 返回 null 表示没有可显示的内容.
	 * 
	 * @param appControlName 主程序 IAppControl 的类名
	 */
	RelativeLayout onCreate(Context context, String appControlName);

	void onResume();

	void onPause();

	void onDestroy();

	void onConfigurationChanged(Configuration newConfig);

	boolean onKeyDown(int keyCode, KeyEvent event);

	boolean onKeyUp(int keyCode, KeyEvent event);

	boolean onTouchEvent(MotionEvent event);

	/** 数据变化后刷新界面 */
	void refreshUI();
}
