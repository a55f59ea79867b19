/*
 * Single-method callback that receives new beanshell code as a String.
 */
package com.mellario.appstore.data.loader;

public abstract interface IGetBeanshellCodeListener
{
	/**
	 * 新的beanshell代码返回回调方法
	 */
	public abstract void onBeanshellCodeReceived(String code);
}
