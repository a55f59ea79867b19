/*
 * Tests daily picks, self-update and exit against a StoreServer serving a temporary copy of
 * stubs/data. Before the server starts, store.properties in that copy gets a bean-shell assignment
 * that turns on the shortcut. Each test calls offer to rewrite selfupdate.properties before
 * start() builds the logo screen and then the main tabs. Dialogs are looked up by id through
 * shown(), list entries through app(), which reads AppStartTest.listOf, and text anywhere in a
 * view tree through shows(). Downloads run because a test builds DownloadService itself and
 * delivers one start command.
 */
package com.mellario.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.mellario.appstore.activity.AppStartTest.listOf;
import static com.mellario.appstore.activity.AppStartTest.nextStarted;
import static com.mellario.appstore.activity.AppStartTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellario.appstore.AppStatics;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.download.DownloadService;
import com.mellario.appstore.widgets.NotifyDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import stubs.store.StoreServer;

/**
 * Daily picks, self-update and exit from the app's start, against the stand-in on a copy of its data
 * (its remote switches also ask for the daily picks shortcut; its self-update offer is rewritten per test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppStartTest.RealTabHost.class, AppStartTest.RealTabSpec.class, AppStartTest.RealTabActivity.class,
        AppStartTest.RealActivityGroup.class, AppStartTest.TabActivities.class})
public class SelfUpdateExitTest {
    // The temporary copy the server reads from; offer rewrites a file in it while the server is
    // running.
    private static Path data;

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempDirectory("store-data");
        Path from = Paths.get("stubs/data");
        // Files.walk visits each directory before its contents, so every file's parent has already
        // been created. The root relativizes to an empty path and so maps onto data itself.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, data.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path store = data.resolve("store.properties");
        // Prepends an assignment to the domain.beanShell value. If that key is missing from the
        // file, nothing changes, and the shortcut assertion fails.
        Files.write(store, new String(Files.readAllBytes(store), "UTF-8")
                .replace("domain.beanShell=", "domain.beanShell=createWonderfulShortcut = true; ").getBytes("UTF-8"));
        // The copy's directory is handed to the server, so the rewritten files are the ones it
        // serves.
        StoreServer.start(0, new File(data.toString()));
        System.setProperty(StoreApplication.SERVER_PROPERTY, StoreServer.url());
    }

    @AfterClass
    public static void stopServer() {
        StoreServer.stop();
    }

    @Before
    public void phone() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        AppStatics.freeMainThreadBus();
    }

    /** What the stand-in offers: the store's own version 2 (app 900), forced or not. */
    private static void offer(boolean enabled, boolean forced) throws Exception {
        // For example, offer(true, false) writes "enabled=true", "app=900" and "forced=false" on
        // three lines. It must run before start() for the app to see it.
        Files.write(data.resolve("selfupdate.properties"),
                ("enabled=" + enabled + "\napp=900\nforced=" + forced + "\n").getBytes("UTF-8"));
    }

    private static MainTabActivity start() {
        // The same path as a launch: the main tabs are built from the intent the logo screen
        // started.
        Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        return Robolectric.buildActivity(MainTabActivity.class, nextStarted(logo, MainTabActivity.class)).setup().get();
    }

    private static Dialog shown(Activity activity, int id) {
        // Returns null both when no dialog with that id was created and when it is no longer
        // showing, so waitFor can poll on it.
        Dialog d = shadowOf(activity).getDialogById(id);
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void dailyPicksListTheStandInsPicks() throws Exception {
        offer(false, false);
        MainTabActivity main = start();
        Application app = RuntimeEnvironment.getApplication();
        Intent shortcut = null;
        // Scans every broadcast and keeps the last one whose shortcut target carries the daily
        // picks action.
        for (Intent b : shadowOf(app).getBroadcastIntents()) {
            Intent target = b.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            if (target != null && "com.mellario.appstore.DAY.WONDERFUL".equals(target.getAction())) {
                shortcut = target;
            }
        }
        assertNotNull("the start puts the daily picks shortcut on the launcher", shortcut);
        assertEquals(WonderfulActivity.class.getName(),
                app.getPackageManager().resolveActivity(shortcut, 0).activityInfo.name);
        WonderfulActivity picks = Robolectric.buildActivity(WonderfulActivity.class, shortcut).setup().get();
        waitFor(() -> picks.briefs[6].title != null);

        // today's pick of stubs/data/store.properties: daily.apps and daily.items from number (day mod 5) on
        int n = (int) (LocalDate.now().toEpochDay() % 5);
        String[] places = {"益智", "晴雨天气", "阅读", "掌上书房"};
        assertEquals(new int[] {1003, 1001, 1005, 1002, 1006}[n], picks.briefs[6].id);
        assertTrue(shows(picks.getWindow().getDecorView(), places[n % 4]));
        assertTrue(shows(picks.getWindow().getDecorView(), places[(n + 1) % 4]));

        // the settings row 创建"每日精彩"桌面快捷方式 makes the same shortcut
        BaseActivity home = (BaseActivity) main.getCurrentActivity();
        // Calling onMenuOpened directly, with a null menu, is how the test makes the activity show
        // its own option menu.
        home.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
        home.optionMenu.getContentView().findViewById(R.id.menu_item_admin).performClick();
        PrefActivity settings = Robolectric.buildActivity(PrefActivity.class, nextStarted(home, PrefActivity.class)).setup().get();
        // Clearing first makes get(0) the settings row's broadcast rather than the one from the
        // start.
        shadowOf(app).clearBroadcastIntents();
        // The settings rows are looked up by their string resource id.
        settings.findViewById(R.string.pref_create_shortcut).performClick();
        Intent made = shadowOf(app).getBroadcastIntents().get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("com.mellario.appstore.DAY.WONDERFUL", made.getAction());
    }

    @Test
    public void anOfferedSelfUpdateShowsThePrompt() throws Exception {
        offer(true, false);
        MainTabActivity main = start();
        waitFor(() -> shown(main, 2) != null);
        assertTrue(shows(shown(main, 2).getWindow().getDecorView(), "界面更清爽，下载更快"));
        // In the non-forced case, dialog 24, which the forced test waits for, must stay hidden.
        assertNull(shown(main, 24));

        // 安装 downloads it; once it is downloaded the manager's 检查更新 row opens the installer on it
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        shown(main, 2).findViewById(NotifyDialog.rightButtonId).performClick();
        // The click only records a service start, so the test builds DownloadService from that
        // intent and delivers one start command with flags 0 and startId 1.
        Robolectric.buildService(DownloadService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        // Polls the state of main's own selfUpdateInfo object until it reaches 4.
        waitFor(() -> main.selfUpdateInfo.getState() == 4);
        // Selects the last tab, whatever the tab count is.
        main.getTabHost().setCurrentTab(main.getTabWidget().getTabCount() - 1);
        Activity manager = main.getCurrentActivity();
        MoreScreensTest.moreRow(manager.getWindow().getDecorView(), 4).performClick();
        Intent[] installer = new Intent[1];
        // Drains every started activity on each poll and keeps the latest ACTION_VIEW, since other
        // starts may be queued ahead of it.
        waitFor(() -> {
            for (Intent i; (i = shadowOf(manager).getNextStartedActivity()) != null;) {
                installer[0] = Intent.ACTION_VIEW.equals(i.getAction()) ? i : installer[0];
            }
            return installer[0] != null;
        });
        // The installer must be opened on a file URI of the downloaded path.
        assertEquals(Uri.fromFile(new File(main.selfUpdateInfo.filePath)), installer[0].getData());
    }

    @Test
    public void aForcedSelfUpdateShowsForceUpdate() throws Exception {
        offer(true, true);
        MainTabActivity main = start();
        waitFor(() -> shown(main, 24) != null);
        assertNotNull(shown(main, 24).findViewById(R.id.ProgressBar1));
        assertNull(shown(main, 2));

        // another app's download runs to its end under the dialog: the dialog neither follows nor installs it
        String status = ((TextView) shown(main, 24).findViewById(R.id.TextView1)).getText().toString();
        BaseActivity home = (BaseActivity) main.getCurrentActivity();
        waitFor(() -> app(home, 1001) != null); // (the exit case downloads the list's first app)
        DownloadInfo other = app(home, 1001);
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        // This download is started straight from createDownloadIntent, not through the dialog.
        Robolectric.buildService(DownloadService.class, DownloadHelper.createDownloadIntent(other)).create().startCommand(0, 1);
        waitFor(() -> other.getState() == 4);
        assertEquals(status, ((TextView) shown(main, 24).findViewById(R.id.TextView1)).getText().toString());
        // Drains the application's started activities; any ACTION_VIEW on the other app's file
        // fails the test.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
            assertFalse("the other app was installed", Intent.ACTION_VIEW.equals(i.getAction()) && other.filePath.equals(i.getData().getPath()));
        }
    }

    @Test
    public void exitWithARunningDownloadShowsTheReminder() throws Exception {
        offer(false, false);
        MainTabActivity main = start();
        BaseActivity home = (BaseActivity) main.getCurrentActivity();
        // Waits until the home list has loaded an app entry.
        waitFor(() -> firstApp(home) != null);
        // the download service takes it; it stays running until the main looper hears it ended
        Robolectric.buildService(DownloadService.class, DownloadHelper.createDownloadIntent(firstApp(home)))
                .create().startCommand(0, 1);

        // Pressing back on the home tab with the download still running brings up the exit dialog.
        home.onBackPressed();
        Dialog remind = shown(home, BaseActivity.DIALOG_EXIT);
        assertNotNull(remind);
        // The message is formatted with a count of 1, the single running download.
        assertEquals(home.getString(R.string.exit_downloading, 1),
                ((TextView) remind.findViewById(R.id.exit_message)).getText().toString());
        remind.findViewById(R.id.dialog_ok).performClick();
        // Confirming the reminder finishes the home activity.
        assertTrue(home.isFinishing());
    }

    private static DownloadInfo firstApp(Activity activity) {
        return app(activity, 0);
    }

    /** The list's entry of this app (0: its first app). */
    private static DownloadInfo app(Activity activity, int appId) {
        // listOf may return null before the list exists; the method then returns null, so waitFor
        // keeps polling.
        ListView list = listOf(activity);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Items that are not DownloadInfo are skipped. An appId of 0 matches the first
            // DownloadInfo.
            if (adapter.getItem(i) instanceof DownloadInfo && (appId == 0 || ((DownloadInfo) adapter.getItem(i)).appId == appId)) {
                return (DownloadInfo) adapter.getItem(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        // Uses contains, so a substring is enough. Any TextView subclass counts, and it is checked
        // before its children are searched.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
