/*
 * Base adapter for app lists that are driven by event-bus messages. The constructor registers on
 * the bus and builds an ItemViewFactory and an AppIconController over the same appList instance.
 * refreshVisibleItems walks the visible rows and takes each icon from the ImageCache, or asks
 * loadIcon to fetch it. When an ImgLoadedEvent with what 202 arrives for the matching model,
 * updateItemIcon applies the bitmap unless the list is flinging mid-way. DownloadProcessEvent
 * finds the visible holder by appId and versionCode and forwards it to itemEventListener.
 * Subclasses supply the data-to-list position mapping, and updateFooterState manages a lazily
 * built loading/retry footer.
 */
package com.mellario.appstore.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.activity.AbsActivity;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.data.control.AppIconController;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DataChangedEvent;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.eventbus.event.ImgLoadedEvent;
import com.mellario.appstore.eventbus.event.PackageChangeEvent;
import com.mellario.appstore.itemview.factory.AbsViewFactory;
import com.mellario.appstore.itemview.factory.ItemViewFactory;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.itemview.factory.item.OnItemEventChangeListener;
import com.mellario.appstore.itemview.holder.AbsViewHolder;
import com.mellario.appstore.itemview.holder.AppViewHolder;
import com.mellario.appstore.widgets.AppListView;
import com.mellario.appstore.widgets.LoadingView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsAppListAdapter extends AbsAdapter implements View.OnClickListener,
        IEventAdapter  {
    protected AbsActivity activity;
    protected List<BaseItemModel> appList;
    /**
     * Filled only through addItemTypes; it is created in the constructor with capacity 25, so it
     * is non-null after construction.
     */
    private Map<Integer, String> itemTypes = null;

    /**
     * 界面工厂
     */
    protected AbsViewFactory viewFactory = null;

    protected final ImageCache imageCache;

    /**
     * Chooses the key passed to getItemKey; when true and that bitmap is missing, the lookup falls
     * back to getItemKey(false).
     */
    private boolean iconType;

    /**
     * The key is the item index for type-0 models and the DownloadInfo appId otherwise; the value
     * is passed to setStatusIcon. It may be null, in which case getItemPosition returns -1.
     */
    protected Map<Integer, Integer> positions;

    protected BaseItemModel selectedItem;

    protected AppIconController iconController;
    protected AppListView listView;
    protected ViewGroup footerView;
    protected LayoutInflater inflater;
    protected OnItemEventChangeListener itemEventListener;

    /**
     * Registration happens here and is undone in release(); the onEventMainThread overloads below
     * only receive events while the adapter is registered.
     */
    public AbsAppListAdapter(BaseActivity activity, List<BaseItemModel> appList, Map<Integer, Integer> positions,
            final ImageCache imgCache) {
        BusProvider.get().register(this);
        this.imageCache = imgCache;
        viewFactory = new ItemViewFactory(activity, this);
        ((ItemViewFactory) viewFactory).setItemCtx(imgCache);
        itemTypes = new HashMap<Integer, String>(25);
        this.appList = appList;
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        // The controller receives the same list object, so it is handed appList itself rather than
        // a copy.
        this.iconController = new AppIconController(this.appList, imgCache);
        this.positions = positions;
    }

    /**
     * Set the listener to receive events of item change;
     *
     * @param callback
     */
    @Override
    public void setOnItemViewChangeListener(OnItemEventChangeListener callback) {
        this.itemEventListener = callback;
    }

    public Map<Integer, String> getItemTypes() {
        return itemTypes;
    }
    
    public final void clearItemTypes() {
        if (itemTypes != null) {
            itemTypes.clear();
        }
    }

    /**
     * Entries with an existing key overwrite the stored value.
     */
    public final void addItemTypes(Map<Integer, String> types) {
        itemTypes.putAll(types);
    }

    public BaseItemModel getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(BaseItemModel selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setIconType(boolean iconType) {
        this.iconType = iconType;
    }
    public void setListView(AppListView listView) {
        this.listView = listView;
    }

    public List<BaseItemModel> getAppList() {
        return appList;
    }

    /**
     * A position is loaded only if a list is attached and refreshable, the position is below
     * appList.size() plus the header count, and it is not above the view. Example: 20 items, 1
     * header, first visible 5: position 3 and position 21 are skipped, and position 10 is loaded.
     */
    protected void loadIcon(final List<BaseItemModel> appList, int position) {
        boolean outOfRange = (listView == null) || !listView.isRefreshable()
                || (position >= (appList.size() + listView.getHeaderViewsCount())
                        || position < listView.getFirstVisiblePosition());
        boolean loadAll = outOfRange;
        if (!loadAll) {
            iconController.loadIcon(position);
        }
    }

    /**
     * The selection is cleared even when the model was not in the list. Views are notified only
     * after a real removal. The method returns false when nothing is selected.
     */
    public boolean removeSelectedItem() {
        boolean result = false;
        if (selectedItem != null) {
            result = appList.remove(selectedItem);
            selectedItem = null;
            if (result) {
                this.notifyDataSetChanged();
            }
        }
        return result;
    }

    /**
     * Converts a list position to a child index of the visible window. Example: first visible 10,
     * 1 header, position 12 gives child 3. The method does nothing for positions outside the
     * window or rows without a holder.
     */
    protected void applyItemBitmap(int position) {
        int first;
        int last;
        AppViewHolder holder;
        View view;
        if (listView == null) {
            return;
        }

        first = listView.getFirstVisiblePosition();
        last = listView.getLastVisiblePosition();
        if (position < first || position > last) {
            return;
        }
        view = this.listView.getChildAt(position - first + this.listView.getHeaderViewsCount());
        if (view == null) {
            return;
        }
        holder = (AppViewHolder) view.getTag();
        if (holder == null) {
            return;
        }
        // Tries the iconType key first, then the plain key. The status icon is refreshed only when
        // a bitmap was found.
        String key = holder.itemModel.getItemKey(this.iconType);
        Bitmap bitmap = (Bitmap) imageCache.get(key).getData();
        if (iconType && bitmap == null) {
            String key2 = holder.itemModel.getItemKey(false);
            bitmap = (Bitmap) imageCache.get(key2).getData();
        }
        if (bitmap != null) {
            holder.iconView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            ItemViewUtils.setStatusIcon(holder, getItemPosition(holder.itemModel));
        }
    }

    /**
     * Visits every attached child, including header rows, and skips any child whose tag holds no
     * model.
     */
    public void refreshVisibleItems() {
        if (listView == null || appList == null || getCount() == 0) {
            return;
        }
        int headerCount = this.listView.getHeaderViewsCount();
        int count = this.listView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = this.listView.getChildAt(i);
            AppViewHolder holder = (AppViewHolder) view.getTag();
            if (holder == null || !(holder instanceof AppViewHolder) || holder.itemModel == null) {
                continue;
            }
            
            // 适配电子书app
            if (this instanceof EBookAdapter && holder.itemModel.type == 1) {
                holder.itemModel.type = 2;
            } else if (!(this instanceof EBookAdapter) && holder.itemModel.type == 2) {
                holder.itemModel.type = 1;
            }

            String key = holder.itemModel.getItemKey(this.iconType);
            Bitmap bitmap = (Bitmap) imageCache.get(key).getData();
            if (iconType && bitmap == null) {
                String key2 = holder.itemModel.getItemKey(false);
                bitmap = (Bitmap) imageCache.get(key2).getData();
            }
            if (bitmap != null) {
                holder.iconView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                ItemViewUtils.setStatusIcon(holder, getItemPosition(holder.itemModel));
            } else {
                // Maps child index back to a data position. Example: child 4, 1 header, first
                // visible 10, identity mapping gives 4 - 1 + 10 = 13.
                int position = i - headerCount + toListPosition(this.listView.getFirstVisiblePosition());
                loadIcon(appList, position);
            }
        }
    }

    /**
     * Final entry point that subclasses cannot change; it simply refreshes the visible rows.
     */
    public final void refresh() {
        refreshVisibleItems();
    }

    @Override
    public int getCount() {
        return appList == null ? 0 : appList.size();
    }

    /**
     * The bitmap is applied unless the list is flinging in the middle. Near the top (first visible
     * plus headers at most 3) or near the end it is applied anyway. Example: 50 items, 1 header: a
     * last visible position of 48 qualifies.
     */
    public void updateItemIcon(int position) {
        if (listView == null) {
            return;
        }
        boolean scrollIdle = listView.getScrollState() != OnScrollListener.SCROLL_STATE_FLING
                || (listView.getFirstVisiblePosition() + listView.getHeaderViewsCount()) <= 3
                || listView.getLastVisiblePosition() >= getCount() - 3 + listView.getHeaderViewsCount();
        if (scrollIdle) {
            applyItemBitmap(position);
        }
    }

    @Override
    public Object getItem(int position) {
        return appList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A holder matches when its index equals appId and its type equals tag; the download handler
     * passes versionCode as tag. This is a linear scan of attached children that needs listView
     * set, and it returns null when nothing matches.
     */
    protected AbsViewHolder findViewHolder(int appId, int tag) {
        int count = listView.getChildCount();
        AppViewHolder holder;
        for (int i = 0; i < count; i++) {
            View view = listView.getChildAt(i);
            holder = (AppViewHolder) view.getTag();
            if (holder == null) {
                continue;
            }
            if (holder.index == appId && holder.type == tag) {
                return holder;
            }
        }
        holder = null;
        return holder;
    }

    /**
     * Ignored while flinging mid-list. Only rows currently on screen react, because the holder
     * must be found among the attached children.
     */
    public void onEventMainThread(DownloadProcessEvent event) {
        if (listView == null) {
            return;
        }
        Message msg = event.msg;
        boolean stateIdle = listView.getScrollState() != OnScrollListener.SCROLL_STATE_FLING
                || listView.getFirstVisiblePosition() <= 3 || listView.getLastVisiblePosition() >= getCount() - 3;

        if (stateIdle) {
            DownloadInfo item = (DownloadInfo) msg.obj;
            if (item != null) {
                AbsViewHolder holder = findViewHolder(item.appId, item.versionCode);
                if (holder == null || holder.itemModel == null) {
                    return;
                }
                // State 3 shows the "info:err" text from the message bundle, or the generic
                // download-failed string when none is given.
                if (item.state == 3) {
                    Bundle bundle = msg.getData();
                    String errorMsg = bundle.getString("info:err");
                    if (errorMsg == null) {
                        ToastUtil.showResourceText(R.string.download_failed);
                    } else {
                        ToastUtil.showText(errorMsg);
                    }
                }
                // Here what 1000 may show an error text and then forwards the change, 1001 only
                // forwards it, and 1002 rebinds the whole list. Other codes are ignored.
                switch (msg.what) {
                case 1000:
                    Bundle bundle = msg.getData();
                    String errorMsg = bundle.getString("info:err");
                    if (errorMsg != null) {
                        ToastUtil.showText(errorMsg);
                    }
                    dispatchItemEvent(holder, item);
                    break;
                case 1001:
                    dispatchItemEvent(holder, item);
                    break;
                case 1002:
                    this.notifyDataSetChanged();
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Dispatch the event to the binder;
     *
     * @param holder
     * @param downloadInfo
     */
    protected final void dispatchItemEvent(AbsViewHolder holder, DownloadInfo downloadInfo) {
        if (itemEventListener != null) {
            itemEventListener.onItemChanged(holder, downloadInfo);
        }
    }

    /**
     * Maps a data index to the list position used by updateItemIcon; refreshVisibleItems applies
     * toListPosition to the first visible position.
     */
    protected abstract int toItemPosition(int position);

    protected abstract int toListPosition(int position);

    /**
     * Returns -1 for a null model, a null positions map or a key with no entry. Models whose type
     * is not 0 are cast to DownloadInfo to read appId.
     */
    protected final int getItemPosition(BaseItemModel itemModel) {
        if (itemModel == null) {
            return -1;
        } else {
            if (positions != null) {
                int key = itemModel.type == 0 ? itemModel.index : ((DownloadInfo) itemModel).appId;
                Integer ret = positions.get(key);
                return ret == null ? -1 : ret;
            } else {
                return -1;
            }
        }
    }

    /**
     * arg1 is the data index. The event is dropped when that index is out of range or the model
     * there no longer equals msg.obj, for instance after the list changed.
     */
    public void onEventMainThread(ImgLoadedEvent event) {
        Message msg = event.msg;
        int position = msg.arg1;
        if (appList == null || appList.size() == 0 || position >= appList.size()) {
            return;
        }
        BaseItemModel itemModel = appList.get(position);
        if (itemModel == null || msg.obj == null) {
            return;
        }
        if (!itemModel.equals(msg.obj)) {
            return;
        }
        // Here 202 applies the loaded icon at its mapped list position; any other code resets
        // loadFlag to 0.
        switch (msg.what) {
        case 202:
            updateItemIcon(toItemPosition(position));
            break;
        default:
            itemModel.loadFlag = 0;
            break;
        }
    }

    /**
     * Only unregisters from the bus; AbsAdapter.finalize also calls this and unregisters again.
     */
    @Override
    public void release() {
        BusProvider.get().unregister(this);
    }

    private ViewGroup createLoadingView() {
        return new LoadingView(activity);
    }

    /**
     * The footer is created on first need and reused. States 0 and 1 show the loading text with no
     * click handler, state 2 drops the footer and returns null, and state 3 shows a clickable
     * retry footer handled by this adapter's onClick. Other states return the current footer
     * unchanged.
     */
    protected final ViewGroup updateFooterState(int state) {
        ViewGroup view;
        View temp;
        switch (state) {
        case 0:
        case 1:
            if (footerView == null) {
                footerView = createLoadingView();
            }
            footerView.setOnClickListener(null);
            view = footerView;
            temp = view.findViewById(R.id.loading_icon);
            temp.setVisibility(View.GONE);
            temp = view.findViewById(R.id.loading_layout);
            temp.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.txt_info)).setText(R.string.list_loading);
            break;
        case 2:
            footerView = null;
            break;
        case 3:
            if (footerView == null) {
                footerView = createLoadingView();
            }
            footerView.setOnClickListener(this);
            initFooter(footerView);
            break;
        default:
            break;
        }
        return footerView;
    }

    /**
     * One holder with index -6 is set as the tag on the footer, the retry icon and the text.
     * Whichever of them is clicked therefore carries that marker; the loading spinner layout is
     * hidden.
     */
    protected void initFooter(ViewGroup footerView) {
        AppViewHolder holder = new AppViewHolder();
        holder.index = -6;
        footerView.setTag(holder);
        ImageView icon = ((ImageView) footerView.findViewById(R.id.loading_icon));
        icon.setVisibility(View.VISIBLE);
        icon.setBackgroundResource(R.drawable.ic_list_retry);
        icon.setTag(holder);
        View layout = footerView.findViewById(R.id.loading_layout);
        layout.setVisibility(View.GONE);
        TextView txtView = (TextView) footerView.findViewById(R.id.txt_info);
        txtView.setText(R.string.list_load_failed);
        txtView.setOnClickListener(this);
        txtView.setTag(holder);
    }

    /**
     * Only package event types 0 and 1 trigger a rebind.
     */
    public void onEventMainThread(PackageChangeEvent event) {
        if (event.eventType == 0
                || event.eventType == 1) {
            notifyDataSetChanged();
        }
    }

    /**
     * Rebinds only when the list has items; appList must be non-null here.
     */
    public void onEventMainThread(DataChangedEvent event) {
        int size = appList.size();
        if (size > 0) {
            this.notifyDataSetChanged();
        }
    }
}
