/*
 * Shows the app lists of one category from TabTree, with up to five sub-tabs that each own a
 * LoadView placeholder, a list view, a controller and a load state. initTabs creates those
 * five-slot arrays, and initViews fills the placeholders, so initViews needs them to exist.
 * Loading starts in setupDataIfNecessary on resume, on a screen change or on a retry click; the
 * result comes back as an AppListLoadedEvent on the main thread. That event either builds the
 * adapter and list view for the matching tab or shows a clickable retry view. loadStates holds 1
 * while a request runs, 2 once a list is shown and 3 after an empty result; 0 means not yet
 * requested.
 */
package com.mellario.appstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TabHost;

import com.mellario.appstore.R;
import com.mellario.appstore.adapter.AbsAppListAdapter;
import com.mellario.appstore.adapter.CoupleAdapter;
import com.mellario.appstore.adapter.DoubleAdapter;
import com.mellario.appstore.adapter.HomeAdapter;
import com.mellario.appstore.adapter.TopicAdapter;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.PopupWindowUtil;
import com.mellario.appstore.data.control.AppListController;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.ItemModel;
import com.mellario.appstore.data.entity.TabTree;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.AppListLoadedEvent;
import com.mellario.appstore.eventbus.event.First0LoadedEvent;
import com.mellario.appstore.user.action.log.Logger;
import com.mellario.appstore.widgets.AppListView;
import com.mellario.appstore.widgets.FloatingView;
import com.mellario.appstore.widgets.LoadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 * 
 */
@SuppressWarnings("deprecation")
public class HomeActivity extends AnimTabActivity implements View.OnClickListener, TabHost.OnTabChangeListener {
    private TabTree tabTree = null;
    private AppListController[] listControllers;
    private FrameLayout[] layouts = null;
    private AppListView[] listViews = null;
    /**
     * Drives setupDataIfNecessary: state 1 does nothing, state 2 only shows the list again, and
     * states 0 and 3 start a new request.
     */
    private int[] loadStates = null;
    /**
     * Read from the "index" extra; it selects which tab ids, names and descriptions TabTree
     * returns.
     */
    private int category;
    
    @Override
    protected final void onRefreshTabs() {
        PopupWindowUtil.dismissPopup();
        super.onRefreshTabs();
    }
    
    @Override
    public final void onScreenChanged(int oldScreen, int newScreen) {
        // The list view of the tab being left is told it is hidden before the new tab's data is
        // loaded or shown again.
        if (oldScreen != newScreen && listViews[oldScreen] != null) {
            listViews[oldScreen].onVisibilityChanged(false);
        }
        currentPath = getCurrentPath(newScreen);
        setupDataIfNecessary(newScreen);
        super.onScreenChanged(oldScreen, newScreen);
    }
    

