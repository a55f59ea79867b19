/*
 * Screen geometry helpers that read the static FloatWindowService.windowManager, which must be set
 * before any call except getAngle.
 */
package com.mellario.appstore.funnypush.util;

import android.graphics.Point;
import android.view.Surface;

import com.mellario.appstore.funnypush.FloatWindowService;

public class SizeUtil {
	
	
	/**
	 * 取得螢幕大小
	 * @return
	 */
	public static Point getWindowSize(){
		return new Point(
				 FloatWindowService.windowManager.getDefaultDisplay().getWidth(),
				 FloatWindowService.windowManager.getDefaultDisplay().getHeight());
	}
	
	/**
	 * 取得轉動角度
	 * @param p
	 * @return
	 */
	public static float getAngle(Point p) {
		// Gives the angle of p clockwise from straight up in screen coordinates: (1,0) gives 90,
		// (0,-1) gives 0 and (0,1) gives 180.
		return (float) Math.toDegrees(Math.atan2(p.x, p.y * -1));
	}
	
	/**
	 * 取得當前寬度
	 * @return
	 */
	public static int getPhoneWidth() {
		// Rotations 0 and 180 return the width; every other value returns the height.
		switch (FloatWindowService.windowManager.getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_0:
		case Surface.ROTATION_180:
			return FloatWindowService.windowManager.getDefaultDisplay().getWidth();
		case Surface.ROTATION_90:
		case Surface.ROTATION_270:
		default:
			return FloatWindowService.windowManager.getDefaultDisplay().getHeight();
		}
		
		
	}
	
}
