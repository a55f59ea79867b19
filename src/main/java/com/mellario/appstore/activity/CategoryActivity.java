/*
 * Shows one category's app list as a single tab page. onCreate creates an AppListController and
 * subscribes to AppListLoadedEvent. initViews reads the category id, title, recommend value and
 * action path from the launching intent and builds the 48dp title bar. When the current tab is
 * resumed or switched to, setupDataIfNecessary asks the controller for the first page and shows a
 * loading view. The event handler then replaces that view with an AppListView, or with a tappable
 * empty view that retries. onDestroy releases adapters and nulls the shared fields, which makes
 * later events be ignored.
 */
package com.mellario.appstore.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.adapter.AbsAppListAdapter;
import com.mellario.appstore.adapter.CoupleAdapter;
import com.mellario.appstore.adapter.HomeAdapter;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.DisplayUtil;
import com.mellario.appstore.data.control.AppListController;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.ItemModel;
import com.mellario.appstore.data.entity.TabTree;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.AppListLoadedEvent;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.widgets.AppListView;

import java.util.HashMap;

public class CategoryActivity extends AnimTabActivity implements View.OnClickListener {
	
    private LayoutInflater         inflater;
    private FrameLayout[]          tabLayouts = null;
    /**
     * Per-tab load state read by setupDataIfNecessary: 0 not requested, 1 request in flight, 2
     * list shown, 3 empty view shown. Any state other than 1 or 2 triggers a new request.
     */
    private int[]                  tabStates = null;
    private AppListController      controller;   

    private String                tabName;
    private int itemId;
    private String recommend;
    
	@Override
    public void onBackPressed() {
    	finish();
    }
	
	@Override
    public void onClick(View v) {
    	// 3 is the id given to the retry view shown when no items were loaded
    	if (v.getId() == 3) {
			// The reload goes through setupDataIfNecessary, whose default branch also handles the
			// state 3 left by an empty result.
			setupDataIfNecessary(getCurrentTab());
		}
    	if (v.getId()==R.id.back_menu) {
			onBackPressed();
		}
    }
	
	@Override
    protected final void initTabs() {
        // Five slots are allocated, but only index 0 is filled by initViews and updated by the
        // event handler; the bounds check in setupDataIfNecessary uses this length.
        tabLayouts = new FrameLayout[5];
        tabStates = new int[5];
    }
	
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

