package com.mellario.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.mellario.appstore.AppStatics;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.data.entity.CommentInfo;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.download.DownloadService;
import com.mellario.appstore.itemview.holder.AppViewHolder;
import com.mellario.appstore.widgets.CommentDialog;
import com.mellario.appstore.widgets.NotifyDialog;
import com.mellario.appstore.widgets.Screen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.store.StoreServer;

/** An app's detail page, opened from the first list after the app's start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppStartTest.RealTabHost.class, AppStartTest.RealTabSpec.class, AppStartTest.RealTabActivity.class,
		AppStartTest.RealActivityGroup.class, AppStartTest.TabActivities.class})
public class DetailActivityTest {
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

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
	public void phone() throws Exception {
		AppStatics.freeMainThreadBus();
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
		ShadowStatFs.registerStats("/", 100000, 100000, 100000);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void closePages() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			opened.get(i).pause().stop().destroy();
		}
	}

	@Test
	public void listEntryShowsDescriptionScreenshotsCommentsAndRecommendations() {
		DetailActivity page = fromList(1001);
		assertEquals("打开就写的便签本，支持分类和提醒。", text(page, R.id.de_description_text));
		assertEquals(2, ((Gallery) page.findViewById(R.id.de_gallery)).getAdapter().getCount());
		ViewGroup panel = (ViewGroup) page.findViewById(R.id.de_comment_frame);
		waitFor(() -> panel.getChildCount() > 0);
		// the app's hot comment (CommentItem puts a text comment in commDate)
		assertEquals("很好用，提醒很准时", text(panel.getChildAt(0), R.id.commDate));
		GridView recommended = (GridView) page.findViewById(R.id.de_recommend_list);
		waitFor(() -> recommended.getAdapter() != null);
		assertEquals(5, recommended.getAdapter().getCount());

		// turning the phone lays the page out again: still the five recommendations, none twice
		Configuration turned = new Configuration(page.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		opened.get(opened.size() - 1).configurationChange(turned);
		Set<Integer> apps = new HashSet<Integer>();
		for (int i = 0; i < recommended.getAdapter().getCount(); i++) {
			apps.add(((DownloadInfo) recommended.getAdapter().getItem(i)).appId);
		}
		assertEquals(5, recommended.getAdapter().getCount());
		assertEquals(5, apps.size());
	}

	@Test
	public void tappedScreenshotOpensThePreviewer() {
		DetailActivity page = fromList(1001);
		((Gallery) page.findViewById(R.id.de_gallery)).performItemClick(null, 1, 1);
		Previewer previewer = (Previewer) open(next(Previewer.class));
		Screen pages = (Screen) previewer.findViewById(R.id.previewer_screen);
		assertEquals(2, pages.getChildCount());
		assertEquals(1, pages.getCurrent());
	}

	@Test
	public void installedAppTakesOneRatedCommentFromTheBottomBar() {
		DetailActivity page = fromList(1002);
		install("cn.standin.weather", 4);
		TextView comment = (TextView) page.findViewById(R.id.option_button0);
		comment.performClick();
		idle(200);
		CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
		View submit = dialog.findViewById(R.id.submit);
		submit.performClick();
		idle(200);
		// an empty comment is refused before anything is sent
		assertEquals(page.getString(R.string.comment_need), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, dialog.findViewById(R.id.playback).getVisibility());

		idle(1000); // the dialog takes one tap a second
		((RatingBar) dialog.findViewById(R.id.rating)).setRating(4f);
		((EditText) dialog.findViewById(R.id.content_input)).setText("出门前看一眼就够了");
		Screen screens = (Screen) dialog.findViewById(R.id.screen);
		screens.setCurrent(1); // switching to the voice screen and back keeps the text
		screens.setCurrent(0);
		submit.performClick();
		waitFor(() -> page.downloadInfo.commented);
		assertFalse(comment.isClickable());

		page.findViewById(R.id.de_comment_btn).performClick();
		waitFor(() -> ((Screen) page.findViewById(R.id.de_screen)).getCurrent() == 1);
		CommentInfo first = (CommentInfo) page.commentListView.getAdapter().getItem(0);
		assertEquals("出门前看一眼就够了", first.txt);
		assertEquals(8, first.rating);
	}

	@Test
	public void reportIsSentFromTheReportDialog() {
		DetailActivity page = fromList(1001);
		page.findViewById(R.id.de_report_button).performClick();
		idle(200);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView reasons = find(dialog.getWindow().getDecorView(), ListView.class);
		reasons.performItemClick(reasons.getAdapter().getView(0, null, reasons), 0, 0);
		dialog.findViewById(NotifyDialog.rightButtonId).performClick();
		waitFor(() -> page.getString(R.string.reportSuccess).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bottomBarDownloadsShowsTheSliderInstallsAndOpens() {
		DetailActivity page = fromList(1003);
		GridView recommended = (GridView) page.findViewById(R.id.de_recommend_list);
		waitFor(() -> recommended.getAdapter() != null);
		TextView second = (TextView) page.findViewById(R.id.option_button1);
		second.performClick();
		// the download starts, and the slider offers a recommended app with three more
		SlidingDrawer slider = (SlidingDrawer) page.findViewById(R.id.de_slider_main);
		assertTrue(slider.isOpened());
		assertEquals(3, ((GridView) page.findViewById(R.id.de_drawer_rcmd_list)).getAdapter().getCount());
		assertFalse(text(page, R.id.de_drawer_name).isEmpty());
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
		waitFor(() -> page.downloadInfo.getState() == 4);
		idle(1000); // the bar takes one tap a second
		page.findViewById(R.id.option_button1).performClick();
		assertEquals(Uri.fromFile(new java.io.File(page.downloadInfo.filePath)), next(Intent.ACTION_VIEW).getData());

		install("cn.standin.bubbles", 7);
		idle(1000); // the bar takes one tap a second
		page.findViewById(R.id.option_button1).performClick();
		assertEquals("cn.standin.bubbles.Main", next("cn.standin.bubbles.Main").getComponent().getClassName());
	}

	/** With downloads limited to Wi-Fi on mobile data, the bar's resume is refused and the download stays as it was. */
	@Test
	public void stoppedDownloadStaysStoppedWhenDownloadsAreNotAllowed() throws Exception {
		DetailActivity page = fromList(1006);
		int port = StoreServer.port();
		StoreServer.stop(); // the network drops as the download starts
		try {
			page.findViewById(R.id.option_button1).performClick();
			Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
			waitFor(() -> page.downloadInfo.getState() == 3); // stopped by the error, to be resumed from the bar
			SettingData.setOnlyDownloadWithWifi(true); // and the phone is on mobile data (Robolectric's network)
			idle(1000); // the bar takes one tap a second
			page.findViewById(R.id.action_button).performClick();
			assertEquals(3, page.downloadInfo.getState());
		} finally {
			SettingData.setOnlyDownloadWithWifi(false);
			StoreServer.start(port);
		}
	}

	@Test
	public void atMostThreeDetailPagesStack() {
		List<DetailActivity> pages = new ArrayList<DetailActivity>();
		pages.add(fromList(1001));
		for (int i = 0; i < 3; i++) {
			GridView recommended = (GridView) pages.get(i).findViewById(R.id.de_recommend_list);
			waitFor(() -> recommended.getAdapter() != null);
			recommended.getAdapter().getView(i, null, recommended).performClick();
			pages.add((DetailActivity) open(next(DetailActivity.class)));
		}
		assertTrue(pages.get(0).isFinishing());
		for (int i = 1; i < 4; i++) {
			assertFalse(pages.get(i).isFinishing());
		}
	}

	/** BaseActivity's own option menu: settings, about, exit. */
	@Test
	public void optionMenuReachesSettingsAboutAndExit() {
		DetailActivity page = fromList(1001);
		page.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		assertTrue(page.optionMenu.isShowing());
		page.optionMenu.getContentView().findViewById(R.id.menu_item_admin).performClick();
		assertEquals(PrefActivity.class.getName(), next(PrefActivity.class).getComponent().getClassName());
		page.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		page.optionMenu.getContentView().findViewById(R.id.menu_item_about).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(page.getString(R.string.app_name), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.about_line1));
		page.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		page.optionMenu.getContentView().findViewById(R.id.menu_item_exit).performClick();
		assertTrue(page.isFinishing());
	}

	/** From the app's start: the splash, the main tabs, then a tap on the app's entry in the first list. */
	private DetailActivity fromList(int appId) {
		open(Robolectric.buildActivity(LogoActivity.class));
		MainTabActivity main = (MainTabActivity) open(Robolectric.buildActivity(MainTabActivity.class, next(MainTabActivity.class)));
		Activity home = main.getCurrentActivity();
		waitFor(() -> find(home.getWindow().getDecorView(), ListView.class) != null);
		ListView list = find(home.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.getTag() instanceof AppViewHolder && ((DownloadInfo) ((AppViewHolder) row.getTag()).itemModel).appId == appId) {
				row.performClick();
				break;
			}
		}
		DetailActivity page = (DetailActivity) open(next(DetailActivity.class));
		waitFor(() -> text(page, R.id.de_description_text).length() > 0);
		assertNotNull(page.downloadInfo.versionName);
		return page;
	}

	private Activity open(ActivityController<?> controller) {
		opened.add(controller);
		return (Activity) controller.setup().get();
	}

	private Activity open(Intent intent) {
		try {
			return open(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent));
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The next started activity's intent of this class (or action). */
	private static Intent next(Class<?> wanted) {
		return next(wanted.getName());
	}

	private static Intent next(String wanted) {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] found = new Intent[1];
		waitFor(() -> {
			for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null;) {
				if (wanted.equals(i.getAction()) || i.getComponent() != null && wanted.equals(i.getComponent().getClassName())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The host installs the package (with a launcher activity) and tells the app. */
	private static void install(String pkg, int versionCode) {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.versionName = versionCode + ".0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
		idle(200);
	}

	private static String text(Activity page, int id) {
		return text(page.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view) && (!(view instanceof ListView) || ((ListView) view).getAdapter() != null)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void idle(int millis) {
		for (int i = 0; i < millis / 20; i++) {
			shadowOf(Looper.getMainLooper()).idle(200);
			sleep();
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the main looper run while the app's pool threads talk to the server. */
	private static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle(200);
			sleep();
		}
	}
}
