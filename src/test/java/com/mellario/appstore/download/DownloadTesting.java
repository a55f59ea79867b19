/*
 * Base class for the download tests. Before the class, it copies the server's data into a temp
 * directory, replaces app 1003's APK with 1 MB of seeded random bytes, deletes app 1005's APK, and
 * starts the StoreServer on that copy. Tests make entries with item, hand intents to one
 * DownloadService per test through send, and poll with waitFor or waitUntil. Both idle the main
 * looper between checks so main-thread callbacks run. The service is destroyed after each test.
 */
package com.mellario.appstore.download;

import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mellario.appstore.common.ItemCache;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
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
 * One test a class: the app keeps its state in statics.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DownloadTesting {
	/**
	 * The temp copy the server serves; subclasses overwrite APKs in it before downloading.
	 */
	static Path data;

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
		// Files.copy refuses an existing target, which the fresh temp directory rules out.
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
		// Registers 100000 blocks as total, free and available for the root path.
		ShadowStatFs.registerStats("/", 100000, 100000, 100000);
	}

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	/** An entry as a list shows it (cached, not downloaded). */
	static DownloadInfo item(int appId, String pkg, int versionCode) {
		DownloadInfo info = new DownloadInfo();
		info.appId = appId;
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.type = 1;
		info.appName = pkg;
		// Tests read state and progress from this same object, so it is the one put in the cache.
		ItemCache.getInstance().addInfo(info);
		return info;
	}

	/** What the host does with an intent started for the download service. */
	void send(Intent intent) {
		if (service == null) {
			// The first intent creates the service; later ones reuse it with the new intent.
			service = Robolectric.buildService(DownloadService.class, intent).create();
		} else {
			service.withIntent(intent);
		}
		// Every command uses flags 0 and start id 1.
		service.startCommand(0, 1);
	}

	/**
	 * Ends once the entry is in any one of the given states.
	 */
	static void waitFor(DownloadInfo info, int... states) {
		waitUntil(() -> {
			for (int state : states) {
				if (info.getState() == state) {
					return true;
				}
			}
			return false;
		});
	}

	/** Lets the main looper run while the app's threads work. */
	static void waitUntil(BooleanSupplier done) {
		// Each round checks the condition, idles the main looper, fails once past 30 s, then
		// sleeps 20 ms.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Rethrown unchecked because waitUntil declares no checked exceptions.
				throw new RuntimeException(e);
			}
		}
	}

	static ListView listOf(View view) {
		// A ListView without an adapter is not returned, but its children are still searched.
		if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
			return (ListView) view;
		}
		// Depth-first over the children in order; returns the first match, or null if there is
		// none.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = listOf(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
