package com.mellario.commons.codec.bean;

import com.mellario.commons.codec.bean.bytebean.core.BeanFieldCodec;
import com.mellario.commons.codec.bean.bytebean.core.DecContext;
import com.mellario.commons.codec.bean.bytebean.core.DecResult;
import com.mellario.commons.codec.bean.bytebean.core.EncContext;

public final class CodecUtils {

	public static final BeanCodecSupportTLV CODEC = new BeanCodecSupportTLV();

	private CodecUtils() {
	}

	/**
	 * The entity may be null if decoding failed.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T decode(byte[] bytes,
			BeanFieldCodec beanCodecSupport, Class<T> decClass) {
		DecContext decContext = beanCodecSupport.getDecContextFactory()
				.createDecContext(bytes, decClass, null, null);

		DecResult result = beanCodecSupport.decode(decContext);
		return (T) result.getValue();
	}

	/**
	 * The bean's runtime class is passed so the fields of the subclass are encoded, not those of
	 * its base class.
	 */
	public static byte[] encode(Object bean, BeanFieldCodec codec) {
		EncContext encContext = codec.getEncContextFactory()
				.createEncContext(bean, bean.getClass(), null);
		return codec.encode(encContext);
	}

}
