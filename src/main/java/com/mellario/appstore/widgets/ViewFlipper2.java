/*
 * Flips pages on a fast horizontal swipe, judged from touch velocity instead of from where the
 * gesture ends. Every touch event passes through dispatchTouchEvent, which feeds one reused
 * VelocityTracker. On a move faster than the platform minimum fling velocity, it shows the next or
 * previous child with animations chosen for that direction. A caller-set OnMovementListener must
 * approve each flip; with no listener nothing flips and touches take the normal dispatch path.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.mellario.appstore.R;

public class ViewFlipper2 extends ViewFlipper
{

	private VelocityTracker velocityTracker = VelocityTracker.obtain(); //初始化VelocityTracker类
	private Animation slideInLeft;//显示下一张时的进入动画
	private Animation slideOutRight;//显示下一张时的退出动画
	private Animation prevIn;//上一张出现效果的动画
	private Animation prevOut;//显示上一张时的退出动画

	private OnMovementListener movementListener;

	public interface OnMovementListener
	{
		/**
		 * Asked on each move that is fast enough; returning false leaves the event to normal
		 * dispatch.
		 */
		boolean canFlip();
	}

	public ViewFlipper2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		slideInLeft = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
		slideOutRight = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right);

		prevIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_left_1);
		prevOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_right_1);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Clearing on each new gesture keeps samples from the previous touch out of the speed
			// estimate.
			velocityTracker.clear();
		}
		velocityTracker.addMovement(ev);
		boolean handled = false;
		if (ev.getAction() == MotionEvent.ACTION_MOVE)
		{
			// A unit of 1000 makes getXVelocity return pixels per second.
			velocityTracker.computeCurrentVelocity(1000); //初始化速率的单位
			int xSpeed = (int) velocityTracker.getXVelocity(); //当前的速率

			// The threshold is the platform minimum fling velocity, so any move faster than that
			// flips pages.
			int minSpeed = ViewConfiguration.getMinimumFlingVelocity();
			int absSpeed = Math.abs(xSpeed);
			if (absSpeed > minSpeed)
			{
				// A positive velocity means the finger moves right; for example, xSpeed 900 above
				// a smaller minimum takes the showNext branch with the slide-in-left animation.
				boolean toLeft = xSpeed > 0; //根据正负值判断左右滑动
				if (movementListener != null && movementListener.canFlip())
				{
					if (toLeft)
					{
						setInAnimation(slideInLeft);
						setOutAnimation(slideOutRight);
						this.showNext();
					}
					else
					{
						setInAnimation(prevIn);
						setOutAnimation(prevOut);
						this.showPrevious();
					}
					handled = true;
				}

			}
		}
        // A flip consumes the event so children do not also receive it; anything else is passed on
        // unchanged.
        if (!handled)
        {
            return super.dispatchTouchEvent(ev);
        }
		return true;
	}

	public OnMovementListener getOnMovementListener()
	{
		return movementListener;
	}

	public void setOnMovementListener(OnMovementListener onMovementListener)
	{
		this.movementListener = onMovementListener;
	}
}
