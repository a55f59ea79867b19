/*
 * Collects the fixed-part field layouts of a class hierarchy through a Field2Desc and orders them
 * by index.
 */
package com.mellario.commons.codec.bean.bytebean.codec;

import com.mellario.commons.codec.bean.bytebean.core.ByteFieldDesc;
import com.mellario.commons.codec.bean.bytebean.core.Field2Desc;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BeanCodecUtil {

	private final Field2Desc field2Desc;

	public BeanCodecUtil(Field2Desc field2Desc) {
		this.field2Desc = field2Desc;
	}

	/**
	 * The fixed-part fields of a class and its superclasses, in index order.
	 */
	public List<ByteFieldDesc> getFieldDesces(Class<?> clazz) {
		List<ByteFieldDesc> descs = new ArrayList<ByteFieldDesc>();
		// The subclass is walked first, then each superclass. Field2Desc drops fields that are not
		// part of the fixed part.
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ByteFieldDesc desc = field2Desc.genDesc(field);
				if (desc != null) {
					descs.add(desc);
				}
			}
		}
		// Collections.sort is stable, so on equal indexes a subclass field stays ahead of a
		// superclass field.
		Collections.sort(descs, (a, b) -> Integer.compare(a.getIndex(), b.getIndex()));
		return descs;
	}
}
