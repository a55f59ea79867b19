/*
 * Checks that an APK of 240 KB plus one byte downloads whole. That is 245761 bytes, equal to 5 ×
 * 48 KB or 1 × 240 KB plus one, so the final read holds a single byte.
 */
package com.mellario.appstore.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;

/** An APK one byte past a multiple of the read buffer (48 KB, or 240 KB on a fast network) downloads whole. */
public class DownloadLastByteTest extends DownloadTesting {

	@Test
	public void apkOneBytePastABufferMultipleFinishes() throws Exception {
		byte[] apk = new byte[240 * 1024 + 1]; // one block
		// A fixed seed gives the same bytes on every run.
		new Random(3).nextBytes(apk);
		Files.write(data.resolve("apk/1001.apk"), apk);
		DownloadInfo info = item(1001, "cn.standin.notepad", 3);
		send(DownloadHelper.createDownloadIntent(info));
		waitFor(info, 4, 3);
		assertEquals(4, info.getState());
		assertArrayEquals(apk, Files.readAllBytes(new File(info.filePath).toPath()));
	}
}
