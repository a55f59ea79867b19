/*
 * Runs the download manager screen: one tab that lists the shared download list from
 * DownloadAppList, or, when that list has nothing loaded, a grid of recommended apps loaded in the
 * background with an empty-list hint. onCreate puts a loading view in the tab, and
 * setupDataIfNecessary then either builds the list (createListView with a DoubleAdapter) or starts
 * loadTab's loader, whose onMessage fills the tab. A long press stores the pressed DownloadInfo in
 * downloadInfo and fills dialogItems by download state; showDialog(20) builds the menu from those
 * slots, and onDialogItemClick acts on the chosen item by sending service intents.
 * DataChangedEvent and onResume both rebuild or reload the list from flags kept on
 * DownloadAppList.
 */
package com.mellario.appstore.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.adapter.AbsAppListAdapter;
import com.mellario.appstore.adapter.DoubleAdapter;
import com.mellario.appstore.adapter.RecommendAdapter;
import com.mellario.appstore.common.ActivityStack;
import com.mellario.appstore.common.AsyncTaskRunnable;
import com.mellario.appstore.common.AsyncTaskRunnable.AsyncTaskListener;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.Install;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.CommonUtils;
import com.mellario.appstore.common.util.PixValue;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.download.IDownload;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DataChangedEvent;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.welcomeui.host.AppListUIControl;
import com.mellario.appstore.widgets.AppListView;
import com.mellario.appstore.widgets.FloatingView;
import com.mellario.appstore.widgets.NotifyDialog;
import com.mellario.appstore.widgets.NotifyDialog.NotifyDialogKeyListener;
import com.mellario.appstore.widgets.OptionMenuItem;
import com.mellario.appstore.widgets.Screen;
import com.mellario.appstore.widgets.Screen.OnVisibilityChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadManagerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Only one tab name is defined, so every per-tab array below has length 1. The strings are
     * read from the app context when the class is initialised.
     */
    public static final String tabNames[] = { StoreInfo.getContext().getString(R.string.listtitle_download_manager) };

    /**
     * Looked up by tab index in loadTab: index 0 is the text shown above the recommendation grid
     * or in the hint view when the download list is empty.
     */
    public static final String emptyHints[] = { StoreInfo.getContext().getString(R.string.tips_no_download), StoreInfo.getContext().getString(R.string.downloaded_manager_recommon) };
    /**
     * Static, so it is shared by every instance. onCreate sets it from a resource, and tabKey uses
     * it to build the path key.
     */
    private static String title = "";

    /**
     * Each dialog entry pairs an id with its label. onDialogItemClick matches the tapped row's tag
     * against these ids, so the ids must stay distinct.
     */
    private static final DialogItemText pauseItem = new DialogItemText(2, StoreInfo.getContext().getString(R.string.downloading_pause));
    private static final DialogItemText resumeItem = new DialogItemText(3, StoreInfo.getContext().getString(R.string.downloading_continue));
    private static final DialogItemText cancelItem = new DialogItemText(4, StoreInfo.getContext().getString(R.string.downloading_cancle));
    private static final DialogItemText removeItem = new DialogItemText(5, StoreInfo.getContext().getString(R.string.downloading_remove));
    private static final DialogItemText installItem = new DialogItemText(6, StoreInfo.getContext().getString(R.string.downloading_install));
    private static final DialogItemText deleteItem = new DialogItemText(7, StoreInfo.getContext().getString(R.string.downloading_delete));
    private static final DialogItemText viewDetailItem = new DialogItemText(8, StoreInfo.getContext().getString(R.string.downloading_detail));
    private static final DialogItemText openItem = new DialogItemText(9, StoreInfo.getContext().getString(R.string.downloading_open));

    /**
     * Joins the screen title and tab name with a colon; for example a title "Downloads" and tab
     * "Manager" give "Downloads:Manager". This is used as currentPath.
     */
    private static String tabKey(int index) {
    	return title + ":" + tabNames[index];
    }

    LayoutInflater inflater;
    private ImageView backButton;
    /**
     * One background loader per tab, created lazily by loadTab and kept for later calls so a
     * finished or failed load can be reused or reset.
     */
    AsyncTaskRunnable[] loaders = null;
    /**
     * Size of the loaded manage list as recorded at the end of onResume; a different size on the
     * next onResume triggers refreshList.
     */
    private int loadedCount = 0;

    /**
     * Holds the recommendation view built by the loader for each tab, so notifyGrid can put it
     * back when the download list becomes empty.
     */
    final View[] childTabViews = new View[tabNames.length];
    RecommendAdapter[] recommendAdapters = null;

    /**
     * Maps a list position to the section header text shown there; updateTips rebuilds it and
     * DoubleAdapter receives it through setTips.
     */
    public HashMap<Integer, String> tips = new HashMap<Integer, String>();
    private AppListView[] listViews = null;
    /**
     * Per-tab state: 2 means the download list is in the container, and 4 means the recommendation
     * loader was started. setupDataIfNecessary does nothing for a tab whose state is 1.
     */
    private int[] tabStates = null;
    private Screen screen;
    private DoubleAdapter[] doubleAdapters = null;
    private boolean canOperate = true;// 是否允许执行批量下载操作
    /**
     * Each container holds one content child at a time, because every add below is preceded by
     * clearTab or by a fresh container.
     */
    final FrameLayout[] tabContainers = new FrameLayout[tabNames.length];

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Id 3 is set on the view from createEmptyView, so tapping it retries loading the tab.
        if (id == 3) {
            setupDataIfNecessary(0);
        } else if (id == R.id.refresh) {
            recommendAdapters[0].refreshWindow();
        } else if (id == R.id.dialog_title) {
            closeDialog();
            this.onDialogItemClick(v);
        } else if (id == R.id.header_backbtn) {
            this.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        ToastUtil.cancelToast();
        // When this is the only activity on the stack, the main tab screen is opened before
        // finishing, so the user does not leave the app.
        if (ActivityStack.size() > 1) {
            this.finish();
        } else {
            this.startActivity(new Intent(this, MainTabActivity.class));
            this.finish();
        }
    }

    /**
     * Id 20 is the long-press menu. removeDialog discards the cached dialog, so the next
     * showDialog(20) calls onCreateDialog again and picks up the current dialogItems. Exceptions
     * are swallowed, for example when no dialog is showing.
     */
    final void closeDialog() {
        try {
            if (!DownloadManagerActivity.this.isFinishing()) {
                final int id = 20;
                dismissDialog(id);
                removeDialog(id);
            }
        } catch (Exception e) {
            // ignore ...
        }
    }

    public void onDialogItemClick(View v) {
        if (this.downloadInfo != null) {
            // The path is set before any action, so service intents and the detail page carry this
            // screen's path together with the app name.
            downloadInfo.getCondition().setPath(getBasePath(), downloadInfo.appName);
            int id = ((DialogItemText) v.getTag()).id;
            if (id == pauseItem.id) { // 暂停
                // The service pauses an item set to 2 and resumes one set to -1 (-1 is
                // downloading, 0 waiting, 2 paused).
                downloadInfo.setState(2);
                this.startService(DownloadHelper.createDownloadIntent(downloadInfo));
            } else if (id == resumeItem.id) {// 开始
                downloadInfo.setState(-1);
                this.startService(DownloadHelper.createDownloadIntent(downloadInfo));
            } else if (id == cancelItem.id || id == removeItem.id) {// 取消或移出
                // Cancel and remove share one call; the download module treats the item as removed
                // in both cases.
                cancelDownload(1, downloadInfo);
            } else if (id == installItem.id) {// 安装
                try {
                    final Install install = new Install(this, downloadInfo);
                    install.install();
                } catch (Exception e) {
                    VLog.error("Install", "安装失败," + e.getMessage());
                }
            } else if (id == openItem.id) {// 打开
                AppUtil.launchPackage(this, downloadInfo.packageName);
            } else if (id == deleteItem.id) {// 删除
                // 清除下载模块数据
                deleteDownload(downloadInfo);
            } else if (id == viewDetailItem.id) {// 查看详情
                // An appId of -1 means there is no detail page for the app, so a toast is shown
                // instead of opening one.
                if (downloadInfo.appId == -1) {
                    ToastUtil.showText(StoreInfo.getContext().getString(com.mellario.appstore.R.string.lost_app_no_shown));
                } else {
                    showAppDetail(this.downloadInfo.appName);
                }
            }
        }
    }

    /** 打开长按条目的详情页, 路径记为条目名 */
    private void showAppDetail(String name) {
        downloadInfo.getCondition().setPath(getBasePath(), name);
        openDetail(downloadInfo);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case 20:
            // Back closes the menu through closeDialog, so the dialog is removed rather than
            // cached with stale entries.
            final NotifyDialog.NotifyDialogKeyListener listener = new NotifyDialog.NotifyDialogKeyListener() {

                final DownloadManagerActivity activity = DownloadManagerActivity.this;

                @Override
                public final boolean onKeyPressed(int keyCode) {
                    boolean handled = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        activity.closeDialog();
                        handled = true;
                    }
                    return handled;
                }

                @Override
                public void onClick(View v) {

                }
            };
            LinearLayout containerView = new LinearLayout(this);
            ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            containerView.setOrientation(LinearLayout.VERTICAL);
            containerView.setLayoutParams(p);
            // A 2dip padding is converted to pixels for the current screen density.
            int padding = PixValue.dip.toPixels(2F);
            containerView.setPadding(padding, padding, padding, padding);

            ManagerDialogItem lastItem = null;
            // Null slots are skipped. onItemLongClick leaves slot 3 null for states 3 and 4, which
            // gives a three-row menu.
            for (DialogItemText dialogItem : dialogItems) {
                if (dialogItem != null) {
                    // The activity is the click listener for every row, so a tap comes back
                    // through onClick with id dialog_title.
                    lastItem = new ManagerDialogItem(this.inflater);
                    lastItem.setText(dialogItem.text);
                    lastItem.setOnClickListener(this);
                    lastItem.setTag(dialogItem);
                    containerView.addView(lastItem.view);
                }
            }
            // The last row's divider is hidden so that no line is drawn below the final entry.
            if (lastItem != null) {
                lastItem.setDividerVisible(View.GONE);
            }
            // The rows are wrapped in a ScrollView so a long menu can still be scrolled on a short
            // screen.
            ScrollView scrollView = new ScrollView(this);
            scrollView.addView(containerView);
            return NotifyDialog.createCustom(this, id, listener, scrollView, null, true, true, R.drawable.alert);
        default:
            return super.onCreateDialog(id);
        }
    }

    /**
     * Registered in onCreate. The first two branches rebuild the list, or restart loading when
     * nothing is loaded. The last branch only reloads the existing adapter and updates its section
     * headers.
     */
    public void onEventMainThread(DataChangedEvent event) {
        if (needRefresh == true) {
            // needRefresh takes priority over the deletion flag, so both are cleared here before
            // rebuilding.
            DownloadAppList.getInstance().setHasDel(false);
            needRefresh = false;
            if (DownloadAppList.getInstance().hasLoadedManageItems()) {
                refreshList();
            } else {
                clearTab(0);
                tabContainers[0].addView(createLoadingView(true));
                setupDataIfNecessary(0);
            }

        } else {
            if (DownloadAppList.getInstance().getHasDel()) {
                if (DownloadAppList.getInstance().hasLoadedManageItems()) {
                    refreshList();
                } else {
                    clearTab(0);
                    tabContainers[0].addView(createLoadingView(true));
                    setupDataIfNecessary(0);
                    DownloadAppList.getInstance().setHasDel(false);

                }
            } else {
                updateTips();
                if (doubleAdapters[0] != null) {
                    doubleAdapters[0].reload();
                    doubleAdapters[0].setTips(tips);
                    doubleAdapters[0].notifyDataSetChanged();
                }

            }
        }
        VLog.info("DownloadManagerActivity", " refresh");
        // Set back to true after every data change, which re-enables the batch start and pause
        // menu actions that set it to false.
        canOperate = true;
    }

    @Override
    public final void onMenuAction(int id) {
        if (id == R.id.detail) {
            // Only dialog 20 is handled in onCreateDialog, so id 3 falls through to the
            // superclass.
            this.showDialog(3);
        } else if (id == R.id.download_ops) {
            // Start-all is sent only when no task is running, the list is not empty and
            // downloading is allowed. canOperate then blocks repeats until the next
            // DataChangedEvent.
            if (canOperate && DownloadAppList.getInstance().size() > 0 && AppUtil.isDownloadAllowed()) {
                // 获取下载任务数
                int tasks = BeanHelper.getBean(IDownload.class).getTasks();
                if (tasks == 0) {
                    canOperate = false;
                    this.startService(DownloadHelper.createStartAllIntent());
                }
            }
        } else if (id == R.id.undownload_ops) {
            // Pause-all is sent only while at least one task is running, and it uses the same
            // canOperate lock as start-all.
            if (canOperate && BeanHelper.getBean(IDownload.class).getTasks() > 0) {
                canOperate = false;
                this.startService(DownloadHelper.getPauseAllIntent());
            }
        } else if (id == R.id.detail_menu) {
            AppUtil.onDetailMenu();
        }
        super.onMenuAction(id);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        List<OptionMenuItem> optionMenuItems = new ArrayList<OptionMenuItem>();
        // The batch start, pause and detail entries are offered only when downloads are pending.
        // They come before the base menu items; otherwise only the base items are shown.
        if (DownloadAppList.getInstance().hasPendingDownloads()) {
            OptionMenuItem item = new OptionMenuItem();
            item.setId(R.id.download_ops);
            item.setTitle(R.string.down_menu_download_ops);
            item.setResId(R.drawable.btn_download_ops);
            optionMenuItems.add(item);
            item = new OptionMenuItem();
            item.setId(R.id.undownload_ops);
            item.setTitle(R.string.down_menu_undownload_ops);
            item.setResId(R.drawable.btn_undownload_ops);
            optionMenuItems.add(item);
            item = new OptionMenuItem();
            item.setId(R.id.detail);
            item.setTitle(R.string.down_menu_detail);
            item.setResId(R.drawable.btn_detail);
            optionMenuItems.add(item);
            optionMenuItems.addAll(getOptionMenuItems());
        } else {
            optionMenuItems = getOptionMenuItems();
        }

        optionMenu.setItems(optionMenuItems);

        return super.onMenuOpened(featureId, menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static title is assigned through the instance, so it changes for every instance and
        // must be set before tabKey is first used.
        this.title = this.getString(R.string.downloadmanager);
        BusProvider.get().register(this, DataChangedEvent.class);
        // These shared flags may still be set from an earlier visit, so they are reset so that
        // this screen starts without a pending deletion refresh.
        DownloadAppList.getInstance().setHasDel(false);
        AppListUIControl.getInstance().setDownpressed(false);
        DownloadAppList.getInstance().setDelPosition(0);
        needRefresh = false;
        this.setContentView(R.layout.downloaded);
        listViews = new AppListView[tabNames.length];
        recommendAdapters = new RecommendAdapter[tabNames.length];
        doubleAdapters = new DoubleAdapter[tabNames.length];
        tabStates = new int[tabNames.length];
        TextView headerText = (TextView) findViewById(R.id.header_text);
        headerText.setText(R.string.downloadmanager);
        ItemViewUtils.setHeadViewColor(headerText);

        this.backButton = (ImageView) findViewById(R.id.header_backbtn);
        this.backButton.setOnClickListener(this);

        this.inflater = LayoutInflater.from(this);

        this.screen = (Screen) this.findViewById(R.id.tabcontents);
        screen.setScrollable(false);
        loaders = new AsyncTaskRunnable[tabNames.length];
        // The loading view itself becomes the tab container; later content is added to it after
        // clearTab empties it.
        tabContainers[0] = (FrameLayout) createLoadingView(true);
        screen.addView(tabContainers[0]);
        // When nothing is loaded yet, setup is left to onResume, which calls setupDataIfNecessary
        // whenever the list is empty.
        if (DownloadAppList.getInstance().hasLoadedManageItems()) {
            loadedCount = DownloadAppList.getInstance().getloadedManageList().size();
            setupDataIfNecessary(0);
        }
    }

    /**
     * Header positions follow list order: downloading items come first. For example, with 5 items
     * of which 2 are downloading, the map becomes {0: downloading 2, 2: downloaded 3}. With no
     * loaded items the map stays empty.
     */
    private void updateTips() {
        tips.clear();
        if (DownloadAppList.getInstance().getDownloadingWithoutPushNum() > 0) {
            int downloadingNum = DownloadAppList.getInstance().getDownloadingWithoutPushNum();
            // When every item is downloading, only the position 0 header is added, and it uses the
            // full list size.
            if ((DownloadAppList.getInstance().getloadedManageList().size() - downloadingNum) > 0) {
                tips.put(0, this.getResources().getString(R.string.all_in_there_downlaoding, downloadingNum));
                tips.put(downloadingNum, this.getResources().getString(R.string.all_in_there_downlaoded, DownloadAppList.getInstance().getloadedManageList().size() - downloadingNum));
                VLog.info("DownloadManagerActivity", " all have  num=" + DownloadAppList.getInstance().getloadedManageList().size());
            } else {
                tips.put(0, this.getResources().getString(R.string.all_in_there_downlaoding, DownloadAppList.getInstance().getloadedManageList().size()));
                VLog.info("DownloadManagerActivity", " only downlaoding1=" + DownloadAppList.getInstance().getloadedManageList().size());
            }

        } else {
            if (DownloadAppList.getInstance().hasLoadedManageItems()) {
                tips.put(0, this.getResources().getString(R.string.all_in_there_downlaoded, DownloadAppList.getInstance().getloadedManageList().size()));
                VLog.info("DownloadManagerActivity", " only downlaoded=" + DownloadAppList.getInstance().getloadedManageList().size());
            }

        }
    }

    /**
     * Rebuilds the list view from the current data. The deletion position and flag are cleared
     * afterwards in every case, so a later call does not repeat the scroll.
     */
    private void refreshList() {
        if (DownloadAppList.getInstance().hasLoadedManageItems()) {
            if (isListShown(0)) {
                ListView listView = createListView();
                clearTab(0);
                tabContainers[0].addView(listView);
                // Scrolls to the item just before the deleted one; for example, a deletion at
                // position 3 selects position 2.
                listViews[0].setSelection(DownloadAppList.getInstance().getDelPosition() - 1);
            } else {
                clearTab(0);
                ListView listView = createListView();
                // When the list was not shown yet, the tab is marked as showing the list so that
                // isListShown sees it next time.
                tabStates[0] = 2;
                tabContainers[0].addView(listView);
            }
        }
        DownloadAppList.getInstance().setDelPosition(0);
        DownloadAppList.getInstance().setHasDel(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An index extra of 0 or more means a launch that should be logged. The tab key is added
        // to the incoming path, and the extra is removed so the same intent is logged only once.
        if (this.getIntent().getIntExtra("index", -1) >= 0) {
            currentPath = this.getIntent().getStringExtra("path");
            if (currentPath != null) {
                currentPath += ":" + tabKey(this.getIntent().getIntExtra("index", 0));
                CommonUtils.logMessage(1, currentPath);
            }
            this.getIntent().removeExtra("index");
        }

        // The list is rebuilt when a deletion was flagged, when the downpressed flag was set
        // elsewhere, or when the list size changed since the last resume; otherwise the existing
        // list is only told it is visible again.
        if (DownloadAppList.getInstance().getHasDel()) {
            refreshList();
        } else {
            if (AppListUIControl.getInstance().isDownpressed()) {
                AppListUIControl.getInstance().setDownpressed(false);
                refreshList();
            } else {

                if (loadedCount != DownloadAppList.getInstance().getloadedManageList().size()) {
                    refreshList();
                }
            }

            if (DownloadAppList.getInstance().hasLoadedManageItems()) {
                if (listViews[0] != null)
                    listViews[0].onVisibilityChanged(true);
            }
        }

        // Covers the case where onCreate skipped setup because nothing was loaded; this starts the
        // recommendation loader.
        if (!DownloadAppList.getInstance().hasLoadedManageItems()) {
            setupDataIfNecessary(0);
        }

        // Records the size so that the next onResume can detect a change.
        loadedCount = DownloadAppList.getInstance().getloadedManageList().size();

        VLog.info("DownloadManagerActivity", " onResume");
    }

    @Override
    protected void onDestroy() {
        // Adapters are released before the arrays are cleared, and the activity unregisters from
        // DataChangedEvent so no events reach it after it is destroyed.
        final DoubleAdapter[] arr = this.doubleAdapters;
        for (AbsAppListAdapter adapter : arr) {
            if (adapter != null) {
                adapter.release();
            }
        }
        needRefresh = false;
        doubleAdapters = null;
        listViews = null;
        BusProvider.get().unregister(this, DataChangedEvent.class);
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Tells the list that it is hidden while paused; onResume and isListShown tell it that
            // it is visible again. Any exception here is ignored.
            final View currentView = this.tabContainers[0].getChildAt(0);
            if ((currentView != null) && (currentView instanceof Screen.OnVisibilityChangeListener)) {
                ((Screen.OnVisibilityChangeListener) currentView).onVisibilityChanged(false);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Retry view shown when loading fails; a tap on it reaches onClick through id 3.
     */
    final View createEmptyView() {
        final View view = this.inflater.inflate(R.layout.pleasewait, null);
        // 点击后重新加载
        view.setId(3);
        view.setOnClickListener(this);
        return view;
    }

    private ListView createListView() {
        // The previous adapter is released before it is replaced, so only one adapter holds the
        // list at a time.
        if (doubleAdapters[0] != null) {
            doubleAdapters[0].release();
        }
        doubleAdapters[0] = new DoubleAdapter(this, DownloadAppList.getInstance().getloadedManageList(), imageCache);
        // Unregisters the new adapter from DataChangedEvent, which leaves onEventMainThread to
        // reload it and update its tips.
        BusProvider.get().unregister(doubleAdapters[0], DataChangedEvent.class);

        // Tips are rebuilt before they are handed to the adapter, so the section headers match the
        // current list.
        updateTips();
        doubleAdapters[0].setTips(tips);
        FloatingView listView = new FloatingView(this, doubleAdapters[0]);
        listView.setOnItemLongClickListener(this);
        listView.onVisibilityChanged(true);
        listViews[0] = listView;
        return listViews[0];
    }

    @Override
    protected final void onRefreshTabs() {
        super.onRefreshTabs();
        // Also refreshes the recommendation grid when the base class refreshes tabs.
        notifyGrid(0);
    }

    /**
     * When the current child is an app list, its adapter is released before the views are removed,
     * so dropped lists do not keep their resources.
     */
    private void clearTab(int i) {
        FrameLayout tab;
        if ((tabContainers != null) && ((tab = tabContainers[i]) != null)) {
            View currentView = tab.getChildAt(0);
            if ((currentView != null) && (currentView instanceof AppListView)) {
                AppListView listView = (AppListView) currentView;
                listView.getAdapter().release();
            }
            tab.removeAllViews();
        }
    }

    /**
     * Synchronized with loadTab. currentPath is updated on every call, even when the tab needs no
     * work.
     */
    private synchronized void setupDataIfNecessary(int index) {
        currentPath = tabKey(index);
        VLog.info("jsmith", " mFirstPath =" + currentPath);
        if (((index >= 0) && (index < tabNames.length)) && (tabStates[index] != 1)) {
            switch (index) {
            case 0:// 下载列表
                // With items loaded, the list is built only if it is not already shown. Without
                // items, loadedCount is set to 0 and the recommendation loader runs, and the tab
                // is marked with state 4.
                if (DownloadAppList.getInstance().hasLoadedManageItems()) {
                    if (!isListShown(0)) {
                        ListView listView = createListView();
                        tabStates[0] = 2;
                        clearTab(index);
                        tabContainers[0].addView(listView);
                    }
                } else {
                    loadedCount = 0;
                    loadTab(0);
                    tabStates[0] = 4;
                }
                break;
            case 1:// 已下载列表
                List<BaseItemModel> list = DownloadAppList.getInstance().getDownloadedList();

                if (list != null && list.size() > 0) {
                    if (!isListShown(1)) {
                        ListView listView = createListView();
                        tabStates[1] = 2;
                        clearTab(index);
                        tabContainers[1].addView(listView);
                    }
                } else {
                    loadTab(1);
                    tabStates[1] = 4;
                }
                break;
            }
        }
    }

    /**
     * The first call creates the loader. Every call then acts on the loader's current state: idle
     * shows a loading view and posts it to the thread service, finished refreshes the grid, and
     * error shows a retry view when the list is empty.
     */
    private synchronized void loadTab(final int loadIndex) {
        if (loaders[loadIndex] == null) {
            loaders[loadIndex] = new AsyncTaskRunnable(new AsyncTaskRunnable.AsyncTaskListener() {

                final DownloadManagerActivity activity = DownloadManagerActivity.this;
                final int index = loadIndex;
                final int tabIndex = loadIndex;

                @Override
                public final Object doInBackground() {
                    // Runs off the main thread and returns the app list used for the
                    // recommendation grid.
                    return BeanHelper.getBean(IDataService.class).getSameDeveloperApps();
                }

                @Override
                public final void onDetach() {

                }

                @Override
                public final void onMessage(Message msg) {
                    // Delivered after the background work. The tab is cleared first, so whichever
                    // view follows replaces the loading view.
                    activity.clearTab(index);
                    // State 2 with a result builds the recommendation layout, and state 2 with a
                    // null result shows a plain hint. Any other state shows the retry view and
                    // resets the loader so a later loadTab can run it again.
                    if (activity.loaders[index].getState() == 2) {
                        if (activity.loaders[index].result != null) {
                            try {
                                final View content = activity.inflater.inflate(R.layout.download_no_app_recommend, null);
                                final String tipsText = emptyHints[index];
                                if (!TextUtils.isEmpty(tipsText)) {
                                    final TextView tips = (TextView) content.findViewById(R.id.tips);
                                    tips.setText(tipsText);
                                    // Under theme style 2 the hint text is drawn in a fixed
                                    // colour; other styles keep the layout's colour.
                                    switch (Constants.themeStyle) {
                                    case 2:
                                    	tips.setTextColor(0xff5977a0);
                                        break;
                                    default:
                                        break;
                                    }
                                }
                                ItemViewUtils.setSizeTextViewStyle((TextView) content.findViewById(R.id.notice));
                                TextView refresh = (TextView) content.findViewById(R.id.refresh);
                                ((TextView) content.findViewById(R.id.tips)).getLayoutParams().height = 200;
                                // The refresh link calls recommendAdapters[0].refreshWindow
                                // through onClick.
                                refresh.setOnClickListener(activity);
                                activity.childTabViews[index] = content;
                                // The adapter is created only once per tab, so a later load keeps
                                // the first result set.
                                if (activity.recommendAdapters[index] == null) {
                                    activity.recommendAdapters[index] = new RecommendAdapter(activity, (List<BaseItemModel>) activity.loaders[index].result, activity.imageCache);
                                }
                                final GridView recommendGrid = (GridView) activity.childTabViews[index].findViewById(R.id.recommend_list_grid);
                                // Half the item count is used as the column count, which lays the
                                // grid out in two rows; for example, 8 apps give 4 columns.
                                recommendGrid.setNumColumns((activity.recommendAdapters[index].getCount()) / 2);
                                recommendGrid.setAdapter(activity.recommendAdapters[index]);
                                VLog.debug("DownloadManagerActivity", "mChildTabContentViews is null[" + (activity.tabContainers == null) + "],mFlipper is null?[" + (activity.childTabViews == null) + "]");
                                activity.tabContainers[tabIndex].addView(activity.childTabViews[index]);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // ignore ...
                            }
                        } else {
                            // A finished load without a result shows only the empty-list hint
                            // text.
                            activity.tabContainers[tabIndex].addView(activity.createHintView(emptyHints[tabIndex]));
                        }
                    } else {
                        try {
                            activity.tabContainers[tabIndex].addView(activity.createEmptyView());
                            activity.loaders[index].reset();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public final Message createMessage() {
                    return null;
                }
            });
        }

        // The loader is posted only when it is neither in state 1 nor in state 2, so a loader that
        // is already running or finished is not sent again.
        if (loaders[loadIndex].isIdle()) {
            clearTab(loadIndex);
            tabContainers[loadIndex].addView(createLoadingView(true));
            if ((loaders[loadIndex].getState() != 1) && (loaders[loadIndex].getState() != 2)) {
                BusProvider.get().post(new ThreadServiceEvent(loaders[loadIndex]));
            }
        } else if (loaders[loadIndex].isFinished()) {
            notifyGrid(loadIndex);
        } else if (loaders[loadIndex].isError()) {

            // The retry view replaces the content only when the list adapter exists and is empty.
            if (doubleAdapters[loadIndex] != null && doubleAdapters[loadIndex].getCount() <= 0) {
                clearTab(loadIndex);
                tabContainers[loadIndex].addView(createEmptyView());
            }
        }
    }

    private void notifyGrid(int index) {
        VLog.info("DownloadManagerActivity", " notifyGridAdapter");
        // Nothing happens until loadTab has built the recommendation view and its adapter.
        if (childTabViews[index] != null && recommendAdapters[index] != null) {
            // If the download list has become empty, the recommendation view is put back in the
            // tab.
            if (doubleAdapters[index] != null && doubleAdapters[index].getCount() <= 0) {
                clearTab(index);
                tabContainers[index].addView(childTabViews[index]);
            }
            // When the count differs from the configured show count, the adapter's window is
            // refreshed and the column count is recomputed with the same half-the-count rule.
            if (recommendAdapters[index].getCount() != Constants.RECOMMEND_SHOW_COUNT) {
                GridView recommendGrid = (GridView) childTabViews[index].findViewById(R.id.recommend_list_grid);
                recommendAdapters[index].refreshWindow();
                recommendGrid.setNumColumns((recommendAdapters[index].getCount()) / 2);
            } else {

                recommendAdapters[index].notifyDataSetChanged();

            }

        } else {
            VLog.info("DownloadManagerActivity", " notifyGridAdapter empty");

        }
    }

    /**
     * Returns true only for state 2, and also tells the list in the container that it is visible
     * again as a side effect.
     */
    private boolean isListShown(int index) {
        boolean listShown;
        if (tabStates[index] == 2) {
            listShown = true;
            View listView = tabContainers[index].getChildAt(0);
            if (listView instanceof AppListView) {
                AppListView appListView = (AppListView) listView;
                appListView.onVisibilityChanged(true);
            }

        } else {
            listShown = false;
        }
        return listShown;
    }

    /**
     * Four menu slots shared with onCreateDialog. onItemLongClick overwrites every slot before
     * showDialog(20), and a null slot means no row.
     */
    private final DialogItemText[] dialogItems = new DialogItemText[] {
    resumeItem, cancelItem, deleteItem, viewDetailItem
    };

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The pressed position is used directly as an index into the loaded manage list. The item
        // is kept in downloadInfo for onDialogItemClick.
        downloadInfo = (DownloadInfo) DownloadAppList.getInstance().getloadedManageList().get(position);
        if (downloadInfo == null) {
            return false;
        }
        switch (downloadInfo.getState()) {
        // -1 (downloading) and 0 (waiting) offer pause. 4 is a finished download that offers
        // install. Every other state (paused, failed) offers resume.
        case -1:
        // For example, state -1 gives pause, cancel, delete and detail; state 4 gives install,
        // remove and detail; state 3 gives resume, cancel and detail.
        case 0: {
            dialogItems[0] = pauseItem;
            dialogItems[1] = cancelItem;
            break;
        }
        case 4: {
            dialogItems[0] = installItem;
            dialogItems[1] = removeItem;
            break;
        }
        default: {
            dialogItems[0] = resumeItem;
            dialogItems[1] = cancelItem;
            break;
        }
        }

        // Items in states 3 and 4 get no delete entry, so the detail entry moves up to slot 2 and
        // slot 3 is emptied.
        if (downloadInfo.state == 4 || downloadInfo.state == 3) {
            dialogItems[2] = viewDetailItem;
            dialogItems[3] = null;
        } else {
                dialogItems[2] = deleteItem;
                dialogItems[3] = viewDetailItem;
        }

        // closeDialog removes the dialog after every use, so this call builds a new menu from the
        // slots just set.
        this.showDialog(20);
        return true;
    }

    /**
     * Menu entry: the id is matched in onDialogItemClick, and the text becomes the row label.
     */
    static class DialogItemText {

        int id;

        String text;

        DialogItemText(int id, String text) {
            this.id = id;
            this.text = text;
        }
    }

    /**
     * Holds one inflated menu row. The tag and click listener go on the name view rather than the
     * row, so onClick sees id dialog_title and getTag returns the DialogItemText.
     */
    static class ManagerDialogItem {
        ImageView dividerView;

        TextView nameView;

        View view;

        ManagerDialogItem(LayoutInflater inflater) {
            view = inflater.inflate(R.layout.more_dialog_item, null);
            nameView = (TextView) view.findViewById(R.id.dialog_title);
            ItemViewUtils.setNameTextViewStyle(nameView);

            dividerView = (ImageView) view.findViewById(R.id.title_divider);
        }

        public void setVisible(int visibility) {
            view.setVisibility(visibility);
        }

        public void setDividerVisible(int visibility) {
            dividerView.setVisibility(visibility);
        }

        /**
         * Empty text is ignored, so the row keeps the label from its layout.
         */
        public void setText(String text) {
            if (!TextUtils.isEmpty(text)) {
                nameView.setText(text);
            }
        }

        public void setTag(Object tag) {
            nameView.setTag(tag);
        }

        public void setOnClickListener(android.view.View.OnClickListener listener) {
            nameView.setOnClickListener(listener);
        }
    }
}
