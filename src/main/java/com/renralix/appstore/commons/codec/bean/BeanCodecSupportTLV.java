/*
 * Bean codec that encodes an object into TLV records and decodes such records back into a new
 * instance. decode picks the target class, creates it, and passes the bytes to decodeTlv.
 * decodeTlv walks 4-byte tag and 4-byte length headers, maps each tag to a field through the
 * decode context, and stores the decoded value in that field. encode delegates to the bean TLV
 * encoder. getStaticByteSize uses ByteField descriptions rather than TLV metadata.
 */
package com.renralix.appstore.commons.codec.bean;

import android.util.Log;

import com.renralix.appstore.commons.codec.bean.bytebean.ByteFieldToDesc;
import com.renralix.appstore.commons.codec.bean.bytebean.codec.BeanCodecUtil;
import com.renralix.appstore.commons.codec.bean.bytebean.core.BeanFieldCodec;
import com.renralix.appstore.commons.codec.bean.bytebean.core.ByteFieldDesc;
import com.renralix.appstore.commons.codec.bean.bytebean.core.DecContext;
import com.renralix.appstore.commons.codec.bean.bytebean.core.DecContextFactory;
import com.renralix.appstore.commons.codec.bean.bytebean.core.DecResult;
import com.renralix.appstore.commons.codec.bean.bytebean.core.EncContext;
import com.renralix.appstore.commons.codec.bean.bytebean.core.EncContextFactory;
import com.renralix.appstore.commons.codec.bean.bytebean.core.FieldCodecCategory;
import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.renralix.appstore.commons.codec.bean.tlv.decode.TLVDecodeContext;
import com.renralix.appstore.commons.codec.bean.tlv.decode.TLVDecoder;
import com.renralix.appstore.commons.codec.bean.tlv.decode.TLVDecoderOfBean;
import com.renralix.appstore.commons.codec.bean.tlv.decode.decoders.BeanTLVDecoder;
import com.renralix.appstore.commons.codec.bean.tlv.encode.TLVEncoderOfBean;
import com.renralix.appstore.commons.codec.bean.tlv.encode.encoders.BeanTLVEncoder;
import com.renralix.appstore.commons.codec.bean.tlv.meta.TLVCodecUtils;
import com.renralix.appstore.commons.codec.transport.factory.AccessDecContextFactory;
import com.renralix.appstore.commons.codec.transport.factory.AccessEncContextFactory;
import com.renralix.appstore.commons.codec.util.ByteUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.ArrayUtils;

public class BeanCodecSupportTLV implements BeanFieldCodec {

	private static final String TAG = BeanCodecSupportTLV.class.getSimpleName();
	
	public static final String TLV_LENGTH_KEY = "_TLV_LENGTH_SIZE";

	private final DecContextFactory decContextFactory;
	private final EncContextFactory encContextFactory;
	private final BeanCodecUtil util;

	private final TLVEncoderOfBean tlvEncoderOfBean;
	private final TLVDecoderOfBean tlvDecoderOfBean;

	public BeanCodecSupportTLV() {
		decContextFactory = AccessDecContextFactory.getInstance();
		encContextFactory = AccessEncContextFactory.getInstance();
		util = new BeanCodecUtil(new ByteFieldToDesc());

		tlvEncoderOfBean = new BeanTLVEncoder();
		tlvDecoderOfBean = new BeanTLVDecoder();
	}

