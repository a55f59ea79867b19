/*
 * Builds a three-tab management screen: an update list with a summary header, an installed-apps
 * list, and a panel of shortcut rows, each held in a SubTabView. setupTab drives each tab from the
 * per-sub-screen codes in tabStates and from UpdateAppList's status, and falls back to
 * loadTabData. loadTabData lazily creates one AsyncTaskRunnable per slot and fills that slot with
 * a recommendation grid, a title or a retry view. Data-changed events 206, 201 and 205 and retry
 * clicks re-enter the same path. A long press on an update row stores the item in downloadInfo,
 * picks two action labels by its download state and shows dialog 20, whose rows dispatch through
 * onClick to onDialogItemClick. initViews must run before setupTab, because it fills subTabViews
 * and tabNames, and onDestroy nulls the arrays.
 */
package com.mellario.appstore.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TabHost;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.adapter.AbsAppListAdapter;
import com.mellario.appstore.adapter.InstallAppListAdapter;
import com.mellario.appstore.adapter.RecommendAdapter;
import com.mellario.appstore.adapter.ResourceAdapter;
import com.mellario.appstore.adapter.UpdateAppListAdapter;
import com.mellario.appstore.common.AsyncTaskRunnable;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.Install;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.common.LocalResManager;
import com.mellario.appstore.common.NewbieGuide;
import com.mellario.appstore.common.Sharedp;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.PixValue;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.entity.TabTree;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DataChangedEvent;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.widgets.AppListView;
import com.mellario.appstore.widgets.NotifyDialog;
import com.mellario.appstore.widgets.OptionMenuItem;
import com.mellario.appstore.widgets.Screen;
import com.mellario.appstore.widgets.StorageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.content.Context;
import android.widget.RelativeLayout;
import com.mellario.appstore.widgets.MenuBar;
import com.mellario.appstore.widgets.Screen.OnScreenChangedListener;
import java.util.Iterator;

/**
 * Takes three listener roles: onClick handles retry, recommendation refresh and dialog rows by
 * view id; onItemLongClick opens the action dialog; onTabChanged updates the statistics path.
 */
public class ManagerActivity extends AnimTabActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, TabHost.OnTabChangeListener
{
    /** 推荐栏对应标题 */
    public static final String recommendTitles[] = {
            StoreInfo.getContext().getString(R.string.recommendItem00),
            StoreInfo.getContext().getString(R.string.recommendItem01),
            StoreInfo.getContext().getString(R.string.recommendItem02),
            StoreInfo.getContext().getString(R.string.recommendItem03), };

    /** tab条对应名称 */
    public static String tabNames[];

    /** tab条对应图片 */
    public static final int tabIconIds[][] = {
            { R.drawable.tab_update_night, R.drawable.tab_update_day, R.drawable.comment_night, R.drawable.comment_day },
            { R.drawable.game_night, R.drawable.game_day, R.drawable.ring_night, R.drawable.ring_day },
            { R.drawable.nav_manage_night, R.drawable.nav_manage_day, R.drawable.local_night, R.drawable.local_day }, };

    /**
     * Set in initViews; the activity's own inflation (more rows, recommendation views, retry
     * views, dialog rows) goes through it, so it must be set before any of those views is built.
     */
    LayoutInflater inflater;
    /** 更多界面详情项目数据 */
    private Map<Integer, MoreItemInfo> moreItemInfos = null;

    /** 推荐管理数据 */
    RecommendAdapter recommendAdapters[] = null;

    /** 推荐界面 */
    final View recommendViews[] = new View[4];

    /**
     * Static, so it is shared by all instances; refreshHandler reloads it when a message with what
     * 100 arrives.
     */
    static ResourceAdapter resourceAdapter = null;

    /**
     * Dialog row constants with ids 0 to 10; their labels are read from StoreInfo's context in
     * static initializers, so that context must exist before this class is first loaded.
     */
    private static final DialogItemText downloadItem = new DialogItemText(0,
            StoreInfo.getContext().getString(R.string.dialog_download));
    private static final DialogItemText cancelItem = new DialogItemText(1,
            StoreInfo.getContext().getString(R.string.dialog_cancel));
    private static final DialogItemText retryItem = new DialogItemText(2,
            StoreInfo.getContext().getString(R.string.dialog_retry));
    private static final DialogItemText resumeItem = new DialogItemText(3,
            StoreInfo.getContext().getString(R.string.dialog_resume));
    private static final DialogItemText pauseItem = new DialogItemText(4,
            StoreInfo.getContext().getString(R.string.dialog_pause));
    private static final DialogItemText moveItem = new DialogItemText(5,
            StoreInfo.getContext().getString(R.string.dialog_move));
    private static final DialogItemText installItem = new DialogItemText(6,
            StoreInfo.getContext().getString(R.string.dialog_install));
    private static final DialogItemText deleteItem = new DialogItemText(7,
            StoreInfo.getContext().getString(R.string.dialog_delete));
    private static final DialogItemText clearDataItem = new DialogItemText(8,
            StoreInfo.getContext().getString(R.string.dialog_cleardata));

    private static final DialogItemText shareItem = new DialogItemText(9,
            StoreInfo.getContext().getString(R.string.dialog_share));
    private static final DialogItemText detailItem = new DialogItemText(10,
            StoreInfo.getContext().getString(R.string.dialog_detail));

    /**
     * Four dialog rows. setManagerItemLabels rewrites slots 0 and 1 before dialog 20 is shown,
     * while slots 2 and 3 keep delete and clear data.
     */
    private final DialogItemText[] dialogItems = new DialogItemText[] { downloadItem, cancelItem, deleteItem,
            clearDataItem };

    /** 刷新Handler */
    private static final Handler refreshHandler = new Handler()
    {
        // The Handler is created in a static initializer with no looper argument, so it binds to
        // the looper of the thread that initializes the class.
        @Override
        public final void handleMessage(final Message msg)
        {
            // Only message 100 is acted on; any other what value is ignored.
            if (100 == msg.what)
            {
                resourceAdapter.reload();
            }
        }
    };

    // ======================= Tab选项处理 Start
    private final int tabStates[][] = new int[3][2];
    /**
     * One loader per recommendation slot, indexed tabIndex * LOADINDEX_STEP + subTabIndex;
     * loadTabData creates each on first use and onDestroy detaches them.
     */
    AsyncTaskRunnable tabLoaders[] = null;
    /**
     * Two sub-screens per main tab, so slot = tab * 2 + sub, e.g. tab 1, sub 0 gives slot 2.
     */
    private static final int LOADINDEX_STEP = 2;
    /**
     * initViews fills slots 0 and 1 with screen-backed views and slot 2 with the wrapped shortcut
     * panel, which has no Screen.
     */
    SubTabView subTabViews[] = null;
    /**
     * List adapters per [tab][sub]; only [0][0] (update list) and [1][0] (installed list) are
     * assigned, each created once and reused whenever its list view is rebuilt.
     */
    private AbsAppListAdapter listAdapters[][] = null;
    /**
     * Set in initViews when getNewestNet() reports disabled; the next onResume consumes it and, if
     * no sub-screen index was passed, opens tab 1.
     */
    private boolean needsInitialTab = false;

    // ======================= Tab选项处理 End

    @Override
    protected final void initData()
    {
        // Allocates the containers that initViews fills; subTabViews has five slots, of which
        // initViews assigns 0 to 2.
        moreItemInfos = new HashMap<Integer, MoreItemInfo>();
        recommendAdapters = new RecommendAdapter[4];
        subTabViews = new SubTabView[5];
        listAdapters = new AbsAppListAdapter[3][2];
    }

