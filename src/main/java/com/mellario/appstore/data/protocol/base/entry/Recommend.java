/*
 * One recommended app decoded from TLV: id, version code, name, package and star rating, each
 * bound to its tag by the annotation. The accessors are plain getters and setters for the codec
 * and callers. appName uses tag 1504, while the other fields use tags in the 2000 range.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 一个推荐应用
 */
public class Recommend {
	@TLVAttribute(tag = 2000, description = "应用ID")
	private int appId;

	@TLVAttribute(tag = 2001, description = "应用版本")
	private int versionCode;

	@TLVAttribute(tag = 1504, description = "应用名称")
	private String appName;

	@TLVAttribute(tag = 2003, description = "应用包名")
	private String packageName;

	/**
	 * The star rating is a byte, so the value must fit -128..127.
	 */
	@TLVAttribute(tag = 2008, description = "应用星级")
	private byte commentStar;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public byte getCommentStar() {
		return commentStar;
	}

	public void setCommentStar(byte commentStar) {
		this.commentStar = commentStar;
	}
}
