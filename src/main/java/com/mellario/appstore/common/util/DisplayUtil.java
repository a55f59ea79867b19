/*
 * Converts dp to pixels, measures text, and dims or restores the current window's brightness using
 * the system brightness settings. Each setBrightness call refreshes the static auto-mode flag and
 * the saved brightness before writing the window attribute.
 */
package com.mellario.appstore.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.WindowManager;

import com.mellario.appstore.StoreInfo;

public final class DisplayUtil {

	private DisplayUtil() {
	}

	/**
	 * 屏幕熄屏时使用上次记录的亮度值
	 */
	// 系统亮度值
	private static float savedBrightness = 0.6f;
	private static boolean systemAutoBright = false;
	private static float autoBrightnessValue = -1;
	// 恒定亮度值
	private static float dimBrightness = 0.11f;

	public static int dpToPx(final Context context, final float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values to the nearest pixel: 3dp at density
		// 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 为了节省开销，用null代表String的bound size为0已经足够，调用方有责任对返回null进行判断。
	 */
	public static Rect getTextBounds(final String text, final Paint paint) {
		Rect textBounds = new Rect();
		if (text == null || text.isEmpty()) {
			textBounds = null;
		} else {
			final int length = text.length();
			paint.getTextBounds(text, 0, length, textBounds);
		}
		return textBounds;
	}

	/**
	 * 设置亮度
	 * 
	 * @param onOff
	 *            :true 获取系统亮度值，模拟熄屏时的亮度屏幕效果，false：亮屏时使用上次记录的亮度值
	 */
	public static void setBrightness(final Activity activity, final boolean onOff) {
		if (activity == null)
			return;
		// The auto-mode flag must be read first because getSystemBrightness picks its source from
		// it. In auto mode the saved value becomes -1, which a window treats as no override.
		systemAutoBright = isSystemAutoBright();
		savedBrightness = getSystemBrightness();
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		if (onOff) {
			// Dims to one fifth of the system level, with dimBrightness as the floor. For example,
			// 200/255 gives about 0.157, while 100/255 gives about 0.078 and is raised to 0.11;
			// auto mode always gets 0.11.
			if (systemAutoBright || (savedBrightness * 0.2f) < dimBrightness) {
				lp.screenBrightness = dimBrightness;
			} else {
				lp.screenBrightness = savedBrightness * 0.2f;
			}
		} else {
			lp.screenBrightness = savedBrightness;
		}
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * 获取系统亮度
	 */
	private static float getSystemBrightness() {
		// SCREEN_BRIGHTNESS runs from 0 to 255 and defaults to 200 here; dividing by 255 maps it
		// into the 0..1 range that screenBrightness uses.
		return systemAutoBright ? autoBrightnessValue : Settings.System.getInt(
				StoreInfo.getContext().getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 200) / (float) 255;
	}

	/**
	 * 判断系统是否自动调节亮度
	 */
	private static boolean isSystemAutoBright() {
		try {
			if (Settings.System.getInt(StoreInfo.getContext()
					.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				return true;
			}
		} catch (Settings.SettingNotFoundException e) {
		}
		return false;
	}
}
