/*
 * Wraps one cached value with its creation and last-access times, a use count and two flags that
 * AbsCache's expiry test reads.
 */
package com.mellario.appstore.acache;

import com.mellario.appstore.acache.utils.ObjectUtils;

import java.io.Serializable;

/**
 * 将要保存的数据封装成CacheEntity实体，统计使用次数和时间等使用量信息
 * 
 * @param <V>
 */

public class CacheEntity<V> implements Serializable, Comparable {

	/** 创建时间戳 */
	public long createdTime = System.currentTimeMillis();

	/** 最后一次调用时间戳 */
	public long lastAccessTime = System.currentTimeMillis();

	/** 调用次数 */
	public long useCount = 0;

	/**
	 * Counts as expired in AbsCache.isExpired unless noExpiry is also set.
	 */
	public boolean stale = false;

	/**
	 * Set by AbsCache when entries are stored while expiry is off.
	 */
	public boolean noExpiry = false;

	protected V data;

	@Override
	/**
	 * 比较保存的数据、创建时间和状态标志。
	 */
	public boolean equals(Object cachedData) {
		if (cachedData != null) {
			CacheEntity<V> ce = (CacheEntity<V>) cachedData;
			return ObjectUtils.isEqual(data, ce.data)
					&& createdTime == ce.createdTime && stale == ce.stale
					&& noExpiry == ce.noExpiry;
		}
		return false;
	}

	/**
	 * 使用对象保存的数据进行比较
	 */
	@Override
	public int compareTo(Object cachedData) {
		// A null argument ranks this entity higher (1); otherwise only the wrapped data is
		// compared, through ObjectUtils.compareNullable.
		CacheEntity<V> ce = (CacheEntity<V>) cachedData;
		return ce == null ? 1 : ObjectUtils.compareNullable(this.data, ce.data);
	}

	/**
	 * 使用次数加一
	 * 
	 * @return 加一之前的使用次数
	 */
	public final synchronized long getAndIncrementUses() {
		return useCount++;
	}

	public V getData() {
		return data;
	}

	public void setData(V data) {
		this.data = data;
	}
}
