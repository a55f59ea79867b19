/*
 * Specializes the app list row for search results. It marks braced text in the name view and ends
 * most download actions by recording a view path. setContent lets the parent fill the row first
 * and then overlays the highlight. performDownloadAction handles states -1, 10, 1 and 5 here and
 * passes every other state to the parent.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.content.Intent;

import com.mellario.appstore.R;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.itemview.factory.AbsContent;
import com.mellario.appstore.itemview.holder.AbsViewHolder;
import com.mellario.appstore.itemview.holder.AppViewHolder;

public class SearchItem extends AppListItem {
    public SearchItem(Context context, AbsContent itemContent) {
        super(context, itemContent);
    }

    @Override
    protected void setContent(BaseItemModel itemModel) {
        super.setContent(itemModel);
        DownloadInfo downloadInfo = (DownloadInfo) itemModel;
        AppViewHolder viewHolder = (AppViewHolder) getViewHolder();

        // The highlight runs only when the name contains '{'. A name without braces keeps the
        // plain text that the parent set.
        if (downloadInfo.appName != null && -1 != downloadInfo.appName.indexOf('{')) {
            AppUtil.highlightBracedText(viewHolder.sizeText, downloadInfo.appName);
        }
    }

    /**
     * This override is empty, so no background image is ever applied to search rows.
     */
    @Override
    protected final void setBackgroundImage(AbsViewHolder holder, final BaseItemModel itemModel, boolean dismiss) {
    }

    @Override
    protected final void performDownloadAction(BaseItemModel itemModel, int vid) {
        DownloadInfo downloadInfo = (DownloadInfo) itemModel;
        // Both push flags are cleared before any branch runs, so even the delegated states see
        // them as false.
        downloadInfo.silentPush = false;
        downloadInfo.fromPush = false;

        switch (downloadInfo.state) {
        case -1:
        case 10:
            break;
        case 1:
        case 5:
            if (AppUtil.isDownloadAllowed()) {
                Intent intent = DownloadHelper.createDownloadIntent(downloadInfo);
                context.startService(intent);

                // The toast appears only when part of the file is already downloaded. For example,
                // fileSize 1000 and position 400 give leftSize 600, so the toast shows 600
                // formatted. With position 0, or once position reaches fileSize, no toast is
                // shown.
                int leftSize = downloadInfo.fileSize - downloadInfo.position;
                if (AppUtil.isAppType(downloadInfo.type) && downloadInfo.position > 0 && leftSize > 0) {
                    ToastUtil.showText(context.getString(R.string.continue_download, AppUtil.formatSize(leftSize)));
                }
            }
            break;
        default:
            // This returns early, so delegated states skip the path recording below. Only states
            // -1, 10, 1 and 5 reach it.
            super.performDownloadAction(downloadInfo, vid);
            return;
        }
        // A null extra is recorded as an empty string. The view id is stored as its decimal text.
        downloadInfo.getCondition().setPath(((BaseActivity) context).getBasePath(), itemModel.extra != null ? itemModel.extra.toString()
                        : "", Integer.toString(vid), downloadInfo.appName);
    }
}
