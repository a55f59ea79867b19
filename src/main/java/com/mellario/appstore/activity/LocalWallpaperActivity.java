/*
 * Wallpaper screen built on AbsLocalResourceActivity, showing items in a grid with 3 columns in
 * landscape and 2 otherwise. Outside edit mode, a tap stores the item's path on its condition and
 * opens WallpaperDetailActivity with the package name, position and this class name. In edit mode,
 * a tap toggles the item's selection and redraws its mask and check icon. The column count is
 * applied again on onReturnRefresh, and each removal is reported through Logger.
 */
package com.mellario.appstore.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.mellario.appstore.R;
import com.mellario.appstore.adapter.AbsResourceAdapter;
import com.mellario.appstore.adapter.LocalWallpaperAdapter;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.itemview.holder.AppViewHolder;
import com.mellario.appstore.user.action.log.Logger;
import com.mellario.appstore.widgets.WallpaperGridView;

public final class LocalWallpaperActivity extends AbsLocalResourceActivity
        implements AdapterView.OnItemClickListener {

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        AppViewHolder holder = (AppViewHolder) view.getTag();
        DownloadInfo appInfo = (DownloadInfo) holder.itemModel;
        if (appInfo == null) {
            return;
        }
        // In edit mode a tap changes only the selection. It never opens the detail screen.
        if (isEditState()) {
            if (isSelected(appInfo)) {
                setSelectedStyle(holder, false);
                removeSelected(appInfo);
            } else {
                setSelectedStyle(holder, true);
                addSelected(appInfo);
            }
            updateBottomTip();
            updateSelectAllButton();
        } else {
            // The path is built from the base path, the position as a string and the app name. It
            // is set before the detail screen starts.
            appInfo.getCondition().setPath(getBasePath(), Integer.toString(position),
                    appInfo.appName);
            Intent intent = new Intent(LocalWallpaperActivity.this,
                    WallpaperDetailActivity.class);
            intent.putExtra("wallpaper_info", appInfo.packageName);
            intent.putExtra("wallpaper_index", position);
            // The detail screen gets this class's name as the source of the wallpaper.
            intent.putExtra("wallpaper_source",
                    LocalWallpaperActivity.class.getName());
            startActivity(intent);
        }
    }

    /**
     * Checked shows the checked mask plus the check icon. Unchecked shows the unchecked mask, and
     * image resource 0 clears the icon.
     */
    private static void setSelectedStyle(AppViewHolder holder, boolean checked) {
        holder.thumbView
                .setBackgroundResource(checked ? R.drawable.wp_mask_checked
                        : R.drawable.wp_mask_unchecked);
        holder.iconView.setImageResource(checked ? R.drawable.wp_tao_checked
                : 0);
    }

    @Override
    protected final byte getType() {
        return 3;
    }

    @Override
    protected final String getDeleteAllTip() {
        return getString(R.string.confirm_clear_all_wallpaper);
    }

    @Override
    protected final String getBottomTip() {
        return getString(R.string.clear_all_wallapaper_tip);
    }

    @Override
    protected final View createListView() {
        adapter = new LocalWallpaperAdapter(this, items, imageCache);
        ((LocalWallpaperAdapter) adapter).setIsWallpaperGallery(false);
        // The grid is stored in a field so onReturnRefresh can set its column count again later.
        gridView = new WallpaperGridView(this, adapter);
        gridView.setNumColumns(
                getOrientation() == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2);
        gridView.setOnItemClickListener(this);
        return gridView;
    }

    private GridView gridView = null;

    @Override
    protected final int getToolTitle() {
        return R.string.local_wallpaper_manage;
    }

    @Override
    protected final String getResName() {
        return getString(R.string.empty_wallpaper_list);
    }

    @Override
    protected final void setItemChecked(View paramView, boolean paramBoolean) {
        AppViewHolder holder = getViewHolder(paramView);
        if (holder == null || holder.thumbView == null) {
            return;
        }
        setSelectedStyle(holder, paramBoolean);
    }

    @Override
    protected final BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected final void onReturnRefresh() {
        super.onReturnRefresh();
        if (gridView != null) {
            gridView.setNumColumns(
                    getOrientation() == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2);
        }
    }

    /**
     * Public access to the same adapter that getAdapter returns.
     */
    public final AbsResourceAdapter getWallpaperAdapter() {
        return adapter;
    }

    @Override
    public final void onResume() {
        // Before the base onResume, the adapter is set back to non-gallery mode, as in
        // createListView, and redrawn.
        if (adapter != null) {
            ((LocalWallpaperAdapter) adapter).setIsWallpaperGallery(false);
            ((LocalWallpaperAdapter) adapter).notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    protected final void onItemRemoved(BaseItemModel item) {
        DownloadInfo appInfo = (DownloadInfo) item;
        // Reports the removed item's appId and fileSize through Logger.
        new Logger(11).setId(appInfo.appId)
                .setAppState(3)
                .setReserve(Integer.valueOf(appInfo.fileSize))
                .setReserve2(Integer.valueOf(0)).report();
    }
}
