/*
 * Round-trips a download through the SQLite managers: a DownloadInfo is converted with BeanUtils,
 * saved twice with another state, and must come back as one row for its package with every field
 * intact. Its push fields then go through DownloadPushAppManager and are read back by app id.
 */
package com.mellario.appstore.sqllite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.BeanUtils;
import com.mellario.appstore.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadRowTest {

    @Test
    public void aDownloadRowIsSavedOnceAndReadBackIntoTheSameItem() throws Exception {
        // StoreInfo.init runs before any database use in this test.
        StoreInfo.init(RuntimeEnvironment.getApplication());
        // the application's own first load of the database runs on a thread of its own: let it end
        while (((StoreApplication) RuntimeEnvironment.getApplication()).getDBStatus() == null) {
            // Checks every 20 ms until getDBStatus is set, so this test's writes don't overlap
            // that load.
            Thread.sleep(20);
        }
        // Fresh managers wired to a new DatabaseManager through setSqlite, rather than the
        // application's beans.
        DatabaseManager db = new DatabaseManager();
        DownloadAppManager apps = new DownloadAppManager();
        apps.setSqlite(db);

        DownloadInfo info = new DownloadInfo();
        info.appId = 9;
        info.packageName = "c.d";
        info.appName = "壁纸";
        info.versionCode = 2;
        info.versionName = "2.0";
        info.fileSize = 1234;
        info.filePath = "/sdcard/c.d_2";
        info.type = 3;
        info.expandModel.commentStar = 7;
        // First saved with state 0, then again with state 4; finding one row holding 4 shows the
        // second save updated the first.
        info.setState(0);
        apps.saveApp(BeanUtils.toDownloadAppEntry(info));
        info.setState(4);
        apps.saveApp(BeanUtils.toDownloadAppEntry(info)); // the same row, updated

        List<DownloadAppEntry> rows = new ArrayList<DownloadAppEntry>();
        // Filters by package because the table can hold rows from the application's own load.
        for (DownloadAppEntry row : apps.getAll()) {
            if ("c.d".equals(row.getPackageName())) {
                rows.add(row);
            }
        }
        assertEquals(1, rows.size());
        // commentStar travels inside expandModel and must survive the row as well.
        DownloadInfo back = BeanUtils.toDownloadInfo(rows.get(0));
        assertEquals(9, back.appId);
        assertEquals("壁纸", back.appName);
        assertEquals(2, back.versionCode);
        assertEquals("2.0", back.versionName);
        assertEquals(1234, back.fileSize);
        assertEquals("/sdcard/c.d_2", back.filePath);
        assertEquals(3, back.type);
        assertEquals(7, back.expandModel.commentStar);
        assertEquals(4, back.getState());

        DownloadPushAppManager pushes = new DownloadPushAppManager();
        pushes.setSqlite(db);
        info.silentPush = true;
        info.installLevel = 2;
        info.mode = 1;
        // mode comes back as remindTimes (1) and extraTime as remindShowTime (1700000000123), as
        // asserted below.
        info.extraTime = 1700000000123L;
        pushes.savePushEntry(BeanUtils.toPushAppEntry(info));
        // Looked up by the app id, 9.
        DownloadAppPushEntry push = pushes.getPushEntry(9);
        assertTrue(push.isSilentPush());
        assertEquals(2, push.getInstallLevel());
        assertEquals(1, push.getRemindTimes());
        assertEquals(1700000000123L, push.getRemindShowTime());
    }
}
