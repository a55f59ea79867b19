/*
 * Checks how ItemCache sets the state of a cached list entry from the installed-app list and the
 * download list, and how DownloadAppList treats a downloaded entry whose file is missing. Each
 * case fills the singleton lists first, then caches a fresh entry and reads its state. The entry
 * returned by cacheInfo is the one later updated by the download list and by package-change
 * events.
 */
package com.mellario.appstore.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.PackageChangeEvent;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemCacheTest {

    @Before
    public void init() {
        // Runs before each test, so StoreInfo has the application before the lists and the cache
        // are touched.
        StoreInfo.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aListItemTakesTheStateOfTheInstalledAppAndOfItsDownload() {
        DownloadInfo installed = info("a.update", 3);
        installed.appId = -1;
        installed.setState(6);
        InstalledAppList.getInstance().mergeDownloadInfo(installed);

        DownloadInfo listed = ItemCache.getInstance().cacheInfo(info("a.update", 5));
        assertEquals(5, listed.getState()); // an older version is installed: update

        DownloadInfo row = info("a.update", 5);
        row.setState(2);
        DownloadAppList.getInstance().addDownloadInfo(row, false);
        // Caching an equal entry again returns the first instance, which has now taken the paused
        // row's state.
        assertSame(listed, ItemCache.getInstance().cacheInfo(info("a.update", 5)));
        assertEquals(2, listed.getState()); // the paused download shows in the list

        // The assertion right after post expects the event to have reached the cached entry by the
        // time post returns.
        BusProvider.get().post(new PackageChangeEvent("a.update", 5));
        assertEquals(6, listed.getState());
    }

    @Test
    public void anIgnoredVersionOfAnInstalledAppShowsAsInstalled() {
        DownloadInfo installed = info("a.ignored", 3);
        installed.ignoredVersionCode = 5;
        InstalledAppList.getInstance().mergeDownloadInfo(installed);

        // Version 5 is the ignored one, so it shows as installed; version 6 is newer than both and
        // shows as an update again.
        assertEquals(6, ItemCache.getInstance().cacheInfo(info("a.ignored", 5)).getState());
        assertEquals(5, ItemCache.getInstance().cacheInfo(info("a.ignored", 6)).getState());
    }

    @Test
    public void aDownloadedAppWhoseFileIsGoneIsPausedAgain() throws Exception {
        DownloadInfo gone = info("a.gone", 1);
        // The file is never created, so addDownloadInfo finds no file behind the downloaded state.
        gone.filePath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.apk").getPath();
        gone.setState(4);
        assertEquals(2, DownloadAppList.getInstance().addDownloadInfo(gone, false).getState());

        DownloadInfo kept = info("a.kept", 1);
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "kept.apk");
        apk.createNewFile();
        kept.filePath = apk.getPath();
        kept.setState(4);
        assertEquals(4, DownloadAppList.getInstance().addDownloadInfo(kept, false).getState());
    }

    private static DownloadInfo info(String packageName, int versionCode) {
        DownloadInfo info = new DownloadInfo();
        info.appId = 7;
        info.packageName = packageName;
        info.versionCode = versionCode;
        // For example, version 5 gets the name "5.0"; every entry has appId 7.
        info.versionName = versionCode + ".0";
        return info;
    }
}
