/*
 * Static helpers that build drawables and size labels for the list rows. The state drawables add
 * the most specific state sets first, because StateListDrawable uses the first set that matches
 * the view's state. Each bitmap-based builder asks the Activity behind the context for the screen
 * densityDpi and sets it as the drawable's target density. formatFileSize turns a byte count into
 * a short K or M label.
 */
package com.mellario.appstore.plugin.welcomeui.client.ui.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;

import java.math.BigDecimal;
import java.math.MathContext;

public class UIUtils {

	/**
	 * 创建默认的按下/普通颜色选择器
	 * 
	 * @return
	 */
	public static StateListDrawable createDefaultColorStateDrawable() {

		// Both drawables are new on every call, so rows do not share one drawable instance.
		ColorDrawable cdWhite = new ColorDrawable(0xffefefef);
		ColorDrawable cdLightBlue = new ColorDrawable(0xff9ed5ff);
		StateListDrawable stld = new StateListDrawable();
		// Pressed and enabled comes first; if it came after the plain enabled set, the enabled
		// entry would match first and the pressed color would never show.
		stld.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, cdLightBlue);
		stld.addState(new int[] { android.R.attr.state_enabled }, cdWhite);
		// The empty set matches any state, so it must come last as the fallback.
		stld.addState(new int[] {}, cdWhite);
		return stld;
	}

	/**
	 * 创建图片级别drawable
	 * 
	 * @param bitmapNormal
	 * @param bitmapPressed
	 * @return
	 */
	public static StateListDrawable createBitmapStateDrawable(Context context,
			Bitmap bitmapNormal, Bitmap bitmapPressed) {
		// The result is null when the context is null, and empty when both bitmaps are null.
		StateListDrawable stateListDrawable = null;
		BitmapDrawable bitmapDrawableNormal = null;
		BitmapDrawable bitmapDrawablePressed = null;
		if (context != null) {

			// 获取分辨率
			int screenDensity;

			// Throws ClassCastException when the context is not an Activity.
			Activity activity = (Activity) context;
			DisplayMetrics displayMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(
					displayMetrics);
			// Setting this density on each drawable scales the bitmap from its own density to the
			// screen's.
			screenDensity = displayMetrics.densityDpi;

			stateListDrawable = new StateListDrawable();
			// 建立bitmapDrawable
			if (bitmapNormal != null) {
				bitmapDrawableNormal = new BitmapDrawable(bitmapNormal);
				// 修正输入分辨率
				bitmapDrawableNormal.setTargetDensity(screenDensity);
			}
			if (bitmapPressed != null) {
				bitmapDrawablePressed = new BitmapDrawable(bitmapPressed);
				// 修正输入分辨率
				bitmapDrawablePressed.setTargetDensity(screenDensity);
			}
			// Pressed按钮
			if (bitmapDrawablePressed != null) {
				// android.R.attr.state_pressed,进行的条件
				// android.R.attr.state_enabled,任意主要是防止&&导致为{}空
				stateListDrawable.addState(new int[] {
						android.R.attr.state_pressed,
						android.R.attr.state_enabled },
						bitmapDrawablePressed);
			}
			// Focused按钮使用按下的图片
			if (bitmapDrawablePressed != null) {
				// A focused view uses the pressed bitmap as well.
				stateListDrawable.addState(new int[] {
						android.R.attr.state_focused,
						android.R.attr.state_enabled },
						bitmapDrawablePressed);
			}
			// Normal按钮
			if (bitmapDrawableNormal != null) {
				// android.R.attr.state_pressed,进行的条件
				// android.R.attr.state_enabled,任意主要是防止&&导致为{}空
				stateListDrawable.addState(new int[] {
						android.R.attr.state_enabled },
						bitmapDrawableNormal);
				// 校缺
				stateListDrawable.addState(new int[] {}, bitmapDrawableNormal);// 最后最后
			}

		}
		// The empty state set added last lets the normal bitmap match any state not caught by an
		// earlier set.
		return stateListDrawable;
	}

	/**
	 * 创建9点图片Drawable
	 * 
	 * @param context
	 * @param bitmap
	 * @return
	 */
	public static NinePatchDrawable createNinePatchDrawable(Context context,
			Bitmap bitmap) {
		// A null context or bitmap yields null, and the view then gets no background.
		if (context == null || bitmap == null) {
			return null;
		}

		// 获取分辨率
		int screenDensity;
		Activity activity = (Activity) context;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(
				displayMetrics);
		screenDensity = displayMetrics.densityDpi;

		// 建立NinePatchDrawable
		NinePatchDrawable npDrawable = null;
		// The stretch regions come from the bitmap's nine-patch chunk, so the bitmap must carry
		// one.
		npDrawable = new NinePatchDrawable(new NinePatch(bitmap, bitmap
				.getNinePatchChunk(), null));
		// 修正分辨率
		npDrawable.setTargetDensity(screenDensity);
		return npDrawable;

	}

	/**
	 * 创建9点图片的选择器
	 * 
	 * @param context
	 * @param bitmapNormal
	 * @param bitmapPressed
	 * @return
	 */
	public static StateListDrawable createNinePatchStateDrawable(
			Context context, Bitmap bitmapNormal, Bitmap bitmapPressed) {

		StateListDrawable stateListDrawable = null;
		NinePatchDrawable npdNormal = null;
		NinePatchDrawable npdPressed = null;
		// Same order and null rules as createBitmapStateDrawable, but with no focused entry.
		if (context != null) {

			// 获取分辨率
			int screenDensity;

			Activity activity = (Activity) context;
			DisplayMetrics displayMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(
					displayMetrics);
			screenDensity = displayMetrics.densityDpi;

			stateListDrawable = new StateListDrawable();
			// 建立bitmapDrawable
			if (bitmapNormal != null) {
				// Each bitmap must carry a nine-patch chunk.
				npdNormal = new NinePatchDrawable(new NinePatch(bitmapNormal,
						bitmapNormal.getNinePatchChunk(), null));
				npdNormal.setTargetDensity(screenDensity);
			}
			if (bitmapPressed != null) {
				npdPressed = new NinePatchDrawable(new NinePatch(bitmapPressed,
						bitmapPressed.getNinePatchChunk(), null));
				npdPressed.setTargetDensity(screenDensity);
			}
			// Pressed按钮
			if (npdPressed != null) {
				// android.R.attr.state_pressed,进行的条件
				// android.R.attr.state_enabled,任意主要是防止&&导致为{}空
				stateListDrawable.addState(new int[] {
						android.R.attr.state_pressed,
						android.R.attr.state_enabled },
						npdPressed);
			}
			// Normal按钮
			if (npdNormal != null) {
				// android.R.attr.state_pressed,进行的条件
				// android.R.attr.state_enabled,任意主要是防止&&导致为{}空
				stateListDrawable.addState(new int[] {
						android.R.attr.state_enabled },
						npdNormal);
				// 校缺
				stateListDrawable.addState(new int[] {}, npdNormal);// 最后最后
			}

		}
		// Null when the context is null.
		return stateListDrawable;

	}

	/**
	 * 简化后的文本大小
	 * 
	 * @param size
	 * @return
	 */
	public static String formatFileSize(int size) {

		String strOut;

		// 1M 1024K ,1K == 1024C
		int size1024_M = 1024 * 1024;
		int size1000_K = 1000 * 1024;
		// Sizes from 1024000 to 1048576 bytes, both inclusive, are printed directly as "1.0M".
		if (size1000_K <= size && size <= size1024_M) {
			strOut = "1.0M";

		} else {
			int natVal = 0;
			boolean isK;

			// Above 1048576 bytes the value is shown in M, otherwise in K.
			if (size > size1024_M) {
				isK = false;
				natVal = size1024_M;
			} else {
				isK = true;
				natVal = 1024;
			}
			String tempString;
			// 对字符串进行指定精度的截取
			int precision = 3;
			// For example, 2048 / 1024 = 2.0, which rounds to three significant digits as "2";
			// 1500 / 1024 = 1.46484375 becomes "1.46".
			BigDecimal needSize = new BigDecimal((double) size
					/ (double) natVal);
			// 有效精度
			// precision 默认为0 代表取所有的有效数字
			needSize = needSize.round(new MathContext(precision));
			String endStr;
			if (isK) {
				endStr = "K";
			} else {
				endStr = "M";
			}
			tempString = needSize.toString();
			// The length of the rounded string sets how many decimals to pad: "2" has length 1, so
			// 2 decimals give "2.00K", while "1.46" gives a negative count.
			int extraDigits = precision - tempString.length();
			if (extraDigits > 0) {
				// Pads short results, so 5242880 bytes becomes "5.00M".
				strOut = String.format("%."+extraDigits+"f" + endStr, needSize
						.doubleValue());
			} else {
				// Strings of three characters or more are used as rounded, such as "146K" for
				// 150000 bytes.
				strOut = needSize + endStr;
			}
		}

		return strOut;

	}

}
