/*
 * Lists the apps that have updates, building each row through the view factory with view type 15.
 * List positions and item positions are treated as the same, so no offset is applied. Icons are
 * loaded lazily as rows are bound. Row clicks go through the ListView item-click listener taken
 * from the factory, so this adapter's own onClick does nothing.
 */
package com.mellario.appstore.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;

import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.itemview.factory.ItemContent;
import com.mellario.appstore.itemview.factory.item.UpdatableItem;

import java.util.List;

/**
 * 升级管理的AppList的Adapter
 */
public class UpdateAppListAdapter extends AbsAppListAdapter {

    /**
     * 升级管理的AppList的Adapter
     * @param activity 当前Activity
     * @param appList 软件数据列表
     * @param imageCache 图片缓存
     */
    public UpdateAppListAdapter(BaseActivity activity, List<BaseItemModel> appList,
            ImageCache imageCache) {
        super(activity, appList, null, imageCache);
        // The icon controller is created by the base constructor, so it is configured only after
        // super returns.
        iconController.setDynamicList(true);
    }

    @Override
    protected final int toListPosition(int position) {
        // No header or offset rows, so positions map one to one.
        return position;
    }

    @Override
    public View getView(int position, View currentView, ViewGroup parent) {
        BaseItemModel model = appList.get(position);
        ItemContent viewContent = new ItemContent(model, currentView, position);
        View v = viewFactory.createView(
                15, viewContent);
        // The click listener is set again on every getView with the item the factory created last.
        listView.setOnItemClickListener((UpdatableItem) itemEventListener);
        // Icons are skipped when the item's load flag is 2, while the list is flinging, and for
        // items of type 4. A skipped row gets its icon when getView runs again.
        if (model.loadFlag != 2  
                && listView.getScrollState() != OnScrollListener.SCROLL_STATE_FLING 
                && model.type != 4) {
            loadIcon(appList, position);
        }
        return v;
    }

    @Override
    protected final int toItemPosition(int idx) {
        return idx;
    }

    @Override
    public void onClick(View v) {
        // do nothing
    }
}
