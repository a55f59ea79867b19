/*
 * Carries the class being decoded and hands out the shared number codec, the decoder repository
 * and the cached metainfo for that class.
 */
package com.mellario.commons.codec.bean.tlv.decode;

import com.mellario.commons.codec.bean.tlv.meta.TLVCodecUtils;
import com.mellario.commons.codec.bean.tlv.meta.TLVMetainfo;
import com.mellario.commons.codec.util.NumberCodec;

import java.lang.reflect.Field;

/**
 * Decoding of one class: a bean's records, or one value.
 */
public class TLVDecodeContext {

	private final Class<?> decClass;

	public TLVDecodeContext(Class<?> decClass) {
		this.decClass = decClass;
	}

	public Class<?> getDecClass() {
		return decClass;
	}

	public NumberCodec getNumberCodec() {
		return NumberCodec.INSTANCE;
	}

	public TLVMetainfo getTypeMetainfo() {
		return TLVCodecUtils.getMetainfo(decClass);
	}

	public TLVMetainfo getFieldMetainfo() {
		// Looks up the decode class, the same as getTypeMetainfo does.
		return TLVCodecUtils.getMetainfo(decClass);
	}

	public TLVDecoderRepository getDecoderRepository() {
		return TLVDecoderRepository.INSTANCE;
	}

	public interface Factory {

		/**
		 * field: the field the value goes to, null for a whole bean.
		 */
		TLVDecodeContext createDecodeContext(Class<?> decClass, Field field);
	}
}
