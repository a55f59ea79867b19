/*
 * Reads the live screen width and orientation from the application context's resources on every
 * call, so the values follow rotation.
 */
package com.mellario.appstore.common;

import android.content.res.Configuration;

import com.mellario.appstore.StoreInfo;

/**
 * 屏幕配置
 */
public final class Config {

	private Config() {
	}

	/** 当前屏幕宽度(像素) */
	public static int getWidth() {
		return StoreInfo.getContext().getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕方向: Configuration.ORIENTATION_PORTRAIT(1) 或 ORIENTATION_LANDSCAPE(2) */
	public static int getOrientation() {
		return StoreInfo.getContext().getResources().getConfiguration().orientation;
	}

	/** 竖屏 */
	public static boolean isPortal() {
		// Any orientation other than portrait, including undefined, counts as not portrait.
		return getOrientation() == Configuration.ORIENTATION_PORTRAIT;
	}
}
