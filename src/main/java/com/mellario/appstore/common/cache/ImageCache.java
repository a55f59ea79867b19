/*
 * Bitmap version of AbstCache whose String keys are used directly as file names inside an "image"
 * cache subdirectory. Up to three separate instances exist: one created by the static initializer
 * and stored in Constants.imageCache when the class loads, a lazy singleton from getInstance, and
 * another lazy one from getTempNeverExpiresImageCache. All three are set up with the same
 * directory, so they share disk files while each keeps its own memory map. Each constructor
 * registers its object with the event bus, and SDCardEvent handling moves the first two between
 * sdcard and internal storage.
 */
package com.mellario.appstore.common.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.util.ESDUtils;
import com.mellario.appstore.common.util.StreamUtils;
import com.mellario.appstore.incommon.BusProvider;
import com.mellario.appstore.incommon.event.SDCardEvent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageCache extends AbstCache {

	/**
	 * Empty array used only as the monitor for creating the temp instance, separate from the
	 * ImageCache.class lock that getInstance uses.
	 */
	private static final byte[] lock = new byte[0];

	static {
		Constants.imageCache = createCache();
	}

	@Override
	protected final Object readFromFile(File file) {
		Bitmap bitmap = decodeBitmap(file);
		return (bitmap);
	}

	@Override
	protected final void writeToFile(File file, Object t) {
		Bitmap bitmap = (Bitmap) t;
		if (bitmap == null || file == null) {
			return;
		}
		BufferedOutputStream bos = null;
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			// PNG is tried first; if compress reports failure, JPEG at quality 100 is written to
			// the same stream. Write errors are ignored.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			}
			bos.flush();
		} catch (FileNotFoundException fnfe) {
		} catch (IOException ioe) {
		} finally {
			StreamUtils.closeQuietly(bos);
		}
	}

	@Override
	protected final String toFileName(Object key) {
		return (String) key;
	}

	private static volatile ImageCache instance = null;

	public static ImageCache getInstance() {
		if (instance == null) {
			synchronized (ImageCache.class) {
				if (instance == null) {
					ImageCache cache = new ImageCache();
					if (ESDUtils.getExternalStorageDirectory() != null) {
						// 定位在sdcard的cache目录中。
						cache.initDiskCache(StoreInfo
								.getContext(),
								1,
								"image");
					} else {
						// 如果没有SDCARD，只好把cache目录开启一个单独空间，定位在cache目录中。
						cache.initDiskCache(StoreInfo
								.getContext(),
								0,
								"image");
					}
					instance = cache;
				}
			}
		}
		return instance;
	}

	/**
	 * getInstance uses this constructor, which takes the base defaults of 25 entries and a 60
	 * second expiry, while the other constructor starts at 10 entries.
	 */
	private ImageCache() {
		super(ReferenceType.SOFT);
		BusProvider.get().register(this);
	}

	private ImageCache(ReferenceType referenceType) {
		super(10, 60, referenceType);
		BusProvider.get().register(this);
	}

	public final void onEventAsync(SDCardEvent event) {
		// Only the getInstance cache and Constants.imageCache are moved; the temp instance keeps
		// its directory.
		updateCache(instance, event.context, event.enabled);
		updateCache(Constants.imageCache, event.context,
				event.enabled);
	}

	/**
	 * 更新指定的ImageCache
	 */
	private static void updateCache(ImageCache imageCache, Context context,
			boolean haveSdcard) {
		if (imageCache != null) {
			if (haveSdcard) {// 有sdcard
				imageCache.initDiskCache(context,
						1,
						"image");
			} else { // 无sdcard
				imageCache.initDiskCache(context,
						0,
						"image");
			}
		}
	}

	/**
	 * Returns null when the file cannot be opened or decoded, which the base class treats as a
	 * miss. The stream is closed in every case.
	 */
	private static Bitmap decodeBitmap(File file) {
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			fis = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(fis, null, null);
		} catch (Exception e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		return bitmap;
	}

	private static volatile ImageCache tempNeverExpiresInstance = null;

	public static ImageCache getTempNeverExpiresImageCache() {
		if (tempNeverExpiresInstance == null) {
			synchronized (lock) {
				if (tempNeverExpiresInstance == null) {
					tempNeverExpiresInstance = createCache();
				}
			}
		}
		return tempNeverExpiresInstance;
	}

	/**
	 * Builds a new instance with soft values, a 10 entry start and a 60 second expiry. It uses
	 * sdcard location 1 when external storage exists and location 0 otherwise.
	 */
	private static ImageCache createCache() {
		ImageCache cacheTmpImage = new ImageCache(ReferenceType.SOFT);
		if (ESDUtils.getExternalStorageDirectory() != null) {
			// 定位在sdcard的cache目录中。
			cacheTmpImage.initDiskCache(StoreInfo.getContext(),
					1,
					"image");
		} else {
			// 如果没有SDCARD，只好把cache目录开启一个单独空间，定位在cache目录中。
			cacheTmpImage.initDiskCache(StoreInfo.getContext(),
					0,
					"image");
		}
		return cacheTmpImage;
	}

}
