/*
 * Specializes AbsCache for string values, built with 10000 passed to AbsCache, and stores each
 * value as a UTF-8 text file named after its key.
 */
package com.mellario.appstore.activity.search;

import com.mellario.appstore.acache.AbsCache;
import com.mellario.appstore.acache.CacheEntity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

final class StringCache extends AbsCache{
	
	public StringCache() {
		super(10000);
	}
	
	@Override
	protected final void writeFile(File file, Object data) {
		try {
			// Write failures are ignored, so that value is left unsaved.
			Files.write(file.toPath(), String.valueOf(data).getBytes("utf-8"));
		} catch (IOException e) {
		}
	}
	@Override
	protected final String buildFileName(Object key) {
		return String.valueOf(key);
	}
	@Override
	protected final Object readFile(File file) {
		try {
			// Returns null when the file cannot be read.
			return new String(Files.readAllBytes(file.toPath()), "utf-8");
		} catch (IOException e) {
			return null;
		}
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
