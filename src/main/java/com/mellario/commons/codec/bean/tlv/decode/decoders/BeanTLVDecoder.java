/*
 * Decodes a nested bean value by running the whole bean codec over the value bytes.
 */
package com.mellario.commons.codec.bean.tlv.decode.decoders;

import com.mellario.commons.codec.bean.CodecUtils;
import com.mellario.commons.codec.bean.tlv.decode.TLVDecodeContext;
import com.mellario.commons.codec.bean.tlv.decode.TLVDecoderOfBean;

/**
 * A nested bean's value is the bean's own records.
 */
public class BeanTLVDecoder implements TLVDecoderOfBean {

	@Override
	public Object decode(int length, byte[] bytes, TLVDecodeContext context) {
		// length is not used; the value bytes are decoded as a whole.
		return CodecUtils.decode(bytes, CodecUtils.CODEC, context.getDecClass());
	}

	@Override
	public TLVDecodeContext.Factory getDecodeContextFactory() {
		// The field argument is ignored; the context holds only the class.
		return (decClass, field) -> new TLVDecodeContext(decClass);
	}
}
