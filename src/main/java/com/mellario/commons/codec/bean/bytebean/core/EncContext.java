/*
 * Immutable input of one encode step: the value, its class and the field layout.
 */
package com.mellario.commons.codec.bean.bytebean.core;

import com.mellario.commons.codec.bean.CodecUtils;
import com.mellario.commons.codec.bean.bytebean.codec.AnyFieldCodec;

/**
 * What one encode step writes: the value, its class and the field's layout (null for a whole
 * bean).
 */
public class EncContext {

	private final Object encObject;
	private final Class<?> encClass;
	private final ByteFieldDesc fieldDesc;

	public EncContext(Object encObject, Class<?> encClass, ByteFieldDesc fieldDesc) {
		this.encObject = encObject;
		this.encClass = encClass;
		this.fieldDesc = fieldDesc;
	}

	public Object getEncObject() {
		return encObject;
	}

	public Class<?> getEncClass() {
		return encClass;
	}

	public ByteFieldDesc getFieldDesc() {
		return fieldDesc;
	}

	public ByteFieldCodec getCodecOf(FieldCodecCategory category) {
		// Same mapping as DecContext: BEAN gives CodecUtils.CODEC, anything else gives
		// AnyFieldCodec.INSTANCE.
		return category == FieldCodecCategory.BEAN ? CodecUtils.CODEC : AnyFieldCodec.INSTANCE;
	}
}
