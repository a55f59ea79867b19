/*
 * Extracts every entry of a zip file into a target directory, creating the directory and any
 * parent folders that the entries need.
 */
package com.mellario.appstore.activity.search;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class ZipUtils {
	public static void unzip(File zipFile, String descDir) throws IOException {
		File pathFile = new File(descDir);
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}
		ZipFile zip = new ZipFile(zipFile);
		for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
			ZipEntry entry = entries.nextElement();
			String zipEntryName = entry.getName();
			InputStream in = zip.getInputStream(entry);
			String outPath = (descDir + File.separator + zipEntryName);
			File file = new File(outPath);
			// An entry path that already exists as a directory is skipped; other entries are
			// created if absent and then overwritten.
			if(file.isDirectory()){
				continue;
			}
			if (!file.exists()) {
				File parent = file.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
				try {
					file.createNewFile();
				} catch (Exception e) {
					System.out.println("创建文件出错[" + file.getAbsolutePath() + "]:"
							+ e.getMessage());
				}
			}
			OutputStream out = new FileOutputStream(file);
			// Each entry is copied through a 1 MB buffer until read returns no more bytes.
			byte[] buf1 = new byte[1024 * 1024];
			int len;
			while ((len = in.read(buf1)) > 0) {
				out.write(buf1, 0, len);
			}
			in.close();
			out.close();
		}
	}
}
