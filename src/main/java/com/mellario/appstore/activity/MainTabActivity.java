/*
 * Builds the store's main tabbed screen and handles the self-update prompts around it. setupTabs
 * turns the TabTree entries into tabs, then adds one extra manager tab that carries an
 * update-count badge, and onTabChanged slides an indicator layout to the selected tab. onCreate
 * registers with the event bus, logs the entry type, applies a requested start tab, and schedules
 * a logo load plus a repeating scan for stale silent-push downloads. onResume runs a single
 * self-update check whose result arrives through handler, which then chooses dialog 2, dialog 24
 * or a silent download. Bus events refresh the badge and can reopen the install prompt, and
 * onDestroy undoes the registrations and cancels the repeating timer.
 */
package com.mellario.appstore.activity;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.renralix.share.activity.ParamConstants;
import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.ActivityStack;
import com.mellario.appstore.common.Config;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.Install;
import com.mellario.appstore.common.PowerSparer;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.Sharedp;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.DateUtils;
import com.mellario.appstore.common.util.DisplayUtil;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.MarketInfo;
import com.mellario.appstore.data.entity.TabTree;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.download.IDownload;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DataChangedEvent;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.eventbus.event.NetStateEvent;
import com.mellario.appstore.eventbus.event.SelfSilentDownLoadFinishEvent;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.notification.BaseNotification;
import com.mellario.appstore.user.action.log.Logger;
import com.mellario.appstore.welcomeui.host.AppListUIControl;
import com.mellario.appstore.widgets.AnimLayout;
import com.mellario.appstore.widgets.NotifyDialog;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面
 */
public final class MainTabActivity extends TabActivity implements TabHost.OnTabChangeListener {
    /**
     * -1 means no value. Otherwise it holds the second byte of the "pos" extra, saved under
     * "isSelfEnter" so that a later launch without that extra still sees it.
     */
    private int isSelfEnter = -1;
    /**
     * First byte of the "pos" extra. onResume calls checkUpdateWithMode(handler, 0) when this is
     * zero and checkUpdate(handler) for any other value.
     */
    private int startPosition = 0;
    /**
     * Runs the repeating silent-push scan started in onCreate; onDestroy cancels it and drops the
     * reference.
     */
    private Timer timer = null;

    @Override
    public final void onTabChanged(String tabId) {
        // Tags are the decimal tab indexes set in setupTabs, so parsing gives the index: "2"
        // becomes 2 and the indicator moves to 2 * tabWidth.
        currentTab = Integer.valueOf(tabId);
        if (tabChangeListener != null) {
            tabChangeListener.onTabChanged(tabId);
        }
        // animLayout stays null under theme styles 2 and 3, where the indicator is hidden, so no
        // animation runs there.
        if (animLayout != null) {
            animLayout.animateTo(currentTab * tabWidth);
        }
    }

    /**
     * Static, so it would outlive this activity; onDestroy sets it back to null.
     */
    static TabHost.OnTabChangeListener tabChangeListener;

