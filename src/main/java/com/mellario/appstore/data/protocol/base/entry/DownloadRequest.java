/*
 * Carries the fields of a download request as a plain bean. Each private field is bound to a
 * numeric tag through @TLVAttribute and exposed by a getter and setter, with nothing validated or
 * derived. Tags such as 100 (session), 2000 and 2001 (application id and version), and 83 and 84
 * (channel and store) recur with the same numbers in the other request classes here, so a change
 * to a tag number has to be matched across them.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

public class DownloadRequest extends BaseRequest {

	/**
	 * 100 --sessionid
	 */
	@TLVAttribute(tag = 100)
	private byte[] sessionId;

	/** 2000 --应用ID */
	@TLVAttribute(tag = 2000)
	private int appId;

	/** 2001 --应用版本 */
	@TLVAttribute(tag = 2001)
	private int appVersionCode;

	/** 2003 --包名 */
	@TLVAttribute(tag = 2003)
	private String packageName;

	/** 11100 --预定义版本号 */
	@TLVAttribute(tag = 11100)
	private int defineVerCode;

	/** 84 --商店编号 */
	@TLVAttribute(tag = 84)
	private int storeId;

	/** 11101 --主题类型 */
	@TLVAttribute(tag = 11101)
	private int themeType;

	/** 83 --渠道编号 */
	@TLVAttribute(tag = 83)
	private String channelId;

	/** 2007 --历史路径 */
	@TLVAttribute(tag = 2007)
	private String actionPath;

	/** 2009 --start */
	@TLVAttribute(tag = 2009)
	private int start;

	/** 2010 --offset */
	@TLVAttribute(tag = 2010)
	private int offset;

	/**
	 * Tag 80 is declared as int here but as short in DynContentRequest and DownloadUrlRequest. It
	 * starts at 0, so a request whose client type is never set carries 0.
	 */
	@TLVAttribute(tag = 80)
	private int clientType = 0;

	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getAppVersionCode() {
		return appVersionCode;
	}

	public void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getDefineVerCode() {
		return defineVerCode;
	}

	public void setDefineVerCode(int defineVerCode) {
		this.defineVerCode = defineVerCode;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public int getThemeType() {
		return themeType;
	}

	public void setThemeType(int themeType) {
		this.themeType = themeType;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getActionPath() {
		return actionPath;
	}

	public void setActionPath(String actionPath) {
		this.actionPath = actionPath;
	}

	/**
	 * Returns the stored array itself rather than a copy, so writes through the result change this
	 * request's session id.
	 */
	public byte[] getSessionId() {
		return sessionId;
	}

	public void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}

}
