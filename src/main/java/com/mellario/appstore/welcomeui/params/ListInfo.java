/*
 * Holds the data for the welcome list screen and exposes it through IListInfo. It carries the app
 * item list, numeric list settings (type, subtype, id, group, delay time, first-start flag) and
 * the bitmaps that skin the screen. Those bitmaps cover the title, tips, bottom bar, rating stars,
 * dividers, list rows, dialog frame, corners and the down key. Values are filled through setters
 * and read back through the interface getters. Every bitmap, the tips string and the item list
 * stay null until set. Several setter and getter names differ for the same field, so the pairings
 * are noted below.
 */
package com.mellario.appstore.welcomeui.params;

import android.graphics.Bitmap;

import com.renralix.share.inteface.appside.params.IListInfo;
import com.renralix.share.inteface.appside.params.IListItemInfo;

import java.util.List;

public class ListInfo implements IListInfo {
    /** 应用程序信息 */
    private List<IListItemInfo> appList;

    /** group号 */
    private int groupNum = 0;
    
    /**
     * Returns 0 until setGroupNum is called.
     */
    @Override
    public int getGroupNum(){
        return groupNum;
    }
    
    /**
     * Returns the value it assigns, so a call can also be used as an expression.
     */
    public final int setGroupNum(int num) {
	return groupNum  = num;
    }

    /**
     * Field initializers run before this body even though they are declared below it. So listType
     * ends as 1 and listSubType as the given subType, not the default 1.
     */
    public ListInfo(int subType) {
	setListType(1);
	setListSubType(subType);
    }

    /** 是否第一次开机启动标志 */
    private boolean firstStart = false;

    /** softkey键-----下键 */
    private Bitmap downNormalBmp = null;
    /** softkey键-----下键Press */
    private Bitmap downPressBmp = null;

    /** 列表时延 */
    private int listDelayTime = 20;

    /** 列表ID */
    private int listId = 0;

    /** 列表Subtype */
    private int listSubType = 1;

    /** 列表类型 */
    private int listType = 1;
    /** 背景标题图片 */
    private Bitmap titleBgBmp = null;
    /** 提示语字符串信息 */
    private String tipsString = null;
    /** tips条图片 */
    private Bitmap tipsBmp = null;
    /** logo标牌图片 */
    private Bitmap logoBmp = null;
    /** 标题名称图片 */
    private Bitmap nameBmp = null;
    /** 底部条中间按钮press图片 */
    private Bitmap bottomBarButtonPressBmp = null;

    /** 底部条右侧按钮press图片 */
    private Bitmap bottomBarRightButtonPressBmp = null;

    /** 底部条中间按钮normal图片 */
    private Bitmap bottomBarButtonNormalBmp = null;

    /** 底部条右侧按钮normal图片 */
    private Bitmap bottomBarRightButtonNormalBmp = null;

    /** 底部条背景图片 */
    private Bitmap bottomBarBgBmp = null;

    /** 底部条分隔线图片 */
    private Bitmap bottomBarLineBmp = null;

    /** 推荐人背景图片 */
    private Bitmap recommBgBmp = null;

    /*** 评分条填充图片 */
    private Bitmap ratingBarFullBmp = null;

    /*** 评分条半颗星图片 */
    private Bitmap ratingBarHalfBmp = null;

    /*** 评分条0颗星图片 */
    private Bitmap ratingBarZeroBmp = null;

    /** 细分界线图片 */
    private Bitmap dividerBmp = null;

    /** list条目normal状态下图片 */
    private Bitmap listNormalBmp = null;

    /** list背景条目选中图片 */
    private Bitmap listSelectedBmp = null;

    /** list顶部图片 */
    private Bitmap dialogTopBmp = null;

    /** list底部图片 */
    private Bitmap dialogBottomBmp = null;

    /** list背景框图片 */
    private Bitmap dialogBgBmp = null;

    /** 角图片--普通状态下 */
    private Bitmap cornerNormalBmp = null;

    /** 角图片--按下状态下 */
    private Bitmap cornerPressedBmp = null;

