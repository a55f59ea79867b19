/*
 * Places children left to right and starts a new row when the next child would reach the right
 * padding edge, like words wrapping in text. onMeasure lets LinearLayout measure the children,
 * then walks the rows to work out the height. onLayout walks the same rows to place each child.
 * Both walks must follow the same rules, or children would land outside the measured height.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mellario.appstore.R;

/**
 * 子控件放不下时自动换行的LinearLayout
 */
public class AutoWrapLayout extends LinearLayout {
	private int rowSpace = 2;
	private int wordSpace = 2;

	public AutoWrapLayout(Context context) {
		super(context);
	}

	public AutoWrapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Styleable index 0 sets the horizontal gap and index 1 the row gap. When an attribute is
		// missing its gap becomes 0, while the one-argument constructor keeps the field defaults
		// of 2.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AutoWrapLayout);
		wordSpace = array.getDimensionPixelOffset(0, 0);
		rowSpace = array.getDimensionPixelOffset(1, 0);
	}

	public void setRowSpace(int rowSpace) {
		this.rowSpace = rowSpace;
	}

	public void setWordSpace(int wordSpace) {
		this.wordSpace = wordSpace;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// LinearLayout's measure fills in each child's measured size, which the row walk reads;
		// the measured width is kept as is.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredWidth = getMeasuredWidth();
		int maxRight = getMeasuredWidth() - getPaddingRight();
		int childCount = getChildCount();
		int top = getPaddingTop();
		int left = getPaddingLeft();
		int rowHeight = 0;
		for (int index = 0; index < childCount; index++) {
			View child = getChildAt(index);
			int childWidth = child.getMeasuredWidth();
			// rowHeight is a running maximum over all children so far and is never reset per row,
			// so one tall child makes every later row at least that tall.
			rowHeight = max(rowHeight, child.getMeasuredHeight());
			/* 放不下时换行 */
			if (left + childWidth >= maxRight) {
				top += rowSpace + rowHeight;
				left = getPaddingLeft();
			}
			left = wordSpace + childWidth + left;
		}
		// Height is the last row's top plus the tallest height, one extra rowSpace and the bottom
		// padding.
		setMeasuredDimension(measuredWidth, top + rowHeight + rowSpace + getPaddingBottom());
	}

	private static int max(int first, int second) {
		return first < second ? second : first;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed on every layout pass, since they may be added or resized while
		// the bounds stay the same.
		{
			int maxRight = r - l - getPaddingRight();
			int childCount = getChildCount();
			int left = getPaddingLeft();
			int top = getPaddingTop();
			int rowHeight = 0;
			for (int index = 0; index < childCount; index++) {
				View child = getChildAt(index);
				int childWidth = child.getMeasuredWidth();
				rowHeight = max(rowHeight, child.getMeasuredHeight());
				if (left + childWidth >= maxRight) {
					top += rowSpace + rowHeight;
					left = getPaddingLeft();
				}
				// Each child gets the running row height, not its own measured height.
				child.layout(left, top, left + childWidth, top + rowHeight);
				left = wordSpace + childWidth + left;
			}
		}
	}
}
