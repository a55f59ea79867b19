package com.mellario.appstore.welcomeui;

import static com.mellario.appstore.activity.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellario.appstore.AppStatics;
import com.mellario.appstore.Cache;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.acache.utils.FileUtils;
import com.mellario.appstore.activity.LogoActivity;
import com.mellario.appstore.activity.MainTabActivity;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.common.Sharedp;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.download.DownloadService;
import com.renralix.share.activity.ShareActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubs.store.StoreServer;

/**
 * The welcome list of recommended apps (stand-in: welcome.* of stubs/data/store.properties) from the
 * app's start: shown on the first start and on a later one with its apps' icons, its one-click
 * install downloads its apps, and it is not shown again within 24 hours.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeListTest {

	/** ObjCreate's view ids: the list and, in a row, the app name, icon and recommendation */
	private static final int LIST_ID = 2147422210, NAME_ID = 2147422229, ICON_ID = 2147422228, RECOMMEND_ID = 2147422233;

	@BeforeClass
	public static void startServer() throws Exception {
		StoreServer.start(0);
		System.setProperty(StoreApplication.SERVER_PROPERTY, StoreServer.url());
	}

	@AfterClass
	public static void stopServer() {
		StoreServer.stop();
	}

	@Before
	public void freeBus() throws Exception {
		AppStatics.freeMainThreadBus();
	}

	@Test
	public void firstStartShowsTheListOnceADayAndInstallDownloadsItsApps() {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
		ShadowStatFs.registerStats("/", 100000, 100000, 100000);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();

		Intent share = start(true);
		ActivityController<ShareActivity> first = Robolectric.buildActivity(ShareActivity.class, share).setup();
		ListView list = (ListView) first.get().findViewById(LIST_ID);
		ListAdapter adapter = list.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((TextView) adapter.getView(i, null, list).findViewById(NAME_ID)).getText().toString());
		}
		assertEquals("[随手便签, 晴雨天气, 泡泡消消看]", names.toString());
		assertEquals(2, ((TextView) adapter.getView(0, null, list).findViewById(RECOMMEND_ID)).getMaxLines());
		// Back leaves it for the main tabs
		first.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		// a week later it shows again, with its apps' icons, on a later start (StoreInfo.init reads the first start as
		// done) that no longer has the icons it kept (7 days)
		Sharedp.getDefaultPreferences(app).edit()
				.putLong("welcome_showtime", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L).commit();
		Constants.init();
		Cache.getOSImageCache().clear();
		FileUtils.deleteRecursively(Cache.getOSImageCache().getCacheFile("").getPath());
		ActivityController<ShareActivity> screen = Robolectric.buildActivity(ShareActivity.class, start(true)).setup();
		ListView later = (ListView) screen.get().findViewById(LIST_ID);
		waitFor(() -> {
			for (int i = 0; i < 3; i++) {
				Bitmap icon = BitmapFactory.decodeFile("stubs/data/images/icon_100" + (i + 1) + ".png");
				Bitmap shown = ((BitmapDrawable) later.getAdapter().getView(i, null, later).findViewById(ICON_ID).getBackground()).getBitmap();
				if (!icon.sameAs(shown.copy(icon.getConfig(), false))) {
					return false;
				}
			}
			return true;
		});

		// 一键安装: each app's download goes to the download service, which fetches its APK
		find(screen.get().getWindow().getDecorView(), "一键安装(3)").performClick();
		assertTrue(screen.get().isFinishing());
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
		List<DownloadInfo> downloads = new ArrayList<DownloadInfo>();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (DownloadHelper.ACTION.equals(i.getAction())) {
				service.withIntent(i).startCommand(0, downloads.size() + 1);
				downloads.add(ItemCache.getInstance().getByPackageAndVersion(i.getStringExtra("packageName"),
						i.getIntExtra("versionCode", 0)));
			}
		}
		assertEquals(3, downloads.size());
		waitFor(() -> {
			for (DownloadInfo info : downloads) {
				if (info.getState() != 4) {
					return false;
				}
			}
			return true;
		});
		assertEquals("cn.standin.notepad", downloads.get(0).packageName);

		// within 24 hours the next start goes straight to the main tabs
		assertNull(start(false));
	}

	/**
	 * Starts LogoActivity; the intent of the welcome screen it starts (after the list's delay), or
	 * null when it goes to the main tabs and no welcome screen follows.
	 */
	private static Intent start(boolean expectList) {
		Robolectric.buildActivity(LogoActivity.class).setup();
		Intent[] share = new Intent[1];
		long[] mainTabAt = new long[1];
		waitFor(() -> {
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				String name = i.getComponent() == null ? "" : i.getComponent().getClassName();
				if (name.equals(ShareActivity.class.getName())) {
					share[0] = i;
				} else if (name.equals(MainTabActivity.class.getName())) {
					mainTabAt[0] = System.currentTimeMillis();
				}
			}
			// a list shows 1 s (its delay) after the main tabs start
			return share[0] != null || (!expectList && mainTabAt[0] > 0 && System.currentTimeMillis() > mainTabAt[0] + 2500);
		});
		return share[0];
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
