/*
 * Request bean asking for one wallpaper, given by ID and type, along with the client's version,
 * type and session id, each bound to a TLV tag. Setters store values as given, with no checks, and
 * toString dumps the whole object for logging.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class WallpaperRequest extends BaseRequest {
	
	@TLVAttribute(description = "客户端版本", tag = 2001)
	private int clientVer;
	
	@TLVAttribute(description = "壁纸 ID", tag = 2506)
	private int wallpaperID;//  壁纸 ID
	
	@TLVAttribute(description = "壁纸 ID", tag = 2507)
	private short wallpaperType; // 壁纸类型

	/**sessionid, 存在通讯报文头中
	 */
	@TLVAttribute(tag = 100)
	private byte[] sessionId;
	
	/**
	 * 客户端类型
	 */
	@TLVAttribute(tag = 80)
	private int clientType; 

	
	
	public int getClientVer() {
		return clientVer;
	}

	public void setClientVer(int clientVer) {
		this.clientVer = clientVer;
	}

	public int getWallpaperID() {
		return wallpaperID;
	}

	public void setWallpaperID(int wallpaperID) {
		this.wallpaperID = wallpaperID;
	}

	public short getWallpaperType() {
		return wallpaperType;
	}

	public void setWallpaperType(short wallpaperType) {
		this.wallpaperType = wallpaperType;
	}

	public byte[] getSessionId() {
		return sessionId;
	}

	/**
	 * Keeps the caller's array itself, not a copy, so later changes to that array show up in this
	 * request.
	 */
	public void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}

	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	/**
	 * Reflection prints every non-static, non-transient field, including those inherited from
	 * BaseRequest, so new fields appear in the output with no change here.
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
	}

}
