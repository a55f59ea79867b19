/*
 * Changes the store's remote switches by evaluating BeanShell assignments in the interpreter held
 * by ShellExecutor, then reports logs and crashes and reads the uploads StoreServer received. The
 * server setup, the session and the received and crashAndUpload helpers come from LogUploadTest.
 * Each case that must not be sent goes first and a case that must be sent follows; once the later
 * one arrives, the final scan of all uploads shows the earlier one never went up.
 */
package com.mellario.appstore.user.action.log;

import static com.mellario.appstore.user.action.log.LogUploadTest.crashAndUpload;
import static com.mellario.appstore.user.action.log.LogUploadTest.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.NetStateEvent;
import com.mellario.appstore.welcomeui.beanshellpoint.ShellExecutor;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.store.StoreServer;

/** The store's remote switches decide what is sent: excluded types, the crash log, the queue's batch size. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoreApplication.class)
public class LogSwitchesTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Starts StoreServer on a free port and stores its address in the system property, as
		// LogUploadTest does.
		LogUploadTest.startServer();
	}

	@AfterClass
	public static void stopServer() {
		StoreServer.stop();
	}

	private static void set(String switches) throws Exception {
		// Runs the assignment in the same interpreter the app reads its switches from, so the
		// change applies to the next report.
		ShellExecutor.getInstance().getBeanShell().eval(switches);
	}

	@Test
	public void theSwitchesDecideWhatIsSent() throws Exception {
		LogUploadTest.session();

		set("uploadLogExcluded = \"3,6\";");
		// Type 3 is in the excluded list "3,6", so record 2001 must never reach the server; with
		// "6" alone record 2002 does.
		new Logger(3).setId(2001).setActionPath("excluded").report();
		set("uploadLogExcluded = \"6\";");
		new Logger(3).setId(2002).setActionPath("sent").report();
		received("/appLog/clientLog", "\"APP_ID\":2002");

		set("needUploadCrashLog = false;");
		// With the crash log switched off this crash is recorded but its text must never appear in
		// an upload.
		crashAndUpload("quiet crash");
		set("needUploadCrashLog = true;");
		crashAndUpload("loud crash");
		received("/appLog/clientErrorLog", "loud crash");

		// a record that isn't urgent waits in the queue until the batch is full
		set("uploadLogNumber = 1;");
		// A batch size of 1 makes this single non-urgent type 2 record fill the batch and go at
		// once.
		new Logger(2).setId(1002).setTitle("晴雨天气").setVerCode(4).setActionPath("list/101").report();
		JSONObject queued = received("/appLog/clientLog", "\"APP_ID\":1002");
		assertEquals("mkt.detail.download", queued.getString("@LogCategory"));
		assertEquals("list/101", queued.getString("ACCESS_PATH"));

		// offline, the batch is kept on disk and goes up after the next batch that reaches the store
		NetStateEvent offline = new NetStateEvent();
		// The event's isEnabled starts out false; the same sticky instance is later switched to
		// true by assignment, with no new post.
		BusProvider.get().postSticky(offline);
		new Logger(2).setId(1003).setActionPath("offline").report();
		// Gives the offline report a second to be handled and kept on disk before the network
		// comes back.
		Thread.sleep(1000);
		offline.isEnabled = true;
		new Logger(2).setId(1005).setActionPath("online").report();
		// 1005 arrives first; the 1003 batch kept offline is sent after it.
		received("/appLog/clientLog", "\"APP_ID\":1005");
		received("/appLog/clientLog", "\"APP_ID\":1003");

		// Scans everything received, so any upload of 2001 or of the quiet crash fails the test.
		for (StoreServer.LogUpload upload : StoreServer.logUploads()) {
			assertFalse(upload.text.contains("\"APP_ID\":2001"));
			assertFalse(upload.text.contains("quiet crash"));
		}
	}
}
