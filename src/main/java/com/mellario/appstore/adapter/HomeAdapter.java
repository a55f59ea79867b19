/*
 * Feeds a list view with a paged app list for one category, topped by an optional header row and
 * closed by a loading or status footer row. The header can hold a gallery or banner grid, a task
 * reminder and a topic title. hasHeader is fixed at construction, so the header row exists or not
 * for the adapter's whole life, and getCount, getItemViewType, getView and the position
 * conversions all shift by it. Pages are requested through AppListController and return as
 * AppListLoadedEvent. Installed leaf items are moved into filteredModels instead of being shown,
 * and a page that adds no rows triggers the next request at once. Subclasses can change counting
 * and item views through getItemCount, isAppItem, bindItemView and buildItemView.
 */
package com.mellario.appstore.adapter;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.data.control.AppListController;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.ItemModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.event.AppListLoadedEvent;
import com.mellario.appstore.eventbus.event.PackageChangeEvent;
import com.mellario.appstore.itemview.factory.AbsContent;
import com.mellario.appstore.itemview.factory.ItemContent;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.itemview.holder.AppViewHolder;
import com.mellario.appstore.user.action.log.Logger;
import com.mellario.appstore.widgets.GalleryIndicator;
import com.mellario.appstore.widgets.SkyGallery;
import com.mellario.appstore.widgets.TaskRemindView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeAdapter extends AbsAppListAdapter {

    /**
     * Footer row view built by getView when no recycled view was offered for the footer position.
     */
    protected ViewGroup footerView2;

    // 0 idle, 1 loading, 2 no more pages, 3 load failed
    protected int loadState;

    /**
     * Cached row count including the header and footer rows; -1 means getCount must compute it
     * first.
     */
    protected int itemCount = -1;

    protected final int categoryId;

    /**
     * Not final: a restarted load replaces it with the result title, which later page requests
     * then use.
     */
    protected String filterKey;

    protected AppListController listController = null;

    /**
     * Adapter of the header's gallery or banner grid; held so release can free it.
     */
    private AbsAdapter headerAdapter = null;

    /**
     * Offset of the next page to request, set to the result's selectedIndex + 1 after each load.
     */
    private int nextOffset = 0;

    protected final String headerTitle;

    protected final List<BaseItemModel> headerItems;

    /**
     * Installed leaf items taken out of the list, keyed by absolute offset; seeded from the
     * constructor argument.
     */
    private Map<Integer, BaseItemModel> filteredModels = null;

    /**
     * True when there are header items, a non-empty title, or the first-page task block is shown.
     */
    private final boolean hasHeader;

    /**
     * Enables the task reminder in the header and the per-page Logger report, and is passed to
     * AppUtil.isInstalledLeaf.
     */
    private boolean taskEnabled = false;

    protected boolean showRecommend = false;

    @Override
    public Object getItem(int position) {
        // getModelAt indexes appList without the header shift that getView applies.
        return getModelAt(position);
    }

    /**
     * Minimal form: no list controller, category -1, no header and no filtered map; loadState
     * keeps its default of 0.
     */
    public HomeAdapter(BaseActivity activity, List<BaseItemModel> appList,
            ImageCache imageCache) {
        super(activity, appList, null, imageCache);
        this.itemCount = -1;
        this.nextOffset = 0;
        this.filteredModels = null;
        this.taskEnabled = false;
        this.showRecommend = false;
        this.headerTitle = null;
        this.categoryId = -1;
        this.headerItems = null;
        this.hasHeader = false;
    }

    private HomeAdapter(final BaseActivity activity,
            final List<BaseItemModel> appList, final List<BaseItemModel> headerItems,
            final int categoryId, final String filterKey,
            final Map<Integer, BaseItemModel> filteredModels,
            final Map<Integer, Integer> positions,
            final boolean taskEnabled, final boolean showRecommend,
            final String headerTitle, final ImageCache imageCache) {
        // Fields are first reset to defaults and then filled from the arguments. The passed
        // filtered models are copied into a fresh map only when that map is non-null and
        // non-empty.
        super(activity, appList, positions, imageCache);
        this.itemCount = -1;
        this.nextOffset = 0;
        this.filteredModels = null;
        this.taskEnabled = false;
        this.showRecommend = false;

        listController = new AppListController();
        this.filteredModels = new HashMap<Integer, BaseItemModel>(100);
        this.showRecommend = showRecommend;
        this.headerTitle = headerTitle;
        this.headerItems = headerItems;

        this.activity = activity;
        this.categoryId = categoryId;
        this.filterKey = filterKey;
        this.itemCount = -1;
        this.loadState = 0;
        this.taskEnabled = taskEnabled;
        if ((filteredModels != null) && (filteredModels.size() > 0))
            this.filteredModels.putAll(filteredModels);
        // Computed after headerItems, headerTitle and taskEnabled are set, since all three feed
        // it.
        this.hasHeader = (this.headerItems != null)
                || !TextUtils.isEmpty(this.headerTitle) || isShowTask();

        // appList must be non-null. An empty list requests the first page at once, while
        // nextOffset is still 0, because the public constructor sets nextOffset only after this
        // returns.
        if (appList.size() == 0) {
            this.loadNextPage();
        }
    }

    /**
     * Unpacks an ItemModel: itemList as rows, galleryList as header items, title as filterKey,
     * indexMap as mark positions and loaded as showRecommend. The header title is passed in
     * separately.
     */
    public HomeAdapter(BaseActivity activity, ItemModel result,
            int categoryId, Map<Integer, BaseItemModel> filteredModels,
            boolean taskEnabled, final String headerTitle,
            final ImageCache imageCache) {
        this(activity, result.itemList, result.galleryList, categoryId,
                result.title, filteredModels, result.indexMap, taskEnabled,
                result.loaded, headerTitle, imageCache);
        nextOffset = result.selectedIndex + 1;
        // An invisible result means no further pages, so the footer row is left out of the count.
        if (!result.visible)
            loadState = 2;
    }

    @Override
    public final void release() {
        super.release();
        if (headerAdapter != null)
            headerAdapter.release();

        listController = null;
        filteredModels = null;
    }

    /**
     * Row count is getItemCount(), plus one row when hasHeader is true, plus one footer row unless
     * loadState is 2. For example, 30 items with a header and more pages to come give 32.
     */
    private int createLoadingView() {
        itemCount = getItemCount();
        if (hasHeader)
            itemCount++;
        if (loadState != 2)
            itemCount++;
        return itemCount;
    }

    /**
     * Number of item rows; both createLoadingView and the page-loaded handler count through this
     * overridable method.
     */
    protected int getItemCount() {
        return appList == null ? 0 : appList.size();
    }

    @Override
    public final int getCount() {
        if (itemCount == -1)
            createLoadingView();
        return itemCount;
    }

    /**
     * Number of gallery or banner entries, not the number of header rows.
     */
    public final int getHeaderCount() {
        return headerItems != null ? headerItems.size() : 0;
    }

    public BaseItemModel getModelAt(int position) {
        return appList == null ? null : appList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row types: 3 for the footer while paging can continue, 2 for the header at row 0, 1 for app
     * items and 0 for other items. getViewTypeCount must cover all four.
     */
    @Override
    public int getItemViewType(int position) {
        if ((loadState != 2) && (position == getCount() - 1))
            return 3;

        if (hasHeader) {
            if (position == 0)
                return 2;
            position--;
        }

        return isAppItem(position) ? 1 : 0;
    }

    protected boolean isAppItem(int position) {
        // Any failure, such as a null list, an index out of range or a null model, counts as a
        // non-app item.
        try {
            return appList.get(position).type == 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    private boolean isShowTask() {
        if (!this.taskEnabled)
            return false;
        // Read on each call, so the result follows the current global setting; hasHeader captures
        // it only once.
        return SettingData.firstPageTask;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int baseCount = getCount();

        // The last row is the footer unless paging has ended; a recycled footer view is returned
        // without updating its state.
        if ((loadState != 2)
                && (position == baseCount - 1)) {
            if (convertView == null) {
                footerView2 = updateFooterState(loadState);
                convertView = footerView2;
            }
            ItemViewUtils.applyRowBackground(convertView, position);
            return convertView;
        }

        if (hasHeader) {
            if (position == 0) {
                // Header content is built only when no recycled view is offered; a recycled header
                // view is returned unchanged.
                if (convertView == null) {
                    convertView = inflater
                            .inflate(R.layout.item_list_header2, null);
                    final SkyGallery skygallery = (SkyGallery) convertView
                            .findViewById(R.id.skyGallery);
                    final GalleryIndicator galleryIndicator = (GalleryIndicator) convertView
                            .findViewById(R.id.gallery_indicator);
                    final GridView banners = (GridView) convertView
                            .findViewById(R.id.banners);
                    // With no header items, the gallery, its indicator and the banner grid are all
                    // hidden.
                    if ((headerItems == null)
                            || (headerItems.size() == 0)) {
                        banners.setVisibility(View.GONE);
                        skygallery.setVisibility(View.GONE);
                        galleryIndicator.setVisibility(View.GONE);
                    } else {
                        // The first header item decides the style: a banner grid backed by
                        // BannerAdapter, or a paged SkyGallery with an indicator that follows page
                        // switches.
                        if (!isBannerStyle()) {
                            banners.setVisibility(View.GONE);
                            skygallery.setVisibility(View.VISIBLE);
                            galleryIndicator.setVisibility(View.VISIBLE);
                            galleryIndicator.setItems(headerItems, imageCache);
                            skygallery
                                    .setGalleryPageSwitchListener(galleryIndicator);
                            listView.setOnVisibilityChangedListener(skygallery);
                            skygallery.setAdapter(headerAdapter = new HomeGalleryAdapter(
                                    activity, headerItems, imageCache));
                        } else {
                            skygallery.setVisibility(View.GONE);
                            galleryIndicator.setVisibility(View.GONE);
                            banners.setVisibility(View.VISIBLE);
                            banners.setAdapter(headerAdapter = new BannerAdapter(activity,
                                    banners, headerItems, imageCache));
                        }
                    }
                    final TaskRemindView taskRemindView = (TaskRemindView) convertView
                            .findViewById(R.id.task_remind);
                    taskRemindView.setImageCache(imageCache);
                    final RelativeLayout topicTitle = (RelativeLayout) convertView
                            .findViewById(R.id.topicTitle);
                    // Same test as isShowTask. The reminder loads its data, listens for list
                    // visibility changes and shows at most 4 entries.
                    if (this.taskEnabled && SettingData.firstPageTask) {
                        taskRemindView.loadAndCheckData();
                        VLog.info("devuser", "  makeHeaderView");
                        taskRemindView.setVisibility(View.VISIBLE);
                        listView.setOnVisibilityChangedListener(taskRemindView);
                        taskRemindView
                                .setTitlePrefix(((BaseActivity) activity)
                                        .getBasePath())
                                .setMaxShowCount(4).initModuleData();
                    } else {
                        taskRemindView.setVisibility(View.GONE);
                    }

                    // The topic title is shown only when there are no header items at all.
                    if ((headerItems == null)
                            && !TextUtils.isEmpty(headerTitle)) {
                        topicTitle.setVisibility(View.VISIBLE);
                        final TextView tv = (TextView) topicTitle
                                .findViewById(R.id.catalog);
                        tv.setText(headerTitle);
                    } else
                        topicTitle.setVisibility(View.GONE);

                }
                return convertView;
            } else {
                position--;
            }
        }
        // After the header shift, position indexes appList.
        convertView = bindItemView(convertView, position);

        // baseCount counts the header and footer rows, so with 20 items plus both (baseCount 22),
        // drawing item 17 requests the next page; this happens only while idle.
        if ((position + 5 >= baseCount)
                && (loadState == 0))
            loadNextPage();

        return convertView;
    }

    protected View bindItemView(View convertView, int position) {
        // Returns null for an empty or missing list.
        if ((appList == null) || (appList.size() == 0))
            return null;

        final BaseItemModel item = appList.get(position);
        ItemContent itemContent = new ItemContent(item, convertView, position);
        itemContent.setShowRecommend(showRecommend);

        int id = (item.type == 0 ? item.index
                : ((DownloadInfo) item).appId);
        // A mark type is applied when positions holds an entry for this item's id.
        if (positions != null) {
            final Integer tempInt = positions.get(id);
            if (tempInt != null) {
                itemContent.setMarkType(tempInt);
            }
        }
        resetPendingState(item);
        // The factory view kind follows the model type: 17 for type 4, buildItemView for type 0,
        // and 1 for everything else.
        if (item.type == 4)
            convertView = viewFactory.createView(17, itemContent);
        else if (item.type == 0)
            convertView = buildItemView(itemContent);
        else
            convertView = viewFactory.createView(1, itemContent);

        // Icons are fetched only when the model's loadFlag is not 2, the list is not flinging, and
        // the item is not type 4.
        if ((item.loadFlag != 2)
                && (listView.getScrollState() != OnScrollListener.SCROLL_STATE_FLING)
                && (item.type != 4)) {
            loadIcon(appList, position);
        }

        return convertView;
    }

    /**
     * Overridable hook for how app items (type 0) are drawn.
     */
    protected View buildItemView(AbsContent itemContent) {
        return viewFactory.createView(2, itemContent);
    }

    /**
     * Turns a model of type 2 back into type 1 before it is bound.
     */
    protected static void resetPendingState(final BaseItemModel item) {
        if (item.type == 2)
            item.type = 1;
    }

    /**
     * 是否是横幅广告样式
     */
    private boolean isBannerStyle() {
        // getView checks that headerItems is non-empty before calling this, so index 0 exists.
        return headerItems.get(0).isBanner();
    }

    private void loadNextPage() {
        // A second request is never sent while one is outstanding. The request covers nextOffset
        // up to nextOffset + Constants.pageSize, and its answer arrives as an AppListLoadedEvent.
        if (loadState == 1)
            return;

        loadState = 1;
        listController.loadList(categoryId, filterKey, nextOffset, nextOffset
                + Constants.pageSize, ((BaseActivity) activity)
                .getBasePath());
    }

    @Override
    public void onEventMainThread(PackageChangeEvent event) {
        final String packageName = event.packageName;
        final int versionCode = event.versionCode;

        if (event.eventType == 0) {
            DownloadInfo downloadInfo = ItemCache.getInstance()
                    .getByPackageAndVersion(packageName, versionCode);
            if (downloadInfo != null) {
                AppViewHolder appViewHolder = (AppViewHolder) findViewHolder(
                        downloadInfo.appId, versionCode);
                if (appViewHolder != null) {
                    super.dispatchItemEvent(appViewHolder, downloadInfo);
                }
            }
        } else if (event.eventType == 1) {
            updateInstallButton(packageName, versionCode);
            updateInstallButton(packageName, event.newVersionCode);
        }

    }

    /**
     * Does nothing unless ItemCache knows the download and its row holder is currently found;
     * otherwise it switches that row's button to the open label and icon.
     */
    protected void updateInstallButton(String packageName, int versionCode) {
        final DownloadInfo downloadInfo = ItemCache.getInstance()
                .getByPackageAndVersion(packageName, versionCode);
        if (downloadInfo != null) {
            final AppViewHolder holder = (AppViewHolder) findViewHolder(
                    downloadInfo.appId, versionCode);
            if (holder != null && holder.nameText != null) {
                holder.nameText.setText(R.string.button_desc_open);
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null,
                        activity.getResources().getDrawable(
                                R.drawable.icon_set_open), null, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof AppViewHolder) {
            final AppViewHolder holder = (AppViewHolder) v.getTag();
            if (holder != null && holder.index == -6 && loadState == 3) {
                updateFooterState(1);
                loadNextPage();
            }
        }
    }

    @Override
    protected final int toItemPosition(int position) {
        // Shifts by one only when the adapter has a header row; toListPosition undoes it.
        return hasHeader ? position + 1 : position;
    }

    @Override
    protected final int toListPosition(int position) {
        return hasHeader ? position - 1 : position;
    }

    public void onEventMainThread(AppListLoadedEvent event) {
        final Message msg = event.msg;

        // Only message 203 carrying this adapter's category in arg1 is handled; other categories'
        // loads are ignored.
        switch (msg.what) {
        case 203:
            if (msg.arg1 == categoryId) {
                final ItemModel result = (ItemModel) msg.obj;
                if ((result != null) && (result.itemList != null)) {
                    // When paging past the start and the result count is zero, the list is cleared
                    // and the result title becomes the new filter key.
                    if ((nextOffset > 0) && (result.count == 0)) {
                        appList.clear();
                        this.filterKey = result.title;
                    }

                    // Counts item rows only, so header and footer changes cannot mask whether this
                    // page added anything.
                    final int preCount = getItemCount();
                    int pos = 0;
                    int i = 0;
                    for (final BaseItemModel item : result.itemList) {
                        // Installed leaves go into filteredModels under their absolute offset and
                        // are not shown; every other item is appended.
                        if (AppUtil.isInstalledLeaf(item, taskEnabled)) {
                            filteredModels.put(nextOffset + i, item);
                            pos++;
                        } else
                            appList.add(item);
                        i++;
                    }
                    // Reports how many items were filtered out, the page's starting offset and the
                    // page size.
                    if (taskEnabled)
                        new Logger(7).setId(
                                categoryId).setRecommend(pos, nextOffset,
                                result.itemList.size()).report();

                    nextOffset = result.selectedIndex + 1;

                    // If more pages exist and a non-empty page added no rows, the next page is
                    // requested at once. For example, 20 installed items leave the list at 40 both
                    // before and after. Without more pages, the footer row drops out.
                    if (result.visible) {
                        loadState = 0;
                        final int curCount = getItemCount();
                        if ((i > 0) && (preCount == curCount))
                            loadNextPage();
                    } else {
                        loadState = 2;
                    }

                    // The count is recomputed and the page's labels are registered through
                    // addItemTypes before the list redraws.
                    createLoadingView();
                    addItemTypes(result.labels);
                    notifyDataSetChanged();
                } else {
                    // A missing result or item list marks the load as failed; the footer shows
                    // that state, and onClick can retry from it.
                    loadState = 3;
                    updateFooterState(loadState);
                }
            }
            break;
        default:
            break;
        }

    }
}
