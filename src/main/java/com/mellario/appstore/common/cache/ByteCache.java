/*
 * Byte-array version of AbstCache whose String keys become file names through
 * CommonUtils.toFileName, shared through a lazily created singleton. Its memory map starts at 10
 * entries, with soft values that expire 30 seconds after write. Its files live in a "byte"
 * subdirectory on the sdcard when external storage exists, and otherwise in the app cache
 * directory. SDCardEvent messages move the singleton's disk directory between those two places.
 */
package com.mellario.appstore.common.cache;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.util.CommonUtils;
import com.mellario.appstore.common.util.ESDUtils;
import com.mellario.appstore.incommon.BusProvider;
import com.mellario.appstore.incommon.event.SDCardEvent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class ByteCache extends AbstCache {

	public boolean enabled = false;

	@Override
	protected final Object readFromFile(File file) throws IOException {
		byte[] bytes = null;
		// A missing or empty file yields null, which the base class treats as a miss. Files above
		// Integer.MAX_VALUE bytes cannot fit in an array, so they raise IOException.
		if (file != null && file.length() != 0) {
			BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(file));
			long length = file.length();
			if (length > Integer.MAX_VALUE) {
				throw new IOException(
						"Cannot read files larger than " + Integer.MAX_VALUE + " bytes");
			}
			int byteLength = (int) length;
			bytes = new byte[byteLength];
			bis.read(bytes, 0, byteLength);
			bis.close();
		}
		return (bytes);
	}

	@Override
	protected final void writeToFile(File file, Object t) {
		byte[] b = (byte[]) t;
		writeBytesToFile(file, b, 0, b.length);
	}

	@Override
	public final String toFileName(Object key) {
		return CommonUtils.toFileName((String) key);
	}

	private static volatile ByteCache instance = null;

	public static ByteCache getInstance() {
		// Double-checked locking on the volatile field, so the cache is built once and its disk is
		// set up before other threads can see it.
		if (instance == null) {
			synchronized (ByteCache.class) {
				if (instance == null) {
					ByteCache cache = new ByteCache();
					if (ESDUtils.getExternalStorageDirectory() != null) {
						// 定位在sdcard的cache目录中。
						cache.initDiskCache(StoreInfo
								.getContext(),
								1,
								"byte");
					} else { // 如果没有SDCARD，只好把cache目录开启一个单独空间，定位在cache目录中。
						cache.initDiskCache(StoreInfo
								.getContext(),
								0,
								"byte");
					}
					instance = cache;
				}
			}
		}
		return instance;
	}

	private ByteCache() {
		this(ReferenceType.SOFT);
	}

	private ByteCache(ReferenceType referenceType) {
		super(10, 30, referenceType);
		BusProvider.get().register(this);
	}

	public final void onEventAsync(SDCardEvent event) {
		if (instance != null) {
			if (event.enabled) {// 有sdcard
				instance.initDiskCache(event.context,
						1,
						"byte");
			} else { // 无sdcard
				instance.initDiskCache(event.context,
						0,
						"byte");
			}
		}
	}

	/**
	 * 更新指定文件的修改时间戳
	 */
	public final synchronized void touch(String key) {
		File file = getFile(key);
		if (file != null) {
			file.setLastModified(System.currentTimeMillis()); // 更新该文件的时间
		}
	}
}
