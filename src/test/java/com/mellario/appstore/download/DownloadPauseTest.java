package com.mellario.appstore.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.sqllite.DownloadLogManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class DownloadPauseTest extends DownloadTesting {
	@Test
	public void pausedDownloadResumesToTheSameBytes() throws Exception {
		DownloadInfo info = item(1003, "cn.standin.bubbles", 7);
		send(DownloadHelper.createDownloadIntent(info));
		waitFor(info, -1);
		long end = System.currentTimeMillis() + 30000;
		while (info.progress == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		info.setState(2);
		send(DownloadHelper.createDownloadIntent(info));
		while (BeanHelper.getBean(IDownload.class).isActive(info) && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		waitFor(info, 2);
		int saved = BeanHelper.getBean(DownloadLogManager.class).loadLogEntry(1003, (byte) 1).downLength;
		assertTrue(saved > 0 && saved < info.fileSize);

		info.setState(-1);
		send(DownloadHelper.createDownloadIntent(info));
		waitFor(info, 4, 3);
		assertEquals(4, info.getState());
		assertArrayEquals(Files.readAllBytes(data.resolve("apk/1003.apk")), Files.readAllBytes(new File(info.filePath).toPath()));
		assertEquals(0, BeanHelper.getBean(DownloadLogManager.class).loadLogEntry(1003, (byte) 1).threadCount);
	}
}
