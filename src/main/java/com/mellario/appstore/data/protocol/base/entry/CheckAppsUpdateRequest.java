/*
 * Outgoing update-check packet carrying client type, session id, channel, store id and client
 * version, plus the apps to check. The apps sit two levels down: this object holds a
 * CheckAppsUpdateRequestItems under tag 4200, which holds the list of CheckAppsUpdateRequestItem
 * under tag 600, whereas CheckAppsUpdateResponse keeps its items directly under tag 4201.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class CheckAppsUpdateRequest extends BaseRequest {
	@TLVAttribute(tag = 80)
	private short clientType;
	/**
	 * Tag 100 for the session id is the same one the other request classes use.
	 */
	@TLVAttribute(tag = 100)
	private byte[] sessionId;
	@TLVAttribute(tag = 4200)
	private CheckAppsUpdateRequestItems checkAppsUpdateRequestItem;
	@TLVAttribute(tag = 83)
	private String channelId;

	@TLVAttribute(tag = 82)
	private int appStoreClientVer;
	
	@TLVAttribute(tag = 84)
	private int storeId;

	public short getClientType() {
		return clientType;
	}

	public void setClientType(short clientType) {
		this.clientType = clientType;
	}

	public byte[] getSessionId() {
		return sessionId;
	}

	public void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}

	public CheckAppsUpdateRequestItems getCheckAppsUpdateRequestItem() {
		return checkAppsUpdateRequestItem;
	}

	public void setCheckAppsUpdateRequestItem(
			CheckAppsUpdateRequestItems checkAppsUpdateRequestItem) {
		this.checkAppsUpdateRequestItem = checkAppsUpdateRequestItem;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public int getAppStoreClientVer() {
		return appStoreClientVer;
	}

	public void setAppStoreClientVer(int appStoreClientVer) {
		this.appStoreClientVer = appStoreClientVer;
	}
	
	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	/**
	 * Reflection lists every field, including those of the superclasses, so fields added later
	 * appear without editing this method.
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
	}
}
