package com.mellario.appstore.activity;

import android.content.Intent;
import android.view.View;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.ActivityStack;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.data.entity.DayWondfulDataBrief;

/**
 * One instance per clickable view; it reads the visible page's brief from the activity at click
 * time, not at creation.
 */
class WonderfulActivity$MyOnClickImageListener implements
		View.OnClickListener {


	final WonderfulActivity activity;

	WonderfulActivity$MyOnClickImageListener(WonderfulActivity activity) {
		this.activity = activity;
	}

	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.homeButton: // 主页按钮
			if (StoreInfo.getContext() == null) {
				StoreInfo.init(activity.getApplication());
				// flag 2 is set before every navigation from this screen.
				StoreInfo.flag = 2;
				AppUtil.launchPackage(StoreInfo.getContext(), StoreInfo.getPackageName());
			} else {
				StoreInfo.flag = 2;
				// A non-empty activity stack leads to the main tab screen; an empty one goes
				// through the logo screen instead.
				if (ActivityStack.size() > 0) {
					Intent intent1 = new Intent(activity, MainTabActivity.class);
					activity.startActivity(intent1);
				} else {
					Intent intent2 = new Intent(activity, LogoActivity.class);
					activity.startActivity(intent2);
				}
			}
			activity.finish();
			break;

		case R.id.firstImage: // 展示图片

		case R.id.mainImage: // 推荐应用
			DayWondfulDataBrief brief1 = activity.briefs[activity.currentPage];

			// An id of 0 means the day's data has not loaded, so the click does nothing.
			if (brief1.id > 0) {
				if (StoreInfo.getContext() == null) {
					StoreInfo.init(activity.getApplication());
				}
				StoreInfo.flag = 2;
				// Needs currentAppInfo, which is set only after getCurrentPageAppIcon has run for
				// a loaded page.
				String path1 = WonderfulActivity.getBasePath() + activity.currentAppInfo.appName;
				activity.currentAppInfo.getCondition().setPath(path1);

				Intent intent = new Intent(activity, DetailActivity.class);
				intent.putExtra("package_name", brief1.packageName);
				intent.putExtra("appid", brief1.id);
				intent.putExtra("version_code", brief1.versionCode);
				intent.putExtra("path", path1);
				activity.startActivity(intent);
			}
			break;

		case R.id.topItemImage: // 第二推荐

			DayWondfulDataBrief brief2 = activity.briefs[activity.currentPage];
			// 链接类型2：分类
			if (brief2.linkType == 2) {
				if (brief2.itemId > 0) {
					if (StoreInfo.getContext() == null) {
						StoreInfo.init(activity.getApplication());
					}
					StoreInfo.flag = 2;
					Intent intent = new Intent(activity, CategoryActivity.class);
					intent.putExtra("tabname", brief2.title);
					intent.putExtra("itemid", brief2.itemId);
					intent.putExtra("path", WonderfulActivity.getBasePath());
					intent.putExtra("recommed", "");
					activity.startActivity(intent);
				}
			} else {
				if (brief2.itemId > 0) {
					if (StoreInfo.getContext() == null) {
						StoreInfo.init(activity.getApplication());
					}
					StoreInfo.flag = 2;
					String path2 = WonderfulActivity.getBasePath() + activity.currentAppInfo.appName;
					activity.currentAppInfo.getCondition().setPath(path2);

					Intent intent = new Intent(activity, DetailActivity.class);
					intent.putExtra("package_name", (String) null);
					intent.putExtra("appid", brief2.itemId);
					intent.putExtra("version_code", -1);
					intent.putExtra("path", path2);
					activity.startActivity(intent);
				}
			}
			break;

		case R.id.bottomItemImage: // 第三个推荐

			DayWondfulDataBrief brief3 = activity.briefs[activity.currentPage];

			// Same rule as the second slot, using thirdLinkType and thirdId.
			if (brief3.thirdLinkType == 2) {
				if (brief3.thirdId > 0) {
					if (StoreInfo.getContext() == null) {
						StoreInfo.init(activity.getApplication());
					}
					StoreInfo.flag = 2;
					Intent intent = new Intent(activity, CategoryActivity.class);
					intent.putExtra("tabname", brief3.subtitle);
					intent.putExtra("itemid", brief3.thirdId);
					intent.putExtra("path", WonderfulActivity.getBasePath());
					intent.putExtra("recommed", "");
					activity.startActivity(intent);
				}
			} else if (brief3.thirdId > 0) {
				if (StoreInfo.getContext() == null) {
					StoreInfo.init(activity.getApplication());
				}
				StoreInfo.flag = 2;
				String path3 = WonderfulActivity.getBasePath() + activity.currentAppInfo.appName;
				activity.currentAppInfo.getCondition().setPath(path3);

				Intent intent = new Intent(activity, DetailActivity.class);
				intent.putExtra("package_name", (String) null);
				intent.putExtra("appid", brief3.thirdId);
				intent.putExtra("version_code", -1);
				intent.putExtra("path", path3);
				activity.startActivity(intent);
			}

			break;
		}
	};

	
}
