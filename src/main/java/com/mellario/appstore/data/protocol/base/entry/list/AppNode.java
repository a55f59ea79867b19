/*
 * Holds one application's list-entry data as a plain bean. Each field carries a TLVAttribute tag,
 * which binds it to a numbered attribute in a tag-length-value encoding handled by the commons
 * codec library. No conversion or validation happens here: each setter stores its argument and
 * each getter returns it unchanged. A field that is never set keeps the Java default, 0 for
 * numbers and null for strings. CompositeNode holds instances of this class under tag 1621.
 */
package com.mellario.appstore.data.protocol.base.entry.list;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 应用信息.
 */
public class AppNode {
    /**
     * 应用ID.
     */
    @TLVAttribute(tag = 2000, description = "应用ID")
    private int appId;

    /**
     * 应用版本.
     */
    @TLVAttribute(tag = 2001, description = "应用版本")
    private int appVer;

    /**
     * 应用显示版本.
     */
    @TLVAttribute(tag = 2002, description = "应用显示版本")
    private String appShowVer;

    /**
     * 应用包名.
     */
    @TLVAttribute(tag = 2003, description = "应用包名")
    private String appPackage;

    /**
     * 应用名称.
     */
    @TLVAttribute(tag = 1504, description = "应用名称")
    private String appName;

    /**
     * 双层类别的名称.
     */
    @TLVAttribute(tag = 1524, description = "双层类别的名称")
    private String typeName;

    /**
     * 应用大小.
     */
    @TLVAttribute(tag = 2004, description = "应用大小")
    private int apkSize;

    /**
     * 下载数.
     */
    @TLVAttribute(tag = 2006, description = "下载数")
    private int currentDc;

    /**
     * 评论数.
     */
    @TLVAttribute(tag = 2007, description = "评论数")
    private int currentCc;

    /**
     * 应用星级.
     */
    @TLVAttribute(tag = 2008, description = "应用星级")
    private byte score;

    /**
     * 显示风格. 0：文字+icon（默认） 1：纯图片（大图片）
     */
    @TLVAttribute(tag = 1506, description = "显示风格 0：文字+icon（默认）  1：纯图片（大图片）")
    private byte showType;

    /**
     * 是否免费. 0：免费(默认) 1：不免费
     */
    @TLVAttribute(tag = 2005, description = "是否免费 0：免费（默认） 1：不免费")
    private byte isFree;

    /**
     * 应用推荐理由.
     */
    @TLVAttribute(tag = 1601, description = "应用推荐理由")
    private String recommend;

    /**
     * 电子书描述，仅适用电子书列表.
     */
    @TLVAttribute(tag = 1603, description = "电子书描述，仅适用电子书列表")
    private String description;

    /**
     * 图片的fileId，市场banner图才会有fileId.
     */
    @TLVAttribute(tag = 1636, description = "图片的fileid，市场banner图才会有fileId")
    private String imageFileId;
	
    /**
     * 应用详情信息
     */
    @TLVAttribute(tag = 40410015)
	private String detailUrl;
	
	/**
     * 图标fileId
     */
    @TLVAttribute(tag = 40410016)
	private String iconFileId;
    
    
	/**
	 * @return the detailUrl
	 */
	public String getDetailUrl() {
		// The detail URL is bound to tag 40410015, and its annotation has no description, unlike
		// most fields here; the getter returns null until a value is set.
		return detailUrl;
	}

	/**
	 * @param detailUrl the detailUrl to set
	 */
	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	/**
	 * @return the iconFileId
	 */
	public String getIconFileId() {
		// Tag 40410016 is also used for ListNode's iconFileId, so both node types carry their icon
		// file ID under the same tag number.
		return iconFileId;
	}

	/**
	 * @param iconFileId the iconFileId to set
	 */
	public void setIconFileId(String iconFileId) {
		this.iconFileId = iconFileId;
	}

	/**
	 * appId uses tag 2000, the same number RingNode and WallpaperNode use for resId, so tag
	 * numbers repeat across node classes and stay distinct only within each class.
	 */
	public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getAppVer() {
        return appVer;
    }

    public void setAppVer(int appVer) {
        this.appVer = appVer;
    }

    public String getAppShowVer() {
        return appShowVer;
    }

    public void setAppShowVer(String appShowVer) {
        this.appShowVer = appShowVer;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    /**
     * appName is bound to tag 1504, which CompositeNode also uses for nodeName.
     */
    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getApkSize() {
        return apkSize;
    }

    public void setApkSize(int apkSize) {
        this.apkSize = apkSize;
    }

    public int getCurrentDc() {
        return currentDc;
    }

    public void setCurrentDc(int currentDc) {
        this.currentDc = currentDc;
    }

    public int getCurrentCc() {
        return currentCc;
    }

    public void setCurrentCc(int currentCc) {
        this.currentCc = currentCc;
    }

    /**
     * score is a byte, so any stored value must fit in the range -128 to 127.
     */
    public byte getScore() {
        return score;
    }

    public void setScore(byte score) {
        this.score = score;
    }

    /**
     * When showType is never set it stays 0, which matches the text-plus-icon default named in the
     * field comment; storing 1 selects the large-image style.
     */
    public byte getShowType() {
        return showType;
    }

    public void setShowType(byte showType) {
        this.showType = showType;
    }

    /**
     * isFree also defaults to 0, which the field comment defines as free, so an entry that never
     * receives this field reads as free.
     */
    public byte getIsFree() {
        return isFree;
    }

    public void setIsFree(byte isFree) {
        this.isFree = isFree;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * imageFileId shares tag 1636 with the image file IDs in ListNode, PageNode, UrlNode and
     * WallpaperNode.
     */
    public String getImageFileId() {
        return imageFileId;
    }

    public void setImageFileId(String imageFileId) {
        this.imageFileId = imageFileId;
    }

}
