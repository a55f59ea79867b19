package com.mellario.appstore.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mellario.appstore.Cache;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.common.ActivityStack;
import com.mellario.appstore.common.BriefLauncher;
import com.mellario.appstore.common.Install;
import com.mellario.appstore.common.util.IntentUtils;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.PixValue;
import com.mellario.appstore.common.RingUtils;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.user.action.log.Logger;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.MarketInfo;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.AppRunEvent;
import com.mellario.appstore.eventbus.event.NetStateEvent;
import com.mellario.appstore.payment.PaymentImpl;
import com.mellario.appstore.widgets.LoadView;
import com.mellario.appstore.widgets.NotifyDialog;
import com.mellario.appstore.widgets.OptionMenu;
import com.mellario.appstore.widgets.OptionMenuItem;
import com.mellario.appstore.widgets.OptionMenuListener;
import com.mellario.appstore.widgets.Screen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 大部分页面的基类：图片缓存、选项菜单（设置、关于、退出）、加载视图、退出提醒和应用操作。
 */
public abstract class BaseActivity extends AbsActivity implements OptionMenuListener {

    /** 全部安装(已下载的应用) */
    static final int DIALOG_INSTALL_ALL = 3;
    /** 关于对话框 */
    static final int DIALOG_ABOUT = 13;
    /** 退出提醒对话框 */
    static final int DIALOG_EXIT = 30;
    /** 付费下载确认对话框 */
    static final int DIALOG_PAY = 100;
    /** 商店自身的新版本提示 */
    static final int DIALOG_SELF_UPDATE = 2;
    /** 设为来电或短信铃声 */
    static final int DIALOG_RINGTONE = 14;

    /** 等待网络允许后再开始的下载 */
    private static DownloadInfo currentDownloadInfo;

    /** 进入本页面的路径（上一页面传来的"path"） */
    protected String actionPath;
    /** 当前所在页的路径 */
    protected String currentPath;
    /** 本页面所操作的应用 */
    protected DownloadInfo downloadInfo;
    /** 本页面的图片缓存，页面销毁时释放 */
    protected ImageCache imageCache;
    protected OptionMenu optionMenu;
    /** 页面离开后回来时需要刷新 */
    protected boolean needRefresh;
    protected Dialog currentDialog;
    /** 退出提醒中按返回键时关闭remindTarget */
    boolean closeOnBack;
    Activity remindTarget;
    private boolean stopped;
    private final List<Screen.OnConfigurationChangeListener> configurationListeners = new ArrayList<Screen.OnConfigurationChangeListener>();

