/*
 * Pauses a two-block download of a random 3 MB APK, then edits its saved log so the first block
 * counts as finished. It deletes the partial file and resumes, and the result must still equal the
 * APK byte for byte.
 */
package com.mellario.appstore.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.sqllite.DownloadLogEntry;
import com.mellario.appstore.sqllite.DownloadLogManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;

/** A paused download whose temp file is gone starts over when resumed, finished blocks included. */
public class DownloadTempGoneTest extends DownloadTesting {

	@Test
	public void resumeWithoutTheTempFileStartsOver() throws Exception {
		byte[] apk = new byte[3 * 1024 * 1024]; // two blocks (two threads) of 1.5 MB
		new Random(5).nextBytes(apk);
		Files.write(data.resolve("apk/1006.apk"), apk);
		DownloadInfo info = item(1006, "cn.standin.reader", 2);
		send(DownloadHelper.createDownloadIntent(info));
		waitFor(info, -1);
		waitUntil(() -> info.progress > 0);
		info.setState(2);
		send(DownloadHelper.createDownloadIntent(info));
		waitUntil(() -> !BeanHelper.getBean(IDownload.class).isActive(info));
		waitFor(info, 2);

		// the saved progress has the first block finished (it ran ahead of the second); then the temp file is deleted
		DownloadLogManager logs = BeanHelper.getBean(DownloadLogManager.class);
		DownloadLogEntry saved = logs.loadLogEntry(1006, (byte) 1);
		assertEquals(2, saved.threadCount);
		// Thread 1's length becomes 1572864, half of 3145728, the full size of one block.
		saved.threadLengths.put(1, apk.length / 2);
		logs.updateLogs(1006, (byte) 1, saved.threadLengths, "2", saved.location);
		// delete returns true only if the file was there, so this also shows the pause left a file
		// at filePath.
		assertTrue(new File(info.filePath).delete());

		info.setState(-1);
		send(DownloadHelper.createDownloadIntent(info));
		waitFor(info, 4, 3);
		assertEquals(4, info.getState());
		assertArrayEquals(apk, Files.readAllBytes(new File(info.filePath).toPath()));
	}
}
