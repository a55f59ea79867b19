package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * One app entry in a welcome list; the tags must match the server's item layout.
 */
public class WelcomeListBaseItemData {
	/**
	 * 应用id
	 */
	@TLVAttribute(tag = 2000)
	private int appid;
	
	/**
	 * 应用真实版本
	 */
	@TLVAttribute(tag = 2001)
	private int appVer;
	
	/**
	 * 展示类型
	 */
	@TLVAttribute(tag = 2014)
	private byte showType;
	
	/**
	 *  应用大小
	 */
	@TLVAttribute(tag = 2004)
	private int appSize;
	
	/**
	 * 是否免费
	 */
	@TLVAttribute(tag = 2005)
	private byte isFree;
	
	/**
	 *  应用包名
	 */
	@TLVAttribute(tag = 2003)
	private String packageName;
	
	/**
	 * 应用名称
	 */
	@TLVAttribute(tag = 2013)
	private String appName;
	
	/**
	 * 应用展示版本名称
	 */
	@TLVAttribute(tag = 2002)
	private String appShowVer;
	
	/**
	 * 应用推荐理由
	 */
	@TLVAttribute(tag = 1601)
	private String appRecomm;
	
	/**
	 * 应用组名称
	 */
	@TLVAttribute(tag = 1524)
	private String groupName;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getAppid() {
		return appid;
	}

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
	 * @return the showType
	 */
	public byte getShowType() {
		return showType;
	}

	/**
	 * @param showType the showType to set
	 */
	public void setShowType(byte showType) {
		this.showType = showType;
	}

	/**
	 * @return the appSize
	 */
	public int getAppSize() {
		return appSize;
	}

	/**
	 * @param appSize the appSize to set
	 */
	public void setAppSize(int appSize) {
		this.appSize = appSize;
	}

	/**
	 * @return the isFree
	 */
	public byte getIsFree() {
		return isFree;
	}

	/**
	 * @param isFree the isFree to set
	 */
	public void setIsFree(byte isFree) {
		this.isFree = isFree;
	}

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
	 * @return the appName
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * @param appName the appName to set
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * @return the appShowVer
	 */
	public String getAppShowVer() {
		return appShowVer;
	}

	/**
	 * @param appShowVer the appShowVer to set
	 */
	public void setAppShowVer(String appShowVer) {
		this.appShowVer = appShowVer;
	}

	/**
	 * @return the appRecomm
	 */
	public String getAppRecomm() {
		return appRecomm;
	}

	/**
	 * @param appRecomm the appRecomm to set
	 */
	public void setAppRecomm(String appRecomm) {
		this.appRecomm = appRecomm;
	}
}
