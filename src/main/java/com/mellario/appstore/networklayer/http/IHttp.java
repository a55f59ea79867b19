/*
 * Gives out configured Apache HttpClient instances and shuts down the connections behind them.
 */
package com.mellario.appstore.networklayer.http;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * http接口
 * 
 */
public interface IHttp {

	/**
	 * 获取默认的httpClient,已经设置了一些默认的请求头信息
	 */
	public DefaultHttpClient getDefaultHttpClient();

	public void shutdown();
}
