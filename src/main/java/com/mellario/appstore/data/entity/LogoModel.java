/*
 * Holds a logo's validity window and file path, and offers static helpers around a saved logo. One
 * helper builds the logo file path, preferring a directory under the SD card root and falling back
 * to an app files subdirectory. Another decodes the saved logo only while its stored window covers
 * the current time, and deletes the file once the window has expired or is inverted.
 */
package com.mellario.appstore.data.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.util.ESDUtils;
import com.mellario.appstore.common.util.FileIOUtils;
import com.mellario.appstore.common.util.ImageUtils;

import java.io.File;

public class LogoModel {

	private final long begin;
	private final long end;
	private final String filePath;

	public LogoModel(long begin, long end, String filePath) {
		this.begin = begin;
		this.end = end;
		this.filePath = filePath;
	}

	/**
	 * The window is valid unless end comes before begin or end has already passed. A window that
	 * has not started yet still counts as valid: a begin tomorrow with an end next week returns
	 * true.
	 */
	public static boolean isValid(long begin, long end) {
		long now = System.currentTimeMillis();
		return !(end < begin || end < now);
	}

	public long getBegin() {
		return begin;
	}

	public long getEnd() {
		return end;
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * On the SD card the directory is created if missing, and the result of mkdirs is not checked.
	 */
	public static String getLogoPath(Context context, String fileName) {
		String filePathDir = "files" + File.separator
				+ "logo";
		try {
			File sdCardRootDir = ESDUtils.getSdcardDir();
			if (sdCardRootDir != null) {
				File lc = new File(sdCardRootDir,
						StoreInfo.getESDRootPath() + filePathDir);
				if (!lc.exists()) {
					lc.mkdirs();
				}
				return new StringBuffer(lc.getAbsolutePath()).append(
						File.separator).append(fileName).toString();
			} else {
				File file = ESDUtils.getFilesSubDir(context, filePathDir);
				if (file != null) {
					String logoFilePath = file.getAbsolutePath()
							+ File.separator + fileName;
					return logoFilePath;
				}
			}
		} catch (Exception e) {
		}
		// Reached after any exception, or when the app-files lookup in the else branch returned
		// null; it asks for the same subdirectory a second time.
		File file = ESDUtils.getFilesSubDir(context, filePathDir);
		return file.getAbsolutePath() + File.separator + fileName;
	}

	public static Bitmap getLogo() {
		long validBegin = SettingData.getLogoValideBegin();
		long validEnd = SettingData.getLogoValideEnd();
		// 判断本地保存的logo文件是否有效
		final String p = SettingData.getLogoFilePath();
		if (!TextUtils.isEmpty(p)) {
			final File f = new File(p);
			if (LogoModel.isValid(validBegin, validEnd)) {
				// 本地是有效文件，如果当前时间在有效时间内，显示该文件
				long now = System.currentTimeMillis();
				// This check is needed because isValid accepts windows that have not begun. A
				// future begin gives null here and keeps the file for later.
				if (now >= validBegin && now <= validEnd) {
					byte[] bytes = FileIOUtils.readFileBytes(f);
					if (bytes != null) {
						return ImageUtils.decodeBitmapSafe(bytes);
					}
				}
			} else {
				// 文件过期，删除文件
				if (f.isFile() && f.exists()) {
					// The file is deleted only when the path names an existing regular file.
					f.delete();
				}
			}
		}

		return null;
	}
}
