/*
 * Tests the personality tab, main tab 3: wallpapers, ringtones, e-books and topics served by a
 * StoreServer. Two classes take the place of host services. Wallpapers shadows WallpaperManager
 * and keeps the last bitmap set. MediaStoreRows keeps the audio rows the app inserts into the
 * media store. personality follows the app's start into that tab. open, confirmPayment and
 * download carry a tap through the detail screen into DownloadService, which is created once per
 * test and reused for later intents. find, search and waitFor, also used by other test classes,
 * poll the view tree while running the main looper, because the app loads on pool threads.
 */
package com.mellario.appstore.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.TextView;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Gallery;

import com.mellario.appstore.AppStatics;
import com.mellario.appstore.R;
import com.mellario.appstore.adapter.RingtoneViewHolder;
import com.mellario.appstore.adapter.TopicAdapter;
import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.common.BeanUtils;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.sqllite.DownloadAppEntry;
import com.mellario.appstore.sqllite.DownloadAppManager;
import com.mellario.appstore.common.MediaTress;
import com.mellario.appstore.common.RingUtils;
import com.mellario.appstore.download.DownloadService;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.itemview.holder.AppViewHolder;
import com.mellario.appstore.itemview.holder.WallpaperGalleryViewHolder;
import com.mellario.appstore.widgets.AppListView;
import com.mellario.appstore.widgets.NotifyDialog;
import com.mellario.appstore.widgets.WallpaperGridView;
import com.mellario.pay.sdk.SkyPayServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.store.StoreServer;

