/*
 * File helpers for deleting, checking and reading files by path and for writing a byte array to a
 * stream. Failures show up as false or null return values, not as exceptions.
 */
package com.mellario.appstore.common.util;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.lang.StringUtils;

public final class FileIOUtils {

	private FileIOUtils() {}

       /**
        * delete file
        */
       public static void deleteFile(String filePath) {
              if (!TextUtils.isEmpty(filePath)) {
                     File file = new File(filePath);
                     // Only regular files are deleted; directories and missing paths are left
                     // alone, and a false result from delete() is ignored.
                     if (file.isFile() && file.exists()) {
                            file.delete();
                     }
              }
       }

	/***
	 * 分析一个文件是否存在
	 * @param filePath 文件路径
	 */
	public static boolean isFileExists(String filePath) {
		boolean bRes = false;
		try {
			if (!StringUtils.isEmpty(filePath)) {
				File f = new File(filePath);
				if (f.isFile() && f.exists()) {
					bRes = true;
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return bRes;
	}

	public static boolean writeBytes(final OutputStream os, final byte[] bArray) {
		// Closing the buffered wrapper also closes os, so the caller's stream cannot be used after
		// a successful write.
		OutputStream f = new BufferedOutputStream(os);
		boolean isSuc = false;
		try {
			f.write(bArray);
			f.flush();
			f.close();
			isSuc = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuc;
	}

	public static byte[] readFileBytes(final File f) {
		byte[] myByte = null;
		try {
			// Returns null for a null file, a missing file or an IOException; otherwise returns
			// the whole content, read in 1 KiB chunks.
			if (f != null && f.exists()) {
				FileInputStream in = new FileInputStream(f);
				ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
				final byte[] b = new byte[1024];
				int ch = 0;
				while ((ch = in.read(b)) != -1) {
					out.write(b, 0, ch);
				}
				in.close();
				out.close();
				myByte = out.toByteArray();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return myByte;
	}
}
