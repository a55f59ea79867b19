/*
 * Tracks one static popup window so it can be checked and closed from anywhere.
 */
package com.mellario.appstore.common.util;

import android.widget.PopupWindow;

public final class PopupWindowUtil {

	private static PopupWindow popupWindow;

	private PopupWindowUtil() {
	}

	public static boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	/**
	 * True only when a showing popup was dismissed; the reference is then cleared, and any
	 * exception gives false.
	 */
	public static boolean dismissPopup() {
		try {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
}
