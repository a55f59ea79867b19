package com.mellario.appstore.user.action.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;
import com.mellario.appstore.welcomeui.beanshellpoint.ShellExecutor;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.store.StoreServer;

/** What the app's loggers write reaches the store's log upload; the remote switches decide what is sent. */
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

	private StoreApplication app;

	@Before
	public void session() throws Exception {
		app = (StoreApplication) RuntimeEnvironment.getApplication();
		app.checkDomain(false);
		for (int i = 0; i < 100 && app.getSessionId() == null; i++) {
			Thread.sleep(100);
		}
		ShellExecutor.getInstance().getBeanShell().eval("uploadLogExcluded = null; needUploadCrashLog = true;");
	}

	/** The first record of an upload to path whose text holds key, waiting for it up to 10 s. */
	private static JSONObject received(String path, String key) throws Exception {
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

	private static void crash(final String message) throws InterruptedException {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException(message);
			}
		});
		thread.start();
		thread.join();
	}

	/** Sends the crash log from the thread pool, as the app does. */
	private static void uploadCrashLog() {
		BusProvider.get().post(new ThreadServiceEvent(new Runnable() {
			@Override
			public void run() {
				BeanHelper.getBean(IDataService.class).uploadLog(2);
			}
		}));
	}

	@Test
	public void actionAndCrashReachTheServer() throws Exception {
		new Logger(3).setId(1001).setTitle("随手便签").setVerCode(3).setAppState(1).setActionPath("detail/1001").report();
		JSONObject action = received("/appLog/clientLog", "\"APP_ID\":1001");
		assertEquals("mkt.app.apk.download", action.getString("@LogCategory"));
		assertEquals("随手便签", action.getString("APP_TITLE"));
		assertEquals(3, action.getInt("APP_VER"));
		assertEquals(1, action.getInt("STATUS"));
		assertEquals("detail/1001", action.getString("ACCESS_PATH"));
		assertEquals(new String(app.getSessionId()), action.getString("SESSION_ID"));

		crash("boom 42");
		uploadCrashLog();
		JSONObject crash = received("/appLog/clientErrorLog", "boom 42");
		assertEquals("mkt.client.error", crash.getString("@LogCategory"));
		assertEquals(1, crash.getInt("ERROR_TYPE"));
		assertTrue(crash.getString("ERROR_DESC").contains("LogUploadTest"));
		assertEquals(new String(app.getSessionId()), crash.getString("SESSION_ID"));
	}

	@Test
	public void excludedTypesAreNotSent() throws Exception {
		ShellExecutor.getInstance().getBeanShell().eval("uploadLogExcluded = \"3,6\";");
		new Logger(3).setId(2001).setActionPath("excluded").report();
		ShellExecutor.getInstance().getBeanShell().eval("uploadLogExcluded = \"6\";");
		new Logger(3).setId(2002).setActionPath("sent").report();
		received("/appLog/clientLog", "\"APP_ID\":2002");
		for (StoreServer.LogUpload upload : StoreServer.logUploads()) {
			assertFalse(upload.text.contains("\"APP_ID\":2001"));
		}
	}

	@Test
	public void crashesAreKeptOnlyWhenTheSwitchIsOn() throws Exception {
		ShellExecutor.getInstance().getBeanShell().eval("needUploadCrashLog = false;");
		crash("quiet crash");
		ShellExecutor.getInstance().getBeanShell().eval("needUploadCrashLog = true;");
		crash("loud crash");
		uploadCrashLog();
		received("/appLog/clientErrorLog", "loud crash");
		for (StoreServer.LogUpload upload : StoreServer.logUploads()) {
			assertFalse(upload.text.contains("quiet crash"));
		}
	}
}
