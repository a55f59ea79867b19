/*
 * Base state for every list item: the type code drives isLeaf, isNode, isPage and isUrlLink, while
 * markAsBanner and bannerType together decide isBanner. Each subclass supplies getItemKey, and
 * getBannerImgKey builds a key from imgPath or, when there is none, from index and subIndex.
 */
package com.mellario.appstore.data.entity;

import java.io.Serializable;

/**
 * 基本的实体类, 被各种实现分支继承, 由 {@link AppList} 持有
 * 
 */
public abstract class BaseItemModel implements Serializable {

	public Object extra;
	
	public byte flag;
	/** 填充数据时的序列号 **/
	public int index;
	/** 填充数据时的序列号 **/
	public byte subIndex;

	public byte bannerType;

	public String title;

	/** 条目类型: 0=导航节点, 1/2=应用, 5=广告页, 6=链接 **/
	public byte type = 1;

	public String name = null;

	/** 图片路径 **/
	public String imgPath = null;

	/** 条目的封面载入状态 **/
	public volatile int loadFlag = 0;

	private Condition condition = null;

	private boolean isBannerFlag = false;
	
	private String recommend;
    
	/**
	 * Creates the Condition lazily on first call and then keeps returning the same one; there is
	 * no locking around the creation.
	 */
	public final Condition getCondition() {
		if (this.condition == null) {
			this.condition = new Condition();
		}
		return this.condition;
	}

	public final boolean isLeaf() {
		return (this.type == 1 || this.type == 2);
	}

	public final boolean isNode() {
		return (this.type == 0);
	}

	public final boolean isPage() {
		return (this.type == 5);
	}

	public final boolean isUrlLink() {
		return (this.type == 6);
	}

	/**
	 * Needs both a prior markAsBanner call and a bannerType other than 3.
	 */
	public final boolean isBanner() {
		return this.isBannerFlag && bannerType != 3;
	}

	public final void markAsBanner() {
		this.isBannerFlag = true;
		
	}

	public abstract String getItemKey(boolean... flag);
	
	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	/**
	 * Example: imgPath "a/b.png" gives "a_b.png"; with no imgPath, index 2 and subIndex 1 give
	 * "2_1".
	 */
	public final String getBannerImgKey() {
		return imgPath != null ? imgPath.replace("/", "_") : this.index + "_" + this.subIndex;
	}
}
