package com.mellario.appstore.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.AsyncTaskRunnable.AsyncTaskListener;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.download.DownloadInfo;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Listener for the shared installed-app scan. doInBackground runs the scan; onMessage refreshes the
 * activity that created it.
 */
class AppState implements AsyncTaskListener {
    LocalMoveAppActivity activity;

    AppState(LocalMoveAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public Message createMessage() {
        return null;
    }

    @Override
    public void onDetach() {
        // Dropping the activity reference means onMessage must not be called after onDetach, since
        // it would dereference null.
        activity = null;
    }

    @Override
    public Object doInBackground() {
        Context context = StoreInfo.getContext();
        // The shared lists are cleared first, so every run rebuilds them from scratch.
        InstalledAppList.getInstance().clearLists();
        PackageManager pm = context.getApplicationContext()
                .getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(0
                | PackageManager.GET_UNINSTALLED_PACKAGES);
        for (ApplicationInfo appInfo : apps) {
            // System apps and this store app are never listed as movable.
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            if (StoreInfo.getPackageName().equals(appInfo.packageName)) {
                continue;
            }
            PackageInfo pkgInfo;
            byte location;
            try {
                pkgInfo = pm.getPackageInfo(appInfo.packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                location = AppUtil.getInstallLocation(appInfo, pkgInfo);
            } catch (Exception e) {
                continue;
            }
            File file = new File(appInfo.sourceDir);
            // The APK length is cast to int, so files over 2 GB overflow; zero-length entries are
            // skipped.
            final int size = (int) file.length();
            if (size == 0) {
                continue;
            }
            DownloadInfo xAppInfo = new DownloadInfo();
            xAppInfo.appId = -1;
            xAppInfo.appName = appInfo.loadLabel(pm).toString();
            xAppInfo.fileSize = size;
            xAppInfo.packageName = appInfo.packageName;
            xAppInfo.versionName = pkgInfo.versionName;
            xAppInfo.versionCode = pkgInfo.versionCode;
            // Apps already on external storage go to the SD card list
            if ((ApplicationInfo.FLAG_EXTERNAL_STORAGE & appInfo.flags) != 0) {
                // Apps on external storage get flag 0, so they sort first in the SD card list.
                xAppInfo.movableFlag = 0;
                InstalledAppList.getInstance().getExternalList()
                        .add(xAppInfo);
            } else {
                xAppInfo.movableFlag = location;
                InstalledAppList.getInstance().getInternalList()
                        .add(xAppInfo);
            }
        }
        Collections.sort(InstalledAppList.getInstance().getExternalList(),
                locationComparator);
        Collections.sort(InstalledAppList.getInstance().getInternalList(),
                locationComparator);
        return null;
    }

    /**
     * Sorts ascending by movableFlag; the flags are bytes, so the subtraction can't overflow.
     */
    private static final Comparator<BaseItemModel> locationComparator = new Comparator() {
        @Override
        public final int compare(Object o1, Object o2) {
            DownloadInfo appinfo1 = (DownloadInfo) o1;
            DownloadInfo appinfo2 = (DownloadInfo) o2;
            return appinfo1.movableFlag - appinfo2.movableFlag;
        }
    };

    @Override
    public void onMessage(Message res) {
        activity.refreshLists();
    }
}
