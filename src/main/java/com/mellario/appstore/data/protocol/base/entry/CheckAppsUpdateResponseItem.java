/*
 * Describes one app returned by an update check: id, version code, display version, package, size,
 * creation time and a new-feature text, each under its own TLV tag.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class CheckAppsUpdateResponseItem {

	/**
	 * 软件编号
	 */
	@TLVAttribute(tag = 2000)
	private int appId;

	/**
	 * Numeric version code, kept apart from the display string under tag 2002; tags 2000, 2001 and
	 * 2003 here match those used for id, version and package in the request item and ApkIconItem.
	 */
	@TLVAttribute(tag = 2001)
	private int appVer;

	/**
	 * 显示的版本
	 */
	@TLVAttribute(tag = 2002)
	private String appShowVer;

	@TLVAttribute(tag = 2003)
	private String pkg;

	/**
	 * An int, so sizes up to 2147483647 bytes fit.
	 */
	@TLVAttribute(tag = 2004)
	private int apkSize;

	@TLVAttribute(tag = 2018)
	private long createTime;

	// 新版本特性描述
	@TLVAttribute(tag = 2022)
	private String newFeatureDesc;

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

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public int getApkSize() {
		return apkSize;
	}

	public void setApkSize(int apkSize) {
		this.apkSize = apkSize;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getNewFeatureDesc() {
		return newFeatureDesc;
	}

	public void setNewFeatureDesc(String newFeatureDesc) {
		this.newFeatureDesc = newFeatureDesc;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.DEFAULT_STYLE);
	}

}
