/*
 * Turns a click on a shortcut-panel row into an action by reading the MoreItemInfo tag that
 * createMoreItemView set and switching on its itemId. Rows 0 and 1 open their activities only when
 * external storage is present and otherwise show a toast. The other ids start an activity or call
 * a BaseActivity method, and unknown ids or an untagged view do nothing.
 */
package com.mellario.appstore.activity;

import android.content.Intent;
import android.view.View;

import com.mellario.appstore.R;
import com.mellario.appstore.common.util.ESDUtils;
import com.mellario.appstore.common.util.ToastUtil;

class MoreItemViewListener implements View.OnClickListener
{
    /**
     * Any BaseActivity can host these rows; ManagerActivity passes itself.
     */
    BaseActivity activity;

    MoreItemViewListener(BaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        MoreItemInfo info = (MoreItemInfo) v.getTag();
        if (info != null)
        {
            switch (info.itemId)
            {
            case 0:
                // A null external storage directory blocks the local APK and move screens.
                if (ESDUtils.getExternalStorageDirectory() != null)
                {
                    activity.startActivity(new Intent(activity, LocalApkActivity.class));
                }
                else
                {
                    ToastUtil.showResourceText(R.string.noSDCardTip);
                }
                break;
            case 1:
                if (ESDUtils.getExternalStorageDirectory() != null)
                {
                    activity.startActivity(new Intent(activity, LocalMoveAppActivity.class));
                }
                else
                {
                    ToastUtil.showResourceText(R.string.noSDCardTip);
                }

                break;
            case 2:
                Intent it = new Intent(activity, LocalWallpaperActivity.class);
                activity.startActivity(it);
                break;
            case 3:
                Intent ring = new Intent(activity, LocalRingActivity.class);
                activity.startActivity(ring);
                break;
            case 4:
                activity.checkForUpdate();
                break;
            case 5:
                activity.startActivity(new Intent(activity, HelpActivity.class));
                break;
            case 6:
                activity.showAbout();
                break;
            case 7:
                activity.startActivity(new Intent(activity, FeedbackActivity.class));
                break;
            default:
                break;
            }
        }
    }
}
