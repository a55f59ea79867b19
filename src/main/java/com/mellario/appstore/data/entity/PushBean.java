/*
 * Mutable data holder for one push message; priority, flag and pushType start at -1, and flag
 * alone is private behind a getter and setter.
 */
package com.mellario.appstore.data.entity;

public class PushBean {
	
	public String content;
	public String extra;
	public String title;
	public int duration;
	public String tag;

	public byte rank;

	public Byte startFlag;

	public int appId;
	public String packageName;
	public String url;
	public int priority = -1;
	public Byte endFlag;

	public byte[] payload;

	private int flag = -1;

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return flag;
	}

	public Byte pushType = (byte) -1;

	public int versionCode;
	
}
