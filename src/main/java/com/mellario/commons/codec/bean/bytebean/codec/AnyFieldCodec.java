package com.mellario.commons.codec.bean.bytebean.codec;

import com.mellario.commons.codec.bean.TLVException;
import com.mellario.commons.codec.bean.bytebean.annotation.ByteField;
import com.mellario.commons.codec.bean.bytebean.core.ByteFieldCodec;
import com.mellario.commons.codec.bean.bytebean.core.ByteFieldDesc;
import com.mellario.commons.codec.bean.bytebean.core.DecContext;
import com.mellario.commons.codec.bean.bytebean.core.DecResult;
import com.mellario.commons.codec.bean.bytebean.core.EncContext;
import com.mellario.commons.codec.bean.bytebean.core.FieldCodecCategory;
import com.mellario.commons.codec.bean.tlv.decode.TLVDecodeContext;
import com.mellario.commons.codec.bean.tlv.decode.TLVDecoderRepository;
import com.mellario.commons.codec.bean.tlv.encode.encoders.BeanTLVEncoder;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * One field of a bean's fixed part (see ByteField), with the TLV value layouts; its size is the
 * descriptor's, else the length field's value, else the number's own, else the rest. A bean
 * field without a size takes the rest as a bean.
 */
public class AnyFieldCodec implements ByteFieldCodec {

	public static final AnyFieldCodec INSTANCE = new AnyFieldCodec();

	private static final Map<Class<?>, Integer> NUMBER_SIZES = new HashMap<Class<?>, Integer>();

	static {
		NUMBER_SIZES.put(int.class, 4);
		NUMBER_SIZES.put(short.class, 2);
		NUMBER_SIZES.put(byte.class, 1);
		NUMBER_SIZES.put(Byte.class, 1);
		NUMBER_SIZES.put(long.class, 8);
		NUMBER_SIZES.put(boolean.class, 1);
		NUMBER_SIZES.put(Integer.class, 4);
		NUMBER_SIZES.put(Short.class, 2);
		NUMBER_SIZES.put(Long.class, 8);
		NUMBER_SIZES.put(Boolean.class, 1);
	}

	@Override
	public DecResult decode(DecContext context) {
		Class<?> type = context.getDecClass();
		ByteFieldDesc desc = context.getFieldDesc();
		byte[] bytes = context.getDecBytes();
		int size = sizeOf(desc, type, context.getDecOwner());
		if (size < 0 && type != String.class && type != byte[].class) {
			return context.getCodecOf(FieldCodecCategory.BEAN).decode(context);
		}
		size = size < 0 ? bytes.length : Math.min(size, bytes.length);
		byte[] value = ArrayUtils.subarray(bytes, 0, size);
		if (NUMBER_SIZES.containsKey(type) && desc.getByteOrder() == ByteField.ByteOrder.LITTLE_ENDIAN) {
			ArrayUtils.reverse(value);
		}
		// A fixed-length string drops the zero padding that encode adds.
		Object result = type == String.class ? StringUtils.stripEnd(new String(value, Charset.forName(desc.getCharset())), desc.isFixedLength() ? "\0" : "")
				: TLVDecoderRepository.INSTANCE.getDecoderOf(type).decode(size, value, new TLVDecodeContext(type));
		return new DecResult(result, ArrayUtils.subarray(bytes, size, bytes.length));
	}

	@Override
	public byte[] encode(EncContext context) {
		ByteFieldDesc desc = context.getFieldDesc();
		Object value = context.getEncObject();
		byte[] bytes;
		if (value == null) {
			bytes = new byte[0];
		} else if (value instanceof String) {
			bytes = ((String) value).getBytes(Charset.forName(desc.getCharset()));
		} else {
			bytes = BeanTLVEncoder.encodeValue(value).clone();
		}
		if (NUMBER_SIZES.containsKey(context.getEncClass()) && desc.getByteOrder() == ByteField.ByteOrder.LITTLE_ENDIAN) {
			ArrayUtils.reverse(bytes);
		}
		return desc.isFixedLength() ? Arrays.copyOf(bytes, desc.getByteSize()) : bytes;
	}

	private static int sizeOf(ByteFieldDesc desc, Class<?> type, Object owner) {
		if (desc.getByteSize() > 0) {
			return desc.getByteSize();
		}
		if (desc.getLengthField() != null) {
			try {
				desc.getLengthField().setAccessible(true);
				return ((Number) desc.getLengthField().get(owner)).intValue();
			} catch (IllegalAccessException e) {
				throw new TLVException(e);
			}
		}
		Integer size = NUMBER_SIZES.get(type);
		return size != null ? size : -1;
	}
}
