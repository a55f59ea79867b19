/*
 * Shows the user's installed non-system apps in two tabs, phone storage and SD card, and lets the
 * user open the system app-details screen to move a movable app between them. The data lives in
 * the shared InstalledAppList, which is filled by one scan task that other screens can also use.
 * onCreate builds the lists at once if that scan has finished; otherwise it shows a loading view
 * and attaches an AppState listener that calls refreshLists when the scan is done. Tapping a
 * movable row stores it as its list view's selected item and opens settings. When the activity
 * resumes, moveSelected checks where that package now lives and moves it between the shared lists.
 * SD-card events and tab switches both rebuild the tabs through refreshLists.
 */
package com.mellario.appstore.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.activity.ManagerActivity.SubTabView;
import com.mellario.appstore.adapter.MovableAdapter;
import com.mellario.appstore.common.AsyncTaskRunnable;
import com.mellario.appstore.common.AsyncTaskRunnable.AsyncTaskListener;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.SDCardEvent;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.itemview.holder.AppViewHolder;
import com.mellario.appstore.widgets.AppListView;
import com.mellario.appstore.widgets.Screen;
import com.mellario.appstore.widgets.Screen.OnScreenChangedListener;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * @ClassName: LocalMoveAppActivity
 * @Description: 打开手机已安装的应用列表.
 */
