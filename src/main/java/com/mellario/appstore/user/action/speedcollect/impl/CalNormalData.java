package com.mellario.appstore.user.action.speedcollect.impl;

/**
 * Fields shared by every kind of speed report: timing, result, size, server and network. Times are
 * epoch milliseconds, since the items format them via new Date(long).
 */
public class CalNormalData {

	// 请求发起的开始时间
	private long startTime = 0;

	// 请求得到响应的时间
	private long endTime = 0;

	// 本次请求结果
	private int ret = 0;

	// 本地请求状态码
	private int respCode = 0;

	// 实际下载大小
	private long dataSize = 0;

	// 服务器IP地址
	private String server = null;

	// 网络类型
	private int netType = 0;

	/**
	 * @return the startTime
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime
	 *            the startTime to set
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return the endTime
	 */
	public long getEndTime() {
		return endTime;
	}

	/**
	 * 设置结束时间，并将开始时间按同样的时长平移到当前时间之前
	 * 
	 * @param start
	 */
	public void setEndTime(long start) {
		// t is how far the given start lies past the stored start time, e.g. start 5000 with
		// stored 2000 gives 3000.
		long t = start - getStartTime();
		// End is taken from the clock at call time, not from the argument, so call this right when
		// the response arrives.
		this.endTime = System.currentTimeMillis();
		// Start is shifted so the interval keeps length t, e.g. now 10000 and t 3000 gives start
		// 7000; call setStartTime before this, or t is measured from 0.
		this.startTime = this.endTime - t;
	}

	/**
	 * @return the ret
	 */
	public int getRet() {
		return ret;
	}

	/**
	 * @param ret
	 *            the ret to set
	 */
	public void setRet(int ret) {
		this.ret = ret;
	}

	/**
	 * @return the respCode
	 */
	public int getRespCode() {
		return respCode;
	}

	/**
	 * @param respCode
	 *            the respCode to set
	 */
	public void setRespCode(int respCode) {
		this.respCode = respCode;
	}

	/**
	 * @return the dataSize
	 */
	public long getDataSize() {
		return dataSize;
	}

	/**
	 * @param dataSize
	 *            the dataSize to set
	 */
	public void setDataSize(long dataSize) {
		this.dataSize = dataSize;
	}

	/**
	 * @return the server
	 */
	public String getServer() {
		return server;
	}

	/**
	 * @param server
	 *            the server to set
	 */
	public void setServer(String server) {
		this.server = server;
	}

	/**
	 * @return the netType
	 */
	public int getNetType() {
		return netType;
	}

	/**
	 * @param netType
	 *            the netType to set
	 */
	public void setNetType(int netType) {
		this.netType = netType;
	}
}
