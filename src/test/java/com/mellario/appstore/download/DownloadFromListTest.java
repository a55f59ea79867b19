/*
 * Drives the app from LogoActivity to MainTabActivity, finds the home list row for app 1001 and
 * clicks it to start a download through the service. Once finished, the file must match the
 * server's APK byte for byte. The download manager then lists one downloaded item, and that row's
 * action opens ACTION_VIEW on the downloaded file.
 */
package com.mellario.appstore.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.activity.AppStartTest;
import com.mellario.appstore.activity.DownloadManagerActivity;
import com.mellario.appstore.activity.LogoActivity;
import com.mellario.appstore.activity.MainTabActivity;
import com.mellario.appstore.itemview.holder.AppViewHolder;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * From the app's start: a list entry's download button fetches the stand-in APK, the download
 * manager lists it as downloaded, and its install button opens the system installer on the file.
 */
@Config(shadows = {AppStartTest.RealTabHost.class, AppStartTest.RealTabSpec.class, AppStartTest.RealTabActivity.class,
		AppStartTest.RealActivityGroup.class, AppStartTest.TabActivities.class})
public class DownloadFromListTest extends DownloadTesting {

	@Test
	public void listEntryDownloadsAndInstalls() throws Exception {
		Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// A one-element array lets the lambda below keep the intent it finds.
		Intent[] next = new Intent[1];
		waitUntil(() -> {
			// Each call takes the next started intent off the queue, so intents for other
			// activities are passed over.
			Intent i = shadowOf(logo).getNextStartedActivity();
			if (i != null && MainTabActivity.class.getName().equals(i.getComponent().getClassName())) {
				next[0] = i;
			}
			return next[0] != null;
		});
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next[0]).setup().get();
		Activity home = main.getCurrentActivity();
		// The wait ends once some ListView in the home window has an adapter holding at least one
		// item.
		waitUntil(() -> listOf(home.getWindow().getDecorView()) != null
				&& listOf(home.getWindow().getDecorView()).getAdapter().getCount() > 0);
		ListView list = listOf(home.getWindow().getDecorView());
		ListAdapter adapter = list.getAdapter();
		AppViewHolder row = null;
		// Builds row views in order until it reaches one whose holder's model is app 1001; only
		// that row's model is used from here on.
		for (int i = 0; row == null; i++) {
			Object tag = adapter.getView(i, null, list).getTag();
			if (tag instanceof AppViewHolder && ((DownloadInfo) ((AppViewHolder) tag).itemModel).appId == 1001) {
				row = (AppViewHolder) tag;
			}
		}
		DownloadInfo info = (DownloadInfo) row.itemModel;
		// Clicking the name starts the download service; the application's started-service queue
		// holds the intent that send then delivers.
		row.nameText.performClick();

		send(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		waitFor(info, 4, 3);
		assertEquals(4, info.getState());
		assertArrayEquals(Files.readAllBytes(data.resolve("apk/1001.apk")), Files.readAllBytes(new File(info.filePath).toPath()));

		DownloadManagerActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
		assertEquals(manager.getString(R.string.all_in_there_downlaoded, 1), manager.tips.get(0));
		ListView rows = listOf(manager.getWindow().getDecorView());
		// Row 0 is the only download, so its action text is the install button.
		TextView install = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.itemActionText);
		install.performClick();
		Intent installer = shadowOf(manager).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(new File(info.filePath)), installer.getData());
	}
}
