/*
 * Shows a rotating window of recommended items from a full list, one page of at most
 * Constants.RECOMMEND_SHOW_COUNT entries at a time. The constructor fills the first window from
 * index 0, and refreshWindow advances it past the last visible item, wrapping around to the start
 * of the list. startOffset links the two index spaces: window position p holds items[(startOffset
 * + p) % itemCount]. getView converts window positions to list indices when it asks the icon
 * loader, and the image-loaded handler converts back to find the row to repaint.
 */
package com.mellario.appstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.control.AppIconController;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ImgLoadedEvent;
import com.mellario.appstore.itemview.factory.AbsViewFactory;
import com.mellario.appstore.itemview.factory.ItemViewFactory;
import com.mellario.appstore.itemview.factory.RecommendItemContent;
import com.mellario.appstore.itemview.holder.AppViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐条目轮换展示的Adapter
 */
public class RecommendAdapter extends AbsAdapter {

    /**
     * 列表的父容器
     */
    private ViewGroup parentGroup;

    /**
     * 当前正在展示的
     */
    private List<BaseItemModel> visibleItems = null;

    /**
     * The full recommendation list; visibleItems only ever holds elements taken from it, so
     * indexOf on it can recover a window item's list index.
     */
    private List<BaseItemModel> items = null;


    @Override
    public Object getItem(int position) {
        // Returns null once release has cleared visibleItems; otherwise it indexes the current
        // window, not the full list.
        return getModel(position);
    }

    /**
     * 图标加载器
     */
    private AppIconController iconLoader = null;

    /**
     * 列表项生成工厂
     */
    protected AbsViewFactory viewFactory = null;

    /**
     * 图片缓存
     */
    ImageCache imageCache = null;

    /**
     * 当前展示窗口在数据列表中的起始下标，第一次为0
     */
    private int startOffset;

    /**
     * 推荐条目总数
     */
    private final int itemCount;

    /**
     * Recommend构造函数
     * @param context 上下文
     * @param items 数据列表
     * @param imageCache 图标缓存
     */
    public RecommendAdapter(Context context, List<BaseItemModel> items, ImageCache imageCache) {
        // Registration is what lets onEventMainThread receive ImgLoadedEvent; release or destroy
        // must unregister it.
        BusProvider.get().register(this);
        this.imageCache = imageCache;
        viewFactory = new ItemViewFactory(context);
        ((ItemViewFactory) viewFactory).setItemCtx(imageCache);
        this.items = items;
        visibleItems = new ArrayList<BaseItemModel>(10);
        startOffset = 0;
        // itemCount is fixed here, so later changes to the size of the passed list are not seen by
        // the index arithmetic.
        itemCount = this.items.size();
        // With fewer items than the show count, the window just holds all of them and
        // refreshWindow never rotates.
        int min = Math.min(Constants.RECOMMEND_SHOW_COUNT, itemCount);
        for (int i = 0; i < min; i ++) {
            visibleItems.add(this.items.get(i));
        }
        // The loader is built on the full list, so every index passed to loadIcon, and every arg1
        // it reports back, is a list index, not a window position.
        iconLoader = new AppIconController(this.items, this.imageCache);
        iconLoader.setDynamicList(true);
    }

    @Override
    public final void release() {
        BusProvider.get().unregister(this);
        iconLoader = null;
        viewFactory = null;
        items = null;
        visibleItems = null;
    }

    public List<BaseItemModel> getData() {
        return visibleItems;
    }

    @Override
    public int getItemViewType(int position) {
        // The same view type that getView passes to the factory, so every row shares one recycling
        // type.
        return 5;
    }

    @Override
    public int getCount() {
        return visibleItems == null ? 0 : visibleItems.size();
    }

