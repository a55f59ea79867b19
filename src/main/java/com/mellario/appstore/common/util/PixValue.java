/*
 * Converts dip and sp to whole pixels using system display metrics read once when the enum loads;
 * sp also follows font scale.
 */
package com.mellario.appstore.common.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public enum PixValue {

	dip {
		@Override
		public final int toPixels(float value) {
			// Rounds to nearest: at density 1.5, 3 dip is 4.5, giving 5.
			return Math.round(value * displayMetrics.density);
		}
	},

	sp {
		@Override
		public final int toPixels(float value) {
			return Math.round(value * displayMetrics.scaledDensity);
		}
	};

	public static DisplayMetrics displayMetrics = Resources.getSystem()
			.getDisplayMetrics();

	abstract public int toPixels(float value);
}
