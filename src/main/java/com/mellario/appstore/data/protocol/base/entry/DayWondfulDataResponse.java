/*
 * Response bean describing one application and a list of recommended entries. For the application
 * it holds an id, a numeric version, a display version, a package name, a size, apkDownTime and a
 * large image file id. The scalar fields reuse the 2000-range tags found in the other app beans.
 * The image id uses tag 140017 and the list uses tag 1460. The getters return the stored objects
 * themselves, so a change made to the list from getAppItems changes this response.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class DayWondfulDataResponse extends BaseResponse {

    @TLVAttribute(tag = 2000)
    private int appId;

    /**
     * appVer is the int version. appShowVer under tag 2002 is the display version text, the same
     * tag DetailResponse uses for it.
     */
    @TLVAttribute(tag = 2001)
    private int appVer;

    @TLVAttribute(tag = 2002)
    private String appShowVer;

    @TLVAttribute(tag = 2003)
    private String pkgName;

    @TLVAttribute(tag = 2004)
    private int apkSize;

    /**
     * Tag 2006 is the tag DetailResponse describes as the download count.
     */
    @TLVAttribute(tag = 2006)
    private int apkDownTime;

    @TLVAttribute(tag = 140017)
    private String bigImageFileId;

    /**
     * Each element is a DayWondfulRecommendItem with its own tags from 140011 to 140015. The list
     * stays null until a setter fills it.
     */
    @TLVAttribute(tag = 1460)
    private ArrayList<DayWondfulRecommendItem> appItems;

    public int getAppId() {
        return this.appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getAppVer() {
        return this.appVer;
    }

    public void setAppVer(int appVer) {
        this.appVer = appVer;
    }

    public String getAppShowVer() {
        return this.appShowVer;
    }

    public void setAppShowVer(String appShowVer) {
        this.appShowVer = appShowVer;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getApkSize() {
        return this.apkSize;
    }

    public void setApkSize(int apkSize) {
        this.apkSize = apkSize;
    }

    public int getApkDownTime() {
        return this.apkDownTime;
    }

    public void setApkDownTime(int apkDownTime) {
        this.apkDownTime = apkDownTime;
    }

    public String getBigImageFileId() {
        return this.bigImageFileId;
    }

    public void setBigImageFileId(String bigImageFileId) {
        this.bigImageFileId = bigImageFileId;
    }

    public ArrayList<DayWondfulRecommendItem> getAppItems() {
        return this.appItems;
    }

    public void setAppItems(ArrayList<DayWondfulRecommendItem> appItems) {
        this.appItems = appItems;
    }
}
