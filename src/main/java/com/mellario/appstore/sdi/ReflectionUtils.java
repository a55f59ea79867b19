/*
 * Reflection helpers that BeanContext uses to build bean instances, inject properties and call
 * init methods. newInstance loads a class by name and calls its no-argument constructor.
 * setProperty finds a one-argument public setter by name and hands it to setFieldValue, which
 * converts string values to the parameter's primitive or wrapper type. Checked reflection
 * exceptions are rethrown as RuntimeException.
 */
package com.mellario.appstore.sdi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * Description: 反射辅助类
 * </p>
 * 
 */
final class ReflectionUtils {

	private ReflectionUtils() {
	}

	/**
	 * <p>
	 * Description: 实例化一个指定全路径的 class
	 * </p>
	 * 
	 * @param cls
	 *            类全路径
	 * @return 实例化的对象
	 */
	public static Object newInstance(String cls) {
		Object obj = null;
		try {
			Class<?> clazz = Class.forName(cls);
			// Class.newInstance requires an accessible no-argument constructor.
			obj = clazz.newInstance();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return obj;
	}

	private static String setterName(String name) {
		// For example, "count" becomes "setCount". capitalize changes only the first character.
		return "set" + StringUtils.capitalize(name);
	}

	public static void setFieldValue(String fieldTypeName, Object refObjectValue,
			Method method, Object obj) throws IllegalAccessException,
			InvocationTargetException {
		method.setAccessible(true);
		// The type names come from Class.getName, so "int" matches the primitive and
		// "java.lang.Integer" matches the wrapper. For example, value "42" with a setter taking
		// int is parsed to 42 before invoke.
		if (fieldTypeName.equals(String.class.getName())) {
			method.invoke(obj, refObjectValue);
		} else if (fieldTypeName.equals(int.class.getName())
				|| fieldTypeName.equals(Integer.class.getName())) {
			method.invoke(obj, Integer.parseInt(refObjectValue.toString()));
		} else if (fieldTypeName.equals(long.class.getName())
				|| fieldTypeName.equals(Long.class.getName())) {
			method.invoke(obj, Long.parseLong(refObjectValue.toString()));
		} else if (fieldTypeName.equals(boolean.class.getName())
				|| fieldTypeName.equals(Boolean.class.getName())) {
			// Boolean.parseBoolean returns true only for "true", ignoring case, and false for any
			// other text.
			method.invoke(obj, Boolean.parseBoolean(refObjectValue.toString()));
		} else if (fieldTypeName.equals(float.class.getName())
				|| fieldTypeName.equals(Float.class.getName())) {
			method.invoke(obj, Float.parseFloat(refObjectValue.toString()));
        } else if(fieldTypeName.equals(double.class.getName())
        		|| fieldTypeName.equals(Double.class.getName())){
        	method.invoke(obj, Double.parseDouble(refObjectValue.toString()));
        }else {
			// Other types, including bean references, are passed through unchanged, so the object
			// must already match the parameter type.
			method.invoke(obj, refObjectValue);
		}
	}

	/**
	 * 显式设置属性值
	 * 
	 * @param obj
	 *            目标对象
	 * @param fieldName
	 *            属性名称
	 * @param refObjectValue
	 *            属性值
	 */
	public static void setProperty(Object obj, String fieldName,
			Object refObjectValue) {
		Class<?> clazz = obj.getClass();
		try {
			String setMethodName = ReflectionUtils.setterName(fieldName);
			// getMethods lists public methods, inherited ones included, in no guaranteed order.
			// The first one-parameter match wins; if none matches, the method returns without
			// setting anything.
			for (Method method : clazz.getMethods()) {
				if (method.getName().equals(setMethodName)
						&& method.getParameterTypes().length == 1) {
					ReflectionUtils.setFieldValue(method.getParameterTypes()[0].getName(), refObjectValue,
							method, obj);
					return;
				}
			}
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	public static void invoke(Object obj, String method) {
		Class<?> clazz = obj.getClass();
		try {
			// getMethod with no parameter types finds only a public no-argument method.
			Method m = clazz.getMethod(method);
			m.invoke(obj);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

}
