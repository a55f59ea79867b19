/*
 * Converts dimension values to pixels by multiplying by the system scaledDensity and rounding, so
 * 8 at 2.0 gives 16.
 */
package com.mellario.appstore.plugin.welcomeui.client.ui.tools;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 转换DIP像素到机器像素
 */
public class PixValue {
	
	//DisplayMetrics
	private static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
	
	/**
	 * 转换(乘以系统scaledDensity)
	 * @param size
	 * @return
	 */
	public static int toPixels(float size) {
		return Math.round(displayMetrics.scaledDensity * size);
	}

}
