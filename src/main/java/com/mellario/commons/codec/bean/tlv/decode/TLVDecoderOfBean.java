/*
 * Decoder for bean values that also supplies the factory for their decode contexts.
 */
package com.mellario.commons.codec.bean.tlv.decode;

public interface TLVDecoderOfBean extends TLVDecoder {

	TLVDecodeContext.Factory getDecodeContextFactory();
}
