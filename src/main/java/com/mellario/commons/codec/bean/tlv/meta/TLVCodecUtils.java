/*
 * Finds and caches the TLV fields of a class, and the metainfo built from them. collect recurses
 * to the top superclass first, so inherited fields come first. A subclass field takes the slot of
 * an inherited field with the same tag. Both caches are keyed by class and filled on first use.
 */
package com.mellario.commons.codec.bean.tlv.meta;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TLVCodecUtils {

	private static final Map<Class<?>, Field[]> FIELDS = new ConcurrentHashMap<Class<?>, Field[]>();
	private static final Map<Class<?>, TLVMetainfo> METAINFO = new ConcurrentHashMap<Class<?>, TLVMetainfo>();

	private TLVCodecUtils() {
	}

	/**
	 * The TLV fields of a class, its superclasses' first, each in declaration order; a tag that a
	 * subclass declares again takes the superclass field's place.
	 */
	public static Field[] getTLVFieldsOf(Class<?> clazz) {
		Field[] fields = FIELDS.get(clazz);
		if (fields == null) {
			List<Field> list = new ArrayList<Field>();
			collect(clazz, list);
			fields = list.toArray(new Field[list.size()]);
			FIELDS.put(clazz, fields);
		}
		return fields;
	}

	public static TLVMetainfo getMetainfo(Class<?> clazz) {
		TLVMetainfo metainfo = METAINFO.get(clazz);
		if (metainfo == null) {
			metainfo = new TLVMetainfo(getTLVFieldsOf(clazz));
			METAINFO.put(clazz, metainfo);
		}
		return metainfo;
	}

	private static void collect(Class<?> clazz, List<Field> list) {
		if (clazz == null) {
			return;
		}
		collect(clazz.getSuperclass(), list);
		// Only superclass fields, counted before this class adds its own, can be replaced. Two
		// fields of the same class with one tag are both kept.
		int inherited = list.size();
		for (Field field : clazz.getDeclaredFields()) {
			TLVAttribute attribute = field.getAnnotation(TLVAttribute.class);
			if (attribute == null) {
				continue;
			}
			// This is done once here, so the encoder and decoder can read and write private
			// fields.
			field.setAccessible(true);
			int place = -1;
			// The loop runs to the end, so the last matching inherited slot wins.
			for (int i = 0; i < inherited; i++) {
				if (list.get(i).getAnnotation(TLVAttribute.class).tag() == attribute.tag()) {
					place = i;
				}
			}
			if (place >= 0) {
				list.set(place, field);
			} else {
				list.add(field);
			}
		}
	}
}
