package com.mellario.appstore;

/**
 * 按类型取 bean.xml 中定义的Bean
 */
public final class BeanHelper {

	private BeanHelper() {
	}

	public static <T> T getBean(Class<T> clazz) {
		return clazz.cast(AbsApplication.getBeanContext().getBean(clazz));
	}
}