    /**
     * 处理主Tab切换时的一些事件
     * 
     * @param originalState
     * @param resultState
     */
    @Override
    public final void onScreenChanged(final int originalState, final int resultState)
    {
        // Re-selecting the same tab does nothing, so setupTab and the visibility callbacks run
        // only on a real switch.
        if (originalState != resultState)
        {
            // Tab 2 has no Screen, so its children are not notified here; its storage view is
            // handled on its own below and in onPause.
            if (originalState != 2)
            {
                // Any exception while notifying is swallowed, so a failure here never blocks the
                // tab switch.
                try
                {
                    // Both sub-screens of the tab being left are told they are hidden, whichever
                    // of them was current.
                    View tempView00 = subTabViews[originalState].getChildView(0);
                    View tempView01 = subTabViews[originalState].getChildView(1);
                    if (tempView00 != null && tempView00 instanceof Screen.OnVisibilityChangeListener)
                    {
                        ((Screen.OnVisibilityChangeListener) tempView00).onVisibilityChanged(false);
                    }
                    if (tempView01 != null && tempView01 instanceof Screen.OnVisibilityChangeListener)
                    {
                        ((Screen.OnVisibilityChangeListener) tempView01).onVisibilityChanged(false);
                    }
                }
                catch (Exception exception)
                {
                }
            }

            // The new tab always opens at sub-screen 0; setupTab skips its switch when that slot
            // is in state 1.
            setupTab(resultState, 0);

            if (2 == resultState)
            {
                SubTabView subTabView = subTabViews[2];
                // The storage view is told it is visible, mirroring onPause, which tells it it is
                // hidden.
                StorageView storageView = (StorageView) subTabView.getView().findViewById(R.id.storage_view);
                storageView.onVisibilityChanged(true);
            }
            // The base class is notified last, after this tab's content has been set up.
            super.onScreenChanged(originalState, resultState);
        }
    }

    /**
     * 取得默认选中的tab
     * 
     * @return
     */
    private int getDefaultItem()
    {
        // Returns 0 only when the update list has status 2 and at least one item; e.g. status 2
        // with 3 items gives 0, while status 2 with none, or status 3, gives 1.
        final int defaultIndex = 0;
        final int otherIndex = 1;

        // 有升级数据时默认选中第一个tab
        if (UpdateAppList.getInstance().getStatus() == 2
                && UpdateAppList.getInstance().size() > 0)
        {
            return defaultIndex;
        }
        return otherIndex;

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        resumeTabState();

        Intent intent = getIntent();
        SharedPreferences preferences = Sharedp.getDefaultPreferences(this);
        int idx, isSelfEnter;
        // Source path for logging; the value saved in preferences may replace it below.
        String fromPath = intent.getStringExtra("ns");

        // -1 means the intent carried no sub-screen index.
        idx = intent.getByteExtra("idx", (byte) -1);
        isSelfEnter = preferences.getInt("isSelfEnter", -1);
        // StoreInfo.flag 1 forces index 0 and the saved source path, then clears the flag and both
        // saved preferences so this happens once.
        if (StoreInfo.flag == 1)
        {
            idx = 0;
            fromPath = preferences.getString("ns", null);
            StoreInfo.flag = 0;
            SharedPreferences.Editor editor = Sharedp.getDefaultPreferences(this).edit();
            editor.putInt("isSelfEnter", -1);
            editor.putString("ns", null);
            editor.commit();
        }
        else if (isSelfEnter != -1 && idx == -1)
        {
            // The saved isSelfEnter index is used only when the intent carried none; both saved
            // values are then cleared so later resumes ignore them.
            idx = isSelfEnter;
            fromPath = preferences.getString("ns", null);
            SharedPreferences.Editor editor = Sharedp.getDefaultPreferences(this).edit();
            editor.putInt("isSelfEnter", -1);
            editor.putString("ns", null);
            editor.commit();
        }
        VLog.debugFormat("ManagerActivity", "idx[%s],src[%s]", idx, fromPath);

        if (idx != -1)
        {
            if (needsInitialTab)
            {
                needsInitialTab = false;
            }
            // Clearing the extras makes the next resume with this same intent take the else branch
            // instead of jumping again.
            intent.replaceExtras((Bundle) null);
            // The main tab comes from getDefaultItem, not from idx; idx only chooses which
            // SubTabView is reset to its first sub-screen.
            setCurrentTab(getDefaultItem());
            subTabViews[idx].setCurrentIndex(0);
        }
        else
        {
            int currentTab = 0;
            if (needsInitialTab)
            {
                needsInitialTab = false;
                // With the network flagged off in initViews, the first resume without an index
                // opens tab 1 instead of refreshing the current tab.
                currentTab = 1;
                setCurrentTab(currentTab);
            }
            else
            {
                currentTab = getCurrentTab();
                // Otherwise setupTab re-runs for the current tab and sub-screen, which does
                // nothing if that slot is in state 1.
                setupTab(currentTab, subTabViews[currentTab].getCurrentIndex());
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Mirrors onScreenChanged: on tab 2 the storage view, and on tabs 0 and 1 both sub-screen
        // children, are told they are hidden.
        int currentTab = getCurrentTab();
        if (currentTab == 2)
        {
            SubTabView subTabView = subTabViews[2];
            StorageView storageView = (StorageView) subTabView.getView().findViewById(R.id.storage_view);
            storageView.onVisibilityChanged(false);
        }
        else
        {
            // Errors are swallowed so pausing always completes.
            try
            {
                View tempView00 = subTabViews[currentTab].getChildView(0);
                View tempView01 = subTabViews[currentTab].getChildView(1);
                if (tempView00 != null && tempView00 instanceof Screen.OnVisibilityChangeListener)
                {
                    ((Screen.OnVisibilityChangeListener) tempView00).onVisibilityChanged(false);
                }
                if (tempView01 != null && tempView01 instanceof Screen.OnVisibilityChangeListener)
                {
                    ((Screen.OnVisibilityChangeListener) tempView01).onVisibilityChanged(false);
                }
            }
            catch (Exception exception)
            {

            }
        }
    }

    /** 本页的tab在initViews中建立 */
    @Override
    protected final void initTabs()
    {
    }

    /** 清除数据: 打开系统中该应用的详情页, 数据在那里清除 */
    private void clearAppData(String appName)
    {
        // Matches by visible label, not by package: the first installed application whose label
        // equals appName gets its system details page opened; with no match nothing happens, and
        // apps sharing a label resolve to whichever the package manager lists first.
        PackageManager pm = getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0))
        {
            if (appName.equals(info.loadLabel(pm).toString()))
            {
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", info.packageName, null)));
                return;
            }
        }
    }

