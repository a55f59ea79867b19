/*
 * Singleton table from value class to decoder, filled once in the private constructor.
 * getDecoderOf falls back to a single shared BeanTLVDecoder for any class that is not in the
 * table.
 */
package com.mellario.commons.codec.bean.tlv.decode;

import com.mellario.commons.codec.bean.tlv.decode.decoders.BeanTLVDecoder;
import com.mellario.commons.codec.util.NumberCodec;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Numbers big-endian, boolean and Byte one byte, String UTF-8, byte[] raw; any other class is a
 * bean made of its own records.
 */
public class TLVDecoderRepository {

	public static final TLVDecoderRepository INSTANCE = new TLVDecoderRepository();

	private final Map<Class<?>, TLVDecoder> decoders = new HashMap<Class<?>, TLVDecoder>();
	private final TLVDecoder beanDecoder = new BeanTLVDecoder();

	private TLVDecoderRepository() {
		final NumberCodec number = NumberCodec.INSTANCE;
		// Shared by byte and Byte; the int result is narrowed to a byte.
		TLVDecoder byteDecoder = (length, bytes, context) -> (byte) number.bytes2Int(bytes, length);
		decoders.put(int.class, (length, bytes, context) -> number.bytes2Int(bytes, length));
		decoders.put(short.class, (length, bytes, context) -> (short) number.bytes2Int(bytes, length));
		decoders.put(byte.class, byteDecoder);
		decoders.put(Byte.class, byteDecoder);
		decoders.put(long.class, (length, bytes, context) -> number.bytes2Long(bytes, length));
		// Any non-zero value decodes as true.
		decoders.put(boolean.class, (length, bytes, context) -> number.bytes2Int(bytes, length) != 0);
		// The boxed types reuse the primitive decoders, so both read the same bytes in the same
		// way.
		decoders.put(Integer.class, decoders.get(int.class));
		decoders.put(Short.class, decoders.get(short.class));
		decoders.put(Long.class, decoders.get(long.class));
		decoders.put(Boolean.class, decoders.get(boolean.class));
		decoders.put(String.class, (length, bytes, context) -> new String(bytes, StandardCharsets.UTF_8));
		// The bytes are returned as they are, with no copy.
		decoders.put(byte[].class, (length, bytes, context) -> bytes);
	}

	public TLVDecoder getDecoderOf(Class<?> type) {
		TLVDecoder decoder = decoders.get(type);
		// Any class not listed is decoded as a bean made of its own records.
		return decoder != null ? decoder : beanDecoder;
	}
}
