/*
 * Banner strip adapter that shows at most the first four items, each rendered by the factory as
 * view type 26. getView asks the icon controller to load the image for any item whose loadFlag is
 * 0. When an ImgLoadedEvent with what 204 arrives, the image is bound into the listView child at
 * the same index. The adapter registers on the bus in its constructor and unregisters in release.
 */
package com.mellario.appstore.adapter;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.activity.AbsActivity;
import com.mellario.appstore.data.control.AppIconController;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ImgLoadedEvent;
import com.mellario.appstore.itemview.factory.AbsViewFactory;
import com.mellario.appstore.itemview.factory.ItemContent;
import com.mellario.appstore.itemview.factory.ItemViewFactory;
import com.mellario.appstore.itemview.factory.item.BannerItem;

import java.util.List;

public class BannerAdapter extends AbsAdapter {
    protected List<BaseItemModel> items;

    protected AbsViewFactory viewFactory = null;
    private final ImageCache imageCache;
    AbsActivity activity;
    private final AbsListView listView;
    private final AppIconController iconController;
    /**
     * setData runs before the controller is built, so the controller gets the trimmed list.
     */
    public BannerAdapter(AbsActivity activity, AbsListView listView, List<BaseItemModel> list, ImageCache imgCache) {
        BusProvider.get().register(this);
        this.imageCache = imgCache;
        this.activity = activity;
        this.listView = listView;
        setData(list);
        this.iconController = new AppIconController(items, imgCache);
        viewFactory = new ItemViewFactory(activity);
        ((ItemViewFactory) viewFactory).setItemCtx(imgCache);
    }

    /**
     * Longer lists are cut to a subList view of the first four entries, which stays backed by the
     * caller's list. Example: 6 items leave 4, and 3 items are kept as is.
     */
    private void setData(List<BaseItemModel> list) {
        if (list.size() > 4) {
            items = list.subList(0, 4);
        } else {
            items = list;
        }
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseItemModel item = items.get(position);
        // The view is bound on every call; convertView is passed so the factory can reuse it.
        ItemContent content = new ItemContent(item, convertView, position);
        convertView = viewFactory.createView(26, content);
        // Only items with loadFlag 0 request a load.
        if (item.loadFlag == 0 && iconController != null) {
            iconController.loadIcon(position, true);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public final void release() {
        BusProvider.get().unregister(this);
    }

    /**
     * arg1 serves both as the item index and as the child index of listView, and only indexes
     * below getCount are bound.
     */
    public void onEventMainThread(ImgLoadedEvent event) {
        Message msg = event.msg;
        switch (msg.what) {
        case 204:
            if (msg.arg1 < getCount()) {
                BannerItem.bindImage(listView.getChildAt(msg.arg1), items.get(msg.arg1), imageCache);
            }
        default:
            break;
        }
    }
}
