/*
 * Drives the store's search screens through Robolectric against a StoreServer started once for the
 * whole class. The server's address is put in a system property before any activity is built, and
 * each test first registers free storage. Tests build activities from the intents earlier screens
 * started, then use their views directly. Background loading is synchronised by polling with
 * AppStartTest.waitFor. The helpers count the activities that were started, send a real touch
 * pair, and run one search and read back the app names of its result list.
 */
package com.mellario.appstore.activity;

import static com.mellario.appstore.activity.AppStartTest.nextStarted;
import static com.mellario.appstore.activity.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.activity.search.IPrewordSupport;
import com.mellario.appstore.common.Sharedp;
import com.mellario.appstore.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.store.StoreServer;

/** Search from the main tabs' search key against the stand-in store server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppStartTest.RealTabHost.class, AppStartTest.RealTabSpec.class, AppStartTest.RealTabActivity.class,
        AppStartTest.RealActivityGroup.class, AppStartTest.TabActivities.class})
public class SearchTest {

    /** Started before the app is created: the app reads the server's address at its creation. */
    @BeforeClass
    public static void startServer() throws Exception {
        StoreServer.start(0);
        System.setProperty(StoreApplication.SERVER_PROPERTY, StoreServer.url());
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after every test in the class, so all tests share one server and its data.
        StoreServer.stop();
    }

    @Before
    public void freeSpace() {
        // ShadowStatFs takes block count, free blocks and available blocks, so the app's storage
        // checks see half the data directory free in every test.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
    }

    @Test
    public void searchFromTheMainTabsListsMatchingAppsAndOpensADetailPage() {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as a phone's screen is
        Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // The main tabs are built from the intent the logo screen actually started, so they get
        // whatever that intent carries.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, nextStarted(logo, MainTabActivity.class))
                .setup().get();
        // Waiting for a preset word here means the search box hint is already filled when the
        // empty-box search runs further down.
        waitFor(() -> BeanHelper.getBean(IPrewordSupport.class).getPreword() != null);
        // neither the start nor a switch to a tab with the search box opens the search page; a tap on the box does, once
        assertEquals(0, started(main, SearchActivity.class));
        // Switching away and back must not start the search page; started() idles the looper
        // first, so a start posted by the switch would still be counted.
        main.getTabHost().setCurrentTab(3);
        main.getTabHost().setCurrentTab(0);
        assertEquals(0, started(main, SearchActivity.class));
        // A touch down/up pair goes through the view's real touch handling, which performClick
        // would skip.
        tap(main.getCurrentActivity().findViewById(R.id.search_edit));
        assertEquals(1, started(main, SearchActivity.class));
        // started() already drained the queue, so the search key's start is the next one
        // nextStarted takes below.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SEARCH));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, nextStarted(main, SearchActivity.class))
                .setup().get();
        EditText input = (EditText) search.findViewById(R.id.search_input);

        // suggestions while typing
        input.setText("天");
        ListView suggest = (ListView) search.findViewById(R.id.search_suggest);
        // Polls until at least two suggestions are present, because the assertion below needs two
        // words from the list.
        waitFor(() -> suggest.getAdapter().getCount() > 1);
        List<Object> words = new ArrayList<Object>();
        // Items are collected as plain objects, so the contains checks hold whatever type the
        // suggestion adapter returns.
        for (int i = 0; i < suggest.getAdapter().getCount(); i++) {
            words.add(suggest.getAdapter().getItem(i));
        }
        assertTrue(words.toString(), words.contains("天气") && words.contains("晴雨天气"));

        // A plain keyword yields exactly one app name, in list order.
        assertEquals("[晴雨天气]", searchFor(search, "天气").toString());
        List<String> games = searchFor(search, "星火游戏");
        assertTrue(games.toString(), games.contains("泡泡消消看") && games.contains("极速赛道") && !games.contains("晴雨天气"));

        // an empty box searches the preset word shown as its hint (the stand-in's preset words are app names)
        String preword = input.getHint().toString();
        // An empty keyword searches the hint's word: the result is that one app, and the box is
        // filled with the word.
        assertEquals("[" + preword + "]", searchFor(search, "").toString());
        assertEquals(preword, input.getText().toString());

        ListView results = (ListView) search.findViewById(R.id.search_result);
        // A ListView has no child rows until it is laid out, so without this getChildAt(0) would
        // be null.
        results.layout(0, 0, 480, 800);
        results.getChildAt(0).performClick();
        Intent detail = nextStarted(search, DetailActivity.class);
        // The -1 default makes a missing "appid" extra fail against any real app id.
        assertEquals(((DownloadInfo) results.getAdapter().getItem(0)).appId, detail.getIntExtra("appid", -1));
    }

    @Test
    public void emptyKeywordWithoutPresetWordIsRefused() {
        // today's preset words were fetched and there were none
        Sharedp.getPrewordPreferences(StoreInfo.getContext()).edit().clear()
                .putLong("historyTime", System.currentTimeMillis()).commit();
        // Built with no intent, so it does not go through the main tabs at all.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.findViewById(R.id.search_button).performClick();
        // Idling the main looper lets any posted work run, so the toast is shown before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(search.getString(R.string.search_key_null), ShadowToast.getTextOfLatestToast());
        // A null adapter shows that no search was started.
        assertNull(((ListView) search.findViewById(R.id.search_result)).getAdapter());
        assertEquals(View.GONE, search.findViewById(R.id.search_empty).getVisibility());
    }

    @Test
    public void wordWithoutMatchShowsTheEmptyHint() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // searchFor gives "[]" when the adapter is null or empty, and its wait ends once the empty
        // view becomes visible.
        assertEquals("[]", searchFor(search, "没有这个词").toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_empty).getVisibility());
    }

    /** How many activities of this class the activity has started since the last look. */
    private static int started(Activity from, Class<?> wanted) {
        // Idles first so that starts posted to the looper are recorded. Each
        // getNextStartedActivity call removes the intent, so a later call counts only newer
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        int n = 0;
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
            // Matches on the component's class name, so only explicit intents for that activity
            // count.
            n += wanted.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
        }
        return n;
    }

    private static void tap(View view) {
        // Down and up share one timestamp at point (1, 1) with no meta state, which reads as a tap
        // rather than a long press.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Searches the word; the names of the first page, once it has come. */
    private static List<String> searchFor(SearchActivity search, String word) {
        ListView results = (ListView) search.findViewById(R.id.search_result);
        // Keeps the current adapter so the wait can tell that a new one was installed. For
        // example, after the "天气" search, the "星火游戏" search returns only when its own adapter
        // replaces that one.
        ListAdapter before = results.getAdapter();
        ((EditText) search.findViewById(R.id.search_input)).setText(word);
        search.findViewById(R.id.search_button).performClick();
        View empty = search.findViewById(R.id.search_empty);
        waitFor(() -> results.getAdapter() != before || empty.getVisibility() == View.VISIBLE);
        List<String> names = new ArrayList<String>();
        // The null check gives an empty list for searches that installed no adapter, such as a
        // word with no match.
        for (int i = 0; results.getAdapter() != null && i < results.getAdapter().getCount(); i++) {
            names.add(((DownloadInfo) results.getAdapter().getItem(i)).appName);
        }
        return names;
    }
}
