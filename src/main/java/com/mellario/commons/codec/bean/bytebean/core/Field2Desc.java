/*
 * Turns a reflected field into its fixed-part layout, or gives null if the field is not in the
 * fixed part.
 */
package com.mellario.commons.codec.bean.bytebean.core;

import java.lang.reflect.Field;

public interface Field2Desc {

	/**
	 * Null for a field that is not part of the fixed part.
	 */
	ByteFieldDesc genDesc(Field field);
}
