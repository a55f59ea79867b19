package com.mellario.appstore.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.activity.DetailActivity;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.NetStateEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubs.store.StoreServer;

/**
 * Push messages from the stand-in's data (a copy of stubs/data with push turned on), and the phone's
 * broadcasts reaching the app that StoreApplication starts.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndBroadcastTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Path data = Files.createTempDirectory("push-data");
		try (Stream<Path> files = Files.walk(Paths.get("stubs/data"))) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, data.resolve(Paths.get("stubs/data").relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Path push = data.resolve("push.properties");
		Files.write(push, new String(Files.readAllBytes(push), "UTF-8").replace("enabled=false", "enabled=true").getBytes("UTF-8"));
		StoreServer.start(0, new File(data.toString()));
		System.setProperty(StoreApplication.SERVER_PROPERTY, StoreServer.url());
	}

	@AfterClass
	public static void stopServer() {
		StoreServer.stop();
	}

	@Test
	public void aPushBecomesANotificationWhoseTapOpensTheDetailPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PushService push = BeanHelper.getBean(PushService.class);
		// the time bomb's polling task, run now instead of after 30 s
		new PushThread(push.pushListener, push).run();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(R.layout.middlepush_layout, shown.contentView.getLayoutId());
		// the stand-in asks to be polled 4 times a day
		waitFor(() -> push.getRoundRobinTime() == 6 * 60 * 60 * 1000L);

		shown.contentIntent.send();
		Intent click = nextService(app, "id");
		assertEquals(ClickService.class.getName(), click.getComponent().getClassName());
		Robolectric.buildService(ClickService.class, click).create().startCommand(0, 1);
		Intent[] detail = new Intent[1];
		waitFor(() -> (detail[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(DetailActivity.class.getName(), detail[0].getComponent().getClassName());
		assertEquals(1003, detail[0].getIntExtra("appid", 0));
		assertEquals("cn.standin.bubbles", detail[0].getStringExtra("package_name"));
	}

	@Test
	public void aPackageAddedBroadcastMovesADownloadedAppToInstalled() {
		Application app = RuntimeEnvironment.getApplication();
		DownloadInfo info = new DownloadInfo();
		info.appId = 1001;
		info.packageName = "cn.standin.notepad";
		info.versionCode = 3;
		info.appName = "随手便签";
		info = ItemCache.getInstance().cacheInfo(info);
		info.setState(4);
		DownloadAppList.getInstance().addDownloadInfo(info, false);
		assertNotNull(DownloadAppList.getInstance().findByPackage2("cn.standin.notepad"));

		PackageInfo installed = new PackageInfo();
		installed.packageName = "cn.standin.notepad";
		installed.versionCode = 3;
		installed.versionName = "3.0";
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = "cn.standin.notepad";
		shadowOf(app.getPackageManager()).installPackage(installed);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:cn.standin.notepad")));
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(DownloadAppList.getInstance().findByPackage2("cn.standin.notepad"));
		assertEquals(6, info.getState());
		assertTrue(InstalledAppList.getInstance().getDownloadInfo("cn.standin.notepad") == info);

		shadowOf(app.getPackageManager()).removePackage("cn.standin.notepad");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:cn.standin.notepad")));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(InstalledAppList.getInstance().getDownloadInfo("cn.standin.notepad"));
		assertEquals(1, info.getState());
	}

	@Test
	public void aSilentPushStartsTheDownloadWithoutANotification() {
		Application app = RuntimeEnvironment.getApplication();
		PushBean bean = new PushBean();
		bean.id = 7;
		bean.displayType = 3;
		PushViewItem item = new PushViewItem();
		item.openWay = 3;
		item.adOrApp = 1;
		item.appId = 1005;
		item.packageName = "cn.standin.ledger";
		item.versionCode = 5;
		bean.getPush().add(item);
		new PushHandler().handlePush(bean);
		shadowOf(Looper.getMainLooper()).idle();

		Intent download = nextService(app, "packageName");
		assertEquals("cn.standin.ledger", download.getStringExtra("packageName"));
		assertTrue(download.getBooleanExtra("silentPush", false));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void losingTheNetworkPostsTheStateTheScreensRead() {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(BusProvider.get().getStickyEvent(NetStateEvent.class).isEnabled);
	}

	/** The next service started with this extra. */
	private static Intent nextService(Application app, String extra) {
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null && !started.hasExtra(extra)) {
		}
		return started;
	}

	/** Lets the main looper run while the app's pool threads work. */
	private static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
