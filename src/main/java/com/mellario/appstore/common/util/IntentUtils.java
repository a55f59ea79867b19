/*
 * Builds the Intents that open store screens, install a downloaded APK and start the push-handling
 * services. Each Intent carries the data its target reads in named extras. The extra keys,
 * including the spellings visionName, picVision and appVision, must match what the receivers read.
 * No Intent is started here.
 */
package com.mellario.appstore.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.activity.CategoryActivity;
import com.mellario.appstore.activity.DetailActivity;
import com.mellario.appstore.activity.DownloadManagerActivity;
import com.mellario.appstore.activity.MainTabActivity;
import com.mellario.appstore.activity.SearchActivity;
import com.mellario.appstore.activity.WebViewActivity;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.NodeModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.push.ClickPushDownLoadedService;
import com.mellario.appstore.push.ClickService;
import com.mellario.appstore.push.PushBean;

public final class IntentUtils {

	private IntentUtils() {
	}

	/** 应用分类 */
	public static Intent categoryIntent(final Context context, final BaseItemModel itemModel) {
		// itemModel must be a NodeModel, or the cast throws ClassCastException.
		NodeModel nodeModel = (NodeModel) itemModel;
		Intent intent = new Intent(context, CategoryActivity.class);
		intent.putExtra("tabname", nodeModel.nodeName);
		intent.putExtra("itemid", nodeModel.index);
		intent.putExtra("path", nodeModel.getCondition().mPath);
		intent.putExtra("recommed", nodeModel.getRecommend());
		return intent;
	}

	/** 安装应用 */
	public static Intent installApkIntent(final DownloadInfo di) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + di.filePath), "application/vnd.android.package-archive");
		return intent;
	}

	/** 主页Tab应用 */
	public static Intent mainTabIntent(final Context context, final byte maTabIndex, final byte subTabIndex) {
		Bundle bundle = new Bundle();
		// The byte indices are widened to ints, so receivers must read them with getInt.
		bundle.putInt("MainTab", maTabIndex);
		bundle.putInt("subTab", subTabIndex);
		return new Intent(context, MainTabActivity.class).putExtras(bundle);
	}

	/** 下载管理 */
	public static Intent downloadManagerIntent(final Context context) {
		return new Intent(context, DownloadManagerActivity.class);
	}

	/** 搜索 */
	public static Intent searchIntent(final Context context) {
		return new Intent(context, SearchActivity.class);
	}

	/** 接入业务 */
	public static Intent webViewIntent(final Context context, final String title, final String url, final String path) {
		return new Intent(context, WebViewActivity.class).putExtra("title", title).putExtra("url", url).putExtra("path", path);
	}

	/** 应用详情 */
	public static Intent detailIntent(final Context context, final DownloadInfo di) {
		Intent intent = null;
		// Returns null unless the download is a leaf, so callers must check the result before
		// using it.
		if (di.isLeaf()) {
			intent = new Intent(context, DetailActivity.class);
			// The new-task flag is added for every StoreInfo.flag value except 0 and 2.
			if (StoreInfo.flag != 0 && StoreInfo.flag != 2) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.putExtra("package_name", di.packageName);
			intent.putExtra("appid", di.appId);
			intent.putExtra("version_code", di.versionCode);
			intent.putExtra("path", di.getCondition().mPath);
			intent.putExtra("cdn_url", di.cdnUrl);
		}
		return intent;
	}
	
	/**
	 * App推送点击service IntentService的intent
	 * @param bean		PushBean
	 * @param context	Context
	 */
	public static Intent pushClickIntent(final PushBean bean, final Context context) {
		Intent intent = null;
		// A null bean gives a null Intent.
		if (bean != null) {
			intent = new Intent(context, ClickService.class);
			intent.putExtra("displayType", bean.displayType);
			intent.putExtra("id", bean.id);
			// Only the first push entry is read, so getPush() must hold at least one item. The
			// title is added only when it is non-null.
			if (bean.getPush().get(0).title != null) {
				intent.putExtra("title", bean.getPush().get(0).title);
			}
			// displayType 0 or 2 carries app download fields and 1 or 3 carries URL fields. Any
			// other value sends only displayType, id and the optional title.
			if (bean.displayType == 0
					|| bean.displayType == 2) {
				intent.putExtra("active", bean.getPush().get(0).active);
				intent.putExtra("packageName", bean.getPush().get(0).packageName);
				intent.putExtra("appName", bean.getPush().get(0).appName);
				intent.putExtra("visionName", bean.getPush().get(0).versionName);
				intent.putExtra("picVision", bean.getPush().get(0).picVersion);
				intent.putExtra("appVision", bean.getPush().get(0).versionCode);
				intent.putExtra("appId", bean.getPush().get(0).appId);
				intent.putExtra("fileSize", bean.getPush().get(0).fileSize);
				intent.putExtra("installLevel", bean.getPush().get(0).installLevel);

			} else if (bean.displayType == 1
					|| bean.displayType == 3) {
				intent.putExtra("urlType", bean.getPush().get(0).urlType);
				intent.putExtra("urlText", bean.getPush().get(0).urlText);
			}
		}
		return intent;
	}
	
	/**
	 * App推送ClickPushDownLoadedService的intent
	 */
	public static Intent pushDownloadedIntent(final String packageName, final int appVision, final String path, final Context context) {
		Intent intent = new Intent(context, ClickPushDownLoadedService.class);
		intent.putExtra("packageName", packageName);
		intent.putExtra("appVision", appVision);
		intent.putExtra("path", path);
		return intent;
	}
}
