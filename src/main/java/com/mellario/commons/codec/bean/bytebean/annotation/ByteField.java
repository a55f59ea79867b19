/*
 * Runtime annotation, read by reflection, that gives a fixed-part field its order, size, charset,
 * byte order and padding. AnyFieldCodec works out the size from it and BeanCodecUtil sorts fields
 * by its index.
 */
package com.mellario.commons.codec.bean.bytebean.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field of the fixed part that precedes a bean's TLV records, read in index order.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ByteField {

	/**
	 * Fields are decoded and encoded in ascending index order, across the class and its
	 * superclasses.
	 */
	int index();

	/** Byte size; 0 means the type's own size, the length field's value or the rest. */
	int bytes() default 0;

	String charset() default "UTF-8";

	/** Name of the field holding this field's byte count. */
	String length() default "";

	/** Name of a no-argument method of the owner returning the class to decode into. */
	String customType() default "";

	/**
	 * This applies only to number and boolean types; their bytes are reversed around big-endian
	 * coding.
	 */
	ByteOrder byteOrder() default ByteOrder.BIG_ENDIAN;

	/** Pads or cuts the encoded value to exactly bytes() bytes. */
	boolean fixedLength() default false;

	enum ByteOrder {
		BIG_ENDIAN, LITTLE_ENDIAN
	}
}
