/*
 * Turns on speed statistics through the app's bean shell and downloads app 1001. It then checks
 * the two speed records that LogUploadTest.received finds in the log upload: one for the APK
 * download and one for the apkUrl request.
 */
package com.mellario.appstore.download;

import static com.mellario.appstore.user.action.log.LogUploadTest.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mellario.appstore.welcomeui.beanshellpoint.ShellExecutor;

import org.json.JSONObject;
import org.junit.Test;

/** With the store's speed switch on, a download and the request it makes reach the log upload as speed records. */
public class DownloadSpeedTest extends DownloadTesting {

	@Test
	public void downloadSpeedsReachTheServer() throws Exception {
		ShellExecutor.getInstance().getBeanShell().eval("needSpeedStatistics = true; uploadLogNumber = 1;");
		DownloadInfo info = item(1001, "cn.standin.notepad", 3);
		send(DownloadHelper.createDownloadIntent(info));
		waitFor(info, 4, 3);
		assertEquals(4, info.getState());

		JSONObject apk = received("/appLog/clientLog", "mkt.speed.apk.download");
		assertEquals(1001, apk.getInt("APP_ID"));
		assertEquals(info.fileSize, apk.getLong("DOWNLOAD_SIZE"));
		assertEquals("127.0.0.1", apk.getString("SOURCE_IP"));
		// Times are compared as strings: the begin time must not sort after the end time.
		assertTrue(apk.getString("BEGIN_TIME").compareTo(apk.getString("END_TIME")) <= 0);

		JSONObject request = received("/appLog/clientLog", "mkt.speed.cmd.single");
		// The request record's CMD_TYPE includes the path the request was sent to.
		assertTrue(request.getString("CMD_TYPE").contains("/mis/apkUrl"));
		assertEquals(200, request.getInt("BIZ_CODE"));
	}
}
