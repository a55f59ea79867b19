/*
 * Hosts a UI object that is loaded by class name, and forwards its own lifecycle and input to it.
 * onCreate reads the class, jar and control names from the intent extras, loads the object from
 * the jar or from the app itself, and lets it build the layout. The activity finishes at once when
 * nothing loads or no layout comes back. Every later callback runs the Android default first and
 * then reaches the object only if one was kept.
 */
package com.renralix.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.renralix.share.inteface.jarside.IOutUIObj;

/**
 * 承载共享界面的 activity. 由 IBaseFunction.startNewActivity 启动, intent 带界面类名、jar名和主程序控制类名;
 * 界面对象(IOutUIObj)建立布局, 并接收本 activity 的生命周期和按键.
 */
public class ShareActivity extends Activity {

	/**
	 * Null until a class loads and its onCreate returns a layout; set back to null when there is
	 * nothing to show.
	 */
	private IOutUIObj uiObj = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String className = intent.getStringExtra("RELATIVELAYOUT_INTENT_CLASSNAME");
		String jarName = intent.getStringExtra("RELATIVELAYOUT_INTENT_JARNAME");
		String appControlName = intent.getStringExtra("RELATIVELAYOUT_INTENT_APPCONTROLNAME");
		if (!AppUtil.isEmpty(className)) {
			// An empty jar name selects the app's own class loader.
			if (AppUtil.isEmpty(jarName)) {
				// The cast throws ClassCastException if the named class does not implement
				// IOutUIObj.
				uiObj = (IOutUIObj) AppUtil.LoadAPKClass(this, className);
			} else {
				uiObj = (IOutUIObj) AppUtil.LoadJarClass(this, jarName, className);
			}
		}
		RelativeLayout layout = null;
		if (uiObj != null) {
			layout = uiObj.onCreate(this, appControlName);
		}
		// 没有可显示的内容
		if (layout == null) {
			// finish() still drives later callbacks such as onDestroy; clearing uiObj keeps them
			// from reaching an object that built no layout.
			uiObj = null;
			finish();
			return;
		}
		setContentView(layout);
	}

	/**
	 * 数据变化后刷新界面.
	 */
	public void refreshUI() {
		if (uiObj != null) {
			uiObj.refreshUI();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (uiObj != null) {
			uiObj.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (uiObj != null) {
			uiObj.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (uiObj != null) {
			uiObj.onDestroy();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (uiObj != null) {
			uiObj.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A true result consumes the key; otherwise the default handling, such as Back finishing
		// the activity, still runs.
		if (uiObj != null && uiObj.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (uiObj != null && uiObj.onKeyUp(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (uiObj != null && uiObj.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
