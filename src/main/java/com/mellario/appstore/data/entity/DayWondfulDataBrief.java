/*
 * Holds one day's featured data: a lead app with its image, two recommendation slots, and
 * page-local icon and image load states. fillFrom copies every content field from freshly loaded
 * data but leaves iconState and imageLoadState untouched. A page that reuses this object therefore
 * keeps its own loading progress while its content is replaced.
 */
package com.mellario.appstore.data.entity;

/**
 * 每日精彩一天的数据: 主推应用和大图, 以及两个推荐位(链接类型 2 为列表, 否则为应用详情)
 */
public class DayWondfulDataBrief {

	/** 主推应用 **/
	public int id;
	public int versionCode;
	public String packageName;
	public int apkDownTime;
	public String firstImageUrl;

	/** 第一个推荐位 **/
	public int itemId;
	public String title;
	public int linkType;
	public String secondImageUrl;

	/** 第二个推荐位 **/
	public int thirdId;
	public String subtitle;
	public int thirdLinkType;
	public String thirdImageUrl;

	/** 图标状态: 1 载入中, 2 已载入, 4 已显示 **/
	public int iconState;
	/** 图片状态: 1 载入中, 2 已缓存, 3 失败 **/
	public int imageLoadState;

	/** 取用载入的数据, 保留本页的载入状态 **/
	public void fillFrom(DayWondfulDataBrief other) {
		// Copies references only; the Strings are shared with other, which is harmless because
		// Strings are immutable.
		id = other.id;
		versionCode = other.versionCode;
		packageName = other.packageName;
		apkDownTime = other.apkDownTime;
		firstImageUrl = other.firstImageUrl;
		itemId = other.itemId;
		title = other.title;
		linkType = other.linkType;
		secondImageUrl = other.secondImageUrl;
		thirdId = other.thirdId;
		subtitle = other.subtitle;
		thirdLinkType = other.thirdLinkType;
		thirdImageUrl = other.thirdImageUrl;
	}
}
