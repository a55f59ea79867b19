package com.mellario.appstore.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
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

/**
 * Shows either launch/install reminders (module 1) or update reminders (module 2); the module
 * choice is static, so it is shared by every instance and survives until resetModule().
 */
public class TaskRemindView
  extends LinearLayout
  implements View.OnClickListener, Screen.OnVisibilityChangeListener
{
  private static final String TAG = TaskRemindView.class.getSimpleName();
  // -1: not chosen yet, 0: nothing to show, 1: launch/install reminders, 2: update reminders
  private static int currentModule = -1;
  int maxShowCount = 4;
  private String titlePrefix = null;
  private TextView titleView;
  private RelativeLayout oneInfoLayout;
  private LinearLayout twoInfoLayout;
  private GridView moreInfoGrid;
  private List<DownloadInfo> moduleAList;
  private static List<DownloadInfo> launchList;
  private static List<DownloadInfo> installList;
  static List<DownloadInfo> updateList;
  private List<DownloadInfo> moduleBList;
  private ImageCache imageCache = null;
  
  public TaskRemindView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  public void setImageCache(ImageCache paramImageCache)
  {
    this.imageCache = paramImageCache;
  }
  
  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    BusProvider.get().unregister(this);
  }
  
  public void onEventMainThread(ImgLoadedEvent paramImgLoadedEvent)
  {
    Message localMessage = paramImgLoadedEvent.msg;
    // Ignores events while hidden, when no module is showing, for non-DownloadInfo payloads, or
    // when arg1 is positive.
    if ((getVisibility() != View.VISIBLE) || (currentModule <= 0) || (!(localMessage.obj instanceof DownloadInfo)) || (localMessage.arg1 > 0)) {
      return;
    }
    List<DownloadInfo> localList = getCurShowList();
    // Relies on DownloadInfo equality, so only items currently on screen react to an icon load.
    int i = localList.indexOf(localMessage.obj);
    if (i < 0) {
      return;
    }
    switch (localMessage.what)
    {
    // 202 means the icon is ready and is read back from the cache; any other code clears loadFlag
    // so the icon can be requested again.
    case 202: 
      View localView = getItemView(localList, i);
      if (localView == null) {
        return;
      }
      ImageView localImageView = (ImageView)localView.findViewById(R.id.remind_item_icon);
      boolean[] arrayOfBoolean = { false };
      setIconFromCache(localImageView, ((DownloadInfo)localView.getTag()).getItemKey(arrayOfBoolean));
      return;
    default: 
      ((DownloadInfo)localMessage.obj).loadFlag = 0;
      return;
    }
  }
  
  public void onEventMainThread(PackageChangeEvent paramPackageChangeEvent)
  {
    // Event type 0 drops the matching entry from the install list; type 1 drops the updated
    // version from the update list.
    if (paramPackageChangeEvent.eventType == 0)
    {
      String str = paramPackageChangeEvent.packageName;
      if ((getVisibility() == View.VISIBLE) && (currentModule == 1))
      {
        // The probe carries only the package name and appId -1; indexOfInfo decides how it
        // matches.
        int j = RemindUtils.indexOfInfo(installList, new TaskRemindView$1(this, str));
        if (j >= 0)
        {
          installList.remove(j);
          updateModuleAndRefresh();
        }
      }
    }
    else if (paramPackageChangeEvent.eventType == 1)
    {
      DownloadInfo localDownloadInfo = ItemCache.getInstance().getByPackageAndVersion(paramPackageChangeEvent.packageName, paramPackageChangeEvent.newVersionCode);
      if ((localDownloadInfo == null) || (updateList == null) || (updateList.size() <= 0)) {
        return;
      }
      // updateList is static and shared, so removals lock on the list itself.
      synchronized (updateList)
      {
        updateList.remove(localDownloadInfo);
      }
    }
  }
  
  public void onEventMainThread(DownloadProcessEvent paramDownloadProcessEvent)
  {
    if ((getVisibility() != View.VISIBLE) || (currentModule != 2)) {
      return;
    }
    DownloadInfo localDownloadInfo = (DownloadInfo)paramDownloadProcessEvent.msg.obj;
    int i = localDownloadInfo.getState();
    // State 4 leaves the update list for good, even when the item is not on screen.
    if (i == 4) {
      synchronized (updateList)
      {
        updateList.remove(localDownloadInfo);
      }
    }
    int j = this.moduleBList.indexOf(localDownloadInfo);
    if (j < 0) {
      return;
    }
    if (i == 4)
    {
      this.moduleBList.remove(j);
      updateModuleAndRefresh();
      return;
    }
    // With a single item, the large layout has an extra state label that must be kept in sync too.
    if (this.moduleBList.size() == 1)
    {
      TextView localTextView2 = (TextView)this.oneInfoLayout.findViewById(R.id.remind_one_text);
      setStateText(localTextView2, i);
    }
    // With three or more items, getItemView returns a grid child, which can be null if the grid
    // has not laid it out.
    View localItemView = getItemView(this.moduleBList, j);
    if (localItemView == null) {
      return;
    }
    TextView localTextView1 = getStatusView(localItemView);
    setStateStyle(localTextView1, i);
  }
  
  public void onEventMainThread(AppRunEvent paramAppRunEvent)
  {
    DownloadInfo localDownloadInfo = (DownloadInfo)paramAppRunEvent.msg.obj;
    if (localDownloadInfo == null) {
      return;
    }
    int i = localDownloadInfo.getState();
    VLog.debug(TAG, "AppRunEvent state :" + i);
    // Only state 6 counts as launched; the item moves to the launched list so it is not offered
    // again.
    if (i != 6) {
      return;
    }
    if (launchList != null) {
      launchList.remove(localDownloadInfo);
    }
    RemindUtils.addToLaunchedList(localDownloadInfo);
    if (getVisibility() != View.VISIBLE) {
      return;
    }
    updateModuleAndRefresh();
  }
  
  public void onEventMainThread(DataChangedEvent paramDataChangedEvent)
  {
    // Shows the view again when data arrives while it is hidden and empty (module 0) and there is
    // now something to remind about.
    if ((paramDataChangedEvent.state == 206) && (View.GONE == getVisibility()) && (currentModule == 0) && (loadAndCheckData())) {
      initModuleData();
    }
  }
  
  public final TaskRemindView setMaxShowCount(int paramInt)
  {
    this.maxShowCount = paramInt;
    return this;
  }
  
  public final TaskRemindView setTitlePrefix(String paramString)
  {
    // The title prefix becomes the first segment of the click path built in onClick.
    this.titlePrefix = (paramString + ":任务提醒");
    return this;
  }
  
  public static void resetModule()
  {
    currentModule = -1;
  }
  
  public final boolean loadAndCheckData()
  {
    // The lists are reloaded only before a module is chosen; once one is chosen, later calls just
    // re-filter what is held.
    int i = currentModule;
    if ((currentModule == -1) || (currentModule == 0))
    {
      setCurModule(-1);
      loadRemindLists();
      updateList = RemindUtils.getUpdatableList();
    }
    boolean bool = shouldShowRemind();
    if ((!bool) && (i == 0)) {
      setCurModule(0);
    }
    return bool;
  }
  
  @Override
  public final void onVisibilityChanged(boolean paramBoolean)
  {
    if ((paramBoolean) && (currentModule > 0)) {
      updateModuleAndRefresh();
    }
  }
  
  public static boolean shouldShowRemind()
  {
    boolean bool = true;
    switch (currentModule)
    {
    // Before a choice is made, any non-empty list is enough to show the view.
    case -1: 
      filterLaunchAndInstallLists();
      filterUpdateList();
      if ((sizeOf(launchList) + sizeOf(installList) + sizeOf(updateList)) <= 0) {
        bool = false;
      }
      break;
    case 1: 
      filterLaunchAndInstallLists();
      if ((sizeOf(launchList) + sizeOf(installList)) <= 0) {
        bool = false;
      }
      break;
    case 2: 
      filterUpdateList();
      if (sizeOf(updateList) <= 0) {
        bool = false;
      }
      break;
    default: 
      bool = false;
      break;
    }
    return bool;
  }
  
  private static void filterLaunchAndInstallLists()
  {
    // Install reminders keep states 4 and 10 only, launch reminders state 6 only.
    filterByStates(installList, new int[] { 4, 10 });
    filterByStates(launchList, new int[] { 6 });
  }
  
  private static void filterUpdateList()
  {
    // Update reminders keep states 1, 5, -1, 2, 3, 8 and 0; any other state drops the entry.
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
      // Alternates between modules: if launch/install was shown last, updates get priority, and
      // the other way round. The preference defaults to 2, so the first run tries module A first.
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
    refreshView();
    // Registers for events only after the first build; onDetachedFromWindow unregisters.
    BusProvider.get().register(this);
  }
  
  private View getItemView(List<DownloadInfo> paramList, int paramInt)
  {
    View localView;
    // The view used depends on list size: 1 uses the single layout, 2 uses the pair layout, 3 or
    // more use the grid.
    switch (paramList.size())
    {
    case 1: 
      localView = this.oneInfoLayout;
      break;
    case 2: 
      if (paramInt == 0) {
        localView = this.twoInfoLayout.findViewById(R.id.remind_two_first);
      } else {
        localView = this.twoInfoLayout.findViewById(R.id.remind_two_second);
      }
      break;
    default: 
      localView = this.moreInfoGrid.getChildAt(paramInt);
      break;
    }
    return localView;
  }
  
  private void setCurModule(int paramInt)
  {
    VLog.debug(TAG, "setCurModule()...module=" + paramInt);
    currentModule = paramInt;
  }
  
  private void refreshView()
  {
    View localView = null;
    setVisibility(View.VISIBLE);
    // Rebuilds the whole content each time; earlier child references are replaced, not reused.
    removeAllViews();
    List<DownloadInfo> localList = getCurShowList();
    int i = sizeOf(localList);
    if (i == 0)
    {
      VLog.debug(TAG, "addChildView, no data!");
    }
    else
    {
      localView = inflate(getContext(), R.layout.task_remind, null);
      this.titleView = ((TextView)localView.findViewById(R.id.remind_title));
      this.titleView.setVisibility(View.VISIBLE);
      setTitleText(localList);
      this.oneInfoLayout = ((RelativeLayout)localView.findViewById(R.id.remind_one));
      this.twoInfoLayout = ((LinearLayout)localView.findViewById(R.id.remind_two));
      this.moreInfoGrid = ((GridView)localView.findViewById(R.id.remind_grid));
      switch (localList.size())
      {
      default: 
        this.moreInfoGrid.setVisibility(View.VISIBLE);
        setMoreInfo(localList);
        break;
      case 1: 
        this.oneInfoLayout.setVisibility(View.VISIBLE);
        setOneInfo(localList.get(0));
        break;
      case 2: 
        this.twoInfoLayout.setVisibility(View.VISIBLE);
        DownloadInfo localDownloadInfo1 = localList.get(0);
        DownloadInfo localDownloadInfo2 = localList.get(1);
        bindPairItem(this.twoInfoLayout.findViewById(R.id.remind_two_first), localDownloadInfo1);
        bindPairItem(this.twoInfoLayout.findViewById(R.id.remind_two_second), localDownloadInfo2);
      }
    }
    if (localView != null) {
      // Hides the view when the current module has no items (or is 0/-1, where getCurShowList
      // gives null).
      addView(localView, new LinearLayout.LayoutParams(-1, -1));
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
      // Reloads from the source when the combined lists exceed what can be shown, so items beyond
      // the limit can reach the screen as others are removed.
      if (sizeOf(launchList) + sizeOf(installList) > this.maxShowCount) {
        loadRemindLists();
      }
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
  private static void filterByStates(List<DownloadInfo> paramList, int... paramVarArgs)
  {
    // Walks backwards so removing index i does not shift entries still to be checked. A null list
    // has size 0 and is skipped.
    for (int i = sizeOf(paramList) - 1; i >= 0; i--)
    {
      // Checks the state of the cached instance; an entry missing from ItemCache is removed.
      DownloadInfo localDownloadInfo = ItemCache.getInstance().getByInfo(paramList.get(i));
      if (localDownloadInfo != null)
      {
        int k = localDownloadInfo.getState();
        boolean matched = false;
        if (paramVarArgs != null) {
          for (int n = paramVarArgs.length - 1; n >= 0; n--) {
            if (k == paramVarArgs[n])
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
      paramList.remove(i);
    }
  }
  
  private boolean createModuleA()
  {
    filterLaunchAndInstallLists();
    int i = sizeOf(launchList);
    int j = sizeOf(installList);
    this.moduleAList = new ArrayList<DownloadInfo>();
    // Splits slots between launch and install lists. With maxShowCount 4 and 5 launches, 1
    // install: 3 launches plus 1 install. With an odd maxShowCount and both lists large, only
    // 2*(max/2) are shown.
    int k = this.maxShowCount / 2;
    if ((i >= k) && (j >= k))
    {
      copyItems(this.moduleAList, launchList, k);
      copyItems(this.moduleAList, installList, k);
    }
    else if ((i >= k) && (j < k))
    {
      copyItems(this.moduleAList, launchList, this.maxShowCount - j);
      copyItems(this.moduleAList, installList, j);
    }
    else if ((i < k) && (j >= k))
    {
      copyItems(this.moduleAList, launchList, i);
      copyItems(this.moduleAList, installList, this.maxShowCount - i);
    }
    else
    {
      // Returns false only when both lists are empty; otherwise it takes everything, which fits in
      // the limit.
      if ((i <= 0) && (j <= 0))
      {
        VLog.debug(TAG, "createModuleA()...no data");
        return false;
      }
      copyItems(this.moduleAList, launchList, i);
      copyItems(this.moduleAList, installList, j);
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
    // Copies at most maxShowCount entries from the shared update list into a fresh list.
    this.moduleBList = new TaskRemindView$2(this, this.maxShowCount);
    VLog.debug(TAG, "createModuleB()...done, size=" + sizeOf(this.moduleBList));
    return true;
  }
  
  private List<DownloadInfo> getCurShowList()
  {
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
  
  private void setLastModule(int paramInt)
  {
    Sharedp.getDefaultPreferences(getContext()).edit().putInt("taskRemindModule", paramInt).commit();
  }
  
  /**
   * Treats null as empty so unloaded static lists are safe to measure.
   */
  private static int sizeOf(List<DownloadInfo> paramList)
  {
    if (paramList == null) {
      return 0;
    }
    return paramList.size();
  }
  
  /**
   * Copies the first n entries of the source, stopping early if the source is shorter; n of 0 or
   * less copies nothing.
   */
  static void copyItems(List<DownloadInfo> paramList1, List<DownloadInfo> paramList2, int paramInt)
  {
    int i = 0;
    for (;;)
    {
      if ((i >= paramInt) || (i >= paramList2.size())) {
        return;
      }
      paramList1.add(paramList2.get(i));
      i++;
    }
  }
  
  private void setTitleText(List<DownloadInfo> paramList)
  {
    int i = 1 == currentModule ? R.string.remind_module_download : R.string.remind_module_update;
    // Names the first app, adds "等" when there are more, and picks the suffix by module.
    AppUtil.setBracedTextSize(this.titleView, getContext().getString(R.string.remind_title) + "，{“" + AppUtil.truncateByWidth(paramList.get(0).appName) + "”}" + (1 < sizeOf(paramList) ? "等" : "") + getContext().getString(i), PixValue.sp.toPixels(16.0F));
  }
  
  private void setOneInfo(DownloadInfo paramDownloadInfo)
  {
    bindItem(this.oneInfoLayout, paramDownloadInfo);
    TextView localTextView = (TextView)this.oneInfoLayout.findViewById(R.id.remind_one_text);
    setStateText(localTextView, paramDownloadInfo.getState());
    localTextView.setTag(paramDownloadInfo);
    localTextView.setOnClickListener(this);
  }
  
  private void bindPairItem(View paramView, DownloadInfo paramDownloadInfo)
  {
    bindItem(paramView, paramDownloadInfo);
    paramView.setBackgroundResource(R.drawable.bg_remind_pair);
    // The padding values are raw pixels, not dp.
    paramView.setPadding(0, 4, 9, 2);
  }
  
  private void setMoreInfo(List<DownloadInfo> paramList)
  {
    this.moreInfoGrid.setAdapter(new TaskRemindView$RemindAdapter(this, getContext(), paramList, this.imageCache));
  }
  
  void bindItem(View paramView, DownloadInfo paramDownloadInfo)
  {
    paramView.setTag(paramDownloadInfo);
    paramView.setOnClickListener(this);
    ((TextView)paramView.findViewById(R.id.remind_item_name)).setText(paramDownloadInfo.appName);
    TextView localTextView = getStatusView(paramView);
    setStateStyle(localTextView, paramDownloadInfo.getState());
    ImageView localImageView = (ImageView)paramView.findViewById(R.id.remind_item_icon);
    boolean[] arrayOfBoolean = { false };
    // On a cache miss, loads the icon asynchronously; the result comes back through
    // ImgLoadedEvent.
    if (!setIconFromCache(localImageView, paramDownloadInfo.getItemKey(arrayOfBoolean))) {
      new AppIconController(new TaskRemindView$3(this, paramDownloadInfo), this.imageCache).loadIcon(0);
    }
  }
  
  private static TextView getStatusView(View paramView)
  {
    return (TextView)paramView.findViewById(R.id.remind_item_state);
  }
  
  private static void setStateText(TextView paramTextView, int paramInt)
  {
    switch (paramInt)
    {
    case -1: 
    case 0: 
      paramTextView.setText(R.string.state_downloading);
      break;
    case 1: 
    case 5: 
      paramTextView.setText(R.string.remind_download);
      break;
    case 2: 
    case 3: 
      paramTextView.setText(R.string.remind_unfinished);
      break;
    case 4: 
      paramTextView.setText(R.string.remind_install);
      break;
    case 6: 
      paramTextView.setText(R.string.remind_open);
      break;
    default: 
      break;
    }
  }
  
  private void setStateStyle(TextView paramTextView, int paramInt)
  {
    switch (paramInt)
    {
    // States -1 and 0 show a spinning animation instead of text and return early, so the padding
    // below is not applied.
    case -1: 
    case 0: 
      setStatusAnim(paramTextView);
      return;
    case 1: 
    case 5: 
      paramTextView.setBackgroundResource(R.drawable.bg_remind_state);
      paramTextView.setText(R.string.action_update);
      break;
    case 2: 
      paramTextView.setBackgroundResource(R.drawable.bg_remind_state);
      paramTextView.setText(R.string.action_resume);
      break;
    case 3: 
      paramTextView.setBackgroundResource(R.drawable.bg_remind_state);
      paramTextView.setText(R.string.action_retry);
      break;
    case 4: 
      paramTextView.setBackgroundResource(R.drawable.bg_remind_state_downloaded);
      paramTextView.setText(R.string.action_get);
      break;
    case 6: 
      paramTextView.setBackgroundResource(R.drawable.bg_remind_state_installed);
      paramTextView.setText(R.string.remind_installed);
      break;
    default: 
      break;
    }
    paramTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    paramTextView.setPadding(8, 3, 8, 6);
  }
  
  private void setStatusAnim(TextView paramTextView)
  {
    Drawable[] arrayOfDrawable = paramTextView.getCompoundDrawables();
    // Starts the animation only if one is not already attached, so repeated refreshes do not
    // restart it.
    if ((arrayOfDrawable == null) || (arrayOfDrawable[2] == null) || (!(arrayOfDrawable[2] instanceof AnimationDrawable)))
    {
      paramTextView.setText("");
      paramTextView.setBackgroundResource(0);
      paramTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.ic_remind_arrow), null);
      ((AnimationDrawable)paramTextView.getCompoundDrawables()[2]).start();
    }
  }
  
  private boolean setIconFromCache(ImageView paramImageView, String paramString)
  {
    if (this.imageCache == null) {
      return false;
    }
    // get gives an empty entry on a miss, never null.
    Bitmap localBitmap = (Bitmap)this.imageCache.get(paramString).getData();
    if ((localBitmap == null) || (localBitmap.isRecycled())) {
      return false;
    }
    paramImageView.setBackgroundDrawable(new BitmapDrawable(localBitmap));
    return true;
  }
  
  @Override
  public void onClick(View paramView)
  {
    DownloadInfo localDownloadInfo;
    Install install;
    localDownloadInfo = (DownloadInfo)paramView.getTag();
    if (localDownloadInfo == null) {
      return;
    }
    List<DownloadInfo> localList = getCurShowList();
    int i = RemindUtils.indexOfInfo(localList, localDownloadInfo);
    // Records the click path as prefix:position/total:name, with a 1-based position; a position of
    // 0 means the item was not in the current list.
    localDownloadInfo.getCondition().mPath = new StringBuilder(this.titlePrefix).append(":").append(i + 1).append("/").append(sizeOf(localList)).append(":").append(localDownloadInfo.appName).toString();
    switch (localDownloadInfo.getState())
    {

      case 1:
      case 5:
        getContext().startService(DownloadHelper.createDownloadIntent(localDownloadInfo));
        int l = localDownloadInfo.fileSize - localDownloadInfo.position;
        if ((AppUtil.isAppType(localDownloadInfo.type)) && (localDownloadInfo.position > 0) && (l > 0)) {
          ToastUtil.showText(getContext().getString(R.string.remind_saved_size, new Object[] { AppUtil.formatSize(l) }));
        }
        break;
   case 2:
   case 3:
        {
          // Resets to -1 before restarting the download.
          localDownloadInfo.setState(-1);
          getContext().startService(DownloadHelper.createDownloadIntent(localDownloadInfo));
          break;
        }
        case 4:
          try
          {
            // Needs the hosting Context to be a BaseActivity; a failed cast or install is logged
            // and ignored.
            install = new Install((BaseActivity)getContext(), localDownloadInfo);
            install.install();
          }
          catch (Exception localException)
          {
            VLog.error("Install", "安装失败," + localException.getMessage());
          }
          break;
        case 6:
          AppUtil.launchPackage(StoreInfo.getContext(), localDownloadInfo.packageName);
          // launchList is static and assumed loaded when a launch item is clicked.
          launchList.remove(localDownloadInfo);
          RemindUtils.addToLaunchedList(localDownloadInfo);
          updateModuleAndRefresh();
          break;
        default:
          break;
    }
  }
}
