package com.mellario.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.common.util.IntentUtils;
import com.mellario.appstore.data.entity.CommentInfo;
import com.mellario.appstore.data.entity.TabTree;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;
import com.mellario.appstore.widgets.CommentDialog;
import com.mellario.appstore.widgets.Screen;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.store.StoreServer;

/** An app's detail page against the stand-in store server (stubs/data: apps 1001, 1002). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoreApplication.class)
public class DetailActivityTest {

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
	public void session() {
		// what the splash screen does before any page, on the app's pool: a session, then the store's frame
		StoreApplication app = (StoreApplication) RuntimeEnvironment.getApplication();
		app.checkDomain(false);
		waitFor(() -> app.getSessionId() != null);
		BusProvider.get().post(new ThreadServiceEvent(() -> TabTree.getInstance().loadTabs(
				BeanHelper.getBean(IDataService.class).getMainService().getFrameTabs())));
		waitFor(() -> TabTree.getInstance().getMainTabCount() > 0);
	}

	@Test
	public void showsDescriptionScreenshotsAndComments() {
		DetailActivity page = open(1001, "cn.standin.notepad", 3);
		assertEquals("打开就写的便签本，支持分类和提醒。", text(page, R.id.de_description_text));
		assertEquals(2, ((Gallery) page.findViewById(R.id.de_gallery)).getAdapter().getCount());
		ViewGroup panel = (ViewGroup) page.findViewById(R.id.de_comment_frame);
		waitFor(() -> panel.getChildCount() > 0);
		// the panel shows the app's hot comment (CommentItem puts a text comment in commDate)
		assertEquals("很好用，提醒很准时", ((TextView) panel.getChildAt(0).findViewById(R.id.commDate)).getText().toString());
	}

	@Test
	public void postedCommentIsInTheListAfterItRefreshes() {
		DetailActivity page = open(1002, "cn.standin.weather", 4);
		CommentDialog dialog = new CommentDialog(page, page.downloadInfo, 1);
		dialog.show();
		idle(50);
		((RatingBar) dialog.findViewById(R.id.rating)).setRating(4f);
		((EditText) dialog.findViewById(R.id.content_input)).setText("出门前看一眼就够了");
		dialog.findViewById(R.id.submit).performClick();
		waitFor(() -> page.downloadInfo.commented);

		page.findViewById(R.id.de_comment_btn).performClick();
		waitFor(() -> ((Screen) page.findViewById(R.id.de_screen)).getCurrent() == 1);
		CommentInfo first = (CommentInfo) page.commentListView.getAdapter().getItem(0);
		assertEquals("出门前看一眼就够了", first.txt);
		assertEquals(8, first.rating);
	}

	@Test
	public void emptyCommentIsRefused() {
		DetailActivity page = open(1002, "cn.standin.weather", 4);
		CommentDialog dialog = new CommentDialog(page, page.downloadInfo, 1);
		dialog.show();
		idle(50);
		View submit = dialog.findViewById(R.id.submit);
		submit.performClick();
		idle(300);
		assertEquals(page.getString(R.string.comment_need), ShadowToast.getTextOfLatestToast());
		// nothing is sent: the button stays enabled and the voice panel hidden
		assertTrue(submit.isEnabled());
		assertEquals(View.GONE, dialog.findViewById(R.id.playback).getVisibility());
		assertFalse(page.downloadInfo.commented);
	}

	@Test
	public void previewerOpensOnATappedScreenshot() {
		DetailActivity page = open(1001, "cn.standin.notepad", 3);
		Gallery gallery = (Gallery) page.findViewById(R.id.de_gallery);
		gallery.performItemClick(null, 1, 1);
		Intent preview = shadowOf(page).getNextStartedActivity();
		assertEquals(Previewer.class.getName(), preview.getComponent().getClassName());

		Previewer previewer = Robolectric.buildActivity(Previewer.class, preview).setup().get();
		assertFalse(previewer.isFinishing());
		Screen pages = (Screen) previewer.findViewById(R.id.previewer_screen);
		assertEquals(2, pages.getChildCount());
		assertEquals(1, pages.getCurrent());
	}

	private static DetailActivity open(int appId, String packageName, int versionCode) {
		DownloadInfo app = new DownloadInfo();
		app.appId = appId;
		app.packageName = packageName;
		app.versionCode = versionCode;
		Intent intent = IntentUtils.detailIntent(RuntimeEnvironment.getApplication(), app);
		DetailActivity page = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		waitFor(() -> text(page, R.id.de_description_text).length() > 0);
		assertNotNull(page.downloadInfo.versionName);
		return page;
	}

	private static String text(DetailActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while (System.currentTimeMillis() < end);
	}

	private static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle(20);
		}
	}
}
