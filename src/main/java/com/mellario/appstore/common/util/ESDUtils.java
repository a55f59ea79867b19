/*
 * Finds the app's private and external storage directories and checks free space on a volume.
 * Lookups that fail return null instead of throwing, so callers must handle a null File.
 */
package com.mellario.appstore.common.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.mellario.appstore.common.VLog;

import java.io.File;

public final class ESDUtils {

	private ESDUtils() {} 
	
	public static File getSdcardDir() {
		return getExternalStorageDirectory();
	}

	public static File getFilesSubDir(Context context, String sub) {
		// getFileStreamPath places sub inside the app's private files directory. A missing
		// directory is created, and a failure of mkdirs is ignored.
		File dir = context.getFileStreamPath(sub);
		if(dir != null && !dir.exists()){
			dir.mkdirs();
		}
		VLog.debug("phone目录:"+ dir.getAbsolutePath());
		return dir;
	}

	public static File getExternalStorageDirectory() {
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				return Environment.getExternalStorageDirectory();
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	public static File getCacheDirSafe(Context context) {
		File file = null;
		try {
			file = context.getCacheDir();
		} catch (Exception e) {
		}
		return file;
	}

	public static File getFilesDirSafe(Context context) {
		File file = null;
		try {
			file = context.getFilesDir();
		} catch (Exception e) {
		}
		return file;
	}

	public static boolean hasDataSpace() {
		return hasFreeSpace(Environment.getDataDirectory(), 0);
	}

	synchronized public static boolean hasFreeSpace(File f, long needSize) {
		if (f == null)
			return false;
		StatFs state = new StatFs(f.getAbsolutePath());
		long blockSize = state.getBlockSize();
		long availableBlocks = state.getAvailableBlocks();
		VLog.debug("空间大小-->blockSize:"+blockSize+",avaleCout:"+availableBlocks);
		// A fixed 10 MiB reserve is added to needSize, so asking for 5 MiB needs at least 15 MiB
		// available. hasDataSpace passes 0 and so needs just the 10 MiB.
		return  needSize+10 * 1024 * 1024 <= availableBlocks*blockSize;
	}
}
