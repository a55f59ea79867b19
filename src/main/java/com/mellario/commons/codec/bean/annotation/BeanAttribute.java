/*
 * Runtime-visible field marker carrying a description and a required flag, both optional.
 */
package com.mellario.commons.codec.bean.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface BeanAttribute {
	public String desc() default "";

	public boolean required() default false;
}
