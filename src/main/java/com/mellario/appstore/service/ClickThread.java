/*
 * Carries out the action of a clicked push on an HttpThread. Display types 0 and 2 target an app.
 * For these, the cached DownloadInfo for the package and version is filled in, and then a download
 * starts (active 1) or BriefLauncher opens it. Display types 1 and 3 target a link, opened as a
 * store node list when urlType is 1 or as an ACTION_VIEW of urlText otherwise. Other display types
 * do nothing.
 */
package com.mellario.appstore.service;

import android.content.Intent;
import android.net.Uri;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.activity.stask.Init;
import com.mellario.appstore.common.BriefLauncher;
import com.mellario.appstore.common.cache.ItemCache;
import com.mellario.appstore.common.net.http.HttpThread;
import com.mellario.appstore.common.util.IntentUtils;
import com.mellario.appstore.data.entity.NodeModel;
import com.mellario.appstore.data.entity.PushBean;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadInfo;

public class ClickThread extends HttpThread{
	PushBean pushBean;

	public ClickThread(PushBean pushBean) {
		super("brief_push", 5);
		this.pushBean = pushBean;
	}

	@Override
	public void run() {
		super.run();
		Intent intent = new Intent();
		if (pushBean.displayType == 0 || pushBean.displayType == 2) {
			DownloadInfo downloadInfo = new DownloadInfo();
			downloadInfo.packageName = pushBean.packageName;
			downloadInfo.versionCode = pushBean.appVision;
			// The lookup template holds only packageName and versionCode. The returned instance is
			// then changed in place and must be non-null.
			DownloadInfo bodyInfo = ItemCache.getInstance().getDownloadInfo(downloadInfo);
			bodyInfo.appId = pushBean.appId;
			bodyInfo.appName = pushBean.appName;
			bodyInfo.versionName = pushBean.visionName;
			bodyInfo.flags = 2105344;
			Init.ready = true;
			if(pushBean.active == 1) {
				StoreInfo.getContext().startService(DownloadHelper.createDownloadIntent(bodyInfo));
			} else {
				bodyInfo.setPath("push", pushBean.title);
				BriefLauncher.getInstance().launch(StoreInfo.getContext(), bodyInfo, false);
			}
		} else if (pushBean.displayType == 1 || pushBean.displayType == 3) {
			if(pushBean.urlType == 1) {
				NodeModel nodeModel = new NodeModel();
				nodeModel.title  =  pushBean.title;
				// For urlType 1, urlText must be a decimal id; "1024", for example, opens node
				// 1024 at its first page of 20. Anything else throws NumberFormatException.
				nodeModel.id  =  Integer.parseInt(pushBean.urlText);
				nodeModel.startIndex  =  0;
				nodeModel.pageSize  =  20;
				nodeModel.setPath("push", nodeModel.title);
				intent = IntentUtils.createIntent(StoreInfo.getContext(), nodeModel);
				// NEW_TASK is needed because the activity is started from a non-activity context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				StoreInfo.getContext().startActivity(intent);
			} else {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(pushBean.urlText));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				StoreInfo.getContext().startActivity(intent);
			}
		}
	}

}
