/*
 * Plain data holder for one row of the apk_info table, filled by DownloadAppManager from query
 * results and handed back to it for inserts and updates; it has private fields with getters and
 * setters and applies no checks.
 */
package com.mellario.appstore.plugin.db;

/**
 * 下载信息实体
 */
public class DownloadAppEntry{

	private int appid;

	private String appName;

	private int appSize;

	private int state;

	private String path;

	/**
	 * DownloadAppManager writes this as an integer string and narrows the stored integer back with
	 * a byte cast, so values outside -128..127 wrap.
	 */
	private byte star;

	private String packageName;

	private String versionName;

	private int versionCode;
	
	private int ignoreVersionCode;
	
	/**
	 * Defaults to 1, matching the type column default in apk_info; the constructor assigns the
	 * same value again.
	 */
	private int itemType =1;
	
	public DownloadAppEntry() {
		
		this.itemType = 1;//default
	}

	public int getAppid() {
		return appid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getAppSize() {
		return appSize;
	}
	
	
	

	public int getIgnoreVersionCode() {
		return ignoreVersionCode;
	}

	public void setIgnoreVersionCode(int ignoreVersionCode) {
		this.ignoreVersionCode = ignoreVersionCode;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public void setAppSize(int appSize) {
		this.appSize = appSize;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public byte getStar() {
		return star;
	}

	public void setStar(byte star) {
		this.star = star;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}
	
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

}
