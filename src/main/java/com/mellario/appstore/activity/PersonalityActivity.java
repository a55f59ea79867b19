/*
 * Shows a tabbed screen of up to five tabs, each of which loads its list only when needed and
 * shows it as a wallpaper grid or an app list, depending on the view type of the loaded model.
 * setupDataIfNecessary starts a load through a per-tab AppListController and is called on tab
 * change, on resume and from the error view's click. Results arrive as AppListLoadedEvent on the
 * bus, which is registered in onCreate and unregistered in onDestroy. onEventMainThread maps the
 * event's node id back to a tab position, builds the view and adapter, and places them in that
 * tab's FrameLayout. tabStates, tabLayouts, tabViews and tabControllers are parallel arrays
 * indexed by tab position.
 */
package com.mellario.appstore.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.mellario.appstore.R;
import com.mellario.appstore.adapter.AbsAppListAdapter;
import com.mellario.appstore.adapter.EBookAdapter;
import com.mellario.appstore.adapter.HomeAdapter;
import com.mellario.appstore.adapter.TopicAdapter;
import com.mellario.appstore.adapter.WallpaperAdapter;
import com.mellario.appstore.common.BriefLauncher;
import com.mellario.appstore.common.ClickValider;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.data.control.AppListController;
import com.mellario.appstore.data.entity.ItemModel;
import com.mellario.appstore.data.entity.RingtonePlayEntity;
import com.mellario.appstore.data.entity.TabTree;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.AppListLoadedEvent;
import com.mellario.appstore.itemview.holder.AppViewHolder;
import com.mellario.appstore.widgets.AppListView;
import com.mellario.appstore.widgets.LoadView;
import com.mellario.appstore.widgets.WallpaperGridView;

