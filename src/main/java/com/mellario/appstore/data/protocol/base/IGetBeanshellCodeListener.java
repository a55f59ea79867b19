/*
 * Callback that receives a code string once it is available.
 */
package com.mellario.appstore.data.protocol.base;

public interface IGetBeanshellCodeListener {
	public void onCodeReceived(String code);
}
