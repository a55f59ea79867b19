/*
 * Report request: it sends device identity (imei under tag 60, imsi under 59, handset type under
 * 51), the report text under 2033, and the reported app's id and version under 2000 and 2001.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 举报请求
 */
public class ReportRequest extends BaseRequest {
	@TLVAttribute(tag = 60, description = "imei")
	private String imei;

	@TLVAttribute(tag = 59, description = "imsi")
	private String imsi;

	@TLVAttribute(tag = 51, description = "机型")
	private String hstype;

	@TLVAttribute(tag = 2033, description = "举报内容")
	private String report;

	/**
	 * Because the field is named appid, the accessors are getAppid and setAppid rather than
	 * getAppId.
	 */
	@TLVAttribute(tag = 2000, description = "应用ID")
	private int appid;

	@TLVAttribute(tag = 2001, description = "应用版本")
	private int appVersionCode;

	/**
	 * This is the client's own version under tag 2037; the reported app's version is
	 * appVersionCode.
	 */
	@TLVAttribute(tag = 2037, description = "客户端版本")
	private int versionCode;

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getHstype() {
		return hstype;
	}

	public void setHstype(String hstype) {
		this.hstype = hstype;
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public int getAppid() {
		return appid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public int getAppVersionCode() {
		return appVersionCode;
	}

	public void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
