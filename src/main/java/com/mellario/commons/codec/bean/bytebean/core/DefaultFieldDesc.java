/*
 * Mutable ByteFieldDesc filled through chained setters, each of which returns this. getFieldType
 * reads the field, so setField must be called before it. getCustomType asks the owner's configured
 * method for a class on every call.
 */
package com.mellario.commons.codec.bean.bytebean.core;

import com.mellario.commons.codec.bean.TLVException;
import com.mellario.commons.codec.bean.bytebean.annotation.ByteField;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DefaultFieldDesc implements ByteFieldDesc {

	private Field field;
	private int index;
	/**
	 * 0 means no size was declared; AnyFieldCodec then falls back to the length field or the
	 * type's own size.
	 */
	private int byteSize;
	private String charset;
	private Field lengthField;
	private Method customTypeMethod;
	private ByteField.ByteOrder byteOrder;
	private boolean fixedLength;

	public DefaultFieldDesc setField(Field field) {
		this.field = field;
		return this;
	}

	public DefaultFieldDesc setIndex(int index) {
		this.index = index;
		return this;
	}

	public DefaultFieldDesc setByteSize(int byteSize) {
		this.byteSize = byteSize;
		return this;
	}

	public DefaultFieldDesc setCharset(String charset) {
		this.charset = charset;
		return this;
	}

	public DefaultFieldDesc setLengthField(Field lengthField) {
		this.lengthField = lengthField;
		return this;
	}

	public DefaultFieldDesc setCustomTypeMethod(Method customTypeMethod) {
		this.customTypeMethod = customTypeMethod;
		return this;
	}

	public DefaultFieldDesc setByteOrder(ByteField.ByteOrder byteOrder) {
		this.byteOrder = byteOrder;
		return this;
	}

	public DefaultFieldDesc setFixedLength(boolean fixedLength) {
		this.fixedLength = fixedLength;
		return this;
	}

	@Override
	public Field getField() {
		return field;
	}

	@Override
	public Class<?> getFieldType() {
		return field.getType();
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public int getByteSize() {
		return byteSize;
	}

	@Override
	public String getCharset() {
		return charset;
	}

	@Override
	public Field getLengthField() {
		return lengthField;
	}

	@Override
	public ByteField.ByteOrder getByteOrder() {
		return byteOrder;
	}

	@Override
	public boolean isFixedLength() {
		return fixedLength;
	}

	@Override
	public Class<?> getCustomType(Object owner) {
		// With no method configured or no owner yet, the result is null, so the declared type is
		// used.
		if (customTypeMethod == null || owner == null) {
			return null;
		}
		try {
			// The method is invoked on every lookup. Any failure, including a result that is not a
			// Class, is wrapped in TLVException.
			customTypeMethod.setAccessible(true);
			return (Class<?>) customTypeMethod.invoke(owner);
		} catch (Exception e) {
			throw new TLVException(e);
		}
	}
}
