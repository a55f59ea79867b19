package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * Log upload message; every field is carried as a TLV attribute keyed by its tag, so a tag here
 * must match what the receiver expects, and changing one breaks decoding without any error at
 * compile time.
 */
public class UpLoadLogRequest extends BaseRequest {

	@TLVAttribute(tag = 83)
	private String channelId;//渠道号
	@TLVAttribute(tag = 84)
	private int    storeId;  //商店id
	/**
	 * Tag 2001 also carries the version field in the other requests shown here, so this value
	 * travels under the same key as their client or app version.
	 */
	@TLVAttribute(tag = 2001)
	private int    clientVer;//client版本
	@TLVAttribute(tag = 52)
	private int    sdkVer;   //sdk版本号
	@TLVAttribute(tag = 80)
	private int    clientType; //平台类型
	/**
	 * The session id travels as a raw byte array under tag 100, the same tag every request here
	 * uses for it.
	 */
	@TLVAttribute(tag = 100)
	private byte[] sessionId; //sessionid
	/**
	 * The log payload is opaque bytes; this class never inspects or copies it, so the caller keeps
	 * ownership of the array.
	 */
	@TLVAttribute(tag = 2033)
	private byte[] data;      //data
	
	/**
	 * @return the sessionId
	 */
	public byte[] getSessionId() {
		return sessionId;
	}
	/**
	 * @param sessionId the sessionId to set
	 */
	public void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}
	/**
	 * @return the channelId
	 */
	public String getChannelId() {
		return channelId;
	}
	/**
	 * @param channelId the channelId to set
	 */
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	/**
	 * @return the storeId
	 */
	public int getStoreId() {
		return storeId;
	}
	/**
	 * @param storeId the storeId to set
	 */
	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}
	/**
	 * @return the data
	 */
	public byte[] getData() {
		return data;
	}
	/**
	 * @param data the data to set
	 */
	public void setData(byte[] data) {
		this.data = data;
	}
	/**
	 * @param clientVer the clientVer to set
	 */
	public void setClientVer(int clientVer) {
		this.clientVer = clientVer;
	}
	/**
	 * @return the clientVer
	 */
	public int getClientVer() {
		return clientVer;
	}
	/**
	 * @param sdkVer the sdkVer to set
	 */
	public void setSdkVer(int sdkVer) {
		this.sdkVer = sdkVer;
	}
	/**
	 * @return the sdkVer
	 */
	public int getSdkVer() {
		return sdkVer;
	}
	/**
	 * @param clientType the clientType to set
	 */
	public void setClientType(int clientType) {
		this.clientType = clientType;
	}
	/**
	 * @return the clientType
	 */
	public int getClientType() {
		return clientType;
	}
}
