/*
 * Selects which codec DecContext and EncContext return from getCodecOf.
 */
package com.mellario.commons.codec.bean.bytebean.core;

/**
 * BEAN: a whole bean (fixed part, then TLV records); ANY: one field of the fixed part.
 */
public enum FieldCodecCategory {
	BEAN, ANY
}