    /**
     * False until setFirstStart is called.
     */
    @Override
    public boolean isFirstStart() {
	return firstStart;
    }

    /**
     * Returns 20 until setListDelayTime is called. There is no range check, so zero or negative
     * values pass through unchanged.
     */
    @Override
    public int getListDelayTime() {
	return listDelayTime;
    }

    /**
     * Returns listId, which is 0 until setListID is called.
     */
    public int getListID() {
	return listId;
    }

    @Override
    public int getListSubType() {
	return listSubType;
    }

    @Override
    public int getListType() {
	return listType;
    }

    public void setFirstStart(boolean isFirst) {
	firstStart = isFirst;
    }

    public void setListDelayTime(int time) {
	listDelayTime = time;
    }

    public void setListID(int id) {
	listId = id;
    }

    public void setListSubType(int type) {
	listSubType = type;
    }

    public void setListType(int type) {
	listType = type;
    }

    /**
     * Sets titleBgBmp, which getTitleBGBmp returns.
     */
    public void setBgTitleImage(Bitmap bg) {
	titleBgBmp = bg;
    }

    public void setTipsStr(String tip) {
	tipsString = tip;
    }

    /**
     * Reads the same field as getTipsBmp, so a bitmap given to setTipImage is returned by both
     * getters.
     */
    public Bitmap getTipImage() {
	return tipsBmp;
    }

    public void setTipImage(Bitmap tipImage) {
	tipsBmp = tipImage;
    }

    public void setLogoBmp(Bitmap bmp) {
	logoBmp = bmp;
    }

    public void setNameBmp(Bitmap bmp) {
	nameBmp = bmp;
    }

    @Override
    public Bitmap getBottombarRightButtonPressBmp() {
	return bottomBarRightButtonPressBmp;
    }

    public void setBottombarRightButtonPressBmp(Bitmap bmp) {
	bottomBarRightButtonPressBmp = bmp;
    }

    /**
     * Fills the field read by getBottomBarButtonPressBmp. The setters spelled with "Bottombar"
     * pair with getters spelled "BottomBar" for the middle button and the line.
     */
    public void setBottombarButtonPressBmp(Bitmap bmp) {
	bottomBarButtonPressBmp = bmp;
    }

    /**
     * Pairs with getBottombaBgBmp. Both names are kept exactly as spelled.
     */
    public void setBottombaBgBmp(Bitmap bmp) {
	bottomBarBgBmp = bmp;
    }

    @Override
    public Bitmap getBottombaBgBmp() {
	return bottomBarBgBmp;
    }

    @Override
    public Bitmap getBottombarRightButtonNormalBmp() {
	return bottomBarRightButtonNormalBmp;
    }

    public void setBottombarRightButtonNormalBmp(Bitmap buttonBmp) {
	bottomBarRightButtonNormalBmp = buttonBmp;
    }

    public void setBottombarButtonNormalBmp(Bitmap bmp) {
	bottomBarButtonNormalBmp = bmp;
    }

    public void setBottombarLineBmp(Bitmap bmp) {
	bottomBarLineBmp = bmp;
    }

    /**
     * Feeds getRecommBGBmp.
     */
    public void setRecommBGBmp(Bitmap bmp) {
	recommBgBmp = bmp;
    }

    /**
     * This setter and the next two feed getRatingBarFullBmp, getRatingBarHalfBmp and
     * getRatingBarZeroBmp respectively.
     */
    public void setRatingbarFullBmp(Bitmap bmp) {
	ratingBarFullBmp = bmp;
    }

    public void setRatingbarHalfBmp(Bitmap bmp) {
	ratingBarHalfBmp = bmp;
    }

    public void setRatingbarZeroBmp(Bitmap bmp) {
	ratingBarZeroBmp = bmp;
    }

    public void setDividerBmp(Bitmap bmp) {
	dividerBmp = bmp;
    }

    public void setListNormalBmp(Bitmap bmp) {
	listNormalBmp = bmp;
    }

