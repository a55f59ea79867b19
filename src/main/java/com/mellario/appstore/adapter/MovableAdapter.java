package com.mellario.appstore.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.itemview.factory.MovableContent;

import java.io.File;
import java.util.List;

/**
 * Lists items through MovableContent, using a content type fixed at construction. Clicks reach
 * onClickItem, which only forwards them to localListener and does not touch selectedItem.
 * removeSelectedItem runs the parent's removal first. It then deletes the selected item's file if
 * the selection is still set, and it returns the parent's result.
 */
public class MovableAdapter extends AbsAppListAdapter implements OnClickItemListener
{
	private View.OnClickListener localListener;
	/**
	 * Passed into every MovableContent built by getView.
	 */
	private final int contentType;
	
	public void setOnLocalListener(View.OnClickListener localListener)
	{
		this.localListener = localListener;
	}
	
	public MovableAdapter(BaseActivity context, List<BaseItemModel> appList, int contentType, ImageCache imageCache)
	{
		super(context, appList, null, imageCache);
		this.contentType = contentType;
		iconController.setDynamicList(true);
	}
	
	@Override
	public final boolean removeSelectedItem()
	{
		// The file step runs only if selectedItem is still non-null after the parent's removal.
		boolean removed = super.removeSelectedItem();
		if (selectedItem != null)
		{
			try
			{
				// A failed cast or file error is caught and printed, so removal still reports the
				// parent's result.
				String filePath = ((DownloadInfo) selectedItem).filePath;
				if (filePath != null)
				{
					File file = new File(filePath);
					file.delete();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return removed;
	}
	
	@Override
	protected final int toListPosition(int itemPosition)
	{
		return itemPosition;
	}
	
	@Override
	protected final int toItemPosition(int listPosition)
	{
		return listPosition;
	}
	
	@Override
	public final int getCount()
	{
		return appList == null ? 0 : appList.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		BaseItemModel item = null;
		if (appList == null) return null;
		item = appList.get(position);
		MovableContent itemContent = new MovableContent(item, convertView, position, this, contentType);
		convertView = viewFactory.createView(12, itemContent);
		// Items with loadFlag 2 or type 4 get no icon load.
		if (item.loadFlag != 2 && item.type != 4)
		{
			loadIcon(appList, position);
		}
		return convertView;
	}
	
	@Override
	public void onClick(View v)
	{
	}

	@Override
	public final void onClickItem(View view, BaseItemModel item)
	{
		// Only forwards the click; the selection is not changed here.
		if (localListener != null) localListener.onClick(view);
	}
}
