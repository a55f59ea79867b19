package com.mellario.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.AppStatics;
import com.mellario.appstore.data.entity.NodeModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.widgets.NotifyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import stubs.store.StoreServer;

/**
 * The app's start from its manifest: StoreApplication, then the launcher LogoActivity, against the
 * stand-in store server. {@link #startShowsTheMainTabs} is also the README's start command: it
 * prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppStartTest.RealTabHost.class, AppStartTest.RealTabSpec.class, AppStartTest.RealTabActivity.class, AppStartTest.RealActivityGroup.class,
        AppStartTest.TabActivities.class})
public class AppStartTest {

    /** Robolectric's own shadows put tab indicators in the TabHost and start no tab activity; these run the real ones. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    /** A tab's activity, created and resumed as Robolectric creates activities. */
    @Implements(LocalActivityManager.class)
    public static class TabActivities {
        private final Map<String, ActivityController<? extends Activity>> started = new HashMap<String, ActivityController<? extends Activity>>();
        private Activity current;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            if (!started.containsKey(id)) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                started.put(id, Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume());
            }
            current = started.get(id).get();
            return current.getWindow();
        }

        /** The tab activities end with their tab host's activity. */
        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            for (ActivityController<? extends Activity> tab : started.values()) {
                tab.pause().stop().destroy();
            }
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current;
        }

        @Implementation
        protected Activity getActivity(String id) {
            return started.containsKey(id) ? started.get(id).get() : null;
        }
    }


    @BeforeClass
    public static void startServer() throws Exception {
        StoreServer.start(0);
        System.setProperty(StoreApplication.SERVER_PROPERTY, StoreServer.url());
    }

    @AfterClass
    public static void stopServer() {
        StoreServer.stop();
    }

    /** A phone with room on its data partition (LogoActivity quits below 10 MB). */
    @Before
    public void freeSpace() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
    }

    @Before
    public void freeBus() throws Exception {
        AppStatics.freeMainThreadBus();
    }

    @Test
    public void startShowsTheMainTabs() {
        Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        Intent next = nextStarted(logo, MainTabActivity.class);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();

        List<String> tabs = new ArrayList<String>();
        TabWidget widget = main.getTabWidget();
        for (int i = 0; i < widget.getChildCount(); i++) {
            tabs.add(((TextView) widget.getChildTabViewAt(i).findViewById(R.id.tab_label)).getText().toString());
        }
        System.out.println("Main tabs: " + tabs);
        // the stand-in's channels (stubs/data/store.properties), then the manager tab
        assertEquals("[推荐, 游戏, 软件, 个性, 管理]", tabs.toString());

        Activity home = main.getCurrentActivity();
        List<String> entries = new ArrayList<String>();
        waitFor(() -> listOf(home) != null && listOf(home).getAdapter().getCount() > 0);
        ListAdapter adapter = listOf(home).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item;
            try {
                item = adapter.getItem(i);
            } catch (IndexOutOfBoundsException footerRow) {
                break;
            }
            if (item instanceof DownloadInfo) {
                entries.add(((DownloadInfo) item).appName);
            } else if (item instanceof NodeModel) {
                entries.add(((NodeModel) item).nodeName);
            }
        }
        System.out.println("First list (" + home.getClass().getSimpleName() + "): " + entries);
        assertTrue(entries.toString(), entries.contains("随手便签"));
    }

    @Test
    public void aSlowStartClosesTheInterimScreenWhenTheMainTabsOpen() throws Exception {
        // the main thread handles the frame only after the 2 s the logo waits: the interim screen takes over
        Activity logo = Robolectric.buildActivity(LogoActivity.class).create().get();
        Thread.sleep(2500);
        ActivityController<InterimActivity> interim = Robolectric.buildActivity(InterimActivity.class,
                nextStarted(logo, InterimActivity.class)).setup();
        Robolectric.buildActivity(MainTabActivity.class, nextStarted(logo, MainTabActivity.class)).setup();
        assertTrue(interim.get().isFinishing());
        interim.pause().stop().destroy(); // as Android ends a finished screen
    }

    @Test
    public void backWhileLoadingOpensNoInterimScreenLater() throws Exception {
        // the user leaves the splash while it still loads; its 2 s hand-over must not open a screen after that
        // (shown but not yet idled: the main thread has not taken the loaded frame)
        Activity logo = Robolectric.buildActivity(LogoActivity.class).create().start().resume().get();
        assertFalse(logo.isFinishing());
        logo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(logo.isFinishing());
        Thread.sleep(2500);
        for (Intent i; (i = shadowOf(logo).getNextStartedActivity()) != null;) {
            assertFalse("the interim screen opened after Back", InterimActivity.class.getName().equals(i.getComponent().getClassName()));
        }
    }

    @Test
    public void noServerShowsTheNetworkRetry() throws Exception {
        StoreServer.stop();
        try {
            Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof NotifyDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            TextView message = (TextView) dialog.findViewById(R.id.prompt);
            assertEquals(logo.getString(R.string.dialog_body_netexp), message.getText().toString());
            assertEquals(logo.getString(R.string.dialog_title_warning),
                    ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        } finally {
            startServer();
        }
    }

    static ListView listOf(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    static ListView find(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The intent of the next activity of this class that the activity starts. */
    public static Intent nextStarted(Activity from, Class<?> wanted) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
                if (i.getComponent() != null && wanted.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Lets the main looper run while the app's pool threads work. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