    /**
     * 搜索键抬起时打开搜索页
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent msg) {
        // Only the release of the search key is consumed; its press and every other key go to the
        // default dispatch.
        boolean result = true;
        if (msg.getAction() == KeyEvent.ACTION_UP && msg.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            startActivity(new Intent(this, SearchActivity.class));
        } else {
            result = super.dispatchKeyEvent(msg);
        }
        return result;
    }

    @Override
    protected final void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Paired with PowerSparer.releaseWakeLock in onResume, so whatever is acquired when the
        // user leaves is released on return.
        PowerSparer.acquireIfBackground();
    }

    private PopupWindow popupWindow;

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the change to the activity shown in the current tab, which does not get it from
        // the system on its own.
        getCurrentActivity().onConfigurationChanged(newConfig);

        if (animLayout != null) {
            // The screen width changes on rotation, so the tab width is recomputed and the
            // indicator jumps straight to the current tab without animating.
            updateTabWidth();
            animLayout.scrollTo(-currentTab * tabWidth, 0);
        }

        if (notifyDialog != null) {
            // notifyDialog is the last NotifyDialog prepared, so its width follows the new screen
            // width.
            notifyDialog.adjustWidth();
        }

    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        return super.onTouchEvent(event);
    }

    private void updateTabWidth() {
        // The division is integer and happens before the float add, so the remainder is dropped:
        // 1080 pixels over 7 tabs gives 154. Both callers run after all tabs exist, so the child
        // count includes the manager tab.
        tabWidth = Math.round(Config.getWidth() / getTabWidget().getChildCount() + 0.0f);
        // The divider is sized to one tab's width, matching the step the indicator moves by.
        findViewById(R.id.divider).setLayoutParams(new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.FILL_PARENT));
    }

    private NotifyDialog notifyDialog;

    @Override
    protected final Dialog onCreateDialog(final int id) {
        // Only ids 2, 17 and 24 are built here; any other id goes to the default implementation.
        Dialog dialog = null;

        switch (id) {
        case 2:
            dialog = NotifyDialog.createWithButtons(this, id, new NotifyDialog.NotifyDialogKeyListener() {
                @Override
                public void onClick(final View parent) {
                	// Only the right button acts; the left button and back just close. The
                	// update's state picks the step: 1 or 5 is set to 5 and sent to the download
                	// service, 4 is installed, -1 does nothing, and any other state is set to -1
                	// and sent to the download service.
                	if (parent.getId() == NotifyDialog.rightButtonId) {
						int state = selfUpdateInfo.getState();
                		if (state == 1 || state == 5) {
                			selfUpdateInfo.setState(5);
                			AppUtil.startDownloadService(selfUpdateInfo);
                		} else if (state == 4) {
                			try {
								(new Install(StoreInfo.getContext(), selfUpdateInfo)).install();
							} catch (Exception e) {
								// An install failure is only logged; the dialog still closes.
								VLog.error("Install", "安装失败,"+e.getMessage());
							}
                		} else if (state != -1) {
                			selfUpdateInfo.setState(-1);
                			AppUtil.startDownloadService(selfUpdateInfo);
                		}
                	}
                    dismissDialog();
                }

                @Override
                public boolean onKeyPressed(final int keyCode) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismissDialog();
                        return true;
                    }
                    return false;
                }

                // Removing as well as dismissing makes onCreateDialog run again the next time id 2
                // is shown. Exceptions are swallowed so that closing never fails, for example when
                // the dialog is no longer registered.
                private void dismissDialog() {
                    try {
                        MainTabActivity.this.dismissDialog(id);
                        MainTabActivity.this.removeDialog(id);
                    } catch (Exception e) {
                    }
                }
            }, null, null, null);
            break;
        case 17: {
            // Hides the checkbox in the shared layout. The try block stops a layout without that
            // view from aborting the dialog.
            View c = LayoutInflater.from(this).inflate(R.layout.download_dialog_simple, null);
            ((TextView) c.findViewById(R.id.text)).setText(R.string.remind_auto_download_content);
            try {
                CheckBox check = (CheckBox) c.findViewById(R.id.checkbox);
                check.setVisibility(View.GONE);
            } catch (Exception e) {
            }
            dialog = NotifyDialog.createWithViewAndButtons(this, id, new NotifyDialog.NotifyDialogKeyListener() {
                @Override
                public void onClick(final View parent) {
                    if (parent.getId() == NotifyDialog.rightButtonId) {
                        // Each outcome reports Logger(15) with its own reserve value: 2 for
                        // continue, 3 for the left button or back. checkAutoDownload reports 1
                        // when it shows the dialog.
                        new Logger(15).setReserve((Integer) 2).report();
                        // Continue asks the download service to start all queued downloads.
                        startService(DownloadHelper.createStartAllIntent());
                    } else {// left
                        new Logger(15).setReserve((Integer) 3).report();
                    }

                    dismissDialog();
                }

                @Override
                public boolean onKeyPressed(final int keyCode) {
                    boolean handle = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        new Logger(15).setReserve((Integer) 3).report();
                        dismissDialog();
                        handle = true;
                    }
                    return handle;
                }

                // Unlike dialog 2, this only dismisses, so the same dialog instance is reused the
                // next time id 17 is shown.
                private void dismissDialog() {
                    try {
                        MainTabActivity.this.dismissDialog(id);
                    } catch (Exception e) {
                    }
                }
            }, c, getString(R.string.title_remind), false);
            ((NotifyDialog) dialog).setRight("继续下载");
            ((NotifyDialog) dialog).setLeft("稍后再说");
            break;
        }

        case 24:
            // One ForceUpdate is kept and released in onDestroy; its rootView and dialog field
            // are tied to this dialog.
            if (forceUpdate == null) {
                forceUpdate = new ForceUpdate(selfUpdateInfo);
            }
            // Queued downloads are restarted every time this dialog is built.
            startService(DownloadHelper.createStartAllIntent());

            // ForceUpdate acts as the key listener and supplies the content view, and it receives
            // a reference back to the dialog.
            dialog = NotifyDialog.createWithViewAndButtons(this, id, forceUpdate, forceUpdate.rootView, "提示", false);
            forceUpdate.dialog = (NotifyDialog) dialog;
            // The right button label follows the same state split as dialog 2: state 4 gets one
            // label, states 1 and 5 another, and any other state a third.
            int state = selfUpdateInfo.getState();
            ((NotifyDialog) dialog).setLeft("关闭");
            if (state == 4) {
                ((NotifyDialog) dialog).setRight("安装");
            } else if (state == 1 || state == 5) {
                ((NotifyDialog) dialog).setRight("下载");
            } else {
                ((NotifyDialog) dialog).setRight("继续");
            }

            break;
        default:
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    private ForceUpdate forceUpdate;

    @Override
    protected final void onPrepareDialog(int id, Dialog dialog) {
        // Both stay null for ids other than 2, so those dialogs only get the width adjustment.
        CharSequence message = null;
        String rightButton = null;
        if (dialog instanceof NotifyDialog) {
            // Every prepared NotifyDialog is recorded so that onConfigurationChanged can resize,
            // and onDestroy dismiss, whichever was shown last.
            notifyDialog = (NotifyDialog) dialog;
            notifyDialog.adjustWidth();
        }

        switch (id) {
        case 2: {
            int state = selfUpdateInfo.getState();
            if (state == 1 || state == 5) {
                // A blank update description is replaced by the default text before it is
                // displayed.
                if (TextUtils.isEmpty(selfUpdateInfo.extraTextFour)) {
                    selfUpdateInfo.extraTextFour = getString(R.string.def_self_update_info);
                }
                rightButton = getString(R.string.install);
                // Newlines in the description become <br> because HTML rendering collapses plain
                // line breaks. The multi-line text is left-aligned.
                message = Html.fromHtml("<small>" + getResources().getString(R.string.text_app_update) + "</small>" + "<br><br><small>" + getResources().getString(R.string.update_info) + ":" + "</small>"
                        + "<br> <small>" + selfUpdateInfo.extraTextFour.replaceAll("\n", "<br>") + "</small>");
                if (notifyDialog != null)
                    notifyDialog.setTextViewGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else if (state == 4) {
                if (!TextUtils.isEmpty(selfUpdateInfo.extraTextFour)) {
                    message = Html.fromHtml("<small>" + getResources().getString(R.string.self_update_download_end) + "</small>" + "<br><br><small>" + selfUpdateInfo.extraTextFour.replaceAll("\n", "<br>")
                            + "</small>");
                    if (dialog != null)
                        notifyDialog.setTextViewGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    // Without a description, state 4 shows only the plain resource text.
                    message = getString(R.string.self_update_download_end);
                }
                rightButton = getString(R.string.after_update);
            } else if (state == -1) {
                // State -1, and any state not handled above, gets a single plain message and keeps
                // the right button as it was created.
                message = getString(R.string.cancel_update);
            } else {
                message = getString(R.string.retry_update);
            }
        }
            break;
        }

        if (notifyDialog != null) {
            // Empty values leave the dialog's current text in place.
            if (!TextUtils.isEmpty(message)) {
                notifyDialog.setMessage(message);
            }
            if (!TextUtils.isEmpty(rightButton)) {
                notifyDialog.setRight(rightButton);
            }
        }
    }

    /**
     * 更新DataChangedEvent的计数
     * @param event DataChangedEvent
     */
    public final void onEventMainThread(DataChangedEvent event) {
        int state = event.state;

        // Only states 201 and 206 refresh the badge, and the count is re-read from UpdateAppList
        // rather than taken from the event.
        if (state == 201 || state == 206) {
            setNumberIcon(UpdateAppList.getInstance().size());
        }
    }

