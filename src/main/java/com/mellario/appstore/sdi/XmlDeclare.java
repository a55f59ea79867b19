/*
 * Names of the elements and attributes that the asset XML parser reads, plus the encoding passed
 * to the pull parser.
 */
package com.mellario.appstore.sdi;

/** 
 * <p>Description: XML常量</p> 
 *  
 */
final class XmlDeclare {
	public static final String TAG_BEAN = "bean";
	
	/**
	 * These attribute names, like the element names, must match exactly, because the parser
	 * compares them with equals.
	 */
	public static final String TAG_ID = "id";
	
	public static final String TAG_CLASS = "class";
	
	public static final String TAG_INIT_METHOD = "init-method";
	
	public static final String TAG_LAZY_INIT = "lazy-init";
	
	public static final String TAG_PROPERTY = "property";
	
	public static final String TAG_NAME = "name";
	
	public static final String TAG_VALUE = "value";
	
	public static final String TAG_REF_BEAN = "ref";
	
	public static final String CODING = "utf-8";
}
