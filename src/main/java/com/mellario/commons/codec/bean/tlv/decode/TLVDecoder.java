/*
 * Turns the value bytes of one record into an object, with the value's length given alongside.
 */
package com.mellario.commons.codec.bean.tlv.decode;

public interface TLVDecoder {

	/**
	 * Decodes one record's value of the context's class.
	 */
	Object decode(int length, byte[] bytes, TLVDecodeContext context);
}
