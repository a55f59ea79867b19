/*
 * Static helpers that put an ImageView in matrix scale mode and set a rotation, a 0.71 scale, or
 * both, pivoting on the view centre.
 */
package com.mellario.appstore.funnypush.util;

import android.graphics.Matrix;
import android.widget.ImageView;

public class ImageUtil {
	/**
	 * 圖片旋轉
	 * @param imageView
	 * @param angle
	 */
	public static void rotateImage(ImageView imageView , float angle){
		if(imageView == null)
			return;
		try{
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			Matrix matrix = new Matrix();
			// The pivot uses integer division, so a 101-pixel width pivots at x=50; before layout
			// both sizes are 0.
			matrix.setRotate(angle, imageView.getWidth() / 2, imageView.getHeight() / 2);
			imageView.setImageMatrix(matrix);
		} catch(Exception ex){
			
		}
	}
	/**
	 * 設置圖片縮放
	 * @param imageView
	 */
	public static void setScale(ImageView imageView){
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		Matrix matrix = new Matrix();
		matrix.setScale(0.71f, 0.71f, imageView.getWidth() / 2, imageView.getHeight() / 2);
		imageView.setImageMatrix(matrix);
	}
	
	public static void scaleAndTilt(ImageView imageView){
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		float scale = .71f;
		float angle = -15.0f;
		
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale, imageView.getWidth() / 2, imageView.getHeight() / 2);
		// preRotate after postScale yields scale·rotate, so each point is tilted −15° first and
		// then shrunk to 0.71.
		matrix.preRotate(angle, imageView.getWidth() / 2, imageView.getHeight() / 2);
		imageView.setImageMatrix(matrix);
	}
	
}
