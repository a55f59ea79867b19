package com.mellario.appstore.user.action.speedcollect.impl;

/**
 * Plain holder for the APK-specific half of a download speed report; CalAPKItem pairs it with a
 * CalNormalData. Every field starts at null or zero, and nothing here checks ranges or formats, so
 * callers must fill in what they want reported.
 */
public class CalAPKData {

    // 包名
    private String packageName = null;

    // 应用id
    private int appid = 0;

    // 应用版本号
    private int appVer = 0;

    // 起始位置
    private long startPos = 0;

    // 应用大小
    private long apkSize = 0;

    // md5码
    private String apkMd5 = null;
    
    /**
     * @return the packageName
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * @param packageName the packageName to set
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * @return the appid
     */
    public int getAppid() {
        return appid;
    }

    /**
     * @param appid the appid to set
     */
    public void setAppid(int appid) {
        this.appid = appid;
    }

    /**
     * @return the appVer
     */
    public int getAppVer() {
        return appVer;
    }

    /**
     * @param appVer the appVer to set
     */
    public void setAppVer(int appVer) {
        this.appVer = appVer;
    }

    /**
     * @return the startPos
     */
    public long getStartPos() {
        return startPos;
    }

    /**
     * @param startPos the startPos to set
     */
    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    /**
     * @return the apkSize
     */
    public long getApkSize() {
        return apkSize;
    }

    /**
     * @param apkSize the apkSize to set
     */
    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    /**
     * @return the apkMd5
     */
    public String getApkMd5() {
        return apkMd5;
    }

    /**
     * @param apkMd5 the apkMd5 to set
     */
    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }
}
