/*
 * Polls the data service for push messages on its own thread and shows them as notifications or as
 * events in the current activity. run waits three minutes and then loops: a 10-second pause, a
 * fetch of one PushBean, action on its flag, and a PUSH_INTERVAL wait. The loop ends once
 * stopPushing clears the static running flag. Icons that are not cached are fetched through the
 * thread service first, and results reach the UI through the handler. The pushBean field is shared
 * by the poll loop, the icon Runnable and the handler, so each fetch replaces what they read.
 */
package com.mellario.appstore.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.common.ActivityStack;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.PushUtil;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.cache.ImageCache;
import com.mellario.appstore.data.entity.PushBean;
import com.mellario.appstore.data.loader.IDataService;
import com.mellario.appstore.incommon.BusProvider;
import com.mellario.appstore.incommon.event.ThreadServiceEvent;

/**
 * push服务类
 *
 */
public class PushService extends Thread {
    private final static String TAG = PushService.class.getSimpleName();
    /**
     * Shared by all instances; it is set only when run starts, and the loop checks it at the top
     * of each cycle.
     */
    private static boolean running = false;

    /**
     * 初始化一个PushService.注意,同一时间只能运行一个service!
     * 
     * @throws Exception 服务已在运行时抛出
     */
    public PushService() throws Exception {
        // Construction throws while a run loop is active, so callers must handle the Exception.
        synchronized (PushService.class) {
            if (running)
                throw new Exception("Push服务正在运行当中!");
        }
    }

    public static void stopPushing() {
        // Takes effect the next time the loop checks running, which can be after the current wait
        // of up to PUSH_INTERVAL.
        running = false;
    }

    /**
     * Read later by the handler and by the icon Runnable, which see whatever push was fetched
     * last.
     */
    PushBean pushBean;

    /**
     * A Handler built without a Looper binds to the constructing thread's Looper, so PushService
     * must be created on a thread that has one.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 shows a system notification. Other messages go to the top activity, which
            // must be a BaseActivity: event 22 for display type 1 when it is not stopped, and
            // event 23 for display type 0 when it is showing.
            if (msg != null && msg.what == 1) {
                PushUtil.showNotification(pushBean, StoreInfo.getContext());
            } else {
                if (ActivityStack.getLastActivity() != null) {
                    if (pushBean.displayType == 1) {
                        BaseActivity activity = (BaseActivity) ActivityStack.getLastActivity();
                        if(!activity.isStop())
                        activity.handleEvent(22, pushBean);
                    }
                    if(pushBean.displayType == 0) {
                        BaseActivity activity = (BaseActivity) ActivityStack.getLastActivity();
                        if(activity.isShowning())
                        activity.handleEvent(23, pushBean);
                    } 
                }
            }
        }
    };

    @Override
    public synchronized void run() {
        // If a loop is already running, run returns at once, so only one polling loop exists at a
        // time.
        if (!running) {
            running = true;
            // 180000 ms is a three-minute delay before the first poll.
            this.waitFor(180000L);
            while (running) {
                // Each cycle pauses 10 s before fetching, on top of the PUSH_INTERVAL wait at its
                // end.
                this.waitFor(10000L);

                try {
                    pushBean  = ((IDataService) StoreApplication.getBeanContext().getBean("dataService"))
                            .getPush();
                    // Flag -1 skips the cycle, 0 stops the service through PushUtil and 1 runs the
                    // push flow; other values do nothing.
                    if (pushBean.getFlag() != -1) {
                        if (pushBean.getFlag() == 0) {
                            PushUtil.stopPushService();
                        } else if (pushBean.getFlag() == 1) {// 走push流程
                            boolean sucess = false;// 请求结果

                            if (pushBean != null) {// 如果不为空
                                // A push is shown only when both its id and its displayType are
                                // set, that is, not -1.
                                if (pushBean.id != -1&& pushBean.displayType != -1) {
                                    sucess = true;
                                }
                            }

                            if (sucess) {
                                // With the Wi-Fi-only setting on, app pushes (display types 0 and
                                // 2) are dropped, while link pushes (1 and 3) are still shown.
                                if (SettingData.isOnlyDownloadWithWifi()
                                        && ((pushBean.displayType == 2 || pushBean
                                                .displayType == 0))) {
                                    VLog.verbose(TAG, " app need not push");
                                } else {
                                    // 推送图标
                                    if (pushBean.picVision != null
                                            && ImageCache.getInstance().getBitmap(new String(pushBean.picVision)) == null) {// 不存在就发请求
                                        // The icon is fetched only when picVision is set and not
                                        // yet cached under picVision read as a string. The handler
                                        // message is sent after the fetch even if it fails, so the
                                        // push still appears without an icon.
                                        BusProvider.get().post(
                                                new ThreadServiceEvent(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            // The data service turns the picVision bytes into
                                                            // image data, which is decoded and cached under the
                                                            // same string key.
                                                            byte[] iconData = ((IDataService) StoreApplication
                                                                    .getBeanContext().getBean(
                                                                            "dataService"))
                                                                    .encodeBytes(pushBean.picVision);
                                                            Bitmap icon = BitmapFactory.decodeByteArray(
                                                                    iconData, 0, iconData.length);
                                                            ImageCache.getInstance()
                                                                    .putBitmap(new String(pushBean.picVision),
                                                                            icon, iconData);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        // Display types 0 and 1 go to the in-app handler
                                                        // path (message 0), and 2 and 3 go to the
                                                        // notification path (message 1).
                                                        if (pushBean.displayType == 0 || pushBean.displayType == 1) {
                                                            handler.sendEmptyMessage(0);
                                                        } else if (pushBean.displayType == 2 || pushBean.displayType == 3) {
                                                            handler.sendEmptyMessage(1);
                                                        }
                                                    }
                                                }));
                                    } else if (pushBean.displayType == 0 || pushBean.displayType == 1) {
                                        // The icon is already cached or absent, so the push is
                                        // routed at once without a fetch.
                                        handler.sendEmptyMessage(0);
                                    } else if (pushBean.displayType == 2 || pushBean.displayType == 3) {
                                        // Here the notification is shown directly from the poll
                                        // thread instead of through handler message 1.
                                        PushUtil.showNotification(pushBean, StoreInfo.getContext());
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }

                // After the push is handled, the loop waits PUSH_INTERVAL before the next cycle
                // starts.
                this.waitFor(Constants.PUSH_INTERVAL);
            }
            VLog.debug(TAG, "终止push任务,不需要推送消息了~");
        }
    }

    /**
     * Waits on this object's monitor for up to millis, and an interrupt only cuts the wait short.
     * Because run is synchronized on this as well, wait releases the lock during the pause.
     */
    private void waitFor(long millis) {
        synchronized (this) {
            try {
                this.wait(millis);
            } catch (InterruptedException e) {
            }
        }
    }
}
