/*
 * Backs a search result list of DownloadInfo rows and keeps the visible rows in step with download
 * and package events received from the event bus. Each row is stamped with the search condition's
 * sub key and built by the view factory, and its icon is shown through an ImageController. To
 * refresh only what is on screen, the event handlers find the matching row holder by scanning the
 * ListView's current children. That scan needs setListView to have been called before any event
 * arrives.
 */
package com.mellario.appstore.adapter;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mellario.appstore.R;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.data.control.ImageController;
import com.mellario.appstore.data.entity.Condition;
import com.mellario.appstore.data.entity.IconCondition;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.eventbus.event.PackageChangeEvent;
import com.mellario.appstore.itemview.factory.ItemContent;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.itemview.holder.AppViewHolder;

import java.util.List;

public final class SearchAdapter extends DynamicAdapter {

    private ListView listView;
    /**
     * Also used as the view-type code passed to the factory in createItemView.
     */
    protected int pageSize = 14;
    private String subKey = null;

    public SearchAdapter(Context context, List<DownloadInfo> items, Condition condition,
            ImageCache imageCache) {
        super(context, items, condition, imageCache);
        BusProvider.get().register(this);
        // Captured once; createItemView writes it onto each entry it builds.
        subKey = condition.getSubKey();
        pageSize = 14;
    }

    @Override
    public final void release() {
        // Drops the ListView reference after the base release so holder lookups can no longer
        // reach stale views.
        super.release();
        listView = null;
    }

    @Override
    public final void addData(List<?> itemsToAdd) {
        // Each element is cast to DownloadInfo, so a list of any other type throws
        // ClassCastException. Nothing is notified here, so the caller must refresh the list.
        for (Object object : itemsToAdd) {
            data.add((DownloadInfo) object);
        }
    }

    /**
     * 下载进度变化事件回调
     * @param event 下载进度变化事件
     */
    public final void onEventMainThread(DownloadProcessEvent event) {
        Message message = event.msg;
        DownloadInfo item = (DownloadInfo) message.obj;
        if (item == null) {
            return;
        }
        // Only rows currently on screen are found. Off-screen items are skipped and get their new
        // state when they are rebound.
        AppViewHolder holder = findHolder(item.appId, item.versionCode);
        if (holder == null || holder.itemModel == null) {
            return;
        }
        // 显示失败信息
        if (item.state == 3) {
            String errMsg = message.getData().getString("info:err");
            if (errMsg == null) {
                ToastUtil.showResourceText(R.string.download_failed);
            } else {
                ToastUtil.showText(errMsg);
            }
        }
        switch (message.what) {
            // Message code 1000 may also carry an error text to show before the row is redrawn.
            // Codes 1001 and 1002 only redraw the row, and any other code is ignored.
            case 1000:
                String errMsg = message.getData().getString("info:err");
                if (errMsg != null) {
                    ToastUtil.showText(errMsg);
                }
                notifyItemViewChanged(holder, item);
                break;
            case 1001:
            case 1002:
                notifyItemViewChanged(holder, item);
                break;
            default:
                break;
        }
    }

    /**
     * 监听包变化事件
     * @param event 包变化事件
     */
    public final void onEventMainThread(PackageChangeEvent event) {
        String packageName = event.packageName;
        int versionCode = event.versionCode;
        // Event type 0 refreshes the row for the given version. Type 1 refreshes the rows for both
        // the old and the new version, since either can be on screen.
        if (event.eventType == 0) {
            DownloadInfo item = ItemCache.getInstance()
                    .getByPackageAndVersion(packageName, versionCode);
            if (item != null) {
                AppViewHolder holder = findHolder(item.appId, versionCode);
                if (holder != null) {
                    notifyItemViewChanged(holder, item);
                }
            }
        } else if (event.eventType == 1) {
            refreshPackage(packageName, versionCode);
            refreshPackage(packageName, event.newVersionCode);
        }
    }

    private void refreshPackage(String packageName, int versionCode) {
        // Looks up the item by package and version in the global cache. Nothing happens when the
        // cache has no entry or the row is not visible.
        DownloadInfo item = ItemCache.getInstance().getByPackageAndVersion(packageName, versionCode);
        if (item != null) {
            AppViewHolder holder = findHolder(item.appId, versionCode);
            if (holder != null) {
                notifyItemViewChanged(holder, item);
            }
        }
    }

    public final void setListView(ListView view) {
        listView = view;
    }

    /**
     * Returns null when appId is -1 or no visible child matches. A match needs the holder's index
     * to equal appId and its type to equal the second argument.
     */
    private AppViewHolder findHolder(int appId, int appDownloadType) {
        AppViewHolder holder = null;
        if (appId != -1) {
            int size = listView.getChildCount();
            for (int i = 0; i < size; i++) {
                View convertView = listView.getChildAt(i);
                holder = (AppViewHolder) convertView.getTag();
                if (holder != null) {
                    if (holder.index == appId && holder.type == appDownloadType) {
                        return holder;
                    }
                }
            }
            return null;
        }
        return holder;
    }

    @Override
    protected final View createItemView(int position, View currentView, ViewGroup parent) {
        DownloadInfo entry = (DownloadInfo) data.get(position);
        // Stamps the search sub key onto the entry before the factory builds the row.
        entry.extra = subKey;
        ItemContent itemContent = new ItemContent(entry, currentView, position);
        View itemView = this.viewFactory.createView(pageSize, itemContent);
        if (itemView == null) {
            return null;
        }
        AppViewHolder viewHolder = (AppViewHolder) itemView.getTag();
        // The icon view's tag is set to the parent list.
        viewHolder.iconView.setTag(parent);
        DownloadInfo item = (DownloadInfo)getItem(position);
        ItemViewUtils.setTagIcon(viewHolder, item.extraTextThree);
        if (viewHolder != null && viewHolder.iconView != null) {
            ImageController imageController = new ImageController(imageCache);
            // The icon is requested with the whole data list, the row position and the adapter's
            // idle state.
            imageController.showIcon(viewHolder.iconView,
                    new IconCondition(getData(), false), position, getIsIdle());
        }
        return itemView;
    }
}
