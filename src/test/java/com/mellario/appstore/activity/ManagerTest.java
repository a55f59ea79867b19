/*
 * Tests the manager tab, the last main tab, from the app's start against a StoreServer. It uses
 * the application Phone, which installs two packages into the Robolectric package manager before
 * StoreApplication.onCreate runs. Every activity built through open is kept in opened and ended in
 * reverse order after each test. @Before resets storage, the main-thread bus and UpdateAppList's
 * status, so each test begins as a new process would. managerTab and mainTabs follow
 * LogoActivity's start intent into MainTabActivity. apps, moreRow and find then read the sub-tab
 * views in ManagerActivity.subTabViews, polled with waitFor while the app's threads reach the
 * server.
 */
package com.mellario.appstore.activity;

import static com.mellario.appstore.activity.AppStartTest.nextStarted;
import static com.mellario.appstore.activity.PersonalityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellario.appstore.AppStatics;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.adapter.AbsAppListAdapter;
import com.mellario.appstore.common.MDict;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.itemview.holder.AppViewHolder;
import com.mellario.appstore.widgets.AppListView;
import com.mellario.appstore.widgets.NotifyDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubs.store.StoreServer;

/**
 * The manager tab from the app's start against the stand-in server, on a phone where two of the
 * stand-in's apps are installed: 随手便签 at version 2 (the stand-in has 3) and 晴雨天气 at its
 * current version 4.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ManagerTest.Phone.class, shadows = {AppStartTest.RealTabHost.class, AppStartTest.RealTabSpec.class,
		AppStartTest.RealTabActivity.class, AppStartTest.RealActivityGroup.class, AppStartTest.TabActivities.class})
public class ManagerTest {
	// JUnit builds a new test object per test, so this starts empty in each test and holds that
	// test's controllers in the order they were set up.
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** The store on a phone where the user installed the two apps before starting it. */
	public static class Phone extends StoreApplication {
		@Override
		public void onCreate() {
			// Installing before super.onCreate means the app's own start-up already finds both
			// packages. 随手便签 is at version 2, and 晴雨天气 at version 4.
			install("cn.standin.notepad", 2, "1.1.0", "随手便签");
			install("cn.standin.weather", 4, "2.0.1", "晴雨天气");
			super.onCreate();
		}

		/**
		 * Each package's sourceDir points at a real temporary file of three bytes, so the path
		 * exists and has a size. Any I/O failure is rethrown unchecked and so fails the
		 * application's creation.
		 */
		private void install(String pkg, int version, String name, String label) {
			try {
				File apk = File.createTempFile(pkg, ".apk");
				Files.write(apk.toPath(), new byte[] { 1, 2, 3 });
				PackageInfo info = new PackageInfo();
				info.packageName = pkg;
				info.versionCode = version;
				info.versionName = name;
				info.applicationInfo = new ApplicationInfo();
				info.applicationInfo.packageName = pkg;
				info.applicationInfo.sourceDir = apk.getPath();
				info.applicationInfo.nonLocalizedLabel = label;
				// android:installLocation="auto": the app may move to the SD card
				info.applicationInfo.installLocation = PackageInfo.INSTALL_LOCATION_AUTO;
				shadowOf(getPackageManager()).installPackage(info);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets StoreServer pick a free port, published under
		// StoreApplication.SERVER_PROPERTY for the app.
		StoreServer.start(0);
		System.setProperty(StoreApplication.SERVER_PROPERTY, StoreServer.url());
	}

	@AfterClass
	public static void stopServer() {
		StoreServer.stop();
	}

	@Before
	public void phone() throws Exception {
		// The data directory gets 100000 blocks with 50000 free, and external storage reads as
		// mounted. localApkIsListedAndDeleted writes under
		// Environment.getExternalStorageDirectory().
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppStatics.freeMainThreadBus();
		// a new process: no update check has run in it
		UpdateAppList.getInstance().setStatus(0);
	}

	/** As Android ends the screens: an old test's manager tab must not check for updates in the next test. */
	@After
	public void closeScreens() {
		// Walks backwards, so screens opened later end first. Each one goes through pause, stop
		// and destroy, in Android's order.
		for (int i = opened.size() - 1; i >= 0; i--) {
			opened.get(i).pause().stop().destroy();
		}
	}

	@Test
	public void updatesAndInstalledApps() {
		ManagerActivity manager = managerTab();
		// apps returns null until the updates sub-tab shows an AppListView with an adapter, so the
		// wait covers the update check. Only 随手便签 is expected: it is installed at version 2
		// against the server's 3, while 晴雨天气 is current.
		waitFor(() -> apps(manager, 0) != null);
		assertEquals("[随手便签]", apps(manager, 0).toString());
		// Sub-tab 1 lists installed apps. containsAll is used instead of equality because the
		// store itself is listed as well.
		manager.setCurrentTab(1);
		waitFor(() -> apps(manager, 1) != null);
		// the store itself is an installed app too
		assertTrue(apps(manager, 1).toString(), apps(manager, 1).containsAll(Arrays.asList("随手便签", "晴雨天气")));
	}

	/** With the update notice off nothing checks at the session's start: the updates tab asks itself. */
	@Test
	public void updatesTabChecksWhenTheNoticeIsOff() {
		// SettingData.notifyUpdates is static and shared by all tests, so finally restores it even
		// when the assertion fails.
		SettingData.notifyUpdates = false;
		try {
			ManagerActivity manager = managerTab();
			waitFor(() -> apps(manager, 0) != null);
			assertEquals("[随手便签]", apps(manager, 0).toString());
		} finally {
			SettingData.notifyUpdates = true;
		}
	}

	/** A check that fails while the server is unreachable leaves the next one free to run. */
	@Test
	public void updateCheckRunsAgainAfterAFailedOne() {
		SettingData.notifyUpdates = false;
		try {
			MainTabActivity main = mainTabs();
			// Pointing MDict's "adr.protocol" at a loopback address nothing answers makes the
			// check fail. Status 1 means running and 3 failed, as the wait's comment says.
			MDict.setValueRaw("adr.protocol", "http://127.0.0.1:9"); // the server unreachable for a moment
			main.getTabHost().setCurrentTab(4); // the updates tab checks itself
			waitFor(() -> UpdateAppList.getInstance().getStatus() == 3); // failed, no longer 1 (running)
		} finally {
			SettingData.notifyUpdates = true;
			// The server address is restored before the second start, so that session's check can
			// reach the server.
			MDict.setValueRaw("adr.protocol", StoreServer.url());
		}
		// the user opens the store again: its session's check finds the update
		ManagerActivity manager = managerTab();
		waitFor(() -> apps(manager, 0) != null);
		assertEquals("[随手便签]", apps(manager, 0).toString());
	}

	@Test
	public void localApkIsListedAndDeleted() throws Exception {
		// The file holds four bytes that are no real archive. setPackageArchiveInfo below tells
		// the package manager what parsing that path returns.
		File apk = new File(Environment.getExternalStorageDirectory(), "download/ledger.apk");
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), new byte[] { 1, 2, 3, 4 });
		PackageInfo archive = new PackageInfo();
		archive.packageName = "cn.standin.ledger";
		archive.versionCode = 5;
		archive.versionName = "1.0.5";
		archive.applicationInfo = new ApplicationInfo();
		archive.applicationInfo.nonLocalizedLabel = "小账本";

		ManagerActivity manager = managerTab();
		shadowOf(manager.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
		manager.setCurrentTab(2);
		// moreRow(manager, 0) is the first child of sub-tab 2's details_container; its click
		// starts LocalApkActivity.
		moreRow(manager, 0).performClick();
		LocalApkActivity local = Robolectric.buildActivity(LocalApkActivity.class, nextStarted(manager, LocalApkActivity.class))
				.setup().get();
		waitFor(() -> local.listView.getAdapter().getCount() == 1);
		View row = local.listView.getAdapter().getView(0, null, local.listView);
		// In this row layout the label shows in R.id.item_sizeText.
		assertEquals("小账本", ((TextView) row.findViewById(R.id.item_sizeText)).getText().toString());

		// A tap on the name view raises a NotifyDialog, and its right button confirms the delete.
		// The row and the file are checked right after, with no wait.
		row.findViewById(R.id.item_nameText).performClick();
		ShadowDialog.getLatestDialog().findViewById(NotifyDialog.rightButtonId).performClick();
		assertEquals(0, local.listView.getAdapter().getCount());
		assertFalse(apk.exists());
	}

	@Test
	public void moveOpensTheSystemAppScreen() {
		ManagerActivity manager = managerTab();
		manager.setCurrentTab(2);
		// The second row of details_container opens LocalMoveAppActivity.
		moreRow(manager, 1).performClick();
		LocalMoveAppActivity move = Robolectric.buildActivity(LocalMoveAppActivity.class,
				nextStarted(manager, LocalMoveAppActivity.class)).setup().get();
		AppListView[] phone = new AppListView[1];
		// The assignment inside the condition stores the found list in phone[0] once it appears
		// under the decor view.
		waitFor(() -> (phone[0] = find(move.getWindow().getDecorView())) != null);
		for (int i = 0; i < phone[0].getAdapter().getCount(); i++) {
			View row = phone[0].getAdapter().getView(i, null, phone[0]);
			// Each row is bound with no recycled view, and its AppViewHolder's DownloadInfo is
			// matched by name. performItemClick passes position and id i to the list's item
			// listener.
			if ("晴雨天气".equals(((DownloadInfo) ((AppViewHolder) row.getTag()).itemModel).appName)) {
				phone[0].performItemClick(row, i, i);
			}
		}
		Intent open = shadowOf(move).getNextStartedActivity();
		// The move screen hands off to the system settings package, with the app's package under
		// "pkg".
		assertEquals("com.android.settings", open.getComponent().getPackageName());
		assertEquals("cn.standin.weather", open.getStringExtra("pkg"));
	}

	/** Starts the app and opens its last main tab. */
	private ManagerActivity managerTab() {
		MainTabActivity main = mainTabs();
		// Tab index 4 is the last main tab, whose activity is a ManagerActivity.
		main.getTabHost().setCurrentTab(4);
		return (ManagerActivity) main.getCurrentActivity();
	}

	/** Starts the app up to its main tabs. */
	private MainTabActivity mainTabs() {
		Activity logo = open(Robolectric.buildActivity(LogoActivity.class));
		return (MainTabActivity) open(Robolectric.buildActivity(MainTabActivity.class, nextStarted(logo, MainTabActivity.class)));
	}

	// Every activity this class builds goes through here, so closeScreens can end it after the
	// test.
	private Activity open(ActivityController<? extends Activity> controller) {
		opened.add(controller);
		return controller.setup().get();
	}

	private static View moreRow(ManagerActivity manager, int row) {
		// Sub-tab 2's view holds details_container, whose children are its rows in order; row is
		// the child index.
		return ((ViewGroup) manager.subTabViews[2].getView().findViewById(R.id.details_container)).getChildAt(row);
	}

	/** The names of the apps a manager tab lists, or null while it shows no list. */
	private static List<String> apps(ManagerActivity manager, int tab) {
		// Returns null while the tab has no AppListView or it has no adapter yet, which lets
		// callers poll. Every item is cast to DownloadInfo.
		AppListView list = find(manager.subTabViews[tab].getView());
		if (list == null || list.getAdapter() == null) {
			return null;
		}
		List<String> names = new ArrayList<String>();
		AbsAppListAdapter adapter = list.getAdapter();
		for (BaseItemModel item : adapter.getAppList()) {
			names.add(((DownloadInfo) item).appName);
		}
		return names;
	}

	// Depth-first search that returns the first AppListView in child order, or null when there is
	// none.
	private static AppListView find(View view) {
		if (view instanceof AppListView) {
			return (AppListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				AppListView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
