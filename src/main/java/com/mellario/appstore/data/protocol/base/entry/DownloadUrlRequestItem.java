/*
 * Names one application whose download URL is wanted: its id and version under tags 2000 and 2001,
 * plus the installed version and installed md5 under tags 2043 and 2044. DownloadUrlRequest sends
 * a list of these under tag 4100.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

public class DownloadUrlRequestItem {

	/** 2000 --应用ID */
	@TLVAttribute(tag = 2000)
	private int appid;

	/** 2001 --版本号 */
	@TLVAttribute(tag = 2001)
	private int appVersionCode;

	/** 2043 --安装app版本号 */
	@TLVAttribute(tag = 2043)
	private int installAppVer;

	/** 2044 --安装app md5值 */
	@TLVAttribute(tag = 2044)
	private String installMd5;

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public int getAppid() {
		return appid;
	}

	public void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public int getAppVersionCode() {
		return appVersionCode;
	}

	/** @return installAppVer */
	public int getInstallAppVer() {
		return installAppVer;
	}

	/** @param installAppVer 要设置的 installAppVer */
	public void setInstallAppVer(int installAppVer) {
		this.installAppVer = installAppVer;
	}

	/** @return installMd5 */
	public String getInstallMd5() {
		return installMd5;
	}

	/** @param installMd5 要设置的 installMd5 */
	public void setInstallMd5(String installMd5) {
		// The md5 is kept as given, with no check on its format or length.
		this.installMd5 = installMd5;
	}
}
