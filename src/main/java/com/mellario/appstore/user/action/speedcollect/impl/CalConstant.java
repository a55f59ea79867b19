/*
 * Nests four static classes, named for result, network, calculation and resource types, with no
 * members.
 */
package com.mellario.appstore.user.action.speedcollect.impl;

public class CalConstant {

	// 结果类型
	public static class ResultType {
	}

	// 网络类型
	public static class NetType {
	}

	public static class CalType {
	}

	// 资源类型
	public static class ResType {
	}

}