	@Override
	public DecResult decode(DecContext context) {
		// 先确定类型吧
		byte[] decBytes = context.getDecBytes();

		Class decClass = context.getDecClass();
		ByteFieldDesc fieldDesc = context.getFieldDesc();

		Class decByClazz = null;

		// A custom type from the field description, resolved against the owning object, takes
		// precedence. With no description or no custom type, the context's class is used.
		if (fieldDesc == null || (decByClazz = fieldDesc.getCustomType(context.getDecOwner())) == null) {
			// default decode of super context.
			decByClazz = decClass;
		}

		Object entity = null;
		try {
			// Needs an accessible no-argument constructor. If this fails, the result carries a
			// null entity and the untouched bytes.
			entity = decByClazz.newInstance();
			// TYPE为CLASS
			Field[] fields = TLVCodecUtils.getTLVFieldsOf(decByClazz);

			// Fewer than 8 bytes cannot hold one tag-and-length header, so the bare instance is
			// returned with its bytes unchanged.
			if (decBytes.length >= 8) {
				if (fields.length > 0) {

					// TLV的解码过程
					TLVDecodeContext tlvCtx = tlvDecoderOfBean.getDecodeContextFactory()
							.createDecodeContext(decByClazz, null);

					decBytes = decodeTlv(tlvCtx, decBytes, entity);

					// Any leftover is a tail of fewer than 8 bytes that could not be read as a
					// header.
					if (decBytes.length > 0) {
						Log.w(TAG, "decoder remain "
								+ decBytes.length + " bytes,maybe a bug?");
					}
				}
			}

		} catch (InstantiationException e) {
			Log.e(TAG, "BeanCodecSupportTLV:", e);
		} catch (IllegalAccessException e) {
			Log.e(TAG, "BeanCodecSupportTLV:", e);
		} catch (Exception e) {
			// Other failures, including a TLVException from a bad length, are only logged, so
			// fields set before the failure stay filled.
			Log.e(TAG, "BeanCodecSupportTLV:", e);
		}
		DecResult result = new DecResult(entity, decBytes);

		return result;
	}

	/**
	 * Reads records until fewer than 8 bytes remain and returns that tail. Example: with 15 bytes,
	 * a header with length 3 and its 3-byte value move the offset to 11, and the last 4 bytes are
	 * returned.
	 */
	private byte[] decodeTlv(TLVDecodeContext tlvDecodeContext, byte[] bytes, Object target) {
		int offset = 0;
		while ((bytes.length - offset) >= 8) {
			// TAG必须为4个字节的长度
			// decode TAG
			byte[] tagBytes = ArrayUtils.subarray(bytes, offset, offset + 4);

			// The context's number codec decides the byte order of both the tag and the length.
			int tag = tlvDecodeContext.getNumberCodec().bytes2Int(tagBytes, 4);

			offset += 4;

			// decode LENGTH
			byte[] lengthBytes = ArrayUtils.subarray(bytes, offset, offset + 4);

			int length = tlvDecodeContext.getNumberCodec().bytes2Int(
					lengthBytes, 4);

			offset += 4;

			// Stops on a length that would run past the buffer, rather than reading into bytes
			// that do not belong to this value.
			if (length < 0 || length > bytes.length - offset) {
				throw new TLVException("Invalid length " + length + " for tag " + tag
						+ ", remain " + (bytes.length - offset) + " bytes");
			}

			// 根据TAG获得对应的类型
			Class type = tlvDecodeContext.getTypeMetainfo().find(tag);

			// An unknown tag, or a type with no registered decoder, is skipped by jumping over its
			// value, so later records still decode.
			if (type == null) {
				// 如果找不到类型，就没有解码器可以使用,当然也就不知道对应该解释成什么。
				// 就略过吧。。
				Log.i(TAG, "unknow tag:" + tag + ", just ignore.");
				offset += length;
				continue;
			}
			// 找到注册的解码器
			TLVDecoder decoder = tlvDecodeContext.getDecoderRepository()
					.getDecoderOf(type);

			if (decoder == null) { // 找不到TLV结构的解码器
				Log.i(TAG, "unknow decoder for [tag]:" + tag + ",[type]:" + type
						+ " just ignore.");
				offset += length;
				continue;
			} else {
				// decode VALUE
				byte[] valueBytes = ArrayUtils.subarray(bytes, offset, offset
						+ length);
				offset += length;
				Field field = tlvDecodeContext.getFieldMetainfo().get(tag);
				Object entity;

				try {
					// Each value gets a fresh decode context built for its own type and target
					// field.
					entity = decoder
							.decode(length, valueBytes, tlvDecoderOfBean.getDecodeContextFactory().createDecodeContext(
									type, field));
				} catch (RuntimeException e) {
					// The tag is logged as uppercase hex of its raw 4 bytes and as the integer,
					// then the exception is rethrown.
					Log.e(TAG,"Decode tag "
							+ (new String(Hex.encodeHex(tagBytes)).toUpperCase())
							+ "(" + tag + ") error!");
					throw e;
				}

				// Field的类型
				Class fieldType = field
						.getAnnotation(TLVAttribute.class).type();

				// A type equal to TLVAttribute.class is treated as unset, so the field's declared
				// type is used.
				if (TLVAttribute.class.equals(fieldType)) {
					fieldType = field.getType();
				}

				// An ArrayList field collects every record with this tag in arrival order,
				// creating the list on first use. Other fields are overwritten, so a repeated tag
				// keeps its last value.
				if (fieldType.equals(ArrayList.class)) {
					try {
						@SuppressWarnings("unchecked")
						ArrayList<Object> list = (ArrayList<Object>) field.get(target);

						if (list == null) {
							list = new ArrayList<Object>();
							field.set(target, list);
						}
						list.add(entity);

					} catch (IllegalArgumentException e) {
						Log.e(TAG, "BeanTLVDecoder:", e);
					} catch (IllegalAccessException e) {
						Log.e(TAG , "BeanTLVDecoder:",e);
					}
				} else {
					try {
						field.set(target, entity);
					} catch (IllegalArgumentException e) {
						Log.e(TAG, "BeanTLVDecoder:", e);
					} catch (IllegalAccessException e) {
                        Log.e(TAG, "BeanTLVDecoder:", e);
                    }
				}
			}
		}
		return ArrayUtils.subarray(bytes, offset, bytes.length);
	}