/** The personality tab (main tab 3): wallpapers and ringtones of the stand-in server (stubs/data/media.properties). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppStartTest.RealTabHost.class, AppStartTest.RealTabSpec.class, AppStartTest.RealTabActivity.class,
		AppStartTest.RealActivityGroup.class, AppStartTest.TabActivities.class, PersonalityTest.Wallpapers.class})
public class PersonalityTest {
	/** The host's wallpaper service: keeps the wallpaper set (Robolectric's own shadow needs a class SDK 35 lacks). */
	@Implements(WallpaperManager.class)
	public static class Wallpapers {
		/**
		 * volatile because the test thread polls it in waitFor while the app sets it.
		 */
		static volatile Bitmap wallpaper;

		@Implementation
		protected int setBitmap(Bitmap image, Rect crop, boolean backup, int which) {
			// An immutable copy is kept, so later changes to the app's bitmap do not alter what
			// the test compares. The returned 1 is the wallpaper id reported to the caller.
			wallpaper = image.copy(image.getConfig(), false);
			return 1;
		}
	}

	private ServiceController<DownloadService> service;

	/** The host's media store: keeps the audio rows the app inserts. */
	public static class MediaStoreRows extends ContentProvider {
		/**
		 * Static and never cleared. Row i has id i + 1, the same id insert returns from the list
		 * size: the first insert answers with the URI ending in 1.
		 */
		static final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
			for (int i = 0; i < rows.size(); i++) {
				// Only the first selection argument is used, compared with each row's DATA path;
				// the selection text and projection are ignored.
				if (rows.get(i).getAsString(MediaStore.MediaColumns.DATA).equals(args[0])) {
					cursor.addRow(new Object[] {i + 1});
				}
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Changes nothing and reports zero rows.
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Deletes nothing and reports zero rows.
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	// Port 0 lets StoreServer pick a free port, published for the app under
	// StoreApplication.SERVER_PROPERTY.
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
		// Before each test the bus is freed, space is registered for the data directory and for
		// "/", and external storage reads as mounted.
		AppStatics.freeMainThreadBus();
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats("/", 100000, 100000, 100000);
	}

	/** The app from its start, on its personality tab. */
	private static PersonalityActivity personality() {
		Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// LogoActivity may start other activities first, so each started intent is awaited and
		// taken until one names MainTabActivity.
		Intent next = null;
		while (next == null || !MainTabActivity.class.getName().equals(next.getComponent().getClassName())) {
			waitFor(() -> shadowOf(logo).peekNextStartedActivity() != null);
			next = shadowOf(logo).getNextStartedActivity();
		}
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		// Main tab 3 is the PersonalityActivity.
		main.getTabHost().setCurrentTab(3);
		return (PersonalityActivity) main.getCurrentActivity();
	}

	@Test
	public void tabListsTheWallpapers() {
		PersonalityActivity tab = personality();
		WallpaperGridView grid = find(tab.getWindow().getDecorView(), WallpaperGridView.class);
		List<String> names = new ArrayList<String>();
		for (BaseItemModel item : grid.getAdapter().getAppList()) {
			names.add(((DownloadInfo) item).appName);
		}
		// The three wallpapers in grid order.
		assertEquals("[晨曦, 深海, 冰川]", names.toString());
		// the thumbnails come through /mis/wallpaper and the image address it gives
		BaseItemModel first = grid.getAdapter().getAppList().get(0);
		// The wait stops at 2 or 3, so a 3 fails the assertion at once instead of timing out.
		waitFor(() -> first.loadFlag == 2 || first.loadFlag == 3);
		assertEquals(2, first.loadFlag);
	}

	@Test
	public void freeWallpaperOpensAndBecomesTheWallpaper() throws Exception {
		WallpaperGridView grid = find(personality().getWindow().getDecorView(), WallpaperGridView.class);
		WallpaperDetailActivity detail = open(grid, 0);
		// the gallery shows the wallpaper itself (120 px wide, through /mis/wallpaper), not the grid's thumbnail
		Gallery gallery = (Gallery) detail.findViewById(R.id.wallpaper_gallery);
		// Cell 0 is bound again on each poll until its image view's background is a BitmapDrawable
		// 120 pixels wide, telling the full image from the thumbnail.
		waitFor(() -> {
			Drawable shown = ((WallpaperGalleryViewHolder) gallery.getAdapter().getView(0, null, gallery).getTag()).imageView.getBackground();
			return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 120;
		});
		TextView price = (TextView) detail.findViewById(R.id.text_payinfo);
		// A free wallpaper's bar reads the free string followed by set_wallpaper.
		assertEquals(detail.getString(R.string.free) + detail.getString(R.string.set_wallpaper), price.getText().toString());
		detail.findViewById(R.id.bottomFrame).performClick();
		// The bottomFrame tap started the download service, and download runs it to completion.
		// The file's bytes must equal the server's image under stubs/data/images.
		DownloadInfo info = download(detail, "wallpaper5001");
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/images/wall_5001.png")), Files.readAllBytes(Paths.get(info.filePath)));
		waitFor(() -> Wallpapers.wallpaper != null);
		Bitmap expected = BitmapFactory.decodeFile(info.filePath);
		// Both bitmaps are brought to the same config before sameAs compares them.
		assertTrue(expected.sameAs(Wallpapers.wallpaper.copy(expected.getConfig(), false)));
	}

	@Test
	public void pricedWallpaperDownloadsOnlyOncePaid() throws Exception {
		WallpaperGridView grid = find(personality().getWindow().getDecorView(), WallpaperGridView.class);
		WallpaperDetailActivity detail = open(grid, 2);
		TextView price = (TextView) detail.findViewById(R.id.text_payinfo);
		// The priced wallpaper's bar shows "2.0", the cny_unit string and set_wallpaper.
		assertEquals("2.0" + detail.getString(R.string.cny_unit) + detail.getString(R.string.set_wallpaper), price.getText().toString());
		confirmPayment(detail);
		// The first confirmation ends in a toast carrying 503. No download service is started, and
		// the item stays in state 1.
		waitFor(() -> "付费未成功:503".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(detail.getApplication()).getNextStartedService());
		assertEquals(1, ItemCache.getInstance().getByPackageAndVersion("wallpaper5003", 0).getState());

		// After SkyPayServer.answerNextAsPaid the same confirmation starts the service, and the
		// download then matches the server's image.
		SkyPayServer.answerNextAsPaid();
		confirmPayment(detail);
		waitFor(() -> shadowOf(detail.getApplication()).peekNextStartedService() != null);
		DownloadInfo info = download(detail, "wallpaper5003");
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/images/wall_5003.png")), Files.readAllBytes(Paths.get(info.filePath)));
	}

	@Test
	public void localWallpapersListTheDownloadedOneAndDeleteIt() throws Exception {
		WallpaperDetailActivity detail = open(find(personality().getWindow().getDecorView(), WallpaperGridView.class), 1);
		detail.findViewById(R.id.bottomFrame).performClick();
		File file = new File(download(detail, "wallpaper5002").filePath);

		// Built with no intent, the local list reads the downloaded wallpaper back, so it comes
		// first.
		LocalWallpaperActivity local = Robolectric.buildActivity(LocalWallpaperActivity.class).setup().get();
		WallpaperGridView grid = find(local.getWindow().getDecorView(), WallpaperGridView.class);
		assertEquals("深海", ((DownloadInfo) grid.getAdapter().getItem(0)).appName);
		assertEquals("编辑", ((TextView) local.findViewById(R.id.local_res_select_all)).getText().toString());
		// The button first reads 编辑. It is tapped twice before the delete bar, and the
		// NotifyDialog's right button confirms.
		local.findViewById(R.id.local_res_select_all).performClick();
		local.findViewById(R.id.local_res_select_all).performClick();
		local.findViewById(R.id.local_res_delete_bar).performClick();
		ShadowDialog.getLatestDialog().findViewById(NotifyDialog.rightButtonId).performClick();
		// Running the posted main-thread work updates the adapter and the empty view before they
		// are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, local.findViewById(R.id.local_res_empty).getVisibility());
		assertEquals("还没有下载过壁纸", ((TextView) local.findViewById(R.id.local_res_empty_text)).getText().toString());
		assertEquals("去下载壁纸", ((TextView) local.findViewById(R.id.local_res_goto)).getText().toString());
		assertFalse(file.exists());
	}

	@Test
	public void ringtoneDownloadsAndBecomesTheRingtone() throws Exception {
		// Registered under MediaStore.AUTHORITY before the app starts, so the app's media inserts
		// and queries reach MediaStoreRows.
		Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
		PersonalityActivity tab = personality();
		tab.setCurrentTab(1);
		AppListView list = find(tab.findViewById(R.id.screen), AppListView.class);
		// ringRow binds rows from position 0 up until one's RingtoneViewHolder has this appId.
		assertEquals("清晨", ((TextView) ringRow(list, 6001).findViewById(R.id.name)).getText().toString());
		assertEquals("4KB", ((TextView) ringRow(list, 6001).findViewById(R.id.size)).getText().toString());
		// The first tap on progress_bar starts the download. The file is named after the package
		// and version 0 with an .mp3 ending.
		ringRow(list, 6001).findViewById(R.id.progress_bar).performClick();
		DownloadInfo info = download(tab, "ringtone6001");
		assertEquals("ringtone6001_0.mp3", new File(info.filePath).getName());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/ring/6001.mp3")), Files.readAllBytes(Paths.get(info.filePath)));

		// A second tap on the row, now downloaded, raises a dialog, and confirming sets the
		// ringtone.
		ringRow(list, 6001).findViewById(R.id.progress_bar).performClick();
		ShadowDialog.getLatestDialog().findViewById(NotifyDialog.rightButtonId).performClick();
		waitFor(() -> tab.getString(R.string.set_to_ring).equals(ShadowToast.getTextOfLatestToast()));
		ContentValues media = MediaStoreRows.rows.get(0);
		assertEquals(info.filePath, media.getAsString(MediaStore.MediaColumns.DATA));
		assertTrue(media.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
		// The default ringtone URI is the media content URI for the file's path with id 1, the id
		// MediaStoreRows gave the first insert.
		assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(info.filePath), 1),
				RingtoneManager.getActualDefaultRingtoneUri(tab, RingtoneManager.TYPE_RINGTONE));
		LocalRingActivity local = Robolectric.buildActivity(LocalRingActivity.class).setup().get();
		assertEquals(info, find(local.getWindow().getDecorView(), AppListView.class).getAdapter().getItem(0));
		// a later start reads the local list back from the database, size and all
		DownloadAppEntry row = BeanHelper.getBean(DownloadAppManager.class).getEntriesByType((byte) 4).get(0);
		assertEquals(String.valueOf(new File(info.filePath).length()), BeanUtils.toDownloadInfo(row).sizeInfo);
	}

	@Test
	public void ringtonePreviewPlays() throws Exception {
		PersonalityActivity tab = personality();
		tab.setCurrentTab(1);
		AppListView list = find(tab.findViewById(R.id.screen), AppListView.class);
		// The preview goes to a file named by package in RingUtils.getAuditionFileDir.
		// ShadowMediaPlayer needs media info for that data source, a duration of 1000 ms and no
		// preparation delay, before a player can prepare it.
		String audition = new File(RingUtils.getAuditionFileDir(), "ringtone6002").getPath();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audition), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ringRow(list, 6002).performClick();
		waitFor(() -> MediaTress.attach().isPlaying());
		// Once playing, the preview file must hold the server's 6002.mp3.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/ring/6002.mp3")), Files.readAllBytes(Paths.get(audition)));
	}

	@Test
	public void eBooksShowTheirLineAndTopicsTheirPicture() {
		PersonalityActivity tab = personality();
		tab.setCurrentTab(2);
		// Child 2 of R.id.screen is the e-book page.
		AppListView books = find(((ViewGroup) tab.findViewById(R.id.screen)).getChildAt(2), AppListView.class);
		// row 0 is the list's header
		AppViewHolder row = (AppViewHolder) books.getAdapter().getView(1, null, books).getTag();
		assertEquals("山居笔记", row.sizeText.getText().toString());
		assertEquals(tab.getString(R.string.action_download), row.nameText.getText().toString());
		assertEquals("免费 全本24章", row.priceText.getText().toString());
		// the cover comes through the e-book request of /mis/imgurl
		waitFor(() -> row.itemModel.loadFlag == 2 || row.itemModel.loadFlag == 3);
		assertEquals(2, row.itemModel.loadFlag);
		// the header row asked for again, with no view to recycle, is the same header
		View header = books.getAdapter().getView(0, null, books);
		assertNotNull(header);
		// With no view to recycle, asking for position 0 twice returns the same header object.
		assertSame(header, books.getAdapter().getView(0, null, books));

		tab.setCurrentTab(3);
		AppListView topics = find(((ViewGroup) tab.findViewById(R.id.screen)).getChildAt(3), AppListView.class);
		// Child 3 is the topic page, bound through a TopicAdapter; row 1 is its first topic.
		assertTrue(topics.getAdapter() instanceof TopicAdapter);
		View topic = topics.getAdapter().getView(1, null, topics);
		assertEquals("读书时光", ((AppViewHolder) topic.getTag()).sizeText.getText().toString());
		// its big picture comes through the big-picture request (picture type 3)
		BaseItemModel node = ((AppViewHolder) topic.getTag()).itemModel;
		waitFor(() -> node.loadFlag == 2 || node.loadFlag == 3);
		assertEquals(2, node.loadFlag);
	}

	/** The row of a ringtone. */
	private static View ringRow(AppListView list, int id) {
		// No upper bound: rows are bound from 0 up until a RingtoneViewHolder with this appId is
		// found.
		for (int i = 0;; i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.getTag() instanceof RingtoneViewHolder && ((RingtoneViewHolder) row.getTag()).appId == id) {
				return row;
			}
		}
	}

	/** A tap on the detail's price bar, and yes in the pay dialog it brings up. */
	private static void confirmPayment(Activity detail) {
		// The tap on bottomFrame raises the pay dialog, and its right button confirms.
		detail.findViewById(R.id.bottomFrame).performClick();
		ShadowDialog.getLatestDialog().findViewById(NotifyDialog.rightButtonId).performClick();
	}

	/** The wallpaper detail a tap on the grid's cell opens. */
	private static WallpaperDetailActivity open(WallpaperGridView grid, int cell) {
		// Position and id are both the cell index. The started intent is read from the activity
		// that owns the grid.
		grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
		Intent intent = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
		return Robolectric.buildActivity(WallpaperDetailActivity.class, intent).setup().get();
	}

	/** Hands the download the activity asked for to the download service; the item once downloaded. */
	private DownloadInfo download(Activity from, String pkg) {
		// Takes the next service intent started on the application. The first call per test builds
		// and creates DownloadService, and later calls reuse it with withIntent.
		Intent intent = shadowOf(from.getApplication()).getNextStartedService();
		if (service == null) {
			service = Robolectric.buildService(DownloadService.class, intent).create();
		} else {
			service.withIntent(intent);
		}
		// Runs the command with flags 0 and start id 1.
		service.startCommand(0, 1);
		DownloadInfo info = ItemCache.getInstance().getByPackageAndVersion(pkg, 0);
		// The service updates the same cached item found by package and version 0. The wait stops
		// at 3 or 4, so a 3 fails the assertion at once.
		waitFor(() -> info.getState() == 4 || info.getState() == 3);
		assertEquals(4, info.getState());
		return info;
	}

	/** The first shown view of this type under the view, once there is one. */
	static <T extends View> T find(View root, Class<T> type) {
		// A one-element array carries the result out of the lambda; the wait lasts until search
		// finds a view.
		Object[] found = new Object[1];
		waitFor(() -> (found[0] = search(root, type)) != null);
		return type.cast(found[0]);
	}

	private static View search(View view, Class<?> type) {
		// An AbsListView counts only once it has an adapter, so callers can read getAdapter right
		// away. Children are searched depth-first in order.
		if (type.isInstance(view) && (!(view instanceof AbsListView) || ((AbsListView) view).getAdapter() != null)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = search(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs the main looper while the app's pool threads talk to the server. */
	static void waitFor(BooleanSupplier done) {
		// Gives up with "timed out" after 30 seconds of real time. Each round advances the main
		// looper 50 ms, running the posts due by then, and then sleeps 20 ms so the pool threads
		// get on. An interrupt is rethrown unchecked.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
