package com.mellario.appstore.widgets;

import com.mellario.appstore.download.DownloadInfo;

/**
 * Search probe matching an installed package by name only.
 */
class TaskRemindView$1
  extends DownloadInfo
{
  TaskRemindView$1(TaskRemindView remindView, String packageName)
  {
    this.appId = -1;
    this.packageName = packageName;
  }
}
