/*
 * Mutable holder for one property of a Bean definition.
 */
package com.mellario.appstore.sdi;

/**
 * Bean属性定义: XML中一个 property 元素, obj 为 ref 的Bean ID(或类名)或 value 的值
 */
public class Property {
	private String name;
	private boolean refBean;
	private Object obj;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isRefBean() {
		// True when obj names another bean to inject, false when obj is a literal value.
		return refBean;
	}

	public void setRefBean(boolean refBean) {
		this.refBean = refBean;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
