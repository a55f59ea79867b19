/*
 * Queries of the current network: Wi-Fi, 3G-or-faster mobile, WAP access points, or no connection.
 */
package com.mellario.appstore.networklayer;

/**
 * 当前网络状态
 */
public interface INetState {

	boolean isWifi();

	boolean is3G();

	boolean isUniWap();

	boolean isCmwap();

	boolean isUnavailable();
}
