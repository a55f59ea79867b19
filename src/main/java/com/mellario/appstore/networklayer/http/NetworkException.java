/*
 * DataException subtype thrown when a request got no response at all.
 */
package com.mellario.appstore.networklayer.http;

/**
 * 网络异常: 请求没有得到任何应答
 * 
 */
public class NetworkException extends DataException {

	public NetworkException(String msg) {
		super(msg);
	}
}