    @Override
    protected final void initViews()
    {
        super.initViews();
        // 设置多线程加载数组
        this.tabLoaders = new AsyncTaskRunnable[4];
        // The intent's "index" extra, default 0, is written to the shared static
        // MainTabActivity.currentTab.
        MainTabActivity.currentTab = getIntent().getIntExtra("index", 0);
        inflater = LayoutInflater.from(this);

        // 设置listener
        SubTabChangeListener subTabChangeListener = new SubTabChangeListener(this);

        // Tab 0 gets the header variant (update summary, and tapping the title starts download
        // tasks); tab 1 gets none. Both send sub-screen changes to the same SubTabChangeListener.
        subTabViews[0] = new SubTabView(this, true);
        subTabViews[0].setOnScreenChangeListener(subTabChangeListener);

        subTabViews[1] = new SubTabView(this, false);
        subTabViews[1].setOnScreenChangeListener(subTabChangeListener);

        // 本地tab
        {
            // tabNames must be set before the setupTab calls below, because setupTab calls
            // getCurrentPath, which indexes tabNames.
            tabNames = new String[] {
                    StoreInfo.getContext().getString(R.string.localTabNameApp),
                    StoreInfo.getContext().getString(R.string.localTabNameGame),
                    StoreInfo.getContext().getString(R.string.localTabNameOther), };
            this.getTabSpec().addTabViews(AppUtil.createMenuViews(this, tabNames));
            // 设置布局
            SubTabView tabsContainerLayout = subTabViews[2];

            // When this guide flag is true, rows 0, 1, 5 and 7 make their new-badge visible; the
            // other rows leave the badge as the layout sets it.
            boolean ifHideNew = NewbieGuide.getManagerNew01();

            View moreView = inflater.inflate(R.layout.manager_more_main, null);
            LinearLayout detailContainer = (LinearLayout) moreView.findViewById(R.id.details_container);
            ItemViewUtils.setbackground(detailContainer);

            detailContainer.setFadingEdgeLength(0);// 去除上下页滑动阴影边际效果

            // 监听
            MoreItemViewListener l = new MoreItemViewListener(this);

            // 更多里面的详情项目
            MoreItemInfo moreItemInfo = null;

            // 1.本地应用
            moreItemInfo = new MoreItemInfo();
            // Each row follows the same steps: fill a MoreItemInfo, register it in moreItemInfos
            // by itemId, inflate it with createMoreItemView and attach the shared listener, which
            // dispatches on itemId.
            moreItemInfo.title = StoreInfo.getContext().getString(R.string.moreLocalApp);
            moreItemInfo.subtitle = StoreInfo.getContext().getString(R.string.moreLocalAppDesc);
            moreItemInfo.iconRes = R.drawable.manager_applocal;
            moreItemInfo.itemId = 0;
            moreItemInfos.put(moreItemInfo.itemId, moreItemInfo);
            // The first row uses the bg_more_fi background and the about row (itemId 6) uses
            // manager_more_item_m; every other row uses manager_more_item_s.
            View itemView = createMoreItemView(moreItemInfo, ifHideNew, R.drawable.bg_more_fi);
            itemView.setOnClickListener(l);
            detailContainer.addView(itemView);

            // 2. 数据迁移
            moreItemInfo = new MoreItemInfo();
            moreItemInfo.title = StoreInfo.getContext().getString(R.string.moreMvApp);
            moreItemInfo.subtitle = StoreInfo.getContext().getString(R.string.moreMvAppDesc);
            moreItemInfo.iconRes = R.drawable.manager_mv_data;
            moreItemInfo.itemId = 1;
            moreItemInfos.put(moreItemInfo.itemId, moreItemInfo);
            itemView = createMoreItemView(moreItemInfo, ifHideNew, R.drawable.manager_more_item_s);
            itemView.setOnClickListener(l);
            detailContainer.addView(itemView);

            /* 本地壁纸及本地铃声列表 */
            if (TabTree.getInstance().hasMediaTab(1))
            {
                // Wallpaper and ring rows appear only when TabTree reports the matching media tab,
                // so itemIds 2 and 3 may be missing from both the map and the panel.
                moreItemInfo = new MoreItemInfo();
                moreItemInfo.title = StoreInfo.getContext().getString(R.string.moreLocalWallpaper);
                moreItemInfo.subtitle = StoreInfo.getContext().getString(R.string.moreLocalWallpaperDesc);
                moreItemInfo.iconRes = R.drawable.ic_more_localwallpaper;
                moreItemInfo.itemId = 2;
                moreItemInfos.put(moreItemInfo.itemId, moreItemInfo);
                itemView = createMoreItemView(moreItemInfo, false, R.drawable.manager_more_item_s);
                itemView.setOnClickListener(l);
                detailContainer.addView(itemView);
            }

            if (TabTree.getInstance().hasMediaTab(2))
            {
                moreItemInfo = new MoreItemInfo();
                moreItemInfo.title = StoreInfo.getContext().getString(R.string.moreLocalRing);
                moreItemInfo.subtitle = StoreInfo.getContext().getString(R.string.moreLocalRingDesc);
                moreItemInfo.iconRes = R.drawable.ic_more_localring;
                moreItemInfo.itemId = 3;
                moreItemInfos.put(moreItemInfo.itemId, moreItemInfo);
                itemView = createMoreItemView(moreItemInfo, false, R.drawable.manager_more_item_s);
                itemView.setOnClickListener(l);
                detailContainer.addView(itemView);
            }

            // 3.检查更新
            moreItemInfo = new MoreItemInfo();
            moreItemInfo.title = StoreInfo.getContext().getString(R.string.moreCheckUpdate);
            moreItemInfo.subtitle = StoreInfo.getContext().getString(R.string.moreCheckUpdateDesc);
            moreItemInfo.iconRes = R.drawable.comment_more_update;
            moreItemInfo.itemId = 4;
            moreItemInfos.put(moreItemInfo.itemId, moreItemInfo);
            itemView = createMoreItemView(moreItemInfo, false, R.drawable.manager_more_item_s);
            itemView.setOnClickListener(l);
            detailContainer.addView(itemView);

            // 4. 帮助
            moreItemInfo = new MoreItemInfo();
            moreItemInfo.title = StoreInfo.getContext().getString(R.string.moreHelp);
            moreItemInfo.subtitle = StoreInfo.getContext().getString(R.string.moreHelpDesc);
            moreItemInfo.iconRes = R.drawable.ic_more_help;
            moreItemInfo.itemId = 5;
            moreItemInfos.put(moreItemInfo.itemId, moreItemInfo);
            itemView = createMoreItemView(moreItemInfo, ifHideNew, R.drawable.manager_more_item_s);
            itemView.setOnClickListener(l);
            detailContainer.addView(itemView);

            // 5.意见反馈
            moreItemInfo = new MoreItemInfo();
            moreItemInfo.title = StoreInfo.getContext().getString(R.string.moreFeedBack);
            moreItemInfo.subtitle = StoreInfo.getContext().getString(R.string.moreFeedbackDesc);
            moreItemInfo.iconRes = R.drawable.ic_more_feed;
            // ItemId 7 is added before itemId 6, so feedback sits above about; the on-screen order
            // follows insertion, not id.
            moreItemInfo.itemId = 7;
            moreItemInfos.put(moreItemInfo.itemId, moreItemInfo);
            itemView = createMoreItemView(moreItemInfo, ifHideNew, R.drawable.manager_more_item_s);
            itemView.setOnClickListener(l);
            detailContainer.addView(itemView);

            // 6. 关于商店
            moreItemInfo = new MoreItemInfo();
            moreItemInfo.title = StoreInfo.getContext().getString(R.string.moreAbout);
            moreItemInfo.subtitle = StoreInfo.getContext().getString(R.string.moreAboutDesc);
            moreItemInfo.iconRes = R.drawable.ic_more_copy;
            moreItemInfo.itemId = 6;
            moreItemInfos.put(moreItemInfo.itemId, moreItemInfo);
            itemView = createMoreItemView(moreItemInfo, false, R.drawable.manager_more_item_m);
            itemView.setOnClickListener(l);
            detailContainer.addView(itemView);

            // 7.分隔栏
            moreItemInfo = new MoreItemInfo();
            // ItemId 8 is only stored in moreItemInfos; no view is built for it, so it does not
            // appear in the panel.
            moreItemInfo.title = StoreInfo.getContext().getString(R.string.moreRankTitle);
            moreItemInfo.itemId = 8;
            moreItemInfos.put(moreItemInfo.itemId, moreItemInfo);

            // 添加子tab
            tabsContainerLayout = new SubTabView(moreView);
            // Slot 2 wraps the panel through the view-only constructor, so it has no Screen and
            // its sub-screen accessors return defaults.
            subTabViews[2] = tabsContainerLayout;
        }

        // 添加tab列表
        this.getTabSpec().addContentViews(subTabViews[0].getView(), subTabViews[1].getView(), subTabViews[2].getView());

        // 初如化默认状态值
        this.setupTab(0, 0);
        // The (0, 1) call still reads tabStates[0][1], which tab 0's branches never write, so it
        // re-runs the status checks; with update status 3 it starts the loader for slot 1.
        this.setupTab(0, 1);

        if (!getNewestNet().isEnabled)
        {
            // Consumed by the next onResume.
            needsInitialTab = true;
        }
    }

