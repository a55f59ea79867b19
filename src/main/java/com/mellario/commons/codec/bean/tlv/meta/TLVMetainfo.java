/*
 * Maps each tag to its field and to the class of its value, built from the ordered field array.
 */
package com.mellario.commons.codec.bean.tlv.meta;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class's TLV fields and value types by tag; where a class declares a tag twice, the later
 * field takes it.
 */
public class TLVMetainfo {

	private final Map<Integer, Field> fields = new HashMap<Integer, Field>();
	private final Map<Integer, Class<?>> types = new HashMap<Integer, Class<?>>();

	TLVMetainfo(Field[] tlvFields) {
		for (Field field : tlvFields) {
			int tag = field.getAnnotation(TLVAttribute.class).tag();
			Class<?> type = field.getType();
			if (List.class.isAssignableFrom(type)) {
				// For a List field, the first type argument is the value class; for example,
				// List<String> gives String. The field must be declared with a concrete class
				// argument for these casts to hold.
				type = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
			}
			// put overwrites, so for a repeated tag the later field in the array is kept.
			fields.put(tag, field);
			types.put(tag, type);
		}
	}

	/**
	 * The class of the tag's value (of one element for a list), or null for an unknown tag.
	 */
	public Class<?> find(int tag) {
		return types.get(tag);
	}

	public Field get(int tag) {
		return fields.get(tag);
	}
}
