/*
 * Request bean for an app update check, binding client type, session id, channel, client version
 * and store id to TLV tags 80, 100, 83, 82 and 84. The apps to check sit two levels down: tag 4200
 * holds a CheckAppsUpdateRequestItems, whose tag 600 list holds CheckAppsUpdateRequestItem
 * entries.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 检查更新请求
 */
public class CheckAppsUpdateRequest extends BaseRequest {

	/**
	 * 客户端类型
	 */
	@TLVAttribute(tag = 80)
	private short clientType;

	public short getClientType() {
		return clientType;
	}

	public void setClientType(short clientType) {
		this.clientType = clientType;
	}

	/**
	 * SessionId
	 */
	@TLVAttribute(tag = 100)
	private byte[] sessionId;

	public byte[] getSessionId() {
		return sessionId;
	}

	public void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * 检查更新请求项集合
	 */
	@TLVAttribute(tag = 4200)
	private CheckAppsUpdateRequestItems checkAppsUpdateRequestItem;

	public CheckAppsUpdateRequestItems getCheckAppsUpdateRequestItem() {
		return checkAppsUpdateRequestItem;
	}

	public void setCheckAppsUpdateRequestItem(
			CheckAppsUpdateRequestItems checkAppsUpdateRequestItem) {
		this.checkAppsUpdateRequestItem = checkAppsUpdateRequestItem;
	}

	/**
	 * 渠道号
	 */
	@TLVAttribute(tag = 83)
	private String channelId;

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	/**
	 * 客户端版本
	 */
	@TLVAttribute(tag = 82)
	private int appStoreClientVer;

	public int getAppStoreClientVer() {
		return appStoreClientVer;
	}

	public void setAppStoreClientVer(int appStoreClientVer) {
		this.appStoreClientVer = appStoreClientVer;
	}

	/**
	 * 机型id(storeId)
	 */
	@TLVAttribute(tag = 84)
	private int storeId;

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	@Override
	public String toString() {
		// Reflection lists every field of this object. The nested items object has no toString of
		// its own, so it shows as class name and hash code, not as its apps.
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.DEFAULT_STYLE);
	}

}
