/*
 * Shows wallpapers in one of two layouts, chosen by the inherited wallpaperGallery flag. Gallery
 * mode builds each view through the factory with type 22. List mode reuses the parent's row and
 * reads its tag as an AppViewHolder. In edit mode the row shows a local icon and a checked or
 * unchecked mark; outside it, both are cleared.
 */
package com.mellario.appstore.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.mellario.appstore.R;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.itemview.factory.ItemContent;
import com.mellario.appstore.itemview.holder.AppViewHolder;

import java.util.List;

public class LocalWallpaperAdapter extends AbsResourceAdapter {

	public LocalWallpaperAdapter(BaseActivity context, List<BaseItemModel> resList, ImageCache imageCache)
	{
		super(context, resList, 18, imageCache);
	}
	
	@Override
	public int getItemViewType(int position)
	{
		// One flag decides the type for every position, and two types keep gallery and list views
		// from being recycled into each other.
		return wallpaperGallery ? 1 : 0;
	}
	
	@Override
	public int getViewTypeCount()
	{
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (wallpaperGallery)
		{
			BaseItemModel item = (BaseItemModel) getItem(position);
			ItemContent itemContent = new ItemContent(item, convertView, position);
			convertView = viewFactory.createView(22, itemContent);
		}
		else
		{
			convertView = super.getView(position, convertView, parent);
			if (convertView != null)
			{
				AppViewHolder holder = (AppViewHolder) convertView.getTag(); // 使用app list
				if (holder != null)
				{
					if (isEditMode())
					{
						boolean isLocalItem = isLocalItem(position);
						// Resource 0 clears the icon for items that are not local.
						holder.iconView.setImageResource(isLocalItem ? R.drawable.ic_wallpaper_local : 0);
						holder.thumbView.setVisibility(View.VISIBLE);
						holder.thumbView.setBackgroundResource(isLocalItem ? R.drawable.ic_checked : R.drawable.ic_unchecked);
					}
					else
					{
						// Clears edit-mode markers from recycled rows.
						holder.iconView.setImageResource(0);
						holder.thumbView.setVisibility(View.GONE);
					}
				}
			}
		}
		return convertView;
	}
}
