/*
 * Encodes a bean to its record fragments and supplies the factory for its encode contexts.
 */
package com.mellario.commons.codec.bean.tlv.encode;

import java.util.List;

public interface TLVEncoderOfBean {

	/**
	 * The bean's records as fragments (tag, length, value, ...) in field order.
	 */
	List<byte[]> encode(Object bean, TLVEncodeContext context);

	TLVEncodeContext.Factory getEncodeContextFactory();
}
