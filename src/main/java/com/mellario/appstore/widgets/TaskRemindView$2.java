package com.mellario.appstore.widgets;

import com.mellario.appstore.download.DownloadInfo;

import java.util.ArrayList;

/**
 * Update list capped at the view's maxShowCount.
 */
class TaskRemindView$2
  extends ArrayList<DownloadInfo>
{
  /**
   * The initial capacity and the copy limit both come from maxShowCount.
   */
  TaskRemindView$2(TaskRemindView remindView, int capacity)
  {
    super(capacity);
    TaskRemindView.copyItems(this, TaskRemindView.updateList, remindView.maxShowCount);
  }
}
