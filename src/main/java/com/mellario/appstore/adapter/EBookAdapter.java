/*
 * Feeds a list view with a paged catalog for one category, with an optional header row on top and
 * a loading or status footer row at the bottom. Pages are requested through an AppListController
 * and come back as AppListLoadedEvent messages; each one appends items, moves nextOffset on and
 * sets loadState. getView asks for the next page when a row within five of the end is drawn. The
 * cached itemCount, loadState and header fields decide where each row goes, so getCount,
 * getItemViewType, getView and the position conversions must agree on them. Package events update
 * the rows of matching downloads in place.
 */
package com.mellario.appstore.adapter;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.data.control.AppListController;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.ItemModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.event.AppListLoadedEvent;
import com.mellario.appstore.eventbus.event.PackageChangeEvent;
import com.mellario.appstore.itemview.factory.ItemContent;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.itemview.holder.AppViewHolder;
import com.mellario.appstore.user.action.log.Logger;
import com.mellario.appstore.widgets.GalleryIndicator;
import com.mellario.appstore.widgets.SkyGallery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EBookAdapter extends AbsAppListAdapter {

    /**
     * Footer row view built by getView when no recycled view was offered for the footer position.
     */
    private ViewGroup footerView3;

    // 0 idle, 1 loading, 2 no more pages, 3 load failed
    private int loadState;

    private final String headerTitle;

    private List<BaseItemModel> headerItems = null;

    /**
     * Cached row count including the header and footer rows; -1 means not yet computed, and
     * getCount then computes it on demand.
     */
    private int itemCount = -1;

    private final int categoryId;

    private final String filterKey;

    private AppListController listController = null;

    /**
     * Installed leaf items from loaded pages, keyed by absolute offset (nextOffset plus index in
     * the page); here they are still appended to appList as well.
     */
    private Map<Integer, BaseItemModel> filteredModels = null;

    /**
     * When true, each loaded page is reported through a Logger(7) record; the constructor sets it
     * false.
     */
    private boolean loggable = false;

    /**
     * Offset of the next page to request, set to the result's selectedIndex + 1 after each load;
     * selectedIndex 39 makes the next request start at 40.
     */
    private int nextOffset;

    private SkyGallery headerGallery;

    private View headerView;

    private TextView headerTextView;

    private boolean showRecommend = false;

    @Override
    public Object getItem(int position) {
        // Indexes appList directly, with no shift for the header row, unlike getView.
        return appList == null ? null : appList.get(position);
    }

    /**
     * appList must be non-null. When it is empty the first page is requested at once, while
     * nextOffset is still 0, because the public constructor sets nextOffset only after this
     * returns.
     */
    private EBookAdapter(final BaseActivity activity,
            final List<BaseItemModel> appList,
            final List<BaseItemModel> headerItems, final int categoryId,
            final String filterKey, final Map<Integer, Integer> positions,
            final boolean showRecommend, final ImageCache imageCache) {
        super(activity, appList, positions, imageCache);
        listController = new AppListController();
        filteredModels = new HashMap<Integer, BaseItemModel>(100);
        this.showRecommend = showRecommend;
        this.headerTitle = null;
        this.headerItems = headerItems;

        this.activity = activity;
        this.categoryId = categoryId;
        this.filterKey = filterKey;
        this.itemCount = -1;
        this.loadState = 0;
        this.loggable = false;
        if (appList.size() == 0) {
            this.loadNextPage();
        }
    }

    /**
     * Unpacks an ItemModel: itemList as rows, galleryList as header items, title as filter key,
     * indexMap as mark positions and loaded as showRecommend.
     */
    public EBookAdapter(BaseActivity activity, ItemModel result,
            int categoryId, ImageCache imageCache) {
        this(activity, result.itemList, result.galleryList, categoryId,
                result.title, result.indexMap, result.loaded, imageCache);
        nextOffset = result.selectedIndex + 1;
        // An invisible result means no further pages, so the footer row is left out of the count.
        if (!result.visible)
            loadState = 2;
    }

    /**
     * Also releases the header gallery's adapter. The controller and filtered map are dropped, so
     * no page can be requested or recorded after this.
     */
    @Override
    public final void release() {
        super.release();
        if (headerGallery != null)
            ((AbsAdapter) headerGallery.getAdapter()).release();

        listController = null;
        filteredModels = null;

        headerItems = null;
    }

    /**
     * Row count is the list size, plus one header row for gallery items or a non-empty title, plus
     * one footer row unless loadState is 2. For example, 20 items with a gallery and more pages to
     * come give 22. With a null list it returns 0 and leaves itemCount unchanged.
     */
    private int createLoadingView() {
        if (appList == null)
            return 0;
        else {
            itemCount = appList.size();
            if (headerItems != null)
                itemCount++;
            else if (!TextUtils.isEmpty(headerTitle))
                itemCount++;

            if (loadState != 2)
                itemCount++;
        }
        return itemCount;
    }

    @Override
    public final int getCount() {
        if (itemCount == -1)
            createLoadingView();
        return itemCount;
    }

    /**
     * Number of gallery entries in the header, not the number of header rows.
     */
    public final int getHeaderCount() {
        return headerItems != null ? headerItems.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row types: 3 for the footer while paging can continue, 2 for the header at row 0, 1 for a
     * model of type 0, and 0 for anything else, including null models. Rows after the header are
     * shifted down by one to index appList.
     */
    @Override
    public int getItemViewType(int position) {
        if ((loadState != 2) && (position == getCount() - 1))
            return 3;

        if (headerItems != null) {
            if (position == 0)
                return 2;
            position--;
        } else if (headerTextView != null) {
            if (position == 0)
                return 2;
            position--;
        }

        if (appList.get(position) == null
                || appList.get(position).type != 0)
            return 0;

        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, 0 through 3.
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int baseCount = getCount();

        // The last row is the footer unless paging has ended. A recycled footer view is returned
        // as it is, so the footer state is set here only when a new footer is built.
        if ((loadState != 2)
                && (position == baseCount - 1)) {
            if (convertView == null) {
                footerView3 = updateFooterState(loadState);
                convertView = footerView3;
            }
            ItemViewUtils.applyRowBackground(convertView, position);
            return convertView;
        }

        if (headerItems != null) {
            // The gallery header is built once and reused for every later draw of row 0; the list
            // reports visibility changes to the gallery, and the indicator follows its page
            // switches.
            if (headerGallery == null) {
                headerView = inflater
                        .inflate(R.layout.item_list_header, null);
                headerGallery = (SkyGallery) headerView
                        .findViewById(R.id.skyGallery);
                headerGallery.setImageCache(imageCache);
                final GalleryIndicator galleryIndicator = (GalleryIndicator) headerView
                        .findViewById(R.id.gallery_indicator);
                galleryIndicator.setItems(headerItems, imageCache);
                headerGallery.setGalleryPageSwitchListener(galleryIndicator);
                listView.setOnVisibilityChangedListener(headerGallery);

                final HomeGalleryAdapter adapter = new HomeGalleryAdapter(
                        activity, headerItems, imageCache);
                headerGallery.setAdapter(adapter);
            }
            final int first = listView.getFirstVisiblePosition();
            // Re-evaluated on every row draw while a gallery exists: the gallery is active only
            // while row 0 is being drawn or the list is scrolled to its top.
            headerGallery.setActive(position == 0 || first == 0);
            if (position == 0)
                return headerView;
            else
                position--;
        } else if (!TextUtils.isEmpty(headerTitle)) {
            // A new title view is inflated on each call but returned only for row 0;
            // headerTextView is set on every such call, and getItemViewType and the position
            // conversions test it.
            final View titleView = inflater.inflate(R.layout.item_list_header_text,
                    null);
            headerTextView = (TextView) titleView
                    .findViewById(R.id.catalog);
            headerTextView.setText(headerTitle);
            if (position == 0)
                return titleView;
            else
                position--;
        }

        final BaseItemModel item = appList.get(position);
        // The model is marked type 2 before binding, so getItemViewType reports it as 0 on later
        // calls.
        item.type = 2;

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
        convertView = viewFactory.createView(16, itemContent);

        // Icons are fetched only when the model's loadFlag is not 2, the list is not flinging, and
        // the item is not type 4.
        if ((item.loadFlag != 2)
                && (listView.getScrollState() != OnScrollListener.SCROLL_STATE_FLING)
                && (item.type != 4)) {
            loadIcon(appList, position);
        }

        // position is already shifted past the header, but baseCount counts the header and footer
        // rows. With 20 items, a header and a footer (baseCount 22), drawing item 17 triggers the
        // next request. This happens only while idle, so a pending or failed load is not repeated
        // from here.
        if ((position + 5 >= baseCount) && (loadState == 0))
            loadNextPage();

        return convertView;
    }

    private void loadNextPage() {
        // A second request is never sent while one is outstanding. The request covers nextOffset
        // up to nextOffset + Constants.pageSize, and its answer arrives later as an
        // AppListLoadedEvent.
        if (loadState == 1)
            return;

        loadState = 1;
        listController.loadList(categoryId, filterKey, nextOffset, nextOffset
                + Constants.pageSize, ((BaseActivity) activity)
                .getBasePath());
    }

    /**
     * Type 0 forwards the change to the view holder of the download that matches the package and
     * version. Type 1 relabels the button for both the old and the new version code, so a row
     * listed under either one is updated.
     */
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
    private void updateInstallButton(String packageName, int versionCode) {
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

    /**
     * Footer retry: only a holder with index -6 restarts loading, and only after a failed load
     * (state 3). The footer is switched to its loading look first.
     */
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
        // Adds one for the header row, whether that is the gallery or the title; toListPosition
        // subtracts it again.
        if (headerItems != null)
            position++;
        else if (headerTextView != null)
            position++;
        return position;
    }

    @Override
    protected final int toListPosition(int position) {
        if (headerItems != null)
            position--;
        else if (headerTextView != null)
            position--;
        return position;
    }

    public void onEventMainThread(AppListLoadedEvent event) {
        final Message msg = event.msg;

        // Only message 203 carrying this adapter's category in arg1 is handled; loads for other
        // categories on the same bus are ignored.
        switch (msg.what) {
        case 203:
            if (msg.arg1 == categoryId) {
                final ItemModel result = (ItemModel) msg.obj;
                if ((result != null) && (result.itemList != null)) {
                    // When paging past the start and the result count is zero, the list is cleared
                    // before the new items are appended.
                    if ((nextOffset > 0) && (result.count == 0))
                        appList.clear();

                    final int preCount = getCount();
                    int pos = 0;
                    int i = 0;
                    for (final BaseItemModel item : result.itemList) {
                        if (AppUtil.isInstalledLeaf(item, loggable)) {
                            // Installed leaves are recorded under their absolute offset; every
                            // item, filtered or not, is still appended.
                            filteredModels.put(nextOffset + i, item);
                            pos++;
                        }
                        appList.add(item);
                        i++;
                    }
                    if (loggable)
                        new Logger(7).setId(
                                categoryId).setRecommend(pos, nextOffset,
                                result.itemList.size()).report();

                    nextOffset = result.selectedIndex + 1;

                    // If more pages exist, the adapter goes idle again, and when items arrived but
                    // the recomputed row count equals the old one, the next page is requested at
                    // once. Otherwise paging ends and the footer row drops out.
                    if (result.visible) {
                        loadState = 0;
                        final int curCount = createLoadingView();
                        if ((i > 0) && (preCount == curCount))
                            loadNextPage();
                    } else {
                        loadState = 2;
                    }

                    // The count is recomputed for the final loadState before the list is told to
                    // redraw.
                    createLoadingView();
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
