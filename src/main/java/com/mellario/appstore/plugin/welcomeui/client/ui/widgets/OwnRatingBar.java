/*
 * Draws a horizontal row of star bitmaps for a rating. The level is divided by twice the step
 * size: the quotient gives the number of full stars, and any remainder adds one half star. The
 * remaining starSize slots are filled with empty stars. The setters only store values and call
 * neither invalidate nor requestLayout, so callers must trigger a redraw or re-measure themselves.
 * Nothing is drawn until all three bitmaps are set and starSize is positive.
 */
package com.mellario.appstore.plugin.welcomeui.client.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 绘制星形评分条控件。
 */
public class OwnRatingBar extends View {

	/**
	 * Created in the constructor with anti-aliasing on and shared by every drawBitmap call.
	 */
	private Paint paint = null;

	/**
	 * 具体的级别
	 */
	private int level = 0;

	/**
	 * 显示星的总颗数
	 */
	private int starSize = 5;

	/**
	 * 每隔几级显示一颗星,实际显示的星等级 = 级别 / (步长 * 2)
	 */
	private int stepSize = 1;

	/**
	 * 完整的星形图片
	 */
	private Bitmap fullBmp = null;

	/**
	 * 半个星形图片
	 */
	private Bitmap halfBmp = null;

	/**
	 * 完全空的星形图片
	 */
	private Bitmap zeroBmp = null;

	/**
	 * 绘制的x坐标
	 */
	private int drawX = 0;

	/**
	 * 绘制的y坐标
	 */
	private int drawY = 0;

	/**
	 * 用来保存计算结果数据
	 * 
	 * 完整显示星的数目
	 */
	private int fullCount = 0;

	/**
	 * 计算结果---剩余的可以显示半个星的数目
	 */
	private int remainder = 0;

	public OwnRatingBar(Context context) {
		super(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * 设置级别
	 * 
	 * @param level
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * 设置实际显示星的颗数
	 * 
	 * @param starSize
	 */
	public void setStarSize(int starSize) {
		this.starSize = starSize;
	}

	/**
	 * 设置步长
	 * 
	 * @param stepSize
	 */
	public void setStepSize(int stepSize) {
		this.stepSize = stepSize;
	}

	/**
	 * 完全图片
	 * 
	 * @param fullBmp
	 */
	public void setFullBmp(Bitmap fullBmp) {
		this.fullBmp = fullBmp;
	}

	/**
	 * 半个图片
	 * 
	 * @param halfBmp
	 */
	public void setHalfBmp(Bitmap halfBmp) {
		this.halfBmp = halfBmp;
	}

	/**
	 * 空的图片
	 * 
	 * @param zeroBmp
	 */
	public void setZeroBmp(Bitmap zeroBmp) {
		this.zeroBmp = zeroBmp;
	}

	/**
	 * 得到完全星和半个星的显示数目
	 */
	private void getFullAndLeftSize() {
		// The guard avoids dividing by zero; when stepSize is zero or negative, fullCount and
		// remainder keep their previous values. Example: stepSize 1 and level 7 give fullCount 7 /
		// 2 = 3 and remainder 1.
		if (stepSize > 0) {
			fullCount = level / (stepSize * 2);
			remainder = level % (stepSize * 2);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (starSize <= 0 || fullBmp == null || halfBmp == null || zeroBmp == null) {
			return;
		}

		/* 每次完成都从0位置开始绘制 */
		drawX = 0;
		// Recomputed on every draw so that level or stepSize changes made since the last frame
		// take effect.
		getFullAndLeftSize();

		/* 先绘制完整的星 */
		if (fullCount > 0 && fullCount <= starSize) {
			for (int i = fullCount; i > 0; i--) {
				canvas.drawBitmap(fullBmp, drawX, drawY, paint);
				drawX += fullBmp.getWidth();
			}
		}

		/* 有剩余时绘制半颗星 */
		if (fullCount < starSize && remainder > 0) {
			canvas.drawBitmap(halfBmp, drawX, drawY, paint);
			drawX += halfBmp.getWidth();
		}

		/* 最后绘制空的星形 */
		int totalSize = fullCount;
		if (remainder > 0) {
			totalSize++;
		}

		if (totalSize < starSize) {
			for (int i = starSize - totalSize; i > 0; i--) {
				// Empty stars are placed one pixel lower than the full and half stars.
				canvas.drawBitmap(zeroBmp, drawX, drawY + 1, paint);
				drawX += zeroBmp.getWidth();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = 0;
		int height = 0;
		if (fullBmp != null) {
			// The size comes from the full-star bitmap alone, with 2 pixels of padding added to
			// the height and to each star's width. Example: 5 stars of 20 by 20 measure 110 by 22.
			// Without fullBmp the view measures 0 by 0.
			height = fullBmp.getHeight() + 2;
			width = starSize * (fullBmp.getWidth() + 2);
		}
		/* 设置控件的宽高 */
		setMeasuredDimension(width, height);
	}
}
