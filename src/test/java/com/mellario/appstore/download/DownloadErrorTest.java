/*
 * Checks that a download request from another app, for app 1005 whose APK the server cannot serve,
 * ends in state 3.
 */
package com.mellario.appstore.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mellario.appstore.activity.DownloadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DownloadErrorTest extends DownloadTesting {
	@Test
	public void serverErrorEndsInTheFailedState() throws Exception {
		DownloadInfo info = item(1005, "cn.standin.ledger", 5);
		// another app asks: DownloadActivity hands the request to the service and leaves no window
		DownloadActivity request = Robolectric.buildActivity(DownloadActivity.class, new Intent()
				.putExtra("DOWNLOAD_APK_PACKAGENAME", info.packageName).putExtra("DOWNLOAD_APK_VERSIONCODE", 5)).setup().get();
		assertTrue(request.isFinishing());
		// The activity's only effect checked here is the started service intent, which send
		// delivers to the DownloadService.
		send(shadowOf(request).getNextStartedService());
		// Waiting for either 4 or 3 ends the wait on whichever the download reaches; the assertion
		// then requires 3.
		waitFor(info, 4, 3);
		assertEquals(3, info.getState());
	}
}
