/*
 * Encodes a bean as a flat list of fragments, three per record: tag, value length and value.
 * encode walks the cached TLV fields of the context class. encodeValue turns one value into bytes
 * and falls back to the full bean codec for nested beans; AnyFieldCodec reuses it for fixed-part
 * fields.
 */
package com.mellario.commons.codec.bean.tlv.encode.encoders;

import com.mellario.commons.codec.bean.CodecUtils;
import com.mellario.commons.codec.bean.TLVException;
import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.commons.codec.bean.tlv.encode.TLVEncodeContext;
import com.mellario.commons.codec.bean.tlv.encode.TLVEncoderOfBean;
import com.mellario.commons.codec.bean.tlv.meta.TLVCodecUtils;
import com.mellario.commons.codec.util.NumberCodec;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One record per field, one per element for a list; null fields and elements give none. Numbers
 * big-endian, boolean and byte one byte, String UTF-8, byte[] raw, a nested bean its own records.
 */
public class BeanTLVEncoder implements TLVEncoderOfBean {

	private static final NumberCodec NUMBER = NumberCodec.INSTANCE;

	@Override
	public List<byte[]> encode(Object bean, TLVEncodeContext context) {
		List<byte[]> records = new ArrayList<byte[]>();
		// TLVCodecUtils has already made these fields accessible, so field.get also works on
		// private ones.
		for (Field field : TLVCodecUtils.getTLVFieldsOf(context.getEncClass())) {
			int tag = field.getAnnotation(TLVAttribute.class).tag();
			Object value;
			try {
				value = field.get(bean);
			} catch (IllegalAccessException e) {
				throw new TLVException(e);
			}
			// Every element gets its own record under the same tag; an empty list gives no
			// records.
			if (value instanceof List) {
				for (Object item : (List<?>) value) {
					addRecord(records, tag, item);
				}
			} else {
				addRecord(records, tag, value);
			}
		}
		return records;
	}

	private static void addRecord(List<byte[]> records, int tag, Object value) {
		if (value != null) {
			byte[] bytes = encodeValue(value);
			// Example: tag 3 holding Integer 7 adds a 4-byte tag, a 4-byte length of 4, and the
			// 4-byte value.
			records.add(NUMBER.long2Bytes(tag, 4));
			records.add(NUMBER.long2Bytes(bytes.length, 4));
			records.add(bytes);
		}
	}

	public static byte[] encodeValue(Object value) {
		// The boxed type decides the width: Integer 4 bytes, Short 2, Byte 1, Long 8, and Boolean
		// one byte of 1 or 0.
		if (value instanceof Integer) {
			return NUMBER.long2Bytes((Integer) value, 4);
		} else if (value instanceof Short) {
			return NUMBER.long2Bytes((Short) value, 2);
		} else if (value instanceof Byte) {
			return new byte[] { (Byte) value };
		} else if (value instanceof Long) {
			return NUMBER.long2Bytes((Long) value, 8);
		} else if (value instanceof Boolean) {
			return new byte[] { (byte) ((Boolean) value ? 1 : 0) };
		} else if (value instanceof String) {
			return ((String) value).getBytes(StandardCharsets.UTF_8);
		} else if (value instanceof byte[]) {
			// This returns the caller's own array, not a copy.
			return (byte[]) value;
		}
		byte[] bytes = CodecUtils.encode(value, CodecUtils.CODEC);
		// A nested bean that encodes to null still gets a record, with length 0.
		return bytes != null ? bytes : new byte[0];
	}

	@Override
	public TLVEncodeContext.Factory getEncodeContextFactory() {
		// The field argument is ignored.
		return (encClass, field) -> new TLVEncodeContext(encClass);
	}
}
