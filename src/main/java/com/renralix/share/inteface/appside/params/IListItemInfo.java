/*
 * Describes one row handed from the main app to the UI; setAppIcon is its only setter, so the icon
 * is the one value the UI side can replace.
 */
package com.renralix.share.inteface.appside.params;

import android.graphics.Bitmap;

/**
 * 列表中的一项: 一个应用, 或 isGroup() 为真时的分组标题.
 */
public interface IListItemInfo {

	int getAppID();

	String getAppPackageName();

	int getAppVersion();

	String getAppName();

	int getAppSize();

	/** 评分等级, 界面按一半显示星数 */
	int getAppLevel();

	String getAppRecommString();

	Bitmap getAppIcon();

	void setAppIcon(Bitmap icon);

	boolean isGroup();

	String getGroupName();
}
