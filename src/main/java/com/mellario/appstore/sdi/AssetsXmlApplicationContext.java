/*
 * Reads bean definitions from an XML file in the app's assets and registers them with the base
 * context. The public parse opens the asset and hands the stream to a pull-parser loop. The loop
 * builds one Bean per bean element and collects that bean's property elements into a list. On each
 * end tag it checks the element, then passes the finished bean to addBeanDefinition. The base
 * constructor calls parse, so all of this runs during construction, before any subclass instance
 * field initializers run.
 */
package com.mellario.appstore.sdi;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** 
 * <p>Description: 用于解析位于Assets目录下的XML</p> 
 *  
 */
public class AssetsXmlApplicationContext extends BeanContext {
	
	/**
	 * XML配置文件中的命名空间
	 */
	private static final String _NAME_SPACE = "";

	/** 
	 * @param ctx Context
	 * @param path XML文件路径 
	 *  
	 */
	public AssetsXmlApplicationContext(Context ctx, String path) {
		super(ctx, path);
	}

	
	/** 
	 * <p>Description: 解析XML</p>
	 * @param path Assets目录下的XML文件路径
	 *  
	 */
	@Override
	public void parse(String path) {
		InputStream in;
		try {
			in = context.getAssets().open(path);
			parse(in);
		} catch (IOException e) {
			throw new RuntimeException("在Assets目录下未找到Bean定义文件!");
		}
	}

	private void parse(InputStream in) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(in, XmlDeclare.CODING);
			int eventType = parser.getEventType();
			// currentBean, properties and property hold the element being built between its start
			// tag and its end tag.
			Bean currentBean = null;
			List<Property> properties = null;
			Property property = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (XmlDeclare.TAG_BEAN.equals(parser.getName())) {
						currentBean = new Bean();
						currentBean.setId(parser.getAttributeValue(_NAME_SPACE,
								XmlDeclare.TAG_ID));
						currentBean.setClazz(parser.getAttributeValue(
								_NAME_SPACE, XmlDeclare.TAG_CLASS));
						currentBean.setInitMethod(parser.getAttributeValue(
								_NAME_SPACE, XmlDeclare.TAG_INIT_METHOD));
						String lazy = parser.getAttributeValue(_NAME_SPACE,
								XmlDeclare.TAG_LAZY_INIT);
						// A missing or blank lazy-init defaults to true, so the bean is created
						// only on its first getBean. Any other text goes through
						// Boolean.parseBoolean, so "false" and "no" both give eager creation.
						if (StringUtils.isBlank(lazy)) {
							currentBean.setLazyInit(Boolean.TRUE);
						} else {
							currentBean.setLazyInit(Boolean.parseBoolean(lazy));
						}
						properties = new ArrayList<Property>();
					} else if (XmlDeclare.TAG_PROPERTY.equals(parser.getName())) {
						property = new Property();
						property.setName(parser.getAttributeValue(_NAME_SPACE,
								XmlDeclare.TAG_NAME));
						String ref = parser.getAttributeValue(_NAME_SPACE,
								XmlDeclare.TAG_REF_BEAN);
						String val = parser.getAttributeValue(_NAME_SPACE,
								XmlDeclare.TAG_VALUE);
						// 只允许存在一个
						if ((StringUtils.isNotBlank(ref) && StringUtils
								.isNotBlank(val))
								|| (StringUtils.isBlank(ref) && StringUtils
										.isBlank(val))) {
							throw new RuntimeException("ref bean?value?");
						} else {
							// Exactly one of ref and value is set at this point. A ref is resolved
							// later in getBean as a bean id or class name, while a value stays a
							// raw string.
							if (StringUtils.isNotBlank(ref)) {
								property.setRefBean(true);
								property.setObj(ref);
							} else {
								property.setRefBean(false);
								property.setObj(val);
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (XmlDeclare.TAG_PROPERTY.equals(parser.getName())) {
						if (StringUtils.isBlank(property.getName())) {
							throw new RuntimeException("XML格式不正确!");
						}
						// A property is added only after its end tag and a check for a non-blank
						// name. It joins the list of the bean opened most recently.
						properties.add(property);
					} else if (XmlDeclare.TAG_BEAN.equals(parser.getName())) {
						if (StringUtils.isBlank(currentBean.getId())
								|| StringUtils.isBlank(currentBean.getClazz())) {
							throw new RuntimeException("XML格式不正确!");
						} else {
							// The id and class are both non-blank here. addBeanDefinition still
							// rejects an id that repeats one already registered, ignoring case.
							currentBean.setProperties(properties);
							addBeanDefinition(currentBean);
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Every failure in the loop is rewrapped here with its message appended, including the
			// validation exceptions thrown above.
			throw new RuntimeException("解析Xml出错!" + e.getMessage());
		} finally {
			// The stream is closed whether parsing succeeds or fails, and any error from close is
			// ignored.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

}
