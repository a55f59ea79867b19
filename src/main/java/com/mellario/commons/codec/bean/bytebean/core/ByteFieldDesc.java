/*
 * Read-only layout of one fixed-part field, used by AnyFieldCodec and built by DefaultFieldDesc.
 */
package com.mellario.commons.codec.bean.bytebean.core;

import com.mellario.commons.codec.bean.bytebean.annotation.ByteField;

import java.lang.reflect.Field;

/**
 * How one field of a bean's fixed part is laid out.
 */
public interface ByteFieldDesc {

	Field getField();

	Class<?> getFieldType();

	int getIndex();

	/**
	 * 0 when not given.
	 */
	int getByteSize();

	String getCharset();

	/**
	 * The owner's field holding this field's byte count, or null.
	 */
	Field getLengthField();

	ByteField.ByteOrder getByteOrder();

	/**
	 * True when encoding pads or cuts the value to getByteSize() bytes.
	 */
	boolean isFixedLength();

	/**
	 * The class the owner picks for this field, or null to use the declared type.
	 */
	Class<?> getCustomType(Object owner);
}
