/*
 * Animates this layout's horizontal scroll offset with a Scroller that uses an accelerating
 * interpolator. animateTo starts a scroll from the current offset. The framework's computeScroll
 * callback then moves the view to the Scroller's current position on each redraw until the
 * Scroller finishes. Once the slider width is computed or set, it also picks the start points of
 * two special-case scrolls.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.mellario.appstore.common.Config;
import com.mellario.appstore.common.util.AppUtil;

/**
 * 可控制水平滚动的LinearLayout
 *
 */
public class AnimLayout extends LinearLayout {
	
	private final Scroller scroller;
	private int duration = 50;
	private int sliderWidth = 0;

	public AnimLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		AccelerateInterpolator interpolator = new AccelerateInterpolator(0.15f);
		scroller = new Scroller(context, interpolator);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the scroll is done, which ends the redraw loop.
		// When the position has not changed this frame, invalidate still asks for another frame so
		// the animation keeps moving.
		if (scroller.computeScrollOffset()) {
			if (getScrollX() != scroller.getCurrX()) {
				scrollTo(scroller.getCurrX(), scroller.getCurrY());
			} else {
				invalidate();
			}
		}
	}
	
	/**
	 * 按传入的偏移量做水平滚动动画
	 * @param height 目标偏移量
	 */
	public final void animateTo(int height) {
		// A running animation is cut short and the view jumps to its end, so the new distance is
		// measured from where the last scroll would have landed.
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
			scrollTo(scroller.getFinalX(), 0);
		}
		int scrollX = getScrollX();
		/* 滚动距离 */
		int distance = Math.abs(scrollX) - height;
		if(sliderWidth == 0 && height != 0) {
			/* 取屏幕宽度与偏移量的最大公约数作为滑块宽度 */
			int screenWidth = Config.getWidth();
			int i = height, j = screenWidth;
			// Greatest common divisor by remainders. For height 300 and width 720: 720%300=120,
			// 300%120=60, 120%60=0, giving 60. It runs only while sliderWidth is 0 and height is
			// nonzero, so the divisor is never 0.
			while (j % i != 0) {
				int k = j % i;
				j = i;
				i = k;
			}
			sliderWidth = i;
		}
		
		if (distance != 0) {
			if (distance == Config.getWidth()) {
				scroller.startScroll(sliderWidth, 0, -sliderWidth, 0, duration);
			} 
			else if (scrollX > 0 && Config.getWidth() - sliderWidth - height < 3) {
				scroller.startScroll(-Config.getWidth(), 0, sliderWidth, 0, duration);
			}
			else {
				// Three milliseconds per pixel, capped at duration. A 10-pixel move takes 30 ms,
				// while a 240-pixel move takes the default 50 ms.
				int time = Math.min(duration, Math.abs(distance) * 3);
				scroller.startScroll(scrollX, 0, distance, 0, time);
			}
			invalidate();
		}
	}
	
	/**
	 * 设置滚动动画的时长，越大滚动越慢
	 * @param duration
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	/**
	 * 通过反射替换Scroller使用的插值器
	 * @param interpolator
	 */
	public void setInterpolator(Interpolator interpolator) {
		AppUtil.setFieldValue(scroller, "mInterpolator", interpolator, new Class[0]);
	}
	
	public void setSliderWidth(int sliderWidth) {
		this.sliderWidth = sliderWidth;
	}
}
