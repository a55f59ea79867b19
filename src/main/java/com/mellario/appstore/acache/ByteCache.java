/*
 * Stores byte arrays in memory and as raw files, turning string keys into flat file names.
 */
package com.mellario.appstore.acache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;

public class ByteCache extends BaseCache<String, byte[]> {

	public ByteCache(int maxSize) {
		super(maxSize);
	}

	private static byte[] readBytes(File file) {
		byte[] temp = null;
		// A missing, empty or unreadable file yields null; a non-empty file is read with a single
		// read call of its full length.
		if (file != null && file.length() != 0) {
			BufferedInputStream in = null;
			try {
				in = new BufferedInputStream(
						new FileInputStream(file));
				int i = (int) file.length();
				temp = new byte[i];
				in.read(temp, 0, i);
			} catch (Exception e) {
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return temp;
	}

	@Override
	protected final byte[] readFile(File file) {

		return readBytes(file);
	}

	@Override
	protected final String buildFileName(String key) {
		if (!StringUtils.isBlank(key)) {
			key = key.replaceAll("[.:/,%?&= ]", "+").replaceAll("[+]+", "+");
		}
		return key;
	}

	@Override
	protected final void writeFile(File file, byte[] t) {

		BufferedOutputStream out = null;

		// Open and write errors are swallowed, leaving the file the caller created as far as it
		// was written.
		try {
			out = new BufferedOutputStream(
					new FileOutputStream(file));

			out.write(t, 0, t.length);
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

}
