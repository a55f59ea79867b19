/*
 * Decodes a value off the front of some bytes, or encodes a value to bytes.
 */
package com.mellario.commons.codec.bean.bytebean.core;

public interface ByteFieldCodec {

	DecResult decode(DecContext context);

	/**
	 * Null when there is nothing to encode.
	 */
	byte[] encode(EncContext context);
}
