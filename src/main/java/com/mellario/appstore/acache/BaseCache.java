/*
 * Adds nothing to AbsCache; the no-argument form gets its default size of 64.
 */
package com.mellario.appstore.acache;

public abstract class BaseCache<K, V> extends AbsCache<K, V> {

	public BaseCache() {
	}

	public BaseCache(int maxSize) {
		super(maxSize);
	}
}
