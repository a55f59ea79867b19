/*
 * Holds the bean class whose TLV fields BeanTLVEncoder walks.
 */
package com.mellario.commons.codec.bean.tlv.encode;

import java.lang.reflect.Field;

/**
 * Encoding of one bean class.
 */
public class TLVEncodeContext {

	private final Class<?> encClass;

	public TLVEncodeContext(Class<?> encClass) {
		this.encClass = encClass;
	}

	public Class<?> getEncClass() {
		return encClass;
	}

	public interface Factory {

		/**
		 * field: the field holding the bean, null for the outermost one.
		 */
		TLVEncodeContext createEncodeContext(Class<?> encClass, Field field);
	}
}
