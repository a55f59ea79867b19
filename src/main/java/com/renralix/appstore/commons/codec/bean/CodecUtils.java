package com.renralix.appstore.commons.codec.bean;

import com.renralix.appstore.commons.codec.bean.bytebean.core.BeanFieldCodec;
import com.renralix.appstore.commons.codec.bean.bytebean.core.DecContext;
import com.renralix.appstore.commons.codec.bean.bytebean.core.DecResult;
import com.renralix.appstore.commons.codec.bean.bytebean.core.EncContext;

public final class CodecUtils {

	private CodecUtils() {
	}

	/**
	 * The cast assumes decClass extends AbsInPacket; the entity may be null if decoding failed.
	 */
	public static AbsInPacket decode(byte[] bytes,
			BeanFieldCodec beanCodecSupport, Class<?> decClass) {
		DecContext decContext = beanCodecSupport.getDecContextFactory()
				.createDecContext(bytes, decClass, null, null);

		DecResult result = beanCodecSupport.decode(decContext);
		return (AbsInPacket) result.getValue();
	}

	/**
	 * The bean's runtime class is passed so the fields of the subclass are encoded, not those of
	 * AbsOutPacket.
	 */
	public static byte[] encode(AbsOutPacket bean, BeanFieldCodec codec) {
		EncContext encContext = codec.getEncContextFactory()
				.createEncContext(bean, bean.getClass(), null);
		return codec.encode(encContext);
	}

}
