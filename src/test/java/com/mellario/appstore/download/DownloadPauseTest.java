/*
 * Pauses a running 1 MB download and resumes it. It checks that the saved progress lies strictly
 * between 0 and the file size, and that the finished file matches the server's copy. It then
 * pauses a second download before its first byte and checks that no length was saved. To do that,
 * the test subscribes to the bus and holds the engine at its start until the pause request has
 * been sent.
 */
package com.mellario.appstore.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DownloadServiceEvent;
import com.mellario.appstore.sqllite.DownloadLogManager;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Shadows;

public class DownloadPauseTest extends DownloadTesting {
	/**
	 * Counted down by the test once the pause has been sent; onEvent waits on it.
	 */
	private final CountDownLatch paused = new CountDownLatch(1);
	/**
	 * Last arg1 seen with what 1000, written on the engine's thread and polled by the test.
	 */
	private volatile int heard;

	/** On the engine's thread, after the service has the event: its start (before any byte) waits until the test has paused it. */
	public void onEvent(DownloadServiceEvent event) throws InterruptedException {
		if (event.msg.what == 1000 && event.msg.arg1 == 5) {
			paused.await(30, TimeUnit.SECONDS);
		}
		heard = event.msg.what == 1000 ? event.msg.arg1 : heard;
	}

	@Test
	public void pausedDownloadResumesToTheSameBytes() throws Exception {
		DownloadInfo info = item(1003, "cn.standin.bubbles", 7);
		send(DownloadHelper.createDownloadIntent(info));
		waitFor(info, -1);
		// One 30 s deadline covers both polling loops below.
		long end = System.currentTimeMillis() + 30000;
		while (info.progress == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		info.setState(2);
		send(DownloadHelper.createDownloadIntent(info));
		// Waits for the engine to stop before the saved progress is read.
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
		// A finished download keeps no threads in its log entry.
		assertEquals(0, BeanHelper.getBean(DownloadLogManager.class).loadLogEntry(1003, (byte) 1).threadCount);

		// paused before its first byte, then resumed (registered after the service, which hears the start first)
		DownloadInfo early = item(1002, "cn.standin.weather", 4);
		// Registered only now, so the first download was never held at its start.
		BusProvider.get().register(this);
		send(DownloadHelper.createDownloadIntent(early));
		waitFor(early, -1);
		early.setState(2);
		send(DownloadHelper.createDownloadIntent(early));
		paused.countDown();
		waitUntil(() -> heard == 4); // the engine has stopped: the service hears it on the main looper
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, BeanHelper.getBean(DownloadLogManager.class).loadLogEntry(1002, (byte) 1).downLength);
		early.setState(-1);
		send(DownloadHelper.createDownloadIntent(early));
		waitFor(early, 4, 3);
		BusProvider.get().unregister(this);
		assertEquals(4, early.getState());
	}
}
