/*
 * Turns a reflected field's @ByteField annotation into a DefaultFieldDesc for the byte codec,
 * resolving the annotation's length-field and custom-type names against the field's declaring
 * class.
 */
package com.mellario.commons.codec.bean.bytebean;

import com.mellario.commons.codec.bean.bytebean.annotation.ByteField;
import com.mellario.commons.codec.bean.bytebean.core.ByteFieldDesc;
import com.mellario.commons.codec.bean.bytebean.core.DefaultFieldDesc;
import com.mellario.commons.codec.bean.bytebean.core.Field2Desc;

import java.lang.reflect.Field;

public class ByteFieldToDesc implements Field2Desc {

	@Override
	public ByteFieldDesc genDesc(Field field) {
		ByteField byteField = field.getAnnotation(ByteField.class);
		Class<?> declaringClass = field.getDeclaringClass();
		if (byteField != null) {
			try {
				// An empty name means no length field or no custom-type method. A non-empty name
				// is looked up only in the declaring class, not its superclasses, and the method
				// must take no arguments.
				return new DefaultFieldDesc()

				.setField(field).setIndex(byteField.index())
						.setByteSize(byteField.bytes())
						.setCharset(byteField.charset())
						.setLengthField(
								byteField.length().equals("") ? null
										: declaringClass.getDeclaredField(byteField.length()))
						.setCustomTypeMethod(
								byteField.customType().equals("") ? null
										: declaringClass.getDeclaredMethod(byteField.customType()))
						.setByteOrder(byteField.byteOrder())
						.setFixedLength(byteField.fixedLength());

			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}

		}
		// Reached for unannotated fields and after a failed lookup, so callers get null in both
		// cases.
		return null;
	}
}