public class LocalMoveAppActivity extends BaseActivity implements
        OnClickListener, OnScreenChangedListener {
    /**
     * Tip shown on both tabs while enabled is false. All four strings are read once, when the
     * class loads, from the application context.
     */
    private static final String emptyTipDisabled;
    private static final String emptyTip;
    private static final String internalTabName;
    private static final String externalTabName;

    private ImageView backButton;

    /**
     * Holds the single SubTabView. Scrolling is turned off in onCreate, so tab changes come
     * through onScreenChanged.
     */
    private Screen screen;
    private SubTabView tabView;
    /**
     * Created by populateList the first time the phone-storage list has items. It stays null until
     * then and is set to null again in onDestroy.
     */
    private AppListView internalListView;
    private AppListView externalListView;

    /**
     * Set by the last SDCardEvent. While it is false, populateList shows the disabled tip on both
     * tabs instead of any list. It starts as true, so the lists show until an event says
     * otherwise.
     */
    boolean enabled = true;
    /**
     * The scan task comes from the InstalledAppList singleton and can outlive this activity.
     * onDestroy clears its listener for that reason.
     */
    private AsyncTaskRunnable loadTask = null;

    /**
     * The event bus delivers this on the main thread after the registration in onCreate. Both tabs
     * are rebuilt so they follow the new SD-card state.
     */
    public void onEventMainThread(SDCardEvent event) {
        enabled = event.enabled;
        refreshLists();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.get().register(this, SDCardEvent.class);
        setContentView(R.layout.local_resource);
        loadTask = InstalledAppList.getInstance().getAsyncTask();

        TextView tv = (TextView) findViewById(R.id.resourcelDesc);
        tv.setText(R.string.manager_move_app);
        ItemViewUtils.setHeadViewColor(tv);
        backButton = (ImageView) findViewById(R.id.btnReturn);
        backButton.setOnClickListener(this);

        screen = (Screen) findViewById(R.id.localResList);
        screen.setScrollable(false);
        tabView = new SubTabView(this, internalTabName, externalTabName);
        tabView.setOnScreenChangeListener(this);
        screen.addView(tabView.getView());

        // There are three cases. If the scan has finished, the lists are built now. If it is idle,
        // a listener is attached and the scan is started on a new thread. If it is still running,
        // only the listener is attached. In the last two cases an existing listener is kept and
        // not replaced.
        if (loadTask.isFinished()) {
            refreshLists();
        } else {
            // The loading view stays in place until populateList puts a list or a tip at each tab
            // index.
            tabView.addViews(new View[] { createLoadingView(true) });
            if (loadTask.isIdle()) {
                if (loadTask.isAsyncTaskListenerNULL()) {
                    loadTask.setDataListener(new AppState(this));
                }
                new Thread(loadTask).start();
            } else {
                if (loadTask.isAsyncTaskListenerNULL()) {
                    loadTask.setDataListener(new AppState(this));
                }
            }
        }
    }

    static {
        // These values are fixed at class load, so the tab names and tips keep the language that
        // was in use at that time.
        emptyTipDisabled = StoreInfo.getContext().getString(
                R.string.no_install_app_in_sdcard);
        emptyTip = StoreInfo.getContext().getString(
                R.string.no_install_app_in_phone);
        internalTabName = StoreInfo.getContext().getString(
                R.string.tab_sub_in_phone);
        externalTabName = StoreInfo.getContext().getString(
                R.string.sdcarad_label);
    }

    /**
     * Index 0 is phone storage and index 1 is the SD card. The same index picks the shared list in
     * getAppList and the tab position in tabView.
     */
    final void refreshLists() {
        populateList(internalListView, 0);
        populateList(externalListView, 1);
    }

    /**
     * Outcomes are checked in order: disabled gives the disabled tip, a null or empty list gives
     * emptyTip, and otherwise the list view is shown. A cached list view is kept in its field even
     * while a tip replaces it, so it comes back once the list has items again.
     */
    private void populateList(AppListView appListView, int type) {
        if (enabled) {
            List<BaseItemModel> list = getAppList(type);
            if (list != null && list.size() > 0) {
                if (appListView == null) {

                    int img = type == 0 ? R.drawable.mobile_phone_unchecked
                            : R.drawable.memorycard_unchecked;
                    appListView = new AppListView(this);
                    MovableAdapter adapter = new MovableAdapter(this, list, img,
                            imageCache);
                    MovableListener listener = new MovableListener(this,
                            appListView);
                    adapter.setOnLocalListener(listener);
                    appListView.setAdapter(adapter);
                    appListView.setOnItemClickListener(listener);

                    // appListView is a local copy of the argument, so the new view has to be
                    // stored in the matching field. Without this, every refresh would build a new
                    // list view and adapter.
                    if (type == 0) {
                        internalListView = appListView;
                    } else {
                        externalListView = appListView;
                    }
                }
                // The identity check avoids calling setViewAt again when the tab already shows
                // this list view, which would otherwise happen on every tab switch.
                if (appListView != tabView.getChildView(type)) {
                    tabView.setViewAt(appListView, type);
                }
            } else {
                tabView.setViewAt(createTipView(emptyTip), type);
            }
        } else {
            tabView.setViewAt(createTipView(emptyTipDisabled), type);
        }
    }

    /**
     * Called from onResume after the user returns from the settings screen. It makes the shared
     * lists match where the selected app now actually lives. For example, an app in the internal
     * list whose flags now include FLAG_EXTERNAL_STORAGE is removed from the internal list and put
     * at index 0 of the external list.
     */
    private static void moveSelected(AppListView appListView) {
        if (appListView == null) {
            return;
        }
        if (appListView.getSelectedItemModel() == null) {
            return;
        }
        // The selected model is the DownloadInfo that MovableListener stored when the row was
        // tapped.
        DownloadInfo xAppInfo = (DownloadInfo) appListView
                .getSelectedItemModel();
        try {
            String packageName = xAppInfo.packageName;
            PackageManager pm = StoreInfo.getContext().getApplicationContext()
                    .getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            boolean boo = (appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
            if (boo) {
                VLog.debug("Move", "在SD卡中:" + xAppInfo.packageName);
                // If the app is already absent from the internal list, it is not added to the
                // external one. So this only moves entries and never creates them.
                if (isInInternal(xAppInfo)) {
                    InstalledAppList.getInstance().getInternalList()
                            .remove(xAppInfo);
                    InstalledAppList.getInstance().getExternalList()
                            .add(0, xAppInfo);
                }
            } else {
                VLog.debug("Move", "在手机中:" + xAppInfo.packageName);
                // movableFlag is computed again because the app's install location may have
                // changed while it was on the SD card.
                xAppInfo.movableFlag = getInstallLocation(xAppInfo.packageName);
                if (!isInInternal(xAppInfo)) {
                    InstalledAppList.getInstance().getExternalList()
                            .remove(xAppInfo);
                    // The lists are sorted by ascending movableFlag, so an entry with flag 0 goes
                    // to the head and any other flag goes to the tail. This keeps the order
                    // roughly the same without sorting again.
                    if (xAppInfo.movableFlag == 0) {
                        InstalledAppList.getInstance().getInternalList()
                                .add(0, xAppInfo);
                    } else {
                        InstalledAppList.getInstance().getInternalList()
                                .add(xAppInfo);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package, for example one uninstalled from the details screen, is removed
            // from both shared lists. This is skipped when the list view reports that it has no
            // data.
            VLog.debug("move", "NameNotFoundException");
            if (!appListView.isDataEmpty()) {
                InstalledAppList.getInstance().getInternalList()
                        .remove(xAppInfo);
                InstalledAppList.getInstance().getExternalList()
                        .remove(xAppInfo);
            }
        }
        // The selection is cleared in every case, so a later onResume does nothing for this app
        // unless it is tapped again.
        appListView.setSelectedItemModel(null);
    }

    /**
     * Matches on package name, not object identity, so any entry with the same package counts as
     * present. It scans the whole internal list, and an empty list gives false.
     */
    private static boolean isInInternal(DownloadInfo info) {
        boolean found = false;
        for (BaseItemModel itemModel : InstalledAppList.getInstance().getInternalList()) {
            DownloadInfo appInfo = (DownloadInfo) itemModel;
            if (TextUtils.equals(info.packageName, appInfo.packageName)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Returns 1 if the package lookup or AppUtil throws. The result becomes movableFlag, which
     * sets both the sort order and the head-or-tail choice in moveSelected.
     */
    private static byte getInstallLocation(String packageName) {
        byte location = 1;
        try {
            PackageManager pm = StoreInfo.getContext().getApplicationContext()
                    .getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            PackageInfo pkgInfo = pm.getPackageInfo(packageName, 0);
            location = AppUtil.getInstallLocation(appInfo, pkgInfo);
        } catch (Exception e) {
        }
        return location;
    }

    @Override
    public void onResume() {
        super.onResume();
        VLog.debug("move", "onResume");
        // Work is done only when at least one tab has a pending selection. tabView is null after
        // onDestroy, which makes the whole check false.
        boolean res = tabView != null
                && ((internalListView != null
                && internalListView.getSelectedItemModel() != null) || (externalListView != null
                        && externalListView.getSelectedItemModel() != null));
        if (res) {
            try {
                // Both lists are checked because the selection may have come from either tab. Each
                // call returns early when its view or selection is null, and it clears its own
                // selection.
                moveSelected(internalListView);
                moveSelected(externalListView);
                if (internalListView != null) {
                    internalListView.notifyDataChanged();
                }
                if (externalListView != null) {
                    externalListView.notifyDataChanged();
                }
                // After a move, one side may have become empty. That tab then shows emptyTip
                // instead of an empty list.
                List<BaseItemModel> list = getAppList(1);
                if (list == null || list.size() == 0) {
                    tabView.setViewAt(createTipView(emptyTip), 1);
                }
                list = getAppList(0);
                if (list == null || list.size() == 0) {
                    tabView.setViewAt(createTipView(emptyTip), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Adapters and the tab view are released. At the end the scan task's listener is cleared
        // in every case, even if no list view was ever created, so a scan that is still running
        // does not call back into this activity.
        super.onDestroy();
        if (tabView != null) {
            tabView.release();
            tabView = null;
        }
        if (internalListView != null) {
            ((MovableAdapter) internalListView.getAdapter()).release();
            internalListView = null;
            loadTask.setDataListener(null);
        }
        if (externalListView != null) {
            ((MovableAdapter) externalListView.getAdapter()).release();
            externalListView = null;
            loadTask.setDataListener(null);
        }
        loadTask.setDataListener(null);
    }

    /**
     * Any type other than 0 maps to the external list. The lists belong to the shared singleton,
     * so changes here are seen by every user of InstalledAppList.
     */
    private static List<BaseItemModel> getAppList(int type) {
        return type == 0 ? InstalledAppList.getInstance().getInternalList()
                : InstalledAppList.getInstance().getExternalList();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnReturn) {
            finish();
        }
    }

    /**
     * direction updates the two tab indicators through AppUtil.switchTab. refreshLists then
     * applies any changes to the lists made since the last build.
     */
    @Override
    public final void onScreenChanged(int current, int direction) {
        if (tabView != null) {
            AppUtil.switchTab(tabView.firstTab, tabView.secondTab, direction);
            refreshLists();
        }
    }

    /**
     * Listener for the shared installed-app scan. doInBackground runs the scan; onMessage refreshes the
     * activity that created it.
     */
    static class AppState implements AsyncTaskListener {
        /**
         * Set to null by onDetach.
         */
        LocalMoveAppActivity activity;

        AppState(LocalMoveAppActivity activity) {
            this.activity = activity;
        }

        @Override
        public Message createMessage() {
            // No message payload is built, and onMessage does not read its argument.
            return null;
        }

        @Override
        public void onDetach() {
            // Dropping the activity reference means onMessage must not be called after onDetach, since
            // it would dereference null.
            activity = null;
        }

        /**
         * Runs on the thread started in onCreate. The shared lists are cleared first so that a
         * rescan does not add duplicates. The scan skips system apps, this store's own package,
         * packages whose PackageInfo or location cannot be read, and apps whose APK file length is
         * 0.
         */
        @Override
        public Object doInBackground() {
            Context context = StoreInfo.getContext();
            InstalledAppList.getInstance().clearLists();
            PackageManager pm = context.getApplicationContext()
                    .getPackageManager();
            List<ApplicationInfo> apps = pm.getInstalledApplications(0
                    | PackageManager.GET_UNINSTALLED_PACKAGES);
            for (ApplicationInfo appInfo : apps) {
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
                // File.length returns 0 for a file that does not exist, so such apps are skipped
                // here. For example, a 3145728-byte APK gets fileSize 3145728.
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
                    // SD-card entries always get movableFlag 0. Phone entries get the location
                    // computed above, so the two lists can sort differently.
                    xAppInfo.movableFlag = 0;
                    InstalledAppList.getInstance().getExternalList()
                            .add(xAppInfo);
                } else {
                    xAppInfo.movableFlag = location;
                    InstalledAppList.getInstance().getInternalList()
                            .add(xAppInfo);
                }
            }
            // The sort is by ascending movableFlag. Collections.sort is stable, so entries with
            // the same flag keep their scan order.
            Collections.sort(InstalledAppList.getInstance().getExternalList(),
                    locationComparator);
            Collections.sort(InstalledAppList.getInstance().getInternalList(),
                    locationComparator);
            return null;
        }

        /**
         * Subtracting two byte values cannot overflow an int. For example, flags 0 and 1 give -1,
         * so the entry with flag 0 comes first.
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
            // Runs after the scan and builds both tabs from the lists that were just filled.
            activity.refreshLists();
        }
    }

    /**
     * One instance serves both row clicks from the list view and clicks sent through the adapter's
     * local listener, with the same logic. listView is the view whose selection it sets.
     */
    static class MovableListener implements OnClickListener,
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
                // Rows with no holder tag, no model, or an app that is not movable are ignored.
                if (appinfo != null && appinfo.isMovable()) {
                    // The selection is stored before settings is opened, so onResume can check it
                    // when the user comes back. It stays set even if both launches below fail.
                    listView.setSelectedItemModel(appinfo);
                    try {
                        // First it opens the settings app's details component directly, passing
                        // the package under two extra keys. If that throws, it falls back to the
                        // platform's ACTION_APPLICATION_DETAILS_SETTINGS with a package URI. If
                        // that fails too, the error is ignored.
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

        @Override
        public void onClick(View view) {
            // Same flow as onItemClick, used for clicks sent through the adapter's local listener.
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
}
