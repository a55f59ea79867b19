/*
 * Decodes image bytes into memory-saving bitmaps and loads drawable resources. decodeBitmapSafe
 * rejects null or empty input. decodeSampledBitmap reads the bounds first and then decodes as
 * RGB_565 with a factor from calculateInSampleSize.
 */
package com.mellario.appstore.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ImageUtils {

	private ImageUtils() {
	}

	@SuppressWarnings("deprecation")
	public static Drawable getDrawable(Context ctx,int id){
		return ctx.getResources().getDrawable(id);
	}

	/**
	 * 减小位图大小
	 * @return 如果解码失败，则返回null
	 */
	public static Bitmap decodeSampledBitmap(byte[] imgBytes) {
		Bitmap tBitmap = null;
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		InputStream isBm = null;
		// An OutOfMemoryError or any other exception makes the method return null.
		try {
			// decode image size only
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length, opts);
			// pixelCount is the image's own area, so the ratio is 1: an 800x600 image gives
			// ceil(sqrt(480000/480000)) = 1 and decodes at full size.
			opts.inSampleSize = calculateInSampleSize(opts, opts.outWidth * opts.outHeight);
			opts.inJustDecodeBounds = false;
			// RGB_565 stores two bytes per pixel instead of the four used by ARGB_8888, and drops
			// alpha.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			isBm = new ByteArrayInputStream(imgBytes);
			tBitmap = BitmapFactory.decodeStream(isBm, null, opts);
		} catch (OutOfMemoryError e1) {			
			System.gc();
		}catch (Exception e2) {
		}finally {
			if (isBm != null) {//目前只存在这一个流
				try {
					isBm.close();
				} catch (Exception e) {
				}
			}
		}

		return tBitmap;
	}

	public static Bitmap decodeBitmapSafe(byte[] imgBytes) {
		if(null == imgBytes || imgBytes.length == 0){
			return null;
		}else{
			return decodeSampledBitmap(imgBytes);
		}
	}

	/**
	 * 根据容量计算采样尺寸
	 * 
	 * @return int
	 */
	private static int calculateInSampleSize(final BitmapFactory.Options options, final int pixelCount) {
		final double height = options.outHeight;
		final double width = options.outWidth;

		// Set the sample size
		int sampleSize;
		final int initialSize = pixelCount == -1 ? 1 : (int) Math.ceil(Math.sqrt(width * height / pixelCount));

		int bandSizeOfBitmap = initialSize;
		int counterBandSize = 128;
		if (counterBandSize >= initialSize && pixelCount == -1) {
			bandSizeOfBitmap = 1;
		}
		// Up to 8, the factor rounds up to a power of two (3 gives 4). Above 8 it rounds up to a
		// multiple of 8 (9 gives 16, 20 gives 24). A pixelCount of -1 forces 1.
		if (bandSizeOfBitmap <= 8) {
			sampleSize = 1;
			while (sampleSize < bandSizeOfBitmap) {
				sampleSize <<= 1;
			}
		} else {
			sampleSize = ((bandSizeOfBitmap + 7) / 8) * 8;
		}

		return sampleSize;
	}
}