    private final Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 7) {
                MarketInfo info = (MarketInfo) msg.obj;
                if (info != null && info.downloadInfo != null) {
                    if (info.downloadInfo.getState() == 4) { // 已下载完成: 安装
                        new Install(BaseActivity.this, info.downloadInfo).install();
                    } else {
                        startDownload(info.downloadInfo);
                    }
                } else {
                    ToastUtil.showText(getString(R.string.self_update_none));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionPath = getIntent().getStringExtra("path");
        imageCache = new ImageCache(16);
        imageCache.setValidTime(Cache.getImageCacheValidTime());
        imageCache.setCacheDir(StoreInfo.getContext(), Cache.getImageCacheFolder());
        initData();
        optionMenu = new OptionMenu(this, getOptionMenuItems());
    }

    /** 在子类建立视图前准备数据 */
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        stopped = false;
        ActivityStack.current = this;
        AppUtil.currentActivity = this;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        onReturnRefresh();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        needRefresh = true;
    }

    @Override
    protected void onDestroy() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        if (optionMenu != null && optionMenu.isShowing()) {
            optionMenu.dismiss();
        }
        configurationListeners.clear();
        super.onDestroy();
        if (imageCache != null) {
            imageCache.recycleAll();
            imageCache = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setOrientation(newConfig.orientation);
        onRefreshView();
        onRefreshTabs();
    }

    /** 回到本页面时 */
    protected void onReturnRefresh() {
        if (getOrientation() != getResources().getConfiguration().orientation) {
            setOrientation(getResources().getConfiguration().orientation);
            onRefreshTabs();
        }
    }

    /** 屏幕方向等配置变化后重新布局 */
    protected void onRefreshView() {
        if (optionMenu != null && optionMenu.isShowing()) {
            optionMenu.dismiss();
        }
    }

    /** 刷新各标签页中的列表 */
    protected void onRefreshTabs() {
        for (Screen.OnConfigurationChangeListener listener : configurationListeners) {
            listener.refresh();
        }
    }

    public final void registerConfigurationListener(Screen.OnConfigurationChangeListener listener) {
        configurationListeners.add(listener);
    }

    public final boolean isStop() {
        return stopped;
    }

    /** 页面正在显示 */
    public final boolean isShowing() {
        return !stopped && !isFinishing();
    }

    /** 记录行为路径的起点：当前页的路径，没有时为进入本页面的路径 */
    public String getBasePath() {
        return currentPath != null ? currentPath : actionPath;
    }

    protected final NetStateEvent getNewestNet() {
        return BusProvider.get().getStickyEvent(NetStateEvent.class);
    }

    // ============================== 视图

    protected final View createLoadingView(boolean start) {
        LoadView loadView = new LoadView(this, start);
        loadView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return loadView;
    }

    /** 在容器中放入一个新的加载视图 */
    protected final void showLoadingView(FrameLayout layout) {
        if (layout != null) {
            layout.removeAllViews();
            layout.addView(createLoadingView(true));
        }
    }

    /** 整页居中的提示文字 */
    protected final View createTipView(String tip) {
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText(tip);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** 列表为空时的提示 */
    protected final View createHintView(String hint) {
        return createTipView(hint);
    }

    /** 列表上方的小标题 */
    protected final View createTitleView(String title) {
        TextView view = new TextView(this);
        view.setText(title);
        int padding = PixValue.dip.toPixels(8.0F);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    // ============================== 选项菜单

    /** 所有页面共有的菜单项：设置、关于、退出 */
    protected final List<OptionMenuItem> getOptionMenuItems() {
        List<OptionMenuItem> items = new ArrayList<OptionMenuItem>();
        items.add(menuItem(R.id.menu_item_admin, R.string.menu_setting, R.drawable.menu_setting));
        items.add(menuItem(R.id.menu_item_about, R.string.menu_about, R.drawable.menu_about));
        items.add(menuItem(R.id.menu_item_exit, R.string.menu_exit, R.drawable.menu_exit));
        return items;
    }

    private static OptionMenuItem menuItem(int id, int title, int icon) {
        OptionMenuItem item = new OptionMenuItem();
        item.setId(id);
        item.setTitle(title);
        item.setResId(icon);
        return item;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isFinishing()) {
            return true;
        }
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onMenuAction(item.getItemId());
        return true;
    }

    /** 按菜单键时显示或收起自己的选项菜单 */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (optionMenu != null) {
            if (optionMenu.isShowing()) {
                optionMenu.dismiss();
            } else {
                optionMenu.layoutMenu();
                View anchor = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                optionMenu.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            }
        }
        return false;
    }

    @Override
    public void onMenuItemSelected(int menuId) {
        onOptionMenuClick(menuId);
    }

    public void onOptionMenuClick(int menuId) {
        onMenuAction(menuId);
    }

    public void onMenuAction(int id) {
        if (id == R.id.menu_item_admin) {
            startActivity(new Intent(this, PrefActivity.class));
        } else if (id == R.id.menu_item_about) {
            showAbout();
        } else if (id == R.id.menu_item_exit) {
            handleBackPressed();
        }
    }

    public final void showAbout() {
        showDialog(DIALOG_ABOUT);
    }

    /** 回到主Tab中的页面时, 由它接收主Tab的切换 */
    protected final void resumeTabState() {
        if (this instanceof TabHost.OnTabChangeListener) {
            MainTabActivity.tabChangeListener = (TabHost.OnTabChangeListener) this;
        }
    }

    /** 显示与某个应用有关的对话框(如付费确认) */
    public final void showInfoDialog(int id, DownloadInfo info) {
        downloadInfo = info;
        showDialog(id);
    }

    /** 检查商店自身的新版本，有新版本时下载 */
    public final void checkForUpdate() {
        ((StoreApplication) getApplication()).getSelfUpdateProvider().checkLatestVersion(updateHandler, 7);
    }

    /** 退出前的收尾，子类在关闭页面前调用 */
    protected final void beforeFinish() {
        hideSoftKeyboard();
        if (optionMenu != null && optionMenu.isShowing()) {
            optionMenu.dismiss();
        }
    }

    /** 主页面按返回键：提醒未完成的下载，再退出 */
    protected final void handleBackPressed() {
        remindTarget = getParent() != null ? getParent() : this;
        closeOnBack = true;
        if (DownloadAppList.getInstance().hasPendingDownloads()) {
            showDialog(DIALOG_EXIT);
        } else {
            close(remindTarget);
            ((StoreApplication) getApplication()).getExitTrigger().fire();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_ABOUT) {
            View view = getLayoutInflater().inflate(R.layout.about_dialog, null);
            ((TextView) view.findViewById(R.id.about_line1)).setText(R.string.app_name);
            String version = "";
            try {
                version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
            ((TextView) view.findViewById(R.id.about_line2)).setText(getString(R.string.about_version, version));
            return NotifyDialog.createWithView(this, id, view, getString(R.string.menu_about));
        } else if (id == DIALOG_INSTALL_ALL) {
            return NotifyDialog.createWithTitleAndMessage(this, id, new NotifyDialog.NotifyDialogKeyListener() {
                @Override
                public void onClick(View v) {
                    removeDialog(DIALOG_INSTALL_ALL);
                    if (v.getId() == NotifyDialog.rightButtonId) {
                        for (BaseItemModel item : DownloadAppList.getInstance().getDownloadedList()) {
                            new Install(BaseActivity.this, (DownloadInfo) item).install();
                        }
                    }
                }

                @Override
                public boolean onKeyPressed(int keyCode) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        removeDialog(DIALOG_INSTALL_ALL);
                        return true;
                    }
                    return false;
                }
            }, getString(R.string.install_all_title), getString(R.string.install_all_message));
        } else if (id == DIALOG_EXIT) {
            View view = getLayoutInflater().inflate(R.layout.exit_remind, null);
            ((TextView) view.findViewById(R.id.exit_message)).setText(getString(R.string.exit_downloading,
                    DownloadAppList.getInstance().getDownloadingWithoutPushNum()));
            NotifyDialog dialog = NotifyDialog.createWithView(this, id, view, getString(R.string.exit_title));
            RemindListener listener = new RemindListener(this, dialog, (byte) 0);
            view.findViewById(R.id.dialog_ok).setOnClickListener(listener);
            view.findViewById(R.id.dialog_cancel).setOnClickListener(listener);
            view.findViewById(R.id.ll_apps).setOnClickListener(listener);
            dialog.setOnKeyListener(listener);
            return dialog;
        } else if (id == DIALOG_RINGTONE) {
            return NotifyDialog.createWithButtons(this, id, new NotifyDialog.NotifyDialogKeyListener() {
                @Override
                public void onClick(View v) {
                    removeDialog(DIALOG_RINGTONE);
                    new RingtoneDialogListener(BaseActivity.this, downloadInfo.filePath).onPrefChanged(null,
                            v.getId() == NotifyDialog.rightButtonId ? "0" : "1");
                }

                @Override
                public boolean onKeyPressed(int keyCode) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        removeDialog(DIALOG_RINGTONE);
                        return true;
                    }
                    return false;
                }
            }, getString(R.string.ring_as_call), getString(R.string.ring_as_sms), getString(R.string.ring_set_as));
        } else if (id == DIALOG_PAY) {
            return PaymentImpl.createPayDialog();
        } else if (id == DIALOG_SELF_UPDATE) {
            return NotifyDialog.createWithButtons(this, id, new NotifyDialog.NotifyDialogKeyListener() {
                @Override
                public void onClick(View v) {
                    removeDialog(DIALOG_SELF_UPDATE);
                    if (v.getId() == NotifyDialog.rightButtonId && downloadInfo.getState() == 4) { // 已下载完成: 安装
                        new Install(BaseActivity.this, downloadInfo).install();
                    } else if (v.getId() == NotifyDialog.rightButtonId) {
                        startDownload(downloadInfo);
                    }
                }

                @Override
                public boolean onKeyPressed(int keyCode) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        removeDialog(DIALOG_SELF_UPDATE);
                        return true;
                    }
                    return false;
                }
            }, getString(R.string.install), null, getString(R.string.text_app_update));
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (dialog instanceof NotifyDialog) {
            ((NotifyDialog) dialog).adjustWidth();
        }
    }

    // ============================== 应用操作

    /** 打开应用的详情页 */
    public final void openDetail(DownloadInfo info) {
        BriefLauncher.launch(this, info);
    }

    /** 把对应用的操作（action）通知出去 */
    public final void onAppAction(int action, DownloadInfo info) {
        switch (action) {
        case DIALOG_RINGTONE:
            showInfoDialog(DIALOG_RINGTONE, info);
            return;
        case 1: // 安装已下载的应用
            new Install(this, info).install();
            return;
        case 26: // 暂停下载
            info.setState(2);
            startService(DownloadHelper.createDownloadIntent(info));
            return;
        case 21: // 详情页上是评论本应用, 别处是打开它的详情页
            if (this instanceof DetailActivity) {
                showDialog(R.layout.comment_dialog);
            } else {
                startActivity(IntentUtils.detailIntent(this, info));
            }
            return;
        default:
            break;
        }
        Message msg = new Message();
        msg.what = action;
        msg.obj = info;
        BusProvider.get().post(new AppRunEvent(msg));
    }

    /** 把应用推荐给别人 */
    public final void shareApp(String appName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app, AppUtil.stripBraces(appName)));
        startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
    }

    /** 取消下载或移出下载列表: 状态置8交给下载服务, 由它停下任务、删去记录 (from: 1 下载管理) */
    public final void cancelDownload(int from, DownloadInfo info) {
        info.setState(8);
        startService(DownloadHelper.createDownloadIntent(info));
    }

    /** 删除下载: 连同已下载的文件 */
    public final void deleteDownload(DownloadInfo info) {
        if (info.filePath != null) {
            new File(info.filePath).delete();
        }
        cancelDownload(1, info);
    }

    /** 开始下载；当前网络不允许下载时记下，等退出提醒时再开始 */
    public final void startDownload(DownloadInfo info) {
        if (AppUtil.isDownloadAllowed()) {
            startService(DownloadHelper.createDownloadIntent(info));
        } else {
            registConnection(info);
        }
    }

    static DownloadInfo getCurrentDownloadInfo() {
        return currentDownloadInfo;
    }

    static void registConnection(DownloadInfo info) {
        currentDownloadInfo = info;
    }

    /** 开始等待中的下载 */
    static void startDownload() {
        DownloadInfo info = currentDownloadInfo;
        currentDownloadInfo = null;
        if (info != null) {
            StoreInfo.getContext().startService(DownloadHelper.createDownloadIntent(info));
        }
    }

    static void close(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Key and click handler for the exit reminder dialog; exitMode is passed unchanged to the exit
     * trigger when the user confirms.
     */
    static class RemindListener implements DialogInterface.OnKeyListener, View.OnClickListener {
            final BaseActivity activity;
            private final Dialog dialog;
            private final byte exitMode;

            public RemindListener(BaseActivity activity, Dialog dialog, byte exitMode) {
                this.activity = activity;
                this.dialog = dialog;
                this.exitMode = exitMode;
            }

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts only on the release of Back, so one press closes the reminder target once
                // rather than on both down and up.
                if (activity.closeOnBack && keyCode == KeyEvent.KEYCODE_BACK &&
                    event.getAction() == KeyEvent.ACTION_UP) {
                    BaseActivity.close(activity.remindTarget);
                }
                // Returning false leaves the key unconsumed, so the dialog still handles Back in its
                // usual way.
                return false;
            }

            @Override public void onClick(View v) {
                switch (v.getId()) {
                case R.id.dialog_cancel:
                    BaseActivity.close(activity.remindTarget);
                    dialog.dismiss();
                    break;
                case R.id.dialog_ok:
                    BaseActivity.close(activity.remindTarget);
                    dialog.dismiss();

                    // resume a pending download before exiting
                    DownloadInfo downloadInfo = BaseActivity.getCurrentDownloadInfo();
                    // With no pending download, the app exits without restarting any connection.
                    if (downloadInfo != null) {
                        BaseActivity.registConnection(downloadInfo);
                        BaseActivity.startDownload();
                    }
                    ((StoreApplication) activity.getApplication()).getExitTrigger()
                                    .trigger(exitMode);
                    break;

                case R.id.ll_apps:
                    AppUtil.openApps();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Callback for the ringtone preference choice; ringtonePath is the file saved as the tone.
     */
    static class RingtoneDialogListener implements PrefActivity.PrefCallback {
           final BaseActivity activity;
           String ringtonePath;
       
           public RingtoneDialogListener(BaseActivity activity, String ringtonePath) {
        	   this.activity = activity;
        	   this.ringtonePath = ringtonePath;
           }
       
            /**
             * obj must be a decimal integer string; anything else makes parseInt throw before the tone
             * is saved.
             */
            @Override public final void onPrefChanged(String key, String obj) {
                // 0 = ringtone, otherwise sms tone
                int idx = Integer.parseInt(obj);
            
                RingUtils.saveAsRingtone(ringtonePath, idx);
                byte appType = activity.downloadInfo.type;
        	
                String content;
            	if (idx == 0) {
            		content = activity.getString(R.string.set_to_ring);
            	} else {
            		content = activity.getString(R.string.set_to_sms);
            	}
            	ToastUtil.showOnUiThread(content);
            	int algId = activity.downloadInfo.appId;
            	new Logger(9).setId(algId)
            	.setAppState(2)
            	.setReserve(Integer.valueOf(activity.downloadInfo.fileSize))
            	.setReserve2(Integer.valueOf(idx + 1))
            	.report();
            }
        }
}