public class PersonalityActivity extends AnimTabActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
  private static final String TAG = PersonalityActivity.class.getSimpleName();

  private TabTree tabTree = TabTree.getInstance();
  private int tabIndex;

  /**
   * Stays -1 until a loaded model of TYPE_4 sets it in onEventMainThread, and it is then used as
   * an index into tabLayouts.
   */
  private int homeTabIndex = -1;
  /**
   * A tab moves from 0 or 3 to 1 in setupDataIfNecessary, and from 1 to 2 or 3 in
   * onEventMainThread; a tab in state 1 is not loaded again.
   */
  private final int[] tabStates = new int[5]; // 0 none, 1 loading, 2 loaded, 3 load failed

  /**
   * Filled in initViews with a LoadView placeholder for each channel label; slots beyond the label
   * count stay null.
   */
  private final FrameLayout[] tabLayouts = new FrameLayout[5]; // For each tab

  private AbsListView[] tabViews = null; // Items view for each tab
  private AbsAppListAdapter listAdapter;
  private AppListController[] tabControllers = null;

  /**
   * dispatchTouchEvent drops each ACTION_DOWN for which this guard reports isNotValid.
   */
  private final ClickValider clickGuard = new ClickValider(500);

  private WallpaperAdapter wallpaperAdapter;

  @Override
  protected final void initTabs() {
    // Sized 5 to match tabStates and tabLayouts, so a tab position must be in 0..4.
    tabViews = new AbsListView[5];
    tabControllers = new AppListController[5];
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The same "index" extra is read again in initViews as tabIndex, which selects the TabTree
    // channel group that supplies the tabs.
    MainTabActivity.currentTab = getIntent().getIntExtra("index", 0);

    BusProvider.get().register(this, AppListLoadedEvent.class);
  }

  @Override
  public final void onScreenChanged(int pre, int cur) {
    // Refresh the home tab list when it is left or entered
    if (pre == homeTabIndex || cur == homeTabIndex) {
      updateDownloadBadge();
    }
    // currentPath is updated before setupDataIfNecessary so that loadList receives the path of the
    // tab being entered.
    currentPath = getCurrentPath(cur);
    setupDataIfNecessary(cur);
    super.onScreenChanged(pre, cur);
  }

  @Override
  protected final void initViews() {
    super.initViews();

    tabIndex = getIntent().getIntExtra("index", 0);
    // Resets every tab to state 0 so that each tab loads the first time it is shown.
    for (int i = 0; i < tabStates.length; i++) {
      tabStates[i] = 0;
    }

    String[] labels = tabTree.getTabChannels(tabIndex);
    for (int i = labels.length - 1; i >= 0; i--) {
      tabLayouts[i] = new LoadView(this, false);
    }

    // Headers and content views are added in label order, so tab position n matches index n of the
    // TabTree ids and descriptions used when loading.
    getTabSpec().addTabViews(AppUtil.createMenuViews(this, labels)).addContentViews(tabLayouts);
  }

  /**
   * Loads tab n when it has never loaded or its load failed, or refreshes the adapters when it is
   * already loaded; a position outside 0..4 is ignored.
   */
  void setupDataIfNecessary(int n) {
    if (n < 0 || n >= 5) {
      return;
    }
    switch (tabStates[n]) {
    case 0:
    case 3:
      if (tabStates[n] == 3) {
        // A failed tab is showing the error view, so it is switched back to a loading view before
        // the retry.
        showLoadingView(tabLayouts[n]);
      }
      tabStates[n] = 1; // set to 2 in onEventMainThread() once loaded
      // onEventMainThread later finds the tab again by matching this nodeId against the same id
      // array.
      int nodeId = tabTree.getTabIds(tabIndex)[n];
      String title = tabTree.getTabDescriptions(tabIndex)[n];

      if (tabControllers[n] == null) {
        tabControllers[n] = new AppListController();
      }
      // Requests the first page: offset 0 and Constants.pageSize items.
      tabControllers[n].loadList(nodeId, title, 0, Constants.pageSize, currentPath);
      break;
    case 2:
      // These fields hold only the adapters built most recently for those kinds, not one per tab,
      // so this refreshes those adapters whichever loaded tab n is.
      if (wallpaperAdapter != null) {
        wallpaperAdapter.setIsWallpaperGallery(false);
        wallpaperAdapter.notifyDataSetChanged();
      }
      if (listAdapter != null) {
        listAdapter.notifyDataSetChanged();
      }
      break;
    default:
      break;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    int tabIndex = getIntent().getIntExtra("idx", -1);
    if (tabIndex != -1) {
      setCurrentTab(tabIndex);
    }
    // Removing "idx" after use stops a later resume from jumping back to that tab.
    getIntent().removeExtra("idx");
    if (getCurrentTab() == homeTabIndex) {
      updateDownloadBadge();
    }
    setupDataIfNecessary(getCurrentTab());
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN &&
      clickGuard.isNotValid()) {
      // Consuming the down event drops the whole gesture when touches come faster than the guard
      // allows.
      return true;
    }
    return super.dispatchTouchEvent(event);
  }

  @Override
  protected final void onRefreshTabs() {
    super.onRefreshTabs();
    // Scanning from the last tab, only the first WallpaperGridView found is updated: 3 columns in
    // landscape, 2 otherwise.
    for (int i = tabViews.length - 1; i >= 0; i--) {
      if (tabViews[i] == null) {
        continue;
      }
      if (!(tabViews[i] instanceof WallpaperGridView)) {
        continue;
      }
      ((WallpaperGridView) tabViews[i]).setNumColumns(getOrientation() == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2);
      break;
    }
  }

  /**
   * Stops any ringtone preview, then refreshes the home tab's list adapter; returns early while
   * that tab still holds a placeholder or error view instead of an AppListView.
   */
  private void updateDownloadBadge() {
    RingtonePlayEntity.stopPlaying();
    FrameLayout home = tabLayouts[homeTabIndex];
    if (home == null) {
      return;
    }
    View content = home.getChildAt(0);
    if (content == null) {
      return;
    }
    if (!(content instanceof AppListView)) {
      return;
    }
    AppListView already = (AppListView) content;
    already.getAdapter().notifyDataSetChanged();
  }

  @Override
  protected void onPause() {
    // The -1 check keeps an unset home index from being compared as a real tab.
    if (homeTabIndex != -1) {
      if (getCurrentTab() == homeTabIndex) {
        updateDownloadBadge();
      }
    }
    super.onPause();
  }

  @Override
  public final void onScrollToEnd() {
    super.onScrollToEnd();

    AbsListView[] abs = tabViews;
    getCurrentTab();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public void onBackPressed() {
    handleBackPressed();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Unregistering stops the bus from delivering load events to the destroyed activity.
    BusProvider.get().unregister(this, AppListLoadedEvent.class);

    // Release adapters
    if (tabViews != null) {
      // Releases the adapter of every built tab view that is an AbsAppListAdapter; tabs whose view
      // was never built are skipped.
      for (int i = 0; i < tabViews.length; i++) {
        if (tabViews[i] != null) {

          ListAdapter a = tabViews[i].getAdapter();
          if (a != null && a instanceof AbsAppListAdapter) {
            ((AbsAppListAdapter) a).release();
          }

        }
      }
    }
    tabTree = null;
    tabViews = null;
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    // Id 3 is given to the inflated error view in onEventMainThread, so a tap retries the current
    // tab, whose state 3 makes setupDataIfNecessary reload it.
    if (id == 3) {
      // Reload the current tab
      setupDataIfNecessary(getCurrentTab());
    }
  }

  /**
   * Handles only messages with what 203, where arg1 carries the node id and obj the loaded
   * ItemModel.
   */
  public void onEventMainThread(AppListLoadedEvent event) {
    Message msg = event.msg;
    if (msg.what != 203) {
      return;
    }
    int nodeId = msg.arg1;
    // Get tab index
    int index = -1;
    int[] tabIds = tabTree.getTabIds(tabIndex);
    // An id that is not in this activity's tab group leaves index at -1, and the event is ignored.
    for (int i = 0; i < tabIds.length; i++) {
      if (tabIds[i] == nodeId) {
        index = i;
        break;
      }
    }

    // Skip tabs that already have content
    if (index < 0 || (tabViews[index] != null && tabViews[index].getAdapter() != null)) {
      return;
    }

    ItemModel item = (ItemModel) msg.obj;
    // A null model or list marks the tab as failed and replaces its contents with a clickable
    // error view.
    if (item == null || item.itemList == null) {
      tabStates[index] = 3;

      FrameLayout holder = tabLayouts[index];
      if (holder == null) {
        return;
      }
      View pullUp = LayoutInflater.from(this).inflate(R.layout.load_error, null);
      pullUp.setId(3);
      pullUp.setOnClickListener(this);
      holder.removeAllViews();
      holder.addView(pullUp);
      return;
    }

    VLog.debug(TAG, "personallityActivity, type=" + (int) item.viewType + ",size=" + item.position);
    // Records the loaded view type for this tab in the tabWidths array, which is not declared in
    // this class.
    tabWidths[index] = item.viewType;

    item = (ItemModel) msg.obj;
    FrameLayout content = tabLayouts[index];
    boolean canInitImg = false;
    if (content == null) {
      // Can not get widget container
    } else {
      // Cleanup views that has pictures
      View mode = content.getChildAt(0);
      // Releases the adapter of the view being replaced before it is removed from the container.
      if (mode != null) {
        if (mode instanceof AppListView) {
          // Release app list view
          AppListView appRaw = (AppListView) mode;
          appRaw.getAdapter().release();
        } else if (mode instanceof WallpaperGridView) {
          WallpaperGridView wallRaw = (WallpaperGridView) mode;
          wallRaw.getAdapter().release();
        }
      }
      content.removeAllViews();
      canInitImg = true;
    }

    // When the container is null, no view is built, but the tab is still marked loaded below.
    if (canInitImg) {
      int subId = tabTree.getTabIds(tabIndex)[index];
      // TYPE_3 builds a wallpaper grid, TYPE_2 an e-book list, and TYPE_4 the home list; any other
      // type becomes a topic or home list.
      if (item.viewType == ItemModel.TYPE_3) {
        wallpaperAdapter = new WallpaperAdapter(this, item.itemList, subId, item.title, imageCache);
        WallpaperGridView gridView = new WallpaperGridView(this, wallpaperAdapter);
        wallpaperAdapter.setIsWallpaperGallery(false);
        gridView.setPadding(0, 4, 0, 0);
        gridView.setOnItemClickListener(this);
        // Matches onRefreshTabs: 3 columns in landscape and 2 in portrait.
        gridView.setNumColumns(getOrientation() == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2);
        tabViews[index] = gridView;
      } else if (item.viewType == ItemModel.TYPE_2) {
        AppListView appListView = new AppListView(this);
        tabViews[index] = appListView;
        EBookAdapter pulldown = new EBookAdapter(this, item, subId, imageCache);
        ((AppListView) tabViews[index]).setAdapter(pulldown);
        listAdapter = pulldown;
      } else if (item.viewType == ItemModel.TYPE_4) {
        // Makes this tab the target of updateDownloadBadge on tab changes, resume and pause.
        homeTabIndex = index;
        AppListView appListView = new AppListView(this);
        tabViews[index] = appListView;
        HomeAdapter appAdapter = new HomeAdapter(
          this, item, subId, null, false, null, imageCache);
        ((AppListView) tabViews[index]).setAdapter(appAdapter);
      } else {
        AppListView appListView = new AppListView(this);
        // A list whose first item has bannerType 3 is shown with TopicAdapter. An empty list falls
        // through to HomeAdapter.
        boolean isTopic = (item != null && item.itemList != null &&
          item.itemList.size() > 0 && item.itemList.get(0).bannerType == 3);
        appListView.setAdapter(isTopic
          ? new TopicAdapter(this, item, subId, null, false, imageCache)
          : new HomeAdapter(this, item, subId, null, false, null, imageCache));
        tabViews[index] = appListView;
      }
      AbsListView v = tabViews[index];
      FrameLayout l = tabLayouts[index];
      if (l != null) {
        l.addView(v);
      }
    }

    // Set even when no view was built, so setupDataIfNecessary only refreshes adapters for this
    // tab from now on.
    tabStates[index] = 2;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
    Object vh = view.getTag();
    // The row tag is expected to be an AppViewHolder whose itemModel is a DownloadInfo; a null
    // item or type 0 ends the click here.
    DownloadInfo d = (DownloadInfo) ((AppViewHolder) vh).itemModel;
    if (d == null || d.type == 0) {
      return;
    }

    if (d.type == 3) {
      // The clicked position is recorded as a string, so position 4 becomes "4", together with
      // currentPath and the item's sourceId.
      d.getCondition().setPath(currentPath, Integer.toString(i), d.sourceId);

      // The item is cached before the detail activity starts; that activity receives the package
      // name, the position and this class's name as its source.
      ItemCache.getInstance().addInfo(d);

      // Start wallpaper detail activity
      Intent intent = new Intent(this, WallpaperDetailActivity.class);
      intent.putExtra("wallpaper_info", d.packageName);
      intent.putExtra("wallpaper_index", i);
      intent.putExtra("wallpaper_source", PersonalityActivity.class.getName());
      startActivity(intent);
    } else {
      d.getCondition().setPath(currentPath, Integer.toString(i), d.sourceId);

      BriefLauncher.launch(this, d);
    }
  }

  /**
   * Returns the adapter from the most recent TYPE_3 load, or null if no wallpaper tab has loaded.
   */
  public WallpaperAdapter getWallpaperAdapter() {
    return wallpaperAdapter;
  }
}