    public void onEventMainThread(AppListLoadedEvent e) {
        Message msg = e.msg;
        // Only what 203 is handled, and only for a known sub-tab whose list view has no adapter
        // yet, so a repeated result for an already built tab is dropped.
        boolean invalid = msg.what != 203;
        if (!invalid) {
            int index = indexOfSubTab(msg.arg1);
            invalid = index == -1 || (listViews[index] != null && listViews[index].getAdapter() != null);
        }
        if (invalid) {
            return;
        }
        int index = indexOfSubTab(msg.arg1);
        ItemModel curTab = (ItemModel) msg.obj;
        
        /**
         * 判断是首次推荐列表
         */

        boolean recommend = (category == 0 && index == 0);
        boolean hasData = true;
        // A missing model or a count of 0 goes to the retry branch below.
        if (curTab != null && curTab.count > 0) {
            tabWidths[index] = curTab.viewType;
            Map<Integer, BaseItemModel> recommendItems = new HashMap<Integer, BaseItemModel>(25);
            // The loop walks a copy, so items can be removed from itemList while iterating without
            // a ConcurrentModificationException. Each item that isInstalledLeaf accepts is removed
            // and kept under its original position: for [A, B, C] with B accepted, itemList
            // becomes [A, C], recommendItems is {1: B} and recommendCount is 1.
            List<BaseItemModel> copyList = new ArrayList<BaseItemModel>(curTab.itemList);
            int i = 0;
            int recommendCount = 0;
            for (BaseItemModel item : copyList) {
                if (AppUtil.isInstalledLeaf(item, recommend)) {
                    curTab.itemList.remove(item);
                    recommendItems.put(i, item);
                    recommendCount++;
                }
                i++;
            }
            copyList.clear();
            // Releases any earlier list adapter in the placeholder and empties it; when there is
            // no placeholder nothing is built.
            if (clearTabLayout(index)) {
                int tabId = tabTree.getTabIds(category)[index];
                
                if (curTab != null && curTab.itemList != null && curTab.count != 0) {
                    // A labelled list whose first item has type 1 gets a DoubleAdapter inside a
                    // FloatingView, and the tab's floating hint is shown with its animation.
                    if (curTab.labels.size() > 0 && !curTab.itemList.isEmpty() && curTab.itemList.get(0).type == 1) {
                        DoubleAdapter adapter = new DoubleAdapter(this, curTab, tabId, recommendItems,
                                imageCache);
                        adapter.setLabels(curTab.labels);
                        FloatingView floatview = new FloatingView(this, adapter);
                        View view = getTabView(index).findViewById(R.id.floating_hint);
                        view.setVisibility(View.VISIBLE);
                        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.floating_hint_anim));
                        listViews[index] = floatview;
                    } else {
                        listViews[index] = new AppListView(this);                     
                        listViews[index].setLayoutParams(new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT));
                        HomeAdapter adapter ;
                        
                        // Adapter choice: a first item with bannerType 3 gets TopicAdapter,
                        // display mode MODE_2 gets CoupleAdapter, and anything else gets
                        // HomeAdapter.
                        if (!curTab.itemList.isEmpty() && curTab.itemList.get(0).bannerType == 3) {
                        	 adapter = new TopicAdapter(this,
                        			curTab, tabId, recommendItems, recommend, imageCache);
                        	
                        	
                        }else if (curTab.displayMode == ItemModel.MODE_2) {
                             adapter = new CoupleAdapter(this,
                                    curTab, tabId, recommendItems, recommend, null, imageCache);
                        } else {
                             adapter = new HomeAdapter(this,
                                    curTab, tabId, recommendItems, recommend, null, imageCache);
                        }
                        listViews[index].setAdapter(adapter);
                    }
                    listViews[index].onVisibilityChanged(true);
                }
                FrameLayout layout = null;
                if ((layout = layouts[index]) != null && listViews[index] != null) {
                    layout.addView(listViews[index]);
                }
            }

            /** 统计彩蛋上报 **/
            if (recommend) {
                // hasData is always true here, so n returns to the count before removal: 17 items
                // left plus 3 removed reports 20.
                int n = curTab.itemList.size();
                n = hasData ? n + recommendCount : n;
                // The id logged is taken from the tab selected now, which can differ from index if
                // the user switched tabs during the load.
                new Logger(7).setId(tabTree.getTabIds(category)[getCurrentTab()])
                        .setRecommend(recommendCount, 0, n).report();

                BusProvider.get().post(new First0LoadedEvent());

            }
            // Marks the tab loaded, so later visits only call onVisibilityChanged(true).
            loadStates[index] = 2;
        } else {
            // After an empty result the placeholder shows a retry view with id 3; clicking it
            // reaches onClick, which requests the tab again.
            loadStates[index] = 3;
            FrameLayout layout = null;
            if ((layout = layouts[index]) != null) {
                View contentView = LayoutInflater.from(this).inflate(R.layout.require_onclick, null);
                contentView.setId(3);
                contentView.setOnClickListener(this);
                View childView = layout.getChildAt(0);
                layout.removeAllViews();
                layout.addView(contentView);
            }
        }
    }

    @Override
    public void onBackPressed() {
        PopupWindowUtil.dismissPopup();
        handleBackPressed();
    }

    
    @Override
    protected final void initTabs() {
        tabTree = TabTree.getInstance();
        listControllers = new AppListController[5];
        layouts = new FrameLayout[5];
        listViews = new AppListView[5];
        loadStates = new int[5];
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared current tab and the category below come from the same "index" extra.
        MainTabActivity.currentTab = getIntent().getIntExtra("index", 0);
        currentPath = getCurrentPath(getCurrentTab());
        
        // Only AppListLoadedEvent is delivered to this activity.
        BusProvider.get().register(this, AppListLoadedEvent.class);
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Id 3 is only given to the retry view built after an empty result.
        if (id == 3) {
            setupDataIfNecessary(getCurrentTab());
        }
    }
    
    @Override
    public final void onScrollToEnd() {
        super.onScrollToEnd();
        // Once scrolling stops, the current tab's list redraws the rows now on screen.
        AppListView listView = listViews[getCurrentTab()];
        if (listView != null) {
            listView.refreshVisibleItems();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each adapter is released before its layout is cleared, and the arrays are then dropped.
        if (listViews != null) {
            for (int i = 0; i < listViews.length; i++) {
                if (listViews[i] != null) {
                    AbsAppListAdapter adapter = listViews[i].getAdapter();
                    if (adapter != null) {
                        adapter.release();
                    } 
                }
            }
        }
        tabTree = null;
        loadStates = null;
        for (int i = 0; i < 5; i++) {
            clearTabLayout(i);
        }
        listViews = null;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // A valid "idx" extra picks the tab once; removing it keeps later resumes from forcing
        // that tab again.
        int tab = intent.getIntExtra("idx", -1);
        if (tab >= 0 && tab < getTabCount()) {
            setCurrentTab(tab);
        }
        intent.removeExtra("idx");
        setupDataIfNecessary(getCurrentTab());
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Every built list is told it is hidden while the activity is paused.
        for (AppListView listView : listViews) {
            if (listView != null) {
                listView.onVisibilityChanged(false);
            }
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    /**
     * Linear search of this category's tab ids; it returns -1 when the id isn't found, which
     * callers treat as an event to ignore.
     */
    private int indexOfSubTab(int tabId) {
        int index = -1, i = 0;
        int[] tabIds = tabTree.getTabIds(category);
        for (; i < tabIds.length; i++) {
            if (tabIds[i] == tabId) {
                index = i;
                break;
            }
        }
        return index;
    }
    
    @Override
    protected final void initViews() {
        super.initViews();
        category = getIntent().getIntExtra("index", 0);
        String[] tabNames = tabTree.getTabChannels(category);

        
        FrameLayout contentView;
        // One LoadView per tab name; more than five names would not fit the five-slot arrays.
        for (int i = tabNames.length - 1; i >= 0; i--) {
            contentView = new LoadView(this, false);
            layouts[i] = contentView;
        }
        getTabSpec()
                .addTabViews(AppUtil.createMenuViews(this, tabNames))
                .addContentViews(layouts);
    }
    
    /**
     * Returns true whenever a placeholder exists, even if it was already empty.
     */
    private boolean clearTabLayout(int position) {
        boolean clear = false;
        FrameLayout layout = layouts[position];
        if (layout != null) {
            View view = layout.getChildAt(0);
            if (view != null && view instanceof AppListView) {
                ((AppListView) view).getAdapter().release();
            }
            layout.removeAllViews();
            clear = true;
        }
        return clear;
    }

    void setupDataIfNecessary(int index) {
        // Indexes outside 0 to 4 are ignored.
        if (index >= 0 && index < 5) {
            switch (loadStates[index]) {
            case 1:
                break;
            case 2:
                listViews[index].onVisibilityChanged(true);
                break;
            default: {
                // Always asks for the first page, offset 0, with Constants.pageSize items, for the
                // tab's id, description and the current path.
                int pageNumber = Constants.pageSize;
                boolean reload = loadStates[index] == 3;
                // A retry first puts the loading view back in place of the retry view.
                if (reload) {
                    showLoadingView(layouts[index]);
                }
                // Set before the request, so further calls while it runs fall into case 1 and do
                // nothing.
                loadStates[index] = 1;
                int tid = tabTree.getTabIds(category)[index];
                String name = tabTree.getTabDescriptions(category)[index];
                // A controller is made once per tab and reused for retries.
                if (listControllers[index] == null) {
                    listControllers[index] = new AppListController();
                }
                listControllers[index].loadList(tid, name, 0, pageNumber, currentPath);
            }
            }
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // Keeps currentPath in step with the tab the user chose.
        currentPath = getCurrentPath(getCurrentTab());
    }
}
