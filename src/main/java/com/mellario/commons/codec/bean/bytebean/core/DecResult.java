/*
 * Result holder; the remaining bytes let decoding go on with the next field.
 */
package com.mellario.commons.codec.bean.bytebean.core;

/**
 * A decoded value and the bytes left after it.
 */
public class DecResult {

	private final Object value;
	private final byte[] remainBytes;

	public DecResult(Object value, byte[] remainBytes) {
		this.value = value;
		this.remainBytes = remainBytes;
	}

	public Object getValue() {
		return value;
	}

	public byte[] getRemainBytes() {
		return remainBytes;
	}
}