    /**
     * Shows num on the manager tab's badge: 3 shows "3" with the change animation, and 0 hides the
     * badge. It does nothing until setupTabs has built updateTabView.
     */
    public final void setNumberIcon(int num) {
        if (updateTabView != null) {
            TextView numberText = (TextView) updateTabView.findViewById(R.id.number_count);

            if (numberText != null) {
                if (num == 0) {
                    numberText.setVisibility(View.GONE);
                } else {
                    numberText.setText(Integer.toString(num));
                    numberText.setVisibility(View.VISIBLE);
                    numberText.setAnimation(AnimationUtils.loadAnimation(this, R.anim.number_change));
                }
            }
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so bus events reach this activity from creation on; onDestroy
        // unregisters.
        BusProvider.get().register(this);
        // 主页已打开, 关闭启动时的过渡页
        if (ActivityStack.interim != null) {
            ActivityStack.interim.finish();
        }

        setContentView(R.layout.ui_tab);
        getTabHost().setOnTabChangedListener(this);
        // managerIntent must exist before setupTabs, which uses it as the content of the extra
        // manager tab.
        managerIntent = new Intent(this, ManagerActivity.class);
        setupTabs();

        // Created once per activity instance; onDestroy unregisters it.
        if (notificationReceiver == null) {
            notificationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    BaseNotification.resetState();
                }
            };
            registerReceiver(notificationReceiver, new IntentFilter("Notification"));
        }
        int loginType;
        // Flag 2 maps to entry type 4 and is then cleared, so only the first creation after it is
        // set reports that type. Flag 1 stays set and keeps reporting 2; anything else reports 1.
        switch (StoreInfo.flag) {
        case 1:
            loginType = 2;
            break;
        case 2:
            loginType = 4;
            StoreInfo.flag = 0;
            break;
        default:
            loginType = 1;
            break;
        }
        new Logger(6).setTitle("进入方式").setVerCode(StoreInfo.getVersionCode()).setEntryType(loginType).report();
        // pos[0] becomes startPosition and an optional pos[1] becomes isSelfEnter. Both
        // isSelfEnter and the "ns" extra are committed to preferences.
        byte[] pos = getIntent().getByteArrayExtra("pos");
        if (pos != null && pos.length > 0) {
            startPosition = pos[0];
            SharedPreferences.Editor editor = Sharedp.getDefaultPreferences(this).edit();

            if (pos.length == 2) {
                isSelfEnter = pos[1];
            }

            // With a one-byte pos this writes -1, clearing any value stored earlier.
            editor.putInt("isSelfEnter", isSelfEnter);
            editor.putString("ns", getIntent().getStringExtra("ns"));

            editor.commit();
        }
        // Applies the "MainTab" and "subTab" extras now that tabIntents exists.
        setTabPosition(getIntent().getExtras());

