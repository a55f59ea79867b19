/*
 * One app returned by an update check, holding id, version code, display version, package, APK
 * size, update time and feature notes. These sit under tags 2000 to 2004, 2018 and 2022. Tags 2001
 * and 2003, for version code and package name, are the same tags CheckAppsUpdateRequestItem uses
 * for those fields.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 检查更新返回项
 */
public class CheckAppsUpdateResponseItem {

	/**
	 * 应用ID
	 */
	@TLVAttribute(tag = 2000)
	private int appId;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	/**
	 * 版本号
	 */
	@TLVAttribute(tag = 2001)
	private int appVer;

	public int getAppVer() {
		return appVer;
	}

	public void setAppVer(int appVer) {
		this.appVer = appVer;
	}

	/**
	 * 显示版本
	 */
	@TLVAttribute(tag = 2002)
	private String appShowVer;

	public String getAppShowVer() {
		return appShowVer;
	}

	public void setAppShowVer(String appShowVer) {
		this.appShowVer = appShowVer;
	}

	/**
	 * 包名
	 */
	@TLVAttribute(tag = 2003)
	private String pkg;

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	/**
	 * 安装包大小
	 */
	@TLVAttribute(tag = 2004)
	private int apkSize;

	public int getApkSize() {
		return apkSize;
	}

	public void setApkSize(int apkSize) {
		this.apkSize = apkSize;
	}

	/**
	 * 更新时间
	 */
	@TLVAttribute(tag = 2018)
	private long createTime;

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * 最近更新新功能描述
	 */
	@TLVAttribute(tag = 2022)
	private String newFeatureDesc;

	public String getNewFeatureDesc() {
		return newFeatureDesc;
	}

	public void setNewFeatureDesc(String newFeatureDesc) {
		this.newFeatureDesc = newFeatureDesc;
	}

	@Override
	public String toString() {
		// Prints every field by reflection; in the default style a null string shows as <null>.
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.DEFAULT_STYLE);
	}

}
