/*
 * Two-level cache that keeps values in an in-memory map and, once a disk directory is set up, also
 * as one file per key in that directory. Subclasses decide how a value is read from and written to
 * a file and how a key becomes a file name. initDiskCache must run before any disk method, because
 * getFile builds its paths from diskCacheDirectory. Reads try memory first and copy a value loaded
 * from disk back into memory. Writes go to disk before memory.
 */
package com.mellario.appstore.common.cache;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.common.cache.CacheBuilder;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.ESDUtils;
import com.mellario.appstore.common.util.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

/**
 * 缓存抽象类，利用 memcache 和 diskcache 进行缓存。 缓存的key，value是用户自定义的Object
 */
public abstract class AbstCache<Key, Value> {

	/**
	 * For SOFT or WEAK types, values may drop out after the write expiry or under memory pressure,
	 * so a miss here does not mean the disk copy is gone.
	 */
	private ConcurrentMap<Key, Value> memCache;

	protected String diskCacheDirectory;

	/**
	 * 1 selects the sdcard space check in writeBytesToFile and 0 the internal cache check; with
	 * any other value, raw-byte writes are skipped.
	 */
	protected int diskCacheLocation = 1;

	private boolean diskCacheEnabled;

	private long expirationMinutes = 7 * 24 * 60;

	/**
	 * 解析缓存文件，具体业务逻辑子类实现
	 */
	protected abstract Value readFromFile(File file) throws IOException;

	/**
	 * 保存缓存文件，具体业务逻辑子类实现
	 *
	 * @param file
	 *            缓存文件
	 * @param t
	 *            value
	 */
	protected abstract void writeToFile(File file, Value t);

	public AbstCache(int initialCapacity, long expireSeconds,
			ReferenceType referenceType) {
		// A STRONG or null reference type keeps values strongly held, with no expiry.
		CacheBuilder<Object, Object> mapMaker = CacheBuilder.newBuilder();
		mapMaker.initialCapacity(initialCapacity);
		mapMaker.concurrencyLevel(1);
		if (referenceType != null
				&& (referenceType.equals(ReferenceType.SOFT) || referenceType
						.equals(ReferenceType.WEAK))) {
			// Soft/Weak 方式：设置过期时间，并使用软引用保存value
			mapMaker.expireAfterWrite(expireSeconds, TimeUnit.SECONDS);
			mapMaker.softValues();
		}
		memCache = mapMaker.<Key, Value> build().asMap();
	}

	public AbstCache(ReferenceType referenceType) {
		// Defaults give room for 25 entries and a 60 second write expiry when soft values are
		// used.
		this(25, 60, referenceType);
	}

	/**
	 * 检查disk缓存是否仍未过期
	 *
	 * @param expirationMillis
	 *            过期时间（毫秒）
	 */
	public final synchronized boolean isDiskCacheFresh(Object key,
			long expirationMillis) {
		// Freshness is judged by file age: a file modified 5000 ms ago is fresh for
		// expirationMillis 10000 and stale for 5000. A missing file is never fresh.
		File file = getFile((Key) key);
		if (file != null && file.exists()) {
			long fileTS = file.lastModified();
			long now = System.currentTimeMillis();
			if ((now - fileTS) < expirationMillis) {
				return true;
			}
		}
		return false;
	}

	public final synchronized Value put(Key key, Value t) {
		return put(key, t, null);
	}

	public final synchronized Value put(Key key, Value t, byte[] bytes) {
		int byteLength = (bytes == null) ? 0 : bytes.length;
		return putWithLength(key, t, bytes, byteLength);
	}

	/**
	 * Disk is written first, and only if it is enabled. A null value is not put in memory and the
	 * call returns null; otherwise the previous memory value is returned.
	 */
	private synchronized Value putWithLength(Key key, Value t, byte[] bytes,
			int byteLength) {
		if (diskCacheEnabled) {
			saveToDisk(key, t, bytes, 0, byteLength);
		}
		return t == null ? null : memCache.put(key, t);
	}

