/*
 * Holds one list entry's data behind the IListItemInfo interface as plain mutable fields. Callers
 * fill it through the setters, and readers use the interface getters. Nothing is validated or
 * derived, and each setter and getter touches only its own field.
 */
package com.mellario.appstore.welcomeui.params.items;

import android.graphics.Bitmap;

import com.renralix.share.inteface.appside.params.IListItemInfo;

public class ListItem implements IListItemInfo {
	private Bitmap appIcon = null;
	private String appName = null;
	/**
	 * Starts at 3 rather than 0, so an entry whose level is never set reports 3 from getAppLevel.
	 */
	private int appLevel = 3;
	private int appSize = 0;
	private String appRecommString = null;
	private int appID = 0;
	private int appVersion = 0;
	private String packageName = null;
	/**
	 * groupName and group are independent: setGroup needs no name, and neither setter checks the
	 * other. They default to null and false.
	 */
	private String groupName;
	private boolean group;

	@Override
	public int getAppVersion() {
		return appVersion;
	}

	/**
	 * The only setter for the value getAppVersion returns.
	 */
	public void setAppVerion(int appVersion) {
		this.appVersion = appVersion;

	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public String getAppPackageName() {
		return packageName;
	}

	@Override
	public int getAppID() {
		return appID;
	}

	public void setAppID(int appID) {
		this.appID = appID;
	}

	@Override
	public void setAppIcon(Bitmap appIcon) {
		this.appIcon = appIcon;

	}

	@Override
	public Bitmap getAppIcon() {
		return appIcon;
	}

	public void setAppLevel(int appLevel) {
		this.appLevel = appLevel;

	}

	@Override
	public int getAppLevel() {
		return appLevel;
	}

	public void setAppName(String appName) {
		this.appName = appName;

	}

	@Override
	public String getAppName() {
		return appName;
	}

	public void setAppRecommString(String appRecommString) {
		this.appRecommString = appRecommString;

	}

	@Override
	public String getAppRecommString() {
		return appRecommString;
	}

	public void setAppSize(int appSize) {
		this.appSize = appSize;

	}

	@Override
	public int getAppSize() {
		return appSize;
	}

	@Override
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	@Override
	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

}
