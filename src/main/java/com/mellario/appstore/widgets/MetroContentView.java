/*
 * Page view that loads a page's app items, grouped by integer type, and hands them out one at a
 * time to its MetroView tiles. loadData fetches the type-to-items map for pageIndex and then the
 * content list, and it succeeds only when both are present. When the page becomes visible while
 * dirty, refresh makes each tile call bindItem, which drains items through pollItem, and then
 * posts a MetroRefreshTask. Tiles therefore take items from the shared map in the order of the
 * views list.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.base.core.util.AppLogger;
import com.base.core.util.LoadException;
import com.base.core.util.TaskRunner;
import com.mellario.appstore.manager.AppCache;
import com.mellario.appstore.manager.AppConfig;
import com.mellario.appstore.data.model.AppItem;
import com.mellario.appstore.data.model.ContentList;
import com.mellario.appstore.data.source.AppRepository;
import com.mellario.appstore.common.ContentCache;
import com.mellario.appstore.common.DeviceUtil;
import com.mellario.appstore.widgets.mainpage.AbsContentView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class MetroContentView extends AbsContentView {
    /**
     * Both singletons are read once when the class loads and are shared by every instance.
     */
    static AppConfig imageCache = null;
    static AppCache appCache = null;
    static {
        imageCache = AppConfig.getInstance();
        appCache = AppCache.getInstance();
    }

    ContentList contentList;
    public List<MetroView> views;
    public boolean dirty = true;
    Map<Integer, List<AppItem>> itemsByType = new HashMap<Integer, List<AppItem>>();

    @Override
    public final void onItemChanged(final Object key, final int progress, final int priority) {
        
    }
    
    Handler handler = new MetroHandler(this);

    
    
    public MetroContentView(final Context context, final int l) {
        super(context, l);
        setAutoLoad(true);
    }

    @Override
    protected final View createContentView() {
        Log.e("initContentView", "initContentView");
        View v = (View) ContentCache.buildView(MetroContentView.this, pageIndex);
        AppLogger.info("获取第" + pageIndex + "个界面");
        v.setVisibility(View.VISIBLE);
        return v;
    }
    
    @Override
    protected final View getContentView() {
        return super.getContentView();
    }

    /**
     * Fetches the content list only while it is still null. A LoadException that is not a network
     * error falls back to an empty ContentList, so loading still succeeds. A network error leaves
     * the list null, and the method returns false.
     */
    private boolean loadContentList() {
        try {
            if (contentList == null) {
                contentList = AppRepository.fetchContentList();
            }
        } catch (LoadException e) {
            if (!e.isNetworkError()) {
                contentList = new ContentList();
            }
        }
        return contentList != null;
    }

    @Override
    protected final boolean loadData() {
        // A page that is not dirty keeps its items and reports success without fetching.
        if (!dirty) return true;
        
        Log.e("---", "2");
        // Each list is emptied before the map is cleared, so a list object still held elsewhere
        // ends up empty as well.
        for(Integer type : itemsByType.keySet()) {
            itemsByType.get(type).clear();
        }
        itemsByType.clear();
        
        Map<Integer, List<AppItem>> temp = AppRepository.fetchItems(ContentCache.page.config, appCache,
                pageIndex);
        // A null map and an empty map both count as a failed load.
        if(temp == null) {
            return false;
        }
        
        itemsByType.putAll(temp);
        if (itemsByType.size() <= 0) return false;
        return loadContentList();
    }

    @Override
    public final synchronized void onVisible() {
        super.onVisible();
        if (dirty) {
            // When the device asks for a delayed load, a MetroTimerTask also runs 100 ms later;
            // refresh still runs right away.
            if (DeviceUtil.shouldDelayLoad()) {
                new Timer().schedule(new MetroTimerTask(this), 100);
            }
            refresh();
        }
    }

    private void refresh() {
        for (MetroView view : views) {
            view.bindItem();
        }
        dirty = true;
        TaskRunner.post(new MetroRefreshTask(this));
    }
    
    /**
     * Removes and returns the head of the list for a type, so each item is handed out once. With
     * [A, B] under type 1, successive calls return A, then B, then null. A type with no list also
     * gives null.
     */
    public final AppItem pollItem(int type) {
        if (itemsByType == null) return null;
        if (itemsByType.get(type) == null) {
            return null;
        }
        if (itemsByType.get(type).size() > 0) {
            return itemsByType.get(type).remove(0);
        }
        
        return null;
    }
}
