/*
 * Keeps one notification that counts user-visible app downloads in state 4. It listens for
 * DataChangedEvent and recounts the whole download list each time. It cancels itself when the
 * count is zero, and otherwise reposts only when the count changed or it has not been shown yet.
 * Tapping it opens DownloadManagerActivity.
 */
package com.mellario.appstore.notification;

import android.app.Notification;
import android.content.Intent;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.activity.DownloadManagerActivity;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DataChangedEvent;

public final class DownloadNotification extends BaseNotification {

	private int lastCount = 0;

	public DownloadNotification() {
		super();
		icon = R.drawable.icon;
		flags |= Notification.FLAG_AUTO_CANCEL;
		BusProvider.get().register(this);
	}

	public final void onEventMainThread(DataChangedEvent event) {
		// Events with state -100 are ignored, and so is every event while automatic APK
		// installation is on.
		if (-100 != event.state && !SettingData.autoInstallApk) {
			int visibleCount = 0;
			boolean r = false;
			for (BaseItemModel file : DownloadAppList.getInstance().getData()) {
				DownloadInfo fi = (DownloadInfo) file;
				if (AppUtil.isAppType(fi.type) && fi.state == 4 && !fi.silentPush
						&& !fi.selfSilent) {
					visibleCount++;
				}
				// r records whether any listed package passes StoreInfo.isReleaseUa; if so, the
				// notification whose id is stored as selMarketId is cancelled.
				if (StoreInfo.isReleaseUa(fi.packageName))
					r = true;
			}
			if (visibleCount == 0) {
				cancel();
			} else {
				if (r && getSelMarketId() > 0)
					BaseNotification.cancelById(getSelMarketId());

				final String fmt = getString(R.string.download_notify_title);
				final String title = String.format(fmt, visibleCount);
				CharSequence contentText = getString(R.string.download_notify_content);
				// Example: with lastCount 2 and a new count of 3, the notification is reposted
				// with title and number 3; a later event that still counts 3 leaves it untouched.
				if (!isNotified() || lastCount != visibleCount) {
					number = visibleCount;
					showNotification(title, contentText);
					lastCount = visibleCount;
				}
			}
		}
	}

	@Override
	protected final Intent buildIntent() {
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), DownloadManagerActivity.class.getName());
		intent.putExtra("path", getString(R.string.download_path));
		intent.putExtra("index", 0);
		return intent;
	}
}
