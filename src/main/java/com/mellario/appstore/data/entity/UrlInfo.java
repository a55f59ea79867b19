/*
 * Mutable bean describing where and how to fetch one app version: the full package URL, size and
 * MD5, an incremental URL and size, integer type codes, and sizes, paths and an MD5/URL pair for
 * the loc, cen, dynloc and dyncen variants. Each field has a plain getter and setter, and toString
 * prints all of them.
 */
package com.mellario.appstore.data.entity;

public class UrlInfo {
	/* 一般或增量 */
	public enum MergeType {
		// APK 全量下载
		NORMAL_FULL,
		// APK 增量下载
		NORMAL_INC,
		// 动态 全量下载
		DYNAMIC_FULL,
		// 动态增量下载
		DYNAMIC_INC
	}

	private int appId;

	/**
	 * The version is held as an int number, not as a dotted name.
	 */
	private int appVer;

	private String url;

	/**
	 * size and incSize are int, so each size can be at most Integer.MAX_VALUE.
	 */
	private int size;
	// 增量url
	private String incUrl;
	// 增量大小
	private int incSize;

	/**
	 * Belongs to the full package; loccenMd5 is stored separately next to loccenUrl.
	 */
	private String md5;
	// apk或者动态
	private int apkType;
	// 升级类型
	private int updateType;

	/**
	 * These sizes start at 0 and the paths and loccen values start at null, so a value the server
	 * did not send reads as 0 or null.
	 */
	private int locSize = 0;
	private int cenSize = 0;
	private int dynlocSize = 0;
	private int dyncenSize = 0;

	private String dynlocPath = null;
	private String dyncenPath = null;

	private String loccenMd5 = null;
	private String loccenUrl = null;

	public void setAppId(int appId) {
		this.appId = appId;
	}

	/** 应用编号 **/
	public int getAppId() {
		return appId;
	}

	public void setAppVer(int appVer) {
		this.appVer = appVer;
	}

	/** 应用版本号 **/
	public int getAppVer() {
		return appVer;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** 下载URL **/
	public String getUrl() {
		return url;
	}

	public void setSize(int size) {
		this.size = size;
	}

	/** 文件尺寸 **/
	public int getSize() {
		return size;
	}

	public void setIncUrl(String incUrl) {
		this.incUrl = incUrl;
	}

	/**
	 * 增量包下载URL
	 */
	public String getIncUrl() {
		return incUrl;
	}

	public void setIncSize(int incSize) {
		this.incSize = incSize;
	}

	/**
	 * 增量包文件尺寸
	 */
	public int getIncSize() {
		return incSize;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/**
	 * 完整包MD5 值
	 */
	public String getMd5() {
		return md5;
	}

	/**
	 * APK类型
	 */
	public int getApkType() {
		return apkType;
	}

	public void setApkType(int apkType) {
		this.apkType = apkType;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	/**
	 * 升级类型
	 */
	public int getUpdateType() {
		return updateType;
	}

	public int getLocSize() {
		return locSize;
	}

	public void setLocSize(int locSize) {
		this.locSize = locSize;
	}

	public int getCenSize() {
		return cenSize;
	}

	public void setCenSize(int cenSize) {
		this.cenSize = cenSize;
	}

	public int getDynlocSize() {
		return dynlocSize;
	}

	public void setDynlocSize(int dynlocSize) {
		this.dynlocSize = dynlocSize;
	}

	public int getDyncenSize() {
		return dyncenSize;
	}

	public void setDyncenSize(int dyncenSize) {
		this.dyncenSize = dyncenSize;
	}

	public String getDynlocPath() {
		return dynlocPath;
	}

	public void setDynlocPath(String dynlocPath) {
		this.dynlocPath = dynlocPath;
	}

	public String getDyncenPath() {
		return dyncenPath;
	}

	public void setDyncenPath(String dyncenPath) {
		this.dyncenPath = dyncenPath;
	}

	public String getLoccenMd5() {
		return loccenMd5;
	}

	public void setLoccenMd5(String loccenMd5) {
		this.loccenMd5 = loccenMd5;
	}

	public String getLoccenUrl() {
		return loccenUrl;
	}

	public void setLoccenUrl(String loccenUrl) {
		this.loccenUrl = loccenUrl;
	}

	/**
	 * Lists every field, URLs and MD5 values included, in declaration order; useful for logging a
	 * whole download description in one line.
	 */
	@Override
	public String toString() {
		return "UrlInfo [appId=" + appId + ", appVer=" + appVer + ", url=" + url + ", size=" + size
				+ ", incUrl=" + incUrl + ", incSize=" + incSize + ", md5=" + md5 + ", apkType="
				+ apkType + ", updateType=" + updateType + ", locSize=" + locSize + ", cenSize="
				+ cenSize + ", dynlocSize=" + dynlocSize + ", dyncenSize=" + dyncenSize
				+ ", dynlocPath=" + dynlocPath + ", dyncenPath=" + dyncenPath + ", loccenMd5="
				+ loccenMd5 + ", loccenUrl=" + loccenUrl + "]";
	}

}
