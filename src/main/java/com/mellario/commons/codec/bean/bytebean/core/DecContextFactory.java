/*
 * Builds the DecContext for one decode step from its bytes, class, owner and field layout.
 */
package com.mellario.commons.codec.bean.bytebean.core;

public interface DecContextFactory {

	DecContext createDecContext(byte[] bytes, Class<?> decClass, Object owner, ByteFieldDesc desc);
}
