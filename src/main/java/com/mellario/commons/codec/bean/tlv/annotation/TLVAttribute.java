/*
 * Runtime annotation read by TLVCodecUtils and BeanTLVEncoder; its tag identifies a record.
 */
package com.mellario.commons.codec.bean.tlv.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field as one TLV record: tag, then the value's length, then the value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.TYPE })
public @interface TLVAttribute {

	// A subclass field with the same tag as a superclass field replaces that field in the record
	// list.
	int tag();

	String description() default "";

	/**
	 * Left at TLVAttribute.class, the field's declared type is used.
	 */
	Class<?> type() default TLVAttribute.class;
}
