package com.mellario.appstore.acache;

import java.io.File;

/**
 * Background sweep deleting cache files whose modification time is at least validTime old; does
 * nothing when validTime is -1.
 */
final class AbsCache$2 implements Runnable {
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
