/*
 * Immutable input of one decode step, shared by the bean codec and AnyFieldCodec. getCodecOf lets
 * a field codec hand this same context on to another codec.
 */
package com.mellario.commons.codec.bean.bytebean.core;

import com.mellario.commons.codec.bean.CodecUtils;
import com.mellario.commons.codec.bean.bytebean.codec.AnyFieldCodec;

/**
 * What one decode step reads: the bytes, the class to make, the bean that owns the field and the
 * field's layout (both null for a whole bean).
 */
public class DecContext {

	private final byte[] decBytes;
	private final Class<?> decClass;
	private final Object decOwner;
	private final ByteFieldDesc fieldDesc;

	public DecContext(byte[] decBytes, Class<?> decClass, Object decOwner, ByteFieldDesc fieldDesc) {
		this.decBytes = decBytes;
		this.decClass = decClass;
		this.decOwner = decOwner;
		this.fieldDesc = fieldDesc;
	}

	public byte[] getDecBytes() {
		return decBytes;
	}

	public Class<?> getDecClass() {
		return decClass;
	}

	public Object getDecOwner() {
		return decOwner;
	}

	public ByteFieldDesc getFieldDesc() {
		return fieldDesc;
	}

	public ByteFieldCodec getCodecOf(FieldCodecCategory category) {
		// BEAN gives CodecUtils.CODEC; every other category gives AnyFieldCodec.INSTANCE.
		return category == FieldCodecCategory.BEAN ? CodecUtils.CODEC : AnyFieldCodec.INSTANCE;
	}
}
