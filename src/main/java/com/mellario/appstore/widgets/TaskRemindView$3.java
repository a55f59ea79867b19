package com.mellario.appstore.widgets;

import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.download.DownloadInfo;

import java.util.ArrayList;

/**
 * Single-item list wrapping one app, passed to the icon loader.
 */
class TaskRemindView$3
  extends ArrayList<BaseItemModel>
{
  TaskRemindView$3(TaskRemindView remindView, DownloadInfo info)
  {
    add(info);
  }
}
