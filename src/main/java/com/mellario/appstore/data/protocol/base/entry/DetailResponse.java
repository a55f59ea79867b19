/*
 * Response bean with an application's detail. It covers the app's identity (id, name, display
 * version, package), its size, the developer id and name, a description, a creation timestamp, an
 * authentic byte, download and comment counts, a comment score and two nested DetailPicVers lists.
 * Each field carries a TLV tag. The nested lists are themselves tagged objects that hold picture
 * MD5 strings under tag 2506. toString prints every field by reflection, inherited ones included.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class DetailResponse extends BaseResponse {

    @TLVAttribute(tag = 2000, description = "应用ID")
    private int appId;

    /**
     * The name uses tag 2013. The package name uses 2003, as in DetailRequest and
     * DayWondfulDataResponse.
     */
    @TLVAttribute(tag = 2013, description = "应用名称")
    private String appName;

    @TLVAttribute(tag = 2002, description = "应用显示版本")
    private String appShowVer;

    @TLVAttribute(tag = 2003, description = "应用包名")
    private String appPackage;

    /**
     * Size is an int under tag 2004, the same tag as apkSize in DayWondfulDataResponse.
     */
    @TLVAttribute(tag = 2004, description = "应用大小")
    private int apkSize;

    @TLVAttribute(tag = 2015, description = "开发者编号")
    private int developerId;

    @TLVAttribute(tag = 2016, description = "开发者名称")
    private String developerName;

    @TLVAttribute(tag = 2017, description = "描述")
    private String description;

    /**
     * The creation date is a long, so it holds a numeric value rather than formatted text. This
     * class does not fix its unit.
     */
    @TLVAttribute(tag = 2018, description = "生成时间")
    private long createDate;

    /**
     * authentic is a single byte under tag 2019. This class does not define which values it may
     * take.
     */
    @TLVAttribute(tag = 2019, description = "审核者")
    private byte authentic;

    /**
     * Per their descriptions, currentDc under tag 2006 is the download count and currentCc under
     * tag 2007 is the comment count. Both are ints with no range check.
     */
    @TLVAttribute(tag = 2006, description = "下载数")
    private int currentDc;

    @TLVAttribute(tag = 2007, description = "评论数")
    private int currentCc;

    /**
     * commentScore is a byte with no description, and its range is not checked here.
     */
    @TLVAttribute(tag = 2008)
    private byte commentScore;

    /**
     * Both picture fields reuse DetailPicVers, so full pictures (tag 2505) and thumbnails (tag
     * 2512) share one list shape. Either field stays null until it is set.
     */
    @TLVAttribute(tag = 2505, description = "图片列表")
    private DetailPicVers picVers;

    @TLVAttribute(tag = 2512, description = "图片列表")
    private DetailPicVers thumbnailVers;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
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

    public int getApkSize() {
        return apkSize;
    }

    public void setApkSize(int apkSize) {
        this.apkSize = apkSize;
    }

    public int getDeveloperId() {
        return developerId;
    }

    public void setDeveloperId(int developerId) {
        this.developerId = developerId;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public byte getAuthentic() {
        return authentic;
    }

    public void setAuthentic(byte authentic) {
        this.authentic = authentic;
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

    public byte getCommentScore() {
        return commentScore;
    }

    public void setCommentScore(byte commentScore) {
        this.commentScore = commentScore;
    }

    public DetailPicVers getPicVers() {
        return picVers;
    }

    public void setPicVers(DetailPicVers picVers) {
        this.picVers = picVers;
    }

    public DetailPicVers getThumbnailVers() {
        return thumbnailVers;
    }

    public void setThumbnailVers(DetailPicVers thumbnailVers) {
        this.thumbnailVers = thumbnailVers;
    }

    public String toString() {
        return ToStringBuilder.reflectionToString(this,
                ToStringStyle.DEFAULT_STYLE);
    }
}
