package com.mellario.appstore.data.speedcal.impl;

/**
 * Per-download fields for an APK speed record, read by CalAPKItem.getJsonObj.
 */
public class CalAPKData {
	//APK包名
	private String packageName = null;
	//APKID
	private int appid = 0;
	//APK版本号
	private int appVer = 0;
	//APK下载起始位置
	private long startPos = 0;
	//APK包 大小
	private long apkSize = 0;
	//APK下载文件的MD5
	private String apkMd5 = null;
	
	/**
	 * @return APK包名
	 */
	public String getPackageName() {
		return packageName;
	}
	/**
	 * @param APK包名
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	/**
	 * @return APKID
	 */
	public int getAppid() {
		return appid;
	}
	/**
	 * @param APKID
	 */
	public void setAppid(int appid) {
		this.appid = appid;
	}
	/**
	 * @return APK版本号
	 */
	public int getAppVer() {
		return appVer;
	}
	/**
	 * @param appApk版本号
	 */
	public void setAppVer(int appVer) {
		this.appVer = appVer;
	}
	/**
	 * @return APK下载起始位置
	 */
	public long getStartPos() {
		return startPos;
	}
	/**
	 * @param APK下载起始位置
	 */
	public void setStartPos(long startPos) {
		this.startPos = startPos;
	}
	/**
	 * @return APK包 大小
	 */
	public long getApkSize() {
		return apkSize;
	}
	/**
	 * @param APK包 大小
	 */
	public void setApkSize(long apkSize) {
		this.apkSize = apkSize;
	}
	/**
	 * @return APK下载文件的MD5
	 */
	public String getApkMd5() {
		return apkMd5;
	}
	/**
	 * @param APK下载文件的MD5
	 */
	public void setApkMd5(String apkMd5) {
		this.apkMd5 = apkMd5;
	}
}
