package com.mellario.appstore.data.speedcal.impl;

/**
 * Common timing, result and network fields shared by every speed record type.
 */
public class CalNormalData {
	//开始时间
	private long startTime = 0;
	//结束时间
	private long endTime = 0;
	
	//实际的业务 返回值
	private int ret = 0;
	//实际HTTP的返回码
	private int respCode = 0;
	//实际流量
	private long dataSize = 0;
	//服务器ip或url
	private String server = null;
	
	
	//网络环境
	private int netType = 0;
	
	
	/* 
	 * 
	 * @return 开始时间
	 * */
	public long getStartTime() {
		return startTime;
	}
	/**
	 * 操作开始时间
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	/* 
	 * @return 结束时间
	 * */
	public long getEndTime() {
		return endTime;
	}
	/**
	 * 操作结束时间，并且自动调整开始时间
	 */
	public void setEndTime(long endTime) {
		// Keeps the elapsed time but shifts it to end now: with start 1000 and end 1500, the span
		// is 500, endTime becomes the current millis and startTime becomes that value minus 500.
		// The endTime argument only sets the span.
		long timeSpan = endTime - this.getStartTime();
		// The clock is read after the span is computed; startTime must be set before this call for
		// the span to be correct.
		this.endTime = System.currentTimeMillis();
		this.startTime = this.endTime - timeSpan;
	}
	
	/**
	 * @return 返回值
	 */
	public int getRet() {
		return ret;
	}
	/**
	 * @param 返回值
	 */
	public void setRet(int ret) {
		this.ret = ret;
	}
	
	/**
	 * @return HTTP返回码
	 */
	public int getRespCode() {
		return respCode;
	}
	/**
	 * @param HTTP返回码
	 */
	public void setRespCode(int respCode) {
		this.respCode = respCode;
	}

	/**
	 * @return 实际流量
	 */
	public long getDataSize() {
		return dataSize;
	}
	/**
	 * @param 实际流量
	 */
	public void setDataSize(long dataSize) {
		this.dataSize = dataSize;
	}
	
	/**
	 * @return 服务器ip或url
	 */
	public String getServer() {
		return server;
	}
	/**
	 * @param 服务器ip或url
	 */
	public void setServer(String server) {
		this.server = server;
	}
	/**
	 * @return 网络环境
	 */
	public int getNetType() {
		return netType;
	}
	/**
	 * @param 网络环境
	 */
	public void setNetType(int netType) {
		this.netType = netType;
	}
}
