/*
 * Base for server response packets: TLV tag 0x1 carries the result code, and data is a public
 * field for the raw packet bytes.
 */
package com.mellario.commons.codec.bean;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 服务器返回报文的抽象
 * 
 */
public abstract class AbsInPacket {
	/**
	 * 结果代码
	 */
	@TLVAttribute(tag = 0x1)
	private int respCode = 0;

	/**
	 * 报文的原始字节
	 */
	public byte[] data;

	public int getRespCode() {
		return respCode;
	}

	public void setRespCode(int respCode) {
		this.respCode = respCode;
	}

}
