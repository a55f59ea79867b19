package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * Extra data for one app, matched to its base entry by appid.
 */
public class WelcomeListExpendItemData {
	/**
	 * 应用id
	 */
	@TLVAttribute(tag = 2000)
	private int appid;
	
	/**
	 * Boxed Byte, so it stays null when tag 2008 is absent; the setter takes a primitive byte, so
	 * code can never set it back to null.
	 */
	@TLVAttribute(description="应用评分",tag = 2008)
	private Byte level;

	/**
	 * @return the appid
	 */
	public int getAppid() {
		return appid;
	}

	/**
	 * @param appid the appid to set
	 */
	public void setAppid(int appid) {
		this.appid = appid;
	}

	/**
	 * @return the level
	 */
	public Byte getLevel() {
		return level;
	}

	/**
	 * @param level the level to set
	 */
	public void setLevel(byte level) {
		this.level = level;
	}
}