	public final synchronized Value remove(Object key) {
		if (diskCacheEnabled) {
			File file = this.getFile((Key) key);
			if (file != null && file.exists()) {
				file.delete();
			}
		}
		return memCache.remove(key);
	}

	public final synchronized Value putAndWrite(Key key, Value t, byte[] b) {
		int byteLength = 0;
		if (b != null) {
			byteLength = b.length;
		}
		return putAndSave(key, t, b, 0, byteLength);
	}

	/**
	 * Unlike put, the old file is deleted first, so saveToDisk, which never overwrites, stores the
	 * new content. start and byteLength select the slice of b that is written.
	 */
	public final synchronized Value putAndSave(Key key, Value t, byte[] b,
			int start, int byteLength) {
		if (diskCacheEnabled) {
			removeFromDisk(key);
			saveToDisk(key, t, b, start, byteLength);
		}
		return memCache.put(key, t);
	}

	protected final void writeBytesToFile(File file, byte[] bytes, int start,
			int byteLength) {
		if (bytes == null || bytes.length == 0) {
			return;
		}
		boolean enoughSpace = false;
		// The space check follows diskCacheLocation, and unknown locations write nothing. Write
		// errors are ignored, and closeQuietly releases the stream even on failure.
		switch (diskCacheLocation) {
		case 0: { // cache目录
			enoughSpace = ESDUtils.hasEnoughCacheSpace(bytes.length);
		}
			break;
		case 1: { // sdcard
			enoughSpace = ESDUtils.hasEnoughSdcardSpace(bytes.length);
		}
			break;
		default:
			return;
		}
		if (!enoughSpace) {
			return;
		}
		BufferedOutputStream bos = null;
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(bytes, start, byteLength);
		} catch (FileNotFoundException fnfe) {
		} catch (IOException ioe) {
		} finally {
			StreamUtils.closeQuietly(bos);
		}
	}

	/**
	 * 保存数据到磁盘，文件已存在时不覆盖
	 *
	 * @param bytes
	 *            原始字节数组
	 */
	private void saveToDisk(Key key, Value t, byte[] bytes, int start,
			int byteLength) {
		File file = getFile(key);
		if (file != null && !file.exists()) {
			try {
				// createNewFile returns false if the file was made by someone else in the
				// meantime, and then nothing is written. With no raw bytes, the subclass
				// serializes the value itself.
				if (file.createNewFile()) {
					if (bytes != null && bytes.length > 0) {
						writeBytesToFile(file, bytes, start, byteLength);
					} else { // 如果bytes数组已经被清空了
						writeToFile(file, t);
					}
				}
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
	}

	public final File getFile(Key key) {
		// Each call re-checks the directory and creates it if it is missing, updating
		// diskCacheEnabled, so a directory removed at runtime is restored by the next disk access.
		File directory = new File(diskCacheDirectory);
		diskCacheEnabled = directory.exists();
		if (!diskCacheEnabled) {
			diskCacheEnabled = directory.mkdirs();
		}
		File file = new File(directory, toFileName(key));
		return file;
	}

	/**
	 * 首先从内存缓存中寻找，如果没有找到就从disk缓存中进行查找
	 */
	public final synchronized Value getFromCacheOrDisk(Object key) {
		Object result = memCache.get(key);
		// On a memory miss the file is read. A null read or an IOException returns null without
		// caching, and a successful read is put in memory so the next call finds it there.
		if (result == null) {
			File file = getFile((Key) key);
			if (file != null && file.exists()) {
				try {
					result = readFromFile(file);
					if (result == null) {
						return null;
					}
				} catch (IOException e) {
					return (Value) result;
				}
				memCache.put((Key) key, (Value) result);
			}
		}
		return (Value) result;
	}

	/**
	 * 直接从disk缓存中进行查找
	 */
	public final synchronized Value loadFromDisk(Object key) {
		// Always reads the file, even when memory already has the key, and replaces the memory
		// entry with what was read.
		Value result = null;
		File file = getFile((Key) key);
		if (file != null && file.exists()) {
			try {
				result = readFromFile(file);
				if (result == null) {
					return result;
				}
			} catch (IOException e) {
				return result;
			}
			memCache.put((Key) key, (Value) result);
		}
		return result;
	}

	private synchronized void removeFromDisk(Object key) {
		if (diskCacheEnabled) {
			File file = this.getFile((Key) key);
			if (file != null && file.exists()) {
				file.delete();
			}
		}
	}

	protected abstract String toFileName(Key key);

	public int getDiskCacheLocation() {
		return this.diskCacheLocation;
	}

	public String getDiskCacheDirectory() {
		return this.diskCacheDirectory;
	}

	public boolean isDiskCacheEnabled() {
		return this.diskCacheEnabled;
	}

	/**
	 * 初始化Disk目录，这部分重要！！！
	 *
	 * @param location
	 *            1 为sdcard，其他为cache目录
	 */
	public final boolean initDiskCache(Context ctx, int location,
			String directory) {
		StringBuffer cacheDirBuffer = null;
		this.diskCacheLocation = location;
		// Location 1 with storage present gives the external root plus prefix, package and
		// "/cache/". Otherwise the path is the app cache dir plus "/cache/", and a directory such
		// as "byte" then adds "byte/"; a blank directory name adds nothing. diskCacheLocation
		// keeps the requested value even when the internal directory is used.
		if (diskCacheLocation == 1
				&& ESDUtils.getExternalStorageDirectory() != null) {
			cacheDirBuffer = new StringBuffer(Environment
					.getExternalStorageDirectory().getAbsolutePath());
			cacheDirBuffer.append(StoreInfo.getPrefixPath());
			cacheDirBuffer.append(StoreInfo.getPackageName());
			cacheDirBuffer.append("/cache");
		} else {
			File cacheDir = ctx.getCacheDir();
			// Without a cache dir, the disk layer is turned off and diskCacheDirectory keeps its
			// previous value.
			if (cacheDir == null) {
				this.diskCacheEnabled = false;
				return diskCacheEnabled;
			}
			cacheDirBuffer = new StringBuffer(cacheDir.getAbsolutePath());
			cacheDirBuffer.append("/cache");
		}
		cacheDirBuffer.append(File.separator);
		if (directory != null && directory.trim().length() > 0) {
			cacheDirBuffer.append(directory);
			cacheDirBuffer.append(File.separator);
		}
		this.diskCacheDirectory = cacheDirBuffer.toString();
		// 这里确认下目录是否创建
		File directoryFile = new File(diskCacheDirectory);
		diskCacheEnabled = directoryFile.exists();
		if (!diskCacheEnabled) {
			diskCacheEnabled = directoryFile.mkdirs();
		}
		if (!diskCacheEnabled) {
			Log.w("[AbstCache]", "Failed creating disk cache directory "
					+ diskCacheDirectory);
		}
		return diskCacheEnabled;
	}

	/**
	 * 内存缓存，key --> value
	 */
	public final Value getFromMemory(Object key) {
		return memCache.get(key);
	}

	public final Value putToMemory(Key key, Value t) {
		return memCache.put(key, t);
	}

	public final synchronized Value removeFromMemory(Object key) {
		return memCache.remove(key);
	}

	public final synchronized boolean removeIfEquals(Object key, Object value) {
		return memCache.remove(key, value);
	}

	public final synchronized int getMemCacheSize() {
		return memCache.size();
	}

	public synchronized boolean isMemCacheEmpty() {
		return memCache.isEmpty();
	}

	public final synchronized void clearCollectedEntries() {
		// Calls remove(key, value) with the key and value seen while iterating, so an entry that
		// was given another value in the meantime stays.
		for (Map.Entry<Key, Value> ref : memCache.entrySet()) {
			WeakReference<Key> k = new WeakReference<Key>(ref.getKey());
			WeakReference<Value> v = new WeakReference<Value>(ref.getValue());
			Key key = k.get();
			if (key != null) {
				this.memCache.remove(key, v.get());
			}
		}
	}

	public enum ReferenceType {
		STRONG, WEAK, SOFT
	}

}
