package com.mellario.appstore.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.mellario.appstore.R;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.download.DownloadInfo;

import java.util.List;

/**
 * Grid adapter used when three or more reminders are shown; each cell is bound through the owning
 * view.
 */
class TaskRemindView$RemindAdapter
  extends BaseAdapter
{
  private final TaskRemindView remindView;
  private final Context context;
  private final List<DownloadInfo> items;
  private final ImageCache imageCache;

  /**
   * The list is kept by reference, so changes to it appear on the next getView.
   */
  public TaskRemindView$RemindAdapter(TaskRemindView remindView, Context context, List<DownloadInfo> items, ImageCache imageCache)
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
    return position;
  }

  /**
   * Reuses convertView when given; bindItem resets tag, text, state and icon, so a recycled cell
   * shows no leftover data.
   */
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