    /**
     * 创建更多界面中的一项
     * 
     * @param moreItemInfo
     * @param ifHideNew
     * @param bgResId
     * @return
     */
    private View createMoreItemView(MoreItemInfo moreItemInfo, boolean ifHideNew, int bgResId)
    {
        // Inflates one row, pads it 6dp top and bottom, and tags it with moreItemInfo so
        // MoreItemViewListener can read itemId back on click.
        View view = inflater.inflate(R.layout.manager_more_item, null);
        view.setBackgroundResource(bgResId);
        int padding = PixValue.dip.toPixels(6.0F);
        view.setPadding(0, padding, 0, padding);
        ImageView iconView = (ImageView) view.findViewById(R.id.item_iocn_view);
        TextView mainTextView = (TextView) view.findViewById(R.id.item_desc_view);
        TextView descTextView = (TextView) view.findViewById(R.id.item_desc_child);
        /* 添加引导 */
        if (ifHideNew)
        {
            ImageView newView = (ImageView) view.findViewById(R.id.more_new_view);
            // Only ever made visible here; rows built with ifHideNew false do not touch the badge.
            newView.setVisibility(View.VISIBLE);
        }
        // 显示图标
        iconView.setBackgroundResource(moreItemInfo.iconRes);

        // 样式调整
        ItemViewUtils.setNameTextViewStyle(mainTextView);
        ItemViewUtils.setNameTextViewStyle(descTextView);
        mainTextView.setText(moreItemInfo.title);
        descTextView.setText(moreItemInfo.subtitle);
        view.setTag(moreItemInfo);

        return view;
    }

    @Override
    public final void onScrollToEnd()
    {
        super.onScrollToEnd();
        int currentIndex = getCurrentTab();
        /* 只有可以显示listview下才刷新 */
        {
            // Only tab 0 pages further, and only when its current child is an AppListView;
            // recommendation, title or retry views are left alone.
            if (0 == currentIndex)
            {
                View lView = subTabViews[currentIndex].getCurrentView();
                if (lView instanceof AppListView)
                {
                    AppListView mAppListView = (AppListView) lView;
                    mAppListView.refresh();
                }
            }
        }
    }

