/*
 * Holds one notification about an update whose tap target depends on the stored download. A
 * finished download (state 4) opens the APK install intent, and anything else opens the main tab
 * screen at the recorded tab position. buildIntent reads both fields when it is called, so callers
 * set them first.
 */
package com.mellario.appstore.notification;

import android.app.Notification;
import android.content.Intent;

import com.mellario.appstore.R;
import com.mellario.appstore.activity.MainTabActivity;
import com.mellario.appstore.common.util.IntentUtils;
import com.mellario.appstore.download.DownloadInfo;

public final class UpdateServiceNotification extends BaseNotification
{
	private static UpdateServiceNotification instance = null;

	private DownloadInfo downloadInfo;

	/**
	 * Starts at -1, so until resetTabPosition is called the extra is {-1, 0}.
	 */
	private byte tabPosition = -1;

	private UpdateServiceNotification()
	{
		this.icon = R.drawable.icon_top_small;
		this.flags |= Notification.FLAG_AUTO_CANCEL;
	}

	public static UpdateServiceNotification getInstance()
	{
		if (instance == null)
		{
			synchronized (UpdateServiceNotification.class)
			{
				if (instance == null)
				{
					instance = new UpdateServiceNotification();
				}
			}
		}

		return instance;
	}

	/**
	 * 重置记录的TabPosition信息.
	 */
	public final void resetTabPosition()
	{
		this.tabPosition = 0; // 0 means first tab position.
	}

	public final void setDownLoadInfo(final DownloadInfo downloadInfo)
	{
		this.downloadInfo = downloadInfo;
	}

	@Override
	protected final Intent buildIntent()
	{
		Intent intent = new Intent();
		// A null download also falls through to the tab intent.
		if (this.downloadInfo != null && this.downloadInfo.getState() == 4)
		{
			intent = IntentUtils.installApkIntent(this.downloadInfo);
		}
		else
		{
			intent.setClassName(context.getPackageName(), MainTabActivity.class.getName());
			final int updateIndex = this.tabPosition;
			byte[] position = { (byte) updateIndex, 0 };
			intent.putExtra("pos", position);
			// 表明在当前task里面返回已经存在的实例而不重新生成一个即可.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		return intent;
	}

}
