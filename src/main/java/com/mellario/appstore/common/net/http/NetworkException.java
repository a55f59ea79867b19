package com.mellario.appstore.common.net.http;

/**
 * 网络异常
 * 
 */
public class NetworkException extends Exception {
}
