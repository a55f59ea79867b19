package com.mellario.appstore.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;

import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.itemview.holder.AppViewHolder;
import com.mellario.appstore.widgets.AppListView;

/**
 * Opens the system app details screen for a movable app, where the user moves it. The chosen item
 * is first stored as the list selection, so onResume can re-file it.
 */
class MovableListener implements OnClickListener,
        AdapterView.OnItemClickListener {
    AppListView listView;
    LocalMoveAppActivity activity;

    MovableListener(LocalMoveAppActivity activity, AppListView appListView) {
        this.listView = appListView;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        AppViewHolder holder = (AppViewHolder) view.getTag();
        if (holder != null) {
            DownloadInfo appinfo = (DownloadInfo) holder.itemModel;
            if (appinfo != null && appinfo.isMovable()) {
                listView.setSelectedItemModel(appinfo);
                try {
                    // The explicit settings component is tried first; if starting it throws, the
                    // public ACTION_APPLICATION_DETAILS_SETTINGS intent is used, and a second
                    // failure is ignored.
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings",
                            "com.android.settings.InstalledAppDetails");
                    // The package name is passed under both extra keys so that either form of the
                    // details screen can read it.
                    intent.putExtra("com.android.settings.ApplicationPkgName",
                            appinfo.packageName);
                    intent.putExtra(
                            "pkg", appinfo.packageName);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    try {
                        Uri packageURI = Uri.fromParts("package",
                                appinfo.packageName, null);
                        activity.startActivity(new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                packageURI));
                    } catch (Exception ignore) {
                    }
                }
            }
        }
    }

    /**
     * Same handling as onItemClick, for clicks delivered through the adapter.
     */
    @Override
    public void onClick(View view) {
        AppViewHolder holder = (AppViewHolder) view.getTag();
        if (holder != null) {
            DownloadInfo appinfo = (DownloadInfo) holder.itemModel;
            if (appinfo != null && appinfo.isMovable()) {
                listView.setSelectedItemModel(appinfo);
                try {
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings",
                            "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName",
                            appinfo.packageName);
                    intent.putExtra(
                            "pkg", appinfo.packageName);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    try {
                        Uri packageURI = Uri.fromParts("package",
                                appinfo.packageName, null);
                        activity.startActivity(new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                packageURI));
                    } catch (Exception ignore) {
                    }
                }
            }
        }
    }
}