    @Override
    public final void onScreenChanged(int oldScreenIndex, int newScreenIndex) {
        // Starts loading the newly shown tab the first time it appears.
        super.onScreenChanged(oldScreenIndex, newScreenIndex);
        setupDataIfNecessary(newScreenIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // Flags 0 and 2 always get a controller. For other flags the activity closes when the tab
        // tree has no main tabs, leaving controller null, which setupDataIfNecessary checks before
        // requesting.
        if (StoreInfo.flag == 0
                || StoreInfo.flag == 2) {
            controller = new AppListController(); 
            // This registration routes AppListLoadedEvent to onEventMainThread; onDestroy undoes
            // it.
            BusProvider.get().register(this, AppListLoadedEvent.class);
        } else if (TabTree.getInstance().getMainTabCount() == 0) {
            finish();
        } else {
            controller = new AppListController();
            BusProvider.get().register(this, AppListLoadedEvent.class);
        }
    }

	@Override
    protected final void initViews() {
        super.initViews();
        inflater = LayoutInflater.from(this);
        // Relies on tabLayouts already being allocated by initTabs; only this first tab gets a
        // content frame.
        tabLayouts[0] = (FrameLayout) inflater.inflate(R.layout.list_tab_content, null);
        Intent intent = getIntent();
        // A missing "itemid" gives -1, which is the id sent to the controller and the value
        // compared with msg.arg1 of incoming events.
        itemId=intent.getIntExtra("itemid",-1);
        tabName=intent.getStringExtra("tabname");
        recommend=intent.getStringExtra("recommed");
        actionPath=getIntent().getStringExtra("path");
        
        final String[] tabNameArray = new String[1];
        tabNameArray[0] = tabName;
        final View[] titleViews = AppUtil.createMenuViews(this, tabNameArray);
        // The back arrow and the title styling are applied only when exactly one title view comes
        // back for the single tab name.
        if (titleViews.length == 1) {
        	final ImageView backmenu=(ImageView) titleViews[0].findViewById(R.id.back_menu);
        	backmenu.setVisibility(View.VISIBLE);
            backmenu.setOnClickListener(this);
            final TextView topbarTitleTextView = (TextView) titleViews[0].findViewById(R.id.head_text);
    		ItemViewUtils.setTopbarTitleTextViewStyle(topbarTitleTextView);
		
        }
        findViewById(R.id.search_top_bar).setVisibility(View.GONE);
        LinearLayout.LayoutParams topbarParams=new LinearLayout.LayoutParams(
        		android.view.WindowManager.LayoutParams.MATCH_PARENT,
        		DisplayUtil.dpToPx(StoreInfo.getContext(),48));
        topbarParams.topMargin=DisplayUtil.dpToPx(StoreInfo.getContext(),0);
        // Fixes the title bar at 48dp height with no top margin.
        titleViews[0].setLayoutParams(topbarParams);
        getTabSpec().addTabViews(titleViews).addContentViews(tabLayouts);
    }

    /**
     * Adapter of the list built by onEventMainThread. Once it is non-null the list has been built,
     * and later load events are ignored.
     */
    private AbsAppListAdapter adapter;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.get().unregister(this, AppListLoadedEvent.class);
        if (tabLayouts != null) {
            for (int i=0; i<tabLayouts.length; i++) {
                View tabView = tabLayouts[i];
                if (tabView != null){
                    // Each tab's list container is searched for, if present; an AppListView child
                    // has its adapter released before the views are removed.
                    ViewGroup parentView = (ViewGroup) tabView.findViewById(R.id.module_download_center_parent_container);
                    if (parentView != null) {
                        View view = parentView.getChildAt(0);
                        if (view instanceof AppListView) {
                            AbsAppListAdapter adapter = ((AppListView) view).getAdapter();
                            if (adapter != null) {
                                adapter.release();
                            }
                        }
                        parentView.removeAllViews();
                    }
                }
            }
        }
        // Releases the adapter built by onEventMainThread and clears the reference.
        if (adapter != null) {
        	adapter.release();
        	adapter = null;
        }
        
        listView = null;
        inflater = null;
        tabLayouts = null;
        controller = null;
        // Nulling tabStates makes onEventMainThread ignore any event delivered after destruction.
        tabStates = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the list it is hidden while paused; on resume, setupDataIfNecessary makes it
        // visible again when the tab state is 2.
        if (listView != null) {
            listView.onVisibilityChanged(false);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Starts the first load when the tab has never loaded, or re-shows the list when it has.
        setupDataIfNecessary(getCurrentTab());
    }
    
    /**
     * Clears the first tab's content frame before new content is added. An AppListView child has
     * its adapter released, then every child is removed.
     */
    private void updateDownloadBadge(){
        FrameLayout tabLayout = tabLayouts[0];        
        if (tabLayout != null) {
            ViewGroup parentView = tabLayout;
            View view = parentView.getChildAt(0);
            if (view != null && view instanceof AppListView) {
                AbsAppListAdapter temp = ((AppListView) view).getAdapter();
                if (temp != null) {
                    temp.release();
                }
            }
            parentView.removeAllViews();
        }
    }


    /**
     * Ignores indices outside tabLayouts. Example: in state 0 it shows a loading view, sets state
     * 1 and requests items from offset 0 with Constants.pageSize as the count; a second call while
     * the state is 1 does nothing.
     */
    void setupDataIfNecessary(int tabIndex) {
        if (tabIndex >=0 && tabIndex < tabLayouts.length){
            switch (tabStates[tabIndex]) {
                case 2:
                    listView.onVisibilityChanged(true);
                    break;
                case 1:
                    break;
                default:
                    int displayCount = Constants.pageSize;
                    showLoadingView(tabLayouts[tabIndex]);
                    tabStates[tabIndex] = 1;
                    if (controller != null) {
                        controller.loadList(itemId, null, 0, displayCount, actionPath);
                    }
            }
        }
    }

    private AppListView listView;
    @Override
    public final void onScrollToEnd() {
        // After the parent's handling, refreshes the list's visible rows if a list exists.
        super.onScrollToEnd();
        if (listView != null){
            listView.refreshVisibleItems();
        }
    }
    
    /**
     * Accepts only message 203 whose arg1 equals this activity's itemId, and only while no adapter
     * exists and the activity is not destroyed.
     */
    public void onEventMainThread(AppListLoadedEvent event) {
        Message msg = event.msg;
        boolean ignore = msg.what != 203 || itemId != msg.arg1 || adapter != null || tabStates == null;
        if (!ignore) {
            ItemModel itemModel = (ItemModel) msg.obj;
            // A null model or an empty item list falls through to the else branch, which shows the
            // retry view and sets state 3.
            if (itemModel != null && itemModel.itemList != null && itemModel.itemList.size() > 0) {
                // The model's viewType is stored in the inherited tabWidths slot for tab 0.
                this.tabWidths[0] = itemModel.viewType;
                this.tabStates[0] = 2;
                ViewGroup tabContent = this.tabLayouts[0];
                if (tabContent != null) {                    
                    updateDownloadBadge();
                    listView = new AppListView(this);
                    HashMap<Integer, BaseItemModel> rateCountMap = new HashMap<Integer, BaseItemModel>(25);
                    // MODE_2 models get a CoupleAdapter and all others a HomeAdapter. Both receive
                    // the same new rate-count map and the inherited imageCache.
                    if(itemModel.displayMode==ItemModel.MODE_2){
                    	adapter = new CoupleAdapter(this, itemModel, itemId, rateCountMap, false,recommend,imageCache);
                    }else{
                    	adapter = new HomeAdapter(this, itemModel, itemId, rateCountMap, false,recommend,imageCache);
                    }
                    listView.setAdapter(adapter);
                    listView.onVisibilityChanged(true);
                    tabContent.addView(listView);
                }
            } else {
                this.tabStates[0] = 3;
                FrameLayout tabContent = this.tabLayouts[0];
                if (tabContent != null) {
                    View view = inflater.inflate(R.layout.no_item_view, null);
                    // Id 3 is what onClick checks to trigger a reload.
                    view.setId(3);
                    view.setOnClickListener(this);
                    updateDownloadBadge();
                    tabContent.addView(view);
                }
            }
        }
    }


	@Override
	protected final void initSearchBox() {
		// Hides the search bar, sets the turn-screen group to 48dp high and gives the scrolling
		// screen a 46dp top margin.
		RelativeLayout barbox=(RelativeLayout)findViewById(R.id.search_top_bar);
		barbox.setVisibility(View.GONE);
		final RelativeLayout.LayoutParams turnScreenParams = new RelativeLayout.LayoutParams(
				android.view.WindowManager.LayoutParams.MATCH_PARENT,
				DisplayUtil.dpToPx(StoreInfo.getContext(),48));
		turnScreenParams.topMargin=0;
		FrameLayout turn_screen_group=(FrameLayout)findViewById(R.id.turn_screen_group);
		turn_screen_group.setLayoutParams(turnScreenParams);
		final RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
				android.view.WindowManager.LayoutParams.MATCH_PARENT,
				android.view.WindowManager.LayoutParams.MATCH_PARENT);
		scrollViewParams.topMargin=DisplayUtil.dpToPx(StoreInfo.getContext(),46);
		screen.setLayoutParams(scrollViewParams);
	}
    
}
