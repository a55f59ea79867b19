package com.mellario.appstore.activity;

import android.os.Message;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.adapter.LocalApkAdapter;
import com.mellario.appstore.common.AsyncTaskRunnable.AsyncTaskListener;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.widgets.AppListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the files of checked items and then removes the deleted items from the adapter.
 */
final class LocalApkActivity$SanitySdcardListener implements AsyncTaskListener
{
	List<BaseItemModel> deletedItems;

	LocalApkAdapter adapter;

	LocalApkActivity activity;

	LocalApkActivity$SanitySdcardListener(LocalApkActivity act, AppListView list)
	{
        adapter = (LocalApkAdapter)list.getAdapter();
        activity = act;
    }

	@Override
	public final Object doInBackground()
	{
        if (adapter != null)
        {
	        List<BaseItemModel> list = adapter.getAppList();
	        // Sized to the whole list, which is the most that can be deleted.
	        deletedItems = new ArrayList<BaseItemModel>(list.size());

	        int count = list.size();
	        for (int i = 0; i < count; i++)
	        {
		        DownloadInfo info = (DownloadInfo)list.get(i);
		        if ((info.resumable) && info.filePath != null)
		        {
		            boolean deleted = (new File(info.filePath)).delete();
		            // The cache record is updated and sent to the service whether or not the file
		            // delete succeeded. Records already in state 6 are left alone.
		            DownloadInfo dbInfo = ItemCache.getInstance().getByPackageAndVersion(info.packageName, info.versionCode);
				    if(dbInfo != null && dbInfo.state != 6){
				    	dbInfo.setState(8);
				    	StoreInfo.getContext().startService(DownloadHelper.createDownloadIntent(dbInfo));
				    }
		            // Only files that were actually removed leave the list.
		            if (deleted)
		            {
			            deletedItems.add(info);
		            }
		        }
	        }

	        // detached meanwhile: drop the deleted items from the list directly
	        if (activity == null || adapter == null)
	        {
		        int sz = deletedItems.size();
		        for (int i = 0; i < sz; i++)
		        {
		            list.remove(deletedItems.get(i));
		        }
		        deletedItems.clear();
	        }
        }

		return null;
    }

	@Override
	public final void onMessage(Message msg)
	{
        // createMessage always sets what to 1.
        if (msg.what == 1)
        {
	        if (adapter != null && deletedItems != null && deletedItems.size() > 0)
	        {
		        adapter.removeItems(deletedItems);
	        }
	        if (activity != null)
	        {
		        activity.setEmptyState(adapter != null && adapter.getCount() == 0);
		        // Returns the task to idle so the next startScan can run it again.
		        LocalApkActivity.scanTask.reset();
		        activity.updateActionButton(false, false);
	        }
        }
        // Always cleared, so the removed items are not referenced after the run.
        if (deletedItems != null)
        {
	        deletedItems.clear();
        }
    }

	@Override
	public final Message createMessage()
	{
        Message msg = Message.obtain();
        msg.what = 1;
        return msg;
    }

	@Override
	public final void onDetach()
	{
        // After this, doInBackground removes the items itself and onMessage skips all UI updates.
        adapter = null;
        activity = null;
    }

}
