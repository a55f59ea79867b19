/*
 * Holds the reply to a download request: an error text under tag 2, a data length under tag 2011
 * that starts at 0, and a byte payload under tag 2012.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

public class DownloadResponse extends BaseResponse {

	/** 2 --请求失败原因 */
	@TLVAttribute(tag = 2)
	private String errMsg;

	/** 2011 --data一次response所携带的长度 */
	@TLVAttribute(tag = 2011)
	private int dataLen = 0;

	/** 2012 --data项内容 */
	@TLVAttribute(tag = 2012)
	private byte[] data;

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public int getDataLen() {
		return dataLen;
	}

	public void setDataLen(int dataLen) {
		this.dataLen = dataLen;
	}

	/**
	 * Nothing here ties dataLen to data.length, because each is set on its own.
	 */
	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

}
