package com.mellario.appstore.user.action.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;
import com.mellario.appstore.user.action.speedcollect.CalDataWorker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.store.StoreServer;

/** A user action and a crash written through the app's loggers reach the store's log upload with their fields. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoreApplication.class)
public class LogUploadTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StoreServer.start(0);
		System.setProperty(StoreApplication.SERVER_PROPERTY, StoreServer.url());
	}

	@AfterClass
	public static void stopServer() {
		StoreServer.stop();
	}

	/** The app with its session from the store (one app a JVM: the app keeps its context in statics). */
	static StoreApplication session() throws InterruptedException {
		StoreApplication app = (StoreApplication) RuntimeEnvironment.getApplication();
		app.checkDomain(false);
		for (int i = 0; i < 100 && app.getSessionId() == null; i++) {
			Thread.sleep(100);
		}
		return app;
	}

	/** The first record of an upload to path whose text holds key, waiting for it up to 10 s. */
	public static JSONObject received(String path, String key) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (StoreServer.LogUpload upload : StoreServer.logUploads()) {
				if (upload.path.equals(path) && upload.text.contains(key)) {
					return new JSONObject(upload.text).getJSONArray("json").getJSONObject(0);
				}
			}
			Thread.sleep(100);
		}
		fail("nothing sent to " + path + " with " + key);
		return null;
	}

	/** An uncaught exception in a thread of the app, then the crash log sent from the thread pool as the app does. */
	static void crashAndUpload(final String message) throws InterruptedException {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException(message);
			}
		});
		thread.start();
		thread.join();
		BusProvider.get().post(new ThreadServiceEvent(new Runnable() {
			@Override
			public void run() {
				BeanHelper.getBean(IDataService.class).uploadLog(2);
			}
		}));
	}

	@Test
	public void actionAndCrashReachTheServer() throws Exception {
		StoreApplication app = session();
		String session = new String(app.getSessionId());

		new Logger(3).setId(1001).setTitle("随手便签").setVerCode(3).setAppState(1).setActionPath("detail/1001").report();
		JSONObject action = received("/appLog/clientLog", "\"APP_ID\":1001");
		assertEquals("mkt.app.apk.download", action.getString("@LogCategory"));
		assertEquals("随手便签", action.getString("APP_TITLE"));
		assertEquals(3, action.getInt("APP_VER"));
		assertEquals(1, action.getInt("STATUS"));
		assertEquals("detail/1001", action.getString("ACCESS_PATH"));
		assertEquals(session, action.getString("SESSION_ID"));

		crashAndUpload("boom 42");
		JSONObject crash = received("/appLog/clientErrorLog", "boom 42");
		assertEquals("mkt.client.error", crash.getString("@LogCategory"));
		assertEquals(1, crash.getInt("ERROR_TYPE"));
		assertTrue(crash.getString("ERROR_DESC").contains("LogUploadTest"));
		assertEquals(session, crash.getString("SESSION_ID"));
	}

	/** A queued batch longer than one upload slice (120 records) is sent whole, slice after slice. */
	@Test
	public void aBatchLongerThanOneSliceIsUploadedWhole() throws Exception {
		session();
		List<Object> batch = new ArrayList<Object>();
		for (int i = 0; i < 125; i++) {
			batch.add(new JSONObject().put("SLICE_RECORD", i));
		}
		BeanHelper.getBean(CalDataWorker.class).handler(batch);
		received("/appLog/clientLog", "\"SLICE_RECORD\":124");
	}
}