        // Read back from preferences, so a value stored by an earlier launch still applies when
        // this intent has no "pos".
        isSelfEnter = Sharedp.getDefaultPreferences(this).getInt("isSelfEnter", -1);
        if (isSelfEnter != -1) {
            if (TabTree.getInstance().getMainTabCount() != 0) {
                // The main tab count is also the manager tab's index, so five main tabs open index
                // 5.
                getTabHost().setCurrentTab(TabTree.getInstance().getMainTabCount());
            }
        }

        // Extras are cleared so the same request is not applied again.
        getIntent().replaceExtras((Bundle) null);

        if (ParamConstants.bOpen) {
            if (AppListUIControl.getInstance().getShowType() > 0) {
                AppListUIControl.getInstance().showList(2, this);
            }
        }
        checkAutoDownload();

        Log.v("MainActivity", "checkLogoImage...");
        // After 5 seconds the logo load is routed through handler message 0x01, so it runs on the
        // main thread after startup.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0x01);
            }
        }, 5000L);

        if (timer == null) {
            timer = new Timer();
        }

        // 定时检查已下载的静默推送包，超过一天仍未处理的发出通知
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                List<BaseItemModel> downLoadedApps = DownloadAppList.getInstance().getDownloadedList();
                if (downLoadedApps != null && downLoadedApps.size() > 0) {
                    for (BaseItemModel item : downLoadedApps) {
                        DownloadInfo info = (DownloadInfo) item;

                        // 86400000 ms is one day. Only silent-push items with mode below 4 that
                        // have waited longer than that since extraTime raise a notice. The check
                        // runs on the timer thread every 180000 ms (three minutes), starting after
                        // three minutes.
                        if (info.silentPush && System.currentTimeMillis() - info.extraTime > 86400000L && info.mode < 4) {
                            VLog.info("SkyPush", "MainTabActivity notice");
                            // The notice travels as a DownloadProcessEvent that wraps a message
                            // with what 1000, the DownloadInfo as obj and arg1 1.
                            Message msg = new Message();
                            msg.what = 1000;
                            msg.obj = info;
                            msg.arg1 = 1;
                            BusProvider.get().post(new DownloadProcessEvent(msg));
                        }
                    }
                }
            }
        }, 180000L, 180000L);
    }

    /**
     * 切换至某Tab
     * @param extras extras
     */
    private void setTabPosition(final Bundle extras) {
        // Both extras must be valid. MainTab 1 with subTab 2 and five tab intents stores idx 2 on
        // tab 1's intent and selects tab 1, while MainTab 5 or subTab -1 does nothing. The manager
        // tab lies past tabIntents, so it cannot be chosen here.
        if (extras != null && tabIntents != null) {
            int tab = extras.getInt("MainTab", -1);
            int index = extras.getInt("subTab", -1);

            if (tab >= 0 && tab < tabIntents.length && index != -1) {
                if (tabIntents[tab] != null) {
                    // The sub-tab index is put on the intent before switching, so it is already
                    // present when the tab host uses that intent.
                    tabIntents[tab].putExtra("idx", index);
                }
                getTabHost().setCurrentTab(tab);
            }
        }
    }

    /**
     * Makes the self-update check run once per instance, on the first resume with network enabled.
     */
    private boolean selfUpdateChecked;
    /**
     * Set by setupTabs when the activity starts without network on the manager tab; the first
     * resume with network returns to tab 0.
     */
    private boolean pendingTabReset = false;

    @Override
    protected final void onResume() {
        super.onResume();
        if (pendingTabReset && getNewestNet().isEnabled) {
            getTabHost().setCurrentTab(0);
            pendingTabReset = false;
        }
        // The check reports back through handler, which decides which dialog, if any, to show.
        if (!selfUpdateChecked && getNewestNet().isEnabled) {
            selfUpdateChecked = true;
            if (startPosition == 0) {
                ((StoreApplication) getApplication()).getSelfUpdateProvider().checkUpdateWithMode(handler, 0);
            } else {
                ((StoreApplication) getApplication()).getSelfUpdateProvider().checkUpdate(handler);
            }
        }

        PowerSparer.releaseWakeLock();
        // Night-mode brightness is reapplied on every resume, and the badge is re-read in case the
        // update list changed while away.
        DisplayUtil.setBrightness(this, SettingData.nightMode);
        setNumberIcon(UpdateAppList.getInstance().size());
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        BusProvider.get().unregister(this);

        managerIntent = null;
        tabChangeListener = null;
        getTabHost().setOnTabChangedListener(null);
        // Matches the registration made in onCreate.
        unregisterReceiver(notificationReceiver);
        if (notifyDialog != null) {
            notifyDialog.dismiss();
            notifyDialog = null;
        }

        if (forceUpdate != null) {
            forceUpdate.unregisterFromBus();
            forceUpdate = null;
        }

        if (timer != null) {
            // Stops the three-minute silent-push scan.
            timer.cancel();
        }
        timer = null;
    }

    /**
     * Shows the auto-download reminder at most once per formatted day: "autoDownload" holds the
     * date of the last showing, so a second call on the same day does nothing. It also needs
     * pending downloads in DownloadAppList, isEmpty4DownloadTask returning false, a connection
     * flagged as GPRS and the wifi-only setting off. The date is stored before showDialog(17).
     */
    private synchronized void checkAutoDownload() {
        if (DownloadAppList.getInstance().hasPendingDownloads()) {
            SharedPreferences sf = Sharedp.getDefaultPreferences(this);
            String key = sf.getString("autoDownload", "");
            String today = DateUtils.formatDateDefault(new Date());
            if (!key.equals(today)) {
                boolean empty = isEmpty4DownloadTask();
                if (!empty) {
                    if (getNewestNet().isGprs && !SettingData.isOnlyDownloadWithWifi()) {
                        SharedPreferences.Editor editor = sf.edit();
                        editor.putString("autoDownload", DateUtils.formatDateDefault(new Date()));
                        editor.commit();
                        new Logger(15).setReserve((Integer) 1).report();
                        showDialog(17);
                    }
                }
            }
        }
    }

    private boolean isEmpty4DownloadTask() {
        IDownload download = BeanHelper.getBean(IDownload.class);
        return !download.isTaskEmpty();
    }

    /**
     * Content of the extra manager tab; onNewIntent puts "idx" and "ns" on it.
     */
    Intent managerIntent;

    /**
     * Indicator view of the manager tab, which holds the number badge.
     */
    RelativeLayout updateTabView;

    /**
     * One intent per main tab, indexed like the tabs; the manager tab is not included.
     */
    Intent[] tabIntents;

    /**
     * @return newest net
     */
    protected final NetStateEvent getNewestNet() {
        // Returns the last sticky NetStateEvent. Callers read its fields directly, so one must
        // have been posted before this activity uses it.
        return BusProvider.get().getStickyEvent(NetStateEvent.class);
    }

    /**
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    protected final void onNewIntent(Intent intent) {
        // Only intents delivered without FLAG_ACTIVITY_NEW_TASK are acted on.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
            Bundle b = intent.getExtras();
            if (b != null) {
                // Here pos needs at least two bytes: byte 1 becomes the manager tab's "idx" and
                // byte 0 the tab to select. In onCreate the second byte is optional.
                byte[] array = b.getByteArray("pos");
                if (array != null) {

                    managerIntent.putExtra("idx", array[1]);
                    managerIntent.putExtra("ns", b.getString("ns"));
                    getTabHost().setCurrentTab(array[0]);

                } else {
                    setTabPosition(b);
                }
                // Clears the extras so they are not applied again.
                intent.replaceExtras((Bundle) null);
            }
        }
    }

    private BroadcastReceiver notificationReceiver;

    /**
     * The update package being considered, set from handler message 0x00 or a silent-download
     * event; the dialogs read its state.
     */
    DownloadInfo selfUpdateInfo;

    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Case 0x00 expects a MarketInfo in obj; 0x01 is the delayed logo load posted from
            // onCreate.
            switch (msg.what) {
            case 0x00:
                if (msg.obj != null) {
                    MarketInfo mMarketInfo = (MarketInfo) msg.obj;
                    selfUpdateInfo = mMarketInfo.downloadInfo;
                    if (selfUpdateInfo != null) {
                        // The state is read only once downloadInfo is known to be non-null.
                        int state = selfUpdateInfo.getState();
                        // A mandatory update always opens dialog 24, whatever the state.
                        if (MarketInfo.updateMust) {
                            // 必须要更新
                            showDialog(24);
                        } else {
                            VLog.debug("MainActivity", " WHAT_DIALOG_SERLUPDATE state=" + state);
                            // Otherwise the update is handled only if PhoneInfo.updateFlag is set
                            // or the state is 1, 5 or 4. A silent update downloads without asking
                            // in states 1 and 5, asks in state 4, leaves -1 alone, and restarts
                            // any other state from -1. A non-silent update always opens dialog 2.
                            if (PhoneInfo.updateFlag != '\0'
								|| state == 1
								|| state == 5
								|| state == 4) {
							if (selfUpdateInfo.selfSilent) {
								VLog.debug("devuser", "  mInfo.isSelfSilent state=" + state);
								if (state == 1
										|| state == 5) {
									selfUpdateInfo.getCondition().mPath = "静默自更新";
									selfUpdateInfo.setState(5);
									AppUtil.startDownloadService(selfUpdateInfo);
								} else if (state != -1) {
									if (state == 4) {
										showDialog(2);
									} else {
										selfUpdateInfo.setState(-1);
										selfUpdateInfo.getCondition().mPath = "静默自更新";
										AppUtil.startDownloadService(selfUpdateInfo);
									}
								}
							} else {
								showDialog(2);
							}
						}
					}
				}
				}
				break;
			case 0x01:
				try {
					VLog.verbose("MainActivity", "loadLogoImage() begin");
					// Failures are only logged.
					BeanHelper.getBean(IDataService.class).getImageService().loadLogo();

					VLog.verbose("MainActivity", "loadLogoImage() end");
				} catch (Exception e) {
					VLog.error("MainActivity", "loadLogoImage() error!");
				}
				break;
			}
		}
		
	};

    @Override
    protected final void onPostCreate(Bundle savedInstanceState){
        super.onPostCreate(savedInstanceState);
        // FLAG_FORCE_NOT_FULLSCREEN keeps the status bar shown even when a hosted activity asks
        // for full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * Without main tabs there is nothing to show, so it starts LogoActivity and finishes this
     * activity.
     */
    private void setupTabs() {
        TabTree tree = TabTree.getInstance();
        int tabCount = tree.getMainTabCount();

        if (tabCount == 0) {
            startActivity(new Intent(this, LogoActivity.class));
            finish();
        } else {
            tabIntents = new Intent[tabCount];
            for (int i = 0; i < tabCount; i++) {
                Intent intent = null;
                // Tab index 3 hosts PersonalityActivity and every other main tab hosts
                // HomeActivity; each receives its position as "index".
                if (i != 3) {
                    intent = new Intent(this, HomeActivity.class);
                } else {
                    intent = new Intent(this, PersonalityActivity.class);
                }
                intent.putExtra("index", i);

                String label = tree.getTabName(i);
                TabHost host = getTabHost();
                String tag = Integer.toString(i);

                int image = R.drawable.menubtn_game_press;
                // The icon comes from the tab code, not the position; unknown codes fall back to
                // the game icon.
                switch (tree.getTabCode(i)) {
                case 1:
                    image = R.drawable.menubtn_game_press;
                    break;
                case 2:
                    image = R.drawable.menubtn_topic_press;
                    break;
                case 3:
                    image = R.drawable.menubtn_brotherapps_press;
                    break;
                case 4:
                    image = R.drawable.menubtn_software_press;
                    break;
                case 5:
                    image = R.drawable.menubtn_toplist_normal;
                    break;
                case 6:
                    image = R.drawable.menubtn_searchres_normal;
                    break;
                case 7:
                    image = R.drawable.menubtn_category_press;
                    break;
                case 8:
                    image = R.drawable.menubtn_recommend_press;
                    break;
                case 9:
                    image = R.drawable.menubtn_notice_press;
                    break;
                case 10:
                    image = R.drawable.sjzs_menu_data_center_def;
                    break;
                default:
                    image = R.drawable.menubtn_game_press;
                }

                View tabView = getLayoutInflater().inflate(R.layout.ui_tab_unit, null);

                TextView tabLabel = (TextView) tabView.findViewById(R.id.tab_label);
                tabLabel.setCompoundDrawablesWithIntrinsicBounds(0, image, 0, 0);
                tabLabel.setText(label);
                // The default colour list is set first; theme style 2 replaces it with a single
                // colour and style 4 with another list.
                tabLabel.setTextColor(ItemViewUtils.loadColorStateList(R.color.ui_tab_indicator_text));
                switch (Constants.themeStyle) {
                case 2:
                    tabLabel.setTextColor(ItemViewUtils.getColor(R.color.tab_text_plain));
                    break;
                case 4:
                    tabLabel.setTextColor(ItemViewUtils.loadColorStateList(R.color.ui_tab_indicator_jinglun_text));
                    break;
                default:
                    break;
                }

                host.addTab(getTabHost().newTabSpec(tag).setIndicator(tabView).setContent(intent));

                tabIntents[i] = intent;

            }

            // The manager tab's label comes from a string resource and is also stored in
            // TabTree.EMPTY.
            TabTree.EMPTY = StoreInfo.getContext().getString(R.string.def_category_all);

            // The manager tab's index equals tabCount, so it always follows the main tabs.
            managerIntent.putExtra("index", tabCount);

            TabHost host = getTabHost();
            String tag = Integer.toString(tabCount);
            String label = TabTree.EMPTY;
            Intent intent = managerIntent;
            int image = R.drawable.menubtn_toplist_normal;

            // Uses the layout with the number badge; it is kept in updateTabView for
            // setNumberIcon.
            updateTabView = (RelativeLayout) getLayoutInflater().inflate(R.layout.ui_tab_unit_number, null);

            TextView tabLabel = (TextView) updateTabView.findViewById(R.id.tab_label);

            tabLabel.setCompoundDrawablesWithIntrinsicBounds(0, image, 0, 0);
            tabLabel.setText(label);
            tabLabel.setTextColor(ItemViewUtils.loadColorStateList(R.color.ui_tab_indicator_text));
            switch (Constants.themeStyle) {
            case 2:
                tabLabel.setTextColor(ItemViewUtils.getColor(R.color.tab_text_plain));
                break;
            case 4:
                tabLabel.setTextColor(ItemViewUtils.loadColorStateList(R.color.ui_tab_indicator_jinglun_text));
                break;
            default:
                break;
            }
            host.addTab(getTabHost().newTabSpec(tag).setIndicator(updateTabView).setContent(intent));

            // Theme styles 2 and 3 hide the indicator and leave animLayout null. Other styles
            // compute the tab width once every tab, the manager tab included, exists.
            if (Constants.themeStyle == 2 || Constants.themeStyle == 3) {
                findViewById(R.id.tab_indicator_layout).setVisibility(View.GONE);
            } else {
                animLayout = (AnimLayout) findViewById(R.id.tab_indicator_layout);
                updateTabWidth();
            }
            // Without network the manager tab opens first, and pendingTabReset moves to tab 0 on
            // the first resume with network.
            if (!getNewestNet().isEnabled) {
                getTabHost().setCurrentTab(tabCount);
                pendingTabReset = true;
            }
        }
    }

    /**
     * Index of the selected tab, updated by onTabChanged. It is static, so it keeps the last value
     * after this activity ends.
     */
    public static int currentTab;

    /**
     * Pixel width of one tab, set by updateTabWidth.
     */
    int tabWidth;

    AnimLayout animLayout;

    public final void onEventMainThread(SelfSilentDownLoadFinishEvent event) {
        DownloadInfo mtempInfo = (DownloadInfo) event.msg.obj;
        VLog.debug("devuser", "  SelfSilentDownLoadFinishEvent ");

        // Only a package in state 4 while PhoneInfo.updateFlag is unset becomes selfUpdateInfo. If
        // the install-permission setting is 0, only a log entry is made; otherwise dialog 2 is
        // shown.
        if (mtempInfo != null && PhoneInfo.updateFlag == '\0' && mtempInfo.getState() == 4) {
            selfUpdateInfo = mtempInfo;
            if (0 == SettingData.getInstallPackagesPermission()) {
                VLog.debug("devuser", "  0 == SettingData.IsSupportBGInstall()");
            } else {
                showDialog(2);
            }
        }
    }

}
