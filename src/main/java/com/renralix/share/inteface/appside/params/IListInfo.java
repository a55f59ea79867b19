/*
 * Supplies everything the UI needs to draw the recommendation list: the rows in display order, the
 * layout choices, timing values, the tip text and each bitmap used for buttons, bars, dialogs,
 * ratings and list backgrounds.
 */
package com.renralix.share.inteface.appside.params;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 推荐列表: 应用项(含分组标题)和界面用的图片.
 */
public interface IListInfo {

	/**
	 * Application rows and group-title rows share this one list in display order, and a title row
	 * answers isGroup() with true.
	 */
	List<IListItemInfo> getAppList();

	/** 列表中分组标题的个数 */
	int getGroupNum();

	int getListType();

	/** 1 单列, 2 双列, 3 分组(标题固定在顶部), 其它 分组 */
	int getListSubType();

	int getListDelayTime();

	boolean isFirstStart();

	String getTipsString();

	Bitmap getDownNormalBmp();

	Bitmap getDownPressBmp();

	Bitmap getLogoBmp();

	Bitmap getNameBmp();

	Bitmap getTitleBGBmp();

	Bitmap getTipsBmp();

	Bitmap getBottombaBgBmp();

	Bitmap getBottomBarLineBmp();

	Bitmap getBottomBarButtonNormalBmp();

	Bitmap getBottomBarButtonPressBmp();

	Bitmap getBottombarRightButtonNormalBmp();

	Bitmap getBottombarRightButtonPressBmp();

	Bitmap getRecommBGBmp();

	Bitmap getRatingBarFullBmp();

	Bitmap getRatingBarHalfBmp();

	Bitmap getRatingBarZeroBmp();

	Bitmap getDividerBmp();

	Bitmap getListNormalBmp();

	Bitmap getListSelectedBmp();

	Bitmap getDialogTopBmp();

	Bitmap getDialogBottomBmp();

	Bitmap getDialogBGBmp();

	Bitmap getCornerNormalBmp();

	Bitmap getCornerPressedBmp();
}
