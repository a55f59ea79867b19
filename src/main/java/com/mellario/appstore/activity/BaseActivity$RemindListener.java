package com.mellario.appstore.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.download.DownloadInfo;

/**
 * Key and click handler for the exit reminder dialog; exitMode is passed unchanged to the exit
 * trigger when the user confirms.
 */
class BaseActivity$RemindListener implements DialogInterface.OnKeyListener, View.OnClickListener {
        final BaseActivity activity;
        private final Dialog dialog;
        private final byte exitMode;

        public BaseActivity$RemindListener(BaseActivity activity, Dialog dialog, byte exitMode) {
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
