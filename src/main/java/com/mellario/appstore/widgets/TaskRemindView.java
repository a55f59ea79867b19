/*
 * Shows a task-reminder panel that switches between two modules: one mixing launchable and
 * installable entries, and one of updatable entries. The entries come from static lists shared by
 * all instances. loadAndCheckData fills and filters those lists and reports whether anything can
 * be shown. initModuleData then picks a module, builds that module's list, renders it and
 * registers on the event bus. It tries first whichever module was not recorded as shown last,
 * using a saved preference. Later bus events for icon loads, package changes, download progress,
 * app runs and data changes prune the lists and rebuild the panel.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.common.Install;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.common.RemindUtils;
import com.mellario.appstore.common.Sharedp;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.PixValue;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.data.control.AppIconController;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.AppRunEvent;
import com.mellario.appstore.eventbus.event.DataChangedEvent;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.eventbus.event.ImgLoadedEvent;
import com.mellario.appstore.eventbus.event.PackageChangeEvent;

import java.util.ArrayList;
import java.util.List;

public class TaskRemindView
  extends LinearLayout
  implements View.OnClickListener, Screen.OnVisibilityChangeListener
{
  private static final String TAG = TaskRemindView.class.getSimpleName();
  // -1: not chosen yet, 0: nothing to show, 1: launch/install reminders, 2: update reminders
  private static int currentModule = -1;
  /**
   * Cap on the entries one module shows; createModuleA splits it in half between launch and
   * install entries.
   */
  int maxShowCount = 4;
  /**
   * Stays null until setTitlePrefix is called, and onClick passes it to a StringBuilder
   * constructor, so it must be set before any item is clicked.
   */
  private String titlePrefix = null;
  private TextView titleView;
  private RelativeLayout oneInfoLayout;
  private LinearLayout twoInfoLayout;
  private GridView moreInfoGrid;
  /**
   * Rebuilt as a new list on every createModuleA call, so it never aliases the static launch or
   * install lists.
   */
  private List<DownloadInfo> moduleAList;
  /**
   * The three static lists are shared by every instance. They are reloaded by loadAndCheckData
   * only while the module is -1 or 0, and by updateModuleAndRefresh when the module-1 total
   * exceeds the cap.
   */
  private static List<DownloadInfo> launchList;
  private static List<DownloadInfo> installList;
  /**
   * Package-private because CappedUpdateList copies from it.
   */
  static List<DownloadInfo> updateList;
  /**
   * Holds at most maxShowCount entries copied from updateList by CappedUpdateList.
   */
  private List<DownloadInfo> moduleBList;
  private ImageCache imageCache = null;
  
  public TaskRemindView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public void setImageCache(ImageCache imageCache)
  {
    this.imageCache = imageCache;
  }
  
  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    // Registration happens in initModuleData, so a view receives bus events only between
    // initModuleData and detach.
    BusProvider.get().unregister(this);
  }
  
  public void onEventMainThread(ImgLoadedEvent event)
  {
    Message msg = event.msg;
    // Ignored while hidden, while no module is shown, when the payload is not a DownloadInfo, or
    // when arg1 is positive.
    if ((getVisibility() != View.VISIBLE) || (currentModule <= 0) || (!(msg.obj instanceof DownloadInfo)) || (msg.arg1 > 0)) {
      return;
    }
    List<DownloadInfo> shownList = getCurShowList();
    int position = shownList.indexOf(msg.obj);
    if (position < 0) {
      return;
    }
    switch (msg.what)
    {
    // When what is 202, the icon is re-read from the cache into the matching item's view. Any
    // other what resets the entry's loadFlag to 0.
    case 202: 
      View itemView = getItemView(shownList, position);
      if (itemView == null) {
        return;
      }
      ImageView iconView = (ImageView)itemView.findViewById(R.id.remind_item_icon);
      // getItemKey gets a one-element array holding false, as in bindItem, so the key matches the
      // one bindItem looked up.
      boolean[] big = { false };
      setIconFromCache(iconView, ((DownloadInfo)itemView.getTag()).getItemKey(big));
      return;
    default: 
      ((DownloadInfo)msg.obj).loadFlag = 0;
      return;
    }
  }
  
  public void onEventMainThread(PackageChangeEvent event)
  {
    // Type 0 drops the install entry with a matching package, and only while module 1 is visible.
    // Type 1 drops the cached entry for the new version from updateList whether or not the view is
    // visible.
    if (event.eventType == 0)
    {
      String packageName = event.packageName;
      if ((getVisibility() == View.VISIBLE) && (currentModule == 1))
      {
        // PackageProbe carries only a package name and appId -1 as the search key.
        int index = RemindUtils.indexOfInfo(installList, new PackageProbe(this, packageName));
        if (index >= 0)
        {
          installList.remove(index);
          updateModuleAndRefresh();
        }
      }
    }
    else if (event.eventType == 1)
    {
      DownloadInfo info = ItemCache.getInstance().getByPackageAndVersion(event.packageName, event.newVersionCode);
      if ((info == null) || (updateList == null) || (updateList.size() <= 0)) {
        return;
      }
      // Locks on the shared list object, as the download-progress handler does.
      synchronized (updateList)
      {
        updateList.remove(info);
      }
    }
  }
  
  public void onEventMainThread(DownloadProcessEvent event)
  {
    // Acts only while the update module is visible. State 4 removes the entry and rebuilds; other
    // states restyle its status in place.
    if ((getVisibility() != View.VISIBLE) || (currentModule != 2)) {
      return;
    }
    DownloadInfo info = (DownloadInfo)event.msg.obj;
    int state = info.getState();
    if (state == 4) {
      synchronized (updateList)
      {
        updateList.remove(info);
      }
    }
    int position = this.moduleBList.indexOf(info);
    if (position < 0) {
      return;
    }
    if (state == 4)
    {
      this.moduleBList.remove(position);
      updateModuleAndRefresh();
      return;
    }
    // The single-item layout has its own text label besides the status view, so both are
    // refreshed.
    if (this.moduleBList.size() == 1)
    {
      TextView stateLabel = (TextView)this.oneInfoLayout.findViewById(R.id.remind_one_text);
      setStateText(stateLabel, state);
    }
    View itemView = getItemView(this.moduleBList, position);
    if (itemView == null) {
      return;
    }
    TextView statusView = getStatusView(itemView);
    setStateStyle(statusView, state);
  }
  
  public void onEventMainThread(AppRunEvent event)
  {
    DownloadInfo info = (DownloadInfo)event.msg.obj;
    if (info == null) {
      return;
    }
    int state = info.getState();
    VLog.debug(TAG, "AppRunEvent state :" + state);
    if (state != 6) {
      return;
    }
    // The launch list is pruned and the launch recorded even while hidden; the rebuild waits until
    // the view is visible.
    if (launchList != null) {
      launchList.remove(info);
    }
    RemindUtils.addToLaunchedList(info);
    if (getVisibility() != View.VISIBLE) {
      return;
    }
    updateModuleAndRefresh();
  }
  
  public void onEventMainThread(DataChangedEvent event)
  {
    // Only a hidden view whose module is 0 rechecks the data. If something can now be shown, it is
    // initialised.
    if ((event.state == 206) && (View.GONE == getVisibility()) && (currentModule == 0) && (loadAndCheckData())) {
      initModuleData();
    }
  }
  
  public final TaskRemindView setMaxShowCount(int maxShowCount)
  {
    this.maxShowCount = maxShowCount;
    return this;
  }
  
  public final TaskRemindView setTitlePrefix(String prefix)
  {
    // For a prefix "Home" the stored value is "Home:任务提醒".
    this.titlePrefix = (prefix + ":任务提醒");
    return this;
  }
  
  public static void resetModule()
  {
    // With -1, the next loadAndCheckData reloads all lists and the next initModuleData chooses a
    // module again.
    currentModule = -1;
  }
  
  public final boolean loadAndCheckData()
  {
    int previousModule = currentModule;
    // The module is set to -1 before reloading, so shouldShowRemind checks all three lists.
    if ((currentModule == -1) || (currentModule == 0))
    {
      setCurModule(-1);
      loadRemindLists();
      updateList = RemindUtils.getUpdatableList();
    }
    boolean show = shouldShowRemind();
    // If nothing can be shown and the module was 0, it is set back to 0 so a later data-changed
    // event can retry. A module that was -1 stays -1.
    if ((!show) && (previousModule == 0)) {
      setCurModule(0);
    }
    return show;
  }
  
  @Override
  public final void onVisibilityChanged(boolean visible)
  {
    // Rebuilds on becoming visible, to pick up list changes made while hidden.
    if ((visible) && (currentModule > 0)) {
      updateModuleAndRefresh();
    }
  }
  
  public static boolean shouldShowRemind()
  {
    // Filtering removes entries from the static lists, so this check also prunes them. Example:
    // module -1 with launch 0, install 1 and update 0 sums to 1, so the result is true. Modules 0
    // and unknown values give false.
    boolean show = true;
    switch (currentModule)
    {
    case -1: 
      filterLaunchAndInstallLists();
      filterUpdateList();
      if ((sizeOf(launchList) + sizeOf(installList) + sizeOf(updateList)) <= 0) {
        show = false;
      }
      break;
    case 1: 
      filterLaunchAndInstallLists();
      if ((sizeOf(launchList) + sizeOf(installList)) <= 0) {
        show = false;
      }
      break;
    case 2: 
      filterUpdateList();
      if (sizeOf(updateList) <= 0) {
        show = false;
      }
      break;
    default: 
      show = false;
      break;
    }
    return show;
  }
  
  private static void filterLaunchAndInstallLists()
  {
    // Install entries survive only in states 4 or 10, and launch entries only in state 6, judged
    // by the cached copy of each entry.
    filterByStates(installList, new int[] { 4, 10 });
    filterByStates(launchList, new int[] { 6 });
  }
  
  private static void filterUpdateList()
  {
    filterByStates(updateList, new int[] { 1, 5, -1, 2, 3, 8, 0 });
  }
  
  public boolean isShowingUpdate()
  {
    if (currentModule == 2) {
      return true;
    }
    return false;
  }
  
  public final boolean isMoreThanOne()
  {
    // Counts moduleBList even while module 1 is shown.
    if (sizeOf(this.moduleBList) >= 2) {
      return true;
    }
    return false;
  }
  
  public final void initModuleData()
  {
    switch (currentModule)
    {
    default: 
      break;
    case -1: 
      VLog.debug(TAG, "initModuleData()...");
      // The preference defaults to 2, so on first use the launch/install module is tried first.
      // The preference is updated only when the preferred module is chosen, so successive choices
      // alternate.
      if (1 == getLastModule())
      {
        if (createModuleB())
        {
          setCurModule(2);
          setLastModule(2);
        }
        else if (createModuleA())
        {
          setCurModule(1);
        }
        else
        {
          setCurModule(0);
        }
      }
      else if (createModuleA())
      {
        setCurModule(1);
        setLastModule(1);
      }
      else if (createModuleB())
      {
        setCurModule(2);
      }
      else
      {
        setCurModule(0);
      }
      break;
    case 1: 
      createModuleA();
      break;
    case 2: 
      createModuleB();
    }
    // Renders even for module 0, in which case refreshView hides the view.
    refreshView();
    BusProvider.get().register(this);
  }
  
  private View getItemView(List<DownloadInfo> list, int position)
  {
    View itemView;
    // One entry maps to the single layout, two to the first or second pair view, and more to a
    // grid child. getChildAt returns null for an index with no child, so callers must check for
    // null.
    switch (list.size())
    {
    case 1: 
      itemView = this.oneInfoLayout;
      break;
    case 2: 
      if (position == 0) {
        itemView = this.twoInfoLayout.findViewById(R.id.remind_two_first);
      } else {
        itemView = this.twoInfoLayout.findViewById(R.id.remind_two_second);
      }
      break;
    default: 
      itemView = this.moreInfoGrid.getChildAt(position);
      break;
    }
    return itemView;
  }
  
  private void setCurModule(int module)
  {
    VLog.debug(TAG, "setCurModule()...module=" + module);
    currentModule = module;
  }
  
  private void refreshView()
  {
    View content = null;
    // The view is made visible first and hidden again at the end when the list is empty or null.
    setVisibility(View.VISIBLE);
    // Every call re-inflates the content, so titleView and the layout fields always point at the
    // newest views.
    removeAllViews();
    List<DownloadInfo> shownList = getCurShowList();
    int count = sizeOf(shownList);
    if (count == 0)
    {
      VLog.debug(TAG, "addChildView, no data!");
    }
    else
    {
      content = inflate(getContext(), R.layout.task_remind, null);
      this.titleView = ((TextView)content.findViewById(R.id.remind_title));
      this.titleView.setVisibility(View.VISIBLE);
      setTitleText(shownList);
      this.oneInfoLayout = ((RelativeLayout)content.findViewById(R.id.remind_one));
      this.twoInfoLayout = ((LinearLayout)content.findViewById(R.id.remind_two));
      this.moreInfoGrid = ((GridView)content.findViewById(R.id.remind_grid));
      switch (shownList.size())
      {
      default: 
        this.moreInfoGrid.setVisibility(View.VISIBLE);
        setMoreInfo(shownList);
        break;
      case 1: 
        this.oneInfoLayout.setVisibility(View.VISIBLE);
        setOneInfo(shownList.get(0));
        break;
      case 2: 
        this.twoInfoLayout.setVisibility(View.VISIBLE);
        DownloadInfo first = shownList.get(0);
        DownloadInfo second = shownList.get(1);
        bindPairItem(this.twoInfoLayout.findViewById(R.id.remind_two_first), first);
        bindPairItem(this.twoInfoLayout.findViewById(R.id.remind_two_second), second);
      }
    }
    if (content != null) {
      // -1 is MATCH_PARENT for both width and height.
      addView(content, new LinearLayout.LayoutParams(-1, -1));
    } else {
      setVisibility(View.GONE);
    }
  }
  
  private static void loadRemindLists()
  {
    launchList = RemindUtils.getLaunchableList();
    installList = RemindUtils.getInstallableList();
  }
  
  private void updateModuleAndRefresh()
  {
    if (currentModule == 1)
    {
      // With cap 4, launch 3 and install 2, the total 5 exceeds 4, so both lists are re-read from
      // RemindUtils before rebuilding.
      if (sizeOf(launchList) + sizeOf(installList) > this.maxShowCount) {
        loadRemindLists();
      }
      // If module 1 has emptied, the update module is tried and recorded as last. If that is empty
      // too, the module becomes 0 and refreshView hides the view.
      if (!createModuleA())
      {
        if (createModuleB())
        {
          setCurModule(2);
          setLastModule(2);
        }
        else
        {
          setCurModule(0);
        }
      }
    }
    else if ((currentModule == 2) && 
      (!createModuleB()))
    {
      if (createModuleA())
      {
        setCurModule(1);
        setLastModule(1);
      }
      else
      {
        setCurModule(0);
      }
    }
    refreshView();
  }
  
  // Removes entries that are no longer cached or whose current state is not one of the given states.
  private static void filterByStates(List<DownloadInfo> list, int... states)
  {
    // Walks backwards so that removals don't shift indices not yet visited. A null list gives size
    // 0 and no iterations. A null states array removes every entry.
    for (int i = sizeOf(list) - 1; i >= 0; i--)
    {
      // States are read from the cached copy; entries missing from the cache are removed.
      DownloadInfo cached = ItemCache.getInstance().getByInfo(list.get(i));
      if (cached != null)
      {
        int state = cached.getState();
        boolean matched = false;
        if (states != null) {
          for (int n = states.length - 1; n >= 0; n--) {
            if (state == states[n])
            {
              matched = true;
              break;
            }
          }
        }
        if (matched) {
          continue;
        }
      }
      list.remove(i);
    }
  }
  
  private boolean createModuleA()
  {
    filterLaunchAndInstallLists();
    int launchCount = sizeOf(launchList);
    int installCount = sizeOf(installList);
    this.moduleAList = new ArrayList<DownloadInfo>();
    // With cap 4 the half is 2. Launch 3, install 1 gives 3 launch plus 1 install. Launch 1,
    // install 5 gives 1 plus 3. Both at least 2 gives 2 each. An odd cap of 5 still gives 2 each,
    // so 4 in all. Launch entries always come first.
    int half = this.maxShowCount / 2;
    if ((launchCount >= half) && (installCount >= half))
    {
      copyItems(this.moduleAList, launchList, half);
      copyItems(this.moduleAList, installList, half);
    }
    else if ((launchCount >= half) && (installCount < half))
    {
      copyItems(this.moduleAList, launchList, this.maxShowCount - installCount);
      copyItems(this.moduleAList, installList, installCount);
    }
    else if ((launchCount < half) && (installCount >= half))
    {
      copyItems(this.moduleAList, launchList, launchCount);
      copyItems(this.moduleAList, installList, this.maxShowCount - launchCount);
    }
    else
    {
      // This branch covers both counts below half. It returns false only when both lists are
      // empty.
      if ((launchCount <= 0) && (installCount <= 0))
      {
        VLog.debug(TAG, "createModuleA()...no data");
        return false;
      }
      copyItems(this.moduleAList, launchList, launchCount);
      copyItems(this.moduleAList, installList, installCount);
    }
    VLog.debug(TAG, "createModuleA()...done, size=" + sizeOf(this.moduleAList));
    return true;
  }
  
  private boolean createModuleB()
  {
    filterUpdateList();
    if (sizeOf(updateList) == 0)
    {
      VLog.debug(TAG, "createModuleB()...no data!");
      return false;
    }
    // The list is a new copy, so removals from it leave updateList unchanged.
    this.moduleBList = new CappedUpdateList(this, this.maxShowCount);
    VLog.debug(TAG, "createModuleB()...done, size=" + sizeOf(this.moduleBList));
    return true;
  }
  
  private List<DownloadInfo> getCurShowList()
  {
    // Returns null for module -1, 0 or unknown values; sizeOf treats null as 0.
    switch (currentModule)
    {
    default: 
      return null;
    case 1: 
      return this.moduleAList;
    case 2: 
      return this.moduleBList;
    }
  }
  
  private int getLastModule()
  {
    return Sharedp.getDefaultPreferences(getContext()).getInt("taskRemindModule", 2);
  }
  
  private void setLastModule(int module)
  {
    // commit writes synchronously.
    Sharedp.getDefaultPreferences(getContext()).edit().putInt("taskRemindModule", module).commit();
  }
  
  private static int sizeOf(List<DownloadInfo> list)
  {
    if (list == null) {
      return 0;
    }
    return list.size();
  }
  
  static void copyItems(List<DownloadInfo> target, List<DownloadInfo> source, int max)
  {
    // Copies the first min(max, source size) entries in order. A max of 0 or less copies nothing.
    int i = 0;
    for (;;)
    {
      if ((i >= max) || (i >= source.size())) {
        return;
      }
      target.add(source.get(i));
      i++;
    }
  }
  
  private void setTitleText(List<DownloadInfo> list)
  {
    // The first entry's app name, truncated, goes inside braces. "等" is appended when there are
    // more entries. The suffix string depends on whether module 1 is shown.
    int suffixResId = 1 == currentModule ? R.string.remind_module_download : R.string.remind_module_update;
    AppUtil.setBracedTextSize(this.titleView, getContext().getString(R.string.remind_title) + "，{“" + AppUtil.truncateByWidth(list.get(0).appName) + "”}" + (1 < sizeOf(list) ? "等" : "") + getContext().getString(suffixResId), PixValue.sp.toPixels(16.0F));
  }
  
  private void setOneInfo(DownloadInfo info)
  {
    bindItem(this.oneInfoLayout, info);
    TextView stateLabel = (TextView)this.oneInfoLayout.findViewById(R.id.remind_one_text);
    setStateText(stateLabel, info.getState());
    // The label gets the same tag and listener as the layout, so tapping either acts on the entry.
    stateLabel.setTag(info);
    stateLabel.setOnClickListener(this);
  }
  
  private void bindPairItem(View view, DownloadInfo info)
  {
    bindItem(view, info);
    view.setBackgroundResource(R.drawable.bg_remind_pair);
    // Padding is in raw pixels.
    view.setPadding(0, 4, 9, 2);
  }
  
  private void setMoreInfo(List<DownloadInfo> list)
  {
    this.moreInfoGrid.setAdapter(new RemindAdapter(this, getContext(), list, this.imageCache));
  }
  
  void bindItem(View view, DownloadInfo info)
  {
    // The tag is what onClick reads to find the entry.
    view.setTag(info);
    view.setOnClickListener(this);
    ((TextView)view.findViewById(R.id.remind_item_name)).setText(info.appName);
    TextView statusView = getStatusView(view);
    setStateStyle(statusView, info.getState());
    ImageView iconView = (ImageView)view.findViewById(R.id.remind_item_icon);
    boolean[] big = { false };
    // On a cache miss, an icon load starts for this one entry.
    if (!setIconFromCache(iconView, info.getItemKey(big))) {
      new AppIconController(new SingleItemList(this, info), this.imageCache).loadIcon(0);
    }
  }
  
  private static TextView getStatusView(View view)
  {
    return (TextView)view.findViewById(R.id.remind_item_state);
  }
  
  private static void setStateText(TextView stateLabel, int state)
  {
    // States not listed leave the label text unchanged.
    switch (state)
    {
    case -1: 
    case 0: 
      stateLabel.setText(R.string.state_downloading);
      break;
    case 1: 
    case 5: 
      stateLabel.setText(R.string.remind_download);
      break;
    case 2: 
    case 3: 
      stateLabel.setText(R.string.remind_unfinished);
      break;
    case 4: 
      stateLabel.setText(R.string.remind_install);
      break;
    case 6: 
      stateLabel.setText(R.string.remind_open);
      break;
    default: 
      break;
    }
  }
  
  private void setStateStyle(TextView statusView, int state)
  {
    // States -1 and 0 return early to keep the animated arrow. Every other state, including
    // unknown ones, clears compound drawables and resets padding.
    switch (state)
    {
    case -1: 
    case 0: 
      setStatusAnim(statusView);
      return;
    case 1: 
    case 5: 
      statusView.setBackgroundResource(R.drawable.bg_remind_state);
      statusView.setText(R.string.action_update);
      break;
    case 2: 
      statusView.setBackgroundResource(R.drawable.bg_remind_state);
      statusView.setText(R.string.action_resume);
      break;
    case 3: 
      statusView.setBackgroundResource(R.drawable.bg_remind_state);
      statusView.setText(R.string.action_retry);
      break;
    case 4: 
      statusView.setBackgroundResource(R.drawable.bg_remind_state_downloaded);
      statusView.setText(R.string.action_get);
      break;
    case 6: 
      statusView.setBackgroundResource(R.drawable.bg_remind_state_installed);
      statusView.setText(R.string.remind_installed);
      break;
    default: 
      break;
    }
    statusView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    statusView.setPadding(8, 3, 8, 6);
  }
  
  private void setStatusAnim(TextView statusView)
  {
    Drawable[] drawables = statusView.getCompoundDrawables();
    // Index 2 is the right-hand drawable. The arrow is installed and started only if it is not
    // already an AnimationDrawable, so repeated progress events don't restart it.
    if ((drawables == null) || (drawables[2] == null) || (!(drawables[2] instanceof AnimationDrawable)))
    {
      statusView.setText("");
      statusView.setBackgroundResource(0);
      statusView.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.ic_remind_arrow), null);
      ((AnimationDrawable)statusView.getCompoundDrawables()[2]).start();
    }
  }
  
  private boolean setIconFromCache(ImageView iconView, String key)
  {
    // A false result makes bindItem start a load; no cache means no cached icon.
    if (this.imageCache == null) {
      return false;
    }
    // get gives an empty entry on a miss, never null.
    Bitmap bitmap = (Bitmap)this.imageCache.get(key).getData();
    if ((bitmap == null) || (bitmap.isRecycled())) {
      return false;
    }
    iconView.setBackgroundDrawable(new BitmapDrawable(bitmap));
    return true;
  }
  
  @Override
  public void onClick(View view)
  {
    DownloadInfo info;
    Install install;
    info = (DownloadInfo)view.getTag();
    if (info == null) {
      return;
    }
    List<DownloadInfo> shownList = getCurShowList();
    int position = RemindUtils.indexOfInfo(shownList, info);
    // For prefix "Home:任务提醒", the second of four entries gives "Home:任务提醒:2/4:Name". An entry not
    // found gives position -1 and "0/4".
    info.getCondition().mPath = new StringBuilder(this.titlePrefix).append(":").append(position + 1).append("/").append(sizeOf(shownList)).append(":").append(info.appName).toString();
    switch (info.getState())
    {

      case 1:
      case 5:
        getContext().startService(DownloadHelper.createDownloadIntent(info));
        // The toast shows only for app types with partial progress and bytes still remaining.
        int remaining = info.fileSize - info.position;
        if ((AppUtil.isAppType(info.type)) && (info.position > 0) && (remaining > 0)) {
          ToastUtil.showText(getContext().getString(R.string.remind_saved_size, new Object[] { AppUtil.formatSize(remaining) }));
        }
        break;
   case 2:
   case 3:
        {
          // The state is set to -1 before the service is started.
          info.setState(-1);
          getContext().startService(DownloadHelper.createDownloadIntent(info));
          break;
        }
        case 4:
          try
          {
            // The cast needs the context to be a BaseActivity; any exception, including a failed
            // cast, is only logged.
            install = new Install((BaseActivity)getContext(), info);
            install.install();
          }
          catch (Exception e)
          {
            VLog.error("Install", "安装失败," + e.getMessage());
          }
          break;
        case 6:
          AppUtil.launchPackage(StoreInfo.getContext(), info.packageName);
          // After launching, the entry leaves the launch list, is recorded as launched, and the
          // panel is rebuilt.
          launchList.remove(info);
          RemindUtils.addToLaunchedList(info);
          updateModuleAndRefresh();
          break;
        default:
          break;
    }
  }
  
  /**
   * Search key for indexOfInfo that carries only a package name and appId -1.
   */
  static class PackageProbe
    extends DownloadInfo
  {
    PackageProbe(TaskRemindView remindView, String packageName)
    {
      this.appId = -1;
      this.packageName = packageName;
    }
  }
  
  /**
   * Initial capacity comes from the argument, but the number of copied entries comes from the
   * view's maxShowCount.
   */
  static class CappedUpdateList
    extends ArrayList<DownloadInfo>
  {
    CappedUpdateList(TaskRemindView remindView, int capacity)
    {
      super(capacity);
      TaskRemindView.copyItems(this, TaskRemindView.updateList, remindView.maxShowCount);
    }
  }
  
  /**
   * Wraps one entry for AppIconController, which takes a list of BaseItemModel.
   */
  static class SingleItemList
    extends ArrayList<BaseItemModel>
  {
    SingleItemList(TaskRemindView remindView, DownloadInfo info)
    {
      add(info);
    }
  }
  
  /**
   * Grid adapter used when more than two entries are shown. getView reuses convertView and rebinds
   * through bindItem, so grid cells get the same tag, click handling, status and icon logic as the
   * other layouts.
   */
  static class RemindAdapter
    extends BaseAdapter
  {
    private final TaskRemindView remindView;
    private final Context context;
    private final List<DownloadInfo> items;
    private final ImageCache imageCache;

    public RemindAdapter(TaskRemindView remindView, Context context, List<DownloadInfo> items, ImageCache imageCache)
    {
      this.remindView = remindView;
      this.context = context;
      this.items = items;
      this.imageCache = imageCache;
    }

    @Override
    public int getCount()
    {
      if (this.items == null) {
        return 0;
      }
      return this.items.size();
    }

    @Override
    public Object getItem(int position)
    {
      if (this.items == null) {
        return null;
      }
      return this.items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
      // The position doubles as the id.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      View view = convertView;
      if (view == null) {
        view = LinearLayout.inflate(this.context, R.layout.item_remind_grid, null);
      }
      this.remindView.bindItem(view, (DownloadInfo)getItem(position));
      return view;
    }
  }
}
