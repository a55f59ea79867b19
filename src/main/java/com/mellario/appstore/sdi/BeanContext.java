/*
 * Holds the parsed bean definitions and creates bean instances from them on demand. The
 * constructor sets the Android context, the instance cache and the definition list. It then calls
 * the subclass's parse, which fills the definitions through addBeanDefinition, and finally creates
 * every bean not marked lazy. getBean(String) looks in the cache first; otherwise it builds the
 * object by reflection, injects its properties, runs its init method and caches it. getBean(Class)
 * finds an id by type and delegates to getBean(String).
 */
package com.mellario.appstore.sdi;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class BeanContext {
	protected static final String TAG = "BeanContext";

	private BeanLifeCycle beanLife = null;
	/**
	 * Bean定义列表
	 */
	private List<Bean> definitions = null;
	/**
	 * Android 应用上下文
	 */
	protected Context context = null;

	/**
	 * constructor method
	 * 
	 * @param ctx
	 *            Application Context
	 * @param path
	 *            xml描述文件路径
	 */
	public BeanContext(Context ctx, String path) {
		long time = System.currentTimeMillis();
		this.context = ctx;
		this.beanLife = new BeanLifeCycle();
		this.definitions = new ArrayList<Bean>();
		// Order matters here. parse needs context and definitions already set, and inited needs
		// the filled definition list.
		this.parse(path);
		Log.i(TAG, this.toString());
		this.inited();
		Log.i(TAG, "BeanContext初始化完成,耗时:"
				+ (System.currentTimeMillis() - time) + " ms");
	}

	/**
	 * 获取Bean的实例
	 * 
	 * @param id
	 *            Bean的ID
	 * @return Bean的实例
	 */
	public Object getBean(String id) {
		Object obj = beanLife.get(id);
		if (obj == null) {
			// The cache is checked again under the lock so that two threads asking for the same id
			// build it once. Java locks are reentrant, so the recursive getBean for a referenced
			// bean below does not block.
			synchronized (this) {
				obj = beanLife.get(id);
				if (obj == null) {
					Bean bean = this.getBeanDefinitions(id);
					obj = ReflectionUtils.newInstance(bean.getClazz());
					List<Property> properties = bean.getProperties();
					if (properties != null) {
						for (Property property : properties) {
							if (property.getObj() != null) {
								if (property.isRefBean()) {
									// A ref containing a dot, such as "com.x.Foo", is taken as a
									// class name and gets a fresh instance each time. A ref
									// without a dot is a bean id, resolved through getBean and
									// cached.
									if (((String) property.getObj())
											.indexOf(".") >= 0) {
										ReflectionUtils
												.setProperty(
														obj,
														property.getName(),
														ReflectionUtils
																.newInstance((String) property
																		.getObj()));
									} else {
										String refId = (String) property.getObj();
										Object cacheObj = beanLife
												.get(refId);
										if (cacheObj == null) {
											cacheObj = this.getBean(refId);
											beanLife.add(refId,
													cacheObj);
										}
										ReflectionUtils.setProperty(obj,
												property.getName(), cacheObj);
									}
								} else {
									// Plain values are passed as strings, and ReflectionUtils
									// converts them to the setter's parameter type.
									ReflectionUtils.setProperty(obj,
											property.getName(),
											property.getObj());
								}
							}
						}
					}
					if (StringUtils.isNotBlank(bean.getInitMethod())) {
						ReflectionUtils.invoke(obj, bean.getInitMethod());
					}
					// An object enters the cache only after its properties and init method have
					// been applied, so a cache hit returns a fully set-up instance.
					beanLife.add(id, obj);
				}
			}
		}
		return obj;
	}

	/**
	 * 按类型获取Bean: 第一个类可赋值给 type 的Bean定义, 没有时返回 null
	 */
	public Object getBean(Class<?> type) {
		for (Bean bean : this.definitions) {
			try {
				// Class.forName loads each definition's class in list order until one is
				// assignable to type.
				if (type.isAssignableFrom(Class.forName(bean.getClazz()))) {
					return this.getBean(bean.getId());
				}
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
		return null;
	}

	/**
	 * 初始化Bean
	 */
	private void inited() {
		for (Bean bean : this.definitions) {
			// Only definitions whose lazy-init resolved to false are created here.
			if (!bean.isLazyInit()) {
				Log.d(TAG, "初始化" + bean.getClazz());
				this.getBean(bean.getId());
			}
		}
	}

	/**
	 * <p>
	 * Description: 从 Beans 中查找指定的 Bean 定义
	 * </p>
	 * 
	 * @param id
	 *            Bean ID
	 * @return Bean定义
	 */
	private Bean getBeanDefinitions(String id) {
		for (Bean bean : this.definitions) {
			// Id matching ignores case, as in addBeanDefinition. The method returns null when no
			// id matches.
			if (id.equalsIgnoreCase(bean.getId())) {
				return bean;
			}
		}
		return null;
	}

	/**
	 * 解析 try/catch 自己处理
	 * 
	 * @param path
	 */
	protected abstract void parse(String path);

	protected void addBeanDefinition(Bean bean) {
		for (Bean b : this.definitions) {
			// The redefinition check ignores case, so "Foo" and "foo" collide.
			if (bean.getId().equalsIgnoreCase(b.getId())) {
				throw new RuntimeException("Bean Redefinition!");
			}
		}
		this.definitions.add(bean);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Bean b : this.definitions) {
			sb.append("--" + "bean definition,id:" + b.getId() + ",class:"
					+ b.getClazz() + "\n");
		}
		return sb.toString();
	}
}
