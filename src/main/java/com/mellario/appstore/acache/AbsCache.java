/*
 * Two-level cache keyed by K. Values live in memory as CacheEntity wrappers and, once setCacheDir
 * finds a writable directory, also as one file per key, with file naming, reading and writing
 * supplied by subclasses. get() serves a live memory entry and otherwise reloads the file into
 * memory, counting hits and misses. put() stores in memory, frees room through purgeExpired() and
 * then evictOne() when the map reaches maxSize, and queues the file write on one executor shared
 * by all caches. A validTime of -1 turns expiry off; without a resolved directory every disk step
 * is skipped.
 */
package com.mellario.appstore.acache;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.google.common.cache.CacheBuilder;
import com.mellario.appstore.acache.utils.FileUtils;
import com.mellario.appstore.acache.utils.MapUtils;
import com.mellario.appstore.acache.utils.SerializeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang.StringUtils;

public abstract class AbsCache<K, V> implements ICache<K, V>, ISerializeCache,
		Serializable {

	/**
	 * Lifetime in milliseconds of entries and files; -1 means they never expire, and setValidTime
	 * maps any value of 0 or less to -1.
	 */
	long validTime = -1;

	/**
	 * Decides which entry evictOne() drops; FIFO unless replaced through setCachePloy.
	 */
	CachePloy<V> cachePloy = null;

	protected AtomicLong hitCount = new AtomicLong(0);

	protected AtomicLong missCount = new AtomicLong(0);

	private boolean availableNetwork = true; // 是否连接网络

	/**
	 * Recomputed whenever the directory is checked or created; disk reads and writes need it true
	 * together with a non-null cacheDirPath.
	 */
	private boolean diskReady = true; // 磁盘是否就绪

	/**
	 * Absolute path of the cache subdirectory, set only when resolveCacheDir could find or create
	 * it; while null the cache works in memory only.
	 */
	String cacheDirPath = null;

	private File cacheDir = null;

	/**
	 * Subdirectory name from the last setCacheDir call, kept so setSdcardChanged can retry with
	 * it.
	 */
	private transient String cacheSubDir = null;

	/**
	 * Shared by every cache instance and created lazily on the first successful directory
	 * resolution; its single thread runs file writes in submission order.
	 */
	private static ExecutorService executor = null;

	/**
	 * Monitor for the double-checked creation of executor.
	 */
	private static final byte[] lock = new byte[0];

	public AbsCache() {
		this(64);
	}

	public AbsCache(int maxSize) {
		if (maxSize <= 0) {
			throw new IllegalArgumentException(
					"maxsize not be less than or equal to 0");
		}
		this.maxSize = maxSize;
		cachePloy = new CachePloyFIFO<V>();
		validTime = -1;
		int ramSize = getRamSize();
		// Devices with 256 MB or less get a weak-value map whose entries also drop after
		// 30 seconds, so memory can be reclaimed; others use a plain map.
		int concurrencyLevel = ramSize > 0 && ramSize <= 256 ? 1 : 2;
		Log.i("[Cache]", "CacheBuilder concurrencyLevel:" + concurrencyLevel);
		// An unreadable meminfo gives -1, which is outside the range and so selects the
		// ConcurrentHashMap branch, as does 512 MB.
		if (concurrencyLevel == 1) {
			cacheMap = CacheBuilder.newBuilder().initialCapacity(maxSize).concurrencyLevel(concurrencyLevel)
			.weakValues().expireAfterWrite(30, TimeUnit.SECONDS)
			.<K, CacheEntity<V>> build().asMap();
		} else {
			cacheMap = new ConcurrentHashMap<K, CacheEntity<V>>(maxSize);
		}
	}

	// 读取/proc/meminfo中的内存总量，单位MB
	private static int getRamSize() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/meminfo"));
			// The first line of /proc/meminfo holds the total in kB, e.g. "MemTotal: 2048000 kB"
			// splits to parts[1] = "2048000", and 2048000 / 1024 gives 2000 MB.
			String str = reader.readLine();
			String[] parts = str.split("\\s+");
			return Integer.valueOf(parts[1]).intValue() / 1024;
		} catch (IOException e) {
			return -1;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public final void setSdcardChanged(Context context) {
		// Retries only when no directory was chosen before, using the name kept from setCacheDir;
		// if setCacheDir was never called that name is null and nothing happens.
		if (this.cacheDir == null) {
			setCacheDir(context, this.cacheSubDir);
		}
	}

	public final File getCacheFile(K key) {
		// Returns null when no directory is known; otherwise recreates a missing directory and
		// updates diskReady as a side effect.
		File file = null;
		if (!StringUtils.isBlank(cacheDirPath)) {
			File dir = new File(cacheDirPath);
			diskReady = dir.exists();
			if (!diskReady) {
				diskReady = dir.mkdirs();
			}
			file = new File(dir, buildFileName(key));
		}
		return file;
	}

	private boolean isCanOpt2Disk() {
		return this.cacheDirPath != null && this.diskReady;
	}

	boolean isAvailableNetwork() {
		return availableNetwork;
	}

	private static File getSDCardDirectory() {
		try {
			// Returns the external storage root only in the "mounted" state; any other state or an
			// exception gives null.
			String state = Environment.getExternalStorageState();
			if (state.equals("mounted")) {
				return Environment.getExternalStorageDirectory();
			}
		} catch (Exception e) {
		}
		return null;
	}

	private synchronized void resolveCacheDir(Context context,
			String cacheDirPath) {
		if (!StringUtils.isBlank(cacheDirPath)) {
			this.cacheSubDir = cacheDirPath;
			// 优先使用SD卡，SD卡不可用或空间不足时使用应用缓存目录
			this.cacheDir = getSDCardDirectory();
			// The SD card is kept only with at least 15 MB free; otherwise the app cache directory
			// gets the same test, and if both fail cacheDir ends up null.
			if (cacheDir == null || !hasEnoughSpace(this.cacheDir)) {
				this.cacheDir = context.getCacheDir();
				if ((this.cacheDir == null) || !hasEnoughSpace(this.cacheDir)) {
					this.cacheDir = null;
				}
			}
			// 缓存文件保存在该目录下的 cacheDirPath 子目录中
			File file = new File(this.cacheDir, cacheDirPath);
			diskReady = file.exists();
			if (!diskReady) {
				diskReady = file.mkdirs();
			}
			// The executor is created only here, so it exists whenever cacheDirPath is set, which
			// every disk write checks first.
			if (this.diskReady) {
				this.cacheDirPath = file.getAbsolutePath();
				Log.i("[Cache]", "缓存文件保存的路径:"
						+ AbsCache.this.cacheDirPath);
				if (AbsCache.executor == null) {
					synchronized (lock) {
						if (AbsCache.executor == null) {
							AbsCache.executor = Executors
									.newSingleThreadExecutor();
						}
					}
				}

			}
		}
	}

	/**
	 * 设置缓存目录
	 * 
	 * @param context
	 * @param cacheDirPath
	 *            SD卡或应用缓存目录下的子目录名
	 */
	public final synchronized void setCacheDir(Context context,
			String cacheDirPath) {
		resolveCacheDir(context, cacheDirPath);
	}

	public void setValidTime(long vt) {
		this.validTime = vt <= 0 ? -1 : vt;
	}

	/**
	 * A null policy is ignored and the current one stays.
	 */
	public void setCachePloy(CachePloy<V> cachePloy) {
		if (cachePloy != null) {
			this.cachePloy = cachePloy;
		}
	}

	/**
	 * 先清除过期数据，再返回缓存数量。
	 */
	@Override
	public int getSize() {
		purgeExpired();
		return this.cacheMap.size();
	}

	/**
	 * Callers check isCanOpt2Disk() first, so cacheDirPath is set when this path is built.
	 */
	final String getCacheFilePath(K key) {
		return this.cacheDirPath + File.separator + buildFileName(key);
	}

	/**
	 * Maps a key to a file name inside cacheDirPath; two keys that map to the same name share one
	 * file.
	 */
	protected abstract String buildFileName(K key);

	protected abstract V readFile(File file);

	public final CacheEntity<V> get(K key) {
		CacheEntity<V> data = cacheMap.get(key);
		// isExpired is always false when validTime is -1, even for null, so a missing entry needs
		// its own null test.
		if (isExpired(data) || data == null) {
			V tempT = loadFromDisk(key);
			// A disk hit counts as a hit and goes back into memory without rewriting the file;
			// setUsed touches the old expired entry, if any, before it is replaced.
			if (tempT != null) {
				hitCount.incrementAndGet();
				setUsed(data);
				data = putEntity(key, tempT, false);
			} else {
				missCount.incrementAndGet();
				// A miss returns an empty entity with null data and does not store it, so callers
				// test getData() rather than the return value.
				data = new CacheEntity<V>();
			}
		} else {
			hitCount.incrementAndGet();
			setUsed(data);
		}
		return data;
	}

	private V loadFromDisk(K key) {
		V tempT = null;
		if (isCanOpt2Disk()) {
			try {
				File file = new File(getCacheFilePath(key));
				if (file.exists()) {
					long l = file.lastModified();
					// Example: validTime 60000 and a file modified 90 seconds ago give 90000 >=
					// 60000, so the file is deleted and null returned; any exception also yields
					// null.
					if (System.currentTimeMillis() - l >= validTime
							&& validTime != -1) {
						deleteFile(key);
					} else {
						tempT = readFile(file);
					}
				}
			} catch (Exception ex) {
			}
		}
		return tempT;
	}

	private boolean deleteFile(K key) {
		// Reports success when no disk is in use, since there is nothing to delete.
		boolean isSuccess = true;
		if (isCanOpt2Disk()) {
			String path = getCacheFilePath(key);
			if (!(StringUtils.isEmpty(path))) {
				isSuccess = FileUtils.deleteRecursively(path);
				if (!isSuccess) {
					Log.e("[Cache]", "delete file fail, path is " + path);
				}
			}
		}
		return isSuccess;
	}

	protected abstract void writeFile(File file, V t);

	/**
	 * 设置使用次数.
	 * 
	 * @param ce
	 */
	private synchronized void setUsed(CacheEntity<V> ce) {
		if (ce != null) {
			ce.getAndIncrementUses();
			ce.lastAccessTime = System.currentTimeMillis();
		}
	}

	/**
	 * 存入缓存并写入磁盘。
	 * 
	 * @return 缓存实体，缓存已满且无法回收时返回null
	 */
	public final CacheEntity<V> put(K key, V t) {
		return putEntity(key, t, true);
	}

	/**
	 * The file write is queued but no memory entry remains, so later get() calls go to disk for
	 * this key.
	 */
	public final void putAndEvict(K key, V t) {
		putEntity(key, t, true);
		remove(key);
	}

	/**
	 * Deletes the file synchronously before dropping the memory entry; returns the removed entity
	 * or null.
	 */
	public final CacheEntity<V> removeAndDelete(K key) {
		deleteFile(key);
		return remove(key);
	}

	private CacheEntity<V> putEntity(K key, V t, boolean needUpFile) {
		CacheEntity<V> data = new CacheEntity<V>();
		data.setData(t);
		// Entries stored while expiry is off are marked noExpiry, which stops isExpired from
		// treating them as stale.
		data.noExpiry = this.validTime == -1 ? true : false;
		return storeEntity(key, data, needUpFile);
	}

	private CacheEntity<V> storeEntity(K name, CacheEntity<V> data,
			boolean needUpFile) {

		// The size test runs outside the lock; inside it expired entries are purged first and one
		// entry is evicted only if none expired. Example: maxSize 64, 64 entries and validTime -1
		// give purgeExpired() 0, so evictOne() removes one; null comes back only if neither
		// removed anything.
		if (cacheMap.size() >= maxSize) {
			synchronized (this) {
				if ((purgeExpired() <= 0 && evictOne() == null)) {
					return null;
				}
			}
		}
		// Reset at store time, so expiry counts from when the entry entered the map.
		data.createdTime = System.currentTimeMillis();
		this.cacheMap.put(name, data);

		if (needUpFile && isCanOpt2Disk()) {
			// The write is queued and the method returns without waiting; the runnable copies key,
			// entity and cache into its own fields.
			executor.execute(new Runnable() {
				private final Object key = name;
				private final CacheEntity entity = data;
				private final AbsCache cache = AbsCache.this;

				@Override
				public final void run() {
					File file = new File(cache.getCacheFilePath((K) key));
					try {
						// Any old file is deleted and a new one created before writeFile, so the
						// new data replaces the old file.
						if (file.exists()) {
							file.delete();
						}
						if (file.createNewFile()) {
							cache.writeFile(file, (V) entity.getData());
						}
					} catch (Exception e) {
						// On failure the directory is recreated and the write retried once; the
						// warning is logged however the retry ends.
						File dir = new File(cache.cacheDirPath);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						try {
							if (file.createNewFile()) {
								cache.writeFile(file,
										(V) this.entity.getData());
							}
						} catch (Exception e2) {
						}
						Log.w("[Cache]",
								"Failed to write the cache file.key:"
										+ this.key.toString() + ",error msg:"
										+ e.getMessage());
					}
				}
			});
		}
		return data;
	}

	/**
	 * True only when the file exists and is younger than timeout ms; then the memory entry is
	 * dropped, so the next get() reads the file.
	 */
	public final boolean isFileFresh(K key, long timeout) {
		File file = getCacheFile(key);
		if (file == null) {
			return false;
		}
		if ((!file.exists())
				|| (System.currentTimeMillis() - file.lastModified() >= timeout)) {
			return false;
		}
		remove(key);
		return true;
	}

	public final CacheEntity<V> remove(K name) {
		return this.cacheMap.remove(name);
	}

	/**
	 * onRecycle takes no argument and is called once per eviction, before the chosen entry leaves
	 * the map.
	 */
	public static interface IRecycleListener<V> {

		void onRecycle();
	}

	private IRecycleListener<V> recycleListener = null;

	public void setRecycleListener(IRecycleListener<V> recycleListener) {
		this.recycleListener = recycleListener;
	}

	/**
	 * 按回收策略选出一个实体并从缓存中移除
	 * 
	 * @return 被回收的实体
	 */
	protected CacheEntity<V> evictOne() {
		// Scans every entry and keeps the one the policy ranks lowest, compare() < 0 meaning evict
		// first; on ties the first entry met stays chosen. Returns null only for an empty map.
		Map<K, CacheEntity<V>> oldCache = cacheMap;
		CacheEntity<V> data = null;
		if (!MapUtils.isEmpty(oldCache)) {
			K tempKey = null;
			data = null;
			for (Map.Entry<K, CacheEntity<V>> entry : oldCache.entrySet()) {
				if (entry != null) {
					if (data == null) {
						data = entry.getValue();
						tempKey = entry.getKey();
					} else if (cachePloy.compare(entry.getValue(), data) < 0) {
						data = entry.getValue();
						tempKey = entry.getKey();
					}
				}
			}
			if (tempKey != null) {
				if (recycleListener != null) {
					recycleListener.onRecycle();
				}
				this.cacheMap.remove(tempKey);
			}
		}
		return data;
	}

	private synchronized int purgeExpired() {
		int size = 0;
		// With expiry off nothing is scanned and 0 is returned; both map kinds chosen in the
		// constructor are concurrent maps, so removing during the iteration is allowed.
		if (validTime != -1) {
			Map<K, CacheEntity<V>> oldCache = cacheMap;
			for (Map.Entry<K, CacheEntity<V>> entry : oldCache.entrySet()) {
				if (entry != null && isExpired(entry.getValue())) {
					this.cacheMap.remove(entry.getKey());
					size++;
				}
			}
		}
		return size;
	}

	public void clear() {
		cacheMap.clear();
	}

	private boolean isExpired(CacheEntity<V> ce) {
		// Example: validTime 5000 and createdTime t make the entry expired once the clock passes t
		// + 5000; a null entity or null data also counts as expired.
		return (validTime != -1)
				&& (ce == null
						|| ce.getData() == null
						|| (ce.stale && !ce.noExpiry) || (ce.createdTime + validTime < System
							.currentTimeMillis()));
	}

	public long getHitCount() {
		return hitCount.get();
	}

	public long getMissCount() {
		return missCount.get();
	}

	public synchronized double getHitRate() {
		long count = hitCount.get() + missCount.get();
		// Example: 3 hits and 1 miss give 0.75; with no lookups yet the rate is 0.
		return count == 0 ? 0 : (double) hitCount.get() / count;
	}

	private static final long MIN_DISK_CACHE_SIZE = 15 * 1024 * 1024; // 15M

	/**
	 * Free space is block size times available blocks; e.g. 4096-byte blocks with 3840 free give
	 * exactly 15 MB, which is enough.
	 */
	private synchronized boolean hasEnoughSpace(File file) {
		StatFs statFs = new StatFs(file.getAbsolutePath());
		long blockSize = statFs.getBlockSize();
		long availableSize = blockSize * statFs.getAvailableBlocks();
		return MIN_DISK_CACHE_SIZE <= availableSize;
	}

	/**
	 * Key-to-entity map picked in the constructor; subclasses may read it directly.
	 */
	protected Map<K, CacheEntity<V>> cacheMap;

	/**
	 * Always greater than 0, as the constructor enforces.
	 */
	private final int maxSize;

	/**
	 * Empties memory and deletes the files directly inside cacheDirPath, ignoring errors.
	 */
	public final void clearAll() {
		clear();
		if (!StringUtils.isBlank(cacheDirPath)) {
			try {
				File file = new File(cacheDirPath);
				File[] files = file.listFiles();
				if (files != null) {
					for (File f : files) {
						if (f != null && f.exists()) {
							f.delete();
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	public final synchronized boolean loadFromFile(String path) {
		@SuppressWarnings("unchecked")
		Map<K, CacheEntity<V>> tempData = (Map<K, CacheEntity<V>>) SerializeUtils
				.deserialize(path);
		// An unreadable or empty file returns false; otherwise loaded entries are merged,
		// replacing memory entries with equal keys.
		if (tempData == null || tempData.size() == 0) {
			return false;
		}
		this.cacheMap.putAll(tempData);
		return true;
	}

	public final synchronized void saveToFile(String path) {
		// An empty cache writes nothing, so an earlier file at path stays as it is.
		if (cacheMap != null && cacheMap.size() > 0) {
			SerializeUtils.serialize(path, cacheMap);
		}
	}

	/**
	 * cache must be set before run(); deletes files whose last change is at least validTime old,
	 * and none when validTime is -1.
	 */
	static final class ExpiredFileSweep implements Runnable {
		AbsCache cache;

		// 删除已过期的缓存文件
		@Override
		public final void run() {
			try {
				File file = new File(cache.cacheDirPath);
				File[] files = file.listFiles();
				if (files != null) {
					for (File f : files) {
						if (f != null && f.exists()) {
							long lm = f.lastModified();
							if (cache.validTime != -1
									&& System.currentTimeMillis() - lm >= cache.validTime) {
								f.delete();
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
