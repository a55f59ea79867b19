/*
 * Field codec that also reports its category, the field types it handles, its fixed byte size and
 * its context factories.
 */
package com.mellario.commons.codec.bean.bytebean.core;

public interface BeanFieldCodec extends ByteFieldCodec {

	FieldCodecCategory getCategory();

	Class<?>[] getFieldType();

	/**
	 * -1 when the size is not fixed.
	 */
	int getStaticByteSize(Class<?> clazz);

	DecContextFactory getDecContextFactory();

	EncContextFactory getEncContextFactory();
}
