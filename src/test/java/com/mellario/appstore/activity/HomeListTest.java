/*
 * Starts the app from LogoActivity into MainTabActivity against a StoreServer and checks the
 * channel lists it shows. The test object subscribes itself on the bus from BusProvider. Its two
 * onEvent methods then record, from the app's own events, each loaded section of list 101 and each
 * exception a HomeActivity handler threw, in synchronized lists that the tests poll with waitFor.
 * listOf, find, shownApps and text read the shown AppListView, its adapter and its bound rows.
 * Each test registers before the first activity is built and unregisters at its end.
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
import com.mellario.appstore.Cache;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.adapter.AbsAppListAdapter;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.ItemModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.AppListLoadedEvent;
import com.mellario.appstore.itemview.holder.AppViewHolder;
import com.mellario.appstore.widgets.AppListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.SubscriberExceptionEvent;
import stubs.store.StoreServer;

/**
 * The channel lists from the app's start against the stand-in server (stubs/data: lists.properties,
 * sections of at most section.pageSize = 4 entries).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppStartTest.RealTabHost.class, AppStartTest.RealTabSpec.class, AppStartTest.RealTabActivity.class,
		AppStartTest.RealActivityGroup.class, AppStartTest.TabActivities.class})
public class HomeListTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets StoreServer pick a free port. Its url() is published under
		// StoreApplication.SERVER_PROPERTY before any activity of this class is built.
		StoreServer.start(0);
		System.setProperty(StoreApplication.SERVER_PROPERTY, StoreServer.url());
	}

	@AfterClass
	public static void stopServer() {
		// Runs once, after every test of the class.
		StoreServer.stop();
	}

	/** The sections of list 101 as the app receives them: their apps, and whether more follow. */
	private final List<String> sections = Collections.synchronizedList(new ArrayList<String>());

	// The event carries the list id in msg.arg1 and the loaded section in msg.obj, so only
	// non-null sections of list 101 are kept. Every item is cast to DownloadInfo. Each entry is
	// the names followed by " more" when section.visible is true and " last" otherwise, for
	// example "[a, b, c] more".
	public void onEvent(AppListLoadedEvent event) {
		ItemModel section = (ItemModel) event.msg.obj;
		if (event.msg.arg1 == 101 && section != null) {
			List<String> apps = new ArrayList<String>();
			for (BaseItemModel item : section.itemList) {
				apps.add(((DownloadInfo) item).appName);
			}
			sections.add(apps + (section.visible ? " more" : " last"));
		}
	}

	/** What the home screens' event handlers threw. */
	private final List<Throwable> homeFailures = Collections.synchronizedList(new ArrayList<Throwable>());

	// Only failures whose subscriber was a HomeActivity are kept. This lets the second test tell a
	// failed first tab from one still loading.
	public void onEvent(SubscriberExceptionEvent event) {
		if (event.causingSubscriber instanceof HomeActivity) {
			homeFailures.add(event.throwable);
		}
	}

	@Before
	public void freshApp() throws Exception {
		// Runs before every test, ahead of any activity being built.
		AppStatics.freeMainThreadBus();
		// sections kept on disk by earlier runs, perhaps of other stand-in data, are not this run's
		Cache.getByteCache().clearAll();
	}

	@Test
	public void firstTabListsAppsPagesAndOpensACategory() {
		// Registering for AppListLoadedEvent before LogoActivity starts means the first section,
		// loaded during start-up, is recorded too. Without it, sections would only ever reach one
		// entry and the size-2 wait would time out.
		BusProvider.get().register(this, AppListLoadedEvent.class);
		// Reports the data directory with 100000 blocks, 50000 free and 50000 available, so
		// start-up finds free space.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
		Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// nextStarted hands over the intent LogoActivity started for MainTabActivity, and that
		// intent builds the main screen as the app's own hand-off would.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
				nextStarted(logo, MainTabActivity.class)).setup().get();

		// channel 推荐, tab 精品推荐 (list 101): banners and six apps, served three apps a section
		AppListView list = listOf(main.getCurrentActivity());
		// the rows show each app's name and size
		int rows = 0;
		// Every position is bound with no view to recycle. Rows without an AppViewHolder holding a
		// DownloadInfo, such as banners, are skipped, so rows counts app rows only.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.getTag() instanceof AppViewHolder && ((AppViewHolder) row.getTag()).itemModel instanceof DownloadInfo) {
				DownloadInfo app = (DownloadInfo) ((AppViewHolder) row.getTag()).itemModel;
				// In this row layout R.id.size shows the app's name and R.id.rating its size
				// formatted by AppUtil.formatSize.
				assertEquals(app.appName, text(row, R.id.size));
				assertTrue(app.fileSize > 0);
				assertEquals(AppUtil.formatSize(app.fileSize), text(row, R.id.rating));
				rows++;
			}
		}
		// At least three, because only the first section of three apps is in when listOf returns.
		assertTrue(rows >= 3);
		// binding the rows at the end of the list asked for the next section, which was the last
		list.setSelection(list.getAdapter().getCount() - 1);
		// The wait ends once a second section arrives. The expected string then fixes both the
		// order of the apps and the more/last flag of each section.
		waitFor(() -> sections.size() == 2);
		assertEquals("[[泡泡消消看, 随手便签, 晴雨天气] more, [小账本, 掌上书房, 极速赛道] last]", sections.toString());
		// The adapter's list can lag behind the event that announced the section, so it is waited
		// on separately before the six names are compared.
		waitFor(() -> shownApps(list).size() == 6);
		assertEquals("[泡泡消消看, 随手便签, 晴雨天气, 小账本, 掌上书房, 极速赛道]", shownApps(list).toString());

		// channel 软件, tab 软件分类 (list 302): its categories; 工具 opens CategoryActivity with its apps
		main.getTabHost().setCurrentTab(2);
		// Main tab 2 is a HomeActivity. Its own setCurrentTab(1) picks its second sub-tab, list
		// 302.
		HomeActivity soft = (HomeActivity) main.getCurrentActivity();
		soft.setCurrentTab(1);
		AppListView categories = listOf(soft);
		View tools = null;
		// Keeps the last row whose application_name reads 工具. If no row does, tools stays null and
		// the click below throws.
		for (int i = 0; i < categories.getAdapter().getCount(); i++) {
			View row = categories.getAdapter().getView(i, null, categories);
			if ("工具".equals(text(row, R.id.application_name))) {
				tools = row;
			}
		}
		tools.performClick();
		// The click starts CategoryActivity from soft with the category under "tabname". That same
		// intent builds the category screen.
		Intent open = nextStarted(soft, CategoryActivity.class);
		assertEquals("工具", open.getStringExtra("tabname"));
		CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, open).setup().get();
		assertEquals("[晴雨天气, 随手便签]", shownApps(listOf(category)).toString());
		// Skipped when an assertion above fails.
		BusProvider.get().unregister(this);
	}

	@Test
	public void firstTabShowsWhenEveryAppOfItsListIsInstalled() {
		// the phone has every app of list 101 already
		for (String app : new String[] {"bubbles", "notepad", "weather", "ledger", "reader", "racer"}) {
			// Each package gets an ApplicationInfo with the same packageName and a sourceDir. They
			// are installed in the Robolectric package manager before LogoActivity is built, so
			// the app's start already sees them.
			PackageInfo installed = new PackageInfo();
			installed.packageName = "cn.standin." + app;
			installed.applicationInfo = new ApplicationInfo();
			installed.applicationInfo.packageName = installed.packageName;
			installed.applicationInfo.sourceDir = "/data/app/" + installed.packageName + "/base.apk";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		}
		// Only SubscriberExceptionEvent is wanted here. A throw in the home screen's handler is
		// otherwise seen only as a time-out.
		BusProvider.get().register(this, SubscriberExceptionEvent.class);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
		Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class,
				nextStarted(logo, MainTabActivity.class)).setup();

		// the first tab leaves the installed apps out: its first section has none left
		Activity home = tabs.get().getCurrentActivity();
		// Stops at the first recorded home failure, or once an AppListView exists under
		// R.id.screen. Unregistering right after keeps later events out of homeFailures before it
		// is checked.
		waitFor(() -> !homeFailures.isEmpty() || find(home.findViewById(R.id.screen)) != null);
		BusProvider.get().unregister(this);
		// Comparing the toString with "[]" prints any recorded throwables in the failure message.
		assertEquals("[]", homeFailures.toString());
		assertEquals("[]", shownApps(listOf(home)).toString());
		assertFalse(home.isFinishing());
		tabs.pause().stop().destroy(); // its lists leave the bus, as Android ends the screen
	}

	// Returns null when the row has no view of that id, so the caller's equality check fails
	// instead of throwing.
	private static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		return view == null ? null : view.getText().toString();
	}

	/** The apps the list's adapter holds, in order. */
	private static List<String> shownApps(AppListView list) {
		// Only DownloadInfo items are named; banners and other models in the adapter's list are
		// left out.
		List<String> names = new ArrayList<String>();
		AbsAppListAdapter adapter = list.getAdapter();
		for (BaseItemModel item : adapter.getAppList()) {
			if (item instanceof DownloadInfo) {
				names.add(((DownloadInfo) item).appName);
			}
		}
		return names;
	}

	/** The shown list of the activity's current tab, once its first section is in. */
	private static AppListView listOf(final Activity activity) {
		// A one-element array lets the lambda hand back the list it found.
		final AppListView[] found = new AppListView[1];
		waitFor(() -> {
			// The child of R.id.screen at the Screen's getCurrent() index is the page of the
			// current tab. Waiting until its AppListView has an adapter means its first section is
			// bound.
			found[0] = find(((ViewGroup) activity.findViewById(R.id.screen)).getChildAt(
					((com.mellario.appstore.widgets.Screen) activity.findViewById(R.id.screen)).getCurrent()));
			return found[0] != null && found[0].getAdapter() != null;
		});
		return found[0];
	}

	// Depth-first search that returns the first AppListView in child order, or null when the tree
	// has none.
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