    /**
     * 获取当前位置条目
     * @param position 位置
     * @return 返回对应位置条目
     */
    public final BaseItemModel getModel(int position) {
        return visibleItems == null ? null : visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View currentView, ViewGroup parent) {
        // The first parent seen is kept so the image-loaded handler can look up rows by child
        // index.
        if (parentGroup == null) {
            parentGroup = parent;
        }
        // The cast requires every recommended item to be a DownloadInfo.
        DownloadInfo recommendEntry = (DownloadInfo) getModel(position);
        RecommendItemContent content = new RecommendItemContent(recommendEntry, currentView, position);
        View view = viewFactory.createView(5, content);
        // 加载应用图标到缓存
        if (recommendEntry.loadFlag != 2) {
            if (iconLoader == null) {
                VLog.debug("Adapter", "mAppIconLoader is null!");
            } else {
                // Maps the window position to its list index. For example, with 10 items and
                // startOffset 8, position 3 gives (8 + 3) % 10 = 1.
                int idx = itemCount > 0 ? (startOffset + position) % itemCount : 0;
                iconLoader.loadIcon(idx);
            }
        }
        return view;
    }

    /**
     * 展示下一组推荐条目
     */
    public final void refreshWindow() {
        int showCount = Constants.RECOMMEND_SHOW_COUNT;
        if (itemCount <= showCount) {
            return;
        }

        BaseItemModel baseItemModel = visibleItems.get(visibleItems.size() - 1);
        // The new window starts right after the last visible item, modulo the list size. For
        // example, with 10 items, a show count of 4 and a last visible item at index 7,
        // startOffset becomes 8.
        startOffset = (items.indexOf(baseItemModel) + 1) % itemCount;
        // This branch handles windows that run past the end of the list. In the example, 8 + 4 >=
        // 10, so indices 8 and 9 are added and then 8 + 4 - 10 = 2 more from the front (0 and 1).
        // When the sum equals itemCount exactly, the second loop adds nothing.
        if (startOffset + showCount >= itemCount) {
            int i;
            visibleItems.clear();
            for (i = startOffset; i < itemCount; i++) {
                visibleItems.add(items.get(i));
            }
            int length = startOffset + showCount - itemCount;
            for (i = 0; i < length; i++) {
                visibleItems.add(items.get(i));
            }
        } else {
            visibleItems.clear();
            for (int i = 0; i < showCount; i++) {
                visibleItems.add(items.get(startOffset + i));
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * 图片加载完成事件
     * @param event 图片下载事件
     */
    public void onEventMainThread(ImgLoadedEvent event) {
        Message message = event.msg;
        if(items == null || items.size() == 0) {
            return ;
        }

        // arg1 is a list index in the loader's numbering, so it is bounds-checked against the full
        // list.
        int position1 = message.arg1;
        if (position1 >= items.size()) {
            return;
        }
        BaseItemModel entry = items.get(position1);
        if (entry == null) {
            return;
        }
        // 有效性校验
        Object object = message.obj;
        // Drops events whose object does not match the item at that index, for example when they
        // come from another list.
        if (object == null || !entry.equals(object)) {
            return;
        }
        switch (message.what) {
            case 202:
                if (parentGroup == null) {
                    break;
                }
                int index = 0;
                if (itemCount == 0) {
                    index = position1;
                } else {
                    // Reverses the getView mapping to get the window position. With startOffset 8
                    // and 10 items, list index 1 gives (1 - 8 + 10) % 10 = 3. For items outside
                    // the window the index can exceed the child count, and getChildAt then returns
                    // null, so nothing is painted.
                    index = (position1 - startOffset + itemCount) % itemCount;
                }

                AppViewHolder holder2 = null;
                View childAt = parentGroup.getChildAt(index);
                if (childAt != null) {
                    holder2 = (AppViewHolder) childAt.getTag();
                }

                AppViewHolder viewHolder = holder2;
                if (viewHolder != null && viewHolder.itemModel != null) {
                    String itemKey = viewHolder.itemModel.getItemKey();
                    // The icon is read back from the shared cache by the holder's item key, not
                    // taken from the event.
                    Bitmap bmp = (Bitmap) imageCache.get(itemKey).getData();
                    if (bmp != null) {
                        viewHolder.iconView.setBackgroundDrawable(new BitmapDrawable(bmp));
                    }
                }
                break;
            default:
                // Any other message code resets the load flag so that a later getView asks for the
                // icon again.
                entry.loadFlag = 0;
                break;
        }
    }

    /**
     * 释放资源
     */
    public final void destroy() {
        // Unlike release, this keeps the lists and the factory but empties the image cache it was
        // given.
        BusProvider.get().unregister(this);
        iconLoader = null;
        if (imageCache != null) {
            imageCache.clear();
        }
    }
}
