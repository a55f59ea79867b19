package com.mellario.appstore.activity.search;

import com.mellario.appstore.acache.AbsCache;
import com.mellario.appstore.acache.CacheEntity;

import java.io.File;

final class StringCache extends AbsCache{
	
	public StringCache() {
		// Capacity passed to AbsCache is 10000 entries.
		super(10000);
	}
	
	@Override
	protected final void saveToDisk(File file, Object data) {
	}
	@Override
	protected final String valueToString(Object data) {
		return null;
	}
	@Override
	protected final Object readFile(File file) {
		return null;
	}

	@Override
	protected final CacheEntity<String> evictOne() {
		return super.evictOne();
	}

	private static String getCacheFileName() {
		return null;
	}

	private static String getCacheValue4Disk() {
		return null;
	}
	
}
