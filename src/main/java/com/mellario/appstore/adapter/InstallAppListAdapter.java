/*
 * Lists installed apps, with list positions equal to item positions. getView builds each row
 * through the view factory. On every call it also makes the item event listener the list's click
 * listener, so that listener must be an InstallAppListItem. Icons load only for app-type items
 * that are not already loaded, and never while the list is flinging. findViewHolder locates the
 * on-screen holder for a position so a finished load can update it.
 */
package com.mellario.appstore.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.itemview.factory.ItemContent;
import com.mellario.appstore.itemview.factory.item.InstallAppListItem;
import com.mellario.appstore.itemview.holder.AbsViewHolder;
import com.mellario.appstore.itemview.holder.AppListViewHolder;

import java.util.List;

public class InstallAppListAdapter extends AbsAppListAdapter
{
	public InstallAppListAdapter(BaseActivity context, List<BaseItemModel> appList, ImageCache imageCache)
	{
		super(context, appList, null, imageCache);
		// Marks the inherited icon controller's list as dynamic, as the other local list adapters
		// here do.
		iconController.setDynamicList(true);
	}
	
	@Override
	public int getViewTypeCount()
	{
		return super.getViewTypeCount();
	}
	
	@Override
	public final int getCount()
	{
		// Counted live from the list on each call, so removals show at once.
		return appList == null ? 0 : appList.size();
	}
	
	@Override
	protected final int toListPosition(int itemPosition)
	{
		// Item and list positions are the same index, so no conversion is done.
		return itemPosition;
	}
	
	@Override
	protected final int toItemPosition(int listPosition)
	{
		return listPosition;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		BaseItemModel item = null;
		if (appList == null) return null;
		item = appList.get(position);
		ItemContent itemContent = new ItemContent(item, convertView, position);
		// Node items produce no view.
		if (item.isNode()) return null;
		convertView = viewFactory.createView(23, itemContent);
		// Reassigned on every getView call; the cast fails if the listener is of another type.
		listView.setOnItemClickListener((InstallAppListItem) itemEventListener);
		
		// Items with loadFlag 2 and any item shown while the list flings are skipped, which keeps
		// fast scrolls from starting icon loads.
		if (item.loadFlag != 2 &&
				listView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			if (!AppUtil.isAppType(item.type)) return convertView;
			loadIcon(appList, position);
		}
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	public final AbsViewHolder findViewHolder(int position, int loadFlag)
	{
		// -1 means no position and returns null at once.
		if (position != -1)
		{
			AppListViewHolder holder = null;
			View convertView = null;
			// Only visible children are scanned; a match needs both the position and the loadFlag,
			// and untagged children are skipped.
			for (int i = 0, len = listView.getChildCount(); i < len; i++)
			{
				convertView = listView.getChildAt(i);
				Object o = convertView.getTag();
				if (o == null) continue;
				holder = (AppListViewHolder) o;
				if (holder != null && holder.position == position && holder.loadFlag == loadFlag)
				{
					return holder;
				}
			}
		}
		return null;
	}
}