	@Override
	public byte[] encode(EncContext context) {
		byte[] ret = null;
		Object encodeObj = context.getEncObject();
		// A null object encodes to null.
		if (encodeObj != null) {
			// TLV metadata comes from the object's runtime class, so the fields of the actual
			// subclass are encoded.
			byte[] tlvBytes = ByteUtils.union(tlvEncoderOfBean.encode(encodeObj, tlvEncoderOfBean
					.getEncodeContextFactory().createEncodeContext(encodeObj.getClass(), null)));

			if (tlvBytes != null) {
				// addAll with a null first array returns a copy of tlvBytes.
				ret = ArrayUtils.addAll(null, tlvBytes);
			}
		}

		return ret;
	}

	@Override
	public FieldCodecCategory getCategory() {
		return FieldCodecCategory.BEAN;
	}

	/**
	 * Adds up the fixed sizes of the described fields. A positive byte size wins; otherwise the
	 * field type's own static size is found recursively. Any field with neither makes the whole
	 * result -1. Example: fields of 4 and 2 bytes plus a nested bean of 8 give 14.
	 */
	@Override
	public int getStaticByteSize(Class<?> fieldType) {
		List<ByteFieldDesc> fieldDesces = util.getFieldDesces(fieldType);
		// A class with no described fields has no static size.
		if (fieldDesces == null || fieldDesces.isEmpty()) {
			return -1;
		}

		int size = 0;
		for (ByteFieldDesc fieldDesc : fieldDesces) {
			int byteSize;
			// 如果有设置byte大小，就优先用byte大小
			if ((byteSize = fieldDesc.getByteSize()) > 0) {
				size += byteSize;
			} else {
				if ((byteSize = getStaticByteSize(fieldDesc.getFieldType())) > 0) {
					size += byteSize;
				} else {
					return -1;
				}
			}
		}
		return size;
	}

	@Override
	public Class<?>[] getFieldType() {
		return null;
	}

	@Override
	public DecContextFactory getDecContextFactory() {
		return this.decContextFactory;
	}

	@Override
	public EncContextFactory getEncContextFactory() {
		return this.encContextFactory;
	}
}
