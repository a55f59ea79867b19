/*
 * Builds the EncContext for one encode step from its value, class and field layout.
 */
package com.mellario.commons.codec.bean.bytebean.core;

public interface EncContextFactory {

	EncContext createEncContext(Object encObject, Class<?> encClass, ByteFieldDesc desc);
}
