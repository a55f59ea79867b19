/*
 * After one small download finishes, opens DownloadManagerActivity from the notification intent
 * that targets it and starts a 1 MB download. It then works the options menu: pause all, install
 * the finished ones, and start all with auto-install on. The paused download must not be
 * installed, and the large one, once finished, opens the installer by itself.
 */
package com.mellario.appstore.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.activity.DownloadManagerActivity;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.widgets.NotifyDialog;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The download manager, opened from the finished-download notification: its menu pauses all, installs the finished ones, starts all. */
public class DownloadMenuTest extends DownloadTesting {
	@Test
	public void menuPausesInstallsAndStartsAll() throws Exception {
		// as LogoActivity does: the download list is loaded from the database before anything downloads
		waitUntil(() -> ((StoreApplication) RuntimeEnvironment.getApplication()).getDBStatus() != null);
		DownloadInfo small = item(1001, "cn.standin.notepad", 3);
		send(DownloadHelper.createDownloadIntent(small));
		waitFor(small, 4, 3);

		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Picks the first notification whose content intent opens DownloadManagerActivity;
		// findFirst().get() fails the test if none does.
		Intent open = shadowOf(nm).getAllNotifications().stream().map(n -> shadowOf(n.contentIntent).getSavedIntent())
				.filter(i -> i.getComponent() != null && i.getComponent().getClassName().equals(DownloadManagerActivity.class.getName()))
				.findFirst().get();
		DownloadManagerActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class, open).setup().get();
		DownloadInfo big = item(1003, "cn.standin.bubbles", 7);
		send(DownloadHelper.createDownloadIntent(big));
		// Waits only for state -1, not for the download to finish.
		waitFor(big, -1);

		menu(manager, R.id.undownload_ops);
		// the paused download's notification: the engine has stopped and the manager has had the change
		waitUntil(() -> shadowOf(nm).getAllNotifications().stream().anyMatch(n -> String.valueOf(n.tickerText).endsWith("已暂停")));
		menu(manager, R.id.detail);
		// The detail item asks through a dialog; its right button installs the finished download,
		// which opens exactly one installer intent, for the small file.
		ShadowDialog.getLatestDialog().findViewById(NotifyDialog.rightButtonId).performClick();
		assertEquals(Uri.fromFile(new File(small.filePath)), shadowOf(manager).getNextStartedActivity().getData());
		assertNull(shadowOf(manager).getNextStartedActivity());

		SettingData.autoInstallApk = true; // "下载后自动安装": the finished download opens the installer
		menu(manager, R.id.download_ops);
		waitFor(big, 4, 3);
		// Reset right after the wait, before the assertions.
		SettingData.autoInstallApk = false;
		assertEquals(4, big.getState());
		assertEquals(Uri.fromFile(new File(big.filePath)), shadowOf(manager).getNextStartedActivity().getData());
	}

	private void menu(DownloadManagerActivity manager, int id) {
		// Opening the options panel shows the menu as a popup window, whose items are then found
		// by id.
		manager.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		// Only some items start the service; any intent they do start is delivered straight away.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (service != null) {
			send(service);
		}
	}
}