    /**
     * 刷新tab块
     * @param tabIndex
     * @param subTabIndex
     */
    final synchronized void setupTab(int tabIndex, int subTabIndex)
    {

        // 数据统计
        currentPath = getCurrentPath(tabIndex);

        // Rejects tabIndex outside 0..2.
        if (tabIndex < 0 || tabIndex >= 3)
        {
            return;
        }

        // tabStates codes as used here: 1 loading view shown, 2 list shown, 3 retry shown after
        // event 205, 4 recommendation load requested; the whole switch is skipped only while the
        // slot is 1.
        if (tabStates[tabIndex][subTabIndex] != 1)
        {
            switch (tabIndex)
            {
            case 0:
                // Update status 2 with items: reuse the list if this slot is already in state 2,
                // else build it; in both cases the header with the remaining download size is
                // shown.
                if (UpdateAppList.getInstance().getStatus() == 2)
                {
                    if (UpdateAppList.getInstance().size() > 0)
                    {
                        // 有升级数据
                        boolean ifExistedShow = showExistingList(tabIndex, subTabIndex);
                        if (!ifExistedShow)
                        {
                            // 不存在
                            AppListView appListView = createUpdateListView();
                            // Marks the update list as shown, so the next call only re-shows it
                            // through showExistingList.
                            tabStates[tabIndex][0] = 2;
                            // 更新列表
                            subTabViews[tabIndex].addViews(appListView);
                        }

                        // 头部显示
                        subTabViews[tabIndex].showHeader();
                        return;
                    }

                    // 列表无升级数据，直接设置列表详情加载状态
                    subTabViews[tabIndex].hideHeader();
                    // Status 2 with an empty list: no header, request recommendations for slot 0
                    // whatever subTabIndex is, and mark the tab as 4.
                    loadTabData(tabIndex, 0);
                    tabStates[tabIndex][0] = 4;
                    return;
                }

                // Status 3 is handled like the empty case, except that it loads the slot of the
                // requested sub-screen.
                if (UpdateAppList.getInstance().getStatus() == 3)
                {
                    subTabViews[tabIndex].hideHeader();
                    loadTabData(tabIndex, subTabIndex);

                    tabStates[tabIndex][0] = 4;
                    return;
                }

                // Status 0 shows a loading view and requests the update list on the thread pool
                // (the network layer runs on its threads). tabStates is left unchanged, so a later
                // call runs this branch again.
                if (UpdateAppList.getInstance().getStatus() == 0)
                {
                    subTabViews[tabIndex].hideHeader();
                    subTabViews[tabIndex].addViews(createLoadingView(true));
                    BusProvider.get().post(new ThreadServiceEvent(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            BeanHelper.getBean(IDataService.class).getUpdatedListUriProcessor();
                        }
                    }));
                    return;
                }

                // Any other status shows a loading view once and marks 1, which makes setupTab
                // skip sub-screen 0 of tab 0 until an event rewrites tabStates[0][0].
                if (tabStates[tabIndex][0] != 1)
                {
                    subTabViews[tabIndex].hideHeader();
                    subTabViews[tabIndex].addViews(createLoadingView(true));
                    tabStates[tabIndex][0] = 1;
                }
                return;
                /* 已安装 */
            case 1:
                // Installed tab: built only when not already shown; an empty installed list gets
                // the recommendTitles[1] title view instead of a list.
                if (!showExistingList(tabIndex, subTabIndex))
                {
                    int count = InstalledAppList.getInstance().size();
                    if (count > 0)
                    {
                        subTabViews[tabIndex].addViews(createInstallListView());
                    }
                    else
                    {
                        subTabViews[tabIndex].addViews(createTitleView(recommendTitles[1]));
                    }
                    tabStates[tabIndex][0] = 2;
                }
            // Case 1 falls through into the default, so after any call both states of tabs 1 and 2
            // are 2; later calls then find state 2 in case 1 and only re-show the existing list.
            case 2:
            default:
                tabStates[tabIndex][0] = 2;
                tabStates[tabIndex][1] = 2;
            }
        }
    }

    /**
     * 显示当前数据并且选择
     * 
     * @param tabIndex
     * @param subTabIndex
     * @return
     */
    private boolean showExistingList(final int tabIndex, final int subTabIndex)
    {
        boolean result = false;
        // Returns true only when the slot is in state 2; then the current child, if it is an
        // AppListView, is told it is visible again instead of being rebuilt.
        if (tabStates[tabIndex][subTabIndex] == 2)
        {
            // 显示当前或者更新数据
            View lView = subTabViews[tabIndex].getCurrentView();
            if (lView instanceof AppListView)
            {
                AppListView mAppListView = (AppListView) lView;
                mAppListView.onVisibilityChanged(true);
            }
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(final View view)
    {
        final int id = view.getId();
        switch (id)
        {
        // 重试
        case 3:
            // Id 3 is set on retry views by createRetryView; a retry re-runs setupTab for the
            // current tab and sub-screen.
            int currentIndex = getCurrentTab();
            SubTabView subTabView = subTabViews[currentIndex];
            int subCurrentIndex = subTabView.getCurrentIndex();
            setupTab(currentIndex, subCurrentIndex);
            break;
        // 刷新
        case R.id.btnChange:
            currentIndex = getCurrentTab();
            subTabView = subTabViews[currentIndex];
            subCurrentIndex = subTabView.getCurrentIndex();
            // The change button rotates that slot's recommendation adapter; e.g. tab 0, sub 1
            // refreshes recommendAdapters[1].
            recommendAdapters[currentIndex * LOADINDEX_STEP + subCurrentIndex].refreshWindow();
            break;
        // dailog弹出
        case R.id.dialog_item:
            // The dialog is closed and removed before acting, so the next long press rebuilds it
            // with fresh labels; the row's DialogItemText tag selects the action.
            dismissItemDialog();
            onDialogItemClick(view);
            break;
        default:
            break;
        }
    }

    /**
     * 关闭Dialog
     * 
     */
    final void dismissItemDialog()
    {
        try
        {
            // removeDialog drops the cached instance, so the next showDialog(20) runs
            // onCreateDialog again with the current dialogItems; errors, such as the dialog never
            // having been shown, are swallowed.
            dismissDialog(20);
            removeDialog(20);
        }
        catch (Exception e)
        {
        }

    }

    @Override
    public final void onOptionMenuClick(int menuId)
    {

        // Dialog 3 is not built in this class; onCreateDialog hands unknown ids to the superclass.
        if (menuId == R.id.menu_install_all)
        {
            // 全部安裝
            showDialog(3);
        }
        else if (menuId == R.id.menu_restart_all_download)
        {
            // 重新全部下載

            if (AppUtil.isDownloadAllowed())
            {
                // Restarting all downloads is skipped without notice when
                // AppUtil.isDownloadAllowed() returns false.
                startService(DownloadHelper.createStartAllIntent());
            }
        }
        else if (menuId == R.id.menu_clear_all_download)
        {
            // 清除全部下載
            startService(DownloadHelper.createClearAllIntent());
        }
        else if (menuId == R.id.menu_all_manage_download)
        {
            AppUtil.startDownloadTasks();
        }

        // The superclass sees every menu id, including those handled above.
        super.onOptionMenuClick(menuId);

    }

    @Override
    protected final void onRefreshTabs()
    {
        super.onRefreshTabs();
        // Tabs 0 and 1 refresh the recommendation grid of their current sub-screen; tab 2
        // reapplies the background to its storage view and redraws it.
        int currentIndex = getCurrentTab();
        switch (currentIndex)
        {
        case 0:
        case 1:
            refreshTabGrid(currentIndex, subTabViews[currentIndex].getCurrentIndex());
            break;
        case 2:
            SubTabView subTabView = subTabViews[2];
            StorageView storageView = (StorageView) subTabView.getView().findViewById(R.id.storage_view);
            ItemViewUtils.setbackground(storageView);
            storageView.invalidate();
            break;
        }
    }

    /**
     * 加载tab多线程内容
     * @param tabIndex
     * @param subTabIndex
     */
    private synchronized void loadTabData(final int tabIndex, final int subTabIndex)
    {

        // E.g. tab 0, sub 1 gives slot 1; tab 1, sub 0 gives slot 2.
        final int loadIndex = tabIndex * LOADINDEX_STEP + // 加载顺序
                subTabIndex;

        if (tabLoaders[loadIndex] == null)
        {
            // One loader per slot, created on first use and kept until onDestroy; the listener
            // keeps its slot in index.
            tabLoaders[loadIndex] = new AsyncTaskRunnable(new AsyncTaskRunnable.AsyncTaskListener()
            {
                private final int index = loadIndex;

                @Override
                public final Object doInBackground()
                {
                    // The background step returns IDataService's getSameDeveloperApps result,
                    // which onMessage casts to List<BaseItemModel>.
                    return BeanHelper.getBean(IDataService.class).getSameDeveloperApps();
                }

                @Override
                public final Message createMessage()
                {
                    // No message is built; onMessage reads the loader's state and result directly
                    // instead.
                    return null;
                }

                @Override
                public final void onMessage(final Message msg)
                {
                    // State 2 with a result builds a recommendation view; state 2 with a null
                    // result shows the slot's title; any other state shows a retry view and resets
                    // the loader so the next loadTabData posts it again.
                    if (tabLoaders[index].getState() == 2)
                    {
                        if (tabLoaders[index].result != null)
                        {
                            View recommendView = inflater.inflate(R.layout.manager_custom_top_view, null);

                            final String title = recommendTitles[index];

                            if (!TextUtils.isEmpty(title))
                            {
                                TextView mTxt = (TextView) recommendView.findViewById(R.id.txtTitle);
                                mTxt.setText(title);

                                // Theme style 2 overrides the title colour.
                                if (2 == Constants.themeStyle)
                                {
                                    mTxt.setTextColor(0xFF5977A0);
                                }
                            }

                            TextView previewTextView = (TextView) recommendView.findViewById(R.id.txts);
                            ItemViewUtils.setSizeTextViewStyle(previewTextView);
                            TextView changeTextView = (TextView) recommendView.findViewById(R.id.btnChange);
                            // The change button routes to onClick's R.id.btnChange case.
                            changeTextView.setOnClickListener(ManagerActivity.this);

                            recommendViews[index] = recommendView;

                            // The adapter is created only on the slot's first success and reused
                            // after that.
                            if (recommendAdapters[index] == null)
                            {
                                recommendAdapters[index] = new RecommendAdapter(ManagerActivity.this,
                                        (List<BaseItemModel>) tabLoaders[index].result, imageCache);
                            }

                            GridView appGridView = (GridView) recommendViews[index]
                                    .findViewById(R.id.recommend_gridview);
                            // Columns are half the item count so the items fill two rows, e.g. 8
                            // items give 4 columns.
                            appGridView.setNumColumns(recommendAdapters[index].getCount() / 2);
                            appGridView.setAdapter(recommendAdapters[index]);
                            // Replaces whatever holds this sub-screen position, such as the
                            // loading view set below.
                            subTabViews[tabIndex].setViewAt(recommendViews[index], subTabIndex);
                        }
                        else
                        {
                            subTabViews[tabIndex].setViewAt(createTitleView(recommendTitles[tabIndex * LOADINDEX_STEP
                                    + subTabIndex]), subTabIndex);
                        }
                    }
                    else
                    {
                        subTabViews[tabIndex].setViewAt(createRetryView(), subTabIndex);
                        tabLoaders[index].reset();
                    }
                }

                @Override
                public final void onDetach()
                {
                }
            });
        }

        // Idle: show a loading view, then post the loader to the thread service unless its state
        // is already 1 or 2.
        if (tabLoaders[loadIndex].isIdle())
        {
            subTabViews[tabIndex].setViewAt(createLoadingView(true), subTabIndex);
            if (tabLoaders[loadIndex].getState() != 1
                    && tabLoaders[loadIndex].getState() != 2)
            {
                BusProvider.get().post(new ThreadServiceEvent(tabLoaders[loadIndex]));
            }
        }
        else if (tabLoaders[loadIndex].isFinished())
        {
            // Finished: reuse the built view through refreshTabGrid instead of loading again.
            refreshTabGrid(tabIndex, subTabIndex);
        }
        else if (tabLoaders[loadIndex].isError())
        {
            // On error the retry view replaces the slot only if a list adapter exists for that
            // position and is empty; without an adapter, e.g. position [0][1], nothing changes.
            if (listAdapters[tabIndex][subTabIndex] != null && listAdapters[tabIndex][subTabIndex].getCount() <= 0)
            {
                subTabViews[tabIndex].setViewAt(createRetryView(), subTabIndex);
            }
        }
    }

    private void refreshTabGrid(int tabIndex, int subTabIndex)
    {
        final int loadIndex = tabIndex * LOADINDEX_STEP + subTabIndex;
        // Does nothing until onMessage has built both the view and the adapter for this slot.
        if (recommendViews[loadIndex] != null && recommendAdapters[loadIndex] != null)
        {
            // The recommendation view takes the position only when the list adapter for it exists
            // and is empty.
            if (listAdapters[tabIndex][subTabIndex] != null && listAdapters[tabIndex][subTabIndex].getCount() <= 0)
            {
                subTabViews[tabIndex].setViewAt(recommendViews[loadIndex], subTabIndex);
            }

            // A full window of RECOMMEND_SHOW_COUNT items is just redrawn; otherwise the adapter
            // rotates its window and the column count is recomputed as half the new count.
            if (recommendAdapters[loadIndex].getCount() == (Constants.RECOMMEND_SHOW_COUNT))
            {
                recommendAdapters[loadIndex].notifyDataSetChanged();
            }
            else
            {
                GridView appGridView = (GridView) recommendViews[loadIndex].findViewById(R.id.recommend_gridview);
                recommendAdapters[loadIndex].refreshWindow();
                appGridView.setNumColumns(recommendAdapters[loadIndex].getCount() / 2);
            }
        }
    }

    /**
     * 创建重试View
     * @return 
     */
    final View createRetryView()
    {
        // Each call inflates a new view; the literal id 3 routes its clicks to onClick's retry
        // case.
        View retryView = inflater.inflate(R.layout.manager_retry, null);
        retryView.setId(3);
        retryView.setOnClickListener(this);
        return retryView;
    }

    @Override
    public void onBackPressed()
    {
        // Replaces the default back handling with handleBackPressed.
        handleBackPressed();
    }

    /**
     * 来源
     * @param sourceTypeid
     * @return String
     */
    @Override
    protected final String getCurrentPath(final int sourceTypeid)
    {
        // Builds the logging path from TabTree.EMPTY and the tab name, e.g. tab 1 gives EMPTY +
        // ":" + tabNames[1]; tabNames must already be set by initViews.
        return TabTree.EMPTY + ":" + tabNames[sourceTypeid];
    }

    /**
     * Only updates the logging path for the current tab.
     */
    @Override
    public void onTabChanged(final String tabNo)
    {
        // 数据统计
        currentPath = getCurrentPath(getCurrentTab());
    }

    @Override
    protected Dialog onCreateDialog(final int id)
    {
        Dialog dialog = null;
        // downloadInfo is captured at creation. Dialog 18 is removed on every close, so it is
        // rebuilt with the then-current item.
        final DownloadInfo mInstallApp = downloadInfo;
        switch (id)
        {
        case 18:
            dialog = NotifyDialog.createWithMessage(this, id, new NotifyDialog.NotifyDialogKeyListener()
            {

                @Override
                public void onClick(View dialogView)
                {
                    final int viewId = dialogView.getId();
                    // Right button: removes the item from the update list, gives the cached item
                    // with the same package and version state 6, and records package → versionCode
                    // in the ignore-update preferences.
                    if (viewId == NotifyDialog.rightButtonId)
                    {
                        /* 不再提示该升级 */
                        removeDialog(id);
                        // A null captured item skips all of this; the dialog has already been
                        // removed either way.
                        if (mInstallApp != null)
                        {
                            UpdateAppList.getInstance().removeItem(mInstallApp);

                            final String packageName = mInstallApp.packageName;
                            final int versionCode = mInstallApp.versionCode;

                            final DownloadInfo lapp = ItemCache.getInstance().getByPackageAndVersion(packageName,
                                    versionCode);

                            if (lapp != null)
                            {
                                lapp.setState(6);
                            }

                            SharedPreferences settings = Sharedp.getIgnoreUpdatePreferences(StoreInfo.getContext());
                            SharedPreferences.Editor editor = settings.edit();
                            // Keyed by package name with the ignored version code as value, so
                            // ignoring a later version of the same package overwrites the earlier
                            // entry.
                            editor.putInt(packageName, versionCode);
                            editor.commit();
                        }
                    }
                    else if (viewId == NotifyDialog.leftButtonId)
                    {
                        removeDialog(id);
                    }
                }

                @Override
                public final boolean onKeyPressed(int keyCode)
                {
                    boolean result = false;
                    // Back closes and removes the dialog; other keys are not consumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        removeDialog(id);
                        result = true;
                    }
                    return result;
                }

            }, StoreInfo.getContext().getString(R.string.updateFoo));

            break;

        case 20:
            NotifyDialog.NotifyDialogKeyListener mNotiDialogKeyListener = new NotifyDialog.NotifyDialogKeyListener()
            {

                // Row clicks go to the activity's onClick through each row's own listener, so this
                // listener ignores them.
                @Override
                public void onClick(View dialogView)
                {
                }

                @Override
                public final boolean onKeyPressed(int keyCode)
                {
                    boolean result = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        // Back uses dismissItemDialog so the dialog is also removed and rebuilt
                        // next time.
                        dismissItemDialog();
                        result = true;
                    }
                    return result;
                }
            };
            // Rows are stacked vertically with 2dp padding and placed inside a ScrollView.
            LinearLayout parent = new LinearLayout(this);
            parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            parent.setOrientation(LinearLayout.VERTICAL);
            final int padValue = PixValue.dip.toPixels(2.0F);
            parent.setPadding(padValue, padValue, padValue, padValue);

            ManagerDialogItem dialogItemLast = null;
            // One row per dialogItems entry, in order, each tagged with its DialogItemText and
            // clicked through this activity's onClick.
            for (DialogItemText itemText : dialogItems)
            {
                ManagerDialogItem manageItem = new ManagerDialogItem(inflater);
                manageItem.setText(itemText.text);
                manageItem.setOnClickListener(this);
                manageItem.setTag(itemText);
                parent.addView(manageItem.rootView);
                dialogItemLast = manageItem;
            }
            if (dialogItemLast != null)
            {
                // Only the last row hides its divider.
                dialogItemLast.setDividerVisible(View.GONE);
            }
            View tView = null;
            ScrollView sv = new ScrollView(this);
            sv.addView(parent);
            tView = sv;
            dialog = NotifyDialog.createCustom(this, id, mNotiDialogKeyListener, tView, null, true, true,
                    R.drawable.manager_dialog_icon_local);

            break;

        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    /**
     * 长按事件处理
     * @param parent
     * @param view
     * @param position
     * @param id
     * @return
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // downloadInfo is shared with dialogs 18 and 20 and with onDialogItemClick.
        downloadInfo = (DownloadInfo) parent.getAdapter().getItem(position);
        // A null item returns false so the long press is not consumed.
        if (downloadInfo == null)
        {
            return false;
        }

        final int currentTabIndex = getCurrentTab();

        int state = -1;
        switch (currentTabIndex)
        {
        case 0:
            final SubTabView subTabView = subTabViews[currentTabIndex];
            // Only sub-screen 0 shows the dialog; other sub-screens of tab 0 return false.
            state = subTabView.getCurrentIndex();
            if (state != 0)
            {
                return false;
            }
            // Labels must be set before showDialog, because dialog 20 reads dialogItems when it is
            // created.
            setManagerItemLabels(state);
            showDialog(20);
            break;
            /* 已安装列表  */
        case 1:
            // Tabs 1 and 2 consume the long press (true) without showing anything, though
            // downloadInfo has already been replaced.
            break;
        case 2:
        default:
            break;
        }
        return true;
    }

    /**
     * 根据状态区分显示
     * @param state
     */
    private void setManagerItemLabels(int state)
    {
        //对话框内容
        if (state == 0)
        {
            // Only slots 0 and 1 change, e.g. state 4 gives install and move; a state not listed
            // keeps the labels the previous call left, at first download and cancel.
            switch (downloadInfo.getState())
            {
            case -1:
            case 0:
                dialogItems[0] = resumeItem;
                dialogItems[1] = pauseItem;
                break;
            case 1:
            case 5:
            case 8:
                dialogItems[0] = downloadItem;
                dialogItems[1] = cancelItem;
                break;

            case 2:
            case 3:
                dialogItems[0] = retryItem;
                dialogItems[1] = pauseItem;
                break;

            case 4:
                dialogItems[0] = installItem;
                dialogItems[1] = moveItem;
                break;

            default:
                break;
            }
        }
        else
        {/* 分享  详情 */
            // Any state other than 0 gets share and detail.
            dialogItems[0] = shareItem;
            dialogItems[1] = detailItem;
        }
    }

    /**
     * 创建更新列表
     * 
     */
    private AppListView createUpdateListView()
    {
        // A new AppListView is made on each call, but the adapter over UpdateAppList's data is
        // created once and reused.
        AppListView lapp = new AppListView(this);
        ArrayList<BaseItemModel> updateItems = UpdateAppList.getInstance().getData();

        if (listAdapters[0][0] == null)
        {
            listAdapters[0][0] = new UpdateAppListAdapter(this, updateItems, imageCache);
        }

        lapp.setAdapter(listAdapters[0][0]);
        // 添加长按监听
        lapp.setOnItemLongClickListener(this);
        // Long presses on update rows reach onItemLongClick, and the list is marked visible at
        // once.
        lapp.onVisibilityChanged(true);
        return lapp;
    }

    /***
     * 创建一个已安装软件列表可复用的View
     * 
     */
    private AppListView createInstallListView()
    {
        // No long-press listener is set, so installed rows do not open the action dialog.
        AppListView lapp = new AppListView(this);
        ArrayList<BaseItemModel> installItems = InstalledAppList.getInstance().getData();
        if (listAdapters[1][0] == null)
        {
            listAdapters[1][0] = new InstallAppListAdapter(this, installItems, imageCache);
        }
        lapp.setAdapter(listAdapters[1][0]);
        lapp.onVisibilityChanged(true);
        return lapp;
    }

    @Override
    public void onEventMainThread(DataChangedEvent event)
    {
        super.onEventMainThread(event);
        int state = event.state;

        boolean ifFilterProcess = false;
        // 206: if the update list is already shown only the header is refreshed; otherwise items
        // build the list, and an empty list requests recommendations once, guarded by state 4.
        if (state == 206)
        {

            final int currentTabIndex = 0;
            final int subTabIndex = 0;
            if (tabStates[currentTabIndex][subTabIndex] == 2)
            {
                subTabViews[0].showHeader();
                ifFilterProcess = true;
            }
            else
            {
                if (UpdateAppList.getInstance().size() > 0)
                {
                    /* 显示升级 */
                    subTabViews[0].showHeader();
                    subTabViews[0].addViews(createUpdateListView());
                    tabStates[0][0] = 2;
                }
                else
                {
                    if (tabStates[currentTabIndex][subTabIndex] != 4)
                    {
                        loadTabData(currentTabIndex, 0);
                        tabStates[currentTabIndex][subTabIndex] = 4;
                    }
                }
                ifFilterProcess = true;
            }
        }
        else if (state == 201)
        {
            // 201 with no updates left hides the header and loads recommendations for slot 0; with
            // updates it refreshes the header and notifies the existing update adapter.
            if (UpdateAppList.getInstance().size() == 0)
            {
                subTabViews[0].hideHeader();
                // 加载服务内容
                loadTabData(0, 0);
                tabStates[0][0] = 4;
                ifFilterProcess = true;
            }
            else
            {
                if (listAdapters[0][0] != null)
                {
                    subTabViews[0].showHeader();
                    listAdapters[0][0].notifyDataSetChanged();
                }
                ifFilterProcess = true;
            }
        }
        else if (state == 205)
        {
            // 205 marks tab 0, sub 0 as 3 and shows a retry view, so the retry click's setupTab
            // runs the switch again.
            tabStates[0][0] = 3;
            subTabViews[0].setViewAt(createRetryView(), 0);
            ifFilterProcess = true;
        }
        // Other events only matter on tab 0: if the current sub-screen's adapter holds more than
        // one item nothing happens, otherwise setupTab runs, e.g. an adapter with exactly 1 item
        // still triggers it.
        if (!ifFilterProcess)
        {
            // 监听所有数据加载消息
            int currentIndex = getCurrentTab();
            SubTabView subTabView = null;
            if (currentIndex == 0 && (subTabView = subTabViews[currentIndex]) != null)
            {
                int subTabIndex = subTabView.getCurrentIndex();
                AbsAppListAdapter absAppAdapter = listAdapters[currentIndex][subTabIndex];

                if (absAppAdapter != null && absAppAdapter.getCount() > 1)
                {
                    // 有数据
                    return;
                }
                setupTab(currentIndex, subTabIndex);
            }
        }
    }

    public void onDialogItemClick(final View view)
    {

        // Ignored when no item was stored by onItemLongClick.
        if (downloadInfo != null)
        {
            // The download path is set from getBasePath and the app name before any action runs.
            downloadInfo.getCondition().setPath(getBasePath(), downloadInfo.appName);
            // Dispatch is by DialogItemText.id compared with the static row constants, not by
            // label.
            final int itemTag = ((DialogItemText) view.getTag()).id;
            /* 下载*/
            if (itemTag == downloadItem.id)
            {
                startService(DownloadHelper.createDownloadIntent(downloadInfo));
                /* 取消*/
            }
            else if (itemTag == cancelItem.id)
            {
                // Cancel goes through dialog 18, which does the removal itself.
                showDialog(18);
                /* 重试*/
            }
            else if (itemTag == retryItem.id)
            {
                // Retry and resume set states -1 and 2 before sending the same download intent.
                downloadInfo.setState(-1);
                startService(DownloadHelper.createDownloadIntent(downloadInfo));
                // 继续
            }
            else if (itemTag == resumeItem.id)
            {
                downloadInfo.setState(2);
                startService(DownloadHelper.createDownloadIntent(downloadInfo));
                /* 移动*/
            }
            else if (itemTag == moveItem.id)
            {
                // Move, pause and detail are passed to onAppAction with codes 1, 26 and 21.
                onAppAction(1, downloadInfo);
                /* 暂停*/
            }
            else if (itemTag == pauseItem.id)
            {
                onAppAction(26, downloadInfo);
                /* 安装*/
            }
            else if (itemTag == installItem.id)
            {
                try
                {
                    // Install failures are printed and otherwise ignored.
                    final Install mInstall = new Install(this, this.downloadInfo);
                    mInstall.install();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // 详情
            else if (itemTag == detailItem.id)
            {
                onAppAction(21, downloadInfo);
                //分享
            }
            else if (itemTag == shareItem.id)
            {
                AppUtil.requestUninstall(this, downloadInfo);
                //删除
            }
            else if (itemTag == deleteItem.id)
            {
                deleteDownload(downloadInfo);
                //清除数据
            }
            else if (itemTag == clearDataItem.id)
            {/* 清除数据*/
                // An appId of -1 shows a toast instead of opening system settings.
                if (downloadInfo.appId == -1)
                {
                    ToastUtil.showText(StoreInfo.getContext().getString(R.string.appNoSupportClear));
                }
                else
                {
                    clearAppData(downloadInfo.appName);
                }
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregisters refreshHandler from LocalResManager.
        LocalResManager.unregisterHandler(refreshHandler);

        // 移除listener监听
        for (AsyncTaskRunnable lRunnable : tabLoaders)
        {
            // Listeners are cleared on each loader that was created; slots never used are null.
            if (lRunnable == null)
            {
                continue;
            }
            lRunnable.setDataListener(null);
        }
        // tabLoaders, listAdapters and subTabViews are nulled here, so methods that index them
        // must not run after onDestroy.
        tabLoaders = null;

        // 资源回收
        for (AbsAppListAdapter[] listAdapters2 : listAdapters)
        {
            for (AbsAppListAdapter absAppListAdapter : listAdapters2)
            {
                if (absAppListAdapter != null)
                {
                    absAppListAdapter.release();
                }
            }
        }
        listAdapters = null;

        for (SubTabView subTabView : subTabViews)
        {
            if (subTabView != null)
            {
                subTabView.release();
            }
        }
        subTabViews = null;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu)
    {
        int currentTab = getCurrentTab();
        int currentIndex = subTabViews[currentTab].getCurrentIndex();

        List<OptionMenuItem> optionMenuList = new ArrayList<OptionMenuItem>();
        switch (currentTab)
        {
        case 0:
            // On tab 0, sub-screen 0 with more than one update, the manage-all item comes first,
            // followed by the base items; every other case falls into default and uses the base
            // items alone, e.g. exactly one update gets no manage-all item.
            if (currentIndex == 0)
            {
                if (UpdateAppList.getInstance().size() > 1)
                {
                    OptionMenuItem item = new OptionMenuItem();
                    item.setId(R.id.menu_all_manage_download);
                    item.setTitle(R.string.allOpearaMenu);
                    item.setResId(R.drawable.ic_management);

                    optionMenuList.add(item);
                    optionMenuList.addAll(getOptionMenuItems());
                    break;
                }
            }
        default:
            optionMenuList = getOptionMenuItems();
            break;
        }
        optionMenu.setItems(optionMenuList);
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * 子tab
     * 
     */
    static class SubTabView implements OnScreenChangedListener
    {
        /**
         * Set only by the labels constructor.
         */
        MenuBar menuBar;
        /**
         * Set to 2 by the labels constructor and left at 0 by the others; onScreenChanged reports
         * it as the first argument.
         */
        int tabIndex;
        /** 事件监听 */
        OnScreenChangedListener screenListener;

        Context context;
        /**
         * Null for the view-only constructor; the accessors check it, except getChildView.
         */
        private Screen screen;

        // 带Header的View所用
        RelativeLayout headerView;
        TextView titleView;
        TextView countView;
        /** 按钮在下面时的前两个按钮 */
        View firstTab;
        View secondTab;

        private final ViewGroup rootView;

        /**
         * 按钮在下面的view
         * @param context
         * @param labels
         */
        public SubTabView(Context context, String... labels)
        {
            this.context = context;
            rootView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.screen_menubar_down, null);

            int count = labels.length;
            // Row 2 of tabIconIds supplies the button icons.
            tabIndex = 2;
            this.screen = (Screen) this.rootView.findViewById(R.id.screen);
            this.menuBar = (MenuBar) this.rootView.findViewById(R.id.menuBar);

            // 设置screen与menubar之间联系
            screen.setOnScreenChangedListener(this);
            // The menu bar drives the screen and the screen is given the menu bar, so both reflect
            // the same index.
            menuBar.setOnIndicatorChangeListener(screen);
            screen.setMenuBar(menuBar);

            // 设置View左右不可滑动
            screen.setScrollable(false);

            // 添加按钮
            for (int i = 0; i < count; i++)
            {
                String label = labels[i];

                // The first button gets the left background and column 1 of the icon row; later
                // buttons get the centre background and column i * 2, e.g. i = 1 uses
                // tabIconIds[2][2].
                int bgId = i == 0 ? R.drawable.bootom_nav_left_button : R.drawable.bootom_nav_center_button;
                int rid = i == 0 ? ManagerActivity.tabIconIds[tabIndex][i * 2 + 1] : ManagerActivity.tabIconIds[tabIndex][i * 2];

                // 添加按钮

                View node = LayoutInflater.from(context).inflate(R.layout.custom_menubar_item, null);
                node.setBackgroundResource(bgId);

                TextView item = (TextView) node.findViewById(R.id.item_text);
                item.setText(label);

                item.setTextColor(ItemViewUtils.loadColorStateList(R.color.white));
                item.setCompoundDrawablePadding(PixValue.dip.toPixels(10.0F));
                item.setCompoundDrawablesWithIntrinsicBounds(rid, 0, 0, 0);

                menuBar.addTabView(node);
                if (i == 0)
                {
                    // The first two buttons are kept so their styling can be changed later.
                    firstTab = node;
                }
                else if (i == 1)
                {
                    secondTab = node;
                }
            }
        }

        /**
         * 无menubar的view
         * @param context
         * @param ifAddHeader
         */
        public SubTabView(Context context, boolean ifAddHeader)
        {
            this.context = context;
            rootView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.screen_no_menubar, null);
            // The header views are always looked up, so showHeader and hideHeader can reach them
            // whether or not ifAddHeader is set.
            headerView = (RelativeLayout) rootView.findViewById(R.id.header_view);
            titleView = (TextView) rootView.findViewById(R.id.sub_tab_title);
            countView = (TextView) rootView.findViewById(R.id.txtDesc);
            if (ifAddHeader)
            {
                headerView = (RelativeLayout) rootView.findViewById(R.id.header_view);
                headerView.setVisibility(View.VISIBLE);
                // Tapping the header title starts all download tasks.
                titleView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        AppUtil.startDownloadTasks();
                    }

                });
            }
            this.screen = (Screen) rootView.findViewById(R.id.screen);

            this.screen.setOnScreenChangedListener(this);
            // Swiping between sub-screens is turned off.
            this.screen.setScrollable(false);
        }

        /**
         * 用于本地界面
         * @param v
         */
        public SubTabView(View v)
        {
            // Wraps an existing view with no Screen, so addViews and setViewAt return false,
            // getCurrentIndex returns 0 and getCurrentView returns null.
            rootView = (ViewGroup) v;
        }

        /**
         * 添加View
         * @param views
         * @return
         */
        public final boolean addViews(View... views)
        {
            boolean result = false;
            if (screen != null && views != null && views.length != 0)
            {
                // Existing children are removed first, so the screen ends up holding exactly the
                // given views, e.g. a loading view is discarded when the list is added.
                removeChildViews();
                int size = views.length;
                for (int i = 0; i < size; i++)
                {
                    screen.addView(views[i]);
                }
                result = true;
            }
            return result;
        }

        /**
         * 在指定位置放置View
         * @param view
         * @param index
         * @return
         */
        public final boolean setViewAt(View view, int index)
        {
            boolean result = false;
            if (screen != null && view != null)
            {

                // Any child at index is removed before inserting, so the position keeps one view;
                // an exception here is swallowed and true is still returned.
                try
                {
                    if (screen != null && screen.getChildAt(index) != null)
                    {
                        screen.removeViewAt(index);
                    }
                    screen.addView(view, index);
                }
                catch (Exception e)
                {

                }

                result = true;
            }
            return result;
        }

        /**
         * 根据位置取得子View
         * @param index
         * @return
         */
        public final View getChildView(int index)
        {
            // Unlike the other accessors this does not check screen, so on the view-only instance
            // it throws; callers wrap it in try/catch.
            return screen.getChildAt(index);
        }

        public void setOnScreenChangeListener(OnScreenChangedListener l)
        {
            this.screenListener = l;
        }

        public View getView()
        {
            return rootView;
        }

        public Screen getScreen()
        {
            return screen;
        }

        public int getCurrentIndex()
        {
            return screen == null ? 0 : screen.getCurrent();
        }

        public void setCurrentIndex(int index)
        {
            if (screen != null)
            {
                screen.setCurrent(index);
            }
        }

        public View getCurrentView()
        {
            return screen == null ? null : screen.getChildAt(screen.getCurrent());
        }

        /**
         * 使Header显示出来
         * 
         */
        public final void showHeader()
        {
            // Needs the header variant; an instance without title or header views ignores the
            // call.
            if (screen != null && titleView != null && headerView != null)
            {
                headerView.setVisibility(View.VISIBLE);
                titleView.setText(context.getResources().getString(R.string.updateFix));
                // 计算总大小
                ArrayList<BaseItemModel> items = UpdateAppList.getInstance().getData();
                Iterator<BaseItemModel> iterator = items.iterator();
                int totalLength = 0;
                // Sums the remaining bytes of updates already partly downloaded, e.g. fileSize 10
                // 000 000 at position 4 000 000 adds 6 000 000; items at position 0 add nothing.
                while (iterator.hasNext())
                {
                    BaseItemModel tempItem = null;
                    tempItem = iterator.next();
                    DownloadInfo info = ((DownloadInfo) tempItem).copy();
                    if (info.position > 0)
                    {
                        totalLength += (info.fileSize - info.position);
                    }
                }
                // With nothing partly downloaded the plain update tip is shown instead of a size.
                if (totalLength > 0)
                {
                    countView.setVisibility(View.VISIBLE);
                    countView.setText(AppUtil.fromHtmlText(context.getResources().getString(R.string.need_update_count,
                            new Object[] { AppUtil.wrapWithColor("#2BA3FF", AppUtil.formatSize(totalLength)) })));
                }
                else
                {
                    countView.setVisibility(View.VISIBLE);
                    countView.setText(context.getResources().getString(R.string.update_tips));
                }
            }
        }

        /**
         * 隐藏Header
         * 
         */
        public final void hideHeader()
        {
            // Hides the header without touching its texts, so showHeader recomputes them next
            // time.
            if (screen != null && headerView != null)
            {
                headerView.setVisibility(View.GONE);
            }
        }

        @Override
        public final void onScreenChanged(int from, int to)
        {
            // Forwards only real changes and reports this view's tabIndex with the new sub-screen
            // index, not the old index.
            if ((from != to) && screenListener != null)
            {
                screenListener.onScreenChanged(tabIndex, to);
            }
        }

        /**
         * 回收资源
         */
        public final void release()
        {
            // Drops the children and the listener so no further screen changes reach the activity.
            removeChildViews();
            screenListener = null;
        }

        /**
         * 移除子View
         * 
         */
        private void removeChildViews()
        {
            if (screen != null && screen.getChildCount() > 0)
            {
                screen.removeAllViews();
            }
        }
    }
}
