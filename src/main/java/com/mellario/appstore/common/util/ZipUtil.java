/*
 * Compresses byte arrays with zlib deflate, keeping one Deflater per thread so calls on a thread
 * reuse it without sharing it across threads.
 */
package com.mellario.appstore.common.util;

import com.mellario.appstore.common.VLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class ZipUtil {

	private static ThreadLocal<Deflater> deflaterCache = new ThreadLocal<Deflater>();

	private static ThreadLocal<Inflater> inflaterCache = new ThreadLocal<Inflater>();

	private ZipUtil() {
	}

	public static byte[] compress(byte[] data) {
		byte[] output;

		// Null input gives an empty array, not a compressed empty stream.
		if (data == null) {
			output = new byte[0];
			return output;
		}

		Deflater compresser = deflaterCache.get();
		if (compresser == null) {
			compresser = new Deflater(Deflater.DEFAULT_COMPRESSION);
			deflaterCache.set(compresser);
		}

		compresser.setInput(data);
		compresser.finish();
		ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
		byte[] buf = new byte[1024];
		// Deflates in 1 KB chunks until finished reports all input consumed and the stream closed
		// off.
		while (!compresser.finished()) {
			int i = compresser.deflate(buf);
			bos.write(buf, 0, i);
		}
		output = bos.toByteArray();
		try {
			bos.close();
		} catch (IOException e) {
		} finally {
			// reset clears the finished state so the cached Deflater accepts new input on its next
			// call.
			compresser.reset();
		}

		VLog.info("from size=" + data.length + " to size=" + output.length);

		return output;
	}
}
