package com.mellario.appstore.activity;

import android.view.View;
import android.widget.AdapterView;

import com.mellario.appstore.adapter.LocalApkAdapter;
import com.mellario.appstore.common.Install;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.itemview.holder.LocalViewHolder;

/**
 * Handles row clicks. A click on the row starts an install, and clicks on the row's buttons delete
 * the item or toggle its check.
 */
class LocalApkActivity$LocalActionListener implements View.OnClickListener,
		AdapterView.OnItemClickListener
{
	BaseActivity activity;

	LocalApkActivity$LocalActionListener(BaseActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		VLog.debug(LocalApkActivity.TAG, (new StringBuilder())
				.append("onClick..").append(v.getId()).toString());
		int cmd = v.getId();
		// Buttons carry their row holder as the tag, so the item model comes from the holder.
		LocalViewHolder holder = (LocalViewHolder) v.getTag();
		DownloadInfo info = (DownloadInfo) holder.itemModel;
		if (cmd == 2131493017) // delete button clicked
		{
			if (!LocalApkActivity.sdcardEnabled) {
				ToastUtil.showResourceText(2131231039);
			} else {
				// Dialog 15 removes the adapter's selected item on confirmation.
				activity.showDialog(15);
			}
		} else if (cmd == 2131493088) // check button clicked
		{
			if (info.resumable) {
				info.resumable = false;
				// Only this row's icon changes. No list refresh is needed for the toggle.
				holder.iconView3.setImageResource(2130837763);
			} else {
				info.resumable = true;
				holder.iconView3.setImageResource(2130837760);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View v, int p, long l) {
		LocalViewHolder holder = (LocalViewHolder) v.getTag();
		if (holder != null) {
			DownloadInfo info = (DownloadInfo) holder.itemModel;
			if (info != null) {
				// Rows in state 6 ignore clicks; onResume sets that state once the item is found
				// installed.
				if (info.getState() == 6) {
					return;
				}
				if (!LocalApkActivity.sdcardEnabled) {
					ToastUtil.showResourceText(2131231039);
				} else {
					((LocalApkAdapter) adapterview.getAdapter())
							.setSelectedItem(info);
					// Marked as selected first, so onResume can check whether the install
					// happened. Install failures are only logged, so a click never crashes the
					// screen.
					try {
						(new Install(activity, info)).install();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