    public void setListSelectedBmp(Bitmap bmp) {
	listSelectedBmp = bmp;
    }

    /**
     * The list top, bottom and background setters fill dialogTopBmp, dialogBottomBmp and
     * dialogBgBmp. These are read by getDialogTopBmp, getDialogBottomBmp and getDialogBGBmp.
     */
    public void setListTopBmp(Bitmap bmp) {
	dialogTopBmp = bmp;
    }

    public void setListBottomBmp(Bitmap bmp) {
	dialogBottomBmp = bmp;
    }

    public void setListBgBmp(Bitmap bmp) {
	dialogBgBmp = bmp;
    }

    public void setCornerNormalBmp(Bitmap bmp) {
	cornerNormalBmp = bmp;
    }

    public void setCornerPressedBmp(Bitmap bmp) {
	cornerPressedBmp = bmp;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getAppList. No checks are made on the items.
     */
    public void setAppList(List<IListItemInfo> sysAppMap) {
	appList = sysAppMap;
    }

    @Override
    public List<IListItemInfo> getAppList() {
	return appList;
    }

    @Override
    public String getTipsString() {
	return tipsString;
    }

    /**
     * Pairs with getDownNormalBmp, just as setDownPress pairs with getDownPressBmp.
     */
    public void setDownNormal(Bitmap downNormal) {
	this.downNormalBmp = downNormal;

    }

    public void setDownPress(Bitmap downPress) {
	this.downPressBmp = downPress;

    }

    @Override
    public Bitmap getDownNormalBmp() {
	return downNormalBmp;
    }

    @Override
    public Bitmap getDownPressBmp() {
	return downPressBmp;
    }

    @Override
// Logo标牌图片
    public Bitmap getLogoBmp() {
	return logoBmp;
    }

    @Override
// 标题名称图片
    public Bitmap getNameBmp() {
	return nameBmp;
    }

    @Override
// 背景标题图片
    public Bitmap getTitleBGBmp() {
	return titleBgBmp;
    }

    @Override
// tips条图片
    public Bitmap getTipsBmp() {
	return tipsBmp;
    }

    @Override
// 底部分隔线图片
    public Bitmap getBottomBarLineBmp() {
	return bottomBarLineBmp;
    }

    @Override
// 底部按鈕图片
    public Bitmap getBottomBarButtonPressBmp() {
	return bottomBarButtonPressBmp;
    }

    @Override
    public Bitmap getBottomBarButtonNormalBmp() {
	return bottomBarButtonNormalBmp;
    }

    @Override
// 推荐人背景条图片
    public Bitmap getRecommBGBmp() {
	return recommBgBmp;
    }

    @Override
// 评分图片---填充图
    public Bitmap getRatingBarFullBmp() {
	return ratingBarFullBmp;
    }

    @Override
// 评分图片---零星图片
    public Bitmap getRatingBarZeroBmp() {
	return ratingBarZeroBmp;
    }

    @Override
// 评分图片---半星图片
    public Bitmap getRatingBarHalfBmp() {
	return ratingBarHalfBmp;
    }

    @Override
// 细分界线图片
    public Bitmap getDividerBmp() {
	return dividerBmp;
    }

    @Override
// list条目normal状态下图片
    public Bitmap getListNormalBmp() {
	return listNormalBmp;
    }

    @Override
// list背景条目选中图片
    public Bitmap getListSelectedBmp() {
	return listSelectedBmp;
    }

    @Override
// list顶部图片
    public Bitmap getDialogTopBmp() {
	return dialogTopBmp;
    }

    @Override
// list底部图片
    public Bitmap getDialogBottomBmp() {
	return dialogBottomBmp;
    }

    @Override
// list背景框图片
    public Bitmap getDialogBGBmp() {
	return dialogBgBmp;
    }

    @Override
// 角图片--普通状态下
    public Bitmap getCornerNormalBmp() {
	return cornerNormalBmp;
    }

    @Override
// 角图片--按下状态下
    public Bitmap getCornerPressedBmp() {
	return cornerPressedBmp;
    }
}
