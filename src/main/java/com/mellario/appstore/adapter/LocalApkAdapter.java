/*
 * Lists local APK files and deletes the one the user picks. Clicks arrive through LocalItemContent
 * at onClickItem, which stores the item as selectedItem and then forwards the click to
 * localListener. Its owner can then call removeSelectedItem, which stops a matching download in
 * ItemCache, deletes the file, removes the entry and refreshes the list. The empty state is shown
 * on a LocalApkActivity once nothing is left. release also clears the static ScanSdcardApk
 * callback.
 */
package com.mellario.appstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.activity.LocalApkActivity;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.common.ScanSdcardApk;
import com.mellario.appstore.common.util.FileIOUtils;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.event.PackageChangeEvent;
import com.mellario.appstore.itemview.factory.LocalItemContent;

import java.util.List;

public class LocalApkAdapter extends AbsAppListAdapter implements OnClickItemListener
{
	private View.OnClickListener localListener;
	
	public void setOnLocalListener(View.OnClickListener localListener)
	{
		this.localListener = localListener;
	}
	
	private final Context context;
	
	public LocalApkAdapter(BaseActivity context, List<BaseItemModel> appList, ImageCache imageCache)
	{
		super(context, appList, null, imageCache);
		this.context = context;
		iconController.setDynamicList(true);
	}
	
	@Override
	public final void release()
	{
		super.release();
		// Clears the static scan-finished callback along with the parent's cleanup.
		ScanSdcardApk.onScanFinished = null;
	}

	/**
	 * Empty override, so package change events cause no update here.
	 */
	@Override
	public void onEventMainThread(PackageChangeEvent event)
	{
	}
	
	/**
	 * Each item is removed by equality, and one notify follows the whole batch; items that are not
	 * in the list are skipped silently.
	 */
	public final void removeItems(List<BaseItemModel> items)
	{
		int len = items.size();
		for (int i = 0; i < len; i++)
		{
			appList.remove(items.get(i));
		}
		notifyDataSetChanged();
	}
	
	@Override
	public final boolean removeSelectedItem()
	{
		boolean rm = false;
		// Returns false and does nothing without a selection; with a null file path the selection
		// is also kept.
		if (selectedItem != null)
		{
			String filePath = ((DownloadInfo) selectedItem).filePath;
			if (filePath != null)
			{
				DownloadInfo selectedDownloadInfo = ((DownloadInfo) selectedItem);
				DownloadInfo download = ItemCache.getInstance().getByPackageAndVersion(selectedDownloadInfo.packageName, selectedDownloadInfo.versionCode);
				// The matching download is found by package name and version code; one in state 6
				// is left alone, any other is set to state 8 and sent to the download service.
				if (download != null && download.state != 6)
				{
					download.setState(8);
					context.startService(DownloadHelper.createDownloadIntent(download));
				}
				// The file is deleted whether or not a download was found, before the entry leaves
				// the list.
				FileIOUtils.deleteFile(filePath);
				
				rm = appList.remove(selectedItem);
				// The selection is cleared even if the entry was not in the list.
				selectedItem = null;
				if (rm) notifyDataSetChanged();
				// The last removal switches a LocalApkActivity to its empty state.
				if (activity!=null && activity instanceof LocalApkActivity && getCount()==0) {
					((LocalApkActivity)activity).setEmptyState(true);
				}
			}
		}
		return rm;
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
		// A null list or out-of-range position yields a null view.
		if (appList != null && position < appList.size())
		{
			BaseItemModel item = appList.get(position);
			LocalItemContent itemContent = new LocalItemContent(item, convertView, position, this);
			convertView = viewFactory.createView(9, itemContent);
			// Items with loadFlag 2 are not reloaded.
			if (item.loadFlag != 2) loadIcon(appList, position);
		}
		else
		{
			convertView = null;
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
		// Set before the listener runs, so that listener can call removeSelectedItem directly.
		selectedItem = item;
		if (localListener != null) localListener.onClick(view);
	}
}
