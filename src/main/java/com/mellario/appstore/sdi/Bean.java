/*
 * Mutable holder that the XML reader fills for one bean definition; every field stays null until
 * its setter runs.
 */
package com.mellario.appstore.sdi;

import java.util.List;

/**
 * Bean定义: XML中一个 bean 元素
 */
public class Bean {
	private String id;
	private String clazz;
	private String initMethod;
	private Boolean lazyInit;
	private List<Property> properties;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getInitMethod() {
		return initMethod;
	}

	public void setInitMethod(String initMethod) {
		this.initMethod = initMethod;
	}

	public boolean isLazyInit() {
		// lazyInit is a Boolean unboxed here, so setLazyInit must have run before this is called.
		return lazyInit.booleanValue();
	}

	public void setLazyInit(Boolean lazyInit) {
		this.lazyInit = lazyInit;
	}

	public List<Property> getProperties() {
		return properties;
	}

	public void setProperties(List<Property> properties) {
		// The list is stored as given, so later changes by the caller show through.
		this.properties = properties;
	}
}
