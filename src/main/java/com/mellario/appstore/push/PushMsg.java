/*
 * Base push message; id, displayType and flag each start at -1 until set.
 */
package com.mellario.appstore.push;

/**
 * ClassName: PushMsg <br/>
 * 
 */
public abstract class PushMsg {
	
	/**
	 * 时间戳
	 */
	public long timeStamp = 0;
	
	private int flag = -1;
	
	public int id =-1;
	
	public byte displayType =-1;
	

	public void setFlag(int i) {
		this.flag = i;
	}
	
	
	public int getFlag() {
		return this.flag;
	}
}
