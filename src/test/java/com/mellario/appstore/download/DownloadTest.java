package com.mellario.appstore.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.sqllite.DownloadLogManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubs.store.StoreServer;

/**
 * Downloads through the download service and engine against the stand-in server, on a copy of its
 * catalogue where app 1003's APK is 1 MB and app 1005's APK is missing (the server answers 500).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private static Path data;

	private ServiceController<DownloadService> service;

	@BeforeClass
	public static void startServer() throws Exception {
		data = Files.createTempDirectory("store");
		copy(new File("stubs/data"), data.toFile());
		byte[] big = new byte[1024 * 1024];
		new Random(7).nextBytes(big);
		Files.write(data.resolve("apk/1003.apk"), big);
		Files.delete(data.resolve("apk/1005.apk"));
		StoreServer.start(0, data.toFile());
		System.setProperty("store.server", StoreServer.url());
	}

	private static void copy(File from, File to) throws Exception {
		for (File f : from.listFiles()) {
			File target = new File(to, f.getName());
			if (f.isDirectory()) {
				target.mkdirs();
				copy(f, target);
			} else {
				Files.copy(f.toPath(), target.toPath());
			}
		}
	}

	@AfterClass
	public static void stopServer() {
		StoreServer.stop();
	}

	/** The host has a mounted SD card with room. */
	@Before
	public void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats("/", 100000, 100000, 100000);
	}

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	/** An entry as a list shows it (cached, not downloaded). */
	private static DownloadInfo item(int appId, String pkg, int versionCode) {
		DownloadInfo info = new DownloadInfo();
		info.appId = appId;
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.type = 1;
		info.appName = pkg;
		ItemCache.getInstance().addInfo(info);
		return info;
	}

	/** What the host does with an intent started for the download service. */
	private void send(Intent intent) {
		if (service == null) {
			service = Robolectric.buildService(DownloadService.class, intent).create();
		} else {
			service.withIntent(intent);
		}
		service.startCommand(0, 1);
	}

	private static void waitFor(DownloadInfo info, int... states) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			for (int state : states) {
				if (info.getState() == state) {
					return;
				}
			}
			Thread.sleep(20);
		}
		fail("state " + info.getState());
	}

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

	@Test
	public void serverErrorEndsInTheFailedState() throws Exception {
		DownloadInfo info = item(1005, "cn.standin.ledger", 5);
		send(DownloadHelper.createDownloadIntent(info));
		waitFor(info, 4, 3);
		assertEquals(3, info.getState());
	}
}
