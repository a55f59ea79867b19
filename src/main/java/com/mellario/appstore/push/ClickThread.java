/*
 * Acts on a clicked push. displayType 0 or 2 is an app push: when active is 1 the download service
 * starts immediately, otherwise the app's detail screen opens. displayType 1 or 3 is an ad:
 * urlType 1 opens a category page whose index is urlText, and any other value opens urlText in
 * WebViewActivity. Only the first PushViewItem is used, and every branch except the category one
 * writes a push log.
 */
package com.mellario.appstore.push;

import android.content.Intent;
import android.util.Log;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.activity.WebViewActivity;
import com.mellario.appstore.common.BriefLauncher;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.common.util.IntentUtils;
import com.mellario.appstore.data.entity.NodeModel;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.user.action.log.Logger;
import com.mellario.appstore.user.action.log.PushLog;

class ClickThread extends Thread {
	public ClickThread(PushBean pushBean) {
		this.pushBean = pushBean;
	}

	PushBean pushBean;

	/**
	 * 
	 * @param mode
	 *            1表示点击下载的日志，2表示点击安装的日志写,3表示点击详情的时候
	 */
	private static void logPushEvent(int mode) {
		Logger logger = new Logger(18);
		PushLog report = new PushLog();
		report.setType(3);
		report.setPosition(1);
		report.setId(PushHandler.currentPushId);
		if (mode == 1) {
			report.setDownloadway(1);
			report.setContent(1);
			logger.setActionPath(PushWriteLog.getPushPath(1, 1));
		} else if (mode == 2) {
			report.setContent(2);
			logger.setActionPath(PushWriteLog.getPushInstallPath());
		} else if (mode == 3) {
			report.setContent(3);
			logger.setActionPath(PushWriteLog.getPushDetailPath());
		}

		logger.setPushlog(report);
		logger.report();
	}

	public void run() {
		Intent i = new Intent();
		// Without an application context nothing is launched and nothing is logged.
		if (StoreInfo.getContext() == null) {
			return;
		}
		if (pushBean.displayType == 0 || pushBean.displayType == 2) {
			DownloadInfo item = new DownloadInfo();
			item.packageName = (pushBean.getPush().get(0).packageName);
			item.versionCode = pushBean.getPush().get(0).versionCode;
			// The DownloadInfo returned by ItemCache, not the key object, is the one filled in and
			// used from here on.
			DownloadInfo minfo = ItemCache.getInstance().cacheInfo(item);
			minfo.appId = pushBean.getPush().get(0).appId;
			minfo.appName = pushBean.getPush().get(0).appName;
			minfo.versionName = pushBean.getPush().get(0).versionName;
			minfo.silentPush = true;
			minfo.fileSize = pushBean.getPush().get(0).fileSize;
			minfo.installLevel = pushBean.getPush().get(0).installLevel;
			if (pushBean.getPush().get(0).active == 1) {
				minfo.getCondition().mPath = PushWriteLog.getPushPath(1, 1);
				i = DownloadHelper.createDownloadIntent(minfo);
				StoreInfo.getContext().startService(i);
				logPushEvent(1);
			} else {
				// StoreInfo.flag is 1 only while BriefLauncher.launch runs, and it is reset to 0
				// right after.
				StoreInfo.flag = 1;
				minfo.getCondition().mPath = "来自push";
				minfo.getCondition().setPath("push", pushBean.getPush().get(0).title);
				BriefLauncher.launch(StoreInfo.getContext(), minfo);
				logPushEvent(3);
				StoreInfo.flag = 0;
			}
		} else if (pushBean.displayType == 1 || pushBean.displayType == 3) {
			// urlType为1时跳转分类页，否则打开网页
			Log.i("SkyPush", "推送的是内部或外部的广告.urlType=" + this.pushBean.getPush().get(0).urlType);
			if (this.pushBean.getPush().get(0).urlType == 1) {
				NodeModel nm = new NodeModel();
				nm.nodeName = this.pushBean.getPush().get(0).title;
				// urlText must be a decimal integer here, or parseInt throws NumberFormatException
				// and ends the thread. The category request starts at 0 and asks for 20 items.
				nm.index = Integer.parseInt(this.pushBean.getPush().get(0).urlText);
				nm.getCondition().start = 0;
				nm.getCondition().offset = 20;
				nm.getCondition().setPath("push", nm.nodeName);
				i = IntentUtils.categoryIntent(StoreInfo.getContext(), nm);
				// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
				// non-Activity context.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				StoreInfo.getContext().startActivity(i);
			} else {
				Log.i("SkyPush", "推送广告");
				i = new Intent(StoreInfo.getContext(), WebViewActivity.class);
				// urlText serves as both the page title and the URL.
				i.putExtra("title", this.pushBean.getPush().get(0).urlText);
				i.putExtra("url",
						this.pushBean.getPush().get(0).urlText);
				// 传入推送点击到网页的日志到path
				i.putExtra("path", "push:通知栏");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				StoreInfo.getContext().startActivity(i);
				logPushEvent(2);

			}
		}
	}
}
