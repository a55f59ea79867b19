/*
 * Logo image request item, nested in ImgUrlRequest.logoItem: it carries an image version string
 * plus channel, store and screen size, reusing the tags that ListItemRequest uses for the same
 * fields (0x53, 0x54, 0x36, 0x37). Its version tag 0x9CA is the one LogoResponseItem uses for
 * logoVersion.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * LOGO图请求项
 */
public class LogoItem {
	
	/**
	 * md5
	 */
    @TLVAttribute(description = "通用图片版本", tag = 0x9CA)
    private String md5;
    
    /**
     * 渠道编号
     */
    @TLVAttribute(description = "渠道编号", tag = 0x53)
    private String channelID;
    
    /**
     * 商店编号
     */
    @TLVAttribute(description = "商店编号", tag = 0x54)
    private int storeId;

    /**
     * 屏幕宽
     */
    @TLVAttribute(description = "屏幕宽", tag = 0x36)
    private short screenWidth;
    
    /**
     * 屏幕高
     */
    @TLVAttribute(description = "屏幕高", tag = 0x37)
    private short screenHeigh;

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public short getScreenWidth() {
		return screenWidth;
	}

	/**
	 * Short field; a width cast down from an int above 32767 turns negative.
	 */
	public void setScreenWidth(short screenWidth) {
		this.screenWidth = screenWidth;
	}

	public short getScreenHeigh() {
		return screenHeigh;
	}

	public void setScreenHeigh(short screenHeigh) {
		this.screenHeigh = screenHeigh;
	}

	@Override
	public String toString(){
		// Joins the parts with no separators and leaves md5 out, e.g. channel "c1", store 5 and
		// 480x800 give LogoItem=[channelID=c1storeId=5screenWidth=480screenHeigh=800].
		StringBuffer sb = new StringBuffer();
		sb.append("LogoItem=[");
		sb.append("channelID=" + channelID);
		sb.append("storeId=" + storeId);
		sb.append("screenWidth=" + screenWidth);
		sb.append("screenHeigh=" + screenHeigh);
		sb.append("]");
		return sb.toString();
	}
}
