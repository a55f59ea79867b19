package com.mellario.appstore.activity;

import static com.mellario.appstore.activity.AppStartTest.nextStarted;
import static com.mellario.appstore.activity.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.mellario.appstore.AppStatics;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.activity.setting.Pref;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.util.IntentUtils;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.data.entity.FeedBackBean;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubs.store.StoreServer;

/** Feedback, settings and the in-app web page, reached from the app's start against the stand-in store server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppStartTest.RealTabHost.class, AppStartTest.RealTabSpec.class, AppStartTest.RealTabActivity.class,
        AppStartTest.RealActivityGroup.class, AppStartTest.TabActivities.class, MoreScreensTest.ThreadCheckedWebView.class})
public class MoreScreensTest {

    /** As on a device, a WebView refuses calls from any thread but the main one. */
    @Implements(WebView.class)
    public static class ThreadCheckedWebView extends ShadowWebView {
        @Implementation
        protected void loadUrl(String url) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("WebView called on " + Thread.currentThread().getName());
            }
            super.loadUrl(url);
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

    @Before
    public void setUp() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        AppStatics.freeMainThreadBus();
    }

    private static MainTabActivity startMain() {
        Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        return Robolectric.buildActivity(MainTabActivity.class, nextStarted(logo, MainTabActivity.class)).setup().get();
    }

    /** The row of the manager's "more" page whose MoreItemInfo has this id. */
    static View moreRow(View view, int itemId) {
        if (view.getTag() instanceof MoreItemInfo && ((MoreItemInfo) view.getTag()).itemId == itemId) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = moreRow(((ViewGroup) view).getChildAt(i), itemId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void feedbackPostedIsInTheHistoryAndEmptyIsRefused() {
        MainTabActivity main = startMain();
        main.getTabHost().setCurrentTab(main.getTabWidget().getTabCount() - 1);
        Activity manager = main.getCurrentActivity();
        moreRow(manager.getWindow().getDecorView(), 7).performClick();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                nextStarted(manager, FeedbackActivity.class)).setup().get();

        feedback.findViewById(R.id.feedback_submit).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty_both), ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("下载完成后没有提示");
        ((EditText) feedback.findViewById(R.id.feedback_contact_edit)).setText("13800001111");
        feedback.findViewById(R.id.feedback_submit).performClick();
        waitFor(() -> AppStartTest.listOf(feedback) != null && AppStartTest.listOf(feedback).getAdapter().getCount() > 1);
        ListView history = AppStartTest.listOf(feedback);
        assertEquals("下载完成后没有提示", ((FeedBackBean) history.getAdapter().getItem(0)).key);
        assertEquals(feedback.getString(R.string.feedback_submit_success), ShadowToast.getTextOfLatestToast());
        // the contact is kept for the next feedback; the hotline opens the dialer
        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("13800001111", ((EditText) again.findViewById(R.id.feedback_contact_edit)).getText().toString());
        again.findViewById(R.id.feedback_call_us).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(again).getNextStartedActivity().getAction());
    }

    @Test
    public void settingChangedInPrefActivityIsReadBackAfterARestart() {
        BaseActivity home = (BaseActivity) startMain().getCurrentActivity();
        home.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null); // the menu key shows the app's own option menu
        home.optionMenu.getContentView().findViewById(R.id.menu_item_admin).performClick();
        PrefActivity settings = Robolectric.buildActivity(PrefActivity.class, nextStarted(home, PrefActivity.class))
                .setup().get();
        for (Pref pref : settings.prefs) {
            if ("isNightMode".equals(pref.key)) {
                pref.itemView.performClick();
            }
        }
        // a list's dialog closed by a touch outside leaves the next list its own options
        for (String key : new String[] {"taskCountSet", "imageDisplayMode"}) {
            for (Pref pref : settings.prefs) {
                if (key.equals(pref.key)) {
                    pref.itemView.performClick();
                }
            }
            ShadowDialog.getLatestDialog().cancel();
        }
        ListView options = AppStartTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("显示全部图片", ((Map<?, ?>) options.getAdapter().getItem(0)).get("text"));
        SettingData.nightMode = false; // a new process starts from the defaults, then StoreInfo.init loads the settings
        SettingData.loadSettings();
        assertTrue(SettingData.nightMode);
        SettingData.nightMode = false;
    }

    @Test
    public void webPageOpensItsUrlAndItsApkLinkStartsADownload() {
        startMain();
        String url = StoreServer.url() + "/img/1.png";
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                IntentUtils.webViewIntent(RuntimeEnvironment.getApplication(), "t", url, "banner")).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, StoreServer.url() + "/apk/game.apk"); // no app id: ignored
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, StoreServer.url() + "/apk/1002/4");
        String[] started = new String[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
                if (DownloadHelper.ACTION.equals(i.getAction())) {
                    started[0] = i.getStringExtra("packageName") + " v" + i.getIntExtra("versionCode", 0);
                }
            }
            return started[0] != null;
        });
        assertEquals("cn.standin.weather v4", started[0]);
    }
}
