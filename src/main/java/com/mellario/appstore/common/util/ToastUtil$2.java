package com.mellario.appstore.common.util;

import android.content.Context;

import java.util.TimerTask;

/**
 * Timer task fired on the timer thread. showResourceText hands the toast over to the UI thread.
 */
final class ToastUtil$2 extends TimerTask {

    final Context context;
    final int resId = 2131231087;

    ToastUtil$2(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        // Skips the message if the user has moved to another activity.
        if(context == AppUtil.currentActivity) {
            ToastUtil.showResourceText(resId);
        }
    }
}
