/*
 * Runs the launch screen: it shows a logo, starts background initialisation, and then routes the
 * user to the main screen, an app-list screen, a network dialog or an exit. onCreate posts an
 * InitData runnable on the event bus, and a two-second timer hands the screen over to
 * InterimActivity if no result has arrived by then. InitData reports back through the handler:
 * message 1 asks for the network-settings dialog, and any other message carries the loaded tabs or
 * null on failure. DialogListener retries by reposting the same InitData with mode 2, or finishes
 * the activity. The static flags isLoading and isDbInitialized are shared across instances, while
 * canProceed is cleared by Back so that late results open nothing.
 */
package com.mellario.appstore.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renralix.share.activity.ParamConstants;
import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.BshPropertyUtils;
import com.mellario.appstore.Cache;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.ActivityStack;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.LocationCollection;
import com.mellario.appstore.common.Sharedp;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AndrUtils;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.ESDUtils;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.LogoModel;
import com.mellario.appstore.data.entity.MarketInfo;
import com.mellario.appstore.data.entity.TabTree;
import com.mellario.appstore.data.entity.TableModel;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.NetStateEvent;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;
import com.mellario.appstore.welcomeui.host.AppListUIControl;
import com.mellario.appstore.widgets.NotifyDialog;
import com.mellario.dollslib.DollsReceiver;
import com.mellario.dollslib.DollsService;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LogoActivity extends Activity {
    final static String TAG = LogoActivity.class.getSimpleName();
    InitData initData;
    /**
     * Holds the pending hand-off timer; it is set back to null when cancelled, which the timer
     * task checks before switching screens.
     */
    Timer timer = null;
    Dialog dialog;
    /**
     * Holds the wall-clock start time until tabs arrive, after which it is overwritten with the
     * elapsed launch duration.
     */
    static long launchStartTime;
    private LinearLayout logoLayout;
    static boolean isLoading = false;
    static boolean isDbInitialized = false;
    private View dialogView;
    boolean canProceed = true;
    DialogListener dialogListener;
    /**
     * Handler() binds to the looper of the creating thread, which is the main thread because
     * activity fields are initialised there, so this code may touch views and dialogs.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                cancelTimer();
                // A network-settings request stops the hand-off timer so the dialog stays on this
                // screen.
                showNotifyDialog(DIALOG_NETSET);
            } else if (msg.obj == null) {
                // load frame failed
                if (ActivityStack.interim != null) {
                    // Once the interim screen has taken over, the error is shown there and its
                    // retry goes through the same listener type; otherwise the warning dialog
                    // appears here.
                    ActivityStack.interim.setErrorListener(dialogListener != null ? dialogListener : new DialogListener());
                    ActivityStack.interim.showErrorView();
                } else {
                    cancelTimer();
                    showNotifyDialog(DIALOG_NETWORK);
                }
            } else {

                TableModel.MainTab[] tabs = (TableModel.MainTab[]) msg.obj;
                TabTree.getInstance().loadTabs(tabs);
                // The start time becomes a duration, for example started at 1000 and loaded at
                // 3500 gives 2500 ms.
                launchStartTime = System.currentTimeMillis() - launchStartTime;

                // if first start the store ,creat shortcut
                SharedPreferences prefs = Sharedp.getInstallPreferences(LogoActivity.this);
                // The flag is committed before the shortcut is added, so the launcher shortcut is
                // created at most once per install preferences.
                if (!prefs.getBoolean("shortcut_ask", false)) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("shortcut_ask", true);
                    editor.commit();
                    AppUtil.addLauncherShortcut(LogoActivity.this, LogoActivity.class);
                }
                if (BshPropertyUtils.isCreateWonderfulShortcut()) {
                    boolean is_create_wonderful = prefs.getBoolean("shortcut_day_wondful_ask", false);
                    if (!is_create_wonderful) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("shortcut_day_wondful_ask", true);
                        editor.commit();
                        AppUtil.addWonderfulShortcut(LogoActivity.this);
                    }
                }
                // Polls every 100 ms until the application reports a database status, so the
                // Boolean unboxed below is never null.
                while (((StoreApplication) StoreInfo.getContext()).getDBStatus() == null) {
                    SystemClock.sleep(100);
                }
                // The timer is cancelled only after the wait, so the interim hand-off can still
                // fire during the polling.
                cancelTimer();
                if (((StoreApplication) StoreInfo.getContext()).getDBStatus()) {
                    if (StoreApplication.isAccept()) {
                        LocationCollection.getInstance().start(); // 启动地理位置收集服务
                    }
                    NetStateEvent state = BusProvider.get().getStickyEvent(NetStateEvent.class);
                    // Queued downloads are restarted only on Wi-Fi, using the sticky network state
                    // last posted on the bus.
                    if (state.isWifi && DownloadAppList.getInstance().hasPendingDownloads()) {
                        Context context = StoreInfo.getContext();
                        context.startService(DownloadHelper.createStartAllIntent());
                    }
                    if (state.isWifi) {
                        List<BaseItemModel> silentPushList = DownloadAppList.getInstance().getSilentPushList();
                        if (silentPushList != null && silentPushList.size() > 0) {
                            for (BaseItemModel item : silentPushList) {
                                DownloadInfo info = (DownloadInfo) item;
                                // Silent-push items in state 2 or 3 are reset to -1 and handed to
                                // the download service again; other states are left alone.
                                if (info.getState() == 2
                                        || info.getState() == 3) {
                                    info.setState(-1);
                                    Context context = StoreInfo.getContext();
                                    context.startService(DownloadHelper.createDownloadIntent(info));
                                }
                            }
                        }
                    }

                    // Back clears canProceed, and in that case no next screen is started even
                    // though the shortcut and download work above has already run.
                    if (canProceed) {
                        ActivityStack.finishLaunch();
                        // isDbInitialized becomes true only when MarketInfo.loadPreferences
                        // succeeded, so an initialisation failure ends in the low-storage exit.
                        if (isDbInitialized) {
                            boolean flag = false;
                            if (ParamConstants.bOpen) {

                                // With a positive show type, showList may open its own list
                                // screen; MainTabActivity is started only if it returns false, and
                                // this activity finishes either way.
                                if (AppListUIControl.getInstance().getShowType() > 0) {
                                    flag = AppListUIControl.getInstance().showList(1, LogoActivity.this);
                                }
                                if (!flag) {
                                    startActivity(new Intent(LogoActivity.this, MainTabActivity.class));
                                }
                                finish();
                            } else {
                                startActivity(new Intent(LogoActivity.this, MainTabActivity.class));
                                finish();
                            }
                        } else {
                            showLowStorageExit();
                        }
                    }
                } else {
                    showLowStorageExit();
                }
            }
        }
    };

    /**
     * Cancelling stops a run that has not started yet, and nulling the field makes the task's own
     * null check skip a run already in progress.
     */
    final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    final void startInterimWin() {
        Intent intent = new Intent(LogoActivity.this, InterimActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String source = getIntent().getStringExtra("source");
        // When the "source" extra equals this marker, no layout is shown: the shortcut is added
        // once and the activity cancels the launch and finishes after two seconds.
        if ("2_zhushou_".equals(source)) {

            final SharedPreferences prefs = Sharedp.getInstallPreferences(StoreInfo.getContext());
            if (!prefs.getBoolean("shortcut_ask", false)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("shortcut_ask", true);
                editor.commit();
                AppUtil.addLauncherShortcut(LogoActivity.this, LogoActivity.class);
            }
            Timer t = new Timer();
            t.schedule(new TimerTask() {

                @Override
                public void run() {
                    ActivityStack.cancelLaunch();
                    finish();
                }
            }, 2000);

        } else {
            VLog.debug(TAG, "正在启动Logo页..");
            setContentView(R.layout.acti_logo);
            // This local shadows the logoLayout field, which stays null until
            // onConfigurationChanged.
            View logoLayout = findViewById(R.id.image_logo);

            TextView logo_text = (TextView) findViewById(R.id.version_float);

            // The version labels are visible only for the build where isSkyAppStore is true.
            if (!StoreInfo.isSkyAppStore()) {
                logo_text.setVisibility(View.GONE);
                logoLayout.findViewById(R.id.versionName).setVisibility(View.GONE);
            }

            // Without free data space nothing is loaded and the activity exits after the toast
            // delay.
            if (!ESDUtils.hasDataSpace()) {
                showLowStorageExit();

            } else {
                ActivityStack.startLaunch();
                canProceed = true;
                dialogListener = new DialogListener();
                initData = new InitData(handler);

                timer = new Timer();
                // If no result has arrived within 2000 ms, the interim screen takes over and this
                // activity finishes; later errors are then routed to the interim screen by the
                // handler.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (timer != null) {
                            startInterimWin();
                            if (ActivityStack.interim != null)
                                ActivityStack.interim.setErrorListener(dialogListener);
                            finish();
                        }

                    }
                }, 2000);
                InitData task = initData;
                launchStartTime = System.currentTimeMillis();
                // The static flag is reset so InitData runs its one-time initialisation check for
                // this launch.
                isLoading = false;
                if (StoreInfo.isBoway()) {
                    SharedPreferences defaultSharedp = Sharedp.getInstallPreferences(this);
                    // "netask" defaults to true, so the settings dialog is asked for until the
                    // user ticks the checkbox; mode 1 makes InitData request the dialog instead of
                    // loading frames.
                    boolean isCheck = defaultSharedp.getBoolean("netask", true);
                    if (isCheck) {
                        task.mode = 1;
                        // This view is inflated here so the checkbox listener is attached;
                        // showNotifyDialog reuses it instead of inflating a bare copy.
                        dialogView = LayoutInflater.from(this).inflate(R.layout.net_set_dialog, null);
                        CheckBox remind = (CheckBox) dialogView.findViewById(R.id.checkBox);
                        remind.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                SharedPreferences sharedp = Sharedp.getInstallPreferences(StoreInfo.getContext());
                                SharedPreferences.Editor editor = sharedp.edit();
                                // Ticking the box stores false, which stops future launches from
                                // asking; unticking restores the prompt.
                                if (isChecked) {
                                    editor.putBoolean("netask", false);
                                } else {
                                    editor.putBoolean("netask", true);
                                }
                                editor.commit();
                            }
                        });
                    }
                }
                // The task runs wherever the ThreadServiceEvent subscriber executes it, and its
                // result returns only through handler.
                BusProvider.get().post(new ThreadServiceEvent(task));

                if (DollsReceiver.getEnabled()) {
                    startService(new Intent(this, DollsService.class));
                }
            }

        }
    }

    /**
     * Used for both missing storage and a failed initialisation; finish runs three seconds later
     * from a timer thread, and the app-list timer is stopped now.
     */
    final void showLowStorageExit() {
        Toast.makeText(LogoActivity.this, "手机磁盘空间不足,请清理您的存储空间,程序将在3秒后退出!!!", Toast.LENGTH_LONG).show();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                finish();
            }
        }, 3000);
        AppListUIControl.getInstance().stopTimer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This is the only place the logoLayout field is assigned, looked up lazily on the first
        // configuration change.
        if (logoLayout == null) {
            logoLayout = (LinearLayout) findViewById(R.id.image_logo);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On Back, clearing canProceed stops the pending load from opening screens or dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            canProceed = false;
            cancelTimer();
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * These ids are passed to NotifyDialog and read back through getWhich so DialogListener knows
     * which dialog was clicked.
     */
    final static int DIALOG_NETSET = 1;
    final static int DIALOG_NETWORK = 2;
    final static int DIALOG_SHORTCUT = 3;

    final void showNotifyDialog(int dialogID) {
        // After Back, any open dialog is dismissed and no new one is shown.
        if (!canProceed) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            return;
        }
        // Only one dialog is kept, so an earlier one is dismissed before it is replaced.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        switch (dialogID) {

        case 1:
            // On builds other than Boway, no view was inflated in onCreate, so this copy has no
            // checkbox listener and the "netask" preference is not changed.
            if (dialogView == null) {
                dialogView = LayoutInflater.from(LogoActivity.this).inflate(R.layout.net_set_dialog, null);
            }
            dialog = NotifyDialog.createWithViewAndButtons(LogoActivity.this, dialogID, dialogListener, dialogView,
                    getString(R.string.dialog_view_wifisetting), false);
            break;
        case DIALOG_NETWORK:
            dialog = NotifyDialog.createWithTitleAndMessage(this, dialogID, dialogListener,
                    getString(R.string.dialog_title_warning), getString(R.string.dialog_body_netexp));
            break;
        case DIALOG_SHORTCUT:
            dialog = NotifyDialog.createWithButtons(this, dialogID, dialogListener, "创建", "取消", "是否创建桌面快捷方式?");
            break;
        // Unknown ids fall back to the network warning dialog.
        default:
            dialog = NotifyDialog.createWithTitleAndMessage(this, dialogID, dialogListener,
                    getString(R.string.dialog_title_warning), getString(R.string.dialog_body_netexp));
            break;
        }
        dialog.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A logo bitmap held by LogoModel replaces the default background and hides both version
        // labels.
        Bitmap bitmap = LogoModel.getLogo();
        View logoLayout = findViewById(R.id.image_logo);
        TextView logo_text = (TextView) findViewById(R.id.version_float);
        if (bitmap != null && logoLayout != null) {
            VLog.info("devuser", " bitmap != null");
            logoLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
            logo_text.setVisibility(View.GONE);
            logoLayout.findViewById(R.id.versionName).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static flag lets the next instance's InitData run its initialisation step
        // again.
        isLoading = false;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Static so it holds no activity reference; it talks to the activity only through the handler
     * passed in, and mode decides what it sends back.
     */
    final static class InitData implements Runnable {
        int mode = 2;// 1:show setting dialog ; 2:load frames

        Handler handler;

        InitData(Handler handler) {
            this.handler = handler;
        }

        @Override
        public final void run() {
            // isLoading guards the block per launch, and isDbInitialized keeps a successful
            // initialisation from repeating in the same process; isLoading is set even if
            // initialisation failed.
            if (!isLoading) {
                if (!isDbInitialized) {
                    try {

                        // The byte cache is cleared when the installed version code is below 3120
                        // or the property asks for it; a failure here is logged and does not stop
                        // preference loading.
                        if (StoreInfo.getVersionCode() < 3120 || BshPropertyUtils.isClearUserCache()) {
                            VLog.info(TAG, "正在清理缓存..");
                            Cache.getByteCache().clear();
                        }

                    } catch (Exception e) {
                        VLog.error(TAG, "清理缓存发生错误 :" + e.getMessage());
                    }
                    try {
                        MarketInfo.loadPreferences();
                        isDbInitialized = true;
                    } catch (Exception e) {
                        VLog.error(TAG, "应用初始化失败:", e);
                    }
                }
                isLoading = true;
            }
            // Mode 1 only asks for the settings dialog; the dialog's right button switches mode to
            // 2 and reposts this same object.
            if (mode == 1) {
                if (handler != null) {
                    Message m = handler.obtainMessage();
                    m.what = 1;
                    handler.sendMessage(m);
                }
            } else {
                ((StoreApplication) StoreInfo.getContext()).checkDomain(true);
                TableModel.MainTab[] tabs = BeanHelper.getBean(IDataService.class).getMainService().getFrameTabs();
                if (ParamConstants.bOpen) {
                    if (AppListUIControl.getInstance().getShowType() > 0) {
                        // isOneDayPast is asked first, so its timestamp is written even when
                        // forceShowList would have forced the list anyway.
                        boolean isShowList = isOneDayPast();
                        if (isShowList || Constants.forceShowList) {
                            AppListUIControl.getInstance().getAppListFromServer();
                        }
                    }
                }
                if (handler != null) {
                    Message m = handler.obtainMessage();
                    m.what = 2;
                    m.obj = tabs;
                    handler.sendMessage(m);
                }
            }
        }
    }

    /**
     * Holds the activity until dismissAndFinish clears it, and the retry paths repost the
     * activity's existing InitData rather than a new one.
     */
    public class DialogListener implements NotifyDialog.NotifyDialogKeyListener {
        private LogoActivity activity;

        DialogListener() {
            activity = LogoActivity.this;
        }

        @Override
        public void onClick(View v) {
            if (activity.dialog == null) {
                return;
            }
            // Branches on the id the dialog was created with, not on which button was clicked.
            switch (((NotifyDialog) activity.dialog).getWhich()) {
            case DIALOG_NETSET:
                // The right button on the settings dialog continues loading frames; any other
                // button closes the activity.
                if (v.getId() == NotifyDialog.rightButtonId && activity != null) {
                    if (activity.dialog != null) {
                        activity.dialog.dismiss();
                        activity.dialog = null;
                    }
                    activity.initData.mode = 2;
                    BusProvider.get().post(new ThreadServiceEvent(activity.initData));
                } else {
                    dismissAndFinish();
                }
                break;
            case DIALOG_NETWORK:
                handleButton(v.getId());

                // quit or retry
                break;

            // Clicks on the shortcut dialog are ignored, and the dialog stays open.
            case 3:
                break;

            default:
                dismissAndFinish();
            }

        }

        /**
         * Acts as if the right button of the network dialog was pressed, so it retries or opens
         * settings.
         */
        public final void retry() {
            handleButton(NotifyDialog.rightButtonId);
        }

        private void handleButton(int id) {
            if (id == NotifyDialog.rightButtonId) { // 重试
                // With an active network the load is retried; without one the wireless settings
                // screen opens and the dialog stays up for a later retry.
                NetworkInfo type = AndrUtils.getActiveNetworkType();
                if (type != null) {
                    if (activity.dialog != null) {
                        activity.dialog.dismiss();
                        activity.dialog = null;
                    }
                    activity.initData.mode = 2;
                    BusProvider.get().post(new ThreadServiceEvent(activity.initData));
                } else {
                    activity.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }
            } else {
                dismissAndFinish();
            }
        }

        @Override
        public final boolean onKeyPressed(int keyCode) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismissAndFinish();
                return true;
            }
            return false;
        }

        /**
         * Clearing activity after finish makes repeated calls do nothing.
         */
        private void dismissAndFinish() {
            if (activity != null && activity.dialog != null) {
                activity.dialog.dismiss();
                activity.dialog = null;
            }
            if (activity != null) {
                activity.finish();
                activity = null;
            }
        }
    }

    /**
     * Returns true at most once per 24 hours (86400000 ms) and records the current time when it
     * does. With no stored time, past is 0, so the distance is the whole epoch time and the result
     * is true. A list shown 10 hours ago gives 36000000, which is below the limit, so the result
     * is false.
     */
    static boolean isOneDayPast() {
        SharedPreferences inPrefs = Sharedp.getDefaultPreferences(StoreInfo.getContext());
        long past = inPrefs.getLong("welcome_showtime", 0L);
        long now = System.currentTimeMillis();
        long distance = now - past;
        boolean isShowList;
        if (distance < 86400000) {
            isShowList = false;
        } else {
            isShowList = true;
            SharedPreferences.Editor editor = inPrefs.edit();
            editor.putLong("welcome_showtime", System.currentTimeMillis());
            editor.commit();
        }
        return isShowList;
    }

}
