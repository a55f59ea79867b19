/*
 * Robolectric tests that drive the app's push polling and the phone's broadcasts against a local
 * StoreServer, which serves a temporary copy of stubs/data. startServer copies the data once and
 * keeps push.properties with enabled=true appended. poll rewrites that file with each test's
 * message lines, restarts the server on the same port and runs a PushThread on the calling thread.
 * The tests then read Robolectric shadows (notifications, started services and activities,
 * installed packages) and use waitFor where the app acts on threads of its own. freeBus runs
 * AppStatics.freeMainThreadBus before every test, because the app keeps its bus in statics across
 * tests.
 */
package com.mellario.appstore.push;

import static com.mellario.appstore.activity.AppStartTest.waitFor;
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
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mellario.appstore.AppStatics;
import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.activity.DetailActivity;
import com.mellario.appstore.activity.LogoActivity;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.data.entity.CheckUpdateAppList;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.NetStateEvent;
import com.mellario.appstore.funnypush.FloatWindowService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import stubs.store.StoreServer;

/**
 * Push messages from the stand-in's data (a copy of stubs/data with push turned on), and the phone's
 * broadcasts reaching the app that StoreApplication starts.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndBroadcastTest {

	/**
	 * Temporary directory the server serves; tests rewrite push.properties and store.properties
	 * here and never touch stubs/data itself.
	 */
	private static Path data;

	/**
	 * Original push.properties text plus enabled=true; poll writes it followed by the test's own
	 * lines, so messages from an earlier test are not served again.
	 */
	private static String pushOn;

	@BeforeClass
	public static void startServer() throws Exception {
		data = Files.createTempDirectory("push-data");
		// Files.walk yields the root first and every directory before its contents, so each
		// directory is created before its files are copied; the root resolves to data itself and
		// replaces that empty directory.
		try (Stream<Path> files = Files.walk(Paths.get("stubs/data"))) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, data.resolve(Paths.get("stubs/data").relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		pushOn = new String(Files.readAllBytes(data.resolve("push.properties")), "UTF-8") + "\nenabled=true\n";
		// Port 0 here; every later restart passes StoreServer.port() back, so the address stored
		// in the system property below stays valid for the whole class.
		StoreServer.start(0, data.toFile());
		System.setProperty(StoreApplication.SERVER_PROPERTY, StoreServer.url());
	}

	@Before
	public void freeBus() throws Exception {
		// The bus is kept in statics and would otherwise carry over from the previous test.
		AppStatics.freeMainThreadBus();
	}

	@AfterClass
	public static void stopServer() {
		StoreServer.stop();
	}

	@Test
	public void aPushBecomesANotificationWhoseTapOpensTheDetailPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the stand-in's own message (app 1003 in the status bar, with a picture) and one for app 1005: one a poll
		PushService push = poll("messages=1,4\npush.4.type=0\npush.4.app=1005\npush.4.title=小账本\npush.4.picture=push_1\npush.4.adOrApp=1\n");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is not posted until after poll returns, so wait until one appears.
		waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		// Notifications use the message number as their id: 1 here, 4 and 5 further on.
		Notification shown = shadowOf(nm).getNotification(1);
		assertNotNull(shown);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertEquals(R.layout.middlepush_layout, shown.contentView.getLayoutId());
		// the stand-in asks to be polled 4 times a day
		waitFor(() -> push.getRoundRobinTime() == 6 * 60 * 60 * 1000L);
		// the next poll brings the other message; the first notification keeps its own target
		new PushThread(push.pushListener, push).run();
		// A second run with the same listener and service brings message 4, shown as notification
		// 4 next to notification 1.
		waitFor(() -> shadowOf(nm).getNotification(4) != null);

		// Sending the content intent starts a service; nextService skips started services that
		// lack the "id" extra to reach the ClickService intent.
		shown.contentIntent.send();
		Intent click = nextService(app, "id");
		assertEquals(ClickService.class.getName(), click.getComponent().getClassName());
		// Robolectric does not run started services, so ClickService is built with the captured
		// intent, and its startCommand opens the detail page.
		Robolectric.buildService(ClickService.class, click).create().startCommand(0, 1);
		Intent[] detail = new Intent[1];
		// The array lets the lambda store the intent it found; waitFor retries until ClickService
		// has started an activity.
		waitFor(() -> (detail[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(DetailActivity.class.getName(), detail[0].getComponent().getClassName());
		// Both extras come from message 1 (app 1003), not from message 4 that arrived later.
		assertEquals(1003, detail[0].getIntExtra("appid", 0));
		assertEquals("cn.standin.bubbles", detail[0].getStringExtra("package_name"));

		// the first notification's button reaches its own message alone
		shown.contentView.apply(app, null).findViewById(R.id.pushNotificationButton).performClick();
		// Idling the main looper runs the work the button click posted, before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(nm).getNotification(1));
		assertNotNull(shadowOf(nm).getNotification(4));
	}

	@Test
	public void aStatusBarPushWithoutPictureBecomesANotification() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Message 5 has type 0, no picture and openWay 0; the notification still uses
		// middlepush_layout.
		poll("messages=5\npush.5.type=0\npush.5.app=1002\npush.5.title=晴雨天气\npush.5.adOrApp=1\npush.5.openWay=0\n");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getNotification(5) != null);
		assertEquals(R.layout.middlepush_layout, shadowOf(nm).getNotification(5).contentView.getLayoutId());
	}

	/**
	 * There is no assertion: the test passes as long as onStartCommand returns without throwing.
	 */
	@Test
	public void theStickyClickServiceRestartedWithoutIntentDoesNotCrash() {
		// brought back after its process was killed, a sticky service is started again with no intent
		// (as the system does; Robolectric's startCommand would put a default intent in its place)
		Robolectric.buildService(ClickService.class).create().get().onStartCommand(null, 0, 1);
	}

	@Test
	public void aFloatingWindowPushWithoutPictureShowsAWindowWhoseTapActsLikeANotification() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Type 2 with openWay 2 asks for a floating window, which the app requests by starting a
		// service with a "float_op" extra.
		poll("messages=2\npush.2.type=2\npush.2.app=1003\npush.2.title=新游戏推荐\npush.2.adOrApp=1\npush.2.openWay=2\n");
		Intent[] start = new Intent[1];
		waitFor(() -> (start[0] = nextService(app, "float_op")) != null);
		// Starting FloatWindowService with that intent adds the window to its static
		// windowManager, whose shadow keeps every view added.
		Robolectric.buildService(FloatWindowService.class, start[0]).create().startCommand(0, 1);
		View window = ((ShadowWindowManagerImpl) Shadow.extract(FloatWindowService.windowManager)).getViews().get(0);
		assertEquals("新游戏推荐", ((TextView) window.findViewById(R.id.float_push_title)).getText().toString());
		// Tapping the window starts ClickService just as the notification does; here the app id
		// travels as "appId", while the detail page reads "appid".
		window.performClick();
		Intent click = nextService(app, "id");
		assertEquals(ClickService.class.getName(), click.getComponent().getClassName());
		assertEquals(1003, click.getIntExtra("appId", 0));
	}

	@Test
	public void aSilentPushStartsTheDownloadWithoutANotification() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Type 3 with openWay 3 starts the download straight away: the service intent carries the
		// package of app 1005 and silentPush=true.
		poll("messages=3\npush.3.type=3\npush.3.app=1005\npush.3.adOrApp=1\npush.3.openWay=3\n");
		Intent[] download = new Intent[1];
		waitFor(() -> (download[0] = nextService(app, "packageName")) != null);
		assertEquals("cn.standin.ledger", download[0].getStringExtra("packageName"));
		assertTrue(download[0].getBooleanExtra("silentPush", false));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The silent path posts no notification at all, not even a download notice.
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void aPackageAddedBroadcastMovesADownloadedAppToInstalled() throws Exception {
		StoreApplication app = (StoreApplication) RuntimeEnvironment.getApplication();
		// Waits for the application's first database load, so the lists are filled before this
		// test adds to them.
		waitFor(() -> app.getDBStatus() != null);
		DownloadInfo info = new DownloadInfo();
		info.appId = 1001;
		info.packageName = "cn.standin.notepad";
		info.versionCode = 3;
		info.appName = "随手便签";
		// From here on the instance returned by ItemCache is used, and the identity check against
		// InstalledAppList at the end compares with that same object.
		info = ItemCache.getInstance().cacheInfo(info);
		// State goes 4 before the install, 6 once installed and 1 after removal, as asserted
		// below.
		info.setState(4);
		DownloadAppList.getInstance().addDownloadInfo(info, false);
		assertNotNull(DownloadAppList.getInstance().findByPackage2("cn.standin.notepad"));
		// A real file, so the test can see that it was deleted after the install.
		File apk = File.createTempFile("notepad", ".apk");
		info.filePath = apk.getPath();
		// This setting is static; it is set back to false right after the broadcast so other tests
		// see the default.
		SettingData.deleteApkAfterInstall = true; // "安装后删除安装包"

		// The package is registered in the package manager before the broadcast, as the system
		// does, so the receiver finds it installed.
		install(app, "cn.standin.notepad", 3);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:cn.standin.notepad")));
		// Delivers the broadcast and whatever its receiver posts on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		SettingData.deleteApkAfterInstall = false;
		assertFalse(apk.exists());
		assertNull(info.filePath);

		assertNull(DownloadAppList.getInstance().findByPackage2("cn.standin.notepad"));
		assertEquals(6, info.getState());
		assertTrue(InstalledAppList.getInstance().getDownloadInfo("cn.standin.notepad") == info);

		// Removed from the package manager first, so the REMOVED broadcast arrives for a package
		// that is gone.
		shadowOf(app.getPackageManager()).removePackage("cn.standin.notepad");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:cn.standin.notepad")));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(InstalledAppList.getInstance().getDownloadInfo("cn.standin.notepad"));
		assertEquals(1, info.getState());
	}

	@Test
	public void theSessionAtTheStartBringsTheUpdateNotice() throws Exception {
		StoreApplication app = (StoreApplication) RuntimeEnvironment.getApplication();
		waitFor(() -> app.getDBStatus() != null);
		// an installed old version, which the first start's database load lists for the update check
		install(app, "cn.standin.notepad", 1);
		DownloadInfo old = new DownloadInfo();
		old.appId = -1;
		old.packageName = "cn.standin.notepad";
		old.versionCode = 1;
		old.versionName = "1.0";
		old.appName = "随手便签";
		// Merged into the check list, so the first start's check includes this package.
		CheckUpdateAppList.getInstance().mergeDownloadInfo(old);
		UpdateAppList.getInstance().setStatus(0); // a new process has not checked yet
		// the remote switches that come with the session fail to evaluate: the session comes all the same
		Path store = data.resolve("store.properties");
		byte[] switches = Files.readAllBytes(store);
		// Putting "}" right after "domain.beanShell=" breaks the switch script the session
		// carries; the test expects the session and the update notice all the same.
		Files.write(store, new String(switches, "UTF-8").replace("domain.beanShell=", "domain.beanShell=}").getBytes("UTF-8"));
		// Restarting on the same port makes the server serve the changed file at the address the
		// app already holds.
		StoreServer.start(StoreServer.port(), data.toFile());
		// Gives the data directory 100000 blocks, 50000 free and available, for the start's
		// storage figures.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		String ticker = app.getString(R.string.notification_update_ticker_text);
		// The update notice is found by its ticker text from the app's resources, not by an id.
		waitFor(() -> shadowOf(nm).getAllNotifications().stream().anyMatch(n -> ticker.equals(String.valueOf(n.tickerText))));
		waitFor(logo::isFinishing); // the start has run its course: nothing of it is left for the next test
		// Puts the original switches back and restarts, so later tests get a session with a
		// working script.
		Files.write(store, switches);
		StoreServer.start(StoreServer.port(), data.toFile());
	}

	@Test
	public void losingTheNetworkPostsTheStateTheScreensRead() {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// An active Wi-Fi network whose state is DISCONNECTED is what the connectivity receiver
		// reads after the broadcast.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver posts a sticky NetStateEvent; with the network lost its isEnabled is false.
		assertFalse(BusProvider.get().getStickyEvent(NetStateEvent.class).isEnabled);
	}

	private static void install(Application app, String packageName, int versionCode) {
		PackageInfo installed = new PackageInfo();
		installed.packageName = packageName;
		installed.versionCode = versionCode;
		// For example, versionCode 3 gives versionName "3.0".
		installed.versionName = versionCode + ".0";
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(installed);
	}

	/**
	 * The stand-in, restarted on its port, holds these push messages; then the app's polling task runs:
	 * the PushThread its PushService put on the time bomb at the start, now instead of after 30 s.
	 */
	private static PushService poll(String messages) throws Exception {
		// Overwrites the file, so only this call's messages follow the enabled line.
		Files.write(data.resolve("push.properties"), (pushOn + messages).getBytes("UTF-8"));
		// The server is restarted on the same port to serve the rewritten file while the app's
		// address stays valid.
		StoreServer.start(StoreServer.port(), data.toFile());
		// The app's own PushService from its bean container, so the listener and the poll interval
		// are the ones the app uses.
		PushService push = BeanHelper.getBean(PushService.class);
		// run() instead of start(): the poll runs on the test thread and its request is done
		// before poll returns.
		new PushThread(push.pushListener, push).run();
		return push;
	}

	/** The next service started with this extra. */
	private static Intent nextService(Application app, String extra) {
		Intent started;
		// The empty body only drains the queue: services without the extra are consumed and lost
		// to later calls, and null comes back once the queue is empty.
		while ((started = shadowOf(app).getNextStartedService()) != null && !started.hasExtra(extra)) {
		}
		return started;
	}
}
