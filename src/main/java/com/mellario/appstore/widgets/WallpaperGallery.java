/*
 * Pages wallpapers horizontally while passing mostly vertical drags to the selected item when that
 * item is a WallpaperScrollView. Each intercept check looks up the selected view and caches it in
 * currScrollView for onScroll to use. A fling moves by one item by simulating a D-pad key press.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * 指定GestureDetector竖直方向上的触摸事件不被拦截.
 * 
 */
public class WallpaperGallery extends Gallery {

	WallpaperScrollView currScrollView;

    public WallpaperGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WallpaperGallery(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		currScrollView = getCurrScrollView();
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * Example: distanceX 3 and distanceY 10 make the vertical drag dominate, so the scroll view
	 * moves by 10 pixels and the gallery stays put; with no scroll view the drag is still
	 * consumed.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// 竖直方向的滚动交给当前的WallpaperScrollView
		if (currScrollView != null && (Math.abs(distanceX) < Math.abs(distanceY))) {
			currScrollView.scrollBy(0, (int)distanceY);
			return true;
		} else if (Math.abs(distanceX) >= Math.abs(distanceY)){
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int kEvent;
		// A finger moving right (e2 to the right of e1) maps to DPAD_LEFT, which selects the
		// previous item.
		boolean isScrollingLeft = (e2.getX() > e1.getX());
		if (isScrollingLeft) {
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(kEvent, null);
		return true;
	}

	private WallpaperScrollView getCurrScrollView() {
    	getFirstVisiblePosition();
    	View v = getSelectedView();
    	// Any other kind of selected view yields null, which leaves vertical drags unhandled.
    	if (v instanceof WallpaperScrollView) {
    		return (WallpaperScrollView)v;
    	}
    	return null;
	}
}
